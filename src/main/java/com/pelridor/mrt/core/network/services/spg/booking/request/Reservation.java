/*
 * Assembles one reservation for a booking request: the hotel code, arrival and departure dates,
 * room stays, guests, preferences, and two mapping lists. The mappings tie guests and payment
 * cards to room stays. They refer to guests, cards and room stays only by the RPH numbers carried
 * inside those objects. Gson writes each field under its annotated key, and with default settings
 * it leaves out any field that is still null.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;

public class Reservation {

    @SerializedName("resGuestRoomStayMappings")
    private ResGuestRoomStayMappings resGuestRoomStayMappings;
    /**
     * The dates are plain strings sent exactly as given, and no format is checked here. Each
     * ResGuest also carries its own pair of dates.
     */
    @SerializedName("departureDate")
    private String departureDate;
    @SerializedName("resGuestPaymentRoomStayMappings")
    private ResGuestPaymentRoomStayMappings resGuestPaymentRoomStayMappings;
    @SerializedName("resGuests")
    private ResGuests resGuests;
    @SerializedName("hotelCode")
    private String hotelCode;
    @SerializedName("roomStays")
    private RoomStays roomStays;
    @SerializedName("arrivalDate")
    private String arrivalDate;
    @SerializedName("resPreferences")
    private ResPreferences resPreferences;

    @SerializedName("setAccountID")
    private String setAccountID;

    public ResGuestRoomStayMappings getResGuestRoomStayMappings() {
        return resGuestRoomStayMappings;
    }

    public void setResGuestRoomStayMappings(ResGuestRoomStayMappings resGuestRoomStayMappings) {
        this.resGuestRoomStayMappings = resGuestRoomStayMappings;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public ResGuestPaymentRoomStayMappings getResGuestPaymentRoomStayMappings() {
        return resGuestPaymentRoomStayMappings;
    }

    public void setResGuestPaymentRoomStayMappings(ResGuestPaymentRoomStayMappings resGuestPaymentRoomStayMappings) {
        this.resGuestPaymentRoomStayMappings = resGuestPaymentRoomStayMappings;
    }

    public ResGuests getResGuests() {
        return resGuests;
    }

    public void setResGuests(ResGuests resGuests) {
        this.resGuests = resGuests;
    }

    public String getHotelCode() {
        return hotelCode;
    }

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }

    public RoomStays getRoomStays() {
        return roomStays;
    }

    public void setRoomStays(RoomStays roomStays) {
        this.roomStays = roomStays;
    }


    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    /**
     * Gson serializes the private field itself, so setting it here is enough for it to be sent.
     */
    public void setResPreferences(ResPreferences resPreferences) {
        this.resPreferences = resPreferences;
    }

    public void setSetAccountID(String setAccountID) {
        this.setAccountID = setAccountID;
    }


}
