/*
 * Shows the signed-in user's upcoming reservations as a scrollable list with a per-card options
 * popup, and sends the user on to check-in, check-out, service requests, calling the hotel or
 * cancelling. newInstance packs the trip response state, the first page of items and the consumer
 * number into arguments, and onCreate and onCreateView unpack them into a presenter and an
 * adapter. The presenter drives the screen by calling back into the display and execute methods
 * here. The popup methods share the last tapped card, its row view and the open menu through
 * fields, so a later menu click or dialog answer acts on that same card. Scrolling to the fully
 * visible last card asks the parent list fragment for the next page.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.launch.LaunchIntents;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.response.PostTripsResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.core.util.PipeFormat;
import com.pelridor.mrt.features.all_reservations.all_reservations.UpcomingReservationsContract.UpcomingReservationsPresenter;
import com.pelridor.mrt.features.all_reservations.all_reservations.UpcomingReservationsContract.UpcomingReservationsView;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.UpcomingReservationsAdapter.OnReservationItemClickListener;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.book_stay.reservation.view.ChangeSearchDialogFragment;
import com.pelridor.mrt.features.in_stay.check_in.view.CheckInParentDialogFragment;
import com.pelridor.mrt.features.in_stay.check_out.view.CheckOutParentDialogFragment;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.in_stay.in_stay.view.InStayParentFragment;
import com.pelridor.mrt.ui.common.DialogKind;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.notification.NotificationManager2.NotificationBuilder;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

public class UpcomingReservationsFragment extends MarriottBaseFragment implements PopupMenu.OnMenuItemClickListener,UpcomingReservationsView,UpcomingReservationsAdapter.OnReservationItemClickListener{
    /**
     * Holds the value 1, the same number gotoCancelledReservations passes to the parent. This
     * class does not read the constant itself.
     */
    private static final int ALL_RESERVATIONS_TAB_INDEX = 1;
    private static final String TAG = UpcomingReservationsFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read back in onCreate and onCreateView. Both sides
     * must use the same constants or the values are lost.
     */
    public static final String EXTRA_POST_TRIPS_RESPONSE_IS_NULL = "extra_post_trips_response_is_null";
    public static final String EXTRA_POST_TRIPS_RESPONSE_TOTAL = "extra_post_trips_response_total";
    public static final String EXTRA_UPCOMING_POST_TRIPS_LIST = "extra_upcoming_post_trips_list";
    public static final String EXTRA_UPCOMING_CONSUMER_NUMBER = "extra_upcoming_consumer_number";
    /**
     * Row view of the last tapped card, saved by onReservationItemClick.
     * executeMoreOptionsMenuActions looks up the popup anchor icon inside it.
     */
    private View mView;
    private RecyclerView mUpcomingReservationsRecyclerView;
    private LinearLayout mNoUpcomingReservationsLinearLayout;
    /**
     * Starts empty but is replaced by the argument list in onCreate and onCreateView, so it can
     * become null if no list was passed.
     */
    private ArrayList<AllReservationsBaseItem> mUpcomingReservationsItems = new ArrayList<>();
    private UpcomingReservationsAdapter mUpcomingReservationsAdapter;
    /**
     * Number of items already loaded. Pagination compares it with the total the server reported to
     * decide whether another page exists.
     */
    private int mTotalFetchedAllReservations = 0;
    private ViewGroup mProgressBarLayout;
    /**
     * The injected date formats and managers stay null until the component injects them in
     * onCreate, so nothing may read them before that.
     */
    @Inject
    @Named("DayNumber")
    SimpleDateFormat mDateFormatDayNumber;
    @Inject
    @Named("AbbrMonthDescDaySingleNumber")
    SimpleDateFormat mDateFormatReservations;
    @Inject
    @Named("MonthDayYear")
    SimpleDateFormat mDateFormatStayDates;
    @Inject
    CacheManager mCacheManager;
    /**
     * The popup that is currently built. It is kept so onDestroyView and the dismiss item can
     * close it.
     */
    private PopupMenu mPopupMenu;
    private UpcomingReservationsPresenter mPresenter;
    private String mConsumerNumber;
    /**
     * Anchor icon of the open popup. The dismiss handlers switch on its id to restore
     * accessibility focus.
     */
    private View mMenuItemView;
    /**
     * The card whose menu was opened last. Menu clicks and the positive dialog answer act on it,
     * not on the card tapped most recently without a menu.
     */
    private AllReservationsBaseItem mAllReservationsBaseItem;
    @Inject
    PropertyInfoManager mPropertyInfoManager;
    private Button mBookNowButton;
    private ImageView mImgMarriottLogo;

    /**
     * A null response is recorded as its own flag and not folded into a total of 0, so the view
     * can tell "still loading" apart from "loaded, nothing to show". For example, a null response
     * gives isNull=true and total=0, while a response with getTotal()=25 gives isNull=false and
     * total=25. A null total inside a non-null response also yields 0.
     */
    public static UpcomingReservationsFragment newInstance(PostTripsResponse postTripsResponse, ArrayList<AllReservationsBaseItem> upcomingTrips, String consumerNumber) {
        boolean isPostTripsResponseIsNull = false;
        if(postTripsResponse == null){
            isPostTripsResponseIsNull = true;
        }
        int totalReservations = 0;
        if(postTripsResponse != null && postTripsResponse.getTotal() != null) {
            totalReservations = postTripsResponse.getTotal();
        }
        Bundle arguments = new Bundle();
        arguments.putBoolean(EXTRA_POST_TRIPS_RESPONSE_IS_NULL, isPostTripsResponseIsNull);
        arguments.putInt(EXTRA_POST_TRIPS_RESPONSE_TOTAL, totalReservations);
        arguments.putParcelableArrayList(EXTRA_UPCOMING_POST_TRIPS_LIST, upcomingTrips);
        arguments.putString(EXTRA_UPCOMING_CONSUMER_NUMBER, consumerNumber);
        UpcomingReservationsFragment fragment = new UpcomingReservationsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection has to run before the presenter is built on the next lines, because the
        // presenter receives mCacheManager and mDateFormatStayDates.
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext())
                .getMainComponent().inject(this);
        if (getArguments() != null) {
            // Sets the loaded count to the size of the passed page. If the list is null the count
            // stays at its previous value.
            mUpcomingReservationsItems = getArguments().getParcelableArrayList(EXTRA_UPCOMING_POST_TRIPS_LIST);
            if (mUpcomingReservationsItems != null) {
                mTotalFetchedAllReservations = mUpcomingReservationsItems.size();
            }
            mConsumerNumber = getArguments().getString(EXTRA_UPCOMING_CONSUMER_NUMBER);
        }
        mPresenter = new ReservationItemPresenter(this,mCacheManager,this,mConsumerNumber,mDateFormatStayDates);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_upcoming_reservations, container, false);
        mUpcomingReservationsRecyclerView = (RecyclerView) view.findViewById(R.id.upcoming_reservations_recycler_view);
        mNoUpcomingReservationsLinearLayout = (LinearLayout) view.findViewById(R.id.upcoming_reservations_empty_linear_layout);
        // The adapter wraps the same list object held in mUpcomingReservationsItems. The date
        // formats come from injection, so this must run after onCreate.
        mUpcomingReservationsAdapter = new UpcomingReservationsAdapter(getContext(),mUpcomingReservationsItems,this,mDateFormatReservations,mDateFormatDayNumber,getString(R.string.date_range_ada_to));
        mUpcomingReservationsRecyclerView.setAdapter(mUpcomingReservationsAdapter);
        mProgressBarLayout = (ViewGroup) view.findViewById(R.id.upcoming_reservation_list_progress_bar_layout);
        mImgMarriottLogo = (ImageView) view.findViewById(R.id.upcoming_reservations_white_marriott_logo_image_view);
        // The logo is hidden whenever this build flag is set, whatever else the layout shows.
        if (BuildFlags.enableCertificatePinning) {
            mImgMarriottLogo.setVisibility(View.GONE);
        }
        mBookNowButton = (Button) view.findViewById(R.id.upcoming_reservations_book_now_button);
        // On Lollipop and later the button's state list animator is cleared, which removes its
        // default press elevation animation.
        if (AppUtils.isAtLeastLollipop()) {
            mBookNowButton.setStateListAnimator(null);
        }
        mBookNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the home activity on the book-stay navigation item and then asks the
                // presenter to reload the upcoming list. The reload happens even though another
                // activity is being started.
                Intent intent = new Intent(getContext(),HomeActivity.class);
                intent.putExtra("extra_marriott_navigation_item",
                        BookStayHomeFragment.getNavigationItemLocation(getString(R.string.home_title_book_stay),new BookingObject(getContext())));
                startActivity(intent);
                mPresenter.loadUpcomingReservations();
            }
        });

        // Without arguments the total is 0 and the response counts as null. In that case the
        // progress layout is shown and the scroll listener never pages, because a loaded count of
        // at least 0 is never below a total of 0.
        int upcomingReservationsTotal = getArguments() == null ? 0 : (getArguments().getInt(EXTRA_POST_TRIPS_RESPONSE_TOTAL));
        boolean isPostTripsResponseNull = true;
        if(getArguments() != null){
            isPostTripsResponseNull = getArguments().getBoolean(EXTRA_POST_TRIPS_RESPONSE_IS_NULL);
            // Reads the list and count again from arguments each time the view is created, so a
            // recreated view starts from the original page.
            mUpcomingReservationsItems = getArguments().getParcelableArrayList(EXTRA_UPCOMING_POST_TRIPS_LIST);
            if(mUpcomingReservationsItems != null) {
                mTotalFetchedAllReservations = mUpcomingReservationsItems.size();
            }
        }
        // The total is captured once as a final local for the listener. Later pages do not change
        // the total it compares against.
        final int totalAvailable = upcomingReservationsTotal;
        mUpcomingReservationsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Pages only when scrolling has stopped, which avoids requesting repeatedly during
                // a fling. For example, with a total of 25, 10 loaded items and the 10th card
                // fully visible, the parent is asked for the "active" trips page. With 25 of 25
                // loaded nothing happens. The request is skipped when the parent is some other
                // fragment.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mTotalFetchedAllReservations < totalAvailable && isLastUpcomingReservationVisible(mUpcomingReservationsRecyclerView)) {
                        if (getParentFragment() instanceof AllReservationsFragment) {
                            ((AllReservationsFragment) getParentFragment())
                                    .getTripsResponseForPagination("active");
                        }
                    }
                }
            }
        });
        // With real data the presenter receives the items to display. With a null response the
        // spinner stays up and the list stays hidden until displayUpcomingReservations or
        // hideProgressBarLayout changes them.
        if (!isPostTripsResponseNull) {
            mPresenter.setUpcomingReservations(mUpcomingReservationsItems);
        } else {
            mProgressBarLayout.setVisibility(View.VISIBLE);
            mUpcomingReservationsRecyclerView.setVisibility(View.GONE);
        }
        // The presenter is given the list reference on both paths, including when it is null.
        mPresenter.setUpcomingReservationsList(mUpcomingReservationsItems);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
        }
    }

    @Override
    public void onReservationItemClick(View view, AllReservationsBaseItem allReservationsBaseItem,
                                       OnReservationItemClickListener.ReservationItemClickType reservationItemClickType) {
        // The row view has to be stored before executeMoreOptionsMenuActions runs, because that
        // method finds its anchor icon inside mView.
        mView = view;
        mPresenter.onMoreOptionsClicked(allReservationsBaseItem,reservationItemClickType);
    }

    /**
     * Only the two card subtypes carry a phone number. A null item, any other subtype or a null
     * number means nothing is dialed.
     */
    private void connectToCallHotel(AllReservationsBaseItem allReservationsBaseItem) {
        String phoneNumber = null;
        if ((allReservationsBaseItem != null) && allReservationsBaseItem instanceof AllReservationsWithin72Item) {
            phoneNumber = ((AllReservationsWithin72Item) allReservationsBaseItem).mPhoneNumber;
        } else if ((allReservationsBaseItem != null) && allReservationsBaseItem instanceof AllReservationsOutside72Item) {
            phoneNumber = ((AllReservationsOutside72Item) allReservationsBaseItem).mPhoneNumber;
        }
        if (phoneNumber != null) {
            PhoneUtils.dialPhoneNumber(getActivity(),null,phoneNumber);
        }
    }


    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        mPresenter.handleNetworkResponse(response);
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void displayUpcomingReservations(List<AllReservationsBaseItem> upcomingReservationList){
        mProgressBarLayout.setVisibility(View.GONE);
        if (upcomingReservationList != null && upcomingReservationList.size() > 0) {
            if (mUpcomingReservationsAdapter != null) {
                mUpcomingReservationsAdapter.notifyUpcomingReservationsChanged(upcomingReservationList);
            } else {
                mUpcomingReservationsAdapter = new UpcomingReservationsAdapter(getContext(), upcomingReservationList,this,mDateFormatReservations,mDateFormatDayNumber,getString(R.string.date_range_ada_to));
                mUpcomingReservationsRecyclerView.setAdapter(mUpcomingReservationsAdapter);
            }
            mNoUpcomingReservationsLinearLayout.setVisibility(View.GONE);
            mUpcomingReservationsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mNoUpcomingReservationsLinearLayout.setVisibility(View.VISIBLE);
            mUpcomingReservationsRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void goToInStayParentFragment(String propertyCode, int stage) {
        // The replace goes through the parent's fragment manager into the shared content container
        // and is added to the back stack, so Back returns to the reservations screen.
        InStayParentFragment inStayParentFragment = InStayParentFragment.newInstance(propertyCode,stage, true);
        getParentFragment().getFragmentManager().beginTransaction()
                .replace(R.id.fragment_content_layout, inStayParentFragment)
                .addToBackStack(InStayParentFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void executeCheckInInfo(String propertyCode, String tripId) {
        if (AppUtils.isNetworkConnected(getContext())) {
            mPresenter.setPropertyCode("Check In");
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag("com.pelridor.mrt.check_in.CHECK_IN_DIALOG_ID") == null) {
                CheckInParentDialogFragment checkInDialogFragment = CheckInParentDialogFragment.newInstance(propertyCode, tripId, null);
                checkInDialogFragment.show(fragmentManager, "com.pelridor.mrt.check_in.CHECK_IN_DIALOG_ID");
            }
        } else {
            displayErrorMessage(getString(R.string.error_internet_connection_offline));
        }
    }

    @Override
    public void executeRequestServicesInfo(AllReservationsBaseItem allReservationsBaseItem) {
        // Opens the request screen only for a non-empty trip id. The presenter's label is set
        // either way.
        if (allReservationsBaseItem != null && StringUtils.isNotEmpty(allReservationsBaseItem.mTripId)) {
            displayServiceRequestFragment(allReservationsBaseItem.mTripId);
        }
        mPresenter.setPropertyCode("Request Services");
    }

    @Override
    public void executeCallHotelInfo(AllReservationsBaseItem allReservationsBaseItem,
                                     OnReservationItemClickListener.ReservationItemClickType reservationItemClickType) {
        // The label is "Call Hotel" only for ALL_RESERVATIONS_CALL_HOTEL and "Call Us" for every
        // other click type.
        String propertyCode = reservationItemClickType.equals(
                OnReservationItemClickListener.ReservationItemClickType.ALL_RESERVATIONS_CALL_HOTEL) ? "Call Hotel" : "Call Us";
        mPresenter.setPropertyCode(propertyCode);
        connectToCallHotel(allReservationsBaseItem);
    }

    @Override
    public void executeEditCheckInInfo(String propertyCode, String tripId) {
        // Uses the same dialog tag as executeCheckInInfo, so an open check-in dialog also blocks
        // an edit dialog, and the reverse.
        if (AppUtils.isNetworkConnected(getContext())) {
            mPresenter.setPropertyCode("Edit Check In");
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag("com.pelridor.mrt.check_in.CHECK_IN_DIALOG_ID") == null) {
                CheckInParentDialogFragment checkInDialogFragment = CheckInParentDialogFragment.newInstance(propertyCode, tripId, null);
                checkInDialogFragment.show(fragmentManager, "com.pelridor.mrt.check_in.CHECK_IN_DIALOG_ID");
            }
        } else {
            displayErrorMessage(getString(R.string.error_internet_connection_offline));
        }
    }

    @Override
    public void executeCheckOutInfo(String propertyCode, String tripId) {
        if (AppUtils.isNetworkConnected(getContext())) {
            mPresenter.setPropertyCode("Check Out");
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag("com.pelridor.mrt.check_in.CHECK_OUT_DIALOG_ID") == null) {
                CheckOutParentDialogFragment checkOutParentDialogFragment = CheckOutParentDialogFragment.newInstance(propertyCode, tripId);
                checkOutParentDialogFragment.show(fragmentManager, "com.pelridor.mrt.check_in.CHECK_OUT_DIALOG_ID");
            }
        } else {
            displayErrorMessage(getString(R.string.error_internet_connection_offline));
        }
    }

    @Override
    public void executeMoreOptionsMenuActions(AllReservationsBaseItem allReservationsBaseItem,
                                              OnReservationItemClickListener.ReservationItemClickType reservationItemClickType) {
        Date today = new Date();
        mAllReservationsBaseItem = allReservationsBaseItem;
        Date startDate = mAllReservationsBaseItem.mStartDate;
        mPresenter.setPropertyCode("More Options");

        boolean isReservationNotVAction = true;
        boolean isCancellableReservation = false;
        if ((mAllReservationsBaseItem != null) && (mAllReservationsBaseItem.mPropertyBrand != null)) {
            // This stays true when the item or its brand is null. The brand id is compared with
            // "ZC" ignoring case.
            isReservationNotVAction = !StringUtils.equalsIgnoreCase(mAllReservationsBaseItem.mPropertyBrand.getId(), "ZC");
        }
        // A Vistana owner's reservation is cancellable even if mIsCancellable is not true. Otherwise, use mIsCancellable.
        isCancellableReservation = (mAllReservationsBaseItem.isVistanaOwner() && !mAllReservationsBaseItem.mIsCancellable) ? true : mAllReservationsBaseItem.mIsCancellable;
        // Cancel appears only for a cancellable item whose brand does not match "ZC" and whose
        // start date is today or later. For example, a start date of yesterday hides Cancel, a
        // start date of today shows it whatever the time of day, and a null start date hides it.
        isCancellableReservation = isReservationNotVAction && isCancellableReservation && (startDate != null) && (startDate.after(today) || DateUtil.isToday(startDate));
        boolean isRequestServicesEnabled = allReservationsBaseItem.mRequestServiceEnabled;

        if (allReservationsBaseItem instanceof AllReservationsWithin72Item) {
            AllReservationsWithin72Item allReservationsWithin72Item = (AllReservationsWithin72Item) allReservationsBaseItem;
            mMenuItemView = mView.findViewById(R.id.all_reservations_inside72_more_option_image_view);
            mPopupMenu = new PopupMenu(getContext(), mMenuItemView, Gravity.END);
            MenuInflater menuInflater = mPopupMenu.getMenuInflater();
            if (mPopupMenu.getMenu() != null) {
                menuInflater.inflate(R.menu.upcoming_reservation_more_options_popup_menu, mPopupMenu.getMenu());

                // For cards within 72 hours, Cancel and Request Services follow the flags above
                // and Call Hotel is always shown.
                mPopupMenu.getMenu().findItem(R.id.menu_item_cancel_reservation).setVisible(isCancellableReservation);

                mPopupMenu.getMenu().findItem(R.id.menu_item_request_services).setVisible(isRequestServicesEnabled);
                mPopupMenu.getMenu().findItem(R.id.menu_item_call_hotel).setVisible(true);

                // Only the checkInEligible, checkInModifiable and checkOutEligible statuses keep
                // Request Services as the flag set it. Any other status, or a null one, hides
                // Request Services before the menu is shown.
                if (allReservationsWithin72Item.mStayStatus != null) {
                    if (allReservationsWithin72Item.mStayStatus.equalsIgnoreCase("checkInEligible") || allReservationsWithin72Item.mStayStatus.equalsIgnoreCase("checkInModifiable")){
                        // The Dismiss item is shown only while touch exploration is on, so screen
                        // reader users have an explicit way to close the menu.
                        if (getActivity() != null && getActivity().getApplicationContext() != null &&
                                AppUtils.isTouchExplorationEnabled(getActivity().getApplicationContext())) {
                            mPopupMenu.getMenu().findItem(R.id.menu_item_dismiss).setVisible(true);
                        } else {
                            mPopupMenu.getMenu().findItem(R.id.menu_item_dismiss).setVisible(false);
                        }
                        mPopupMenu.show();
                    } else if (allReservationsWithin72Item.mStayStatus.equalsIgnoreCase("checkOutEligible")) {
                        if (getActivity() != null && getActivity().getApplicationContext() != null &&
                                AppUtils.isTouchExplorationEnabled(getActivity().getApplicationContext())) {
                            mPopupMenu.getMenu().findItem(R.id.menu_item_dismiss).setVisible(true);
                        } else {
                            mPopupMenu.getMenu().findItem(R.id.menu_item_dismiss).setVisible(false);
                        }
                        mPopupMenu.show();
                    } else {
                        if (isRequestServicesEnabled) {
                            mPopupMenu.getMenu().findItem(R.id.menu_item_request_services).setVisible(false);
                        }
                        if (getActivity() != null && getActivity().getApplicationContext() != null &&
                                AppUtils.isTouchExplorationEnabled(getActivity().getApplicationContext())) {
                            mPopupMenu.getMenu().findItem(R.id.menu_item_dismiss).setVisible(true);
                        } else {
                            mPopupMenu.getMenu().findItem(R.id.menu_item_dismiss).setVisible(false);
                        }
                        mPopupMenu.show();
                    }
                } else {
                    if (isRequestServicesEnabled) {
                        mPopupMenu.getMenu().findItem(R.id.menu_item_request_services).setVisible(false);
                    }
                    if (getActivity() != null && getActivity().getApplicationContext() != null &&
                            AppUtils.isTouchExplorationEnabled(getActivity().getApplicationContext())) {
                        mPopupMenu.getMenu().findItem(R.id.menu_item_dismiss).setVisible(true);
                    } else {
                        mPopupMenu.getMenu().findItem(R.id.menu_item_dismiss).setVisible(false);
                    }
                    mPopupMenu.show();
                }
            }
        } else if (allReservationsBaseItem instanceof AllReservationsOutside72Item) {
            mMenuItemView = mView.findViewById(R.id.all_reservations_outside72_more_option_image_view);
            mPopupMenu = new PopupMenu(getContext(), mMenuItemView, Gravity.END);
            MenuInflater menuInflater = mPopupMenu.getMenuInflater();
            if (mPopupMenu.getMenu() != null) {
                menuInflater.inflate(R.menu.upcoming_reservation_more_options_popup_menu, mPopupMenu.getMenu());

                // For cards outside 72 hours, Request Services and Cancel follow the flags, and
                // Call Hotel keeps whatever visibility the menu resource gives it.
                mPopupMenu.getMenu().findItem(R.id.menu_item_request_services).setVisible(isRequestServicesEnabled);
                mPopupMenu.getMenu().findItem(R.id.menu_item_cancel_reservation).setVisible(isCancellableReservation);

                if (getActivity() != null && getActivity().getApplicationContext() != null &&
                        AppUtils.isTouchExplorationEnabled(getActivity().getApplicationContext())) {
                    mPopupMenu.getMenu().findItem(R.id.menu_item_dismiss).setVisible(true);
                } else {
                    mPopupMenu.getMenu().findItem(R.id.menu_item_dismiss).setVisible(false);
                }
                mPopupMenu.show();
            }
        }
        // Gives the anchor a "menu opened" description and wires the click and dismiss listeners.
        // mMenuItemView is only assigned inside the two subtype branches above.
        if (mMenuItemView != null) {
            mMenuItemView.setContentDescription(getString(R.string.all_reservations_menu_opened));
            mPopupMenu.setOnMenuItemClickListener(this);
            setMoreOptionsDismissListener(mPopupMenu, mMenuItemView);
        }
    }

    @Override
    public void trackReservationCardClickOnView(int position) {
        // Turns the zero-based adapter position into a one-based string, so position 0 is reported
        // as "1".
        mPresenter.onTripIdSelected(String.valueOf(position + 1));
    }

    @Override
    public void gotoCancelledReservations(AllReservationsBaseItem allReservationsBaseItem,
                                          String view,String screenTitle, boolean isPushNotificationTriggered) {
        ((AllReservationsFragment)getParentFragment()).showCancelledReservations(1,
                view,screenTitle, isPushNotificationTriggered);

        if (getActivity() != null) {
            LaunchIntents.startActiveStays(getContext());
        }
    }

    @Override
    public void displayRetrofitErrorMessage() {
        displayErrorMessage(getString(R.string.error_internet_connection_offline));
    }

    @Override
    public void displayDefaultErrorMessage() {
        displayErrorMessage(getString(R.string.error_undefined_connection));
    }

    @Override
    public void displayRequestErrorMessage(String msg) {
        displayErrorMessage(msg);
    }

    /**
     * The failure banner is shown through this fragment's own fragment manager.
     */
    public void displayErrorMessage(String msg) {
        NotificationManager2.Notification2 noUserAccountError = new NotificationBuilder()
                .setMessage(msg).build();
        NotificationManager2.showFailure(getFragmentManager(), noUserAccountError);
    }

    @Override
    public void displayNotFoundErrorMessage() {
        displayErrorMessage(getString(R.string.sign_in_page_api_down_error));
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean isHandled = false;
        switch (item.getItemId()) {
            case R.id.menu_item_request_services:
                isHandled = true;
                if (mAllReservationsBaseItem != null && StringUtils.isNotEmpty(mAllReservationsBaseItem.mTripId)) {
                    displayServiceRequestFragment(mAllReservationsBaseItem.mTripId);
                }
                mPresenter.setPropertyCode("Request Services");
                break;

            case R.id.menu_item_call_hotel:
                isHandled = true;
                if (mAllReservationsBaseItem != null) {
                    mPresenter.setPropertyCode("Call Hotel");
                    connectToCallHotel(mAllReservationsBaseItem);
                }
                break;

            case R.id.menu_item_cancel_reservation:
                // Cancel shows one of three flows. A card passing the isVistanaOwner check gets
                // the customer-care cancel dialog. A card passing the isValhalla check shows the
                // alert built from getSegment25 of its trip id unless PipeFormat.isSegment24
                // accepts that id, in which case it gets the yes/no confirm. A card passing
                // neither check also gets the yes/no confirm.
                if (AppUtils.isNetworkConnected(getContext())) {
                    isHandled = true;
                    mPresenter.setPropertyCode("Cancel Reservation");
                    if (isAdded() && mAllReservationsBaseItem != null) {
                        if (mAllReservationsBaseItem.isVistanaOwner()) {
                            ReservationUtils.showCancelReservationDialog(getContext(), getChildFragmentManager());
                        } else if (mAllReservationsBaseItem.isValhalla()) {
                            // An isValhalla card with an empty trip id shows no dialog, even
                            // though the action was marked handled.
                            if (StringUtils.isNotEmpty(mAllReservationsBaseItem.mTripId)) {
                                if (!PipeFormat.isSegment24(mAllReservationsBaseItem.mTripId)) {
                                    ReservationUtils.showAlertDialog(PipeFormat.getSegment25(mAllReservationsBaseItem.mTripId), getContext(), getChildFragmentManager());
                                } else {
                                    callCancelReservationsDialogFragment(getString(R.string.label_upcoming_reservation_dialog_cancel_reservation_message));
                                }
                            }
                        } else {
                            callCancelReservationsDialogFragment(getString(R.string.label_upcoming_reservation_dialog_cancel_reservation_message));
                        }
                    }
                }
                break;
            case R.id.menu_item_dismiss:
                isHandled = true;
                // The Dismiss item closes the popup and moves accessibility focus back to its
                // anchor.
                if (mMenuItemView != null && mPopupMenu != null) {
                    dismissMoreOptionMenuOnAccessibilityMode(mPopupMenu, mMenuItemView);
                }
                break;

            default:
                break;
        }
        return isHandled;
    }

    @Override
    public void callVistanaCustomerCare() {
        ReservationUtils.callCancelPhoneNumber(getContext());
    }

    /**
     * When the popup closes for any reason, touch-exploration users get focus and the "more
     * options" description put back on the icon. isAdded is checked because getString needs an
     * attached fragment.
     */
    private void setMoreOptionsDismissListener(PopupMenu popupMenu, final View view) {
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                switch (view.getId()) {
                    case R.id.all_reservations_outside72_more_option_image_view:
                    case R.id.all_reservations_inside72_more_option_image_view:
                        menu.dismiss();
                        if (getActivity() != null && getActivity().getApplicationContext() != null &&
                                isAdded() &&
                                AppUtils.isTouchExplorationEnabled(getActivity().getApplicationContext()) ) {
                            view.setFocusable(true);
                            view.setContentDescription(getString(R.string.all_reservations_more_options));
                            AccessibilityUtils.requestAccessibilityFocus(view);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Does the same focus restore as the dismiss listener, but only for the two known anchor ids.
     * Any other view is ignored.
     */
    private void dismissMoreOptionMenuOnAccessibilityMode(PopupMenu popupMenu, final View view) {
        switch (view.getId()) {
            case R.id.all_reservations_outside72_more_option_image_view:
            case R.id.all_reservations_inside72_more_option_image_view:
                popupMenu.dismiss();
                if (getActivity() != null && getActivity().getApplicationContext() != null &&
                        AppUtils.isTouchExplorationEnabled(getActivity().getApplicationContext())) {
                    view.setFocusable(true);
                    view.setContentDescription(getString(R.string.all_reservations_more_options));
                    AccessibilityUtils.requestAccessibilityFocus(view);
                }
                break;
        }
    }

    /**
     * Shows a title-less yes/no dialog in the child fragment manager. The positive answer reaches
     * handleDialogFragmentPositiveClick with CANCEL_RESERVATION.
     */
    public void callCancelReservationsDialogFragment(String message) {
        String title = null;
        String positiveButtonTitle = getString(R.string.label_upcoming_reservation_info_dialog_yes);
        String negativeButtonTitle = getString(R.string.label_upcoming_reservation_info_dialog_no);
        ChangeSearchDialogFragment.newInstance(title, message, DialogKind.CANCEL_RESERVATION, positiveButtonTitle, negativeButtonTitle)
                .show(getChildFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
    }

    /**
     * Acts on the card whose menu was opened last, which may be null if no menu has been opened.
     */
    public void handleDialogFragmentPositiveClick(DialogKind dialogKind) {
        mPresenter.onItemClicked(mAllReservationsBaseItem, dialogKind);
    }

    /**
     * Reports true only when the adapter has items and the last one is completely visible. For
     * example, with 10 items and position 9 fully shown it returns true, but with position 8 fully
     * shown, or NO_POSITION (-1) when no card is fully visible, it returns false.
     */
    private boolean isLastUpcomingReservationVisible(RecyclerView recyclerView){
        boolean isLoadMoreReached = false;
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0) {
            // The cast requires the list to use a LinearLayoutManager, which is assumed to come
            // from the layout.
            int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findLastCompletelyVisibleItemPosition();
            // The end is reached when the last item is completely visible
            isLoadMoreReached = lastVisiblePosition != RecyclerView.NO_POSITION &&
                    lastVisiblePosition == (recyclerView.getAdapter().getItemCount() - 1 );
        }
        return isLoadMoreReached;
    }

    public void displayServiceRequestFragment(String propertyCode) {
        // The trip id is passed in the argument named propertyCode, with a fixed stage of 1002.
        // The transaction goes through the same parent-managed back stack as
        // goToInStayParentFragment.
        InStayParentFragment inStayParentFragment = InStayParentFragment.newInstance(propertyCode, 1002, true);
        getParentFragment().getFragmentManager().beginTransaction()
                .replace(R.id.fragment_content_layout, inStayParentFragment)
                .addToBackStack(InStayParentFragment.class.getSimpleName())
                .commit();
    }

    public void hideProgressBarLayout() {
        // Guarded because this can be called before onCreateView has found the layout.
        if (mProgressBarLayout != null) {
            mProgressBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCancelFeeConfirmationDialogFragment(String imageUrl, String message) {
        String title = getString(R.string.alert_dialog_cancel_fee_title);
        // The image URL is put in front of the message with one space between them. For example,
        // "u" and "m" become "u m". The positive answer comes back with CANCEL_FEE_CONFIRMATION.
        message = imageUrl + " " + message;
        String positiveButtonTitle = getString(R.string.alert_dialog_button_title_accept);
        String negativeButtonTitle = getString(R.string.alert_dialog_button_title_dismiss);
        ChangeSearchDialogFragment.newInstance(title, message, DialogKind.CANCEL_FEE_CONFIRMATION, positiveButtonTitle,
                negativeButtonTitle).show(getChildFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
    }

    @Override
    public String getPropertyColorCode(String propertyBrandId) {
        // Returns null for a null or empty brand id. Otherwise the color is resolved from the
        // brand id with the property info manager.
        String propertyColorCode = null;
        if (StringUtils.isNotEmpty(propertyBrandId)) {
           propertyColorCode = ReservationUtils.resolvePropertyColorHex(propertyBrandId, mPropertyInfoManager);
        }
        return propertyColorCode;
    }

    @Override
    public void handleReservationStatus(String reservationId, boolean isCheckIn) {
        // Hands the reservation id and the check-in/check-out choice to the shared helper along
        // with the current activity.
        ReservationUtils.updateCheckInEligibleReservation(getActivity(), reservationId, isCheckIn);
    }
}
