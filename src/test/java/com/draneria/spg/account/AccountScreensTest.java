/*
 * Robolectric tests that sign a member in by storing her details locally, point the app at a local
 * MockWebServer, build the account screens, and assert what they show or start. Several tests
 * replace the server's dispatcher with canned JSON answers for the paths a screen or refresh
 * requests, and anything else gets a 404. refresh() drives the app's LoginController and polls the
 * main looper until its listener reports, so the profile, stays and activity are stored before a
 * screen opens. Screens that fill in later are checked through TestScreens.waitFor or a polling
 * loop with a 30-second deadline, and controls are brought on screen before FeatureTestSupport
 * taps them.
 */
package com.draneria.spg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.TestServers;
import com.draneria.shared.model.AskSecurityQuestion;
import com.draneria.shared.model.PrefEntity;
import com.draneria.shared.model.PrefHolder;
import com.draneria.shared.model.PrefMessage;
import com.draneria.shared.model.PrefSingleChoice;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.UserTransaction;
import com.draneria.shared.service.LoginService;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.draneria.spg.TestStays;
import com.draneria.spg.account.activity.AllAccountActivityActivity;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * The account's pages (profile, activity, stays, stay preferences) open for a signed-in member, and the
 * activity and stays lists show the member's own items.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * One server per test, started in setUp and shut down in tearDown; a test that sets no
     * dispatcher gets an empty server.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // The pages ask the server for the member's preferences and opt-ins; it has none.
        server = TestServers.startEmptyApiServer();
        // The bundled key is hidden in the app's resources; the local server takes any key.
        UrlTools.setApiKey("test-key");
    }

    @After
    public void tearDown() throws Exception {
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    /** A member signed in on the device, stored with these details as the sign-in stores them. */
    private static UserInfo signIn(UserInfo user) {
        // Fills the given object in place and returns it, so a caller can pass the same signed-in
        // member as an intent extra.
        user.setMembershipNumber("123456789");
        user.setFirstName("Ann");
        user.setLastName("Lee");
        user.setUserAccountToken("tok123");
        // The membership number is stored apart from the member's details, so both calls are
        // needed for the app to see someone signed in.
        UserTools.setMembershipNumber(RuntimeEnvironment.getApplication(), "123456789");
        UserTools.storeUserInfo(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    @Test
    public void eachAccountPageOpensWithItsLayout() {
        UserInfo user = signIn(new UserInfo());

        // This screen takes the member through the "extra_user_info" extra; the other three get no
        // member in their intents.
        Intent prefs = new Intent(RuntimeEnvironment.getApplication(), EditStayPreferencesActivity.class)
                .putExtra("extra_user_info", user);
        Intent[] screens = {
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class),
                new Intent(RuntimeEnvironment.getApplication(), AllAccountActivityActivity.class),
                new Intent(RuntimeEnvironment.getApplication(), AllStaysActivity.class),
                prefs,
        };
        // One loop builds each screen in turn from its own intent, so adding a page to the array
        // is enough to cover it.
        for (Intent intent : screens) {
            Class<? extends Activity> screen;
            try {
                // The class comes from the intent's component, so each intent is built with the
                // screen it names; the lookup cannot fail for classes the test already references,
                // hence the AssertionError.
                screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Runs whatever the screen posted to the main looper during setup, so a screen that
            // closes itself from a posted step shows as finishing below.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            // A non-empty content view shows the layout was set; isFinishing() being false shows
            // the screen did not close itself for lack of data.
            assertTrue(screen.getSimpleName(), content.getChildCount() > 0);
            assertFalse(screen.getSimpleName(), activity.isFinishing());
        }
    }

    /** Runs the account's refresh as the app does (the sign-in and profile first, when asked) and waits for its end. */
    private static void refresh(boolean signIn) throws InterruptedException {
        // A one-element array because the anonymous listener can only capture effectively final
        // locals; -1 marks "not reported yet", and the assertion below expects 0 on success.
        final int[] error = {-1};
        LoginController.LoginListener listener = new LoginController.LoginListener() {
            @Override
            public void onLoginFinished(int code, String message) {
                error[0] = code;
            }
        };
        // true runs the full refresh of the sign-in and profile; false runs only the stays
        // refresh.
        if (signIn) {
            LoginController.refreshUserData(RuntimeEnvironment.getApplication(), listener);
        } else {
            LoginController.refreshStays(RuntimeEnvironment.getApplication(), listener);
        }
        // Idles the main looper so callbacks posted there run, and sleeps so the network work
        // elsewhere can progress; after 30 seconds without a report, error stays -1 and the
        // assertion fails.
        for (long end = System.currentTimeMillis() + 30000; error[0] == -1 && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, error[0]);
    }

    /**
     * Answers the sign-in's refresh with Ann Lee's profile, a gold member's (her mobile number opted in to
     * texts when asked), and the card front of the hotel that a gold member's card shows (73) with a picture
     * made here; anything else with 404.
     */
    private void serveMember(final boolean optedIn) {
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // A 540 × 360 JPEG made by the Android Bitmap API, so the card screen receives bytes it
        // can decode.
        Bitmap.createBitmap(540, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
        // Built once and cloned for each response, because MockWebServer reads a body Buffer to
        // its end and a second request would otherwise get no bytes.
        final Buffer front = new Buffer().write(picture.toByteArray());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // encodedPath() leaves out any query string, so each branch matches the path
                // alone, whatever parameters the app adds.
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/user/refresh")) {
                    // A new token, as the first step of the sign-in's refresh answers it, before
                    // the profile is fetched with it.
                    return new MockResponse().setBody("{\"authorizationResponse\":{\"token\":\"tok-2\"}}");
                } else if (path.equals("/user/profile")) {
                    // Only the mobile number can carry text opt-ins; optedIn adds one opt-in
                    // marked "Y", while the home number never has any.
                    return new MockResponse().setBody("{\"profileResponse\":{\"profile\":{\"spgNumber\":\"123456789\","
                            + "\"guestMasterProfileId\":\"G-7\",\"memberLevel\":\"G\",\"firstName\":\"Ann\",\"lastName\":\"Lee\","
                            + "\"callType\":{\"phoneNumbers\":[{\"type\":\"H\",\"value\":\"5125550111\",\"orderSequence\":1}],"
                            + "\"mobileNumbers\":[{\"type\":\"M\",\"value\":\"5125550122\",\"isPrim\":\"Y\",\"orderSequence\":2"
                            + (optedIn ? ",\"smsPermissionOptIns\":[{\"smsPermissionOptIn\":[{\"permissionId\":\"60\",\"optIn\":\"Y\"}]}]" : "")
                            + "}]},"
                            + "\"email\":\"ann@example.com\",\"ambassadorData\":{\"directPhoneNumber\":\"5125550100\"},"
                            + "\"address\":{\"line\":[\"1 Main St\"],\"city\":\"Austin\",\"state\":\"TX\",\"postalCode\":\"78701\"}}}}");
                } else if (path.equals("/mycard/cardfronts/73.jpg")) {
                    return new MockResponse().setBody(front.clone());
                }
                // Every path not answered above gets 404 with an empty JSON body, so an unexpected
                // call fails without hanging the refresh.
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
    }

    @Test
    public void theProfileShowsTheMembersNameNumberAndContactDetails() throws Exception {
        // The member is stored first, with no phone numbers, so the refresh has a signed-in member
        // and everything on the screen comes from the served profile.
        TestStays.storeMember();
        serveMember(true);
        // The member's profile, as the sign-in's refresh fetches and keeps it.
        refresh(true);

        Activity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // ids and shown are parallel arrays: ids[i] must show shown[i]; the phone field expects
        // the mobile number marked primary, not the home number served first.
        int[] ids = {R.id.userInfoPresenter_full_name, R.id.userInfoPresenter_spg_number, R.id.userInfoPresenter_user_email,
                R.id.userInfoPresenter_user_phone, R.id.userInfoPresenter_address1, R.id.userInfoPresenter_city,
                R.id.userInfoPresenter_state, R.id.userInfoPresenter_postal};
        String[] shown = {"Ann Lee", "123456789", "ann@example.com", "5125550122", "1 Main St", "Austin", "TX", "78701"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) profile.findViewById(ids[i])).getText().toString());
        }
        // Her two numbers, each under its type, the primary one marked.
        ViewGroup numbers = (ViewGroup) profile.findViewById(R.id.phone_numbers);
        // The rows are expected in the profile's orderSequence, 1 for home then 2 for mobile, and
        // only the mobile row, marked primary, shows its marker.
        assertEquals(2, numbers.getChildCount());
        assertEquals("Home", ((TextView) numbers.getChildAt(0).findViewById(R.id.phone_type)).getText().toString());
        assertEquals("Mobile", ((TextView) numbers.getChildAt(1).findViewById(R.id.phone_type)).getText().toString());
        assertEquals(View.VISIBLE, numbers.getChildAt(1).findViewById(R.id.primary).getVisibility());
        // The number appears formatted with dashes in the list, unlike the bare digits that the
        // phone field shows above.
        assertNotNull(TestScreens.find(numbers, "512-555-0122"));
        // Editing the communication preferences starts with the security questions.
        View edit = profile.findViewById(R.id.comm_prefs_button);
        // With immediate set to true the enclosing scroller jumps so the button is on screen; the
        // idle lets that scroll settle before the tap.
        edit.requestRectangleOnScreen(new Rect(0, 0, edit.getWidth(), edit.getHeight()), true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FeatureTestSupport.tap(edit);
        // getNextStartedActivity() removes the oldest recorded start, so this is the intent from
        // the tap above.
        assertEquals(SecurityQuestionsManagerActivity.class.getName(),
                Shadows.shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMobileNumberWithoutTextOptInsStillOpensTheProfile() throws Exception {
        TestStays.storeMember();
        // The same profile, but without the opt-in block on the mobile number, which must not keep
        // the profile from opening.
        serveMember(false);
        refresh(true);

        Activity profile = Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ann Lee", ((TextView) profile.findViewById(R.id.userInfoPresenter_full_name)).getText().toString());
        assertNotNull(TestScreens.find(profile.findViewById(R.id.phone_numbers), "512-555-0122"));
        // No block of opt-ins, and the message that leads to choosing them.
        assertEquals(0, ((ViewGroup) profile.findViewById(R.id.text_pref_root)).getChildCount());
        assertEquals("You receive no text messages from us yet. Choose your text preferences",
                ((TextView) profile.findViewById(R.id.text_pref_static)).getText().toString());
    }

    @Test
    public void textOptInsOfOneMobileNumberAreNotCalledNoneByALaterNumberWithout() throws Exception {
        TestStays.storeMember();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/user/refresh")) {
                    return new MockResponse().setBody("{\"authorizationResponse\":{\"token\":\"tok-2\"}}");
                } else if (path.equals("/user/profile")) {
                    // two mobile numbers: the first opted in to texts, the second asked and declined
                    return new MockResponse().setBody("{\"profileResponse\":{\"profile\":{\"spgNumber\":\"123456789\","
                            + "\"memberLevel\":\"G\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"callType\":{\"mobileNumbers\":["
                            + "{\"type\":\"M\",\"value\":\"5125550122\",\"isPrim\":\"Y\",\"orderSequence\":1,"
                            + "\"smsPermissionOptIns\":[{\"smsPermissionOptIn\":[{\"permissionId\":\"60\",\"optIn\":\"Y\"}]}]},"
                            + "{\"type\":\"M\",\"value\":\"5125550133\",\"orderSequence\":2,"
                            + "\"smsPermissionOptIns\":[{\"smsPermissionOptIn\":[{\"permissionId\":\"60\",\"optIn\":\"N\"}]}]}]},"
                            + "\"email\":\"ann@example.com\"}}}");
                }
                // Card fronts and everything else get 404 here; the profile is all this test
                // needs.
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        refresh(true);

        Activity profile = Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // the first number's block of opt-ins, and no message that she receives no texts
        assertEquals(1, ((ViewGroup) profile.findViewById(R.id.text_pref_root)).getChildCount());
        assertEquals(View.GONE, profile.findViewById(R.id.text_pref_static).getVisibility());
    }

    @Test
    public void theAccountPageShowsTheMemberAndOpensItsPages() throws Exception {
        TestStays.storeMember();
        serveMember(true);
        // The member's profile and card, as the sign-in's refresh fetches and makes them.
        refresh(true);
        Activity account = Robolectric.buildActivity(MyAccountActivity.class,
                MyAccountActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ann Lee", ((TextView) account.findViewById(R.id.userInfoPresenter_full_name)).getText().toString());
        assertEquals("123456789", ((TextView) account.findViewById(R.id.userInfoPresenter_spg_number)).getText().toString());
        // Parallel arrays: tapping entries[i] must start opened[i]; since each start is taken off
        // the record as it is read, the loop checks each tap on its own.
        int[] entries = {R.id.see_all_button, R.id.my_profile_entry, R.id.all_stays_entry, R.id.spg_card_entry};
        Class<?>[] opened = {AllAccountActivityActivity.class, ProfileActivity.class, AllStaysActivity.class, MySPGCardActivity.class};
        Intent started = null;
        for (int i = 0; i < entries.length; i++) {
            View entry = account.findViewById(entries[i]);
            // Scrolled to, as a finger does, then tapped.
            entry.requestRectangleOnScreen(new Rect(0, 0, entry.getWidth(), entry.getHeight()), true);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            FeatureTestSupport.tap(entry);
            // started keeps the last intent, the one for the card screen, which is built from it
            // after the loop.
            started = Shadows.shadowOf(account).getNextStartedActivity();
            assertEquals(opened[i].getName(), started.getComponent().getClassName());
        }
        // The card screen, started as the account page starts it, shows the card made for the member (a file
        // that is missing decodes to nothing, as on a phone, not to the picture that Robolectric makes up).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ImageView card = Robolectric.buildActivity(MySPGCardActivity.class, started).setup().get().findViewById(R.id.img_card);
        // Polls for up to 30 seconds until the card's bitmap is set, idling the main looper so
        // loading callbacks run.
        for (long end = System.currentTimeMillis() + 30000; ((BitmapDrawable) card.getDrawable()).getBitmap() == null
                && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the card screen shows no card", ((BitmapDrawable) card.getDrawable()).getBitmap());
    }

    @Test
    public void theAccountPageShowsTheMemberAsTheAppTellsItOfNewDetails() throws Exception {
        // Android 14 refuses a receiver that does not say whether other apps may reach it, in an app that
        // targets 34 or more: Robolectric's check of it is on, for when the app's target is raised.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            TestStays.storeMember();
            Activity account = Robolectric.buildActivity(MyAccountActivity.class,
                    MyAccountActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
            // Waiting for the first name first makes sure the initial load has finished, so the
            // later change can only come from the broadcast.
            TestScreens.waitFor(account.findViewById(R.id.userInfoPresenter_full_name), "Ann Lee");

            // The member's new name is stored and the app tells its screens, as a refresh of her profile does.
            UserInfo renamed = UserTools.loadUserInfo(RuntimeEnvironment.getApplication());
            renamed.setLastName("Park");
            UserTools.storeUserInfo(RuntimeEnvironment.getApplication(), renamed);
            // The same broadcast the profile refresh sends; the open screen must reload the stored
            // member on it without being rebuilt.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LoginService.BCAST_UPDATE_CURRENT_USER_INFO));

            TestScreens.waitFor(account.findViewById(R.id.userInfoPresenter_full_name), "Ann Park");
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    @Test
    public void theAccountPageListsStoredRecentActivity() throws Exception {
        TestStays.storeMember();
        // The account page, opened after the sign-in before the member's activity has come.
        Activity first = Robolectric.buildActivity(MyAccountActivity.class,
                MyAccountActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // This first page is opened before any activity is stored, so the second page below must
        // read the stored rows rather than reuse this one's state.
        TestScreens.waitFor(first.findViewById(R.id.userInfoPresenter_full_name), "Ann Lee");
        // Four activities of the last four months, as the activity service answers them and the app stores them.
        ArrayList<UserTransaction> stored = new ArrayList<UserTransaction>();
        String[] names = {"Breakfast", "Spa", "Parking", "Dinner"};
        for (int i = 0; i < names.length; i++) {
            // Posted 15, 45, 75 and 105 days ago with 100, 200, 300 and 400 points; the newest
            // three are Breakfast, Spa and Parking, so "+300" proves the third row is shown.
            stored.add(new UserTransaction(new JSONObject().put("activityType", "B").put("activityDesc", names[i])
                    .put("starpointsEarned", 100 * (i + 1)).put("postingDate", LocalDate.now().minusDays(15 + 30 * i).toString())));
        }
        // Stored under the same number that storeMember() signs in, so the page treats them as
        // this member's.
        UserTools.storeTransactionsToDB(RuntimeEnvironment.getApplication(), stored, TestStays.MEMBER);

        // Opened again, the page lists the newest three.
        Activity account = Robolectric.buildActivity(MyAccountActivity.class,
                MyAccountActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        View recent = account.findViewById(R.id.recent_activity_list);
        TestScreens.waitFor(recent, "Breakfast");
        TestScreens.waitFor(recent, "Spa");
        TestScreens.waitFor(recent, "+300");
    }

    @Test
    public void aSecurityQuestionLeftUnansweredIsMarked() throws Exception {
        // The JSON has the shape of the service's answer: a nextQuestion holding the question's id
        // and text.
        AskSecurityQuestion question = new AskSecurityQuestion(new JSONObject()
                .put("nextQuestion", new JSONObject().put("questionId", 7).put("questionText", "First pet?")));
        Activity ask = Robolectric.buildActivity(AskSecurityQuestionActivity.class,
                AskSecurityQuestionActivity.createIntent(RuntimeEnvironment.getApplication(), question)).setup().get();
        assertEquals("First pet?", ((TextView) ask.findViewById(R.id.asksecurityquestion_question_text)).getText().toString());

        // Continue tapped with the answer field left empty, which must show the error rather than
        // send anything.
        ask.findViewById(R.id.asksecurityquestion_continue_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ask.findViewById(R.id.ask_security_question_no_answer_error).getVisibility());
    }

    @Test
    public void theActivityAndStaysListsShowTheMembersItems() throws Exception {
        TestStays.storeMember();
        // Two activity objects joined by a comma inside one array: a stay earning 1500 points,
        // shown below as "+1,500", and an award with negative points.
        final String activity = "{\"activityType\":\"S\",\"activityDesc\":\"Stay at Old Mill Inn\",\"starpointsEarned\":1500,"
                + "\"postingDate\":\"2024-05-03\",\"hotelCode\":\"7777\",\"arrivalDate\":\"2024-05-01\",\"departureDate\":\"2024-05-03\"},"
                + "{\"activityType\":\"A\",\"activityDesc\":\"Award night\",\"starpointsEarned\":-2000,\"postingDate\":\"2024-04-01\"}";
        // Upcoming stays 10 and 20 days ahead; the cancelled stay is served only from the
        // cancelled-stays path, so it must appear on its own page.
        final String upcoming = TestStays.stay("CONF1", "4321", "Harbour View", 10) + ","
                + TestStays.stay("CONF2", "8765", "Lakeside Inn", 20);
        final String cancelled = TestStays.stay("CONF3", "5555", "Hilltop Lodge", 30);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/user/recentActivity")) {
                    return new MockResponse().setBody("{\"recentActivitiesOutput\":{\"recentActivity\":[" + activity + "]}}");
                } else if (path.equals("/user/upcomingStays")) {
                    return new MockResponse().setBody("{\"upcomingStaysResponse\":{\"upcomingStays\":{\"upcomingStay\":["
                            + upcoming + "]}}}");
                } else if (path.equals("/user/cancelledStays")) {
                    return new MockResponse().setBody("{\"cancelledStaysResponse\":{\"cancelledStays\":{\"cancelledStay\":["
                            + cancelled + "]}}}");
                }
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        // The member's stays and activity, fetched as the account's refresh fetches them.
        refresh(false);

        Activity all = Robolectric.buildActivity(AllAccountActivityActivity.class,
                AllAccountActivityActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The window's decor view is the root, so waitFor searches the whole screen, lists
        // included, and skips views that are not visible.
        View rows = all.getWindow().getDecorView();
        TestScreens.waitFor(rows, "Stay at Old Mill Inn");
        TestScreens.waitFor(rows, "+1,500");
        TestScreens.waitFor(rows, "Award night");

        Activity stays = Robolectric.buildActivity(AllStaysActivity.class,
                AllStaysActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        TestScreens.waitFor(stays.getWindow().getDecorView(), "Harbour View");
        TestScreens.waitFor(stays.getWindow().getDecorView(), "Lakeside Inn");
        ((ViewPager) stays.findViewById(R.id.pager)).setCurrentItem(2);
        // Page 2 of the pager is expected to hold cancelled stays; waitFor only finds visible
        // views, so the stay shows once that page is selected.
        TestScreens.waitFor(stays.getWindow().getDecorView(), "Hilltop Lodge");
    }

    /** The member's stay preferences as /preferences/profile answers them: Room (feather-free on, a bed type) and Comfort (high floor off). */
    private static final String STAY_PREFERENCES = "{\"preferenceResponse\":{\"preferenceGroups\":["
            + "{\"id\":\"10\",\"header\":\"Room\",\"viewOrder\":1,\"questions\":["
            + "{\"id\":\"11\",\"type\":\"0\",\"text\":\"Feather-free room\",\"viewOrder\":1,\"selectedValInProfile\":\"Y\","
            + "\"trueItem\":{\"cat\":\"FF\",\"val\":\"Y\"},\"falseItem\":{\"cat\":\"FF\",\"val\":\"N\"}},"
            + "{\"id\":\"12\",\"type\":\"1\",\"text\":\"Bed type\",\"viewOrder\":2,\"selectedValInProfile\":\"K\",\"answers\":["
            + "{\"id\":\"13\",\"text\":\"No preference\",\"viewOrder\":1,\"item\":{\"cat\":\"BT\",\"val\":\"NP\"}},"
            + "{\"id\":\"14\",\"text\":\"King\",\"viewOrder\":2,\"item\":{\"cat\":\"BT\",\"val\":\"K\"}}]}]},"
            + "{\"id\":\"20\",\"header\":\"Comfort\",\"viewOrder\":2,\"questions\":["
            + "{\"id\":\"21\",\"type\":\"0\",\"text\":\"High floor\",\"viewOrder\":1,\"selectedValInProfile\":\"N\","
            + "\"trueItem\":{\"cat\":\"HF\",\"val\":\"Y\"},\"falseItem\":{\"cat\":\"HF\",\"val\":\"N\"}}]}],"
            + "\"messages\":[]}}";

    /**
     * Fixes the screen at 411 × 840 dp, so how far the controls lie below the fold and the drags
     * that reach() makes do not depend on Robolectric's default size.
     */
    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void theProfileShowsTheMembersStayPreferencesWithTheirEditButton() throws Exception {
        TestStays.storeMember();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the preferences path is answered; the profile and card requests get 404 and
                // the stored member is shown as is.
                if (request.getRequestUrl().encodedPath().equals("/preferences/profile")) {
                    return new MockResponse().setBody(STAY_PREFERENCES);
                }
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        Activity account = Robolectric.buildActivity(MyAccountActivity.class,
                MyAccountActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // reach() drags the account page until the entry is wholly on screen, then the profile is
        // built from the intent that tap started.
        FeatureTestSupport.tap(TestScreens.reach(account.findViewById(R.id.my_profile_entry)));
        Activity profile = Robolectric.buildActivity(ProfileActivity.class,
                Shadows.shadowOf(account).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // the stay preferences, opened by a tap on their heading
        View stayPrefs = profile.findViewById(R.id.accordion_stay_prefs);
        // The accordion opens on a tap of its header; the rows are filled from the server's
        // answer, hence waitFor.
        FeatureTestSupport.tap(TestScreens.reach(stayPrefs.findViewById(R.id.accordion_header)));
        TestScreens.waitFor(stayPrefs, "Feather-free room");
        TestScreens.waitFor(stayPrefs, "King");
        FeatureTestSupport.tap(TestScreens.reach(stayPrefs.findViewById(R.id.btn_edit_profile_preferences)));
        Intent started = Shadows.shadowOf(profile).getNextStartedActivity();
        // Editing goes through the security questions first, with the edit screen's intent carried
        // as the "next_intent" extra to open afterwards.
        assertEquals(SecurityQuestionsManagerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(EditStayPreferencesActivity.class.getName(),
                ((Intent) started.getParcelableExtra("next_intent")).getComponent().getClassName());
    }

    /** The edit screen for the preferences, started with the profile's intent, copied as a phone copies it. */
    private static Activity editStayPreferences(PrefHolder holder) {
        // Writing the intent to a Parcel and reading it back makes the screen receive unparceled
        // extras, so anything that does not survive parceling fails here.
        Parcel parcel = Parcel.obtain();
        EditStayPreferencesActivity.createIntent(RuntimeEnvironment.getApplication(), holder, signIn(new UserInfo()))
                .writeToParcel(parcel, 0);
        // The read must start at the beginning; without the rewind createFromParcel reads from
        // where writing stopped.
        parcel.setDataPosition(0);
        Activity page = Robolectric.buildActivity(EditStayPreferencesActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void everyGroupOfTheStayPreferencesIsShownAndSaved() throws Exception {
        // Both nulls leave the holder without stay dates; the groups come from STAY_PREFERENCES,
        // where the high floor starts off and feather-free starts on.
        PrefHolder holder = new PrefHolder(null, null, PrefEntity.parseJSON(new JSONObject(STAY_PREFERENCES)),
                new ArrayList<PrefMessage>(), false);
        Activity page = editStayPreferences(holder);

        // The row is taken as the parent of the "High floor" text, so its switch is the one found
        // in that row and not another group's.
        View highFloor = (View) TestScreens.find(page.getWindow().getDecorView(), "High floor").getParent();
        FeatureTestSupport.tap(TestScreens.reach(highFloor.findViewById(R.id.single_switch)));
        FeatureTestSupport.tap(TestScreens.reach(page.findViewById(R.id.save_changes)));

        // the request switched on, and the member's own left as they were
        String update = TestServers.takeRequest(server, "/user/update", 30000).getBody().readUtf8();
        assertTrue(update, update.contains("\"type\":\"HF\",\"value\":\"Y\""));
        assertTrue(update, update.contains("\"type\":\"FF\",\"value\":\"Y\""));
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aStayRequestSwitchedOnAndThenOffOnItsRowIsSavedOff() throws Exception {
        ArrayList<PrefEntity> prefs = new ArrayList<PrefEntity>();
        // A single choice with no value from the profile, so its switch starts off.
        prefs.add(new PrefSingleChoice(new JSONObject("{\"id\":\"1\",\"type\":\"0\",\"text\":\"Feather-free room\","
                + "\"trueItem\":{\"cat\":\"FF\",\"val\":\"Y\"},\"falseItem\":{\"cat\":\"FF\",\"val\":\"N\"}}")));
        PrefHolder holder = new PrefHolder(new DateTime(2026, 6, 1, 15, 0), new DateTime(2026, 6, 3, 11, 0),
                prefs, new ArrayList<PrefMessage>(), false);
        Activity page = editStayPreferences(holder);

        CompoundButton toggle = (CompoundButton) page.findViewById(R.id.single_switch);
        // The switch is tapped on, then the row's label is tapped, which must switch it back off.
        FeatureTestSupport.tap(TestScreens.reach(toggle));
        FeatureTestSupport.tap(TestScreens.reach(TestScreens.find(page.getWindow().getDecorView(), "Feather-free room")));
        // nothing on the request's row shows it on
        ViewGroup row = (ViewGroup) toggle.getParent();
        // No checked button may remain anywhere in the row, covering a second button drawn beside
        // the switch.
        for (int i = 0; i < row.getChildCount(); i++) {
            assertFalse(row.getChildAt(i) instanceof CompoundButton && ((CompoundButton) row.getChildAt(i)).isChecked());
        }
        FeatureTestSupport.tap(TestScreens.reach(page.findViewById(R.id.save_changes)));

        RecordedRequest update = TestServers.takeRequest(server, "/user/update", 30000);
        // (?s) lets .* match across line breaks in the body; the request must be saved with the
        // off value.
        assertTrue(update.getBody().readUtf8().matches("(?s).*\"type\":\"FF\",\"value\":\"N\".*"));
    }
}
