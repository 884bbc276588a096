package com.telmerex.mobile.sdk.api.types;

/**
 * Interface for property store
 */
public interface PropertyValue {

    /**
     * Getters for one value in the forms named by PropertyValueType.
     */
    public String getString();

    public Long getLong();

    public String getBase64();
}
