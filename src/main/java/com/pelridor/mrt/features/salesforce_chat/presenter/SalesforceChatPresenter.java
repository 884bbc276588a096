/*
 * Drives the chat screen by tracking whether the screen is visible and whether the service holds a
 * token. It starts service setup when the service is attached while hidden, and routes integer
 * result codes from the service to analytics userflows, showing the chat, polling or closing. A
 * message handed in at construction is posted once setup succeeds, in place of the first poll. The
 * message list and the first-poll flag survive screen recreation through the state bundle.
 */
package com.pelridor.mrt.features.salesforce_chat.presenter;

import android.os.Bundle;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.chat.IChatService;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.persistence.chat.ChatStore;
import com.pelridor.mrt.core.persistence.chat.SalesforceDbRow;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.PushNotification;
import com.pelridor.mrt.features.salesforce_chat.ChatContract;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class SalesforceChatPresenter implements ChatContract.ChatPresenter {
    private static final String TAG = SalesforceChatPresenter.class.getSimpleName();
    private IChatService chatService;
    private ChatContract.ChatView view;
    private String hotelName;
    private boolean visible;
    /**
     * Taken from the service on attach and forced true on setup success; setChatEnabled enables
     * the view only while it is true.
     */
    private boolean tokenRetrieved;
    private ChatStore chatStore;
    private ArrayList<SalesforceDbRow> messages;
    private String pendingArgMessage; // message handed in by the caller, posted once the chat is ready


    private String chatKey;
    /**
     * Allows a single resend of pending or failed posts on the first poll success; saved and
     * restored with the state bundle.
     */
    private boolean firstTime = true;

    public SalesforceChatPresenter(ChatContract.ChatView view, ChatStore chatstore, String hotelName, String chatKey, String message) {
        this.view = view;
        this.hotelName = hotelName;
        this.chatStore = chatstore;
        this.pendingArgMessage = message;
        this.chatKey = chatKey;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        visible = isVisible;
        // isVisible() reads the field just assigned, so this runs when the screen becomes hidden.
        // The store is wiped unless chatKey has a confirmation id, and the header row for chatKey
        // is written either way.
        if (!isVisible()) {
            if (!chatStore.hasConfirmationId(chatKey)) chatStore.clear();
            chatStore.upsertHeaderRow(chatKey);
        }
    }


    @Override
    public boolean handlePushNotification(PushNotification message) {
        Log2.info(TAG, "Push notification received....." + message.toString());
        // Case-insensitive, so "sfc" matches too; other action ids return false, and a match polls
        // only if a service is attached.
        boolean isChatNotification = StringUtils.equalsIgnoreCase(message.getActionId(), "SFC");
        if (isChatNotification) {
            if (chatService != null) chatService.pollNewMesssage(false);
        }
        return isChatNotification;
    }

    @Override
    public void postMessage(String message, boolean saveToAnalytics) {
        //No need to post if message is blank OR if message is null
        if (message == null || message.trim().length() == 0) {
            // Blank input is not sent, but the message view is still cleared.
            view.clearMessageView();
        } else {
            // With no attached service a non-blank message is dropped and the view is left
            // untouched.
            if (chatService != null) {
                // This userflow is ended or failed later by handleResultCode on codes 8195 and
                // 8194.
                AnalyticsTracker.beginUserflow("Salesforce chat post message");
                chatService.postNewMessage(message);
                view.clearMessageView();
                if (saveToAnalytics) AnalyticsTracker.trackLink("Active Stay|Chat", "body", "Sent Message");

            }
        }
    }


    @Override
    public void onChatOpened() {

        view.displayHotelName(hotelName);
        AnalyticsTracker.trackState("Active Stay|Chat");
    }

    @Override
    public void attachChatService(IChatService chatService) {
        this.chatService = chatService;
        // Read at attach so that setChatEnabled reflects a token the service already holds.
        tokenRetrieved = this.chatService.isSalesforceTokenRetrieved();
        // Setup and its userflow start only when the screen is not visible at attach time.
        if (!isVisible()) {
            AnalyticsTracker.beginUserflow("Salesforce chat initial fetch");
            this.chatService.setupChat();
        }
    }

    /**
     * Runs on result code 4096 and needs chatService attached, because the poll branch calls it
     * without a null check.
     */
    public void onChatServiceReady(Bundle data) {
        tokenRetrieved = true;

        if (data != null) {
            view.saveCaseId(data.getString("extra_service_id"));
        }
        // The header rows are cleared and the chat shown before the pending message is posted;
        // postMessage runs with saveToAnalytics false.
        if (pendingArgMessage != null) {
            chatStore.clearHeaderRows();
            view.displayChatView();
            postMessage(pendingArgMessage, false);
            view.removeMessageFromArgument();
            // Cleared so the handed-in message is posted only once.
            pendingArgMessage = null;
        } else {
            Log2.info(TAG, "Now Poll message>>>>");
            chatService.pollNewMesssage(true);
        }
    }


    /**
     * Runs on every poll success and stores the feed and guest ids only when a bundle is supplied.
     */
    public void onPollSuccess(Bundle data) {
        Log2.info(TAG, "On Message polling success>>>>");
        chatStore.clearHeaderRows();
        view.displayChatView();
        if (data != null) {
            view.saveFeedId(data.getString("extra_feed_id"));
            view.saveGuestId(data.getString("extra_guest_id"));
        }

        // After the first success the flag stays false, so later polls never resend.
        if (firstTime) {
            chatService.postPendingOrFailedMessages();
            firstTime = false;
        }
    }

    @Override
    public void saveState(Bundle outState) {
        if (outState != null) {
            // The list is saved only after setMessages or restoreState has supplied one.
            if (messages != null) outState.putParcelableArrayList("extra_chat_messages", messages);
            outState.putBoolean("extra_first_time", firstTime);
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            messages = savedInstanceState.getParcelableArrayList("extra_chat_messages");
            // A bundle without this key yields false, so onPollSuccess then skips the resend.
            firstTime = savedInstanceState.getBoolean("extra_first_time", false);
            // The chat is shown straight from the saved list, without waiting for a service
            // result.
            if (messages != null) {
                view.displayChatView();
                view.updateData(chatKey, messages);
            }
        }
    }

    @Override
    public void setMessages(ArrayList<SalesforceDbRow> messages) {
        this.messages = messages;
        view.updateData(chatKey, this.messages);
    }

    @Override
    public void handleResultCode(int resultCode, Bundle data) {
        // Codes 4096 and 4097 continue the flow, 8192, 8193 and 8194 close the chat, 8195 only
        // ends the post userflow, and any other code is just logged.
        switch (resultCode) {
            case 4096:
                //initial fetch succeeded
                AnalyticsTracker.endUserflow("Salesforce chat initial fetch");
                onChatServiceReady(data);
                break;
            case 4097:
                //polling succeeded
                onPollSuccess(data);
                break;
            case 8192:
                //initial fetch failed
                AnalyticsTracker.failUserflow("Salesforce chat initial fetch");
                view.closeChat();
                break;
            case 8193:
                view.closeChat();
                break;
            case 8194:
                //posting a message failed
                AnalyticsTracker.failUserflow("Salesforce chat post message");
                view.closeChat();
                break;
            case 8195:
                //posting a message succeeded
                AnalyticsTracker.endUserflow("Salesforce chat post message");
                break;
            default:
                Log2.warn(TAG, "unknown result code");
                break;
        }
    }


    public boolean isVisible() {
        return visible;
    }


    /**
     * These two set the same flag as onVisibilityChanged but skip its store updates.
     */
    @Override
    public void onViewResumed() {
        visible = true;
    }

    @Override
    public void onViewPaused() {
        visible = false;
    }


    @Override
    public void setChatEnabled(boolean isEnabled) {
        // Example: isEnabled true before any token was retrieved still calls
        // setEnableChatView(false).
        if (isEnabled && tokenRetrieved) {
            view.setEnableChatView(true);
        } else {
            view.setEnableChatView(false);
        }
    }


    @Override
    public void sendMessage(String savedNonBlankText, String unformattedMessage, boolean blockTalk, boolean prefEditorValue) {
        if (StringUtils.isNotEmpty(unformattedMessage)) {
            if (blockTalk && !prefEditorValue) {
                view.writeChatMessageSubmissionSharedPrefs(unformattedMessage);
                postMessage(savedNonBlankText, true);
            } else {
                postMessage(savedNonBlankText, false);
            }
        }

    }
}
