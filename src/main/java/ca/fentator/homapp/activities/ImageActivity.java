/*
 * Full-screen image viewer that pages through URLs or local file paths passed in the intent,
 * starting at a chosen position and keeping a "position of count" label current as pages change.
 * Each page is a zoomable image view filled by Picasso, and its zoom attacher is updated once
 * loading succeeds. On API 21 and above the status bar is turned black.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ca.fentator.homapp.R;
import ca.fentator.homapp.views.widgets.CustomViewPager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import zoom.image.view.widget.ZoomAttacher;
import zoom.image.view.widget.ZoomImageView;

import java.io.File;
import java.util.ArrayList;

public class ImageActivity extends BaseActivity {
    /**
     * Zero-based index of the first image to show; it defaults to 0 when the extra is absent.
     */
    public static final String SELECTED_POSITION_KEY = "selected_position_key";
    /**
     * String list of image sources; each entry may be a web URL or a local file path.
     */
    public static final String IMAGE_LIST_KEY = "image_list_key";

    private static final String TAG = ImageActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(Color.BLACK);
        }

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is optional in the layout; when present, its back arrow acts like the back
        // button.
        if (toolbar != null) {
            toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_navigation_arrow_back));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        ArrayList<String> imageUrls = getIntent().getStringArrayListExtra(IMAGE_LIST_KEY);
        int selectedPosition = getIntent().getIntExtra(SELECTED_POSITION_KEY, 0);
        final ViewPager pager = (CustomViewPager) findViewById(R.id.image_pager);

        final TextView pageCountText = (TextView) findViewById(R.id.page_count);
        // Without a list the pager gets no adapter and the label keeps its layout text.
        if (imageUrls != null) {
            final ImagePagerAdapter adapter = new ImagePagerAdapter(this, imageUrls);
            pager.setAdapter(adapter);
            pager.setCurrentItem(selectedPosition, false);
            // The label is 1-based. For example, a selected position of 2 with 5 images fills the
            // format with 3 and 5.
            pageCountText.setText(String.format(getString(R.string.pager_text), selectedPosition + 1, adapter.getCount()));
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    pageCountText.setText(String.format(getString(R.string.pager_text), position + 1, adapter.getCount()));
                }
            });
        }
    }

    /**
     * Creates one new zoomable view per page and uses that view as the page key, which is why
     * isViewFromObject compares identity and destroyItem removes the object directly.
     */
    private static class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<String> imageUrls;
        private Context context;

        public ImagePagerAdapter(Context context, ArrayList<String> imageUrls) {
            this.context = context;
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ZoomImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ZoomImageView imageView = new ZoomImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The attacher adds zoom gestures to this view. It is captured by the load callbacks
            // so it can refresh once the image is in.
            final ZoomAttacher photoAttacher = new ZoomAttacher(imageView);
            String url =  imageUrls.get(position);
            if (!TextUtils.isEmpty(url)) {
                boolean isLocalFile;
                File imageFile = new File(url);
                isLocalFile = imageFile.exists();
                // A source is loaded as a URL when it starts with "http" or names no existing
                // file. For example, an existing "/sdcard/a.jpg" takes the File branch, while a
                // missing one is handed to Picasso as a string.
                if (url.startsWith("http") || url.startsWith("https") || !isLocalFile) {
                    Picasso.with(context)
                            .load(url)
                            .placeholder(R.drawable.no_image_available_5x3)
                            .centerInside()
                            .fit()
                            .into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // Refreshes the zoom state now that the image size is known; a
                                    // failed load keeps the placeholder and skips this.
                                    photoAttacher.update();
                                }

                                @Override
                                public void onError() {
                                }
                            });
                } else {
                    Picasso.with(context)
                            .load(new File(url))
                            .placeholder(R.drawable.no_image_available_5x3)
                            .centerInside()
                            .fit()
                            .into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    photoAttacher.update();
                                }

                                @Override
                                public void onError() {
                                }
                            });
                }
            } else {
                // A null or empty entry shows the default placeholder, cropped to fill the view,
                // and no zoom update is made.
                Picasso.with(context).load(R.drawable.default_placeholder_image).centerCrop().fit().into(imageView);
            }
            container.addView(imageView);
            return imageView;
        }
    }
}
