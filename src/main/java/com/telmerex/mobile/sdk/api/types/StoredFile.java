package com.telmerex.mobile.sdk.api.types;

import java.util.Map;

/**
 * Read-only view of a file held by the SDK. The content may be encrypted, so it may not be
 * readable as it is.
 */
public interface StoredFile {

    /**
     * The creation time of the file.
     */
    public long getCreated();

    /**
     * Return the file name
     *
     * @return the file name
     */
    public String getFilename();

    /**
     * Return the raw source file content (which also may be encrypted!)
     */
    public byte[] getContent();

    /**
     * Is the file deleted in the backend?
     */
    public boolean isDeleted();

    /**
     * Is the file activated by the user (enabled)
     */
    public boolean isEnabled();

    /**
     *
     * @return map of properties.
     */
    public Map<String, PropertyValue> getProperties();
}
