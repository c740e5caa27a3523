/*
 * Shows a URL in a WebView with JavaScript, DOM storage and caching enabled. A toolbar above it
 * shows the optional title, or is hidden when there is none. Links open in the same WebView, and a
 * progress bar tracks loading until it reaches 100. onPause and onResume forward to the WebView,
 * and onDestroy stops and clears it and drops the reference.
 */
package ca.fentator.homapp.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ca.fentator.homapp.R;
import ca.fentator.lib.base.views.NestedToolbar;

public class ImagePageFragment extends Fragment {

    public static final String ARG_URL = "url";
    private static final String ARG_TITLE = "toolbar_title";

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Both values are stored as arguments; a null or empty title later hides the toolbar.
     */
    public static ImagePageFragment newInstance(String url, String title) {
        ImagePageFragment fragment = new ImagePageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupToolbar(final View contentView) {
        NestedToolbar toolbar = (NestedToolbar) contentView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            String title = getArguments().getString(ARG_TITLE);
            if (TextUtils.isEmpty(title)) {
                toolbar.setVisibility(View.GONE);
            } else {
                toolbar.setTitle(title);
                toolbar.setHasBackButton(getContext());
            }
        }
    }

    /**
     * Reloads the page, then pauses the WebView; any exception is printed and swallowed, so
     * onPause always completes.
     */
    public void pauseWebView() {
        try {
            webView.reload();

            if (webView != null) {
                webView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeWebView() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater,
                      @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_web_view, container, false);
        String url = getArguments().getString(ARG_URL);

        webView = (WebView) contentView.findViewById(R.id.web_view);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);

        setupToolbar(contentView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps every navigated link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it with that progress, so each
                // new load brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.loadUrl(url);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.destroy();
            // With the field null, later resumeWebView calls skip the WebView.
            webView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeWebView();
    }
}
