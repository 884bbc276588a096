package com.assaabloy.mobilekeys.api.ble;

/** One AD structure of a BLE advertisement: its type (tag) and data. */
class AdvertisementObject {

    private final byte tag;
    private final byte[] value;

    AdvertisementObject(byte tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    byte tag() {
        return tag;
    }

    byte[] value() {
        return value;
    }
}
