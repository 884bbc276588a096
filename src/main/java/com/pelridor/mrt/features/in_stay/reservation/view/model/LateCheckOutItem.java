/*
 * Holds the data for one late check-out tile. The constructors fill the fields and the getters
 * hand them to whatever draws the tile. getState and getContactType both return the same field, so
 * any new state value also becomes a new contact type.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.model;

/**
 * Kind 5. The state says how the guest asks for a late check-out: 0 chat, 1 call, 2 confirmed.
 */
public class LateCheckOutItem extends AmenityTile {

    private final int state;
    private final String confirmationId;
    private final String guestServiceId;
    private final String hotelName;
    private final String phoneNumber;
    /**
     * This is the only field that is not final, because only the six-argument constructor sets it;
     * tiles built with the five-argument constructor return null from getCheckOutTime.
     */
    private String checkOutTime;

    public LateCheckOutItem(int state, String confirmationId, String guestServiceId, String hotelName, String phoneNumber) {
        super(5);
        this.state = state;
        this.confirmationId = confirmationId;
        this.guestServiceId = guestServiceId;
        this.hotelName = hotelName;
        this.phoneNumber = phoneNumber;
    }

    public LateCheckOutItem(int state, String confirmationId, String guestServiceId, String hotelName, String phoneNumber,
                            String checkOutTime) {
        // Chains to the five-argument constructor, so kind 5 and the shared fields are set in one
        // place.
        this(state, confirmationId, guestServiceId, hotelName, phoneNumber);
        this.checkOutTime = checkOutTime;
    }

    public int getState() {
        return state;
    }

    /**
     * The state read as the way to contact the hotel: 0 is the chat.
     */
    public int getContactType() {
        return state;
    }

    public String getConfirmationId() {
        return confirmationId;
    }

    public String getGuestServiceId() {
        return guestServiceId;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCheckOutTime() {
        return checkOutTime;
    }
}
