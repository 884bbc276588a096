/*
 * Runs the chat screen for one confirmation number. User actions, push notifications, connectivity
 * changes and chat-service results go to a ChatContract presenter, which calls back into the view
 * methods here to change the screen. Messages come from a CursorLoader over the chat table,
 * filtered by confirmation id. Each load is turned into row objects and handed to the presenter.
 * In onResume the fragment binds the chat service, registers mResultReceiver and then attaches the
 * service to the presenter; onPause, onStop and onDestroy undo these steps in turn. The argument
 * Bundle also serves as mutable state: the presenter writes ids into it through the save
 * callbacks, and the next onResume reads them back.
 */
package com.pelridor.mrt.features.salesforce_chat.view;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.chat.ChatServiceManager;
import com.pelridor.mrt.core.chat.IChatService;
import com.pelridor.mrt.core.connectivity.ConnectivityListener;
import com.pelridor.mrt.core.connectivity.ConnectivityMonitor;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.persistence.TableUris;
import com.pelridor.mrt.core.persistence.chat.ChatStore;
import com.pelridor.mrt.core.persistence.chat.SalesforceDbRow;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.PushNotification;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.salesforce_chat.ChatContract;
import com.pelridor.mrt.features.salesforce_chat.presenter.SalesforceChatPresenter;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * One instance is the text watcher and the click, focus and editor-action listener for its own
 * input views, as well as the connectivity, push and presenter-view callback.
 */
public class SalesforceChatFragment extends MarriottBaseFragment implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener, ConnectivityListener,
        PushNotificationProvider.PushNotificationReceivedListener, ChatContract.ChatView, NotificationManager2.NotificationCallback {

    private static final String TAG = SalesforceChatFragment.class.getSimpleName();

    /**
     * Both onCreateLoader and extractDataFromCursor check for this id, and onPause destroys the
     * loader that uses it.
     */
    private static final int LOADER_ID = 1006;

    /**
     * onResume uses this when the arguments hold no guest service id or hold null for it.
     */
    public static final String DEFAULT_GUEST_SERVICE_ID = "1.AES";
    /**
     * EXTRA_SERVICE_ID holds the case id; saveCaseId can overwrite it, and the next onResume reads
     * the new value.
     */
    private static final String EXTRA_SERVICE_ID = "extra_service_id";
    private static final String EXTRA_GUEST_SERVICE_ID = "extra_guest_service_id";
    private static final String EXTRA_HOTEL_NAME = "extra_hotel_name";
    private static final String EXTRA_CONFIRMATION_NUMBER = "extra_confirmation_number";
    private static final String EXTRA_COMMENTS_MESSAGE = "extra_comments_message";
    /**
     * Only the chat-info factory sets this key; when it is absent, onCreate reads false.
     */
    private static final String EXTRA_IS_FIRST_MESSAGE_SENT = "extra_is_first_message_sent";

    /**
     * All injected fields are filled by the application component at the start of onCreate, before
     * any other use.
     */
    @Inject
    PushNotificationProvider mPushNotificationManager;

    @Inject
    ChatServiceManager mChatServiceManager;

    @Inject
    ChatStore mDBManager;

    /**
     * Holds per-confirmation boolean flags under keys made by appending a suffix to the
     * confirmation number.
     */
    @Inject
    @Named("ServiceRequestPrefs")
    SharedPreferences mSharedPreferences;

    @Inject
    ConnectivityMonitor mConnectionManager;

    private ChatContract.ChatPresenter mPresenter;

    private ChatAdapter mChatAdapter;

    private TextView mHotelNameView;
    private EditText mMessageView;
    private View mSendBtn;
    private RecyclerView mRecyclerView;

    /**
     * Null until the bind callback in onResume fires, so onPause and onStop check it before use.
     */
    private IChatService mChatService;
    private String mConfirmationId;
    /**
     * Starts from the arguments and is cleared after the first send-button press, so only that
     * press can pass true to the presenter.
     */
    private boolean mIsFirstMessageSent;
    /**
     * Tracks whether the message field currently has focus; only onFocusChange sets it.
     */
    private boolean mOnFocusRequestedOnMessageView;

    /**
     * Sets no comments message and no first-message flag, so onCreate reads null and false for
     * them.
     */
    public static final SalesforceChatFragment getInstance(String serviceId, String confirmationNumber, String guestServiceId, String hotelName) {
        SalesforceChatFragment fragment = new SalesforceChatFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_SERVICE_ID, serviceId);
        args.putString(EXTRA_CONFIRMATION_NUMBER, confirmationNumber);
        args.putString(EXTRA_GUEST_SERVICE_ID, guestServiceId);
        args.putString(EXTRA_HOTEL_NAME, hotelName);
        // A retained instance keeps the presenter, adapter and service reference made in onCreate
        // when the activity is recreated.
        fragment.setRetainInstance(true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the factory above, but it also passes the prefilled message and the value of
     * isFirstMessageSent.
     */
    public static final SalesforceChatFragment getInstance(SalesforceChatInfoObject chatInfo) {
        SalesforceChatFragment fragment = new SalesforceChatFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_SERVICE_ID, chatInfo.getCaseId());
        args.putString(EXTRA_CONFIRMATION_NUMBER, chatInfo.getConfirmationId());
        args.putString(EXTRA_GUEST_SERVICE_ID, chatInfo.getGuestServiceId());
        args.putString(EXTRA_HOTEL_NAME, chatInfo.getHotelName());
        args.putString(EXTRA_COMMENTS_MESSAGE, chatInfo.getMessage());
        args.putBoolean(EXTRA_IS_FIRST_MESSAGE_SENT, chatInfo.isFirstMessageSent());
        fragment.setRetainInstance(true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before the presenter is built, because the presenter takes
        // mDBManager.
        MainApplication.getInstance().getMainComponent().inject(this);
        String hotelName = getArguments().getString(EXTRA_HOTEL_NAME, "");
        String messageAsComments = getArguments().getString(EXTRA_COMMENTS_MESSAGE, null);
        mConfirmationId = getArguments().getString(EXTRA_CONFIRMATION_NUMBER);
        mIsFirstMessageSent = getArguments().getBoolean(EXTRA_IS_FIRST_MESSAGE_SENT);
        mPresenter = new SalesforceChatPresenter(this, mDBManager, hotelName, mConfirmationId, messageAsComments);
        // Passes true only when there is saved state, that is, when the fragment is being
        // restored.
        mPresenter.onVisibilityChanged(savedInstanceState != null);
        mChatAdapter = new ChatAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The white theme color is set before the base onCreateView runs; the chat layout inflated
        // below is what gets returned.
        super.setMarriottThemeColor(ContextCompat.getColor(getActivity(), android.R.color.white), false);
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHotelNameView = (TextView) view.findViewById(R.id.fragment_chat_hotel_name_text_view);
        mSendBtn = view.findViewById(R.id.fragment_chat_send_btn_button);
        mSendBtn.setOnClickListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_chat_recycler_view);
        mMessageView = (EditText) view.findViewById(R.id.fragment_chat_message_edit_text);
        mMessageView.setOnEditorActionListener(this);
        // The edit text also has a click listener, so tapping it scrolls to the latest message
        // through onClick.
        mMessageView.setOnClickListener(this);
        mMessageView.addTextChangedListener(this);
        mMessageView.setOnFocusChangeListener(this);
        view.findViewById(R.id.fragment_chat_close_image_view).setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.padding_default_half);

        // ItemSpacingDecoration puts half the default padding below each message.
        mRecyclerView.addItemDecoration(new ItemSpacingDecoration(spacingInPixels));
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(defaultItemAnimator);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(mChatAdapter);

        // The adapter is attached just above, so data the presenter pushes has a list to go into.
        mPresenter.onChatOpened();
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so this initial scroll
                // runs only once, after the list has a size.
                mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollToPosition();
            }
        });

        if (AppUtils.isTouchExplorationEnabled(getContext()))
            AccessibilityUtils.announceAccessibilityText(view, getString(R.string.chat_displaying_chat_with_us_screen));
    }

    @Override
    public boolean onPushNotificationReceived(PushNotification pushNotification) {
        Log2.info(TAG, "On Push Notification received....");
        // Returns the presenter's answer, which tells the push provider whether this screen
        // handled the notification.
        return mPresenter.handlePushNotification(pushNotification);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mPresenter.restoreState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so pushes reach the chat only while it is
        // resumed.
        mPushNotificationManager.registerPushNotificationReceivedListener(this);
        hideNavigationButton();
        // No default is given, so this is null until saveFeedId stores a feed id for later
        // resumes.
        final String feedId = getArguments().getString("extra_feed_id");
        final String confirmationNumber = getArguments().getString(EXTRA_CONFIRMATION_NUMBER, "");
        final String caseId = getArguments().getString(EXTRA_SERVICE_ID, "");
        final String guestServiceId = getArguments().getString(EXTRA_GUEST_SERVICE_ID, DEFAULT_GUEST_SERVICE_ID);


        mChatServiceManager.bindService(caseId, guestServiceId, confirmationNumber, feedId, new ChatServiceManager.BindServiceCallback() {
            @Override
            public void onConnected(IChatService chatService, boolean isReconnectionRequired) {

                Log2.info(TAG, "onService bind......");

                mChatService = chatService;

                // When the manager reports that reconnection is required, the service is not told
                // that the view resumed.
                if (!isReconnectionRequired)
                    mChatService.onViewResume(feedId, confirmationNumber, caseId, guestServiceId);

                // From here on, service results reach the presenter through mResultReceiver's
                // handleResultCode.
                chatService.registerCallback(mResultReceiver);

                mPresenter.attachChatService(chatService);

                // Runs after attachChatService, so the presenter already holds the bound service
                // when it handles the resume.
                mPresenter.onViewResumed();

            }

            @Override
            public void onDisconnected() {
                Log2.info(TAG, "onServiceUnbind......");
            }
        });

        // The loader is created again on each resume, because onPause destroys it.
        registerLoader();

        // Removed in onStop, not onPause, so connectivity changes still reach the presenter while
        // the fragment is paused but visible.
        mConnectionManager.addListener(this);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-sends the resume notice to the presenter without rebinding the service or reloading.
        mPresenter.onViewResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        showNavigationButton();
        mPushNotificationManager.unregisterPushNotificationReceivedListener(this);
        // Pairs with registerLoader in onResume, so initLoader makes a new loader each time and no
        // load is delivered while paused.
        getLoaderManager().destroyLoader(LOADER_ID);
        if (mChatService != null)
            mChatService.unregisterCallback(mResultReceiver);
    }

    @Override
    protected int getNetworkResponseLoaderId() {
        // Messages come from the chat service and this fragment's own cursor loader;
        // handleNetworkResponse below does nothing.
        return -1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.saveState(outState);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {

    }

    @Override
    public void onStop() {
        super.onStop();
        mConnectionManager.removeListener(this);
        Log2.info(TAG, "onStop called::::");

        if (mChatService != null)
            mChatService.onViewStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the chat service only when the fragment is finally destroyed. Because the instance
        // is retained, activity recreation does not reach this call.
        mChatServiceManager.stopService();
    }

    public void registerLoader() {
        // initLoader reuses a live loader with this id, or creates one through mLoaderCallbacks.
        getLoaderManager().initLoader(LOADER_ID, null, mLoaderCallbacks);
    }

    private LoaderManager.LoaderCallbacks mLoaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            CursorLoader loader = null;
            // Without a confirmation id no query is built and null is returned.
            if (id == LOADER_ID && StringUtils.isNotEmpty(mConfirmationId)) {
                Log2.info(TAG, "onLoader created  Salesforce");
                Uri uri = TableUris.salesforceChatUri;
                // Rows come back oldest first, limited to this confirmation through the bound ?
                // argument.
                String sortOrder = "time_in_ms ASC";
                String whereClause = "confirmation_id= ?";
                loader = new CursorLoader(getContext(), uri, null, whereClause, new String[]{mConfirmationId}, sortOrder);
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object cursor) {
            Log2.info(TAG, "onLoader Finished  Salesforce");
            // Raw callbacks give an Object, so the result is cast to the Cursor that the
            // CursorLoader delivers.
            extractDataFromCursor(loader, (Cursor) cursor);
        }

        @Override
        public void onLoaderReset(Loader loader) {
            Log2.info(TAG, "onLoaderREset");
        }
    };

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.fragment_chat_close_image_view)
            getFragmentManager().popBackStack();
        else if (v.getId() == R.id.fragment_chat_send_btn_button) {
            // Reads the per-confirmation flag that writeChatMessageSubmissionSharedPrefs sets,
            // with false when it has never been written.
            boolean hasSentChatViaProximity = mSharedPreferences.getBoolean(formatProximityChatKey(mConfirmationId), false);
            String text = mMessageView.getText().toString();
            mPresenter.sendMessage(text, mConfirmationId, mIsFirstMessageSent, hasSentChatViaProximity);
            // Cleared after the call, so later presses pass false even if the presenter rejects
            // this text.
            mIsFirstMessageSent = false;
        } else if (v.getId() == R.id.fragment_chat_message_edit_text)
            scrollToPosition();
    }

    /**
     * Posts the scroll 300 ms later and reads the adapter count when it runs. With 0 items nothing
     * scrolls; with 8 items it scrolls smoothly to index 7.
     */
    private void scrollToPosition() {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView.getAdapter().getItemCount() > 0)
                    mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
            }
        }, 300L);
    }

    /**
     * new Handler() binds to the Looper of the thread that builds the fragment, so onReceiveResult
     * runs on that thread.
     */
    private ResultReceiver mResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(final int resultCode, Bundle resultData) {
            mPresenter.handleResultCode(resultCode, resultData);
        }
    };


    @Override
    public void updateData(String confirmationId, List<SalesforceDbRow> data) {
        mChatAdapter.setData(data);

        // Jumps to the last item without animation, unlike scrollToPosition, which animates.
        mRecyclerView.getLayoutManager().scrollToPosition(mChatAdapter.getItemCount() - 1);
        if (data != null && !data.isEmpty()) {
            int messageCount = data.size();
            // A first row with no message id is not counted as a message. Two rows whose first has
            // no id give a count of 1 and set the seen flag; a single such row gives 0 and does
            // not.
            if (data.get(0) != null && data.get(0).getMessageId() == null) {
                messageCount -= 1;
            }
            if (messageCount > 0) {
                writeToSharedPreferences(confirmationId);
            }
        }

    }

    /**
     * Marks all messages for this confirmation as seen; apply writes to disk asynchronously.
     */
    private void writeToSharedPreferences(String confirmationNumber) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        String isUserSeenAllMessages = confirmationNumber + ":SERVICE_REQUESTS_IS_USER_SEEN_ALL_CHAT_MESSAGES";
        editor.putBoolean(isUserSeenAllMessages, true);
        editor.apply();
    }

    @Override
    public void writeChatMessageSubmissionSharedPrefs(String confirmationNumber) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(formatProximityChatKey(confirmationNumber), true);
        editor.apply();
    }

    @Override
    public void displayChatView() {
        mMessageView.setEnabled(true);
    }

    @Override
    public void clearMessageView() {
        mMessageView.setText("");
    }

    @Override
    public void saveFeedId(String caseFeedId) {
        // onResume reads this key back on the next bind; nothing is stored when the fragment has
        // no arguments.
        if (getArguments() != null)
            getArguments().putString("extra_feed_id", caseFeedId);
    }

    @Override
    public void saveGuestId(String serviceRequestId) {
        if (getArguments() != null)
            getArguments().putString("extra_guest_id", serviceRequestId);
    }

    @Override
    public void saveCaseId(String caseId) {
        // Replaces the case id that the next onResume passes to bindService.
        if (getArguments() != null)
            getArguments().putString(EXTRA_SERVICE_ID, caseId);
    }

    @Override
    public void displayHotelName(String hotelName) {
        mHotelNameView.setText(hotelName);
    }

    @Override
    public void setEnableChatView(boolean enabled) {
        // Enables the field and the button together; afterTextChanged can later change the button
        // again as the text is edited.
        mMessageView.setEnabled(enabled);
        mSendBtn.setEnabled(enabled);
    }

    @Override
    public void closeChat() {
        // a failure that arrives after the chat has closed on an earlier one has no screen to tell
        if (!isAdded()) return;
        // This fragment is the callback, so onMessageShown or onMessageDismissed then pops the
        // chat off the back stack.
        NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder()
                .setMessage(getString(R.string.chat_error))
                .setDuration(0)
                .setCallback(this)
                .build());
    }

    @Override
    public void onMessageShown() {
        // Skips the pop once state is saved, because a back-stack change at that point throws
        // IllegalStateException.
        if (getFragmentManager() != null && !getFragmentManager().isStateSaved())
            getFragmentManager().popBackStack();
    }

    @Override
    public void onMessageDismissed() {
        // Pops only while a chat fragment is the current content, so a late dismissal does not pop
        // whatever screen replaced it.
        if (getFragmentManager() != null && getFragmentManager().findFragmentById(R.id.fragment_content_layout) instanceof SalesforceChatFragment)
            if (!getFragmentManager().isStateSaved())
                getFragmentManager().popBackStack();
    }
    @Override
    public void removeMessageFromArgument() {
       // Removes the prefilled message, so any later onCreate reads null for it.
       getArguments().remove(EXTRA_COMMENTS_MESSAGE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Unlike the send button, the keyboard's send action uses postMessage, passes no
        // confirmation id or proximity flag, and leaves mIsFirstMessageSent unchanged.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            mPresenter.postMessage(v.getEditableText().toString(), mIsFirstMessageSent);
            return true;
        }
        return false;
    }

    @Override
    public void onAirplaneModeChanged(boolean enabled) {
        // Airplane mode on means chat is disabled, so the flag is inverted.
        mPresenter.setChatEnabled(!enabled);
    }


    @Override
    public void onDeviceConnected(boolean connected) {
        mPresenter.setChatEnabled(connected);
    }

    /**
     * Copies each cursor row into a row object by column name, then gives the list to the
     * presenter.
     */
    private void extractDataFromCursor(Loader loader, Cursor cursor) {

        // Null cursors and other loader ids are ignored.
        if (cursor != null && loader.getId() == LOADER_ID)
            try {
                int count = cursor.getCount();
                Log2.info(TAG, "count::" + count);
                ArrayList<SalesforceDbRow> salesforceSRList = new ArrayList<>();
                // A fresh cursor starts before the first row, so moveToNext visits each row in
                // ascending time order.
                while (cursor.moveToNext()) {
                    SalesforceDbRow salesforceRow = new SalesforceDbRow();
                    salesforceRow.setColId(cursor.getInt(cursor.getColumnIndex("_id")));
                    salesforceRow.setCaseId(cursor.getString(cursor.getColumnIndex("case_id")));
                    salesforceRow.setFeedId(cursor.getString(cursor.getColumnIndex("feed_id")));
                    salesforceRow.setMessageId(cursor.getString(cursor.getColumnIndex("message_id")));
                    salesforceRow.setMessageText(cursor.getString(cursor.getColumnIndex("message_text")));
                    salesforceRow.setTimeInMilliSec(cursor.getLong(cursor.getColumnIndex("time_in_ms")));
                    salesforceRow.setSenderType(cursor.getInt(cursor.getColumnIndex("sender_type")));
                    salesforceRow.setReceiveTimestamp(cursor.getLong(cursor.getColumnIndex("device_time_stamp")));
                    int sendStatus = cursor.getInt(cursor.getColumnIndex("send_status"));
                    salesforceRow.setSendStatus(sendStatus);

                    salesforceSRList.add(salesforceRow);
                    // status 5 ends the conversation; later rows are not shown
                    if (sendStatus == 5)
                        break;

                }

                mPresenter.setMessages(salesforceSRList);
            } catch (Exception e) {
                // Any failure, such as a missing column (index -1), is logged and the presenter
                // gets no list for this load.
                Log2.error(TAG, e.getMessage(), e);
            }

    }

    /**
     * Reading in onClick and writing in writeChatMessageSubmissionSharedPrefs build the same key
     * from the same confirmation number.
     */
    private String formatProximityChatKey(String confirmationNumber) {
        return confirmationNumber + ":SERVICE_REQUESTS_HAS_USER_SENT_CHAT_VIA_PROXIMITY";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //No-Op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //No-Op
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text that is only whitespace counts as empty, so three spaces leave the send button
        // disabled.
        boolean hasContent = s.toString().trim().length() > 0;
        mSendBtn.setEnabled(hasContent);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus changes on the message field matter; gaining focus scrolls to the newest
        // message.
        if (v == mMessageView) {
            mOnFocusRequestedOnMessageView = hasFocus;
            if (hasFocus) {
                scrollToPosition();
            }
        }
    }

    /**
     * RecyclerView clears outRect before each call, so items get space only below them and no
     * other offsets.
     */
    class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        public ItemSpacingDecoration(int verticalSpacing) {
            this.spacing = verticalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }
}
