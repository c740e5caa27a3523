// Stand-in for the Facebook SDK's ShareDialog: sharing needs the Facebook app, which is absent here, so show does nothing.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public ShareDialog(Activity activity) {
    }

    public void show(ShareLinkContent content) {
    }
}
