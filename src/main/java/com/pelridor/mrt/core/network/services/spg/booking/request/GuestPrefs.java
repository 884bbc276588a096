/*
 * Wraps a list of GuestPref entries so they serialize as a JSON array under the key guestPref.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GuestPrefs {

    @SerializedName("guestPref")
    private List<GuestPref> guestPref;

    public GuestPrefs(List<GuestPref> guestPref) {
        this.guestPref = guestPref;
    }
}
