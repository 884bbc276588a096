/*
 * Defines the two halves of the chat screen's MVP split. The view side offers display, enable and
 * id-saving operations. The presenter side takes lifecycle events, service result codes, push
 * notifications and user input, and answers by calling view methods.
 */
package com.pelridor.mrt.features.salesforce_chat;

import android.os.Bundle;

import com.pelridor.mrt.core.chat.IChatService;
import com.pelridor.mrt.core.persistence.chat.SalesforceDbRow;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.PushNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Mvp Contract
 */
public interface ChatContract {
    interface ChatView {
        void setEnableChatView(boolean isEnabled);

        void closeChat();

        /**
         * Hands the display the whole current message list, tagged with the chat identifier
         * confId.
         */
        void updateData(String confId,
                        List<SalesforceDbRow> data);

        void displayHotelName(String hotelName);

        void displayChatView();

        void clearMessageView();

        void saveCaseId(String caseId);

        //save the chat feedId
        void saveFeedId(String feedId);

        //save the chat guestId
        void saveGuestId(String guestId);

        void writeChatMessageSubmissionSharedPrefs(String message);

        /*method to remove the message handed in as an argument*/
        void removeMessageFromArgument();
    }

    /**
     * Operations the screen calls into; the implementation decides which view methods each one
     * triggers.
     */
    interface ChatPresenter {
        void attachChatService(IChatService chatService);

        void onVisibilityChanged(boolean visible);

        boolean handlePushNotification(PushNotification message);

        void handleResultCode(int resultCode, Bundle data);

        /**
         * Pair with restoreState, which reads back the same bundle after the screen is recreated.
         */
        void saveState(Bundle outState);

        void restoreState(Bundle savedInstanceState);

        void setMessages(ArrayList<SalesforceDbRow> messages);

        void onChatOpened();

        void setChatEnabled(boolean isEnabled);

        void postMessage(String message, boolean saveToAnalytics);

        void sendMessage(String message, String tempMessage, boolean guestEntered, boolean prefEditorValue);

        void onViewResumed();

        void onViewPaused();
    }
}
