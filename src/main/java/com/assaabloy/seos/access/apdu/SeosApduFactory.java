package com.assaabloy.seos.access.apdu;

/** The plain APDUs the key library sends outside a Seos session. */
public final class SeosApduFactory {

    private SeosApduFactory() {
    }

    /** SELECT by AID, first or only occurrence. */
    public static ApduCommand selectAidCommand(byte[] aid) {
        return new ApduCommand((byte) 0x00, (byte) 0xA4, (byte) 0x04, (byte) 0x00, aid, 0);
    }

    /** GET RESPONSE for the rest of a 61xx answer (the card sends what it has). */
    public static ApduCommand getResponseCommand(StatusWord statusWord) {
        return new ApduCommand((byte) 0x00, (byte) 0xC0, (byte) 0x00, (byte) 0x00, null, 0);
    }

    /** Clears the applet's file system before it is initialized again. */
    public static ApduCommand clearFileSystemCommand() {
        return new ApduCommand((byte) 0x80, (byte) 0xE4, (byte) 0x00, (byte) 0x00, null);
    }

    /** Initializes the applet's file system with the install parameters. */
    public static ApduCommand initializeFileSystemCommand(byte[] installParameters) {
        return new ApduCommand((byte) 0x80, (byte) 0xE6, (byte) 0x00, (byte) 0x00, installParameters);
    }
}
