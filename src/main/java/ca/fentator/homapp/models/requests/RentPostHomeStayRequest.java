/*
 * Form data for posting a homestay, adding location, guest counts, level, house restrictions,
 * meals, languages, pets, price and available date to the base fields.
 */
package ca.fentator.homapp.models.requests;

import java.io.Serializable;

public class RentPostHomeStayRequest extends RentPostBaseRequest implements Serializable {
    public String city;
    public String address;

    public Integer adult_num;
    public Integer kid_num;

    public String level;
    public String gender_restrictions;
    public String meals;
    public String languages;
    public String pets;
    public Integer price;

    public String available_date;


}
