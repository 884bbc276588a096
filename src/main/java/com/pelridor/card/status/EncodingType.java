package com.pelridor.card.status;

/**
 * EncodingType
 * Message encoding type, taken from the first byte of a message
 */
public enum EncodingType {

    Standard (1),
    Unknown (-1);

    private final int code;

    EncodingType (int code) {
        this.code = code;
    }

    /**
     * Only code 1 gives Standard. Every other code, such as 0 or 2, gives Unknown, which makes
     * readField return an empty field.
     */
    public static EncodingType fromCode (int code) {
        EncodingType ret = Unknown;
        for (EncodingType t : EncodingType.values()) {
            if (t.code == code) {
                return t;
            }
        }
        return ret;
    }

}
