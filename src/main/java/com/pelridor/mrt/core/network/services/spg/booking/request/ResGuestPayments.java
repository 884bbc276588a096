/*
 * Wraps a booking guest's payment cards as a list under the paymentCard key.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import java.util.ArrayList;
import java.util.List;

/**
 * The payment cards of an SPG booking's guest.
 */
public class ResGuestPayments extends BaseModel {

    /**
     * Empty rather than null on a new object. The setter stores the caller's list itself, so later
     * changes to that list show up here.
     */
    @SerializedName("paymentCard")
    private List<PaymentCard> paymentCard = new ArrayList<>();

    public ResGuestPayments() {
    }

    public List<PaymentCard> getPaymentCard() {
        return paymentCard;
    }

    public void setPaymentCard(List<PaymentCard> paymentCard) {
        this.paymentCard = paymentCard;
    }

}
