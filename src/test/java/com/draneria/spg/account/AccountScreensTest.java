package com.draneria.spg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.TestServers;
import com.draneria.shared.model.AskSecurityQuestion;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.UserTransaction;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.draneria.spg.TestStays;
import com.draneria.spg.account.activity.AllAccountActivityActivity;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The account's pages (profile, activity, stays, stay preferences) open for a signed-in member, and the
 * activity and stays lists show the member's own items.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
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
        user.setMembershipNumber("123456789");
        user.setFirstName("Ann");
        user.setLastName("Lee");
        user.setUserAccountToken("tok123");
        UserTools.setMembershipNumber(RuntimeEnvironment.getApplication(), "123456789");
        UserTools.storeUserInfo(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    @Test
    public void eachAccountPageOpensWithItsLayout() {
        UserInfo user = signIn(new UserInfo());

        Intent prefs = new Intent(RuntimeEnvironment.getApplication(), EditStayPreferencesActivity.class)
                .putExtra("extra_user_info", user);
        Intent[] screens = {
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class),
                new Intent(RuntimeEnvironment.getApplication(), AllAccountActivityActivity.class),
                new Intent(RuntimeEnvironment.getApplication(), AllStaysActivity.class),
                prefs,
        };
        for (Intent intent : screens) {
            Class<? extends Activity> screen;
            try {
                screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            assertTrue(screen.getSimpleName(), content.getChildCount() > 0);
            assertFalse(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void theProfileShowsTheMembersNameNumberAndContactDetails() {
        UserInfo user = new UserInfo();
        user.setEmail("ann@example.com");
        user.setAmbPhone("5125550100");
        user.setAddress1("1 Main St");
        user.setCity("Austin");
        user.setState("TX");
        user.setPostal("78701");
        signIn(user);

        Activity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        int[] ids = {R.id.userInfoPresenter_full_name, R.id.userInfoPresenter_spg_number, R.id.userInfoPresenter_user_email,
                R.id.userInfoPresenter_user_phone, R.id.userInfoPresenter_address1, R.id.userInfoPresenter_city,
                R.id.userInfoPresenter_state, R.id.userInfoPresenter_postal};
        String[] shown = {"Ann Lee", "123456789", "ann@example.com", "5125550100", "1 Main St", "Austin", "TX", "78701"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) profile.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void theAccountPageShowsTheMemberAndOpensItsPages() {
        signIn(new UserInfo());
        Activity account = Robolectric.buildActivity(MyAccountActivity.class,
                MyAccountActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ann Lee", ((TextView) account.findViewById(R.id.userInfoPresenter_full_name)).getText().toString());
        assertEquals("123456789", ((TextView) account.findViewById(R.id.userInfoPresenter_spg_number)).getText().toString());
        int[] entries = {R.id.my_profile_entry, R.id.all_stays_entry, R.id.spg_card_entry};
        Class<?>[] opened = {ProfileActivity.class, AllStaysActivity.class, MySPGCardActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertTrue(account.findViewById(entries[i]).performClick());
            assertEquals(opened[i].getName(),
                    Shadows.shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aSecurityQuestionLeftUnansweredIsMarked() throws Exception {
        AskSecurityQuestion question = new AskSecurityQuestion(new JSONObject()
                .put("nextQuestion", new JSONObject().put("questionId", 7).put("questionText", "First pet?")));
        Activity ask = Robolectric.buildActivity(AskSecurityQuestionActivity.class,
                AskSecurityQuestionActivity.createIntent(RuntimeEnvironment.getApplication(), question)).setup().get();
        assertEquals("First pet?", ((TextView) ask.findViewById(R.id.asksecurityquestion_question_text)).getText().toString());

        ask.findViewById(R.id.asksecurityquestion_continue_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ask.findViewById(R.id.ask_security_question_no_answer_error).getVisibility());
    }

    @Test
    public void theActivityAndStaysListsShowTheMembersItems() throws Exception {
        TestStays.storeMember();
        ArrayList<UserTransaction> activity = new ArrayList<UserTransaction>();
        activity.add(new UserTransaction(new JSONObject("{\"activityType\":\"S\",\"activityDesc\":\"Stay at Harbour View\","
                + "\"starpointsEarned\":1500,\"postingDate\":\"2024-05-03\",\"hotelCode\":\"4321\"}")));
        activity.add(new UserTransaction(new JSONObject("{\"activityType\":\"A\",\"activityDesc\":\"Award night\","
                + "\"starpointsEarned\":-2000,\"postingDate\":\"2024-04-01\"}")));
        UserTools.storeTransactionsToDB(RuntimeEnvironment.getApplication(), activity, TestStays.MEMBER);
        TestStays.storeStays(TestStays.stay("CONF1", "4321", "Harbour View", 10),
                TestStays.stay("CONF2", "8765", "Lakeside Inn", 20));

        Activity all = Robolectric.buildActivity(AllAccountActivityActivity.class,
                AllAccountActivityActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        View rows = all.getWindow().getDecorView();
        TestScreens.waitFor(rows, "Stay at Harbour View");
        TestScreens.waitFor(rows, "+1,500");
        TestScreens.waitFor(rows, "Award night");

        Activity stays = Robolectric.buildActivity(AllStaysActivity.class,
                AllStaysActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        TestScreens.waitFor(stays.getWindow().getDecorView(), "Harbour View");
        TestScreens.waitFor(stays.getWindow().getDecorView(), "Lakeside Inn");
    }
}
