/*
 * Holds the JSON body for creating or updating payment methods: Gson writes the card list under
 * "creditCards" and the card type under "type". Both fields stay null until their setter is
 * called, and each setter stores the given reference as is.
 */
package com.pelridor.mrt.core.network.services.payment_methods.post.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.features.book_stay.reservation.add_card.model.CreditCardPayload;
import com.pelridor.mrt.features.book_stay.reservation.add_card.model.CreditCardType;

import java.util.ArrayList;

public class PostPaymentMethodsRequestBodyParams extends BaseModel {

    @SerializedName("creditCards")
    private ArrayList<CreditCardPayload> creditCards;

    @SerializedName("type")
    private CreditCardType type;

    public void setType(CreditCardType type) {
        this.type = type;
    }

    public void setCreditCards(ArrayList<CreditCardPayload> creditCards) {
        this.creditCards = creditCards;
    }
}
