/*
 * Bottom-anchored dialog offering take-photo, pick-from-gallery and cancel. Each choice closes the
 * dialog, asks the RxPermissions helper for the needed permissions using the held activity, and on
 * a true result calls the matching PhotoActionListener method; a false result shows a long toast
 * instead. Nothing happens after dismissal when no activity is held.
 */
package ca.fentator.homapp.views;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.locale.AppContext;
import ca.fentator.homapp.R;
import com.tbruyelle.rxpermissions3.RxPermissions;

//图片添加Dialog
public class PhotoPickerDialog extends Dialog {
    private Button takePhotoButton;
    private Button galleryButton;
    private Button cancelButton;

    private PhotoActionListener photoListener; //图片事件监听对象
    /**
     * Needed for the permission request; taken from the constructor's context when it is a
     * FragmentActivity, or later from setFragment.
     */
    private FragmentActivity activity;

    public interface PhotoActionListener {
        void onTakePhoto();
        void onPickFromGallery();
    }

    public PhotoPickerDialog(@NonNull Context context) {
        super(context, R.style.BottomDialogs);

        // A plain Context leaves activity null, so both action buttons only dismiss until
        // setFragment supplies one.
        if (context instanceof FragmentActivity) {
            activity = ((FragmentActivity) context);
        }
    }

    //初始化操作按钮
    private void initButtons() {
        takePhotoButton = findViewById(R.id.bt_take_photo);
        galleryButton = findViewById(R.id.bt_from_gallery);
        cancelButton = findViewById(R.id.bt_cancel);

        takePhotoButton.setOnClickListener((view) -> onTakePhotoClicked(view));
        galleryButton.setOnClickListener((view) -> onGalleryClicked(view));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //权限检测，如果没有获取到权限，则弹出提示
    private void onCameraPermissionResult(Boolean aBoolean) throws Throwable {
        if (aBoolean) {
            // A granted permission with no listener set ends silently.
            if (photoListener != null) {
                photoListener.onTakePhoto();
            }
        } else {
            Toast.makeText(getContext(), AppContext.getString(R.string.no_camera_permission), Toast.LENGTH_LONG).show();
        }
    }

    //Take photo 按钮点击事件
    private void onTakePhotoClicked(View view) {
        dismiss();

        if (activity != null) {
            // Camera capture asks for CAMERA, plus WRITE_EXTERNAL_STORAGE before scoped storage; the
            // result lambda forwards the Boolean to onCameraPermissionResult.
            new RxPermissions(activity)
                    .request(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                            ? new String[]{Manifest.permission.CAMERA}
                            : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .subscribe((aBoolean) -> onCameraPermissionResult(aBoolean));
        }
    }

    private void onGalleryPermissionResult(Boolean aBoolean) throws Throwable {
        if (aBoolean) {
            if (photoListener != null) {
                photoListener.onPickFromGallery();
            }
        } else {
            Toast.makeText(getContext(), AppContext.getString(R.string.no_camera_permission), Toast.LENGTH_LONG).show();
        }
    }

    //From Gallery 按钮点击事件
    private void onGalleryClicked(View view) {
        dismiss();

        if (activity != null) {
            // Gallery picking asks only for WRITE_EXTERNAL_STORAGE, and nothing under scoped storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (photoListener != null) {
                    photoListener.onPickFromGallery();
                }
                return;
            }
            new RxPermissions(activity)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe((aBoolean) -> onGalleryPermissionResult(aBoolean));
        }
    }

    public void setFragment(Fragment fragment) {
        if (fragment != null) {
            // A detached fragment's getActivity() returns null, which then replaces any activity
            // taken from the constructor.
            activity = fragment.getActivity();
        }
    }

    public void setPhotoListener(PhotoActionListener photoListener) {
        this.photoListener = photoListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content must be set before initButtons, whose findViewById calls would otherwise find
        // nothing.
        setContentView(R.layout.dialog_photo_collect);
        getWindow().setGravity(Gravity.BOTTOM);

        initButtons();
    }
}
