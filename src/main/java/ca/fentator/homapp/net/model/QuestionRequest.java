/*
 * Gson request body pairing a question with a type string. The no-argument constructor leaves both
 * fields null until they are assigned.
 */
package ca.fentator.homapp.net.model;

import com.google.gson.annotations.SerializedName;

public class QuestionRequest {
    
    @SerializedName("question")
    public String question;
    
    @SerializedName("type")
    public String type;
    
    public QuestionRequest() {
    }
    
    public QuestionRequest(String question, String type) {
        this.question = question;
        this.type = type;
    }

}
