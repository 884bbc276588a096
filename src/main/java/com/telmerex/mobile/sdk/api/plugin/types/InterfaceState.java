package com.telmerex.mobile.sdk.api.plugin.types;

/**
 * State of a plugin channel as its library reports it.
 */
public enum InterfaceState {
    InterfaceStateUnknown,
    InterfaceStateInitDone,
    InterfaceStateEnabled,
    InterfaceStateDisabled,
    InterfaceStateConnected,
    InterfaceStateDisconnected,
    InterfaceStateErrorGeneral,
    InterfaceStateErrorNotActivated,
    InterfaceStateErrorNotSupported;
}
