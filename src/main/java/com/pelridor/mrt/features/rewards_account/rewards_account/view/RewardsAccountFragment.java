/*
 * Drives the rewards account screen as the view half of a presenter pair. On creation it builds a
 * RewardsSummaryPresenter from injected stores, date formats and the customer's saved hotel ids.
 * The presenter then calls back through the display, show and hide methods here to fill the member
 * card, support phone numbers, saved hotels and embedded panels. A horizontal, page-snapping list
 * shows two status cards, and its scroll listener and the tier display methods share the stored
 * card colors and drawables that setPagerBackground applies. A Play services location client,
 * connected in onViewCreated and disconnected in onPause, resolves a country code for the support
 * numbers, falling back to the SIM or network country. Clicks either forward to the presenter or
 * push another fragment into the shared content container with a back stack entry.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.ResultReceiver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.launch.LaunchIntents;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.RewardsSummary;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ColorUtils;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.core.util.RewardsViewUtils;
import com.pelridor.mrt.core.util.ShortcutHelper;
import com.pelridor.mrt.core.util.WebViewFragment;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.book_stay.location_and_calendar.geo_location.FetchAddressIntentService;
import com.pelridor.mrt.features.mbox.view.MboxFragment;
import com.pelridor.mrt.features.rewards_account.about_rewards_program.view.AboutRewardsProgramFragment;
import com.pelridor.mrt.features.rewards_account.combine_account.view.CombineAccountParentDialogFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.RewardsAccountContract;
import com.pelridor.mrt.features.rewards_account.rewards_account.presenter.RewardsSummaryPresenter;
import com.pelridor.mrt.features.rewards_account.rewards_account.account_activity.view.AccountActivityFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_modal.view.AmbassadorModalDialogFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.lifetime_details.view.LifetimeStatusDialogFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.view.NightsDetailDialogFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.RewardsPromotionsFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.adapter.RewardsAccountLifeTimeStatusViewHolder;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.adapter.RewardsAccountMemberStatusViewHolder;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.adapter.RewardsAccountStatusAdapter;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.adapter.StatusItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.saved_hotels.SavedHotelItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.view.saved_hotels.SavedHotelsAdapter;
import com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelsFragment;
import com.pelridor.mrt.features.rewards_account.settings.view.SettingsFragment;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.view.SNAAccountFragment;
import com.pelridor.mrt.ui.common.ColorSchemeController;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.navigation.MarriottActionButtonLayout;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.views.CustomLinearLayoutManager;
import com.pelridor.mrt.ui.common.views.CustomPageIndicator;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * One instance receives view clicks, app bar offsets, location client callbacks, location fixes,
 * merge results, presenter callbacks and clicks from both adapters. Most of these read view fields
 * that are only assigned in onViewCreated. The location client callbacks are registered in
 * onCreate, but the client is not connected until onViewCreated.
 */
public class RewardsAccountFragment extends MarriottBaseFragment
        implements View.OnClickListener,
        AppBarLayout.OnOffsetChangedListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        CombineAccountParentDialogFragment.AccountMergeListener,
        RewardsAccountContract.RewardsAccountView,
        RewardsAccountStatusAdapter.RewardsStatusClickListener,
        SavedHotelsAdapter.SavedHotelItemClickListener {
    private static final String TAG = RewardsAccountFragment.class.getSimpleName();
    /**
     * Number of dots handed to the page indicator, one for the member card and one for the
     * lifetime card that setPagerBackground tells apart.
     */
    private static final int NUMBER_OF_REWARDS_STATUS_CARDS = 2;
    /**
     * Adapter position of the member card. setPagerBackground treats this position as the member
     * card and every other position as the lifetime card, so with two cards position 1 is the
     * lifetime card.
     */
    private static final int MEMBER_STATUS_CARD = 0;

    /**
     * Argument keys: displayNightDetails fills the summary, renew and next level keys for its
     * dialog, and EXTRA_REWARD_TYPE carries mRewardsType to the saved hotels list.
     */
    public static final String EXTRA_REWARDS_SUMMARY = "extra_rewards_summary";
    public static final String EXTRA_RENEW_LEVEL = "extra_renew_level";
    public static final String EXTRA_NEXT_LEVEL = "extra_next_level";
    public static final String EXTRA_REWARDS_ANIMATION = "extra_rewards_animation";
    /**
     * Request code checked in onActivityResult. A result carrying this code starts the member card
     * animation whatever its result code is.
     */
    public static final int REWARDS_ANIMATION_REQUEST_CODE = 0;
    public static final String EXTRA_REWARD_TYPE = "extra_reward_type";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AppBarLayout mAppBarLayout;
    private View mRewardsAccountCardLayout;
    private TextView mMyAccountTitleTextView;
    private TextView mRewardsMemberNumberLabelTextView;
    private TextView mRewardsMemberNumberTextView;
    private TextView mRewardsAccountNameTextView;
    private TextView mMaintainYourRewardsPointsTextView;
    private TextView mRewardsEliteSupportTextView;
    private TextView mRewardsGlobalSupportTextView;
    private TextView mRewardsPageAboutMarriottRewardsTitleTextView;
    private View mSavedHotelsLayout;
    private RecyclerView mRewardsAccountSavedHotelsRecyclerView;
    private MarriottActionButtonLayout mMarriottActionButtonLayout;
    private TextView mRewardsPageEliteRewardsSupportTextView;
    private TextView mRewardsPageEliteReservationSupportTextView;
    private TextView mRewardsPageGlobalRewardsSupportTextView;
    private TextView mRewardsPageGlobalReservationSupportTextView;
    private TextView mRewardsPageEliteRewardsSupportTitleTextView;
    private TextView mRewardsPageEliteReservationsSupportTitleTextView;
    private ViewGroup mEliteSupportLinearLayout;
    private ViewGroup mGlobalSupportLinearLayout;
    private ViewGroup mCombineAccountLayout;
    private ViewGroup mPromotionsLayout;
    private View mPromotionsLayoutDivider;
    private View mCreditCardLayout;
    private ViewGroup mYourVacationOwnershipLayout;
    private TextView mVistanaReservationPhoneTextView;
    private CustomPageIndicator mPageIndicator;
    private ViewGroup mSNALayout;
    private TextView mAvailableSnaTextView;
    private RecyclerView mStatusCardRecyclerView;
    private FrameLayout mPageIndicatorLayout;

    /**
     * Injected by the component call in onCreate, so these fields stay null until that call. This
     * is why injection comes before the presenter is built.
     */
    @Inject
    @Named(value = "UserSavedPrefs")
    SharedPreferences mUserPreferences;

    @Inject
    @Named(value = "RewardsNumberPrefs")
    SharedPreferences mRewardPrefs;

    /**
     * Holds the per-customer JSON array of saved hotel ids that getSortedSavedHotelIds reads. The
     * key is the customer id followed by a fixed suffix.
     */
    @Inject
    @Named(value = "SavedHotelPrefs")
    SharedPreferences mSavedHotelSharedPreferences;

    /**
     * Both date formats are only passed on to the presenter constructor.
     */
    @Inject
    @Named(value = "Api")
    SimpleDateFormat mDateFormatApi;

    @Inject
    @Named(value = "Display")
    SimpleDateFormat mDateFormatDisplay;

    @Inject
    AuthTokenStore mAuthManager;

    @Inject
    TargetFeatureFlags mFeatureFlagManager;

    @Inject
    ConfigManager mConfigManager;

    @Inject
    ShortcutHelper mAppShortcutManager;

    @Inject
    CacheManager mCacheManager;

    private RewardsAccountStatusAdapter mRewardsAccountStatusAdapter;
    private CustomLinearLayoutManager mLayoutManager;
    /**
     * Member card styling, stored by setMemberBackground and applied by setPagerBackground
     * whenever position 0 is the page. A swipe back to the member card therefore restores these
     * values.
     */
    private Drawable mMemberBackgroundDrawable;
    private int mMemberCardFooterBackgroundColor;

    private GoogleApiClient mGoogleApiClient;

    private SavedHotelsAdapter mSavedHotelsAdapter;

    private RewardsAccountContract.RewardsAccountPresenter mPresenter;

    /**
     * Level code of the displayed tier, set by the tier display methods and passed to the saved
     * hotels screen. It can be null when the rewards data carries no level code.
     */
    private String mRewardsType;

    private int mMemberRewardsLevelColor;

    private int mMemberRewardsMemberNameColor;

    /**
     * Lifetime card styling, written only by setLifetimeMemberData. Until a lifetime display
     * method runs, the drawable stays null and updateUI ignores the lifetime page.
     */
    private int mLifetimeRewardsLevelColor;

    private int mLifetimetRewardsMemberNameColor;

    private Drawable mLifetimeRewardsBackgroundDrawable;

    private int mLifetimeCardFooterColor;

    /**
     * Last app bar offset seen by onOffsetChanged, used to tell the scroll direction. It starts at
     * 0, the fully expanded position.
     */
    private int previousVerticalOffset = 0;

    /**
     * Last non-empty country code given to setCustomerServiceNumber. The tier display methods pass
     * it back in when they rebuild the support numbers.
     */
    private String mCountryCode;

    /**
     * Last snapped status card position. It starts at 0, so the member styling is applied before
     * any swipe happens.
     */
    private int mSnapPagePosition;

    /**
     * Color resource for the header text on each card. It is white by default, and the member and
     * lifetime display methods switch it to black when the debug menu build flag is set.
     */
    private int mMemberCardTextViewColor = R.color.ui_white_digital;

    private int mLifetimeCardTextViewColor = R.color.ui_white_digital;

    /**
     * Stores the bundle as the fragment arguments. A null bundle leaves getArguments null, which
     * makes onViewCreated request a load with its first flag set to true.
     */
    public static RewardsAccountFragment newInstance(Bundle bundle) {
        RewardsAccountFragment fragment = new RewardsAccountFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection must run first. The presenter constructor below receives the injected stores,
        // and getSortedSavedHotelIds reads mSavedHotelSharedPreferences and mAuthManager, which
        // would still be null otherwise.
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);

        // Three base URL strings are resolved from resources and handed to the presenter. This
        // fragment is passed twice, as the first two constructor arguments.
        mPresenter = new RewardsSummaryPresenter(this, this, mAuthManager, mCacheManager,
                mDateFormatApi, mDateFormatDisplay, getSortedSavedHotelIds(), mFeatureFlagManager,
                mConfigManager, getString(R.string.base_url_mi_prod), getString(R.string.base_url_mi_test),
                getString(R.string.base_url_rc));

        // Restore is called on every creation, with null on a first start, and before
        // onViewCreated triggers any loading. onSaveInstanceState supplies the matching bundle
        // after a recreation.
        mPresenter.onRestoreState(savedInstanceState);
        // The location client is built only when Play services is available. Without it
        // mGoogleApiClient stays null, the null checks in onViewCreated and onPause skip it, and
        // no location-based country code is requested.
        if (AppUtils.isGooglePlayServicesAvailable(getActivity()) && mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getContext()).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_rewards_account, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These two presenter calls run before any of the view fields below is assigned.
        mPresenter.onPause();

        mPresenter.onAccountActivityClicked();

        mSwipeRefreshLayout = view.findViewById(R.id.rewards_account_swipe_refresh_layout);
        mAppBarLayout = view.findViewById(R.id.rewards_account_app_bar_layout);
        mRewardsAccountCardLayout = view.findViewById(R.id.rewards_account_card_layout);
        mMyAccountTitleTextView = view.findViewById(R.id.rewards_my_account_label_text_view);
        mRewardsMemberNumberLabelTextView = view.findViewById(R.id.rewards_member_number_label_text_view);
        mRewardsMemberNumberTextView = view.findViewById(R.id.rewards_member_number_text_view);
        mRewardsAccountNameTextView = view.findViewById(R.id.rewards_account_name_text_view);

        View aboutMarriottRewardsLayout = view.findViewById(R.id.rewards_page_about_marriott_rewards_layout);
        View mRewardsPageMemberLoyaltyFaq = view.findViewById(R.id.rewards_page_loyalty_faq_layout);
        mMaintainYourRewardsPointsTextView = view.findViewById(R.id.maintain_your_rewards_points_text_view);
        View mRewardsAccountSavedHotelsDisplayAllTextView = view.findViewById(R.id.rewards_account_saved_hotels_display_all_text_view);
        mRewardsPageAboutMarriottRewardsTitleTextView = view.findViewById(R.id.rewards_page_about_marriott_rewards_title_text_view);
        View eliteRewardsSupportHeaderLayout = view.findViewById(R.id.rewards_page_elite_rewards_support_layout);
        View eliteReservationSupporHeaderLayout = view.findViewById(R.id.rewards_page_elite_reservation_support_title_layout);
        View globalRewardsSupportHeaderLayout = view.findViewById(R.id.rewards_page_global_rewards_support_layout);
        View globalReservationSupportHeaderLayout = view.findViewById(R.id.rewards_page_global_reservation_support_title_layout);
        mRewardsEliteSupportTextView = view.findViewById(R.id.rewards_account_elite_support_header_text_view);
        mRewardsGlobalSupportTextView = view.findViewById(R.id.rewards_account_global_support_header_text_view);
        mSavedHotelsLayout = view.findViewById(R.id.saved_hotels_layout);
        mRewardsAccountSavedHotelsRecyclerView = view.findViewById(R.id.rewards_account_saved_hotels_recycler_view);
        mMarriottActionButtonLayout = view.findViewById(R.id.marriott_action_button_layout);
        View settingsImageView = view.findViewById(R.id.action_settings_image_view);
        mRewardsPageEliteRewardsSupportTextView = view.findViewById(R.id.rewards_page_elite_rewards_support_phone_text_view);
        mRewardsPageEliteReservationSupportTextView = view.findViewById(R.id.rewards_page_elite_reservation_support_phone_text_view);
        mRewardsPageGlobalRewardsSupportTextView = view.findViewById(R.id.rewards_page_global_rewards_support_phone_text_view);
        mRewardsPageGlobalReservationSupportTextView = view.findViewById(R.id.rewards_page_global_reservation_support_phone_text_view);
        mRewardsPageEliteRewardsSupportTitleTextView = view.findViewById(R.id.rewards_page_elite_rewards_support_title_text_view);
        mRewardsPageEliteReservationsSupportTitleTextView = view.findViewById(R.id.rewards_page_elite_reservation_support_title_text_view);
        mEliteSupportLinearLayout = view.findViewById(R.id.rewards_page_elite_support_linear_layout);
        mGlobalSupportLinearLayout = view.findViewById(R.id.rewards_page_global_support_linear_layout);
        mCombineAccountLayout = view.findViewById(R.id.rewards_page_combine_account_layout);
        ViewGroup accountActivityLayout = view.findViewById(R.id.rewards_page_account_activity_layout);
        mPromotionsLayout = view.findViewById(R.id.rewards_page_promotions_layout);
        mPromotionsLayoutDivider = view.findViewById(R.id.rewards_page_promotions_divider);
        mCreditCardLayout = view.findViewById(R.id.rewards_credit_card_layout);
        mYourVacationOwnershipLayout = view.findViewById(R.id.rewards_page_your_vacation_ownership_layout);
        ViewGroup yourVacationOwnershipLayoutTitle = view.findViewById(R.id.your_vacation_ownership_title_layout);
        mVistanaReservationPhoneTextView = view.findViewById(R.id.rewards_page_your_vacation_ownership_phone_text_view);
        mPageIndicator = view.findViewById(R.id.member_level_card_page_indicator);
        mSNALayout = view.findViewById(R.id.rewards_account_sna_layout);
        mAvailableSnaTextView = mSNALayout.findViewById(R.id.reward_account_available_sna_text_view);
        TextView mMemberProfileUpdateLearnMoreTextView = view.findViewById(R.id.member_profile_update_learn_more_text_view);
        mStatusCardRecyclerView = view.findViewById(R.id.rewards_account_status_card_recycler_view);
        mPageIndicatorLayout = view.findViewById(R.id.rewards_account_page_indicator_frame_layout);

        // Slides the title in on each view creation. The hidden-changed callback further down
        // repeats this when the fragment is shown again.
        ColorUtils.animateSlideIn(mMyAccountTitleTextView);

        // Saved hotels scroll horizontally. displaySavedHotelsList attaches the adapter later, so
        // the list stays empty until the presenter delivers items.
        mRewardsAccountSavedHotelsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager savedHotelsLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRewardsAccountSavedHotelsRecyclerView.setLayoutManager(savedHotelsLayoutManager);

        // Setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads with both flags false. The saved hotel ids are read
                // again from preferences on every refresh, so hotels saved since creation are
                // included.
                mPresenter.onPermissionsResult(false, getSortedSavedHotelIds(), false);
            }
        });

        // The snap helper makes the horizontal status list stop on one whole card. This lets the
        // scroll listener take the first completely visible position as the current page.
        PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
        mPagerSnapHelper.attachToRecyclerView(mStatusCardRecyclerView);
        mLayoutManager = new CustomLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mStatusCardRecyclerView.setLayoutManager(mLayoutManager);
        // The status adapter starts without items; updateAdapter fills it once the presenter
        // supplies status items. Item clicks come back to this fragment through
        // handleRewardsItemClick.
        mRewardsAccountStatusAdapter = new RewardsAccountStatusAdapter(this, mRewardPrefs, mFeatureFlagManager);
        mStatusCardRecyclerView.setAdapter(mRewardsAccountStatusAdapter);

        // Setup the page indicator.
        mPageIndicator.setupPageIndicators(NUMBER_OF_REWARDS_STATUS_CARDS);
        // Selects the member card dot, matching mSnapPagePosition's starting value of 0.
        mPageIndicator.setSelected(MEMBER_STATUS_CARD);

        // Setup click listeners.
        mRewardsAccountSavedHotelsDisplayAllTextView.setOnClickListener(this);
        aboutMarriottRewardsLayout.setOnClickListener(this);
        eliteReservationSupporHeaderLayout.setOnClickListener(this);
        eliteRewardsSupportHeaderLayout.setOnClickListener(this);
        globalRewardsSupportHeaderLayout.setOnClickListener(this);
        globalReservationSupportHeaderLayout.setOnClickListener(this);
        mRewardsPageMemberLoyaltyFaq.setOnClickListener(this);
        settingsImageView.setOnClickListener(this);
        mSNALayout.setOnClickListener(this);
        mCombineAccountLayout.setOnClickListener(this);
        yourVacationOwnershipLayoutTitle.setOnClickListener(this);
        mStatusCardRecyclerView.addOnScrollListener(mRecyclerViewScrollListener);
        accountActivityLayout.setOnClickListener(this);
        mPromotionsLayout.setOnClickListener(this);
        mMemberProfileUpdateLearnMoreTextView.setOnClickListener(this);

        // Without arguments, a load is requested with true as the first flag. With arguments, a
        // load with false runs only when the merge or refresh flag is set. Bundle.getBoolean
        // returns false for a missing key, so arguments lacking both keys request no load here.
        Bundle args = getArguments();
        if (args != null) {
            boolean fromAccountMerge = args.getBoolean("extra_is_for_account_merge");
            boolean refreshAccountData = args.getBoolean("extra_refresh_account_data");

            if (fromAccountMerge || refreshAccountData) {
                mPresenter.onPermissionsResult(false, getSortedSavedHotelIds(), fromAccountMerge);
            }
        } else {
            mPresenter.onPermissionsResult(true, getSortedSavedHotelIds(), false);
        }

        // The two build flags pick one of two top paddings for the member name. When both are off
        // the layout padding is kept, and the debug menu flag wins when both are set.
        if (BuildFlags.enableDebugMenu) {
            handleChangesForRitz();
        } else if (BuildFlags.enableCertificatePinning) {
            handleChangesForSPG();
        }

        // This is the only connect call. onConnected then starts the country lookup, and onPause
        // disconnects.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

        // Announce the screen title to accessibility services after a short delay.
        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            // The announcement runs 2000 ms later, and only when touch exploration is on. The
            // isAdded check stops it if the fragment was detached during the delay, since
            // getResources would throw on a detached fragment.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    AccessibilityUtils.announceAccessibilityText(view, getResources().getString(R.string.rewards_my_account_label_ada));
                    AccessibilityUtils.requestAccessibilityFocus(mMyAccountTitleTextView);
                }
            }, 2000);
        }

        // Fills the ownership reservation phone text and its spoken form once per view creation.
        // showCallDialog later reads the same text.
        setVistanaReservationNumber();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Location updates are removed before disconnecting, because removal needs a connected
        // client. The isConnected check skips both steps when the connection never completed.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }

        // Paired with onResume: the listener is removed here and added there, so app bar callbacks
        // arrive only while the fragment is resumed.
        mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Hands the bundle to the presenter so that onRestoreState in onCreate can read it after a
        // recreation.
        mPresenter.onSaveState(outState);
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void displayProgressIndicator() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideProgressIndicator() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void displayRewardsMember(Rewards rewardsData, RewardsSummary rewardsSummary, String rewardsMemberName, String memberNumber) {
        // getRewardsType may return null here, which replaces any earlier level code.
        mRewardsType = getRewardsType(rewardsData);
        mPageIndicatorLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.rm_basic_med));

        // setMemberData also calls setMemberBackground. That call applies the member styling at
        // once if the member card is the current page.
        setMemberData(rewardsData, memberNumber, R.color.rm_basic_light, R.color.rm_basic_med, R.drawable.bg_rewards_account_level_rewards_member, R.color.rm_basic_member_name);
        // The certificate pinning flag chooses the light tier color for the badge tint instead of
        // the medium one.
        if (BuildFlags.enableCertificatePinning) {
            setBasicUI(R.color.rm_basic_light);
        } else {
            setBasicUI(R.color.rm_basic_med);
        }

        // setMemberData has already applied the default white header color through
        // setPagerBackground, so the header is recolored directly here after
        // mMemberCardTextViewColor is switched. Storing the new color also keeps black on later
        // swipes back to this card. The support numbers are then rebuilt with the stored country
        // code.
        if (BuildFlags.enableDebugMenu) {
            mMemberCardTextViewColor = R.color.ui_black_digital;
            updateHeaderTextViewColor(mMemberCardTextViewColor);
            setCustomerServiceNumber(rewardsData, mCountryCode);
        }
    }

    @Override
    public void displaySilverMember(Rewards rewardsData, RewardsSummary rewardsSummary, String rewardsMemberName, String memberNumber) {
        mRewardsType = getRewardsType(rewardsData);
        mPageIndicatorLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.rm_silver_elite_dark));
        setMemberData(rewardsData, memberNumber, R.color.rm_silver_elite_light, R.color.rm_silver_elite_dark, R.drawable.bg_rewards_account_level_silver_elite, R.color.rm_silver_elite_member_name);
        setBasicUI(R.color.rm_silver_elite_dark);
    }

    @Override
    public void displayGoldMember(Rewards rewardsData, RewardsSummary rewardsSummary, String rewardsMemberName, String memberNumber) {
        mRewardsType = getRewardsType(rewardsData);
        mPageIndicatorLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.rm_gold_elite_dark));
        setMemberData(rewardsData, memberNumber, R.color.rm_gold_elite_light, R.color.rm_gold_elite_dark, R.drawable.bg_rewards_account_level_gold_elite, R.color.rm_gold_elite_member_name);
        setBasicUI(R.color.rm_gold_elite_dark);
    }

    @Override
    public void displayPlatinumMember(Rewards rewardsData, RewardsSummary rewardsSummary, String rewardsMemberName, String memberNumber) {
        mRewardsType = getRewardsType(rewardsData);
        mPageIndicatorLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.rm_platinum_elite_dark));
        setMemberData(rewardsData, memberNumber, R.color.rm_platinum_elite_light, R.color.rm_platinum_elite_dark, R.drawable.bg_rewards_account_level_platinum_elite, R.color.rm_platinum_elite_member_name);
        setBasicUI(R.color.rm_platinum_elite_dark);
    }

    @Override
    public void displayPlatinumPremierMember(Rewards rewardsData, RewardsSummary rewardsSummary, String rewardsMemberName, String memberNumber) {
        // Unlike the other tiers, this reads the level type code instead of the level code. It
        // leaves mRewardsType unchanged when that code is missing.
        if (rewardsData != null && rewardsData.getLevelType() != null && rewardsData.getLevelType().getCode() != null) {
            mRewardsType = rewardsData.getLevelType().getCode();
        }
        mPageIndicatorLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.rm_platinum_premier_dark));
        setMemberData(rewardsData, memberNumber, R.color.rm_platinum_premier_light, R.color.rm_platinum_premier_dark, R.drawable.bg_rewards_account_level_platinum_premier, R.color.rm_platinum_elite_member_name);
        setBasicUI(R.color.rm_platinum_premier_dark);
    }

    @Override
    public void displaySavedHotelsList(List<SavedHotelItem> savedHotelItems) {
        // A new adapter replaces any previous one on each call.
        mSavedHotelsAdapter = new SavedHotelsAdapter(getContext(), savedHotelItems, this);
        mRewardsAccountSavedHotelsRecyclerView.setAdapter(mSavedHotelsAdapter);
    }

    @Override
    public void displaySavedHotelChange(List<SavedHotelItem> savedHotelItems) {
        // Changes are ignored until displaySavedHotelsList has created the adapter.
        if (mSavedHotelsAdapter != null) {
            mSavedHotelsAdapter.notifySavedHotelChanged(savedHotelItems);
        }
    }

    @Override
    public void showSavedHotels() {
        mSavedHotelsLayout.setVisibility(View.VISIBLE);
        // Clearing first means publishing starts from an empty set of shortcuts. Hiding the list
        // only clears them.
        mAppShortcutManager.clearShortcuts();
        mAppShortcutManager.publishShortcuts();
    }

    @Override
    public void hideSavedHotels() {
        mSavedHotelsLayout.setVisibility(View.GONE);
        mAppShortcutManager.clearShortcuts();
    }

    /**
     * Sets the rewards member number to SharedPreferences.
     *
     * @param rewardsNumber rewards member number
     */
    @Override
    public void setRewardsNumber(String rewardsNumber) {
        // commit writes synchronously on the calling thread and returns a result, which is ignored
        // here. The preference file is opened by name from the context, not through the injected
        // preferences.
        getContext().getSharedPreferences("RewardsNumberPrefs", Context.MODE_PRIVATE)
                .edit().putString("REWARDS_NUMBER", rewardsNumber).commit();
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        mPresenter.handleNetworkResponse(response);
    }

    @Override
    public void onClick(View view) {
        // Each case forwards to a presenter method, dials the number shown in the matching text
        // view, or pushes a fragment into the shared content container with a back stack entry so
        // Back returns here. Unlisted ids fall to the default case and do nothing.
        switch (view.getId()) {
            case R.id.rewards_page_account_activity_layout:
                mPresenter.onStart();
                break;
            case R.id.rewards_page_promotions_layout:
                mPresenter.onResume();
                break;
            case R.id.rewards_account_sna_layout:
                mPresenter.onGlobalSupportClicked();
                break;
            case R.id.rewards_account_saved_hotels_display_all_text_view:
                // The current level code travels to the saved hotels screen under
                // EXTRA_REWARD_TYPE. It is null if no tier has been displayed yet.
                Bundle mSavedHotelBundle = new Bundle();
                mSavedHotelBundle.putString(EXTRA_REWARD_TYPE, mRewardsType);
                Fragment savedHotelsFragment = new SavedHotelsFragment();
                savedHotelsFragment.setArguments(mSavedHotelBundle);
                getAnimatedFragmentTransaction(getFragmentManager())
                        .replace(R.id.fragment_content_layout, savedHotelsFragment)
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.rewards_page_combine_account_layout:
                mPresenter.onSpgMessageDismissed();
                mPresenter.onBenefitsClicked();
                break;
            case R.id.rewards_page_about_marriott_rewards_layout:
                mPresenter.onRewardsPromotionsClicked();
                mPresenter.onAmbassadorClicked();
                break;
            case R.id.rewards_page_loyalty_faq_layout:
                mPresenter.onLifetimeStatusClicked();
                String loyaltyUrl = getString(R.string.rewards_page_member_loyalty_faq_url);
                showWebView(loyaltyUrl, false);
                break;
            case R.id.your_vacation_ownership_title_layout:
                showCallDialog();
                break;
            case R.id.rewards_page_elite_rewards_support_layout:
                // Each support row dials whatever text its phone view holds at click time, which
                // setCustomerServiceNumber fills in. The null second argument is passed straight
                // to PhoneUtils.
                PhoneUtils.dialPhoneNumber(getContext(), null, mRewardsPageEliteRewardsSupportTextView.getText().toString());
                mPresenter.onRefresh();
                break;
            case R.id.rewards_page_elite_reservation_support_title_layout:
                PhoneUtils.dialPhoneNumber(getContext(), null, mRewardsPageEliteReservationSupportTextView.getText().toString());
                mPresenter.onDestroy();
                break;
            case R.id.rewards_page_global_rewards_support_layout:
                PhoneUtils.dialPhoneNumber(getContext(), null, mRewardsPageGlobalRewardsSupportTextView.getText().toString());
                mPresenter.onCombineAccountClicked();
                break;
            case R.id.rewards_page_global_reservation_support_title_layout:
                PhoneUtils.dialPhoneNumber(getContext(), null, mRewardsPageGlobalReservationSupportTextView.getText().toString());
                mPresenter.onSavedHotelsClicked();
                break;
            case R.id.member_profile_update_learn_more_text_view:
                mPresenter.onAmbassadorModalClosed();
                // URL choice follows the flag order: strict mode first, then the debug menu flag,
                // then certificate pinning. With none of them set the URL stays empty, and
                // isNoneEmpty given one string returns false, so no web view opens.
                String url = "";
                if (BuildFlags.enableStrictMode) {
                    url = getString(R.string.member_profile_url_mi);
                } else if (BuildFlags.enableDebugMenu) {
                    url = getString(R.string.member_profile_url_rc);
                } else if (BuildFlags.enableCertificatePinning) {
                    url = getString(R.string.member_profile_url_spg);
                }

                if (StringUtils.isNoneEmpty(url)) {
                    showWebView(url, false);
                }
                break;
            case R.id.action_settings_image_view:
                // The settings screen receives the presenter's rewards number. It is added to the
                // back stack under its class name, so it can be popped by that name.
                SettingsFragment settingsFragment = SettingsFragment.newInstance(mPresenter.getRewardsNumber());
                getAnimatedFragmentTransaction(getFragmentManager())
                        .replace(R.id.fragment_content_layout, settingsFragment)
                        .addToBackStack(SettingsFragment.class.getSimpleName()).commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void displayNightDetails(Rewards rewardsData, RewardsSummary rewardsSummary, String rewardsMemberName) {
        // The dialog is built by class name and receives the summary plus the two composed
        // messages. Either message is an empty string when its inputs are missing.
        DialogFragment dialog = (DialogFragment) Fragment.instantiate(getContext(), NightsDetailDialogFragment.class.getName());

        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_REWARDS_SUMMARY, rewardsSummary);
        String renewLevel = renewCurrentLevelDetails(rewardsData, rewardsSummary, rewardsMemberName);
        extras.putString(EXTRA_RENEW_LEVEL, renewLevel);
        String nextLevel = achieveNextLevelDetails(rewardsData, rewardsSummary);
        extras.putString(EXTRA_NEXT_LEVEL, nextLevel);

        dialog.setArguments(extras);
        // The presenter is notified before the dialog is shown under its fixed tag.
        mPresenter.onEliteSupportClicked();
        dialog.show(getFragmentManager(), "com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.NIGHT_DETAILS_DIALOG_ID");
    }

    @Override
    public void displayAccountActivity(String accountNumber,
                                       String rewardType,
                                       String rewardsMemberName) {
        AccountActivityFragment accountActivityFragment = AccountActivityFragment.newInstance(accountNumber, rewardType, rewardsMemberName);
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, accountActivityFragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void onSavedHotelItemClick(SavedHotelItem item, SavedHotelsAdapter.SavedHotelItemClickListener.ClickType clickType) {
        Log2.info(TAG, "Saved Hotel Item Clicked: " + item + " : " + clickType);

        // The saved hotel becomes a property search keyed by its property id and labeled with its
        // hotel name. HomeActivity is then started with a navigation item built from that booking
        // for the book stay title.
        BookingObject bookingObject = new BookingObject(getContext());
        bookingObject.setIsPropertySearch(true);
        bookingObject.setPropertyMarshaCode(item.propertyId);
        bookingObject.setLocationString(item.hotelName);

        Intent homeActivityIntent = new Intent(getContext(), HomeActivity.class);
        homeActivityIntent.putExtra("extra_marriott_navigation_item",
                BookStayHomeFragment.getNavigationItemPropertyDetails(getString(R.string.home_title_book_stay),
                        bookingObject));
        startActivity(homeActivityIntent);
    }

    /**
     * AppBarLayout reports 0 when fully expanded and negative values as it collapses. Pull to
     * refresh is enabled only at 0, and an active refresh is never disabled mid-way. Action
     * buttons show when the offset rises or stays equal and hide when it drops: going from -40 to
     * -60 hides them, going from -60 to -20 shows them.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Update refresh layout enabled.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setEnabled(verticalOffset == 0);
        }

        // Show/Hide FAB.
        if (verticalOffset >= previousVerticalOffset) {
            mMarriottActionButtonLayout.showActionButtons();
        } else {
            mMarriottActionButtonLayout.hideActionButtons();
        }

        previousVerticalOffset = verticalOffset;
    }


    /**
     * Creates and launches WebViewFragment.
     *
     * @param url: URL
     */
    private void executeUrl(String url) {
        // This overload takes only the URL, whereas showWebView passes two extra flags.
        // displayRewardsWebSite is its only caller here.
        WebViewFragment webViewFragment = WebViewFragment.newInstance(url);
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, webViewFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Gets the saved hotel ids stored for the current customer.
     *
     * @return String[]
     */
    private String[] getSortedSavedHotelIds() {
        String[] sortedSavedHotelIds;

        // The key starts with the customer id, so each signed-in customer has a separate list. A
        // missing or empty value yields an empty array rather than null.
        String sortedSavedHotelIdsJSON = mSavedHotelSharedPreferences.getString(
                mAuthManager.getCustomerId() + "SORTED_SAVED_HOTEL_IDS_JSON",
                null);
        if (TextUtils.isEmpty(sortedSavedHotelIdsJSON)) {
            sortedSavedHotelIds = new String[0];
        } else {
            Gson gson = new Gson();
            // Gson parses a JSON string array, so ["A1","B2"] becomes {"A1", "B2"} in stored
            // order. Malformed JSON makes Gson throw, and that exception is not caught here.
            sortedSavedHotelIds = gson.fromJson(sortedSavedHotelIdsJSON, String[].class);
        }

        return sortedSavedHotelIds;
    }

    /**
     * Updates the navigation theme color.
     *
     * @param colorRes resource color
     */
    private void updateNavigationThemeColor(@ColorRes int colorRes) {
        // Only a host activity implementing ColorSchemeController is recolored; any other host is
        // left as it is.
        if (getActivity() instanceof ColorSchemeController) {
            ((ColorSchemeController) getActivity()).setMarriottColorSchemeByResource(this, colorRes, false, true);
        }
    }

    @Override
    public void displayRewardsWebSite() {
        try {
            // The URL comes from the tag set by setAboutRewardsInfo, so nothing opens until a tier
            // has been displayed.
            if (mRewardsPageAboutMarriottRewardsTitleTextView != null &&
                    mRewardsPageAboutMarriottRewardsTitleTextView.getTag() != null) {
                executeUrl(mRewardsPageAboutMarriottRewardsTitleTextView.getTag().toString());
            }
        } catch (ActivityNotFoundException exception) {
            // Do nothing.
        }
    }

    @Override
    public void displayBenefitsUrl(String url) {
        showWebView(url, true);
    }

    @Override
    public void setCustomerServiceNumber(Rewards mRewardsData, String countryCode) {
        // An empty code does not overwrite the stored one. The lookups below still use the
        // parameter as passed, whether empty or not.
        if (StringUtils.isNotEmpty(countryCode)) {
            mCountryCode = countryCode;
        }

        // Skipped when rewards data is missing or the fragment is not attached, because getString
        // needs an attached fragment. Each Rewards getter yields a string resource id for the
        // given country, which is resolved here. Each phone number also gets a spoken form from
        // spaceOutWithoutHyphens.
        if (mRewardsData != null && getActivity() != null && this.isAdded()) {
            String mGlobalReservationPhoneNumber = getString(mRewardsData.getGlobalReservationPhoneNumber(countryCode));
            String mGlobalRewardPhoneNumber = getString(mRewardsData.getGlobalRewardsPhoneNumber(countryCode));
            String mEliteReservationPhoneNumber = getString(mRewardsData.getEliteReservationPhoneNumber(countryCode));
            String mEliteRewardPhoneNumber = getString(mRewardsData.getEliteRewardsPhoneNumber(countryCode));
            mRewardsPageGlobalReservationSupportTextView.setText(mGlobalReservationPhoneNumber);
            mRewardsPageGlobalReservationSupportTextView.setContentDescription(AccessibilityUtils.spaceOutWithoutHyphens(mGlobalReservationPhoneNumber));
            mRewardsPageGlobalRewardsSupportTextView.setText(mGlobalRewardPhoneNumber);
            mRewardsPageGlobalRewardsSupportTextView.setContentDescription(AccessibilityUtils.spaceOutWithoutHyphens(mGlobalRewardPhoneNumber));
            mRewardsPageEliteReservationSupportTextView.setText(mEliteReservationPhoneNumber);
            mRewardsPageEliteReservationSupportTextView.setContentDescription(AccessibilityUtils.spaceOutWithoutHyphens(mEliteReservationPhoneNumber));
            mRewardsPageEliteRewardsSupportTextView.setText(mEliteRewardPhoneNumber);
            mRewardsPageEliteRewardsSupportTextView.setContentDescription(AccessibilityUtils.spaceOutWithoutHyphens(mEliteRewardPhoneNumber));
            mRewardsEliteSupportTextView.setText(mRewardsData.getEliteSupportTitleResource());
            String mEliteRewardsSupportTitle = getString(mRewardsData.getEliteRewardsSupportTitle(countryCode));
            mRewardsPageEliteRewardsSupportTitleTextView.setText(mEliteRewardsSupportTitle);
            mRewardsPageEliteRewardsSupportTitleTextView.setContentDescription(mEliteRewardsSupportTitle);
            String mEliteReservationsSupportTitle = getString(mRewardsData.getEliteReservationsSupportTitle(countryCode));
            mRewardsPageEliteReservationsSupportTitleTextView.setText(mEliteReservationsSupportTitle);
            mRewardsPageEliteReservationsSupportTitleTextView.setContentDescription(mEliteReservationsSupportTitle);
        }
    }

    /**
     * Sets the about rewards information.
     *
     * @param mRewardsData Rewards
     */
    private void setAboutRewardsInfo(Rewards mRewardsData) {
        // The spoken title joins two strings with a space. The about-program URL is stored as the
        // view's tag, and displayRewardsWebSite reads it back with getTag.
        mRewardsPageAboutMarriottRewardsTitleTextView.setContentDescription(getString(R.string.rewards_page_member_benefits) + " "
                + getString(R.string.rewards_page_about_rewards_ada_support));
        mRewardsPageAboutMarriottRewardsTitleTextView.setTag(getString(mRewardsData.getAboutRewardsUrlResource()));
    }

    /**
     * Constructs the renew level details text message.
     *
     * @return renewLevel text message
     */
    private String renewCurrentLevelDetails(Rewards rewardsData, RewardsSummary rewardsSummary, String rewardsMemberName) {
        // Returns an empty string in these cases: rewards data is absent, the nights still needed
        // are null or not positive, the member name is empty, or the summary lacks a first year
        // entry with total nights.
        String renewCurrentLevelMessage = "";
        if (rewardsData == null || rewardsData.getEliteNightsToRenewCurrent() == null ||
                rewardsData.getEliteNightsToRenewCurrent() <= 0) {
            return renewCurrentLevelMessage;
        }

        if (StringUtils.isEmpty(rewardsMemberName) || rewardsSummary == null ||
                rewardsSummary.getYearSummaries() == null || rewardsSummary.getYearSummaries().isEmpty() ||
                rewardsSummary.getYearSummaries().get(0) == null ||
                rewardsSummary.getYearSummaries().get(0).getTotalNights() == null) {
            return renewCurrentLevelMessage;
        }

        //dynamic - Anticipated Renewal Level Name, NumberOfNights.
        Resources resources = getResources();
        // The nights figure is the nights still needed plus the first year summary's total nights.
        // With integer counts, 5 needed and 20 stayed give 25, which is formatted with the member
        // name into the renewal label.
        renewCurrentLevelMessage = resources.getString(R.string.rewards_page_renew_next_level_number_of_nights_label,
                rewardsMemberName, rewardsData.getEliteNightsToRenewCurrent() +
                        rewardsSummary.getYearSummaries().get(0).getTotalNights());

        return renewCurrentLevelMessage;
    }

    /**
     * Constructs the achieve next level details text message.
     *
     * @return achieveNextLevel text message
     */
    private String achieveNextLevelDetails(Rewards rewardsData, RewardsSummary rewardsSummary) {
        String achieveNextLevelMessage = "";
        // An empty string results when nights to the next level are missing or not positive, or
        // when the next level or its code is missing or empty.
        if (rewardsData == null || rewardsData.getEliteNightsToAchieveNext() == null ||
                rewardsData.getEliteNightsToAchieveNext() <= 0 ||
                rewardsData.getNextLevel() == null || rewardsData.getNextLevel().getCode() == null ||
                rewardsData.getNextLevel().getCode().length() <= 0) {
            return achieveNextLevelMessage;
        }

        // The summary must have a first year entry with total nights, just as in the renewal
        // message.
        if (rewardsSummary == null ||
                rewardsSummary.getYearSummaries() == null || rewardsSummary.getYearSummaries().isEmpty() ||
                rewardsSummary.getYearSummaries().get(0) == null ||
                rewardsSummary.getYearSummaries().get(0).getTotalNights() == null) {
            return achieveNextLevelMessage;
        }

        //dynamic - Next Level Name, NumberOfNights.
        Resources resources = getResources();
        // Same sum as the renewal message, but for the next level: 10 still needed and 15 stayed
        // give 25, shown with the next level's description.
        achieveNextLevelMessage = resources.getString(R.string.rewards_page_achieve_next_level_number_of_nights_label,
                rewardsData.getNextLevel().getDescription(), rewardsData.getEliteNightsToAchieveNext() +
                        rewardsSummary.getYearSummaries().get(0).getTotalNights());

        return achieveNextLevelMessage;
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
    public void displayNotFoundErrorMessage() {
        displayErrorMessage(getString(R.string.sign_in_page_api_down_error));
    }

    public void displayErrorMessage(String message) {
        String title = getString(R.string.error_title);
        // The failure notification carries the error title through the legacy message setter and
        // the given text as its message. It is shown on this fragment's manager.
        NotificationManager2.Notification2 bagNotification = new NotificationManager2.NotificationBuilder().setMessageLegacy(title)
                .setMessage(message)
                .setMessageResLegacy(R.drawable.ic_button_cta_example_icon)
                .build();
        NotificationManager2.showFailure(getFragmentManager(), bagNotification);
    }

    @Override
    public void displayCreditCardInfo() {
        // Runs only while the activity is alive and not finishing and the fragment is visible. The
        // work is posted to the UI thread, so the child transaction and the visibility change
        // happen there.
        if (getActivity() != null && !getActivity().isFinishing() && isVisible()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String MBOX = "Android-SPG-MyAccount-7-One-Headline-Border";
                    // replace swaps out any earlier panel in the container, so repeated calls
                    // leave only one panel.
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.rewards_credit_card_fragment_layout, MboxFragment.newInstance(MBOX, true, false))
                            .commit();
                    mCreditCardLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /***
     * Shows the webView with necessary status bar color..
     */
    private void showWebView(String url, boolean isBenefitsUrl) {
        // Both flags are passed straight to WebViewFragment. Benefits links pass true as the last
        // flag, while the other callers here pass false.
        WebViewFragment webViewFragment = WebViewFragment.newInstance(url, false, isBenefitsUrl);
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, webViewFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Sets the member card background image and colors.
     *
     * @param backgroundDrawable background drawable
     */
    private void setMemberBackground(int rewardsLevelColor, int backgroundColor,
                                     Drawable backgroundDrawable) {
        // Stores the member styling, then reapplies the current page. If the member card is
        // showing, the new values appear at once; otherwise they wait until the user swipes back
        // to position 0.
        mMemberRewardsLevelColor = rewardsLevelColor;
        mMemberBackgroundDrawable = backgroundDrawable;
        mMemberCardFooterBackgroundColor = backgroundColor;

        // Setups the pager background color.
        setPagerBackground(mSnapPagePosition);
    }

    /**
     * Sets the rewards member name.
     *
     * @param memberName member name to set on card
     */
    private void setMemberName(String memberName, int colorResourceId) {
        mMemberRewardsMemberNameColor = colorResourceId;
        // The strict mode build prefixes the name with a space.
        if (BuildFlags.enableStrictMode) {
            mRewardsAccountNameTextView.setText(" " + memberName);
        } else {
            mRewardsAccountNameTextView.setText(memberName);
        }

        // A color id of 0 or less keeps the current text color. The id is still stored above for
        // later page switches.
        if (colorResourceId > 0) {
            mRewardsAccountNameTextView.setTextColor(ContextCompat.getColor(getContext(), colorResourceId));
        }
    }

    /**
     * Gets the rewards status code.
     *
     * @param mRewardsData {@link Rewards}
     * @return status string.
     */
    private String getRewardsType(Rewards mRewardsData) {
        // Returns null when any link from the data to the level code is missing.
        String mRewardsType = null;
        if (mRewardsData != null && mRewardsData.getLevel() != null &&
                mRewardsData.getLevel().getCode() != null) {
            mRewardsType = mRewardsData.getLevel().getCode();
        }
        return mRewardsType;
    }

    /**
     * Sets the rewards member number on view.
     *
     * @param mRewardsData Rewards member number to set on card
     */
    private void setRewardsMemberNumber(Rewards mRewardsData) {
        String rewardsNumber = mRewardsData.getNumber();

        // An empty number leaves the view as it was. For the spoken form, replace with an empty
        // target inserts a space before each character and one at the end, so "1234" is read as "
        // 1 2 3 4 ", digit by digit.
        if (StringUtils.isNotEmpty(rewardsNumber)) {
            mRewardsMemberNumberTextView.setText(rewardsNumber);
            mRewardsMemberNumberTextView.setContentDescription(rewardsNumber.replace("", " "));
        }
    }

    private void setMemberData(Rewards mRewardsData,
                               String memberName,
                               int levelColor,
                               int footerBackgroundColor,
                               int drawable,
                               int memberNameColor) {
        // Order: number, name, support phones with the stored country, the about-program tag, then
        // the card background. The background step ends by repainting the current page with the
        // values just set.
        setRewardsMemberNumber(mRewardsData);
        setMemberName(memberName, memberNameColor);
        setCustomerServiceNumber(mRewardsData, mCountryCode);
        setAboutRewardsInfo(mRewardsData);
        setMemberBackground(levelColor, footerBackgroundColor, ContextCompat.getDrawable(getContext(), drawable));
    }

    // Method is to change only indicator color.
    private void setBasicUI(int color) {
        // Only the badge tint depends on the tier color here.
        setSNAIndicatorColor(color);
    }

    /**
     * Sets the SNA indicator layout background color.
     *
     * @param colorResourceId: An R.color value
     */
    private void setSNAIndicatorColor(int colorResourceId) {
        // The tint is applied only while the SNA layout is visible, so it takes effect only if
        // displaySNA made the layout visible before the tier display method ran. SRC_IN keeps the
        // badge's shape and replaces its color.
        if (mSNALayout != null && mSNALayout.getVisibility() != View.GONE &&
                mSNALayout.getVisibility() != View.INVISIBLE && mAvailableSnaTextView != null) {
            Drawable mAvailableSNABackground = mAvailableSnaTextView.getBackground();
            if (getActivity() != null) {
                mAvailableSNABackground
                        .setColorFilter(new PorterDuffColorFilter(ContextCompat
                                .getColor(getActivity(), colorResourceId), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    private void updateHeaderTextViewColor(int colorResourceId) {
        mMyAccountTitleTextView.setTextColor(ContextCompat.getColor(getContext(), colorResourceId));
        mRewardsMemberNumberLabelTextView.setTextColor(ContextCompat.getColor(getContext(), colorResourceId));
        mRewardsMemberNumberTextView.setTextColor(ContextCompat.getColor(getContext(), colorResourceId));
    }

    @Override
    public boolean isUSEnglishLocale() {
        return AppUtils.isUnitedStatesLocale(getActivity()) && AppUtils.isEnglishLocale(getActivity());
    }

    @Override
    public void displaySNA(int availableStayNights) {
        // Zero or a negative count hides the layout entirely. A positive count is formatted with
        // the app locale, so the digits follow that locale.
        if (availableStayNights > 0) {
            //updates the layout.
            mSNALayout.setVisibility(View.VISIBLE);
            if (getContext() != null) {
                mAvailableSnaTextView.setText(String.format(AppUtils.getLocale(getContext()), "%d",
                        availableStayNights));
            }
        } else {
            mSNALayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void displaySNADetailScreen(ConsumersResponse response) {
        SNAAccountFragment snaFragment = SNAAccountFragment.newInstance(response);
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, snaFragment)
                .addToBackStack(null).commit();
    }

    @Override
    public boolean isFeatureEnabled(String featureName) {
        // Uses the application's flag manager, not the injected mFeatureFlagManager.
        return MainApplication.getInstance().getFeatureFlagManager().isFlagEnabled(featureName);
    }

    @Override
    public void navigateToAboutRewardsScreen() {
        // Without a rewards number from the presenter, the about screen is not opened.
        if (StringUtils.isNotEmpty(mPresenter.getRewardsNumber())) {
            AboutRewardsProgramFragment mAboutRewards = AboutRewardsProgramFragment.newInstance(mPresenter.getRewardsNumber());
            getAnimatedFragmentTransaction(getFragmentManager())
                    .replace(R.id.fragment_content_layout, mAboutRewards)
                    .addToBackStack(null).commit();
        }
    }

    @Override
    protected void onMarriottFragmentHiddenChanged(boolean hidden) {
        // Only reshowing triggers the slide-in; hiding leaves the title as it is.
        if (!hidden) {
            ColorUtils.animateSlideIn(mMyAccountTitleTextView);
        }
    }

    private void handleChangesForRitz() {
        // Both padding helpers set left and top padding and zero on the right and bottom. They
        // differ only in the top dimension.
        mRewardsAccountNameTextView.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_default),
                getResources().getDimensionPixelOffset(R.dimen.padding_default), 0, 0);
    }

    private void handleChangesForSPG() {
        mRewardsAccountNameTextView.setPadding(getResources().getDimensionPixelOffset(R.dimen.padding_default),
                getResources().getDimensionPixelOffset(R.dimen.padding_default_m), 0, 0);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes that arrive after detach are ignored. The address service answers through a
        // ResultReceiver bound to the main looper, so onReceiveResult runs on the UI thread.
        if (getContext() != null) {
            Intent intent = new Intent(getContext(), FetchAddressIntentService.class);
            intent.putExtra("com.pelridor.mrt.features.book_stay.location_and_calendar.RECEIVER", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @SuppressLint("RestrictedApi")
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);

                    String countryCode = resultData.getString("com.pelridor.mrt.features.book_stay.location_and_calendar.RESULT_DATA_COUNTRY_KEY");

                    // A non-empty country from the address service is used. Otherwise the SIM or
                    // network country, which may be empty, is passed on instead.
                    if (StringUtils.isNotEmpty(countryCode)) {
                        mPresenter.onRewardsNumberEntered(countryCode);
                    } else {
                        mPresenter.onRewardsNumberEntered(getCountryBasedOnSimCardOrNetwork(getContext()));
                    }
                }
            });
            intent.putExtra("com.pelridor.mrt.features.book_stay.location_and_calendar.LOCATION_DATA_EXTRA", location);
            // Updates are removed after the first fix, so each connection starts one address
            // lookup.
            getActivity().startService(intent);
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    private void getLocationForCustomerSupport() {
        if (getContext() != null) {
            String countryCode = "";
            // A fix is requested only when location services are on and fine location is granted.
            // Otherwise the SIM or network country goes to the presenter at once. If the client is
            // not connected, nothing is requested and no code is sent.
            if (AppUtils.isLocationEnabled(getContext()) && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    LocationRequest mLocationRequest = new LocationRequest();
                    mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
                    // Low power priority with a 1 ms interval asks for the next available fix as
                    // soon as possible. onLocationChanged stops the updates once it arrives.
                    mLocationRequest.setInterval(1);
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                }
            } else {
                countryCode = getCountryBasedOnSimCardOrNetwork(getContext());
                mPresenter.onRewardsNumberEntered(countryCode);
            }
        }
    }

    /**
     * Gets the country code based on SIM card or the network.
     *
     * @param context context
     * @return country code
     */
    private String getCountryBasedOnSimCardOrNetwork(Context context) {
        // The SIM country is checked first and accepted only as a two-letter code. Otherwise, on
        // phones that are not CDMA, the network country is tried with the same length check. Every
        // other case returns an empty string.
        if (context == null) {
            return StringUtils.EMPTY;
        }
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            final String simCountry = telephonyManager.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry;
            } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // Not a CDMA phone
                final String networkCountry = telephonyManager.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry;
                }
            }
        }

        return StringUtils.EMPTY;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Completing the connection is what starts the country lookup. Suspension and failure
        // below are ignored, so the support numbers then keep their current country.
        getLocationForCustomerSupport();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Do nothing.
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Do nothing.
    }

    @Override
    public void hideEliteSupportLayout() {
        // Hides both the header and the list of elite support rows.
        mRewardsEliteSupportTextView.setVisibility(View.GONE);
        mEliteSupportLinearLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideGlobalSupportLayout() {
        mRewardsGlobalSupportTextView.setVisibility(View.GONE);
        mGlobalSupportLinearLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateAdapter(List<StatusItem> statusItems) {
        // Hands the presenter's status items to the card adapter created in onViewCreated.
        mRewardsAccountStatusAdapter.updateAdapter(statusItems);
    }

    /**
     * Swipe refresh is disabled while the cards are being dragged or settling, and enabled again
     * once they are idle. On idle, the first fully visible card becomes the page: the dot and the
     * styling follow it, and on the lifetime card its animation starts. A result of -1 leaves
     * everything unchanged.
     */
    private RecyclerView.OnScrollListener mRecyclerViewScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            boolean isScrollStateIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
            enableDisableSwipeRefresh(isScrollStateIdle);

            if (isScrollStateIdle) {
                mSnapPagePosition = getMemberLevelCardPosition(recyclerView);
                if (mSnapPagePosition > -1) {
                    mPageIndicator.setSelected(mSnapPagePosition);
                    setPagerBackground(mSnapPagePosition);
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(mSnapPagePosition);
                    if (viewHolder instanceof RewardsAccountLifeTimeStatusViewHolder) {
                        ((RewardsAccountLifeTimeStatusViewHolder) viewHolder).beginLifetimeCardAnimation();
                    }
                }
            }
        }
    };

    /**
     * Gets the member level status card position based on current scroll.
     *
     * @param rv recycler view
     * @return position
     */
    private int getMemberLevelCardPosition(RecyclerView rv) {
        // -1 means the layout manager is not a LinearLayoutManager or no card is fully in view.
        int position = -1;
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            position = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        }

        return position;
    }

    private void enableDisableSwipeRefresh(boolean value) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(value);
        }
    }

    @Override
    public void handleRewardsItemClick(int position) {
        // Passes the tapped card position to the presenter.
        mPresenter.onTabSelected(position);
    }

    @Override
    public void displayMyAccountLevelMboxInfo() {
        final String MBOX = "Android-SPG-MyAccount-2-One-Headline-Border";
        // Replaces the near-level panel in its container, so repeated calls leave only one.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.rewards_near_level_mbox_frame_layout, MboxFragment.newInstance(MBOX, true, false))
                .commit();
    }


    /**
     * Sets the vistana reservation number and content description.
     */
    private void setVistanaReservationNumber() {
        String reservationPhoneNumber = getString(R.string.rewards_page_vistana_reservations_member);
        mVistanaReservationPhoneTextView.setText(reservationPhoneNumber);
        // Hyphens are removed before spacing, so "12-34" becomes "1234" and is read as " 1 2 3 4
        // ".
        String reservationPhoneNumberCD = reservationPhoneNumber.
                replace("-", "").replace("", " ");
        mVistanaReservationPhoneTextView.setContentDescription(reservationPhoneNumberCD);
    }

    @Override
    public void displayYourVacationOwnership(boolean shouldShow) {
        // One call sets both states: true shows the layout, false removes it from the layout flow.
        mYourVacationOwnershipLayout.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the maintain your rewards points information.
     *
     * @param userNightLabel   "dynamic - NumberOfNights."
     * @param displayVacaOwner flag to check if vacation owner need to append
     */
    @Override
    public void displayMaintainYourRewardsPointsInformation(String userNightLabel, Boolean displayVacaOwner) {
        StringBuilder message;
        // An empty night label falls back to the default message. A null flag counts as false, and
        // true appends a space and the ownership sentence.
        if (StringUtils.isNotEmpty(userNightLabel)) {
            message = new StringBuilder(getString(R.string.maintain_your_rewards_points, userNightLabel));
        } else {
            message = new StringBuilder(getString(R.string.maintain_your_rewards_points_default_message));
        }
        if (displayVacaOwner != null && displayVacaOwner) {
            message.append(" ");
            message.append(getString(R.string.rewards_page_your_vacation_ownership_description));
        }
        mMaintainYourRewardsPointsTextView.setText(message.toString());
    }

    /**
     * Opens a dialog to confirm a user wants to call the given phone number.
     */
    private void showCallDialog() {
        // The dialog title joins the call label and the shown number. The same number is passed as
        // the number to call.
        CallDialogFragment callDialogFragment = CallDialogFragment.newInstance(getString(R.string.call_title) + " " +
                        mVistanaReservationPhoneTextView.getText().toString(),
                getString(R.string.call_title),
                getString(R.string.cancel_title),
                mVistanaReservationPhoneTextView.getText().toString());
        callDialogFragment.show(getFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
    }

    @Override
    public void displayLifetimeStatusDetails(Rewards rewards) {
        LifetimeStatusDialogFragment dialog = LifetimeStatusDialogFragment.newInstance(rewards);
        dialog.show(getFragmentManager(), "com.pelridor.mrt.features.rewards_account.rewards_account.lifetime_details.LIFETIME_STATUS_DIALOG_ID");
    }

    @Override
    public void displayAmbassadorModal(Rewards mRewardsData, RewardsSummary mRewardsSummary) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Looks in the activity's manager by the fixed tag, so repeated calls show at most one
        // ambassador dialog at a time.
        Fragment fragment = fragmentManager.findFragmentByTag("com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_service.AMBASSADOR_SERVICE_DIALOG_ID");
        if (fragment == null) {
            AmbassadorModalDialogFragment ambassadorModalDialogFragment = AmbassadorModalDialogFragment.
                    newInstance(mRewardsData, mRewardsSummary);
            ambassadorModalDialogFragment.show(fragmentManager, "com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_service.AMBASSADOR_SERVICE_DIALOG_ID");
        }
    }

    @Override
    public void displayLifetimeRewardsMember() {
        // The lifetime display methods only store styling. It appears when the lifetime card
        // becomes the current page.
        setLifetimeMemberData(R.color.rm_basic_light, ContextCompat.getDrawable(getActivity(), R.drawable.bg_rewards_account_level_rewards_member),
                R.color.rm_basic_member_name, R.color.rm_basic_med);

        if (BuildFlags.enableDebugMenu) {
            mLifetimeCardTextViewColor = R.color.ui_black_digital;
        }
    }

    @Override
    public void displayLifetimeSilverMember() {
        setLifetimeMemberData(R.color.rm_silver_elite_light, ContextCompat.getDrawable(getActivity(), R.drawable.bg_rewards_account_level_silver_elite),
                R.color.rm_silver_elite_member_name, R.color.rm_silver_elite_dark);
    }

    @Override
    public void displayLifetimeGoldMember() {
        setLifetimeMemberData(R.color.rm_gold_elite_light, ContextCompat.getDrawable(getActivity(), R.drawable.bg_rewards_account_level_gold_elite),
                R.color.rm_gold_elite_member_name, R.color.rm_gold_elite_dark);
    }

    @Override
    public void displayLifetimePlatinumPremierMember() {
        // Skipped when no activity is attached, because the drawable lookup needs one.
        if (getActivity() != null) {
            setLifetimeMemberData(R.color.rm_platinum_premier_light, ContextCompat.getDrawable(getActivity(), R.drawable.bg_rewards_account_level_platinum_premier),
                    R.color.rm_platinum_elite_member_name, R.color.rm_platinum_premier_dark);
        }
    }

    @Override
    public void displayLifetimePlatinumMember() {
        if (getActivity() != null) {
            setLifetimeMemberData(R.color.rm_platinum_elite_light, ContextCompat.getDrawable(getActivity(), R.drawable.bg_rewards_account_level_platinum_elite),
                    R.color.rm_platinum_elite_member_name, R.color.rm_platinum_elite_dark);
        }
    }

    /**
     * Stores lifetime styling only. setPagerBackground applies it whenever a position other than 0
     * is current.
     */
    private void setLifetimeMemberData(int levelColor, Drawable drawable, int memberTextColor, int colorPrimaryDark) {
        mLifetimeRewardsLevelColor = levelColor;
        mLifetimeRewardsBackgroundDrawable = drawable;
        mLifetimetRewardsMemberNameColor = memberTextColor;
        mLifetimeCardFooterColor = colorPrimaryDark;
    }

    /**
     * Sets the member card or lifetime card background.
     *
     * @param position page position
     */
    private void setPagerBackground(int position) {
        // Position 0 picks the member values; every other position, which is 1 with two cards,
        // picks the lifetime values.
        if (position == MEMBER_STATUS_CARD) {
            updateUI(mMemberBackgroundDrawable, mMemberRewardsLevelColor, mMemberRewardsMemberNameColor,
                    mMemberCardTextViewColor, mMemberCardFooterBackgroundColor);
        } else {
            updateUI(mLifetimeRewardsBackgroundDrawable, mLifetimeRewardsLevelColor,
                    mLifetimetRewardsMemberNameColor, mLifetimeCardTextViewColor, mLifetimeCardFooterColor);
        }
    }

    private void updateUI(Drawable backgroundDrawable, int rewardsLevelColor, int memberNameColor,
                          int headerTextViewColor, int footerBackgroundColor) {
        // Nothing changes when the chosen drawable is null, as before any lifetime method has run,
        // or when the fragment is detached. Otherwise the name color, card background, refresh
        // spinner colors, navigation theme, header text and footer color all switch together.
        if (backgroundDrawable != null && getContext() != null) {
            mRewardsAccountNameTextView.setTextColor(ContextCompat.getColor(getContext(), memberNameColor));
            mRewardsAccountCardLayout.setBackground(backgroundDrawable);
            mSwipeRefreshLayout.setColorSchemeResources(rewardsLevelColor, rewardsLevelColor);
            updateNavigationThemeColor(rewardsLevelColor);
            updateHeaderTextViewColor(headerTextViewColor);
            mPageIndicatorLayout.setBackgroundColor(ContextCompat.getColor(getContext(), footerBackgroundColor));
        }
    }

    @Override
    public void displayRewardsMboxInfo() {
        final String MBOX = "Android-SPG-MyAccount-1-One-Headline-Border";
        // Replaces the panel in its container, so repeated calls leave only one.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.rewards_mbox_frame_layout, MboxFragment.newInstance(MBOX, true, false))
                .commit();
    }

    @Override
    public void showCombineAccountDialog() {
        CombineAccountParentDialogFragment dialogFragment = CombineAccountParentDialogFragment.newInstance();
        // The listener set here routes a completed merge back to onAccountMerge.
        dialogFragment.setAccountMergeListener(this);
        dialogFragment.show(getFragmentManager(),
                "com.pelridor.mrt.ALERT_DIALOG_ID");
    }

    @Override
    public void hideCombineAccountLayout() {
        mCombineAccountLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayCombineAccountLayout() {
        // The layout appears only when this feature flag is on; otherwise it keeps its current
        // visibility.
        if (isFeatureEnabled("MRT_Android_TBOP_ACCOUNT_MERGE_NATIVE_PROD")) {
            mCombineAccountLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAccountMerge() {
        // Appending a suffix makes the stored access token differ from the one issued, before the
        // reload below. The reload uses false for both flags, as pull to refresh does.
        mAuthManager.setAccessToken(mAuthManager.getAccessToken() + "_invalidate");
        mPresenter.onPermissionsResult(false, getSortedSavedHotelIds(), false);

        if (getContext() != null) {
            // Active stays are started through LaunchIntents after the reload request, and only
            // while the fragment is attached.
            LaunchIntents.startActiveStays(getContext());
        }
    }

    /**
     * @param memberType String value among HGA/SPG/RCR coming in service call response.
     */
    @Override
    public void displayMemberTypeLabel(String memberType) {
        if (StringUtils.isNotEmpty(memberType)) {
            // Matching uses the upper-cased value, so "hga" selects the same label as "HGA". Known
            // values set the text without changing visibility.
            switch (memberType.toUpperCase()) {
                case "HGA":
                    mRewardsMemberNumberLabelTextView.setText(getString(R.string.rewards_member_number_label_marriott));
                    break;
                case "RCR":
                    mRewardsMemberNumberLabelTextView.setText(getString(R.string.rewards_member_number_label_ritz));
                    break;
                case "SPG":
                    mRewardsMemberNumberLabelTextView.setText(getString(R.string.rewards_member_number_label_spg));
                    break;
                default:
                    // Unknown values and empty input both hide the label.
                    mRewardsMemberNumberLabelTextView.setVisibility(View.GONE);
                    break;
            }
        } else {
            mRewardsMemberNumberLabelTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayCardLayout() {
        // Only shows the card layout and never hides it.
        mRewardsAccountCardLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayRewardsCoachMark() {
        String key = RewardsViewUtils.getTutorialCompletedKey(mAuthManager);
        // The coach mark opens once per key. It needs a non-empty key, no true flag stored under
        // it yet, at least one saved hotel according to the presenter, and an attached activity,
        // which is cast to HomeActivity.
        if (StringUtils.isNotEmpty(key) && !mUserPreferences.getBoolean(key, false) &&
                mPresenter.hasSavedHotels() && getActivity() != null) {
            // The flag is saved before navigating, so the mark is not offered again even if the
            // tutorial is left early. apply writes in the background.
            updateRewardsCoachMarkKey(key);
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.navigateToTutorialFragment(false, null, null,
                    0, null, mPresenter.getRewardsNumber());
        }
    }

    // Marks the coach mark as shown so it is displayed only once.
    private void updateRewardsCoachMarkKey(String tutorialCompletedKey) {
        SharedPreferences.Editor editor = mUserPreferences.edit();
        editor.putBoolean(tutorialCompletedKey, true);
        editor.apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts; only the request code is checked.
        if (requestCode == REWARDS_ANIMATION_REQUEST_CODE) {
            animateMemberCard();
        }
    }

    private void animateMemberCard() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Animates only when the first fully visible card has the member card holder.
                    // With no card fully visible, the position is -1, no holder is found and
                    // nothing runs.
                    RecyclerView.ViewHolder viewHolder = mStatusCardRecyclerView.
                            findViewHolderForAdapterPosition(mLayoutManager.findFirstCompletelyVisibleItemPosition());
                    if (viewHolder instanceof RewardsAccountMemberStatusViewHolder) {
                        ((RewardsAccountMemberStatusViewHolder) viewHolder).beginMemberCardAnimation();
                    }
                }
            });
        }
    }

    @Override
    public void displayPromotionsLayout() {
        // The divider is shown together with the layout, so it appears only when promotions do.
        mPromotionsLayout.setVisibility(View.VISIBLE);
        mPromotionsLayoutDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayRewardsPromotionsFragment() {
        // Pushes the promotions screen into the shared container with a back stack entry, so Back
        // returns here.
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, RewardsPromotionsFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }
}
