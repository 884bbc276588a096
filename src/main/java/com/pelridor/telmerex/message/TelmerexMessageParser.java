package com.pelridor.telmerex.message;

/**
 * Reads a lock's reply that arrives as transfer data: byte 0 the encoding, byte 1 the zero flag (set when above zero),
 * byte 2 the battery status, byte 3 the measurement, bytes 4-5 the data value and bytes 6-9 the
 * counter (big endian). Fields past the end of a short reply read as zero.
 */
public class TelmerexMessageParser {

    private final byte[] message;

    public TelmerexMessageParser(byte[] message) {
        this.message = message == null ? new byte[0] : message.clone();
    }

    private int unsigned(int index, int width) {
        long value = 0;
        for (int i = index; i < index + width; i++) {
            value = (value << 8) | (i < message.length ? message[i] & 0xFF : 0);
        }
        return (int) value;
    }

    public boolean isZeroFlag() {
        return unsigned(1, 1) > 0;
    }

    public String getBatteryStatus() {
        return String.format("%02x", unsigned(2, 1));
    }

    public String getMeasurement() {
        return String.format("%02x", unsigned(3, 1));
    }

    public int getDataValue() {
        return unsigned(4, 2);
    }

    public long getCounter() {
        return unsigned(6, 4) & 0xFFFFFFFFL;
    }
}
