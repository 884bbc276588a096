/*
 * Wraps the reservation under the single reservation key of a JSON request body. It is built with
 * the no-arg constructor and setReservation, and reservation stays null until it is set.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The input of an SPG booking: the reservation.
 */
public class CreateBookingInput extends BaseModel {

    @SerializedName("reservation")
    private Reservation reservation;

    public CreateBookingInput() {
    }

    public Reservation getReservation() {
        return reservation;
    }

    public void setReservation(Reservation reservation) {
        this.reservation = reservation;
    }

}
