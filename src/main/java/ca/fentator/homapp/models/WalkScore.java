/*
 * Maps a walk score response through Gson, with @SerializedName fixing the JSON key for each
 * field, so renaming a Java field does not change the key it reads. Walk, transit and bike each
 * hold an integer score and a text description.
 */
package ca.fentator.homapp.models;

import com.google.gson.annotations.SerializedName;

public class WalkScore {

    @SerializedName("help_link")
    public String helpLink;

    @SerializedName("walk")
    public WalkBean walk;

    @SerializedName("transit")
    public TransitBean transit;

    @SerializedName("bike")
    public BikeBean bike;


    public static class WalkBean {
        @SerializedName("score")
        public int score;
        @SerializedName("description")
        public String description;
    }

    public static class TransitBean {
        @SerializedName("score")
        public int score;
        @SerializedName("description")
        public String description;
    }

    public static class BikeBean {
        @SerializedName("score")
        public int score;
        @SerializedName("description")
        public String description;
    }
}
