package com.draneria.spg.account.agent;

import android.content.Context;

import com.draneria.spg.account.response.ReservationResponse;
import com.draneria.spg.book.ReservationLookupAgent;

/**
 * Looks a reservation up on the server by its confirmation number (and the guest's last name, when
 * known); the reservations found come back as a ReservationResponse.
 */
public class ReservationLookupRequest extends ReservationLookupAgent {

    public ReservationLookupRequest(Context context, String confirmationNumber, String lastName) {
        super(context, lastName, confirmationNumber);
    }

    @Override
    protected ReservationResponse resultFactory() {
        return new ReservationResponse();
    }
}
