/*
 * Retrofit declaration of a single GET that fetches upgrade information, passing a ts query value.
 */
package ca.fentator.homapp.network;

import ca.fentator.homapp.models.responses.UpgradeInfoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ConfigService {

    @GET(ApiPaths.CONFIG_GET_UPGRADE_INFO)
    Call<UpgradeInfoResponse> getUpgradeInfo(@Query("ts") String ts);
}
