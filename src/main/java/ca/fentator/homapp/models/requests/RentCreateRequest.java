/*
 * Copies a rental draft into a create-listing request, adding the caller's user id. The language
 * is stored as rental_lang and the draft's date_available as availability. The draft must not be
 * null, since every field is read from it. Both arrays become comma-separated strings without
 * brackets; for example, ["a","b"] becomes "a, b".
 */
package ca.fentator.homapp.models.requests;

import ca.fentator.homapp.models.RentPostDraft;

import java.util.Arrays;

public class RentCreateRequest {
    public Integer user_id;
    /**
     * The constructor never assigns this field, so it remains null.
     */
    public String ios_version;
    public String title;
    public String description;
    public String rental_lang;
    public String rental_length;
    public String rental_type;
    public String property_type;
    public String availability;
    public Integer bedrooms;
    public Integer bathrooms;
    public Integer livingrooms;
    public String kitchen;
    public Integer lot_size_sqt;
    public String city;
    public String address;
    public Integer price;
    public String hydro_included;
    public String internet_included;
    public String parking_fee_included;
    public String gas_included;
    public String term_slug_array;
    public Integer valid_days;
    public String album_array;

    public RentCreateRequest(Integer user_id, String lang, RentPostDraft rentPostDraft) {
        this.user_id = user_id;
        this.title = rentPostDraft.title;
        this.description = rentPostDraft.description;
        this.rental_lang = lang;
        this.rental_length = rentPostDraft.rental_length;
        this.rental_type = rentPostDraft.rental_type;
        this.property_type = rentPostDraft.property_type;
        this.availability = rentPostDraft.date_available;
        this.bedrooms = rentPostDraft.bedrooms;
        this.bathrooms = rentPostDraft.bathrooms;
        this.livingrooms = rentPostDraft.livingrooms;
        this.kitchen = rentPostDraft.kitchen;
        this.lot_size_sqt = rentPostDraft.lot_size_sqt;
        this.city = rentPostDraft.city;
        this.address = rentPostDraft.address;
        this.price = rentPostDraft.price;
        this.hydro_included = rentPostDraft.hydro_included;
        this.internet_included = rentPostDraft.internet_included;
        this.parking_fee_included = rentPostDraft.parking_fee_included;
        this.gas_included = rentPostDraft.gas_included;
        // Arrays.toString gives "[x, y]" and the two replaces remove the brackets. A null array
        // becomes the text "null", and brackets inside an element are removed as well.
        this.term_slug_array = Arrays.toString(rentPostDraft.term_slug_array);
        this.term_slug_array = this.term_slug_array.replace("[", "");
        this.term_slug_array = this.term_slug_array.replace("]", "");
        this.valid_days = rentPostDraft.valid_days;
        this.album_array = Arrays.toString(rentPostDraft.album_array);
        this.album_array = this.album_array.replace("[", "");
        this.album_array = this.album_array.replace("]", "");
    }
}
