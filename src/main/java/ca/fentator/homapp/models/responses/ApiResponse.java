/*
 * Common envelope that almost every response here extends, holding the status flag, error details
 * and shared display fields.
 */
package ca.fentator.homapp.models.responses;

import ca.fentator.homapp.models.ServiceProvidedBy;

import java.io.Serializable;

public class ApiResponse implements Serializable {
    public String lang = "";
    /**
     * Y or N
     */
    public String success = "";
    public int error_code;
    public String error_message = "";
    public String disclaimer = "";
    public String logo_url = "";
    public ServiceProvidedBy service_provided_by;

    /**
     * True only for an exact "Y"; "N", a lowercase "y" or the empty default left by an absent key
     * all give false.
     */
    public boolean isSuccess() {
        return success.equals("Y");
    }
}
