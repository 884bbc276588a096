package com.draneria.spg.mci;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.draneria.shared.service.LoginService;
import com.draneria.spg.TestStays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The check-in manager hears this app's own news of the member signing out. */
@RunWith(RobolectricTestRunner.class)
public class MciManagerTest {

    @Test
    public void theAppsSignOutTurnsKeyScanningOff() {
        // Android 14 refuses a receiver that does not say whether other apps may reach it, in an app that
        // targets 34 or more: Robolectric's check of it is on, for when the app's target is raised.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            MciManager.getInstance().initialize(RuntimeEnvironment.getApplication());
            // The app starts again with the member signed in on a registered phone: keys may be scanned for.
            TestStays.storeMember();
            MciManager.getInstance().setState("Y");
            MciManager.getInstance().initialize(RuntimeEnvironment.getApplication());
            assertTrue(MciManager.getInstance().shouldUnlock());

            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LoginService.BCAST_UPDATE_CURRENT_USER_INFO)
                    .putExtra(LoginService.EXTRA_NEW_MEMBER_NUMBER, ""));
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(MciManager.getInstance().shouldUnlock());
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }
}
