/*
 * Request body that records one user action on a realtor for a listing. All of its fields are
 * public and unset by default.
 */
package ca.fentator.homapp.models.requests;

public class UserRealtorInteractionAddRequest {
    public Integer user_id;
    public String realtor_id;
    public String mls_number;
    public String action_type;
    public String lang;
}
