// Stand-in for TakePhoto's TakePhotoFragment: a fragment owning a TakePhoto whose results come back to its take* methods.
package org.devio.takephoto.app;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.devio.takephoto.model.TResult;

public class TakePhotoFragment extends Fragment implements TakePhoto.TakeResultListener {

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}
