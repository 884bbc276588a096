/*
 * Drives the home activity under Robolectric to a signed-in member's account page and checks that
 * its entries open the right pages and dialogs. Each backend request goes to a local mock server,
 * which answers by path. setUp builds those answers, stores the token and customer id, arms the
 * card animation flags for tests whose name starts with "anAmbassador", pauses frames, and taps
 * the round button twice. The shown helpers search visible fragments and their children, and
 * tapOnScreen scrolls a view clear of the round button before tapping it. tearDown shuts the
 * server after every test.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.view;

import static com.draneria.spg.TestScreens.find;
import static com.pelridor.mrt.features.FeatureTestSupport.context;
import static com.pelridor.mrt.features.FeatureTestSupport.idle;
import static com.pelridor.mrt.features.FeatureTestSupport.onScreen;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static com.pelridor.mrt.features.FeatureTestSupport.tokens;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.draneria.spg.R;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.WebViewFragment;
import com.pelridor.mrt.features.rewards_account.RewardsAccountHomeFragment;
import com.pelridor.mrt.features.rewards_account.about_rewards_program.view.AboutRewardsProgramFragment;
import com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsFragment;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.CommunicationPreferencesFragment;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileFragment;
import com.pelridor.mrt.features.rewards_account.settings.view.SettingsFragment;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.view.SNAAccountFragment;
import com.pelridor.mrt.ui.common.navigation.NavigationItemsBuilder;
import com.pelridor.mrt.ui.home.ConfigService;
import com.pelridor.mrt.ui.home.HomeActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The account page of a signed-in member, reached from the home as the splash screen opens it with
 * the round button's taps: its entries, tapped as a finger does, open the saved hotels, the member
 * FAQ, the member benefits, the member profile's page and the settings, whose rows open the profile, the communication preferences and sign-out; a
 * vacation owner's line offers to call the owners' number; an ambassador's status card counts up to their nights; the
 * nights label's details close with their Got it.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsAccountFragmentTest {

    /**
     * Started in setUp, given the dispatcher there and shut down in tearDown.
     */
    private MockWebServer server;
    /**
     * Built and set up in setUp; every view lookup in the tests goes through it.
     */
    private HomeActivity home;

    /**
     * Gives setUp the running test's name, which is how it chooses the ambassador answers; JUnit
     * requires a rule field to be public.
     */
    @Rule
    public TestName test = new TestName();

    /**
     * Builds one saved-property link for the consumer JSON, for example link("AAA") pointing at
     * /v2/properties/AAA. The dispatcher's properties branch answers that path.
     */
    private static String link(String id) {
        return "{\"rel\":\"properties\",\"href\":\"/v2/properties/" + id + "\",\"id\":\"" + id + "\"}";
    }

    /** Awards issued in the middle of the year, so that they count for that year in every zone. */
    private static String award(String year, int count) {
        // For award(year, 5) the entry carries count 5, which the awards page lists as "Awards:
        // 5".
        return "{\"issueDate\":\"" + year + "-07-01\",\"expirationDate\":\"2099-07-01\",\"count\":" + count + "}";
    }

    @Before
    public void setUp() throws Exception {
        // the ambassador's test signs in an ambassador (88 nights, 23,450 USD spent this year)
        final boolean ambassador = test.getMethodName().startsWith("anAmbassador");
        // The answers are chosen per request inside the dispatcher, and the anonymous class
        // captures the ambassador flag computed above, so that flag must stay effectively final.
        server = startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The three characters after the prefix, upper-cased, become the hotel id, so a
                // request for /v2/properties/AAA answers with the name "Hotel AAA".
                if (path.startsWith("/v2/properties/")) {
                    String id = path.substring("/v2/properties/".length(), "/v2/properties/".length() + 3).toUpperCase();
                    return new MockResponse().setBody("{\"id\":\"" + id + "\",\"properties.basic-information\":"
                            + "[{\"name\":\"Hotel " + id + "\"}]}");
                }
                // The body always carries the rewards, names and two saved hotels. The awards and
                // summary sections are added only when the include parameter names them.
                if (path.startsWith("/v2/consumers/customer-1?")) {
                    // String.valueOf turns a missing include parameter into the text "null", so
                    // the contains checks below just fail rather than throw.
                    String include = String.valueOf(request.getRequestUrl().queryParameter("include"));
                    // Seven awards are available: five from a past year and two from the current
                    // calendar year. The awards page shows these as "Available awards 7" and
                    // "Earned this year 2".
                    String awards = include.contains("consumers.suite-night-awards")
                            ? ",\"consumers.suite-night-awards\":{\"available\":{\"count\":7,\"details\":[" + award("2020", 5) + ","
                            + award(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)), 2) + "]}}" : "";
                    // Only the ambassador's summary carries yearSummaries, with the 88 nights that
                    // the card's count-up must reach.
                    String summary = include.contains("rewards.summary") ? ",\"rewards.summary\":[{\"id\":\"2024\""
                            + (ambassador ? ",\"yearSummaries\":[{\"totalNights\":88}]" : "") + "}]" : "";
                    // The ambassador's level and level type codes come with a total revenue of
                    // 23450, the value the revenue view must end on. Every other test gets level
                    // code G and no revenue.
                    String level = ambassador ? "\"level\":{\"code\":\"P\"},\"levelType\":{\"code\":\"PFS\"},\"totalRevenue\":23450,"
                            : "\"level\":{\"code\":\"G\"},";
                    return new MockResponse().setBody("{\"id\":\"customer-1\",\"consumers.rewards\":{\"number\":\"111222333\","
                            + level + "\"currentPointBalance\":\"12345\",\"ownership\":[{\"code\":\"VSEO\"}],"
                            + "\"program\":[{\"code\":\"HGA\",\"preferred\":true}]},"
                            + "\"consumers.names\":{\"givenName\":\"Ann\",\"surname\":\"Lee\"},"
                            + "\"consumers.saved-properties\":{\"links\":[" + link("AAA") + "," + link("BBB") + "]}" + awards + summary + "}");
                }
                // These are the content links the config job fetches; the benefits test expects
                // the gold entry's path to be loaded.
                if (path.equals("/v1/contents/dsap_native_app")) {
                    return new MockResponse().setBody("{\"content\":{\"Mobile_Native_App_Links\":"
                            + "{\"memberBenefitsGoldEliteUrl\":\"benefits/gold\",\"memberBenefitsSilverEliteUrl\":\"benefits/silver\"}}}");
                }
                // Every other request gets an empty JSON object.
                return new MockResponse().setBody("{}");
            }
        });
        AuthTokenStore tokens = tokens();
        tokens.setAccessToken("token-1");
        // This id must match the customer path the dispatcher answers.
        tokens.setCustomerId("customer-1");
        if (ambassador) {
            // sign-in arms the status card's count-up, as SignInDialogFragment.resetRewardsAnimationFlags does
            context().getSharedPreferences("RewardsNumberPrefs", Context.MODE_PRIVATE).edit()
                    .putBoolean("ANIMATE_REWARDS_MEMBER_CARD", true).putBoolean("ANIMATE_REWARDS_LIFETIME_CARD", true).apply();
        }
        // Puts the instrumentation in touch mode, the mode a finger's taps put a real device in.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Frame callbacks now wait for the clock to move instead of running at once, so animations
        // advance only as the helpers move time on.
        ShadowChoreographer.setPaused(true);
        // Passes the logo animation flag and the default navigation items, as the splash screen
        // passes them.
        Intent intent = new Intent(context(), HomeActivity.class).putExtra("extra_animate_logo", true)
                .putParcelableArrayListExtra("extra_marriott_navigation_items",
                        new ArrayList<>(NavigationItemsBuilder.createDefaultItems(context())));
        // setup takes the activity through create, start, resume and visible.
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // the round button moves on one section a tap: the reservations, then the account
        View navigation = home.findViewById(R.id.navigation_button_layout);
        // Waits for a laid-out height so the first tap lands on the button.
        waitUntil("home shown", () -> navigation.isShown() && navigation.getHeight() > 0);
        tap(navigation);
        // Also waits for the button's scale to return to 1, so the second tap is not sent while
        // the first tap's animation still has it scaled.
        waitUntil("reservations shown", () -> !shown(RewardsAccountHomeFragment.class) && navigation.getScaleX() == 1);
        tap(navigation);
        waitUntil("account shown", () -> shown(RewardsAccountHomeFragment.class));
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server so the next test starts its own.
        server.shutdown();
    }

    private boolean shown(Class<? extends Fragment> type) {
        // Starts the search from the activity's top-level fragments.
        return shown(type, home.getSupportFragmentManager().getFragments());
    }

    /** Whether a fragment of the type shows among these or their children (the account page opens its pages in its own). */
    private static boolean shown(Class<? extends Fragment> type, java.util.List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            // Null entries are skipped, since the support library's fragment lists can hold them.
            // Only visible fragments are searched, children included, so a page behind another
            // does not count.
            if (fragment != null && fragment.isVisible()
                    && (type.isInstance(fragment) || shown(type, fragment.getChildFragmentManager().getFragments()))) {
                return true;
            }
        }
        return false;
    }

    /** Scrolls the view onto the screen, clear of the round button below, and taps it once it has room there. */
    private void tapOnScreen(View view) throws Exception {
        waitUntil("room to tap", () -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        // The rectangle reaches 150 pixels below the view, so the scroll leaves that much room
        // under it for the round button; true asks for the scroll without animation.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight() + 150), true);
        // Lets the scroll and its layout pass run before the tap.
        idle();
        tap(view);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The words shown before a count on its row, then the count. */
    private String labelled(int id) {
        // The label must be the first child of the count's parent. For example, "Available awards"
        // plus a space plus "7" gives "Available awards 7".
        ViewGroup row = (ViewGroup) home.findViewById(id).getParent();
        TextView label = (TextView) row.getChildAt(0);
        // Fails the test if the label is hidden.
        assertTrue(label.isShown());
        return label.getText() + " " + text(id);
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void theAccountPageOpensTheSavedHotelsAndTheMemberFaq() throws Exception {
        waitUntil("saved hotels shown", () -> home.findViewById(R.id.saved_hotels_layout).isShown());
        // the member owns a vacation home: its line shows the owners' reservations number, and a tap on it asks
        // to call that number, which Call dials on a phone (one with a dialer)
        waitUntil("vacation-ownership line shown", () -> home.findViewById(R.id.rewards_page_your_vacation_ownership_phone_text_view).isShown());
        assertEquals("1-800-555-0104", text(R.id.rewards_page_your_vacation_ownership_phone_text_view));
        // Must run before the tap, so that Call's intent has an activity to resolve to.
        FeatureTestSupport.installDialer(home);
        tapOnScreen(home.findViewById(R.id.your_vacation_ownership_title_layout));
        // The latest dialog is null until one has been shown.
        waitUntil("call asked", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Call 1-800-555-0104", ((TextView) call.findViewById(R.id.dialog_text_view)).getText().toString());
        View callButton = call.getButton(DialogInterface.BUTTON_POSITIVE);
        // Waits until the button lies within the screen, so the tap reaches it.
        waitUntil("Call laid out", () -> onScreen(callButton));
        tap(callButton);
        // Peeking leaves the intent in place for getNextStartedActivity below, which consumes it.
        waitUntil("the dialer opened", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("tel:1-800-555-0104", shadowOf(home).getNextStartedActivity().getDataString());
        // the suite night awards card: the count beside its heading
        waitUntil("suite night awards shown", () -> home.findViewById(R.id.rewards_account_sna_layout).isShown());
        // This is the available count of 7 from the consumer answer.
        assertEquals("7", text(R.id.reward_account_available_sna_text_view));
        assertEquals("Suite Night Awards", ((TextView) ((ViewGroup) home.findViewById(R.id.rewards_account_sna_layout))
                .getChildAt(0)).getText().toString());
        // the card opens the awards page: each count beside the words saying what it counts
        tapOnScreen(home.findViewById(R.id.rewards_account_sna_layout));
        waitUntil("awards page shown", () -> shown(SNAAccountFragment.class)
                && home.findViewById(R.id.sna_account_available_points_text_view).isShown());
        assertEquals("Available awards 7", labelled(R.id.sna_account_available_points_text_view));
        // The 2 comes from the award issued in the current calendar year.
        assertEquals("Earned this year 2", labelled(R.id.sna_account_awards_year_point_text_view));
        // and lists each award's count in plain words
        waitUntil("the awards listed", () -> find(home.findViewById(R.id.sna_account_recycler_view), "Awards: 5") != null);
        home.onBackPressed();
        // The null check is needed because, after going back, the page's views may not be attached
        // yet.
        waitUntil("account shown again", () -> shown(RewardsAccountHomeFragment.class)
                && home.findViewById(R.id.saved_hotels_layout) != null && home.findViewById(R.id.saved_hotels_layout).isShown());
        // "Show all" is the link that opens the full saved hotels page.
        assertEquals("Show all", text(R.id.rewards_account_saved_hotels_display_all_text_view));
        tapOnScreen(home.findViewById(R.id.rewards_account_saved_hotels_display_all_text_view));
        waitUntil("all saved hotels shown", () -> shown(SavedHotelsFragment.class));

        home.onBackPressed();
        waitUntil("account shown again", () -> shown(RewardsAccountHomeFragment.class)
                && home.findViewById(R.id.rewards_page_loyalty_faq_layout) != null);
        tapOnScreen(home.findViewById(R.id.rewards_page_loyalty_faq_layout));
        waitUntil("member FAQ shown", () -> shown(WebViewFragment.class));
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void theNightsDetailsCloseWithTheirGotIt() throws Exception {
        // Waits for the status card's nights label, which opens the details dialog.
        waitUntil("the status card", () -> home.findViewById(R.id.rewards_account_nights_label_text_view) != null);
        tapOnScreen(home.findViewById(R.id.rewards_account_nights_label_text_view));
        waitUntil("nights details shown", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.got_it_button) != null);
        android.app.Dialog details = ShadowDialog.getLatestDialog();
        View gotIt = details.findViewById(R.id.got_it_button);
        // Waits until no layout is pending, so the button has its final place before the tap.
        waitUntil("laid out", () -> gotIt.isShown() && !gotIt.getRootView().isLayoutRequested());
        tap(gotIt);
        // Holds the same dialog reference, so the check is on the details dialog itself and not on
        // a later one.
        waitUntil("nights details closed", () -> !details.isShowing());
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void theStatusCardsBenefitsLinkOpensTheMemberBenefits() throws Exception {
        // the launch's config job, run as the system runs it, fetches the programme's links
        ConfigService config = Robolectric.buildService(ConfigService.class).create().get();
        // Calls the job with null parameters, as the test has no scheduler. The wait ends when the
        // shadow records that the job reported finishing.
        config.onStartJob(null);
        waitUntil("links fetched", () -> shadowOf(config).getIsJobFinished());
        tapOnScreen(home.findViewById(R.id.rewards_account_benefits_title_text_view));
        waitUntil("member benefits shown", () -> shown(WebViewFragment.class));
        // The expected address is the content host with the gold entry's path appended.
        assertEquals("https://www.hotel-app.example/benefits/gold",
                shadowOf((WebView) home.findViewById(R.id.fragment_web_view)).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void theMemberBenefitsPageListsItsSectionsRows() throws Exception {
        // the launch's config job, run as the system runs it, fetches the programme's links
        ConfigService config = Robolectric.buildService(ConfigService.class).create().get();
        config.onStartJob(null);
        waitUntil("links fetched", () -> shadowOf(config).getIsJobFinished());
        // This row opens the about-the-programme page, not the web page.
        tapOnScreen(home.findViewById(R.id.rewards_page_about_marriott_rewards_layout));
        waitUntil("member benefits shown", () -> shown(AboutRewardsProgramFragment.class));
        View list = home.findViewById(R.id.about_rewards_expandable_list_view);
        // Before any tap, only the section headings are listed.
        waitUntil("sections listed", () -> find(list, context().getString(R.string.about_rewards_redeem_points)) != null);
        // a section's heading, tapped, lists its rows: one for each level
        tapOnScreen(find(list, context().getString(R.string.about_rewards_member_benefits)));
        // Expanding the section adds its rows, among them the platinum elite level.
        waitUntil("levels listed", () -> find(list, context().getString(R.string.nights_detail_page_platinum_elite)) != null);
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void anAmbassadorsCardCountsUpToTheirNights() throws Exception {
        // the count-up ends with the spending counted and the message faded in
        waitUntil("count-up ended", () -> home.findViewById(R.id.rewards_account_revenue_text_view) != null
                && "23450".equals(text(R.id.rewards_account_revenue_text_view))
                && onScreen(home.findViewById(R.id.rewards_account_ambassador_message_text_view))
                && home.findViewById(R.id.rewards_account_ambassador_message_text_view).getAlpha() == 1f);
        // The 88 comes from the ambassador's yearSummaries.
        assertEquals("88", text(R.id.member_card_platinum_nights_text_view));
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void theMemberProfilesLearnMoreOpensItsPage() throws Exception {
        tapOnScreen(home.findViewById(R.id.member_profile_update_learn_more_text_view));
        waitUntil("member profile page shown", () -> shown(WebViewFragment.class));
        // The page loads the address held in the string resource.
        assertEquals(context().getString(R.string.member_profile_url_mi),
                shadowOf((WebView) home.findViewById(R.id.fragment_web_view)).getLastLoadedUrl());
    }

    /**
     * No qualifiers are set, so this test runs on Robolectric's default screen.
     */
    @Test
    public void theSettingsOpenTheProfileThePreferencesAndSignOut() throws Exception {
        tapOnScreen(home.findViewById(R.id.action_settings_image_view));
        waitUntil("settings shown", () -> shown(SettingsFragment.class));
        // the current page's rows, with their words; the first-generation screen's rows are hidden
        assertEquals(context().getString(R.string.settings_sign_out), text(R.id.settings_sign_out_text_view));
        // The older sign-out row is in the layout but not shown.
        assertFalse(home.findViewById(R.id.txt_sign_out).isShown());

        tapOnScreen(home.findViewById(R.id.manage_profile_text_view));
        waitUntil("profile shown", () -> shown(ManageProfileFragment.class));
        home.onBackPressed();
        waitUntil("settings shown again", () -> shown(SettingsFragment.class));

        tapOnScreen(home.findViewById(R.id.communication_preferences_text_view));
        waitUntil("communication preferences shown", () -> shown(CommunicationPreferencesFragment.class));
        home.onBackPressed();
        waitUntil("settings shown again", () -> shown(SettingsFragment.class));

        tapOnScreen(home.findViewById(R.id.settings_sign_out_text_view));
        // The test stops at the sign-out question without answering it.
        waitUntil("sign-out asked", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
