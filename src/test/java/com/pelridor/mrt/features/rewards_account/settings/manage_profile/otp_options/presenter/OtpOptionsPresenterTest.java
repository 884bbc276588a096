/*
 * Builds the presenter with all four constructor arguments null, which is enough for maskEmail. It
 * checks that a one-letter local part is lowercased and followed by three mask characters, and
 * that the domain is lowercased too.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_options.presenter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The e-mail option that the one-time code screen offers, shown masked. */
@RunWith(RobolectricTestRunner.class)
public class OtpOptionsPresenterTest {

    @Test
    public void anEmailWithAOneLetterNameIsShownMasked() {
        OtpOptionsPresenter presenter = new OtpOptionsPresenter(null, null, null, null);

        assertEquals("a***@example.com", presenter.maskEmail("A@Example.com", "*").toString());
    }
}
