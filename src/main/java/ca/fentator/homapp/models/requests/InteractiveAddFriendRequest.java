/*
 * Friend-add request from from_hid to to_hid; method stays "search" unless the public field is
 * reassigned after construction.
 */
package ca.fentator.homapp.models.requests;

public class InteractiveAddFriendRequest {
    public String to_hid;
    public String from_hid;
    public String app_version;

    public String method = "search";

    public InteractiveAddFriendRequest(String to_hid, String from_hid) {
        app_version = "3.3.2";
        this.to_hid = to_hid;
        this.from_hid = from_hid;
    }
}
