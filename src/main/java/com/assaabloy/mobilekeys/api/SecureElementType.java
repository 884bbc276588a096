package com.assaabloy.mobilekeys.api;

/** Where the Seos applet that holds the keys lives. */
public enum SecureElementType {
    EMBEDDED,
    SIM,
    EMULATED,
    EXTERNAL_CARD
}
