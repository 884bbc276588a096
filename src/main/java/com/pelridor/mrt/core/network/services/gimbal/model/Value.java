/*
 * Holds the fields of one proximity event, each serialized by Gson under a key of the same name.
 * Every field is a String, including the timestamp, which setEventTs converts from epoch
 * milliseconds into formatted text. Each setter simply assigns its field, with no validation.
 */
package com.pelridor.mrt.core.network.services.gimbal.model;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Value extends BaseModel {

    @SerializedName("altCustId")
    private String altCustId;

    @SerializedName("mobileDeviceId")
    private String mobileDeviceId;

    @SerializedName("gimbalAppInstanceId")
    private String gimbalAppInstanceId;

    @SerializedName("placeId")
    private String placeId;

    @SerializedName("placeName")
    private String placeName;

    @SerializedName("locationType")
    private String locationType;

    @SerializedName("marshaCd")
    private String marshaCd;

    @SerializedName("fenceType")
    private String fenceType;

    @SerializedName("eventType")
    private String eventType;

    /**
     * Stored as formatted text rather than a number, so getEventTs returns the string and not the
     * original milliseconds.
     */
    @SerializedName("eventTs")
    private String eventTs;

    public Value() {

    }

    public String getAltCustId() {
        return altCustId;
    }

    public void setAltCustId(String altCustId) {
        this.altCustId = altCustId;
    }

    public String getMobileDeviceId() {
        return mobileDeviceId;
    }

    public void setMobileDeviceId(String mobileDeviceId) {
        this.mobileDeviceId = mobileDeviceId;
    }

    public String getGimbalAppInstanceId() {
        return gimbalAppInstanceId;
    }

    public void setGimbalAppInstanceId(String gimbalAppInstanceId) {
        this.gimbalAppInstanceId = gimbalAppInstanceId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public String getMarshaCd() {
        return marshaCd;
    }

    public void setMarshaCd(String marshaCd) {
        this.marshaCd = marshaCd;
    }

    public String getFenceType() {
        return fenceType;
    }

    public void setFenceType(String fenceType) {
        this.fenceType = fenceType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventTs() {
        return eventTs;
    }

    /**
     * Formats with "yyyy-MM-dd HH:mm:ss" in the device's default time zone, and the output carries
     * no zone marker; for example, 0L becomes "1970-01-01 00:00:00" on a UTC device. A new
     * formatter is created on each call, so no SimpleDateFormat instance is shared between
     * threads. A null argument throws when it is unboxed for Date.
     */
    public void setEventTs(Long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.eventTs = sdf.format(new Date(timeStamp)).toString();
    }
}
