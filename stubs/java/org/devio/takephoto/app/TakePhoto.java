// Stand-in for TakePhoto's TakePhoto interface: capture with the camera or pick from the gallery, the result coming back to a TakeResultListener.
package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import org.devio.takephoto.model.TResult;

public interface TakePhoto {

    void onPickFromCapture(Uri outPutUri);

    void onPickFromGallery();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
