/*
 * Retrofit declarations for repair orders: posting and cancelling orders, changing their status,
 * listing categories, orders and workers, contacting a worker and sending feedback.
 */
package ca.fentator.homapp.network;

import ca.fentator.homapp.models.requests.RepairChangeOrderStatusRequest;
import ca.fentator.homapp.models.requests.RepairFeedbackRequest;
import ca.fentator.homapp.models.requests.RepairPostRequest;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.models.responses.RepairCategoryListResponse;
import ca.fentator.homapp.models.responses.RepairOrderListResponse;
import ca.fentator.homapp.models.responses.RepairWorkerListResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RepairService {

    /**
     * Form-encoded, so the fields go as name=value pairs in the body. The orderId argument is sent
     * under the field name app_id, and reason is sent under comment.
     */
    @FormUrlEncoded
    @POST(ApiPaths.REPAIR_CANCEL_POST)
    Call<ApiResponse> cancelPost(@Field("user_id") String userId, @Field("app_id") String orderId,
                                 @Field("comment") String reason);

    /**
     * The status change goes as a JSON body instead of form fields.
     */
    @POST(ApiPaths.REPAIR_CHANGE_ORDER_STATUS)
    Call<ApiResponse> changeOrderStatus(@Body RepairChangeOrderStatusRequest request);

    /**
     * Also form-encoded, with orderId sent as app_id and engId as eng_id.
     */
    @FormUrlEncoded
    @POST(ApiPaths.REPAIR_CONTACT_WORKER)
    Call<ApiResponse> contactWorker(@Field("app_id") String orderId, @Field("eng_id") String engId);

    @GET(ApiPaths.REPAIR_GET_CATEGORY_LIST)
    Call<RepairCategoryListResponse> getCategoryList(@Query("lang") String lang);

    @GET(ApiPaths.REPAIR_GET_ORDER_LIST)
    Call<RepairOrderListResponse> getOrderList(@Query("user_id") String userId);

    @POST(ApiPaths.REPAIR_POST_REPAIR)
    Call<ApiResponse> postRepair(@Body RepairPostRequest request);

    /**
     * Workers are listed per order, with orderId sent as the app_id query value.
     */
    @GET(ApiPaths.REPAIR_GET_WORKER_LIST)
    Call<RepairWorkerListResponse> getWorkerList(@Query("app_id") String orderId);

    @POST(ApiPaths.REPAIR_FEEDBACK)
    Call<ApiResponse> feedback(@Body RepairFeedbackRequest request);
}
