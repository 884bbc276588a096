/*
 * Pairs a room stay number with a guest number to show which guest occupies which room stay. Both
 * are ints that default to 0 and are always sent.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;

public class ResGuestRoomStayMapping  {

    @SerializedName("roomStayRPH")
    private int roomStayRPH;
    @SerializedName("resGuestRPH")
    private int resGuestRPH;

    public int getRoomStayRPH() {
        return roomStayRPH;
    }

    public void setRoomStayRPH(int roomStayRPH) {
        this.roomStayRPH = roomStayRPH;
    }

    public int getResGuestRPH() {
        return resGuestRPH;
    }

    public void setResGuestRPH(int resGuestRPH) {
        this.resGuestRPH = resGuestRPH;
    }
}
