/*
 * Form data for posting an assignment listing, built on the shared contact, title and album fields
 * of RentPostBaseRequest. handle() splits a combined bedrooms-and-bathrooms value into its two
 * fields.
 */
package ca.fentator.homapp.models.requests;

import java.io.Serializable;

public class RentPostAssignmentRequest extends RentPostBaseRequest implements Serializable {

    public String helpBedroomsAndBathRooms;

    public String city;
    public String address;
    public String developer;
    public String release_date;
    public String bedrooms;
    public String bathrooms;
    public Integer floor_area_total;
    public Integer storage;
    public Integer strata_maint_fee;
    public String title_to_land;
    public String type;
    public Integer parkings;
    public Integer price;

    @Override
    public void handle() {
        try {


            // Expects the value in the form "bedrooms,bathrooms". For example, "2,1" gives
            // bedrooms "2" and bathrooms "1". A value of "3" sets bedrooms to "3" and then fails
            // on bbs[1], leaving bathrooms unchanged. A null value fails before either field is
            // set. Either failure is printed and not rethrown.
            String[] bbs = helpBedroomsAndBathRooms.split(",");

            this.bedrooms = bbs[0];
            this.bathrooms = bbs[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
