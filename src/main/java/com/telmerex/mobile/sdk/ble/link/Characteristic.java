/*
 * Describes one characteristic of a service and holds its current value, which starts empty and is
 * guarded by the object's lock.
 */
package com.telmerex.mobile.sdk.ble.link;

import com.telmerex.mobile.sdk.internal.core.ble.link.BleTypes.CharAccess;

import java.util.Arrays;
import java.util.UUID;

/**
 * A characteristic of a service: its UUID, maximum size, access and current value.
 */
public class Characteristic {
    private final int maxSize;
    private final UUID uuid;
    private final UUID serviceUuid;
    private final CharAccess access;
    private byte[] value = new byte[0];

    public Characteristic(int maxSize, UUID uuid, UUID serviceUuid, CharAccess access) {
        this.maxSize = maxSize;
        this.uuid = uuid;
        this.serviceUuid = serviceUuid;
        this.access = access;
    }

    public UUID getUuid() {
        return uuid;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public CharAccess getAccess() {
        return access;
    }

    public int getMaxSize() {
        return maxSize;
    }

    /**
     * Returns a copy, so callers cannot change the stored value.
     */
    public synchronized byte[] getValue() {
        return value.clone();
    }

    /** Sets the value, cut to the maximum size. */
    public synchronized void setValue(byte[] value) {
        // Example: with maxSize 20, a 32 byte value keeps its first 20 bytes and a 12 byte value
        // is kept whole; the stored array is always a new copy.
        this.value = Arrays.copyOf(value, Math.min(value.length, maxSize));
    }
}
