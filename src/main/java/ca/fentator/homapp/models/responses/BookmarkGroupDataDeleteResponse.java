/*
 * Delete-from-group reply carrying only the common status and error fields.
 */
package ca.fentator.homapp.models.responses;

public class BookmarkGroupDataDeleteResponse extends ApiResponse {


}
