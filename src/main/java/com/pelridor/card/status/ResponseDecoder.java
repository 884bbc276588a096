/*
 * Decodes fields at fixed byte positions of a status message. Each getter asks readField for the
 * hex text of a byte range and parses it as base 16. readField returns "" when the message is too
 * short or its first byte is not the Standard encoding code, and the getters then return false or
 * NotApplicable.
 */
package com.pelridor.card.status;

public class ResponseDecoder {

    public static Boolean hasData (byte[] message) {
        return (message.length > 0);
    }

    public static Boolean isFlagSet (byte[] message) {
        if (!hasData(message)) {
            return false;
        }
        String zeroFlag = readField(message, 1, 1);
        // The field is one byte shown as hex: for example, 0x02 gives "02", which parses to 2 and
        // returns true. An empty field counts as 0.
        int rtn = (zeroFlag.length() > 0) ? Integer.parseInt(zeroFlag, 16) : 0;
        return ((rtn > 0) ? true : false);
    }

    public static LockState getLockState (byte[] message) {
        LockState response = LockState.NotApplicable;
        // Bytes 9 and 10 form one value: for example, 0x01 0x02 gives 258. getAccessMode reads the
        // same two bytes.
        String locked = readField(message, 9, 2);
        if (locked.length() > 0) {
            response = LockState.fromCode(Integer.parseInt(locked, 16));
        }
        return response;
    }

    public static OpeningPayload getAccessMode (byte[] message) {
        OpeningPayload response = OpeningPayload.NotApplicable;
        String accessMode = readField(message, 9, 2);
        if (accessMode.length() > 0) {
            response = OpeningPayload.fromCode(Integer.parseInt(accessMode, 16));
        }
        return response;
    }

    public static Severity getSeverity (byte[] message) {
        Severity response = Severity.NotApplicable;
        String severity = readField(message, 7, 1);
        if (severity.length() > 0) {
            response = Severity.fromCode(Integer.parseInt(severity, 16));
        }
        return response;
    }

    // returns the hex text of the given bytes, or "" when the message is too short or not standard encoded
    private static String readField(byte[] message, int byteIndex, int byteWidth) {
        String result = toHex(message);
        // Each byte is two hex digits. For byteIndex 9 and width 2, this takes characters 18 to
        // 21, so the message needs at least 11 bytes.
        int startIndex = byteIndex * 2;
        int offset = byteWidth * 2;
        EncodingType encodingType = EncodingType.Unknown;
        if (result.length() >= (startIndex + offset)) {
            String rtn = result.substring(0, 2);
            if (rtn.length() > 0) {
                encodingType = EncodingType.fromCode(Integer.parseInt(rtn, 16));
            }
            if (encodingType == EncodingType.Standard) {
                result = result.substring(startIndex, startIndex + offset);
            }
            else {
                result = "";
            }
        }
        else {
            result = "";
        }
        return result;
    }

    private static String toHex(byte[] message) {
        String result = "";
        for (int i=0; i< message.length; i++) {
            // Masking with 0xff keeps negative bytes at two digits: for example, -1 becomes "ff".
            result = result + String.format("%02x", message[i] & 0xff);
        }
        return result;
    }

}
