package com.draneria.spg.book;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.draneria.spg.TestStays;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A stay's reservation page, as the stays list's "details" opens it: it shows the stay, and its cancel
 * sends the stays service (a local server) the cancellation with the member's surname.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationDetailActivityTest {
    /** The stay, booked at its hotel's flexible rate. */
    private static final String HARBOUR = TestStays.stay("CONF1", "4321", "Harbour View", 10)
            .replaceFirst("}$", ",\"ratePlans\":{\"ratePlan\":[{\"ratePlanCode\":\"FLX\",\"ratePlanName\":\"Flexible rate\"}]}}");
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
    public void thePageShowsTheStayAndCancelsIt() throws Exception {
        Activity page = Robolectric.buildActivity(ReservationDetailActivity.class,
                ReservationDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "CONF1", "4321")).setup().get();
        TestScreens.waitFor(page.getWindow().getDecorView(), "Harbour View");
        // The stay's rate reads its words before its name.
        TestScreens.waitFor(page.getWindow().getDecorView(), "Rate: Flexible rate");

        // The button works once the page has read the member too; scroll to it and tap it as a guest would until the sheet opens.
        View cancel = TestScreens.waitFor(page.getWindow().getDecorView(), page.getString(R.string.reservation_cancel));
        long deadline = System.currentTimeMillis() + 30000;
        while (!(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog) && System.currentTimeMillis() < deadline) {
            cancel.requestRectangleOnScreen(new Rect(0, 0, cancel.getWidth(), cancel.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            FeatureTestSupport.tap(cancel);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        TestStays.confirmOnTheCancelSheet();
        RecordedRequest cancellation = TestStays.takeCancellation(server);
        assertTrue(cancellation.getPath(), cancellation.getPath().startsWith("/reservation/CONF1?"));
        assertTrue(cancellation.getPath(), cancellation.getPath().contains("surName=Lee"));
        TestScreens.waitFor(page.getWindow().getDecorView(), page.getString(R.string.all_stays_cancel_stay_snackbar));
    }
}
