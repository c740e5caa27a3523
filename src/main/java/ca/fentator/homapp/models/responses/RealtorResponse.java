/*
 * Realtors of one listing: the listing's own realtors and the app's agents.
 */
package ca.fentator.homapp.models.responses;

import ca.fentator.homapp.models.Realtor;

import java.util.List;

public class RealtorResponse extends ApiResponse {

    public Realtors realtors;

    public static class Realtors {
        public List<Realtor> listing_realtors;
        public List<Realtor> homapp_agents;
    }
}
