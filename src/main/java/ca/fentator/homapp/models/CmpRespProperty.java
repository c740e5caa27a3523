/*
 * Comparison data for one listing: address, brokerage, MLS number, dwelling type and numeric
 * price, year, size, fee and tax values. With no @SerializedName, JSON keys must match the field
 * names exactly, including the capital O in type_Of_dwelling.
 */
package ca.fentator.homapp.models;

import java.io.Serializable;

public class CmpRespProperty implements Serializable {

    public String address;
    public String city;
    public String listing_brokerage;
    public String mls_number;
    public String photo_path;
    public String title_to_land;
    public String type_Of_dwelling;
    public int bedrooms = 0;
    public int bathrooms = 0;
    public int list_price = 0;
    public int per_price = 0;
    public int built_year = 0;
    public int floor_area_total = 0;
    public Double strata_maint_fee = 0.0;
    public Double gross_taxes = 0.0;

}
