package ca.fentator.homapp.network;

import ca.fentator.homapp.models.requests.RepairChangeOrderStatusRequest;
import ca.fentator.homapp.models.responses.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RepairService {

    @FormUrlEncoded
    @POST(ApiPaths.REPAIR_CANCEL_POST)
    Call<ApiResponse> cancelPost(@Field("user_id") String userId, @Field("app_id") String orderId,
                                 @Field("comment") String reason);

    @POST(ApiPaths.REPAIR_CHANGE_ORDER_STATUS)
    Call<ApiResponse> changeOrderStatus(@Body RepairChangeOrderStatusRequest request);

    @FormUrlEncoded
    @POST(ApiPaths.REPAIR_CONTACT_WORKER)
    Call<ApiResponse> contactWorker(@Field("app_id") String orderId, @Field("eng_id") String engId);
}
