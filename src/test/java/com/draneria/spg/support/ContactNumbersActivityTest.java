/*
 * Checks the contact numbers screen for three kinds of user, with the default locale pinned to US
 * and user data cleared before each test. A signed-out guest sees the country's support number,
 * and the call button starts a dial intent. For a stored member with an ambassador, the
 * ambassador's name sits between the prefix and postfix texts, with the number below. A member
 * whose served profile carries the AXCCCA affiliation reaches the screen through the home drawer
 * and the support page, and dials the first number served. The start helper follows screen starts
 * as Android would, and below compares on-screen positions.
 */
package com.draneria.spg.support;

import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draneria.TestServers;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.draneria.spg.TestStays;
import com.draneria.spg.home.activity.MainActivity;
import com.draneria.spg.misc.SupportContactManager;
import com.draneria.spg.support.activity.ContactNumbersActivity;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.util.Locale;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The support pages' contact numbers: a signed-out guest gets the support line of the device's country, an Amex member also the Amex support line. */
@RunWith(RobolectricTestRunner.class)
public class ContactNumbersActivityTest {
    /**
     * Kept so tearDown can restore the default locale that setUp overrides, since Locale's default
     * is JVM-wide and would otherwise leak into later tests.
     */
    private Locale savedLocale;

    @Before
    public void setUp() {
        savedLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        // SupportManager is a single shared instance, initialised against the test application
        // before each test.
        SupportManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Each test starts signed out, as after the app's sign-out (the member's store outlives a test).
        UserTools.clearUserData(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() {
        Locale.setDefault(savedLocale);
    }

    /**
     * Depth-first search for the first shown text. A hidden view is skipped along with all its
     * children, a shown TextView returns its text at once, and a group returns the first text any
     * child yields, in child order, or else null. Example: for a shown group whose first child is
     * hidden and whose second is a shown TextView, the second's text is returned.
     */
    private static String firstText(View view) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // The instanceof check in the loop condition ends the loop at once for a plain view that
        // is neither text nor a group.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((android.view.ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void aGuestSeesTheSupportNumberOfTheirCountryAndTappingItDialsIt() throws Exception {
        ContactNumbersActivity activity = Robolectric.buildActivity(ContactNumbersActivity.class).setup().get();
        View call = activity.findViewById(R.id.btn_phone_support);
        // The signed-in user is looked up in the background; the call button is wired once that ends.
        long deadline = System.currentTimeMillis() + 30000;
        // Waits up to 30 seconds, 20 ms per round, until a click listener has been set on the
        // button.
        while (!call.hasOnClickListeners() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        TextView number = (TextView) activity.findViewById(R.id.txt_guest_number);
        // The US locale set in setUp is what selects this number.
        assertEquals("1-800-555-0100", number.getText().toString());
        // A non-zero height shows the view was actually laid out, not just marked visible.
        assertTrue("the number is not on the screen", number.isShown() && number.getHeight() > 0);
        // The page opens on the guest's description of the line, nothing of another page above it.
        assertEquals(activity.getString(R.string.contact_numbers_signed_out_support),
                firstText(activity.findViewById(R.id.contact_numbers_fragment)));

        tap(call);
        // Under Robolectric the dial intent is recorded rather than launched, so it can be read
        // back here.
        Intent dial = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aMemberWithAnAmbassadorReadsWhoTheAmbassadorIsAndTheirNumber() throws Exception {
        UserInfo member = new UserInfo();
        member.setMembershipNumber("123456789");
        member.setFirstName("Ann");
        member.setLastName("Lee");
        member.setLevel("P");
        member.setAmbFirst("Maria");
        member.setAmbLast("Gomez");
        member.setAmbPhone("1-800-555-0199");
        // The number and the member's details, ambassador included, are stored before the screen
        // is built.
        UserTools.setMembershipNumber(RuntimeEnvironment.getApplication(), "123456789");
        UserTools.storeUserInfo(RuntimeEnvironment.getApplication(), member);
        ContactNumbersActivity activity = Robolectric.buildActivity(ContactNumbersActivity.class).setup().get();
        View page = activity.getWindow().getDecorView();

        // The ambassador's name reads as a sentence with the words around it, the number below.
        View name = TestScreens.waitFor(page, "Maria Gomez");
        View before = TestScreens.find(page, activity.getString(R.string.contact_numbers_ambassador_prefix));
        View after = TestScreens.find(page, activity.getString(R.string.contact_numbers_ambassador_postfix));
        // Prefix, name, postfix and number must each sit fully below the one before, so the parts
        // stack vertically rather than running side by side.
        assertTrue(below(before, name) && below(name, after)
                && below(after, TestScreens.find(page, "1-800-555-0199")));
        assertEquals("Your personal ambassador,", ((TextView) before).getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void anAmexMemberSeesTheAmexSupportNumberAndTappingItDialsIt() throws Exception {
        // The member's profile holds an Amex affiliation, whose support numbers the service lists.
        MockWebServer server = TestServers.startApiServer();
        // The dispatcher serves three paths: a token refresh, a profile holding the AXCCCA
        // affiliation, and that affiliation's support numbers, the last only when the query names
        // it. Anything else gets a 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/user/refresh")) {
                    return new MockResponse().setBody("{\"authorizationResponse\":{\"token\":\"tok-2\"}}");
                } else if (path.equals("/user/profile")) {
                    return new MockResponse().setBody("{\"profileResponse\":{\"status\":{\"statusCode\":200},"
                            + "\"profile\":{\"spgNumber\":\"" + TestStays.MEMBER + "\",\"memberLevel\":\"P\","
                            + "\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"affiliations\":[{\"name\":\"AXCCCA\",\"rank\":1}]}}}");
                } else if (path.equals("/reference/ccc/amexSupportNumbers")
                        && "AXCCCA".equals(request.getRequestUrl().queryParameter("affiliationName"))) {
                    // Two numbers are served; the first is the one expected to be taken in and
                    // dialled.
                    return new MockResponse().setBody("{\"amexContactsResponse\":{\"amexContacts\":{\"amexContact\":["
                            + "{\"affiliationName\":\"AXCCCA\",\"countryName\":\"Canada\",\"phoneNumber\":\"+1 866 555 0177\"},"
                            + "{\"affiliationName\":\"AXCCCA\",\"countryName\":\"Canada\",\"phoneNumber\":\"+1 866 555 0178\"}]}}}");
                }
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        // The key is set for this test only; the finally block clears it and shuts the server
        // down, so neither leaks into other tests even when an assertion fails.
        UrlTools.setApiKey("test-key");
        try {
            TestStays.storeMember();
            MainActivity home = Robolectric.buildActivity(MainActivity.class,
                    MainActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
            // The home's start refreshes the member, and the app takes in her Amex support numbers.
            FeatureTestSupport.waitUntil("the Amex numbers taken in",
                    () -> "+1 866 555 0177".equals(SupportContactManager.getInstance().getAmexPhoneNumber()));

            // The drawer's Support row, then the support page's phone row, as a finger taps them.
            DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
            Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
            // Every image button among the toolbar's children is tapped, which is how the drawer's
            // toggle gets reached.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    FeatureTestSupport.tap(toolbar.getChildAt(i));
                }
            }
            // computeScroll advances the drawer's slide each round, so the open state is reached
            // without real animation frames.
            FeatureTestSupport.waitUntil("drawer open", () -> {
                drawer.computeScroll();
                return drawer.isDrawerOpen(GravityCompat.START);
            });
            FeatureTestSupport.tap(TestScreens.waitFor(home.findViewById(R.id.left_drawer), "Support"));
            // The drawer is passed as a moving view so its slide keeps advancing while the test
            // waits for the started screen.
            Activity support = start(home, drawer);
            FeatureTestSupport.tap(TestScreens.reach(support.findViewById(R.id.layout_phone_support)));
            Activity page = start(support);

            TextView amex = TestScreens.waitFor(page.getWindow().getDecorView(), "+1 866 555 0177");
            FeatureTestSupport.tap(TestScreens.reach(page.findViewById(R.id.btn_amex_phone_support)));
            Intent dial = Shadows.shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel", dial.getData().getScheme());
            // The number dialled is the displayed text exactly as it stands, spaces and plus sign
            // included.
            assertEquals(amex.getText().toString(), dial.getData().getSchemeSpecificPart());
        } finally {
            UrlTools.setApiKey(null);
            server.shutdown();
        }
    }

    /** The screen of the app that the activity starts (the system's passed over, once the moving views have come to rest), set up as Android starts it. */
    private static Activity start(Activity activity, View... moving) throws Exception {
        // A one-slot array lets the lambda store the intent it finds.
        Intent[] next = new Intent[1];
        FeatureTestSupport.waitUntil("a screen started", () -> {
            for (View view : moving) {
                view.computeScroll();
            }
            // Started intents with no component set are passed over; the loop ends at the first
            // intent that names a class, or when none are left.
            do {
                next[0] = Shadows.shadowOf(activity).getNextStartedActivity();
            } while (next[0] != null && next[0].getComponent() == null);
            return next[0] != null;
        });
        // The class is loaded by the component's name and built with setup, so it runs the same
        // lifecycle as the other screens in these tests.
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class),
                next[0]).setup().get();
    }

    /** The lower view starts at or below the upper one's bottom, on the screen. */
    private static boolean below(View upper, View lower) {
        // getLocationOnScreen fills x at index 0 and y at index 1, and only y is compared.
        // Example: an upper view at y 100 with height 40 ends at 140, so a lower view starting at
        // 140 counts as below and one at 139 does not. A zero-height upper view never counts.
        int[] top = new int[2];
        int[] bottom = new int[2];
        upper.getLocationOnScreen(top);
        lower.getLocationOnScreen(bottom);
        return upper.getHeight() > 0 && bottom[1] >= top[1] + upper.getHeight();
    }
}
