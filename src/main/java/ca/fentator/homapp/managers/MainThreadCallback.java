/*
 * Wraps a Retrofit Callback so that both results reach the delegate on the Android main thread.
 * Only a successful status with a non-null body reaches the delegate's onResponse; everything else
 * arrives at onFailure as a Throwable carrying the response message.
 */
package ca.fentator.homapp.managers;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainThreadCallback<T> implements Callback<T> {
    private Callback<T> delegate;
    /**
     * The call the delegate sees, so a retry through its clone() is wrapped again.
     */
    private Call<T> wrappedCall;
    private Handler mainHandler;

    public MainThreadCallback(Callback<T> delegate, Call<T> wrappedCall) {
        this.delegate = delegate;
        this.wrappedCall = wrappedCall;
        // Bound to the main looper here, so the wrapper may be constructed on any thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void onFailure(final Call<T> call, final Throwable t) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onFailure(wrappedCall, t);
            }
        });
    }

    public void onResponse(final Call<T> call, final Response<T> response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful() && response.body() != null) {
                    delegate.onResponse(wrappedCall, response);
                } else {
                    delegate.onFailure(wrappedCall, new Throwable(response.message()));
                }
            }
        });
    }
}
