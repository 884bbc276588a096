/*
 * Holds one card file's type, RF interfaces, key derivation data, four key hashes and content, and
 * converts it to and from JSON objects whose keys match in both directions. Every array is copied
 * on the way in and on the way out, so the descriptor owns its bytes, and only the package-private
 * setData can replace the content. toJson writes dataLength from the content itself, so its output
 * passes the length check that fromJson makes.
 */
package com.telmerex.mobile.sdk.command.card.store;

import com.telmerex.mobile.sdk.core.data.CardCommandException;
import com.telmerex.mobile.sdk.core.data.CardFile;
import com.telmerex.mobile.sdk.core.data.RfInterfaces;
import com.telmerex.mobile.sdk.plugin.ble.CardException;
import com.telmerex.mobile.sdk.plugin.ble.Codec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A card file with its metadata (type, RF interfaces, key derivation data, key hashes) and data.
 */
public class FileDescriptor {
    private final CardFile fileName;
    private final byte fileType;
    private final RfInterfaces rfInterfaces;
    private final byte[] keyDeriveInfo;
    private final byte[] keyK2RoHash;
    private final byte[] keyK2RwHash;
    private final byte[] keyK2WoHash;
    private final byte[] keyK2EHash;
    /**
     * The only non-final field. setData replaces it as a whole, and no shown code changes its
     * bytes in place.
     */
    private byte[] data;

    /**
     * Each array argument is cloned, so a null array throws NullPointerException here. Later
     * changes to the caller's arrays do not reach the descriptor.
     */
    public FileDescriptor(CardFile fileName, byte fileType, RfInterfaces rfInterfaces, byte[] keyDeriveInfo,
                          byte[] keyK2RoHash, byte[] keyK2RwHash, byte[] keyK2WoHash, byte[] keyK2EHash, byte[] data) {
        this.fileName = fileName;
        this.fileType = fileType;
        this.rfInterfaces = rfInterfaces;
        this.keyDeriveInfo = keyDeriveInfo.clone();
        this.keyK2RoHash = keyK2RoHash.clone();
        this.keyK2RwHash = keyK2RwHash.clone();
        this.keyK2WoHash = keyK2WoHash.clone();
        this.keyK2EHash = keyK2EHash.clone();
        this.data = data.clone();
    }

    /**
     * Reads a descriptor in the form of the plugin's LC_DEPLOY command (or of the store's record).
     * Without "data" the file holds dataLength zero bytes.
     */
    public static FileDescriptor fromJson(JSONObject json) throws JSONException, CardException, CardCommandException {
        CardFile fileName = CardFile.fromJson(json.getJSONObject("fileName"));
        long dataLength = json.getLong("dataLength");
        // The range is checked before the int cast below, so a value above Integer.MAX_VALUE can
        // not wrap to a negative array size.
        if (dataLength < 0 || dataLength > Integer.MAX_VALUE) {
            throw new JSONException("dataLength out of range");
        }
        // For example, dataLength 4 with no "data" key gives {0,0,0,0}. When "data" is given, its
        // decoded bytes must number exactly dataLength, which the next check enforces.
        byte[] data = json.has("data") ? Codec.decode(json.getString("data")) : new byte[(int) dataLength];
        if (data.length != dataLength) {
            throw new JSONException("data does not match dataLength");
        }
        // optJSONObject yields null for a missing or non-object "rfInterfaces", which falls back
        // to an RfInterfaces built from two false flags. The key fields use optString, which gives
        // an empty string when their key is absent.
        JSONObject rf = json.optJSONObject("rfInterfaces");
        return new FileDescriptor(fileName,
                (byte) json.getInt("fileType"),
                rf == null ? new RfInterfaces(false, false) : RfInterfaces.fromJson(rf),
                Codec.decode(json.optString("keyDeriveInfo")),
                Codec.decode(json.optString("keyK2ROHash")),
                Codec.decode(json.optString("keyK2RWHash")),
                Codec.decode(json.optString("keyK2WOHash")),
                Codec.decode(json.optString("keyK2EHash")),
                data);
    }

    public JSONObject toJson() throws JSONException, CardException {
        // fileType is written as an int after sign extension, so byte 0x80 is stored as -128, and
        // fromJson's (byte) cast turns it back into 0x80.
        return new JSONObject()
                .put("fileName", CardFile.toJson(fileName))
                .put("fileType", fileType)
                .put("rfInterfaces", RfInterfaces.toJson(rfInterfaces))
                .put("keyDeriveInfo", Codec.encode(keyDeriveInfo))
                .put("keyK2ROHash", Codec.encode(keyK2RoHash))
                .put("keyK2RWHash", Codec.encode(keyK2RwHash))
                .put("keyK2WOHash", Codec.encode(keyK2WoHash))
                .put("keyK2EHash", Codec.encode(keyK2EHash))
                .put("dataLength", data.length)
                .put("data", Codec.encode(data));
    }

    public CardFile getFileName() {
        return fileName;
    }

    /**
     * Returned as a long, although an array length never exceeds Integer.MAX_VALUE.
     */
    public long getDataLength() {
        return data.length;
    }

    public byte getFileType() {
        return fileType;
    }

    public RfInterfaces getRfInterfaces() {
        return rfInterfaces;
    }

    public byte[] getKeyDeriveInfo() {
        return keyDeriveInfo.clone();
    }

    public byte[] getKeyK2RoHash() {
        return keyK2RoHash.clone();
    }

    public byte[] getKeyK2RwHash() {
        return keyK2RwHash.clone();
    }

    public byte[] getKeyK2WoHash() {
        return keyK2WoHash.clone();
    }

    public byte[] getKeyK2EHash() {
        return keyK2EHash.clone();
    }

    public byte[] getData() {
        return data.clone();
    }

    /**
     * Package-private, and the only way to change the content after construction. It keeps a copy
     * of the argument.
     */
    void setData(byte[] data) {
        this.data = data.clone();
    }
}
