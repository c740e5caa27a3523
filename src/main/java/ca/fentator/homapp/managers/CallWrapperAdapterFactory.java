/*
 * Adapts every Retrofit service method that returns Call so that asynchronous callbacks go through
 * MainThreadCallback. Retrofit asks the factory once per method; the adapter reports the response
 * type and wraps each call in DelegatingCall, which forwards everything to the real call except
 * that it wraps the callback on enqueue.
 */
package ca.fentator.homapp.managers;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Wraps Retrofit calls so that asynchronous callbacks go through {@link MainThreadCallback}.
 */
public class CallWrapperAdapterFactory extends CallAdapter.Factory {
    /**
     * A shared instance to register with a Retrofit builder; the factory itself holds no state.
     */
    static final CallAdapter.Factory FACTORY = new CallWrapperAdapterFactory();

    @Override public CallAdapter<?> get(Type returnType, Annotation[] annotations,
                                        Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so other return
        // types fall through to other registered factories.
        if (getRawType(returnType) != Call.class) return null;

        final Type responseType = CallTypeUtils.getCallResponseType(returnType);
        return new CallAdapter<Call<?>>() {
            @Override public Type responseType() {
                return responseType;
            }

            @Override public <R> Call<R> adapt(Call<R> call) {
                return new DelegatingCall<>(call);
            }
        };
    }

    private static class DelegatingCall<R> implements Call <R> {
        private Call<R> delegate;

        public DelegatingCall(Call<R> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public void enqueue(Callback<R> callback) {
            // Only asynchronous delivery is wrapped; execute below returns the delegate's response
            // directly on the calling thread.
            delegate.enqueue(new MainThreadCallback<R>(callback, this));
        }

        @Override
        public Response<R> execute() throws IOException {
            return delegate.execute();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public Call<R> clone() {
            return new DelegatingCall<>(delegate.clone());
        }
    }
}
