/*
 * Holds the six card and property values sent as the JSON body of a payment authorization call,
 * each mapped to its JSON key by @SerializedName. It has setters but no getters, so values leave
 * the object only when it is serialized, and each field stays null until its setter runs.
 */
package com.pelridor.mrt.core.network.services.utilities.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * Request body for the payment authorization request
 */
public class PaymentAuthBodyParams extends BaseModel {

    @SerializedName("creditCardNumber")
    private String creditCardNumber;

    @SerializedName("creditCardCVV")
    private String creditCardCVV;

    @SerializedName("creditCardExpiryDate")
    private String creditCardExpiryDate;

    @SerializedName("creditCardTypeCode")
    private String creditCardTypeCode;

    @SerializedName("creditCardName")
    private String creditCardName;

    @SerializedName("property")
    private String property;

    public PaymentAuthBodyParams() {
        super();
    }

    /**
     * Each setter stores its argument unchanged, even null or empty; PaymentAuthRequest.Builder
     * only calls them for non-empty input, so any field it skips stays null.
     */
    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public void setCreditCardCVV(String creditCardCVV) {
        this.creditCardCVV = creditCardCVV;
    }

    public void setCreditCardExpiryDate(String creditCardExpiryDate) {
        this.creditCardExpiryDate = creditCardExpiryDate;
    }

    public void setCreditCardTypeCode(String creditCardTypeCode) {
        this.creditCardTypeCode = creditCardTypeCode;
    }

    public void setCreditCardName(String creditCardName) {
        this.creditCardName = creditCardName;
    }

    public void setProperty(String property) {
        this.property = property;
    }
}
