/*
 * Retrofit declarations for rental features: place lookups, posting four kinds of rent listing,
 * handling one's own posts, and reading rent lists, details and the rent index. Posting calls send
 * a token query value alongside a JSON body. Reads send either a body or plain query values, with
 * no token.
 */
package ca.fentator.homapp.network;

import ca.fentator.homapp.models.RentPropertyDetail;
import ca.fentator.homapp.models.requests.RentDetailRequest;
import ca.fentator.homapp.models.requests.RentHandleMyPostRequest;
import ca.fentator.homapp.models.requests.RentListingsRequest;
import ca.fentator.homapp.models.requests.RentPostAssignmentRequest;
import ca.fentator.homapp.models.requests.RentPostCommercialRequest;
import ca.fentator.homapp.models.requests.RentPostHomeStayRequest;
import ca.fentator.homapp.models.requests.RentPostResidentialRequest;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.models.responses.PoiDetailResponse;
import ca.fentator.homapp.models.responses.PoiListResponse;
import ca.fentator.homapp.models.responses.RentListingsResponse;
import ca.fentator.homapp.models.responses.TrendsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RentalService {

    @GET(ApiPaths.RENTAL_GET_POI_DETAIL)
    Call<PoiDetailResponse> getPoiDetail(@Query("place_id") String placeId);

    /**
     * Latitude and longitude are passed as Strings, so the caller decides their text format.
     */
    @GET(ApiPaths.RENTAL_GET_POI_LIST)
    Call<PoiListResponse> getPoiList(@Query("keyword") String keyword, @Query("latitude") String latitude,
                                     @Query("longitude") String longitude);

    /**
     * The four post calls differ only by path and request type, and each answers a plain
     * ApiResponse.
     */
    @POST(ApiPaths.RENTAL_POST_ASSIGNMENT_RENT)
    Call<ApiResponse> postAssignmentRent(@Query("token") String token, @Body RentPostAssignmentRequest request);

    @POST(ApiPaths.RENTAL_POST_RESIDENTIAL_RENT)
    Call<ApiResponse> postResidentialRent(@Query("token") String token, @Body RentPostResidentialRequest request);

    @POST(ApiPaths.RENTAL_POST_COMMERCIAL_RENT)
    Call<ApiResponse> postCommercialRent(@Query("token") String token, @Body RentPostCommercialRequest request);

    @POST(ApiPaths.RENTAL_POST_HOME_STAY_RENT)
    Call<ApiResponse> postHomeStayRent(@Query("token") String token, @Body RentPostHomeStayRequest request);

    /**
     * Unlike the post calls, handling a post answers a RentListingsResponse rather than an
     * ApiResponse.
     */
    @POST(ApiPaths.RENTAL_HANDLE_MY_POST)
    Call<RentListingsResponse> handleMyPost(@Query("token") String token, @Body RentHandleMyPostRequest request);

    @POST(ApiPaths.RENTAL_GET_RENT_HOUSE_LIST)
    Call<RentListingsResponse> getRentHouseList(@Body RentListingsRequest request);

    /**
     * The reply is converted straight into the RentPropertyDetail model rather than a response
     * type.
     */
    @POST(ApiPaths.RENTAL_GET_RENT_DETAIL)
    Call<RentPropertyDetail> getRentDetail(@Body RentDetailRequest request);

    @GET(ApiPaths.RENTAL_GET_COMPANY_RENT_LIST)
    Call<RentListingsResponse> getCompanyRentList(@Query("company_id") String companyId, @Query("lang") String lang,
                                                  @Query("from") int from, @Query("size") int size);

    /**
     * Returns the same TrendsResponse type as PropertiesService.getPriceIndex, from a rental path.
     */
    @GET(ApiPaths.RENTAL_GET_RENT_INDEX)
    Call<TrendsResponse> getRentIndex(@Query("area") String area, @Query("type") String type);
}
