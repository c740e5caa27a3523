/*
 * Gson model of a reply with a code, a msg, a success flag and a nested data object. The answer
 * text sits in data.answer, so data must be checked for null when the key is absent.
 */
package ca.fentator.homapp.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * 答案响应
 */
public class AnswerResponse {
    
    @SerializedName("code")
    public int code;
    
    @SerializedName("data")
    public AnswerData data;
    
    @SerializedName("msg")
    public String msg;
    
    @SerializedName("success")
    public boolean success;

    public static class AnswerData {
        @SerializedName("answer")
        public String text;
    }
    
}
