/*
 * Top-level request body that wraps one CreateBooking under the JSON key createBooking;
 * SPGBookingRequest sends this object as the argument to makeSPGReservation.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;

public class SPGBooking {

    @SerializedName("createBooking")
    private CreateBooking createBooking;

    /**
     * @return The createBooking
     */
    public CreateBooking getCreateBooking() {
        return createBooking;
    }

    /**
     * @param createBooking The createBooking
     */
    public void setCreateBooking(CreateBooking createBooking) {
        this.createBooking = createBooking;
    }

}
