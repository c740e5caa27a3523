/*
 * Collects a search keyword and hands it to the FAQ list screen. The back image only closes this
 * screen. The search button closes it and starts FAQListActivity with the typed text, so an empty
 * input produces the unfiltered list there.
 */
package ca.fentator.homapp.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import ca.fentator.homapp.R;
import ca.fentator.homapp.utils.PermissionUtils;

public class FAQSearchActivity extends BaseActivity {

    private RelativeLayout searchBar;
    private ImageView backButton;
    private EditText keywordInput;
    private Button searchButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_search);
        initViews();
    }

    private void initViews() {
        searchBar = (RelativeLayout) findViewById(R.id.search_bar);
        backButton = (ImageView) findViewById(R.id.back_img);
        keywordInput = (EditText) findViewById(R.id.keyword_input);
        searchButton = (Button) findViewById(R.id.search_button);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only marks this screen to close, so the code after it still runs and the
                // list screen is started from this same context.
                finish();
                // The text is passed exactly as typed, without trimming.
                String keyword = keywordInput.getText().toString();
                if (checkPermission((Activity) context)) {
                    requestPermission();
                }
                FAQListActivity.startWithKeyword(context, keyword);
            }
        });
    }

    /**
     * True when the network permission that the FAQ search needs is not granted.
     */
    private boolean checkPermission(Activity activity) {
        return !PermissionUtils.hasPermission(activity, Manifest.permission.INTERNET);
    }

    private void requestPermission() {
        PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.INTERNET}, 100);
    }

    /**
     * Opened from the search bar in FAQListActivity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FAQSearchActivity.class);
        context.startActivity(intent);
    }
}
