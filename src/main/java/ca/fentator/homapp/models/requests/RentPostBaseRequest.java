/*
 * Fields shared by every rental post form: the posting user, language, contact details, title,
 * description and album. Subclasses override handle() to derive their own fields from helper
 * values.
 */
package ca.fentator.homapp.models.requests;

import java.io.Serializable;
import java.util.List;

public class RentPostBaseRequest implements Serializable {

    public Integer user_id;
    public String rental_lang;
    public String contact_name;
    public String contact_phone;
    public String contact_email;
    public String contact_wechat_id;

    public String title;
    public String description;
    public String album_array;
    public List<String> helpAlbumList;

    /**
     * Does nothing here, so a subclass that does not override it has nothing derived.
     */
    public void handle() {
    }

}
