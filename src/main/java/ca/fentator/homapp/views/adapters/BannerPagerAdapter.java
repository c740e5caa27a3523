/*
 * Turns a list of home-screen banners into ViewPager pages. setBanners copies the list in and
 * forces every page to be rebuilt. instantiateItem then creates either a native ad view or a
 * full-size image whose tap action is chosen by the banner's type code, and destroyItem removes
 * that view again. The constructor registers the adapter as the pager's page-change listener, so
 * page selection is forwarded to the BannerClickListener and drag gestures are broadcast on the
 * default EventBus as PagerScrollEvents. One DownloadDialog is created on first need and reused
 * for later download banners.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.AssignmentDetailActivity;
import ca.fentator.homapp.activities.PropertyDetailActivity;
import ca.fentator.homapp.models.responses.HomeResponse;
import ca.fentator.homapp.network.AdManager;
import ca.fentator.homapp.utils.ImageLoader;
import ca.fentator.homapp.utils.PhoneUtils;
import ca.fentator.homapp.views.DownloadDialog;

import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BannerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * Holds the list size as of the last setBanners call and is what getBannerCount returns, while
     * getCount reads the list directly.
     */
    private int count = 0;
    /**
     * Written only when a drag starts or when the drag-end event fires, so it stays DRAGGING
     * through any SETTLING state between the two.
     */
    private int lastState;
    private Context context;
    private List<HomeResponse.Banner> banners;
    private BannerPagerAdapter.BannerClickListener listener;
    private ViewPager pager;
    protected DownloadDialog downloadDialog;

    /**
     * Registers this adapter on the given pager, so that pager's page changes drive onPageSelected
     * and onPageScrollStateChanged below.
     */
    public BannerPagerAdapter(Context context, ViewPager viewPager) {
        this.context = context;
        this.banners = new ArrayList<>();
        this.pager = viewPager;
        pager.addOnPageChangeListener(this);
    }

    protected void refreshBanners() {
        notifyDataSetChanged();
    }

    public void setListener(BannerClickListener listener) {
        this.listener = listener;
    }

    /**
     * The banners are copied into the adapter's own list, so later edits to the caller's list
     * reach the pager only through another setBanners call; a null argument throws from addAll
     * after the old banners were already cleared.
     */
    public void setBanners(List<HomeResponse.Banner> banners) {
        this.banners.clear();
        this.banners.addAll(banners);

        this.count = banners.size();

        refreshBanners();
    }

    /**
     * Returning POSITION_NONE for every page makes ViewPager destroy and recreate all pages on
     * each notifyDataSetChanged, which is how refreshBanners shows new content even at unchanged
     * positions.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, either the NativeAdView or the
        // ImageView.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final HomeResponse.Banner banner = banners.get(position);
        // placeholder banner that carries a native ad
        if (banner.banner_id == 99999999) {
            // Inflated without attaching to the container, then added explicitly, so the returned
            // key is the same view that isViewFromObject compares; no click listener is set on ad
            // pages.
            LayoutInflater inflater = LayoutInflater.from(context);
            NativeAdView nativeAdView
                    = (NativeAdView) inflater.inflate(R.layout.view_google_native_ad, null, false);
            AdManager.getInstance().bindNativeAd(banner.nativeAd, nativeAdView);
            container.addView(nativeAdView);
            return nativeAdView;
        }
        final ImageView bannerImageView = new ImageView(context);
        // Fills the page and center-crops the image; no_image_available_5x3 is passed to
        // ImageLoader as the default drawable.
        bannerImageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        bannerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageLoader.load(context, R.drawable.no_image_available_5x3, banner.banner_image, bannerImageView);

        container.addView(bannerImageView);
        // Codes M, W, D, P and A pick property detail, web URL, download dialog, phone dial and
        // assignment detail; any other code leaves the image without a click listener, and
        // banner_type must be non-null because equals is called on it.
        if (banner.banner_type.equals("M")) {
            bannerImageView.setOnClickListener(v -> openPropertyDetail(banner, v));
        } else if (banner.banner_type.equals("W")) {
            bannerImageView.setOnClickListener(v -> openWebUrl(banner, v));
        } else if (banner.banner_type.equals("D")) {
            bannerImageView.setOnClickListener(v -> showDownloadDialog(banner, v));
        } else if (banner.banner_type.equals("P")) {
            bannerImageView.setOnClickListener(v -> callBannerPhone(banner, v));
        } else if (banner.banner_type.equals("A")) {
            bannerImageView.setOnClickListener(v -> openAssignmentDetail(banner, v));
        }

        return bannerImageView;
    }

    public HomeResponse.Banner getBanner(int position) {
        return banners.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    public int getBannerCount() {
        return this.count;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs on every page selection, not on a tap; the size check skips positions past the end
        // of the current list.
        if (null != listener && position < banners.size()) {
            listener.onBannerClick(banners.get(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Trace: DRAGGING posts DRAG_START, SETTLING is ignored, then IDLE with lastState DRAGGING
        // posts DRAG_END and sets lastState to IDLE, so a later IDLE without a drag, such as after
        // a programmatic page change, posts nothing.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            EventBus.getDefault().post(new PagerScrollEvent(PagerScrollEvent.EVENT_DRAG_START));
            lastState = state;
        } else if (state == ViewPager.SCROLL_STATE_IDLE
                && lastState == ViewPager.SCROLL_STATE_DRAGGING) {
            EventBus.getDefault().post(new PagerScrollEvent(PagerScrollEvent.EVENT_DRAG_END));
            lastState = state;
        }
    }

    private void openWebUrl(HomeResponse.Banner banner, View v) {
        // A null or empty URL does nothing; otherwise any exception from building or starting the
        // view intent, such as no app able to open the URI, is printed and swallowed.
        if (TextUtils.isEmpty(banner.banner_url)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.banner_url));
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showDownloadDialog(HomeResponse.Banner banner, View v) {
        // Created once with the adapter's context and reused; each call overwrites the three
        // download fields from the tapped banner before showing.
        if (downloadDialog == null) {
            downloadDialog = new DownloadDialog(context);
        }

        downloadDialog.setAlertText(banner.download_alert_text);
        downloadDialog.setImageUrl(banner.download_image_url);
        downloadDialog.setWechatId(banner.download_wechat_id);
        downloadDialog.show();
    }

    private void callBannerPhone(HomeResponse.Banner banner, View v) {
        // An empty or null phone number leaves the tap without effect.
        if (!TextUtils.isEmpty(banner.banner_phone)) {
            PhoneUtils.dial(context, banner.banner_phone);
        }
    }

    private void openAssignmentDetail(HomeResponse.Banner banner, View v) {
        Intent intent = new Intent(context, AssignmentDetailActivity.class);
        // The id is sent as a string by concatenation, e.g. 57 becomes "57".
        intent.putExtra("post_id", "" + banner.redirect_post_id);
        context.startActivity(intent);
    }

    private void openPropertyDetail(HomeResponse.Banner banner, View v) {
        Intent detailIntent = new Intent(context, PropertyDetailActivity.class);
        // Passes the banner's mls_number with is_ad_extra set to true and a fixed
        // listings_type_extra value.
        detailIntent.putExtra("mls_number_extra", banner.mls_number);
        detailIntent.putExtra("is_ad_extra", true);
        detailIntent.putExtra("listings_type_extra", 142);
        context.startActivity(detailIntent);
    }

    /**
     * Called from onPageSelected with the banner of the page that became current.
     */
    public interface BannerClickListener {
        void onBannerClick(HomeResponse.Banner banner);
    }

    /**
     * Posted on the default EventBus by onPageScrollStateChanged; this adapter only ever builds it
     * with EVENT_DRAG_START or EVENT_DRAG_END.
     */
    public static class PagerScrollEvent {
        public static final int EVENT_IDLE = 0;
        public static final int EVENT_DRAG_END = 1;
        public static final int EVENT_DRAG_START = 2;
        private int state;

        public PagerScrollEvent(int event) {
            this.state = event;
        }

        public int getState() {
            return state;
        }
    }
}
