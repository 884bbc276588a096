/*
 * Wraps the list of card, guest and room stay links under the key
 * resGuestPaymentCardRoomStayMapping. The list starts as null, and with Gson's defaults a null
 * list is omitted from the JSON. An empty list is written as an empty array.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResGuestPaymentRoomStayMappings {

    @SerializedName("resGuestPaymentCardRoomStayMapping")
    private List<ResGuestPaymentCardRoomStayMapping> mResGuestPaymentCardRoomStayMapping = null;

    public List<ResGuestPaymentCardRoomStayMapping> getResGuestPaymentCardRoomStayMapping() {
        return mResGuestPaymentCardRoomStayMapping;
    }

    public void setResGuestPaymentCardRoomStayMapping(List<ResGuestPaymentCardRoomStayMapping> mResGuestPaymentCardRoomStayMapping) {
        this.mResGuestPaymentCardRoomStayMapping = mResGuestPaymentCardRoomStayMapping;
    }

}
