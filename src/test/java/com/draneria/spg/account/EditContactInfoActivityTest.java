package com.draneria.spg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.draneria.TestAgents;
import com.draneria.TestServers;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.agent.LookupAgent;
import com.draneria.shared.model.lookupservice.LookupServiceManager;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The account's contact details: an edited e-mail address is sent to the server and handed back. */
@RunWith(RobolectricTestRunner.class)
public class EditContactInfoActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServers.startApiServer();
        // The bundled key is hidden in the app's resources; the local server takes any key.
        UrlTools.setApiKey("test-key");
    }

    @After
    public void tearDown() throws Exception {
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    private EditContactInfoActivity editEmail(String email) throws Exception {
        // The form's state and phone-type lists come from the lookup service; nothing in the app loads
        // them before this screen, so the test looks them up first, through the app's own manager.
        server.enqueue(new MockResponse().setBody("{\"lookupListsResponse\":{\"stateOrProvinces\":"
                + "{\"unitedStates\":[{\"code\":\"S1\",\"description\":\"State\"}],\"canada\":[{\"code\":\"S1\",\"description\":\"State\"}],\"australia\":[{\"code\":\"S1\",\"description\":\"State\"}],\"mexico\":[{\"code\":\"S1\",\"description\":\"State\"}],\"china\":[{\"code\":\"S1\",\"description\":\"State\"}],\"japan\":[{\"code\":\"S1\",\"description\":\"State\"}],\"brazil\":[{\"code\":\"S1\",\"description\":\"State\"}],\"argentina\":[{\"code\":\"S1\",\"description\":\"State\"}]},"
                + "\"phones\":{\"types\":[{\"code\":\"HOME\",\"description\":\"Home\"}]}}}"));
        final boolean[] looked = new boolean[1];
        LookupServiceManager.getInstance().lookup(RuntimeEnvironment.getApplication(),
                new LookupAgent.LookupType[] {LookupAgent.LookupType.STATES, LookupAgent.LookupType.PHONES},
                new LookupServiceManager.LookupServiceListener() {
                    @Override
                    public void onLookupComplete(android.os.Bundle bundle) {
                        looked[0] = true;
                    }
                });
        TestAgents.idleMainLooperUntil(looked);
        assertTrue(looked[0]);
        server.takeRequest(1, TimeUnit.SECONDS);

        UserInfo user = new UserInfo();
        user.setMembershipNumber("123456789");
        user.setEmail("old@example.com");
        user.setCountry("US");
        EditContactInfoActivity activity = Robolectric.buildActivity(EditContactInfoActivity.class,
                EditContactInfoActivity.createIntent(RuntimeEnvironment.getApplication(), user)).setup().get();
        ((EditText) activity.findViewById(R.id.editContactInfoPresenter_email)).setText(email);
        activity.findViewById(R.id.save_changes).performClick();
        return activity;
    }

    @Test
    public void anEditedEmailIsSavedOnTheServer() throws Exception {
        EditContactInfoActivity activity = editEmail("new@example.com");
        server.enqueue(new MockResponse().setBody("{\"updateGuestResponse\":{}}"));
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(request.getPath().startsWith("/user/update?"));
        assertTrue(request.getBody().readUtf8().contains("new@example.com"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        UserInfo saved = Shadows.shadowOf(activity).getResultIntent().getParcelableExtra("KEY_USER_INFO");
        assertEquals("new@example.com", saved.getEmail());
    }

    @Test
    public void anInvalidEmailIsMarkedAndNotSent() throws Exception {
        EditContactInfoActivity activity = editEmail("not-an-email");
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        View error = activity.findViewById(R.id.editContactInfoPresenter_email_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(activity.isFinishing());
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }
}
