/*
 * Carries the JSON body of the in-stay mobile key call: the reservation identifiers, the device id
 * and a digital key status, all strings written by Gson under their annotated names.
 */
package com.pelridor.mrt.core.network.services.spg.in_stay.mobile_key_request.request;

import com.google.gson.annotations.SerializedName;

/**
 * Every field starts null and changes only through its setter; the in-stay request's Builder calls
 * these one by one, so any field it skips stays null in the body.
 */
public class MPGValhallaInStayMobileKeyRequestedBodyParams {

    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    @SerializedName("arrivalDate")
    private String arrivalDate;

    @SerializedName("hotelCode")
    private String hotelCode;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("digitalKeyStatus")
    private String digitalKeyStatus;

    public String getConfirmationNumber() {
        return confirmationNumber;
    }


    public String getArrivalDate() {
        return arrivalDate;
    }

    public String getHotelCode() {
        return hotelCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDigitalKeyStatus() {
        return digitalKeyStatus;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDigitalKeyStatus(String digitalKeyStatus) {
        this.digitalKeyStatus = digitalKeyStatus;
    }
}
