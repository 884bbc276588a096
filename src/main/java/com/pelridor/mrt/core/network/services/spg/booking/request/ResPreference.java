/*
 * Ties a set of guest preferences to one room stay. Here roomStayRPH is a string, while the RPH
 * fields elsewhere are ints. Both values are set only through the constructor.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;

public class ResPreference {

    @SerializedName("guestPrefs")
    private GuestPrefs guestPrefs;
    @SerializedName("roomStayRPH")
    private String roomStayRPH;

    public ResPreference(GuestPrefs guestPrefs, String roomStayRPH) {
        this.guestPrefs = guestPrefs;
        this.roomStayRPH = roomStayRPH;
    }


}
