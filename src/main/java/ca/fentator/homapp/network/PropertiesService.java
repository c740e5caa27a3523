/*
 * Retrofit declarations for the property side: listing searches, detail lookups, bookmarks and
 * bookmark groups, agents, metro areas, market data, assignments, commercial and home-stay posts,
 * catchments, blogs and ads. Several methods are overloaded on one path constant and differ only
 * in which query parameters they send. In several pairs the variant with more parameters adds
 * token and user_id. Each method only describes a request, and the returned Call does nothing
 * until it is executed or enqueued.
 */
package ca.fentator.homapp.network;

import ca.fentator.homapp.models.requests.BookmarkGroupDeleteRequest;
import ca.fentator.homapp.models.requests.BookmarkGroupAddRequest;
import ca.fentator.homapp.models.requests.BookmarkRequest;
import ca.fentator.homapp.models.requests.CallRecordRequest;
import ca.fentator.homapp.models.requests.LocationsRequest;
import ca.fentator.homapp.models.requests.PropertiesRequest;
import ca.fentator.homapp.models.requests.RentCommercialRequest;
import ca.fentator.homapp.models.requests.UserRealtorInteractionAddRequest;
import ca.fentator.homapp.models.responses.AdResponse;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.models.responses.AssignmentListResponse;
import ca.fentator.homapp.models.responses.AssignmentDetailResponse;
import ca.fentator.homapp.models.responses.BlogsResponse;
import ca.fentator.homapp.models.responses.BookmarkGroupAddResponse;
import ca.fentator.homapp.models.responses.BookmarkGroupDeleteResponse;
import ca.fentator.homapp.models.responses.BookmarkGroupListResponse;
import ca.fentator.homapp.models.responses.CallRecordResponse;
import ca.fentator.homapp.models.responses.CatchmentResponse;
import ca.fentator.homapp.models.responses.CommercialDetailResponse;
import ca.fentator.homapp.models.responses.CommercialPropertyListResponse;
import ca.fentator.homapp.models.responses.DevelopmentsResponse;
import ca.fentator.homapp.models.responses.HomeStayListResponse;
import ca.fentator.homapp.models.responses.ListingsCompareResponse;
import ca.fentator.homapp.models.responses.LocationsResponse;
import ca.fentator.homapp.models.responses.MarketHighlightsResponse;
import ca.fentator.homapp.models.responses.MetroAreaListResponse;
import ca.fentator.homapp.models.responses.PropertiesResponse;
import ca.fentator.homapp.models.responses.PropertyInfoResponse;
import ca.fentator.homapp.models.responses.RealtorResponse;
import ca.fentator.homapp.models.responses.RentCommercialListResponse;
import ca.fentator.homapp.models.responses.TrendsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PropertiesService {

    /**
     * Same request and response types as InteractiveService.createCallRecord but a separate path
     * constant.
     */
    @POST(ApiPaths.PROPERTIES_CREATE_CALL_RECORD)
    Call<CallRecordResponse> createCallRecord(@Body CallRecordRequest request);

    /**
     * sysId is a long and is written into the query as its decimal text.
     */
    @GET(ApiPaths.PROPERTIES_GET_AGENT_LIST)
    Call<RealtorResponse> getAgentList(@Query("type") String type, @Query("sysid") long sysId,
                                       @Query("lang") String lang);

    @POST(ApiPaths.PROPERTIES_DELETE_BOOKMARK_GROUP)
    Call<BookmarkGroupDeleteResponse> deleteBookmarkGroup(@Body BookmarkGroupDeleteRequest request);

    /**
     * userId is a String here, while most other calls in this interface send user_id as an int.
     */
    @GET(ApiPaths.PROPERTIES_GET_BOOKMARK_GROUP_LIST)
    Call<BookmarkGroupListResponse> getBookmarkGroupList(@Query("group_type") String groupType,
                                                         @Query("user_id") String userId,
                                                         @Query("lang") String lang);

    /**
     * Coordinates are sent as decimal text under lat and lng.
     */
    @GET(ApiPaths.PROPERTIES_GET_METRO_AREA_BY_LOCATION)
    Call<MetroAreaListResponse> getMetroAreaByLocation(@Query("lat") double lat, @Query("lng") double lng);

    /**
     * Answers the same response type as the location lookup above, but sends no parameters.
     */
    @GET(ApiPaths.PROPERTIES_GET_METRO_AREA_LIST)
    Call<MetroAreaListResponse> getMetroAreaList();

    /**
     * Both getPriceIndex overloads share one path. This one sends no query, and the next adds area
     * and type.
     */
    @GET(ApiPaths.PROPERTIES_GET_PRICE_INDEX)
    Call<TrendsResponse> getPriceIndex();

    @GET(ApiPaths.PROPERTIES_GET_PRICE_INDEX)
    Call<TrendsResponse> getPriceIndex(@Query("area") String area, @Query("type") String type);

    /**
     * Detail by sysid with token and user_id added; the overload below sends only lang and sysid.
     */
    @GET(ApiPaths.PROPERTIES_GET_PROPERTY_DETAIL)
    Call<PropertyInfoResponse> getPropertyDetail(@Query("token") String token, @Query("lang") String lang,
                                                 @Query("sysid") long sysId, @Query("user_id") int userId);

    @GET(ApiPaths.PROPERTIES_GET_PROPERTY_DETAIL)
    Call<PropertyInfoResponse> getPropertyDetail(@Query("lang") String lang, @Query("sysid") long sysId);

    /**
     * Same pairing as getPropertyDetail, but the listing is looked up by its mls value instead of
     * sysid.
     */
    @GET(ApiPaths.PROPERTIES_GET_PROPERTY_DETAIL_BY_MLS)
    Call<PropertyInfoResponse> getPropertyDetailByMls(@Query("token") String token, @Query("lang") String lang,
                                                      @Query("mls") String mls, @Query("user_id") int userId);

    @GET(ApiPaths.PROPERTIES_GET_PROPERTY_DETAIL_BY_MLS)
    Call<PropertyInfoResponse> getPropertyDetailByMls(@Query("lang") String lang, @Query("mls") String mls);

    @GET(ApiPaths.PROPERTIES_GET_SPLASH_AD)
    Call<AdResponse> getSplashAd();

    /**
     * Every filter is a String, so prices travel as text. Retrofit drops a query parameter whose
     * argument is null, which lets callers leave any filter unset. There is a from value but no
     * size.
     */
    @GET(ApiPaths.PROPERTIES_GET_ASSIGNMENT_LIST)
    Call<AssignmentListResponse> getAssignmentList(@Query("type") String type, @Query("area") String area,
                                                   @Query("sort") String sort, @Query("price_min") String priceMin,
                                                   @Query("price_max") String priceMax, @Query("lang") String lang,
                                                   @Query("from") int from);

    @GET(ApiPaths.PROPERTIES_GET_ASSIGNMENT_DETAIL)
    Call<AssignmentDetailResponse> getAssignmentDetail(@Query("post_id") String postId, @Query("lang") String lang);

    @GET(ApiPaths.PROPERTIES_GET_COMMERCIAL_LIST)
    Call<CommercialPropertyListResponse> getCommercialList(@Query("token") String token, @Query("lang") String lang,
                                                           @Query("from") int from, @Query("size") int size);

    /**
     * Sent as POST with every argument in the query string and no body. postId is an int here,
     * while other detail calls take post_id as a String.
     */
    @POST(ApiPaths.PROPERTIES_GET_COMMERCIAL_DETAIL)
    Call<CommercialDetailResponse> getCommercialDetail(@Query("token") String token, @Query("post_id") int postId,
                                                       @Query("agree") String agree);

    /**
     * Catchment list filtered by city, level and order, and paged by from and size.
     */
    @GET(ApiPaths.PROPERTIES_GET_CATCHMENT_LIST)
    Call<CatchmentResponse> getCatchmentList(@Query("lang") String lang, @Query("city") String city,
                                             @Query("level") String level, @Query("order") String order,
                                             @Query("from") int from, @Query("size") int size);

    @GET(ApiPaths.PROPERTIES_GET_MARKET_HIGHLIGHTS)
    Call<MarketHighlightsResponse> getMarketHighlights(@Query("lang") String lang);

    /**
     * The no-argument overload sends no from or size, so the request carries no paging values.
     */
    @GET(ApiPaths.PROPERTIES_GET_BLOG_LIST)
    Call<BlogsResponse> getBlogList();

    @GET(ApiPaths.PROPERTIES_GET_BLOG_LIST)
    Call<BlogsResponse> getBlogList(@Query("from") int from, @Query("size") int size);

    /**
     * priceMin and priceMax are boxed Integers, so passing null leaves that price bound out of the
     * query, while 0 would still be sent as price_min=0. The overload below is the same minus from
     * and size.
     */
    @GET(ApiPaths.PROPERTIES_GET_BOOKMARKS)
    Call<PropertiesResponse> getBookmarks(@Query("token") String token, @Query("user_id") int userId,
                                          @Query("lang") String lang, @Query("from") int from,
                                          @Query("size") int size, @Query("area") String area,
                                          @Query("type") String type, @Query("price_min") Integer priceMin,
                                          @Query("price_max") Integer priceMax, @Query("sort") String sort);

    @GET(ApiPaths.PROPERTIES_GET_BOOKMARKS)
    Call<PropertiesResponse> getBookmarks(@Query("token") String token, @Query("user_id") int userId,
                                          @Query("lang") String lang, @Query("area") String area,
                                          @Query("type") String type, @Query("price_min") Integer priceMin,
                                          @Query("price_max") Integer priceMax, @Query("sort") String sort);

    /**
     * Developments paged by from and size; area, type and sort go as text, and any null one is
     * omitted.
     */
    @GET(ApiPaths.PROPERTIES_GET_DEVELOPMENTS)
    Call<DevelopmentsResponse> getDevelopments(@Query("lang") String lang, @Query("from") int from,
                                               @Query("size") int size, @Query("area") String area,
                                               @Query("type") String type, @Query("sort") String sort);

    @GET(ApiPaths.PROPERTIES_GET_HOME_STAY_DETAIL)
    Call<PropertyInfoResponse> getHomeStayDetail(@Query("post_id") String postId, @Query("lang") String lang);

    /**
     * The caller passes a ready-made query string (HomeStayListRequest.query), which travels as
     * the value of the "query" parameter.
     */
    @GET(ApiPaths.PROPERTIES_GET_HOME_STAY_LIST)
    Call<HomeStayListResponse> getHomeStayList(@Query("query") String query);

    /**
     * The location filter travels as a JSON body, not as query parameters.
     */
    @POST(ApiPaths.PROPERTIES_GET_LOCATION_LIST)
    Call<LocationsResponse> getLocationList(@Body LocationsRequest request);

    /**
     * Uses a path distinct from getPropertyDetail and takes only sysid and lang.
     */
    @GET(ApiPaths.PROPERTIES_GET_PROPERTY_INFO)
    Call<PropertyInfoResponse> getPropertyInfo(@Query("sysid") long sysId, @Query("lang") String lang);

    /**
     * Mixes a JSON body with query parameters: token, user_id and city go in the URL, while the
     * search filters go in the PropertiesRequest body. The overload below drops token and user_id.
     */
    @POST(ApiPaths.PROPERTIES_GET_PROPERTY_LIST)
    Call<PropertiesResponse> getPropertyList(@Query("token") String token, @Body PropertiesRequest request,
                                             @Query("user_id") int userId, @Query("city") String city);

    @POST(ApiPaths.PROPERTIES_GET_PROPERTY_LIST)
    Call<PropertiesResponse> getPropertyList(@Body PropertiesRequest request, @Query("city") String city);

    @POST(ApiPaths.PROPERTIES_GET_RENT_COMMERCIAL_LIST)
    Call<RentCommercialListResponse> getRentCommercialList(@Body RentCommercialRequest request);

    /**
     * Same shape as getPropertyList with lang added to the query; the second overload drops token
     * and user_id.
     */
    @POST(ApiPaths.PROPERTIES_GET_TOP_LISTINGS)
    Call<PropertiesResponse> getTopListings(@Query("token") String token, @Query("lang") String lang,
                                            @Query("user_id") int userId, @Body PropertiesRequest request,
                                            @Query("city") String city);

    @POST(ApiPaths.PROPERTIES_GET_TOP_LISTINGS)
    Call<PropertiesResponse> getTopListings(@Query("lang") String lang, @Body PropertiesRequest request,
                                            @Query("city") String city);

    /**
     * Answers a PropertiesResponse rather than a plain ApiResponse.
     */
    @POST(ApiPaths.PROPERTIES_UNBOOKMARK_PROPERTY)
    Call<PropertiesResponse> unbookmarkProperty(@Query("token") String token, @Body BookmarkRequest request);

    /**
     * The interaction record goes entirely in the JSON body, with no token query value.
     */
    @POST(ApiPaths.PROPERTIES_ADD_USER_REALTOR_INTERACTION)
    Call<ApiResponse> addUserRealtorInteraction(@Body UserRealtorInteractionAddRequest request);

    @POST(ApiPaths.PROPERTIES_ADD_BOOKMARK_GROUP)
    Call<BookmarkGroupAddResponse> addBookmarkGroup(@Body BookmarkGroupAddRequest request);

    /**
     * mls is the MLS numbers to compare, joined by commas.
     */
    @GET(ApiPaths.PROPERTIES_GET_COMPARE_LISTINGS)
    Call<ListingsCompareResponse> getCompareListings(@Query("lang") String lang, @Query("mls") String mls);
}
