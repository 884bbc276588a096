package com.pelridor.mrt.core.network.services.trips.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * A payment method of a booking: its id and whether it pays for the stay.
 */
public class PaymentMethodBodyParams extends BaseModel {

    @SerializedName("id")
    private String id;
    @SerializedName("asPayment")
    private Boolean asPayment;

    public PaymentMethodBodyParams() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getAsPayment() {
        return asPayment;
    }

    public void setAsPayment(Boolean asPayment) {
        this.asPayment = asPayment;
    }

}
