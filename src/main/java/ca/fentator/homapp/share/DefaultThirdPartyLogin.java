/*
 * Implements IThirdPartyLogin by dispatching to Facebook or WeChat. For Facebook, it lazily
 * creates a CallbackManager, registers a callback that maps results onto LoginCallback, and starts
 * a read-permission login. The result only arrives once the host forwards onActivityResult here.
 * For WeChat, it lazily creates and registers an IWXAPI, stores the callback in
 * LoginCallbackRegistry under the request's state, and sends an auth request. That response is
 * handled outside this class, which has to look up the callback by that state.
 */
package ca.fentator.homapp.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DefaultThirdPartyLogin implements IThirdPartyLogin {
    /**
     * Must be an Activity for Facebook login, because it is cast at login time.
     */
    private Context context;
    /**
     * Stays null until the first Facebook login, so activity results before then are ignored.
     */
    private CallbackManager callbackManager;
    /**
     * Created and registered with WeChat on the first WeChat login, then reused.
     */
    private IWXAPI wxApi;

    public DefaultThirdPartyLogin(Context ctx) {
        context = ctx;
    }

    @Override
    public void login(Platform platform, LoginCallback callback) {
        switch (platform) {
            case WECHAT:
                loginWithWeChat(callback);
                break;
            case FACE_BOOK:
                loginWithFacebook(callback);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loginWithFacebook(final LoginCallback callback)
    {
        // The same manager is reused across logins, and a new callback is registered on it each
        // time.
        if (callbackManager == null) callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        if (callback != null) {
                            Map<String, String> userInfo = new HashMap<>();
                            // Only the access token is passed on, under the key "token".
                            userInfo.put("token", loginResult.getAccessToken().getToken());
                            callback.onSuccess(userInfo);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) callback.onCancel();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        if (callback != null) callback.onError();
                    }
                });

        // A context that is not an Activity throws ClassCastException here.
        LoginManager.getInstance().logInWithReadPermissions((Activity)context, Arrays.asList("public_profile"));
    }

    private void loginWithWeChat(LoginCallback callback) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        if (wxApi == null) {
            String appID = context.getString(ca.fentator.homapp.R.string.wechat_app_id);
            wxApi = WXAPIFactory.createWXAPI(context, appID, true);
            // 将应用的appId注册到微信
            wxApi.registerApp(appID);
        }
        SendAuth.Req req = new SendAuth.Req();
        // Requests user info scope, with a fixed state that doubles as the registry key.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_login";
        // Stored before sendReq so the callback exists when WeChat answers. Because the state is
        // fixed, a later WeChat login replaces an earlier pending callback.
        LoginCallbackRegistry.getInstance().putCallback(req.state, callback);
        wxApi.sendReq(req);
    }
}
