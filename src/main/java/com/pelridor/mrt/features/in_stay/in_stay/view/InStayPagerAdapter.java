/*
 * Builds and titles the in-stay tab pages: each pager position maps to a fragment id, and the id
 * decides whether a reservation, service request or info fragment is created. A fragment already
 * stored for an id is reused. updateAdapterData must run before pages are built, because new
 * fragments copy the trip id, lookup strings, color and today flag from the fields at creation
 * time. The same call works out whether the trip covers today and whether a service tab exists,
 * which drive the titles and the static info tab index.
 */
package com.pelridor.mrt.features.in_stay.in_stay.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.features.in_stay.InStayNotNowListener;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.in_stay.info.view.InStayInfoFragment;
import com.pelridor.mrt.features.in_stay.reservation.view.InStayReservationFragment;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.InStayServiceRequestFragment;
import com.pelridor.mrt.ui.common.CustomViewPagerAdapter;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class InStayPagerAdapter extends CustomViewPagerAdapter {
    // CONSTANTS
    private static final String TAG = InStayPagerAdapter.class.getSimpleName();
    /**
     * Fragment ids are kept apart from tab indexes: getItem turns a position into an id, so the
     * same fragment can sit at different positions.
     */
    public static final int TODAY_UPCOMING_FRAGMENT_ID = 1001;
    public static final int SERVICE_REQUEST_FRAGMENT_ID = 1002;
    public static final int INFO_FRAGMENT_ID = 1003;
    /**
     * Tab positions read by getPageTitle; the info tab's position moves, so it is not final.
     */
    public static final int RESERVATION_DETAILS_TODAY_TAB_INDEX = 0;
    public static final int RESERVATION_DETAILS_SERVICE_TAB_INDEX = 1;
    /**
     * Static and rewritten by every updateAdapterData call that parses both dates and checks
     * service requests, so the value is shared by all adapter instances: 2 with a services tab, 1
     * without.
     */
    public static int RESERVATION_DETAILS_INFO_TAB_INDEX = 2;

    // VARIABLES
    private Context mContext;
    private SimpleDateFormat mDateFormatApi;
    private PropertyResponse mPropertyResponse;
    private String mTripId;
    private String mAdobeForWEMObjectBrandDealResponseLookUpString;
    private String mAdobeForWEMObjectRewardsDealResponseLookUpString;
    private String mPropertyColorCode;
    public boolean mIsTodayTab;
    private boolean mShowServiceTab;
    private boolean mIsNavigatingFromServiceRequestReviewScreen;

    // CONSTRUCTOR
    public InStayPagerAdapter(FragmentManager fm, Context context, SimpleDateFormat dateFormatApi, List<Integer> fragmentIDListInParent, boolean isNavigatingFromServiceRequestReviewScreen) {
        super(fm);
        mContext = context;
        mDateFormatApi = dateFormatApi;
        setFragmentIDListInParent(fragmentIDListInParent);
        mIsNavigatingFromServiceRequestReviewScreen = isNavigatingFromServiceRequestReviewScreen;
    }

    /**
     * Creates the instances of the fragments.
     *
     * @param position The position in the viewpager.
     * @return The new fragment.
     */
    @Override
    public Fragment getItem(int position) {
        // A reused fragment keeps the arguments it was built with, so later updateAdapterData
        // values reach only fragments created afterwards.
        int id = getFragmentId(position);
        Fragment fragment = getStoredFragment(id);

        if (fragment == null) {
            if (id == TODAY_UPCOMING_FRAGMENT_ID)
                fragment = InStayReservationFragment.newInstance(mTripId, mAdobeForWEMObjectBrandDealResponseLookUpString, mAdobeForWEMObjectRewardsDealResponseLookUpString, mIsTodayTab, mPropertyColorCode);

            else if (id == SERVICE_REQUEST_FRAGMENT_ID)
                fragment = InStayServiceRequestFragment.newInstance(mTripId, mPropertyColorCode);

            else if (id == INFO_FRAGMENT_ID)
                fragment = InStayInfoFragment.newInstance(mTripId, mIsTodayTab, mPropertyColorCode);
        }

        storeFragment(id, fragment);
        return fragment;
    }

    /**
     * Sets the title of the each tab in the viewpager.
     *
     * @param position The position in the viewpager.
     * @return The title of the current tab.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        // Titles follow position, not fragment id. For example, with no service requests and no
        // review-screen navigation, position 1 is titled Info, matching the info index of 1.
        // Positions beyond 2 get null.
        switch (position) {
            case RESERVATION_DETAILS_TODAY_TAB_INDEX:
                title = (mIsTodayTab ? mContext.getString(R.string.label_upcoming_reservation_Today_tab) : mContext.getString(R.string.label_upcoming_reservation_upcoming_tab));
                break;
            case RESERVATION_DETAILS_SERVICE_TAB_INDEX:
                title = !mShowServiceTab && !mIsNavigatingFromServiceRequestReviewScreen ? mContext.getString(R.string.label_upcoming_reservation_info_tab) : mContext.getString(R.string.label_upcoming_reservation_services_tab);
                break;
            case 2:
                title = mContext.getString(R.string.label_upcoming_reservation_info_tab);
                break;
        }
        return title;
    }

    /**
     * Updates data needed within the fragments.
     */
    public void updateAdapterData(GetTripBookDetailsResponse tripDetailsResponse, String tripId, String adobeForWEMObjectBrandDealResponseLookUpString, String adobeForWEMObjectRewardsDealResponseLookUpString, List<Integer> visibleFragmentIDList, boolean isFromServiceRequestReviewScreen, String propertyColorCode) {
        mTripId = tripId;
        mAdobeForWEMObjectBrandDealResponseLookUpString = adobeForWEMObjectBrandDealResponseLookUpString;
        mAdobeForWEMObjectRewardsDealResponseLookUpString = adobeForWEMObjectRewardsDealResponseLookUpString;
        mPropertyColorCode = propertyColorCode;

        // The trip fields above are set even when this returns. A missing or empty response leaves
        // the today flag, the service flag, the info index and the fragment list unchanged.
        if (tripDetailsResponse == null || tripDetailsResponse.getTripsBasicInformationResponse() == null || tripDetailsResponse.getTripsBasicInformationResponse().isEmpty()) { return; }

        // Only the first basic-information entry decides the dates.
        TripsBasicInformation tripsBasicInformation = tripDetailsResponse.getTripsBasicInformationResponse().get(0);

        try {
            Date tripBeginDate = mDateFormatApi.parse(tripsBasicInformation.getStartDate());
            Date tripEndDate = mDateFormatApi.parse(tripsBasicInformation.getEndDate());
            Date todayDate = new Date();

            // The today flag is set when now falls strictly between begin and end, or on the same
            // calendar day as either. For a Monday–Wednesday stay, Tuesday matches the first test
            // and Wednesday morning matches the end-date test. The flag is only ever set to true
            // here. A null date makes isSameDay throw, and the catch below takes it.
            if ((tripBeginDate != null && tripEndDate != null && tripBeginDate.before(todayDate) && tripEndDate.after(todayDate)) || DateUtils.isSameDay(tripBeginDate, todayDate) || DateUtils.isSameDay(tripEndDate, todayDate))
                mIsTodayTab = true;

            // Check if should show services tab
            mShowServiceTab = ReservationUtils.hasAnyServiceRequests(tripDetailsResponse);

            // Example: no service requests and not coming from the review screen gives 1, so info
            // takes the second tab.
            RESERVATION_DETAILS_INFO_TAB_INDEX = mShowServiceTab || mIsNavigatingFromServiceRequestReviewScreen ? 2 : 1;
        } catch (Exception ex) {
            // A parse failure skips the service check and the index update, but the fragment list
            // below is still applied.
            Log2.debug(TAG, "Exception occurred in updateAdapterData");
        }

        // Runs after both the normal path and the catch, so the visible pages update even when the
        // dates could not be read.
        setFragmentIDListAndUpdateUI(visibleFragmentIDList, isFromServiceRequestReviewScreen);
    }

    /**
     * Provides access to handle events of {@link InStayNotNowListener} in {@link InStayReservationFragment}.
     *
     * @return The {@link InStayReservationFragment} typecast as an {@link InStayNotNowListener}.
     */
    public InStayNotNowListener getCheckInCheckOutNotNowListener() {
        // mItems is looked up by fragment id, not by position. The result is null if nothing is
        // stored yet, or if the stored fragment does not implement the listener.
        return mItems != null && mItems.get(InStayPagerAdapter.TODAY_UPCOMING_FRAGMENT_ID) instanceof InStayNotNowListener ? (InStayNotNowListener) mItems.get(InStayPagerAdapter.TODAY_UPCOMING_FRAGMENT_ID) : null;
    }
}
