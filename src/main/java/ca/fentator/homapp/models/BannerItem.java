/*
 * Common banner data: id, title, image, link, type, target page name, phone and ranking, plus a
 * Google native ad slot and download prompt fields. Property and HomeStayProperty extend it, so
 * their objects can be used wherever a BannerItem is expected.
 */
package ca.fentator.homapp.models;

import com.google.android.gms.ads.nativead.NativeAd;

import java.io.Serializable;

/**
 * A model class represents advertising banner displayed on various locations in the app.
 */
public class BannerItem implements Serializable {
    /**
     * -1 until a real id is assigned; the string fields start empty rather than null.
     */
    public int banner_id = -1;
    public String banner_title = "";
    public String banner_image = "";
    public String banner_url = "";
    public String banner_type = "";
    public String banner_app_page_name = "";
    public String banner_phone = "";
    public int banner_ranking = 0;
    /**
     * Paired with nativeAd below, which holds the loaded ad object for such an item.
     */
    public boolean google_ad;
    public NativeAd nativeAd;

    public long redirect_post_id;
    public String download_image_url = "";
    public String download_wechat_id = "";
    public String download_alert_text = "";
}
