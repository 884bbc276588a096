/*
 * Gson model of the check-in/check-out request body, assembled through its Builder and read
 * through the getters by CheckInCheckOutReservationRequest. The Builder changes a single instance
 * and build returns that same object, so builder calls made after build still change it. Guests
 * start as an empty list, and parking options stay null unless a non-zero code is given.
 */
package com.pelridor.mrt.core.network.services.trips.check_in_check_out.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.common.models.trips.Code;
import com.pelridor.mrt.core.network.services.common.models.trips.Guest;

import java.util.ArrayList;
import java.util.List;

/**
 * Each SerializedName maps a field to its JSON key; the boolean flags stay false when never set.
 */
public class CheckInCheckOutReservationRequestBodyParams extends BaseModel {

    @SerializedName("status")
    private Code status;
    @SerializedName("guests")
    private List<Guest> mGuests;
    @SerializedName("notifications")
    private Notification mNotification;
    @SerializedName("currencyOption")
    private Code mCurrencyOption;
    @SerializedName("parkingOptions")
    private Integer mParkingOptions;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("acceptedTermsAndConditions")
    private boolean acceptedTermsAndConditions;
    @SerializedName("acceptedInStayDigitalKeyTermsAndConditions")
    private boolean acceptedInStayDigitalKeyTermsAndConditions;
    @SerializedName("acceptedDigitalKeyTermsAndConditions")
    private boolean acceptedDigitalKeyTermsAndConditions;

    /**
     * An empty, non-null guest list lets the builder append and lets readers check isEmpty.
     */
    public CheckInCheckOutReservationRequestBodyParams() {
        mGuests = new ArrayList<>();
    }

    public Code getStatus() {
        return status;
    }

    public boolean isAcceptedTermsAndConditions() {
        return acceptedTermsAndConditions;
    }

    public boolean isAcceptedDigitalKeyTermsAndConditions    () {
        return acceptedDigitalKeyTermsAndConditions    ;
    }

    public Code getCurrencyOption() {
        return mCurrencyOption;
    }

    public Integer getParkingOptions() {
        return mParkingOptions;
    }

    public List<Guest> getGuests() {
        return mGuests;
    }

    public Notification getNotification() {
        return mNotification;
    }

    public void setStatus(Code status) {
        this.status = status;
    }

    public static class Builder {

        /**
         * Public, and the same object that build returns.
         */
        public CheckInCheckOutReservationRequestBodyParams bodyParams;

        public Builder() {
            bodyParams = new CheckInCheckOutReservationRequestBodyParams();
        }

        /**
         * Wraps the raw code in a Code, whose code callValhallaCheckIn compares with
         * checkInEligible, checkInModifiable or checkOutEligible.
         */
        public Builder setCode(String code) {
            bodyParams.status = new Code(code);
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            bodyParams.deviceId = deviceId;
            return this;
        }

        public Builder setNotification(Notification notification) {
            bodyParams.mNotification = notification;
            return this;
        }

        public Builder setAcceptedTermsAndConditions(boolean accepted) {
            bodyParams.acceptedTermsAndConditions = accepted;
            return this;
        }

        public Builder setAcceptedInStayTermsAndConditions(boolean accepted) {
            bodyParams.acceptedInStayDigitalKeyTermsAndConditions = accepted;
            return this;
        }

        public Builder setAcceptedDigitalKeyTermsAndConditions(boolean accepted) {
            bodyParams.acceptedDigitalKeyTermsAndConditions = accepted;
            return this;
        }

        /**
         * Appends rather than replaces, so two calls give two guests, though the stay-status route
         * reads only the first.
         */
        public Builder setGuests(String atEmail, String ateMessagePhone) {
            bodyParams.mGuests.add(new Guest(atEmail, ateMessagePhone));
            return this;
        }

        public Builder setCurrencyOption(String currencyCode) {
            bodyParams.mCurrencyOption = new Code(currencyCode);
            return this;
        }

        /**
         * Zero means no parking choice: a 0 leaves mParkingOptions untouched, null if never set,
         * and a 2 stores 2. A later call with 0 keeps any earlier non-zero value.
         */
        public Builder setParkingOption(int parkingCode) {
            if (parkingCode != 0) {
                bodyParams.mParkingOptions = parkingCode;
            }
            return this;
        }

        public CheckInCheckOutReservationRequestBodyParams build() {
            return bodyParams;
        }
    }
}
