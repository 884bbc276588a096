/*
 * Runs the home screen: one content container whose fragment is picked from a list of navigation
 * items held by mMarriottNavigationButton, plus status bar colouring, opt-in dialogs, location
 * permission and tutorial overlays. onCreate picks the first item from a deep link, intent extras,
 * saved state or the default list and commits its fragment. onNewIntent, the navigation callbacks
 * and the launch-service broadcast later swap fragments by hiding, showing, adding or removing
 * them by tag. onStart connects the Google API client once, and its onConnected starts the chain
 * of opt-in dialog, permission request and getLocation. onResume registers the broadcast receiver
 * and refreshes active stays at most once every five minutes; onPause unregisters it and
 * disconnects the client. A static set of confirmation numbers is shared by every instance in the
 * process.
 */
package com.pelridor.mrt.ui.home;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.apptentive.android.sdk.Apptentive;
import com.gimbal.android.Gimbal;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.deeplink.DeepLinksManager;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.launch.LaunchIntents;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.adobe_target.response.AdobeTargetResponse;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AdobeAnalyticsHelper;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.GeofenceLogUtils;
import com.pelridor.mrt.features.all_reservations.AllReservationsHomeFragment;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsFragment;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter.MobileKeyDiagnosticMenuRowItem;
import com.pelridor.mrt.features.book_stay.book_stay.view.BookStayFragment;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.opt_in_messages.view.OptInDialogFragment;
import com.pelridor.mrt.features.tutorial.view.TutorialFragment;
import com.pelridor.mrt.ui.common.ColorSchemeController;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationButton;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationItem;
import com.pelridor.mrt.ui.common.navigation.NavigationCallback;
import com.pelridor.mrt.ui.common.navigation.NavigationItemList;
import com.pelridor.mrt.ui.common.navigation.NavigationItemsBuilder;
import com.pelridor.mrt.ui.common.views.MarriottLogoRevealView;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

public class HomeActivity extends MarriottAuthenticatedActivity implements GoogleApiClient.ConnectionCallbacks,
                                                                           GoogleApiClient.OnConnectionFailedListener,
                                                                           LocationListener,
                                                                           OptInDialogFragment.OnOptInDialogDismissListener,
                                                                           ColorSchemeController, NavigationCallback {

    /**
     * Delay in milliseconds before onResume tells the current fragment that the user account view
     * is fully visible; used only when the logo reveal animation is not played.
     */
    public static final int DELAY_MILLIS_TO_CALL_VIEW_VISIBLE = 100;
    /**
     * Boolean intent extra. When true, onCreate plays the logo reveal and notifies the fragment
     * when it ends; when false or absent, the reveal view is hidden and onResume sends the
     * notification after a delay.
     */
    public static final String EXTRA_ANIMATE_LOGO = "extra_animate_logo";
    /**
     * String extra read in onNewIntent; its value is passed to Apptentive.engage as the event
     * name.
     */
    public static final String EXTRA_APPTENTIVE_SURVEY = "extra_apptentive_survey";

    /**
     * Bundle key that carries mLastRefreshActiveStaysTime across activity recreation.
     */
    private static final String EXTRA_LAST_REFRESH_ACTIVE_STAYS_TIME = "extra_last_refresh_active_stays_time";
    /**
     * 5 * 60 * 1000 = 300,000 ms; onResume refreshes active stays only when more time than this
     * has passed since the last refresh.
     */
    private static final long MAX_REFRESH_ACTIVE_STAYS_DURATION = 5 * 60 * 1000; // 5 minutes.

    /**
     * Boolean extra read in onNewIntent: true removes the current item's fragment, while false
     * only hides it so it stays in the fragment manager with its state.
     */
    public static final String EXTRA_MARRIOTT_NAVIGATION_CLEAR_CURRENT_HOME = "extra_marriott_navigation_clear_current_home";
    /**
     * Parcelable extra naming the navigation item that onNewIntent should open.
     */
    public static final String EXTRA_MARRIOTT_NAVIGATION_ITEM = "extra_marriott_navigation_item";
    /**
     * Key for the full item list, used in the launching intent, in the saved state bundle and in
     * the launch-service broadcast.
     */
    private static final String EXTRA_MARRIOTT_NAVIGATION_ITEMS = "extra_marriott_navigation_items";
    /**
     * Saved NavigationState of the navigation button; it is restored only when the recreated
     * activity is not handling a deep link.
     */
    private static final String EXTRA_NAVIGATION_STATE = "extra_navigation_state";
    /**
     * Saved adapter index, restored with a default of 0 when the key is absent.
     */
    private static final String EXTRA_SELECTED_POSITION = "extra_selected_position";
    /**
     * Saves mShouldConnectToClientSinceItsTheFirstTime, so a recreated activity does not connect
     * again after the first connect has been made.
     */
    private static final String EXTRA_SHOULD_CONNECT_TO_GOOGLE = "extra_should_connect_to_google";

    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * One tag shared by the notification and location opt-in dialogs.
     */
    private static final String OPT_IN_DIALOG_TAG = "opt_in_dialog";
    /**
     * Request code sent with the location permission request in checkPermissionForLocation and
     * matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSION_ACCESS_COARSE_LOCATION = 11;
    /**
     * Static, so it is shared by every instance and outlives activity recreation within the
     * process. Being a set, it holds each confirmation number at most once.
     */
    private static Set<String> mCheckInEligibleReservationsList = new HashSet<>();


    /**
     * Injected in onCreate; handleAppUpgradeScenario moves its sorted saved-hotel entry under a
     * key prefixed with the customer id.
     */
    @Inject
    @Named("SavedHotelPrefs")
    SharedPreferences mSavedHotelSharedPreferences;

    /**
     * Holds the app and mobile-key tutorial completion flags and receives the stored build number
     * in updateNotificationRegistrations.
     */
    @Inject
    @Named("MarriottStatePrefs")
    SharedPreferences mMarriottStateSharedPrefs;

    /**
     * Its recent-search list is moved to a per-customer key by handleAppUpgradeScenario.
     */
    @Inject
    @Named("RecentSearchesPrefs")
    SharedPreferences mRecentSearchesPreferences;

    /**
     * Given this activity in onCreate and cleared in onDestroy, so deep links can reach the live
     * home screen.
     */
    @Inject
    DeepLinksManager mDeepLinksManager;

    /**
     * Read only in hasLocationPermission, to start or stop Gimbal in the test environment.
     */
    @Inject
    TargetFeatureFlags mFeatureFlagManager;

    /**
     * When false, dispatchPopulateAccessibilityEvent swallows accessibility events; onResume sets
     * it back to true 100 ms after resuming.
     */
    private boolean mAnnounceActivityLabel = true;
    /**
     * Last status bar colour applied. 0 means nothing has been applied yet, so the first animation
     * starts from darker_gray.
     */
    private int mColor;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so launch-service
     * broadcasts only reach a resumed activity.
     */
    private BroadcastReceiver mLaunchServiceCompletedBroadcastReceiver;
    private IntentFilter mLaunchServiceCompletedIntentFilter;
    private MarriottNavigationButton mMarriottNavigationButton;
    /**
     * Set from the intent or the defaults on a fresh start and replaced by a copy of each
     * broadcast list. It stays null after recreation from saved state until a broadcast arrives.
     */
    private List<MarriottNavigationItem> mMarriottNavigationItems = null;
    /**
     * Placeholder behind the transparent system status bar; on API 21+ its height is set to the
     * system bar height and its background is animated to the theme colour.
     */
    private View mStatusBarView;
    /**
     * Gradient overlay under the status bar, shown or hidden according to the showGradient
     * argument of the colour scheme calls.
     */
    private View mStatusBarViewGradient;

    /**
     * Set by navigateToTutorialFragment or onRestoreInstanceState and compared by reference with
     * getCurrentFragment to tell whether the tutorial is on top. resetTutorial nulls it.
     */
    private TutorialFragment mTutorialFragment;
    /**
     * Stays null when Google Play services are unavailable; built in onCreate and connected in
     * onStart.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Cleared on the first connect in onStart and saved in the bundle, so the connect in onStart
     * happens once per activity and its recreations.
     */
    private boolean mShouldConnectToClientSinceItsTheFirstTime = true;
    /**
     * Set only when location permission is granted while location services are off; onResume
     * clears it once it has retried getLocation.
     */
    private boolean mIsLocationPermissionChecked = false;
    /**
     * Timestamp of the last active stays refresh in milliseconds; -1 means never, which makes the
     * next onResume refresh.
     */
    private long mLastRefreshActiveStaysTime = -1;
    /**
     * Latest window focus state; applicationDidEnterBackground reads it in onStop.
     */
    private boolean mIsWindowFocused;
    /**
     * Starts true, is set true again on onStop when the window had no focus, and is cleared only
     * through setRequiredToChangeMarketingTiles.
     */
    private boolean mIsRequiredToChangeMarketingTiles = true;
    /**
     * Only stored and returned here, through setKeyBoardVisible and keepKeyBoardVisible.
     */
    private boolean mKeepKeyBoardVisible;
    /**
     * Set by the hardware back key in onKeyDown and cleared when back comes from the navigation
     * button, so isBackKeyPressed tells the two sources apart.
     */
    private boolean isBackHardKeyPressed;
    /**
     * Created lazily on the first addMobileKeyError, so getMobileKeyErrorList returns null until
     * an error is added.
     */
    private List<MobileKeyDiagnosticMenuRowItem> mMobileKeyErrorList;
    /**
     * Overlay shown while the navigation button is disabled by showMarriottOneButtonFadingEffect.
     */
    private ViewGroup mMarriottNavigationButtonFadingEffectLayout;

    /**
     * Injection must happen before handleAppUpgradeScenario, which reads the injected preferences.
     * The first fragment is committed only on a fresh start or when a deep link resolves on
     * recreation; otherwise the fragment manager restores the previous ones.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onCreate(Bundle savedInstanceState) {

        Log2.info(TAG, "onCreate");

        // Fills the @Inject fields; everything below relies on them being set.
        super.onCreate(savedInstanceState);
        ((MainApplication)getApplication()).getMainComponent().inject(this);

        // Set the layout and layout items.
        setContentView(R.layout.activity_home);
        mStatusBarView = findViewById(R.id.status_bar_view);
        mStatusBarViewGradient = findViewById(R.id.status_bar_view_gradient);
        mMarriottNavigationButtonFadingEffectLayout = (ViewGroup) findViewById(R.id.marriott_navigation_button_fading_effect_layout);
        // Runs before navigation setup and only when the inherited mAuthManager has a non-empty
        // customer id.
        handleAppUpgradeScenario();
        // On API 21+ the content is drawn under a transparent status bar and the placeholder view
        // takes its place. Below 21 both placeholder views are removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Setting height of status bar view so that is not hidden behind system status bar.
            ViewGroup.LayoutParams params = mStatusBarView.getLayoutParams();
            // getStatusBarHeight returns 0 when the platform dimension is missing, which collapses
            // the placeholder.
            params.height = getStatusBarHeight();
            mStatusBarView.setLayoutParams(params);

            // Lay the content out behind the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            // We should update the StatusBar Color only if android.os.Build.VERSION.SDK_INT >= 21.
            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect,
            // and the translucent flag is cleared so the colour is not overridden.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));

        } else {
            // Both views are GONE below API 21, so the colour scheme methods only tint the
            // fragment there.
            mStatusBarView.setVisibility(View.GONE);
            mStatusBarViewGradient.setVisibility(View.GONE);
        }

        // Store the current home activity so the DeepLinkManager can notify it if necessary.
        mDeepLinksManager.setHomeActivity(this);

        // Logo reveal view.
        MarriottLogoRevealView marriottLogoRevealView = (MarriottLogoRevealView)findViewById(R.id.marriott_logo_reveal_view);

        // Set up the navigation.
        mMarriottNavigationButton = (MarriottNavigationButton)findViewById(R.id.marriott_navigation_button);

        // Both extras are read before the branch and may be null; the saved state branch uses them
        // as well.
        String deepLinkFid = getIntent().getStringExtra("extra_deep_link_fid");
        Bundle deepLinkData = getIntent().getBundleExtra("extra_deep_link_data");
        NavigationItemList navigationItemList;
        // A null bundle means a fresh start; otherwise the activity is being recreated and its
        // fragments are restored by the framework.
        if (savedInstanceState == null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                // getBoolean returns false when the extra is absent, so a missing extra takes the
                // branch that hides the reveal view.
                if (getIntent().getExtras().getBoolean(EXTRA_ANIMATE_LOGO)) {
                    marriottLogoRevealView.startRevealAnimation();
                    marriottLogoRevealView.setAnimationCompletedListener(new MarriottLogoRevealView.AnimationCompletedListener() {
                        @Override
                        public void onAnimationCompleted(View view) {
                            // Let the current fragment know that the user account view is completely visible.
                            MarriottBaseFragment currentFragment = (MarriottBaseFragment) getCurrentFragment();
                            // The first fragment is committed asynchronously, so the container may
                            // be empty when the animation ends.
                            if (currentFragment != null) {
                                currentFragment.onUserAccountViewCompletelyVisible();
                            }

                        }
                    });
                } else {
                    marriottLogoRevealView.setVisibility(View.GONE);
                }

                // Returns null when the launcher did not pass a list, which leads to the defaults
                // below.
                mMarriottNavigationItems = getIntent().getParcelableArrayListExtra(EXTRA_MARRIOTT_NAVIGATION_ITEMS);
            }

            // Navigation items cannot be found in the intent, instantiate default items
            if(mMarriottNavigationItems == null) {
                // Default items carry no refresh time, so mLastRefreshActiveStaysTime stays -1 and
                // the first onResume refreshes active stays. A list from the intent counts as just
                // refreshed and skips refreshes for five minutes.
                mMarriottNavigationItems = NavigationItemsBuilder.createDefaultItems(getApplicationContext());
            } else {
                // Store the current time so we know when active stays card was launched.
                mLastRefreshActiveStaysTime = System.currentTimeMillis();
            }

            // First check for a deep link.
            MarriottNavigationItem deepLinkItem = null;
            // A non-empty fid resolves to an item; the helper both finds its index and replaces
            // the matching list entry with the resolved item.
            if (StringUtils.isNotEmpty(deepLinkFid)) {
                int adapterItemPosition;
                // The deep link manager resolves the navigation item for the fid.
                deepLinkItem = mDeepLinksManager.getNavigationItem(deepLinkFid, deepLinkData);
                // Returns 0 when the resolved item is null or no tag matches, so an unknown fid
                // opens the first item.
                adapterItemPosition = getAdapterItemPositionFromDeepLink(mMarriottNavigationItems, deepLinkItem);
                navigationItemList = new NavigationItemList(mMarriottNavigationItems, adapterItemPosition);

                // A null resolved item falls back to whatever sits at the position, which is index
                // 0 here.
                if (deepLinkItem == null) {
                    // Just grab whatever is in the adapter at the resolved position.
                    deepLinkItem = navigationItemList.getItem(adapterItemPosition);
                }
            } else {
                // Without a deep link the first list item becomes the initial screen.
                navigationItemList = new NavigationItemList(mMarriottNavigationItems, 0);

                // Set up an initial fragment.
                deepLinkItem = navigationItemList.getItem(0);
            }

            // Create the initial fragment to display.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace swaps out anything in the container, and the tag is what later
            // findFragmentByTag lookups rely on.
            fragmentTransaction.replace(R.id.content_layout, deepLinkItem.getNewFragmentInstance(this), deepLinkItem.getTag());
            fragmentTransaction.commit();

            // Check If NotificationOptInDialog already showed or not,
            // If Not, then show it
            checkForNotificationOptInDialog();

        } else {
            // A missing list falls back to the defaults, the same as on a fresh start.
            List<MarriottNavigationItem> items = savedInstanceState.getParcelableArrayList(EXTRA_MARRIOTT_NAVIGATION_ITEMS);
            if (items == null) {
                items = NavigationItemsBuilder.createDefaultItems(getApplicationContext());
            }

            // Restore the navigation list.
            navigationItemList = new NavigationItemList(items, 0);

            // Resolved even when the fid is empty, but only used when the fid is non-empty and the
            // item is not null.
            MarriottNavigationItem deepLinkItem = mDeepLinksManager.getNavigationItem(deepLinkFid, deepLinkData);
            if (StringUtils.isNotEmpty(deepLinkFid) && deepLinkItem != null) {

                // Moves the selection to the deep link's item, which the helper also writes into
                // the restored list.
                navigationItemList.setCurrentIndex(getAdapterItemPositionFromDeepLink(items, deepLinkItem));

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // A new instance replaces the restored fragment so the deep link's arguments take
                // effect.
                fragmentTransaction.replace(R.id.content_layout, deepLinkItem.getNewFragmentInstance(this), deepLinkItem.getTag());
                fragmentTransaction.commit();

            } else {
                // Reselect the position and state being used prior to
                // save instance state.
                navigationItemList.setCurrentIndex(savedInstanceState.getInt(EXTRA_SELECTED_POSITION, 0));

                // May be null when the key is absent; it is passed to the button as is.
                MarriottNavigationButton.NavigationState navigationState =
                        (MarriottNavigationButton.NavigationState) savedInstanceState.getSerializable(EXTRA_NAVIGATION_STATE);
                mMarriottNavigationButton.setNavigationState(navigationState);

                // When the saved instance state exists, we need to restore the time of last account refresh.
                mLastRefreshActiveStaysTime = savedInstanceState.getLong(EXTRA_LAST_REFRESH_ACTIVE_STAYS_TIME, -1);
            }
            // getBoolean defaults to false, so a bundle without the key prevents another connect
            // in onStart.
            mShouldConnectToClientSinceItsTheFirstTime = savedInstanceState.getBoolean(EXTRA_SHOULD_CONNECT_TO_GOOGLE);
        }

        // Assign list to the adapter.
        mMarriottNavigationButton.setAdapter(navigationItemList);

        // Assign listener.
        mMarriottNavigationButton.setMarriottNavigationListener(this);

        // Create the launch services completed broadcast receiver.

        mLaunchServiceCompletedBroadcastReceiver = new LaunchServiceCompletedReceiver();
        // Only broadcasts sent through LocalBroadcastManager with this action reach the receiver.
        mLaunchServiceCompletedIntentFilter =
                new IntentFilter("com.pelridor.mrt.LAUNCH_SERVICE_COMPLETED");

        // Engaged only on a fresh start, so recreation does not report another launch.
        if (savedInstanceState == null) {
            //Initialize The Application_did_launch engagement.
            Apptentive.engage(this, "Application_did_launch");
        }

        // Build the Google API client for location services.

        if(AppUtils.isGooglePlayServicesAvailable(this) && (mGoogleApiClient == null)) {
            // Built only when Play services are available and connected later in onStart;
            // onConnected continues the location flow.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

    }

    /**
     * The dialog reports back through OnOptInDialogDismiss with type 1. It cannot be cancelled, so
     * it closes only through one of its buttons.
     */
    private void showNotificationOptInDialog() {

        // The push notification opt in is only shown when Google Play services are available.
        if (AppUtils.isGooglePlayServicesAvailable(this)) {
            FragmentManager fm = getSupportFragmentManager();
            // The final argument 1 is the dismiss type that OnOptInDialogDismiss switches on.
            OptInDialogFragment optInDialogFragment = OptInDialogFragment.newInstance(getString(R.string.opt_in_notification_main_message), getString(R.string.opt_in_notification_message), getString(R.string.label_allow_opt_in), getString(R.string.label_dont_allow_opt_in), 1);
            optInDialogFragment.setOnOptInDialogDismiss(this);
            optInDialogFragment.setCancelable(false);
            optInDialogFragment.show(fm, OPT_IN_DIALOG_TAG);
        }

    }


    /**
     * Connects before super.onStart and only on the first start; the flag is cleared first, so
     * later starts skip the connect.
     */
    @Override
    public void onStart() {
        if(mGoogleApiClient != null && mShouldConnectToClientSinceItsTheFirstTime) {
            mShouldConnectToClientSinceItsTheFirstTime = false;
            mGoogleApiClient.connect();
        }
        super.onStart();
    }

    /**
     * Registers the receiver, refreshes active stays when stale, restores accessibility
     * announcements, notifies the fragment when there is no logo animation, and retries location
     * after a trip to the settings screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Syncs the customer id from the inherited mAuthManager with analytics and starts
        // lifecycle collection; onPause pauses it.
        AdobeAnalyticsHelper.syncVisitorAndStartLifecycle(mAuthManager.getCustomerId(), this);

        // Register the receiver on resume.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLaunchServiceCompletedBroadcastReceiver, mLaunchServiceCompletedIntentFilter);
        // The time is stamped before the service starts. Example: last refresh at time T; a resume
        // at T + 299,999 ms skips, one at T + 300,001 ms refreshes and sets the stamp to now.
        if (mLastRefreshActiveStaysTime == -1 || (System.currentTimeMillis() - mLastRefreshActiveStaysTime) > MAX_REFRESH_ACTIVE_STAYS_DURATION) {
            // Our last active stays update has exceeded the current duration.
            // We will update the time of refresh first in case subsequent requests to invoked the service through the call to launch service again.
            mLastRefreshActiveStaysTime = System.currentTimeMillis();

            // update stays card ui
            LaunchIntents.startActiveStays(this);

        }

        // Re-enable accessibility announcements for the activity label.
        if (!mAnnounceActivityLabel && mStatusBarView != null) {
            // Posted on the status bar view with a 100 ms delay, so events raised while resuming
            // are still suppressed.
            mStatusBarView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAnnounceActivityLabel = true;
                }
            }, 100);

        }

        // onNewIntent here does not call setIntent, so this keeps reading the intent that created
        // the activity.
        if(getIntent() != null && getIntent().getExtras() != null) {
            if(!getIntent().getExtras().getBoolean(EXTRA_ANIMATE_LOGO)) {
                // Without the logo animation, notify the current fragment after a short delay
                // that the user account view is completely visible.
                final MarriottBaseFragment currentFragment = (MarriottBaseFragment) getCurrentFragment();
                // The fragment is captured now, so the delayed call reaches this instance even if
                // another fragment replaces it within the delay.
                if (currentFragment != null ) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentFragment.onUserAccountViewCompletelyVisible();
                        }
                    }, DELAY_MILLIS_TO_CALL_VIEW_VISIBLE);
                }
            }
        }

        // The flag is set only when permission was granted while location services were off. It is
        // kept until a resume finds them on (the resume that follows the permission dialog comes
        // before the settings screen opens), so getLocation is retried once after the user turned
        // them on in settings.
        if (mIsLocationPermissionChecked && AppUtils.isLocationEnabled(this)) {
            // getLocation requests updates if the client is connected and otherwise reconnects it;
            // the flag is cleared so this happens only once.
            getLocation();
            mIsLocationPermissionChecked = false;
        }
    }

    /**
     * Restored fragments are new objects, so mTutorialFragment is pointed at the restored tutorial
     * if it is on top of the container; the reference checks elsewhere depend on this.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null && (getCurrentFragment() instanceof TutorialFragment)) {
            mTutorialFragment = (TutorialFragment) getCurrentFragment();
        }
    }

    /**
     * Adds the requested item's fragment on top of the container, first hiding or removing the
     * current one and any older fragment with the same tag, and records a back-pressed tag in the
     * new item's arguments.
     */
    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        // Null when the intent only carries a survey event; then no navigation happens.
        MarriottNavigationItem dataMarriottNavigationItem = data.getParcelableExtra(EXTRA_MARRIOTT_NAVIGATION_ITEM);
        // A survey event is engaged whether or not a navigation item is also present.
        if(data.getStringExtra(EXTRA_APPTENTIVE_SURVEY) != null) {
            String tapticEvent = data.getStringExtra(EXTRA_APPTENTIVE_SURVEY);
            Log2.info(TAG, "Survey:::" +tapticEvent);
            Apptentive.engage(this, tapticEvent);
        }

        // Everything below needs a target item.
        if(dataMarriottNavigationItem != null) {
            // Defaults to false, so without the extra the current fragment is only hidden.
            boolean clearCurrentHome = data.getBooleanExtra(EXTRA_MARRIOTT_NAVIGATION_CLEAR_CURRENT_HOME, false);

            // May be null before an adapter is set; then nothing is hidden and no index is moved.
            NavigationItemList adapter = mMarriottNavigationButton.getAdapter();

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // Remove or hide the previous fragment based on the value of "clearCurrentHome".
            MarriottNavigationItem previousMarriottNavigationItem = null;
            if (adapter != null) {
                // The current index is taken from the adapter before the loop below can move it.
                previousMarriottNavigationItem = adapter.getItem(adapter.getCurrentIndex());
                if (previousMarriottNavigationItem != null) {
                    Fragment currentHomeFragment = fragmentManager.findFragmentByTag(previousMarriottNavigationItem.getTag());
                    if (currentHomeFragment != null) {
                        // Removing drops the fragment's state; hiding keeps it for a later show.
                        if (clearCurrentHome) {
                            //If set to true, the current contents in the activity home screen fragment will be removed.
                            fragmentTransaction.remove(currentHomeFragment);
                        } else {
                            fragmentTransaction.hide(currentHomeFragment);
                        }
                    }
                }
            }

            // Filled only when an existing fragment with the target's tag had one stored in its
            // arguments.
            String backPressedTag = null;
            // Check if there exists a navigation item in the adapter with the same tag as the argument.
            // If it exists, move the currentIndex to the position of this adapter navigation item and
            // remove the fragment associated with the adapter navigation item with the same tag.
            MarriottNavigationItem adapterMarriottNavigationItem = null;
            if (adapter != null) {
                // When no tag matches, adapterMarriottNavigationItem still holds the last item
                // checked, not null.
                for(int i=0; i < adapter.size(); i++) {
                    adapterMarriottNavigationItem = adapter.getItem(i);
                    // Case-sensitive comparison, while the deep link lookup compares tags ignoring
                    // case.
                    if (StringUtils.equals(adapterMarriottNavigationItem.getTag(), dataMarriottNavigationItem.getTag())) {
                        // Push the index to the matching item index.
                        adapter.setCurrentIndex(i);

                        // Update the view to reflect this update in index.
                        mMarriottNavigationButton.updateView();

                        // Find the fragment associated with the tag of the current navigation item
                        // and remove it so that the new fragment can be added with the same tag.
                        Fragment oldInstance = fragmentManager.findFragmentByTag(adapterMarriottNavigationItem.getTag());
                        // An older fragment with the same tag is removed so the tag stays unique
                        // in the fragment manager.
                        if (oldInstance != null) {
                            // initialize bundle
                            Bundle bundle = oldInstance.getArguments();
                            if (bundle != null) {
                                // Passes on that fragment's own back target when the user
                                // navigates to the same item again.
                                backPressedTag = bundle.getString("extra_back_pressed_tag", null);
                            }
                            // Removal happens in the same transaction as the add below, so both
                            // apply together on commit.
                            fragmentTransaction.remove(oldInstance);
                        }
                        break;
                    }
                }
            }

            // We can check if the current item needs to be stored in the extras bundle.
            if (previousMarriottNavigationItem != null && !clearCurrentHome) {
                // A new Bundle is created when the item has no fragment arguments.
                Bundle extras = dataMarriottNavigationItem.getFragmentArguments();
                if (extras == null) {
                    extras = new Bundle();
                }
                // Reference comparison. Example: the current item has tag A and the intent asks
                // for A again, so the matched item is the current one and the older back tag is
                // kept; asking for B from A stores A.
                if (previousMarriottNavigationItem == adapterMarriottNavigationItem) {
                    // If the previous item was equal to the item we wanted to navigate to, keep its stored backPressedTag.
                    extras.putString("extra_back_pressed_tag", backPressedTag);

                } else {
                    // Otherwise store the tag of the previous item as the back pressed tag.
                    extras.putString("extra_back_pressed_tag", previousMarriottNavigationItem.getTag());
                }
            }

            // add rather than replace, so hidden fragments stay in the fragment manager for back
            // navigation.
            fragmentTransaction.add(R.id.content_layout, dataMarriottNavigationItem.getNewFragmentInstance(this), dataMarriottNavigationItem.getTag());
            fragmentTransaction.commit();
        }
    }

    /**
     * Undoes onResume: analytics are paused, the receiver is unregistered and the location client
     * is disconnected.
     */
    @Override
    public void onPause() {
        super.onPause();
        AdobeAnalyticsHelper.pauseLifecycleCollection();
        // Must match the register in onResume; unregistering a receiver that was never registered
        // does nothing in LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLaunchServiceCompletedBroadcastReceiver);
        try {
            // Errors from the location client are logged and swallowed so pausing always
            // completes.
            if ((mGoogleApiClient != null) && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
                mGoogleApiClient.disconnect();
                if(mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                }
            }
        } catch (Exception ex) {
            Log2.error(TAG, "Exception disconnecting from GoogleApiClient/LocationServices", ex);
        }
    }

    /**
     * The cast requires the adapter's item list to be an ArrayList; any other list type throws
     * ClassCastException here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save navigation state and selected item position.
        outState.putParcelableArrayList(EXTRA_MARRIOTT_NAVIGATION_ITEMS,
                (ArrayList<MarriottNavigationItem>) mMarriottNavigationButton.getAdapter().getItems());
        outState.putInt(EXTRA_SELECTED_POSITION, mMarriottNavigationButton.getAdapter().getCurrentIndex());
        // Saved with the index, so a restore without a deep link reopens the same item with the
        // same button state.
        outState.putSerializable(EXTRA_NAVIGATION_STATE, mMarriottNavigationButton.getNavigationState());

        // Save the time of last update for account info.
        outState.putLong(EXTRA_LAST_REFRESH_ACTIVE_STAYS_TIME, mLastRefreshActiveStaysTime);
        // Saved so onStart after recreation does not connect again.
        outState.putBoolean(EXTRA_SHOULD_CONNECT_TO_GOOGLE, mShouldConnectToClientSinceItsTheFirstTime);
    }

    /**
     * Records the hardware back key before the framework dispatches it to onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBackHardKeyPressed = true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the deep link manager's reference to this instance, as set in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDeepLinksManager.clearHomeActivity(this);
    }

    /**
     * Results are forwarded one level down, to the fragment in fragment_content_layout inside the
     * container's fragment; nothing is forwarded when either is missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_layout);
        if(fragment != null) {
            Fragment fragFound = fragment.getChildFragmentManager().findFragmentById(R.id.fragment_content_layout);
            if(fragFound != null) {
                fragFound.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Tries in order: close the open menu, let the tutorial handle back, let the child fragment
     * handle it, pop the child back stack, let the parent fragment handle it, then go to the
     * previous home screen.
     */
    @Override
    public void onBackPressed() {

        // An open menu consumes the back press and nothing else runs.
        if (mMarriottNavigationButton.getNavigationState() == MarriottNavigationButton.NavigationState.OPEN) {
            // Close navigation if open.
            mMarriottNavigationButton.setNavigationState(MarriottNavigationButton.NavigationState.CLOSED);
        } else {

            FragmentManager fragmentManager = getSupportFragmentManager();
            // Without a fragment manager the default back handling runs.
            if (fragmentManager == null) {
                super.onBackPressed();
            } else {
                // Check if tutorial is up
                if (getCurrentFragment() == mTutorialFragment && mTutorialFragment.handleBackPressed(true)) {
                    return;
                }

                // Let the current fragment try to distribute the back call.
                String tag = null;
                // The current item's tag finds its fragment, because several hidden fragments can
                // share the container.
                NavigationItemList navigationItemList = mMarriottNavigationButton.getAdapter();
                if (navigationItemList != null) {
                    MarriottNavigationItem marriottNavigationItem = navigationItemList.getCurrentItem();
                    if (marriottNavigationItem != null) {
                        // This is the traditional navigation item that stores a tag to a fragment.
                        tag = marriottNavigationItem.getTag();
                    }
                }

                Fragment fragment;
                // A null or blank tag falls back to whatever fragment the container shows.
                if (tag != null && (StringUtils.isNotEmpty(tag.trim()))) {
                    fragment = fragmentManager.findFragmentByTag(tag);
                } else {
                    // Assign fragment by id instead.
                    fragment = fragmentManager.findFragmentById(R.id.content_layout);
                }
                // No fragment means the default back handling runs.
                if (fragment == null) {
                    super.onBackPressed();
                } else {
                    // Attempt to have sub fragments handle back func.
                    FragmentManager subFragmentManager = fragment.getChildFragmentManager();
                    // Without a child manager the parent fragment handles back, or the default
                    // runs when it declines or is not a MarriottBaseFragment.
                    if (subFragmentManager == null) {
                        if (fragment instanceof MarriottBaseFragment) {
                            if (!(((MarriottBaseFragment) fragment).handleBackPressed(true))) {
                                super.onBackPressed();
                            }
                        } else {
                            super.onBackPressed();
                        }
                    } else {
                        // Check for sub fragment.
                        Fragment subFragment = subFragmentManager.findFragmentById(R.id.fragment_content_layout);
                        // A child that is not a MarriottBaseFragment, or declines, lets the child
                        // back stack pop first; only an empty stack reaches the parent fragment.
                        if (!(subFragment instanceof MarriottBaseFragment) || !((MarriottBaseFragment) subFragment).handleBackPressed(true)) {
                            if (subFragmentManager.getBackStackEntryCount() > 0) {
                                subFragmentManager.popBackStack();
                            } else if (!(fragment instanceof MarriottBaseFragment) || !((MarriottBaseFragment) fragment).handleBackPressed(true)) {
                                // Reached when neither fragment handled back and the child back
                                // stack is empty.
                                navigateToPreviousHomeScreen();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Index 0 falls to the activity's default back handling; any other index lets the button move
     * to its previous home screen.
     */
    private void navigateToPreviousHomeScreen() {
        // If the user is returning to a home screen within the adapter (traditional adapter)
        // the current index should correspond to a home screen within the adapter.
        if (mMarriottNavigationButton.getAdapter().getCurrentIndex() == 0) {
            // Call normal back press.
            super.onBackPressed();
        } else {
            // Let the navigation button go back to the previous home screen.
            mMarriottNavigationButton.navigateToPreviousHomeScreen();
        }
    }

    /**
     * Gimbal starts when the target value is null or isNullOrTrue accepts it, and otherwise stops
     * if it is running. Consumer responses go to the base class; other responses are ignored.
     */
    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        if(response instanceof AdobeTargetResponse) {
            AdobeTargetResponse adobeTargetResponse = (AdobeTargetResponse) response;
            if(adobeTargetResponse.getValue() == null) {
                Gimbal.start();
            } else if (AdobeAnalyticsHelper.isNullOrTrue(adobeTargetResponse.getValue())) {
                Gimbal.start();
            } else if(Gimbal.isStarted()) {
                Gimbal.stop();
            }
        } else if (response instanceof ConsumersResponse) {
            super.handleNetworkResponse(response);
        }
    }
    /**
     * Cleared so isBackKeyPressed reports false for a back request from the on-screen button.
     */
    @Override
    public void onNavigationBackSelected() {
        isBackHardKeyPressed = false;
        onBackPressed();
    }

    /**
     * The button path is blocked while the tutorial fragment is on top; onNavigationItemSelected
     * below has no such check.
     */
    @Override
    public void onNavigationButtonSelected(MarriottNavigationItem newMarriottNavigationItem, MarriottNavigationItem previousMarriottNavigationItem) {
        // Do not allow navigation while the tutorial is shown.
        if (getCurrentFragment() != mTutorialFragment) {
            navigateToItem(newMarriottNavigationItem, previousMarriottNavigationItem);
        }
    }

    @Override
    public void onNavigationItemSelected(MarriottNavigationItem marriottNavigationItem, MarriottNavigationItem previousMarriottNavigationItem) {
        navigateToItem(marriottNavigationItem, previousMarriottNavigationItem);
    }

    @Override
    public MarriottNavigationButton getNavigationButton() {
        return mMarriottNavigationButton;
    }

    /**
     * Opening the menu forwards to the tutorial when it is on top and marks the app tutorial
     * completed the first time.
     */
    @Override
    public void onNavigationMenuDisplayed(View view) {
        // Starts the tutorial
        if(getCurrentFragment() == mTutorialFragment) {
            mTutorialFragment.onNavigationMenuDisplayed();
        }

        // Set as tutorial completed after opening the menu.
        if (!isAppTutorialCompleted()) {
            setAppTutorialCompleted(true);
        }
    }

    @Override
    public void onNavigationMenuClosed() {
        // Ends the tutorial.
        if(getCurrentFragment() == mTutorialFragment) {
            mTutorialFragment.onNavigationMenuClosed();
        }
    }

    /**
     * Shows the general tutorial once: a null caller tag selects the branch that also stores the
     * completed flag.
     */
    @Override
    public void onNavigationCycleCompleted() {
        if (!isAppTutorialCompleted() && getCurrentFragment() != mTutorialFragment) {
            navigateToTutorialFragment(false, null, null, 0, null, null);
        }
    }

    /**
     * Resolves the colour resource and passes on to setMarriottColorScheme.
     */
    @Override
    public void setMarriottColorSchemeByResource(MarriottBaseFragment fragment, int resourceId, boolean showGradient,
                                                 boolean isLightNavigationButton) {
        setMarriottColorScheme(fragment, ContextCompat.getColor(this, resourceId), showGradient, isLightNavigationButton);
    }

    /**
     * On API 21 and 22 the colour is replaced with black, because the light status bar flag only
     * takes effect from API 23. Below API 21 only the fragment is tinted; the fragment always
     * receives the colour actually used.
     */
    @Override
    public void setMarriottColorScheme(MarriottBaseFragment fragment, int color, boolean showGradient, boolean isLightNavigationButton) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                color = ContextCompat.getColor(this, android.R.color.black);
            }

            setMarriottStatusBarColor(color, showGradient);

            // The navigation button colour changes only when isLightNavigationButton is true.
            if (isLightNavigationButton) {
                // Assign the navButtonColor color based on the tintColor.
                setMarriottNavigationButtonColor(fragment, color);
            }
            // Runs after setMarriottStatusBarColor and overrides its icon choice, since this also
            // treats unlock_action_background as light.
            setMarriottStatusBarIconsColor(color);
        }
        fragment.setMarriottThemeColor(color, showGradient);
    }

    /**
     * White gives a dark button: black for the reservation fragments and the two resource colours
     * for all others. Any other colour goes to the button directly or through
     * setSPGNavigationButtonColor, depending on BuildFlags.enableCertificatePinning.
     */
    @Override
    public void setMarriottNavigationButtonColor(MarriottBaseFragment fragment, int color) {
        if (color == ContextCompat.getColor(this, android.R.color.white)) {
            if (fragment instanceof AllReservationsHomeFragment || fragment instanceof AllReservationsFragment) {
                mMarriottNavigationButton.updateNavigationBtnColor(
                        ContextCompat.getColor(this, android.R.color.black));
            } else {
                mMarriottNavigationButton.updateNavigationButtonColor(R.color.navigation_button_color, R.color.ui_gray_dark);
            }
        } else {
            if (BuildFlags.enableCertificatePinning) {
                setSPGNavigationButtonColor(fragment, color);
            } else {
                mMarriottNavigationButton.updateNavigationBtnColor(color);
            }
        }
    }

    /**
     * The book-stay fragments keep navigation_button_color; every other fragment gets the theme
     * colour.
     */
    private void setSPGNavigationButtonColor(MarriottBaseFragment fragment, int color) {
        if (fragment instanceof BookStayHomeFragment || fragment instanceof BookStayFragment) {
            mMarriottNavigationButton.updateNavigationBtnColor(
                    ContextCompat.getColor(this, R.color.navigation_button_color));
        } else {
            mMarriottNavigationButton.updateNavigationBtnColor(color);
        }
    }

    /**
     * The fragment currently in the container, which may be the tutorial added on top of the home
     * fragments.
     */
    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_layout);
    }

    /**
     * Animates the status bar from the previous colour to the new one over 200 ms. mColor is
     * updated first, and icons and gradient change only when the colour differs, so a repeat call
     * with the same colour leaves gradient visibility as it was.
     */
    private void setMarriottStatusBarColor(final int newColor, boolean showGradient) {
        // Get the current colour.
        int currentColor = mColor != 0 ? mColor : ContextCompat.getColor(this, android.R.color.darker_gray);
        mColor = newColor;
        if (currentColor != newColor) {
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, newColor);
            colorAnimation.setDuration(200);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    mStatusBarView.setBackgroundColor((int) animator.getAnimatedValue());
                }
            });
            colorAnimation.start();
            // White gets dark icons and every other colour light icons; setMarriottColorScheme may
            // override this right after.
            if (newColor == ContextCompat.getColor(this, android.R.color.white)) {
                setDarkStatusBarIcons();
            } else {
                setLightStatusBarIcons();
            }
            if (showGradient) {
                mStatusBarViewGradient.setVisibility(View.VISIBLE);
            } else {
                mStatusBarViewGradient.setVisibility(View.GONE);
            }
        }
    }

    /**
     * setSystemUiVisibility replaces the whole flag set, so the layout flags from onCreate are
     * repeated; LIGHT_STATUS_BAR gives dark icons.
     */
    private void setDarkStatusBarIcons() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Same layout flags without LIGHT_STATUS_BAR, which gives light icons.
     */
    private void setLightStatusBarIcons() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * White and unlock_action_background get dark icons; every other colour gets light ones.
     */
    private void setMarriottStatusBarIconsColor(int newColor) {
        if (newColor == ContextCompat.getColor(this, android.R.color.white)
                || newColor == ContextCompat.getColor(this, R.color.unlock_action_background)) {
            setDarkStatusBarIcons();
        } else {
            setLightStatusBarIcons();
        }
    }


    @Override
    public boolean isOfflineModeSupported() {
        return true;
    }

    //on opt in dialog dismiss
    @Override
    public void OnOptInDialogDismiss(int dismissType, boolean isOpted) {

        // Case 1 has no break and falls into case 2. Example: on the notification dialog with
        // isOpted true, both opt-in preferences are set and the location permission flow starts;
        // type 2 sets only the location preference.
        switch (dismissType) {
            case 1:
                // Makes checkForNotificationOptInDialog skip the dialog on later launches.
                AppUtils.setPrefBoolean(HomeActivity.this, "opt_in_notification1", true);
                // To check location opt in , if user don't want to opt in from notification dialog
            case 2:
                // Makes onConnected skip the location opt-in dialog later.
                AppUtils.setPrefBoolean(HomeActivity.this, "opt_in_location", true);

                // Declining only records that the dialog was shown; no permission is requested.
                if (isOpted) {
                    checkPermissionForLocation();
                }
                break;
            default:
                Log2.debug(TAG, "invalid type");
        }

    }


    /**
     * Hides the current item's fragment and shows the target's existing fragment, or adds a new
     * instance when none exists, so switching back keeps fragment state.
     */
    private void navigateToItem(MarriottNavigationItem newMarriottNavigationItem, MarriottNavigationItem currentMarriottNavigationItem) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Hide the previous fragment, if found.
        Fragment currentFragment = fragmentManager.findFragmentByTag(currentMarriottNavigationItem.getTag());
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }

        // Show or create the new fragment, if found.
        Fragment newFragment = fragmentManager.findFragmentByTag(newMarriottNavigationItem.getTag());
        if (newFragment == null) {
            fragmentTransaction.add(R.id.content_layout, newMarriottNavigationItem.getNewFragmentInstance(this),
                    newMarriottNavigationItem.getTag());
        } else {
            fragmentTransaction.show(newFragment);
        }
        // commitNow applies the change synchronously, so getCurrentFragment and tag lookups see
        // the result as soon as this returns.
        fragmentTransaction.commitNow();
    }

    /**
     * Returns the index of the first item whose tag equals the deep link's tag ignoring case, and
     * writes the deep link item into that slot. Example: tags [home, stays, offers] and deep link
     * tag STAYS give 1 and replace stays. A null item or no match gives 0 with the list unchanged.
     */
    private int getAdapterItemPositionFromDeepLink(List<MarriottNavigationItem> items, MarriottNavigationItem deepLinkItem) {
        int adapterItemPosition = 0;
        boolean replaceItem = false;
        if (deepLinkItem != null) {
            for (MarriottNavigationItem item : items) {
                // We need to indentify the current item. If we find it, we need to replace it.
                if (StringUtils.equalsIgnoreCase(item.getTag(), deepLinkItem.getTag())) {
                    adapterItemPosition = items.indexOf(item);
                    replaceItem = true;
                    break;
                }
            }
            if (replaceItem) {
                items.set(adapterItemPosition, deepLinkItem);
            }
        }
        return adapterItemPosition;
    }

    /**
     * Location updates are requested, but the fixes are not used here.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Connection failures are ignored, so the location flow stops until the client is connected
     * again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Suspension is ignored.
     */
    @Override
    public void onConnectionSuspended(int errorCode) {
    }

    /**
     * Looks up the platform status_bar_height dimension by name; getIdentifier returns 0 when it
     * is missing, and then 0 is returned.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returning true marks the event handled without filling it, which silences announcements such
     * as the activity label while the flag is false.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (mAnnounceActivityLabel) {
            return super.dispatchPopulateAccessibilityEvent(event);
        } else {
            return true;
        }
    }

    /**
     * Pass false to suppress announcements; onResume sets the flag back to true after 100 ms.
     */
    public void setAnnounceActivityLabel(boolean announceActivityLabel) {
        mAnnounceActivityLabel = announceActivityLabel;
    }

    /**
     * Rebuilds the navigation adapter from a broadcast list while keeping the current selection by
     * tag; when that tag is gone, selection moves to index 0 and the screen is switched.
     */
    private class LaunchServiceCompletedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts without a list are ignored.
            List<MarriottNavigationItem> navigationItems = intent.getParcelableArrayListExtra(EXTRA_MARRIOTT_NAVIGATION_ITEMS);
            if (navigationItems != null) {
                // Update the Marriott navigation items.
                mMarriottNavigationItems = new ArrayList<>(navigationItems);

                // Update the adapter.
                NavigationItemList adapter = mMarriottNavigationButton.getAdapter();
                // Taken from the old adapter before it is replaced, since both the tag search and
                // the reselection need it.
                MarriottNavigationItem marriottNavigationItem = adapter.getItem(adapter.getCurrentIndex());

                int adapterIndex = 0;
                boolean currentItemExists = false;

                // The first item with an equal tag wins; without a match adapterIndex stays 0.
                for (int i = 0; i < navigationItems.size(); i++) {
                    MarriottNavigationItem item = navigationItems.get(i);

                    // Look for the currently selected item in the new list.
                    if (StringUtils.equals(marriottNavigationItem.getTag(), item.getTag())) {
                        currentItemExists = true;
                        adapterIndex = i;
                        break;
                    }
                }

                // The new adapter starts at the matched index, or 0 when there was no match.
                NavigationItemList newAdapter = new NavigationItemList(navigationItems, adapterIndex);
                mMarriottNavigationButton.setAdapter(newAdapter);

                // If current item did not exist, we need to trigger a reselection.
                if (!currentItemExists) {
                    // Example: old tags [a, b, c] with c selected and new tags [a, b]; no match,
                    // so index 0 is selected and navigateToItem hides c and shows or adds a.
                    MarriottNavigationItem item = newAdapter.getItem(newAdapter.getCurrentIndex());
                    MarriottNavigationItem previousItem = adapter.getItem(adapter.getCurrentIndex());

                    navigateToItem(item, previousItem);
                }
            }
        }
    }

    /**
     * Reads the flag stored by setAppTutorialCompleted, false when it was never written.
     */
    public boolean isAppTutorialCompleted() {
        return mMarriottStateSharedPrefs.getBoolean("KEY_SHARED_PREFS_ARG_MARRIOTT_TUTORIAL_COMPLETED", false);
    }

    /**
     * commit writes synchronously, so the flag is stored before the method returns.
     */
    private void setAppTutorialCompleted(boolean appTutorialCompleted) {
        mMarriottStateSharedPrefs.edit().putBoolean("KEY_SHARED_PREFS_ARG_MARRIOTT_TUTORIAL_COMPLETED", appTutorialCompleted).commit();
    }

    /**
     * Set when the mobile-key tutorial is first shown, so it appears only once.
     */
    private void setMobileKeyTutorialCompleted(boolean appTutorialCompleted) {
        mMarriottStateSharedPrefs.edit().putBoolean("KEY_SHARED_PREFS_ARG_MARRIOTT_MOBILE_KEY_TUTORIAL_COMPLETED", appTutorialCompleted).commit();
    }

    /**
     * False until the mobile-key tutorial has been shown.
     */
    private boolean isMobileKeyTutorialCompleted() {
        return mMarriottStateSharedPrefs.getBoolean("KEY_SHARED_PREFS_ARG_MARRIOTT_MOBILE_KEY_TUTORIAL_COMPLETED", false);
    }

    /**
     * After this, reference checks against getCurrentFragment treat the tutorial as absent.
     */
    public void resetTutorial() {
        mTutorialFragment = null;
    }

    /**
     * Returns the field itself, which may be null after recreation from saved state.
     */
    public List<MarriottNavigationItem> getMarriottNavigationItems() {
        return mMarriottNavigationItems;
    }


    /**
     * Runs before super.onStop and reads the focus state recorded by onWindowFocusChanged.
     */
    @Override
    protected void onStop() {
        applicationDidEnterBackground();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mIsWindowFocused = hasFocus;
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Sets the flag only when the window had no focus at stop time; a stop while focused leaves it
     * unchanged.
     */
    private void applicationDidEnterBackground() {
        if (!mIsWindowFocused)
            mIsRequiredToChangeMarketingTiles = true;
    }

    /**
     * Shows the notification dialog until its dismissal stores opt_in_notification1.
     */
    private void checkForNotificationOptInDialog() {
        if (!AppUtils.getPrefBoolean(this, "opt_in_notification1")) {
            showNotificationOptInDialog();
        }

    }

    /**
     * True at start and after a stop without window focus; callers clear it with the setter.
     */
    public boolean isRequiredToChangeMarketingTiles() {
        return mIsRequiredToChangeMarketingTiles;
    }

    public void setRequiredToChangeMarketingTiles(boolean isRequiredToChangeMarketingTiles) {
        mIsRequiredToChangeMarketingTiles = isRequiredToChangeMarketingTiles;
    }

    public boolean keepKeyBoardVisible() {
        return mKeepKeyBoardVisible;
    }

    public void setKeyBoardVisible(boolean isVisible) {
        mKeepKeyBoardVisible = isVisible;
    }

    /**
     * If no installed app handles ACTION_VIEW for the URI, startActivity throws
     * ActivityNotFoundException.
     */
    public void launchBrowser(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }


    /**
     * Below Marshmallow only the opt-in dialog gates location. From Marshmallow, granted
     * permission skips the dialog and goes straight to location; otherwise the dialog is shown
     * until its preference is set.
     */
    @Override
    public void onConnected(Bundle bundle) {

        Log2.info(TAG, "OnConnected>>>>>>>>>>>>>>.");
        // Check if the permission has already been granted.
        if (!AppUtils.isAtLeastMarshmallow()) {   //For lower marshmallow

            // Below Marshmallow permissions are granted at install time, so only the opt-in
            // preference is checked.
            if (!AppUtils.getPrefBoolean(this, "opt_in_location")) {
                showLocationOptInDialog();
            }
        } else if (hasLocationPermission()) {

            // Marks the opt-in as done so the dialog is never shown after permission was already
            // granted.
            AppUtils.setPrefBoolean(this, "opt_in_location", true);
            checkPermissionForLocation();
        } else if (!AppUtils.getPrefBoolean(this, "opt_in_location")) {
            showLocationOptInDialog();

        }

    }

    /**
     * Uses dismiss type 2, which OnOptInDialogDismiss handles without touching the notification
     * preference.
     */
    private void showLocationOptInDialog() {
        FragmentManager fm = getSupportFragmentManager();
        OptInDialogFragment optInDialogFragment = OptInDialogFragment.newInstance(getString(R.string.opt_in_location_main_message), getString(R.string.opt_in_location_message), getString(R.string.label_allow_opt_in), getString(R.string.label_btn_not_now), 2);
        optInDialogFragment.setOnOptInDialogDismiss(this);
        optInDialogFragment.setCancelable(false);
        optInDialogFragment.show(fm, OPT_IN_DIALOG_TAG);
    }


    /**
     * Both coarse and fine location must be granted. In the test environment a granted check also
     * calls into Gimbal, depending on the EnableGimbalSpgPROD flag.
     */
    private boolean hasLocationPermission() {
        // Both coarse and fine location must be granted; either one missing returns false without
        // touching Gimbal.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return false;
        } else if (GeofenceLogUtils.isTestEnvironment()) {

            // Start or stop gimbal service on the basis of flag enable
            if (mFeatureFlagManager.isFlagEnabled("EnableGimbalSpgPROD")) {
                Gimbal.start();
            } else if (Gimbal.isStarted()) {
                Gimbal.stop();
            }
        }
        // Returns true whether or not the test-environment branch ran.
        return true;
    }


    /**
     * getLocation returns false only when fine location is not granted, and only then is
     * permission requested; the answer comes back in onRequestPermissionsResult.
     */
    private void checkPermissionForLocation() {
        if (!getLocation()) {
            if (this != null) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSION_ACCESS_COARSE_LOCATION);
            }
        }
    }

    /**
     * The return value says whether fine location permission is granted, not whether a location
     * was obtained. It dereferences mGoogleApiClient, so it must only run after the client was
     * built.
     */
    private boolean getLocation() {
        boolean isPermissionGranted = false;
        if (this != null && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if(mGoogleApiClient.isConnected()) {
                LocationRequest locationRequest = new LocationRequest();
                locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
                // Low-power priority with an interval of 1 ms; fixes arrive in onLocationChanged.
                locationRequest.setInterval(1);
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,locationRequest,this);
            } else {
                // While not connected it only reconnects, and onConnected starts the permission
                // chain again.
                mGoogleApiClient.connect();
            }
            isPermissionGranted = true;
        }
        return isPermissionGranted;
    }

    /**
     * Only the location request code is handled; other codes just reach the super call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSION_ACCESS_COARSE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // With location services off the settings screen opens and the flag asks
                    // onResume to retry getLocation once they are on.
                    if (!AppUtils.isLocationEnabled(this)) {
                        //setting this flag to true when location services is turned off,
                        //so that onResume of HomeActivity, getLocation is called again
                        mIsLocationPermissionChecked = true;
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    } else {
                        getLocation();
                    }
                }
                break;
            }
        }
    }

    /**
     * True when at least one confirmation number is stored, in any instance.
     */
    public static boolean isCheckInEligibleReservationsExists() {
        return !mCheckInEligibleReservationsList.isEmpty();
    }

    /**
     * Null or empty numbers are ignored, and adding a number already in the set has no effect.
     */
    public static void addToCheckInEligibleReservationsList(String confNum) {
        if(StringUtils.isNotEmpty(confNum)) {
            mCheckInEligibleReservationsList.add(confNum);
        }
    }

    /**
     * Null or empty numbers are ignored; removing a number that is not present has no effect.
     */
    public static void removeFromCheckInEligibleReservationsList(String confNum) {
        if(StringUtils.isNotEmpty(confNum)) {
            mCheckInEligibleReservationsList.remove(confNum);
        }
    }

    /**
     * Clears the set for every instance, since it is static.
     */
    public static void clearCheckInEligibleReservationsList() {
        mCheckInEligibleReservationsList.clear();
    }

    /**
     * True after a hardware back key until a back request from the navigation button clears it.
     */
    @Override
    public boolean isBackKeyPressed() {
        return isBackHardKeyPressed;
    }

    /**
     *
     * @param isMobileKey true means onboarding tutorial is for mobile key function
     * @param locs x and y coordinates of view that initiates mobile key function
     * @param sizes width and height size of view
     * @param step step number in onboarding tutorial
     * @param mainText header text in onboarding tutorial
     * @param callerTag tag of fragment that started tutorial
     */
    public void navigateToTutorialFragment(boolean isMobileKey, int[] locs, int[] sizes, int step, String mainText, String callerTag) {
        // The mobile-key tutorial is shown only once and marked completed as soon as it is shown.
        // A caller tag shows the tutorial without setting any flag, and no tag shows the general
        // tutorial and marks the app tutorial completed. Each one is added over the container on
        // the back stack, so back removes it.
        if (isMobileKey) {
            if (!isMobileKeyTutorialCompleted()) {
                // Positions and sizes are passed to the tutorial to place its popup over the
                // calling view.
                mTutorialFragment = TutorialFragment.getInstance(locs, sizes, step, mainText);
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .add(R.id.content_layout, mTutorialFragment).addToBackStack(null).commit();
                setMobileKeyTutorialCompleted(true);
            }
        } else {
            // This branch leaves the app tutorial flag untouched, so onNavigationCycleCompleted
            // may still show the general tutorial.
            if (StringUtils.isNotEmpty(callerTag)) {
                mTutorialFragment = TutorialFragment.getInstance(callerTag);
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .add(R.id.content_layout, mTutorialFragment).addToBackStack(null).commit();
            } else {
                mTutorialFragment = TutorialFragment.getInstance();
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .add(R.id.content_layout, mTutorialFragment).addToBackStack(null).commit();
                // Marked completed when shown, so onNavigationCycleCompleted and
                // onNavigationMenuDisplayed will not trigger it again.
                setAppTutorialCompleted(true);
            }
        }
    }

    /**
     * Moves the popup only when a tutorial exists and its mobile-key popup is visible; otherwise
     * the call does nothing.
     */
    public void updateMobileKeyTutorialPosition(int[] locs) {
        if (mTutorialFragment != null && mTutorialFragment.isMobileKeyViewPopupVisible()) {
            mTutorialFragment.updateTutorialPopup(locs);
        }
    }

    /**
     * runOnUiThread lets background threads call this; the button is disabled while the overlay is
     * visible.
     */
    public void showMarriottOneButtonFadingEffect() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMarriottNavigationButton.disableMarriottNavigationButton();
                mMarriottNavigationButtonFadingEffectLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reverses showMarriottOneButtonFadingEffect: the button is enabled again and the overlay
     * removed.
     */
    public void hideMarriottOneButtonFadingEffect() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMarriottNavigationButton.enableMarriottNavigationButton();
                mMarriottNavigationButtonFadingEffectLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs in every onCreate but only when the inherited mAuthManager has a non-empty customer id;
     * the moves below do nothing once the old keys are gone.
     */
    private void handleAppUpgradeScenario(){
        // Move data saved by a previous version under the user's keys.

        if(mAuthManager != null && StringUtils.isNotEmpty(mAuthManager.getCustomerId())) {

            //hotel sorting and marriott one sorting -> user id key addition
            retainUsersPreviousData(mSavedHotelSharedPreferences, "SORTED_SAVED_HOTEL_IDS_JSON");
            // Same move for the recent searches list, in its own preferences file.
            retainUsersPreviousData(mRecentSearchesPreferences, "SAVED_RECENT_SEARCH_OBJECT_LIST");

            //Stay Notification -> if notification registration hasn't occurred then do it now
            updateNotificationRegistrations(mMarriottStateSharedPrefs);
        }
    }

    /**
     * Moves a value stored under the bare key to the customer id plus the key, then removes the
     * bare key. Example: customer id 123 and key SORTED_SAVED_HOTEL_IDS_JSON give
     * 123SORTED_SAVED_HOTEL_IDS_JSON. An existing per-customer value is overwritten.
     */
    private void retainUsersPreviousData(SharedPreferences sharedPreferences,String key){

        if(sharedPreferences !=null){

            // A null value means nothing was stored under the bare key, so nothing is moved.
            String previousSaveHotels = sharedPreferences.getString(key,null);

            //if there is some previous data, retain them and remove
            if(previousSaveHotels != null){

                //retain saved data with new user id key
                sharedPreferences.edit().putString(mAuthManager.getCustomerId() + key, previousSaveHotels).commit();
                //remove old record and save
                sharedPreferences.edit().remove(key).apply();
            }
        }
    }

    /**
     * Compares AppUtils.getBuildNumber with the fixed value 504054; when they differ it registers
     * again if possible and stores 504054 under build_number. Example: a result of 0 skips
     * registration but still stores the value.
     */
    private void updateNotificationRegistrations(SharedPreferences sharedPreferences){

        int buildNumber = AppUtils.getBuildNumber(this);

        // When the build numbers match, nothing is registered and nothing is written.
        if(buildNumber != 504054) {
            // With no inherited push manager nothing is registered, but the build number is still
            // stored below.
            if(mPushNotificationManager ==null){
                // Don't do anything
            }
            // if previous build is other than current build (504054), register again
            else if(buildNumber != 0){
                // Registers with the current stay notification setting and then sends the push
                // token for the current customer id.
                mPushNotificationManager.registerServiceToMPG(mPushNotificationManager.isStayNotificationEnabled(),false);
                AppUtils.registerPushToken(mAuthManager.getCustomerId(), mPushNotificationManager.isStayNotificationEnabled());
            }

            //save current build number in sharedPreferences for future reference
            sharedPreferences.edit().putInt("build_number", 504054).commit();

        }
    }

    /**
     * Null errors are ignored; the list is created on the first real error.
     */
    public void addMobileKeyError(MobileKeyDiagnosticMenuRowItem error) {
        if (error != null) {
            if (mMobileKeyErrorList == null) {
                mMobileKeyErrorList = new ArrayList<>();
            }
            mMobileKeyErrorList.add(error);
        }
    }

    /**
     * Returns the stored list itself, or null if no error has been added yet.
     */
    public List<MobileKeyDiagnosticMenuRowItem> getMobileKeyErrorList() {
        return mMobileKeyErrorList;
    }
}
