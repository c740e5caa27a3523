/*
 * Retrofit declarations for social and interaction calls: call and click records, bookmark group
 * data, and friend requests, friends and recommendations. Identity is carried differently per
 * call. Some calls put a jwt in the query, some put a token in the query, and the rest send no
 * token at all, only a JSON body or plain id query values such as hid and my_user_id. Each method
 * returns an unexecuted Call that the caller must execute or enqueue.
 */
package ca.fentator.homapp.network;

import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.models.requests.BookmarkGroupDataAddRequest;
import ca.fentator.homapp.models.requests.BookmarkGroupDataDeleteRequest;
import ca.fentator.homapp.models.requests.CallRecordRequest;
import ca.fentator.homapp.models.requests.InteractiveAddFriendRequest;
import ca.fentator.homapp.models.requests.InteractiveFriendRecommandRequest;
import ca.fentator.homapp.models.requests.InteractiveHandleFriendRequest;
import ca.fentator.homapp.models.requests.RecordDevelopmentRequest;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.models.responses.BookmarkGroupDataAddResponse;
import ca.fentator.homapp.models.responses.BookmarkGroupDataDeleteResponse;
import ca.fentator.homapp.models.responses.BookmarkMlsGroupDataListResponse;
import ca.fentator.homapp.models.responses.CallRecordResponse;
import ca.fentator.homapp.models.responses.InteractiveFriendInfo;
import ca.fentator.homapp.models.responses.InteractiveFriendRequestResponse;
import ca.fentator.homapp.models.responses.InteractiveMyFriendsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface InteractiveService {

    /**
     * Posts to an interactive path. PropertiesService declares a createCallRecord with the same
     * request and response types on a separate path constant, so the service the caller picks
     * decides which endpoint is hit.
     */
    @POST(ApiPaths.INTERACTIVE_CREATE_CALL_RECORD)
    Call<CallRecordResponse> createCallRecord(@Body CallRecordRequest request);

    @POST(ApiPaths.INTERACTIVE_ADD_BOOKMARK_GROUP_DATA)
    Call<BookmarkGroupDataAddResponse> addBookmarkGroupData(@Body BookmarkGroupDataAddRequest request);

    /**
     * The jwt goes in the query string while the recommendation travels as the JSON body;
     * addFriendRecommand at the end of this interface takes the same request type.
     */
    @POST(ApiPaths.INTERACTIVE_DELETE_FRIEND_RECOMMAND)
    Call<ApiResponse> deleteFriendRecommand(@Query("jwt") String jwt, @Body InteractiveFriendRecommandRequest request);

    @POST(ApiPaths.INTERACTIVE_RECORD_DEVELOPMENT_CLICK)
    Call<ApiResponse> recordDevelopmentClick(@Body RecordDevelopmentRequest request);

    @GET(ApiPaths.INTERACTIVE_GET_FRIEND_INFO)
    Call<InteractiveFriendInfo> getFriendInfo(@Query("my_user_id") String myUserId, @Query("hid") String hid);

    /**
     * size is typed as a String here, unlike the int sizes used elsewhere, so callers pass its
     * text form, such as "20".
     */
    @GET(ApiPaths.INTERACTIVE_GET_FRIEND_REQUEST_LIST)
    Call<InteractiveFriendRequestResponse> getFriendRequestList(@Query("hid") String hid, @Query("size") String size);

    /**
     * handleFriendRequest and addFriendRequest take a token query value rather than a jwt.
     */
    @POST(ApiPaths.INTERACTIVE_HANDLE_FRIEND_REQUEST)
    Call<ApiResponse> handleFriendRequest(@Query("token") String token, @Body InteractiveHandleFriendRequest request);

    @POST(ApiPaths.INTERACTIVE_ADD_FRIEND_REQUEST)
    Call<ApiResponse> addFriendRequest(@Query("token") String token, @Body InteractiveAddFriendRequest request);

    @GET(ApiPaths.INTERACTIVE_GET_MY_FRIENDS)
    Call<InteractiveMyFriendsResponse> getMyFriends(@Query("my_user_id") String myUserId, @Query("size") String size);

    /**
     * The response type is parameterised with Property so Retrofit hands the full generic type to
     * the converter, which builds the listed items as Property objects. from and size page through
     * one group of one user.
     */
    @GET(ApiPaths.INTERACTIVE_GET_BOOKMARK_GROUP_DATA_LIST)
    Call<BookmarkMlsGroupDataListResponse<Property>> getBookmarkGroupDataList(@Query("group_id") int groupId,
                                                                              @Query("user_id") int userId,
                                                                              @Query("lang") String lang,
                                                                              @Query("from") int from,
                                                                              @Query("size") int size);

    @POST(ApiPaths.INTERACTIVE_DELETE_BOOKMARK_GROUP_DATA)
    Call<BookmarkGroupDataDeleteResponse> deleteBookmarkGroupData(@Body BookmarkGroupDataDeleteRequest request);

    /**
     * to_hids holds the friends' HIDs joined by commas.
     */
    @POST(ApiPaths.INTERACTIVE_ADD_FRIEND_RECOMMAND)
    Call<ApiResponse> addFriendRecommand(@Query("jwt") String jwt, @Body InteractiveFriendRecommandRequest request);
}
