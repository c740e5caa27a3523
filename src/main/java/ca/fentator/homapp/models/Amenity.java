/*
 * Data for one amenity category: its name, two icon URLs, a distance_min value and the places in
 * that category, each with its own address, image, link and distance.
 */
package ca.fentator.homapp.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A model class represents an amenity object.
 */
public class Amenity implements Serializable {
    //API shared parameter fields
    public String category;
    public String category_icon;
    public String category_icon_outline;
    public int distance_min = 0;
    /**
     * Starts as an empty list, so an object built in code has a list to iterate without a null
     * check.
     */
    public List<Place> places = new ArrayList<>();

    /**
     * One place within the category.
     */
    public static class Place implements Serializable {
        //API Server shared parameter fields
        public String address;
        public String image_url;
        public String name;
        public String url;
        public int distance = 0;
    }
}
