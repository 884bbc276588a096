package com.telmerex.mobile.sdk.ble.link;

/**
 * Builds the first UUID segment (8 hex digits) of a service from its 32 bit id.
 */
final class UuidFormatter {
    private UuidFormatter() {
    }

    static String fromLong(long value) {
        return String.format("%08X", value & 0xFFFFFFFFL);
    }

    static String toSegment(String hex) {
        StringBuilder segment = new StringBuilder(hex);
        while (segment.length() < 8) {
            segment.insert(0, '0');
        }
        return segment.substring(segment.length() - 8);
    }
}
