/*
 * Page of sale listings (and developments on the map), with the result counts.
 */
package ca.fentator.homapp.models.responses;

import ca.fentator.homapp.models.Development;
import ca.fentator.homapp.models.Property;

import java.util.List;

public class PropertiesResponse extends ApiResponse {

    public List<Property> properties;
    public List<Development> developments;
    public int results_found;
    public int today_results_found;
    public String has_more;

    public boolean hasMore() {
        return "Y".equals(has_more);
    }
}
