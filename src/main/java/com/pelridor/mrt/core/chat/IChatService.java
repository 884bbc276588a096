/*
 * Abstract Binder type that ChatServiceManagerImpl casts the bound service's binder to. The
 * manager drives the chat by calling setupChat, pollNewMesssage and postNewMessage, and reads back
 * the RESULT_ codes sent to ResultReceivers registered through registerCallback.
 */
package com.pelridor.mrt.core.chat;

import android.os.Binder;
import android.os.ResultReceiver;

public abstract class IChatService extends Binder
{
    /**
     * Receivers match these codes by equality, so each value must stay distinct from the others.
     */
    public static final int RESULT_POST_NEW_MESSAGE_FAILED = 8194;
    public static final int RESULT_POST_NEW_MESSAGE_SUCCESS = 8195;
    public static final int RESULT_SERVICE_DESTROYED = 12290;
    public static final int RESULT_SESSION_FAILED = 8192;
    public static final int RESULT_POLL_MESSAGE_SUCCESS = 4097;
    public static final int RESULT_NEW_MESSAGE_ARRIVED = 4098;
    public static final int RESULT_POLLING_MESSAGE_FAILED = 8193;
    public static final int RESULT_JOB_COMPLETED = 12289;
    public static final int RESULT_SALESFORCE_SESSION_SUCCESS = 4096;
    /**
     * Intent extra keys; ChatServiceManagerImpl puts the ids into the bind Intent and reads
     * EXTRA_CHAT_RESPONSE_SIZE from poll results.
     */
    public static final String EXTRA_GUEST_ID = "extra_guest_id";
    public static final String EXTRA_CHAT_SERVICE_ID = "extra_chat_service_id";
    public static final String EXTRA_CONFIRMATION_ID = "extra_confirmation_id";
    public static final String EXTRA_SERVICE_ID = "extra_service_id";
    public static final String EXTRA_CHAT_CODE = "extra_chat_code";
    public static final String EXTRA_FEED_ID = "extra_feed_id";
    public static final String EXTRA_CHAT_RESPONSE_SIZE = "extra_chat_response_size";

    /**
     * Sets up the chat; called before a poll/send message operation is performed.
     */
    public abstract void setupChat();

    /**
     * Returns the id of the current chat service.
     */
    public abstract long getChatServiceId();


    public abstract boolean isSalesforceTokenRetrieved();


    public abstract void postNewMessage(String message);

    public abstract void postPendingOrFailedMessages();


    /**
     * ChatServiceManagerImpl passes true when starting repeated polling and false for the single
     * poll that comes before posting a message.
     */
    public abstract void pollNewMesssage(boolean startPollingAfterInterval);

    public abstract void stopPolling();


    public abstract void stopService();

    public abstract void onViewResume(String confirmationNum, String chatCode, String serviceId, String feedId);

    public abstract void onViewStop();

    /**
     * Register/unregister callbacks for communicating back with the implmentation.
     */
    public abstract void registerCallback(ResultReceiver callback);

    public abstract void unregisterCallback(ResultReceiver callback);
}
