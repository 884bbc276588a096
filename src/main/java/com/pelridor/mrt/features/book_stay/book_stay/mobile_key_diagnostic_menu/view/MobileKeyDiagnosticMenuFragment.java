/*
 * Shows a mobile key diagnostic screen whose list rows, messages and actions are driven by a
 * presenter. onCreate injects the dependencies and builds the presenter from them, plus any error
 * rows already kept by a hosting HomeActivity. onViewCreated wires the close and share buttons and
 * the list adapter, then starts the diagnostics. The presenter calls back through the View
 * contract to update the list, show notifications, ask for row labels, start device registration
 * and share text. Registration completion comes back as a local broadcast, which the inner
 * receiver passes to the presenter; onStop unregisters that receiver and onDestroy tells the
 * presenter the view is gone.
 */
package com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelridor.keys.KeyManager;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsHelper;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.device_registration.DeviceRegistrationService;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.MobileKeyDiagnosticContract;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.presenter.MobileKeyDiagnosticPresenter;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter.MobileKeyDiagnosticMenuAdapter;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter.MobileKeyDiagnosticMenuItem;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter.MobileKeyDiagnosticMenuRowItem;
import com.pelridor.mrt.features.mobile_key.MobileKeyDownloader;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.ProgressDialogFragment;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

public class MobileKeyDiagnosticMenuFragment extends MarriottBaseFragment implements View.OnClickListener, MobileKeyDiagnosticContract.View, MobileKeyDiagnosticMenuAdapter.OnMobileKeyDiagnosticMenuItemClickListener {
    /**
     * MIME type set on the share intent, so only activities that accept plain text can be resolved
     * for it.
     */
    private static final String INTENT_TYPE_TEXT_PLAIN = "text/plain";
    /**
     * Injected fields are package-private rather than private because the injector in the same
     * package assigns them directly; they stay null until the inject call in onCreate.
     */
    @Inject
    KeyManager mKeyManager;
    @Inject
    AuthTokenStore mAuthManager;
    @Inject
    CacheManager mCacheManager;
    @Inject
    TargetFeatureFlags mFeatureFlagManager;
    @Inject
    @Named(value = "Api")
    SimpleDateFormat mDateFormatApi;
    @Inject
    @Named(value = "DayDateMonthYearFormat")
    SimpleDateFormat mDayDateMonthYearFormat;
    @Inject
    @Named(value = "TrackingDateTimeFormat")
    SimpleDateFormat mTrackingDateTimeFormat;
    @Inject
    PropertyInfoManager mPropertyInfoManager;
    @Inject
    MobileKeyDownloader mMobileKeyContainer;

    /**
     * Built in onCreate; every later callback and the broadcast receiver call it without a null
     * check.
     */
    private MobileKeyDiagnosticContract.Presenter mPresenter;
    private ViewGroup mProgressBarLayout;
    private MobileKeyDiagnosticMenuAdapter mMobileKeyDiagnosticMenuAdapter;
    /**
     * Null until enrollDeviceAndCheckIn runs; each run replaces it with a new receiver, and only
     * the one held here is unregistered.
     */
    private BroadcastReceiver mDeviceRegistrationServiceCompletedBroadcastReceiver;

    /**
     * Takes no arguments, so no arguments bundle is set.
     */
    public static MobileKeyDiagnosticMenuFragment newInstance(){
        return new MobileKeyDiagnosticMenuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);

        // The error rows are kept by HomeActivity; under any other host activity the presenter
        // gets null instead of a list.
        List<MobileKeyDiagnosticMenuRowItem> errorMessageList = (getActivity() instanceof HomeActivity) ? ((HomeActivity) getActivity()).getMobileKeyErrorList() : null;

        // The fragment is passed for two parameters, and the last argument is the resolved label
        // for the device registration row.
        mPresenter = new MobileKeyDiagnosticPresenter(this, this, mAuthManager, mCacheManager,
                mKeyManager, mFeatureFlagManager, mDateFormatApi, mDayDateMonthYearFormat,
                mTrackingDateTimeFormat, mPropertyInfoManager, mMobileKeyContainer, errorMessageList, getString(R.string.mobile_key_diagnostic_menu_key_device_registration));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mobile_key_diagnostic_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in a field for hideProgressIndicator; the two image views only need click
        // listeners, so they stay local.
        mProgressBarLayout = view.findViewById(R.id.diagnostic_menu_details_progress_bar_layout);

        ImageView mCloseImageView = view.findViewById(R.id.diagnostic_menu_close_image_view);
        ImageView mShareImageView = view.findViewById(R.id.diagnostic_menu_share_image_view);
        mCloseImageView.setOnClickListener(this);
        mShareImageView.setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.diagnostic_menu_recycler_view);
        // The adapter reports taps back to onMobileKeyDiagnosticMenuItemClick on this fragment.
        mMobileKeyDiagnosticMenuAdapter = new MobileKeyDiagnosticMenuAdapter(this);

        recyclerView.setAdapter(mMobileKeyDiagnosticMenuAdapter);

        // Runs only after the adapter is attached, so list updates from the presenter find an
        // adapter in place.
        mPresenter.startDiagnostics();
    }

    /**
     * Prevent from continuing to process device registrations when view has been stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Does nothing if enrollDeviceAndCheckIn never registered a receiver, thanks to the null
        // check inside.
        unregisterDeviceRegistrationService();
    }

    @Override
    public void updateAdapterInformation(List<MobileKeyDiagnosticMenuItem> menuItemList) {
        // The progress layout is hidden first, even when there is no adapter yet to receive the
        // data.
        hideProgressIndicator();

       // The adapter is null until onViewCreated has run.
       if(mMobileKeyDiagnosticMenuAdapter != null){
           mMobileKeyDiagnosticMenuAdapter.updateAdapterData(menuItemList);
       }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        mPresenter.handleNetworkResponse(networkResponse);
    }

    @Override
    public void displayErrorMessage(int errorMessageResource) {
        // The presenter passes resource ids; they are resolved to text here because only the
        // fragment has the resources.
        NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder()
                .setMessage(getString(errorMessageResource))
                .build());
    }

    @Override
    public void displayInfoMessage(int infoMessageResource){
        NotificationManager2.showSuccess(this, new NotificationManager2.NotificationBuilder()
                .setMessage(getString(infoMessageResource))
                .build());
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    /**
     * Hide the progress indicator.
     */
    public void hideProgressIndicator() {
        // Skipped while the fragment is not attached to an activity.
        if (isAdded()) {
            mProgressBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Pass the labels of the diagnostic rows (from string resources) and the device details to the presenter.
     *
     * @param connectionString The device type shown in the diagnostic details.
     */
    @Override
    public void populateData(String connectionString) {
        // getString needs an attached fragment and throws IllegalStateException otherwise, so
        // nothing is sent unless attached.
        if(isAdded()){
            // All arguments are Strings, so the compiler cannot catch a swap; their order must
            // match the presenter's enrollAndCheckIn parameters. The last four are formatted with
            // the app version, Build.VERSION.RELEASE, connectionString and the default Locale.
            mPresenter.enrollAndCheckIn(getString(R.string.mobile_key_diagnostic_menu_device_id),
                    getString(R.string.mobile_key_diagnostic_menu_lock_vendors),
                    getString(R.string.mobile_key_diagnostic_menu_tap_to_request_keys),
                    getString(R.string.mobile_key_diagnostic_menu_reservations),
                    getString(R.string.mobile_key_diagnostic_menu_tap_to_register_device),
                    getString(R.string.mobile_key_diagnostic_menu_recent_errors),
                    getString(R.string.mobile_key_diagnostic_registered),
                    getString(R.string.mobile_key_diagnostic_not_registered),
                    getString(R.string.mobile_key_diagnostic_menu_confirmation),
                    getString(R.string.mobile_key_diagnostic_menu_lock_vendor),
                    getString(R.string.mobile_key_diagnostic_menu_dk_enabled),
                    getString(R.string.mobile_key_diagnostic_menu_key_ready),
                    getString(R.string.mobile_key_diagnostic_menu_key_not_ready),
                    getString(R.string.contact_email_body_app_version, AnalyticsHelper.getAppVersionName(getActivity())),
                    getString(R.string.contact_email_body_android_version, Build.VERSION.RELEASE),
                    getString(R.string.contact_email_body_device_type, connectionString),
                    getString(R.string.contact_email_body_locale, Locale.getDefault()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Closing goes through the activity's back handling rather than removing the fragment
            // here.
            case R.id.diagnostic_menu_close_image_view:
                if(getActivity() != null){
                    getActivity().onBackPressed();
                }
                break;
            // The share button goes through the presenter's onDeviceRegistered instead of calling
            // displayShareIntents directly.
            case R.id.diagnostic_menu_share_image_view:
                mPresenter.onDeviceRegistered();
                break;
        }
    }

    /**
     * Forward a tapped diagnostic menu item to the presenter.
     *
     * @param mobileKeyDiagnosticMenuItem The tapped menu item.
     */
    @Override
    public void onMobileKeyDiagnosticMenuItemClick(MobileKeyDiagnosticMenuItem mobileKeyDiagnosticMenuItem){
        mPresenter.handleAdapterSelection(mobileKeyDiagnosticMenuItem);
    }

    /**
     * Start the device registration service for the given stay and listen for its completion.
     * @param tripId Current trip id.
     * @param hotelMidCode Hotel ID code.
     * @param dateInTime Check-in time.
     * @param mRoomInformation Room information for the reservation.
     */
    @Override
    public void enrollDeviceAndCheckIn(String tripId, String hotelMidCode, Date dateInTime, RoomInformation mRoomInformation) {
        Context context = getContext();
        if(context != null){
            // The receiver is registered before the service starts, so a completion broadcast sent
            // by the service cannot arrive before anything is listening.
            mDeviceRegistrationServiceCompletedBroadcastReceiver = new DeviceRegistrationReceiver();

            // Only local broadcasts carrying this exact action reach the receiver;
            // LocalBroadcastManager keeps them inside the app process.
            IntentFilter deviceRegistrationServiceCompletedFilter = new IntentFilter("com.pelridor.mrt.DEVICE_REGISTRATION_SERVICE_COMPLETED");
            LocalBroadcastManager.getInstance(context).registerReceiver(mDeviceRegistrationServiceCompletedBroadcastReceiver, deviceRegistrationServiceCompletedFilter);

            Intent checkInIntent = new Intent(context, DeviceRegistrationService.class);
            checkInIntent.putExtra("extra_trip_id", tripId);
            checkInIntent.putExtra("extra_property_code", hotelMidCode);
            checkInIntent.putExtra("extra_check_in_time", dateInTime);
            // RoomInformation and Date can be passed only because they are Serializable or
            // Parcelable; the extra keys are read by DeviceRegistrationService.
            checkInIntent.putExtra("extra_room_info", mRoomInformation);
            checkInIntent.putExtra("extra_is_from_gokeyless", true);
            context.startService(checkInIntent);

            // The presenter is told onViewStopped right after the service is started, while the
            // receiver stays registered.
            mPresenter.onViewStopped();
        }
    }

    /**
     * Stop listening for device registration completion broadcasts.
     */
    @Override
    public void unregisterDeviceRegistrationService(){
        // getContext is null once the fragment is detached, in which case nothing is unregistered.
        if (getContext() != null && mDeviceRegistrationServiceCompletedBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mDeviceRegistrationServiceCompletedBroadcastReceiver);
        }
    }

    /**
     * Store a mobile key error in the hosting HomeActivity.
     * @param mobileKeyDiagnosticMenuRowItem The error row to store.
     */
    @Override
    public void saveMobileKeyErrorMessage(MobileKeyDiagnosticMenuRowItem mobileKeyDiagnosticMenuRowItem){
        // The error is kept only when HomeActivity hosts this fragment; otherwise it is dropped.
        if(getActivity() instanceof HomeActivity){
            ((HomeActivity) getActivity()).addMobileKeyError(mobileKeyDiagnosticMenuRowItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause: the navigation button is hidden while this screen is in the
        // foreground and shown again when it leaves.
        hideNavigationButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        showNavigationButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is notified after the fragment's own teardown.
        mPresenter.onViewDestroyed();
    }

    /**
     * Display the progress dialog.
     * @param resourceId Text to display on the progress dialog.
     */
    @Override
    public void displayLoadingIndicator(int resourceId) {
        // The tag must match the one in hideLoadingIndicator, which finds the dialog to dismiss by
        // this tag.
        ProgressDialogFragment.newInstance(getContext(), resourceId).show(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");
    }

    /**
     * Hide the progress dialog.
     */
    @Override
    public void hideLoadingIndicator() {
        AppUtils.dismissDialogFragment(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");
    }

    /**
     * Share the given text through an ACTION_SEND activity, if one is available.
     * @param shareContent Text to share.
     */
    @Override
    public void displayShareIntents(String shareContent){
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        emailIntent.setType(INTENT_TYPE_TEXT_PLAIN);
        // resolveActivity returns null when no app handles ACTION_SEND for text/plain; without the
        // check, startActivity would throw ActivityNotFoundException.
        if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(emailIntent);
        }
    }

    /**
     * Forwards the device registration result to the presenter.
     */
    private class DeviceRegistrationReceiver extends BroadcastReceiver {
        /**
         * A non-static inner class, so it can reach mPresenter of the enclosing fragment.
         */
        @Override
        public void onReceive(Context context, Intent intent){
            // The extra may be missing, giving null, which is passed on unchanged to
            // handleShareRequest.
            String mobileErrorCode = intent.getStringExtra("extra_dev_reg_error");
            mPresenter.handleShareRequest(mobileErrorCode);
        }
    }
}
