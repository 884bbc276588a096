/*
 * Read-only view of a stored file, filled in through its setters and then handed out through the
 * StoredFile interface. isEnabled and isDeleted report only whether fileId and definitionName were
 * set, and getContent and getFilename fall back to empty values when they were not. Identity for
 * equals and hashCode rests on the sequence number, the file id bytes and the definition name
 * alone. Two instances that match on those three still compare equal even when their state or
 * attributes differ.
 */
package com.telmerex.mobile.sdk.mapping;

import com.telmerex.mobile.sdk.api.types.FileStatus;
import com.telmerex.mobile.sdk.api.types.InterfaceType;
import com.telmerex.mobile.sdk.api.types.PropertyValue;
import com.telmerex.mobile.sdk.api.types.StoredFile;
import com.telmerex.mobile.sdk.core.Codec;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class NeonFile implements StoredFile {
    private byte[] fileId;
    private String definitionName;
    private long sequenceNumber;
    private FileStatus state;
    private List<InterfaceType> rfInterfaces;
    private String description;
    private String icon;
    private String displayName;
    private boolean active;
    private boolean hidden;
    private boolean removable;
    private boolean vcpEnabled;
    private long size;
    private Map<String, PropertyValue> attributes;

    @Override
    public boolean isEnabled() {
        return fileId != null;
    }

    @Override
    public boolean isDeleted() {
        return definitionName != null;
    }

    @Override
    public byte[] getContent() {
        // Without a file id an empty array comes back rather than null; otherwise a copy comes
        // back, so callers cannot alter the stored bytes through the result.
        if (!isEnabled()) {
            return new byte[]{};
        }
        return fileId.clone();
    }

    @Override
    public String getFilename() {
        if (!isDeleted()) {
            return "";
        }
        return definitionName;
    }

    @Override
    public long getCreated() {
        return sequenceNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Map<String, PropertyValue> getProperties() {
        return attributes;
    }

    /**
     * Prefers the display name; if it is null or empty, falls back to the encoded file id, then
     * the definition name, then nothing, giving "TELMEREX neon file with , state null" when none
     * of them and no state is set.
     */
    @Override
    public String toString() {
        String displayName = getDisplayName();
        if (displayName != null && !displayName.isEmpty()) {
            return "TELMEREX neon file with display name " + displayName + ", state " + state;
        } else {
            String fileId = "";
            if (isEnabled()) {
                fileId = "file id: ";
                fileId += Codec.encode(getContent());
            } else if (this.isDeleted()) {
                fileId = "file def. name: ";
                fileId += getFilename();
            }
            return "TELMEREX neon file with " + fileId + ", state " + state;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NeonFile aNeonFile = (NeonFile) o;

        if (sequenceNumber != aNeonFile.sequenceNumber) return false;
        if (!Arrays.equals(fileId, aNeonFile.fileId)) return false;
        return definitionName != null ? definitionName.equals(aNeonFile.definitionName)
                : aNeonFile.definitionName == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit sequence number into 32 bits, then mixes in the other two equals
        // fields; for sequence 5 with no id or name the result is 53 * (53 * 5) = 14045.
        int result = (int) (sequenceNumber ^ (sequenceNumber >>> 32));
        result = 53 * result + Arrays.hashCode(fileId);
        result = 53 * result + (definitionName != null ? definitionName.hashCode() : 0);
        return result;
    }

    /**
     * Keeps the given array itself, not a copy, so later changes by the caller show through until
     * getContent copies it.
     */
    void setFileId(byte[] fileId) {
        this.fileId = fileId;
    }

    void setDefinitionName(String definitionName) {
        this.definitionName = definitionName;
    }

    void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    void setState(FileStatus state) {
        this.state = state;
    }

    void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    void setVcpEnabled(boolean vcpEnabled) {
        this.vcpEnabled = vcpEnabled;
    }

    void setRfInterfaces(List<InterfaceType> rfInterfaces) {
        this.rfInterfaces = rfInterfaces;
    }

    void setSize(long size) {
        this.size = size;
    }

    void setAttributes(Map<String, PropertyValue> attributes) {
        this.attributes = attributes;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    void setRemovable(boolean removable) {
        this.removable = removable;
    }
}
