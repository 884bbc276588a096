/*
 * Runs the profile fragment and the screens it opens against one mock server that builds each
 * answer from the include parameter, so the lookups and the member's profile carry only the
 * sections asked for. open places the profile in a test activity. roomPreferences goes from there
 * to the room preferences list and waits for its rows, and bedTypes opens the bed options from
 * that list, so they are called in that order. Every step waits for views to be shown and laid out
 * before reading or tapping them, and the POSTs are gathered for the save test.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.view;

import static com.draneria.spg.TestScreens.reach;
import static com.draneria.spg.TestScreens.wholly;
import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static com.pelridor.mrt.features.FeatureTestSupport.tokens;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.view.EditPersonalInfoFragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The account settings' profile: the member's address, phones (with their dialling codes) and
 * earning; the earning row opens the earning preferences (the frequent flyer number shows only while
 * miles are chosen), and the personal information's Edit its editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageProfileFragmentTest {

    /** The lookups the request asks for, as the back end answers: only the included sections. */
    private static String lookups(String include) {
        // Builds a response holding only the sections the include names. An include naming only
        // rewards-currency-types and partner-types yields the id plus just those two sections.
        StringBuilder body = new StringBuilder("{\"id\":\"lookups\"");
        if (include.contains("lookups.country-dialing-code-types")) {
            // Dialling codes 1 and 44 give the +1 and +44 prefixes the profile shows for the US
            // and GB phones.
            body.append(",\"lookups.country-dialing-code-types\":{\"data\":["
                    + "{\"code\":\"1\",\"label\":\"US\",\"description\":\"United States\"},"
                    + "{\"code\":\"44\",\"label\":\"GB\",\"description\":\"United Kingdom\"}]}");
        }
        // PT and MI are the two earning currencies, with descriptions points and miles; the
        // profile shows the member's as Points.
        if (include.contains("lookups.rewards-currency-types")) {
            body.append(",\"lookups.rewards-currency-types\":{\"data\":["
                    + "{\"code\":\"PT\",\"description\":\"points\"},{\"code\":\"MI\",\"description\":\"miles\"}]}");
        }
        if (include.contains("lookups.room-attribute-bedtype-types")) {
            // The bed-type section carries its own label, Bed type, which the test finds as a row
            // title; K, King, is the member's bed.
            body.append(",\"lookups.room-attribute-bedtype-types\":{\"label\":\"Bed type\",\"data\":["
                    + "{\"code\":\"K\",\"label\":\"King\"},{\"code\":\"D\",\"label\":\"Double\"}]}");
        }
        if (include.contains("lookups.room-amenity-types")) {
            // The amenities include Feather free, the row whose switch the tests look for.
            body.append(",\"lookups.room-amenity-types\":{\"data\":[{\"code\":\"B5\",\"label\":\"Feather free\"},"
                    + "{\"code\":\"E6\",\"label\":\"Extra towels\"},{\"code\":\"R4\",\"label\":\"Refrigerator\"}]}");
        }
        if (include.contains("lookups.room-attribute-accessibility-types")) {
            body.append(",\"lookups.room-attribute-accessibility-types\":{\"label\":\"Accessible room\",\"data\":[{\"code\":\"A5\"}]}");
        }
        if (include.contains("lookups.pillow-types")) {
            body.append(",\"lookups.pillow-types\":{\"label\":\"Pillow\",\"data\":[{\"code\":\"F\",\"label\":\"Foam\"}]}");
        }
        if (include.contains("lookups.room-preference-priority-types")) {
            body.append(",\"lookups.room-preference-priority-types\":{\"data\":[{\"code\":\"BD\",\"label\":\"Bed first\"}]}");
        }
        if (include.contains("lookups.room-attribute-smoking-types")) {
            body.append(",\"lookups.room-attribute-smoking-types\":{\"data\":[{\"code\":\"NS\",\"label\":\"Non-smoking\"}]}");
        }
        if (include.contains("lookups.room-attribute-location-types")) {
            body.append(",\"lookups.room-attribute-location-types\":{\"data\":[{\"code\":\"HF\",\"label\":\"High floor\"}]}");
        }
        if (include.contains("lookups.partner-types")) {
            body.append(",\"lookups.partner-types\":{\"data\":["
                    + "{\"code\":\"AA\",\"description\":\"American Airlines\"},{\"code\":\"DL\",\"description\":\"Delta\"}]}");
        }
        return body.append("}").toString();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Scrolls the view onto the screen and taps it once it has room there. */
    private static void tapWhenLaidOut(View view) throws Exception {
        // Waits for the view to be shown with size, then scrolls it wholly onto the screen, so a
        // view below the fold still takes the tap.
        waitUntil("laid out", () -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        tap(view);
    }

    /** What the back end was sent: each POST's path and body. */
    private final List<String> posted = new CopyOnWriteArrayList<>();

    /** A back end that answers the lookups and the member's profile, each with the sections it is asked for. */
    private MockWebServer server() throws Exception {
        MockWebServer server = startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/v2/lookups")) {
                    // String.valueOf turns a missing include into "null", which names no section,
                    // so lookups gets just the id and does not fail.
                    return new MockResponse().setBody(lookups(String.valueOf(request.getRequestUrl().queryParameter("include"))));
                }
                // POSTs are recorded as path, a space and the body, so the save test can check the
                // endpoint and the content in one string.
                if (request.getMethod().equals("POST")) {
                    posted.add(request.getPath() + " " + request.getBody().readUtf8());
                    return new MockResponse().setBody("{}");
                }
                // Profile GETs get the cards and preferences only when include asks for them; the
                // contact details and the rewards are always sent.
                String include = String.valueOf(request.getRequestUrl().queryParameter("include"));
                // two saved cards: the most a member keeps, so no room to add another
                String cards = include.contains("consumers.payment-methods")
                        ? "\"consumers.payment-methods\":{\"creditCards\":["
                        + "{\"lastFourDigits\":\"1111\",\"preferred\":true,\"type\":{\"code\":\"VS\"}},"
                        + "{\"lastFourDigits\":\"2222\",\"preferred\":false,\"type\":{\"code\":\"MC\"}}]}," : "";
                // the member sleeps in a king bed
                cards += include.contains("consumers.preferences") ? "\"consumers.preferences\":{\"preferences\":["
                        + "{\"id\":\"K\",\"description\":\"King\",\"category\":{\"code\":\"bed\"}}]}," : "";
                // Each optional section ends with a comma, so the body stays valid JSON whether
                // none, one or both are added before the contact details.
                return new MockResponse().setBody("{\"id\":\"customer-1\"," + cards + "\"consumers.contact-information\":{"
                        + "\"addresses\":[{\"line1\":\"1 Main Street\",\"city\":\"Bethesda\"}],"
                        + "\"phones\":[{\"number\":\"3015551234\",\"type\":{\"description\":\"Home\"},\"country\":{\"code\":\"US\"}},"
                        + "{\"number\":\"2071234567\",\"type\":{\"description\":\"Work\"},\"country\":{\"code\":\"GB\"}}]},"
                        + "\"consumers.rewards\":{\"currency\":{\"description\":\"points\"}}}");
            }
        });
        return server;
    }

    /** Opens the profile in the home screen's content, as the settings screen opens it. */
    private static ManageProfileFragment open() {
        // The credentials are set before the fragment is created and added.
        AuthTokenStore tokens = tokens();
        tokens.setAccessToken("token-1");
        tokens.setCustomerId("customer-1");

        FeatureTestSupport.Host activity = host();
        FrameLayout content = new FrameLayout(activity);
        content.setId(R.id.fragment_content_layout);
        activity.setContentView(content);
        ManageProfileFragment fragment = ManageProfileFragment.newInstance(false);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content_layout, fragment)
                .addToBackStack(null).commit();
        // Runs the commit now, so the fragment's view exists when open returns it.
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void theProfileShowsTheMembersContactDetails() throws Exception {
        MockWebServer server = server();
        try {
            ManageProfileFragment fragment = open();
            final FeatureTestSupport.Host activity = (FeatureTestSupport.Host) fragment.getActivity();
            final View screen = fragment.getView();
            // Both the phone and the address texts are checked, since either may be filled before
            // the other.
            waitUntil("profile shown", () -> text(screen, R.id.manage_profile_personal_info_phonenumber_textview)
                    .length() > 0 && text(screen, R.id.manage_profile_personal_info_address_textview).length() > 0);

            assertTrue(text(screen, R.id.manage_profile_personal_info_address_textview).startsWith("1 Main Street\nBethesda"));
            // Each phone's type is shown in its own text view, lined up with the numbers next to
            // it.
            assertEquals("Home: \n\nWork: ", text(screen, R.id.manage_profile_personal_info_phonetype_textview));
            // Each number gets its country's dialling code: US gives +1 and GB gives +44.
            assertEquals("+1 3015551234\n+44 2071234567", text(screen, R.id.manage_profile_personal_info_phonenumber_textview));
            // Points comes from the rewards currency described as points.
            assertEquals("Points", text(screen, R.id.manage_profile_earn_preference_text_view));
            final RecyclerView cards = screen.findViewById(R.id.manage_profile_credit_card_list);
            waitUntil("cards listed", () -> cards.getAdapter() != null);
            // Two saved cards are listed, and the add-card row is not shown.
            assertEquals(2, cards.getAdapter().getItemCount());
            assertFalse(screen.findViewById(R.id.manage_profile_add_credit_card_textview).isShown());

            // The earning row replaces the profile in the same container, so the earning
            // preferences are found there.
            tapWhenLaidOut(screen.findViewById(R.id.earn_preference_layout));
            waitUntil("earning preferences shown", () -> activity.getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_content_layout) instanceof EarnPreferencesFragment);
            // the member earns points: no frequent flyer number until miles are chosen, and none once points are again
            final View earning = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content_layout).getView();
            final TextView points = earning.findViewById(R.id.manage_profile_points_radio_button);
            // Waits for the currency labels and a settled layout before checking what is shown.
            waitUntil("currencies shown", () -> points.getText().toString().equals("Points") && !earning.isLayoutRequested());
            final View flyerNumber = earning.findViewById(R.id.frequent_flyer_edit_text);
            assertFalse(flyerNumber.isShown());
            tapWhenLaidOut(earning.findViewById(R.id.manage_profile_miles_radio_button));
            waitUntil("frequent flyer number shown", () -> flyerNumber.isShown() && !earning.isLayoutRequested());
            // Choosing points again hides the flyer number once more.
            tapWhenLaidOut(points);
            assertFalse(flyerNumber.isShown());
            // Pops back to the profile at once so its view is live for the next tap.
            activity.getSupportFragmentManager().popBackStackImmediate();

            // the personal information's Edit opens its editor
            tapWhenLaidOut(fragment.getView().findViewById(R.id.manage_profile_personal_info_edit_text_view));
            waitUntil("personal information editor shown", () -> activity.getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_content_layout) instanceof EditPersonalInfoFragment);
        } finally {
            server.shutdown();
        }
    }

    /** The row of the room preferences list on top that shows this title, or null. */
    private static View row(FragmentManager fragments, String title) {
        // Looks only at rows now attached to the list in the top fragment, so a row scrolled out
        // of sight is not found.
        RecyclerView list = fragments.findFragmentById(R.id.fragment_content_layout).getView()
                .findViewById(R.id.manage_profile_room_preferences_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.manage_profile_room_preference_title_text_view))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the room preferences list from the profile's room preference row, once its rows stand. */
    private static FragmentManager roomPreferences() throws Exception {
        ManageProfileFragment fragment = open();
        final FragmentManager fragments = fragment.getFragmentManager();
        final View screen = fragment.getView();
        // The room preference text starts with King once the member's preferences have loaded.
        waitUntil("member's bed shown", () -> text(screen, R.id.manage_profile_preference_text_view).startsWith("King"));
        tapWhenLaidOut(screen.findViewById(R.id.room_preference_layout));
        // Waits for the list fragment on top, both the Bed type and Feather free rows bound, and
        // the list settled, so later taps land where the rows are.
        waitUntil("preferences listed", () -> fragments.findFragmentById(R.id.fragment_content_layout)
                instanceof ManageProfileRoomPreferencesFragment && row(fragments, "Bed type") != null
                && row(fragments, "Feather free") != null && !((View) row(fragments, "Bed type").getParent()).isLayoutRequested());
        return fragments;
    }

    /** A finger on the bed type row opens its options, once they stand. */
    private static void bedTypes(final FragmentManager fragments) throws Exception {
        tapWhenLaidOut(row(fragments, "Bed type"));
        // Double is only among the bed options, so its row means they are open; the settled list
        // lets the next tap land.
        waitUntil("bed types listed", () -> row(fragments, "Double") != null
                && !((View) row(fragments, "Double").getParent()).isLayoutRequested());
    }

    private static boolean shows(View row, int control) {
        View view = row.findViewById(control);
        // A control counts only when shown with a width; one that is gone or has zero width does
        // not.
        return view != null && view.isShown() && view.getWidth() > 0;
    }

    private static boolean chosen(FragmentManager fragments, String title) {
        // Reads the circle of the row with that title; the row must be on screen.
        return ((CompoundButton) row(fragments, title).findViewById(R.id.manage_profile_room_preference_radio_button)).isChecked();
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aFingerOnAnotherBedTypesCircleChoosesThatBedAlone() throws Exception {
        MockWebServer server = server();
        try {
            final FragmentManager fragments = roomPreferences();
            bedTypes(fragments);
            // King starts chosen, from the member's preferences.
            assertTrue(chosen(fragments, "King"));

            // Taps the Double circle itself, not its row.
            tapWhenLaidOut(row(fragments, "Double").findViewById(R.id.manage_profile_room_preference_radio_button));
            // The row is looked up again after the tap, and the test waits for layout and
            // animations to end before reading the circles.
            final RecyclerView list = (RecyclerView) row(fragments, "Double").getParent();
            waitUntil("list redrawn", () -> !list.isLayoutRequested() && !list.isAnimating());
            // Only Double stays chosen: choosing one bed clears the other.
            assertTrue(chosen(fragments, "Double"));
            assertFalse(chosen(fragments, "King"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void eachRoomPreferenceRowShowsOnlyItsOwnControl() throws Exception {
        MockWebServer server = server();
        try {
            final FragmentManager fragments = roomPreferences();
            // the bed type row opens its list: no switch, no circle; the feather free row has its switch alone
            View bed = row(fragments, "Bed type");
            assertFalse(shows(bed, R.id.manage_profile_room_preference_toggle_button));
            assertFalse(shows(bed, R.id.manage_profile_room_preference_radio_button));
            assertTrue(shows(row(fragments, "Feather free"), R.id.manage_profile_room_preference_toggle_button));
            assertFalse(shows(row(fragments, "Feather free"), R.id.manage_profile_room_preference_radio_button));

            bedTypes(fragments);
            // In the bed options each row shows a circle and no switch.
            assertTrue(shows(row(fragments, "King"), R.id.manage_profile_room_preference_radio_button));
            assertFalse(shows(row(fragments, "King"), R.id.manage_profile_room_preference_toggle_button));
        } finally {
            server.shutdown();
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aFingerOnSaveSendsTheRoomPreferences() throws Exception {
        MockWebServer server = server();
        try {
            final FragmentManager fragments = roomPreferences();
            // Save is tapped with the preferences as loaded, no change made.
            tapWhenLaidOut(fragments.findFragmentById(R.id.fragment_content_layout).getView()
                    .findViewById(R.id.preferences_save_text_view));
            // the member's king bed is sent
            waitUntil("preferences saved", () -> posted.stream().anyMatch(post -> post.startsWith(
                    "/v2/consumers/customer-1/preferences ") && post.contains("\"K\"")));
        } finally {
            server.shutdown();
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aFingerOnTheBedTypesReachesNoSwitchUnderThem() throws Exception {
        MockWebServer server = server();
        try {
            final FragmentManager fragments = roomPreferences();
            // the finger drags the list until the Feather free switch lies wholly on the screen
            final CompoundButton featherFree = reach((CompoundButton) row(fragments, "Feather free")
                    .findViewById(R.id.manage_profile_room_preference_toggle_button));
            // The bed options then open on top; featherFree still refers to the switch in the list
            // underneath.
            bedTypes(fragments);
            // a finger on the bed types page, where the list's Feather free switch lies under it
            assertTrue(wholly(featherFree, new Rect()));
            // The tap goes to the screen point where the switch lies, which the bed types page now
            // covers.
            tap(featherFree);
            // The switch stays off, so the page on top took the tap.
            assertFalse("the Feather free switch under the bed types turned on", featherFree.isChecked());
        } finally {
            server.shutdown();
        }
    }
}
