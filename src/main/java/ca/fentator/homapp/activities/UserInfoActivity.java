/*
 * Shows the signed-in user's avatar, name, HID, phone and email in read-only fields, and offers
 * edit, logout and account deletion. The data comes from UserManager's cached user info.
 * populateUserInfo runs at start and again whenever a UserInfoUpdateEvent arrives on the main
 * thread, so an update posted elsewhere refreshes this screen. Logout clears UserManager, launches
 * MainActivity with a session-changed flag and posts that same event. Unregistering asks for
 * confirmation, calls the server, and logs out only after a successful response.
 */
package ca.fentator.homapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import ca.fentator.homapp.MainActivity;
import ca.fentator.homapp.R;
import ca.fentator.homapp.event.UserInfoUpdateEvent;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.User;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.models.responses.UserResponse;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.lib.base.views.NestedToolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoActivity extends BaseActivity {

    private NestedToolbar toolbar;
    private ImageView profileImage;
    private ImageView arrowRight;
    private TextView userNameText;
    private TextView hidText;
    private TextView mobileText;
    private TextView emailText;
    private Button logoutButton;
    private Button unregisterButton;

    /**
     * The views must be found before setupToolbar and disableInfoFields run, since both use them.
     * disableInfoFields also fills in the fields.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);

        profileImage = findViewById(R.id.profile_pic);
        arrowRight = findViewById(R.id.arrow_right);
        userNameText = findViewById(R.id.user_name_text);
        hidText = findViewById(R.id.hid_text);
        mobileText = findViewById(R.id.user_mobile_text);
        emailText = findViewById(R.id.user_email_text);
        logoutButton = findViewById(R.id.bt_logout);
        unregisterButton = findViewById(R.id.bt_unregister);

        logoutButton.setOnClickListener(view -> onLogoutClick(view));
        unregisterButton.setOnClickListener(view -> onUnregisterClick(view));

        setupToolbar();
        disableInfoFields();
    }

    private void onLogoutClick(View view) {
        logout();
    }

    private void onUnregisterClick(View view) {
        showUnregisterDialog();
    }

    private void confirmUnregister(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Both values stay empty when no user info is cached, and an empty id ends the method
        // without sending a request.
        String userId = "", sessionToken = "";
        if (UserManager.getInstance().getUserInfo() != null) {
            userId = String.valueOf(UserManager.getInstance().getUserInfo().getUserId());
            sessionToken = UserManager.getInstance().getToken();
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // The session token is sent alongside the user id, which is wrapped in UnRegisterRequest.
        ApiManager.getInstance().getUserService().unRegisterUser(sessionToken, new User.UnRegisterRequest(userId)).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Only a 2xx status counts as success, and the body is not inspected. Any other
                // status, or a network failure, shows the failure toast.
                if (response.isSuccessful()) {
                    Toast.makeText(context, getString(R.string.unregister_success), Toast.LENGTH_LONG).show();
                    logout();
                } else {
                    Toast.makeText(context, getString(R.string.unregister_failure), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Toast.makeText(context, getString(R.string.unregister_failure), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void logout() {
        // UserManager is cleared first, so if the event below reaches populateUserInfo it finds no
        // user info and leaves the fields unchanged.
        UserManager.getInstance().clearAll();
        Intent intent = new Intent(context, MainActivity.class);
        // Marks the launch so that MainActivity receives an extra signalling that the session
        // state changed.
        intent.putExtra("user_session_state_changed", true);
        startActivity(intent);
        // Posted after clearing, so subscribers, including this activity, see the logged-out
        // state.
        EventBus.getDefault().post(new UserInfoUpdateEvent());
    }

    private void loadInitialState() {

    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.user_info));
        toolbar.setActionText(R.string.edit_text);
        toolbar.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, UserInfoEditActivity.class));
            }
        });
        toolbar.setHasBackButton(this);
    }

    /**
     * The fields only display data, and disabling them stops them from taking input.
     */
    private void disableInfoFields() {
        userNameText.setEnabled(false);
        hidText.setEnabled(false);
        mobileText.setEnabled(false);
        emailText.setEnabled(false);
        populateUserInfo();
    }

    private void showUnregisterDialog() {
        // The positive button passes the dialog to confirmUnregister, while the negative button
        // only dismisses it.
        showConfirmDialog(getString(R.string.unregister_tip), getString(R.string.ensure), (di, i) -> confirmUnregister(di, i), getString(R.string.cancel), (di, i) -> di.dismiss());
    }

    private void populateUserInfo() {
        UserResponse.UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // With no cached user the fields keep whatever the layout shows. icon_default_avatar is
        // passed along with the avatar address for the profile image.
        if (userInfo != null) {
            String avatar = userInfo.getUserAvatar();
            ImageLoader.loadImage(context, R.drawable.icon_default_avatar, avatar, profileImage, true);

            userNameText.setText(userInfo.getDisplayName());
            hidText.setText(userInfo.getHid());
            mobileText.setText(userInfo.getUserPhone());
            emailText.setText(userInfo.getUserEmail());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        registerEventBus();

        initViews();
        loadInitialState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The event is delivered on the main thread, so the view updates in populateUserInfo happen on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoEvent(UserInfoUpdateEvent event) {
        populateUserInfo();
    }

}
