/*
 * Models one managed file, built either from a backend FileRecord with fromRecord or from the
 * SDK's stored JSON with fromJson, and turned back into JSON or into a FileInfo for the app.
 * Backend data and app flags are kept apart: update copies only the backend side from a fresh
 * entry of the same file and marks it updated, while reset clears only the app side. The enabled
 * and default setters raise pendingUpdate on any real change, and it stays raised until
 * clearPendingUpdate is called. Identity rests on the file name or the definition identifier,
 * which also give the map key of getFileKey.
 */
package com.telmerex.mobile.sdk.protocol.model;

import com.telmerex.mobile.sdk.api.remote.model.FileInfo;
import com.telmerex.mobile.sdk.api.remote.model.FileRecord;
import com.telmerex.mobile.sdk.core.Codec;
import com.telmerex.mobile.sdk.core.CodecException;
import com.telmerex.mobile.sdk.core.CoreError;
import com.telmerex.mobile.sdk.internal.rest.model.ParamDescriptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A file (key) the SDK manages: what the backend said about it and the app's own flags on it.
 * Two entries are equal when they name the same file: the same definition identifier, or,
 * without one, the same file name.
 */
public final class FileEntry {

    /** The file's definition: its file id on the card, its project, name and VCP flag. */
    public static final class Definition {
        private final byte[] identifier;
        private final long projectId;
        private final String name;
        private final boolean vcpEnabled;

        Definition(byte[] identifier, long projectId, String name, boolean vcpEnabled) {
            // A null identifier is stored as an empty array and any other is copied, so a
            // Definition never holds null or shares the caller's array.
            this.identifier = identifier == null ? new byte[0] : identifier.clone();
            this.projectId = projectId;
            this.name = name;
            this.vcpEnabled = vcpEnabled;
        }

        public byte[] getIdentifier() {
            // Hands out a copy, so callers cannot change the stored id.
            return identifier.clone();
        }

        public long getProjectId() {
            return projectId;
        }

        public String getName() {
            return name;
        }

        public boolean isVcpEnabled() {
            return vcpEnabled;
        }
    }

    /**
     * Identity of a deployed file as the app sees it: its file id, and as its number the project
     * id (the app names a file back by this number and the file id, see SdkImpl.toInternalFile).
     */
    public static final class Identity {
        private final byte[] fileId;
        private final long sequenceNumber;

        Identity(byte[] fileId, long sequenceNumber) {
            // Copies the id; a null fileId would throw NullPointerException here, which is why
            // getFileIdentity only builds an Identity when a file name exists.
            this.fileId = fileId.clone();
            this.sequenceNumber = sequenceNumber;
        }

        public byte[] getFileId() {
            return fileId.clone();
        }

        public long getSequenceNumber() {
            return sequenceNumber;
        }
    }

    private long projectId;
    private FileName fileName;
    private FileDefinitionIdentifier definitionIdentifier;
    /**
     * Starting values; fromRecord and fromJson overwrite both.
     */
    private FileState state = FileState.available;
    private PluginType targetPlugin = PluginType.PL1;
    private long size;
    private boolean vcpEnabled;
    private boolean removable;
    private boolean hidden;
    /**
     * update replaces this list with a fresh copy, but getConfigParams hands it out as is, so a
     * caller that changes the returned list changes the entry.
     */
    private List<ConfigParam> configParams = new ArrayList<>();

    /**
     * The app's own flags: update leaves them alone and reset clears them; toJson stores the first
     * four, not updated or pendingUpdate.
     */
    private boolean enabled;
    private boolean markedForRemoval;
    private boolean globalDefault;
    private boolean projectDefault;
    private boolean updated;
    private boolean pendingUpdate;

    public static FileEntry fromRecord(FileRecord record) throws ResourceWrapper {
        FileEntry entry = new FileEntry();
        try {
            entry.projectId = record.getProjectId();
            // An absent or empty file id leaves fileName null, so the entry can be known by its
            // definition name alone.
            if (record.getFileId() != null && !record.getFileId().isEmpty()) {
                entry.fileName = new FileName(record.getProjectId(), Codec.decode(record.getFileId()));
            }
            if (record.getFileDefinitionName() != null) {
                entry.definitionIdentifier = new FileDefinitionIdentifier(record.getProjectId(), record.getFileDefinitionName());
            }
            // At least one of the two identifiers is required, since equals and getFileKey rest on
            // them.
            if (entry.fileName == null && entry.definitionIdentifier == null) {
                throw new ResourceWrapper(Codec.createError(CoreError.FILE_INVALID, "file has neither file id nor definition"));
            }
            // A missing state counts as available; an unknown state or plugin name makes valueOf
            // throw IllegalArgumentException, which the catch below turns into a conversion error.
            entry.state = record.getState() == null ? FileState.available : FileState.valueOf(record.getState());
            entry.targetPlugin = PluginType.valueOf(record.getTargetPlugin());
            entry.size = record.getSize();
            entry.removable = record.isRemovable();
            entry.hidden = record.isHidden();
            entry.vcpEnabled = record.isVcpEnabled();
            for (ParamDescriptor p : record.getParams()) {
                entry.configParams.add(ConfigParam.fromDescriptor(p));
            }
        } catch (IllegalArgumentException | CodecException e) {
            // Failures to decode the file id and unknown enum names both end up here as
            // FILE_CONVERSION_ERROR, with the cause attached.
            throw new ResourceWrapper(Codec.createError(CoreError.FILE_CONVERSION_ERROR, "invalid file record", e));
        }
        return entry;
    }

    public static FileInfo toFileInfo(FileEntry entry) throws ResourceWrapper {
        // A missing identifier goes to FileInfo as null; of the app's flags only enabled is passed
        // on.
        String fileId = entry.fileName == null ? null : Codec.encode(entry.fileName.getFileId());
        String definition = entry.definitionIdentifier == null ? null : entry.definitionIdentifier.getFileDefinitionName();
        return new FileInfo(entry.projectId, fileId, definition, entry.state.name(), entry.enabled);
    }

    /**
     * Because updated and pendingUpdate are not written, an entry read back through fromJson
     * starts with both false.
     */
    public static JSONObject toJson(FileEntry entry) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("projectId", entry.projectId);
        if (entry.fileName != null) {
            json.put("fileName", FileName.toJson(entry.fileName));
        }
        if (entry.definitionIdentifier != null) {
            json.put("definition", FileDefinitionIdentifier.toJson(entry.definitionIdentifier));
        }
        json.put("state", entry.state.name());
        json.put("targetPlugin", entry.targetPlugin.name());
        json.put("size", entry.size);
        json.put("vcp", entry.vcpEnabled);
        json.put("removable", entry.removable);
        json.put("hidden", entry.hidden);
        JSONArray params = new JSONArray();
        for (ConfigParam p : entry.configParams) {
            params.put(ConfigParam.toJson(p));
        }
        json.put("params", params);
        json.put("enabled", entry.enabled);
        json.put("markedForRemoval", entry.markedForRemoval);
        json.put("globalDefault", entry.globalDefault);
        json.put("projectDefault", entry.projectDefault);
        return json;
    }

    public static FileEntry fromJson(JSONObject json) throws JSONException {
        FileEntry entry = new FileEntry();
        // projectId and state are required, so getLong and getString throw JSONException when they
        // are missing, and an unknown state name throws IllegalArgumentException; the other keys
        // fall back to PL1, 0 or false.
        entry.projectId = json.getLong("projectId");
        if (json.has("fileName")) {
            entry.fileName = FileName.fromJson(json.getJSONObject("fileName"));
        }
        if (json.has("definition")) {
            entry.definitionIdentifier = FileDefinitionIdentifier.fromJson(json.getJSONObject("definition"));
        }
        entry.state = FileState.valueOf(json.getString("state"));
        entry.targetPlugin = PluginType.valueOf(json.optString("targetPlugin", "PL1"));
        entry.size = json.optLong("size");
        entry.vcpEnabled = json.optBoolean("vcp");
        entry.removable = json.optBoolean("removable");
        entry.hidden = json.optBoolean("hidden");
        JSONArray params = json.optJSONArray("params");
        if (params != null) {
            for (int i = 0; i < params.length(); i++) {
                entry.configParams.add(ConfigParam.fromJson(params.getJSONObject(i)));
            }
        }
        entry.enabled = json.optBoolean("enabled");
        entry.markedForRemoval = json.optBoolean("markedForRemoval");
        entry.globalDefault = json.optBoolean("globalDefault");
        entry.projectDefault = json.optBoolean("projectDefault");
        return entry;
    }

    /** Takes the backend's data of the same file; the app's flags stay. */
    public void update(FileEntry other) {
        // A fresh entry without a file name or definition leaves the known one in place, so an
        // identifier is never lost by an update.
        if (other.fileName != null) {
            this.fileName = other.fileName;
        }
        if (other.definitionIdentifier != null) {
            this.definitionIdentifier = other.definitionIdentifier;
        }
        this.state = other.state;
        this.targetPlugin = other.targetPlugin;
        this.size = other.size;
        this.vcpEnabled = other.vcpEnabled;
        this.removable = other.removable;
        this.hidden = other.hidden;
        // Copied into a new list so the two entries do not share their params.
        this.configParams = new ArrayList<>(other.configParams);
        // Marks the entry as refreshed; projectId and the app's flags are not touched.
        this.updated = true;
    }

    /** Clears the app's flags on the file. */
    public void reset() {
        enabled = false;
        markedForRemoval = false;
        globalDefault = false;
        projectDefault = false;
        // Also drops updated and pendingUpdate, so a reset entry reports neither a refresh nor a
        // pending change.
        updated = false;
        pendingUpdate = false;
    }

    public long getProjectId() {
        return projectId;
    }

    public FileName getFileName() {
        return fileName;
    }

    public FileDefinitionIdentifier getDefinitionIdentifier() {
        return definitionIdentifier;
    }

    public Definition getDefinition() {
        // A missing definition gives a null name and a missing file name an empty id; the
        // Definition copies the id it gets.
        String name = definitionIdentifier == null ? null : definitionIdentifier.getFileDefinitionName();
        byte[] id = fileName == null ? new byte[0] : fileName.getFileId();
        return new Definition(id, projectId, name, vcpEnabled);
    }

    public Identity getFileIdentity() {
        // Null without a file name; the number carried by the Identity is the file name's project
        // id.
        return fileName == null ? null : new Identity(fileName.getFileId(), fileName.getProjectId());
    }

    /** Key of the file in maps: the hash of its file name, else of its definition. */
    public String getFileKey() {
        if (fileName != null) {
            return fileName.getHash();
        }
        // An entry with neither identifier, which fromJson can produce but fromRecord rejects,
        // gets the empty string as key.
        return definitionIdentifier == null ? "" : definitionIdentifier.getIdentifier();
    }

    public FileState getState() {
        return state;
    }

    public FileState getStatus() {
        return state;
    }

    public PluginType getTargetPlugin() {
        return targetPlugin;
    }

    public long getSize() {
        return size;
    }

    public List<ConfigParam> getConfigParams() {
        return configParams;
    }

    public boolean isRemovable() {
        return removable;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // pendingUpdate is raised only on a real change and stays raised until clearPendingUpdate,
        // even when the flag is set back: false, then true, then false still leaves it true.
        if (this.enabled != enabled) {
            pendingUpdate = true;
        }
        this.enabled = enabled;
    }

    public boolean isActive() {
        return enabled;
    }

    /** Enabled by the app and deployed on the card. */
    public boolean isActivated() {
        // Example: enabled with state deploy_in_progress gives false; enabled with state deployed
        // gives true.
        return enabled && state == FileState.deployed;
    }

    public boolean isMarkedForRemoval() {
        return markedForRemoval;
    }

    public void setMarkedForRemoval(boolean markedForRemoval) {
        // Unlike the enabled and default flags, a change here does not raise pendingUpdate.
        this.markedForRemoval = markedForRemoval;
    }

    public boolean isGlobalDefault() {
        return globalDefault;
    }

    public void setGlobalDefault(boolean globalDefault) {
        // Same rule as setEnabled: only a real change raises pendingUpdate.
        if (this.globalDefault != globalDefault) {
            pendingUpdate = true;
        }
        this.globalDefault = globalDefault;
    }

    public boolean isProjectDefault() {
        return projectDefault;
    }

    public void setProjectDefault(boolean projectDefault) {
        if (this.projectDefault != projectDefault) {
            pendingUpdate = true;
        }
        this.projectDefault = projectDefault;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public boolean hasPendingUpdate() {
        return pendingUpdate;
    }

    public void clearPendingUpdate() {
        pendingUpdate = false;
    }

    /** Has a file id, so it stands on the card. */
    public boolean isLinked() {
        return fileName != null;
    }

    /** Can be found by the card's file name: deployed with a file id. */
    public boolean isSelectable() {
        return state == FileState.deployed && fileName != null;
    }

    /** A deployed file whose presence on the card is to be checked. */
    public boolean needsCheck() {
        return state == FileState.deployed && fileName != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileEntry)) return false;
        FileEntry other = (FileEntry) o;
        // Definition identifiers decide when both entries have one; otherwise the file names must
        // match, so an entry without a file name equals only itself.
        if (definitionIdentifier != null && other.definitionIdentifier != null) {
            return definitionIdentifier.equals(other.definitionIdentifier);
        }
        return fileName != null && fileName.equals(other.fileName);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit projectId into 32 bits by XOR of its two halves, e.g. 0x100000002 gives
        // 1 ^ 2 = 3; all entries of one project share a hash.
        return (int) (projectId ^ (projectId >>> 32));
    }

    @Override
    public String toString() {
        // Shows the file name when there is one, else the definition identifier.
        return "FileEntry project " + projectId + " " + (fileName != null ? fileName : definitionIdentifier) + " state " + state;
    }
}
