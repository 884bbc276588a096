/*
 * Reservations home screen that chooses which child fragment to show first from an integer
 * navigation item stored in its arguments. The static factories build MarriottNavigationItem
 * entries that name this class and carry a bundle, most of them tagging it under
 * EXTRA_NAVIGATION_ITEM. getInitialFragment reads that bundle back and returns either the
 * reservations list or an InStayParentFragment opened in a mode picked by the item. The cache and
 * token fields are filled by the main component in onCreate, and network responses are ignored.
 */
package com.pelridor.mrt.features.all_reservations;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsFragment;
import com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragment;
import com.pelridor.mrt.ui.common.MarriottBaseHomeFragment;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationItem;
import com.draneria.spg.R;

import javax.inject.Inject;

/**
 * Home screen for all reservations
 */
public class AllReservationsHomeFragment extends MarriottBaseHomeFragment {
    /**
     * Bundle keys shared by the factories and getInitialFragment; any code that builds or reads
     * these arguments must use the same strings.
     */
    public static final String EXTRA_SRID = "extra_srid";
    public static final String EXTRA_SCREEN = "extra_screen";
    public static final String EXTRA_ALL_RESERVATION_NOTIFICATION_TYPE = "extra_all_reservation_notification_type";
    public static final String EXTRA_ALL_RESERVATION_TAB_INDEX = "extra_all_reservation_tab_index";
    public static final String EXTRA_ALL_RESERVATION_SHOW_ERROR = "extra_all_reservation_show_error";
    public static final String EXTRA_ALL_RESERVATION_TRIP_ID = "extra_all_reservation_trip_id";
    public static final String EXTRA_INITIATED_FROM_PUSH_TAP = "extra_initiated_from_push_tap";
    public static final String EXTRA_REFRESH = "extra_refresh";
    public static final String EXTRA_NOTIFICATION_TYPE = "extra_notification_type";

    /**
     * Values stored under EXTRA_NAVIGATION_ITEM and switched on in getInitialFragment; 0 is also
     * the fallback when the key is absent, and the value 1 is written as a literal by
     * getNavigationItemInStayParentServiceRequest rather than through a constant here.
     */
    private static final int NAVIGATION_ITEM_MY_RESERVATIONS = 0;
    public static final int NAVIGATION_ITEM_IN_STAY_PARENT_SCREEN = 10;
    public static final int NAVIGATION_ITEM_RESERVATION_DETAILS_SCREEN = 20;
    public static final int NAVIGATION_ITEM_SERVICE_REQUEST_SCREEN = 30;
    public static final int NAVIGATION_ITEM_IN_STAY_PARENT_SCREEN_AUTO_DISPLAY_CHECK_IN = 40;
    public static final int NAVIGATION_ITEM_IN_STAY_PARENT_SCREEN_REFRESH_KEY = 50;


    /**
     * Values carried under EXTRA_SCREEN; getInitialFragment forwards the screen number unchanged
     * to InStayParentFragment for the auto-display check-in and refresh items.
     */
    public static final int SCREEN_CHECKIN = 1;
    public static final int SCREEN_CHECKOUT = 2;
    public static final int SCREEN_CHAT = 3;
    public static final int SCREEN_RESERVATION_DETAILS = 4;
    public static final int SCREEN_SERVICE_REQUEST = 5;
    public static final int SCREEN_ROOM_NOTIFICATION = 6;

    public static final int SCREEN_PROACTIVE_SURVEY = 16;

    @Inject
    CacheManager mCacheManager;

    @Inject
    AuthTokenStore mAuthManager;

    /**
     * Set from the arguments in getInitialFragment and stays null when the fragment has no
     * arguments.
     */
    private String mTripId = null;

    /**
     * Builds a fresh bundle holding only navigation item 0, so getInitialFragment falls through to
     * the reservations list with no tab index or trip id.
     */
    public static MarriottNavigationItem getNavigationItemMyReservations(String title) {
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_MY_RESERVATIONS);

        return new MarriottNavigationItem(title, null, null, AllReservationsHomeFragment.class.getName(), extras);
    }

    /**
     * No navigation item is written here, so getInitialFragment takes the default branch and hands
     * the copied tab index and trip id to AllReservationsFragment; a missing tab index is copied
     * as 0 and a missing trip id as null.
     */
    public static MarriottNavigationItem getNavigationItemUpcomingReservations(Context context, Bundle bundle) {
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_ALL_RESERVATION_TAB_INDEX, bundle.getInt(EXTRA_ALL_RESERVATION_TAB_INDEX));
        extras.putString(EXTRA_ALL_RESERVATION_TRIP_ID, bundle.getString(EXTRA_ALL_RESERVATION_TRIP_ID));

        return new MarriottNavigationItem(context.getString(R.string.home_title_all_reservations),
                null, null, AllReservationsHomeFragment.class.getName(), extras);
    }

    /**
     * Writes into the caller's bundle and reuses it as the extras, so the caller's other keys
     * travel along; case 1 in getInitialFragment then reads extra_trip_id and the two boolean
     * flags from this same bundle.
     */
    public static MarriottNavigationItem getNavigationItemInStayParentServiceRequest(Context context, Bundle bundle) {
        bundle.putInt(EXTRA_NAVIGATION_ITEM, 1);

        return new MarriottNavigationItem(context.getString(R.string.home_title_all_reservations),
                null, null, AllReservationsHomeFragment.class.getName(), bundle);
    }

    public static MarriottNavigationItem getNavigationItemInStayServiceRequestScreen(Context context, Bundle bundle) {
        bundle.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_SERVICE_REQUEST_SCREEN);

        return new MarriottNavigationItem(context.getString(R.string.home_title_all_reservations),
                null, null, AllReservationsHomeFragment.class.getName(), bundle);
    }

    public static MarriottNavigationItem getNavigationItemInStayParentScreen(Context context, Bundle bundle) {
        bundle.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_IN_STAY_PARENT_SCREEN);
        // Re-putting each key with its own value stores an explicit 0 when the key was absent,
        // because getInt returns 0 for a missing key.
        bundle.putInt(EXTRA_SCREEN, bundle.getInt(EXTRA_SCREEN));
        bundle.putInt(EXTRA_NOTIFICATION_TYPE, bundle.getInt(EXTRA_NOTIFICATION_TYPE));

        return new MarriottNavigationItem(context.getString(R.string.home_title_all_reservations),
                null, null, AllReservationsHomeFragment.class.getName(), bundle);
    }

    /**
     * Same as getNavigationItemInStayParentScreen but tagged with the refresh item, which opens
     * InStayParentFragment with mode 0 and the refresh flag set.
     */
    public static MarriottNavigationItem getNavigationItemInStayParentScreenRefresh(Context context, Bundle bundle) {
        bundle.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_IN_STAY_PARENT_SCREEN_REFRESH_KEY);
        bundle.putInt(EXTRA_SCREEN, bundle.getInt(EXTRA_SCREEN));
        bundle.putInt(EXTRA_NOTIFICATION_TYPE, bundle.getInt(EXTRA_NOTIFICATION_TYPE));

        return new MarriottNavigationItem(context.getString(R.string.home_title_all_reservations),
                null, null, AllReservationsHomeFragment.class.getName(), bundle);
    }

    /**
     * Mutates the caller's bundle; the resulting item opens InStayParentFragment with mode 1001,
     * the screen from EXTRA_SCREEN, and the boolean set to true.
     */
    public static MarriottNavigationItem getNavigationItemInStayParentScreenFromResConfirmation(Context context, Bundle bundle) {
        bundle.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_IN_STAY_PARENT_SCREEN_AUTO_DISPLAY_CHECK_IN);
        return new MarriottNavigationItem(context.getString(R.string.home_title_all_reservations),
                null, null, AllReservationsHomeFragment.class.getName(), bundle);
    }

    /**
     * Mutates the caller's bundle; getInitialFragment maps this item to InStayParentFragment with
     * mode 1003.
     */
    public static MarriottNavigationItem getNavigationItemInStayInfoScreen(Context context, Bundle bundle) {
        bundle.putInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_RESERVATION_DETAILS_SCREEN);
        return new MarriottNavigationItem(context.getString(R.string.home_title_all_reservations),
                null, null, AllReservationsHomeFragment.class.getName(), bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected fields stay null until this line runs, so nothing that reads mCacheManager
        // or mAuthManager may run before super.onCreate returns.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    protected int getNetworkResponseLoaderId() {
        // Fixed loader id reported to the base class for this screen's network response loader.
        return 1011;
    }

    @Override
    protected Fragment getInitialFragment() {
        // Defaults used when there are no arguments: the list item, screen 0 and an empty bundle
        // passed to the list.
        int navigationItem = NAVIGATION_ITEM_MY_RESERVATIONS;
        int screen = 0;
        Bundle bundle = new Bundle();

        if (getArguments() != null) {
            mTripId = getArguments().getString(EXTRA_ALL_RESERVATION_TRIP_ID);
            // The trip id is read from EXTRA_ALL_RESERVATION_TRIP_ID for every item, including the
            // in-stay ones that receive mTripId below.
            navigationItem = getArguments().getInt(EXTRA_NAVIGATION_ITEM, NAVIGATION_ITEM_MY_RESERVATIONS);

            // Only AllReservationsFragment receives this bundle; the in-stay branches ignore it.
            bundle.putBoolean(EXTRA_ALL_RESERVATION_SHOW_ERROR, getArguments().getBoolean(EXTRA_ALL_RESERVATION_SHOW_ERROR));
            bundle.putInt(EXTRA_ALL_RESERVATION_TAB_INDEX, getArguments().getInt(EXTRA_ALL_RESERVATION_TAB_INDEX));
            bundle.putString(EXTRA_ALL_RESERVATION_TRIP_ID, mTripId);

            screen = getArguments().getInt(EXTRA_SCREEN);
        }

        switch (navigationItem) {
            case NAVIGATION_ITEM_RESERVATION_DETAILS_SCREEN:
                // The integer codes 1003, 1002 and 1001 are mode values passed through to
                // InStayParentFragment, one per navigation item.
                return InStayParentFragment.newInstance(mTripId, 1003, false);
            case NAVIGATION_ITEM_SERVICE_REQUEST_SCREEN:
                return InStayParentFragment.newInstance(mTripId, 1002, false);
            case NAVIGATION_ITEM_IN_STAY_PARENT_SCREEN:
                // Passes the whole arguments bundle so InStayParentFragment can read the screen
                // and notification type stored by the factory.
                return InStayParentFragment.newInstance(mTripId, getArguments());
            case NAVIGATION_ITEM_IN_STAY_PARENT_SCREEN_AUTO_DISPLAY_CHECK_IN:
                return InStayParentFragment.newInstance(mTripId, 1001, false,
                        true, false, screen);
            case NAVIGATION_ITEM_IN_STAY_PARENT_SCREEN_REFRESH_KEY:
                return InStayParentFragment.newInstance(mTripId, 0,
                        false, true, false, screen);
            // Any unrecognised navigation item lands here and shows the reservations list.
            case NAVIGATION_ITEM_MY_RESERVATIONS:
            default:
                return AllReservationsFragment.newInstance(bundle);
            // set by getNavigationItemInStayParentServiceRequest
            case 1:
                // Case 1 reads the trip id from extra_trip_id rather than mTripId; for example, a
                // bundle with extra_trip_id T1 and no flags yields InStayParentFragment(T1, 1002,
                // true, false, false, 0). Arguments are non-null here because 1 can only come from
                // them.
                return InStayParentFragment.newInstance(getArguments().getString("extra_trip_id"),
                        1002,
                        true,
                        getArguments().getBoolean("extra_is_forced_update", false),
                        getArguments().getBoolean("navigating_from_service_request_review_screen", false),
                        0);
        }
    }

    /**
     * Responses are deliberately dropped; this screen loads nothing itself.
     */
    @Override
    public void handleNetworkResponse(NetworkResponse response) {
    }
}
