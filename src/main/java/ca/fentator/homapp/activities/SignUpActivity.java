/*
 * Completes a registration that began on an earlier screen. The launching Intent supplies the
 * username (email or phone), the registration type that picks the welcome text, and an optional
 * error to display. The user enters a verification code, nickname and password; submitRegistration
 * validates them and sends a register request, and on success navigateToMain saves the user
 * response and opens MainActivity with session-change flags. retryVerification sends a validate
 * request for the same username to get a new code, and shows any server error in the retry text.
 * Both requests pick a phone or email form according to whether the username parses as a long.
 */
package ca.fentator.homapp.activities;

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
import ca.fentator.homapp.network.UserService;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import retrofit2.Call;
import retrofit2.Response;

public class SignUpActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private static final String TAG = SignUpActivity.class.getSimpleName();

    /**
     * Values compared against EXTRA_REGISTRATION_TYPE. Any other value, including the default 0,
     * leaves the welcome text as inflated.
     */
    public static final int REGISTRATION_TYPE_EMAIL = 104;
    public static final int REGISTRATION_TYPE_PHONE = 105;

    public static final String EXTRA_REGISTRATION_TYPE = "registration_type_key";
    public static final String EXTRA_REGISTRATION_ERROR = "registration_error_key";
    public static final String EXTRA_REGISTRATION_USERNAME = "registration_username_key";

    private EditText verificationCodeInput;
    private EditText usernameInput;
    private EditText passwordInput;
    private TextView retryVerificationText;

    private UserService userService;

    /**
     * Stores the session before starting MainActivity, then finishes this screen so that Back does
     * not return to sign-up.
     */
    private void navigateToMain(UserResponse userResponse) {
        UserManager.getInstance().saveUserResponse(userResponse);
        Intent data = new Intent(SignUpActivity.this, MainActivity.class);
        data.putExtra("user_registered_extra", true);
        data.putExtra("user_session_state_changed", true);
        // The running MainActivity takes this intent in onNewIntent, which opens the questionnaire.
        data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(data);
        finish();
    }

    private void retryVerification() {
        String username = getIntent().getStringExtra(EXTRA_REGISTRATION_USERNAME);
        // Without a username there is nothing to validate, so the request is silently skipped.
        if (username == null) {
            return;
        }
        User.ValidateRequest request;
        try {
            long phone = Long.parseLong(username);
            request = new User.ValidateRequest(phone);
        } catch (NumberFormatException e) {
            request = new User.ValidateRequest(username);
        }
        request.setLang(LocaleHelper.getSelectedLanguage(this));
        userService.validateUser(request).enqueue(new ApiCallback<UserResponse>() {
            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                super.onResponse(call, response);
                // Only a success flag other than Y updates the text, so a successful resend leaves
                // the earlier message in place.
                if (response.body() != null && !response.body().success.equals("Y")) {
                    retryVerificationText.setText(response.body().error_message);
                }
            }
        });
    }

    private void showWelcomeText() {
        TextView welcomeText = (TextView) findViewById(R.id.welcome_text);
        int type = getIntent().getIntExtra(EXTRA_REGISTRATION_TYPE, 0);
        if (type == REGISTRATION_TYPE_EMAIL) {
            welcomeText.setText(R.string.email_registration_text);
        } else if (type == REGISTRATION_TYPE_PHONE) {
            welcomeText.setText(R.string.phone_registration_text);
        }
    }

    /**
     * Runs only when validateInput passes, so the parseInt below cannot fail on the code. The
     * password is trimmed before sending, which drops leading and trailing spaces.
     */
    private void submitRegistration() {
        if (validateInput()) {
            String username = getIntent().getStringExtra(EXTRA_REGISTRATION_USERNAME);
            if (username == null) {
                return;
            }
            int validationCode = Integer.parseInt(verificationCodeInput.getText().toString().trim());
            String nickname = usernameInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            User.RegisterRequest request;
            try {
                long phone = Long.parseLong(username);
                request = new User.RegisterRequest(phone, validationCode, nickname, password);
            } catch (NumberFormatException e) {
                request = new User.RegisterRequest(username, validationCode, nickname, password);
            }
            request.setLang(LocaleHelper.getSelectedLanguage(this));
            userService.registerUser(request).enqueue(new ApiCallback<UserResponse>() {
                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    super.onResponse(call, response);
                    // The server message is shown as a toast on every response with a body, successful or not.
                    // Only a success value of Y moves on to the main screen.
                    if (response.body() == null) {
                        return;
                    }
                    Toast.makeText(SignUpActivity.this, response.body().error_message, Toast.LENGTH_SHORT).show();
                    if (response.body().success.equals("Y")) {
                        navigateToMain(response.body());
                    }
                }
            });
        }
    }

    /**
     * Rejects any blank field first, then a code that does not parse as an int, such as 12a4 or a
     * value above Integer.MAX_VALUE. Each case shows its own toast.
     */
    private boolean validateInput() {
        String verificationCode = verificationCodeInput.getText().toString().trim();
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (verificationCode.isEmpty() || username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.invalid_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            Integer.parseInt(verificationCode);
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.invalid_verification_code, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retry_verification_text:
                retryVerification();
                break;
            case R.id.sign_up_button:
                submitRegistration();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // showWelcomeText runs right after setContentView because it looks up its own view.
        showWelcomeText();
        verificationCodeInput = (EditText) findViewById(R.id.verification_code_input);
        usernameInput = (EditText) findViewById(R.id.username_input);
        passwordInput = (EditText) findViewById(R.id.password_input);
        retryVerificationText = (TextView) findViewById(R.id.retry_verification_text);

        passwordInput.setOnEditorActionListener(this);
        retryVerificationText.setOnClickListener(this);
        findViewById(R.id.sign_up_button).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // An error passed from the earlier step appears in the retry text, the same view that
        // retryVerification uses for server errors.
        String errorMessage = getIntent().getStringExtra(EXTRA_REGISTRATION_ERROR);
        if (errorMessage != null) {
            retryVerificationText.setText(errorMessage);
        }

        // userService is set last, but only click handlers use it, and they run after onCreate has
        // finished.
        userService = ApiManager.getInstance().getUserService();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Triggers on an Enter key event or the Done action. Returning false lets the editor keep
        // its default handling.
        if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
            submitRegistration();
        }
        return false;
    }

    @Override
    protected void onResume() {
        // Each resume reports a screen view to the analytics tracker held by the application.
        super.onResume();
        Tracker tracker = ((MainApplication) getApplication()).getTracker();
        tracker.setScreenName("登陆界面");//跟踪APP的界面
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
