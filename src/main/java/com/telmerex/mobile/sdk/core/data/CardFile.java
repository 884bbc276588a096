/*
 * Immutable name of a card file: a project id plus a byte file id. It has three forms: the JSON
 * object used with the plugin, a text storage key from getId that fromId parses back, and a 64-bit
 * uid taken from a hash.
 */
package com.telmerex.mobile.sdk.core.data;

import com.telmerex.mobile.sdk.core.Codec;
import com.telmerex.mobile.sdk.core.CodecException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Name of a file on the card: its project id and its file id.
 */
public class CardFile {
    private final byte[] fileId;
    private final long projectId;

    public CardFile(byte[] fileId, long projectId) {
        // The array is copied on the way in and cloned again by getFileId, so callers cannot
        // change a CardFile's id; null becomes an empty file id.
        this.fileId = fileId == null ? new byte[0] : fileId.clone();
        this.projectId = projectId;
    }

    public byte[] getFileId() {
        return fileId.clone();
    }

    public long getProjectId() {
        return projectId;
    }

    /** Storage key of the file: project id and file id in hex. */
    public String getId() throws CardCommandException {
        // A key needs a file id, so an empty one, such as one built from a null array, throws.
        if (fileId.length == 0) {
            throw new CardCommandException("card file without file id");
        }
        return Long.toHexString(projectId) + "_" + Codec.toDisplayString(fileId);
    }

    /** Numeric id of the file: the first 8 bytes of the hash of its name. */
    public long getUid() {
        // The hash input is the project id bytes followed by the file id. The uid is the first 8
        // hash bytes read big-endian, ByteBuffer's default, so the hash must be at least 8 bytes
        // long.
        byte[] pid = Codec.longToBytes(projectId);
        byte[] all = new byte[pid.length + fileId.length];
        System.arraycopy(pid, 0, all, 0, pid.length);
        System.arraycopy(fileId, 0, all, pid.length, fileId.length);
        return ByteBuffer.wrap(Codec.hash(all), 0, 8).getLong();
    }

    public static JSONObject toJson(CardFile cardFile) throws JSONException {
        return new JSONObject().put("projectId", cardFile.projectId).put("fileId", Codec.encode(cardFile.fileId));
    }

    public static CardFile fromJson(JSONObject json) throws JSONException, CardCommandException {
        try {
            return new CardFile(Codec.decode(json.getString("fileId")), json.getLong("projectId"));
        } catch (CodecException e) {
            throw new CardCommandException("invalid file id", e);
        }
    }

    /** The card file of a storage key made by getId. */
    public static CardFile fromId(String id) throws CardCommandException {
        int sep = id == null ? -1 : id.indexOf('_');
        // Rejects a missing separator, an empty project part (sep 0) and a file part of odd
        // length, since the file id is read as pairs of hex digits.
        if (sep <= 0 || (id.length() - sep - 1) % 2 != 0) {
            throw new CardCommandException("invalid card file id " + id);
        }
        try {
            // Parsed as unsigned because Long.toHexString writes negative ids in two's complement,
            // e.g. -1 as ffffffffffffffff.
            long projectId = Long.parseUnsignedLong(id.substring(0, sep), 16);
            String hex = id.substring(sep + 1);
            byte[] fileId = new byte[hex.length() / 2];
            for (int i = 0; i < fileId.length; i++) {
                // Each pair of hex digits is one byte, e.g. "ff_01ab" gives project 255 and file
                // id {0x01, 0xAB}.
                fileId[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new CardFile(fileId, projectId);
        } catch (NumberFormatException e) {
            throw new CardCommandException("invalid card file id " + id, e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CardFile)) return false;
        CardFile that = (CardFile) o;
        return projectId == that.projectId && Arrays.equals(fileId, that.fileId);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(fileId) + (int) (projectId ^ (projectId >>> 32));
    }

    @Override
    public String toString() {
        return "CardFile project " + projectId + " file " + Codec.toDisplayString(fileId);
    }
}
