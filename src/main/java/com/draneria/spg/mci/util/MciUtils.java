package com.draneria.spg.mci.util;

import android.text.TextUtils;

import com.draneria.shared.model.UserReservation;
import com.draneria.spg.mci.MciTools;
import com.draneria.spg.mci.model.MciStatus;

/**
 * Reads a reservation's mobile check-in code (see the CODE_ constants of MciTools) for the screens.
 */
public final class MciUtils {

    private MciUtils() {
    }

    /**
     * The reservation's mobile check-in code, or null without a reservation.
     */
    public static String getMciCode(UserReservation reservation) {
        return reservation == null ? null : reservation.getMciStatus();
    }

    private static boolean isCode(UserReservation reservation, String code) {
        return code.equalsIgnoreCase(getMciCode(reservation));
    }

    /**
     * Where the stay stands: checked out (O), checked in with the room released to the key (C),
     * checked in but asked to stop by the desk (S), or not checked in until the payment is
     * verified at the desk (V). Any other code (no check-in yet, or none at all) gives null.
     */
    public static MciStatus getStatus(UserReservation reservation) {
        if (isCode(reservation, MciTools.CODE_O_CHECKED_OUT)) {
            return MciStatus.CHECK_OUT;
        } else if (isCode(reservation, MciTools.CODE_C_CHECKED_IN_PASS_BY)) {
            return MciStatus.IN_STAY_KEYLESS;
        } else if (isCode(reservation, MciTools.CODE_S_CHECKED_IN_STOP_BY)) {
            return MciStatus.IN_STAY_NON_KEYLESS;
        } else if (isCode(reservation, MciTools.CODE_V_NOT_CHECKED_IN_VERIFY_PAYMENT)) {
            return MciStatus.PRE_STAY_NON_KEYLESS;
        }
        return null;
    }

    /**
     * Whether the guest may still opt in before arrival: eligible (N) or invited (G).
     */
    public static boolean isPreStayOptIn(UserReservation reservation) {
        return isCode(reservation, MciTools.CODE_N_ELIGIBLE_FOR_INVITATION)
                || isCode(reservation, MciTools.CODE_G_INVITATION_SENT);
    }

    /**
     * Whether the guest may opt in during the stay: checked in but asked to stop by the desk (S).
     */
    public static boolean isInStayOptIn(UserReservation reservation) {
        return isCode(reservation, MciTools.CODE_S_CHECKED_IN_STOP_BY);
    }

    /**
     * The program description as HTML: its line breaks become HTML breaks, and no text gives "".
     */
    public static String formatDescription(String description) {
        if (TextUtils.isEmpty(description)) {
            return "";
        }
        return description.replace("\r\n", "<br/>").replace("\n", "<br/>");
    }
}
