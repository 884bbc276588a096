/*
 * Runs the home screen on an in-stay trip under Robolectric against a scripted backend, with real
 * bound services and paused frames. setUp signs in member c-1 and answers the consumer, trip,
 * property and chat-message requests. The batch call carrying the guest services blocks on a latch
 * that each test releases when it chooses. One test posts a chat push through the push-handling
 * service, follows its tap to the home screen and releases the guest services only after
 * everything else is handled. It then checks the chat's messages and a sent reply; the others open
 * the stay directly to check a failed chat session and a long chat's close button.
 */
package com.pelridor.mrt.features.in_stay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkRequestProcessor;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.pushnotifications.DefaultPushNotificationHandlingService;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.PushNotification;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.in_stay.in_stay.InStayContract;
import com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragment;
import com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatFragment;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationItem;
import com.pelridor.mrt.ui.home.BackgroundTaskHandlerActivity;
import com.pelridor.mrt.ui.home.HomeActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * A stay whose hotel chats with its guests: the in-stay screen offers the chat, a chat push opens
 * it with the hotel's messages (also when the stay's guest services come last), and a chat session
 * that fails tells the member so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp", shadows = InStayChatTest.ResultsThroughTheHandler.class)
public class InStayChatTest {

    /**
     * A ResultReceiver hands a result to its Handler's thread, as Android does (Robolectric's own
     * shadow calls it on the sender's thread: here the chat service's thread).
     */
    @Implements(ResultReceiver.class)
    public static class ResultsThroughTheHandler {
        /**
         * Robolectric fills this with the ResultReceiver whose send is being shadowed.
         */
        @RealObject
        private ResultReceiver receiver;

        @Implementation
        protected void send(final int resultCode, final Bundle resultData) {
            // onReceiveResult is protected, so it is reached by reflection with its int and Bundle
            // parameters.
            Runnable receive = () -> ReflectionHelpers.callInstanceMethod(receiver, "onReceiveResult",
                    ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
            // mHandler is the receiver's own field; a receiver built without a Handler gets its
            // result straight away on the sending thread, as in the else branch.
            Handler handler = ReflectionHelpers.getField(receiver, "mHandler");
            if (handler != null) {
                handler.post(receive);
            } else {
                receive.run();
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A count of one: the batch answer blocks on it, and a single countDown, from a test or from
     * tearDown, frees it.
     */
    private final CountDownLatch guestServicesAnswered = new CountDownLatch(1);
    private TestBackend backend;
    /**
     * Kept so tearDown can take down whatever activity the test opened; null when none was opened.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        // frames come as the test's clock moves, so a running spinner can't keep idle() from returning
        ShadowChoreographer.setPaused(true);
        // A new backend per test, shut down in tearDown.
        backend = new TestBackend();
        // the response cache outlives the test's application: earlier tests' answers must not count
        CacheManager.getInstance(app).clear();
        // so are the messages shown: an earlier test's must not take this one's
        NotificationManager2.dismissAll();
        // the request processor is a process-wide singleton: bind it to this test's application
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        // These values make the paths answered below, such as /v2/consumers/c-1, match the
        // signed-in member.
        FeatureTestSupport.tokens().setAccessToken("token-1");
        FeatureTestSupport.tokens().setCustomerId("c-1");
        backend.answer("GET /v2/consumers/c-1", 200, "{\"id\":\"c-1\",\"consumers.rewards\":{\"number\":\"123456789\"},"
                + "\"consumers.saved-properties\":{\"links\":[]}}");
        // Two trips come back; only T410 is given details below.
        backend.answer("POST /v2/queries/trips", 200, "{\"trips.basic-information\":[{\"confirmationNumber\":\"T399\","
                + "\"startDate\":\"2030-05-01\"},{\"confirmationNumber\":\"T410\",\"startDate\":\"2030-06-01\"}]}");
        // Shared by both T410 trip answers: its one item links to the guest services and the
        // service requests.
        String items = "\"items\":[{\"id\":\"T410.I1\",\"links\":["
                + "{\"rel\":\"trips.guest-services\",\"href\":\"/v2/trips/T410/items/I1/guest-services\"},"
                + "{\"rel\":\"trips.service-requests\",\"href\":\"/v2/trips/T410/items/I1/service-requests\"}]}]";
        backend.answer("GET /v2/trips/T410?include=properties", 200, "{\"id\":\"T410\"," + items + ","
                + "\"properties\":[{\"id\":\"HARBR\"}],\"products\":[{\"id\":\"HARBR.KING\"}],"
                + "\"trips.basic-information\":[{\"confirmationNumber\":\"T410\",\"startDate\":\"2030-06-01\",\"endDate\":\"2030-06-03\"}]}");
        // The stay section reports the checkedIn status and a cms value of its own.
        backend.answer("GET /v2/trips/T410?include=trips.items.stay", 200, "{\"id\":\"T410\"," + items + ","
                + "\"trips.items.stay\":[{\"status\":{\"code\":\"checkedIn\"},\"cms\":\"salesforce\"}]}");
        backend.answer("GET /v2/properties/harbr", 200, "{\"id\":\"HARBR\",\"properties.basic-information\":[{\"name\":\"Harbour Hotel\"}]}");
        backend.answer("GET /v2/products/", 200, "{}");
        backend.answer("GET /v2/trips/T410/items/", 200, "{}");
        backend.answer("GET /v2/trips/T410?include=trips.guests", 200, "{\"id\":\"T410\"}");
        backend.answer("POST /v2/queries/restaurants", 200, "{}");
        backend.answer("POST /v2/queries/attractions", 200, "{}");
        backend.answer("GET /Global_Utilities/", 200, "{}");
        // the stay's guest services offer the chat (1.AES); they are answered when the test lets them
        backend.answer("POST /v2/batch", (TestBackend.Body) request -> {
            try {
                // The boolean result of await is ignored, so after sixty seconds the body is sent
                // even without a countDown.
                guestServicesAnswered.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupt surfaces as a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
            // Two services come back, 1.AES, which the setUp comment ties to the chat, and 1.TOW.
            return "{\"responses\":[{\"name\":\"trips.guest-services\",\"statusCode\":200,"
                    + "\"body\":{\"guestServices\":[{\"id\":\"1.AES\",\"description\":\"Chat with us\","
                    + "\"category\":{\"code\":\"1.AES\",\"description\":\"Chat\"}},{\"id\":\"1.TOW\",\"description\":\"Towels\","
                    + "\"category\":{\"code\":\"1.TOW\",\"description\":\"Towels\"}}]}}]}";
        });
        // The newer message m-2 is listed first; m-1 comes from user g-1, the same id as guestId.
        backend.answer("GET /services/apexrest/v1.0/chatmessages", 200, "{\"guestId\":\"g-1\",\"feedId\":\"f-1\",\"comments\":{\"records\":["
                + "{\"id\":\"m-2\",\"text\":\"Your towels are on their way\",\"createdDate\":\"2030-06-01T10:05:00.000+0000\",\"user\":{\"id\":\"h-1\"}},"
                + "{\"id\":\"m-1\",\"text\":\"Could I have more towels?\",\"createdDate\":\"2030-06-01T10:00:00.000+0000\",\"user\":{\"id\":\"g-1\"}}]}}");
        // Android binds the chat service that the screens ask for
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void tearDown() throws Exception {
        // Frees a batch request still waiting, so its server thread does not hang past the test.
        guestServicesAnswered.countDown();
        // the screens go, and with them the chat service and its thread
        if (home != null) {
            home.pause().stop().destroy();
            // Runs the main-looper work that destroying the activity posts.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Cleared so later tests in the same process do not bind real services.
        System.clearProperty("robolectric.bindRealServices");
        backend.shutdown();
    }

    @Test
    public void aChatPushOpensTheChatWithTheHotel() throws Exception {
        // The service-request post returns SR-7 and the token fetch gives a token, so the chat
        // session can start.
        backend.answer("POST /v2/trips/T410/items/", 200, "{\"id\":\"SR-7\"}");
        backend.answer("POST /services/data/", 201, "{\"id\":\"m-3\"}");
        backend.answer("GET /v2/consumers/c-1/tokens", 200, "{\"tokens\":[{\"type\":{\"code\":\"salesforce\"},\"access_token\":\"sf-1\",\"expires_in\":3600}]}");
        // the chat push as the app posts it (the handling service's work, as the system runs it), and its tap
        PushNotification push = new PushNotification("d-1", "42", "Harbour Hotel", "You have a new message", "", "", "",
                "SFC", "", "", "", "T410", "", "adobe", "", "", "", "SR-7", 0L, "", "", "", "");
        // onHandleWork is not public, so it is made accessible and called by reflection on a
        // service that Robolectric builds and creates.
        Method work = DefaultPushNotificationHandlingService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(DefaultPushNotificationHandlingService.class).create().get(),
                new Intent().putExtra("_extra_notification", push));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification's content PendingIntent holds the Intent that a tap would
        // send.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(BackgroundTaskHandlerActivity.class, tap).setup();
        Intent splash = null;
        // The started activity is looked for repeatedly, every 20 ms of real time for up to 30
        // seconds, rather than just once after setup.
        for (long end = System.currentTimeMillis() + 30000; splash == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            splash = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the tap opened nothing", splash);
        // the splash screen hands the link on to the home screen of the signed-in member
        final HomeActivity activity = open(new Intent(app, HomeActivity.class)
                .putExtra("extra_animate_logo", true)
                .putExtra("extra_deep_link_fid", splash.getStringExtra("extra_deep_link_fid"))
                .putExtra("extra_deep_link_fragment_title", splash.getStringExtra("extra_deep_link_fragment_title"))
                .putExtra("extra_deep_link_data", splash.getBundleExtra("extra_deep_link_data")));

        // everything else about the stay has reached the in-stay screen before its guest services come
        waitUntil("the stay shown", () -> {
            // Met once the in-stay fragment exists, the confirmation number ends with T410 and
            // every answer but the guest services' is marked handled.
            InStayParentFragment stay = find(activity.getSupportFragmentManager(), InStayParentFragment.class);
            TextView confirmation = activity.findViewById(R.id.confirmation_number_text_view);
            return stay != null && confirmation != null && confirmation.getText().toString().endsWith("T410")
                    && handledAllButGuestServices(stay);
        });
        // Releasing the latch only now makes the guest services the last answer, the case this
        // test covers.
        guestServicesAnswered.countDown();

        // At least two rows, one per message in the chat answer.
        waitUntil("the chat with the hotel's messages", () -> {
            SalesforceChatFragment chat = find(activity.getSupportFragmentManager(), SalesforceChatFragment.class);
            return chat != null && chat.getView() != null && ((RecyclerView) chat.getView()
                    .findViewById(R.id.fragment_chat_recycler_view)).getAdapter().getItemCount() >= 2;
        });
        View chat = find(activity.getSupportFragmentManager(), SalesforceChatFragment.class).getView();
        View rows = chat.findViewById(R.id.fragment_chat_recycler_view);
        // The recycler is measured and laid out at 1000 by 4000 pixels so both rows exist as child
        // views for shows() to walk.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 4000);
        assertTrue(shows(rows, "Could I have more towels?") && shows(rows, "Your towels are on their way"));
        assertEquals("Harbour Hotel", ((TextView) chat.findViewById(R.id.fragment_chat_hotel_name_text_view)).getText().toString());
        // The chat message request names SR-7, the service request the push carries.
        assertTrue(backend.seen("GET /services/apexrest/v1.0/chatmessages").get(0).getPath().contains("SR-7"));

        // the guest answers
        ((TextView) chat.findViewById(R.id.fragment_chat_message_edit_text)).setText("Thank you");
        chat.findViewById(R.id.fragment_chat_send_btn_button).performClick();
        // The reply is posted away from the main thread, so the test waits for the post to be
        // recorded before reading its body.
        waitUntil("the answer sent", () -> !backend.seen("POST /services/data/").isEmpty());
        assertTrue(backend.seen("POST /services/data/").get(0).getBody().readUtf8().contains("Thank you"));
    }

    @Test
    public void theStaysChatButtonOpensTheChatWhichTellsOfAFailedSession() throws Exception {
        // The order of answers does not matter here, so the guest services are freed at once.
        guestServicesAnswered.countDown();
        // 401 answers to both the service-request post and the token fetch make the chat session
        // fail.
        backend.answer("POST /v2/trips/T410/items/", 401, "{}");
        backend.answer("GET /v2/consumers/c-1/tokens", 401, "{}");
        final HomeActivity activity = openOnTheStay();

        // the chat button takes its place among the stay's action buttons
        waitUntil("the chat offered", () -> {
            View button = activity.findViewById(R.id.chat_with_us_image_button);
            // The button must sit two levels below the stay's action button layout, that is, among
            // its action buttons.
            return button != null && button.isClickable() && ((View) button.getParent()).getParent()
                    == activity.findViewById(R.id.in_stay_marriott_action_button_layout);
        });
        activity.findViewById(R.id.chat_with_us_image_button).performClick();
        waitUntil("the chat open", () -> find(activity.getSupportFragmentManager(), SalesforceChatFragment.class) != null);

        // the hotel's chat service refuses the member (its answer comes on the chat service's thread): the chat says so
        final String error = activity.getString(R.string.chat_error);
        // shows() walks the content layout for a visible TextView whose text equals the error
        // exactly.
        waitUntil("the chat's error", () -> shows(activity.findViewById(R.id.content_layout), error));
        // once its message shows, the failed chat closes
        waitUntil("the chat closed", () -> find(activity.getSupportFragmentManager(), SalesforceChatFragment.class) == null);
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aLongChatLeavesItsCloseButtonOnAPhone() throws Exception {
        // Freed at once; the service-request post and the token fetch succeed, so the chat opens
        // with its messages.
        guestServicesAnswered.countDown();
        backend.answer("POST /v2/trips/T410/items/", 200, "{\"id\":\"SR-7\"}");
        backend.answer("GET /v2/consumers/c-1/tokens", 200, "{\"tokens\":[{\"type\":{\"code\":\"salesforce\"},\"access_token\":\"sf-1\",\"expires_in\":3600}]}");
        // thirty messages, more than a phone's screen holds
        StringBuilder records = new StringBuilder();
        // Counting down from 30 to 1, a comma goes before every record but the first, and record i
        // is stamped at minute 10 + i: Message 30 at 10:40, Message 1 at 10:11, newest first like
        // setUp's list.
        for (int i = 30; i > 0; i--) {
            records.append(i < 30 ? "," : "").append("{\"id\":\"m-" + i + "\",\"text\":\"Message " + i
                    + "\",\"createdDate\":\"2030-06-01T10:" + (10 + i) + ":00.000+0000\",\"user\":{\"id\":\"g-1\"}}");
        }
        backend.answer("GET /services/apexrest/v1.0/chatmessages", 200,
                "{\"guestId\":\"g-1\",\"feedId\":\"f-1\",\"comments\":{\"records\":[" + records + "]}}");
        final HomeActivity activity = openOnTheStay();
        waitUntil("the chat offered", () -> FeatureTestSupport.onScreen(activity.findViewById(R.id.chat_with_us_image_button)));
        FeatureTestSupport.tap(activity.findViewById(R.id.chat_with_us_image_button));
        waitUntil("the chat's messages", () -> {
            SalesforceChatFragment chat = find(activity.getSupportFragmentManager(), SalesforceChatFragment.class);
            // Besides all thirty rows, the chat view must have no pending layout, so the close
            // button's place is settled before the tap.
            return chat != null && chat.getView() != null && ((RecyclerView) chat.getView()
                    .findViewById(R.id.fragment_chat_recycler_view)).getAdapter().getItemCount() >= 30
                    && !chat.getView().isLayoutRequested();
        });

        // the guest's finger closes the chat
        View chat = find(activity.getSupportFragmentManager(), SalesforceChatFragment.class).getView();
        // The close icon must still be tappable with thirty rows in the chat, which is what the
        // test's name claims.
        FeatureTestSupport.tap(chat.findViewById(R.id.fragment_chat_close_image_view));
        waitUntil("the chat closed", () -> find(activity.getSupportFragmentManager(), SalesforceChatFragment.class) == null);
    }

    /** The home screen opened on the stay, as its active stay section opens it. */
    private HomeActivity openOnTheStay() {
        // Arguments carrying the trip id, handed to InStayHomeFragment through the navigation
        // item.
        Bundle args = new Bundle();
        args.putString("extra_trip_id", "T410");
        ArrayList<MarriottNavigationItem> sections = new ArrayList<>();
        sections.add(new MarriottNavigationItem("Harbour City", "Harbour Hotel", "T410", InStayHomeFragment.class.getName(), args));
        // The list of one section rides in the intent under the key the home screen reads.
        return open(new Intent(app, HomeActivity.class).putParcelableArrayListExtra("extra_marriott_navigation_items", sections));
    }

    private HomeActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume; the controller is kept for
        // tearDown.
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        return home.get();
    }

    /** Runs the main looper until the condition holds, for at most a minute. */
    private static void waitUntil(String what, FeatureTestSupport.Condition condition) throws Exception {
        // The deadline is wall-clock time, while each idleFor moves Robolectric's clock on by 100
        // ms and runs the main-looper tasks due by then.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (condition.holds()) {
                return;
            }
            // The real sleep lets backend and service threads make progress between checks.
            Thread.sleep(50);
        }
        // Carries the description, so a timeout names what never happened.
        throw new AssertionError("timed out waiting: " + what);
    }

    /** Whether the stay's screen keeps every answer but the guest services' as handled (as it saves its state). */
    private static boolean handledAllButGuestServices(InStayParentFragment stay) {
        // The presenter, read from the private mPresenter field, writes its handled flags into
        // this bundle.
        Bundle kept = new Bundle();
        ((InStayContract.Presenter) ReflectionHelpers.getField(stay, "mPresenter")).saveState(kept);
        // Each name maps to a key such as extra_in_stay_handled_response; a missing key reads as
        // false, so any absent or unset flag fails the check.
        for (String answer : new String[]{"in_stay", "product", "property", "consumer", "restaurant", "attractions", "brand_deal",
                "rewards_deal"}) {
            if (!kept.getBoolean("extra_" + answer + "_handled_response")) {
                return false;
            }
        }
        return true;
    }

    /**
     * A depth-first search that returns true on the first match.
     */
    private static boolean shows(View view, String text) {
        // contentEquals compares characters, so styled text matches the plain string; isShown also
        // requires every parent to be visible.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fragments, Class<T> type) {
        // Fragments are checked in the manager's order, each before its children, so the first
        // match in that order is returned.
        for (Fragment fragment : fragments.getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
            // Only fragments that are added have their child fragments searched.
            T inner = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
