/*
 * Builds a file from a synchronisation JSON object using lenient opt lookups, so a missing or
 * mistyped key yields a default instead of throwing. Missing numbers give 0, missing flags give
 * false, missing strings give null, and a missing targetPlugin gives "PL1". Getters only read the
 * parsed fields.
 */
package com.telmerex.mobile.sdk.api.remote.model;

import com.telmerex.mobile.sdk.internal.rest.model.ParamDescriptor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A file as the backend describes it in a synchronisation answer.
 */
public class FileRecord {
    private long projectId;
    private String fileId;
    private String fileDefinitionName;
    private String state;
    private String targetPlugin;
    private long size;
    private boolean removable;
    private boolean hidden;
    private boolean vcpEnabled;
    /**
     * Starts empty, so getParams never returns null even when the JSON has no params.
     */
    private List<ParamDescriptor> params = new ArrayList<>();

    public static FileRecord fromJson(JSONObject json) {
        FileRecord r = new FileRecord();
        r.projectId = json.optLong("projectId");
        // The null fallback keeps a missing key as null rather than an empty string.
        r.fileId = json.optString("fileId", null);
        r.fileDefinitionName = json.optString("fileDefinitionName", null);
        r.state = json.optString("state", null);
        r.targetPlugin = json.optString("targetPlugin", "PL1");
        r.size = json.optLong("size");
        r.removable = json.optBoolean("removable");
        r.hidden = json.optBoolean("hidden");
        // The JSON key is "vcp", not the field name.
        r.vcpEnabled = json.optBoolean("vcp");
        // optJSONArray gives null when the key is absent or is not an array; in both cases the
        // list stays empty.
        JSONArray params = json.optJSONArray("params");
        if (params != null) {
            for (int i = 0; i < params.length(); i++) {
                JSONObject p = params.optJSONObject(i);
                // Entries that are not objects are skipped, so the list can be shorter than the
                // JSON array.
                if (p != null) {
                    r.params.add(ParamDescriptor.fromJson(p));
                }
            }
        }
        return r;
    }

    public long getProjectId() {
        return projectId;
    }

    /** Base64 file id, or null before the file is deployed. */
    public String getFileId() {
        return fileId;
    }

    public String getFileDefinitionName() {
        return fileDefinitionName;
    }

    public String getState() {
        return state;
    }

    public String getTargetPlugin() {
        return targetPlugin;
    }

    public long getSize() {
        return size;
    }

    public boolean isRemovable() {
        return removable;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isVcpEnabled() {
        return vcpEnabled;
    }

    public List<ParamDescriptor> getParams() {
        // Returns the record's own list, so changes the caller makes to it show up in this record.
        return params;
    }
}
