/*
 * Adapts Retrofit's two-method Callback to onSuccess and onError. Both Retrofit methods are final,
 * so subclasses cannot bypass the status check.
 */
package ca.fentator.homapp.net;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit 回调封装。 <br>
 * 仅当响应码为200时回调{@link #onSuccess}方法，其它响应码和请求异常都会回调{@link #onError(Throwable)}方法。
 */
public abstract class ResultCallback<R> implements Callback<R> {

  @Override
  public final void onFailure(Call<R> call, Throwable t) {
    onError(t);
  }

  @Override
  public final void onResponse(Call<R> call, Response<R> response) {
    if (response.code() == 200) {
      onSuccess(response.body());
    } else {
      // The Throwable built here holds neither the status code nor the error body. By contrast,
      // onSuccess receives body() as is, which may be null.
      onError(new Throwable(""));
    }
  }

  /**
   * 响应码为200时触发该回调，回调时携带服务端返回的响应体。
   *
   * @param result 响应结果
   */
  public abstract void onSuccess(R result);


  /**
   * 请求失败，会回调该接口中的方法，包括请求异常和非200的响应码。
   *
   * @param throwable 异常信息
   */
  public abstract void onError(Throwable throwable);
}
