/*
 * Drives ReservationDetailActivity under Robolectric. setUp starts a stays server for CONF1, sets
 * an API key and stores a member and two stays. Each test builds the page from newIntent with a
 * confirmation number and a second number, waits for text to appear, and then opens sections with
 * the open helper. Tests that need a different stay drop the class's server and start their own,
 * either through serve or directly. tearDown clears the static API key and stops whichever server
 * is current at that point.
 */
package com.draneria.spg.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.TestServers;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A stay's reservation page, as the stays list's "details" opens it: it shows the stay, and its cancel
 * sends the stays service (a local server) the cancellation with the member's surname.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationDetailActivityTest {
    /** The stay, booked at its hotel's flexible rate, with the guest's contact details and member number. */
    private static final String HARBOUR = TestStays.stay("CONF1", "4321", "Harbour View", 10)
            .replaceFirst("}$", ",\"ratePlans\":{\"ratePlan\":[{\"ratePlanCode\":\"FLX\",\"ratePlanName\":\"Flexible rate\"}]},"
                    + "\"spgNumber\":[\"71234567\"],\"guestContactInfo\":{\"emailAddress\":\"ann.lee@example.com\",\"phoneNumber\":[\"512-555-0100\"],"
                    + "\"address\":{\"line\":[\"5 Elm Street\"],\"city\":\"Springfield\",\"stateCode\":\"IL\",\"postalCode\":\"62701\",\"countryCode\":\"US\"}}}");
    /**
     * Not final: tests swap in a fresh server. tearDown shuts down only the one held here at the
     * end.
     */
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
        // The key is set on UrlTools through a static call, so it is cleared here to keep it from
        // carrying into later tests.
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    @Test
    public void thePageShowsTheStayAndCancelsIt() throws Exception {
        Activity page = Robolectric.buildActivity(ReservationDetailActivity.class,
                ReservationDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "CONF1", "4321")).setup().get();
        // Waiting for the hotel name makes sure the stay is on screen before any section heading
        // is tapped.
        TestScreens.waitFor(page.getWindow().getDecorView(), "Harbour View");
        open(page, R.string.rate_details);
        open(page, R.string.payment_member_info_header_text);
        // The stay's rate reads its words before its name.
        TestScreens.waitFor(page.getWindow().getDecorView(), "Rate: Flexible rate");
        // The guest's details read their words just above them, and so do the rate's amounts (a stored stay
        // carries no rate, so these stay blank).
        Object[][] labels = {{"Name", R.id.reservationPresenter_name, "Ann Lee"},
                {"Phone number", R.id.reservationPresenter_phone, "512-555-0100"},
                {"E-mail", R.id.reservationPresenter_email, "ann.lee@example.com"},
                {"Address", R.id.reservationPresenter_address, "5 Elm Street\nSpringfield, IL 62701, US"},
                {"Member number", R.id.reservationPresenter_spg_number, "71234567"},
                {"Room rate", R.id.reservationPresenter_room_rate, null}, {"Taxes", R.id.reservationPresenter_taxes, null}};
        // Each row holds the label text, the view id expected right after it, and the expected
        // text, or null to check only the id.
        for (Object[] label : labels) {
            TextView words = TestScreens.find(page.getWindow().getDecorView(), (String) label[0]);
            assertNotNull("nothing reads " + label[0], words);
            ViewGroup rows = (ViewGroup) words.getParent();
            // The value must be the label's next sibling in the same parent. If the label were the
            // last child, getChildAt would return null and the getId call below would throw.
            TextView under = (TextView) rows.getChildAt(rows.indexOfChild(words) + 1);
            assertEquals(label[1], under.getId());
            if (label[2] != null) {
                assertEquals(label[2], under.getText().toString());
            }
        }

        // The button works once the page has read the member too; scroll to it and tap it as a guest would until the sheet opens.
        View cancel = TestScreens.waitFor(page.getWindow().getDecorView(), page.getString(R.string.reservation_cancel));
        // The loop is capped at 30 seconds of wall-clock time, while each pass advances the main
        // looper by one simulated second. If the deadline passes without a sheet, the loop just
        // ends and the later steps fail instead.
        long deadline = System.currentTimeMillis() + 30000;
        while (!(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog) && System.currentTimeMillis() < deadline) {
            // Passing true asks for an immediate scroll, so the button is on screen before the tap
            // below is sent to it.
            cancel.requestRectangleOnScreen(new Rect(0, 0, cancel.getWidth(), cancel.getHeight()), true);
            // Runs the work the scroll queued on the main looper before tapping.
            shadowOf(Looper.getMainLooper()).idle();
            FeatureTestSupport.tap(cancel);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        TestStays.confirmOnTheCancelSheet();
        RecordedRequest cancellation = TestStays.takeCancellation(server);
        assertTrue(cancellation.getPath(), cancellation.getPath().startsWith("/reservation/CONF1?"));
        // The surname goes out as the surName query parameter. For this stay it must be "Lee".
        assertTrue(cancellation.getPath(), cancellation.getPath().contains("surName=Lee"));
        // The snackbar text appearing shows the page reacted to the server's answer.
        TestScreens.waitFor(page.getWindow().getDecorView(), page.getString(R.string.all_stays_cancel_stay_snackbar));
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aStayWithNoMemberNumberHasNoMemberSectionAndItsSectionsOpenUnderTheirHeadings() throws Exception {
        // The class's CONF1 server is stopped first, and the new one serves a plain stay with none
        // of HARBOUR's extra fields. CONF2 is already stored by setUp, so there is no storeStays
        // call here, unlike in serve.
        server.shutdown();
        server = TestStays.startCancellingServer("CONF2", TestStays.stay("CONF2", "8765", "Lakeside Inn", 20));
        Activity page = Robolectric.buildActivity(ReservationDetailActivity.class,
                ReservationDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "CONF2", "8765")).setup().get();
        TestScreens.waitFor(page.getWindow().getDecorView(), "Lakeside Inn");
        // isShown is false when the view or any of its ancestors is not visible, so this fails if
        // the member section shows in any way.
        assertFalse(page.findViewById(R.id.reservationPresenter_spg_info_accordion).isShown());
        for (int heading : new int[] {R.string.room_details, R.string.rate_details, R.string.terms_and_conditions_title}) {
            TestScreens.waitFor(page.getWindow().getDecorView(), page.getString(heading));
        }
        open(page, R.string.payment_member_info_header_text);
        // Opening the member section must reveal the guest's name even for this stay.
        TestScreens.waitFor(page.getWindow().getDecorView(), "Ann Lee");
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aVacationOwnershipStayShowsTheClubsMessageAndNoModifyOrCancel() throws Exception {
        // The "}$" pattern matches only the closing brace at the end of the JSON, so the new field
        // lands inside the outer object. For example, "{...}" becomes "{...,\"svoResInd\":true}".
        String club = TestStays.stay("CONF3", "5555", "Palm Club", 30).replaceFirst("}$", ",\"svoResInd\":true}");
        serve("CONF3", club);
        Activity page = Robolectric.buildActivity(ReservationDetailActivity.class,
                ReservationDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "CONF3", "5555")).setup().get();
        TestScreens.waitFor(page.getWindow().getDecorView(), page.getString(R.string.reservation_details_svo_message));
        // Both buttons may exist in the layout but must not be visible for such a stay.
        assertFalse(page.findViewById(R.id.reservationPresenter_modify_reservation).isShown());
        assertFalse(page.findViewById(R.id.reservationPresenter_cancel_reservation).isShown());
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void theStayPreferencesFoldUnderTheirHeading() throws Exception {
        // The same end-of-object trick adds a guestRequests object holding one free-text special
        // request.
        String harbour = HARBOUR.replaceFirst("}$", ",\"guestRequests\":{\"specialRequest\":\"Late check-in, please\"}}");
        serve("CONF1", harbour);
        // Only the preferences lookup gets this answer: one "Room" group with a single yes/no
        // question whose value in the reservation is "Y".
        TestServers.answer(server, "/preferences/locateBooking",
                "{\"preferenceResponse\":{\"preferenceGroups\":[{\"id\":\"10\",\"header\":\"Room\",\"questions\":["
                + "{\"id\":\"11\",\"type\":\"0\",\"text\":\"High floor\",\"selectedValInRes\":\"Y\","
                + "\"trueItem\":{\"cat\":\"HF\",\"val\":\"Y\"},\"falseItem\":{\"cat\":\"HF\",\"val\":\"N\"}}]}],\"messages\":[]}}");
        Activity page = Robolectric.buildActivity(ReservationDetailActivity.class,
                ReservationDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "CONF1", "4321")).setup().get();
        // The container the preferences are drawn into. The lookups below search only inside it.
        View preferences = page.findViewById(R.id.spgp_hook);
        // The question's text showing up means the preferences answer has been applied, so tapping
        // the heading now opens a filled section.
        FeatureTestSupport.waitUntil("the preferences are presented", () -> TestScreens.find(preferences, "High floor") != null);
        // The first tap opens the section, and the same call below closes it again, so the heading
        // toggles.
        open(page, R.string.profile_stay_preferences);
        // A height above zero shows the section was actually laid out, not just marked visible.
        assertTrue(preferences.isShown() && preferences.getHeight() > 0);
        // The read-only page shows the stay's other request as text, with no empty box for it.
        assertTrue(TestScreens.find(preferences, "Late check-in, please").isShown());
        assertFalse("an empty box shows above the request", preferences.findViewById(R.id.editOtherRequests).isShown());
        open(page, R.string.profile_stay_preferences);
        assertFalse(preferences.isShown());
    }

    /** Stores this stay alone, and has a new stays server (in place of the class's) answer and cancel it. */
    private void serve(String confirmation, String stay) throws Exception {
        // The old server must be shut down before the field is overwritten, because tearDown stops
        // only the current one.
        server.shutdown();
        server = TestStays.startCancellingServer(confirmation, stay);
        TestStays.storeStays(stay);
    }

    /** Opens the page's section under this heading with a finger's tap at the heading's middle. */
    private static void open(Activity page, int heading) throws InterruptedException {
        FeatureTestSupport.tap(TestScreens.reach(TestScreens.waitFor(page.getWindow().getDecorView(), page.getString(heading))));
    }
}
