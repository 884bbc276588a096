package com.telmerex.mobile.sdk.ble.link;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Shared helpers of the BLE library.
 */
final class BleHelper {
    private static final BleHelper INSTANCE = new BleHelper();

    private BleHelper() {
    }

    static BleHelper getInstance() {
        return INSTANCE;
    }

    /** A stable UUID for a remote device's address. */
    UUID toUuid(String address) {
        return UUID.nameUUIDFromBytes((address == null ? "" : address).getBytes(StandardCharsets.UTF_8));
    }
}
