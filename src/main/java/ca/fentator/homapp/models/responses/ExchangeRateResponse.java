/*
 * Exchange rates from the Canadian dollar to six currencies, each kept as a string that callers
 * must parse, plus a default mortgage rate as a double that is 0.0 when absent.
 */
package ca.fentator.homapp.models.responses;

import com.google.gson.annotations.SerializedName;

public class ExchangeRateResponse extends ApiResponse {

    @SerializedName("ID")
    public String id;
    @SerializedName("CADUSD")
    public String CADToUSD;
    @SerializedName("CADCNY")
    public String CADToCNY;
    @SerializedName("CADKRW")
    public String CADToKRW;
    @SerializedName("CADIRR")
    public String CADToIRR;
    @SerializedName("CADINR")
    public String CADToINR;
    @SerializedName("CADHKD")
    public String CADToHKD;
    @SerializedName("default_mortgage_rate")
    public double defaultMortgageRate;

}
