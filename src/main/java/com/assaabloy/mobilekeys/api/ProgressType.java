package com.assaabloy.mobilekeys.api;

/** What a progress event from the back end is about. */
public enum ProgressType {
    MOBILE_KEY_ISSUE,
    MOBILE_KEY_UPDATE,
    MOBILE_KEY_REVOKE,
    ENDPOINT_TEARDOWN
}
