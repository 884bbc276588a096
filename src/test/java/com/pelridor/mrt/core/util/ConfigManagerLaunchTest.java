/*
 * Runs ConfigService against a TestBackend that answers GET /mobileconfig.json. It waits until the
 * "com.pelridor.mrt.CONFIG_UPDATED" local broadcast arrives. It then checks that exactly one
 * config request was made and that a new ConfigManager, reading the "ConfigPrefs" preferences,
 * sees the stored value.
 */
package com.pelridor.mrt.core.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.ui.home.ConfigService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The configuration as the launch gets it: the splash screen's ConfigService fetches it from the
 * core services and stores it, and the ConfigManager of the next launch reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerLaunchTest {

    /**
     * Assigned inside the test and shut down in tearDown.
     */
    private TestBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void fetchedConfigIsReadByTheNextLaunch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = new TestBackend();
        backend.answer("GET /mobileconfig.json", 200, "{\"RitzCarltonNoServiceRequests\":\"Laundry,Valet\"}");
        // A one-element array, because the anonymous receiver can only capture effectively final
        // locals.
        final boolean[] updated = new boolean[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updated[0] = true;
            }
        }, new IntentFilter("com.pelridor.mrt.CONFIG_UPDATED"));

        final ConfigService service = Robolectric.buildService(ConfigService.class).create().get();
        // Called with a null JobParameters, so the test starts the fetch directly.
        service.onStartJob(null);
        // Delivers the backend's answers to the service until the receiver has set the flag.
        backend.deliverUntil(service, () -> updated[0]);

        assertEquals(1, backend.seen("GET /mobileconfig.json").size());
        ConfigManager nextLaunch = new ConfigManager(app, app.getSharedPreferences("ConfigPrefs", 0));
        // "Laundry,Valet" comes back split on the comma and lowercased: ["laundry", "valet"].
        assertEquals(Arrays.asList("laundry", "valet"), nextLaunch.getNoServiceRequests());
    }
}
