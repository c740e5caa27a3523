/*
 * Answer to friend request request_id for to_hid; the constructor sets response to "add" when
 * isAgree is true and "skip" when it is false.
 */
package ca.fentator.homapp.models.requests;

public class InteractiveHandleFriendRequest {
    public int request_id;
    public String response;
    public String to_hid;
    public String app_version;

    public InteractiveHandleFriendRequest(int request_id, String to_hid, boolean isAgree) {
        app_version = "3.3.2";
        this.request_id = request_id;
        this.to_hid = to_hid;
        response = isAgree ? "add" : "skip";
    }
}
