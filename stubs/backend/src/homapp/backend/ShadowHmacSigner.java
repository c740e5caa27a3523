// Stand-in for the app's native library "hmac_signer" under Robolectric: the same signature call, HMAC-SHA256 in Java.
package homapp.backend;

import ca.fentator.lib.auth.hmac.HmacSigner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replaces HmacSigner's static initializer (System.loadLibrary of a library these machines lack)
 * and its native sign. Needs the test's Config to instrument ca.fentator.lib.auth.hmac.
 */
@Implements(value = HmacSigner.class, isInAndroidSdk = false)
public class ShadowHmacSigner {

    /** The key the stand-in chat server would check signatures with. */
    public static final String KEY = "homapp-local-chat-key";

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String sign(String path, String method, String body, String nonce, String timestamp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String text = method + "\n" + path + "\n" + body + "\n" + nonce + "\n" + timestamp;
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
