/*
 * Holds the JSON body of an upgrade submission, which Gson serializes under the names "type" and
 * "roomTypes". It starts with a type whose code is "suite-night" and an empty, mutable room type
 * list.
 */
package com.pelridor.mrt.core.network.services.suite_night_awards.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.RoomType;

import java.util.ArrayList;
import java.util.List;

public class SubmitSNAUpgradeRequestBodyParams {

    @SerializedName("type")
    Type type;

    @SerializedName("roomTypes")
    List<RoomType> roomTypes;

    /**
     * Both fields are set here, so neither is null unless setType is later given null.
     */
    public SubmitSNAUpgradeRequestBodyParams() {
        type = new Type();
        type.setCode("suite-night");
        roomTypes = new ArrayList<RoomType>();
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void addRoomType(RoomType roomType) {
        roomTypes.add(roomType);
    }

    /**
     * This returns the list itself, not a copy, so callers such as the Builder can add to the body
     * through it.
     */
    public List<RoomType> getRoomTypes() {
        return roomTypes;
    }
}
