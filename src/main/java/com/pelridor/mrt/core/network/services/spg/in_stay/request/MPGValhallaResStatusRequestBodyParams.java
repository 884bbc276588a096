/*
 * Holds twelve guest and stay values as strings, each bound by @SerializedName to the JSON key
 * Gson uses for it. Setters and getters only copy values in and out. Nothing here checks, trims or
 * converts them, so dates, counts and status are all whatever text the caller set, and a field
 * never set stays null.
 */
package com.pelridor.mrt.core.network.services.spg.in_stay.request;

import com.google.gson.annotations.SerializedName;

public class MPGValhallaResStatusRequestBodyParams {

    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    @SerializedName("arrivalDate")
    private String arrivalDate;

    @SerializedName("departureDate")
    private String departureDate;

    @SerializedName("hotelCode")
    private String hotelCode;

    /**
     * Only the annotation's spelling, deviceID, decides the JSON key. Renaming the field or its
     * accessors does not change it.
     */
    @SerializedName("deviceID")
    private String deviceID;

    @SerializedName("emailAddress")
    private String emailAddress;

    @SerializedName("guestFirstName")
    private String guestFirstName;

    @SerializedName("guestLastName")
    private String guestLastName;

    /**
     * rewardsLevel and rewardsNumber are set independently, and nothing here requires both or ties
     * one to the other.
     */
    @SerializedName("rewardsLevel")
    private String rewardsLevel;

    @SerializedName("rewardsNumber")
    private String rewardsNumber;

    /**
     * numberOfRooms is a String, so no numeric range is enforced. A value such as "2" is
     * serialized as a JSON string, not as a number.
     */
    @SerializedName("numberOfRooms")
    private String numberOfRooms;

    /**
     * status is free text like the other fields; no set of allowed values is enforced here.
     */
    @SerializedName("status")
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setGuestFirstName(String guestFirstName) {
        this.guestFirstName = guestFirstName;
    }

    public void setGuestLastName(String guestLastName) {
        this.guestLastName = guestLastName;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setRewardsNumber(String rewardsNumber) {
        this.rewardsNumber = rewardsNumber;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public void setRewardsLevel(String rewardsLevel) {
        this.rewardsLevel = rewardsLevel;
    }

    public void setNumberOfRooms(String numberOfRooms) {
        this.numberOfRooms = numberOfRooms;
    }


    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getNumberOfRooms() {
        return numberOfRooms;
    }

    public String getGuestFirstName() {
        return guestFirstName;
    }

    public String getGuestLastName() {
        return guestLastName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getRewardsLevel() {
        return rewardsLevel;
    }

    public String getHotelCode() {
        return hotelCode;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getRewardsNumber() {
        return rewardsNumber;
    }

    public String getStatus() {
        return status;
    }


}
