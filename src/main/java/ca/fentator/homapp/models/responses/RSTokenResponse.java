/*
 * Token reply of the file store's identity service: the token and the catalog of services with
 * their regional endpoints.
 */
package ca.fentator.homapp.models.responses;

import java.util.List;

public class RSTokenResponse {

    public AccessBean access;

    public static class AccessBean {
        public TokenBean token;
        public List<ServiceCatalogBean> serviceCatalog;

        public static class TokenBean {
            public String id;
        }

        public static class ServiceCatalogBean {
            public String name;
            public String type;
            public List<EndpointsBean> endpoints;

            public static class EndpointsBean {
                public String region;
                public String publicURL;
            }
        }
    }
}
