/*
 * Location lookup by keyword; lang stays null until setLang is called.
 */
package ca.fentator.homapp.models.requests;

public class LocationsRequest {
    private String keyword;
    private String lang;

    public LocationsRequest(String keyword) {
        this.keyword = keyword;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
