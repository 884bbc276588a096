/*
 * Describes the JSON body of the device-link call: a device id, a rewards number, a push
 * notification id, a nested ReservationDetails and a list of key-value attributes, each written by
 * Gson under its annotated name. Callers fill it through setters. When the consumer profile has
 * rewards, SPGDeviceLinkRequest overwrites the rewards number from that profile before sending.
 */
package com.pelridor.mrt.core.network.services.spg.device_link.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.KeyValue;
import com.pelridor.mrt.core.network.services.spg.device_link.common.model.ReservationDetails;

import java.util.ArrayList;
import java.util.List;

public class MPGValhallaDeviceLinkRequestBodyParam extends BaseModel {
    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("rewardsNumber")
    private String rewardsNumber;

    @SerializedName("pushNotificationId")
    private String pushNotificationId;

    @SerializedName("reservationDetails")
    private ReservationDetails reservationDetails;

    /**
     * Starts null and is created by addAttribute or handed in by setAttributes; this class has no
     * getter for it.
     */
    @SerializedName("additionalAttributes")
    private List<KeyValue> additionalAttributes;


    public String getDeviceId() {
        return deviceId;
    }

    public String getRewardsNumber() {
        return rewardsNumber;
    }

    public String getPushNotificationId() {
        return pushNotificationId;
    }

    public ReservationDetails getReservationDetails() { return reservationDetails; }


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRewardsNumber(String rewardsNumber) {
        this.rewardsNumber = rewardsNumber;
    }

    public void setPushNotificationId(String pushNotificationId) {
        this.pushNotificationId = pushNotificationId;
    }

    public void setReservationDetails(ReservationDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }

    /**
     * Keeps the caller's list itself, so later addAttribute calls append to that same list.
     */
    public void setAttributes(List<KeyValue> additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
    }

    /**
     * Creates the list on first use; each call appends a new entry, so adding a key twice yields
     * two entries rather than replacing the first.
     */
    public void addAttribute(String key, String value) {
        if (additionalAttributes == null) {
            additionalAttributes = new ArrayList<>();
        }

        KeyValue kv = new KeyValue();
        kv.setKey(key);
        kv.setValue(value);
        additionalAttributes.add(kv);
    }
}
