/*
 * Holds the risk event body: a device id, an event name and a metadata list of KeyValue entries.
 * Gson sends each one under its @SerializedName key, and the object can also be written to an
 * Android Parcel. The public string constants are exposed for callers, and nothing in this class
 * reads them. The Builder sets fields on one instance and returns that same instance from build().
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class PostConsumerRisksRequestBodyParam extends BaseModel implements Parcelable {

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("event")
    private String event;

    /**
     * Initialised here so a fresh object has a non-null list, and so the Parcel constructor has a
     * list to fill, since field initialisers run before the constructor body.
     */
    @SerializedName("metadata")
    private List<KeyValue> metadata = new ArrayList<KeyValue>();

    public static final String DEVICE_TOKEN_COOKIE = "deviceTokenCookie";
    public static final String HTTP_ACCEPT_LANGUAGE = "httpAcceptLanguage";
    public static final String HTTP_AGENT = "http.agent";
    public static final String USER_AGENT = "userAgent";
    public static final String HTTP_REFERRER = "httpReferrer";
    public static final String IP_ADDRESS = "ipAddress";
    public static final String IP_ADDRESS_VALUE = "255.255.255.255";
    public static final String DEVICE_PRINT = "devicePrint";
    public static final String CHANGE_ADDRESS = "change-address";
    public static final String GATEWAY_PROD = "gatewayprod";
    public static final String MI_WEBSITE = "https://www.hotel.example/default";

    public PostConsumerRisksRequestBodyParam() {}

    public PostConsumerRisksRequestBodyParam(Parcel in) {
        deviceId = in.readString();
        event = in.readString();
        // readList appends into the existing list, which is empty at this point because of the
        // field initialiser; KeyValue's class loader lets its entries be rebuilt.
        in.readList(this.metadata, KeyValue.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceId);
        dest.writeString(this.event);
        // writeList stores each element together with its type, so KeyValue entries must be a type
        // that Parcel can write, such as a Parcelable.
        dest.writeList(metadata);
    }

    public static final Parcelable.Creator<PostConsumerRisksRequestBodyParam> CREATOR = new Parcelable.Creator<PostConsumerRisksRequestBodyParam>() {
        public PostConsumerRisksRequestBodyParam createFromParcel(Parcel source) {
            return new PostConsumerRisksRequestBodyParam(source);
        }

        public PostConsumerRisksRequestBodyParam[] newArray(int size) {
            return new PostConsumerRisksRequestBodyParam[size];
        }
    };

    public String getDeviceId() {
        return deviceId;
    }

    public String getEvent() {
        return event;
    }

    /**
     * Returns the live list rather than a copy, so changes a caller makes to it show up in the
     * body that is sent.
     */
    public List<KeyValue> getMetadata() {
        return metadata;
    }

    public static class Builder {
        private PostConsumerRisksRequestBodyParam bodyParams;

        public Builder() {
            bodyParams = new PostConsumerRisksRequestBodyParam();
        }

        public Builder setDeviceId(String value) {
            bodyParams.deviceId = value;
            return this;
        }

        public Builder setEvent(String value) {
            bodyParams.event = value;
            return this;
        }

        /**
         * Replaces the list reference rather than copying it, so the caller's list becomes the
         * body's list, and null replaces the empty default.
         */
        public Builder setMetadata(List<KeyValue> value) {
            bodyParams.metadata = value;
            return this;
        }

        public PostConsumerRisksRequestBodyParam build() {
            return bodyParams;
        }
    }
}
