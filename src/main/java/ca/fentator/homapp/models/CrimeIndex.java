/*
 * Crime index scores for one city, one float per category. Each @SerializedName maps a snake_case
 * JSON key, such as car_stolen, to its camelCase field.
 */
package ca.fentator.homapp.models;

import com.google.gson.annotations.SerializedName;

/**
 * A class represent a crime index json response.
 */
public class CrimeIndex {
    @SerializedName("city")
    public String city;
    @SerializedName("drugs")
    public float drugs;
    @SerializedName("car_stolen")
    public float carStolen;
    @SerializedName("break_in")
    public float breakIn;
    @SerializedName("night_walk")
    public float nightWalk;
    @SerializedName("general")
    public float general;
}
