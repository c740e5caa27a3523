/*
 * Routes a share request to the channel matching the share type chosen in the bottom dialog. Each
 * channel is created on first use and cached in its field, so later shares of the same type reuse
 * that instance. The setters replace the cached field, which lets a caller inject another
 * ShareChannel either before the first share or after it.
 */
package ca.fentator.homapp.share.channels;

import android.content.Context;

import ca.fentator.homapp.views.widgets.BottomDialog;

public class ShareHandler {

    private Context context;
    private ShareChannel facebookShare;
    private ShareChannel mmsShare;
    private ShareChannel wechatShare;

    public ShareHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a null type or any type outside the three handled cases, and share turns
     * that null into false.
     */
    private ShareChannel getChannel(BottomDialog.Builder.ShareView shareType) {
        if (shareType == null) {
            return null;
        }

       switch (shareType) {
           case SHARE_TO_FACE_BOOK:
               if (facebookShare == null) {
                   facebookShare = new FacebookShareChannel(context);
               }
               return facebookShare;
           case SHARE_TO_WECHAT:
               if (wechatShare == null) {
                   wechatShare = new WeChatShareChannel(context);
               }
               return wechatShare;
           case SHARE_TO_MMS:
               if (mmsShare == null) {
                   mmsShare = new SmsShareChannel(context);
               }
               return mmsShare;
           default:
               return null;
       }
    }

    public void setFacebookShare(ShareChannel facebookShare) {
        this.facebookShare = facebookShare;
    }

    public void setMmsShare(ShareChannel mmsShare) {
        this.mmsShare = mmsShare;
    }

    public void setWechatShare(ShareChannel wechatShare) {
        this.wechatShare = wechatShare;
    }

    /**
     * Returns false when no channel matches; otherwise it passes back the channel's own result
     * unchanged.
     */
    public boolean share(BottomDialog.Builder.ShareView shareType, String title, String content, String contentUri, String imageUri) {
        ShareChannel channel = getChannel(shareType);
        if (channel != null) {
            return channel.share(title, content, contentUri, imageUri);
        }

        return false;
    }
}
