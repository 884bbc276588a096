/*
 * Builds SettingsActivity and checks the signed-out login row's text and that the upcoming-stay
 * switch starts at the stored value. It then flips the switch and pauses the activity. The value
 * is read back through both loadSettings and getSavedSettings, so pausing has to write the
 * switch's state where each of them reads it.
 */
package com.draneria.spg.settings.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.settings.fragment.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings screen shows the stored settings and stores what the user switched when it leaves. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void aSwitchedSettingIsStoredWhenTheScreenLeaves() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        // A signed-out user's Facebook row offers to log in.
        assertEquals("Log in with Facebook",
                ((TextView) activity.findViewById(R.id.txt_facebook_login)).getText().toString());
        SwitchCompat upcomingStay = (SwitchCompat) activity.findViewById(R.id.toggle_upcoming_stay_notification);
        // Comparing against the stored value rather than a fixed one keeps the test valid whatever
        // the default is.
        boolean stored = SettingsFragment.loadSettings(activity).upcomingStay;
        assertEquals(stored, upcomingStay.isChecked());

        upcomingStay.setChecked(!stored);
        // Only pause runs, not stop or destroy, so the write has to happen by onPause.
        controller.pause();

        assertEquals(!stored, SettingsFragment.loadSettings(activity).upcomingStay);
        assertEquals(!stored, SettingsFragment.getSavedSettings(activity).upcomingStayNotif);
    }
}
