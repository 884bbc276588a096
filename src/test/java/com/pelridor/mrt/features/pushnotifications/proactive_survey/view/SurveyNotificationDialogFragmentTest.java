/*
 * Tests the stay-survey dialog for "trip-1" against a mock server, and tests the survey push's
 * message on the home screen. The dispatcher records each batch body and answers it with a single
 * item whose status comes from itemStatus. It answers the customer-1 lookup with a given name and
 * sends a bare trip for any other request. voteHappy shows the dialog, taps the happy face and
 * waits for the vote's outcome. The tests then look for the thank-you layout, the face offered
 * again, or the refusal shown over the survey. The last test builds the home activity, feeds a
 * push into the messaging service and taps Dismiss on its message.
 */
package com.pelridor.mrt.features.pushnotifications.proactive_survey.view;

import static com.pelridor.mrt.features.FeatureTestSupport.context;
import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.onScreen;
import static com.pelridor.mrt.features.FeatureTestSupport.settle;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.tokens;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.google.firebase.messaging.RemoteMessage;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.MRTFirebaseMessagingService;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.ui.common.navigation.NavigationItemsBuilder;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The stay survey that a push notification opens: the guest's vote goes to the hotel; on the home, the push's
 * message offers the survey, and its Dismiss only takes the message away.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyNotificationDialogFragmentTest {

    private MockWebServer server;
    /**
     * Marked volatile because the test thread sets it before voting and the dispatcher reads it on
     * the server's thread. In voteHappy's wait, 201 counts as a vote that was taken and any other
     * code as a refusal.
     */
    private volatile int itemStatus;
    /**
     * Batch bodies in the order they arrived; each vote test waits for exactly one.
     */
    private final List<String> batches = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The HTTP status stays at MockResponse's default of 200, so only the single
                // item's statusCode separates a taken vote from a refused one.
                if (request.getPath().startsWith("/v2/batch")) {
                    batches.add(request.getBody().readUtf8());
                    return new MockResponse().setBody("{\"responses\":[{\"statusCode\":" + itemStatus + "}]}");
                }
                // The trailing '?' limits the match to the customer-1 path followed by a query
                // string.
                if (request.getPath().startsWith("/v2/consumers/customer-1?")) {
                    return new MockResponse().setBody("{\"id\":\"customer-1\",\"consumers.names\":{\"givenName\":\"Ann\"}}");
                }
                // Every other request, the trip load among them, gets a trip that holds only its
                // id.
                return new MockResponse().setBody("{\"id\":\"trip-1\"}");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private View voteHappy() throws Exception {
        return voteHappy(host());
    }

    private View voteHappy(FeatureTestSupport.Host host) throws Exception {
        // The dialog's root view is kept and searched for the face and the layouts.
        SurveyNotificationDialogFragment dialog = show(host, SurveyNotificationDialogFragment.newInstance("trip-1"));
        final View screen = dialog.getView();
        tapShown(screen.findViewById(R.id.survey_notification_dialog_positive_image_view));
        // The wait needs both conditions: one batch recorded, and the face clickable exactly when
        // the item was refused. With itemStatus 201 the expression becomes clickable != true, so
        // the wait ends once the face stops being clickable; with 500 it ends while the face is
        // still clickable.
        waitUntil("vote answered", () -> batches.size() == 1
                && screen.findViewById(R.id.survey_notification_dialog_positive_image_view).isClickable()
                != (itemStatus == 201));
        return screen;
    }

    /** A finger's tap once the view shows with room to tap (frames come as the clock moves). */
    private static void tapShown(View view) throws Exception {
        waitUntil("room to tap", () -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        tap(view);
    }

    @Test
    public void aHappyVoteIsSentAndThanked() throws Exception {
        itemStatus = 201;
        final View screen = voteHappy();

        // After a vote is taken, the completion layout shows and the survey layout is gone.
        waitUntil("thanked", () -> screen.findViewById(R.id.survey_notification_dialog_survey_complete_layout)
                .getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.survey_notification_dialog_layout).getVisibility());
        // The batch body is passed as the assertion message, so a failure prints what was sent.
        assertTrue(batches.get(0), batches.get(0).contains("2.POS"));
    }

    @Test
    public void aVoteTheHotelDidNotTakeCanBeGivenAgain() throws Exception {
        // the batch itself succeeds, but its one item was refused
        itemStatus = 500;
        View screen = voteHappy();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.survey_notification_dialog_layout).getVisibility());
        assertTrue(screen.findViewById(R.id.survey_notification_dialog_positive_image_view).isClickable());
    }

    @Test
    public void aRefusedVoteIsToldOverTheSurveyWhileTheScreenBehindShowsAMessage() throws Exception {
        itemStatus = 500;
        // A success message is shown on this host first, so a message strip already sits on the
        // screen behind the survey.
        FeatureTestSupport.Host screen = host();
        NotificationManager2.showSuccess(screen, new NotificationManager2.NotificationBuilder().setMessage("Saved").build());
        voteHappy(screen);

        // the refusal comes in the message strip over the survey, not behind the survey's window
        final String error = screen.getString(R.string.undefined_connection_error);
        // The survey is looked up by the tag it was shown under, and its child fragments are then
        // searched for the strip.
        final Fragment survey = screen.getSupportFragmentManager().findFragmentByTag("under_test");
        waitUntil("the refusal over the survey", () -> {
            // The refusal has to be in a strip among the survey's own child fragments, found under
            // the notification dialog tag.
            Fragment strip = survey.getChildFragmentManager().findFragmentByTag("com.pelridor.mrt.NOTIFICATION_DIALOG_ID");
            return strip != null && strip.getView() != null && TestScreens.find(strip.getView(), error) != null;
        });
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void theSurveyPushsMessageOnTheHomeGoesAtATapOnDismiss() throws Exception {
        tokens().setAccessToken("token-1");
        tokens().setCustomerId("customer-1");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // With the choreographer paused, frames come only as the clock moves, so the waits below
        // step the home screen and the message through their animations.
        ShadowChoreographer.setPaused(true);
        // The home screen is built with its logo animation and the default navigation items, the
        // way it opens for a signed-in member.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(context(), HomeActivity.class)
                .putExtra("extra_animate_logo", true).putParcelableArrayListExtra("extra_marriott_navigation_items",
                        new ArrayList<>(NavigationItemsBuilder.createDefaultItems(context())))).setup().get();
        View navigation = home.findViewById(R.id.navigation_button_layout);
        // Waits for the navigation bar to be shown and given a height before the push arrives.
        waitUntil("home shown", () -> navigation.isShown() && navigation.getHeight() > 0);
        // an earlier test's message must not take this one's
        NotificationManager2.dismissAll();
        // the survey push, as the messaging service hands it to the app in the foreground
        Map<String, String> data = new HashMap<>();
        data.put("_mId", "42");
        data.put("_dId", "d-1");
        data.put("action_id", "ISS");
        data.put("cnum", "trip-1");
        // Building the service through Robolectric runs its create before the message is handed to
        // onMessageReceived.
        Robolectric.buildService(MRTFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        // its message offers the survey (View) or Dismiss; the guest's finger taps Dismiss once the message has come down
        View root = home.getWindow().getDecorView();
        waitUntil("the message", () -> onScreen(TestScreens.find(root, "View")) && onScreen(TestScreens.find(root, "Dismiss")));
        TextView dismiss = TestScreens.find(root, "Dismiss");
        int[] at = new int[2];
        // A negative y means the message is still above the window's top edge as it slides down.
        // The wait also needs no layout pending, so the tap hits Dismiss where it finally rests.
        waitUntil("the message down", () -> {
            dismiss.getLocationInWindow(at);
            return at[1] >= 0 && !root.isLayoutRequested();
        });
        tap(dismiss);
        // The message is gone once no view with the text "Dismiss" remains.
        waitUntil("the message gone", () -> TestScreens.find(root, "Dismiss") == null);
        settle();
        // Nothing may sit under the alert dialog tag after Dismiss; if something does, the
        // assertion reports that the survey opened.
        assertNull("Dismiss opened the survey", home.getSupportFragmentManager().findFragmentByTag("com.pelridor.mrt.ALERT_DIALOG_ID"));
    }
}
