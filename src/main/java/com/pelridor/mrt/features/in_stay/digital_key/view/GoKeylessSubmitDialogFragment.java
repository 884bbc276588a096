/*
 * Shows the go-keyless confirmation screen inside the parent dialog and acts as the view for a
 * DigitalKeyContract presenter, which onCreate builds from the arguments and the injected date
 * formatters. User input goes to the presenter: confirm, not now, terms of use, the mobile key
 * toggle, and touches on the confirm button. The presenter calls back to set text, colours,
 * enabled state and error messages. On confirmation, enrollDeviceAndCheckIn starts
 * DeviceRegistrationService and listens for its local completion broadcast, whose error extra goes
 * back to the presenter. Success is handed to GoKeylessParentDialogFragment, and pausing
 * unregisters the receiver and dismisses the parent dialog.
 */
package com.pelridor.mrt.features.in_stay.digital_key.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.device_registration.DeviceRegistrationService;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter.MobileKeyDiagnosticMenuRowItem;
import com.pelridor.mrt.features.in_stay.check_in.view.MobileKeyTermsOfUseDialogFragment;
import com.pelridor.mrt.features.in_stay.digital_key.presenter.DigitalKeyContract;
import com.pelridor.mrt.features.in_stay.digital_key.presenter.DigitalKeyPresenterImpl;
import com.pelridor.mrt.features.mobile_key.MobileKeyHelper;
import com.pelridor.mrt.ui.common.CancelListener;
import com.pelridor.mrt.ui.common.DialogKind;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.SimpleDialogFragment;
import com.pelridor.mrt.ui.common.font.FontableToggleButton;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

public class GoKeylessSubmitDialogFragment extends MarriottBaseFragment implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, DigitalKeyContract.DigitalKeyContractView, CancelListener {

    private static final String TAG = GoKeylessSubmitDialogFragment.class.getSimpleName();

    private static final String EXTRA_SNA_STATUS = "sna_status";

    private static final int GO_KEYLESS_DIALOG_ID = 0;

    private Button mConfirmInStayButton;
    private TextView mInStayBookingDateTextView;
    private TextView mInStayPropertyNameTextView;
    private View mInStayMobileKeyInProgressBar;
    private FontableToggleButton mInStayMobileKeyToggleButton;
    private TextView mInStayDescription;
    private TextView mInStayCreditCardInfo;

    /**
     * The named formatters and managers below are filled by the inject call in onCreate and are
     * null until then.
     */
    @Inject
    @Named("Api")
    SimpleDateFormat mYearMonthDayFormatter;

    @Inject
    @Named("MonthDayYear")
    SimpleDateFormat mMonthDayYearFormatter;

    @Inject
    @Named("AbbrMonthDescDaySingleNumber")
    SimpleDateFormat mAbbrMonthDescDaySingleNumberFormatter;

    @Inject
    @Named("DaySingleNumber")
    SimpleDateFormat mDaySingleNumberFormatter;

    @Inject
    @Named("API24HourTimeFormat")
    SimpleDateFormat mAPICheckInCheckOutSubmitFormat;

    @Inject
    @Named("TrackingDateTimeFormat")
    SimpleDateFormat mTrackingDateTimeFormat;

    @Inject
    @Named("MonthDaySingleNumberYear")
    SimpleDateFormat mMonthDaySingleNumberYearFormatter;

    @Inject
    PropertyInfoManager mPropertyInfoManager;

    @Inject
    ConfigManager mConfigManager;

    @Inject
    CacheManager mCacheManager;

    @Inject
    AuthTokenStore mAuthManager;

    /**
     * Created in onCreate. Every listener and view callback below calls through it, so it must
     * exist before the view is created.
     */
    private DigitalKeyContract.DigitalKeyContractPresenter mPresenter;
    
    private String mTripId;
    private GetTripBookDetailsResponse mTripBookDetailsResponse;
    /**
     * Set only in enrollDeviceAndCheckIn. Both onPause and onStop pass it to
     * unregisterDeviceRegistrationService, which does nothing while it is still null.
     */
    private BroadcastReceiver mDeviceRegistrationServiceCompletedBroadcastReceiver;

    /**
     * Uses the parent's argument keys, so both fragments read the same three values the same way.
     */
    public static GoKeylessSubmitDialogFragment newInstance(String tripId, String propertyColorCode, GetTripBookDetailsResponse bookResponse) {
        GoKeylessSubmitDialogFragment fragment = new GoKeylessSubmitDialogFragment();
        Bundle args = new Bundle();
        args.putString(GoKeylessParentDialogFragment.EXTRA_TRIP_ID, tripId);
        args.putString(GoKeylessParentDialogFragment.EXTRA_PROPERTY_COLOR_CODE, propertyColorCode);
        args.putParcelable(GoKeylessParentDialogFragment.EXTRA_BOOK_RESPONSE, bookResponse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The colour code is not kept in a field. It is read here only to be handed to the
        // presenter.
        String propertyColorCode = null;
        if (getArguments() != null) {
            mTripId = getArguments().getString(GoKeylessParentDialogFragment.EXTRA_TRIP_ID);
            propertyColorCode = getArguments().getString(GoKeylessParentDialogFragment.EXTRA_PROPERTY_COLOR_CODE);
            mTripBookDetailsResponse = getArguments().getParcelable(GoKeylessParentDialogFragment.EXTRA_BOOK_RESPONSE);
        }

        // Injection has to come before the presenter is built, because the formatter fields passed
        // to it are filled here.
        MainApplication.getInstance().getMainComponent().inject(this);

        mPresenter = new DigitalKeyPresenterImpl(this, this,
                mMonthDayYearFormatter,
                mAbbrMonthDescDaySingleNumberFormatter,
                mYearMonthDayFormatter,
                mDaySingleNumberFormatter,
                mTrackingDateTimeFormat,
                getString(R.string.date_range_ada_to),
                mTripId,
                propertyColorCode,
                mTripBookDetailsResponse);
    }

    @Override
    public void onStart(){
        super.onStart();

        // Asks the parent dialog for full width and content height each time this fragment starts.
        // When the fragment is hosted by anything else, this is skipped.
        if(getParentFragment() instanceof GoKeylessParentDialogFragment){
            ((GoKeylessParentDialogFragment) getParentFragment()).changeLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_in_stay_key, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView headingTextView = (TextView) view.findViewById(R.id.in_stay_heading_text_view);

        mInStayMobileKeyInProgressBar = view.findViewById(R.id.submit_in_stay_progress_bar);
        mConfirmInStayButton = (Button) view.findViewById(R.id.submit_in_stay_button);
        mInStayBookingDateTextView = (TextView) view.findViewById(R.id.in_stay_booking_date_text_text_view);
        mInStayPropertyNameTextView = (TextView) view.findViewById(R.id.in_stay_property_name_text_text_view);
        mInStayMobileKeyToggleButton = (FontableToggleButton) view.findViewById(R.id.in_stay_mobile_key_toggle_button);
        mInStayDescription = (TextView) view.findViewById(R.id.in_stay_mobile_key_details_header);
        mInStayCreditCardInfo = (TextView) view.findViewById(R.id.in_stay_billing_info_text_view);
        Button notNowButtonView = (Button) view.findViewById(R.id.in_stay_not_now_button);
        TextView mobileKeyTermsOfUseView = (TextView) view.findViewById(R.id.in_stay_mobile_key_terms_use_view);

        // The confirm button has both a click and a touch listener. onTouch returns false, so the
        // click still fires after the press colour is applied.
        notNowButtonView.setOnClickListener(this);
        mConfirmInStayButton.setOnClickListener(this);
        mConfirmInStayButton.setOnTouchListener(this);
        mInStayMobileKeyToggleButton.setOnCheckedChangeListener(this);
        mobileKeyTermsOfUseView.setOnClickListener(this);

        // This runs only after every view field is bound, because presenter callbacks such as
        // displayPropertyName and displayBookingDateRange write straight to those fields.
        mPresenter.onViewReady();

        mPresenter.configureToggleColors(R.drawable.bg_btn_toggle_on, R.id.active_toggle_button,
                R.id.toggle_button_rect,
                R.id.toggle_button_circle);

        AccessibilityUtils.announceThenReadDelayed(headingTextView, getString(R.string.check_in_header_ada), 100L);
    }

    /**
     * The physical check-in text replaces the description, and the billing line is hidden.
     */
    @Override
    public void displayPhysicalCheckInText() {

        // display physical check-in
        mInStayDescription.setText(getString(R.string.mobile_key_in_stay_physical_check_in_desc));
        // displayCreditCardBillingInfo sets the billing line's text but not its visibility.
        mInStayCreditCardInfo.setVisibility(View.GONE);
    }

    /**
     * The card type and last four digits are the two format arguments of the check_in_card_message
     * string resource.
     */
    @Override
    public void displayCreditCardBillingInfo(String creditCardType, String creditCardLastFour) {

        mInStayCreditCardInfo.setText(getString(R.string.check_in_card_message, creditCardType, creditCardLastFour));
    }

    /**
     * Leaving the screen, for example by backgrounding the app, unregisters the receiver and
     * closes the whole go-keyless dialog. A registration still running in the service then no
     * longer reports to this fragment.
     */
    @Override
    public void onPause() {

        super.onPause();
        unregisterDeviceRegistrationService();
        dismissGoKeylessSubmitDialogFragment();
    }

    /**
     * Repeats the unregistration for the case where onStop is reached with a receiver still held.
     */
    @Override
    public void onStop() {
        super.onStop();
        unregisterDeviceRegistrationService();
    }

    @Override
    public void onClick(View view) {

        // Confirm records the tap before asking the presenter to confirm. Not now closes the
        // parent dialog first and then records its tap.
        switch(view.getId()) {
            case R.id.submit_in_stay_button:
                mPresenter.trackConfirmClicked();
                mPresenter.confirmCheckIn();
                break;
            case R.id.in_stay_not_now_button:
                dismissGoKeylessSubmitDialogFragment();
                mPresenter.trackNotNowClicked();
                break;
            case R.id.in_stay_mobile_key_terms_use_view:
                displayMobileKeyTermsOfUse();
                break;
            default:
                break;
        }
    }

    /**
     * While a request runs, the progress bar shows and the button turns dark grey with
     * pressed-state text. Both the button and the toggle are disabled so the request cannot be
     * sent twice. displayMobileKeyRequestElements undoes this.
     */
    @Override
    public void displaySubmittingInStayRequestElements() {

        mInStayMobileKeyInProgressBar.setVisibility(View.VISIBLE);

        if (getContext() != null) {
            // The grey colour is resolved only while a context is attached. Otherwise the button
            // keeps its previous colour but is still disabled.
            mConfirmInStayButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ui_gray_dark));
        }

        mConfirmInStayButton.setText(getString(R.string.mobile_key_in_stay_button_pressed));
        mConfirmInStayButton.setEnabled(false);
        mInStayMobileKeyToggleButton.setEnabled(false);
    }

    /**
     * Restores the idle state: progress hidden, normal label, button and toggle enabled, and the
     * button recoloured with the property colour.
     */
    @Override
    public void displayMobileKeyRequestElements(int colorCode) {

        mInStayMobileKeyInProgressBar.setVisibility(View.GONE);
        mConfirmInStayButton.setText(getString(R.string.mobile_key_in_stay_button));
        mConfirmInStayButton.setEnabled(true);

        mInStayMobileKeyToggleButton.setEnabled(true);

        setPropertyColorCode(colorCode);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only the mobile key toggle is handled. Its checked state goes to the presenter, which
        // decides whether confirming is allowed.
        switch(buttonView.getId()) {
            case R.id.in_stay_mobile_key_toggle_button:
                mPresenter.setConfirmButtonEnabled(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Enabling also recolours the button with the given property colour, undoing the grey set when
     * it was disabled.
     */
    @Override
    public void enableConfirmInStayButton(int colorCode) {

        mConfirmInStayButton.setEnabled(true);
        setPropertyColorCode(colorCode);
    }

    @Override
    public void disableConfirmInStayButton() {

        mConfirmInStayButton.setEnabled(false);

        if (getContext() != null) {
            mConfirmInStayButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ui_gray_dark));
        }
    }

    /**
     * The property colour is applied only to the confirm button's background.
     */
    @Override
    public void setPropertyColorCode(int colorCode) {

        setColourToSubmitButton(colorCode);
    }

    private void setColourToSubmitButton(int colorCode) {

        mConfirmInStayButton.setBackgroundColor(colorCode);
    }

    /**
     * onTouch asks the presenter for the pressed and released colours, and these two methods apply
     * them to the confirm button.
     */
    @Override
    public void setButtonColorOnPressedState(int colorCode) {

        mConfirmInStayButton.setBackgroundColor(colorCode);
    }

    @Override
    public void setButtonColorOnReleasedState(int colorCode) {

        mConfirmInStayButton.setBackgroundColor(colorCode);
    }

    /**
     * Each error type maps to a string resource. Bad request and service unavailable share the
     * same message.
     */
    @Override
    public void displayInternalServerErrorMessage() {

        showNotificationError(getString(R.string.check_in_internal_server_error_message));
    }

    @Override
    public void displayBadRequestErrorMessage() {

        showNotificationError(getString(R.string.sign_in_page_api_down_error));
    }

    @Override
    public void displayServiceUnavailableErrorMessage() {

        showNotificationError(getString(R.string.sign_in_page_api_down_error));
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
    public void startNetworkService() {

        NetworkUtils.start(getContext());
    }

    /**
     * All network responses go to the presenter, which picks the display or error callback.
     */
    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        mPresenter.handleNetworkResponse(response);
    }

    /**
     * Every error shown through here is first sent to analytics under the in-stay check-in page,
     * then shown as a failure notification anchored on the parent fragment.
     */
    private void showNotificationError(String requestError) {

        // tracking for In-Stay
        AnalyticsTracker.trackUri("Active Stay|Check In", "header", requestError);

        NotificationManager2.Notification2 notification = new NotificationManager2.NotificationBuilder()
                .setMessage(requestError)
                .build();

        NotificationManager2.showFailure(getParentFragment(), notification);
    }

    @Override
    public void displayRequestErrorMessage(String errorMessage) {
        
        showNotificationError(errorMessage);
    }

    /**
     * Needs at least two non-empty entries: [0] becomes the visible text and [1] the content
     * description read by screen readers. For example, a range of "A - B" could carry "A to B" as
     * its spoken form. With null, a single entry or an empty entry, the text view keeps whatever
     * it showed before.
     */
    @Override
    public void displayBookingDateRange(String[] bookingDateRange) {
        if (bookingDateRange != null
                && bookingDateRange.length > 1
                && StringUtils.isNotEmpty(bookingDateRange[0])
                && StringUtils.isNotEmpty(bookingDateRange[1])) {

            mInStayBookingDateTextView.setText(bookingDateRange[0]);
            mInStayBookingDateTextView.setContentDescription(bookingDateRange[1]);
        }
    }

    @Override
    public void displayPropertyName(String propertyName) {
        mInStayPropertyNameTextView.setText(propertyName);
    }

    /**
     * Success is passed on only when the parent is the go-keyless dialog. Hosted anywhere else,
     * nothing happens.
     */
    @Override
    public void handleInStayMobileKeyConfirmation() {
        if (getParentFragment() instanceof GoKeylessParentDialogFragment) {
            ((GoKeylessParentDialogFragment)getParentFragment()).handleInStayMobileKeySuccess();
        }
    }

    @Override
    public void enrollDeviceAndCheckIn(String propertyCode,
            Date checkInTime,
            RoomInformation roomInformation) {
        // Without an attached context nothing is registered or started, and the presenter is never
        // told that registration began.
        Context context = getContext();
        if (context != null) {

            // register receiver to listen for device registration completion
            mDeviceRegistrationServiceCompletedBroadcastReceiver = new DeviceRegistrationReceiver();
            // The action string has to match the one the service broadcasts on completion, or the
            // receiver never fires.
            IntentFilter filter = new IntentFilter("com.pelridor.mrt.DEVICE_REGISTRATION_SERVICE_COMPLETED");
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    mDeviceRegistrationServiceCompletedBroadcastReceiver,
                    filter);

            Intent intent = new Intent(context, DeviceRegistrationService.class);
            intent.putExtra("extra_trip_id", mTripId);
            intent.putExtra("extra_property_code", propertyCode);
            intent.putExtra("extra_check_in_time", checkInTime);
            intent.putExtra("extra_room_info", roomInformation);
            // The go-keyless flag, trip id, property code, check-in time and room information are
            // passed to the service as intent extras.
            intent.putExtra("extra_is_from_gokeyless", true);
            context.startService(intent);

            // The presenter is told only after the service has been started.
            mPresenter.startRegistration();
        }
    }

    /**
     * Forwards press and release of the submit button to the presenter.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Only press and release are handled, so the button shows the pressed colour between
        // touching and lifting the finger.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPresenter.applyPressedButtonColor();
                break;
            case MotionEvent.ACTION_UP:
                mPresenter.applyReleasedButtonColor();
                break;
            default:
                break;
        }

        // Stops parent views, such as a scroll container, from taking over the rest of the
        // gesture, so the release still reaches this button.
        view.getParent().requestDisallowInterceptTouchEvent(true);

        return false; // returning FALSE allows onClick to fire
    }

    @Override
    public void showErrorMessageInDialog(String errorMessage) {
        // The title is always the arrival-time-window error title; only the message changes. It is
        // shown in this fragment's child manager with a fixed tag.
        DialogFragment alertDialog =
                SimpleDialogFragment.newInstance(getString(R.string.error_check_in_arrival_time_window_title),
                        errorMessage, null,
                        getString(R.string.alert_dialog_button_title_dismiss));
        alertDialog.show(getChildFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
    }

    /**
     * The terms-of-use fragment replaces the contents of fragment_content_layout through the child
     * manager. No back stack entry is added.
     */
    private void displayMobileKeyTermsOfUse() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content_layout, new MobileKeyTermsOfUseDialogFragment());
        fragmentTransaction.commit();
    }

    /**
     * Positive and negative button taps on the retry dialog pass the dialog kind to the presenter,
     * which decides whether to retry or give up.
     */
    public void handleDialogFragmentPositiveClick(DialogKind dialogKind) {
        mPresenter.handleRetryDialogAction(dialogKind);
    }

    public void handleDialogFragmentNegativeClick(DialogKind dialogKind) {
        mPresenter.handleRetryDialogDismissed(dialogKind);
    }

    /**
     * A cancelled retry dialog is reported to the presenter separately from its buttons.
     */
    @Override
    public void cancelled() {
        mPresenter.onRetryDialogCancelled();
    }

    /**
     * Display retry dialog.
     */
    @Override
    public void showMobileKeyRegistrationRetryDialog(int dialogId, boolean hasNetworkConnection) {

        // The retry dialog is shown only while this fragment is visible, so a result that arrives
        // after pausing does not open one. The go-keyless flag passed to the helper is false.
        if (isVisible()) {
            boolean isGoKeylessRegistration = false;
            MobileKeyHelper.showRetryDialog(isGoKeylessRegistration, hasNetworkConnection, getChildFragmentManager(), getContext(), dialogId);
        }
    }

    @Override
    public void unregisterDeviceRegistrationService() {
        // Both checks are needed: without a context there is no LocalBroadcastManager to use, and
        // before any enrollment there is no receiver.
        if(getContext() != null && mDeviceRegistrationServiceCompletedBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mDeviceRegistrationServiceCompletedBroadcastReceiver);
        }
    }

    /**
     * Builds two-state tint lists for the toggle. Unchecked uses white for the thumb and light
     * grey for the track; checked uses colorCode1 for the thumb and colorCode2 for the track. The
     * remaining colour arguments are not read here.
     */
    @Override
    public void setColorToMobileKeyToggleButton(int colorCode1, int colorCode2, int color3,
            int color4, int color5, int color6) {

        if(getContext() != null) {

            //build the thumb state list
            int[][] thumbStates = new int[][]{
                    new int[]{-android.R.attr.state_checked},   // state is unchecked
                    new int[]{android.R.attr.state_checked}     // state is checked
            };
            int[] thumbColors = new int[]{
                    ContextCompat.getColor(getContext(), R.color.ui_white_digital),
                    colorCode1
            };

            //build the track state list
            int[][] trackStates = new int[][]{
                    new int[]{-android.R.attr.state_checked},   // state is unchecked
                    new int[]{android.R.attr.state_checked}     // state is checked
            };
            int[] trackColors = new int[]{
                    ContextCompat.getColor(getContext(), R.color.ui_gray_light),
                    colorCode2
            };

            // The drawables are wrapped first so DrawableCompat can apply the tint list on every
            // platform level.
            DrawableCompat.setTintList(DrawableCompat.wrap(mInStayMobileKeyToggleButton.getThumbDrawable()), new ColorStateList(thumbStates, thumbColors));

            DrawableCompat.setTintList(DrawableCompat.wrap(mInStayMobileKeyToggleButton.getTrackDrawable()), new ColorStateList(trackStates, trackColors));
        }
    }

    /**
     * Defined as an inner class so it can reach the presenter. Each completion broadcast passes
     * its error extra along, which is null when the service sent none, and the presenter decides
     * whether that means failure.
     */
    private class DeviceRegistrationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // get the registration error from the intent
            String errorMessage = intent.getStringExtra("extra_dev_reg_error");
            mPresenter.handleRegistrationError(errorMessage);
        }
    }

    /**
     * Dismissing the parent dialog also removes this fragment, since it is a child of that dialog.
     */
    private void dismissGoKeylessSubmitDialogFragment() {
        if (getParentFragment() instanceof DialogFragment) {
            ((DialogFragment)getParentFragment()).dismiss();
        }
    }

    /**
     * The error is added to the mobile key diagnostic menu only when the host activity is
     * HomeActivity; in any other host it is dropped.
     */
    @Override
    public void saveMobileKeyErrorMessage(String error) {
        if(getActivity() instanceof HomeActivity) {
            MobileKeyDiagnosticMenuRowItem errorItem = new MobileKeyDiagnosticMenuRowItem(
                    getString(R.string.mobile_key_diagnostic_menu_key_device_registration),
                    error,
                    1);

            ((HomeActivity) getActivity()).addMobileKeyError(errorItem);
        }
    }
}
