package com.pelridor.mrt.core.chat;

import android.content.ServiceConnection;

/**
 * ChatServiceManager is the helper class to connect to the Sales force chat service. Used the Bind(Started/unbound) service.
 */
public interface ChatServiceManager extends ServiceConnection
{
    /**
     * Call service with serviceId, chatCode, confirmationId and feedId.
     */
    void bindService(String serviceId, String chatCode, String confirmationId, String feedId, BindServiceCallback callback);

    /**
     * Stops the salesforce service.
     */
    void stopService();

    /**
     * Poll the messages from salesforce chat service.
     */
    void pollMessages(String serviceId, String chatCode, String confirmationId, PollMessagesCallback pollMessagesCallback);

    /**
     * Send Message call on salesforce chat service, Callback will distribute the result.
     */
    void sendMessage(String serviceId, String chatCode, String confirmationId, String message, SendMessageCallback callback);

    /**
     * Receives the result of pollMessages; responseSize is read from the service's result bundle
     * under EXTRA_CHAT_RESPONSE_SIZE.
     */
    interface PollMessagesCallback
    {
        void onPollSuccess(int responseSize);

        void onPollFailed();
    }

    interface SendMessageCallback
    {
        void onServiceCallSuccess();

        void onServiceCallFailed();
    }

    /**
     * shouldPoll is true when a new connection has just been made and false when an existing
     * binding is reused.
     */
    interface BindServiceCallback
    {
        void onConnected(IChatService chatService, boolean shouldPoll);

        void onDisconnected();
    }
}
