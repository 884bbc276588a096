/*
 * Holds the device properties sent to the backend, where null means unknown or unchanged. merge
 * compares a fresh reading with the last stored one and keeps only the changed values. hasValues
 * tells whether anything is left to send, and toJson writes just the set fields as the deviceinfo
 * request body.
 */
package com.telmerex.mobile.sdk.core.model;

import com.telmerex.mobile.sdk.core.data.RfInterfaces;
import com.telmerex.mobile.sdk.protocol.model.PushProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device data the SDK reports to the backend. A field that is null is not known or not changed.
 */
public class DeviceInfo {
    private String manufacturer;
    private String model;
    private String osVersion;
    private String sdkVersion;
    private PushProvider pushProvider;
    private String pushToken;
    private RfInterfaces rfInterfaces;
    private String brand;
    private String serial;
    private String deviceIdentifier;

    public DeviceInfo() {
    }

    /**
     * Leaves brand, serial and device identifier null.
     */
    public DeviceInfo(String manufacturer, String model, String osVersion, String sdkVersion,
                      PushProvider pushProvider, String pushToken, RfInterfaces rfInterfaces) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.osVersion = osVersion;
        this.sdkVersion = sdkVersion;
        this.pushProvider = pushProvider;
        this.pushToken = pushToken;
        this.rfInterfaces = rfInterfaces;
    }

    /**
     * The fields of current that differ from stored: what the backend does not know yet.
     */
    public static DeviceInfo merge(DeviceInfo current, DeviceInfo stored) {
        // Both arguments must be non-null, since fields of each are read directly. The result
        // starts empty and takes a field only where changed keeps it.
        DeviceInfo result = new DeviceInfo();
        result.manufacturer = changed(current.manufacturer, stored.manufacturer);
        result.model = changed(current.model, stored.model);
        result.osVersion = changed(current.osVersion, stored.osVersion);
        result.sdkVersion = changed(current.sdkVersion, stored.sdkVersion);
        result.pushProvider = changed(current.pushProvider, stored.pushProvider);
        result.pushToken = changed(current.pushToken, stored.pushToken);
        result.rfInterfaces = changed(current.rfInterfaces, stored.rfInterfaces);
        result.brand = changed(current.brand, stored.brand);
        result.serial = changed(current.serial, stored.serial);
        result.deviceIdentifier = changed(current.deviceIdentifier, stored.deviceIdentifier);
        return result;
    }

    private static <T> T changed(T current, T stored) {
        // Keeps current only when it is set and differs from stored. For example, osVersion "14"
        // against "13" gives "14", and "14" against "14" gives null. A null current gives null
        // even if stored has a value, and a null stored counts as different. RfInterfaces compare
        // by their flags through equals.
        return current != null && !current.equals(stored) ? current : null;
    }

    /** At least one field is set. */
    public boolean isValid() {
        // Same test as hasValues, so an object with every field null, such as a merge result with
        // nothing changed, counts as not valid.
        return hasValues();
    }

    public boolean hasValues() {
        return manufacturer != null || model != null || osVersion != null || sdkVersion != null
                || pushProvider != null || pushToken != null || rfInterfaces != null
                || brand != null || serial != null || deviceIdentifier != null;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt skips null values, so only the fields that are set appear in the body.
        json.putOpt("manufacturer", manufacturer);
        json.putOpt("model", model);
        json.putOpt("osVersion", osVersion);
        json.putOpt("sdkVersion", sdkVersion);
        // The push provider is written by its enum name, and the interfaces as the nested object
        // from RfInterfaces.toJson.
        if (pushProvider != null) {
            json.put("pushProvider", pushProvider.name());
        }
        json.putOpt("pushToken", pushToken);
        if (rfInterfaces != null) {
            json.put("rfInterfaces", RfInterfaces.toJson(rfInterfaces));
        }
        json.putOpt("brand", brand);
        json.putOpt("serial", serial);
        json.putOpt("deviceIdentifier", deviceIdentifier);
        return json;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /** The device name is the manufacturer's name. */
    public String getDeviceName() {
        // Returns the manufacturer field; there is no separate device name.
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public PushProvider getPushProvider() {
        return pushProvider;
    }

    public void setPushProvider(PushProvider pushProvider) {
        this.pushProvider = pushProvider;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public RfInterfaces getRfInterfaces() {
        return rfInterfaces;
    }

    public void setRfInterfaces(RfInterfaces rfInterfaces) {
        this.rfInterfaces = rfInterfaces;
    }

    /**
     * Sets the same field as setRfInterfaces.
     */
    public void setSupportedInterfaces(RfInterfaces rfInterfaces) {
        this.rfInterfaces = rfInterfaces;
    }

    public String getBrand() {
        return brand;
    }

    public String getSerial() {
        return serial;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }
}
