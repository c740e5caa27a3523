/*
 * A mutable draft of a commercial rental post: title, contact, city and street address, price with
 * included items, parking, minimum length, lot size, description, photo list and property type. It
 * is Serializable, so the whole draft can be passed or stored as one object.
 */
package ca.fentator.homapp.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A commercial rental post model draft class represents a rental commercial draft object.
 * This draft object will be used to store the draft while user creating the commercial rental post.
 */
public class RentCommercialPostDraft implements Serializable {

    //Commercial rental type types
    public static final String PROPERTY_TYPE_OFFICE = "office";
    /**
     * rentType is set from these values; a new draft starts with PROPERTY_TYPE_FARM.
     */
    public static final String PROPERTY_TYPE_INDUSTRIAL = "industrial";
    public static final String PROPERTY_TYPE_RETAIL = "retail";
    public static final String PROPERTY_TYPE_MULTIFAMILY = "multifamily";
    public static final String PROPERTY_TYPE_BUSINESS = "business";
    public static final String PROPERTY_TYPE_HOTEL = "hotel";
    public static final String PROPERTY_TYPE_INSTITUTION = "institution";
    public static final String PROPERTY_TYPE_FARM = "farm";

    public String title;
    public String contactName;
    public String contactPhone;
    public String wechatId;
    public String email;
    public String city;
    public String street1;
    public String street2;
    public String address;
    /**
     * The numeric fields are plain ints and read 0 until set.
     */
    public int price;
    /**
     * Starts empty, so included items can be added without a null check.
     */
    public List<String> priceIncludeList = new ArrayList<>();

    public int parking;
    public int minLength;
    public int lotSizeSqt;
    public String description;
    /**
     * Empty array by default, so an untouched draft has zero photos rather than null.
     */
    public String[] albumArray = {};

    /**
     * A new draft has the farm type until it is set to another value.
     */
    public String rentType = PROPERTY_TYPE_FARM;
}
