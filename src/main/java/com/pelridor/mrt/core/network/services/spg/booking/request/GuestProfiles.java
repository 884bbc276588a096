/*
 * Wraps a list of guest profiles under the guestProfile key of a booking request.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import java.util.ArrayList;
import java.util.List;

/**
 * The guest profiles of an SPG booking's guest.
 */
public class GuestProfiles extends BaseModel {

    /**
     * Starts as an empty list, so a new object gives callers a list to add to. setGuestProfile
     * stores the caller's list itself rather than copying it.
     */
    @SerializedName("guestProfile")
    private List<GuestProfile> guestProfile = new ArrayList<>();

    public GuestProfiles() {
    }

    public List<GuestProfile> getGuestProfile() {
        return guestProfile;
    }

    public void setGuestProfile(List<GuestProfile> guestProfile) {
        this.guestProfile = guestProfile;
    }

}
