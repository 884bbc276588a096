/*
 * Carries the payment card fields of a booking request, each written by Gson under the name in its
 * annotation. The expiry year and month are strings, so any format or zero padding is sent exactly
 * as the caller sets it.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;

public class PaymentCard {

    @SerializedName("cardHolderName")
    private String cardHolderName;
    @SerializedName("usePaymentCardOnProfile")
    private boolean usePaymentCardOnProfile;
    @SerializedName("paymentCardRPH")
    private int paymentCardRPH;
    @SerializedName("expireYear")
    private String expireYear;
    @SerializedName("cardNumber")
    private String cardNumber;
    @SerializedName("cardCode")
    private String cardCode;
    @SerializedName("expireMonth")
    private String expireMonth;

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public boolean getUsePaymentCardOnProfile() {
        return usePaymentCardOnProfile;
    }

    public void setUsePaymentCardOnProfile(boolean value) {
        this.usePaymentCardOnProfile = value;
    }


    public String getExpireYear() {
        return expireYear;
    }

    public void setExpireYear(String expireYear) {
        this.expireYear = expireYear;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getExpireMonth() {
        return expireMonth;
    }

    public void setExpireMonth(String expireMonth) {
        this.expireMonth = expireMonth;
    }

    public int getPaymentCardRPH() {
        return paymentCardRPH;
    }

    public void setPaymentCardRPH(int paymentCardRPH) {
        this.paymentCardRPH = paymentCardRPH;
    }

}
