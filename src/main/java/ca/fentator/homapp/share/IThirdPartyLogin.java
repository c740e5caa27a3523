/*
 * Contract for third-party login: login starts a flow for a Platform and reports through
 * LoginCallback. The host activity must forward onActivityResult so flow results arrive.
 */
package ca.fentator.homapp.share;

import android.content.Intent;

import java.util.Map;

public interface IThirdPartyLogin {
    enum Platform {WECHAT, FACE_BOOK}

    public interface LoginCallback {
        public void onStart();
        public void onSuccess(Map<String, String> result);
        public void onCancel();
        public void onError();
    }

    public void login(Platform platform, LoginCallback callback);
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
