/*
 * Wraps a booking's room stays as a list under the roomStay key of a request body.
 */
package com.pelridor.mrt.core.network.services.spg.booking.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import java.util.ArrayList;
import java.util.List;

/**
 * The room stays of an SPG booking.
 */
public class RoomStays extends BaseModel {

    /**
     * Starts empty, so getRoomStay returns a list rather than null on a new object until a setter
     * passes something else.
     */
    @SerializedName("roomStay")
    private List<RoomStay> roomStay = new ArrayList<>();

    public RoomStays() {
    }

    public List<RoomStay> getRoomStay() {
        return roomStay;
    }

    public void setRoomStay(List<RoomStay> roomStay) {
        this.roomStay = roomStay;
    }

}
