/*
 * Starts a StayTileActivity for the room-number tile of hotel 4321 and recreates it, as a
 * configuration change would. It then counts the StayRoomNumberFragment instances the new
 * activity's fragment manager holds. The count must be exactly one; two would mean a restored
 * fragment and a newly added one sit side by side.
 */
package com.draneria.spg.drawer;

import static org.junit.Assert.assertEquals;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.draneria.TestServers;
import com.draneria.shared.tools.UrlTools;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * A stay tile screen shows one fragment, also after it is recreated.
 */
@RunWith(RobolectricTestRunner.class)
public class StayTileActivityTest {
    private MockWebServer server;

    /**
     * An empty API server and a key give any request the screen makes a local target; both are
     * undone in tearDown.
     */
    @Before
    public void setUp() throws Exception {
        server = TestServers.startEmptyApiServer();
        UrlTools.setApiKey("test-key");
    }

    @After
    public void tearDown() throws Exception {
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    @Test
    public void recreatedScreenKeepsOneFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StayTileActivity.class)
                .putExtra("hotel_code", "4321").putExtra("type", "room_number");
        ActivityController<StayTileActivity> controller = Robolectric.buildActivity(StayTileActivity.class, intent).setup();
        // Idles so the work posted during setup has run before the screen is recreated.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        int shown = 0;
        // Only room-number fragments are counted, so any other fragment the screen holds does not
        // affect the result.
        for (Fragment fragment : controller.get().getFragmentManager().getFragments()) {
            if (fragment instanceof StayRoomNumberFragment) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }
}
