package com.draneria.spg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.draneria.TestServers;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.draneria.spg.TestStays;
import com.draneria.spg.account.MyAccountActivity;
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

/**
 * The navigation drawer of a signed-in member: on the start screen that the splash opens, its "My Account"
 * row opens the account screen, whose own drawer's "Book" row starts the hotel search.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Whatever the screens ask the back end for, the local server has nothing.
        server = TestServers.startEmptyApiServer();
        UrlTools.setApiKey("test-key");
    }

    @After
    public void tearDown() throws Exception {
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    @Test
    public void theDrawerOpensTheAccountAndThenTheHotelSearch() throws Exception {
        TestStays.storeMember();
        com.draneria.spg.home.activity.MainActivity home = Robolectric.buildActivity(
                com.draneria.spg.home.activity.MainActivity.class,
                com.draneria.spg.home.activity.MainActivity.newIntent(RuntimeEnvironment.getApplication()))
                .setup().get();
        // The drawer's header shows the member, and hides a guest's sign-in.
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        View signedIn = home.findViewById(R.id.signed_in_container);
        TestScreens.waitFor(signedIn, "Ann Lee");
        assertTrue(signedIn.isShown());
        assertFalse(home.findViewById(R.id.signed_out_container).isShown());
        Intent account = pick(home, 3);
        assertEquals(MyAccountActivity.class.getName(), account.getComponent().getClassName());

        MyAccountActivity accountScreen = Robolectric.buildActivity(MyAccountActivity.class, account).setup().get();
        Intent search = pick(accountScreen, 2);
        assertEquals(FindAndBookSelectorActivity.class.getName(), search.getComponent().getClassName());
    }

    /**
     * Opens the screen's drawer, taps the row (row 0 is the header; rows 1 to 5 are home, book,
     * account, settings and support) and returns the screen that it starts.
     */
    private static Intent pick(Activity activity, int row) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ListView rows = (ListView) activity.findViewById(R.id.left_drawer);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        assertEquals(activity.getResources().getStringArray(R.array.navigation_locations)[row - 1],
                rows.getAdapter().getItem(row));
        // What the screen started before (the account screen's sign-in) is not the row's.
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            continue;
        }
        Shadows.shadowOf(rows).performItemClick(row);
        settle(drawer);
        return Shadows.shadowOf(activity).getNextStartedActivity();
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
