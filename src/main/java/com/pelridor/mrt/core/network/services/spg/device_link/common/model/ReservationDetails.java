/*
 * Holds a reservation's confirmation number, arrival date and hotel code as strings that Gson
 * writes under the matching JSON keys; the device-link request body carries one as its
 * reservationDetails entry.
 */
package com.pelridor.mrt.core.network.services.spg.device_link.common.model;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class ReservationDetails extends BaseModel {
    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    @SerializedName("arrivalDate")
    private String arrivalDate;

    @SerializedName("hotelCode")
    private String hotelCode;

    /**
     * No setters exist, so these three strings are fixed by this constructor, taken in the order
     * confirmation number, arrival date, hotel code.
     */
    public ReservationDetails(String confirmationNumber, String arrivalDate , String hotelcode){
        this.confirmationNumber = confirmationNumber;
        this.arrivalDate = arrivalDate;
        this.hotelCode = hotelcode;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public String getHotelCode() {
        return hotelCode;
    }

}
