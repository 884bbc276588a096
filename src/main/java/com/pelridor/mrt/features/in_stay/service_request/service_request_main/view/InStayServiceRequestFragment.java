/*
 * Shows the in-stay service request list for one trip and acts as the view side of a presenter.
 * The presenter decides what to show and calls back through the contract methods, and the fragment
 * renders the result through its list adapter and fragment transactions. The trip id and property
 * color come from the newInstance arguments, and injection fills the fields the presenter is built
 * from, so onCreate must inject before constructing it. onCreateView creates the adapter once and
 * reuses it, then onViewCreated asks the presenter to refresh. Item clicks and network responses
 * go to the presenter, and navigation replaces the parent's content container and adds to the back
 * stack.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.chat.ChatServiceManager;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestService;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.persistence.chat.ChatStore;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.features.in_stay.in_stay.InStayContract;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.in_stay.in_stay.view.InStayBaseFragment;
import com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragment;
import com.pelridor.mrt.features.in_stay.service_request.my_requests.view.ServiceRequestMyRequestsFragment;
import com.pelridor.mrt.features.in_stay.service_request.request_type.view.OrderServiceRequestQuantityFragment;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.ServiceRequestMainContract;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.icons.ServiceRequestPresenter;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter.ServiceRequestItem;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter.ServiceRequestSurveyRowItem;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter.ServiceRequestsListAdapter;
import com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatFragment;
import com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatInfoObject;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

public class InStayServiceRequestFragment extends InStayBaseFragment implements
        ServiceRequestsListAdapter.ServiceRequestItemClickListener,
        ServiceRequestMainContract.ServiceRequestMainView
{

    private final static String TAG = InStayServiceRequestFragment.class.getSimpleName();

    /**
     * Argument keys shared by newInstance and onCreate; renaming one side alone would make
     * onCreate read null.
     */
    private static final String EXTRA_TRIP_ID = "extra_trip_id";
    private static final String EXTRA_PROPERTY_COLOR_CODE = "extra_property_color_code";
    /**
     * Delay in milliseconds, as postDelayed takes it, before a successful survey is cleared from
     * the list.
     */
    private static final int SURVEY_TIME_OUT = 4000;

    /**
     * The presenter that controls the logic for this fragment
     */
    private ServiceRequestPresenter mPresenter;

    /**
     * Store the instance of the adapter against which the recycler view holding the request list displays
     */
    private ServiceRequestsListAdapter mServiceRequestsAdapter;

    /**
     * Store a list of all service requests and status
     */
    private List<ServiceRequestItem> mServiceRequestBaseItemList = new ArrayList<>();

    /**
     * Puts both values into the arguments bundle so they come back when the system recreates the
     * fragment; either value may be null.
     */
    public static InStayServiceRequestFragment newInstance(String requestedTripId, String colorCode)
    {
        InStayServiceRequestFragment fragment = new InStayServiceRequestFragment();

        Bundle args = new Bundle();

        args.putString(EXTRA_TRIP_ID, requestedTripId);

        args.putString(EXTRA_PROPERTY_COLOR_CODE, colorCode);

        fragment.setArguments(args);

        return fragment;
    }

    /* Lifecycle */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Injection must come first, because mCacheManager, mApiDateFormatter and mDBManager are
        // handed to the presenter below and would otherwise be null.
        MainApplication.getInstance().getMainComponent().inject(this);

        String tripId = null;

        String colorCode = null;

        // Without arguments, tripId stays null and the color falls through to the default below.
        if (getArguments() != null)
        {
            tripId = getArguments().getString(EXTRA_TRIP_ID);
            colorCode = getArguments().getString(EXTRA_PROPERTY_COLOR_CODE);
        }

        // A null color and an empty color both take the default hex, so the presenter never gets
        // an empty color from the arguments.
        if (StringUtils.isEmpty(colorCode)) {
            colorCode = ReservationUtils.getDefaultColorHex();
        }

        // Localized labels and the API date pattern are resolved here with getString, which needs
        // the fragment attached, and reach the presenter as plain strings. The fragment itself is
        // passed as both the first and the second argument.
        mPresenter = new ServiceRequestPresenter(this, this, mCacheManager,
                tripId,
                getString(R.string.all_reservations_request_service),
                getString(R.string.all_reservations_request_additional),
                mApiDateFormatter,
                getString(R.string.date_format_api),
                mDBManager,colorCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_in_stay_service_request, container, false);

        RecyclerView serviceRequestRecyclerView = (RecyclerView) rootView.findViewById(R.id.in_stay_service_requests_recycler_view);

        // Keeps the adapter across view recreation, for example on return from the back stack, so
        // a rebuilt view reuses the same instance. The fragment is registered as its click
        // listener.
        if (mServiceRequestsAdapter == null) {
            mServiceRequestsAdapter = new ServiceRequestsListAdapter(this, getContext());
        }

        serviceRequestRecyclerView.setAdapter(mServiceRequestsAdapter);

        // Tracking runs each time the view is created, including each return from the back stack.
        mPresenter.trackServicesScreen();

        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState)
    {
        super.onViewCreated(rootView, savedInstanceState);
        // Syncs the asterisk with the parent before the presenter refreshes; onCreateView has
        // already created the adapter by this point.
        checkAsteriskSymbolAlreadyShown();

        // savedInstanceState is null on first creation and a bundle after recreation; the
        // presenter receives it unchanged.
        mPresenter.refreshScreen(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /* ServiceRequestMainContract.ServiceRequestMainView */

    @Override
    public void startNetworkService()
    {
        NetworkUtils.start(getContext());
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse)
    {
        // Network results are not handled here; the presenter handles them and calls back through
        // the contract.
        mPresenter.onNetworkResponse(networkResponse);
    }

    @Override
    public void onServiceRequestItemClick(ServiceRequestItem selectedItem, ServiceRequestAction iconType)
    {
        mPresenter.onItemSelected(selectedItem, iconType);
    }

    @Override
    public void updateAdapter(List<ServiceRequestItem> serviceRequestBaseItemList)
    {
        // The list is kept even while the adapter is absent, because notifySurveyDataChange uses
        // its size to find the survey row.
        this.mServiceRequestBaseItemList = serviceRequestBaseItemList;

        if (mServiceRequestsAdapter != null)
        {
            mServiceRequestsAdapter.updateServiceRequestList(serviceRequestBaseItemList);
        }
    }

    @Override
    public void displayOrderServiceRequestQuantityFragment(GetTripBookDetailsResponse getTripBookDetailsResponse,
                                                           ArrayList<TripsGuestService> tripGuestServiceList,
                                                           String path, String currentPath, String tripId,
                                                           String serviceRequestCode, String serviceRequestCodeCategory,
                                                           String serviceRequestDescription, String serviceRequestCommanderName,
                                                           String serviceRequestImageUrl)
    {
        // Chat defaults to off when the parent does not implement InStayContract.InStayView.
        boolean isChatEnabled = false;

        if (getParentFragment() instanceof InStayContract.InStayView) {
            isChatEnabled = ((InStayContract.InStayView) getParentFragment()).isChatEnabled();
        }

        OrderServiceRequestQuantityFragment orderServiceRequestFragment =
                OrderServiceRequestQuantityFragment.newInstance(tripGuestServiceList, path, currentPath, tripId,
                        serviceRequestCode, serviceRequestCodeCategory, serviceRequestDescription,
                        serviceRequestCommanderName, serviceRequestImageUrl, isChatEnabled);

        // Uses the parent's fragment manager so the replacement lands in the parent's
        // fragment_content_layout; a null parent fragment would throw here.
        FragmentTransaction orderServiceRequestFragmentTransaction = getAnimatedFragmentTransaction(getParentFragment().getFragmentManager());

        // Adding to the back stack under the class name lets the back key return to this list.
        orderServiceRequestFragmentTransaction
                .replace(R.id.fragment_content_layout, orderServiceRequestFragment)
                .addToBackStack(OrderServiceRequestQuantityFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void callServiceRequest(String phoneNumber)
    {
        // Only the number is supplied; the second argument is passed as null.
        PhoneUtils.dialPhoneNumber(getContext(), null, phoneNumber);
    }

    @Override
    public void displayServiceRequestMyRequestsFragment(String requestedPath,
                                                        GetTripBookDetailsResponse getTripBookDetailsResponse,final String colorCode)
    {
        ServiceRequestMyRequestsFragment myRequestsFragment = ServiceRequestMyRequestsFragment
                .newInstance(requestedPath, getTripBookDetailsResponse,colorCode);

        FragmentTransaction orderServiceRequestFragmentTransaction = getAnimatedFragmentTransaction(getParentFragment().getFragmentManager());

        // Animates use of back key
        orderServiceRequestFragmentTransaction
                .replace(R.id.fragment_content_layout, myRequestsFragment)
                .addToBackStack(ServiceRequestMyRequestsFragment.class.getSimpleName())
                .commit();

        // Resets the parent's review-screen navigation flag after moving to the my-requests
        // screen; skipped when the parent is another type.
        if (getParentFragment() instanceof InStayParentFragment)
            ((InStayParentFragment) getParentFragment()).mIsNavigatingFromServiceRequestReviewScreen = false;
    }

    @Override
    public void displaySalesforceChat(SalesforceChatInfoObject salesforceChatInfoObject)
    {
        SalesforceChatFragment salesforceChatFragment = SalesforceChatFragment.getInstance(salesforceChatInfoObject);

        FragmentTransaction salesforceChatFragmentTransaction =
                getAnimatedFragmentTransaction(getParentFragment().getFragmentManager());

        // Animates use of back key
        salesforceChatFragmentTransaction
                .replace(R.id.fragment_content_layout, salesforceChatFragment)
                .addToBackStack(SalesforceChatFragment.class.getSimpleName())
                .commit();
    }

    private void showNotificationError(String errorMsg)
    {
        // All three error displays funnel through here, so they share the same failure
        // notification.
        NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder().setMessage(errorMsg).build());
    }

    @Override
    public void displayRetrofitErrorMessage()
    {
        showNotificationError(getString(R.string.sign_in_page_internet_connection_error));
    }

    @Override
    public void displayDefaultErrorMessage()
    {
        showNotificationError(getString(R.string.undefined_connection_error));
    }

    @Override
    public void displayRequestErrorMessage(String errorMessage)
    {
        showNotificationError(errorMessage);
    }

    public void displayAsterisk()
    {
        // The adapter is null until onCreateView runs, so asterisk and color calls made before
        // then are dropped.
        if (mServiceRequestsAdapter != null)
            mServiceRequestsAdapter.displayAsterisk();
    }

    public void hideAsterisk()
    {
        if (mServiceRequestsAdapter != null)
            mServiceRequestsAdapter.hideAsterisk();
    }

    @Override
    public void setPropertyColorCode(int colorResource)
    {
        if (mServiceRequestsAdapter != null)
            mServiceRequestsAdapter.addPropertyColorCode(colorResource);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs on resume because the parent's asterisk state may change while this fragment is
        // in the background.
        checkAsteriskSymbolAlreadyShown();
    }

    public void checkAsteriskSymbolAlreadyShown() {
        // Leaves the asterisk unchanged when the parent is not an InStayParentFragment.
        if (getParentFragment() instanceof InStayParentFragment) {
            if (((InStayParentFragment) getParentFragment()).isAsteriskSymbolDisplayed()) {
                displayAsterisk();
            } else {
                hideAsterisk();
            }
        }
    }

    @Override
    public boolean isChatEnabled()
    {
        // This check uses InStayParentFragment, while displayOrderServiceRequestQuantityFragment
        // checks InStayContract.InStayView; here, a parent of any other type reports chat as
        // disabled.
        if (getParentFragment() instanceof InStayParentFragment) {
            return ((InStayParentFragment) getParentFragment()).isChatEnabled();
        } else {
            return false;
        }
    }

    @Override
    public void notifySurveyDataChange(ServiceRequestSurveyRowItem surveyRowItem)
    {
        // The survey row is taken to be the last item; with five items, position 4 is notified,
        // with the row item as the payload for a partial bind.
        if (!mServiceRequestBaseItemList.isEmpty()) {
            mServiceRequestsAdapter.notifyItemChanged(mServiceRequestBaseItemList.size() - 1, surveyRowItem);
        }
    }

    @Override
    public boolean isFeatureEnabled(String featureFlag)
    {
        // Reads the flag from the application-wide feature flag manager on each call, so the
        // fragment caches no value.
        return MainApplication.getInstance().getFeatureFlagManager().isFlagEnabled(featureFlag);
    }

    @Override
    public void updateSurveySuccess() { //post on main ui thread with delay
        // getView returns null once the view is gone, and in that case the survey is not cleared.
        View rootView = getView();
        if (rootView != null) {
            // Runs on the main thread after SURVEY_TIME_OUT (4000 ms), so the success state stays
            // visible before the presenter clears the survey.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.clearSurvey();
                }
            }, SURVEY_TIME_OUT);
        }
    }

    /* Action Types */

    /**
     * Service Request Action Types
     *
     * The service request action types describe the actions
     * that may be carried out on the service request views.
     */
    public enum ServiceRequestAction
    {
        /**
         * Each click reaches the presenter's onItemSelected together with one of these actions.
         */
        OPT_OUT_AND_EARN_POINTS,
        CHAT_WITH_US,
        CALL_US,
        REQUEST_SERVICE,
        MY_REQUESTS,
        SURVEY_POSITIVE,
        SURVEY_NEGATIVE,
        SURVEY_SUBMIT
    }

    /**
     * Injected fields are package-visible because InStayServiceRequestFragmentMembersInjector
     * assigns them directly; making them private would break that assignment.
     */
    @Inject
    CacheManager mCacheManager;

    /**
     * The Named qualifiers select which SimpleDateFormat and SharedPreferences bindings are
     * injected; this date formatter is the one handed to the presenter.
     */
    @Inject
    @Named("Api")
    SimpleDateFormat mApiDateFormatter;

    @Inject
    @Named("ServiceRequestPrefs")
    SharedPreferences mSharedPreferences;

    @Inject
    ChatServiceManager mChatServiceManager;

    @Inject
    PushNotificationProvider mPushNotificationManager;

    @Inject
    ChatStore mDBManager;

    @Inject
    PropertyInfoManager mPropertyInfoManager;
}
