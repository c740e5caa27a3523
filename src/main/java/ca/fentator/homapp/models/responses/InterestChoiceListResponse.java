/*
 * The answers offered by the interest questionnaire's server-side steps (reason, dwelling type),
 * each marked selected "Y" when the user chose it last time, and the user's last budget range.
 */
package ca.fentator.homapp.models.responses;

import java.util.ArrayList;

public class InterestChoiceListResponse extends ApiResponse {

    public ArrayList<UserResponse.Interest> reason;
    public ArrayList<UserResponse.Interest> dwelling_type;
    public int budget_min;
    public int budget_max;
}
