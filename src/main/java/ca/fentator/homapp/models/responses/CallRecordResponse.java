/*
 * Call record reply carrying only the common status and error fields.
 */
package ca.fentator.homapp.models.responses;

public class CallRecordResponse extends ApiResponse {
}
