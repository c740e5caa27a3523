/*
 * Opens the camera barcode scanner and sends a decoded code to the matching screen. The camera
 * runs only between onResume and onPause, and this activity is set as the result handler on every
 * resume. handleResult checks the decoded text against three prefixes in turn. A match starts the
 * target screen and finishes this one; any other text is ignored and the scanner stays open.
 */
package ca.fentator.homapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import ca.fentator.homapp.R;
import ca.fentator.lib.base.views.NestedToolbar;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scanning activity
 */

public class ScanActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    private static final String TAG = ScanActivity.class.getSimpleName();

    private static final String MLS_PREFIX = "listings.example/mls=";
    private static final String HTTPS_PREFIX = "https://";
    private static final String REALTOR_PREFIX = "listings.example/realtor_id=";

    public static final int SCAN_REQUEST_CODE = 105;

    private ZXingScannerView scannerView;

    // region ZXingScannerView.ResultHandler implementation

    @Override
    public void handleResult(Result result) {
        // result.toString() gives the decoded text; empty text is dropped without leaving the
        // screen.
        String resultText = result.toString();
        if (TextUtils.isEmpty(resultText)) {
            scannerView.resumeCameraPreview(this);
            return;
        }

        // Mls number request
        if (resultText.startsWith(MLS_PREFIX)) {
            // replace strips every occurrence of the prefix, so "listings.example/mls=R123" yields
            // "R123", which is sent as mls_number_extra.
            String mlsNumber = resultText.replace(MLS_PREFIX, "");
            Intent propertyIntent = new Intent(this, PropertyDetailActivity.class);
            propertyIntent.putExtra("mls_number_extra", mlsNumber);
            startActivity(propertyIntent);
            finish();
        }

        // Browser link request
        else if (resultText.startsWith(HTTPS_PREFIX)) {
            // Any other https link goes to whichever app handles ACTION_VIEW for that Uri.
            final Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(resultText));
            startActivity(browseIntent);
            finish();
        }

        // Realtor id request
        else if (resultText.startsWith(REALTOR_PREFIX)) {
            // Stripped the same way as the MLS case; the remainder becomes realtor_ids_extra
            // alongside listings type 148.
            String realtorId = resultText.replace(REALTOR_PREFIX, "");
            Intent propertiesIntent = new Intent(this, PropertyListingsActivity.class);
            propertiesIntent.putExtra("listings_type_extra", 148);
            propertiesIntent.putExtra("realtor_ids_extra", realtorId);
            startActivity(propertiesIntent);
            finish();
        }

        else {
            scannerView.resumeCameraPreview(this);
        }
    }

    // endregion ZXingScannerView.ResultHandler implementation

    // region BaseActivity implementation

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        NestedToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.scan_title);
        toolbar.setHasBackButton(this);
        scannerView = findViewById(R.id.scanner_view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the camera releases it while the screen is not in the foreground; onResume
        // restarts it.
        scannerView.stopCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set before the camera starts, so the first decoded frame has a receiver.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    // endregion BaseActivity implementation
}
