// Stand-in for the photo picker module's TakePhotoBaseActivity (TakePhoto's activity base): an activity owning a TakePhoto whose results come back to its take* methods.
package photo.picker.base.app;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.TResult;

public class TakePhotoBaseActivity extends AppCompatActivity implements TakePhoto.TakeResultListener {

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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
