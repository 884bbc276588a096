/*
 * Plain holder for one display row: the formatted date range and the rate with its currency, both
 * built by the presenter and read by the rate-night row holder.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_variation.view;

public class RateVariesItem {
    private String dateRange;
    private String rateAndCurrency;

    public String getDateRange() {
        return dateRange;
    }

    public void setDateRange(String dateRange) {
        this.dateRange = dateRange;
    }

    public String getRateAndCurrency() {
        return rateAndCurrency;
    }

    public void setRateAndCurrency(String rateAndCurrency) {
        this.rateAndCurrency = rateAndCurrency;
    }
}
