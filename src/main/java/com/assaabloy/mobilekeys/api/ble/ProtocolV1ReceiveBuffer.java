/*
 * Reassembles one APDU from a sequence of protocol fragments, appending each fragment body in
 * arrival order and checking fragment counters so that a lost or out-of-order fragment raises a
 * BleSessionException. Callers pass fragments to fragmentReceived, check isFullApduReceived, then
 * call processApduAndResetBuffer. That call returns the bytes and restores the empty starting
 * state for the next APDU.
 */
package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;

class ProtocolV1ReceiveBuffer {

    /**
     * EMPTY means no initial fragment has been seen; a stand-alone fragment completes an APDU
     * without ever leaving EMPTY.
     */
    enum State {
        EMPTY,
        PROCESSING,
    }

    /**
     * Total fragments in the current APDU; it starts at 1 so a single stand-alone fragment
     * completes it.
     */
    private int fragmentsExpected;
    private int fragmentsProcessed;
    private State state;
    private byte[] apduData;

    public ProtocolV1ReceiveBuffer() {
        this.fragmentsExpected = 1;
        this.fragmentsProcessed = 0;
        this.state = State.EMPTY;
        this.apduData = new byte[0];
    }

    /**
     * One-based position that the next fragment will occupy.
     */
    private int expectedFragmentCount() {
        return fragmentsProcessed + 1;
    }

    private void processFinalFragment(ProtocolV1Fragment fragment) {
        if (state == State.EMPTY && fragment.type() != ProtocolV1Fragment.Type.STAND_ALONE) {
            throw new BleSessionException("Lost initial APDU fragment", true);
        }
        // A final or stand-alone fragment is accepted only when it fills the last slot: the third
        // of three, or the first of one for a stand-alone fragment on an empty buffer.
        if (expectedFragmentCount() != fragmentsExpected) {
            throw new BleSessionException("Missing fragment detected, index: " + fragmentsProcessed, true);
        }
        apduData = ByteUtils.join(apduData, fragment.body());
        fragmentsProcessed++;
    }

    private void processInitialFragment(ProtocolV1Fragment fragment) {
        if (state != State.EMPTY) {
            throw new BleSessionException("Received initial fragment when buffer was not empty");
        }

        // The initial counter is the number of fragments still to follow, so counter 2 means three
        // in all. Intermediate counters then count down: with 3 expected and 1 processed, counter
        // 1 passes (3 - 2 = 1), and the final fragment brings processed to 3.
        this.fragmentsExpected = fragment.counter() + 1;
        this.fragmentsProcessed = 1;
        this.apduData = fragment.body();
        this.state = State.PROCESSING;
    }

    private void processIntermediateFragment(ProtocolV1Fragment fragment) {
        if (state == State.EMPTY) {
            throw new BleSessionException("Lost initial APDU fragment", true);
        }
        if (fragmentsExpected - expectedFragmentCount() != fragment.counter()) {
            throw new BleSessionException("Missing fragment detected, index: " + fragmentsProcessed, true);
        }
        apduData = ByteUtils.join(apduData, fragment.body());
        fragmentsProcessed++;
    }

    public int fragmentCount() {
        return fragmentsProcessed;
    }

    public void fragmentReceived(ProtocolV1Fragment fragment) {
        switch (fragment.type()) {
            case INITIAL:
                processInitialFragment(fragment);
                break;
            case INTERMEDIATE:
                processIntermediateFragment(fragment);
                break;
            case FINAL:
            case STAND_ALONE:
                processFinalFragment(fragment);
                break;
            default:
                throw new BleSessionException("Fragment type not handled: " + fragment.type(), true);
        }
    }

    public boolean isFullApduReceived() {
        return fragmentsProcessed == fragmentsExpected;
    }

    /**
     * Returns a copy of the accumulated bytes without checking isFullApduReceived, so callers
     * check that first.
     */
    public byte[] processApduAndResetBuffer() {
        byte[] response = ArrayUtils.copy(apduData);
        this.state = State.EMPTY;
        this.fragmentsExpected = 1;
        this.fragmentsProcessed = 0;
        this.apduData = new byte[0];

        return response;
    }
}
