package com.assaabloy.mobilekeys.common.invitation;

import java.util.regex.Pattern;

/**
 * An invitation code is four groups of four letters or digits, "XXXX-XXXX-XXXX-XXXX"; its first
 * letter names the back-end environment that issued it.
 */
public final class InvitationCode {

    private static final Pattern FORMAT = Pattern.compile("[A-Z0-9]{4}(-[A-Z0-9]{4}){3}");

    private InvitationCode() {
    }

    public static boolean validateCodeFormat(String invitationCode) {
        return invitationCode != null && FORMAT.matcher(invitationCode).matches();
    }

    /** @throws IllegalArgumentException for a code that is not of the format */
    public static String environmentFromCode(String invitationCode) {
        if (!validateCodeFormat(invitationCode)) {
            throw new IllegalArgumentException("Invalid invitation code");
        }
        return invitationCode.substring(0, 1);
    }
}
