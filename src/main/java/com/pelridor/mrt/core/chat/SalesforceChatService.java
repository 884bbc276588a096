/*
 * Bound Android service that keeps one chat case in sync with the local ChatStore. It resolves a
 * case id from the confirmation, obtains a salesforce token, polls message pages into the store,
 * and sends guest messages queued there. Binder calls queue their work on a single HandlerThread
 * through mPollHandler. Network replies come back in handleNetworkResponse, which dispatches on
 * response type either to processing methods or to FailureAction runnables that retry on the same
 * handler after a delay. Outcomes reach registered ResultReceivers through postResult. mRetry is
 * shared by all failure paths and reset by any handled success.
 */
package com.pelridor.mrt.core.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.connectivity.ConnectivityListener;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersTokenRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersTokenResponse;
import com.pelridor.mrt.core.network.services.consumers.response.TokenInfo;
import com.pelridor.mrt.core.network.services.salesforce.request.SalesforceCreateChatMessageRequest;
import com.pelridor.mrt.core.network.services.salesforce.request.SalesforceGetChatMessageRequest;
import com.pelridor.mrt.core.network.services.salesforce.request.TripsChatServiceRequest;
import com.pelridor.mrt.core.network.services.salesforce.response.ChatRecord;
import com.pelridor.mrt.core.network.services.salesforce.response.Comments;
import com.pelridor.mrt.core.network.services.salesforce.response.CreateSalesforceChatMessageResponse;
import com.pelridor.mrt.core.network.services.salesforce.response.SalesforceChatMessagesResponse;
import com.pelridor.mrt.core.network.services.salesforce.response.TripsChatServiceRequestResponse;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.connectivity.ConnectivityMonitor;
import com.pelridor.mrt.core.persistence.chat.ChatStore;
import com.pelridor.mrt.core.persistence.chat.SalesforceDbRow;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.ui.common.NetworkRequestSenderService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.util.TextUtils;

/**
 * Implements ConnectivityListener so sends and fetches are skipped offline and resumed by
 * onDeviceConnected.
 */
public class SalesforceChatService extends NetworkRequestSenderService implements ConnectivityListener {
    /**
     * Poll interval of 60,000 ms, chosen when stay notifications are enabled.
     */
    private static final int POLLING_TIME_MINUTE = 60 * 1000;
    /**
     * Poll interval of 15,000 ms, chosen when stay notifications are disabled.
     */
    private static final int POLLING_TIME_FIFTEEN_SECOND = 15 * 1000;

    /**
     * Pattern with a numeric zone offset, used by getCreatedDate for dates on received records.
     */
    private static final String SALESFFORCE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    /**
     * Pattern without a zone, used by formatTime after it strips the last character of a sent
     * message's created date.
     */
    private static final String SALESFORCE_CREATION_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    private static final int RETRY_COUNT = 3;
    /**
     * Maximum number of records requested per message fetch.
     */
    private static final int CHAT_LIMIT = 100;
    /**
     * Default delay before a FailureAction runs, and the wait step of the job-completion loop.
     */
    private static final int DELAY_MILLIS = 1000;
    @Inject
    CacheManager mCacheManager;
    /**
     * Case id. It comes from the bind intent, a trip service response or onViewResume; when empty,
     * initChatSession first requests one.
     */
    private String mServiceId;
    private String mConfirmationId;
    private String mGuestServiceId;
    /**
     * Element id that outgoing messages are posted to; each poll response overwrites it.
     */
    private String mFeedId;
    @Inject
    ChatStore mDBManager;

    static final String TAG = SalesforceChatService.class.getSimpleName();
    /**
     * This list holds the interested receiver to send broadcast
     */

    private List<ResultReceiver> mResultReceiverList;

    @Inject
    AuthTokenStore mAuthManager;
    @Inject
    ConnectivityMonitor mConnectionManager;
    @Inject
    PushNotificationProvider mPushNotificationManager;

    /**
     * Package-private so the FailureAction subclasses can read and bump it. All four request types
     * share this one counter.
     */
    int mRetry;

    /**
     * Handler on the background chat thread. Work posted here runs one item at a time, in order.
     * checkHandler replaces it when the thread has died.
     */
    private Handler mPollHandler;

    /**
     * Delay between polls in ms, set in onBind and onViewResume from the notification setting.
     */
    private long mTimeDelayed = 0;

    /**
     * Set true on a successful token response and exposed through isSalesforceTokenRetrieved.
     */
    private boolean mSalesforceSessionRetrieved;

    /**
     * Starts true, so requests are attempted until a connectivity callback reports otherwise.
     */
    private boolean mIsConnectivityAvailable = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must run before the next line, because mConnectionManager is an injected
        // field.
        MainApplication.getInstance().getMainComponent().injectSalesforceChatService(this);
        mConnectionManager.addListener(this);
    }


    /**
     * Reads the chat ids from the bind intent, chooses the poll interval, and starts a fresh chat
     * thread. The returned binder carries the chat service id, which defaults to 0 when the extra
     * is absent.
     */
    @Override
    public IBinder onBind(Intent intent) {

        mServiceId = intent.getStringExtra(IChatService.EXTRA_SERVICE_ID);
        mConfirmationId = intent.getStringExtra(IChatService.EXTRA_CONFIRMATION_ID);
        mGuestServiceId = intent.getStringExtra(IChatService.EXTRA_CHAT_CODE);
        mFeedId = intent.getStringExtra(IChatService.EXTRA_FEED_ID);
        long chatServiceId = intent.getLongExtra(IChatService.EXTRA_CHAT_SERVICE_ID, 0);
        mTimeDelayed  = mPushNotificationManager.isStayNotificationEnabled() ?
                POLLING_TIME_MINUTE :POLLING_TIME_FIFTEEN_SECOND;
        // Each bind starts a new thread and replaces the previous handler reference.
        HandlerThread thread = new HandlerThread("SalesforceChat-Thread");
        thread.start();

        mPollHandler = new Handler(thread.getLooper());
        return new ChatServiceBinder(chatServiceId);
    }

    /**
     * Cancels the scheduled poll, tells receivers the service is ending, and quits the looper so
     * the chat thread stops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log2.info(TAG, "onDestroy called:::::");
        stopPollingMessages();
        // Receivers learn the service is going away.
        postResult(IChatService.RESULT_SERVICE_DESTROYED, null);
        if(mPollHandler != null) {
            // Looper.quit discards messages still queued. That includes pending FailureActions and
            // posted binder work. A later checkHandler call would start a new thread.
            mPollHandler.getLooper().quit();
        }
        mConnectionManager.removeListener(this);
    }


    /**
     * Called with network responses built with this service as sender. initChatSession and
     * postCallToGetSalesforceAuthToken also call it directly with cached responses. Success codes
     * are dispatched by response type, and a success of any other type is ignored. Non-success
     * codes go to handleFailure.
     */
    @Override
    public void handleNetworkResponse(NetworkResponse response) {

        Log2.info(TAG, "in handleNetworkResponse::::" + response.getHttpStatusCode() + "  " + response.getClass().getName());
        if (response.isHttpStatusCodeSuccess()) {
            if (response instanceof TripsChatServiceRequestResponse) {
                TripsChatServiceRequestResponse tripsChatServiceResponse = (TripsChatServiceRequestResponse) response;
                mRetry = 0;
                // The trip response supplies the case id; the token request then runs with the
                // cache allowed.
                mServiceId = tripsChatServiceResponse.getCaseId();
                postCallToGetSalesforceAuthToken(true, false);
            } else if (response instanceof ConsumersTokenResponse) {
                mRetry = 0;
                mSalesforceSessionRetrieved = true;
                ConsumersTokenResponse consumersTokenResponse = (ConsumersTokenResponse) response;
                // Stores the token before the session result is posted, so receivers acting on
                // that result find it saved.
                processSalesforceTokenResponse(consumersTokenResponse);
                Bundle bundle = new Bundle();
                bundle.putString(IChatService.EXTRA_SERVICE_ID, mServiceId);
                // The session result hands the current case id to receivers.
                postResult(IChatService.RESULT_SALESFORCE_SESSION_SUCCESS, bundle);
            } else if (response instanceof SalesforceChatMessagesResponse) {
                SalesforceChatMessagesResponse salesforceChatMessageResponse = (SalesforceChatMessagesResponse) response;
                mRetry = 0;
                processMessageReceived(salesforceChatMessageResponse);
            } else if (response instanceof CreateSalesforceChatMessageResponse) {

                CreateSalesforceChatMessageResponse createSalesforceChatMessageResponse = (CreateSalesforceChatMessageResponse) response;
                mRetry = 0;
                processResponseMessageSentByUser(createSalesforceChatMessageResponse);
            }
        } else {
            handleFailure(response);
        }
    }


    /**
     * Reschedules the next poll first, so polling continues however the page is handled. Then it
     * reports the page and stores its records. If the store is empty, every record is
     * bulk-inserted. Otherwise only records whose id is not yet stored are inserted, and
     * RESULT_NEW_MESSAGE_ARRIVED is skipped when none are new.
     */
    private void processMessageReceived(SalesforceChatMessagesResponse salesforceChatMessageResponse) {
        schedulePolling();
        Comments comments = salesforceChatMessageResponse.getComments();
        // sendMessage and postPendingMessages use this feed id as the element id of later
        // requests.
        mFeedId = salesforceChatMessageResponse.getFeedId();
        Bundle bundle = new Bundle();
        bundle.putString(IChatService.EXTRA_GUEST_ID, salesforceChatMessageResponse.getGuestId());
        bundle.putString(IChatService.EXTRA_FEED_ID, salesforceChatMessageResponse.getFeedId());
        // The size is added only when records exist; the poll result is posted even for an empty page.
        if (comments != null && comments.getRecords() != null && !comments.getRecords().isEmpty()) {
            bundle.putInt(IChatService.EXTRA_CHAT_RESPONSE_SIZE, comments.getRecords().size());
        }
        postResult(IChatService.RESULT_POLL_MESSAGE_SUCCESS, bundle);

        if (comments != null) {

            List<ChatRecord> records = comments.getRecords();

            if (records != null && !records.isEmpty()) {
                // First load: nothing to deduplicate, so the whole page goes in one bulk insert.
                if (mDBManager.isEmpty()) {
                    SalesforceDbRow[] values = new SalesforceDbRow[records.size()];

                    int recordCount = 0;
                    // Records are walked from the last index to the first. For records [A, B, C],
                    // values ends up as [C, B, A].
                    for (int i = records.size() - 1; i >= 0; i--) {
                        ChatRecord record = records.get(i);

                        SalesforceDbRow salesforceDbRow = new SalesforceDbRow();
                        salesforceDbRow.setCaseId(mServiceId);
                        salesforceDbRow.setFeedId(salesforceChatMessageResponse.getFeedId());
                        salesforceDbRow.setMessageId(record.getId());
                        salesforceDbRow.setMessageText(record.getText());
                        salesforceDbRow.setConfirmationId(!StringUtils.isEmpty(mConfirmationId) ? mConfirmationId : "");
                        if (record.getUser() != null) {
                            // A record whose user id equals the guest id, ignoring case, gets
                            // 4096, the value sendMessage stores for the user's own messages. Any
                            // other user gets 4097. With no user, the sender type is left unset.
                            salesforceDbRow.setSenderType(StringUtils.equalsIgnoreCase(record.getUser().getId(), salesforceChatMessageResponse.getGuestId()) ?
                                    4096 : 4097);
                        }

                        if (!StringUtils.isEmpty(record.getCreatedDate())) {
                            // An unparseable date returns null, and the row then keeps no message
                            // time.
                            Date createDate = getCreatedDate(record.getCreatedDate());
                            if (createDate != null) {
                                salesforceDbRow.setTimeInMilliSec(createDate.getTime());
                            }
                        }
                        salesforceDbRow.setReceiveTimestamp(System.currentTimeMillis());
                        values[recordCount] = salesforceDbRow;
                        recordCount++;
                    }
                    // The new-message result reuses the bundle, which already holds the page size.
                    mDBManager.bulkInsert(values);
                    postResult(IChatService.RESULT_NEW_MESSAGE_ARRIVED, bundle);
                } else {
                    int recordCount = 0;

                    for (int i = records.size() - 1; i >= 0; i--) {
                        ChatRecord record = records.get(i);

                        // Dedupe by server id. A message sent from here is re-keyed to its server
                        // id in processResponseMessageSentByUser, so its polled copy is skipped.
                        if (!mDBManager.hasMessageId(record.getId())) {
                            recordCount++;
                            SalesforceDbRow salesforceDbRow = new SalesforceDbRow();
                            salesforceDbRow.setCaseId(mServiceId);
                            salesforceDbRow.setFeedId(salesforceChatMessageResponse.getFeedId());
                            salesforceDbRow.setMessageId(record.getId());
                            salesforceDbRow.setMessageText(record.getText());

                            if (record.getUser() != null) {
                                salesforceDbRow.setSenderType(StringUtils.equalsIgnoreCase(record.getUser().getId(), salesforceChatMessageResponse.getGuestId()) ?
                                        4096 : 4097);

                            }

                            if (!StringUtils.isEmpty(record.getCreatedDate())) {
                                Date createDate = getCreatedDate(record.getCreatedDate());
                                if (createDate != null) {
                                    salesforceDbRow.setTimeInMilliSec(createDate.getTime());
                                }
                            }
                            salesforceDbRow.setReceiveTimestamp(System.currentTimeMillis());
                            salesforceDbRow.setConfirmationId(!StringUtils.isEmpty(mConfirmationId) ? mConfirmationId : "");
                            mDBManager.insert(salesforceDbRow);


                        }
                    }

                    // No new-message result when every record was already stored.
                    if (recordCount > 0) {
                        // Overwrites the page size with the count of new rows. A page of 5 with 3
                        // already stored reports 2.
                        bundle.putInt(IChatService.EXTRA_CHAT_RESPONSE_SIZE, recordCount);
                        postResult(IChatService.RESULT_NEW_MESSAGE_ARRIVED, bundle);
                    }
                }
            }
        }
    }

    /**
     * Creates a new formatter on each call, parsing in GMT with a US locale. Returns null for a
     * null or unparseable string, and the parse error is logged.
     */
    private Date getCreatedDate(String date) {
        SimpleDateFormat simpleDateFormat = null;
        Date formatDate = null;
        if (date != null) {
            simpleDateFormat = new SimpleDateFormat(SALESFFORCE_TIME_FORMAT, Locale.US);
            simpleDateFormat.setTimeZone(AppUtils.getGmtTimeZone());
            try {
                formatDate = simpleDateFormat.parse(date);
            } catch (ParseException e) {

                Log2.error(TAG, e.getMessage(), e);
            }
        }
        return formatDate;
    }

    @Override
    public void onAirplaneModeChanged(boolean isEnabled) {
        Log2.info(TAG, "onAirplaneModeChanged:Mode:" + isEnabled);
        // Only updates the flag. Queued messages are resent by onDeviceConnected, not here.
        mIsConnectivityAvailable = !isEnabled;
    }

    @Override
    public void onDeviceConnected(boolean isAvailable) {
        Log2.info(TAG, "onDeviceConnected:Mode:" + isAvailable);
        mIsConnectivityAvailable = isAvailable;
        // On reconnect, polling restarts and queued messages are resent. postPendingMessages runs
        // directly in this callback, not on mPollHandler.
        if (mIsConnectivityAvailable) {
            schedulePolling();
            postPendingMessages();
        }
    }

    public boolean isConnectivityAvailable() {
        return mIsConnectivityAvailable;
    }

    /**
     * Picks a FailureAction by response type and runs it on the chat thread after its delayMillis,
     * 1000 ms by default. A failed response of any other type is dropped.
     */
    private void handleFailure(NetworkResponse response) {

        Log2.info(TAG, "handling failure::::" + response.getHttpStatusCode() + "  " + response.getClass().getName());

        FailureAction failureAction = null;
        if (response instanceof TripsChatServiceRequestResponse) {
            failureAction = handleTripServiceRequestFailure(response);
        } else if (response instanceof ConsumersTokenResponse) {
            failureAction = handleSalesforceTokenFailiure(response);
        } else if (response instanceof SalesforceChatMessagesResponse) {
            failureAction = handleSalesforceChatMessageFailure(response);
        } else if (response instanceof CreateSalesforceChatMessageResponse) {
            failureAction = handleCreateChatMessageFailure(response);
        }
        if (failureAction != null) {
            mPollHandler.postDelayed(failureAction, failureAction.delayMillis);
        }
    }

    private FailureAction handleCreateChatMessageFailure(NetworkResponse response) {
        return new CreateChatMessageFailureAction(this, response);
    }

    private FailureAction handleSalesforceChatMessageFailure(NetworkResponse response) {
        return new FetchChatMessagesFailureAction(this, response);
    }

    private FailureAction handleSalesforceTokenFailiure(NetworkResponse response) {
        return new SalesforceTokenFailureAction(this, response);
    }

    private FailureAction handleTripServiceRequestFailure(NetworkResponse response) {
        return new TripServiceRequestFailureAction(this, response);
    }

    /**
     * Synchronized on the service, the same monitor registerCallback and unregisterCallback lock,
     * so the list is not changed during the loop. Before any registration the list is null and
     * nothing is sent. The bundle may be null.
     */
    private synchronized void postResult(int status, Bundle bundle) {
        if (mResultReceiverList != null) {
            for (ResultReceiver receiver : mResultReceiverList) {
                receiver.send(status, bundle);
            }
        }
    }


    /**
     * Inner class so subclasses can reach postResult. Subclasses in other files build it with
     * service.super().
     */
    abstract class FailureAction implements Runnable {
        public int delayMillis = DELAY_MILLIS;

        /**
         * Sets the delay to 0 and reports the result straight away.
         */
        protected void postResultImmediately(int status, Bundle bundle) {
            delayMillis = 0;
            postResult(status, bundle);
        }
    }


    /**
     * Client-facing API. Most calls run checkHandler and post their work to mPollHandler, so it
     * runs on the chat thread.
     */
    private class ChatServiceBinder extends IChatService {

        private long chatServiceId;

        ChatServiceBinder(long chatServiceId) {
            this.chatServiceId = chatServiceId;
        }

        @Override
        public long getChatServiceId() {
            return chatServiceId;
        }

        /**
         * With useCache true, a cached message page up to 15 seconds old can be handled without a
         * request.
         */
        @Override
        public void pollNewMesssage(final boolean useCache) {
            // Offline: report RESULT_SESSION_FAILED at once instead of queuing a fetch.
            if (isConnectivityAvailable()) {
                checkHandler();

                // Logs whether the chat thread is still running before work is posted to it.
                Log2.info(TAG, "mPollHandlerThread::" + mPollHandler.getLooper().getThread().isAlive());
                mPollHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fetchMessages(useCache);
                    }
                });

            } else {
                postResult(IChatService.RESULT_SESSION_FAILED, null);
            }
        }

        @Override
        public void postNewMessage(final String message) {

            // Empty messages are dropped before any work is queued.
            if (StringUtils.isEmpty(message)) {
                Log2.warn(TAG, "Message is null or empty");
                return;
            }
            checkHandler();
            mPollHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendMessage(message);
                }
            });

        }


        @Override
        public void setupChat() {
            Log2.info(TAG, "Setup chat called:");

            checkHandler();
            mPollHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reset on the chat thread before the session starts, so a new setup gets the
                    // full three retries.
                    mRetry = 0;
                    initChatSession();
                }
            });
        }

        @Override
        public void registerCallback(ResultReceiver callback) {


            synchronized (SalesforceChatService.this) {
                // The list is created on first registration.
                if (mResultReceiverList == null)
                    mResultReceiverList = new ArrayList<ResultReceiver>();

                // ArrayList allows duplicates, so a receiver registered twice gets each result
                // twice.
                mResultReceiverList.add(callback);
            }

            // The size is read outside the lock, so it is only a log snapshot.
            Log2.info(TAG, "mResultReceiverList.size()>>>>" + mResultReceiverList.size());

        }

        @Override
        public void unregisterCallback(ResultReceiver callback) {
            synchronized (SalesforceChatService.this) {
                // Removes the first matching entry only.
                mResultReceiverList.remove(callback);
            }
        }

        @Override
        public void stopService() {
            // Does not stop the service directly. It queues a wait for pending messages, which
            // ends by posting RESULT_JOB_COMPLETED.
            stopServiceIfJobIsDone();
        }

        @Override
        public void stopPolling() {
            // Cancels only the scheduled poll. A request already in flight still delivers its
            // result.
            stopPollingMessages();
        }

        @Override
        public void postPendingOrFailedMessages() {
            checkHandler();
            mPollHandler.post(new Runnable() {
                @Override
                public void run() {
                    postPendingMessages();

                }
            });
        }

        @Override
        public void onViewStop() {
            stopPollingMessages();
        }

        @Override
        public void onViewResume(String feedId, String confirmationId, String caseId, String guestServiceId) {
            // Replaces all four ids with the caller's values. This runs on the calling thread, not
            // on mPollHandler.
            mFeedId = feedId;
            mConfirmationId = confirmationId;
            mServiceId = caseId;
            mGuestServiceId = guestServiceId;
            // Only a null case id starts a session here. An empty string is left for
            // initChatSession to handle later.
            if (mServiceId == null)
                initChatSession();
            // Falls back to the feed id stored for this confirmation.
            if (mFeedId == null)
                mFeedId = mDBManager.getFeedIdForConfirmation(mConfirmationId);
            mTimeDelayed = mPushNotificationManager.isStayNotificationEnabled() ?
                    POLLING_TIME_MINUTE : POLLING_TIME_FIFTEEN_SECOND;
            schedulePolling();
        }

        @Override
        public boolean isSalesforceTokenRetrieved() {
            return mSalesforceSessionRetrieved;
        }
    }

    /**
     * Removes only the pending poll runnable, not other queued work.
     */
    private void stopPollingMessages() {
        mPollHandler.removeCallbacks(mRunnable);
    }

    /**
     * Uses the newest stored message time for this confirmation as the request time stamp. Unlike
     * pollNewMessages, it can use the cache.
     */
    final void fetchMessages(boolean useCache) {
        getAllSalesforceChatMessages(mDBManager.getMaxTimeInMillis(mConfirmationId), useCache);
    }

    private void checkHandler() {
        // A thread ended by onDestroy's quit is replaced. Callbacks scheduled on the old handler
        // do not carry over.
        if(mPollHandler ==null || !mPollHandler.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("SalesforceChat-Thread");
            thread.start();
            mPollHandler = new Handler(thread.getLooper());
        }
    }

    /**
     * Without a case id, it builds a trip service request from the confirmation and its encoded
     * item id. If that encoded id is empty, nothing is sent and no result is posted. With a case
     * id, it goes straight to the token request.
     */
    public void initChatSession() {
        if (StringUtils.isEmpty(mServiceId)) {
            String itemId = ReservationUtils.encodeItemId(mConfirmationId);
            if (!StringUtils.isEmpty(itemId)) {
                TripsChatServiceRequest tripsChatServiceRequest = new TripsChatServiceRequest.Builder(this).
                        setConfirmationNo(mConfirmationId).
                        setItemId(itemId).
                        setGuestServiceId(mGuestServiceId).
                        setCacheResponse(true).
                        setIsAsync(false).build();

                // A cached trip response up to 24 hours old is handled synchronously in place of a
                // request.
                TripsChatServiceRequestResponse response =
                        mCacheManager.getCachedResponse(tripsChatServiceRequest, TripsChatServiceRequestResponse.class,
                                86400000L);

                if(response == null) {
                    NetworkUtils.isRequestValid(tripsChatServiceRequest);
                    // When nothing is cached, the request goes to NetworkUtils. Its response comes
                    // back through handleNetworkResponse.
                    NetworkUtils.start(getApplicationContext());
                }else {
                    handleNetworkResponse(response);
                }
            }
        } else {
            postCallToGetSalesforceAuthToken(true, false);
        }
    }


    /**
     * useCache false, used on retries, skips the 12-hour token cache. isExpired is passed as the
     * request's flush flag.
     */
    final void postCallToGetSalesforceAuthToken(boolean useCache, boolean isExpired) {
        ConsumersTokenRequest consumersTokenRequest = new ConsumersTokenRequest.Builder(this)
                .setConsumerId(mAuthManager.getCustomerId())
                .setFlush(isExpired)
                .setTypes("salesforce")
                .setIsAsync(false)
                .setCacheResponse(true)
                .build();

        ConsumersTokenResponse response = null;
        if(useCache) {
            response = mCacheManager
                    .getCachedResponse(consumersTokenRequest, ConsumersTokenResponse.class, 43200000L);
        }

        if(response == null) {
            NetworkUtils.isRequestValid(consumersTokenRequest);
            NetworkUtils.start(getApplicationContext());
        }else {
            handleNetworkResponse(response);
        }
    }

    /**
     * Handles a successful send. If no queued rows remain, it restarts polling and fetches from
     * the message's created time. It then re-keys the local row from its request tag to the server
     * id and sets send status 1, the created time and the sender details.
     */
    private void processResponseMessageSentByUser(CreateSalesforceChatMessageResponse createSalesforceChatMessageResponse) {
        long timeInMillis = formatTime(createSalesforceChatMessageResponse.getCreatedDate());
        // The fetch runs only when the queue is empty, so sending several messages triggers one
        // fetch, not one per send.
        List<SalesforceDbRow> dbRowList = mDBManager.getQueuedRows(mConfirmationId);
        if (dbRowList == null || dbRowList.isEmpty()) {
            schedulePolling();
            getAllSalesforceChatMessages(timeInMillis, false);
        }
        SalesforceDbRow salesforceDbRow = new SalesforceDbRow();
        salesforceDbRow.setMessageId(createSalesforceChatMessageResponse.getId());
        Log2.info(TAG, "create time in millisec:" + timeInMillis);
        salesforceDbRow.setTimeInMilliSec(timeInMillis);
        salesforceDbRow.setSendStatus(1);
        if (createSalesforceChatMessageResponse.getUser() != null) {
            salesforceDbRow.setSenderId(createSalesforceChatMessageResponse.getUser().getId());
            salesforceDbRow.setSenderName(createSalesforceChatMessageResponse.getUser().getDisplayName());
        }

        // Finds the row by the request tag that sendMessage or postPendingMessages stored as its
        // message_id.
        String[] values = {createSalesforceChatMessageResponse.getRequestTag()};
        int count = mDBManager.update(salesforceDbRow, " message_id =  ?", values);
        Log2.info(TAG, "Record Succesfully updated" + count);
        postResult(IChatService.RESULT_POST_NEW_MESSAGE_SUCCESS, null);
    }


    /**
     * Returns epoch ms in GMT, or 0 for null, empty or unparseable input. The formatter uses the
     * default locale.
     */
    private long formatTime(String date) {
        if (date == null || date.isEmpty()) {
            return 0;
        }
        // drop the trailing zone designator before parsing
        StringBuilder builder = new StringBuilder(date);
        // Deletes the last character, whatever it is. A date ending in 'Z' becomes zone-less for
        // the pattern.
        builder.deleteCharAt(date.length() - 1);
        String dateWithTimezone = builder.toString();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(SALESFORCE_CREATION_TIME_FORMAT);
        simpleDateFormat.setTimeZone(AppUtils.getGmtTimeZone());
        try {
            return simpleDateFormat.parse(dateWithTimezone).getTime();
        } catch (ParseException e) {
            Log2.error(TAG, e.getMessage(), e);
        }
        return 0;
    }


    /**
     * Blank text is ignored. The request is built first so its request tag can serve as the row's
     * temporary message_id. The row is stored with send status 3 and both timestamps set to now.
     * When offline, the row waits in the store for postPendingMessages.
     */
    public void sendMessage(String message) {
        if (message == null || message.trim().length() == 0)
            return;

        SalesforceCreateChatMessageRequest request = new
                SalesforceCreateChatMessageRequest.Builder(this)
                .addChatMessage(message)
                .setCommunityId("YOUR_SALESFORCE_COMMUNITY_ID")
                .setElementId(mFeedId)
                .setCacheResponse(false)
                .setIsAsync(false)
                .build();

        SalesforceDbRow salesforceDbRow = new SalesforceDbRow();
        salesforceDbRow.setCaseId(mServiceId);
        salesforceDbRow.setFeedId(mFeedId);
        salesforceDbRow.setMessageId(request.getRequestTag());
        salesforceDbRow.setSenderType(4096);
        salesforceDbRow.setReceiveTimestamp(System.currentTimeMillis());
        salesforceDbRow.setTimeInMilliSec(System.currentTimeMillis());
        salesforceDbRow.setSendStatus(3);
        salesforceDbRow.setMessageText(message);
        salesforceDbRow.setConfirmationId(TextUtils.isEmpty(mConfirmationId) ? "" : mConfirmationId);

        // The row is inserted before sending, so it already exists when the success path updates
        // it by tag.
        mDBManager.insert(salesforceDbRow);

        if (isConnectivityAvailable()) {

            NetworkUtils.isRequestValid(request);
            NetworkUtils.start(getApplicationContext());
        }
    }

    /**
     * Run by PollNewMessagesRunnable on the chat thread, always bypassing the cache.
     */
    public void pollNewMessages() {
        getAllSalesforceChatMessages(mDBManager.getMaxTimeInMillis(mConfirmationId), false);
    }

    private void processSalesforceTokenResponse(ConsumersTokenResponse consumersTokenResponse) {
        List<TokenInfo> tokenInfoList = consumersTokenResponse.getTokenInfoList();

        if (tokenInfoList != null && !tokenInfoList.isEmpty()) {

            // Only the first token entry is used.
            TokenInfo tokenInfo = tokenInfoList.get(0);


            // A blank token leaves the stored token and expiry unchanged.
            if (!StringUtils.isEmpty(tokenInfo.getAccessToken())) {
                mAuthManager.setSalesforceToken(tokenInfo.getAccessToken());
                mAuthManager.setSalesforceTokenExpiry(tokenInfo.getExpiresIn());

            }

        }

    }


    /**
     * Resends every retryable row for the confirmation. Each row is re-keyed to its new request's
     * tag before sending, so the create response or a failure can find it. The loop stops at the
     * first row found offline, and the rest stay queued.
     */
    final void postPendingMessages() {
        List<SalesforceDbRow> dbRows = mDBManager.getRetryableRows(mConfirmationId);
        if (dbRows == null || dbRows.size() == 0)
            return;

        for (SalesforceDbRow row : dbRows) {
            if (isConnectivityAvailable()) {
                // When no feed id is known yet, the row's own feed id is used.
                if (StringUtils.isEmpty(mFeedId))
                    mFeedId = row.getFeedId();
                SalesforceCreateChatMessageRequest request = new
                        SalesforceCreateChatMessageRequest.Builder(this)
                        .addChatMessage(row.getMessageText())
                        .setCommunityId("YOUR_SALESFORCE_COMMUNITY_ID")
                        .setElementId(mFeedId)
                        .setCacheResponse(false)
                        .setIsAsync(false)
                        .build();
                SalesforceDbRow salesforceDbRow = new SalesforceDbRow();
                salesforceDbRow.setMessageId(request.getRequestTag());
                // Builds the same selection as " message_id = ?".
                StringBuilder selection = new StringBuilder("");
                selection.append("message_id");
                selection.append(" = ?");
                String[] values = {row.getMessageId()};
                int count = mDBManager.update(salesforceDbRow, selection.toString(), values);
                Log2.info(TAG, "Post Pending Update::" + count);
                NetworkUtils.isRequestValid(request);
                NetworkUtils.start(getApplicationContext());

            } else {
                break;
            }
        }
    }


    /**
     * When offline, it only logs. No result is posted and no poll is scheduled, so polling resumes
     * once onDeviceConnected calls schedulePolling.
     */
    private void getAllSalesforceChatMessages(Long timeStamp, boolean useCache) {

        if (!isConnectivityAvailable()) {
            Log2.warn(TAG, "Device is offline");
        } else {
            Log2.info(TAG, "Device is connected");


            SalesforceGetChatMessageRequest request = new SalesforceGetChatMessageRequest.Builder(this)
                    .setCaseNo(mServiceId)
                    .setLimit(CHAT_LIMIT)
                    .setTimeStamp(timeStamp)
                    .setCacheResponse(true)
                    .setIsAsync(false)
                    .build();

            SalesforceChatMessagesResponse response = null;
            if(useCache)
                response = (SalesforceChatMessagesResponse) mCacheManager.getCachedResponse(request, 15000L);

            if(response == null) {
                NetworkUtils.isRequestValid(request);
                NetworkUtils.start(getApplicationContext());
            }else {
                processMessageReceived(response);
            }
        }
    }


    private void schedulePolling() {
        // Removing first keeps at most one poll queued. With mTimeDelayed at 60000, the next poll
        // runs a minute later.
        mPollHandler.removeCallbacks(mRunnable);
        mPollHandler.postDelayed(mRunnable, mTimeDelayed);
    }

    /**
     * A single instance, so removeCallbacks can find and cancel the scheduled poll.
     */
    private Runnable mRunnable = new PollNewMessagesRunnable(this);

    // Waits until no pending messages remain or connectivity is lost, then reports the stop.
    private Runnable mRunnableOnJobCompleted = new Runnable() {
        // Private monitor used only for the timed waits below.
        private Object lock = new Object();

        @Override
        public void run() {
            // Checks pending rows once a second until none remain or connectivity is lost. It runs
            // on the chat thread, so other work queued there waits meanwhile.
            while (true) {
                List<?> list = mDBManager.getPendingRows(mConfirmationId);
                if (list == null || list.isEmpty()) {
                    Log2.info(TAG, "stop : break");
                    break;
                }
                Log2.info(TAG, "stop: pending Msgs:" + list.size());
                if (!isConnectivityAvailable()) {
                    break;
                } else {
                    synchronized (lock) {
                        try {
                            // Nothing notifies lock, so each wait lasts the full DELAY_MILLIS.
                            lock.wait(DELAY_MILLIS);
                        } catch (InterruptedException e) {
                            Log2.error(TAG, e.getMessage(),e);
                        }
                    }
                }

                Log2.info(TAG, "stop : continue");
            }
            Log2.info(TAG, "stop : Stopping the service");
            // The job-completed result is posted whether the queue drained or connectivity was lost.
            postResult(IChatService.RESULT_JOB_COMPLETED, null);
        }
    };

    private void stopServiceIfJobIsDone() {
        // checkHandler ensures a live thread before the job-completion wait is queued.
        checkHandler();
        mPollHandler.post(mRunnableOnJobCompleted);
    }
}
