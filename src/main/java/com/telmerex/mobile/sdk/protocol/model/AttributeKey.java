package com.telmerex.mobile.sdk.protocol.model;

/**
 * System parameters of a file; the name is the key the app sees.
 */
public enum AttributeKey {
    unknown,
    displayName,
    icon,
    description,
    vcp,
    rfInterfaceBleEnabled,
    rfInterfaceHceEnabled;

    public String getName() {
        return name();
    }
}
