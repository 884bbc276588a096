package com.draneria.spg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.draneria.TestServers;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.search.FindAndBookSelectorActivity;

import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The home screen's navigation drawer: its "Book" row starts the hotel search. */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Whatever the screen asks the back end for, the local server has nothing.
        server = TestServers.startEmptyApiServer();
        UrlTools.setApiKey("test-key");
    }

    @After
    public void tearDown() throws Exception {
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    @Test
    public void theDrawersBookRowOpensTheHotelSearch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ListView rows = (ListView) activity.findViewById(R.id.left_drawer);

        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Row 0 is the header; rows 1 to 5 are home, book, account, settings and support.
        assertEquals(activity.getResources().getStringArray(R.array.navigation_locations)[1],
                rows.getAdapter().getItem(2));
        Shadows.shadowOf(rows).performItemClick(2);
        settle(drawer);

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FindAndBookSelectorActivity.class.getName(), started.getComponent().getClassName());
    }

    /** Runs the drawer's slide to its end, as frames would. */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
