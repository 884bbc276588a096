package com.assaabloy.mobilekeys.api.ble;

import java.util.UUID;

/**
 * The communication protocol between smart phone and reader
 * An BleProtocol implementation needs to be linked to a GattCallback (forwarding
 * the calls to the BleProtocol implementation) and needs to contact the BleSession
 * object in order to access the read and write methods.
 */
interface BleProtocol {

    /**
     * V0 is the fallback when an advertisement carries no usable vendor data; BleSession only
     * builds a protocol for V1.
     */
    enum Version {
        V0,
        V1
    }

    /**
     * BleSession calls these on its service handler thread, after posting the GATT callback there.
     */
    void onCharacteristicChanged(GattService service, byte[] value, UUID characteristicUuid);
    void onCharacteristicWrite(GattService service, byte[] value, UUID characteristicUuid, int status);
    void onConnectionStateChange(GattService service, int status, int newState);
    void onServicesDiscovered(GattService service, int status);
    void onDescriptorWrite(GattService service, UUID characteristicUuid, int status);

    void close();
}
