/*
 * Form data for posting a residential rental. handle() turns the helper fields into the fields
 * that are sent: the term lists are joined into one string, the combined bedroom and bathroom
 * value is split, and four Y/N flags are set for what the rent includes.
 */
package ca.fentator.homapp.models.requests;

import java.io.Serializable;

public class RentPostResidentialRequest extends RentPostBaseRequest implements Serializable {

    public String city;
    public String address;
    public String rental_type;

    public String bedrooms;
    /**
     * These start at 0 and "0", so they have a value even when the form never sets them.
     */
    public Integer livingrooms = 0;
    public String bathrooms;
    public String kitchen = "0";
    public String property_type;

    public Integer lot_size_sqt;

    public String term_slug_array;
    public String help_feature_list;
    public String help_amenities_list;
    public String help_nearby_amenities_list;
    public String help_house_rules_list;

    public String helpBedroomsAndBathRooms;
    public String rental_length;
    public Integer price;

    public String help_rent_include;
    public String hydro_included;
    public String gas_included;
    public String internet_included;
    public String parking_fee_included;

    public Integer valid_days;
    public String availability;

    @Override
    public void handle() {
        // join the selected term lists into one comma-separated list
        term_slug_array = help_feature_list
                + "," + help_amenities_list
                + "," + help_nearby_amenities_list
                + "," + help_house_rules_list;

        // This step is in its own try block, so a bad bedroom and bathroom value does not stop the
        // included flags below from being set. "2,1" gives bedrooms "2" and bathrooms "1".
        try {

            String[] bbs = helpBedroomsAndBathRooms.split(",");

            this.bedrooms = bbs[0];
            this.bathrooms = bbs[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Each flag is set from a substring test, and every one ends up "Y" or "N". For
            // example, "hydro_included,gas_included" gives hydro Y, gas Y, parking N and internet
            // N. A null help_rent_include gives N for all four.
            if (help_rent_include != null && help_rent_include.contains("hydro_included")) {
                hydro_included = "Y";
            } else {
                hydro_included = "N";
            }

            if (help_rent_include != null && help_rent_include.contains("parking_fee_included")) {
                parking_fee_included = "Y";
            } else {
                parking_fee_included = "N";
            }

            if (help_rent_include != null && help_rent_include.contains("gas_included")) {
                gas_included = "Y";
            } else {
                gas_included = "N";
            }

            if (help_rent_include != null && help_rent_include.contains("internet_included")) {
                internet_included = "Y";
            } else {
                internet_included = "N";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
