/*
 * Second step of a password reset: the user types the emailed or texted verification code and a
 * new password, and the username arrives in the launching intent under USERNAME_EXTRA_KEY. The
 * reset request and the resend request pick the username form the same way: a string that parses
 * as a long is sent as a number, and anything else is sent as text. Both requests run
 * asynchronously through ApiManager's user service, and their callbacks update the views. The
 * screen closes only on a successful reset or when back is tapped. onCreate must bind the view
 * fields before any handler runs, because every handler reads them.
 */
package ca.fentator.homapp.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.locale.LocaleHelper;

import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.User;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.models.responses.UserResponse;
import ca.fentator.homapp.network.ApiCallback;

import com.google.android.gms.analytics.Tracker;

import retrofit2.Call;
import retrofit2.Response;

public class NewPasswordActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Callers must put the username here. It is re-read from getIntent() on each request rather
     * than cached. If it is missing, getStringExtra gives null, Long.parseLong(null) throws
     * NumberFormatException, and the text constructor receives null.
     */
    public static final String USERNAME_EXTRA_KEY = "username_extra_key";

    private static final String TAG = NewPasswordActivity.class.getSimpleName();

    private EditText verificationCodeInput;
    private EditText newPasswordInput;
    private TextView retryVerificationText;
    private Button resetPasswordButton;

    /**
     * Asks the server to send a fresh code by reusing validateUser. The reset flag set below is
     * what separates this call from the phone registration screen, which sends the same request
     * type without it.
     */
    private void retryVerification() {
        String username = getIntent().getStringExtra(USERNAME_EXTRA_KEY);

        // Numeric usernames are sent as numbers, anything else as text
        User.ValidateRequest validateRequest;
        try {
            long numericUsername = Long.parseLong(username);

            validateRequest = new User.ValidateRequest(numericUsername);
        } catch (NumberFormatException e) {
            validateRequest = new User.ValidateRequest(username);
        }

        validateRequest.setResetPassword(true);
        validateRequest.setLang(LocaleHelper.getSelectedLanguage(this));
        ApiManager.getInstance().getUserService().validateUser(validateRequest)
                .enqueue(new ApiCallback<UserResponse>() {
                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable throwable) {

                        super.onFailure(call, throwable);
                    }

                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {

                        super.onResponse(call, response);
                        ApiResponse body = response.body();

                        if (body != null) {
                            // Only failed replies are surfaced; on success the user simply waits
                            // for the new code. Error code 2 replaces the retry link's text with
                            // the server message, and every other code shows a toast.
                            if (!body.success.equals("Y")) {
                                if (body.error_code == 2) {
                                    retryVerificationText.setText(body.error_message);
                                } else {
                                    Toast.makeText(NewPasswordActivity.this, body.error_message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Reads both inputs and validates them before building anything. When validation fails, the
     * toast from validateFields is the only feedback and no request is sent.
     */
    private void resetPassword2() {
        String verificationCodeString = verificationCodeInput.getText().toString();
        String newPasswordString = newPasswordInput.getText().toString();
        String username = getIntent().getStringExtra(USERNAME_EXTRA_KEY);

        if (validateFields(verificationCodeString, newPasswordString)) {
            User.ResetPasswordRequest resetPasswordRequest;

            try {
                long numericUsername = Long.parseLong(username);

                // Integer.valueOf cannot throw here, because validateFields has just parsed the
                // same string. Any NumberFormatException caught at this point therefore comes from
                // the username parse.
                resetPasswordRequest = new User.ResetPasswordRequest(numericUsername, Integer.valueOf(verificationCodeString), newPasswordString);
            } catch (NumberFormatException e) {
                resetPasswordRequest = new User.ResetPasswordRequest(username, Integer.valueOf(verificationCodeString), newPasswordString);
            }

            resetPasswordRequest.setLang(LocaleHelper.getSelectedLanguage(this));
            ApiManager.getInstance().getUserService().resetPassword(resetPasswordRequest)
                    .enqueue(new ApiCallback<UserResponse>() {
                        @Override
                        public void onFailure(Call<UserResponse> call, Throwable throwable) {

                            super.onFailure(call, throwable);
                            // Logs the failure in addition to whatever the base ApiCallback does
                            // with it.
                            Log.e(TAG, throwable.toString());
                        }

                        @Override
                        public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {

                            super.onResponse(call, response);
                            ApiResponse body = response.body();

                            if (body != null) {
                                // A "Y" reply toasts the server message and finishes, returning to
                                // the previous screen. A failed reply toasts only when error_code
                                // is nonzero, so a failure with code 0 shows nothing.
                                if (body.success.equals("Y")) {
                                    Toast.makeText(NewPasswordActivity.this, body.error_message, Toast.LENGTH_SHORT).show();
                                    finish();
                                } else if (body.error_code != 0) {
                                    Toast.makeText(NewPasswordActivity.this, body.error_message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Checks run in order and stop at the first failure, so at most one toast appears. For
     * example, a code of "12a" shows invalid_verification_code and never checks the password. A
     * code of "99999999999" overflows int and takes the same branch.
     */
    private boolean validateFields(String verificationCodeString, String newPasswordString) {
        if (verificationCodeString.isEmpty()) {
            Toast.makeText(this, R.string.invalid_empty, Toast.LENGTH_SHORT).show();

            return false;
        } else {
            try {
                Integer.valueOf(verificationCodeString);
            } catch (NumberFormatException e) {
                Toast.makeText(this, R.string.invalid_verification_code, Toast.LENGTH_SHORT).show();

                return false;
            }
        }

        if (newPasswordString.isEmpty()) {
            Toast.makeText(this, R.string.invalid_empty, Toast.LENGTH_SHORT).show();

            return false;
        }

        return true;
    }

    /**
     * One listener serves three views and routes each click by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry_verification_text:
                retryVerification();
                break;

            case R.id.reset_password_button:
                resetPassword2();
                break;

            case R.id.iv_back:
                finish();
                break;

            default:

                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);

        verificationCodeInput = (EditText) findViewById(R.id.verification_code_input);
        newPasswordInput = (EditText) findViewById(R.id.new_password_input);
        retryVerificationText = (TextView) findViewById(R.id.retry_verification_text);
        resetPasswordButton = (Button) findViewById(R.id.reset_password_button);

        resetPasswordButton.setOnClickListener(this);
        // Lets the keyboard action on the password field submit the form, the same as the button.
        newPasswordInput.setOnEditorActionListener(this);
        retryVerificationText.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Fires on a hardware Enter key event or the IME Done action. Returning false leaves the
        // event unconsumed, so the system's default handling still runs.
        if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
            resetPassword2();
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so both tracker calls repeat each time the
        // screen resumes.
        Tracker tracker = ((MainApplication)getApplication()).getTracker();
        tracker.setScreenName("新密码界面");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }
}
