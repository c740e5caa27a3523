/*
 * Pages through photos, one full-size ImageView per URL, and loads each with a default placeholder
 * image. A null or empty list becomes a single empty URL, so the pager still shows one placeholder
 * page. Tapping a page that has a real URL opens ImageActivity with the whole list and that page's
 * index. setPageWidth changes the fraction of the pager width that every page takes.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.ImageActivity;
import ca.fentator.homapp.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> photoUrls;
    private float pageWidthRatio = 1f;

    public PhotoPagerAdapter(Context context, List<String> photoUrls) {
        this.context = context;
        this.photoUrls = photoUrls;
        // Only in this case is the list replaced, by a new ArrayList; otherwise the caller's list
        // is kept. The click handler casts it to ArrayList, so a caller's list of another type
        // fails on tap.
        if (photoUrls == null || photoUrls.isEmpty()) {
            this.photoUrls = new ArrayList<>();
            this.photoUrls.add("");
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem returned, which is why isViewFromObject
        // can compare by identity.
        container.removeView((ImageView) object);
    }

    @Override
    public int getCount() {
        return photoUrls.size();
    }

    @Override
    public float getPageWidth(int position) {
        // The same fraction is used for every page: 1 fills the pager, and 0.5 shows two pages
        // side by side.
        return pageWidthRatio;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        String url = photoUrls.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Blank URLs and "N/A" are normalised to "", which reaches the loader along with the
        // placeholder drawable.
        if (TextUtils.isEmpty(url) || url.trim().equals("N/A")) {
            url = "";
        }
        ImageLoader.loadImage(
                context, R.drawable.default_placeholder_image, url, imageView);
        container.addView(imageView);
        final String imageUrl = url;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder pages ("N/A" was turned into "" above) do not open ImageActivity.
                if (!TextUtils.isEmpty(imageUrl.trim())) {
                    Intent intent = new Intent(context, ImageActivity.class);
                    intent.putStringArrayListExtra(
                            "image_list_key", (ArrayList<String>) photoUrls);
                    // This page's index, so ImageActivity can start on the photo that was tapped.
                    intent.putExtra("selected_position_key", position);
                    context.startActivity(intent);
                }
            }
        });
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setPageWidth(float pageWidth) {
        pageWidthRatio = pageWidth;
        // Notifying makes the ViewPager ask again for the page widths.
        notifyDataSetChanged();
    }
}
