package com.telmerex.mobile.sdk.core.data;

import com.telmerex.mobile.sdk.core.Codec;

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
    public String getId() {
        return Long.toHexString(projectId) + "_" + Codec.toDisplayString(fileId);
    }

    /** Numeric id of the file: the first 8 bytes of the hash of its name. */
    public long getUid() {
        byte[] pid = Codec.longToBytes(projectId);
        byte[] all = new byte[pid.length + fileId.length];
        System.arraycopy(pid, 0, all, 0, pid.length);
        System.arraycopy(fileId, 0, all, pid.length, fileId.length);
        return ByteBuffer.wrap(Codec.hash(all), 0, 8).getLong();
    }

    public static JSONObject toJson(CardFile cardFile) throws JSONException {
        return new JSONObject().put("projectId", cardFile.projectId).put("fileId", Codec.encode(cardFile.fileId));
    }

    public static CardFile fromJson(JSONObject json) throws JSONException {
        return new CardFile(Codec.decode(json.getString("fileId")), json.getLong("projectId"));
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
