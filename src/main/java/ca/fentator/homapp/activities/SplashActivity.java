/*
 * Shows a splash screen that either moves on to MainActivity after a fixed one-second pause or,
 * when the server returns a usable ad, shows that ad image for the ad's own duration along with a
 * skip button. onCreate inflates the views, then starts the exchange-rate fetch, the country-code
 * fetch and the ad request on a background executor thread. Every path ends in openMainActivity,
 * which carries the launch intent's extras forward and finishes the splash. All delayed work goes
 * through the single handler, which is what lets the skip button cancel it.
 */
package ca.fentator.homapp.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ca.fentator.homapp.MainActivity;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.responses.AdResponse;
import ca.fentator.homapp.utils.CountryCodes;
import ca.fentator.homapp.utils.ExchangeRates;
import ca.fentator.homapp.utils.ImageLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {
    private static final String tag = SplashActivity.class.getSimpleName();
    private ImageView adImageView;
    private TextView skipButton;
    /**
     * Created along with the activity, so its delayed runnables run on the thread that built it.
     * onSkipClick clears every pending message on it.
     */
    private Handler handler = new Handler();
    /**
     * Set by tapping the ad image, and checked only when the ad timer fires.
     */
    private boolean skipRequested = false;
    private static final int splashDelayMillis = 1000;

    private void scheduleMainActivity() {
        Runnable openMain = () -> onSplashTimeout();
        if (handler != null) {
            handler.postDelayed(openMain, splashDelayMillis);
        }
    }

    private void loadSplashAd() {
        ApiManager.getInstance().getPropertiesService().getSplashAd().enqueue(new Callback<AdResponse>() {
            @Override
            public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                try {
                    final AdResponse adResponse = response.body();
                    // A non-2xx status, an empty body or a non-zero error_code each fall back to
                    // the plain one-second splash.
                    if (!response.isSuccessful() || adResponse == null || !(adResponse.error_code == 0)) {
                        scheduleMainActivity();
                    } else {
                        ImageLoader.load(context, -1, adResponse.image_url, adImageView);
                        adImageView.setOnClickListener(view -> onAdClick(view));
                        Runnable openMain = () -> onAdDelayElapsed(adResponse);
                        if (handler != null) {
                            // time_length is in seconds, so a value of 5 gives 5000 ms before the
                            // main screen opens.
                            handler.postDelayed(openMain, adResponse.time_length * 1000);
                        }
                        skipButton.setVisibility(View.VISIBLE);
                        skipButton.setOnClickListener(view -> onSkipClick(view));
                    }
                } catch (Exception e) {
                    // An exception thrown while showing the ad also falls back to the one-second
                    // splash.
                    scheduleMainActivity();
                }
            }

            @Override
            public void onFailure(Call<AdResponse> call, Throwable t) {
                scheduleMainActivity();
            }

            private void onAdDelayElapsed(AdResponse adResponse) {
                SplashActivity.this.openMainActivity();
                // The main screen is started first. The ad's redirect URL then opens as an
                // ACTION_VIEW intent on top of it, but only if the ad was tapped during the
                // countdown.
                if (skipRequested) {
                    openRedirectUrl(adResponse.redir_url);
                }
            }

            private void onSkipClick(View view) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                SplashActivity.this.openMainActivity();
            }

            private void onAdClick(View view) {
                skipRequested = true;
            }
        });
    }

    private void onSplashTimeout() {
        openMainActivity();
    }

    private void initialize() {
        ExchangeRates.getInstance().fetchExchangeRates();
        CountryCodes.getInstance().fetchCountryCodes(SplashActivity.this.context);
        loadSplashAd();
    }

    private void openRedirectUrl(String redirection) {
        if (redirection == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(redirection));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can open the redirect URL; the main screen is already open.
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Copies the splash intent's extras so that whatever launched the app reaches
        // MainActivity. finish() keeps the splash out of the back stack.
        intent.putExtras(getIntent());
        startActivity(intent);
        // The walkthrough, when due for this version, opens over the main screen.
        if (GuideActivity.shouldShowGuide(this)) {
            startActivity(new Intent(this, GuideActivity.class));
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adImageView = findViewById(R.id.ad_image);
        skipButton = findViewById(R.id.skip_button);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> initialize());
        executor.shutdown();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }
}
