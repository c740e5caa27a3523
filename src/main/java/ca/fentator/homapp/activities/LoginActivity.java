/*
 * Logs in with an email or a phone number (digits only, with the country code) and a password.
 * On success the session is saved through UserManager and MainActivity is brought back with the
 * session-change flag, as after sign-up. "Forgot password" asks for a reset code for the typed
 * account and continues on NewPasswordActivity; "Sign up" opens phone registration.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.locale.LocaleHelper;

import ca.fentator.homapp.MainActivity;
import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.User;
import ca.fentator.homapp.models.responses.UserResponse;
import ca.fentator.homapp.network.ApiCallback;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also the editor-action listener of the password field, so pressing done or enter there logs in
 * just like the button.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText usernameInput;
    private EditText passwordInput;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * The session is stored before MainActivity is started. CLEAR_TOP with SINGLE_TOP brings back
     * an existing MainActivity and drops the screens above it, and finish removes this screen from
     * the back stack.
     */
    private void navigateToMain(UserResponse userResponse) {
        UserManager.getInstance().saveUserResponse(userResponse);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("user_session_state_changed", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void login() {
        // Both fields are trimmed, so a password with leading or trailing spaces is sent without
        // them. An empty field stops here with a toast and no request.
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.invalid_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        User.LoginRequest request;
        try {
            request = new User.LoginRequest(Long.parseLong(username), password);
        } catch (NumberFormatException e) {
            request = new User.LoginRequest(username, password);
        }
        request.setLang(LocaleHelper.getSelectedLanguage(this));
        hideKeyboard();
        showLoading();
        ApiManager.getInstance().getUserService().login(request).enqueue(new ApiCallback<UserResponse>() {
            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }

            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                super.onResponse(call, response);
                hideLoading();
                UserResponse body = response.body();
                // A null body, as on an HTTP error status, ends here with the loading indicator
                // hidden and no toast from this method.
                if (body == null) {
                    return;
                }
                // Success alone is not enough: user_info must also be present. Otherwise the
                // server's error message is shown and the user stays on this screen.
                if (body.isSuccess() && body.user_info != null) {
                    navigateToMain(body);
                } else {
                    Toast.makeText(LoginActivity.this, body.error_message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends a reset code to the typed account, then continues on NewPasswordActivity; as in phone
     * registration, error code 2 (a code was sent already) continues too.
     */
    private void forgotPassword() {
        // Final so that the callback can pass the same typed account on to NewPasswordActivity.
        final String username = usernameInput.getText().toString().trim();
        if (username.isEmpty()) {
            Toast.makeText(this, R.string.invalid_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Same phone-or-email split as in login.
        User.ValidateRequest request;
        try {
            request = new User.ValidateRequest(Long.parseLong(username));
        } catch (NumberFormatException e) {
            request = new User.ValidateRequest(username);
        }
        request.setResetPassword(true);
        request.setLang(LocaleHelper.getSelectedLanguage(this));
        // No loading indicator is shown for this request, and onFailure is not overridden here.
        ApiManager.getInstance().getUserService().validateUser(request).enqueue(new ApiCallback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                super.onResponse(call, response);
                UserResponse body = response.body();
                if (body == null) {
                    return;
                }
                // The server message is shown for every non-null body, success included, before
                // deciding whether to continue.
                Toast.makeText(LoginActivity.this, body.error_message, Toast.LENGTH_SHORT).show();
                if (body.isSuccess() || body.error_code == 2) {
                    Intent intent = new Intent(LoginActivity.this, NewPasswordActivity.class);
                    intent.putExtra(NewPasswordActivity.USERNAME_EXTRA_KEY, username);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the four views registered in onCreate reach this switch; any other id does nothing.
        switch (view.getId()) {
            case R.id.login_button:
                login();
                break;
            case R.id.forgot_password_text:
                forgotPassword();
                break;
            case R.id.sign_up_text:
                startActivity(new Intent(this, PhoneRegistrationActivity.class));
                // Finishing here means that backing out of registration does not return to this
                // screen.
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        usernameInput = (EditText) findViewById(R.id.username_input);
        passwordInput = (EditText) findViewById(R.id.password_input);

        passwordInput.setOnEditorActionListener(this);
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.forgot_password_text).setOnClickListener(this);
        findViewById(R.id.sign_up_text).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Fires for the enter key or the done action. Returning false lets the keyboard still run
        // its default handling of the action.
        if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
            login();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen view is reported on every resume, not only on creation, so coming back from
        // another screen counts again.
        Tracker tracker = ((MainApplication) getApplication()).getTracker();
        tracker.setScreenName("登录界面");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
