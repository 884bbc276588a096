/*
 * Carries a card's number, expiry date, type and holder name as a Gson-serialized request body.
 * Values are set only through the constructor and have no getters.
 */
package com.pelridor.mrt.features.book_stay.reservation.add_card.model;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class CreditCardPayload extends BaseModel {
    @SerializedName("number")
    private String cardNumber;

    @SerializedName("expiryDate")
    private String expiryDate;

    /**
     * Serialized as a nested object holding the single code field of CreditCardType.
     */
    @SerializedName("type")
    private CreditCardType type;

    @SerializedName("cardHolderName")
    private String cardHolderName;

    public CreditCardPayload(String cardNumber, String expiryDate, CreditCardType type, String cardHolderName) {
        this.cardNumber = cardNumber;
        this.expiryDate = expiryDate;
        this.type = type;
        this.cardHolderName = cardHolderName;
    }
}
