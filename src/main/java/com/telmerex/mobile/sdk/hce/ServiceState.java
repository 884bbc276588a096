package com.telmerex.mobile.sdk.hce;

/**
 * State of an HCE service (an AID): added, enabled (registered), disabled, or waiting because a
 * reader is connected (busy) or NFC is off (not ready).
 */
public enum ServiceState {
    ServiceStateInit,
    ServiceStateAdded,
    ServiceStateEnabled,
    ServiceStateDisabled,
    ServiceStateEnabled_HCE_busy,
    ServiceStateDisabled_HCE_busy,
    ServiceStateEnabled_HCE_not_ready
}
