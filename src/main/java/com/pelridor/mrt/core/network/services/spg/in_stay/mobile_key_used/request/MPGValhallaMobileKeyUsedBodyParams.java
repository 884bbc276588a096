/*
 * Plain holder for the five string values of a mobile-key-used report, which
 * SPGMobileKeyUsedRequest.Builder fills and passes to postMobileKeyUsed. Each @SerializedName sets
 * the JSON key Gson uses for its field, so renaming a Java field leaves the key alone, while
 * editing an annotation changes it.
 */
package com.pelridor.mrt.core.network.services.spg.in_stay.mobile_key_used.request;

import com.google.gson.annotations.SerializedName;

public class MPGValhallaMobileKeyUsedBodyParams {

    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    @SerializedName("arrivalDate")
    private String arrivalDate;

    @SerializedName("hotelCode")
    private String hotelCode;

    /**
     * The flag is typed as String, not boolean, so the caller chooses the exact text for it.
     */
    @SerializedName("digitalKeyUsedFlag")
    private String digitalKeyUsedFlag;

    /**
     * No date parsing or format check happens in this class. The caller supplies the text as it
     * should appear.
     */
    @SerializedName("digitalKeyFirstUseDateTime")
    private String digitalKeyFirstUseDateTime;

    //region Getters

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public String getHotelCode() {
        return hotelCode;
    }

    public String getDigitalKeyUsedFlag() {
        return digitalKeyUsedFlag;
    }

    public String getDigitalKeyFirstUseDateTime() {
        return digitalKeyFirstUseDateTime;
    }

    //endregion

    //region Setters
    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public void setHotelCode(String hotelCode ) {
        this.hotelCode = hotelCode;
    }

    public void setDigitalKeyUsedFlag(String flag ) {
        this.digitalKeyUsedFlag = flag;
    }

    public void setDigitalKeyFirstUseDateTime(String datetime ) {
        this.digitalKeyFirstUseDateTime = datetime;
    }
    //endregion
}
