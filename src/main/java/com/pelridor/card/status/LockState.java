package com.pelridor.card.status;

/** Two-byte code (bytes 9 and 10 of a lock's status message); an unknown code is NotApplicable. */
public enum LockState {

    Locked (0),
    Unlocked (1),
    Jammed (2),
    NotApplicable (-1);

    private final int code;

    LockState(int code) {
        this.code = code;
    }

    public static LockState fromCode (int code) {
        for (LockState r : LockState.values()) {
            if (r.code == code) {
                return r;
            }
        }
        return NotApplicable;
    }
}
