/*
 * Listing comparison data with the same fields as CmpRespProperty plus an integer lot_size_sqt.
 * Here the dwelling type field is spelled type_of_dwelling, so only a key with that exact spelling
 * maps to it.
 */
package ca.fentator.homapp.models;

import java.io.Serializable;

public class ComparedProperty implements Serializable {

    public String address;
    public String city;
    public String listing_brokerage;
    public String mls_number;
    public String photo_path;
    public String title_to_land;
    public String type_of_dwelling;
    public int bedrooms = 0;
    public int bathrooms = 0;
    public int list_price = 0;
    public int per_price = 0;
    public int built_year = 0;
    public int floor_area_total = 0;
    public int lot_size_sqt = 0;
    public Double strata_maint_fee = 0.0;
    public Double gross_taxes = 0.0;

}
