/*
 * Supplies a two-page pager whose page 0 is an upcoming-reservations fragment and page 1 a
 * cancelled-reservations fragment, each built from data held in this adapter. Callers hand in both
 * trips responses, both item lists and the consumer number through setPostTripsResponse, which
 * replaces all five at once and signals a data change. Because getItemPosition reports every page
 * as gone, that signal makes the pager discard and rebuild both fragments from the new fields. The
 * newest upcoming fragment is kept so hideUpcomingProgressBarLayout can reach it, and tab titles
 * come from string resources through the constructor's context.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelridor.mrt.core.network.services.trips.response.PostTripsResponse;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.draneria.spg.R;

import java.util.ArrayList;

/**
 * Provides a tab adapter for the upcoming and cancelled reservations fragments.
 */
public class AllReservationsPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = AllReservationsPagerAdapter.class.getSimpleName();

    private String mConsumerNumber;

    private PostTripsResponse mPostTripsResponse;

    private ArrayList<AllReservationsBaseItem> mUpcomingReservationsItems = new ArrayList<>();

    /**
     * Set only when getItem builds page 0, so it stays null until then and is replaced each time
     * page 0 is rebuilt.
     */
    private UpcomingReservationsFragment mUpcomingReservationsFragment;

    private PostTripsResponse mCancelledPostTripsResponse;

    private ArrayList<AllReservationsBaseItem> mCancelledReservationsItems = new ArrayList<>();

    private Context mContext;

    // ********************************************************************************************
    // Creation
    // ********************************************************************************************

    public AllReservationsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    // ********************************************************************************************
    // FragmentStatePagerAdapter Implementation
    // ********************************************************************************************

    @Override
    public Fragment getItem(int position) {

        MarriottBaseFragment fragment;

        // Any position other than 0 yields the cancelled fragment; getCount limits positions to 0
        // and 1.
        if (position == 0) {

            // The fragment receives the fields as they are at this moment, so later data reaches
            // it only when the page is rebuilt.
            mUpcomingReservationsFragment = UpcomingReservationsFragment
                    .newInstance(
                            mPostTripsResponse,
                            mUpcomingReservationsItems,
                            mConsumerNumber
                    );

            fragment = mUpcomingReservationsFragment;
        } else {
            fragment = CancelledReservationsFragment.newInstance(mCancelledPostTripsResponse, mCancelledReservationsItems);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop both existing fragments on notifyDataSetChanged and
        // call getItem again, which is how data set below reaches the pages.
        return POSITION_NONE;
    }

    @Override

    public CharSequence getPageTitle(int position) {

        String title;

        if (position == 0) {
            title = mContext.getResources().getString(R.string.all_reservations_upcoming_tab);
        } else {
            title = mContext.getResources().getString(R.string.all_reservations_cancelled_tab);
        }

        return title;
    }

    // ********************************************************************************************
    // Reservation data methods
    // ********************************************************************************************

    public void setPostTripsResponse(PostTripsResponse postTripsResponse, PostTripsResponse cancelledPostTripsResponse, ArrayList<AllReservationsBaseItem> upcomingReservations, ArrayList<AllReservationsBaseItem> cancelledReservations, String consumerNumber) {
        mPostTripsResponse = postTripsResponse;
        mCancelledPostTripsResponse = cancelledPostTripsResponse;
        mUpcomingReservationsItems = upcomingReservations;
        mCancelledReservationsItems = cancelledReservations;
        mConsumerNumber = consumerNumber;
        // Triggers the rebuild described at getItemPosition; without it the pages keep showing the
        // data they were created with.
        notifyDataSetChanged();
    }

    public void hideUpcomingProgressBarLayout() {
        // Does nothing if page 0 has not been created yet.
        if (mUpcomingReservationsFragment != null) {
            mUpcomingReservationsFragment.hideProgressBarLayout();
        }
    }

}
