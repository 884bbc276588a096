/*
 * Exercises the stay status screen against a local API server that answers the status call with
 * whatever the status field holds and gives 404 for anything else. Each test stores a member and
 * stays, marks the device as registered where keys matter, builds the activity for a confirmation
 * number, then pumps the main looper or polls until the screen reflects the server's answer or a
 * local broadcast. Other tests cover falling back to the home screen for an unknown stay, handing
 * the survey intent across a parcel, and a question manager's required-answer rule.
 */
package com.draneria.spg.mci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.draneria.TestServers;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.draneria.spg.TestStays;
import com.draneria.spg.home.MainActivity;
import com.draneria.spg.mci.survey.QuestionManager;
import com.draneria.spg.mci.survey.SurveyActivity;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A stay's mobile check-in status page, as the home screen's stay tile opens it: it shows the stored stay
 * with its hotel, asks the mobile check-in service (a local server) for the stay's status and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class MciStatusActivityTest {
    private MockWebServer server;
    /** The stay's status that the service answers. */
    private String status = "G";

    @Before
    public void setUp() throws Exception {
        server = TestServers.startApiServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body is built as each request arrives, so a test that changes status before
                // building the activity, as the survey test does with O, gets that answer.
                if (request.getPath().startsWith("/mobilecheckin/getMobileCheckinStatus")) {
                    return new MockResponse().setBody(
                            "{\"getMobileCheckinStatusResponse\":{\"resId\":\"CONF1\",\"mciStatus\":\"" + status + "\"}}");
                }
                // Any other call the screen makes gets a 404, which the tests leave unchecked.
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        UrlTools.setApiKey("test-key");
        // The key manager lives as long as the process, which on a phone holds one application; here each
        // test has its own, so the manager is handed this test's (with its server setting).
        MciManager.getInstance().initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    @Test
    public void theStatusPageShowsTheStayAndTheStatusThatTheServiceAnswers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Storing the member is what supplies the name Ann that the greeting is later expected to
        // start with.
        TestStays.storeMember();
        // Two stays are stored but only CONF1 is opened, so the page must pick its stay by
        // confirmation number.
        TestStays.storeStays(TestStays.stay("CONF1", "4321", "Harbour View", 0),
                TestStays.stay("CONF2", "8765", "Lakeside Inn", 9));
        // This device holds mobile keys, as the key service registered it.
        MciManager.getInstance().setState("Y");

        MciStatusActivity activity = Robolectric.buildActivity(MciStatusActivity.class,
                MciStatusActivity.newIntent(app, "CONF1")).setup().get();
        // The hotel name is already set once setup() returns, before the status reply is awaited.
        assertEquals("Harbour View",
                ((TextView) activity.findViewById(R.id.mci_pushnotification_title)).getText().toString());

        // The invitation that the service answers greets the member by name.
        TextView message = (TextView) activity.findViewById(R.id.mci_pushnotification_message);
        // Polls for up to 30 seconds, idling the main looper and sleeping 20 ms, because the reply
        // arrives from the server thread; the loop stops as soon as the greeting starts with the
        // name.
        long deadline = System.currentTimeMillis() + 30000;
        while (!message.getText().toString().startsWith("Ann,") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // For status G the message is the name, a comma, a blank line, then the opt-in copy.
        assertEquals("Ann,\n\n" + activity.getString(R.string.mci_copy_OPTIN), message.getText().toString());
        // Other requests may reach the server first and get the 404, so the loop skips them,
        // waiting up to one second each, until the status call turns up or the queue is empty and
        // null comes back.
        RecordedRequest asked = server.takeRequest(1, TimeUnit.SECONDS);
        while (asked != null && !asked.getPath().startsWith("/mobilecheckin/getMobileCheckinStatus")) {
            asked = server.takeRequest(1, TimeUnit.SECONDS);
        }
        assertNotNull("the service was not asked", asked);
        // The status request's body must name the reservation that was opened.
        assertTrue(asked.getBody().readUtf8().contains("\"resId\":\"CONF1\""));
        // Checking in opens the opt-in page.
        FeatureTestSupport.tap(activity.findViewById(R.id.mci_pushnotification_button));
        // Robolectric records the started activity instead of launching it, so the next started
        // intent shows where the tap led.
        assertEquals(StaysMciRequestOptInWebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStayThatChecksOutWhileItsPageIsOpenNoLongerOffersToCheckIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestStays.storeMember();
        TestStays.storeStays(TestStays.stay("CONF1", "4321", "Harbour View", 0));
        MciManager.getInstance().setState("Y");
        MciStatusActivity activity = Robolectric.buildActivity(MciStatusActivity.class,
                MciStatusActivity.newIntent(app, "CONF1")).setup().get();
        final View checkIn = activity.findViewById(R.id.mci_pushnotification_button);
        // waitUntil keeps polling until the check-in button is actually on screen, that is, until
        // the status reply G has been applied.
        FeatureTestSupport.waitUntil("the check-in button", () -> FeatureTestSupport.onScreen(checkIn));

        // The stay's update says the guest has checked out.
        UserReservation checkedOut = new UserReservation();
        checkedOut.setConfirmationNumber("CONF1");
        // A fresh reservation with only the confirmation number and status O, so the page must
        // match the update to its stay by that number alone.
        checkedOut.updateReservationFromMciJson("{\"mciStatus\":\"O\"}");
        LocalBroadcastManager.getInstance(app).sendBroadcast(MciLocalBroadcasts.onUserReservationUpdated(checkedOut));
        // Local broadcasts reach their receiver through the main looper, so it is idled before the
        // buttons are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.mci_survey_button).isShown());
        assertFalse(checkIn.isShown());
    }

    @Test
    public void aReservationThatTheDeviceDoesNotHoldOpensTheHomeScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestStays.storeMember();
        TestStays.storeStays(TestStays.stay("CONF2", "8765", "Lakeside Inn", 9));

        MciStatusActivity activity = Robolectric.buildActivity(MciStatusActivity.class,
                MciStatusActivity.newIntent(app, "NOSUCH")).setup().get();
        // An unknown confirmation number finishes the page during setup and starts the home screen
        // instead.
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home screen opens from that intent.
        assertFalse(Robolectric.buildActivity(MainActivity.class, home).setup().get().isFinishing());
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aCheckedOutStaysSurveyOpensFromItsButton() throws Exception {
        // Set before the activity is built so the first status reply is already O and the survey
        // button shows.
        status = "O";
        TestStays.storeMember();
        // A stay with the guest's contact, as a booking gives it one.
        String stay = TestStays.stay("CONF1", "4321", "Harbour View", 0);
        // Cuts the stay JSON's final closing brace and appends a contact object and a new closing
        // brace, so the stored stay carries an email address and a phone number.
        TestStays.storeStays(stay.substring(0, stay.length() - 1)
                + ",\"guestContactInfo\":{\"emailAddress\":\"ann@example.com\",\"phoneNumber\":[\"5125550100\"]}}");
        MciManager.getInstance().setState("Y");
        MciStatusActivity activity = Robolectric.buildActivity(MciStatusActivity.class,
                MciStatusActivity.newIntent(RuntimeEnvironment.getApplication(), "CONF1")).setup().get();
        final View survey = activity.findViewById(R.id.mci_survey_button);
        FeatureTestSupport.waitUntil("the survey button", () -> FeatureTestSupport.onScreen(survey));
        FeatureTestSupport.tap(survey);
        // Round-tripping the started intent through a parcel checks that its extras survive being
        // written out and read back, as they must when a real activity is started.
        Parcel parcel = Parcel.obtain();
        shadowOf(activity).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SurveyActivity surveyScreen = Robolectric.buildActivity(SurveyActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // The survey shows; its service's key is not in the source, so its questions can't be asked for and it says so.
        assertTrue(surveyScreen.findViewById(R.id.questions_list).isShown());
        // The error text appears once the survey's question request fails, so it is waited for
        // rather than checked at once.
        TestScreens.waitFor(surveyScreen.getWindow().getDecorView(), surveyScreen.getString(R.string.survey_api_error));
    }

    @Test
    public void aSurveyQuestionWithoutItsOrderMustStillBeAnswered() throws Exception {
        // The only question carries a type, text, id and an answer but no order field.
        QuestionManager questions = QuestionManager.newQuestionManager(new JSONObject("{\"languageCode\":1,"
                + "\"questionnaireKey\":\"SPG_2\",\"questions\":[{\"type\":\"SinglePunch\",\"text\":\"How was your stay?\","
                + "\"questionID\":\"Q1\",\"answers\":[{\"answer\":1,\"label\":\"Good\"}]}]}"), RuntimeEnvironment.getApplication());

        // Unanswered, the question still counts as required despite its missing order, so the
        // check must report false.
        assertFalse(questions.haveAllRequiredQuestionsBeenAnswered());
    }
}
