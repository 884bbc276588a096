/*
 * Wraps a CreateBookingInput so Gson serializes it under the single key createBookingInput, which
 * forms the outer layer of the booking request JSON.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;

public class CreateBooking  {

    @SerializedName("createBookingInput")
    private CreateBookingInput createBookingInput;

    public CreateBookingInput getCreateBookingInput() {
        return createBookingInput;
    }

    public void setCreateBookingInput(CreateBookingInput createBookingInput) {
        this.createBookingInput = createBookingInput;
    }

}
