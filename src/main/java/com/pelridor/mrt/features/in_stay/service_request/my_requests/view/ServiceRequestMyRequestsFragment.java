/*
 * Shows a trip's service requests in a swipe-to-refresh list and passes user and lifecycle events
 * to a MyRequestsPresenter. The presenter calls back through the MyRequestsContract.View methods
 * to fill the adapter, toggle the refresh spinner, show errors, open a chat screen or persist
 * per-trip counts. onCreate reads the arguments stored by newInstance and builds the presenter
 * from them, the injected formatters and the header strings. onCreateView must run next, because
 * the presenter restores saved state there and onViewCreated then asks it to populate the view.
 * The injected preferences also drive the new-chat indicator on each resume.
 */
package com.pelridor.mrt.features.in_stay.service_request.my_requests.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.persistence.chat.ChatStore;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragment;
import com.pelridor.mrt.features.in_stay.service_request.my_requests.MyRequestsContract;
import com.pelridor.mrt.features.in_stay.service_request.my_requests.presenter.MyRequestsPresenter;
import com.pelridor.mrt.features.in_stay.service_request.my_requests.view.list_view_adapter.ServiceRequestMyRequestItem;
import com.pelridor.mrt.features.in_stay.service_request.my_requests.view.list_view_adapter.ServiceRequestMyRequestsListAdapter;
import com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatFragment;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

public class ServiceRequestMyRequestsFragment extends MarriottBaseFragment implements SwipeRefreshLayout.OnRefreshListener, MyRequestsContract.View, ServiceRequestMyRequestsListAdapter.ServiceRequestMyRequestItemClickListener {
    /**
     * Bundle key for the progress flag written in onSaveInstanceState; it is public, while the
     * argument keys below are private to this class.
     */
    public static final String EXTRA_SHOULD_SHOW_PROGRESS_BAR = "extra_should_show_progress_bar";

    private static final String EXTRA_TRIP_ID = "extra_trip_id";
    private static final String EXTRA_GET_TRIP_BOOK_DETAILS_RESPONSE = "extra_get_trip_book_details_response";
    private static final String EXTRA_HOTEL_NAME = "extra_hotel_name";

    private RecyclerView mRecyclerViewRequestServices;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ServiceRequestMyRequestsListAdapter mMyRequestAdapter;
    /**
     * Mirrors the refresh spinner state set by displayProgressIndicator and hideProgressIndicator,
     * so it can be saved with the instance state.
     */
    private boolean mShouldShowProgressBar;
    private String mTripId;
    private String mHotelName;
    private MyRequestsPresenter mPresenter;

    @Inject
    CacheManager mCacheManager;

    private GetTripBookDetailsResponse mGetTripBookDetailsResponse;

    /**
     * The formatters below are only handed to the presenter in onCreate; each qualifier name
     * selects which injected formatter a field receives.
     */
    @Inject
    @Named("TimesDay")
    SimpleDateFormat mWakeUpTimeFormatter;

    @Inject
    @Named("Api")
    SimpleDateFormat mApiTimeFormatter;

    @Inject
    @Named("MonthDayTime")
    SimpleDateFormat mIssueDateFormatter;

    @Inject
    @Named("MonthDayTime24Hour")
    SimpleDateFormat mIssueDate24Formatter;

    @Inject
    @Named("APIDateTimeFormat")
    SimpleDateFormat mApiDateTimeFormatter;

    // To access SharedPreferences
    @Inject
    @Named("ServiceRequestPrefs")
    SharedPreferences mSharedPreferences;

    /**
     * Chat storage; writeToSharedPreferences deletes an expired trip's chats from it by trip id.
     */
    @Inject
    ChatStore mDBManager;

    public ServiceRequestMyRequestsFragment() {
    }

    /**
     * Packs the trip id, booking details and hotel name into the arguments bundle so they survive
     * fragment re-creation; onCreate reads them back under the same keys.
     */
    public static ServiceRequestMyRequestsFragment newInstance(String tripId, GetTripBookDetailsResponse getTripBookDetailsResponse, String hotelName) {
        ServiceRequestMyRequestsFragment fragment = new ServiceRequestMyRequestsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TRIP_ID, tripId);
        args.putParcelable(EXTRA_GET_TRIP_BOOK_DETAILS_RESPONSE, getTripBookDetailsResponse);
        args.putString(EXTRA_HOTEL_NAME, hotelName);

        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before the presenter is built below, since the presenter
        // receives the injected cache manager and formatters.
        MainApplication.getInstance().getMainComponent().inject(this);
        // Without arguments the trip id, booking details and hotel name stay null and reach the
        // presenter as null.
        if(getArguments() != null) {
            mTripId = getArguments().getString(EXTRA_TRIP_ID);
            mGetTripBookDetailsResponse = getArguments().getParcelable(EXTRA_GET_TRIP_BOOK_DETAILS_RESPONSE);
            mHotelName = getArguments().getString(EXTRA_HOTEL_NAME);
        }
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
        // The header strings are resolved once here, and the 24-hour setting is read once as a
        // boolean, so a later change to that device setting is not seen by this presenter.
        mPresenter = new MyRequestsPresenter(
                this,
                this,
                mCacheManager,
                mTripId,
                mGetTripBookDetailsResponse,
                mWakeUpTimeFormatter,
                mIssueDateFormatter,
                mIssueDate24Formatter,
                mApiTimeFormatter,
                mApiDateTimeFormatter,
                getString(R.string.in_stay_service_requests_my_request_chat_header),
                getString(R.string.in_stay_service_requests_my_request_open_header),
                getString(R.string.in_stay_service_requests_my_request_closed_header),
                getString(R.string.in_stay_service_requests_my_request_failed_header),
                getString(R.string.in_stay_service_requests_my_request_failed_subheader),
                getString(R.string.in_stay_service_requests_my_request_days),
                getString(R.string.in_stay_service_requests_my_request_points),
                DateFormat.is24HourFormat(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_service_request_my_requests, container, false);
        mRecyclerViewRequestServices = view.findViewById(R.id.in_stay_service_requests_my_requests_recycler_view);
        mSwipeRefreshLayout = view.findViewById(R.id.in_stay_service_requests_my_requests_swipe_refresh_layout);

        // The adapter reports item clicks back to this fragment through onServiceRequestItemClick.
        mMyRequestAdapter = new ServiceRequestMyRequestsListAdapter(this);
        mRecyclerViewRequestServices.setAdapter(mMyRequestAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // savedInstanceState is null on first creation and is passed to the presenter as it is.
        mPresenter.restoreState(savedInstanceState);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Population waits until the view exists, because presenter callbacks such as
        // displayProgressIndicator use mSwipeRefreshLayout without a null check.
        mPresenter.populateView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the progress flag is stored here; any other restored state comes from the
        // presenter's restoreState.
        savedInstanceState.putBoolean(EXTRA_SHOULD_SHOW_PROGRESS_BAR, mShouldShowProgressBar);
    }

    @Override
    public void onRefresh() {
        // Guards against a refresh arriving before onCreate has built the presenter.
        if (mPresenter != null) {
            mPresenter.refresh();
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        mPresenter.onNetworkResponse(networkResponse);
    }

    @Override
    public boolean handleBackPressed(boolean animate) {
        // With an empty back stack, the in-stay landing page replaces the current fragment.
        if ((getFragmentManager().getBackStackEntryCount() == 0 && !navigatedAcrossHomeFragments())) {
            // When animate is false nothing is replaced, but true is still returned, so the back
            // press counts as handled.
            if(animate){
                getAnimatedFragmentTransactionPopStack(getFragmentManager())
                        .replace(R.id.fragment_content_layout, InStayParentFragment.newInstance(mTripId))
                        .commit();
            }
            return true;
        }
        // Otherwise the base class decides, for example when entries remain on the back stack.
        return super.handleBackPressed(animate);
    }

    @Override
    public void updateAdapterInformation(List<ServiceRequestMyRequestItem> serviceRequestMyRequestItemList) {
        // The adapter exists only after onCreateView, so item lists delivered earlier are dropped.
        if (mMyRequestAdapter != null) {
            mMyRequestAdapter.updateAdapterData(serviceRequestMyRequestItemList);
        }
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void displaySalesforceChatFragment(String confirmationNumber, String requestItemId) {
        // Adding the transaction to the back stack lets a back press return to this list instead
        // of leaving it.
        SalesforceChatFragment salesforceChatFragment = SalesforceChatFragment.getInstance(confirmationNumber, requestItemId, "1.AES", mHotelName);

        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, salesforceChatFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onServiceRequestItemClick(ServiceRequestMyRequestItem serviceRequestMyRequestItem, RequestItemAction requestItemAction) {
        // Forwards adapter clicks to the presenter; VIEW_CHAT is the only action defined.
        mPresenter.onItemAction(serviceRequestMyRequestItem, requestItemAction);
    }

    @Override
    public void writeToSharedPreferences(int openSrQuantity, int closedSrQuantity, int failedSrQuantity, long endDateExpiration) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt(mTripId + ":SERVICE_REQUESTS_OPEN_STATUS_QUANTITY", openSrQuantity);

            editor.putInt(mTripId + ":SERVICE_REQUESTS_CLOSED_STATUS_QUANTITY", closedSrQuantity);

            editor.putInt(mTripId + ":SERVICE_REQUESTS_FAILED_STATUS_QUANTITY", failedSrQuantity);

            editor.putLong(mTripId + ":SERVICE_REQUESTS_END_DATE_EXPIRATION", endDateExpiration);

            // Copy, since the set returned by SharedPreferences must not be modified
            Set<String> tripIds = new HashSet<String>(mSharedPreferences.getStringSet("SERVICE_REQUESTS_SHARED_PREFERENCES_TRIPS_LIST", new HashSet<String>()));
            // An empty or missing trip list skips pruning; the current trip is still added below.
            if (!tripIds.isEmpty()) {
                // One timestamp is taken so that every trip is compared against the same instant.
                long systemTimeInMilliSeconds = System.currentTimeMillis();
                Iterator<String> i = tripIds.iterator();

                while (i.hasNext()) {
                    String tempTripId = i.next();
                    // A trip without a stored expiry defaults to now, which is not less than now,
                    // so it is kept. For example, with now at 1000, a trip stored at 900 is
                    // pruned, while trips stored at 1000 or 1200 stay.
                    long tempEndDateExpiration = mSharedPreferences.getLong(tempTripId + ":SERVICE_REQUESTS_END_DATE_EXPIRATION", systemTimeInMilliSeconds);
                    if (tempEndDateExpiration < systemTimeInMilliSeconds) {
                        editor.remove(tempTripId + ":SERVICE_REQUESTS_OPEN_STATUS_QUANTITY");
                        editor.remove(tempTripId + ":SERVICE_REQUESTS_CLOSED_STATUS_QUANTITY");
                        editor.remove(tempTripId + ":SERVICE_REQUESTS_FAILED_STATUS_QUANTITY");
                        editor.remove(tempTripId + ":SERVICE_REQUESTS_END_DATE_EXPIRATION");
                        // The seen-chat flag, which onResume reads through ReservationUtils, is
                        // cleared along with the counts.
                        editor.remove(tempTripId + ":SERVICE_REQUESTS_IS_USER_SEEN_ALL_CHAT_MESSAGES");

                        if (mDBManager != null) {
                            mDBManager.deleteByConfirmationId(tempTripId);
                        }

                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while walking the copied set.
                        i.remove();
                    }
                }
            }

            // Adding an id that is already present changes nothing, since tripIds is a set.
            tripIds.add(mTripId);

            editor.putStringSet("SERVICE_REQUESTS_SHARED_PREFERENCES_TRIPS_LIST", tripIds);
            // apply commits the puts, the removes and the new trip list in one edit and writes
            // them to disk in the background.
            editor.apply();
        }
    }

    @Override
    public void displayProgressIndicator() {
        mShouldShowProgressBar = true;
        // This must only be called after onCreateView, since mSwipeRefreshLayout is used without a
        // null check.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgressIndicator() {
        mShouldShowProgressBar = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void displayRetrofitErrorMessage() {
        showNotificationError(getString(R.string.sign_in_page_internet_connection_error));
    }

    @Override
    public void displayDefaultErrorMessage() {
        showNotificationError(getString(R.string.undefined_connection_error));
    }

    @Override
    public void displayRequestErrorMessage(String errorMessage) {
        showNotificationError(errorMessage);
    }

    @Override
    public void displayServiceUnavailableErrorMessage() {
        showNotificationError(getString(R.string.sign_in_page_api_down_error));
    }

    private void showNotificationError(String errorMessage){
        // Every error variant ends here as a single failure notification attached to this
        // fragment.
        NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder().setMessage(errorMessage).build());
    }

    @Override
    public void userHasSeenAllServiceRequestMessages() {
        // Only a parent of type InStayParentFragment is notified; with any other parent, or with
        // none, the call does nothing.
        if(getParentFragment() instanceof InStayParentFragment) {
            ((InStayParentFragment)getParentFragment()).userSeenServiceRequestMessages();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMyRequestAdapter != null) {
            // This is rechecked on every resume, so the new-message indicator follows this trip's
            // stored seen flag.
            if (ReservationUtils.hasSeenAllChatMessages(mTripId, mSharedPreferences)) {
                mMyRequestAdapter.noNewChatMessageAvailable();
            } else {
                mMyRequestAdapter.newChatMessagesAvailable();
            }
        }
    }

    /**
     * Actions an item click can carry to the presenter; VIEW_CHAT is the only one.
     */
    public enum RequestItemAction {
        VIEW_CHAT,
    }
}
