package com.telmerex.mobile.sdk.protocol.model;

import com.telmerex.mobile.sdk.core.Codec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a file definition identifier
 * which is composed of project Id and file definition name
 *
 * identifier is a readable hash of project Id and file definition name
 *
 */
public final class FileDefinitionIdentifier {

    private long projectId;
    private String fileDefinitionName;

    private String identifier;

    /**
     * Init file definition identifier
     *
     * @param projectId is project id
     * @param fileDefinitionName is file definition name
     */
    public FileDefinitionIdentifier(long projectId, String fileDefinitionName) {
        // The identifier is derived only here from these two fields, which no method changes, so
        // it stays consistent with equals and hashCode.
        this.projectId = projectId;
        this.fileDefinitionName = fileDefinitionName;

        // The hash input is the project id bytes followed by the name bytes, so the same pair
        // always yields the same identifier.
        byte[] pid = Codec.longToBytes(this.projectId);
        byte[] fdn = Codec.stringToBytes(this.fileDefinitionName);
        byte[] concatBytes = new byte[pid.length + fdn.length];

        System.arraycopy(pid, 0, concatBytes, 0, pid.length);
        System.arraycopy(fdn, 0, concatBytes, pid.length, fdn.length);
        this.identifier = Codec.toDisplayString(Codec.hash(concatBytes));
    }

    /**
     * Get file definition name
     *
     * @return value of file definition name
     */
    public String getFileDefinitionName() {
        return fileDefinitionName;
    }

    /**
     * Get project Id
     *
     * @return project Id
     */
    public long getProjectId() {
        return projectId;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    @Override
    public String toString() {
        return "SDK File Definition Identifier with project Id " + projectId + " and File Definition Name " + fileDefinitionName;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (other == null)
            return false;

        if (getClass() != other.getClass())
            return false;

        FileDefinitionIdentifier fileDefinitionIdentifier = (FileDefinitionIdentifier) other;

        // Equality uses only the project id and name; the identifier is derived from them and
        // needs no separate check.
        if (!(this.projectId == fileDefinitionIdentifier.projectId))
            return false;

        if (null != this.fileDefinitionName) {
            return this.fileDefinitionName.equals(fileDefinitionIdentifier.fileDefinitionName);
        }
        else {
            return fileDefinitionIdentifier.fileDefinitionName == null;
        }
    }

    @Override
    public int hashCode() {
        int result = 433;
        // Folds the 64-bit id into an int by XOR of its high and low halves, as Long.hashCode
        // does.
        result = 31 * result + (int)(this.projectId ^ (this.projectId >>> 32));
        result = 31 * result + (this.fileDefinitionName != null ? this.fileDefinitionName.hashCode() : 0);
        return result;
    }

    /**
     * Serialize a FileDefinitionIdentifier object to JSON
     * @param fileDefinitionIdentifier The FileDefinitionIdentifier object to serialize.
     * @return A JSONObject of the serialized object.
     */
    public static JSONObject toJson(FileDefinitionIdentifier fileDefinitionIdentifier) throws JSONException {
        // The identifier is not written out; fromJson rebuilds it through the constructor.
        JSONObject json = new JSONObject();
        json.put("projectId", fileDefinitionIdentifier.getProjectId());
        json.put("fileDefinitionName", fileDefinitionIdentifier.getFileDefinitionName());
        return json;
    }

    /**
     * Deserialize a JSON object into a FileDefinitionIdentifier object
     * @param json The JSONObject to deserialize.
     * @return The deserialized FileDefinitionIdentifier object
     */
    public static FileDefinitionIdentifier fromJson(JSONObject json) throws JSONException {
        long projectId = json.getLong("projectId");
        // Throws JSONException if either key is absent.
        String fileDefinitionName = json.getString("fileDefinitionName");
        return new FileDefinitionIdentifier(projectId, fileDefinitionName);
    }
}
