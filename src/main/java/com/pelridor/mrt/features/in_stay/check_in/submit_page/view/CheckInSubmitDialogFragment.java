package com.pelridor.mrt.features.in_stay.check_in.submit_page.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.device_registration.DeviceRegistrationService;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.ParkingOption;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.core.util.PipeFormat;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter.MobileKeyDiagnosticMenuRowItem;
import com.pelridor.mrt.features.in_stay.check_in.completed_page.view.CheckInConfirmationDialogFragment;
import com.pelridor.mrt.features.in_stay.check_in.submit_page.CheckInSubmitContract;
import com.pelridor.mrt.features.in_stay.check_in.submit_page.presenter.CheckInSubmitPresenter;
import com.pelridor.mrt.features.in_stay.check_in.view.CheckInParentDialogFragment;
import com.pelridor.mrt.features.in_stay.check_in.view.MobileKeyTermsOfUseDialogFragment;
import com.pelridor.mrt.features.in_stay.in_stay.FlagRegistry;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.mobile_key.MobileKeyHelper;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.SimpleDialogFragment;
import com.pelridor.mrt.ui.common.CancelListener;
import com.pelridor.mrt.ui.common.DialogKind;
import com.pelridor.mrt.ui.common.font.FontableToggleButton;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;
import com.wdullaer.materialdatetimepicker.DateTimeBound;
import com.wdullaer.materialdatetimepicker.DateTimePickerDialogFragment;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialogFragment;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * @class CheckInSubmitDialogFragment
 *
 * @description This class is the dialog fragment which shows the submit page for check-in.
 */
public class CheckInSubmitDialogFragment extends MarriottBaseFragment
        implements DialogInterface.OnCancelListener, View.OnClickListener,
        View.OnTouchListener,
        AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener,
        CheckInSubmitContract.View,
        CancelListener,
        TimePickerDialogFragment.OnTimeSetListener {

    private static final String TAG = CheckInSubmitDialogFragment.class.getSimpleName();

    // Not used by this view.
    private boolean mIsInitialCheckIn;

    // Whether the local currency is selected.
    private boolean mIsLocalCurrencySelected;

    // The trip ID.
    private String mTripId;

    @Inject
    @Named("MonthDaySingleNumberYear")
    SimpleDateFormat mMonthDaySingleNumberYearFormatter;

    // The 24 hour API format used to submit the check-in and check-out times.
    @Inject
    @Named("API24HourTimeFormat")
    SimpleDateFormat mAPICheckInCheckOutSubmitFormat;

    @Inject
    @Named("AbbrMonthDescDaySingleNumber")
    SimpleDateFormat mAbbrMonthDescDaySingleNumberFormatter;

    @Inject
    @Named("Api")
    SimpleDateFormat mYearMonthDayFormatter;

    @Inject
    @Named("DaySingleNumber")
    SimpleDateFormat mDaySingleNumberFormatter;

    // Used by the check-in date time picker.
    @Inject
    @Named("MonthDayYear")
    SimpleDateFormat mMonthDayYearFormatter;

    // 12 hour time format.
    @Inject
    @Named("Times")
    SimpleDateFormat mTimesFormatter;

    // 24 hour time format.
    @Inject
    @Named("Times24")
    SimpleDateFormat mTimesFormatter24;

    // The Presenter object
    private CheckInSubmitContract.Presenter mPresenter;

    // The ConfigManager objects
    @Inject
    ConfigManager mConfigManager;

    @Inject
    PropertyInfoManager mPropertyInfoManager;

    private static final String EXTRA_SNA_STATUS = "sna_status";

    @Inject
    CacheManager mCacheManager;

    /**
     * UI elements.
     */

    // The TextView for check-in arrival time.
    private TextView mArrivalTimeDisplayTextView;

    // The parking options layout.
    private ViewGroup mCheckInParkingOptionsLayout;

    // The Submit Check-in button.
    private Button mConfirmCheckInButton;

    // Booking date range on the user interface.
    private TextView mCheckInBookingDateTextView;

    // Property name on the user interface.
    private TextView mCheckInPropertyNameTextView;

    // The reservation number on the user interface.
    private TextView mCheckInReservationNumberTextView;

    // The nights of reservation on the user interface.
    private TextView mCheckInReservationNightsTextView;

    // The details reservation on the user interface.
    private TextView mCheckInReservationDetailsTextView;

    // The room type on the user interface.
    private TextView mCheckInRoomTypeTextView;

    // The check-in progress view element.
    private View mCheckInProgressBar;

    // The check-in header user interface.
    private TextView mCheckInHeader;

    // The check-in details layout.
    private ViewGroup mCheckInDetailsLayout;

    // Displays the check-in progress bar layout.
    private ViewGroup mCheckInProgressBarLayout;

    // The late check-out time for gold members.
    private TextView mCheckInMemberBenefitsGoldLateCheckOutTime;

    // The late check-out time for platinum members.
    private TextView mCheckInMemberBenefitsPlatinumLateCheckOutTime;

    // The late check-out layout for Spinner.
    private ViewGroup mCheckInPlatinumLateCheckOutSpinnerLayout;

    // The green choice layout for Spinner.
    private ViewGroup mCheckInGreenChoiceSpinnerLayout;

    // The green choice spinner.
    private AppCompatSpinner mCheckInGreenChoiceSpinner;

    // The green choice layout.
    private ViewGroup mCheckInGreenChoiceLayout;

    // The late check-out Spinner for platinum.
    private AppCompatSpinner mCheckInPlatinumLateCheckOutSpinner;

    // The late check-out Spinner for Gold.
    private AppCompatSpinner mCheckInGoldLateCheckOutSpinner;

    // The parking options Spinner.
    private AppCompatSpinner mCheckInParkingOptionsSpinner;

    // The late check-out spinner layout for gold members.
    private ViewGroup mCheckInGoldLateCheckOutSpinnerLayout;

    // The currency option layout.
    private ViewGroup mCheckInCurrencyOptionLayout;

    // The local currency user interface.
    private TextView mCheckInLocalCurrencyTextView;

    // The alternate currency user interface.
    private TextView mCheckInAlternateCurrencyTextView;

    // The local & alternate currencies RadioButton.
    private RadioButton mCheckInLocalCurrencyRadioButton;
    private RadioButton mCheckInAlternateCurrencyRadioButton;

    // The parking options divider bottom.
    private View mCheckInParkingOptionsBottomDivider;

    // The Gold membership layout.
    private ViewGroup mCheckInGoldMemberBenefitsLayout;

    // The Platinum membership layout.
    private ViewGroup mCheckInPlatinumMemberBenefitsLayout;

    // The Platinum member benefits header.
    private TextView mCheckInMemberBenefitsPlatinumHeader;

    // The arrival gift header on the Platinum layout.
    private TextView mCheckInMemberBenefitsPlatinumArrivalGiftHeader;

    // The arrival gift text on the Platinum layout.
    private TextView mCheckInMemberBenefitsPlatinumArrivalGiftTextView;

    // The arrival gift text on the Gold layout.
    private TextView mCheckInMemberBenefitsGoldArrivalGiftTextView;

    // The arrival gift layout on the Gold layout.
    private ViewGroup mCheckInGoldMemberArrivalGiftLayout;

    // The platinum late check-out divider.
    private View mCheckInPlatinumLateCheckOutDivider;

    // The divider below the local and alternate currencies.
    private View mCheckInCurrencyLayoutBottomDivider;

    // Used to display the credit card billing info.
    private ViewGroup mCheckInBillingInfoLayout;

    // Used to bind the credit card string.
    private TextView mCheckInBillingInfoTextView;

    // The mobile key layout.
    private ViewGroup mCheckInMobileKeyLayout;

    // Whether the check-out time picker has to be created again before it is shown.
    private boolean mIsCancelClickedOnCheckOutTimerPickerDialog = true;

    // Arrow icons for Gold, Platinum, Green choice and parking spinners.
    private ImageView mGoldSpinnerArrow;
    private ImageView mPlatinumSpinnerArrow;
    private ImageView mGreenChoiceSpinnerArrow;
    private ImageView mCheckInParkingOptionsSpinnerArrow;

    // The late check-out TimePickerDialogFragment
    private TimePickerDialogFragment mCheckOutTimePickerDialogFragment;

    // Green Choice check in days.
    private int mGreenChoiceCheckInDays;

    // Green Choice toggle button.
    private FontableToggleButton mCheckInGreenChoiceToggleButton;

    // Mobile Key check in toggle button.
    private FontableToggleButton mCheckInMobileKeyToggleButton;

    // Value obtained from service while fetching the reservation details.
    private int mGreenChoiceInitialValue;
    private int mGreenChoiceMinCount;

    // Whether Green Choice is opted.
    private boolean mIsGreenChoiceOpted;

    // Green Choice points per day.
    private int mGreenChoicePointsPerDay;

    // Used to display the accent color for DateTimePickerDialog
    private int mDateTimePickerAccentColor;

    // The link in Mobile key element.
    private TextView mTermsOfUseLink;

    @Inject
    TargetFeatureFlags mFeatureFlagManager;

    // Listens for the completion of the device registration service.
    private BroadcastReceiver mDeviceRegistrationServiceCompletedBroadcastReceiver;

    @Inject
    AuthTokenStore mAuthManager;

    //SuiteNight awards manager
    @Inject
    SuiteNightAwardsPresenter mSuiteNightAwardsManager;

    // Holds whether the hour format is 24hr or 12 hr time.
    private boolean mDisplay24hrTime;

    // Provide the tracking formatter for submit check in.
    @Inject
    @Named("TrackingDateTimeFormat")
    SimpleDateFormat mTrackingDateTimeFormat;

    private static final int ACCENT_COLOR_NOT_AVAILABLE = 0;
    private static final String DATE_TIME_PICKER_RESULT = "RESULT";

    /**
     * onActivityResult reads the date-time picker's result under this request code.
     */
    private static final int CHECK_IN_DIALOG_ID = 0; //Request code of the check-in date time picker.

    /**
     * Creates the instance of CheckInSubmitDialogFragment from the parent view.
     * @param tripId                reservation unique number.
     * @param propertyCode          property color code.
     * @param isAutoDisplayCheckIn  is auto check in dialog.
     * @param snaStatus             SNA status of reservation if any.
     * @return new CheckInSubmitDialogFragment instance.
     */
    public static CheckInSubmitDialogFragment newInstance(String tripId, String propertyCode, boolean
            isAutoDisplayCheckIn, String snaStatus) {
        CheckInSubmitDialogFragment checkInSubmitDialogFragment = new
                CheckInSubmitDialogFragment
                ();
        Bundle args = new Bundle();
        args.putString("extra_trip_id", tripId);
        args.putString("extra_property_color_code", propertyCode);
        args.putBoolean("extra_is_auto_display_check_in", isAutoDisplayCheckIn);
        // The SNA status is stored only when it has non-whitespace text. onCreate then reads null
        // for a missing or blank status.
        if(snaStatus != null && !snaStatus.trim().isEmpty()){
            args.putString(EXTRA_SNA_STATUS, snaStatus);
        }
        checkInSubmitDialogFragment.setArguments(args);
        return checkInSubmitDialogFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String propertyCode = null;
        boolean isAutoDisplayCheckIn = false;
        String snaStatus = null;
        if (getArguments() != null) {
            mTripId = getArguments().getString("extra_trip_id");
            propertyCode = getArguments().getString("extra_property_color_code");
            isAutoDisplayCheckIn = getArguments().getBoolean("extra_is_auto_display_check_in");
            snaStatus = getArguments().getString(EXTRA_SNA_STATUS);
        }

        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
        // The presenter is created on every onCreate and is given this fragment as its view. Every
        // later view callback therefore goes to this instance.
        mPresenter = new CheckInSubmitPresenter(this, mCacheManager,
                mAuthManager, mFeatureFlagManager, this, mAPICheckInCheckOutSubmitFormat, mTripId,
                mMonthDaySingleNumberYearFormatter, mAbbrMonthDescDaySingleNumberFormatter,
                mYearMonthDayFormatter, mDaySingleNumberFormatter, mTrackingDateTimeFormat,
                getString(R.string.check_in_none), mConfigManager, mPropertyInfoManager, getString(R.string.date_range_ada_to), propertyCode,
                isAutoDisplayCheckIn, mSuiteNightAwardsManager, snaStatus);

        // The accent color follows the build flags. When neither flag is set, the field keeps its
        // default of 0, the same value as ACCENT_COLOR_NOT_AVAILABLE.
        if (BuildFlags.enableDebugMenu) {
            handleChangesForRitz();
        } else if (BuildFlags.enableStrictMode) {
            handleChangesForMarriott();
        }
        // Initialize the 24 hour or 12 hour time format.
        mDisplay24hrTime = DateFormat.is24HourFormat(getContext());
    }

    /**
     * @description For Ritz the date time picker uses the form accent color.
     */
    private void handleChangesForRitz() {
        mDateTimePickerAccentColor = ContextCompat.getColor(getContext(), R.color.form_on);
    }

    private void handleChangesForMarriott() {
        mDateTimePickerAccentColor = ACCENT_COLOR_NOT_AVAILABLE;
    }


    /**
     * Creates view and initializes view layout variables.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_check_in, container, false);
        // The presenter's new-instance hook runs only for a new instance, before any view is
        // bound.
        if (isNewInstance()) {
            mPresenter.onNewInstance();
        }
        mCheckInHeader = (TextView) rootView.findViewById(R.id.check_in_heading_text_view);
        mCheckInProgressBar = rootView.findViewById(R.id.submit_check_in_progress_bar);
        mArrivalTimeDisplayTextView = (TextView) rootView
                .findViewById(R.id.check_in_arrival_time_text_text_view);
        mConfirmCheckInButton = (Button) rootView.findViewById(R.id.submit_check_in_button);
        mCheckInBookingDateTextView =
                (TextView) rootView.findViewById(R.id.check_in_booking_date_text_text_view);
        mCheckInPropertyNameTextView =
                (TextView) rootView.findViewById(R.id.check_in_property_name_text_text_view);
        mCheckInReservationNumberTextView =
                (TextView) rootView
                        .findViewById(R.id.check_in_reservation_number_text_text_view);
        mCheckInReservationNightsTextView =
                (TextView) rootView
                        .findViewById(R.id.check_in_reservation_nights_text_view);
        mCheckInReservationDetailsTextView =
                (TextView) rootView
                        .findViewById(R.id.check_in_reservation_details_text_text_view);
        mCheckInRoomTypeTextView =
                (TextView) rootView
                        .findViewById(R.id.check_in_room_type_text_text_view);
        mCheckInCurrencyOptionLayout = (ViewGroup) rootView.findViewById(R.id.check_in_currency_layout);
        mCheckInLocalCurrencyTextView =
                (TextView) rootView
                        .findViewById(R.id.check_in_local_currency_text_text_view);
        mCheckInAlternateCurrencyTextView =
                (TextView) rootView
                        .findViewById(R.id.check_in_alternate_currency_text_text_view);
        mCheckInParkingOptionsLayout =
                (ViewGroup) rootView
                        .findViewById(R.id.check_in_parking_option_layout);
        mCheckInLocalCurrencyRadioButton =
                (RadioButton) rootView
                        .findViewById(R.id.check_in_local_currency_radio_button);
        mCheckInAlternateCurrencyRadioButton =
                (RadioButton) rootView
                        .findViewById(R.id.check_in_alternate_currency_radio_button);
        mCheckInCurrencyLayoutBottomDivider =
                rootView.findViewById(R.id.check_in_currency_divider_bottom);
        mCheckInGoldMemberBenefitsLayout =
                (ViewGroup) rootView
                        .findViewById(R.id.check_in_member_benefits_gold_layout);
        mCheckInPlatinumMemberBenefitsLayout =
                (ViewGroup) rootView
                        .findViewById(R.id.check_in_member_benefits_platinum_layout);
        mCheckInParkingOptionsBottomDivider =
                rootView.findViewById(R.id.parking_option_divider_bottom);
        mCheckInDetailsLayout =
                (ViewGroup) rootView
                        .findViewById(R.id.check_in_details_layout);
        mCheckInProgressBarLayout =
                (ViewGroup) rootView
                        .findViewById(R.id.check_in_details_progress_bar_layout);
        mCheckInMemberBenefitsGoldLateCheckOutTime =
                (TextView) rootView
                        .findViewById(R.id.member_benefits_gold_late_check_out_time_text_view);
        mCheckInPlatinumLateCheckOutDivider =
                rootView.findViewById(R.id.platinum_check_out_divider);
        mCheckInMemberBenefitsPlatinumLateCheckOutTime =
                (TextView) rootView
                        .findViewById(R.id.member_benefits_platinum_late_check_out_time_text_view);
        mCheckInMemberBenefitsPlatinumArrivalGiftTextView =
                (TextView) rootView
                        .findViewById(R.id.member_benefits_platinum_arrival_gift_text_text_view);
        mCheckInMemberBenefitsPlatinumArrivalGiftHeader =
                (TextView) rootView
                        .findViewById(R.id.member_benefits_platinum_arrival_gift_header);
        mCheckInMemberBenefitsGoldArrivalGiftTextView =
                (TextView) rootView
                        .findViewById(R.id.member_benefits_gold_arrival_gift_text_text_view);
        mCheckInGoldMemberArrivalGiftLayout = (ViewGroup) rootView
                .findViewById(R.id.member_benefits_gold_arrival_gift_layout);
        mCheckInMobileKeyLayout =
                (ViewGroup)rootView.findViewById(R.id.check_in_mobile_key_details_layout);
        mCheckInPlatinumLateCheckOutSpinner =
                (AppCompatSpinner) rootView
                        .findViewById(R.id.member_benefits_platinum_late_check_out_spinner);
        mCheckInGoldLateCheckOutSpinner =
                (AppCompatSpinner) rootView
                        .findViewById(R.id.member_benefits_gold_late_check_out_spinner);
        mCheckInParkingOptionsSpinner =
                (AppCompatSpinner) rootView.findViewById(R.id.check_in_parking_options_spinner);
        mCheckInPlatinumLateCheckOutSpinnerLayout =
                (ViewGroup) rootView
                        .findViewById(R.id.member_benefits_platinum_late_check_out_spinner_layout);
        mCheckInGoldLateCheckOutSpinnerLayout =
                (ViewGroup) rootView
                        .findViewById(R.id.member_benefits_gold_late_check_out_spinner_layout);
        mCheckInGreenChoiceLayout = (ViewGroup) rootView.findViewById(R.id.check_in_make_green_choice_details_layout);
        mCheckInMemberBenefitsPlatinumHeader = (TextView) rootView.findViewById(R.id.member_benefits_platinum_member_type_text_view);
        mCheckInParkingOptionsSpinnerArrow = (ImageView) rootView.findViewById(R.id.check_in_parking_options_spinner_arrow_icon);
        mCheckInGreenChoiceToggleButton = (FontableToggleButton) rootView.findViewById(R.id.check_in_make_green_choice_toggle_button);
        mCheckInMobileKeyToggleButton = (FontableToggleButton) rootView.findViewById(R.id.check_in_mobile_key_toggle_button);
        Button checkInCancelButton = (Button) rootView.findViewById(R.id.check_in_not_now_button);
        mGoldSpinnerArrow =
                (ImageView) rootView
                        .findViewById(R.id.gold_check_out_time_information_arrow);
        mPlatinumSpinnerArrow =
                (ImageView) rootView
                        .findViewById(R.id.platinum_check_out_time_information_arrow);
        mGreenChoiceSpinnerArrow = (ImageView) rootView.findViewById(R.id.check_in_make_a_green_choice_spinner_arrow_icon);
        mCheckInGreenChoiceSpinnerLayout = (ViewGroup) rootView.findViewById(R.id.check_in_make_a_green_choice_spinner_layout);
        mCheckInGreenChoiceSpinner = (AppCompatSpinner)rootView.findViewById(R.id.check_in_make_a_green_choice_option_spinner);
        mCheckInBillingInfoLayout = (ViewGroup) rootView.findViewById(R.id.check_in_billing_info_layout);
        mCheckInBillingInfoTextView = (TextView)rootView.findViewById(R.id.check_in_billing_info_text_text_view);
        mTermsOfUseLink = (TextView)rootView.findViewById(R.id.check_in_mobile_key_terms_use_view);
        // Set up the onClickListener.
        mGoldSpinnerArrow.setOnClickListener(this);
        mPlatinumSpinnerArrow.setOnClickListener(this);
        mGreenChoiceSpinnerArrow.setOnClickListener(this);
        checkInCancelButton.setOnClickListener(this);
        mArrivalTimeDisplayTextView.setOnClickListener(this);
        mConfirmCheckInButton.setOnClickListener(this);
        mConfirmCheckInButton.setOnTouchListener(this);
        mCheckInLocalCurrencyRadioButton.setOnCheckedChangeListener(this);
        mCheckInAlternateCurrencyRadioButton.setOnCheckedChangeListener(this);
        mCheckInMemberBenefitsGoldLateCheckOutTime.setOnClickListener(this);
        mCheckInMemberBenefitsPlatinumLateCheckOutTime.setOnClickListener(this);
        mCheckInParkingOptionsSpinner.setOnItemSelectedListener(this);
        mCheckInGreenChoiceSpinner.setOnItemSelectedListener(this);
        mCheckInParkingOptionsSpinnerArrow.setOnClickListener(this);
        mCheckInGreenChoiceToggleButton.setOnCheckedChangeListener(this);
        mCheckInMobileKeyToggleButton.setOnCheckedChangeListener(this);
        mTermsOfUseLink.setOnClickListener(this);
        // The presenter is told about the views only after every view is found and every listener
        // is set, because it may call straight back into this view.
        mPresenter.onAlternateCurrencySelected();
        mPresenter.onCheckInDateTimeSet(R.drawable.bg_btn_toggle_on, R.id.active_toggle_button, R.id
                .toggle_button_rect, R.id.toggle_button_circle);
        mPresenter.onCheckOutDateTimeSet(R.drawable.bg_btn_toggle_on, R.id.active_toggle_button, R.id
                .toggle_button_rect, R.id.toggle_button_circle);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // State is restored before deciding whether to load. Reservation details are only loaded
        // on a first creation; a recreated view relies on the restored presenter state.
        mPresenter.onRestoreState(savedInstanceState);
        if (savedInstanceState == null) {
            mPresenter.onRetryRequested();
            // Load data for reservation's default view.
        } else {
            // A check-out picker left open survives activity recreation in the activity's
            // FragmentManager. The listeners are re-attached here so that a time chosen or a
            // cancel after rotation reaches this fragment instance.
            android.app.FragmentManager fragmentManager = getActivity().getFragmentManager();
            // Find the fragment on activity recreation.
            TimePickerDialogFragment timePickerDialogFragment = (TimePickerDialogFragment)
                    fragmentManager.findFragmentByTag
                            ("com.pelridor.mrt.check_in.CHECK_OUT_TIME_PICKER_DIALOG_ID");
            if (timePickerDialogFragment != null) {
                timePickerDialogFragment.setOnTimeSetListener(this);
                timePickerDialogFragment.setOnCancelListener(this);
            }
        }
        // Check if Tripid is Versioned or not.
        if (PipeFormat.isVersioned(mTripId)) {
            displayReservationNumber(PipeFormat.getSegment1(mTripId));
        } else {
            displayReservationNumber(mTripId);
        }

        // The heading is announced after a 100 ms delay, once the view is in place, so the
        // announcement is not lost while the layout settles.
        AccessibilityUtils.announceThenReadDelayed(mCheckInHeader, getString
                (R.string.check_in_header_ada), 100L);
    }

    @Override
    public void onStop() {
        super.onStop();
        //Unregister the device registration receiver.
            if(getContext() != null) {
                LocalBroadcastManager.getInstance(getContext())
                        .unregisterReceiver(mDeviceRegistrationServiceCompletedBroadcastReceiver);
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.member_benefits_gold_late_check_out_time_text_view:
                mPresenter.onLateCheckOutTimePickerRequested();
                break;
            case R.id.gold_check_out_time_information_arrow:
                mCheckInGoldLateCheckOutSpinner.performClick();
                break;
            case R.id.platinum_check_out_time_information_arrow:
                mCheckInPlatinumLateCheckOutSpinner.performClick();
                break;
            case R.id.member_benefits_platinum_late_check_out_time_text_view:
                mPresenter.onLateCheckOutTimePickerRequested();
                break;
            case R.id.check_in_arrival_time_text_text_view:
                mPresenter.onLocalCurrencySelectedPicker();
                break;
            case R.id.check_in_not_now_button:
                // Setting the registry flag for this trip happens before the parent is notified
                // and dismissed. A null trip ID skips the flag, but the dialog is still closed.
                if (mTripId != null) {
                    FlagRegistry.getInstance().setFlag(true, mTripId);
                }
                if (getParentFragment() instanceof CheckInParentDialogFragment) {
                    ((CheckInParentDialogFragment) getParentFragment()).
                            handleCheckInNotNowClicked();
                }
                // Any DialogFragment parent is dismissed, including a CheckInParentDialogFragment
                // after its own not-now handling above.
                if (getParentFragment() instanceof DialogFragment) {
                    ((DialogFragment) getParentFragment()).dismiss();
                }
                mPresenter.onLateCheckOutRequested();
                break;
            case R.id.submit_check_in_button:
                mPresenter.onConfirmCheckIn();
                // The order matters: the confirm click is reported first, then the check-in is
                // submitted, and only then are changed Green Choice days sent. Unchanged or
                // not-opted days are not sent, because of getIsGreenChoiceOpted().
                mPresenter.onResume();
                // Submit the Green Choice days if green choice opted.
                if (getIsGreenChoiceOpted()) {
                    mPresenter.onRetryMobileKeyRegistration(mGreenChoiceCheckInDays);
                }
                break;
            case R.id.check_in_parking_options_spinner_arrow_icon:
                mCheckInParkingOptionsSpinner.performClick();
                break;
            case R.id.check_in_make_a_green_choice_spinner_arrow_icon:
                //Onclick of arrow, perform click of the green choice spinner.
                mCheckInGreenChoiceSpinner.performClick();
                break;
            case R.id.check_in_mobile_key_terms_use_view:
                displayMobileKeyTermsOfUse();
                break;
            default:
                break;
        }
    }

    /**
     * @description This method handles the late check-out, parking and Green Choice spinners.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int positionInOptionSelectLists,
                               long id) {
        switch (parent.getId()) {
            case R.id.member_benefits_platinum_late_check_out_spinner:
                mPresenter.onLateCheckOutOptionSelected(positionInOptionSelectLists);
                break;
            case R.id.member_benefits_gold_late_check_out_spinner:
                mPresenter.onLateCheckOutOptionSelected(positionInOptionSelectLists);
                break;
            case R.id.check_in_parking_options_spinner:
                mPresenter.onParkingOptionSelected(positionInOptionSelectLists);
                break;
            case R.id.check_in_make_a_green_choice_option_spinner:
                // The Green Choice spinner holds one entry per day count, starting at
                // mGreenChoiceMinCount. The position therefore maps back to days by adding the
                // minimum. For example, with a minimum of 2, position 1 means 3 days. This depends
                // on displayGreenChoiceOptions filling the adapter in ascending order from the
                // minimum.
                mGreenChoiceCheckInDays = mGreenChoiceMinCount + positionInOptionSelectLists;
                break;
            default:
                break;
        }
    }

    /**
     * @description Shows the progress and disables the inputs while the check-in is submitted.
     */
    @Override
    public void displaySubmittingCheckInElements() {
        mCheckInProgressBar.setVisibility(View.VISIBLE);
        if (getContext() != null) {
            // The gray background is skipped when there is no context. The rest of the inputs are
            // still disabled.
            mConfirmCheckInButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ui_gray_dark));
        }
        mConfirmCheckInButton.setText(getString(R.string.checking_in));
        mConfirmCheckInButton.setEnabled(false);
        mCheckInGreenChoiceToggleButton.setEnabled(false);
        mCheckInLocalCurrencyRadioButton.setEnabled(false);
        mCheckInAlternateCurrencyRadioButton.setEnabled(false);
        mCheckInMobileKeyToggleButton.setEnabled(false);
        mCheckInParkingOptionsSpinner.setEnabled(false);
        mArrivalTimeDisplayTextView.setEnabled(false);
        mCheckInGreenChoiceSpinner.setEnabled(false);
        mCheckInPlatinumLateCheckOutSpinner.setEnabled(false);
        mCheckInGoldLateCheckOutSpinner.setEnabled(false);
        mCheckInMemberBenefitsGoldLateCheckOutTime.setEnabled(false);
        mCheckInMemberBenefitsPlatinumLateCheckOutTime.setEnabled(false);
        mGoldSpinnerArrow.setEnabled(false);
        mPlatinumSpinnerArrow.setEnabled(false);
        mGreenChoiceSpinnerArrow.setEnabled(false);
        mCheckInParkingOptionsSpinnerArrow.setEnabled(false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // No action needed.
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.check_in_make_green_choice_toggle_button:
                mPresenter.onMobileKeyToggled(isChecked);
                mIsGreenChoiceOpted = isChecked;
                break;
            case R.id.check_in_mobile_key_toggle_button:
                mPresenter.onGoldMemberUpgradeToggled(isChecked);
                break;
            case R.id.check_in_local_currency_radio_button:
                mPresenter.onGreenChoiceToggled(isChecked);
                break;
            case R.id.check_in_alternate_currency_radio_button:
                mPresenter.onLateCheckOutToggled(isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void showCheckInDateTimePickerDialog(final Calendar minCheckInTime, final Calendar
            maxCheckInTime, final Calendar selectedTime,
                                                final Timepoint[] disabledTimes, final ArrayList<DateTimeBound> combinedTimeList,
                                                final boolean is24hrValue) {

        final FragmentManager fragmentManager =
                getChildFragmentManager();
        // A date-time picker is only shown if none is already attached under this tag. Repeated
        // taps or a recreated state therefore never stack two pickers.
        if (fragmentManager
                .findFragmentByTag("com.pelridor.mrt.check_in.CHECK_IN_DATE_TIME_PICKER_DIALOG_ID") == null) {
            final DateTimePickerDialogFragment dialog = DateTimePickerDialogFragment.newInstance(
                    minCheckInTime, maxCheckInTime, selectedTime, disabledTimes,
                    combinedTimeList, is24hrValue, mDisplay24hrTime, mMonthDayYearFormatter, mTimesFormatter,
                    mDateTimePickerAccentColor);
            dialog.show(fragmentManager, "com.pelridor.mrt.check_in.CHECK_IN_DATE_TIME_PICKER_DIALOG_ID");
        }
    }

    @Override
    public void setPropertyColorCode(int propertyColorCode) {
        setColourToRadioButton(propertyColorCode);
        setColourToSubmitButton(propertyColorCode);

    }

    /**
     * @param propertyColorCode color code for property.
     * @description Set a property color code to submit button as a background color.
     */
    private void setColourToSubmitButton(int propertyColorCode) {
        mConfirmCheckInButton.setBackgroundColor(propertyColorCode);
    }

    /**
     * @param propertyColorCode Tint of the local currency radio button.
     */
    private void setColourToRadioButton(int propertyColorCode) {
        ReservationUtils.setRadioButtonTint(propertyColorCode, mCheckInLocalCurrencyRadioButton);
    }


    /**
     * @param eventIndicatesPressed Set the button color on Pressed state.
     */
    @Override
    public void setButtonColorOnPressedState(int eventIndicatesPressed) {
        mConfirmCheckInButton.setBackgroundColor(eventIndicatesPressed);
    }

    /**
     * @param propertyColorCode Set the button color on Released state.
     */
    @Override
    public void setButtonColorOnReleasedState(int propertyColorCode) {
        mConfirmCheckInButton.setBackgroundColor(propertyColorCode);
    }

    @Override
    public void showLateCheckOutTimePickerDialog(Date lateCheckOutTime) {
        // The flag starts true, so the first request builds a picker. After that the same picker
        // instance is shown again, keeping its state, until onCancel sets the flag back to true. A
        // recreated fragment starts with the flag true again and builds a fresh picker.
        if (mIsCancelClickedOnCheckOutTimerPickerDialog) {
            if (lateCheckOutTime == null) {
                // Define variable for time.
                final int hourOfDay = 12;
                final int minuteOfHour = 0;
                final int secondOfMinute = 0;

                // Get a new calendar object.
                final Calendar calendarDate = Calendar.getInstance();

                // Set the default time to noon
                calendarDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendarDate.set(Calendar.MINUTE, minuteOfHour);
                calendarDate.set(Calendar.SECOND, secondOfMinute);
                lateCheckOutTime = calendarDate.getTime();
            }
            // Get a new calendar object.
            final Calendar calendarDate = Calendar.getInstance();
            calendarDate.setTime(lateCheckOutTime);
            // Only the hour and minute are taken from the check-out time; its date is ignored.
            final int hourComponentOfCheckOutTime = calendarDate.get(Calendar.HOUR_OF_DAY);
            final int minuteComponentOfCheckOutTime = calendarDate.get(Calendar.MINUTE);

            // Create TimePicker dialog fragment to show.
            final TimePickerDialogFragment timePickerDialogFragment =
                    TimePickerDialogFragment.newInstance
                            (CheckInSubmitDialogFragment.this,
                                    hourComponentOfCheckOutTime,
                                    minuteComponentOfCheckOutTime, mDisplay24hrTime);

            initializeCheckOutTimerPicker(timePickerDialogFragment);

            mIsCancelClickedOnCheckOutTimerPickerDialog = false;
        }
        // The time picker is shown with the activity's FragmentManager.
        final android.app.FragmentManager fragmentManager = getActivity().getFragmentManager();
        // TimePickerDialogFragment is shown through the framework FragmentManager taken from the
        // activity, not through this fragment's support child manager. onViewCreated looks it up
        // under this same tag after recreation, so the two tags must stay identical.
        mCheckOutTimePickerDialogFragment.show(fragmentManager,
                "com.pelridor.mrt.check_in.CHECK_OUT_TIME_PICKER_DIALOG_ID");

    }

    @Override
    public void enableLateCheckOutSpinner() {
        mCheckInMemberBenefitsGoldLateCheckOutTime.setVisibility(View.GONE);
        mCheckInMemberBenefitsPlatinumLateCheckOutTime.setVisibility(View.GONE);
        mCheckInPlatinumLateCheckOutSpinnerLayout.setVisibility(View.VISIBLE);
        mCheckInGoldLateCheckOutSpinnerLayout.setVisibility(View.VISIBLE);
        // Create an ArrayAdapter using the string array and a default spinner layout.
        final ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.
                createFromResource(this.getContext(),
                        R.array.check_in_late_check_out_spinner_array, R.layout.check_in_late_check_out_spinner_header_item);
        //Specify the layout to use when the list of choices appears.
        arrayAdapter.setDropDownViewResource(R.layout.check_in_spinner_dropdown_item);
        // Apply the adapter to the spinner.
        mCheckInPlatinumLateCheckOutSpinner.setAdapter(arrayAdapter);
        // Both spinners share one adapter, so they always list the same late check-out options.
        // Each spinner keeps its own selection.
        mCheckInGoldLateCheckOutSpinner.setAdapter(arrayAdapter);
        // Set the onItemSelectedListener on the Spinners.
        mCheckInPlatinumLateCheckOutSpinner.
                setOnItemSelectedListener(this);
        mCheckInGoldLateCheckOutSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onTimeSet(final TimePickerDialogFragment checkOutTimePatternDialog,
                          final int hourOfDay, final int minuteOfHour, final int secondOfMinute) {
        // Only results from the picker shown under the check-out tag are handled. Times from any
        // other picker are ignored.
        if
                (StringUtils.equals(checkOutTimePatternDialog.getTag(),
                        "com.pelridor.mrt.check_in.CHECK_OUT_TIME_PICKER_DIALOG_ID")) {
            // Get a new calendar object.
            final Calendar chosenTime = Calendar.getInstance();
            // The chosen time is placed on the current date with seconds zeroed. Only the hour and
            // minute come from the picker.
            chosenTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            chosenTime.set(Calendar.MINUTE, minuteOfHour);
            chosenTime.set(Calendar.SECOND, 0);

            final Date chosenDate = chosenTime.getTime();
            // Show the check out time as selected by the user.
            // 24 Hours time
            if (mDisplay24hrTime) {
                mCheckInMemberBenefitsGoldLateCheckOutTime
                        .setText(mTimesFormatter24.
                                format(chosenDate));
                mCheckInMemberBenefitsPlatinumLateCheckOutTime
                        .setText(mTimesFormatter24
                                .format(chosenDate));
                // 12 Hours time
            } else {
                mCheckInMemberBenefitsGoldLateCheckOutTime
                        .setText(mTimesFormatter
                                .format(chosenDate));
                mCheckInMemberBenefitsPlatinumLateCheckOutTime
                        .setText(mTimesFormatter
                                .format(chosenDate));
            }

            mPresenter.onCheckOutTimeSelected(chosenDate);
        }
    }

    @Override
    public void displayInternalServerErrorMessage() {
        showNotificationError(getString(R.string.check_in_internal_server_error_message));
    }

    /**
     * @description This method displays error message.
     */
    @Override
    public void displayBadRequestErrorMessage() {
        showNotificationError(getString(R.string.sign_in_page_api_down_error));
    }

    /**
     * @description This method displays error message.
     */
    @Override
    public void displayServiceUnavailableErrorMessage() {
        showNotificationError(getString(R.string.sign_in_page_api_down_error));
    }

    /**
     * @description This method displays error message.
     */
    @Override
    public void displayRetrofitErrorMessage() {
        showNotificationError(getString(R.string.sign_in_page_internet_connection_error));
    }

    /**
     * @description This method displays error message.
     */
    @Override
    public void displayDefaultErrorMessage() {
        showNotificationError(getString(R.string.undefined_connection_error));
    }

    /**
     * @description This method starts the network service.
     */
    @Override
    public void startNetworkService() {
        NetworkUtils.start(this.getContext());
    }


    /**
     * @description This method displays a check in arrival time.
     */

    @Override
    public void showCheckInTime(Date checkInDate) {
        if (mDisplay24hrTime) {
            // Show the check in time as selected by the user.
            mArrivalTimeDisplayTextView.
                    setText(mTimesFormatter24.format(checkInDate));
        } else {
            // Show the check in time as selected by the user.
            mArrivalTimeDisplayTextView.
                    setText(mTimesFormatter.format(checkInDate));
        }
        AccessibilityUtils.setClickActionLabel(mArrivalTimeDisplayTextView, getString(R.string
                .review_reservation_label_change_ada));
    }

    /**
     * Passes the network response to the presenter.
     */
    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        mPresenter.onNetworkResponse(networkResponse);
    }

    /**
     * @description Tracks the error and displays the notification with the error message.
     */
    private void showNotificationError(String errorMessage) {
        AnalyticsTracker.trackUri("Active Stay|Check In", "header", errorMessage);
        final NotificationManager2.Notification2 notification =
                new NotificationManager2.NotificationBuilder()
                        .setMessage(errorMessage)
                        .build();
        NotificationManager2.showFailure(getParentFragment(), notification);
    }

    @Override
    public void displayRequestErrorMessage(final String errorMessage) {
        showNotificationError(errorMessage);
    }

    /**
     * @description This method is to display booking date range on the view.
     */
    @Override
    public void displayBookingDateRange(String[] dateRange) {
        // Both entries are required and must be non-empty. The first is shown as text, the second
        // is used as the spoken description. Any other input leaves the view unchanged.
        if (dateRange != null && dateRange.length > 1 && StringUtils.isNotEmpty(dateRange[0]) &&
                StringUtils.isNotEmpty(dateRange[1])) {
            mCheckInBookingDateTextView.setText(dateRange[0]);
            mCheckInBookingDateTextView.setContentDescription(dateRange[1]);
        }
    }

    /**
     * @description This method is to display reservation night on the view.
     * @param numberOfNights the number of reservation nights.
     */
    @Override
    public void displayReservationNights(int numberOfNights) {
        // The quantity both picks the plural form and fills the number in the string.
        mCheckInReservationNightsTextView.setText(getResources()
                .getQuantityString(R.plurals.review_reservation_nights_plural, numberOfNights,
                        numberOfNights));
    }

    @Override
    public void displayArrivalGift(String additionalInformation) {
        mCheckInMemberBenefitsPlatinumArrivalGiftTextView.setText(additionalInformation);
    }

    /**
     * @description Updates the View elements with the Gold welcome gift message.
     */
    @Override
    public void displayGoldWelcomeGift(String goldWelcomeGift) {
        // The Gold gift layout is made visible here, because the text alone would stay hidden.
        mCheckInGoldMemberArrivalGiftLayout.setVisibility(View.VISIBLE);
        mCheckInMemberBenefitsGoldArrivalGiftTextView.setText(goldWelcomeGift);
    }

    /**
     * @description Updates the View elements with the Platinum welcome gift message.
     */
    @Override
    public void displayPlatinumWelcomeGift(String platinumWelcomeGift) {
        // The Platinum gift header is replaced with the welcome gift title before its text is set.
        mCheckInMemberBenefitsPlatinumArrivalGiftHeader.
                setText(getString(R.string.check_in_welcome_gift));
        mCheckInMemberBenefitsPlatinumArrivalGiftTextView.setText(platinumWelcomeGift);
    }
    /**
     * @description Set the room Type on the view.
     * @param reservationRoomType the room type.
     */
    @Override
    public void displayReservationRoomType(String reservationRoomType) {
        mCheckInRoomTypeTextView.setText(reservationRoomType);
    }

    /**
     * @description Set the parking option layout on the view.
     */
    @Override
    public void showParkingOptionsLayout(List<ParkingOption> parkingOptions, String currencyCode) {

        // ArrayAdapter with the spinner header layout.
        final ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<>
                        (this.getContext(),
                                R.layout.check_in_parking_options_spinner_header_item);
        // The "none" label is always added first, at position 0, so parking option i from the list
        // sits at spinner position i + 1. An empty list leaves only the "none" entry.
        // selectParkingOption looks entries up by this same text.
        final String parkingFee = getString(R.string.check_in_none);
        arrayAdapter.setDropDownViewResource(R.layout.check_in_spinner_dropdown_item);
        // Set parking fee none option as first value.
        arrayAdapter.add(parkingFee);
        for (ParkingOption option : parkingOptions) {
            arrayAdapter.add(option.getLocation() + " "
                    + option.getPrice()
                    + " " + currencyCode);
        }
        // Apply the adapter to the spinner.
        mCheckInParkingOptionsSpinner.setAdapter(arrayAdapter);
        mCheckInParkingOptionsLayout.setVisibility(View.VISIBLE);

    }

    /**
     * @param propertyName to set on View.
     * @description Sets property name on view.
     */
    @Override
    public void displayPropertyName(final String propertyName) {
        mCheckInPropertyNameTextView.setText(propertyName);
    }

    /**
     * @param reservationNumber Sets Reservation number on the view.
     */
    public void displayReservationNumber(String reservationNumber) {
        if (StringUtils.isNotEmpty(reservationNumber)) {

            // The content description spaces out the characters of the reservation number.
            mCheckInReservationNumberTextView.setText(reservationNumber);
            // String.replace with an empty target inserts the replacement before every character
            // and once at the end. For example, "AB12" becomes " A B 1 2 ", so a screen reader
            // reads the reservation number one character at a time instead of as one word.
            mCheckInReservationNumberTextView.setContentDescription(reservationNumber.
                    replace("", " "));
        }
    }

    /**
     * @description Display the currency options layout in view.
     */
    @Override
    public void displayCurrencyOptionLayout() {
        mCheckInCurrencyOptionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * @param localCurrency To set on view.
     * @description Display the local currency in view.
     */
    @Override
    public void displayLocalCurrency(final String localCurrency) {
        mCheckInLocalCurrencyTextView.setText(getString(R.string.check_in_check_out_use_local_currency_message,
                localCurrency));
    }

    /**
     * @param alternateCurrency To set on view.
     * @description Display the alternate currency in view.
     */
    @Override
    public void displayAlternateCurrency(final String alternateCurrency) {
        mCheckInAlternateCurrencyTextView.setText(getString(R.string.check_in_check_out_use_local_currency_message,
                alternateCurrency));
    }

    /**
     * @description Uncheck the local currency radio button and tint it.
     */
    @Override
    public void disableLocalCurrencyRadioButton() {
        mCheckInLocalCurrencyRadioButton.setChecked(false);
        // The radio button is unchecked even without a context; only the white tint needs one.
        if(getContext() != null) {
            ReservationUtils.setRadioButtonTint(ContextCompat.getColor(getContext(), R.color.ui_white_digital),
                    mCheckInLocalCurrencyRadioButton);
        }
    }

    /**
     * @param colorCode Property color code to set alternate currency radio button as checked.
     * @description Check the alternate currency radio button and tint it.
     */
    @Override
    public void enableAlternateCurrencyRadioButton(int colorCode) {
        // The radio button is checked first and then tinted with the property color.
        mCheckInAlternateCurrencyRadioButton.setChecked(true);
        ReservationUtils.setRadioButtonTint(colorCode,
            mCheckInAlternateCurrencyRadioButton);
    }

    /**
     * @param colorCode Property color code to set local currency radio button as checked.
     * @description Check the local currency radio button and tint it.
     */
    @Override
    public void enableLocalCurrencyRadioButton(int colorCode) {
        // The radio button is checked before the property color tint is applied.
        mCheckInLocalCurrencyRadioButton.setChecked(true);
        ReservationUtils.setRadioButtonTint(colorCode,
            mCheckInLocalCurrencyRadioButton);
    }

    /**
     * @description Uncheck the alternate currency radio button and tint it.
     */
    @Override
    public void disableAlternateCurrencyRadioButton() {
        mCheckInAlternateCurrencyRadioButton.setChecked(false);
        // The button is unchecked regardless of context; the white tint is applied only when a
        // context exists.
        if(getContext() != null) {
            ReservationUtils.setRadioButtonTint(ContextCompat.getColor(getContext(), R.color.ui_white_digital),
                    mCheckInAlternateCurrencyRadioButton);
        }
    }

    /**
     * @param parkingFee parking fee value
     * @description This method would select the Parking option item from
     * the Spinner list.
     */
    @Override
    public void selectParkingOption(String parkingFee) {
        // Get ArrayAdapter from the Spinner.
        final ArrayAdapter<String> arrayAdapter = (ArrayAdapter<String>) mCheckInParkingOptionsSpinner.
                getAdapter();
        // Get Position of the parking option from the Adapter.
        final int indexOfDefaultOptionInParkingOptionsList = arrayAdapter
                .getPosition(parkingFee);
        // Set selection to spinner.
        mCheckInParkingOptionsSpinner.setSelection(indexOfDefaultOptionInParkingOptionsList);
    }
    /**
     * @description This method enables the confirm check in button.
     */
    @Override
    public void enableConfirmCheckInButton() {
        mConfirmCheckInButton.setEnabled(true);
    }

    /**
     * @description This method disables the confirm check in button.
     */
    @Override
    public void disableConfirmCheckInButton() {
        mConfirmCheckInButton.setEnabled(false);
    }


    /**
     * @param getTripBookDetailsResponse tripdetail
     * @description Handles the check in submission and updates the UI
     */
    @Override
    public void handleCheckInConfirmation(final GetTripBookDetailsResponse getTripBookDetailsResponse, final Date checkInTime,
                                          final Date checkOutTime, final boolean isInitialCheckIn, final boolean isUpgradeEligible, final String
                                                  additionalInformation, final boolean displayGoldFosseGP, final boolean displayPlatinumFosseGP,
                                          final boolean displayPlatinumPremier, final boolean displayAmbassador, final boolean displayLateCheckOut,
                                          final boolean isGreenChoiceInitial, final String promoCode) {
        // Update Eligible reservation after Successful checkIn.
        ReservationUtils.updateCheckInEligibleReservation(getActivity(), mTripId, false);
        // Notify the parent of the successful check-in.
        if (getParentFragment() instanceof CheckInParentDialogFragment) {
            ((CheckInParentDialogFragment) getParentFragment()).handleCheckInSuccess();
        }
        // Set green Choice points to 0;
        int greenChoicePoints = 0;
        // Points are only awarded when Green Choice is opted. An initial choice uses the day count
        // that came from the service; otherwise the days selected in the spinner are used. For
        // example, 2 initial days at 500 points per day give 1000 points.
        if (mIsGreenChoiceOpted) {
            if (isGreenChoiceInitial) {
                // Multiply with points per day.
                greenChoicePoints = mGreenChoiceInitialValue * mGreenChoicePointsPerDay;
            } else {
                greenChoicePoints = mGreenChoiceCheckInDays * mGreenChoicePointsPerDay;
            }
        }
        // This fragment is replaced in the shared dialog container by the confirmation page. The
        // values computed above, and the currency choice, are passed to it.
        getAnimatedFragmentTransaction(this.getFragmentManager()).
                replace(R.id.check_in_check_out_dialog_container,
                        CheckInConfirmationDialogFragment.newInstance(getTripBookDetailsResponse,
                                checkInTime, checkOutTime, isInitialCheckIn, mIsLocalCurrencySelected,
                                isUpgradeEligible, greenChoicePoints, mGreenChoiceCheckInDays, isGreenChoiceInitial,
                                additionalInformation,
                                displayGoldFosseGP, displayPlatinumFosseGP, displayPlatinumPremier,
                                displayAmbassador, displayLateCheckOut, getString(R.string.check_in_arrival_gift),
                                getString(R.string.check_in_eligible_for_upgrade), promoCode)).commit();
    }

    @Override
    public void displayReservationDetails(int numberOfRooms, final int numberOfGuests) {
        //Add plural string for Guests column.
        String numberOfGuestsString = getContext().getResources().getQuantityString(R.plurals.location_calendar_guests_per_room,
                numberOfGuests, numberOfGuests);
        // Reservations with more than one room use the per-room guests plural. A single room keeps
        // the plain guests plural.
        if (numberOfRooms > 1) {
            numberOfGuestsString  = getContext().getResources().getQuantityString(R.plurals.review_reservation_guests_per_room,
                    numberOfGuests, numberOfGuests);
        }
        // The text joins the rooms plural and the guests text with ", ".
        String roomDetailsAndGuests = getContext().getResources().getQuantityString(R.plurals.location_calendar_rooms,
                numberOfRooms, numberOfRooms) + ", " + numberOfGuestsString;
        mCheckInReservationDetailsTextView.setText(roomDetailsAndGuests);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.onSaveState(outState);
    }

    @Override
    public void displayGoldMemberLayout() {
        // Showing a member benefits layout hides the divider below the parking options.
        mCheckInGoldMemberBenefitsLayout.setVisibility(View.VISIBLE);
        mCheckInParkingOptionsBottomDivider.setVisibility(View.GONE);

    }

    @Override
    public void hideGoldMemberUpgradeMessageLayout() {
        //Access the gold upgrade message layout and hide it.
        View goldUpgradeMessageLayout = (mCheckInGoldMemberBenefitsLayout).
                findViewById(R.id.member_benefits_gold_complementary_upgrade_layout);
        if (goldUpgradeMessageLayout != null) {
            goldUpgradeMessageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideGoldMemberLateCheckOutLayout() {
        //Access the late check out layout.
        View lateCheckOutLayout = mCheckInGoldMemberBenefitsLayout.
                findViewById(R.id.member_benefits_gold_late_check_out_layout);
        if (lateCheckOutLayout != null) {
            lateCheckOutLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hidePlatinumMemberLateCheckOutLayout() {
        //Access the late check out layout.
        View lateCheckOutLayout = (mCheckInPlatinumMemberBenefitsLayout).
                findViewById(R.id.member_benefits_platinum_late_check_out_layout);
        if (lateCheckOutLayout != null) {
            lateCheckOutLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideGoldMemberUpgradeMessageEligibleText() {
        //Access the eligibility text for upgrade and hide it.
        View eligibleTextView = (mCheckInGoldMemberBenefitsLayout).
                findViewById(R.id.member_benefits_gold_complementary_upgrade_eligible);
        if (eligibleTextView != null) {
            eligibleTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateGoldMemberUpgradeMessageText() {
        TextView headerTextView = (TextView) (mCheckInGoldMemberBenefitsLayout).
                findViewById(R.id.member_benefits_gold_complementary_upgrade_header);
        if (headerTextView != null) {
            headerTextView.setText(R.string.check_in_complimentary_room_upgrade);
        }
        TextView messageTextView = (TextView) (mCheckInGoldMemberBenefitsLayout).
                findViewById(R.id.member_benefits_gold_complementary_upgrade_text_view);
        if (messageTextView != null) {
            messageTextView.setText(R.string.check_in_complimentary_availability_desc);
        }
    }

    @Override
    public void showGoldMemberUpgradeMessageLayout() {
        //Access the gold upgrade message layout.
        View accessGoldUpgradeMessageLayout = (mCheckInGoldMemberBenefitsLayout).
                findViewById(R.id.member_benefits_gold_complementary_upgrade_layout);
        if (accessGoldUpgradeMessageLayout != null) {
            accessGoldUpgradeMessageLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideEliteMemberUpgradeMessageLayout() {
        //Access the upgrade message layout and hide it.
        View hideMessageLayout = (mCheckInPlatinumMemberBenefitsLayout).
                findViewById(R.id.member_benefits_platinum_complementary_upgrade_layout);
        // The platinum late check-out divider is hidden only when the upgrade layout exists, so
        // the two stay in step.
        if (hideMessageLayout != null) {
            hideMessageLayout.setVisibility(View.GONE);
            mCheckInPlatinumLateCheckOutDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideEliteMemberUpgradeMessageEligibleText() {
        //Access the eligibility text for upgrade and hide it.
        View eligibleText = (mCheckInPlatinumMemberBenefitsLayout).
                findViewById(R.id.member_benefits_platinum_complementary_upgrade_eligible);
        if (eligibleText != null) {
            eligibleText.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateEliteMemberUpgradeMessageText() {
        TextView headerText = (TextView) (mCheckInPlatinumMemberBenefitsLayout).
                findViewById(R.id.member_benefits_platinum_complementary_upgrade_header);
        if (headerText != null) {
            headerText.setText(R.string.check_in_complimentary_room_upgrade);
        }
        TextView messageText = (TextView) (mCheckInPlatinumMemberBenefitsLayout)
                .findViewById(R.id.member_benefits_platinum_complementary_upgrade_text_view);
        if (messageText != null) {
            messageText.setText(R.string.check_in_complimentary_availability_desc);
        }
    }

    @Override
    public void updatePlatinumMemberLateCheckOutMessageText(int messageRes) {
        TextView lateCheckoutTextView = (TextView) (mCheckInPlatinumMemberBenefitsLayout).
                findViewById(R.id.platinum_check_in_checkout_message_text_view);
        if (lateCheckoutTextView != null) {
            lateCheckoutTextView.setText(getString(messageRes));
        }
    }

    @Override
    public void showEliteMemberUpgradeMessageLayout() {
        //Access the upgrade message layout for Platinum.
        View upgradeLayout = (mCheckInPlatinumMemberBenefitsLayout)
                .findViewById(R.id.member_benefits_platinum_complementary_upgrade_layout);
        // The divider reappears together with the upgrade layout, and only when that layout
        // exists.
        if (upgradeLayout != null) {
            upgradeLayout.setVisibility(View.VISIBLE);
            mCheckInPlatinumLateCheckOutDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void displayPlatinumMemberLayout() {
        mCheckInPlatinumMemberBenefitsLayout.setVisibility(View.VISIBLE);
        mCheckInParkingOptionsBottomDivider.setVisibility(View.GONE);
    }

    @Override
    public void displayPlatinumPremierMemberLayout() {
        // The Platinum Premier variant reuses the platinum layout with its own background and
        // header text.
        mCheckInPlatinumMemberBenefitsLayout.setBackgroundResource(R.drawable.bg_check_in_platinum_premier);
        mCheckInMemberBenefitsPlatinumHeader.setText(getString(R.string.check_in_member_benefits_platinum_premier));
        mCheckInPlatinumMemberBenefitsLayout.setVisibility(View.VISIBLE);
        mCheckInParkingOptionsBottomDivider.setVisibility(View.GONE);
    }

    @Override
    public void displayPlatinumPremierAmbassadorMemberLayout() {
        // The ambassador variant shares the Premier background and differs only in the header
        // text.
        mCheckInPlatinumMemberBenefitsLayout.setBackgroundResource(R.drawable.bg_check_in_platinum_premier);
        mCheckInMemberBenefitsPlatinumHeader.setText(getString(R.string.check_in_member_benefits_platinum_premier_ambassador));
        mCheckInPlatinumMemberBenefitsLayout.setVisibility(View.VISIBLE);
        mCheckInParkingOptionsBottomDivider.setVisibility(View.GONE);
    }



    @Override
    public void showCheckOutTime(final Date latestCheckoutTime) {
        // With no late check-out time, both labels show the "none" text instead of a formatted
        // time.
        if (latestCheckoutTime == null) {
            mCheckInMemberBenefitsGoldLateCheckOutTime.setText(getString(R.string.check_out_none));
            mCheckInMemberBenefitsPlatinumLateCheckOutTime.setText(getString(R.string.check_out_none));
        } else if (mDisplay24hrTime) { // 24 Hours time
            mCheckInMemberBenefitsGoldLateCheckOutTime
                    .setText(mTimesFormatter24.format(latestCheckoutTime));
            mCheckInMemberBenefitsPlatinumLateCheckOutTime
                    .setText(mTimesFormatter24.format(latestCheckoutTime));
        } else { // 12 Hours time
            mCheckInMemberBenefitsGoldLateCheckOutTime.
                    setText(mTimesFormatter.format(latestCheckoutTime));
            mCheckInMemberBenefitsPlatinumLateCheckOutTime
                    .setText(mTimesFormatter.format(latestCheckoutTime));
        }
    }

    @Override
    public void displayDetailsLayout(final int propertyColorCode) {
        // This shows the loaded details and puts every input back in its enabled state, reversing
        // displaySubmittingCheckInElements. The Green Choice toggle is the only exception.
        mCheckInDetailsLayout.setVisibility(View.VISIBLE);
        mCheckInProgressBar.setVisibility(View.GONE);
        // Hide Progress Bar Layout
        mCheckInProgressBarLayout.setVisibility(View.GONE);

        mConfirmCheckInButton.setText(R.string.check_in_confirm_check_in);
        mConfirmCheckInButton.setEnabled(true);

        // Enable Green Choice button only if it was not opted before.
        if(mGreenChoiceInitialValue == 0)
            mCheckInGreenChoiceToggleButton.setEnabled(true);
        mCheckInLocalCurrencyRadioButton.setEnabled(true);
        mCheckInAlternateCurrencyRadioButton.setEnabled(true);
        mCheckInMobileKeyToggleButton.setEnabled(true);

        mCheckInParkingOptionsSpinner.setEnabled(true);
        mArrivalTimeDisplayTextView.setEnabled(true);
        mCheckInGreenChoiceSpinner.setEnabled(true);
        mCheckInPlatinumLateCheckOutSpinner.setEnabled(true);
        mCheckInGoldLateCheckOutSpinner.setEnabled(true);
        mCheckInMemberBenefitsGoldLateCheckOutTime.setEnabled(true);
        mCheckInMemberBenefitsPlatinumLateCheckOutTime.setEnabled(true);
        mGoldSpinnerArrow.setEnabled(true);
        mPlatinumSpinnerArrow.setEnabled(true);
        mGreenChoiceSpinnerArrow.setEnabled(true);
        mCheckInParkingOptionsSpinnerArrow.setEnabled(true);
        // Set the property color code to the confirm button.
        mConfirmCheckInButton.setBackgroundColor(propertyColorCode);
    }

    @Override
    public void selectYesForLateCheckOutFOSSEOrGPMSSpinner() {
        // Get ArrayAdapter from the Gold spinner.
        final ArrayAdapter<String> arrayAdapterGoldSpinner =
                (ArrayAdapter<String>) mCheckInGoldLateCheckOutSpinner.getAdapter();
        // The lookup matches the localized "yes" label against the entries of the late check-out
        // string array. The adapter must already be set by enableLateCheckOutSpinner, or
        // getAdapter() returns null here.
        final int indexOfDefaultOptionForGoldSpinner = arrayAdapterGoldSpinner
                .getPosition(getString(R.string.check_in_late_check_out_option_yes));
        mCheckInGoldLateCheckOutSpinner.setSelection(indexOfDefaultOptionForGoldSpinner);
        // Get ArrayAdapter from the Platinum spinner.
        final ArrayAdapter<String> arrayAdapterPlatinumSpinner =
                (ArrayAdapter<String>) mCheckInPlatinumLateCheckOutSpinner.getAdapter();
        final int indexOfDefaultOptionForPlatinumSpinner = arrayAdapterPlatinumSpinner
                .getPosition(getString(R.string.check_in_late_check_out_option_yes));

        mCheckInPlatinumLateCheckOutSpinner.setSelection(indexOfDefaultOptionForPlatinumSpinner);
    }

    @Override
    public void selectNoForLateCheckOutFOSSEOrGPMSSpinner() {
        // Get ArrayAdapter from the Gold spinner.
        final ArrayAdapter<String> arrayAdapterGoldSpinner =
                (ArrayAdapter<String>) mCheckInGoldLateCheckOutSpinner.getAdapter();
        // As with "yes", the "no" label must appear exactly in the spinner entries, or getPosition
        // returns -1.
        final int indexOfDefaultOptionForGoldSpinner = arrayAdapterGoldSpinner
                .getPosition(getString(R.string.check_in_late_check_out_option_no));
        mCheckInGoldLateCheckOutSpinner.setSelection(indexOfDefaultOptionForGoldSpinner);

        // Get ArrayAdapter from the Platinum spinner.
        final ArrayAdapter<String> arrayAdapterPlatinumSpinner =
                (ArrayAdapter<String>) mCheckInPlatinumLateCheckOutSpinner.getAdapter();

        final int indexOfDefaultOptionForPlatinumSpinner = arrayAdapterPlatinumSpinner
                .getPosition(getString(R.string.check_in_late_check_out_option_no));
        mCheckInPlatinumLateCheckOutSpinner.setSelection(indexOfDefaultOptionForPlatinumSpinner);
    }

    /**
     * @param dialogInterface The dialog.
     * @description Marks the check-out time picker as cancelled.
     */
    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        // Only a cancel of the current check-out picker dialog marks it for rebuilding. Cancels of
        // other dialogs that use this listener leave the flag unchanged.
        if (mCheckOutTimePickerDialogFragment != null
                && dialogInterface == mCheckOutTimePickerDialogFragment.getDialog()) {
            //Cancelled time selection for Late Check out Time
            mIsCancelClickedOnCheckOutTimerPickerDialog = true;
        }
    }

    /**
     * @param pickerDialog The Time Picker Dialog.
     * @description Initialize the Checkout Time picker.
     */
    private void initializeCheckOutTimerPicker(final TimePickerDialogFragment pickerDialog) {
        // Update the member variable.
        mCheckOutTimePickerDialogFragment = pickerDialog;
        // Set Cancel listener.
        mCheckOutTimePickerDialogFragment.setOnCancelListener
                (CheckInSubmitDialogFragment.this);
        // The selectable check-out times come from the presenter each time a new picker is built.
        mCheckOutTimePickerDialogFragment.setSelectableTimes(mPresenter.
                getSelectableCheckOutTimes());
        // Set the min and max check-out times.
        mCheckOutTimePickerDialogFragment.setMinTime(11, 0, 0);
        mCheckOutTimePickerDialogFragment.setMaxTime(16, 0, 0);
        // Set the accent color.
        if(this.getContext()!=null){
            mCheckOutTimePickerDialogFragment.setAccentColor(ContextCompat.getColor(getContext(), R
                    .color.cta_active_stay_key));

        }
    }

    /**
     * Used to Determine if a result was returned for the check in time dialog
     * @param requestCode What process we are returning from using the identifier
     * @param resultCode What type of result was returned for the request
     * @param data Data that was returned from the result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the check-in date-time picker's request code is handled here.
        switch (requestCode) {
            case CHECK_IN_DIALOG_ID:  // This is the check-in date time picker.
                // Only look at this result if it is ok Not Cancelled.
                if (resultCode == Activity.RESULT_OK) {
                    // Read the selected check-in time.
                    final Calendar calendar = Calendar.getInstance();
                    // The selected time comes as epoch milliseconds under the RESULT extra. If the
                    // extra is absent, 0 is used, which is the epoch start.
                    calendar.setTimeInMillis(data.getLongExtra(DATE_TIME_PICKER_RESULT, 0L));
                    final Date chosenDate = calendar.getTime();
                    // Pass the selected check-in time to the presenter.
                    mPresenter.onCheckInTimeSelected(chosenDate, true);
                    //Show check in time to the user.
                    showCheckInTime(chosenDate);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void displayGreenChoiceOptions(boolean displayGreenChoice, String
            channel, int minCheckInDays,
                                          int maxCheckInDays, int greenChoicePoints) {
        if (displayGreenChoice) {
            // Set minimum value for green choice days.
            mGreenChoiceMinCount = minCheckInDays;
            // Show green Choice.
            mCheckInGreenChoiceLayout.setVisibility(View.VISIBLE);
            // ArrayAdapter with the spinner header layout.
            final ArrayAdapter<String> arrayAdapter =
                    new ArrayAdapter<>
                            (this.getContext(), R.layout.check_in_parking_options_spinner_header_item);
            // Points per day depend on the channel.
            if (StringUtils.equalsIgnoreCase(channel, "2.PPT")) {
                mGreenChoicePointsPerDay = 250;
            } else {
                mGreenChoicePointsPerDay = 500;
            }
            // The bounds are inclusive. A minimum of 1 and a maximum of 3 give three entries: 1, 2
            // and 3 days. At 500 points per day those entries show 500, 1000 and 1500 points. If
            // the maximum is below the minimum, the adapter stays empty.
            for (int i = minCheckInDays; i <= maxCheckInDays; i++) {
                int points = mGreenChoicePointsPerDay * i;
                arrayAdapter.add(getResources().getQuantityString(R.plurals.days_plural, i, i) + " " +
                        getString(R.string.check_in_make_a_green_choice_option_points, points));
            }
            // Layout of the drop down list of choices.
            arrayAdapter.setDropDownViewResource(R.layout.check_in_spinner_dropdown_item);

            // Apply the adapter to the spinner.
            mCheckInGreenChoiceSpinner.setAdapter(arrayAdapter);
            // Set initial Green Choices from service.
            if (greenChoicePoints > 0) {
                // setChecked(true) fires onCheckedChanged on this fragment, because the listener
                // was attached in onCreateView. That call also notifies the presenter and sets
                // mIsGreenChoiceOpted. The toggle is disabled next so the user cannot turn off a
                // choice that the service already holds.
                mCheckInGreenChoiceToggleButton.setChecked(true);
                //Don't allow user to modify the state of GC, make it read only.
                mCheckInGreenChoiceToggleButton.setEnabled(false);
                mCheckInGreenChoiceSpinner.setSelection(greenChoicePoints - minCheckInDays);
                mGreenChoiceInitialValue = greenChoicePoints;
                // Setting the selected days equal to the initial value makes
                // getIsGreenChoiceOpted() return false. An untouched, pre-existing Green Choice is
                // therefore not submitted again.
                mGreenChoiceCheckInDays = mGreenChoiceInitialValue;
                mIsGreenChoiceOpted = true;
                mCheckInGreenChoiceSpinnerLayout.setVisibility(View.VISIBLE);
            } else {
                mCheckInGreenChoiceSpinnerLayout.setVisibility(View.GONE);
                // With no initial choice, the spinner is reset to its first entry and the selected
                // days to 0, so a stale count cannot be submitted.
                mCheckInGreenChoiceSpinner.setSelection(0);
                mGreenChoiceCheckInDays = 0;
            }
        } else {
            // When Green Choice is not offered, the whole section is hidden and the Green Choice
            // fields keep their previous values.
            mCheckInGreenChoiceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayMobileKeyLayout() {
        mCheckInMobileKeyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Registers the receiver for the completion of the device registration service
     * and starts the service.
     * @param propertyCode property code used to enroll device.
     * @param checkInTime check in time of the reservation.
     * @param roomInformation roomInformation of the current reservation.
     */
    @Override
    public void enrollDeviceAndCheckIn(String propertyCode, Date checkInTime,
            RoomInformation roomInformation) {
        final Context context = this.getContext();
        // The receiver is registered before the service starts, so a completion broadcast sent
        // soon after the start is not missed. With no context, nothing is registered or started
        // and the presenter is not told that registration started.
        if(context != null) {
            //Register when the service completes
            mDeviceRegistrationServiceCompletedBroadcastReceiver = new
                    DeviceRegistrationReceiver();
            IntentFilter intentFilter = new
                    IntentFilter("com.pelridor.mrt.DEVICE_REGISTRATION_SERVICE_COMPLETED");

            LocalBroadcastManager.getInstance(context)
                    .registerReceiver(
                            mDeviceRegistrationServiceCompletedBroadcastReceiver,
                            intentFilter);

                //Start device registration service.
                Intent enrolIntent = new Intent(context,
                        DeviceRegistrationService.class);
                // Add Extras to intent for trip ID.
                enrolIntent.putExtra("extra_trip_id", mTripId);
                // Add Extras to intent for property code.
                enrolIntent.putExtra("extra_property_code", propertyCode);
                // Add extras to intent for check-in time.
                enrolIntent.putExtra("extra_check_in_time", checkInTime);
                // Add extras to intent for room information.
                enrolIntent.putExtra("extra_room_info", roomInformation);

                context.startService(enrolIntent);
            // The presenter is only told that registration started once the service has actually
            // been started.
            mPresenter.onViewLoaded();
        }
    }

    /**
     * This shows and hides the green choice spinners depending on if
     * the toggle state is checked.
     * @param isGreenChoiceOn whether the green choice toggle is checked
     */
    @Override
    public void showGreenChoiceOptions(boolean isGreenChoiceOn) {
        // Hide spinners if Green Choice is not opted.
        int visibility = (isGreenChoiceOn) ? View.VISIBLE : View.GONE;
        mCheckInGreenChoiceSpinnerLayout.setVisibility(visibility);
    }

    /**
     * Determines if green choice is opted with days other than the initial value.
     * @return True if green choice is opted and the selected days differ from the initial value.
     */
    @Override
    public boolean getIsGreenChoiceOpted() {
        // This returns true only when the user opted in and picked a day count different from the
        // one loaded from the service. With an initial value of 2 and a selection of 2 it returns
        // false, so the submit handler sends no Green Choice days. A fresh opt-in starts from an
        // initial value of 0, so any selected day count of 1 or more counts as a change.
        return mIsGreenChoiceOpted && mGreenChoiceInitialValue != mGreenChoiceCheckInDays;
    }

    /**
     * This handles the touch actions down and up on the view.
     * @param view The view to perform the action upon
     * @param event The type of touch action that has occurred
     * @return Always false, so the system handles the event as well
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        switch (event.getAction()) {
            // User pressed the button.
            case MotionEvent.ACTION_DOWN:
                mPresenter.onLocalCurrencySelected();
                break;
            // User released the button
            case MotionEvent.ACTION_UP:
                mPresenter.onCheckInTimePickerRequested();
                break;
            default:
                break;
        }
        //Tell the parent not to intercept touch events
        view.getParent().requestDisallowInterceptTouchEvent(true);
        // Returning false lets the button process the touch normally, so its click still reaches
        // onClick and the check-in is submitted.
        return false;
    }

    /**
     * @description Set the check-in title with "Ready to Check in".
     */
    @Override
    public void setReadyToCheckInTitle() {
        // Set ready to check in header.
        mCheckInHeader.setText(getString(R.string.check_in_ready_to_check_in_header));
    }

    @Override
    public void showErrorMessageInDialog(String errorMessage) {
        final SimpleDialogFragment checkInErrorMessageDialog =
                SimpleDialogFragment
                        .newInstance(getString(R.string
                                .error_check_in_arrival_time_window_title), errorMessage, null,
                                getString(R.string.alert_dialog_button_title_dismiss));
        // The error dialog is added to the child FragmentManager under the alert tag, with the
        // dismiss label as its only button text.
        checkInErrorMessageDialog.show(getChildFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");

    }

    @Override
    public void displayCreditCardBillingInfo(String cardType, String cardNumber) {
        // The divider below the currency options is shown together with the billing info.
        mCheckInCurrencyLayoutBottomDivider.setVisibility(View.VISIBLE);
        mCheckInBillingInfoLayout.setVisibility(View.VISIBLE);
        mCheckInBillingInfoTextView.setText(getString(R.string.check_in_billing_info_desc,
                cardType, cardNumber));
    }

    /**
     * @description This method displays mobile key terms and use fragment.
     */
    private void displayMobileKeyTermsOfUse() {
        // Create FragmentTransaction.
        final FragmentTransaction fragmentTransaction = getChildFragmentManager().
                beginTransaction();
        // The terms-of-use fragment is placed through the child FragmentManager into the
        // fragment_content_layout container.
        fragmentTransaction.replace(R.id.fragment_content_layout,
                new MobileKeyTermsOfUseDialogFragment());
        // Apply the changes.
        fragmentTransaction.commit();
    }

    /**
     * @description Callback Method handler for when a dialog positive button is clicked.
     */
    public void handleDialogFragmentPositiveClick(final DialogKind dialogKind){
       mPresenter.onDialogAction(dialogKind);
    }

    /**
     * @description Call back method to handle the negative button click on the Dialog fragment.
     */
    public void handleDialogFragmentNegativeClick(DialogKind dialogKind) {
        mPresenter.onDialogDismissed(dialogKind);
    }

    /**
     * @description Callback Method handler for when a dialog is cancelled.
     */
    @Override
    public void cancelled() {
        mPresenter.onCheckInFlowFinished();
    }

    /**
     * This method displays the retry Dialog.
     * @param errorCode error code of registration.
     **/
    @Override
    public void showMobileKeyRegistrationRetryDialog(int errorCode) {
        // The retry dialog is only shown while this fragment is visible, so it is not added to a
        // hidden or stopped fragment.
        if(isVisible()) {
            MobileKeyHelper.showRetryDialog(true,false,getChildFragmentManager(),getContext(), errorCode);
        }
    }

    /**
     * This method unregisters the Device registration service Broadcast Receiver.
     **/
    @Override
    public void unregisterDeviceRegistrationService() {
        // Both the context and the receiver are checked, because the receiver is only created once
        // enrollDeviceAndCheckIn runs.
        if(getContext() != null && mDeviceRegistrationServiceCompletedBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(mDeviceRegistrationServiceCompletedBroadcastReceiver);
        }
    }

    /**
     * This method sets the toggle button color for green choice.
     * @param checkedThumbColor color value of the thumb for checked option.
     * @param checkedTrackColor color value of the track for checked option.
     * The remaining colors are not used by this view.
     */
    @Override
    public void setColorToGreenChoiceToggleButton(int checkedThumbColor, int checkedTrackColor, int baseColor,
            int disabledColor, int disabledThumbColor, int disabledTrackColor) {
        if(getContext() != null) {
            // The unchecked state comes first, the checked state second. Each state list holds
            // exactly one entry, and the two color arrays below must follow the same order.
            final int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_checked},
            };

            final int[] thumbColors = new int[]{
                    ContextCompat.getColor(getContext(), R.color.ui_white_digital),
                    checkedThumbColor
            };

            final int[] trackColors = new int[]{
                    ContextCompat.getColor(getContext(), R.color.ui_gray_light),
                    checkedTrackColor
            };
            //Set color tint list for thumb
            DrawableCompat.setTintList(DrawableCompat.wrap(mCheckInGreenChoiceToggleButton
                    .getThumbDrawable()),
                    new ColorStateList(states, thumbColors));
            //Set color tint list for track
            DrawableCompat.setTintList(DrawableCompat.wrap(mCheckInGreenChoiceToggleButton
                    .getTrackDrawable()),
                    new ColorStateList(states, trackColors));
        }
    }

    /**
     * This method sets the toggle button color for mobile key.
     * @param checkedThumbColor color value of the thumb for checked option.
     * @param checkedTrackColor color value of the track for checked option.
     * The remaining colors are not used by this view.
     */
    @Override
    public void setColorToMobileKeyToggleButton(int checkedThumbColor, int checkedTrackColor, int baseColor,
            int disabledColor, int disabledThumbColor, int disabledTrackColor) {
        if(getContext() != null) {
            // The state order here matches the Green Choice toggle: unchecked first, checked
            // second.
            final int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_checked},
            };

            final int[] thumbColors = new int[]{
                    ContextCompat.getColor(getContext(), R.color.ui_white_digital),
                    checkedThumbColor
            };

            final int[] trackColors = new int[]{
                    ContextCompat.getColor(getContext(), R.color.ui_gray_light),
                    checkedTrackColor
            };
            //Set color tint list for thumb
            DrawableCompat.setTintList(DrawableCompat.wrap(mCheckInMobileKeyToggleButton
                            .getThumbDrawable()),
                    new ColorStateList(states, thumbColors));
            //Set color tint list for track
            DrawableCompat.setTintList(DrawableCompat.wrap(mCheckInMobileKeyToggleButton
                            .getTrackDrawable()),
                    new ColorStateList(states, trackColors));
        }
    }

    @Override
    public void saveMobileKeyErrorMessage(String errorMessage) {
        if(getActivity() instanceof HomeActivity){
            // The entry records the device registration error message for the diagnostic menu. It
            // is only added when the host is a HomeActivity.
            MobileKeyDiagnosticMenuRowItem item = new MobileKeyDiagnosticMenuRowItem(
                    getString(R.string.mobile_key_diagnostic_menu_key_device_registration),
                    errorMessage,
                    1);
            HomeActivity activity = (HomeActivity) getActivity();
            activity.addMobileKeyError(item);
        }
    }

    /**
     * @class DeviceRegistrationReceiver
     *
     * @description This class listens for the broadcast sent when the device registration service completes.
     */
    private class DeviceRegistrationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String errorType = intent.getStringExtra("extra_dev_reg_error");
            // errorType is null when the broadcast carries no error extra. The presenter receives
            // that null as it is.
            mPresenter.onErrorMessageReceived(errorType);
        }
    }

}
