/*
 * Describes one guest in a booking request: stay dates, profiles, payments, a membership number,
 * and a resGuestRPH number that the mapping classes use to refer to this guest.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;

public class ResGuest  {

    @SerializedName("arrivalDate")
    private String arrivalDate;
    @SerializedName("guestProfiles")
    private GuestProfiles guestProfiles;
    @SerializedName("departureDate")
    private String departureDate;
    /**
     * Defaults to 0 when unset. Mapping entries refer to a guest only by this value, so two guests
     * in one list with the same number cannot be told apart there.
     */
    @SerializedName("resGuestRPH")
    private int resGuestRPH;
    /**
     * This is a primitive long, so it is sent as 0 when no membership is set rather than being
     * omitted.
     */
    @SerializedName("spgMembershipID")
    private long spgMembershipID;
    @SerializedName("resGuestPayments")
    private ResGuestPayments resGuestPayments;


    public long getSpgMembershipID() {
        return spgMembershipID;
    }

    public void setSpgMembershipID(long spgMembershipID) {
        this.spgMembershipID = spgMembershipID;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public GuestProfiles getGuestProfiles() {
        return guestProfiles;
    }

    public void setGuestProfiles(GuestProfiles guestProfiles) {
        this.guestProfiles = guestProfiles;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }


    public int getResGuestRPH() {
        return resGuestRPH;
    }

    public void setResGuestRPH(int resGuestRPH) {
        this.resGuestRPH = resGuestRPH;
    }

    public ResGuestPayments getResGuestPayments() {
        return resGuestPayments;
    }

    public void setResGuestPayments(ResGuestPayments resGuestPayments) {
        this.resGuestPayments = resGuestPayments;
    }

}
