/*
 * Connects callers to the chat service by binding to SalesforceChatService and then driving it
 * through result codes sent to ResultReceiver objects. bindService either reuses the live
 * IChatService or starts a new bind, and onServiceConnected hands the service to the stored
 * BindServiceCallback. pollMessages and sendMessage both go through bindService and attach their
 * own receivers, which react to session, poll and post results. The fields mIsBound, mChatService,
 * mIntent and mIsAvoidToStopService are shared by the bind path and mResultReceiver. A
 * job-completed result unbinds and stops the service, unless the binding was reused just before
 * it.
 */
package com.pelridor.mrt.core.chat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.pelridor.mrt.core.logging.Log2;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

public class ChatServiceManagerImpl implements ChatServiceManager
{
    private static final String TAG = ChatServiceManagerImpl.class.getSimpleName();
    /**
     * Intent of the current binding, also passed to stopService on teardown; it is nulled when a
     * job-completed result unbinds, which makes stopService() do nothing until the next bind.
     */
    private Intent mIntent;
    private IChatService mChatService;
    /**
     * Set as soon as a bind is requested, before the connection exists, and cleared on job
     * completion or service destruction.
     */
    private boolean mIsBound;
    private BindServiceCallback mCallback;
    private ResultReceiver mPollReceiver;
    private Context mContext;
    /**
     * Set when bindService reuses a live binding, so that the next job-completed result is skipped
     * once instead of unbinding the service the new caller is about to use.
     */
    private boolean mIsAvoidToStopService;
    /**
     * Registered on every connected service; its Handler is created on the thread that constructs
     * this manager, so results are handled on that thread's looper.
     */
    private ResultReceiver mResultReceiver = new ResultReceiver(new Handler())
    {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == IChatService.RESULT_JOB_COMPLETED)
            {
                Log2.info(TAG, "OnReceiveResult:RESULT_JOB_COMPLETED");
                // Example: a send finishes just after another bindService reused the binding; the
                // flag is consumed here and the binding survives, and only a later job-completed
                // result unbinds.
                if (mIsAvoidToStopService)
                    mIsAvoidToStopService = false;
                else if (mIsBound)
                {
                    mIsAvoidToStopService = false;
                    mContext.unbindService(ChatServiceManagerImpl.this);
                    mContext.stopService(mIntent);
                    mIntent = null;
                    mIsBound = false;
                }
            } else if (resultCode == IChatService.RESULT_SERVICE_DESTROYED)
            {
                Log2.info(TAG, "OnReceiveResult:RESULT_SERVICE_DESTROYED");
                // Dropping the reference keeps bindService from handing a destroyed service to a
                // caller.
                mIsBound = false;
                mChatService = null;
            }
        }
    };

    public ChatServiceManagerImpl(Context context)
    {
        this.mContext = context;
    }

    /**
     * Reuses the binding only when it is bound and the service reference is already set;
     * shouldPoll is then always false because mIsBound is true at that point. If a bind is still
     * pending (bound but no service yet), it falls through and binds again with a new Intent,
     * replacing the stored callback, so only the latest callback gets onConnected.
     */
    @Override
    public void bindService(String serviceId, String chatCode, String confirmationId, String feedId, BindServiceCallback callback)
    {
        //if already bound then call callback on connected
        if (mIsBound)
        {
            mCallback = callback;
            if (mCallback != null && mChatService != null)
            {
                mIsAvoidToStopService = true;   //should avoid to not kill the service as the callback will be called imidiatly.
                mCallback.onConnected(mChatService, !mIsBound);
                return;
            }
        }

        mIntent = new Intent(mContext, SalesforceChatService.class);
        mIntent.putExtra(IChatService.EXTRA_SERVICE_ID, serviceId);
        mIntent.putExtra(IChatService.EXTRA_CONFIRMATION_ID, confirmationId);
        mIntent.putExtra(IChatService.EXTRA_CHAT_CODE, chatCode);
        mIntent.putExtra(IChatService.EXTRA_FEED_ID, feedId);

        // Unique chat service id per bind.
        mIntent.putExtra(IChatService.EXTRA_CHAT_SERVICE_ID, System.currentTimeMillis());

        // The callback stored just after this is the one onServiceConnected later calls with
        // shouldPoll true.
        mContext.bindService(mIntent, this, Context.BIND_AUTO_CREATE);
        mIsBound = true;
        this.mCallback = callback;
    }

    @Override
    public void stopService()
    {
        if (mIntent != null && mChatService != null)
            mChatService.stopService();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        // The cast only succeeds when the bound binder is an IChatService; any other binder throws
        // ClassCastException here.
        mChatService = (IChatService) service;
        // Registering before notifying the callback means job-completed and destroyed results are
        // tracked for every connection.
        mChatService.registerCallback(mResultReceiver);
        if (mCallback != null)
            mCallback.onConnected(mChatService, true);
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        // Only forwards the event; mIsBound and mChatService keep their values unless a destroyed
        // result clears them.
        Log2.info(TAG, "onServiceDisconnected");
        if (mCallback != null)
            mCallback.onDisconnected();
    }

    @Override
    public void pollMessages(String serviceId, String chatCode, String confirmationId, final PollMessagesCallback callback)
    {
        // Binds without a feed id; shouldPoll and disconnect events are ignored, and polling
        // starts on each onConnected.
        bindService(serviceId, chatCode, confirmationId, null, new BindServiceCallback()
        {
            @Override
            public void onConnected(IChatService chatService, boolean shouldPoll)
            {
                startPolling(callback, chatService);
            }

            @Override
            public void onDisconnected()
            {
            }
        });
    }

    @Override
    public void sendMessage(String serviceId, String chatCode, String confirmationId, final String message, final SendMessageCallback callback)
    {
        // serviceId is not checked; on invalid input the call only logs and the callback is never
        // invoked.
        if (StringUtils.isEmpty(message) || StringUtils.isEmpty(chatCode) || StringUtils.isEmpty(confirmationId) || callback == null)
        {
            Log2.warn(TAG, "Either of following value is null or empty: Chat code, Confirmation Id , message, callback");
        } else
        {
            bindService(serviceId, chatCode, confirmationId, null, new BindServiceCallback()
            {
                @Override
                public void onConnected(IChatService chatService, boolean shouldPoll)
                {
                    sendMessage(message, callback, chatService);
                }

                @Override
                public void onDisconnected()
                {
                }
            });
        }
    }

    /**
     * Send actual msg to the service, It is called by the bind service callback.
     */
    private void sendMessage(final String message, final SendMessageCallback callback, final IChatService chatService)
    {
        if (chatService != null)
        {
            chatService.registerCallback(new SendMessageResultReceiver(callback, message, chatService));
            // Called after registering so the receiver gets the setup results.
            chatService.setupChat();
        }
    }

    /**
     * Keeps at most one poll receiver: the previous one is unregistered from this service before a
     * new one is built. Unlike the send path, setupChat runs before the new receiver is
     * registered. Session success starts polling with pollNewMesssage(true), and each poll success
     * reports the response size, which is 0 when the extra is missing. A destroyed service reports
     * failure.
     */
    private void startPolling(final PollMessagesCallback callback, final IChatService chatService)
    {
        if (chatService != null)
        {
            if (mPollReceiver != null)
                chatService.unregisterCallback(mPollReceiver);
            chatService.setupChat();
            mPollReceiver = new ResultReceiver(new Handler())
            {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData)
                {
                    super.onReceiveResult(resultCode, resultData);
                    if (resultCode == IChatService.RESULT_SALESFORCE_SESSION_SUCCESS)
                    {
                        /* Retreieved token
                         * Start polling now */
                        if (chatService != null)
                            chatService.pollNewMesssage(true);
                    } else if (resultCode == IChatService.RESULT_POLL_MESSAGE_SUCCESS)
                    {
                        callback.onPollSuccess(resultData.getInt(IChatService.EXTRA_CHAT_RESPONSE_SIZE));
                    } else if (resultCode == IChatService.RESULT_SERVICE_DESTROYED)
                    {
                        callback.onPollFailed();
                    }
                }
            };
            chatService.registerCallback(mPollReceiver);
        }
    }

    /**
     * Drives one send: session success triggers a single pollNewMesssage(false), poll success
     * posts the text, and post success, job completion or a session or post failure ends in
     * notifyResult. Other codes, such as RESULT_NEW_MESSAGE_ARRIVED, are only logged.
     */
    private class SendMessageResultReceiver extends ResultReceiver
    {

        /**
         * Held weakly, so a callback reachable only from here may be collected, and then no result
         * is delivered.
         */
        private WeakReference<SendMessageCallback> callbackRef;
        /**
         * Holds the message text passed as the constructor's second argument.
         */
        private String chatCode;
        private IChatService service;

        public SendMessageResultReceiver(SendMessageCallback callback, String chatCode, IChatService service)
        {
            super(new Handler());
            this.callbackRef = new WeakReference<SendMessageCallback>(callback);
            this.chatCode = chatCode;
            this.service = service;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            super.onReceiveResult(resultCode, resultData);
            switch (resultCode)
            {
                case IChatService.RESULT_SALESFORCE_SESSION_SUCCESS:
                    /* Retreieved token
                     * Start sending create message now- Only Once.
                      */
                    service.pollNewMesssage(false);
                    break;
                case IChatService.RESULT_POLL_MESSAGE_SUCCESS:
                    /* Poll succeeded, now post the new message */
                    service.postNewMessage(chatCode);
                    chatCode = null; /* To avoid this be called with more than chat message at time*/
                    break;
                case IChatService.RESULT_SESSION_FAILED:
                case IChatService.RESULT_POST_NEW_MESSAGE_FAILED:
                    /* Send failed callback to the UI*/
                    notifyResult(false);
                    break;
                case IChatService.RESULT_JOB_COMPLETED:
                case IChatService.RESULT_POST_NEW_MESSAGE_SUCCESS:
                    /* Post callback success */
                    Log2.info(TAG, "REsult is success");
                    notifyResult(true);
                    Log2.info(TAG, "REsult is success: after sending result");
                    break;
                default:
                    Log2.warn(TAG, "sendMessge: unknown code received");
            }

        }

        /**
         * Delivers the result if the callback is still alive and unregisters this receiver. It
         * then calls the outer stopService, which acts only while mIntent and mChatService are
         * both set.
         */
        private void notifyResult(boolean success)
        {
            SendMessageCallback callback = callbackRef.get();
            Log2.info(TAG, "inside send result: REsult is success:" + callback);
            if (callback != null)
            {
                if (success)
                    callback.onServiceCallSuccess();
                else
                    callback.onServiceCallFailed();
            }

            if (service != null)
                service.unregisterCallback(this);

            stopService();
        }
    }

}
