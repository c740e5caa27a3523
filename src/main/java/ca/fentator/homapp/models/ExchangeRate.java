/*
 * Rates from CAD to USD, CNY, HKD and TWD, plus the update time, source and a default mortgage
 * rate. Fields are private, with getters and no setters or constructor, so nothing in this class
 * changes them after they are filled.
 */
package ca.fentator.homapp.models;

public class ExchangeRate {

    private double CADUSD = 0;
    private double CADCNY = 0;
    private double CADHKD = 0;
    private double CADTWD = 0;

    private String date_updated_gmt;
    private String source;
    private double default_mortgage_rate = 0;

    /**
     * Each getter returns the raw stored rate; an unset rate reads as 0.
     */
    public double getCADtoCNY() {
        return CADCNY;
    }

    public double getCADtoHKD() {
        return CADHKD;
    }

    public double getCADtoTWD() {
        return CADTWD;
    }

    public double getCADtoUSD() {
        return CADUSD;
    }

    public String getDateUpdatedGmt() {
        return date_updated_gmt;
    }

    public double getDefaultMortgageRate() {
        return default_mortgage_rate;
    }

    public String getSource() {
        return source;
    }
}
