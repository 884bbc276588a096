/*
 * Holds one GATT service's description for the server: its UUID, the UUID to advertise, its own
 * copy of the characteristic list, and a running state that starts disabled. GattServer reads
 * these to build the platform service and changes the state when the service starts and stops.
 */
package com.telmerex.mobile.sdk.ble.link;

import com.telmerex.mobile.sdk.internal.core.ble.link.BleTypes.ServiceState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A GATT service of the server: its UUID, the UUID it advertises by default, its characteristics and state.
 */
public class BleService {
    private UUID uuid;
    private UUID defaultUuid;
    private final List<Characteristic> characteristics;
    private ServiceState state = ServiceState.ServiceStateDisabled;

    public BleService(UUID uuid, List<Characteristic> characteristics, UUID defaultUuid) {
        this.uuid = uuid;
        // The list is copied, so later changes to the caller's list do not change the service; a
        // null list throws here.
        this.characteristics = new ArrayList<>(characteristics);
        this.defaultUuid = defaultUuid;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getDefaultUuid() {
        return defaultUuid;
    }

    public void setDefaultUuid(UUID defaultUuid) {
        this.defaultUuid = defaultUuid;
    }

    /**
     * Returns the internal list itself, so changes made by the caller change the service.
     */
    public List<Characteristic> getCharacteristics() {
        return characteristics;
    }

    /**
     * Searches the list in order and returns the first characteristic with this UUID, or null when
     * none matches.
     */
    public Characteristic getCharacteristic(UUID characteristicUuid) {
        for (Characteristic c : characteristics) {
            if (c.getUuid().equals(characteristicUuid)) {
                return c;
            }
        }
        return null;
    }

    public ServiceState getState() {
        return state;
    }

    public void setState(ServiceState state) {
        this.state = state;
    }
}
