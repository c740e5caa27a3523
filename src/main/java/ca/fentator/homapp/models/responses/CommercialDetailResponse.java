/*
 * Commercial detail reply adding only a report_access string to the common fields.
 */
package ca.fentator.homapp.models.responses;

public class CommercialDetailResponse extends ApiResponse {
    public String report_access;
}
