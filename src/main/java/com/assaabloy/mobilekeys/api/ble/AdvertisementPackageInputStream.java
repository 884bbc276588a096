package com.assaabloy.mobilekeys.api.ble;

import java.util.Arrays;

/**
 * Reads the AD structures of a BLE advertisement one by one: a length byte (counting the type
 * byte), the type byte and the data. A zero length, the end of the record or a structure that
 * runs past it ends the reading.
 */
class AdvertisementPackageInputStream {

    private final byte[] record;
    private int position;

    AdvertisementPackageInputStream(byte[] record) {
        this.record = record == null ? new byte[0] : record;
    }

    /** @return the next structure, or null at the end */
    AdvertisementObject readObject() {
        if (position >= record.length) {
            return null;
        }
        int length = record[position] & 0xFF;
        if (length == 0 || position + 1 + length > record.length) {
            position = record.length;
            return null;
        }
        byte tag = record[position + 1];
        byte[] value = Arrays.copyOfRange(record, position + 2, position + 1 + length);
        position += 1 + length;
        return new AdvertisementObject(tag, value);
    }
}
