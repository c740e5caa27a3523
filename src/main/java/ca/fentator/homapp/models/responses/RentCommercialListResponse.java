/*
 * Page of commercial rentals and the total number of matches.
 */
package ca.fentator.homapp.models.responses;

import ca.fentator.homapp.models.RentCommercialProperty;

import java.util.List;

public class RentCommercialListResponse extends ApiResponse {

    public List<RentCommercialProperty> commercial_rentals;
    public int total_count;
}
