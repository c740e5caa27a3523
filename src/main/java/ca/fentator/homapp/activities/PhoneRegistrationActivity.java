/*
 * First step of phone sign-up: pick a dialling code, type a local number, and request a
 * verification code. On the server's reply the flow moves to SignUpActivity carrying the combined
 * number. The country comes from CountryCodeActivity, started for a result under
 * COUNTRY_CODE_REQUEST. Until the user picks one, the first entry of the CountryCodes list is
 * used, and that entry is loaded asynchronously from onCreate. The dialling code and the number
 * are joined into one digit string, with "+" turned into "00", and parsed as a long for the
 * request.
 */
package ca.fentator.homapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.locale.LocaleHelper;

import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.User;
import ca.fentator.homapp.models.responses.UserResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.network.UserService;
import ca.fentator.homapp.utils.CountryCodes;

import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class PhoneRegistrationActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Matched in onActivityResult so that only the country picker's result updates the country.
     */
    private static final int COUNTRY_CODE_REQUEST = 103;

    private static final String TAG = PhoneRegistrationActivity.class.getSimpleName();

    private TextView countryCodeText;
    private TextView countryNameText;
    private EditText usernameInput;

    /**
     * Both start empty and are filled by setCountry, possibly after the loader's callback returns.
     * If the user submits before that happens, the prefix is "" and only the local digits are
     * sent.
     */
    private String countryCode = "";
    private String countryName = "";

    private UserService userService;

    /**
     * An empty list leaves the fields and labels unchanged.
     */
    private void applyFirstCountry(List<CountryCodes.CountryCode> list) {

        if (list.size() > 0){
            countryCode = list.get(0).code;
            countryName = list.get(0).name;

            countryCodeText.setText(countryCode);
            countryNameText.setText(countryName);
        }
    }

    private void setCountry(String country_code, String country_name){

        // Both parts are required: a code without a name, or the reverse, is treated as no
        // selection and reloads the default country.
        if (TextUtils.isEmpty(country_code) || TextUtils.isEmpty(country_name)){

            // No country given: fall back to the first known country
            CountryCodes.getInstance().loadCountryCodes(context, list -> {

                applyFirstCountry(list);
            });
        } else {

            countryCode = country_code;
            countryName = country_name;

            countryCodeText.setText(countryCode);
            countryNameText.setText(countryName);
        }
    }

    private boolean validatePhone(){

        // Trimming removes only the outer spaces. For example, " 6045551234 " passes, but "604
        // 555" and "604-555" fail the digit pattern.
        String username = usernameInput.getText().toString().trim();

        if (username.isEmpty()){
            Toast.makeText(this, R.string.invalid_empty, Toast.LENGTH_SHORT).show();

            return false;
        }

        // With the empty case already rejected above, the whole-string match of "[0-9]*" in effect
        // requires one or more digits and nothing else.
        Pattern numberRegex = Pattern.compile("[0-9]*");
        Matcher numberMatcher = numberRegex.matcher(username);

        if (!numberMatcher.matches()){
            Toast.makeText(this, R.string.invalid_phone, Toast.LENGTH_SHORT).show();

            return false;
        }

        return true;
    }

    private void requestVerificationCode(){

        if (validatePhone()){

            final String usernameNumber = usernameInput.getText().toString().trim();
            // With country code "+1" and number "6045551234", the joined string is
            // "0016045551234". The long parsed from it is 16045551234, dropping the leading zeros,
            // but the string extra passed on below keeps "0016045551234".
            final String countryCodeNumber = countryCode.replace("+", "00");
            long username = Long.parseLong(countryCodeNumber + usernameNumber);

            // Built without the reset-password flag that NewPasswordActivity sets on the same
            // request type.
            User.ValidateRequest validateRequest = new User.ValidateRequest(username);
            validateRequest.setLang( LocaleHelper.getSelectedLanguage(this));
            userService.validateUser(validateRequest).enqueue(new ApiCallback<UserResponse>() {
                @Override
                public void onFailure(Call<UserResponse> call, Throwable throwable) {

                    super.onFailure(call, throwable);
                }

                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {

                    super.onResponse(call, response);

                    if (response.body() == null) {
                        return;
                    }

                    // The intent is built before the outcome is known, and the server message is
                    // toasted for every reply with a body, whether it succeeded or failed.
                    Intent intent = new Intent(PhoneRegistrationActivity.this, SignUpActivity.class);
                    intent.putExtra("registration_type_key", 105);
                    intent.putExtra("registration_username_key", countryCodeNumber + usernameNumber);
                    Toast.makeText(PhoneRegistrationActivity.this, response.body().error_message, Toast.LENGTH_SHORT).show();

                    // On success, and on error code 2, the user moves on to SignUpActivity; code 2
                    // also attaches the message as registration_error_key. This screen finishes in
                    // both cases, so back does not return here. Any other error keeps the user on
                    // this screen with only the toast.
                    if (response.body().success.equals("Y")){

                        startActivity(intent);
                        finish();
                    } else {
                        if (response.body().error_code == 2) {
                            intent.putExtra("registration_error_key", response.body().error_message);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == COUNTRY_CODE_REQUEST) && (resultCode == Activity.RESULT_OK)){
            // Missing extras come back as null, which setCountry treats as empty, so the first
            // country is loaded again.
            setCountry(data.getStringExtra("country_code"), data.getStringExtra("country_name"));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.get_verification_button:

                requestVerificationCode();
                break;

            case R.id.email_registration_text:

                // Swapping to email registration finishes this screen rather than stacking both.
                startActivity(new Intent(this, EmailRegistrationActivity.class));
                finish();
                break;

            // Both the code label and the name label open the same country picker.
            case R.id.country_code_text:
            case R.id.country_text:

                startActivityForResult(new Intent(this, CountryCodeActivity.class), COUNTRY_CODE_REQUEST);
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
        setContentView(R.layout.activity_phone_registration);

        countryCodeText = (TextView) findViewById(R.id.country_code_text);
        countryNameText = (TextView) findViewById(R.id.country_text);
        usernameInput = (EditText) findViewById(R.id.username_input);

        countryCodeText.setOnClickListener(this);
        countryNameText.setOnClickListener(this);
        usernameInput.setOnEditorActionListener(this);
        findViewById(R.id.get_verification_button).setOnClickListener(this);
        findViewById(R.id.email_registration_text).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // Empty arguments make setCountry load the default first country asynchronously.
        setCountry("","");

        userService = ApiManager.getInstance().getUserService();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Hardware Enter or IME Done submits the number. Returning false keeps the default editor
        // handling.
        if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)){
            requestVerificationCode();
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker tracker = ((MainApplication)getApplication()).getTracker();
        tracker.setScreenName("手机号码注册界面");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }
}
