/*
 * Request-side model of one room stay, holding an integer reference number and an availability
 * token that Gson writes under the keys roomStayRPH and availabilityToken.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;

public class RoomStay {

    /**
     * Primitive int, so an unset value is 0 and is serialized as 0 rather than left out.
     */
    @SerializedName("roomStayRPH")
    private int roomStayRPH;
    @SerializedName("availabilityToken")
    private String availabilityToken;

    public int getRoomStayRPH() {
        return roomStayRPH;
    }

    public void setRoomStayRPH(int roomStayRPH) {
        this.roomStayRPH = roomStayRPH;
    }

    public String getAvailabilityToken() {
        return availabilityToken;
    }

    public void setAvailabilityToken(String availabilityToken) {
        this.availabilityToken = availabilityToken;
    }

}
