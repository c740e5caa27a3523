package ca.fentator.homapp.models.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Describes one phone call: the target number, the user, a type, a description and a Y/N call-out
 * flag, each field tagged with a lowercase key through SerializedName. It is either built empty and filled by
 * setters, or built all at once by the full constructor.
 */
public class CallRecordRequest {

    @SerializedName("ios_version")
    private String iosVersion = "2.5.0";

    @SerializedName("target_phone")
    private String targetPhone;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("type")
    private String type;

    @SerializedName("description")
    private String description;

    @SerializedName("call_out")
    private String callOut;

    public CallRecordRequest() {

    }

    /**
     * Stores callOut exactly as given, without the Y/N conversion that setCallOut applies.
     */
    public CallRecordRequest(String iosVersion, String targetPhone, int userId, String type, String description, String callOut) {
        this.iosVersion = iosVersion;
        this.targetPhone = targetPhone;
        this.userId = userId;
        this.type = type;
        this.description = description;
        this.callOut = callOut;
    }

    public String getCallOut() {
        return callOut;
    }

    public String getDescription() {
        return description;
    }

    public String getIosVersion() {
        return iosVersion;
    }

    public String getTargetPhone() {
        return targetPhone;
    }

    public String getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Maps true to "Y" and false to "N", so getCallOut returns a string even though this setter
     * takes a boolean.
     */
    public void setCallOut(boolean callOut) {
        this.callOut = callOut ? "Y" : "N";
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIosVersion(String iosVersion) {
        this.iosVersion = iosVersion;
    }

    public void setTargetPhone(String targetPhone) {
        this.targetPhone = targetPhone;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
