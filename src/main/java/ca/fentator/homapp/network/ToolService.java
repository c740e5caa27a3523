/*
 * Retrofit declarations for tool data: exchange rates, country codes and mortgage rates.
 */
package ca.fentator.homapp.network;

import ca.fentator.homapp.models.ExchangeRate;
import ca.fentator.homapp.models.responses.ExchangeRateResponse;
import ca.fentator.homapp.models.responses.MortgageRateListResponse;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ToolService {

    @GET(ApiPaths.TOOL_GET_EXCHANGE_RATES)
    Call<ExchangeRate> getExchangeRates();

    @GET(ApiPaths.TOOL_GET_EXCHANGE_RATE)
    Call<ExchangeRateResponse> getExchangeRate();

    /**
     * Answers the raw ResponseBody, so no converter runs and the caller must read, parse and close
     * it.
     */
    @GET(ApiPaths.TOOL_GET_COUNTRY_CODES)
    Call<ResponseBody> getCountryCodes(@Query("lang") String lang);

    @GET(ApiPaths.TOOL_GET_MORTGAGE_RATE_LIST)
    Call<MortgageRateListResponse> getMortgageRateList();
}
