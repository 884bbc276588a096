/*
 * Links one payment card, one guest and one room stay by their RPH numbers, so the booking states
 * which card pays for which guest's stay. All three are ints that default to 0 and are always
 * serialized, so an unset number is sent as 0.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;

public class ResGuestPaymentCardRoomStayMapping {

    @SerializedName("roomStayRPH")
    private int roomStayRPH;
    @SerializedName("resGuestRPH")
    private int resGuestRPH;
    @SerializedName("paymentCardRPH")
    private int paymentCardRPH;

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

    public int getPaymentCardRPH() {
        return paymentCardRPH;
    }

    public void setPaymentCardRPH(int paymentCardRPH) {
        this.paymentCardRPH = paymentCardRPH;
    }

}
