/*
 * Opens the all-stays list with two stored stays, finds one stay's row, taps its menu button and
 * calls the popup's item listener with the cancel item. It then confirms on the cancel sheet,
 * checks the request the local server recorded and waits for the snackbar text. The server is
 * started for the first stay's confirmation number. setUp stores a member and both stays before
 * the screen exists, and tearDown clears the API key and stops the server.
 */
package com.draneria.spg.account;

import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.draneria.spg.TestStays;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Cancelling a stay from the all-stays list: the row's menu looks the stay up again, and the sheet's cancel
 * sends the stays service (a local server) the cancellation with the guest's surname.
 */
@RunWith(RobolectricTestRunner.class)
public class AllStaysCancelTest {
    /**
     * The same stay string both seeds the stored list and tells the server which stay it cancels,
     * so the two agree.
     */
    private static final String HARBOUR = TestStays.stay("CONF1", "4321", "Harbour View", 10);
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = TestStays.startCancellingServer("CONF1", HARBOUR);
        UrlTools.setApiKey("test-key");
        TestStays.storeMember();
        TestStays.storeStays(HARBOUR, TestStays.stay("CONF2", "8765", "Lakeside Inn", 20));
    }

    @After
    public void tearDown() throws Exception {
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    @Test
    public void theRowMenuCancelsTheStay() throws Exception {
        Activity stays = Robolectric.buildActivity(AllStaysActivity.class,
                AllStaysActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        View row = TestScreens.waitFor(stays.getWindow().getDecorView(), "Harbour View");
        // The view found for the hotel name may sit deep inside the row. Climbing parents until
        // the parent is the ListView yields the whole row, where the menu button lives.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        // A finger taps the row's menu button.
        tap(row.findViewById(R.id.context_menu_button));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("the row's menu did not open", menu);
        MenuItem cancel = menu.getMenu().findItem(R.id.menu_cancel);
        assertTrue(cancel.isEnabled());
        // The listener is taken from the popup's shadow and called with the cancel item directly.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(cancel);

        TestStays.confirmOnTheCancelSheet();
        RecordedRequest cancellation = TestStays.takeCancellation(server);
        // The path must begin with the stay's confirmation number followed by a query, and must
        // carry the stored member's surname as surName.
        assertTrue(cancellation.getPath(), cancellation.getPath().startsWith("/reservation/CONF1?"));
        assertTrue(cancellation.getPath(), cancellation.getPath().contains("surName=Lee"));
        // The test passes only once the cancellation snackbar's text is found in the window.
        TestScreens.waitFor(stays.getWindow().getDecorView(), stays.getString(R.string.all_stays_cancel_stay_snackbar));
    }
}
