package com.draneria.spg.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.draneria.TestServers;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.UserTransaction;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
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

    @Test
    public void eachAccountPageOpensWithItsLayout() {
        UserInfo user = new UserInfo();
        user.setMembershipNumber("123456789");
        user.setFirstName("Ann");
        user.setLastName("Lee");
        user.setUserAccountToken("tok123");
        UserTools.setMembershipNumber(RuntimeEnvironment.getApplication(), "123456789");
        UserTools.storeUserInfo(RuntimeEnvironment.getApplication(), user);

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
