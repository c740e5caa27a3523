/*
 * Retrofit declarations for accounts and home content: login, registration, validation, password
 * reset, device tokens, profile updates, the home menu and listings, and interests. Calls that
 * change an account pass a token query value, while home listings and interests pass a jwt. Login,
 * validation, registration and password reset send only a JSON body built from nested User request
 * types.
 */
package ca.fentator.homapp.network;

import ca.fentator.homapp.models.User;
import ca.fentator.homapp.models.requests.TokenRequest;
import ca.fentator.homapp.models.requests.UserInfoUpdateRequest;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.models.responses.HomeMenuResponse;
import ca.fentator.homapp.models.responses.HomeResponse;
import ca.fentator.homapp.models.responses.InterestChoiceListResponse;
import ca.fentator.homapp.models.responses.InterestHistoryListResponse;
import ca.fentator.homapp.models.responses.UserInfoUpdateResponse;
import ca.fentator.homapp.models.responses.UserResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {

    /**
     * The token goes in the query and the device token data in the body.
     */
    @POST(ApiPaths.USER_ADD_USER_DEVICE_TOKEN)
    Call<ApiResponse> addUserDeviceToken(@Query("token") String token, @Body TokenRequest request);

    @POST(ApiPaths.USER_VALIDATE_USER)
    Call<UserResponse> validateUser(@Body User.ValidateRequest request);

    @POST(ApiPaths.USER_RESET_PASSWORD)
    Call<UserResponse> resetPassword(@Body User.ResetPasswordRequest request);

    @POST(ApiPaths.USER_REGISTER_USER)
    Call<UserResponse> registerUser(@Body User.RegisterRequest request);

    @POST(ApiPaths.USER_UN_REGISTER_USER)
    Call<ApiResponse> unRegisterUser(@Query("token") String token, @Body User.UnRegisterRequest request);

    @POST(ApiPaths.USER_UPDATE_USER_INFO)
    Call<UserInfoUpdateResponse> updateUserInfo(@Query("token") String token, @Body UserInfoUpdateRequest request);

    /**
     * The menu is chosen by metro_area and lang, with no identity sent.
     */
    @GET(ApiPaths.USER_GET_HOME_MENU)
    Call<HomeMenuResponse> getHomeMenu(@Query("metro_area") String metroArea, @Query("lang") String lang);

    /**
     * Three getHomeListings overloads share one path. This one pages with from and size, the next
     * swaps paging for metro_area, and the last sends only lang and metro_area, with no jwt or
     * user_id.
     */
    @GET(ApiPaths.USER_GET_HOME_LISTINGS)
    Call<HomeResponse> getHomeListings(@Query("jwt") String jwt, @Query("user_id") int userId,
                                       @Query("lang") String lang, @Query("from") int from,
                                       @Query("size") int size);

    @GET(ApiPaths.USER_GET_HOME_LISTINGS)
    Call<HomeResponse> getHomeListings(@Query("jwt") String jwt, @Query("user_id") int userId,
                                       @Query("lang") String lang, @Query("metro_area") String metroArea);

    @GET(ApiPaths.USER_GET_HOME_LISTINGS)
    Call<HomeResponse> getHomeListings(@Query("lang") String lang, @Query("metro_area") String metroArea);

    @POST(ApiPaths.USER_LOGIN)
    Call<UserResponse> login(@Body User.LoginRequest request);

    /**
     * getInterestChoices and getInterestHistory send the same jwt, user_id and lang trio, while
     * saveInterests posts the chosen User.Interests as a JSON body with the jwt in the query.
     */
    @GET(ApiPaths.USER_GET_INTEREST_CHOICES)
    Call<InterestChoiceListResponse> getInterestChoices(@Query("jwt") String jwt, @Query("user_id") int userId,
                                                        @Query("lang") String lang);

    @POST(ApiPaths.USER_SAVE_INTERESTS)
    Call<ApiResponse> saveInterests(@Query("jwt") String jwt, @Body User.Interests request);

    @GET(ApiPaths.USER_GET_INTEREST_HISTORY)
    Call<InterestHistoryListResponse> getInterestHistory(@Query("jwt") String jwt, @Query("user_id") int userId,
                                                         @Query("lang") String lang);
}
