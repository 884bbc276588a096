package com.telmerex.mobile.sdk.hce;

import com.telmerex.mobile.sdk.library.events.LibTypes.AddressingMode;

import java.util.UUID;

/**
 * Events of the NFC connectivity, handed to the HCE library. The default methods give the names
 * under which the connectivity reports them.
 */
interface HceCallback {
    void onNfcAdapterStateChanged(HceStates.NfcAdapterState state);

    void onHceStateChanged(HceStates.HceState state);

    void onAidAdded(long serviceId, AddressingMode addressingMode);

    void onAidEnabled(long serviceId, AddressingMode addressingMode);

    void onAidDisabled(long serviceId, AddressingMode addressingMode);

    void onAidRemoved(long serviceId, AddressingMode addressingMode);

    /** A reader's command APDU for a service. */
    void onDataReceived(long serviceId, AddressingMode addressingMode, byte[] data, UUID transactionId);

    /** The reader waits for the answer to its command. */
    void onTransactionReceived(long serviceId, AddressingMode addressingMode, UUID transactionId);

    /** The answer went to the reader. */
    void onDataSent(long serviceId, AddressingMode addressingMode, byte[] data, UUID transactionId);

    default void onAdapterStateChanged(HceStates.NfcAdapterState state) {
        onNfcAdapterStateChanged(state);
    }

    default void onServiceAdded(long serviceId, AddressingMode addressingMode) {
        onAidAdded(serviceId, addressingMode);
    }

    default void onServiceEnabled(long serviceId, AddressingMode addressingMode) {
        onAidEnabled(serviceId, addressingMode);
    }

    default void onServiceDisabled(long serviceId, AddressingMode addressingMode) {
        onAidDisabled(serviceId, addressingMode);
    }

    default void onServiceRemoved(long serviceId, AddressingMode addressingMode) {
        onAidRemoved(serviceId, addressingMode);
    }

    default void onApduReceived(long serviceId, AddressingMode addressingMode, byte[] apdu, UUID transactionId) {
        onDataReceived(serviceId, addressingMode, apdu, transactionId);
    }

    default void onResponseReady(long serviceId, AddressingMode addressingMode, UUID transactionId) {
        onTransactionReceived(serviceId, addressingMode, transactionId);
    }

    default void onResponseSent(long serviceId, AddressingMode addressingMode, byte[] response, UUID transactionId) {
        onDataSent(serviceId, addressingMode, response, transactionId);
    }
}
