/*
 * Immutable pair of BLE and HCE flags, used for supported and registered interfaces alike, with a
 * JSON form of two booleans under ble and hce.
 */
package com.telmerex.mobile.sdk.core.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The RF interfaces (BLE, NFC HCE) that are supported or registered.
 */
public class RfInterfaces {
    private final boolean ble;
    private final boolean hce;

    public RfInterfaces(boolean ble, boolean hce) {
        this.ble = ble;
        this.hce = hce;
    }

    public boolean hasBle() {
        return ble;
    }

    public boolean hasHce() {
        return hce;
    }

    /**
     * Returns the same field as hasBle; the two names share one value.
     */
    public boolean isBleSupported() {
        return ble;
    }

    public boolean isHceSupported() {
        return hce;
    }

    public static JSONObject toJson(RfInterfaces rf) throws JSONException {
        return new JSONObject().put("ble", rf.ble).put("hce", rf.hce);
    }

    public static RfInterfaces fromJson(JSONObject json) {
        // A missing key reads as false, so an empty object means neither interface.
        return new RfInterfaces(json.optBoolean("ble"), json.optBoolean("hce"));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RfInterfaces)) return false;
        RfInterfaces that = (RfInterfaces) o;
        return ble == that.ble && hce == that.hce;
    }

    @Override
    public int hashCode() {
        // Gives each of the four flag combinations its own value from 0 to 3.
        return (ble ? 2 : 0) + (hce ? 1 : 0);
    }

    @Override
    public String toString() {
        return "RF interfaces ble=" + ble + " hce=" + hce;
    }
}
