/*
 * Wraps the list of ResGuest entries under the key resGuest. With Gson's defaults, a null list is
 * omitted.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResGuests {

    @SerializedName("resGuest")
    private List<ResGuest> resGuest = null;

    public List<ResGuest> getResGuest() {
        return resGuest;
    }

    public void setResGuest(List<ResGuest> resGuest) {
        this.resGuest = resGuest;
    }

}
