/*
 * Receives callbacks from the WeChat SDK. It builds an IWXAPI with the app id from R,
 * hands each incoming Intent to handleIntent, and lets the SDK call back onReq or onResp. Login
 * responses are matched by their state value to a callback held in LoginCallbackRegistry, which is
 * invoked and then removed. A show-message request from WeChat reopens the app's splash screen.
 * The activity finishes after every response and whenever the SDK cannot process the launching
 * Intent.
 */
package ca.fentator.homapp.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import ca.fentator.homapp.share.IThirdPartyLogin;
import ca.fentator.homapp.share.LoginCallbackRegistry;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ca.fentator.homapp.R;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    /**
     * Finishes this activity first, then launches SplashActivity by a class-name string in the
     * same package, so renaming that class breaks this call at runtime rather than at compile
     * time.
     */
    private void openSplashActivity(ShowMessageFromWX.Req wxMessageReq) {
        WXAppExtendObject wxMessage =
                (WXAppExtendObject) wxMessageReq.message.mediaObject;
        finish();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(),
                "ca.fentator.homapp.activities.SplashActivity"));
        startActivity(intent);
    }

    /**
     * A null callback means no login is registered for this state, so the response is dropped
     * without touching the registry. Denied and user-cancelled both map to onCancel, and ERR_OK
     * passes the authorization code in a map under the key code. Any other error code reports
     * onError. The callback is removed after each answer.
     */
    private void handleAuthResponse(SendAuth.Resp response) throws Exception {
        IThirdPartyLogin.LoginCallback callback = LoginCallbackRegistry
                .getInstance().getCallback(response.state);
        if (callback == null) {
            return;
        }

        switch (response.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                callback.onCancel();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                callback.onCancel();
                break;
            case BaseResp.ErrCode.ERR_OK:
                Map<String, String> authInfo = new HashMap<>();
                authInfo.put("code", response.code);
                callback.onSuccess(authInfo);
                break;
            default:
                callback.onError();
                break;
        }
        LoginCallbackRegistry.getInstance().removeCallback(response.state);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        wxApi.handleIntent(data, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getString(R.string.wechat_app_id);
        // The app is registered before any intent is handled. If handleIntent cannot process the
        // launching Intent, the activity finishes at once.
        wxApi = WXAPIFactory.createWXAPI(this, appId, false);
        wxApi.registerApp(appId);
        try {
            if (!wxApi.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest Intent when this activity is reused
        // instead of recreated.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            if (req instanceof ShowMessageFromWX.Req) {
                openSplashActivity((ShowMessageFromWX.Req) req);
            }
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        try {
            if (baseResp instanceof SendAuth.Resp) {
                handleAuthResponse((SendAuth.Resp) baseResp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after every response, including non-auth responses and responses whose handling
        // threw.
        finish();
    }
}
