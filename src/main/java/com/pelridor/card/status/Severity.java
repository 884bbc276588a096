/*
 * Maps a numeric severity code to Good (0), Warning (1) or Critical (2). fromCode returns
 * NotApplicable for any other code.
 */
package com.pelridor.card.status;

public enum Severity {

    Good (0),
    Warning (1),
    Critical (2),
    NotApplicable (-1);

    private final int code;

    Severity(int code) {
        this.code = code;
    }

    public static Severity fromCode (int code) {
        Severity ret = NotApplicable;
        for (Severity r : Severity.values()) {
            if (r.code == code) {
                return r;
            }
        }
        return ret;
    }
}
