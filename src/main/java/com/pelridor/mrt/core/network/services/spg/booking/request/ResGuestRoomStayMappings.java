/*
 * Wraps the guest-to-stay links under the key resGuestRoomStayMapping. The getter and setter have
 * a different name from the field, but they read and write this same list.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResGuestRoomStayMappings {

    @SerializedName("resGuestRoomStayMapping")
    private List<ResGuestRoomStayMapping> resGuestRoomStayMapping = null;

    public List<ResGuestRoomStayMapping> getResGuestPaymentRoomStayMapping() {
        return resGuestRoomStayMapping;
    }

    public void setResGuestPaymentRoomStayMapping(List<ResGuestRoomStayMapping> resGuestRoomStayMapping) {
        this.resGuestRoomStayMapping = resGuestRoomStayMapping;
    }

}
