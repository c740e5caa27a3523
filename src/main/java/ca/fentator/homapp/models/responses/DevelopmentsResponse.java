/*
 * Page of developments; the list starts empty, so an absent key gives an empty list, not null.
 */
package ca.fentator.homapp.models.responses;

import ca.fentator.homapp.models.Development;

import java.util.ArrayList;
import java.util.List;

public class DevelopmentsResponse extends ApiResponse {

    public int from = 0;
    public int size = 0;
    public int total_count = 0;
    public List<Development> developments = new ArrayList<Development>();
}
