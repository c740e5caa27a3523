/*
 * Shows one property as a printable sheet and turns that sheet into an image that can be saved to
 * the gallery or sent to another app. The property arrives either as a serializable Intent extra
 * read in onCreate or as a sticky main-thread event, and both go through bindProperty, which fills
 * the text fields, loads up to three photos and draws a QR code. captureAndSave renders the scroll
 * view's content into a bitmap, inserts it into the media store and keeps the resulting Uri, so
 * later share requests reuse the same image. Sharing wraps that Uri in a send Intent, offers it in
 * a BottomDialog, and onShare launches the chosen target. Every save or share action first checks
 * the write-storage permission.
 */
package ca.fentator.homapp.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.locale.LocaleHelper;
import app.locale.ToastUtils;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.utils.DecimalFormatter;
import ca.fentator.homapp.utils.DeviceUtils;
import ca.fentator.homapp.utils.PermissionUtils;
import ca.fentator.homapp.views.widgets.BottomDialog;
import ca.fentator.lib.base.views.NestedToolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareImageActivity extends BaseActivity implements View.OnClickListener, BottomDialog.OnShareTargetListener {

    private static final String TAG = ShareImageActivity.class.getSimpleName();

    public static final String EXTRA_PROPERTY = "property";

    private TextView titleText;
    private TextView brokerageText;
    private TextView priceText;
    private TextView sqftText;
    private TextView bedsText;
    private TextView bathsText;
    private TextView addressText;
    private TextView cityText;
    private TextView mlsText;
    private TextView lastUpdateText;
    private TextView buildingTypeText;
    private TextView yearBuiltText;
    private TextView landSizeText;
    private TextView landTypeText;
    private TextView livingSpaceText;
    private TextView lastYearTaxText;
    private TextView maintenanceFeesText;

    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    private ImageView qrCodeImage;
    private LinearLayout imageContainer;

    /**
     * The scroll view whose first child is measured and drawn to produce the shared image.
     */
    private ScrollView rootView;

    /**
     * Rebuilt by showShareDialog on each share. onShare dismisses it, so onShare relies on a
     * dialog having already been created.
     */
    private BottomDialog shareDialog;
    /**
     * Created in onCreate on the main thread, so work posted to it runs on the UI thread, where
     * views may be measured and drawn.
     */
    private Handler handler;

    /**
     * Encodes a link containing the MLS number into a 128 by 128 QR matrix and copies it, pixel by
     * pixel, into an RGB_565 bitmap: black for set cells and white otherwise. If encoding fails,
     * the stack trace is only printed and the QR view keeps no image.
     */
    private void generateQrCode(String mlsNumber) {
        QRCodeWriter writer = new QRCodeWriter();
        try {
            BitMatrix bitMatrix = writer.encode("https://listings.example/property/" + mlsNumber + "?utm_source=image", BarcodeFormat.QR_CODE, 128, 128);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            qrCodeImage.setImageBitmap(bmp);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every field from the property. A null property is ignored, so the layout stays as
     * inflated. Amounts use a grouping format without decimals, so 1234567 becomes 1,234,567.
     */
    private void bindProperty(Property property) {
        if (property == null)
            return;
        DecimalFormat format = DecimalFormatter.createFormat("#,###,###");
        titleText.setText(getString(R.string.property_title_format, property.city, property.sub_area));
        // With Chinese selected, the list price is divided by 10000 and shown with two decimals,
        // so 1234567 gives 123.4567 before it is formatted to two places.
        if (LocaleHelper.isChineseSelected(this)) {
            DecimalFormat decimalFormat = DecimalFormatter.createFormat("#,###,###.00");
            priceText.setText(getString(R.string.chinese_price_format, decimalFormat.format(property.list_price / 10000f)));
        } else {
            priceText.setText(getString(R.string.price_format, format.format(property.list_price)));
        }
        bedsText.setText(getString(R.string.beds, property.bedrooms));
        bathsText.setText(getString(R.string.baths, property.bathrooms));
        addressText.setText(getString(R.string.address_text, property.address));
        cityText.setText(getString(R.string.city_text, property.city));
        mlsText.setText(getString(R.string.mls_number_text, property.mls_number));
        lastUpdateText.setText(getString(R.string.last_update_text, property.last_trans_date));
        buildingTypeText.setText(getString(R.string.building_type_text, property.type_of_dwelling));
        int year = property.built_year;
        // A built year of 0 counts as unknown and is shown as N/A.
        if (year == 0) {
            yearBuiltText.setText(getString(R.string.year_built_text, "N/A"));
        } else {
            yearBuiltText.setText(getString(R.string.year_built_text, String.valueOf(year)));
        }
        landSizeText.setText(getString(R.string.land_size_text, property.lot_size_sqt, property.lot_size_sqm));
        landTypeText.setText(getString(R.string.land_type_text, property.title_to_land));
        livingSpaceText.setText(getString(R.string.living_space_text, property.floor_area_total, DeviceUtils.squareFeetToSquareMeters(property.floor_area_total)));
        // The tax and fee amounts are each shown twice: as stored, and multiplied by 5.2668, both
        // through the same grouping format.
        lastYearTaxText.setText(getString(R.string.last_year_tax_text, format.format(property.gross_taxes), format.format(property.gross_taxes * 5.2668)));
        sqftText.setText(getString(R.string.property_sqft_format, format.format(property.floor_area_total)));
        double fee = property.strata_maint_fee;
        // A fee of exactly 0 switches to the empty-text resource with N/A instead of showing two
        // zero amounts.
        if (fee == 0) {
            maintenanceFeesText.setText(getString(R.string.maintenance_fees_empty_text, "N/A"));
        } else {
            maintenanceFeesText.setText(getString(R.string.maintenance_fees_text, format.format(fee), format.format(property.strata_maint_fee * 5.2668)));
        }
        brokerageText.setText(property.listing_brokerage);

        // Three or more photos fill all three image views. One or two photos show only the first
        // and hide the container holding the others, so a second photo is not shown. No photos, or
        // a null album, hides the first image as well.
        if (property.album_array != null) {
            if (property.album_array.size() > 2) {
                Picasso.with(this).load(property.album_array.get(0)).fit().centerCrop().into(firstImage);
                Picasso.with(this).load(property.album_array.get(1)).fit().centerCrop().into(secondImage);
                Picasso.with(this).load(property.album_array.get(2)).fit().centerCrop().into(thirdImage);
            } else if (property.album_array.size() > 0) {
                Picasso.with(this).load(property.album_array.get(0)).fit().centerCrop().into(firstImage);
                imageContainer.setVisibility(View.GONE);
            } else {
                firstImage.setVisibility(View.GONE);
                imageContainer.setVisibility(View.GONE);
            }
        } else {
            firstImage.setVisibility(View.GONE);
            imageContainer.setVisibility(View.GONE);
        }
        // The QR code is regenerated on every bind, so a later sticky event replaces the one drawn
        // from the Intent extra.
        generateQrCode(property.mls_number);
    }

    /**
     * Requests only the write-storage permission, and only if it is still denied, using request
     * code 100. The result callback adds no handling of its own, so each button checks the
     * permission again when tapped.
     */
    private void requestStoragePermission() {
        String[] permissions = PermissionUtils.filterDenied(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        });
        if (permissions.length == 0) {
            return;
        }
        PermissionUtils.requestPermissions(this, permissions, 100);
    }

    /**
     * saving blocks a second capture while one is pending. Once a capture succeeds, imageUri holds
     * the stored image, so each activity instance captures at most once.
     */
    private boolean saving = false;
    private Uri imageUri = null;
    private ImageSavedListener pendingListener = null;

    // Renders the scroll view content into a bitmap and stores it in the media store
    private void captureAndSave(final ShareImageActivity.ImageSavedListener listener) {
        // After an image has been stored, further calls do nothing and the listener is not called.
        // shareImage covers that case by using imageUri directly.
        if (imageUri != null) {
            return;
        }
        if (listener != null) {
            pendingListener = listener;
        }
        if (!saving) {
            // The background thread only posts back to handler, so measuring, drawing and the
            // media-store insert all run on the main thread.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The first child's size is used rather than the scroll view's, so the
                            // whole content is captured and not just the part on screen.
                            final int bitmapHeight = rootView.getChildAt(0).getHeight();
                            Bitmap resultBitmap = Bitmap.createBitmap(rootView.getChildAt(0).getWidth(), bitmapHeight, Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(resultBitmap);
                            // The background is painted first, or plain white when there is none,
                            // so transparent areas of the layout come out opaque in the image.
                            final Drawable background = rootView.getBackground();
                            if (background != null) {
                                background.draw(c);
                            } else {
                                c.drawColor(Color.WHITE);
                            }
                            rootView.getChildAt(0).draw(c);
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            // insertImage returns the new content URL as a string, which is parsed
                            // into the Uri later placed in the share Intent.
                            String url = MediaStore.Images.Media.insertImage(getContentResolver(), resultBitmap, "", "");
                            if (url == null) {
                                saving = false;
                                pendingListener = null;
                                return;
                            }
                            imageUri = Uri.parse(url);
                            saving = false;
                            final ImageSavedListener savedListener = pendingListener;
                            pendingListener = null;
                            if (savedListener != null) {
                                savedListener.onImageSaved();
                            }
                        }
                    });
                }
            };
            Thread thread = new Thread(runnable);
            thread.start();
            // saving is set on the main thread right after the thread starts, and the posted block
            // clears it once the image is stored.
            saving = true;
        }
    }

    /**
     * Builds the dialog but does not show it; callers do that. The send Intent carries the image
     * Uri as its stream with a generic image type.
     */
    private void showShareDialog(Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareDialog = new BottomDialog.Builder(this)
                .setTitle(R.string.share_title_text)
                .share(shareIntent, this, false)
                .create();
    }

    /**
     * On the first share the image is captured and the dialog is shown from the saved callback.
     * After that, the cached Uri is shared at once.
     */
    private void shareImage() {
        if (imageUri == null) {
            captureAndSave(new ImageSavedListener() {
                @Override
                public void onImageSaved() {
                    showShareDialog(imageUri);
                    shareDialog.show();
                }
            });
        } else {
            showShareDialog(imageUri);
            shareDialog.show();
        }
    }

    /**
     * The toolbar action and the share button behave the same, and save captures without a
     * listener. Before scoped storage, each branch stops with a toast when write storage is not
     * granted.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_action:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.show(getString(R.string.no_write_external_storage_permission));
                    return;
                }
                shareImage();
                break;
            case R.id.save_button:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.show(getString(R.string.no_write_external_storage_permission));
                    return;
                }
                captureAndSave(null);
                Toast.makeText(this, "Image saved.", Toast.LENGTH_SHORT).show();
                break;
            case R.id.share_button:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.show(getString(R.string.no_write_external_storage_permission));
                    return;
                }
                shareImage();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        NestedToolbar toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setHasBackButton(this);
        toolbar.setActionIcon(R.drawable.share, this);

        rootView = (ScrollView) findViewById(R.id.root_view);
        titleText = (TextView) findViewById(R.id.property_title);
        brokerageText = (TextView) findViewById(R.id.property_brokerage);
        priceText = (TextView) findViewById(R.id.price_text);
        sqftText = (TextView) findViewById(R.id.sqft_text);
        bedsText = (TextView) findViewById(R.id.bed_text);
        bathsText = (TextView) findViewById(R.id.bath_text);
        addressText = (TextView) findViewById(R.id.address_text);
        cityText = (TextView) findViewById(R.id.city_text);
        mlsText = (TextView) findViewById(R.id.mls_text);
        lastUpdateText = (TextView) findViewById(R.id.last_update_text);
        buildingTypeText = (TextView) findViewById(R.id.building_type_text);
        yearBuiltText = (TextView) findViewById(R.id.year_built_text);
        landSizeText = (TextView) findViewById(R.id.land_size_text);
        landTypeText = (TextView) findViewById(R.id.land_type_text);
        livingSpaceText = (TextView) findViewById(R.id.living_space_text);
        lastYearTaxText = (TextView) findViewById(R.id.last_year_tax_text);
        maintenanceFeesText = (TextView) findViewById(R.id.maintenance_fees_text);

        firstImage = (ImageView) findViewById(R.id.first_image);
        secondImage = (ImageView) findViewById(R.id.second_image);
        thirdImage = (ImageView) findViewById(R.id.third_image);
        qrCodeImage = (ImageView) findViewById(R.id.qr_code);
        imageContainer = (LinearLayout) findViewById(R.id.image_container);

        findViewById(R.id.save_button).setOnClickListener(this);
        findViewById(R.id.share_button).setOnClickListener(this);

        // The handler must exist before any capture can run. bindProperty comes after all the
        // views are found because it writes to them.
        handler = new Handler();
        requestStoragePermission();
        registerEventBus();

        if (getIntent() != null && getIntent().hasExtra(EXTRA_PROPERTY)) {
            bindProperty((Property) getIntent().getSerializableExtra(EXTRA_PROPERTY));
        }
    }

    /**
     * As a sticky main-thread subscriber it receives the last posted Property once registered, and
     * rebinds every field from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(Property property) {
        bindProperty(property);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Dismisses the dialog, then targets the chosen app's activity explicitly using its
     * ResolveInfo. If that activity cannot be found, the error is only logged.
     */
    @Override
    public void onShare(String packageName, ResolveInfo info, Intent intent) {
        shareDialog.dismiss();
        try {
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Callback from captureAndSave, invoked on the main thread after imageUri has been set.
     */
    public interface ImageSavedListener {

        void onImageSaved();
    }
}
