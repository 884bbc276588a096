package com.pelridor.card.status;

/** Two-byte code (bytes 9 and 10 of a lock's status message); an unknown code is NotApplicable. */
public enum OpeningPayload {

    Standard (0),
    Privacy (1),
    Passage (2),
    Lockout (3),
    NotApplicable (-1);

    private final int code;

    OpeningPayload(int code) {
        this.code = code;
    }

    public static OpeningPayload fromCode (int code) {
        for (OpeningPayload r : OpeningPayload.values()) {
            if (r.code == code) {
                return r;
            }
        }
        return NotApplicable;
    }
}
