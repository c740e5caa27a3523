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

public class MainThreadCallback implements Callback {
    private Callback delegate;
    private Handler mainHandler;

    public MainThreadCallback(Callback delegate) {
        this.delegate = delegate;
        // Bound to the main looper here, so the wrapper may be constructed on any thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void onFailure(final Call call, final Throwable t) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                delegate.onFailure(call, t);
            }
        });
    }

    public void onResponse(final Call call, final Response response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful() && response.body() != null) {
                    delegate.onResponse(call, response);
                } else {
                    delegate.onFailure(call, new Throwable(response.message()));
                }
            }
        });
    }
}
