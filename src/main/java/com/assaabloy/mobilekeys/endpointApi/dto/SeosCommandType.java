package com.assaabloy.mobilekeys.endpointApi.dto;

/** The kinds of key command the back end sends to a set-up endpoint. */
public enum SeosCommandType {
    ISSUE,
    UPDATE,
    REVOKE,
    UNINSTALL
}
