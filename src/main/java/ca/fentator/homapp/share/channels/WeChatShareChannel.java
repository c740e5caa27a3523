/*
 * Builds a WeChat text message from the title and content and sends it to a chat session through
 * the application's shared WeChat API object.
 */
package ca.fentator.homapp.share.channels;

import android.content.Context;
import android.text.TextUtils;

import ca.fentator.homapp.MainApplication;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

public class WeChatShareChannel extends BaseShareChannel {

    public WeChatShareChannel(Context context) {
        super(context);
    }

    @Override
    public boolean share(String title, String content, String contentUri, String imageUri) {
        WXMediaMessage msg = new WXMediaMessage();

        // An empty or null title leaves the message title unset instead of setting it to an empty
        // string.
        if (!TextUtils.isEmpty(title)) {
            msg.title = title;
        }

        // With empty content no media object or description is attached, yet the request is still
        // built and sent.
        if (!TextUtils.isEmpty(content)) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = content;
            msg.mediaObject = textObject;
            msg.description = content;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        MainApplication.getInstance().getWxApi().sendReq(req);
        // The result of sendReq is not checked, so this always reports success.
        return true;
    }
}
