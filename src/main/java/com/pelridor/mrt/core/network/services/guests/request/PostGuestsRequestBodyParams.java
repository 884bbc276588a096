/*
 * Gson request body with a single "guests" array; it starts as an empty list, and setGuests keeps
 * the caller's list itself, not a copy.
 */
package com.pelridor.mrt.core.network.services.guests.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.features.book_stay.reservation.model.Guest;

import java.util.ArrayList;
import java.util.List;

public class PostGuestsRequestBodyParams extends BaseModel {

    @SerializedName("guests")
    private List<Guest> mGuests = new ArrayList<>();

    public void setGuests(List<Guest> guests) {
        mGuests = guests;
    }
}
