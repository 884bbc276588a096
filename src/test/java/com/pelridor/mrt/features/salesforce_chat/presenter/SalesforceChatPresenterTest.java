/*
 * Tests the chat presenter with a proxy view and a recording chat service. Both append to the
 * test's own lists: the view's method names go to screen, and the service's calls go to service as
 * short strings. The calls run in a fixed order: attach the service, a session success carrying a
 * service id, a blank and a real message, a second success with no bundle, then two pushes. The
 * expected service list is compared as one string, so its order follows that call sequence
 * exactly.
 */
package com.pelridor.mrt.features.salesforce_chat.presenter;

import static com.pelridor.mrt.features.FeatureTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.pelridor.mrt.core.chat.IChatService;
import com.pelridor.mrt.core.persistence.chat.ContentChatStore;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.PushNotification;
import com.pelridor.mrt.features.salesforce_chat.ChatContract;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat with the hotel: a message the guest started elsewhere goes out once the chat session
 * is ready, later messages as typed (blank ones never), and a chat push asks for new messages.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesforceChatPresenterTest {

    /**
     * The chat service's calls in the order they happen, such as "post Thank you" or "poll true";
     * compared through List.toString.
     */
    private final List<String> service = new ArrayList<>();
    /**
     * The name of every view method the presenter calls; it is only checked with contains, so the
     * order and any repeats don't matter.
     */
    private final List<String> screen = new ArrayList<>();

    /**
     * Fills only a few fields: two texts, the action id under test, and "conf-1", the same
     * confirmation number the presenter is given below.
     */
    private static PushNotification push(String actionId) {
        return new PushNotification(null, null, "Hotel", "New message", null, null, null, actionId, null, null, null,
                "conf-1", null, null, null, null, null, null, 0L, null, null, null, null);
    }

    @Test
    public void theGuestsMessagesReachTheHotel() {
        // The handler records each method name and returns null, which Java turns into a
        // NullPointerException for a primitive return type, so this view suits only methods that
        // return void or an object.
        ChatContract.ChatView view = (ChatContract.ChatView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ChatContract.ChatView.class}, (proxy, method, args) -> {
                    screen.add(method.getName());
                    return null;
                });
        // The last argument is the message the guest started elsewhere, which the presenter holds
        // until the session is ready.
        SalesforceChatPresenter presenter = new SalesforceChatPresenter(view, new ContentChatStore(context()),
                "Test Hotel", "conf-1", "Could I have more towels?");

        // The service is attached before any session result, so the presenter has something to
        // post to when the result arrives.
        presenter.attachChatService(new RecordingChatService());
        Bundle ready = new Bundle();
        // The service id "case-1" is what the assertion below expects to reach the view as
        // saveCaseId.
        ready.putString(IChatService.EXTRA_SERVICE_ID, "case-1");
        // After this first success the record holds setupChat and then the held message, each
        // exactly once.
        presenter.handleResultCode(IChatService.RESULT_SALESFORCE_SESSION_SUCCESS, ready);
        // Whitespace only, so no "post" entry appears for it.
        presenter.postMessage("   ", true);
        presenter.postMessage("Thank you", true);
        // a second session answer polls instead of posting the first message again
        presenter.handleResultCode(IChatService.RESULT_SALESFORCE_SESSION_SUCCESS, null);
        // Of the five expected entries the last two are polls; with the calls in this order they
        // come from the second session answer and the chat push, while the "OTHER" push returns
        // false.
        assertTrue(presenter.handlePushNotification(push("SFC")));
        assertFalse(presenter.handlePushNotification(push("OTHER")));

        // Five entries: setup, the held message, the typed message, then poll true before poll
        // false.
        assertEquals("[setupChat, post Could I have more towels?, post Thank you, poll true, poll false]",
                service.toString());
        assertTrue(screen.contains("saveCaseId"));
        assertTrue(screen.contains("displayChatView"));
    }

    /** Stands for the chat session with the hotel's back end and records what the chat asks of it. */
    private class RecordingChatService extends IChatService {
        /**
         * Recorded so the expected list can show that setup ran before the first post.
         */
        @Override public void setupChat() { service.add("setupChat"); }
        /**
         * A fixed id; the test never checks it.
         */
        @Override public long getChatServiceId() { return 1L; }
        @Override public boolean isSalesforceTokenRetrieved() { return false; }
        @Override public void postNewMessage(String message) { service.add("post " + message); }
        @Override public void postPendingOrFailedMessages() { }
        /**
         * The boolean argument is recorded because it is what tells the two polls apart in the
         * expected list.
         */
        @Override public void pollNewMesssage(boolean startPollingAfterInterval) { service.add("poll " + startPollingAfterInterval); }
        /**
         * This and the overrides below do nothing and record nothing, so calls to them can't be
         * seen by the test.
         */
        @Override public void stopPolling() { }
        @Override public void stopService() { }
        @Override public void onViewResume(String confirmationNum, String chatCode, String serviceId, String feedId) { }
        @Override public void onViewStop() { }
        @Override public void registerCallback(ResultReceiver callback) { }
        @Override public void unregisterCallback(ResultReceiver callback) { }
    }
}
