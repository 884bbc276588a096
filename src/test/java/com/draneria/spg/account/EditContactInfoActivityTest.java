/*
 * Exercises the contact-details screen against a server that the application class starts once for
 * the class. The dispatcher answers the lookup with the same two states for each of eight
 * countries plus two phone types, and acknowledges /user/update. A helper waits for the states,
 * opens the form for a US member, types an address and taps save. Two tests use it to check that a
 * valid address is sent and returned as the result, and that an invalid one is flagged and not
 * sent. A third opens the form for a member with no country.
 */
package com.draneria.spg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.draneria.LocalServerApplication;
import com.draneria.TestServers;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.lookupservice.LookupServiceManager;
import com.draneria.shared.model.lookupservice.SpgStates;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.pelridor.mrt.features.FeatureTestSupport;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The account's contact details: the form's state and phone-type lists come from the lookup that
 * the application's start runs; an edited e-mail address is sent to the server and handed back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalServerApplication.class)
public class EditContactInfoActivityTest {
    /**
     * Static so the class-level start and stop methods can reach it; all three tests share this
     * one server and its recorded requests.
     */
    private static MockWebServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServerApplication.startServer(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/reference/lookup")) {
                    StringBuilder states = new StringBuilder();
                    for (String country : new String[] {"unitedStates", "canada", "australia", "mexico", "china",
                            "japan", "brazil", "argentina"}) {
                        // Every country key maps to the same Texas and Ohio list. A comma
                        // separates entries after the first, so the object reads
                        // "unitedStates":[...],"canada":[...] and so on for eight keys.
                        states.append(states.length() == 0 ? "" : ",").append('"').append(country)
                                .append("\":[{\"code\":\"TX\",\"description\":\"Texas\"},{\"code\":\"OH\",\"description\":\"Ohio\"}]");
                    }
                    return new MockResponse().setBody("{\"lookupListsResponse\":{\"stateOrProvinces\":{" + states
                            + "},\"phones\":{\"types\":[{\"code\":\"HOME\",\"description\":\"Home\"},"
                            + "{\"code\":\"BUSINESS\",\"description\":\"Business\"}]}}}");
                } else if (path.equals("/user/update")) {
                    return new MockResponse().setBody("{\"updateGuestResponse\":{}}");
                }
                // Any other path gets a 404 with an empty JSON object.
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
    }

    @AfterClass
    public static void stopServer() throws Exception {
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    /** Opens the form of a member in the United States, once the start's lookup has the states, and edits the e-mail. */
    private EditContactInfoActivity editEmail(String email) throws Exception {
        // Polls for up to 30 seconds, idling the main looper between 20 ms sleeps, until the
        // states are non-null. On timeout the loop simply ends.
        for (long end = System.currentTimeMillis() + 30000;
                LookupServiceManager.getInstance().getStates() == null && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        UserInfo user = new UserInfo();
        user.setMembershipNumber("123456789");
        user.setEmail("old@example.com");
        // The country "US" picks which state list the form fills its spinner with; the count
        // checked in the first test depends on it.
        user.setCountry("US");
        EditContactInfoActivity activity = Robolectric.buildActivity(EditContactInfoActivity.class,
                EditContactInfoActivity.createIntent(RuntimeEnvironment.getApplication(), user)).setup().get();
        ((EditText) activity.findViewById(R.id.editContactInfoPresenter_email)).setText(email);
        FeatureTestSupport.tap(activity.findViewById(R.id.save_changes));
        return activity;
    }

    @Test
    public void anEditedEmailIsSavedOnTheServer() throws Exception {
        EditContactInfoActivity activity = editEmail("new@example.com");
        Spinner states = (Spinner) activity.findViewById(R.id.editContactInfoPresenter_state);
        // The no-selection row, then the country's states as the lookup listed them.
        assertEquals(3, states.getAdapter().getCount());
        assertEquals("Texas", ((SpgStates.State) states.getAdapter().getItem(1)).getDescription());
        // Up to 1500 rounds of 20 ms, about 30 seconds, for the save to finish the screen, idling
        // the looper after each sleep.
        for (int i = 0; i < 1500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        RecordedRequest request = TestServers.takeRequest(server, "/user/update", 30000);
        assertNotNull(request);
        assertTrue(request.getBody().readUtf8().contains("new@example.com"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The result intent carries the updated member under KEY_USER_INFO, and its e-mail must be
        // the edited one, not the old one.
        UserInfo saved = Shadows.shadowOf(activity).getResultIntent().getParcelableExtra("KEY_USER_INFO");
        assertEquals("new@example.com", saved.getEmail());
    }

    @Test
    public void anInvalidEmailIsMarkedAndNotSent() throws Exception {
        EditContactInfoActivity activity = editEmail("not-an-email");
        // One idle lets work posted by the save tap run before the error view is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        View error = activity.findViewById(R.id.editContactInfoPresenter_email_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(activity.isFinishing());
        // Waits 500 ms for an update request on that path; null shows that none was recorded.
        assertNull(TestServers.takeRequest(server, "/user/update", 500));
    }

    @Test
    public void aMemberWithoutACountryOpensTheForm() throws Exception {
        // No country is set, and unlike the helper this test opens the form without first waiting
        // for the lookup's states.
        UserInfo user = new UserInfo();
        user.setMembershipNumber("123456789");
        user.setEmail("old@example.com");
        EditContactInfoActivity activity = Robolectric.buildActivity(EditContactInfoActivity.class,
                EditContactInfoActivity.createIntent(RuntimeEnvironment.getApplication(), user)).setup().get();
        // The country list reports its first row as selected once it is laid out.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Spinner country = (Spinner) activity.findViewById(R.id.editContactInfoPresenter_country);
        // Position 0 is the first row, selected by default.
        assertEquals(0, country.getSelectedItemPosition());
        assertFalse(activity.isFinishing());
    }
}
