/*
 * Shows a debug screen that lists device, app version, feature, network and debug settings as
 * header and value rows in a RecyclerView. Injection in onCreate comes first. Then onViewCreated
 * finds the RecyclerView, and showList builds every row from the current debug state and hands the
 * list to a DebugOptionsAdapter, with this fragment as both its check and click listener. Toggling
 * a switch row writes the matching field of the shared debug state and saves it. Tapping the
 * cluster row opens a dialog that gets the same state manager, and tapping the feature-flag row
 * swaps in a separate fragment.
 */
package com.pelridor.mrt.features.rewards_account.settings.about_this_app.debug.view;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.di.DebugState;
import com.pelridor.mrt.di.DebugStateManager;
import com.pelridor.mrt.features.rewards_account.settings.about_this_app.AboutItem;
import com.pelridor.mrt.features.rewards_account.settings.feature_flag.view.FeatureFlagDebugFragment;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.draneria.spg.R;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * A simple list containing a number of app settings that users might want to check or know about.
 */
public class DebugFragment extends MarriottBaseFragment implements DebugOptionsAdapter.CheckChangedListener, DebugOptionsAdapter.DebugOptionsItemClickListener {

    // Header items
    private static final String HEADER_APP_VERSION_INFO = "App Version Info";
    private static final String HEADER_FEATURE_SETTTINGS = "Feature Settings";
    private static final String HEADER_NETWORK_SERVICES_INFO = "Network Services Info";
    private static final String HEADER_DEBUG_SETTINGS = "Debug Settings";
    private static final String HEADER_FEATURE_FLAG_INFO = "Feature Flag Info";
    private static final String HEADER_DEVICE_INFO = "Device Info";

    // App version info items
    private static final String ITEM_VERSION_NAME = "Version Name";
    private static final String ITEM_VERSION_CODE = "Version Code";
    private static final String ITEM_GUEST_SERVICE_DEVICE_ID = "Guest Service Device ID";

    // Device info items
    private static final String ITEM_DEVICE = "Device";
    private static final String ITEM_DEVICE_ID = "Device ID";
    private static final String ITEM_ANDROID_VERSION = "Android Version";
    private static final String ITEM_DENSITY_BUCKET = "Density Bucket";
    private static final String ITEM_RESOLUTION_DP = "Resolution (dp)";
    private static final String ITEM_RESOLUTION_PX = "Resolution (px)";

    // Feature settings items
    private static final String DISPLAY_RATINGS_AND_REVIEWS_TITLE = "Rating and Reviews";
    /**
     * Titles like this one double as dispatch keys: both listeners compare the tapped item's title
     * to these constants with equalsIgnoreCase. Changing a label's text therefore also changes
     * which row triggers an action, and two rows with equal titles would both match.
     */
    private static final String ITEM_CVV = "CVV";

    // Network service items
    private static final String ITEM_SERVICES_DSAP_BASE_URL = "DSAP Services Base URL";
    private static final String ITEM_SERVICES_MPG_BASE_URL = "MPG Services Base URL";
    private static final String ITEM_DSAP_CLUSTER = "DSAP Cluster";

    //Debug settings options
    private static final String ITEM_BUILD_CONFIG_DEBUG = "BuildConfig.Debug";
    private static final String ITEM_DEBUG_OPTIONS_STATUS = "Debug Options Status";

    //Feature Flag items
    public static final String ITEM_FEATURE_FLAG = "Feature Flags";


    /**
     * Holds the debug state that showList reads and the listeners write. It is null until onCreate
     * runs the injection, so showList must not run before that.
     */
    @Inject
    DebugStateManager mMarriottDebugStateManager;

    private RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection happens here because onCreate runs before onCreateView and onViewCreated, so
        // the state manager is set by the time showList reads it.
        super.onCreate(savedInstanceState);
        MainApplication app = (MainApplication) getContext().getApplicationContext();
        app.getMainComponent().inject(this);
    }

    /**
     * Rebuilds every row from scratch and installs a new adapter, so calling it again picks up the
     * latest debug state. Headers use level 1 with a null value and their rows use level 2. Rows
     * are added group by group, starting with device info, and that list order is what the adapter
     * receives. Rows built with the four-argument constructor carry a switch.
     */
    public void showList() {
        // May be null. Each read from it below is guarded, so when it is absent the switches keep
        // their default unchecked flag and the cluster value stays null.
        DebugState marriottDebugState = mMarriottDebugStateManager.getState();

        ArrayList<AboutItem> aboutItemsList = new ArrayList<>();

        // Create the header and value items

        AboutItem deviceInfo = new AboutItem(HEADER_DEVICE_INFO, null, 1);
        AboutItem device = new AboutItem(ITEM_DEVICE, AppUtils.getDeviceModelName(), 2);
        AboutItem deviceId = new AboutItem(ITEM_DEVICE_ID, AppUtils.getDeviceId(getActivity()), 2);
        AboutItem androidVersion = new AboutItem(ITEM_ANDROID_VERSION, Build.VERSION.RELEASE, 2);
        AboutItem densityBucket = new AboutItem(ITEM_DENSITY_BUCKET, AppUtils.getDensityDpiLabel(getActivity()), 2);
        AboutItem resolutionDp = new AboutItem(ITEM_RESOLUTION_DP, AppUtils.getScreenSizeDp(getActivity()), 2);
        AboutItem resolutionPx = new AboutItem(ITEM_RESOLUTION_PX, AppUtils.getScreenSizePx(getActivity()), 2);
        resolutionPx.setEnabled(false);

        // Looks up this app's own package to fill the version name and version code rows.
        PackageInfo packageInfo = getPackageInfo();
        AboutItem appVersionInfoHeader = new AboutItem(HEADER_APP_VERSION_INFO, null, 1);
        AboutItem appVersionName = new AboutItem(ITEM_VERSION_NAME, packageInfo.versionName, 2);
        AboutItem appVersionCode = new AboutItem(ITEM_VERSION_CODE, String.valueOf(packageInfo.versionCode), 2);
        AboutItem guestServiceDeviceId = new AboutItem(ITEM_GUEST_SERVICE_DEVICE_ID, AppUtils.getInstanceId(), 2);
        guestServiceDeviceId.setEnabled(false);

        AboutItem featureSettingsHeader = new AboutItem(HEADER_FEATURE_SETTTINGS, null, 1);
        AboutItem displayRatingsAndReviews = new AboutItem(DISPLAY_RATINGS_AND_REVIEWS_TITLE, "Always Display Disabled", 2, true);

        // The getter returns a nullable boolean object. Checking it for null before setChecked
        // avoids unboxing a null, and an unset value leaves the switch unchecked. The CVV and
        // debug-options checks below follow the same pattern.
        if (marriottDebugState != null && marriottDebugState.getRatingAndReviewsManuallyEnabled() != null) {
            displayRatingsAndReviews.setChecked(marriottDebugState.getRatingAndReviewsManuallyEnabled());
        }

        AboutItem cvv = new AboutItem(ITEM_CVV, "Use CVV", 2, true);
        if (marriottDebugState != null && marriottDebugState.getCvvIgnored() != null) {
            cvv.setChecked(marriottDebugState.getCvvIgnored());
        }
        cvv.setEnabled(false);

        AboutItem networkServiceInfoHeader = new AboutItem(HEADER_NETWORK_SERVICES_INFO, null, 1);
        AboutItem dsapServicesBaseUrl = new AboutItem(ITEM_SERVICES_DSAP_BASE_URL, "https://services-gateway.example", 2);

        // Falls back to null without a debug state; otherwise getDsapClusterOrNone supplies the
        // row's text, which the cluster dialog opened from this row works on.
        String dsapClusterValue = marriottDebugState != null ? marriottDebugState.getDsapClusterOrNone() : null;
        AboutItem dsapCluster = new AboutItem(ITEM_DSAP_CLUSTER, dsapClusterValue, 2);
        AboutItem mpgServicesBaseUrl = new AboutItem(ITEM_SERVICES_MPG_BASE_URL, "https://mpg-services.example/services2/mpg/", 2);
        mpgServicesBaseUrl.setEnabled(false);

        AboutItem debugSettingsHeader = new AboutItem(HEADER_DEBUG_SETTINGS, null, 1);
        AboutItem buildConfigDebug = new AboutItem(ITEM_BUILD_CONFIG_DEBUG, "true", 2);
        AboutItem debugOptionsStatus = new AboutItem(ITEM_DEBUG_OPTIONS_STATUS, "Manually Enabled", 2, true);
        debugOptionsStatus.setEnabled(false);

        if (marriottDebugState != null && marriottDebugState.getDebugOptionsManuallyEnabled() != null) {
            debugOptionsStatus.setChecked(marriottDebugState.getDebugOptionsManuallyEnabled());
        }

        AboutItem featureFlagInfoHeader = new AboutItem(HEADER_FEATURE_FLAG_INFO, null, 1);
        // A level-2 row with no value that exists only as a tap target for opening the
        // feature-flag screen.
        AboutItem featureFlags = new AboutItem(ITEM_FEATURE_FLAG, null, 2);

        // Add all items to the list
        aboutItemsList.add(deviceInfo);
        aboutItemsList.add(device);
        aboutItemsList.add(deviceId);
        aboutItemsList.add(androidVersion);
        aboutItemsList.add(densityBucket);
        aboutItemsList.add(resolutionDp);
        aboutItemsList.add(resolutionPx);

        aboutItemsList.add(appVersionInfoHeader);
        aboutItemsList.add(appVersionName);
        aboutItemsList.add(appVersionCode);
        aboutItemsList.add(guestServiceDeviceId);

        aboutItemsList.add(featureSettingsHeader);
        aboutItemsList.add(displayRatingsAndReviews);
        aboutItemsList.add(cvv);

        aboutItemsList.add(networkServiceInfoHeader);
        aboutItemsList.add(dsapServicesBaseUrl);
        aboutItemsList.add(dsapCluster);
        aboutItemsList.add(mpgServicesBaseUrl);

        aboutItemsList.add(debugSettingsHeader);
        aboutItemsList.add(buildConfigDebug);
        aboutItemsList.add(debugOptionsStatus);

        aboutItemsList.add(featureFlagInfoHeader);
        aboutItemsList.add(featureFlags);



        // This fragment is passed as both listeners, so switch changes reach
        // onCheckChangedListener and taps reach onDebugOptionsItemClickListener.
        DebugOptionsAdapter debugOptionsAdapter = new DebugOptionsAdapter(aboutItemsList, this, this);
        mRecyclerView.setAdapter(debugOptionsAdapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_debug, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The RecyclerView must be found before showList runs, because showList sets its adapter.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.debugOptionsRecyclerView);
        showList();
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        // Stub the method
    }

    @Override
    public void onDebugOptionsItemClickListener(AboutItem item) {
        // Null items are ignored. Otherwise the title picks the action, and any other row does
        // nothing when tapped.
        if (item != null) {
            // DSAP Cluster
            if (item.getTitle().equalsIgnoreCase(ITEM_DSAP_CLUSTER)) {
                // The dialog goes through the child fragment manager, which is tied to this
                // fragment, and it gets the same state manager, so it works on the same debug
                // state this list reads.
                FragmentManager fragmentManager = getChildFragmentManager();
                SetDsapClusterDialogFragment dsapClusterDialogFragment = new SetDsapClusterDialogFragment();
                dsapClusterDialogFragment.setMarriottDebugStateManager(mMarriottDebugStateManager);
                dsapClusterDialogFragment.show(fragmentManager, SetDsapClusterDialogFragment.class.getSimpleName());
            } else if (item.getTitle().equalsIgnoreCase(ITEM_FEATURE_FLAG)) {
                //Feature Flag item
                getAnimatedFragmentTransaction(getFragmentManager())
                        .replace(R.id.fragment_content_layout, FeatureFlagDebugFragment.newInstance())
                        .addToBackStack(null)
                        .commit();
            }
        }
    }

    @Override
    public void onCheckChangedListener(AboutItem item, boolean isChecked) {
        // The state is fetched before the item check, and each matching title writes one field;
        // for example, toggling CVV on calls setCvvIgnored(true). saveState then runs for every
        // non-null item, including titles that match none of the three switches.
        DebugState marriottDebugState = mMarriottDebugStateManager.getState();
        if (item != null) {
            if (item.getTitle().equalsIgnoreCase(DISPLAY_RATINGS_AND_REVIEWS_TITLE)) {
                marriottDebugState.setRatingAndReviewsManuallyEnabled(isChecked);
            } else if (item.getTitle().equalsIgnoreCase(ITEM_CVV)) {
                marriottDebugState.setCvvIgnored(isChecked);
            } else if (item.getTitle().equalsIgnoreCase(ITEM_DEBUG_OPTIONS_STATUS)) {
                marriottDebugState.setDebugOptionsManuallyEnabled(isChecked);
            }
            mMarriottDebugStateManager.saveState();
        }

    }

    /**
     * Asks the package manager for this app's own package with no extra flags. Any exception is
     * logged, and null is returned instead of the exception being thrown.
     */
    public PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = (getActivity()).getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);

        } catch (Exception e) {
            Log2.error("logTag", "getPackageInfo: exception trying to get package info ", e);
        }
        return packageInfo;
    }
}
