package com.assaabloy.seos.access.apdu;

/**
 * ISO 7816-4 status words (SW1 SW2) that the Seos applet answers with. A word that is not listed
 * here reads as UNKNOWN.
 */
public enum StatusWord {
    NO_ERROR(0x9000),
    MORE_DATA(0x6100),
    WRONG_LENGTH(0x6700),
    SECURITY_STATUS_NOT_SATISFIED(0x6982),
    AUTHENTICATION_METHOD_BLOCKED(0x6983),
    CONDITIONS_NOT_SATISFIED(0x6985),
    COMMAND_NOT_ALLOWED(0x6986),
    WRONG_DATA(0x6A80),
    FUNCTION_NOT_SUPPORTED(0x6A81),
    FILE_NOT_FOUND(0x6A82),
    RECORD_NOT_FOUND(0x6A83),
    NOT_ENOUGH_MEMORY(0x6A84),
    INCORRECT_P1_P2(0x6A86),
    REFERENCED_DATA_NOT_FOUND(0x6A88),
    INS_NOT_SUPPORTED(0x6D00),
    CLA_NOT_SUPPORTED(0x6E00),
    UNKNOWN(0x6F00);

    private final int value;

    StatusWord(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public byte sw1() {
        return (byte) (value >> 8);
    }

    public byte sw2() {
        return (byte) value;
    }

    public byte[] toBytes() {
        return new byte[]{sw1(), sw2()};
    }

    public String toHexString() {
        return String.format("%04X", value);
    }

    /** 61xx (more data available) matches MORE_DATA whatever its length byte. */
    public static StatusWord fromValue(int sw) {
        if ((sw & 0xFF00) == 0x6100) {
            return MORE_DATA;
        }
        for (StatusWord word : values()) {
            if (word.value == sw) {
                return word;
            }
        }
        return UNKNOWN;
    }

    public static StatusWord fromBytes(byte sw1, byte sw2) {
        return fromValue(((sw1 & 0xFF) << 8) | (sw2 & 0xFF));
    }
}
