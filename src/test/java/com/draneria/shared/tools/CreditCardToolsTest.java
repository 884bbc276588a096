/*
 * getLikelyCard guesses a card type from the leading digits of a number still being typed,
 * including input with spaces or dashes, and gives null when nothing matches. getCreditCardByCode
 * finds a type by its code, lower case included, and returns null for an unknown code. Each type's
 * mRegex is checked against whole numbers, and getMaskedCreditCardNumber hides all but the last
 * four digits.
 */
package com.draneria.shared.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card types of the payment forms: guessed from a number being typed, checked on a whole number. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardToolsTest {

    @Test
    public void theFirstDigitsTellTheCardType() {
        assertEquals("VI", CreditCardTools.getLikelyCard("4").mCode);
        assertEquals("AX", CreditCardTools.getLikelyCard("37 82").mCode);
        assertEquals("MC", CreditCardTools.getLikelyCard("5500-00").mCode);
        assertEquals("DI", CreditCardTools.getLikelyCard("6011").mCode);
        assertEquals("DC", CreditCardTools.getLikelyCard("3056").mCode);
        // "9" fits no card's leading digits, and an empty string fits none either, so both give
        // null.
        assertNull(CreditCardTools.getLikelyCard("9"));
        assertNull(CreditCardTools.getLikelyCard(""));
    }

    @Test
    public void aWholeNumberMustMatchItsTypesPattern() {
        CreditCardTools.CreditCard visa = CreditCardTools.getCreditCardByCode("vi");
        // The number goes through formatNumber before matching, while the seven-digit "4111111" is
        // matched as it stands and fails.
        assertTrue(CreditCardTools.formatNumber("4111 1111 1111 1111").matches(visa.mRegex));
        assertFalse("4111111".matches(visa.mRegex));
        assertTrue("12345".matches(CreditCardTools.getCreditCardByCode("AP").mRegex));
        assertNull(CreditCardTools.getCreditCardByCode("ZZ"));
        // A 16-digit number becomes twelve "x" followed by its last four digits, "1111".
        assertEquals("xxxxxxxxxxxx1111", CreditCardTools.getMaskedCreditCardNumber("4111111111111111"));
    }
}
