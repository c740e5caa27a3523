/*
 * Realtor profile data, including contact, broker office, WeChat and download fields, plus two
 * display fields: a header resource id and an isLast flag. The public constructor sets only the
 * header resource id; the package-private no-arg constructor leaves both display fields at their
 * defaults.
 */
package ca.fentator.homapp.models;

import java.io.Serializable;

/**
 * A realtor model class representation.
 */
public class Realtor implements Serializable {

    public String realtor_id;
    public String name;
    public String phone;
    public String email;
    public String url;
    public String desc;
    public String avatar;
    public String agent_type;
    public String firebase_uid;
    public String broker_office_name;
    public String broker_office_logo_url;
    public String broker_office_location;
    public String wechat_account;
    public String download_image_url;
    public String download_wechat_id;
    public String download_alert_text;

    /**
     * Stays 0 unless Realtor(int) was used.
     */
    private int headerResId = 0;
    /**
     * False until setIsLast changes it.
     */
    private boolean isLast = false;

    public Realtor(int headerResId) {
        this.headerResId = headerResId;
    }

    /**
     * Package-private, so code outside this package must use Realtor(int).
     */
    Realtor() {
    }

    public int getHeaderResId() {
        return headerResId;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

}
