/*
 * Recommendation request carrying to_hids as a single string, the sender's user id and an mls
 * value, with app_version set by the constructor.
 */
package ca.fentator.homapp.models.requests;

public class InteractiveFriendRecommandRequest {
    public String to_hids;
    public String mls;
    public int user_id;
    public String app_version;

    public InteractiveFriendRecommandRequest(String to_hids, int user_id, String mls) {
        app_version = "3.3.2";
        this.to_hids = to_hids;
        this.user_id = user_id;
        this.mls = mls;
    }
}
