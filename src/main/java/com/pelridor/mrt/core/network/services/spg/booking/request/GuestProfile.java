/*
 * Groups a guest's address, name and language for a booking request, serialized under
 * resGuestAddress, resGuestName and language. With Gson's default settings, a field left null is
 * omitted from the JSON rather than written as null.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;

public class GuestProfile  {

    @SerializedName("resGuestAddress")
    private ResGuestAddress resGuestAddress;
    @SerializedName("resGuestName")
    private ResGuestName resGuestName;
    @SerializedName("language")
    private String language;

    public ResGuestAddress getResGuestAddress() {
        return resGuestAddress;
    }

    public void setResGuestAddress(ResGuestAddress resGuestAddress) {
        this.resGuestAddress = resGuestAddress;
    }

    public ResGuestName getResGuestName() {
        return resGuestName;
    }

    public void setResGuestName(ResGuestName resGuestName) {
        this.resGuestName = resGuestName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }


}
