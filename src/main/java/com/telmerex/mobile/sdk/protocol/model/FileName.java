package com.telmerex.mobile.sdk.protocol.model;

import com.telmerex.mobile.sdk.core.Codec;
import com.telmerex.mobile.sdk.core.CodecException;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Composite file name, consists of a project id and fileId
 *
 */
public final class FileName {

    private byte[] fileId = new byte[0];
    private long projectId;
    private String hash;

    /**
     * Init file name
     * @param projectId is project id
     * @param fileId as unique id for file
     */
    public FileName(long projectId, byte[] fileId) {
        // setFileId clones the array before hashing, so later changes to the caller's array affect
        // neither the id nor the hash.
        setProjectId(projectId);
        setFileId(fileId);

        // Hash input is the project id bytes followed by the file id bytes.
        byte[] pid = Codec.longToBytes(this.projectId);
        byte[] nodeId = this.fileId.clone();
        byte[] concatBytes = new byte[pid.length + this.fileId.length];

        System.arraycopy(pid, 0, concatBytes, 0, pid.length);
        System.arraycopy(nodeId, 0, concatBytes, pid.length, nodeId.length);
        // The hash is computed only here; setProjectId and setFileId do not update it.
        this.hash = Codec.toDisplayString(Codec.hash(concatBytes));
    }

    /**
     * Get file hash
     *
     * @return hash from project id and file identifier
     */
    public String getHash() {
        return hash;
    }

    /**
     * Get file id
     *
     * @return copy of the file id bytes
     */
    public byte[] getFileId() {
        // Returns a copy so callers cannot alter the stored id.
        return this.fileId.clone();
    }

    /**
     * Set file id
     *
     * @param fileId as byte array of file id
     */
    public void setFileId(byte[] fileId) {
        // Throws NullPointerException for a null array.
        this.fileId = fileId.clone();
    }

    /**
     * Get project id
     *
     * @return project id as long value
     */
    public long getProjectId() {
        return this.projectId;
    }

    /**
     * Set project id
     *
     * @param projectId project id
     */
    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    @Override
    public String toString() {
        return "SDK FileName with project Id " + this.projectId + " and File ID " + Codec.toDisplayString(this.fileId);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (other == null || getClass() != other.getClass())
            return false;

        if (other == this)
            return true;

        // File ids are compared by content, not by array reference.
        return (this.projectId == ((FileName) other).projectId) && (Arrays.equals(this.fileId, ((FileName) other).fileId));
    }

    @Override
    public int hashCode() {
        int result = 500;

        result = 38 * result + (this.fileId != null ? Arrays.hashCode(this.fileId) : 0);
        result = 38 * result + Long.valueOf(projectId).hashCode();

        return result;
    }

    /**
     * Serialize a FileName object to JSON
     * @param fileName The FileName object to serialize.
     * @return A JSONObject of the serialized object.
     */
    public static JSONObject toJson(FileName fileName) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("projectId", fileName.projectId);
        try {
            // CodecException is rethrown as JSONException so callers handle a single exception
            // type.
            json.put("fileId", Codec.encode(fileName.fileId));
        }
        catch (CodecException ce) {
            throw new JSONException(ce.getError().toString());
        }
        return json;
    }

    /**
     * Deserialize a JSON object into a FileName object
     * @param json The JSONObject to deserialize.
     * @return The deserialized FileName object
     */
    public static FileName fromJson(JSONObject json) throws JSONException {
        try {
            long projectId = json.getLong("projectId");
            // The file id is stored in encoded text form and decoded back to bytes here.
            byte[] fileId = Codec.decode(json.getString("fileId"));
            return new FileName(projectId, fileId);
        }
        catch (CodecException ce) {
            throw new JSONException(ce.getError().toString());
        }
    }
}
