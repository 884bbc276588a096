/*
 * Checks the communication-preferences screen against a server that the application class starts
 * once for the whole class. The dispatcher builds a lookup answer with five e-mail opt-in
 * questions, coded 0 to 4, and acknowledges /user/update. The test waits for the opt-ins that the
 * application's start looked up, then builds a member with one e-mail whose answers say yes only
 * to category 1. It opens the screen, flips the Offers switch, saves, and reads the update body
 * the server recorded.
 */
package com.draneria.spg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.draneria.LocalServerApplication;
import com.draneria.TestServers;
import com.draneria.shared.model.Email;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.lookupservice.LookupServiceManager;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.util.ArrayList;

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
 * The communication preferences that the profile opens: the e-mail questions come from the lookup
 * that the application's start runs, and a changed answer is saved on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalServerApplication.class)
public class EditCommunicationPrefActivityTest {
    private static MockWebServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServerApplication.startServer(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (path.equals("/reference/lookup")) {
                    StringBuilder questions = new StringBuilder();
                    String[] titles = {"No e-mail", "Statements", "Offers", "News", "Surveys"};
                    // Each question is an object with code i, its title and an "About <title>"
                    // description. A comma precedes every entry but the first, so i=0 gives code
                    // "0" titled "No e-mail", and i=2 gives code "2" titled "Offers".
                    for (int i = 0; i < titles.length; i++) {
                        questions.append(i == 0 ? "" : ",").append("{\"code\":\"").append(i).append("\",\"title\":\"")
                                .append(titles[i]).append("\",\"description\":\"About ").append(titles[i]).append("\"}");
                    }
                    return new MockResponse().setBody("{\"lookupListsResponse\":{\"optins\":{\"emailOptinQuestions\":["
                            + questions + "]}}}");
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

    @Test
    public void aChangedAnswerIsSavedOnTheServer() throws Exception {
        // Polls for up to 30 seconds, idling the main looper between 20 ms sleeps so posted
        // callbacks run, until the opt-ins are non-null. On timeout the loop just ends and the
        // test goes on without them.
        for (long end = System.currentTimeMillis() + 30000;
                LookupServiceManager.getInstance().getOptIns() == null && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ArrayList<Email.EmailPreference> answers = new ArrayList<>();
        // One answer per code 0 to 4; only category 1, the Statements question, starts as yes.
        for (int category = 0; category < 5; category++) {
            answers.add(new Email.EmailPreference(category == 1, category));
        }
        Email email = new Email();
        email.setEmailAddress("ann@example.com");
        email.setEmailPreferences(answers);
        UserInfo member = new UserInfo();
        member.setMembershipNumber("123456789");
        member.setEmail("ann@example.com");
        member.getEmails().add(email);

        EditCommunicationPrefActivity activity = Robolectric.buildActivity(EditCommunicationPrefActivity.class,
                EditCommunicationPrefActivity.createIntent(RuntimeEnvironment.getApplication(), member)).setup().get();
        // The promotions title reading "Offers" ties that switch to question code 2 from the
        // lookup.
        assertEquals("Offers", ((TextView) activity.findViewById(R.id.promotions_title_text)).getText().toString());
        activity.findViewById(R.id.promotions_switch).performClick();
        FeatureTestSupport.tap(activity.findViewById(R.id.save_changes));
        // Up to 1500 rounds of 20 ms, about 30 seconds, for the save to finish the screen, idling
        // the looper after each sleep.
        for (int i = 0; i < 1500 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The update request is looked up by its path with a 30-second limit; a null result would
        // mean none was recorded.
        RecordedRequest update = TestServers.takeRequest(server, "/user/update", 30000);
        assertNotNull(update);
        // Offers (category 2) now answered yes, statements still yes, the others no.
        String body = update.getBody().readUtf8();
        assertTrue(body, body.contains("{\"type\":\"2\",\"value\":\"Y\"}"));
        assertTrue(body, body.contains("{\"type\":\"1\",\"value\":\"Y\"}"));
        // Category 3 was no in the member's answers and was not touched, so it is still sent as N.
        assertTrue(body, body.contains("{\"type\":\"3\",\"value\":\"N\"}"));
    }
}
