package com.telmerex.mobile.sdk.protocol.model;

/**
 * Type of a meta value.
 */
public enum ValueType {
    emptyValue,
    unknownValue,
    stringValue,
    longValue,
    base64Value;
}
