/*
 * Holds the JSON body sent for a stay-status update, with each field mapped by Gson to the key
 * named in its annotation. The nested builder fills one instance through chained setters and hands
 * that same instance back from build, so any field left unset stays null.
 */
package com.pelridor.mrt.core.network.services.spg.in_stay.stay_status.request;

import com.google.gson.annotations.SerializedName;

public class MPGValhallaStayStatusRequestBodyParams {

    /**
     * Boxed Boolean, so the flag can be left null rather than defaulting to false.
     */
    @SerializedName("acceptedTC")
    private Boolean acceptedTC;

    @SerializedName("arrivalTime")
    private String arrivalTime;

    @SerializedName("checkOutTime")
    private String checkOutTime;

    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    @SerializedName("currencyOption")
    private String currencyOption;

    @SerializedName("email")
    private String email;

    @SerializedName("hotelCode")
    private String hotelCode;

    @SerializedName("parkingOptions")
    private String parkingOptions;

    @SerializedName("status")
    private String status;

    public static class Builder {
        /**
         * Created once per builder. Every setter writes into it and build returns it without
         * copying, so a second build call yields the same object and later setter calls still
         * change it.
         */
        public MPGValhallaStayStatusRequestBodyParams bodyParams;

        public Builder() {
            bodyParams = new MPGValhallaStayStatusRequestBodyParams();
        }

        /**
         * Each setter stores its value as given, with no checks, and returns the same builder so
         * calls can be chained in any order.
         */
        public Builder setConfirmationNumber(String confirmationNumber) {
            bodyParams.confirmationNumber = confirmationNumber;
            return Builder.this;
        }

        public Builder setHotelCode(String hotelCode) {
            bodyParams.hotelCode = hotelCode;
            return Builder.this;
        }

        public Builder setStatus(String status) {
            bodyParams.status = status;
            return Builder.this;
        }

        public Builder setCheckOutTime(String checkOutTime) {
            bodyParams.checkOutTime = checkOutTime;
            return Builder.this;
        }

        public Builder setArrivalTime(String arrivalTime) {
            bodyParams.arrivalTime = arrivalTime;
            return Builder.this;
        }

        public Builder setCurrencyOption(String currencyOption) {
            bodyParams.currencyOption = currencyOption;
            return Builder.this;
        }

        public Builder setEmail(String email) {
            bodyParams.email = email;
            return Builder.this;
        }

        public Builder setParkingOptions(String parkingOptions) {
            bodyParams.parkingOptions = parkingOptions;
            return Builder.this;
        }

        public Builder setAcceptedTC(Boolean acceptedTC) {
            bodyParams.acceptedTC = acceptedTC;
            return Builder.this;
        }

        public MPGValhallaStayStatusRequestBodyParams build() {
            return bodyParams;
        }

    }
}
