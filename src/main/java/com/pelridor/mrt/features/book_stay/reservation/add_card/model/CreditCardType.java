package com.pelridor.mrt.features.book_stay.reservation.add_card.model;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * This class is to be used as a model for the type of the credit card.
 */
public class CreditCardType extends BaseModel {

    /**
     * Serialized as a one-field object, {"code": ...}.
     */
    @SerializedName("code")
    private String code;

    public CreditCardType(String code) {
        this.code = code;
    }

}
