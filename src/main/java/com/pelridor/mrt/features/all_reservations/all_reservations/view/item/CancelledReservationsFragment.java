/*
 * Shows the cancelled-reservations tab: a list of cancelled stays, or an empty-state layout with a
 * button to book a new stay. newInstance stores a PostTripsResponse and the cancelled items in the
 * fragment arguments, and onCreateView reads them back, counts the items and passes them to the
 * presenter created in onCreate. The view callbacks displayCancelledReservations and
 * displayCancelledReservationsChange build the adapter or refresh it with new data. When scrolling
 * stops with the last row fully shown and fewer items fetched than the response total, the parent
 * AllReservationsFragment is asked for another "cancelled" page. Tapping a row reports a "Book
 * Again" status and opens HomeActivity with Book a Stay pre-filled for that property.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.response.PostTripsResponse;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.all_reservations.all_reservations.CancelledReservationsContract;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Fragment so show "Cancellations" tab, showing/hiding correct views as needed
 */
public class CancelledReservationsFragment extends MarriottBaseFragment
        implements CancelledReservationsContract.CancelledReservationsView, CancelledReservationsAdapter.ReservationItemClickListener {
    private static final String TAG = CancelledReservationsFragment.class.getSimpleName();

    /**
     * Argument keys. newInstance writes both values under these keys and onCreateView reads them
     * back, so the two must match.
     */
    private static final String EXTRA_CANCELLED_POST_TRIPS_LIST = "extra_cancelled_post_trips_list";
    private static final String EXTRA_POST_TRIPS_RESPONSE = "extra_post_trips_response";

    private LinearLayout mNoCancelledReservationsLinearLayout;
    private RecyclerView mCancelledReservationsRecyclerView;
    private Button mBookNowButton;

    /**
     * Filled by the main component in onCreate. Both formats are passed to each adapter built in
     * displayCancelledReservations, so injection must finish before that runs.
     */
    @Inject
    @Named(value = "AbbrMonthDescDaySingleNumber")
    SimpleDateFormat mDateFormatCancelledReservations;

    @Inject
    @Named(value = "DayNumber")
    SimpleDateFormat mDateFormatDayNumber;

    private CancelledReservationsContract.CancelledReservationsPresenter mPresenter;

    private CancelledReservationsAdapter mCancelledReservationsAdapter;
    private ImageView mImgMarriottLogo;
    /**
     * Never null after onCreateView. If there are no arguments it keeps this empty list, and a
     * null list from the arguments is replaced with a new one.
     */
    private ArrayList<AllReservationsBaseItem> mCancelledReservationsItems = new ArrayList<>();

    //Number of cancelled reservations fetched so far
    private int mTotalFetchedAllReservations = 0;

    /**
     * Both values go into the arguments Bundle, so the system can re-create the fragment with the
     * same data. The items must be Parcelable for putParcelableArrayList.
     */
    public static CancelledReservationsFragment newInstance(PostTripsResponse postTripsResponse, ArrayList<AllReservationsBaseItem> cancelledPostTripsItems) {
        CancelledReservationsFragment cancelledReservationsFragment = new CancelledReservationsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_POST_TRIPS_RESPONSE, postTripsResponse);
        bundle.putParcelableArrayList(EXTRA_CANCELLED_POST_TRIPS_LIST, cancelledPostTripsItems);
        cancelledReservationsFragment.setArguments(bundle);
        return cancelledReservationsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
        // Created in onCreate, so the presenter exists before onCreateView calls
        // handleCancelledReservations and displayCancelledReservations2 on it.
        mPresenter = new CancelledReservationsCallbacks(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View inflatedView = inflater.inflate(R.layout.fragment_cancelled_reservations, container, false);
        mCancelledReservationsRecyclerView = inflatedView.findViewById(R.id.cancelled_reservations_recycler_view);
        mNoCancelledReservationsLinearLayout = inflatedView.findViewById(R.id.cancelled_reservations_empty_linear_layout);
        mBookNowButton = inflatedView.findViewById(R.id.cancelled_reservations_book_now_button);

        // setStateListAnimator exists only from API 21. Passing null removes the button's default
        // press elevation animation.
        if (AppUtils.isAtLeastLollipop()) {
            mBookNowButton.setStateListAnimator(null);
        }

        mBookNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens HomeActivity at the Book a Stay location step with a fresh BookingObject.
                // A row click instead goes to the calendar step with the property filled in.
                Intent homeIntent = new Intent(CancelledReservationsFragment.this.getContext(), HomeActivity.class);
                homeIntent.putExtra("extra_marriott_navigation_item", BookStayHomeFragment.getNavigationItemLocation(
                        getString(R.string.home_title_book_stay), new BookingObject(getContext())));
                startActivity(homeIntent);
            }
        });

        mImgMarriottLogo = inflatedView.findViewById(R.id.cancelled_reservations_white_marriott_logo_image_view);
        if (BuildFlags.enableCertificatePinning) {
            mImgMarriottLogo.setVisibility(View.GONE);
        }

        // Stays null when there are no arguments or no response. The scroll listener then never
        // asks for more pages.
        PostTripsResponse cancelledPostTripsResponse = null;
        if (getArguments() != null) {
            // May come back null; an empty list is then used in its place and the count
            // stays at 0.
            mCancelledReservationsItems = getArguments().getParcelableArrayList(EXTRA_CANCELLED_POST_TRIPS_LIST);

            if (mCancelledReservationsItems != null) {
                mTotalFetchedAllReservations = mCancelledReservationsItems.size();
            } else {
                mCancelledReservationsItems = new ArrayList<>();
            }
            cancelledPostTripsResponse = getArguments().getParcelable(EXTRA_POST_TRIPS_RESPONSE);
            // Without a response, handleCancelledReservations is skipped.
            if (cancelledPostTripsResponse != null ) {
                mPresenter.handleCancelledReservations(mCancelledReservationsItems);
            }
        }

        //Save the cancelledPostTripsResponse to a final variable to be used in OnScrollListener
        //onScrollListener needs the object to be final
        final PostTripsResponse tripsResponse = cancelledPostTripsResponse;

        // Pagination example: the arguments hold 10 items and getTotal() returns 25. Since 10 <
        // 25, a scroll that settles with the last row fully shown calls
        // getTripsResponseForPagination("cancelled"). With 25 of 25 fetched, nothing is requested.
        mCancelledReservationsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks only when the scroll settles, not on every scroll frame, so each settled
                // scroll sends at most one request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //Only go in here if user data from service includes more cancelled reservations than is currently displayed
                    if (tripsResponse != null && mTotalFetchedAllReservations < tripsResponse.getTotal()) {
                        //If user is not scrolling and last item in RecyclerView is visible, fetch more trips for pagination
                        if (isLastCancelledReservationVisible(mCancelledReservationsRecyclerView) && getParentFragment() instanceof AllReservationsFragment) {
                            ((AllReservationsFragment) getParentFragment()).getTripsResponseForPagination("cancelled");
                        }
                    }
                }
            }
        });

        // Runs even without arguments. It only passes on each listed reservation's status; the
        // empty state shows once a response has come (handleCancelledReservations above).
        mPresenter.displayCancelledReservations2(mCancelledReservationsItems);
        return inflatedView;
    }

    @Override
    public void onReservationItemClick(AllReservationsBaseItem allReservationsBaseItem, ReservationClickSource clickSource) {
        // The status is reported on every click, even when the row lacks the data needed to
        // navigate.
        mPresenter.loadReservationStatus("Book Again");
        // Rows in this tab are expected to be CancelledReservationItem. Any other item type makes
        // this cast throw ClassCastException.
        CancelledReservationItem cancelledReservationSelected = (CancelledReservationItem) allReservationsBaseItem;
        // Navigates only when both the property name and id are present. Otherwise the click only
        // reports the status.
        if (cancelledReservationSelected != null && cancelledReservationSelected.mPropertyName != null && cancelledReservationSelected.mPropertyId!= null ) {
            // Pre-fill Book a Stay
            BookingObject bookingObject = new BookingObject(getContext());
            bookingObject.setIsPropertySearch(true);
            bookingObject.setLocationString(cancelledReservationSelected.mPropertyName);
            bookingObject.setPropertyMarshaCode(cancelledReservationSelected.mPropertyId);
            Intent homeIntent = new Intent(getContext(), HomeActivity.class);
            // Goes to the calendar step, so the user only needs to pick dates for the chosen
            // property.
            homeIntent.putExtra("extra_marriott_navigation_item", BookStayHomeFragment
                    .getNavigationItemCalendar(getString(R.string.home_title_book_stay), bookingObject));
            startActivity(homeIntent);
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse mResponse) {

    }

    public void startNetworkService() {

    }

    @Override
    public void displayCancelledReservations(List<AllReservationsBaseItem> mCancelledReservationsItems) {
        // Builds a new adapter on every call, replacing any earlier one. The list used is the
        // parameter, which hides the field of the same name.
        mCancelledReservationsAdapter = new CancelledReservationsAdapter(getContext(), mCancelledReservationsItems, this,
                mDateFormatCancelledReservations, mDateFormatDayNumber, getString(R.string.date_range_ada_to));

        mCancelledReservationsRecyclerView.setAdapter(mCancelledReservationsAdapter);

        // A null or empty list shows the empty-state layout and hides the RecyclerView, but the
        // adapter is still attached.
        if (mCancelledReservationsItems == null || mCancelledReservationsItems.isEmpty()) {
            mNoCancelledReservationsLinearLayout.setVisibility(View.VISIBLE);
            mCancelledReservationsRecyclerView.setVisibility(View.GONE);
        } else {
            mNoCancelledReservationsLinearLayout.setVisibility(View.GONE);
            mCancelledReservationsRecyclerView.setVisibility(View.VISIBLE);
        }

    }

    public void displayCancelledReservationsChange(List<AllReservationsBaseItem> mCancelledReservationsItems) {
        // Before displayCancelledReservations has created the adapter, the update is dropped.
        if (mCancelledReservationsAdapter != null) {
            mCancelledReservationsAdapter.notifyCancelledReservationsChanged(mCancelledReservationsItems);
        }
    }

    /*
     * return true if the bottom of RecyclerView is on-screen
     * return false otherwise
     */
    private boolean isLastCancelledReservationVisible(RecyclerView recyclerView) {
        // Example with 5 rows: last completely visible position 4 gives true, position 3 gives
        // false, and -1 (no row fully visible) gives false. A missing or empty adapter also gives
        // false.
        boolean isLastReservationVisible = false;
        if(recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0) {
            // Expects the RecyclerView to use a LinearLayoutManager; any other layout manager
            // makes this cast fail.
            LinearLayoutManager llm = (LinearLayoutManager)recyclerView.getLayoutManager();
            int lastVisiblePosition = llm.findLastCompletelyVisibleItemPosition();
            isLastReservationVisible = !(lastVisiblePosition == -1 || lastVisiblePosition != (recyclerView.getAdapter().getItemCount() - 1));
        }
        return isLastReservationVisible;
    }

    @Override
    public void handleReservationStatus(String mReservationStatus) {
        // Passes the status to ReservationUtils together with the host activity and false.
        ReservationUtils.updateCheckInEligibleReservation(getActivity(), mReservationStatus, false);
    }
}
