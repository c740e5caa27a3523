package ca.fentator.lib.auth.hmac;

/**
 * 调用原生库生成请求签名
 */
public class HmacSigner {
    static {
        // 加载原生签名库
        System.loadLibrary("hmac_signer");
    }

    /**
     * JNI 方法：计算 HMAC 签名
     */
    public static native String sign(
            String path, String method, String body, String nonce, String timestamp
    );
}
