package com.draneria.spg.common.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.draneria.shared.service.ReminderService;
import com.draneria.spg.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The phone's boot, with the refresh on boot chosen: both boot receivers start the reminder service. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /** The receiver gets the boot with the application's context, as the system gives it; gives the service started. */
    private Intent boot(BroadcastReceiver receiver) {
        AppPreferences.getPreferences(context).edit().putBoolean(AppPreferences.PREF_REFRESH_ON_BOOT, true).commit();
        // The application's start has started its own services.
        Shadows.shadowOf(context).clearStartedServices();
        receiver.onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        return Shadows.shadowOf(context).getNextStartedService();
    }

    @Test
    public void theBootStartsTheReminderService() {
        assertEquals(ReminderService.class.getName(), boot(new BootReceiver()).getComponent().getClassName());
    }

    @Test
    public void theMiscBootReceiverStartsTheReminderServiceToo() {
        assertEquals(ReminderService.class.getName(),
                boot(new com.draneria.spg.misc.BootReceiver()).getComponent().getClassName());
    }
}
