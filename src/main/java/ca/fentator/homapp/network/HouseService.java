/*
 * Retrofit declarations for FAQ and house-service content: paged lists driven by from and size
 * query values, and detail lookups by post_id and language.
 */
package ca.fentator.homapp.network;

import ca.fentator.homapp.models.responses.FAQDetailResponse;
import ca.fentator.homapp.models.responses.FAQListResponse;
import ca.fentator.homapp.models.responses.HouseServiceDetailResponse;
import ca.fentator.homapp.models.responses.HouseServiceListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HouseService {

    @GET(ApiPaths.HOUSE_GET_FAQ_LIST)
    Call<FAQListResponse> getFAQList(@Query("from") int from, @Query("size") int size);

    /**
     * Shares the path of the overload above and adds a keyword query parameter, so both fetch the
     * same list and differ only in the filter they send.
     */
    @GET(ApiPaths.HOUSE_GET_FAQ_LIST)
    Call<FAQListResponse> getFAQList(@Query("keyword") String keyword, @Query("from") int from,
                                     @Query("size") int size);

    /**
     * The locale argument travels under the query name lang.
     */
    @GET(ApiPaths.HOUSE_GET_SERVICE_LIST)
    Call<HouseServiceListResponse> getServiceList(@Query("lang") String locale, @Query("from") int from,
                                                  @Query("size") int size, @Query("category") String category);

    @GET(ApiPaths.HOUSE_GET_SERVICE_DETAIL)
    Call<HouseServiceDetailResponse> getServiceDetail(@Query("lang") String locale, @Query("post_id") String postId);

    @GET(ApiPaths.HOUSE_GET_FAQ_DETAIL)
    Call<FAQDetailResponse> getFAQDetail(@Query("lang") String locale, @Query("post_id") String postId);
}
