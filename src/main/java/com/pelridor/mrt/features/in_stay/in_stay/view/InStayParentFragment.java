/*
 * Shows one reservation's stay as a tabbed pager with pull-to-refresh, a row of floating
 * direction, mobile key and chat buttons, and dialogs for check-in, check-out, alerts and surveys.
 * onCreate injects dependencies, builds an InStayPresenter from the arguments and the pager
 * adapter, and starts loading property details. From then on the presenter drives the screen
 * through the InStayView callbacks, while the fragment passes page changes, refreshes, clicks,
 * push notifications and scroll events back to it. Listeners are added in onResume and removed in
 * onPause. mIsSavedInstanceStateCalled keeps dialogs from being committed after state is saved.
 */
package com.pelridor.mrt.features.in_stay.in_stay.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.gms.maps.model.LatLng;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsHelper;
import com.pelridor.mrt.core.chat.ChatServiceManager;
import com.pelridor.mrt.core.chat.IChatService;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsServiceRequestResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.pushnotifications.firebase_cloud_messaging.PushNotification;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ColorUtils;
import com.pelridor.mrt.features.all_reservations.AllReservationsHomeFragment;
import com.pelridor.mrt.features.in_stay.InStayHomeFragment;
import com.pelridor.mrt.features.in_stay.InStayNotNowListener;
import com.pelridor.mrt.features.in_stay.check_in.view.CheckInParentDialogFragment;
import com.pelridor.mrt.features.in_stay.check_out.view.CheckOutParentDialogFragment;
import com.pelridor.mrt.features.in_stay.in_stay.ColorFadingOnPageChangeListener;
import com.pelridor.mrt.features.in_stay.in_stay.FlagRegistry;
import com.pelridor.mrt.features.in_stay.in_stay.InStayContract;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.in_stay.in_stay.presenter.InStayPresenter;
import com.pelridor.mrt.features.in_stay.info.view.InStayInfoFragment;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.InStayServiceRequestFragment;
import com.pelridor.mrt.features.mobile_key.MobileKeyDownloader;
import com.pelridor.mrt.features.mobile_key.view.MobileKeyFragment;
import com.pelridor.mrt.features.pushnotifications.proactive_survey.view.SurveyNotificationDialogFragment;
import com.pelridor.mrt.features.pushnotifications.view.NotificationDialogFragment;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;
import com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatFragment;
import com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatInfoObject;
import com.pelridor.mrt.ui.common.ColorSchemeController;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.ShadowLayout;
import com.pelridor.mrt.ui.common.intent_chooser.CustomBottomSheetDialog;
import com.pelridor.mrt.ui.common.navigation.MarriottActionButtonLayout;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the view side of InStayContract and also as the listener for pager, refresh, click,
 * push, "not now" and in-stay scroll events, so one object both receives and shows presenter
 * output.
 */
public class InStayParentFragment extends MarriottBaseFragment implements
        ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        PushNotificationProvider.PushNotificationReceivedListener,
        InStayNotNowListener,
        InStayContract.InStayView, InStayScrollListener {

    /**
     * Log tag for the push-notification and chat-service bind messages below.
     */
    private static final String TAG = InStayParentFragment.class.getSimpleName();
    /**
     * Read into mNotificationType in onCreate and handed to NotificationDialogFragment when the
     * presenter requests action 6.
     */
    public static final String EXTRA_NOTIFICATION_TYPE = "extra_notification_type";
    /**
     * Launch tab value given to the presenter; the push-bundle factory and the trip-only factory
     * both store 0 here.
     */
    public static final String EXTRA_TAB_LAUNCH_INDEX = "extra_tab_index";
    /**
     * Guest service code used as the chat info's guest service id and in the chat service bind. It
     * is also one of the two GuestServiceId values that let displaySalesforceChat show the chat
     * button.
     */
    public static final String DEFAULT_CHAT_CODE = "1.AES";
    public static final String EXTRA_TRIP_ID = "extra_trip_id";
    public static final String EXTRA_TRIP_VALIDATED = "extra_trip_validated";
    /**
     * The stored key text differs from the constant's name; the isForcedUpdate factory parameter
     * is written under it and read back into mShouldRefreshStayInfo.
     */
    public static final String EXTRA_SHOULD_REFRESH_STAY_INFO = "extra_is_forced_update";
    public static final String EXTRA_NAVIGATION_ITEM = "extra_navigation_item";
    /**
     * Delay in milliseconds before accessibility focus moves to the first service request row. The
     * row count is checked only when the delayed task runs.
     */
    private static final long DELAY_TIME_OUT = 4000L;
    /**
     * When true in the arguments, onCreate adds the services tab (id 1002) between the first and
     * info tabs.
     */
    public static final String NAVIGATING_FROM_SERVICE_REQUEST_REVIEW_SCREEN = "navigating_from_service_request_review_screen";
    public static final String EXTRA_PROPERTY_NAME = "extra_property_name";
    public static final String EXTRA_PROPERTY_CITY = "extra_property_city";
    /**
     * Pager position of the services tab when it is present; compared against the tab position in
     * the property-aware onPageSelected.
     */
    public static final int SERVICE_TAB_INDEX = 1;
    /**
     * Saved-state key that carries mPreviousTabIndex across recreation.
     */
    private static final String EXTRA_PREVIOUS_TAB_INDEX = "extra_previous_tab_index";
    /**
     * First pager position, whose tab id is 1001. Back press returns here, and the floating action
     * buttons are only shown while this page is current.
     */
    private static final int ALL_RESERVATIONS_TAB_INDEX = 0;
    /**
     * Keeps two pages on each side of the current one alive, so with at most three tabs every page
     * stays created while the user swipes.
     */
    private static final int IN_STAY_OFF_SCREEN_PAGE_LIMIT = 2;
    /**
     * Saved-state key for whether the refresh spinner was showing.
     */
    public static final String EXTRA_PROGRESS_BAR_SHOWING = "extra_progress_bar_showing";

    @Inject
    CacheManager mCacheManager;
    @Inject
    AuthTokenStore mAuthManager;
    /**
     * Given to the presenter; kept apart from the service request store below by its qualifier
     * name.
     */
    @Inject
    @Named("InStayPrefs")
    SharedPreferences mInStaySharedPreferences;
    /**
     * Also read directly by isNewServiceRequestAvailable to compare stored service request status
     * for this trip.
     */
    @Inject
    @Named("ServiceRequestPrefs")
    SharedPreferences mSharedPreferences;
    /**
     * The API format is also handed to the pager adapter; the other two formats go only to the
     * presenter.
     */
    @Inject
    @Named("Api")
    SimpleDateFormat mDateFormatApi;
    @Inject
    @Named("AbbrMonthDescDaySingleNumber")
    SimpleDateFormat mDateFormatAllReservations;
    @Inject
    @Named("DayNumber")
    SimpleDateFormat mDateFormatDayNumber;
    @Inject
    SuiteNightAwardsPresenter mSuiteNightAwardsManager;
    @Inject
    PushNotificationProvider mPushNotificationManager;
    @Inject
    PropertyInfoManager mPropertyInfoManager;
    @Inject
    ChatServiceManager mChatServiceManager;
    @Inject
    MobileKeyDownloader mMobileKeyContainer;
    /**
     * Passed to the presenter. isFeatureFlagEnabled instead asks the application's own flag
     * manager.
     */
    @Inject
    TargetFeatureFlags mFeatureFlagManager;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private InStayPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private InStayContract.Presenter mPresenter;
    private ImageButton mDirectionActionImageButton;
    private ImageButton mMobileKeyActionImageButton;
    private ImageButton mChatWithUsImageButton;
    /**
     * Mirrors whether the refresh spinner should be visible; it is saved and restored so a
     * recreated view turns the spinner back on in onViewCreated.
     */
    private boolean mShouldShowProgressBar;
    /**
     * Container of the floating buttons. The chat wrapper is inserted at child index 1 or removed
     * from it as chat eligibility changes.
     */
    private MarriottActionButtonLayout mActionButtonLayout;
    /**
     * Wrapper around the chat button. onCreateView removes it, and it returns only through
     * displaySalesforceChat or the first-tab branch of onPageSelected.
     */
    private ShadowLayout mChatWithUsMarriottActionButtonLayout;
    /**
     * Measured for size and window position to anchor the mobile key tutorial overlay.
     */
    private ViewGroup mMobileKeyMarriottActionButtonLayout;
    private String mTripId;
    /**
     * Set once the chat service binds; needed later to unregister mResultReceiver.
     */
    private IChatService mChatService;
    /**
     * Holds the tab id (1001, 1002 or 1003), not the pager position, of the last tab seen by the
     * property-aware onPageSelected; passed to the presenter on refresh and on save.
     */
    private int mCurrentTabFragmentSelected;
    /**
     * Zero until setDirectionAndChatButtonColor runs; while zero, onPageSelected skips tinting the
     * navigation button.
     */
    private int mPropertyThemeColor;
    /**
     * One colour set per pager position, built in onCreate and given to each new
     * ColorFadingOnPageChangeListener.
     */
    private ColorFadingOnPageChangeListener.TabColors[] mTabColors;
    private ColorFadingOnPageChangeListener mColorFadingOnPageChangeListener;
    private InStayServiceRequestFragment.ServiceRequestAction mSurveyResponseClickType;
    /**
     * Forced-refresh request from the arguments; consumed once in onViewCreated and then cleared,
     * so a later view recreation does not force it again.
     */
    private boolean mShouldRefreshStayInfo;
    public boolean mIsNavigatingFromServiceRequestReviewScreen;
    /**
     * Filled by the presenter through getPropertyName. An empty value makes the chat action ask
     * for login instead of opening chat.
     */
    private String mPropertyName;
    private SuiteNightAwardsPresenter.Listener mSNAStatusListener;
    /**
     * Built with a Handler on the thread that creates the fragment, so results from the chat
     * service are delivered there and forwarded to the presenter.
     */
    private ResultReceiver mResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            mPresenter.handleActivityResult(resultCode, resultData);
        }
    };
    /**
     * Keeps the last value map that enabled chat.
     */
    private HashMap<String, String> mSalesforceChatValueMap;
    /**
     * Pager position selected before the current one; starts at 0 and is restored from saved state
     * in onCreate.
     */
    private int mPreviousTabIndex = 0;
    /**
     * Set when an automatic check-in dialog could not be shown because state was already saved;
     * onResume then asks the presenter for the default screen again.
     */
    private boolean mIsAutoDialogCheckInToBeShown;
    /**
     * True from onSaveInstanceState until the next onResume. Showing a DialogFragment in that
     * window would throw IllegalStateException, so posted dialog code checks it first.
     */
    private boolean mIsSavedInstanceStateCalled;
    /**
     * Starts from the arguments and can be replaced through setNotificationType; used when the
     * alert dialog is created.
     */
    private int mNotificationType;
    /**
     * Service request id from the push bundle; sent as the case id when chat opens.
     */
    private String mServiceId;

    /**
     * Short form with no forced refresh and no review-screen origin, so the services tab is not
     * added.
     */
    public static InStayParentFragment newInstance(String tripId, int tabIndex, boolean isTripValidated) {
        return newInstance(tripId, tabIndex, isTripValidated, false, false, 0);
    }

    /**
     * Writes every launch option into the fragment arguments, which Android keeps across
     * recreation, so onCreate can rebuild the presenter from them.
     */
    @SuppressWarnings("SameParameterValue")
    public static InStayParentFragment newInstance(String tripId, int tabIndex, boolean isTripValidated, boolean isForcedUpdate, boolean isNavigatingFromServiceRequestReviewScreen, int screen) {

        InStayParentFragment fragment = new InStayParentFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TRIP_ID, tripId);
        args.putInt(EXTRA_TAB_LAUNCH_INDEX, tabIndex);
        args.putBoolean(EXTRA_TRIP_VALIDATED, isTripValidated);
        args.putBoolean(EXTRA_SHOULD_REFRESH_STAY_INFO, isForcedUpdate);
        args.putBoolean(NAVIGATING_FROM_SERVICE_REQUEST_REVIEW_SCREEN, isNavigatingFromServiceRequestReviewScreen);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the fragment from a push or deep-link bundle: it copies the service request id, the
     * push-tap flag, the screen flag and the notification type, and always launches at tab 0.
     */
    public static InStayParentFragment newInstance(String tripId, Bundle data) {
        InStayParentFragment fragment = new InStayParentFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TRIP_ID, tripId);
        args.putInt(EXTRA_TAB_LAUNCH_INDEX, 0);
        // With null data only the trip id and tab are stored, so onCreate reads 0 for the screen
        // flag and notification type. EXTRA_TRIP_VALIDATED is never set here, so onCreate reads
        // false for it in either case.
        if (data != null) {
            args.putString("extra_srid", data.getString("extra_srid"));
            args.putBoolean("extra_initiated_from_push_tap", data.getBoolean("extra_initiated_from_push_tap", false));
            args.putInt("extra_screen", data.getInt("extra_screen"));
            args.putInt(EXTRA_NOTIFICATION_TYPE, data.getInt(EXTRA_NOTIFICATION_TYPE));
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens at tab 0 and treats the trip as already validated.
     */
    public static InStayParentFragment newInstance(String tripId) {
        return newInstance(tripId, 0, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before the presenter is built below, because it receives most of
        // the injected fields.
        MainApplication.getInstance()
                .getMainComponent()
                .inject(this);
        // Only the previous tab position comes from saved state here; spinner and presenter state
        // are restored in onCreateView.
        if (savedInstanceState != null) {
            mPreviousTabIndex = savedInstanceState.getInt(EXTRA_PREVIOUS_TAB_INDEX);
        }

        // Fallbacks used only when there are no arguments at all. With arguments, missing keys
        // read as 0, false or null, so for example tabIndex becomes 0, not 1001.
        int tabIndex = 1001;
        boolean isTripValidated = true;
        int fragmentFlag = -1;
        if (getArguments() != null) {
            mTripId = getArguments().getString(EXTRA_TRIP_ID);
            mNotificationType = getArguments().getInt(EXTRA_NOTIFICATION_TYPE);
            tabIndex = getArguments().getInt(EXTRA_TAB_LAUNCH_INDEX);
            mServiceId = getArguments().getString("extra_srid");
            isTripValidated = getArguments().getBoolean(EXTRA_TRIP_VALIDATED);
            fragmentFlag = getArguments().getInt("extra_screen");
            mShouldRefreshStayInfo = getArguments().getBoolean(EXTRA_SHOULD_REFRESH_STAY_INFO, false);
            mIsNavigatingFromServiceRequestReviewScreen = getArguments().getBoolean(NAVIGATING_FROM_SERVICE_REQUEST_REVIEW_SCREEN, false);
        }

        // Entry i holds each tab's text colour while page i is showing. The tab at index i gets
        // full white or black and the others 50% opacity, followed by a 20% opacity colour, and
        // the fading listener works from these sets.
        mTabColors = new ColorFadingOnPageChangeListener.TabColors[]{
                new ColorFadingOnPageChangeListener.TabColors(new int[]{
                        ContextCompat.getColor(getContext(), R.color.ui_white_digital),
                        ContextCompat.getColor(getContext(), R.color.ui_black_50_percent_opacity),
                        ContextCompat.getColor(getContext(), R.color.ui_black_50_percent_opacity)
                }, ContextCompat.getColor(getContext(), R.color.ui_white_digital_20_percent_opacity)),

                new ColorFadingOnPageChangeListener.TabColors(new int[]{
                        ContextCompat.getColor(getContext(), R.color.ui_white_digital_50_percent_opacity),
                        ContextCompat.getColor(getContext(), R.color.ui_black),
                        ContextCompat.getColor(getContext(), R.color.ui_black_50_percent_opacity)
                }, ContextCompat.getColor(getContext(), R.color.ui_black_20_percent_opacity)),

                new ColorFadingOnPageChangeListener.TabColors(new int[]{
                        ContextCompat.getColor(getContext(), R.color.ui_white_digital_50_percent_opacity),
                        ContextCompat.getColor(getContext(), R.color.ui_black_50_percent_opacity),
                        ContextCompat.getColor(getContext(), R.color.ui_black)
                }, ContextCompat.getColor(getContext(), R.color.ui_black_20_percent_opacity))};


        // This fragment fills two of the constructor's parameters. The presenter keeps the trip
        // id, launch tab, validation flag, screen flag and review-screen flag that were read
        // above.
        mPresenter = new InStayPresenter(this,
                this,
                mAuthManager,
                mCacheManager,
                mSharedPreferences,
                mInStaySharedPreferences,
                mDateFormatApi,
                mDateFormatDayNumber,
                mDateFormatAllReservations,
                mTripId,
                tabIndex,
                isTripValidated,
                fragmentFlag,
                mIsNavigatingFromServiceRequestReviewScreen,
                mFeatureFlagManager,
                mSuiteNightAwardsManager,
                mMobileKeyContainer,
                mPropertyInfoManager);
        // Starts loading property details as soon as the presenter exists, before any view has
        // been created.
        mPresenter.loadPropertyDetails();
        // Tab ids in display order. From the review screen the list is [1001, 1002, 1003] and
        // gives three pages; otherwise it is [1001, 1003], so the info tab sits at position 1.
        List<Integer> tabs = new ArrayList<>();
        tabs.add(1001);
        if (mIsNavigatingFromServiceRequestReviewScreen) {
            tabs.add(1002);
        }
        tabs.add(1003);
        // Uses the child fragment manager so the pages are nested inside this fragment and follow
        // its lifecycle.
        mPagerAdapter = new InStayPagerAdapter(getChildFragmentManager(), getActivity(), mDateFormatApi, tabs, mIsNavigatingFromServiceRequestReviewScreen);
        // the trip id at once, so that pages made before the trip's details arrive show this stay
        mPagerAdapter.updateAdapterData(null, mTripId, null, null, tabs, false, null);
    }

    @Override
    public void showInStayScreen(int action, final String currentTripId, final String fragmentFlag) {
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("com.pelridor.mrt.check_in.CHECK_IN_DIALOG_ID") == null) {

            switch (action) {
                // The dialog cases post their work 100 ms later on this fragment's view. If there
                // is no view yet, nothing is shown and the request is dropped.
                case 1:
                    if (getView() != null) {
                        getView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CheckInParentDialogFragment.newInstance(currentTripId, fragmentFlag, getSNAStatus())
                                        .show(fragmentManager, "com.pelridor.mrt.check_in.CHECK_IN_DIALOG_ID");
                            }
                        }, 100);
                    }
                    break;
                case 2:
                    if (getView() != null) {
                        getView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CheckOutParentDialogFragment.newInstance(currentTripId, fragmentFlag)
                                        .show(fragmentManager, "com.pelridor.mrt.check_in.CHECK_OUT_DIALOG_ID");
                            }
                        }, 100);
                    }
                    break;
                case 3:
                    if (StringUtils.isEmpty(mPropertyName)) {
                        mPresenter.onLoginRequired();
                    } else {
                        // Overwrites the screen flag in the arguments with -1, so a recreated
                        // fragment hands -1 to the presenter instead of the original value.
                        getArguments().putInt("extra_screen", -1);
                        loadChatFragment(getArguments().getBoolean("extra_initiated_from_push_tap"));
                    }
                    break;
                // The alert and survey dialogs share one tag, so finding either under that tag
                // finds whichever one was shown.
                case 6:
                    if (getView() != null) {
                        getView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NotificationDialogFragment.newInstance(currentTripId, mNotificationType).show(fragmentManager, "com.pelridor.mrt.ALERT_DIALOG_ID");
                            }
                        }, 100);
                    }
                    break;
                case 16:

                    if (getView() != null) {
                        getView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SurveyNotificationDialogFragment.newInstance(currentTripId).show(fragmentManager, "com.pelridor.mrt.ALERT_DIALOG_ID");
                            }
                        }, 100);
                    }
                    break;
            }
        }
    }

    @Override
    public void displayCheckInDialogFragment(final String currentKey, final String fragmentFlag, final boolean isAutomatic) {
        if (getView() != null && getActivity() != null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (!mIsSavedInstanceStateCalled && getActivity() != null) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        // The tag check keeps a second check-in dialog from stacking on one that
                        // is already open.
                        if (fragmentManager.findFragmentByTag("com.pelridor.mrt.check_in.CHECK_IN_DIALOG_ID") == null) {
                            CheckInParentDialogFragment
                                    .newInstance(mTripId, fragmentFlag, isAutomatic, getSNAStatus())
                                    .show(fragmentManager, "com.pelridor.mrt.check_in.CHECK_IN_DIALOG_ID");
                        }
                        mIsAutoDialogCheckInToBeShown = false;
                    } else {
                        mIsAutoDialogCheckInToBeShown = true;
                    }
                }
            });
        }
    }

    /**
     * Opens chat with this trip, the default guest service code, the service request id from the
     * arguments and the known property name. The replace goes to the host's fragment manager with
     * a back stack entry, so back returns to this screen.
     */
    public void loadChatFragment(boolean isChatInitiatedFromPushTap) {
        SalesforceChatInfoObject salesforceChatInfoObject = new SalesforceChatInfoObject();
        salesforceChatInfoObject.setConfirmationId(mTripId);
        salesforceChatInfoObject.setGuestServiceId(DEFAULT_CHAT_CODE);
        salesforceChatInfoObject.setCaseId(mServiceId);
        salesforceChatInfoObject.setHotelName(mPropertyName);
        salesforceChatInfoObject.setIsChatInitiatedFromPushTap(isChatInitiatedFromPushTap);
        SalesforceChatFragment salesforceChatFragment = SalesforceChatFragment.getInstance(salesforceChatInfoObject);
        getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, salesforceChatFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onPushNotificationReceived(PushNotification notification) {
        Log2.info(TAG, "On Push Notification received....");
        return mPresenter.handlePushNotification(notification);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter must be attached before setupWithViewPager, because TabLayout builds its
        // tabs from the adapter's page titles.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_in_stay, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_in_stay_swipe_refresh_view);

        // Reads the screen title aloud when a screen reader is active.
        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            AccessibilityUtils.announceAccessibilityText(view, getString(R.string.reservation_detail_title_ada));
        }
        mTabLayout = (TabLayout) view.findViewById(R.id.fragment_in_stay_tab_layout);
        ColorUtils.animateSlideIn(mTabLayout);
        mViewPager = (ViewPager) view.findViewById(R.id.fragment_in_stay_view_pager_view);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mChatWithUsImageButton = (ImageButton) view.findViewById(R.id.chat_with_us_image_button);
        mChatWithUsMarriottActionButtonLayout = (ShadowLayout) view.findViewById(R.id.chat_with_us_marriott_action_button_layout);
        mMobileKeyMarriottActionButtonLayout = (ViewGroup) view.findViewById(R.id.mobile_key_marriott_action_button_layout);
        mDirectionActionImageButton = (ImageButton) view.findViewById(R.id.direction_image_button);
        // Directions need Google Play services; without them the button is hidden and never gets a
        // click listener.
        if (AppUtils.isGooglePlayServicesAvailable(getContext())) {
            mDirectionActionImageButton.setOnClickListener(this);
        } else {
            mDirectionActionImageButton.setVisibility(View.GONE);
        }
        mActionButtonLayout = (MarriottActionButtonLayout) view.findViewById(R.id.in_stay_marriott_action_button_layout);
        mMobileKeyActionImageButton = (ImageButton) view.findViewById(R.id.mobile_key_image_button);
        mMobileKeyActionImageButton.setOnClickListener(this);
        // Hidden until the presenter calls displayMobileKeyIcon(true).
        mMobileKeyActionImageButton.setVisibility(View.GONE);

        // Labels are set only on buttons visible at this point. The chat button is checked before
        // its wrapper is removed a few lines below.
        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            if (mChatWithUsImageButton.getVisibility() == View.VISIBLE) {
                mChatWithUsImageButton.setContentDescription(getResources().getString(R.string.label_upcoming_reservation_info_chat_with_us_button_ada));
                AccessibilityUtils.setClickActionLabel(mChatWithUsImageButton, getResources().getString(R.string.label_upcoming_reservation_info_start_chat_with_us_ada));
            }
            if (mDirectionActionImageButton.getVisibility() == View.VISIBLE) {
                mDirectionActionImageButton.setContentDescription(getResources().getString(R.string.label_upcoming_reservation_info_directions_button_ada));
                AccessibilityUtils.setClickActionLabel(mDirectionActionImageButton, getResources().getString(R.string.label_upcoming_reservation_info_open_to_google_maps_ada));
            }
        }

        if (mViewPager != null && mPagerAdapter != null) {
            mViewPager.setOffscreenPageLimit(IN_STAY_OFF_SCREEN_PAGE_LIMIT);
        }

        // Presenter state is restored only after the views are bound. The spinner flag is applied
        // later, in onViewCreated.
        if (savedInstanceState != null) {
            mPresenter.restoreState(savedInstanceState);
            mShouldShowProgressBar = savedInstanceState.getBoolean(EXTRA_PROGRESS_BAR_SHOWING);
        }
        // Chat starts hidden. Its wrapper comes back only through displaySalesforceChat or the
        // first-tab handling in onPageSelected.
        mActionButtonLayout.removeView(mChatWithUsMarriottActionButtonLayout);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs each time the view is created, forwarding the one-time forced-refresh request from
        // the arguments.
        mPresenter.updateReservationFlags(true, true, mShouldRefreshStayInfo);
        mShouldRefreshStayInfo = false;

        if (mShouldShowProgressBar) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        // Custom tab views and content descriptions need the tabs that setupWithViewPager created
        // in onCreateView.
        applyThemeOnTabs();
        updateTabsWithContentDescription();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so dialogs posted during or after this resume may commit again.
        mIsSavedInstanceStateCalled = false;
        mPresenter.onTripsUpdated();
        mPushNotificationManager.registerPushNotificationReceivedListener(this);
        // Listeners removed in onPause are added again here, so they are only active while the
        // fragment is resumed.
        addColorFadingPageChangeListener();
        mViewPager.addOnPageChangeListener(this);
        // Replays the current page so the colour scheme, scroll reset and presenter tab state
        // match the page shown after returning.
        onPageSelected(mViewPager.getCurrentItem());
        // Retries an automatic check-in dialog that was skipped because state had been saved.
        if (mIsAutoDialogCheckInToBeShown) {
            mPresenter.showDefaultScreen();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume. Removing every listener stops page and push callbacks from reaching a
        // paused fragment.
        if (mColorFadingOnPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mColorFadingOnPageChangeListener);
        }
        mPushNotificationManager.unregisterPushNotificationReceivedListener(this);
        mPresenter.onReady();
        mViewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here until the next onResume, posted dialog code records a pending request instead
        // of showing a dialog.
        mIsSavedInstanceStateCalled = true;
        outState.putBoolean(EXTRA_PROGRESS_BAR_SHOWING, mShouldShowProgressBar);
        outState.putInt(EXTRA_PREVIOUS_TAB_INDEX, mPreviousTabIndex);
        // Gives the presenter the current tab id before it writes its own state into the bundle.
        mPresenter.onTabReselected(mCurrentTabFragmentSelected);
        mPresenter.saveState(outState);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        mPresenter.handleNetworkResponse(response);
    }

    @Override
    public boolean handleBackPressed(boolean performDefaultAction) {
        // Only applies when hosted by the all-reservations home with an empty back stack and no
        // cross-home navigation. It restarts HomeActivity on upcoming reservations tab 0 and
        // clears the current home.
        if (getParentFragment() instanceof AllReservationsHomeFragment &&
                getFragmentManager() != null &&
                getFragmentManager().getBackStackEntryCount() == 0 &&
                !navigatedAcrossHomeFragments()) {
            // Even when performDefaultAction is false the method still returns true, reporting
            // that back would be handled without doing anything.
            if (performDefaultAction && getContext() != null) {
                Bundle args = new Bundle();
                args.putInt("extra_all_reservation_tab_index", 0);
                Intent intent = new Intent(getContext(), HomeActivity.class);
                intent.putExtra("extra_marriott_navigation_item", AllReservationsHomeFragment.getNavigationItemUpcomingReservations(getContext(), args));
                intent.putExtra("extra_marriott_navigation_clear_current_home", true);
                startActivity(intent);
            }
            return true;
        } else if (mViewPager.getCurrentItem() != ALL_RESERVATIONS_TAB_INDEX) {
            if (performDefaultAction) {
                mViewPager.setCurrentItem(ALL_RESERVATIONS_TAB_INDEX);
            }
            return true;
        }

        // Tracks whether the back press left from a Today tab, judged by comparing the first tab's
        // title with the Today label ignoring case.
        if (getFragmentManager() != null && mPagerAdapter.getPageTitle(ALL_RESERVATIONS_TAB_INDEX) != null) {
            String tabTitle = mPagerAdapter.getPageTitle(ALL_RESERVATIONS_TAB_INDEX).toString();
            AnalyticsHelper.trackBackNavigationInStay(getActivity(),
                    getFragmentManager(),
                    StringUtils.equalsIgnoreCase(tabTitle, getString(R.string.label_upcoming_reservation_Today_tab)));
        }
        return super.handleBackPressed(performDefaultAction);
    }

    @Override
    public void displayProgressIndicator() {
        // The flag moves together with the spinner so saved state always matches what is on
        // screen.
        mShouldShowProgressBar = true;
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgressIndicator() {
        mShouldShowProgressBar = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    /**
     * Per-pixel offsets are not used here; colour fading is handled by the separate fading
     * listener.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        if (mViewPager.getChildCount() >= position) {
            AppUtils.hideKeyboard(getView(), getContext());
            TabLayout.Tab tab = mTabLayout.getTabAt(position);
            Fragment selectedFragment = mPagerAdapter.getItem(tab.getPosition());

            // Service and info pages get a white scheme; every other page uses the property theme
            // colour. The activity must implement ColorSchemeController for this cast to work.
            if (selectedFragment instanceof InStayServiceRequestFragment || selectedFragment instanceof InStayInfoFragment) {
                ((ColorSchemeController) getActivity()).setMarriottColorScheme(
                        this,
                        ContextCompat.getColor(getActivity(), android.R.color.white),
                        false,
                        false);
                // Only the info page also asks the presenter to register its listeners.
                if (selectedFragment instanceof InStayInfoFragment && mPresenter != null) {
                    mPresenter.registerListeners();
                }
            } else {
                ((ColorSchemeController) getActivity()).setMarriottColorScheme(this, mPropertyThemeColor, true, false);
            }

            // The navigation button is tinted only once a theme colour has arrived; 0 means none
            // has arrived yet.
            if (mPropertyThemeColor != 0) {
                ((ColorSchemeController) getActivity()).setMarriottNavigationButtonColor(this, mPropertyThemeColor);
            }
            // Resets the page just left, for example going from 0 to 1 scrolls page 0 back to the
            // top. A NestedScrollView goes to 0, a RecyclerView goes to its first item, and inside
            // a CoordinatorLayout each list scrolls back and each app bar expands without
            // animation.
            if (mPreviousTabIndex >= 0 && mPreviousTabIndex < mViewPager.getChildCount() && mPreviousTabIndex != position) {
                View view = mViewPager.getChildAt(mPreviousTabIndex);
                if (view instanceof NestedScrollView) {
                    ((NestedScrollView) view).scrollTo(0, 0);
                } else if (view instanceof RecyclerView) {
                    ((RecyclerView) view).scrollToPosition(0);
                } else if (view instanceof CoordinatorLayout) {
                    CoordinatorLayout layout = ((CoordinatorLayout) view);
                    for (int index = 0; index < layout.getChildCount(); index++) {
                        View child = layout.getChildAt(index);
                        if (child instanceof RecyclerView) {
                            ((RecyclerView) child).scrollToPosition(0);
                        } else if (child instanceof AppBarLayout) {
                            ((AppBarLayout) child).setExpanded(true, false);
                        }
                    }
                }
            }

            // Restores the tab strip that onInStayScroll may have faded out on the previous page.
            mTabLayout.setAlpha(1);
        }
        mPresenter.onTabChanged(position);
        // Saved after the reset above, which needed the old value.
        mPreviousTabIndex = position;
    }

    @Override
    public void onPageSelected(PropertyResponse propertyResponse, int position) {
        TabLayout.Tab tab = mTabLayout.getTabAt(position);

        if (AppUtils.isTouchExplorationEnabled(getContext()) && tab != null) {
            // With a screen reader on and the services tab chosen, focus moves to the first
            // service request row after DELAY_TIME_OUT, but only if the list has rows by then.
            if (tab.getText() != null && tab.getText().equals(getString(R.string.label_upcoming_reservation_services_tab))) {
                if (mViewPager.getChildAt(position) != null) {
                    View mServiceRequestRecyclerView = mViewPager.getChildAt(position).findViewById(R.id.in_stay_service_requests_recycler_view);
                    if (mServiceRequestRecyclerView instanceof RecyclerView) {
                        final RecyclerView recyclerView = (RecyclerView) mServiceRequestRecyclerView;
                        mServiceRequestRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                                    AccessibilityUtils.requestAccessibilityFocus(recyclerView.getChildAt(0));
                                }
                            }
                        }, DELAY_TIME_OUT);
                    }
                }
            }
        }

        Hashtable<String, Object> data = new Hashtable<>();
        if (tab != null) {
            // Adds the property id in upper case after a leading semicolon, so "abc1" becomes
            // ";ABC1".
            if (propertyResponse != null && StringUtils.isNotEmpty(propertyResponse.getId())) {
                data.put("&&products", ";" + propertyResponse.getId().toUpperCase());
            }

            // First tab: chat is shown only when the presenter reports suite night eligibility,
            // and the index checks keep the wrapper from being added twice or removed when absent.
            if (tab.getPosition() == ALL_RESERVATIONS_TAB_INDEX) {
                mCurrentTabFragmentSelected = 1001;
                if (mPresenter.isSuiteNightEligible()) {
                    if (mActionButtonLayout.indexOfChild(mChatWithUsMarriottActionButtonLayout) == -1) {
                        mActionButtonLayout.addView(mChatWithUsMarriottActionButtonLayout, 1);
                    }
                } else {
                    if (mActionButtonLayout.indexOfChild(mChatWithUsMarriottActionButtonLayout) > -1) {
                        mActionButtonLayout.removeView(mChatWithUsMarriottActionButtonLayout);
                    }
                }
                mActionButtonLayout.showActionButtons();

                //  Setting state for Today tab on page load
                if (mPagerAdapter != null && mPagerAdapter.mIsTodayTab) {
                    mPresenter.trackEvent(getPageName(mPagerAdapter.mIsTodayTab), data, mTripId, null);
                }

            } else if (tab.getPosition() == InStayPagerAdapter.RESERVATION_DETAILS_INFO_TAB_INDEX) {
                mCurrentTabFragmentSelected = 1003;
                if (mTabLayout.getTabAt(ALL_RESERVATIONS_TAB_INDEX) != null) {
                    mActionButtonLayout.hideActionButtons();

                    if (mPagerAdapter != null && mPagerAdapter.mIsTodayTab) {
                        mPresenter.trackAction("Active Stay|Today", "header", "Info", data);
                    } else {
                        mPresenter.trackAction("Active Stay|Upcoming", "header", "Info", data);
                    }
                }
            } else if (tab.getPosition() == SERVICE_TAB_INDEX) {
                mCurrentTabFragmentSelected = 1002;
                if (mTabLayout.getTabAt(ALL_RESERVATIONS_TAB_INDEX) != null) {
                    mActionButtonLayout.hideActionButtons();
                    if (mPagerAdapter != null && mPagerAdapter.mIsTodayTab) {
                        mPresenter.trackAction("Active Stay|Today", "header", "Services", data);
                    } else {
                        mPresenter.trackAction("Active Stay|Upcoming", "header", "Services", data);
                    }
                }
            } else {
                mPresenter.trackState("Active Stay|Upcoming", data);
            }
        }
    }

    /**
     * Turns pull-to-refresh off while the pager is dragging or settling, so a sideways swipe
     * cannot start a refresh.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
        }
    }

    @Override
    public void onRefresh() {
        // Tells the presenter which tab id is current, then asks for a non-initial update of the
        // reservation flags.
        if (mPresenter != null) {
            mPresenter.onTabReselected(mCurrentTabFragmentSelected);
            mPresenter.updateReservationFlags(false, true, false);
        }
    }

    @Override
    public void displayMobileKeyIcon(boolean isVisible) {
        mMobileKeyActionImageButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible && (getActivity() instanceof HomeActivity) &&
                (getParentFragment() instanceof InStayHomeFragment || getParentFragment() instanceof AllReservationsHomeFragment)) {
            // The measured size and window position are only real after layout, so they are read
            // in a task 100 ms later; the overlay opens only if the first page is still current.
            mMobileKeyActionImageButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Position holds [x, y] in window pixels and size holds [width, height] of the
                    // key wrapper.
                    int finalMobileKeyTutorialPosition[] = new int[2];
                    int mobileKeyTutorialSize[] = new int[2];
                    mobileKeyTutorialSize[0] = mMobileKeyMarriottActionButtonLayout.getMeasuredWidth();
                    mobileKeyTutorialSize[1] = mMobileKeyMarriottActionButtonLayout.getMeasuredHeight();
                    mMobileKeyMarriottActionButtonLayout.getLocationInWindow(finalMobileKeyTutorialPosition);

                    if (getActivity() instanceof HomeActivity && mViewPager.getCurrentItem() == ALL_RESERVATIONS_TAB_INDEX) {
                        ((HomeActivity) getActivity()).navigateToTutorialFragment(true, finalMobileKeyTutorialPosition, mobileKeyTutorialSize, mPropertyThemeColor, getSenderTag(), null);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void displayMobileKeyFragment(RoomInformation roomInformation, String hotelCode, String brandCode, String reservationDate, String reservationName, String email, String roomNumber) {
        goToMobileKeyFragment(roomInformation, hotelCode, brandCode, reservationDate, reservationName, email, roomNumber);
    }

    @Override
    public void displaySalesforceChat(final SalesforceChatInfoObject salesforceChatInfoObject, final HashMap<String, String> mValueMap) {
        boolean showChat = false;
        if (mValueMap != null && !mValueMap.isEmpty() && mValueMap.containsKey("GuestServiceId")) {
            boolean isSalesforceChat = StringUtils.equalsIgnoreCase(mValueMap.get("cms"), "salesforce");
            boolean isChatEnabled = StringUtils.equalsIgnoreCase(mValueMap.get("GuestServiceId"), DEFAULT_CHAT_CODE)
                    || StringUtils.equalsIgnoreCase(mValueMap.get("GuestServiceId"), "1.ANE");
            showChat = isSalesforceChat && isChatEnabled;

            if (showChat) {
                mSalesforceChatValueMap = mValueMap;
                if (mActionButtonLayout.indexOfChild(mChatWithUsMarriottActionButtonLayout) == -1) {
                    mActionButtonLayout.addView(mChatWithUsMarriottActionButtonLayout, 1);
                }
                // Putting the chat wrapper at index 1 can move the mobile key wrapper, so the
                // tutorial anchor is measured again.
                updateMobileKeyTutorialPopupPosition();
                mChatWithUsImageButton.setClickable(true);
                mChatWithUsImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null info object leaves the button clickable but with no effect.
                        if (salesforceChatInfoObject != null) {
                            goToSalesforceChatFragment(salesforceChatInfoObject);
                        }
                    }
                });
            } else {
                if (mActionButtonLayout.indexOfChild(mChatWithUsMarriottActionButtonLayout) > -1) {
                    mActionButtonLayout.removeView(mChatWithUsMarriottActionButtonLayout);
                }
                mChatWithUsImageButton.setClickable(false);
            }
        }
        // Tells the presenter about the result. Chat shown while it is not suite night eligible
        // sets loading and calls onDestroy; chat hidden while eligible calls onRefresh and clears
        // loading.
        if (showChat) {
            if (!mPresenter.isSuiteNightEligible()) {
                mPresenter.setLoading(true);
                mPresenter.onDestroy();
            }
        } else if (mPresenter.isSuiteNightEligible()) {
            mPresenter.onRefresh();
            mPresenter.setLoading(false);
        }
    }

    /**
     * TabLayout rebuilds its tabs whenever the adapter changes, which drops custom views, so this
     * runs again after each adapter update. Clearing first makes each tab inflate a fresh
     * layout_in_stay_custom_tab.
     */
    private void applyThemeOnTabs() {
        if (mTabLayout != null) {
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(null);
                    tab.setCustomView(R.layout.layout_in_stay_custom_tab);
                }
            }
        }
    }

    private void showNotificationError(String message) {
        NotificationManager2.showFailure(this,
                new NotificationManager2.NotificationBuilder()
                        .setMessage(message)
                        .build());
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
    public void displayRequestErrorMessage(String message) {
        showNotificationError(message);
    }

    @Override
    public void updateAdapterInformation(GetTripBookDetailsResponse tripBookDetailsResponse,
                                         String currentKey,
                                         String userName,
                                         List<Integer> segmentFlags,
                                         String tripId,
                                         String propertyId) {
        // The rate-experience option is allowed only when neither check-in nor check-out dialog is
        // found under its tag in the child fragment manager.
        boolean shouldShowRateExperience = getChildFragmentManager()
                .findFragmentByTag("com.pelridor.mrt.check_in.CHECK_IN_DIALOG_ID") == null
                && getChildFragmentManager()
                .findFragmentByTag("com.pelridor.mrt.check_in.CHECK_OUT_DIALOG_ID") == null;
        if (mPagerAdapter != null) {
            mPagerAdapter.updateAdapterData(tripBookDetailsResponse,
                    propertyId,
                    currentKey,
                    userName,
                    segmentFlags,
                    shouldShowRateExperience,
                    tripId);
            updateTabsWithContentDescription();
        }

        // A finished data load always clears the spinner, even when there is no adapter.
        hideProgressIndicator();
        applyThemeOnTabs();
        addColorFadingPageChangeListener();
    }

    @Override
    public void setSelectedTabUponLaunch(int launchTabIndex) {
        setSelectedTab(launchTabIndex);
    }

    @Override
    public void updateTripsResponse() {
        // Asks for a reservation flag update without the two booleans that onViewCreated and
        // onRefresh set.
        if (mPresenter != null) {
            mPresenter.updateReservationFlags(false, false, false);
        }
    }

    private void goToMobileKeyFragment(RoomInformation roomInformation, String hotelId, String brandId, String reservationDate, String reservationName, String email, String roomNumber) {
        // The key screen gets this fragment's trip id along with the room and guest details, and
        // it replaces the host content with a back stack entry.
        MobileKeyFragment mobileKeyFragment = MobileKeyFragment.getInstance(roomInformation, hotelId, brandId, mTripId, reservationDate, reservationName, email, roomNumber);
        getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, mobileKeyFragment)
                .addToBackStack(null)
                .commit();
    }

    public void goToSalesforceChatFragment(SalesforceChatInfoObject salesforceChatInfoObject) {
        SalesforceChatFragment salesforceChatFragment = SalesforceChatFragment.getInstance(salesforceChatInfoObject);
        getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, salesforceChatFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * NO_HIDE_DESCENDANTS removes the whole screen from accessibility, not just the root. Without
     * a view the call does nothing.
     */
    public void setLayoutAccessibility(boolean isImportant) {
        if (getView() != null) {
            if (isImportant) {
                getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            } else {
                getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }

    /**
     * Selects the tab at the given position, if it exists.
     *
     * @param position tab position to be selected
     */
    public void setSelectedTab(int position) {
        if (mTabLayout != null) {
            TabLayout.Tab selectedTab = mTabLayout.getTabAt(position);
            if (selectedTab != null) {
                selectedTab.select();
            }
        }
    }

    @Override
    public void getPropertyName(String propertyName) {
        this.mPropertyName = propertyName;
    }


    @Override
    public void openMapIntentChooserDialog(String propertyAddress, String propertyName, LatLng coordinates) {
        if (StringUtils.isNotEmpty(propertyAddress) && StringUtils.isNotEmpty(propertyName)) {
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_PROPERTY_NAME", propertyName);
            bundle.putString("EXTRA_PROPERTY_ADDRESS", propertyAddress);
            if (coordinates != null) {
                bundle.putParcelable("EXTRA_PROPERTY_GPS_COORDINATES", coordinates);
            }
            new CustomBottomSheetDialog(getContext(), bundle, null).show();
        }
    }

    @Override
    public void setDirectionAndChatButtonColor(int themeColor) {
        // Stored for the navigation button tint and the tutorial overlay colour. The one tinted
        // drawable object is set as the background of all three buttons.
        mPropertyThemeColor = themeColor;
        Drawable background = ContextCompat.getDrawable(getActivity(), R.drawable.bg_navigation_dark);
        background.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        mDirectionActionImageButton.setBackground(background);
        mChatWithUsImageButton.setBackground(background);
        mMobileKeyActionImageButton.setBackground(background);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.direction_image_button:
                if (mPresenter != null) {
                    mPresenter.onStart();
                }
                break;
            case R.id.mobile_key_image_button:
                handleMobileKeyIconClick();
                break;
        }
    }

    /**
     * Public so the mobile key action can also be started from outside this fragment, taking the
     * same path as a tap on the button.
     */
    public void handleMobileKeyIconClick() {
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    /**
     * Each description is the tab text, a space, and the shared tab label, so a tab titled "Info"
     * is read with the label after it.
     */
    private void updateTabsWithContentDescription() {
        for (int tabIndex = 0; tabIndex < mTabLayout.getTabCount(); tabIndex++) {
            mTabLayout.getTabAt(tabIndex).setContentDescription(mTabLayout.getTabAt(tabIndex).getText() + " " + getString(R.string.in_stay_service_request_label_tab_ada));
        }
    }

    /**
     * Removing the previous instance first keeps at most one fading listener on the pager, and the
     * new one is bound to the current tab layout and colours.
     */
    private void addColorFadingPageChangeListener() {
        if (mColorFadingOnPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mColorFadingOnPageChangeListener);
        }
        mColorFadingOnPageChangeListener = new ColorFadingOnPageChangeListener(mTabLayout, mTabColors);
        mViewPager.addOnPageChangeListener(mColorFadingOnPageChangeListener);
    }

    /**
     * Refreshes the trip and then sets this trip's entry in FlagRegistry to false.
     */
    public void handleCheckInOrCheckOutSuccess() {
        updateTripsResponse();
        FlagRegistry.getInstance().setFlag(false, mTripId);
    }

    public void handleInStayMobileKeySuccess() {
        updateTripsResponse();
    }

    @Override
    public void onCheckInNotNowClicked() {
        // Forwards to the adapter's listener only when it has one; otherwise the tap does nothing.
        if (mPagerAdapter.getCheckInCheckOutNotNowListener() != null) {
            mPagerAdapter.getCheckInCheckOutNotNowListener().onCheckInNotNowClicked();
        }
    }

    @Override
    public void onCheckOutNotNowClicked() {
        if (mPagerAdapter.getCheckInCheckOutNotNowListener() != null) {
            mPagerAdapter.getCheckInCheckOutNotNowListener().onCheckOutNotNowClicked();
        }
    }

    @Override
    public void startChatPollingService(final String serviceRequestId) {
        if (StringUtils.isNotEmpty(mTripId)) {
            mChatServiceManager.bindService(null, DEFAULT_CHAT_CODE, mTripId, null, new ChatServiceManager.BindServiceCallback() {

                @Override
                public void onConnected(IChatService iChatService, boolean destroyed) {
                    Log2.info(TAG, "onService bind......");
                    mChatService = iChatService;

                    if (!destroyed) {
                        mChatService.onViewResume(null, mTripId, serviceRequestId, DEFAULT_CHAT_CODE);
                        iChatService.registerCallback(mResultReceiver);
                    } else {
                        mPresenter.onChatServiceConnected(iChatService);
                        mPresenter.onBackPressed();
                    }
                }

                @Override
                public void onDisconnected() {
                    Log2.info(TAG, "onServiceUnbind......");
                }
            });
        }
    }

    @Override
    public void stopChatPollingService() {
        if (mChatServiceManager != null) {
            mChatServiceManager.stopService();
        }
    }

    @Override
    public void unregisterPushNotificationReceivedListener() {
        mPushNotificationManager.unregisterPushNotificationReceivedListener(this);
    }

    @Override
    public void registerPushNotificationReceivedListener() {
        mPushNotificationManager.registerPushNotificationReceivedListener(this);
    }

    @Override
    public boolean isNewServiceRequestAvailable(List<TripsServiceRequestResponse> serviceRequests) {
        // An empty trip id gives false without reading stored service request status.
        return StringUtils.isNotEmpty(mTripId) && ReservationUtils.hasServiceRequestStatusChanged(mSharedPreferences, mTripId, serviceRequests);
    }

    @Override
    public void updateAsteriskSymbol() {
        mPagerAdapter.notifyDataSetChanged();
        applyThemeOnTabs();
        addColorFadingPageChangeListener();
    }

    public void userSeenServiceRequestMessages() {
        mPresenter.onFragmentVisible();
    }

    public boolean isAsteriskSymbolDisplayed() {
        // The marker shows if any of three conditions holds: chat is unavailable, there are new
        // service requests, or the screen was opened from the review screen.
        return !mPresenter.isChatAvailable() || mPresenter.hasNewServiceRequests() || mIsNavigatingFromServiceRequestReviewScreen;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPresenter.onSuiteNightAwardsClicked();
    }

    @Override
    public void redirectToUpcomingReservations() {
        // Opens HomeActivity on upcoming reservations tab 0 and clears the current home, as the
        // nested back press does.
        Bundle args = new Bundle();
        args.putInt("extra_all_reservation_tab_index", 0);
        Intent intent = new Intent(getContext(), HomeActivity.class);
        intent.putExtra("extra_marriott_navigation_item", AllReservationsHomeFragment.getNavigationItemUpcomingReservations(getContext(), args));
        intent.putExtra("extra_marriott_navigation_clear_current_home", true);
        startActivity(intent);
    }

    @Override
    public void unregisterChatMessageServiceCallback() {
        // Without a bound service there is no callback to remove.
        if (mChatService != null) {
            mChatService.unregisterCallback(mResultReceiver);
        }
    }

    @Override
    public boolean isChatEnabled() {
        // Chat availability here is the presenter's suite night eligibility answer.
        return mPresenter.isSuiteNightEligible();
    }

    @Override
    protected void onMarriottFragmentHiddenChanged(boolean hidden) {
        // Slides the tab strip in each time the fragment becomes visible again.
        if (!hidden) {
            ColorUtils.animateSlideIn(mTabLayout);
        }
    }

    @Override
    public void onInStayScroll(int positionY, int maxScrollY) {
        // While no refresh is running, pull-to-refresh works only at the very top of the page.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setEnabled(positionY == 0);
        }

        // The strip fades linearly with scroll, and the int-to-float division keeps fractions.
        // With a limit of 100 px and a scroll of 25, alpha is |0.25 - 1| = 0.75; at 0 it is 1, and
        // past the limit it is 0.
        float scrollLimit = getResources().getDimension(R.dimen.tab_scroll_limit);
        if (positionY > scrollLimit) {
            mTabLayout.setAlpha(0);
        } else {
            mTabLayout.setAlpha(Math.abs((positionY / scrollLimit) - 1));
        }

        // The buttons hide when the page is scrolled to its end or when the first page is not
        // current, and show otherwise; position 0 counts as not at the end even when the max is 0.
        if ((positionY != 0 && positionY >= maxScrollY) ||
                mViewPager == null || mViewPager.getCurrentItem() != ALL_RESERVATIONS_TAB_INDEX) {
            mActionButtonLayout.hideActionButtons();
        } else {
            mActionButtonLayout.showActionButtons();
        }
    }

    @Override
    public void handleReservationStatus(boolean isValidated) {
        ReservationUtils.updateCheckInEligibleReservation(getActivity(), mTripId, isValidated);
    }

    @Override
    public void setSNAEventListener(SuiteNightAwardsPresenter.Listener snaStateListener) {
        // Stored and also passed to the presenter; a call before the presenter exists only stores
        // it.
        mSNAStatusListener = snaStateListener;
        if (mPresenter != null) {
            mPresenter.setSuiteNightAwardsListener(mSNAStatusListener);
        }
    }

    @Override
    public void cancelSNARequest() {
        if (mPresenter != null) {
            mPresenter.unregisterListeners();
        }
    }

    @Override
    public String getSNAStatus() {
        return mPresenter != null ? mPresenter.getTripId() : null;
    }

    @Override
    public boolean isSNAPastCutoffTime() {
        return mPresenter != null ? mPresenter.isReservationActive() : false;
    }

    @Override
    public boolean isFeatureFlagEnabled(String key) {
        // Reads the application-wide flag manager, not the injected mFeatureFlagManager.
        return MainApplication.getInstance().getFeatureFlagManager().isFlagEnabled(key);
    }

    private String getPageName(boolean isTodayFragment) {
        return isTodayFragment ? "Active Stay|Today" : "Active Stay|Upcoming";
    }

    private void updateMobileKeyTutorialPopupPosition() {
        // Moves the tutorial anchor to the key wrapper's new window position 100 ms later. It
        // applies only while the key is visible, in HomeActivity under one of the two home
        // parents, and on the first page.
        if (mMobileKeyActionImageButton.getVisibility() == View.VISIBLE && (getActivity() instanceof HomeActivity) &&
                (getParentFragment() instanceof InStayHomeFragment || getParentFragment() instanceof AllReservationsHomeFragment)) {
            mMobileKeyActionImageButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() instanceof HomeActivity) {
                        int finalMobileKeyTutorialPosition[] = new int[2];
                        mMobileKeyMarriottActionButtonLayout.getLocationInWindow(finalMobileKeyTutorialPosition);

                        if (mViewPager.getCurrentItem() == ALL_RESERVATIONS_TAB_INDEX) {
                            ((HomeActivity) getActivity()).updateMobileKeyTutorialPosition(finalMobileKeyTutorialPosition);
                        }
                    }
                }
            }, 100);
        }
    }

    @Override
    public boolean isValhallaStay() {
        return mPresenter != null ? mPresenter.isCheckedIn() : false;
    }

    public void setNotificationType(int notificationType) {
        // Replaces the type read from the arguments, so the next alert dialog uses this value.
        mNotificationType = notificationType;
    }
}
