/*
 * Immutable value that toJson turns into a JSON object for the backend. projectId, state and
 * enabled are always put. fileId and fileDefinitionName are put only when they are non-null, so
 * the backend sees those keys as absent instead of null.
 */
package com.telmerex.mobile.sdk.api.remote.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's report of one file to the backend.
 */
public class FileInfo {
    private final long projectId;
    private final String fileId;
    private final String fileDefinitionName;
    private final String state;
    private final boolean enabled;

    public FileInfo(long projectId, String fileId, String fileDefinitionName, String state, boolean enabled) {
        this.projectId = projectId;
        this.fileId = fileId;
        this.fileDefinitionName = fileDefinitionName;
        this.state = state;
        this.enabled = enabled;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("projectId", projectId);
        // The key is left out entirely when there is no id yet.
        if (fileId != null) {
            json.put("fileId", fileId);
        }
        if (fileDefinitionName != null) {
            json.put("fileDefinitionName", fileDefinitionName);
        }
        json.put("state", state);
        json.put("enabled", enabled);
        return json;
    }
}
