/*
 * Reads the WeChat app id from resources and registers it with the WeChat SDK through an IWXAPI
 * built on the application context.
 */
package ca.fentator.homapp.share;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatRegistrar
{
    public static void register(Context context)
    {
        String appID = context.getResources().getString(ca.fentator.homapp.R.string.wechat_app_id);
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appID, true);

        // 将应用的appId注册到微信
        api.registerApp(appID);
    }
}
