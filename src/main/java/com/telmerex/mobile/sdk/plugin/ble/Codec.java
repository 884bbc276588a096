package com.telmerex.mobile.sdk.plugin.ble;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encodings of the plugin's JSON commands: JSON text and Base64 binary fields.
 */
public final class Codec {
    private Codec() {
    }

    public static JSONObject parse(String command) throws CardException {
        if (command == null) {
            throw new CardException("no command");
        }
        try {
            return new JSONObject(command);
        } catch (JSONException e) {
            throw new CardException("invalid JSON command", e);
        }
    }

    public static String serialize(JSONObject json) throws CardException {
        if (json == null) {
            throw new CardException("no answer");
        }
        return json.toString();
    }

    /** Base64 of data; null data gives an empty string. */
    public static String encode(byte[] data) throws CardException {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Bytes of a Base64 string; null or empty gives no bytes. */
    public static byte[] decode(String base64) throws CardException {
        if (base64 == null || base64.isEmpty()) {
            return new byte[0];
        }
        try {
            return Base64.decode(base64, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new CardException("invalid Base64 data", e);
        }
    }
}
