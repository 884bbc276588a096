/*
 * Shows the confirmation screen after a hotel check-in: booking dates, property name, address,
 * phone, a map pin, a three-column grid of stay details and a Done button. newInstance packs every
 * check-in result into the argument bundle. onCreate injects the date formatters, reads those
 * arguments and builds a CheckInCompletedPresenter from them, and the presenter then calls the
 * display and color methods back. Views must be bound in onCreateView before the presenter is
 * asked to track, color or resume, and the map must be ready before displayMap can draw anything.
 * Address, map and phone taps go to a map chooser or a dialer, and Done dismisses the hosting
 * dialog.
 */
package com.pelridor.mrt.features.in_stay.check_in.completed_page.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.features.in_stay.check_in.completed_page.CheckInCompletedContract;
import com.pelridor.mrt.features.in_stay.check_in.completed_page.presenter.CheckInCompletedPresenter;
import com.pelridor.mrt.features.in_stay.check_in.view.CheckInParentDialogFragment;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.intent_chooser.CustomBottomSheetDialog;
import com.pelridor.mrt.ui.common.intent_chooser.IntentChooserBaseItem;
import com.pelridor.mrt.ui.common.intent_chooser.IntentChooserListAdapter;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * Check-in confirmation page, hosted inside CheckInParentDialogFragment. The presenter decides
 * what to show and pushes it back through the View methods; this class only binds views and
 * forwards clicks, touches and map events.
 */
public class CheckInConfirmationDialogFragment extends MarriottBaseFragment implements View.OnClickListener, View.OnTouchListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback, CheckInCompletedContract.View, ReservationUtils.MapClickListener, IntentChooserListAdapter.OnIntentChooserItemClickListener {

    private static final String TAG = CheckInConfirmationDialogFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read back in onCreate. The property color code uses
     * a literal key instead of a constant, so both places must keep the same string.
     */
    private static final String EXTRA_CHECK_IN_TRIP_BOOK_RESPONSE = "trip_book_response";
    private static final String EXTRA_CHECK_IN_TIME = "trip_book_check_in_time";
    private static final String EXTRA_LATE_CHECK_OUT_TIME = "trip_book_late_check_out_time";
    private static final String EXTRA_IS_LOCAL_CURRENCY = "is_local_currency";
    private static final String EXTRA_IS_INITIAL_CHECK_IN = "is_initial_check_in";
    private static final String EXTRA_IS_LATE_CHECK_OUT_REQUESTED = "extra_is_late_check_out_requested";
    private static final String EXTRA_GREEN_CHOICE_POINTS = "extra_green_choice_points";
    private static final String EXTRA_GREEN_CHOICE_DAYS = "extra_green_choice_days";
    private static final String EXTRA_IS_GREEN_CHOICE_ERROR = "extra_is_green_choice_error";
    private static final String EXTRA_CURRENCY = "extra_currency";
    private static final String EXTRA_IS_PARKING_SELECTED = "extra_is_parking_selected";
    private static final String EXTRA_DID_MOBILE_KEY_GET_REGISTERED = "extra_did_mobile_key_get_registered";
    private static final String EXTRA_IS_PLATINUM_MEMBER = "extra_is_platinum_member";
    private static final String EXTRA_IS_GOLD_MEMBER = "extra_is_gold_member";
    private static final String EXTRA_IS_PROPERTY_EXCLUDED_FROM_REWARDS = "extra_is_property_excluded_from_rewards";
    private static final String EXTRA_ARRIVAL_GIFT_STRING = "extra_arrival_gift_string";
    private static final String EXTRA_ELIGIBLE_FOR_UPGRADE_STRING = "extra_eligible_for_upgrade_string";
    /**
     * Key used only in the saved-instance bundle, not in the arguments, so the computed grid title
     * color survives recreation.
     */
    private static final String EXTRA_GRID_ITEM_TITLE_COLOR = "extra_grid_item_title_color";
    /**
     * Column count for the stay-details grid; with three columns, six items lay out as two rows.
     */
    private static final int NO_OF_COLUMNS_IN_STAY_DETAILS_RECYCLER_VIEW = 3;

    /**
     * These formatters are filled by the injection call in onCreate and passed straight into the
     * presenter, so injection must happen before the presenter is built.
     */
    @Inject
    @Named("Api")
    SimpleDateFormat mYearMonthDayFormatter;
    @Inject
    @Named("MonthDaySingleNumberYear")
    SimpleDateFormat mMonthDaySingleNumberYearFormatter;
    @Inject
    @Named("APIDateTimeFormat")
    SimpleDateFormat mAPIDateTimeFormat;
    @Inject
    @Named("APICheckInCheckOutSubmitFormat")
    SimpleDateFormat mAPICheckInCheckOutSubmitFormat;
    @Inject
    @Named("AbbrMonthDescDaySingleNumber")
    SimpleDateFormat mAbbrMonthDescDaySingleNumberFormatter;
    @Inject
    @Named("DaySingleNumber")
    SimpleDateFormat mDaySingleNumberFormatter;
    @Inject
    @Named("Times")
    SimpleDateFormat mTimesDetails;
    /**
     * 24-hour time formatter; the presenter receives it together with mDisplay24hrTime.
     */
    @Inject
    @Named("Times24")
    SimpleDateFormat mTimesFormatter24;

    /**
     * Created in onCreate; the lifecycle and view callbacks below use it directly, and
     * onMapClick() is the only one that checks it for null.
     */
    private CheckInCompletedContract.Presenter mPresenter;

    private TextView mCheckInConfirmationHeaderTextView;
    private TextView mCheckInBookingDateTextView;
    private TextView mCheckInPropertyNameTextView;
    private TextView mCheckInConfirmationPropertyDirectionTextView;
    private TextView mCheckInPropertyAddressTextView;
    private TextView mCheckInPropertyAddressPhoneTextView;
    private Button mConfirmDoneButton;

    private MapView mMapView;
    /**
     * Null until onMapReady; displayMap does nothing while it is null.
     */
    private GoogleMap mGoogleMap;

    private RecyclerView mStayDetailsRecyclerView;
    private InStayDetailsAdapter mInStayDetailsAdapter;
    /**
     * Hex color string for grid titles: the property color code on Marriott builds, a resource
     * gray on Ritz builds, otherwise null. onCreateView replaces it from saved state when there is
     * one.
     */
    private String mGridItemTitleColor;
    private String mPropertyColorCode;
    /**
     * Set only when displayMap draws the pin; until then the map chooser receives null
     * coordinates.
     */
    private LatLng mLatLng;
    /**
     * Read from the device setting in onCreate, only when arguments exist, and passed to the
     * presenter alongside both time formatters.
     */
    private boolean mDisplay24hrTime;


    /**
     * Builds the fragment with all check-in results in its argument bundle. Dates are stored as
     * Serializable and the trip response as Parcelable. A null late-checkout date is stored as
     * null and read back as null in onCreate.
     */
    public static CheckInConfirmationDialogFragment newInstance(final GetTripBookDetailsResponse pGetTripBookDetailsResponse, final Date pCheckInDate, final Date pLateCheckoutDate,
                                                                final boolean isLateCheckOutRequested, final boolean pIsLocalCurrency, final boolean pIsInitialCheckIn, final int pGreenChoicePoints,
                                                                final int pGreenChoiceDays, final boolean pIsGreenChoiceError, final String pCheckInCurrencyCode,
                                                                final boolean pIsParkingSelected, final boolean pMobileKeyRegistered, final boolean pIsPlatinumMember,
                                                                final boolean pIsGoldMember,final boolean pIsPropertyExcludedFromRewards,final String pArrivalGift,final String pEligibleForUpgrade,
                                                                final String pPropertyColorCode) {
        final CheckInConfirmationDialogFragment checkInConfirmationDialogFragment = new CheckInConfirmationDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CHECK_IN_TRIP_BOOK_RESPONSE, pGetTripBookDetailsResponse);
        bundle.putSerializable(EXTRA_CHECK_IN_TIME, pCheckInDate);
        bundle.putSerializable(EXTRA_LATE_CHECK_OUT_TIME, pLateCheckoutDate);
        bundle.putBoolean(EXTRA_IS_LATE_CHECK_OUT_REQUESTED, isLateCheckOutRequested);
        bundle.putBoolean(EXTRA_IS_LOCAL_CURRENCY, pIsLocalCurrency);
        bundle.putBoolean(EXTRA_IS_INITIAL_CHECK_IN, pIsInitialCheckIn);
        bundle.putInt(EXTRA_GREEN_CHOICE_POINTS, pGreenChoicePoints);
        bundle.putInt(EXTRA_GREEN_CHOICE_DAYS, pGreenChoiceDays);
        bundle.putString(EXTRA_CURRENCY,pCheckInCurrencyCode);
        bundle.putBoolean(EXTRA_IS_PARKING_SELECTED,pIsParkingSelected);
        bundle.putBoolean(EXTRA_DID_MOBILE_KEY_GET_REGISTERED, pMobileKeyRegistered);
        bundle.putBoolean(EXTRA_IS_PLATINUM_MEMBER,pIsPlatinumMember);
        bundle.putBoolean(EXTRA_IS_GOLD_MEMBER,pIsGoldMember);
        bundle.putBoolean(EXTRA_IS_PROPERTY_EXCLUDED_FROM_REWARDS,pIsPropertyExcludedFromRewards);
        bundle.putString(EXTRA_ARRIVAL_GIFT_STRING,pArrivalGift);
        bundle.putString(EXTRA_ELIGIBLE_FOR_UPGRADE_STRING,pEligibleForUpgrade);
        bundle.putString("extra_property_color_code", pPropertyColorCode);
        bundle.putBoolean(EXTRA_IS_GREEN_CHOICE_ERROR,pIsGreenChoiceError);
        checkInConfirmationDialogFragment.setArguments(bundle);
        return checkInConfirmationDialogFragment;
    }

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
        // Defaults used when no arguments are present. isLocalCurrency and isInitialCheckIn
        // default to true, and the currency code defaults to an empty string.
        GetTripBookDetailsResponse getTripBookDetailsResponse = null;
        Date checkInDate = null;
        Date lateCheckOutTime = null;
        boolean isLateCheckOutRequested = false;
        boolean isLocalCurrency = true;
        boolean isInitialCheckIn = true;
        int greenChoicePoints = 0;
        int greenChoiceDays = 0;
        String greenChoicePointsMessage = null;
        String checkInCurrencyCode = "";
        boolean isParkingSelected = false;
        boolean isKeyRegistered = false;
        boolean isPlatinumMember = false;
        boolean isGoldMember = false;
        boolean isPropertyExcludedFromRewards = false;
        boolean isGreenChoiceError = false;

        if (getArguments() != null) {
            getTripBookDetailsResponse = getArguments().getParcelable(EXTRA_CHECK_IN_TRIP_BOOK_RESPONSE);
            checkInDate = (Date) getArguments().getSerializable(EXTRA_CHECK_IN_TIME);
            lateCheckOutTime = getArguments().getSerializable(EXTRA_LATE_CHECK_OUT_TIME) != null ? (Date) getArguments().getSerializable(EXTRA_LATE_CHECK_OUT_TIME) : null;
            isLateCheckOutRequested = getArguments().getBoolean(EXTRA_IS_LATE_CHECK_OUT_REQUESTED);
            // Passing true as the default keeps the same value as the local default when the key
            // is missing.
            isLocalCurrency = getArguments().getBoolean(EXTRA_IS_LOCAL_CURRENCY, true);
            isInitialCheckIn = getArguments().getBoolean(EXTRA_IS_INITIAL_CHECK_IN, true);
            greenChoicePoints = getArguments().getInt(EXTRA_GREEN_CHOICE_POINTS, 0);
            greenChoiceDays = getArguments().getInt(EXTRA_GREEN_CHOICE_DAYS, 0);
            // Bundle.getString returns null for a missing key, so in that case the empty-string
            // default is replaced by null.
            checkInCurrencyCode = getArguments().getString(EXTRA_CURRENCY);
            isParkingSelected = getArguments().getBoolean(EXTRA_IS_PARKING_SELECTED);
            isKeyRegistered = getArguments().getBoolean(EXTRA_DID_MOBILE_KEY_GET_REGISTERED);
            isPlatinumMember = getArguments().getBoolean(EXTRA_IS_PLATINUM_MEMBER);
            isGoldMember = getArguments().getBoolean(EXTRA_IS_GOLD_MEMBER);
            isPropertyExcludedFromRewards = getArguments().getBoolean(EXTRA_IS_PROPERTY_EXCLUDED_FROM_REWARDS);
            mPropertyColorCode = getArguments().getString("extra_property_color_code");
            // The grid item title color depends on the brand the app is built for
            if(BuildFlags.isMarriottBrand || BuildFlags.isMarriottSecondaryBrand){
                handleChangesForMarriott();
            }else if(BuildFlags.isRitzBrand){
                handleChangesForRitz();
            }

            isGreenChoiceError = getArguments().getBoolean(EXTRA_IS_GREEN_CHOICE_ERROR);

            // Only set inside the arguments check, so without arguments the presenter receives
            // false.
            mDisplay24hrTime = DateFormat.is24HourFormat(getContext());
        }


        if (getActivity() != null) {
            // The points message is built only for a positive count, so for 0 points the presenter
            // gets null. For example, 250 points fills the resource placeholder with 250.
            if (greenChoicePoints > 0) {
                greenChoicePointsMessage = getString(R.string.check_in_make_a_green_choice_option_points, greenChoicePoints);
            }

            // The error notice is raised from onCreate, before any view of this fragment exists,
            // and is attached to the parent fragment.
            if(isGreenChoiceError){
                String errorMsg =  getString(R.string.check_in_make_a_green_choice_not_saved) + getString(R.string.service_try_to_submit_from_service_menu);
                showNotificationError(errorMsg);
            }
        }

        final String lateCheckOutRequestText = getString(R.string.check_in_late_check_out_requested_string);

        // All display strings are resolved here so the presenter receives plain text. The argument
        // order must match the constructor exactly, since many neighboring parameters share the
        // type boolean or String.
        mPresenter = new CheckInCompletedPresenter(this, mTimesDetails, mMonthDaySingleNumberYearFormatter, mAbbrMonthDescDaySingleNumberFormatter, mYearMonthDayFormatter, mDaySingleNumberFormatter,
                mAPICheckInCheckOutSubmitFormat, mAPIDateTimeFormat, getTripBookDetailsResponse, checkInDate, lateCheckOutTime, isLateCheckOutRequested, lateCheckOutRequestText, isLocalCurrency,
                checkInCurrencyCode, isInitialCheckIn, greenChoicePointsMessage, greenChoiceDays, isParkingSelected, getString(R.string.check_in_confirmation_parking_icon_string),
                isKeyRegistered, getString(R.string.mobile_key_header), isPlatinumMember, isGoldMember,isPropertyExcludedFromRewards,
                getString(R.string.check_in_arrival_gift),getString(R.string.check_in_eligible_for_upgrade),getString(R.string.check_in_arrival_time),
                getString(R.string.date_range_ada_to), mPropertyColorCode,mDisplay24hrTime,mTimesFormatter24);
    }

    /**
     * Marriott builds use the property's own color code string unchanged for grid titles.
     */
    private void handleChangesForMarriott() {
        mGridItemTitleColor = mPropertyColorCode;
    }

    private void handleChangesForRitz() {
        if (getContext() != null) {
            // ContextCompat.getColor returns an ARGB int, and Integer.toHexString renders it
            // without a leading '#'; an opaque 0xFF112233 becomes "ff112233". Without a context
            // the color stays null.
            mGridItemTitleColor = Integer.toHexString(ContextCompat.getColor(getContext(), R.color.ui_gray_dark));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Asks the hosting dialog to size its container to full width and content height for this
        // page; any other parent is left alone.
        if (getParentFragment() != null && getParentFragment() instanceof CheckInParentDialogFragment) {
            ((CheckInParentDialogFragment) getParentFragment()).setContainerParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        final View view = inflater.inflate(R.layout.fragment_check_in_confirmation, container, false);

        // A saved color replaces the one computed in onCreate before the adapter below is created
        // with it.
        if (savedInstanceState != null) {
            mGridItemTitleColor = savedInstanceState.getString(EXTRA_GRID_ITEM_TITLE_COLOR);
        }

        mCheckInBookingDateTextView = (TextView) view.findViewById(R.id.check_in_confirmation_booking_date_text_text_view);
        mCheckInPropertyNameTextView = (TextView) view.findViewById(R.id.check_in_confirmation_property_name_text_view);
        mCheckInConfirmationHeaderTextView = (TextView) view.findViewById(R.id.check_in_confirmation_header_text_text_view);
        mCheckInConfirmationPropertyDirectionTextView = (TextView) view.findViewById(R.id.check_in_confirmation_property_direction_text_view);
        mCheckInPropertyAddressTextView = (TextView) view.findViewById(R.id.check_in_confirmation_property_address_text_view);
        mCheckInPropertyAddressPhoneTextView = (TextView) view.findViewById(R.id.check_in_confirmation_property_phone_number_text_view);
        mConfirmDoneButton = (Button) view.findViewById(R.id.check_in_confirm_done_button);
        mMapView = (MapView) view.findViewById(R.id.check_in_confirmation_property_map_view);
        mStayDetailsRecyclerView = (RecyclerView) view.findViewById(R.id.check_in_confirmation_stay_details_recycler_view);
        // The address, directions link and phone number all route through onClick. The Done button
        // also gets a touch listener that drives its pressed color.
        mCheckInConfirmationPropertyDirectionTextView.setOnClickListener(this);
        mCheckInPropertyAddressPhoneTextView.setOnClickListener(this);
        mCheckInPropertyAddressTextView.setOnClickListener(this);
        mConfirmDoneButton.setOnClickListener(this);
        mConfirmDoneButton.setOnTouchListener(this);

        // The adapter takes the title color at construction, so mGridItemTitleColor must be
        // settled by this point.
        mInStayDetailsAdapter = new InStayDetailsAdapter(mGridItemTitleColor);
        mStayDetailsRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), NO_OF_COLUMNS_IN_STAY_DETAILS_RECYCLER_VIEW));
        mStayDetailsRecyclerView.setAdapter(mInStayDetailsAdapter);

        // With Play services the map is created and resumed here, then requests its GoogleMap
        // asynchronously, which is delivered to onMapReady. Without them the map is hidden and a
        // no-map message is shown.
        if (AppUtils.isGooglePlayServicesAvailable(getContext())) {
            if (mMapView != null) {
                mMapView.onCreate(null);
                mMapView.onResume();
                mMapView.getMapAsync(this);
            }
        } else {
            mMapView.setVisibility(View.GONE);
            view.findViewById(R.id.check_in_no_map_text_view).setVisibility(View.VISIBLE);
        }

        // These presenter calls come only after every view field is bound, because the view
        // methods it may call back write into those fields.
        mPresenter.trackPageView();
        mPresenter.applyPropertyColor();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands the restored bundle, or null on first creation, to the presenter; this is the
        // bundle that was filled through the presenter in onSaveInstanceState.
        mPresenter.onResume(savedInstanceState);

        // Announces the confirmation header text for accessibility after a 100 ms delay, then
        // reads the header view.
        AccessibilityUtils.announceThenReadDelayed(mCheckInConfirmationHeaderTextView, getString(R.string.check_in_confirmation_header_ada), 100L);
    }


    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the host's lifecycle forwarded to it; onResume, onPause and onDestroyView
        // relay it.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        // The map is paused, and later destroyed, before calling super, while its view is still in
        // place.
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the presenter write its state into outState first, then adds the grid title color
        // that onCreateView reads back.
        mPresenter.onCreate(outState);
        outState.putString(EXTRA_GRID_ITEM_TITLE_COLOR, mGridItemTitleColor);
    }

    @Override
    public void onClick(View v) {
        // Address taps open the chooser without directions; only the directions link passes true.
        switch (v.getId()) {
            case R.id.check_in_confirmation_property_address_text_view:
                openMapIntentChooserDialog(false);
                break;

            case R.id.check_in_confirmation_property_direction_text_view:
                openMapIntentChooserDialog(true);
                break;

            case R.id.check_in_confirmation_property_phone_number_text_view:
                mPresenter.callProperty();
                break;

            case R.id.check_in_confirm_done_button:
                mPresenter.trackDoneClicked();
                // instanceof is false when there is no parent, so in that case only the tap is
                // tracked and nothing is dismissed.
                if (getParentFragment() instanceof DialogFragment) {
                    ((DialogFragment) getParentFragment()).dismiss();
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onMapReady(GoogleMap pGoogleMap) {
        // Listeners are set before loadMap so a pin drawn afterwards responds to taps at once.
        // displayMap needs mGoogleMap to be set here.
        mGoogleMap = pGoogleMap;
        mGoogleMap.setOnMapClickListener(this);
        mGoogleMap.setOnMarkerClickListener(this);
        mPresenter.loadMap();
    }

    @Override
    public void onMapClick(LatLng pLatLng) {
        openMapIntentChooserDialog(false);
    }

    @Override
    public boolean onMarkerClick(Marker pMarker) {
        openMapIntentChooserDialog(false);
        // Returning true consumes the tap, so the Maps default of centering the camera and opening
        // an info window does not run.
        return true;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse pNetworkResponse) {

    }

    @Override
    public void displayStayDetails(ArrayList<InStayItemImpl> stayList) {
        // Replaces the grid contents through the adapter built in onCreateView.
        mInStayDetailsAdapter.updateStayList(stayList);
    }

    @Override
    public void displayBookingDateRange(String[] dates) {
        // Expects a pair: index 0 is the visible text and index 1 the spoken description. If the
        // array has fewer than two entries or either one is empty, the previous text stays.
        if (dates != null && dates.length > 1 && StringUtils.isNotEmpty(dates[0]) && StringUtils.isNotEmpty(dates[1])) {
            mCheckInBookingDateTextView.setText(dates[0]);
            mCheckInBookingDateTextView.setContentDescription(dates[1]);
        }
    }

    @Override
    public void displayPropertyName(String propertyName) {
        mCheckInPropertyNameTextView.setText(propertyName);
    }

    @Override
    public void displayPropertyAddress(String propertyAddress) {
        // The regex comes from a string resource. "$0 " re-inserts each match followed by a space.
        // Only this spaced copy goes into the content description; the visible text stays as
        // given.
        final String reformattedAddress = propertyAddress.replaceAll(getString(R.string.reservation_review_address_digits_regex), "$0 ");
        mCheckInPropertyAddressTextView.setText(propertyAddress);
        mCheckInPropertyAddressTextView.setContentDescription(getString(R.string.all_reservations_address) + " " + reformattedAddress);
    }

    @Override
    public void displayPropertyAddressPhone(String propertyPhone) {
        // Visible text uses formatPhoneNumber, while the spoken description uses the dashed form
        // after a label.
        mCheckInPropertyAddressPhoneTextView.setText(PhoneUtils.formatPhoneNumber(propertyPhone));
        mCheckInPropertyAddressPhoneTextView.setContentDescription(getString(R.string.all_reservations_phone_number) + " " +
                PhoneUtils.insertDashes(propertyPhone));
    }

    @Override
    public void displayMap(final Double latitude, final Double longitude) {
        // Draws nothing if the map is not ready or either coordinate is null. Otherwise it moves
        // the camera to the point at zoom level 12. The anchor (0.5, 0.5) centers the pin image on
        // the point instead of the default bottom-center.
        if (mGoogleMap != null && latitude != null && longitude != null) {
            mLatLng = new LatLng(latitude, longitude);
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 12.0f));
            BitmapDescriptor mapPinOnFocusIcon = BitmapDescriptorFactory.fromResource(R.drawable.ico_pin_on_focus);
            MarkerOptions mapPinOnFocusMarker = new MarkerOptions().position(mLatLng)
                    .icon(mapPinOnFocusIcon)
                    .anchor(0.5f, 0.5f);
            mGoogleMap.addMarker(mapPinOnFocusMarker);
            if (mGoogleMap.getUiSettings() != null) {
                // Hides the Maps toolbar buttons that the map can otherwise show.
                mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
            }
        }
    }

    @Override
    public void initiatePhoneCall(String propertyPhone) {
        // Dials only when there is a context and a non-empty number; a null or empty number is
        // ignored.
        if (getContext() != null && StringUtils.isNotEmpty(propertyPhone)) {
            PhoneUtils.dialPhoneNumber(getContext(), null, propertyPhone);
        }
    }

    @Override
    public void onIntentChooserItemClick(IntentChooserBaseItem pIntentItem, CustomBottomSheetDialog.ChooserItemType pChooserItemType) {
        // Only the directions choice is tracked; other chooser items do nothing here.
        switch (pChooserItemType) {
            case GET_DIRECTION:
                mPresenter.trackMapClicked();
                break;

            default:
                break;
        }
    }

    @Override
    public void onMapClick() {
        if (mPresenter != null) {
            mPresenter.trackMapClicked();
        }
    }

    @Override
    public void setPropertyColorCode(int propertyColorCode) {
        mConfirmDoneButton.setBackgroundColor(propertyColorCode);
    }

    @Override
    public void setButtonColorOnPressedState(int propertyColorCode) {
        mConfirmDoneButton.setBackgroundColor(propertyColorCode);
    }

    @Override
    public void setButtonColorOnReleasedState(int propertyColorCode) {
        mConfirmDoneButton.setBackgroundColor(propertyColorCode);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_DOWN and ACTION_UP switch between the pressed and released colors; other actions,
        // such as ACTION_MOVE, change nothing.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPresenter.applyButtonPressedColor();
                break;
            case MotionEvent.ACTION_UP:
                mPresenter.applyButtonReleasedColor();
                break;
        }
        // Keeps parent views from intercepting this gesture. Returning false leaves the event to
        // the button, so the click still reaches onClick.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    private void showNotificationError(String message) {
        // Records the message for analytics before showing it as a failure notice on the parent
        // fragment.
        AnalyticsTracker.trackUri("Active Stay|Check In|Confirmation", "header", message);
        NotificationManager2.Notification2 notification = new NotificationManager2.NotificationBuilder()
                .setMessage(message)
                .build();
        NotificationManager2.showFailure(getParentFragment(), notification);
    }

    /**
     * Reads the name and address from the text views, so it relies on displayPropertyName and
     * displayPropertyAddress having run; a null text becomes an empty string. mLatLng is passed as
     * is, and this fragment is the listener for later chooser callbacks.
     */
    private void openMapIntentChooserDialog(boolean isDirectionItemClicked) {
        String propertyDisplayName = "";
        String address = "";
        if (mCheckInPropertyNameTextView.getText() != null) {
            propertyDisplayName = mCheckInPropertyNameTextView.getText().toString();
        }
        if (mCheckInPropertyAddressTextView.getText() != null) {
            address = mCheckInPropertyAddressTextView.getText().toString();
        }
        if (getContext() != null) {
            ReservationUtils.openMapChooser(getContext(), null, propertyDisplayName, address, mLatLng, this, isDirectionItemClicked);
        }
    }
}
