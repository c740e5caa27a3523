/*
 * Lets the signed-in user change display name, phone, email and avatar, then saves the server's
 * reply locally. The fields start empty with current values shown as hints, so only typed values
 * reach the request, and anything left blank is sent as null. Tapping the avatar opens a picker
 * dialog whose camera or gallery result is stored in avatarPath by takeSuccess. The toolbar action
 * runs submitUpdate, which uploads the picked image first when there is one and then calls
 * sendUpdateRequest with its URL. A successful reply updates and persists the cached user info,
 * posts a UserInfoUpdateEvent and closes the screen; every failure path hides the loading dialog
 * and shows a toast.
 */
package ca.fentator.homapp.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.locale.ToastUtils;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.requests.UserInfoUpdateRequest;
import ca.fentator.homapp.models.responses.UserInfoUpdateResponse;
import ca.fentator.homapp.models.responses.UserResponse;
import ca.fentator.homapp.event.UserInfoUpdateEvent;
import ca.fentator.homapp.network.CallbackHolder.UploadCallback;
import ca.fentator.homapp.network.UploadConfig;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.utils.PhotoPicker;
import ca.fentator.homapp.views.PhotoPickerDialog;
import ca.fentator.lib.base.views.NestedToolbar;

import photo.picker.base.app.TakePhotoBaseActivity;

import java.io.File;
import java.util.List;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoEditActivity extends TakePhotoBaseActivity {

    private ImageView profileImage;
    private ImageView arrowImage;

    private EditText nameEdit;
    private EditText hidEdit;
    private EditText phoneEdit;
    private EditText emailEdit;

    private NestedToolbar toolbar;

    /**
     * Set to this activity in onCreate before initViews; every toast, image load and the loading
     * dialog use it.
     */
    private Context context;

    /**
     * Local file path of the last image picked or captured; stays null until takeSuccess runs, and
     * while empty submitUpdate skips the upload.
     */
    private String avatarPath;

    private PhotoPickerDialog photoDialog;
    /**
     * Built once in initLoadingDialog; showLoading and hideLoading use it without a null check, so
     * they must not run before initViews.
     */
    private ProgressDialog loadingDialog;

    /**
     * Turns an empty string into null so blank fields go out as null, e.g. an untouched name field
     * gives "" and is sent as null.
     */
    private String nullIfEmpty(String originStr) {
        return TextUtils.isEmpty(originStr) ? null : originStr;
    }

    private void initViews() {
        //Views
        toolbar = findViewById(R.id.toolbar);
        profileImage = findViewById(R.id.profile_pic);
        arrowImage = findViewById(R.id.arrow_right);
        nameEdit = findViewById(R.id.user_name_text);
        hidEdit = findViewById(R.id.hid_text);
        phoneEdit = findViewById(R.id.user_mobile_text);
        emailEdit = findViewById(R.id.user_email_text);

        // The hid row is hidden, and sendUpdateRequest never reads hidEdit, so that value is not
        // part of the update.
        findViewById(R.id.hid_container).setVisibility(View.GONE);

        //Set layouts
        setupToolbar();
        // Order matters: fillUserInfo and setupPhotoDialog use the views found above, and
        // initLoadingDialog must run before any submit can call showLoading.
        fillUserInfo();
        setupPhotoDialog();

        initLoadingDialog();
    }

    /**
     * Shared by every failure path (upload failure, network failure, missing body or a success
     * flag other than "Y"), closing the loading dialog before the toast.
     */
    private void showUpdateFailure() {
        hideLoading();
        ToastUtils.show(
                context,
                R.string.update_user_info_failure
        );
    }

    /**
     * Copies the server's returned fields onto the cached UserInfo, persists it, then notifies
     * listeners; it assumes UserManager still holds a user info.
     */
    private void onUpdateSuccess(UserInfoUpdateResponse response) {
        hideLoading();

        UserResponse.UserInfo userInfo = UserManager.getInstance().getUserInfo();

        //Update user-info
        userInfo.setUserAvatar(response.data.user_avatar);
        userInfo.setDisplayName(response.data.display_name);
        userInfo.setUserPhone(response.data.user_phone);
        userInfo.setHid(response.data.hid);
        userInfo.setUserPhone(response.data.user_phone);
        userInfo.setUserEmail(response.data.user_email);

        //Save updated user-info
        UserManager.getInstance().saveUserInfo(userInfo);

        //Notify
        EventBus.getDefault().post(new UserInfoUpdateEvent());

        ToastUtils.show(
                context,
                R.string.update_user_info_success
        );

        // Finishes only after saving and posting the event, so screens listening for
        // UserInfoUpdateEvent read the saved values.
        finish();
    }

    private void moveCursorToEnd(EditText editText) {
        String originText = editText.getText().toString();
        if (!TextUtils.isEmpty(originText)) {
            // Uses the trimmed length, so for "ab  " the cursor lands at 2, before the trailing
            // spaces; an empty field is left as is.
            editText.setSelection(originText.trim().length());
        }
    }

    private void setupPhotoDialog() {
        photoDialog = new PhotoPickerDialog(this);
        photoDialog.setPhotoListener(new PhotoPickerDialog.PhotoActionListener() {
            @Override
            public void onTakePhoto() {
                // Camera output goes to a new file path from PhotoPicker, passed as a file Uri to
                // the take-photo helper; the image comes back through takeSuccess.
                Uri imageUri = Uri.fromFile(new File(PhotoPicker.createPhotoFilePath()));
                getTakePhoto().onPickFromCapture(imageUri);
            }

            @Override
            public void onPickFromGallery() {
                getTakePhoto().onPickFromGallery();
            }
        });

        View.OnClickListener photoBtnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoDialog.show();
            }
        };

        profileImage.setOnClickListener(photoBtnClickListener);
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.user_info_edit));
        toolbar.setActionText(R.string.ensure);
        toolbar.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitUpdate();
            }
        });
        toolbar.setHasBackButton(this);
    }

    private void fillUserInfo() {
        nameEdit.setEnabled(true);
        hidEdit.setEnabled(true);
        phoneEdit.setEnabled(true);
        emailEdit.setEnabled(true);

        // These run before any text is set (current values go in as hints below), so with empty
        // fields they leave the cursor unchanged.
        moveCursorToEnd(nameEdit);
        moveCursorToEnd(hidEdit);
        moveCursorToEnd(phoneEdit);
        moveCursorToEnd(emailEdit);

        UserResponse.UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // With no cached user the fields get no hints and the avatar view keeps its layout
        // default.
        if (userInfo != null) {
            String profileString = userInfo.getUserAvatar();
            ImageLoader.loadImage(
                    context,
                    R.drawable.icon_default_avatar,
                    profileString,
                    profileImage,
                    true
            );

            nameEdit.setHint(userInfo.getDisplayName());
            hidEdit.setHint(userInfo.getHid());
            phoneEdit.setHint(userInfo.getUserPhone());
            emailEdit.setHint(userInfo.getUserEmail());
        }
    }

    /**
     * The loading dialog is shown before either branch, and each branch ends in onUpdateSuccess or
     * showUpdateFailure, both of which hide it.
     */
    private void submitUpdate() {
        hideKeyboard();
        showLoading();

        // No image picked means no upload; the request goes out with a null avatar.
        if (TextUtils.isEmpty(avatarPath)) {
            sendUpdateRequest(null);
        } else {
            // Upload the picked avatar first, then send its URL with the update
            ApiManager.getInstance().getNotificationService().uploadFile(UploadConfig.AVATAR_TYPE, avatarPath, new UploadCallback<String>() {
                @Override
                public void onSuccess(String fileUrl) {
                    sendUpdateRequest(fileUrl);
                }

                @Override
                public void onFailure(Exception e) {
                    showUpdateFailure();
                }
            });
        }
    }

    /**
     * Needs a logged-in user: the user id comes from the cached UserInfo and the token from
     * UserManager; avatarUrl is the uploaded URL or null.
     */
    private void sendUpdateRequest(String avatarUrl) {
        UserInfoUpdateRequest request = new UserInfoUpdateRequest();
        request.user_data.user_id = UserManager.getInstance().getUserInfo().getUserId();
        request.user_data.display_name = nullIfEmpty(nameEdit.getText().toString());

        request.user_data.user_avatar = nullIfEmpty(avatarUrl);
        request.user_data.user_phone = nullIfEmpty(phoneEdit.getText().toString());
        request.user_data.user_email = nullIfEmpty(emailEdit.getText().toString());
        ApiManager.getInstance().getUserService().updateUserInfo(UserManager.getInstance().getToken(), request)
                .enqueue(new Callback<UserInfoUpdateResponse>() {
                    @Override
                    public void onResponse(Call<UserInfoUpdateResponse> call, Response<UserInfoUpdateResponse> response) {
                        UserInfoUpdateResponse response_ = response.body();
                        // A null body, as with an error HTTP status, and a success flag other than
                        // "Y" both count as failure.
                        if (response_ != null && response_.success.equals("Y")) {
                            onUpdateSuccess(response_);
                        } else {
                            showUpdateFailure();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserInfoUpdateResponse> call, Throwable t) {
                        showUpdateFailure();
                    }
                });
    }

    public void hideKeyboard() {
        View view = getWindow().peekDecorView();
        // peekDecorView returns null when the window has no decor yet, and then there is no window
        // token to hide the keyboard from.
        if (view != null) {
            InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void hideLoading() {
        // The isShowing check means a second call does nothing extra.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    protected void initLoadingDialog() {
        loadingDialog = new ProgressDialog(context, R.style.CustomDialog);
        loadingDialog.setTitle(R.string.loading_text);
        loadingDialog.setMessage(getResources().getString(R.string.loading_message_text));
        // Not cancelable, so the user cannot dismiss it while a request runs; only hideLoading
        // closes it.
        loadingDialog.setCancelable(false);
        loadingDialog.setIndeterminate(true);
    }

    protected void showLoading() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        List<TImage> images = result.getImages();
        if (images != null) {
            // Each returned image overwrites avatarPath, so when several come back the last one is
            // both shown and uploaded.
            for (TImage image : images) {
                avatarPath = image.getOriginalPath();
                ImageLoader.load(context, R.drawable.icon_default_avatar, avatarPath, profileImage);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Assigned before initViews because initViews loads images, shows toasts and builds the
        // dialog with this context.
        context = this;

        initViews();
    }
}
