/*
 * Checks PaymentInfo.isValidCardExpiration against a minimum month and year. Years are relative to
 * the current one, so the cases hold whenever the test runs.
 */
package com.draneria.shared.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/** The card expiry check of the booking payment step (PaymentEntryFragment.validate). */
public class PaymentInfoTest {

    private static boolean accepted(int month, int year, int minMonth, int minYear) {
        PaymentInfo info = new PaymentInfo();
        info.setExpirationMonth(month);
        info.setExpirationYear(year);
        return info.isValidCardExpiration(minMonth, minYear);
    }

    @Test
    public void aCardThatExpiredBeforeTheStayOrIsNoRealDateIsRejected() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // An expiry equal to the minimum is accepted, and so is a later year with an earlier
        // month.
        assertTrue(accepted(6, year + 1, 6, year + 1));
        assertTrue(accepted(1, year + 2, 6, year + 1));
        // An earlier month in the minimum year is rejected, as is any earlier year.
        assertFalse(accepted(5, year + 1, 6, year + 1));
        assertFalse(accepted(12, year, 6, year + 1));
        // Month 13 and a year eleven ahead are rejected although both lie after the minimum.
        assertFalse(accepted(13, year + 1, 1, year));
        assertFalse(accepted(1, year + 11, 1, year));
    }
}
