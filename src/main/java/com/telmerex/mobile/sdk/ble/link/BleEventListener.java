package com.telmerex.mobile.sdk.ble.link;

import com.telmerex.mobile.sdk.ble.link.BleLibConstants.BleLibMode;
import com.telmerex.mobile.sdk.internal.core.ble.link.BleTypes.BleState;

import java.util.UUID;

/**
 * Events of the GATT server.
 */
public interface BleEventListener {
    void onBleStateChanged(BleState state);

    void onServiceAdded(BleService gattService);

    void onServiceRemoved(BleService gattService);

    /** A reader reads the answer; false refuses it. */
    boolean onCharacteristicRead(BleService gattService, Characteristic characteristic, UUID address, int txRssi);

    /** A reader has taken the last answer. */
    void onCharacteristicWritten(BleService gattService, Characteristic characteristic, UUID requester, int txRssi);

    /** A reader has written a command. */
    void onCharacteristicChanged(BleService gattService, Characteristic characteristic, UUID requester, int txRssi);

    void onModeChanged(BleLibMode mode);
}
