package com.telmerex.mobile.sdk.api.types;

/**
 * Type which can be passed to the sdk to retrieve the property depending on the selected type.
 */
public enum PropertyValueType {
    /**
     * The entry is not available or an other type is returned.
     */
    unknownValue(0),
    /**
     * the property value is provided as string
     */
    stringValue(1),
    /**
     * the property value is provided as long
     */
    longValue(2),
    /**
     * The result blob is provided as base64 encoded string.
     */
    base64Value(3);

    /**
     * Code 0 means unknown, and 1 to 3 select the string, long or base64 form.
     */
    private final int code;

    PropertyValueType(int code) {
        this.code = code;
    }
}
