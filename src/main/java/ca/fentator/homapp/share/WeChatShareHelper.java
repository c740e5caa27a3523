/*
 * Builds WeChat share messages for a mini program or a web page and sends them to a chat session.
 * Both paths scale the image to 200 px wide and draw it onto a white 200x161 thumbnail. The
 * WithThumbUrl variants first load the image with Picasso and fall back to defaultBitmap when the
 * URL is empty or the load fails. The constructor rejects a null api or context.
 */
package ca.fentator.homapp.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WeChatShareHelper {
    /**
     * Supplied by the caller, who is responsible for registering it with WeChat; it is used only
     * for sendReq.
     */
    private IWXAPI wxApi;
    private final Context context;
    /** Keeps thumbnail targets reachable until Picasso delivers a result. */
    private static final Set<Target> thumbTargets = new HashSet<>();

    public WeChatShareHelper(IWXAPI api, Context ctx) {
        // Fails fast, so the share methods never check for null themselves.
        if (api == null) throw new IllegalArgumentException("wxApi must be not null.");
        if(ctx == null) throw new IllegalArgumentException("context must be not null.");
        wxApi = api;
        context = ctx;
    }

    public void shareMiniProgram(String webPageUrl, String srcUserName, String path,
                                 String title, String description, @NonNull Bitmap bitmap) {
        try {
            // Thumbnail size; maxSize is the target width, so the scaled height is height times
            // 200 divided by width.
            int width = 200;
            int height = 161;
            float maxSize = 200;
            Bitmap thumbBmp;
            Bitmap source = bitmap;

            // Scale to the thumbnail width, keeping the aspect ratio
            bitmap = Bitmap.createScaledBitmap(bitmap,
                    width,
                    (int)(bitmap.getHeight() * maxSize / bitmap.getWidth()),
                    true);

            // The image is drawn at the top left of a white canvas. For example, a 400x300 image
            // scales to 200x150 and leaves 11 white rows at the bottom. A 400x600 image scales to
            // 200x300, and only its top 161 rows are kept.
            thumbBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(thumbBmp);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, new Paint());
            // The scaled copy, unless it is the caller's bitmap itself, is recycled once its pixels
            // are on the canvas; only thumbBmp is used after this.
            if (bitmap != source) bitmap.recycle();

            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = webPageUrl;
            // Targets the release build of the mini program.
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            miniProgramObj.userName = srcUserName;     // 小程序原始id
            miniProgramObj.path = path;     // 小程序页面路径

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = title;                    // 小程序消息title
            msg.description = description;               // 小程序消息desc
            msg.setThumbImage(thumbBmp);                 // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id, so shares made in the
            // same millisecond share an id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // WXSceneSession sends to a chat conversation.
            req.scene = SendMessageToWX.Req.WXSceneSession;

            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void shareMiniProgramWithThumbUrl(
            final String webPageUrl,
            final String srcUserName,
            final String path,
            final String title,
            final String description,
            final String thumbUrl,
            final Bitmap defaultBitmap) {
        // A null or empty URL skips loading and uses the default bitmap at once.
        if(TextUtils.isEmpty(thumbUrl))
            shareMiniProgram(webPageUrl, srcUserName, path, title, description, defaultBitmap);
        else Picasso.with(context).load(thumbUrl).into(new Target() {
            { thumbTargets.add(this); }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                thumbTargets.remove(this);
                // The loaded bitmap goes through the same scaling and thumbnail steps.
                shareMiniProgram(webPageUrl, srcUserName, path, title, description, bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                thumbTargets.remove(this);
                // A failed load still shares, using the default bitmap.
                shareMiniProgram(webPageUrl, srcUserName, path, title, description, defaultBitmap);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {/*Not interested*/}
        });
    }

    /**
     * Unlike shareMiniProgram, there is no try/catch here, so bitmap or SDK exceptions reach the
     * caller or the Picasso callback.
     */
    public void shareWebPage(String webPageUrl, String title, String description, Bitmap bitmap) {
        int width = 200;
        int height = 161;
        float maxSize = 200;
        Bitmap source = bitmap;

        // Scale to the thumbnail width, keeping the aspect ratio
        bitmap = Bitmap.createScaledBitmap(bitmap,
                width,
                (int) (bitmap.getHeight() * maxSize / bitmap.getWidth()),
                true);

        // The thumbnail is built the same way as in shareMiniProgram: a 200 px wide scaled image
        // on a white 200x161 canvas, cropped or padded at the bottom.
        Bitmap thumbBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumbBmp);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        if (bitmap != source) bitmap.recycle();

        // The page URL is the only content of the message; the title, description and thumbnail
        // are what the recipient sees.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webPageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A time-based transaction id with the same collision rule as the mini-program share.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        wxApi.sendReq(req);
    }

    public void shareWebPageWithThumbUrl(
            final String webPageUrl,
            final String title,
            final String description,
            final String thumbUrl,
            final Bitmap defaultBitmap) {
        // Follows the same fallback rule as shareMiniProgramWithThumbUrl: an empty URL or a failed
        // load uses defaultBitmap.
        if(TextUtils.isEmpty(thumbUrl))
            shareWebPage(webPageUrl, title, description, defaultBitmap);
        else Picasso.with(context).load(thumbUrl).into(new Target() {
            { thumbTargets.add(this); }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                thumbTargets.remove(this);
                shareWebPage(webPageUrl, title, description, bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                thumbTargets.remove(this);
                shareWebPage(webPageUrl, title, description, defaultBitmap);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {/*Not interested*/}
        });
    }
}
