package com.telmerex.mobile.sdk.ble.link;

/**
 * Settings of the BLE library.
 */
public final class BleLibConstants {
    private BleLibConstants() {
    }

    /** GAP role: slave (peripheral, the phone advertises) or master (central, the phone scans). */
    public enum BleLibMode {
        BleLibModeSlave,
        BleLibModeMaster
    }

    /** Advertising output power. */
    public enum BleDataMode {
        BleLibPowerLevelHigh,
        BleLibPowerLevelMedium,
        BleLibPowerLevelLow,
        BleLibPowerLevelUltraLow
    }
}
