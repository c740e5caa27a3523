/*
 * Gson model holding an int code, a message string and a boolean result, with field names matching
 * the JSON keys.
 */
package ca.fentator.homapp.net.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("result")
    public boolean result;
}
