/*
 * Shows a web page full screen in a dialog with a close button, taking the page URL from the
 * arguments set by newInstance. onCreate reads the URL and sets the dialog style, onCreateView
 * loads the page into a WebView, and onStart sizes the dialog window once it exists.
 */
package ca.fentator.homapp.fragments;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import ca.fentator.homapp.R;

public class CommunityIntroFragment extends DialogFragment {

    ///////////////////////////////////////////////////////////////////////////
    // Private Members
    ///////////////////////////////////////////////////////////////////////////
    private String detailUrl;

    ///////////////////////////////////////////////////////////////////////////
    // View Members
    ///////////////////////////////////////////////////////////////////////////
    private WebView webView;

    private ImageView closeButton;

    ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////
    public static final CommunityIntroFragment newInstance(String detailUrl) {
        CommunityIntroFragment fragment = new CommunityIntroFragment();
        Bundle args = new Bundle();
        args.putString("detailUrl", detailUrl);
        fragment.setArguments(args);
        return fragment;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Overridden Methods
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, so it sits here; getArguments() is null
        // unless the fragment came from newInstance.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomFragmentDialog);

        detailUrl = getArguments().getString("detailUrl");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_property_community, null);

        closeButton = (ImageView) view.findViewById(R.id.close_button);

        webView = (WebView) view.findViewById(R.id.web_view);

        // Setting a WebViewClient makes links load inside this WebView instead of being handed to
        // another app.
        WebViewClient client = new WebViewClient();
        webView.setWebViewClient(client);

        webView.getSettings().setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21, so older versions keep their default
        // mixed-content handling.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.loadUrl(detailUrl);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog and its window exist by onStart, so sizing happens here; a dim amount of 0
        // with FLAG_DIM_BEHIND set leaves the content behind undarkened, and MATCH_PARENT in both
        // directions makes the dialog fill the screen.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setAttributes(params);
    }
}
