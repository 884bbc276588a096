/*
 * Hosts the reservation tabs in a view pager and acts as the view for an AllReservationsPresenter,
 * sending UI events to it and showing what it sends back. onCreate injects dependencies, reads the
 * starting tab and a one-time error flag from the arguments, and builds the presenter.
 * onCreateView wires the pager, the tabs and swipe-to-refresh, and onViewCreated starts the first
 * load. Tab selection, refresh, cancellation and pagination are passed to the presenter, while its
 * callbacks fill the pager adapter and show progress, toasts and notifications. mAllReservationTab
 * is shared: the arguments set it, every page selection updates it, and back handling reads it.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.launch.LaunchIntents;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.PostTripsResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ColorUtils;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.features.all_reservations.all_reservations.AllReservationsContract;
import com.pelridor.mrt.features.all_reservations.all_reservations.presenter.AllReservationsPresenter;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.font.FontableTabLayout;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is responsible for initially rendering the Reservation UI
 * components.
 *
 */
public class AllReservationsFragment extends MarriottBaseFragment
        implements AllReservationsContract.AllReservationsView
{
    /**
     * Index of the tab to show, 0 by default. trackPageView treats 0 as Upcoming and every other
     * value as Cancelled.
     */
    private int mAllReservationTab = 0;

    /**
     * Kept in a field so that onDestroy can remove this same listener instance from the pager.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private TextView mMyReservationTextView;
    private ViewPager mPager;

    private AllReservationsPagerAdapter mPagerAdapter;
    private PostTripsResponse mPostTripsResponse;
    private FontableTabLayout mTabLayout;
    @Inject
    AuthTokenStore mAuthManager;
    @Inject
    @Named("Api")
    SimpleDateFormat mDateFormatApi;
    @Inject
    CacheManager mCacheManager;
    @Inject
    SuiteNightAwardsPresenter mSuiteNightAwardsManager;
    @Inject
    TargetFeatureFlags          mFeatureFlagManager;
    /**
     * One-shot flag taken from the arguments; onViewCreated shows the error once and then clears
     * it.
     */
    private boolean mIsError;

    /**
     * Presenter class responsible for handling, binding and controlling the
     * state of this view.
     */
    private AllReservationsContract.AllReservationsPresenterContract mPresenter;

    // ====================================================================
    // START - LIFECYCLE METHODS
    // ====================================================================

    /**
     * Creates a new AllReservationsFragment with the passed in arguments.
     *
     * @param arguments The fragment's arguments.
     * @return A AllReservationsFragment instance.
     */
    public static AllReservationsFragment newInstance(final Bundle arguments) {
        final AllReservationsFragment myReservationsFragment = new AllReservationsFragment();
        myReservationsFragment.setArguments(arguments);

        return myReservationsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inject this class
        ((MainApplication)(getContext().getApplicationContext())).getMainComponent().inject(this);
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent, so the first tab is the default.
            mAllReservationTab = getArguments().getInt("extra_all_reservation_tab_index");
            mIsError = getArguments().getBoolean("extra_all_reservation_show_error");
        }
        mPresenter = new AllReservationsPresenter(this, this, mAuthManager, mCacheManager, mDateFormatApi,
                new PropertyInfoManager(getActivity()), mSuiteNightAwardsManager, mFeatureFlagManager);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The theme colour is set before the base fragment creates its view.
        super.setMarriottThemeColor(ContextCompat.getColor(getActivity(), android.R.color.white), false);
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(
                R.layout.fragment_all_reservations_header_tabs, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.all_reservations_swipe_refresh_layout);
        mTabLayout = (FontableTabLayout) view.findViewById(R.id.tabs);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mMyReservationTextView = (TextView) view.findViewById(R.id.all_reservations_header_text_view);

        ColorUtils.animateSlideIn(mMyReservationTextView);

        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Recording the page here keeps mAllReservationTab equal to the visible page,
                // which handleBackPressed compares against.
                mAllReservationTab = i;
                mPresenter.onTabSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (mSwipeRefreshLayout != null) {
                    // Enable swipe refresh if it is idle (user completely done scrolling)
                    mSwipeRefreshLayout.setEnabled(i == ViewPager.SCROLL_STATE_IDLE);
                }
            }
        };
        // The listener is registered before setAdapter and tab setup, so it also receives the
        // selection made for the initial tab below.
        mPager.addOnPageChangeListener(mOnPageChangeListener);
        mPagerAdapter = new AllReservationsPagerAdapter(getChildFragmentManager(), getContext());
        mPager.setAdapter(mPagerAdapter);
        // setupWithViewPager builds one tab per adapter page, so getTabAt below only works after
        // this call.
        mTabLayout.setupWithViewPager(mPager);

        // getTabAt returns null for an index outside the tab range, for example 5 when there are
        // two tabs; in that case nothing is selected and no page view is tracked.
        final TabLayout.Tab selectedTab = mTabLayout.getTabAt(mAllReservationTab);
        if (selectedTab != null) {
            selectedTab.select();
            // Only the starting tab is tracked here. Later tab changes reach the presenter through
            // onTabSelected.
            trackPageView(mAllReservationTab);
        }

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes false, while the first load and reloadAllReservations
                // pass true.
                mPresenter.loadReservations(false);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts only once the view exists, because displayProgressIndicator uses
        // mSwipeRefreshLayout without a null check.
        mPresenter.loadReservations(true);
        
        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            /** Handle ada initialization */
            AccessibilityUtils.announceAccessibilityText(view, getString(R.string.my_reservation_title_ada));
        }
        
        // Focus is requested 100 ms later, after the spoken announcement above and after layout,
        // so that the header text view can take accessibility focus.
        mMyReservationTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccessibilityUtils.requestAccessibilityFocus(mMyReservationTextView);
            }
        }, 100);

        if (mIsError) {
            displayErrorMessage(getString(R.string.no_result_error));
            // Clearing the flag keeps the message from appearing again if this instance creates
            // its view a second time.
            mIsError = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPagerAdapter != null) {
            // Makes the pager ask its adapter again for its pages each time the fragment resumes.
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPager != null) {
            // The null check covers the case where onCreateView never ran, which leaves mPager
            // unset.
            mPager.removeOnPageChangeListener(mOnPageChangeListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The base class saves its state first, then the presenter adds its own state to the same
        // bundle.
        mPresenter.saveInstanceState(outState);
    }

    @Override
    public boolean handleBackPressed(boolean forward) {
        boolean isBackPressHandled;

        // The back press is consumed only when the pager shows a page other than
        // mAllReservationTab. The pager moves there only when forward is true; otherwise the press
        // is just reported as handled.
        if (mPager != null && mPager.getCurrentItem() != mAllReservationTab) {
            if (forward) {
                mPager.setCurrentItem(mAllReservationTab);
            }

            isBackPressHandled = true;
        } else {
            isBackPressHandled = super.handleBackPressed(forward);
        }

        return isBackPressHandled;
    }

    // ====================================================================
    // START - SERVICE CALL METHODS
    // ====================================================================

    /**
     * Handles and routes all network responses returned from the services.
     *
     * @param networkResponse The response from the network.
     */
    @Override
    public void handleNetworkResponse(final NetworkResponse networkResponse) {
        mPresenter.handleNetworkResponse(networkResponse);
    }

    // ====================================================================
    // START - PROGRESS INDICATOR METHODS
    // ====================================================================

    @Override
    public void displayProgressIndicator() {
        // Valid only after onCreateView, since the refresh layout is dereferenced directly.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgressIndicator() {
        mSwipeRefreshLayout.setRefreshing(false);
        if (mPagerAdapter != null) {
            // Also hides the adapter's own progress bar for the upcoming list, apart from the
            // pull-to-refresh spinner.
            mPagerAdapter.hideUpcomingProgressBarLayout();
        }
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    // ====================================================================
    // START - AllReservationsView METHODS
    // ====================================================================

    @Override
    public void displayPostTripsResponse(PostTripsResponse postTripsResponse, GetTripBookDetailsResponse response, boolean error) {
        mPostTripsResponse = postTripsResponse;
        // The response is stored in mPostTripsResponse and then passed to the presenter with the
        // error flag. The presenter's processed result comes back through
        // displayModifiedPostTripsResponse.
        mPresenter.handlePostTripsResponse(mPostTripsResponse, error);
    }

    @Override
    public void displayModifiedPostTripsResponse(PostTripsResponse upcomingResponse, PostTripsResponse cancelledResponse, ArrayList<AllReservationsBaseItem> cancelledItems,
            ArrayList<AllReservationsBaseItem> upcomingItems, boolean isActiveStayResponse, String errorMessage) {
        // The result can arrive after the fragment has been detached. isAdded skips both the
        // adapter update and the launch, since getContext would then be null.
        if (isAdded()) {
            mPagerAdapter.setPostTripsResponse(upcomingResponse, cancelledResponse, cancelledItems, upcomingItems, errorMessage);
            if (isActiveStayResponse) {
                // The active-stays screen is started only after the adapter has received the new
                // lists.
                LaunchIntents.startActiveStays(getContext());
            }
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

    /**
     * Every error callback comes through here with its own string resource and is shown as a
     * failure notification.
     */
    public void displayErrorMessage(final String message) {
        NotificationManager2.showFailure(this,
                new NotificationManager2.NotificationBuilder()
                        .setMessage(message).build());
    }

    @Override
    public void displayNotFoundErrorMessage() {
        displayErrorMessage(getString(R.string.sign_in_page_api_down_error));
    }

    // ====================================================================
    // START - PRESENTER METHODS
    // ====================================================================

    public void showCancelledReservations(final int itemPosition,
                                          String propertyMarshaCode,
                                          String confirmationNumber,
                                          final boolean isSuccess) {
        // The toast appears only when the cancellation succeeded. Tab selection and the presenter
        // call happen either way.
        if (isSuccess) {
            final String toastMSG = getResources().getString(R.string.all_reservations_reservation_cancelled_message);
            Toast.makeText(getActivity(), toastMSG, Toast.LENGTH_LONG).show();
        }

        // mTabLayout exists only after onCreateView. Without it, neither the tab switch nor the
        // presenter notification takes place.
        if (mTabLayout != null) {
            final TabLayout.Tab tab = mTabLayout.getTabAt(itemPosition);
            if (tab != null) {
                tab.select();
            }
            // The presenter is notified even if itemPosition matched no tab.
            mPresenter.onReservationCancelled(propertyMarshaCode, confirmationNumber);
        }
    }

    public void getTripsResponseForPagination(String propertyMarshaCode) {
        mPresenter.getTripsForPagination(propertyMarshaCode);
    }


    public void reloadAllReservations() {
        // Uses the same true flag as the first load in onViewCreated, unlike pull-to-refresh.
        mPresenter.loadReservations(true);
    }

    @Override
    protected void onMarriottFragmentHiddenChanged(boolean hidden) {

        if (!hidden) {
            // The header slide-in plays again each time the fragment is shown, matching the
            // animation run in onCreateView.
            ColorUtils.animateSlideIn(mMyReservationTextView);
        }
    }

    // ====================================================================
    // START - AllReservationsContract.AllReservationsView METHODS
    // ====================================================================

    @Override
    public void onStop()
    {
        super.onStop();
        // Stops the presenter together with the fragment.
        mPresenter.stop();
    }

    @Override
    public boolean isFeatureFlagEnabled(String featureKey)
    {
        // Reads the flag through the application instance's feature flag manager.
        return MainApplication.getInstance().getFeatureFlagManager().isFlagEnabled(featureKey);
    }

    // ====================================================================
    // START - OTHER METHODS
    // ====================================================================

    private void trackPageView(int tabPosition) {
        // Example: position 0 gives "My Reservations|Upcoming", while 1 or any other value gives
        // "My Reservations|Cancelled".
        String pageName = tabPosition == 0 ? "My Reservations|Upcoming" : "My Reservations|Cancelled";

        mPresenter.trackPageView(pageName);
    }

    /**
     * To display missing my reservations message when any of the reservations
     * mashup response is missing current items.
     */
    @Override
    public void displayMissingReservationsMessage() {
        // The title and the body are joined with a newline into one message, with duration 0 and
        // the success-coloured semi-transparent background.
        NotificationManager2.show(this,
                new NotificationManager2.NotificationBuilder()
                        .setMessage(this.getString(R.string.RESERVATION_MASHUP_PARTIAL_ERROR_TITLE) + "\n" + this.getString(R.string.RESERVATION_MASHUP_PARTIAL_ERROR_MESSAGE))
                        .setBackgroundResource(R.color.notification_background_success_semitransparent)
                        .setDuration(0).build());

    }

    public void initPhoneCall(int hotelPhoneId) {
        // hotelPhoneId is a string resource id. A number is dialled only when the fragment has a
        // context and the resolved string is not empty.
        if (getContext() != null && StringUtils.isNotEmpty(getContext().getString(hotelPhoneId))) {
            PhoneUtils.dialPhoneNumber(getContext(), null, getContext().getString(hotelPhoneId));
        }
    }
}
