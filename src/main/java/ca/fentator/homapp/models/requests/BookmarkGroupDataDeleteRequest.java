/*
 * Reuses the add request's fields and constructor unchanged; only the class type differs.
 */
package ca.fentator.homapp.models.requests;

public class BookmarkGroupDataDeleteRequest extends BookmarkGroupDataAddRequest {

    public BookmarkGroupDataDeleteRequest(int groupId, String type, long listId) {
        super(groupId, type, listId);
    }

}
