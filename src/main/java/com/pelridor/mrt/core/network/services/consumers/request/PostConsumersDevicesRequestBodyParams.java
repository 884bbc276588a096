/*
 * Holds the JSON body for the consumer devices POST: a device id, a reservation id and an open
 * list of key/value attributes, plus public constants for the attribute keys used by the request
 * builder.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * This file is where the actual request body parameter is.
 * Here is where you can see what items are being sent into the request.
 */
public class PostConsumersDevicesRequestBodyParams extends BaseModel {

    /**
     * Attribute keys are matched by value, and PostConsumersDevicesRequest also finds
     * CONFIRMATION_NUMBER case-insensitively.
     */
    public static final String PUSH_ID = "pushID";

    public static final String GUEST_SERVICE_DEVICE_ID = "guestServiceDeviceId";

    public static final String LOCK_VENDOR = "lockVendor";

    public static final String ARRIVAL_DATE = "arrivalDate";

    public static final String PROPERTY = "property";

    public static final String CONFIRMATION_NUMBER = "confirmationNumber";

    @SerializedName("deviceId")
    private String deviceId;

    /**
     * Stays null until addAttribute or setAttributes runs, so getAttributes can return null.
     */
    @SerializedName("attributes")
    private List<KeyValue> attributes;
    @SerializedName("reservationId")
    private String reservationId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<KeyValue> getAttributes() {
        return attributes;
    }

    /**
     * Replaces the whole list, including any entries added earlier through addAttribute.
     */
    public void setAttributes(List<KeyValue> attributes) {
        this.attributes = attributes;
    }

    /**
     * Creates the list on first use and appends in call order, with no check for duplicate keys,
     * so the same key can appear more than once.
     */
    public void addAttribute(String key, String value) {
        if (attributes == null) {
            attributes = new ArrayList<>();
        }

        KeyValue keyValue = new KeyValue();

        keyValue.setKey(key);
        keyValue.setValue(value);

        attributes.add(keyValue);
    }

    public String getReservationId() {
        return reservationId;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }
}
