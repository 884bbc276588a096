/*
 * Describes a device record, filled from a JSON object or built empty and completed through
 * setters, then passed on as a Parcelable. Field initializers supply the OS release and model from
 * Build and a key supplier code of "AA" to every constructor before its body runs. The JSON path
 * sets only id, name, notification id and status code, so activation code and endpoint id stay
 * null there. All nine strings travel through a Parcel in one fixed order that writeToParcel and
 * the Parcel constructor share.
 */
package com.draneria.spg.mci.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MciDevice implements Parcelable {
    private String deviceId;
    private String deviceName;
    /**
     * Runs in every constructor before its body; the Parcel constructor then overwrites it with
     * the value that was written.
     */
    private String deviceOS = Build.VERSION.RELEASE;
    private String deviceType = Build.MODEL;
    private String activationCode;
    private String notificationId;
    private String registrationStatusCode;
    /**
     * Same default for every constructor except the Parcel one, which replaces it with the
     * parcelled value.
     */
    private String keySupplierCode = "AA";
    private String endpointId;

    /**
     * Leaves all fields null except the Build-derived values and the key supplier code.
     */
    public MciDevice() {

    }

    /**
     * Reads the nine strings in the same order writeToParcel writes them.
     */
    private MciDevice(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        deviceOS = in.readString();
        deviceType = in.readString();
        activationCode = in.readString();
        notificationId = in.readString();
        registrationStatusCode = in.readString();
        keySupplierCode = in.readString();
        endpointId = in.readString();
    }

    /**
     * Reached only from the JSON constructor; the fields it does not set keep their initializer
     * values or null.
     */
    private MciDevice(String deviceId, String deviceName, String notificationId, String registrationStatusCode){
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.notificationId = notificationId;
        this.registrationStatusCode = registrationStatusCode;
    }

    /**
     * optString gives an empty string for any missing key, so each of these four fields is
     * non-null after this constructor.
     */
    public MciDevice(JSONObject jsonObject) {
        this(jsonObject.optString("deviceId"),
                jsonObject.optString("deviceName"),
                jsonObject.optString("notificationId"),
                jsonObject.optString("registrationStatusCode"));
    }


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setActivationCode(String code) {
        activationCode = code;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setNotificationId(String id) {
        notificationId = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getKeySupplierCode() {
        return keySupplierCode;
    }

    @Override
    public String toString() {
        // Labels carry an "m" prefix that the field names do not; every field is listed, including
        // the activation code and endpoint id that have no getter.
        return "MciDevice{" +
                "mDeviceId='" + deviceId + '\'' +
                ", mDeviceName='" + deviceName + '\'' +
                ", mDeviceOS='" + deviceOS + '\'' +
                ", mDeviceType='" + deviceType + '\'' +
                ", mActivationCode='" + activationCode + '\'' +
                ", mNotificationId='" + notificationId + '\'' +
                ", mRegistrationStatusCode='" + registrationStatusCode + '\'' +
                ", mKeySupplierCode='" + keySupplierCode + '\'' +
                ", mEndpointId='" + endpointId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; adding a field means adding it in the same
        // position in both.
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeString(deviceOS);
        dest.writeString(deviceType);
        dest.writeString(activationCode);
        dest.writeString(notificationId);
        dest.writeString(registrationStatusCode);
        dest.writeString(keySupplierCode);
        dest.writeString(endpointId);
    }

    public static final Creator<MciDevice> CREATOR = new Creator<MciDevice>() {
        @Override
        public MciDevice createFromParcel(Parcel in) {
            return new MciDevice(in);
        }

        @Override
        public MciDevice[] newArray(int size) {
            return new MciDevice[size];
        }
    };
}
