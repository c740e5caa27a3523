/*
 * Signs every outgoing OkHttp request. It collects the path, method and body text, adds a fresh
 * UUID nonce and a timestamp in seconds, and gets a signature from the native HmacSigner.sign. It
 * then sends the request on with one header that combines all three values.
 */
package ca.fentator.lib.auth.hmac;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HmacSigningInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        String path = original.url().encodedPath();
        String method = original.method();
        String body = "";

        // 提取请求体内容
        if (original.body() != null) {
            okio.Buffer buffer = new okio.Buffer();
            original.body().writeTo(buffer);
            body = buffer.readUtf8();
        }

        // 生成随机数和时间戳
        String nonce = UUID.randomUUID().toString();
        // Whole seconds, truncated; for example, 1700000000999 ms becomes "1700000000".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        // 调用原生库计算签名
        String signature = HmacSigner.sign(path, method, body, nonce, timestamp);

        // 封装为认证 Header
        String authHeader = String.format("nonce=\"%s\",timestamp=\"%s\",signature=\"%s\"", nonce, timestamp, signature);

        return chain.proceed(original.newBuilder().header("Authorization", authHeader).build());
    }
}
