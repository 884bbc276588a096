package com.telmerex.mobile.sdk.library.events;

import java.util.UUID;

/**
 * Listener interface to receive Library events.
 */
public interface LibEventListener {

    /**
     * Lets the client decide whether the Library may proceed with the requested operation.
     * @param src Defines if the transaction origins from Host Card Emulation (HCE) or Bluetooth Low Energy (BLE).
     * @param uid UID of the transaction
     * @param mode Addressing mode the Library operates in: Project Id mode or Mobile App Id mode.
     * @param extra Additional identifier, might be null.
     * @return true - if the client allows access
     */

    boolean canProceed(LibTypes.LibSource src, long uid, LibTypes.AddressingMode mode, UUID extra);

    /**
     * Triggered when the Library returned data.
     * @param src Defines if the transaction origins from Host Card Emulation (HCE) or Bluetooth Low Energy (BLE).
     * @param tag Technology tag data
     * @param mode The Library in projectidmode or mobileappidmode
     * @param data Data returned by the Library.
     * @param mailbox Mailbox identifier, might be null.
     */
    void onStartedWithData(LibTypes.LibSource src, long tag, LibTypes.AddressingMode mode, byte[] data, UUID mailbox);

    /**
     * Informs the client about the current state of the Library.
     * @param src Defines if the transaction origins from Host Card Emulation (HCE) or Bluetooth Low Energy (BLE).
     * @param state The current state
     */
    void onStateChanged(LibTypes.LibSource src, LibTypes.LibState state);

    /**
     * Triggered when a transaction was stopped
     * @param src Defines if the transaction origins from Host Card Emulation (HCE) or Bluetooth Low Energy (BLE).
     * @param tag Technology tag data
     * @param mode The Library in projectidmode or mobileappidmode
     */
    void onStopped(LibTypes.LibSource src, long tag, LibTypes.AddressingMode mode);
    /**
     * Triggered when a transaction was stopped with data
     * @param src Defines if the transaction origins from Host Card Emulation (HCE) or Bluetooth Low Energy (BLE).
     * @param tag Technology tag data
     * @param mode The Library in projectidmode or mobileappidmode
     * @param data Data returned by the Library.
     * @param mailbox Mailbox identifier, might be null.
     */
    void onStoppedWithData(LibTypes.LibSource src, long tag, LibTypes.AddressingMode mode, byte[] data, UUID mailbox);

    /**
     * Triggered when the Library started a transaction
     * @param src Defines if the transaction origins from Host Card Emulation (HCE) or Bluetooth Low Energy (BLE).
     * @param tag Technology tag data
     * @param mode The Library in projectidmode or mobileappidmode
     */
    void onStarted(LibTypes.LibSource src, long tag, LibTypes.AddressingMode mode);
}
