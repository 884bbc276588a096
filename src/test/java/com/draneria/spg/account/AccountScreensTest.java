package com.draneria.spg.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.draneria.TestServers;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.account.activity.AllAccountActivityActivity;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The account's pages (profile, activity, stays, stay preferences) open for a signed-in member. */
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
}
