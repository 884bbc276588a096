package com.telmerex.mobile.sdk.internal.core.ble.link;

/**
 * States and access rights of the BLE GATT server.
 */
public final class BleTypes {
    private BleTypes() {
    }

    /** State of the BLE radio and GATT server. */
    public enum BleState {
        BleStateUnknown,
        BleStateReset,
        BleStateInitDone,
        BleStateWaitForRadio,
        BleStateBleAdapterReady,
        BleStateIdle,
        BleStateScanning,
        BleStateAdvertising,
        BleStateConnecting,
        BleStateConnected,
        BleStateDisconnecting,
        BleStateDisconnected,
        BleStateDisabled,
        BleStateErrorNotActivated,
        BleStateErrorNotSupported,
        BleStateErrorGattServerNotFound,
        BleStateErrorGeneral
    }

    /** Access a reader has to a characteristic. */
    public enum CharAccess {
        BleAccessReadOnly,
        BleAccessWriteOnly,
        BleAccessReadWrite
    }

    /** State of a GATT service: added (disabled) or running (enabled). */
    public enum ServiceState {
        ServiceStateDisabled,
        ServiceStateEnabled
    }
}
