/*
 * Flattens a commercial rental draft into the fields of a create-listing request, adding the
 * caller's user id and language. The address parts are joined with commas, and each array is
 * turned into a comma-separated string without brackets.
 */
package ca.fentator.homapp.models.requests;

import ca.fentator.homapp.models.RentCommercialPostDraft;

import java.util.Arrays;

public class RentCommercialCreateRequest {
    public int user_id;
    public String lang;
    public String title;
    public String description;
    public String contact_name;
    public String contact_phone;
    public String contact_email;
    public String contact_wechat_id;
    public String city;
    public String address;
    public String rental_type;
    public int floor_area_total;
    public int price;
    public int parkings;
    public int rental_length;
    public String term_slug_array;
    public String album_array;

    public RentCommercialCreateRequest(Integer user_id, String lang, RentCommercialPostDraft rentPostDraft) {
        // The parameter is an Integer but the field is an int, so a null user_id throws on
        // unboxing.
        this.user_id = user_id;
        this.lang = lang;
        this.title = rentPostDraft.title;
        this.description = rentPostDraft.description;
        this.contact_name = rentPostDraft.contactName;
        this.contact_phone = rentPostDraft.contactPhone;
        this.contact_email = rentPostDraft.email;
        this.contact_wechat_id = rentPostDraft.wechatId;
        this.city = rentPostDraft.city;
        // The three parts are joined by bare commas. For example, "12 Main", "A" and "B" become
        // "12 Main,A,B", and any null part appears as the text "null".
        this.address = String.format("%s,%s,%s", rentPostDraft.address,rentPostDraft.street1,rentPostDraft.street2);
        this.rental_type = rentPostDraft.rentType;
        this.floor_area_total = rentPostDraft.lotSizeSqt;
        this.price = rentPostDraft.price;
        this.parkings = rentPostDraft.parking;
        this.rental_length = rentPostDraft.minLength;
        this.term_slug_array = Arrays.toString(rentPostDraft.albumArray);
        this.term_slug_array = this.term_slug_array.replace("[", "");
        this.term_slug_array = this.term_slug_array.replace("]", "");
        // Arrays.toString turns ["a","b"] into "[a, b]", and removing the brackets leaves "a, b".
        // A null array becomes "null", and brackets inside elements are removed too.
        this.album_array = Arrays.toString(rentPostDraft.albumArray);
        this.album_array = this.album_array.replace("[", "");
        this.album_array = this.album_array.replace("]", "");
    }
}
