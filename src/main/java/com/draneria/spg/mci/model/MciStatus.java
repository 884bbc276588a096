package com.draneria.spg.mci.model;

/**
 * Where a reservation stands in mobile check-in, as the status screen chooses its page from it.
 */
public enum MciStatus {
    PRE_STAY_NON_KEYLESS,
    IN_STAY_KEYLESS,
    IN_STAY_NON_KEYLESS,
    CHECK_OUT
}
