/*
 * Adds the saved-passwords settings fragment to a test activity without a server. It checks the
 * clear-password row's title, which is its first child, and its hint, built from a format string
 * filled with the app's name. It then clicks the row once it is laid out. Right after the click
 * the row is no longer clickable, which is how the test sees that the request for the credentials
 * is still pending.
 */
package com.pelridor.mrt.features.rewards_account.settings.google_smartlock.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.idle;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.features.FeatureTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The saved-passwords settings, opened as the settings screen opens them: the clear-passwords row
 * shows what it does, and a tap on it asks for the saved credentials (the row waits for the answer).
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleSmartLockSettingsFragmentTest {

    @Test
    public void theClearPasswordsRowAsksForTheSavedCredentials() throws Exception {
        FeatureTestSupport.Host activity = host();
        FrameLayout content = new FrameLayout(activity);
        content.setId(R.id.fragment_content_layout);
        activity.setContentView(content);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content_layout, new GoogleSmartLockSettingsFragment()).addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Lets queued main-thread work run after the transaction, so the views below are read once
        // the fragment has set them up.
        idle();

        final ViewGroup clear = activity.findViewById(R.id.settings_clear_password_layout);
        // The row's first child is its title.
        assertEquals("Clear saved password", ((TextView) clear.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.settings_google_smartlock_clear_password_hint, activity.getString(R.string.app_name)),
                ((TextView) clear.findViewById(R.id.settings_clear_password_hint)).getText().toString());
        // performClick below needs the row shown; a height above zero means it has been measured.
        waitUntil("the row laid out", () -> clear.isShown() && clear.getHeight() > 0);

        clear.performClick();
        // Checked at once after the click, before any answer could arrive, so the row stays
        // unclickable while the request is open.
        assertFalse(clear.isClickable());
    }
}
