/*
 * Shows a web page in an embedded WebView with JavaScript and DOM storage on, under a toolbar
 * whose title and share action come from intent extras. The page address comes from
 * EXTRA_BLOG_ARTICLE_URL, and links clicked inside the page load in the same view. When
 * EXTRA_DEVELOPMENT_ID is present, onCreate also reports the click to the interactive service,
 * tagged with the user id when logged in and with the selected language. start() is the shorthand
 * launcher for plain articles and turns sharing off.
 */
package ca.fentator.homapp.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import app.locale.LocaleHelper;

import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.requests.RecordDevelopmentRequest;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.lib.base.views.NestedToolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import retrofit2.Call;
import retrofit2.Response;

public class WebViewActivity extends BaseActivity {

    /**
     * Intent extra keys read in setupToolbar and onCreate; callers building their own intent must
     * use these names.
     */
    public static final String EXTRA_TOOLBAR_TITLE = "toolbar_title";
    public static final String EXTRA_SHARE_BUTTON_ENABLE = "share_button_enable";
    public static final String EXTRA_BLOG_ARTICLE_URL = "blog_article_url";
    public static final String EXTRA_BLOG_SHARE_URL = "blog_share_url";
    public static final String EXTRA_DEVELOPMENT_ID = "development_id";

    private static final String TAG = WebViewActivity.class.getSimpleName();

    private void setupToolbar() {
        NestedToolbar toolbar = findViewById(R.id.toolbar);
        // Without a toolbar in the layout the whole setup, including the share action, is skipped.
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            String titleString = getIntent().getStringExtra(EXTRA_TOOLBAR_TITLE);
            if (!TextUtils.isEmpty(titleString)) {
                toolbar.setTitle(titleString);
            }

            toolbar.setHasBackButton(this);
            // Sharing defaults to on, so the button appears unless the caller passes false, as
            // start() does.
            boolean isShareButtonEnable = getIntent() != null ? getIntent().getBooleanExtra(EXTRA_SHARE_BUTTON_ENABLE, true) : true;
            if (isShareButtonEnable) {
                toolbar.setActionIcon(R.drawable.share, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // The shared text is EXTRA_BLOG_SHARE_URL, not the article URL; start()
                        // sets neither this extra nor sharing.
                        String blogShareUrl = getIntent().getStringExtra(EXTRA_BLOG_SHARE_URL);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, blogShareUrl);
                        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_url_text)));
                    }
                });
            }
        }
    }

    /**
     * Launches with sharing disabled and no development id, so no click is recorded for pages
     * opened this way.
     */
    public static void start(Context context, String articleUrl, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_BLOG_ARTICLE_URL, articleUrl);
        intent.putExtra(EXTRA_SHARE_BUTTON_ENABLE, false);
        intent.putExtra(EXTRA_TOOLBAR_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setupToolbar();

        final String articleUrl = getIntent().getStringExtra(EXTRA_BLOG_ARTICLE_URL);

        final WebView webView = findViewById(R.id.web_view);
        webView.setBackgroundColor(getColor(android.R.color.transparent));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Mixed-content mode exists from API 21; compatibility mode lets an HTTPS page load some
        // HTTP resources such as images.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(articleUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String newUrl = request.getUrl().toString();
                // Exact string equality, so a URL differing only by a trailing slash or fragment
                // counts as another link.
                if (articleUrl.equals(newUrl)) {
                    // The article itself: let the WebView load it normally
                    return false;
                }
                // Any other link is loaded in this same WebView
                view.loadUrl(newUrl);
                // Returning true tells the WebView this request was handled here, so the system
                // does not hand it to another app.
                return true;
            }
        });

        //Record click of development-article
        int selectedId = getIntent().getIntExtra(EXTRA_DEVELOPMENT_ID, -1);
        // -1 is the default when the extra is absent and means the page is not a development
        // article.
        if (selectedId != -1) {
            UserManager userManager = UserManager.getInstance();
            RecordDevelopmentRequest request;
            // Guests are recorded with a null user id; logged-in users send theirs.
            if (userManager.isLoggedIn()) {
                request = new RecordDevelopmentRequest(selectedId, userManager.getUserInfo().getUserId(), LocaleHelper.getSelectedLanguage(this));
            } else {
                request = new RecordDevelopmentRequest(selectedId, null, LocaleHelper.getSelectedLanguage(this));
            }

            ApiManager.getInstance().getInteractiveService().recordDevelopmentClick(request)
                    .enqueue(new ApiCallback<ApiResponse>() {
                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            super.onFailure(call, t);
                        }

                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            super.onResponse(call, response);
                            // The body is not inspected, so this line is logged for any HTTP
                            // response, not only a successful record.
                            Log.i(TAG, "Click recorded.");
                        }
                    });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        //analytics
        Tracker mTracker = ((MainApplication) getApplication()).getTracker();
        // Runs on every resume, not only on creation, so these tracker calls repeat each time the
        // screen returns to the foreground.
        mTracker.setScreenName("楼市情报详情界面");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
