/*
 * Shows the review step of an in-stay service request: the items picked on earlier screens in a
 * list, an optional comment box and a submit button. The newInstance factories pack their inputs
 * into the arguments Bundle. onCreate unpacks them and hands them, with the injected formatters,
 * cache, auth store, preferences and chat manager, to a ReviewRequestPresenter that holds the
 * logic. The fragment then serves as the presenter's view: the presenter calls back to fill the
 * adapter, toggle the comment box, show or hide the progress dialog, show success or failure
 * notices, send a chat message and navigate away. Submit clicks, network responses and chat
 * results all flow back into the presenter, so none of them may arrive before onCreate has built
 * it.
 */
package com.pelridor.mrt.features.in_stay.service_request.review_request.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.chat.ChatServiceManager;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestService;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.all_reservations.AllReservationsHomeFragment;
import com.pelridor.mrt.features.in_stay.InStayHomeFragment;
import com.pelridor.mrt.features.in_stay.service_request.request_type.model.OrderItem;
import com.pelridor.mrt.features.in_stay.service_request.review_request.ReviewRequestContract;
import com.pelridor.mrt.features.in_stay.service_request.review_request.presenter.ReviewRequestPresenter;
import com.pelridor.mrt.features.in_stay.service_request.review_request.view.list_view_adapter.ReviewRequestBaseItem;
import com.pelridor.mrt.features.in_stay.service_request.review_request.view.list_view_adapter.ReviewRequestListAdapter;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.ProgressDialogFragment;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Fragment for the screen which displays items selected by the user from the various Service
 * Screens, and allows the user to choose wake-up time in case 'Day' or 'Point' was selected by the
 * user, as well as the user to provide comments for their request.
 *
 */
public class ServiceRequestReviewRequestFragment extends MarriottBaseFragment implements View.OnClickListener,
        ChatServiceManager.SendMessageCallback, ReviewRequestContract.ReviewRequestView {

    private static final String TAG = ServiceRequestReviewRequestFragment.class.getSimpleName();
    /**
     * Public, unlike the other keys, so code outside this class can refer to it. Every key here
     * indexes the arguments Bundle that newInstance writes and onCreate reads.
     */
    public static final String EXTRA_CHAT_ENABLED = "extra_chat_enabled";

    /**
     * EXTRA_TRIP_ID, EXTRA_PROPERTY_NAME and EXTRA_PROPERTY_CITY are also reused as keys in the
     * bundles built in goToServiceRequestScreen.
     */
    private static final String EXTRA_ORDER_SELECTION_MAP = "extra_order_selection_map";
    private static final String EXTRA_ORDER_SELECTION_CATEGORY = "extra_order_selection_category";
    private static final String EXTRA_SERVICE_REQUEST_HREF = "extra_service_request_href";
    private static final String EXTRA_TRIP_ID = "extra_trip_id";
    private static final String EXTRA_GUEST_SERVICES_LIST = "extra_guest_services_list";
    private static final String EXTRA_PROPERTY_NAME = "extra_property_name";
    private static final String EXTRA_PROPERTY_CITY = "extra_property_city";
    private static final String EXTRA_TRIP_BOOK_DETAIL_RESPONSE = "extra_trip_book_detail_response";

    @Inject
    @Named("TimesDay")
    SimpleDateFormat mWakeUpTimeFormatter;
    @Inject
    @Named("APIDateTimeFormat")
    SimpleDateFormat mApiDateTimeFormatter;
    @Inject
    CacheManager mCacheManager;
    @Inject
    AuthTokenStore mAuthManager;
    @Inject
    @Named("ServiceRequestPrefs")
    SharedPreferences mSharedPreferences;
    /**
     * Used only by sendMessage. That method passes this fragment as the callback, so the chat
     * result returns through onServiceCallSuccess or onServiceCallFailed.
     */
    @Inject
    ChatServiceManager mChatServiceManager;

    /**
     * Milliseconds (5000) that navigateToServiceRequestScreen waits before leaving the screen when
     * touch exploration is on.
     */
    private static final int DELAY_FOR_ANNOUNCING_TOAST_MESSAGE = 5000;

    private RecyclerView mRecyclerViewReviewRequest;
    private ReviewRequestListAdapter mReviewRequestListAdapter;
    private EditText mAddCommentsEditText;
    private ViewGroup mCommentBoxViewGroup;
    /**
     * Built in onCreate. Every view callback and lifecycle hook after that forwards to it, so it
     * is null until onCreate has run.
     */
    private ReviewRequestPresenter mPresenter;

    /**
     * Create a new instance of this fragment
     *
     * @param mGuestServicesList        - the list of Guest Services
     * @param mSelectedOrderDetailsMap  - the details of the items selected by the user
     * @param serviceRequestHref        - href of the service request
     * @param tripId
     * @param propertyName
     * @param city
     * @param orderSelectionCategory
     * @param isChatEnabled
     * @return the fragment instance
     */

    @Deprecated
    public static ServiceRequestReviewRequestFragment newInstance(ArrayList<TripsGuestService> mGuestServicesList,
                                                                  HashMap<String, OrderItem> mSelectedOrderDetailsMap,
                                                                  String serviceRequestHref,
                                                                  String tripId,
                                                                  String propertyName,
                                                                  String city,
                                                                  String orderSelectionCategory,
                                                                  boolean isChatEnabled) {
        // Packs the same values as the other factory except the trip book details. onCreate reads
        // that absent key as null, so the presenter receives null for it.
        ServiceRequestReviewRequestFragment fragment = new ServiceRequestReviewRequestFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_GUEST_SERVICES_LIST, mGuestServicesList);
        args.putSerializable(EXTRA_ORDER_SELECTION_MAP, mSelectedOrderDetailsMap);
        args.putString(EXTRA_SERVICE_REQUEST_HREF, serviceRequestHref);
        args.putString(EXTRA_TRIP_ID, tripId);
        args.putString(EXTRA_PROPERTY_NAME, propertyName);
        args.putString(EXTRA_PROPERTY_CITY, city);
        args.putString(EXTRA_ORDER_SELECTION_CATEGORY, orderSelectionCategory);
        args.putBoolean(EXTRA_CHAT_ENABLED, isChatEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores every input under its key in the arguments Bundle, so a fragment recreated by the
     * framework gets back the same inputs. The list goes in as Parcelables and the map as
     * Serializable, matching the getters used in onCreate.
     */
    public static ServiceRequestReviewRequestFragment newInstance(GetTripBookDetailsResponse tripBookDetailsResponse,
                                                                  ArrayList<TripsGuestService> guestServicesList,
                                                                  HashMap<String, OrderItem> selectedOrderDetailsMap,
                                                                  String serviceRequestHref,
                                                                  String tripId,
                                                                  String propertyName,
                                                                  String city,
                                                                  String orderSelectionCategory,
                                                                  boolean isChatEnabled) {
        ServiceRequestReviewRequestFragment fragment = new ServiceRequestReviewRequestFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_TRIP_BOOK_DETAIL_RESPONSE, tripBookDetailsResponse);
        args.putParcelableArrayList(EXTRA_GUEST_SERVICES_LIST, guestServicesList);
        args.putSerializable(EXTRA_ORDER_SELECTION_MAP, selectedOrderDetailsMap);
        args.putString(EXTRA_SERVICE_REQUEST_HREF, serviceRequestHref);
        args.putString(EXTRA_TRIP_ID, tripId);
        args.putString(EXTRA_PROPERTY_NAME, propertyName);
        args.putString(EXTRA_PROPERTY_CITY, city);
        args.putString(EXTRA_ORDER_SELECTION_CATEGORY, orderSelectionCategory);
        args.putBoolean(EXTRA_CHAT_ENABLED, isChatEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The injection on the next line fills the @Inject fields through the application's
        // component. It must come before the presenter is built, because the presenter receives
        // those fields as arguments.
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);

        // Defaults used when no arguments Bundle was set: every reference is null and chat is off.
        ArrayList<TripsGuestService> guestServicesList = null;
        HashMap<String, OrderItem> selectedOrderDetailsMap = null;
        String serviceRequestHref = null;
        String orderSelectionCategory = null;
        String tripId = null;
        String propertyName = null;
        String propertyCity = null;
        boolean isChatEnabled = false;
        if (null != getArguments()) {
            guestServicesList = getArguments().getParcelableArrayList(EXTRA_GUEST_SERVICES_LIST);
            // Unchecked cast. It holds only because newInstance stores a HashMap<String,
            // OrderItem> under this key with putSerializable.
            selectedOrderDetailsMap = (HashMap<String, OrderItem>) getArguments().getSerializable(EXTRA_ORDER_SELECTION_MAP);
            serviceRequestHref = getArguments().getString(EXTRA_SERVICE_REQUEST_HREF);
            tripId = getArguments().getString(EXTRA_TRIP_ID);
            propertyName = getArguments().getString(EXTRA_PROPERTY_NAME);
            propertyCity = getArguments().getString(EXTRA_PROPERTY_CITY);
            orderSelectionCategory = getArguments().getString(EXTRA_ORDER_SELECTION_CATEGORY);
            isChatEnabled = getArguments().getBoolean(EXTRA_CHAT_ENABLED);
        }

        // The fragment fills two parameter slots, first and fifth. The days and points labels are
        // resolved from resources here and passed as plain strings. The trip book details are read
        // straight from the arguments, outside the null check above.
        mPresenter = new ReviewRequestPresenter(this,
                mCacheManager,
                mAuthManager,
                mSharedPreferences,
                this,
                guestServicesList,
                selectedOrderDetailsMap,
                mWakeUpTimeFormatter,
                mApiDateTimeFormatter,
                serviceRequestHref,
                tripId,
                propertyName,
                propertyCity,
                getString(R.string.in_stay_service_requests_my_request_days),
                getString(R.string.in_stay_service_requests_my_request_points),
                orderSelectionCategory,
                isChatEnabled,
                (GetTripBookDetailsResponse) getArguments().getParcelable(EXTRA_TRIP_BOOK_DETAIL_RESPONSE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_in_stay_service_request_review_request, container, false);
        mRecyclerViewReviewRequest = (RecyclerView) view.findViewById(R.id.in_stay_service_requests_review_request_recycler_view);
        mAddCommentsEditText = (EditText) view.findViewById(R.id.in_stay_request_services_review_request_add_comments_edit_text);
        mCommentBoxViewGroup = (ViewGroup) view.findViewById(R.id.in_stay_service_review_request_comment_box_container_relative_layout);
        TextView reviewRequestSubmitTextView = (TextView) view.findViewById(R.id.in_stay_service_request_review_request_submit_text);
        // The submit text is the only view given this click listener, and onClick routes on its
        // id.
        reviewRequestSubmitTextView.setOnClickListener(this);
        // The adapter starts empty; the presenter fills it later through updateAdapter.
        mReviewRequestListAdapter = new ReviewRequestListAdapter();
        mRecyclerViewReviewRequest.setAdapter(mReviewRequestListAdapter);
        // The screen view is tracked each time the view hierarchy is created. That includes coming
        // back from the back stack, where onCreateView runs again.
        mPresenter.trackScreenView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Presenter setup runs only once the views exist, so its calls to updateAdapter and to
        // showCommentView or hideCommentView find the adapter and comment box already set.
        mPresenter.onCreate(savedInstanceState);
        // Reads the review screen text aloud for accessibility, tied to the submit view, after a
        // 100 ms delay.
        AccessibilityUtils.announceThenReadDelayed(
                view.findViewById(R.id.in_stay_service_request_review_request_submit_text),
                getString(R.string.review_screen_ada),
                100L);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // Network results are not handled here. They go straight to the presenter, which decides
        // which display method to call back.
        mPresenter.onResponse(networkResponse);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.in_stay_service_request_review_request_submit_text:
                // The comment is trimmed before it reaches the presenter, so whitespace-only input
                // arrives as an empty string. Connectivity is checked at the moment of the click
                // and passed along.
                mPresenter.onSendClicked(mAddCommentsEditText.getText().toString().trim(),
                        AppUtils.isNetworkConnected(getContext()));
                break;
        }
    }

    @Override
    public boolean handleBackPressed(boolean numeric) {
        if (getFragmentManager() != null) {
            // The back tap is tracked only while a fragment manager is attached. The result comes
            // from the base class in either case.
            AnalyticsTracker.trackLink("", "Navigation Button", "Back - Active Stay|Services|Review Your Request");
        }
        return super.handleBackPressed(numeric);
    }

    @Override
    public void updateAdapter(List<ReviewRequestBaseItem> reviewRequestBaseItemList) {
        // The adapter is null before onCreateView has run, so an early update is dropped rather
        // than queued.
        if (mReviewRequestListAdapter != null) {
            mReviewRequestListAdapter.updateReviewRequestList(reviewRequestBaseItemList);
        }
    }

    /**
     * Each display method maps one presenter outcome to a fixed string resource and the shared
     * failure or success notice.
     */
    @Override
    public void displayRetrofitErrorMessage() {
        showNotificationError(getString(R.string.sign_in_page_internet_connection_error));
    }

    @Override
    public void displayDefaultErrorMessage() {
        showNotificationError(getString(R.string.undefined_connection_error));
    }

    @Override
    public void displayMessageForSomeRequestServicesFailed() {
        showNotificationError(getString(R.string.in_stay_service_requests_review_request_partial_success_message));
    }

    @Override
    public void displayMessageForAllRequestServicesFailed() {
        showNotificationError(getString(R.string.in_stay_service_requests_review_request_failed_message));
    }

    private void showNotificationError(String errorMessage) {
        NotificationManager2.Notification2 failureNotification =
                new NotificationManager2.NotificationBuilder()
                        .setMessage(errorMessage)
                        .build();
        // Failure notices go through the parent fragment's manager, so this needs a parent
        // fragment to be present.
        NotificationManager2.showFailure(getParentFragment().getFragmentManager(), failureNotification);
    }

    private void showNotificationSuccess(String errorMessage) {
        NotificationManager2.Notification2 notification =
                new NotificationManager2.NotificationBuilder()
                        .setMessage(errorMessage)
                        .build();
        // Success notices attach to this fragment itself, unlike failures, which use the parent's
        // manager.
        NotificationManager2.showSuccess(this, notification);
    }

    @Override
    public void displayDefaultSuccessMessage() {
        showNotificationSuccess(getString(R.string.in_stay_service_requests_review_request_success_message));
    }

    @Override
    public void displayRequestErrorMessage(String message) {
        // The presenter supplies the text, which is shown as is.
        showNotificationError(message);
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void navigateToServiceRequestScreen(final String trip_Id, final String propertyName, final String propertyCity) {
        // Delay 5 sec before moving to ServiceRequest screen with announceActivityLabel(false)
        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            // With touch exploration on, the activity label announcement is turned off and
            // navigation waits DELAY_FOR_ANNOUNCING_TOAST_MESSAGE ms. Posting the wait on the
            // recycler view runs it later on the main thread.
            disableAnnouncingActivityLabel();
            mRecyclerViewReviewRequest.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToServiceRequestScreen(trip_Id, propertyName, propertyCity);
                }
            }, DELAY_FOR_ANNOUNCING_TOAST_MESSAGE);
        } else {
            goToServiceRequestScreen(trip_Id, propertyName, propertyCity);
        }
    }

    private void goToServiceRequestScreen(String trip_Id, String propertyName, String propertyCity) {
        // The parent fragment decides which screen opens. With any other parent, or none, nothing
        // happens.
        if (getParentFragment() instanceof InStayHomeFragment) {
            Bundle serviceBundle = new Bundle();
            serviceBundle.putString(EXTRA_TRIP_ID, trip_Id);
            // Both branches set the forced update flag and mark the navigation as coming from this
            // review screen.
            serviceBundle.putBoolean("extra_is_forced_update", true);
            serviceBundle.putString(EXTRA_PROPERTY_NAME, propertyName);
            serviceBundle.putString(EXTRA_PROPERTY_CITY, propertyCity);
            serviceBundle.putBoolean("navigating_from_service_request_review_screen", true);
            // Starts HomeActivity with a navigation item built from the bundle, rather than
            // popping this fragment.
            Intent intent = new Intent(getContext(), HomeActivity.class);
            intent.putExtra("extra_marriott_navigation_item", InStayHomeFragment.getNavigationItemServiceRequestScreen(serviceBundle));
            startActivity(intent);
        } else if (getParentFragment() instanceof AllReservationsHomeFragment) {
            // This branch leaves out property name and city, and also asks HomeActivity to clear
            // its current home.
            Bundle serviceRequestBundle = new Bundle();
            serviceRequestBundle.putString(EXTRA_TRIP_ID, trip_Id);
            serviceRequestBundle.putBoolean("extra_is_forced_update", true);
            serviceRequestBundle.putBoolean("navigating_from_service_request_review_screen", true);
            Intent intent = new Intent(getContext(), HomeActivity.class);
            intent.putExtra("extra_marriott_navigation_item",
                    AllReservationsHomeFragment.getNavigationItemInStayParentServiceRequest(getContext(), serviceRequestBundle));
            intent.putExtra("extra_marriott_navigation_clear_current_home", true);
            startActivity(intent);
        }
    }

    @Override
    public void displayLoadingIndicator() {
        // The dialog is shown and later dismissed under the same tag, which is how
        // hideLoadingIndicator finds it.
        ProgressDialogFragment.newInstance(getContext(), R.string.in_stay_service_requests_review_request_submitting_label)
                .show(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");
    }

    @Override
    public void hideLoadingIndicator() {
        AppUtils.dismissDialogFragment(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");
    }

    @Override
    public void sendMessage(String externalPackageNameId, String user, String message, String applicationKey) {
        // Passing this fragment as the callback routes the chat result back to
        // onServiceCallSuccess or onServiceCallFailed.
        mChatServiceManager.sendMessage(externalPackageNameId, user, message, applicationKey, this);
    }

    @Override
    public void onServiceCallSuccess() {
        // A successful chat send is reported to the presenter as a confirmed request.
        mPresenter.onConfirmationSuccess();
    }

    @Override
    public void onServiceCallFailed() {
        // A failed chat send is reported to the presenter as if every request failed.
        mPresenter.onAllRequestsFailed();
    }

    @Override
    public void hideCommentView() {
        // Null before onCreateView, so a call from the presenter at that point does nothing.
        if (null != mCommentBoxViewGroup) {
            mCommentBoxViewGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCommentView() {
        if (null != mCommentBoxViewGroup) {
            mCommentBoxViewGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks if talkback is enabled for the device and also if the parent activity is HomeActivity
     * before disabling the announcement if both conditions are met
     */
    private void disableAnnouncingActivityLabel() {
        if (AppUtils.isTouchExplorationEnabled(getContext()) && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setAnnounceActivityLabel(false);
        }
    }

}
