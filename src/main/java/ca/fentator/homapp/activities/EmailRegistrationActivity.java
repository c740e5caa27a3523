/*
 * First step of email sign-up: checks the address and asks the server for a verification code,
 * then moves to SignUpActivity with the email as the username, as PhoneRegistrationActivity does
 * for a phone number (error code 2, a code already sent, moves on too and shows the message there).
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

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.User;
import ca.fentator.homapp.models.responses.UserResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.utils.DeviceUtils;

import retrofit2.Call;
import retrofit2.Response;

public class EmailRegistrationActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText emailInput;

    /**
     * Validation runs locally before any request, so an empty or malformed address never reaches
     * the server; the request carries the address and the currently selected app language.
     */
    private void requestVerificationCode() {
        final String email = emailInput.getText().toString().trim();
        // Emptiness is checked before format so each case gets its own message, and trimming first
        // means input of only spaces counts as empty.
        if (email.isEmpty()) {
            Toast.makeText(this, R.string.invalid_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!DeviceUtils.isValidEmail(email)) {
            Toast.makeText(this, R.string.invalid_email, Toast.LENGTH_SHORT).show();
            return;
        }
        User.ValidateRequest request = new User.ValidateRequest(email);
        request.setLang(LocaleHelper.getSelectedLanguage(this));
        ApiManager.getInstance().getUserService().validateUser(request).enqueue(new ApiCallback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                super.onResponse(call, response);
                UserResponse body = response.body();
                // Retrofit leaves body null for non-2xx replies or an unparsable body, so those
                // end here silently and the user stays on this screen.
                if (body == null) {
                    return;
                }
                // The server's message is toasted for every parsed reply, success or failure.
                Toast.makeText(EmailRegistrationActivity.this, body.error_message, Toast.LENGTH_SHORT).show();
                // The intent is built once for both forwarding branches; only the error-code-2
                // branch adds the error extra, and any other failed reply leaves the user here
                // with just the toast.
                Intent intent = new Intent(EmailRegistrationActivity.this, SignUpActivity.class);
                intent.putExtra(SignUpActivity.EXTRA_REGISTRATION_TYPE, SignUpActivity.REGISTRATION_TYPE_EMAIL);
                intent.putExtra(SignUpActivity.EXTRA_REGISTRATION_USERNAME, email);
                if (body.isSuccess()) {
                    startActivity(intent);
                    // Finishing means Back from SignUpActivity does not return to this form.
                    finish();
                } else if (body.error_code == 2) {
                    intent.putExtra(SignUpActivity.EXTRA_REGISTRATION_ERROR, body.error_message);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verification_button:
                requestVerificationCode();
                break;
            case R.id.phone_registration_text:
                // This screen finishes so that switching between email and phone sign-up never
                // stacks the two.
                startActivity(new Intent(this, PhoneRegistrationActivity.class));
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
        setContentView(R.layout.activity_email_registration);

        emailInput = (EditText) findViewById(R.id.email_input);
        emailInput.setOnEditorActionListener(this);
        findViewById(R.id.get_verification_button).setOnClickListener(this);
        findViewById(R.id.phone_registration_text).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // event is null for soft-keyboard actions, hence the null check before its key code is
        // read; either Enter or the Done action triggers the same request.
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
            requestVerificationCode();
        }
        // Returning false reports the action as unhandled, so the default handling still runs as
        // well.
        return false;
    }
}
