package ca.fentator.homapp.network;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base callback of the app's service calls. It changes nothing on screen: it only logs a failure
 * or an unsuccessful reply, and subclasses add their handling on top of it.
 */
public class ApiCallback<T> implements Callback<T> {

    private static final String TAG = "ApiCallback";

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!response.isSuccessful() || response.body() == null) {
            Log.w(TAG, call.request().url() + " answered " + response.code() + " " + response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.w(TAG, call.request().url() + " failed", t);
    }
}
