/*
 * Holds one service's id, addressing mode and lifecycle state, and builds the hex AID string under
 * which that service is registered for card emulation.
 */
package com.telmerex.mobile.sdk.hce;

import com.telmerex.mobile.sdk.library.events.LibTypes.AddressingMode;

public class AidService {

    private long aid;
    private AddressingMode mode;
    private ServiceState state;

    /**
     * Set whenever setState receives a state different from the current one; nothing in this class
     * clears it.
     */
    private boolean stateChanged;
    public AidService(long id, AddressingMode mode) {
        this.aid = id;
        this.mode = mode;
        this.state = ServiceState.ServiceStateInit;
        this.stateChanged = false;
    }

    /**
     * Concatenates the fixed hex prefix, the hex of the id's bytes, one RID byte and a fixed hex
     * suffix. MobileAppIdMode gives RID value 1 and every other mode 0. Any failure from HceUtils
     * is rethrown as AidException.
     */
    public String buildAid() throws AidException {
        int rid;
        switch (mode) {
            case MobileAppIdMode:
                rid = 1;
                break;
            default:
                rid = 0;
                break;
        }
        try {
            String aidHex = "A0000003570007";
            aidHex += HceUtils.toHex(HceUtils.toBytes(aid));
            aidHex += HceUtils.toHex((byte) rid);
            aidHex += "00000000";
            return aidHex;
        } catch (Exception ex) {
            throw new AidException(ex);
        }
    }

    public void setState(ServiceState state) {
        if (this.state != state) {
            stateChanged = true;
        }
        this.state = state;
    }

    public ServiceState getState() {
        return this.state;
    }

    public boolean isEnabled() {
        return (state == ServiceState.ServiceStateEnabled);
    }

    /**
     * True for either busy variant, enabled or disabled, which NfcConnectivity uses for changes
     * parked while a reader is connected.
     */
    public boolean isBusy() {
        return (state == ServiceState.ServiceStateDisabled_HCE_busy)
                || (state == ServiceState.ServiceStateEnabled_HCE_busy);
    }

    public boolean isEnabledBusy() {
        return (state == ServiceState.ServiceStateEnabled_HCE_busy);
    }

    public boolean isDisabledBusy() {
        return (state == ServiceState.ServiceStateDisabled_HCE_busy);
    }

    public boolean isEnabledNotReady() {
        return (state == ServiceState.ServiceStateEnabled_HCE_not_ready);
    }

    public long getId() {
        return this.aid;
    }

    public AddressingMode getMode() {
        return this.mode;
    }

}
