/*
 * Extracts two values from an authentication token response: the token id, and the public URL of
 * the first "ORD" endpoint of the "cloudFiles" object-store service. Each step checks for null
 * first and returns early when there is nothing to read. Either value stays null when its part of
 * the response is missing or no endpoint matches.
 */
package ca.fentator.homapp.models.requests;

import ca.fentator.homapp.models.responses.RSTokenResponse;

public class RSFileUploadRequest {

    private String ordPublicURL;
    private String tokenId;

    public RSFileUploadRequest(RSTokenResponse rsTokenResponse) {

        if (rsTokenResponse != null && rsTokenResponse.access != null) {   //Ensure that response object is available

            if (rsTokenResponse.access.token != null) {
                // The token id is taken before the catalog is checked, so it is kept even when the
                // catalog is empty and the constructor returns early below.
                tokenId = rsTokenResponse.access.token.id;
            }

            if (rsTokenResponse.access.serviceCatalog == null || rsTokenResponse.access.serviceCatalog.size() == 0) {
                return;
            }

            int sizeOfServiceCatalog = rsTokenResponse.access.serviceCatalog.size();
            for (int i = 0; i < sizeOfServiceCatalog; i++) {

                RSTokenResponse.AccessBean.ServiceCatalogBean serviceCatalogBean = rsTokenResponse.access.serviceCatalog.get(i);

                // Both name and type must match. A matching entry whose endpoints contain no "ORD"
                // region lets the outer loop go on to later catalog entries.
                if ((serviceCatalogBean != null) &&
                    serviceCatalogBean.name.equals("cloudFiles") &&
                    serviceCatalogBean.type.equals("object-store")) {

                    if (serviceCatalogBean.endpoints == null || serviceCatalogBean.endpoints.size() == 0) {
                        continue;
                    }

                    int sizeOfEndPoints = serviceCatalogBean.endpoints.size();

                    // The first endpoint in the ORD region wins
                    for (int j = 0; j < sizeOfEndPoints; j++) {
                        if (serviceCatalogBean.endpoints.get(j).region.equals("ORD")) {
                            ordPublicURL = serviceCatalogBean.endpoints.get(j).publicURL;
                            // The return ends the constructor, so later catalog entries are never
                            // examined after a match.
                            return;
                        }

                    }

                }

            }

        }

    }

    public String getOrdPublicURL() {
        return ordPublicURL;
    }

    public String getTokenId() {
        return tokenId;
    }

}
