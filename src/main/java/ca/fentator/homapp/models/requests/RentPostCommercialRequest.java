/*
 * Form data for posting a commercial rental, adding location, size, length, type, parking, price
 * and terms to the base fields. It does not override handle().
 */
package ca.fentator.homapp.models.requests;

import java.io.Serializable;

public class RentPostCommercialRequest extends RentPostBaseRequest implements Serializable {
    public String city;
    public String address;
    public Integer
            floor_area_total;

    public Integer rental_length;
    public String rental_type;
    public Integer parkings;
    public Integer price;

    public String term_slug_array;

}
