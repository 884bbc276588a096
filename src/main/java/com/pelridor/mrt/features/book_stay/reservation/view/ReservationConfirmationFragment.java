/*
 * Fragment that shows the confirmation screen for a booked stay: property, map, dates, charges,
 * payment, points, SNA status and follow-up actions such as adding to the calendar, saving the
 * hotel, calling, getting directions and booking another room. onCreate reads the arguments bundle
 * into fields, injects dependencies and builds two presenters, ConfirmationPresenter and
 * PropertySavePresenterImpl, each given this fragment as its view. onViewCreated binds every view,
 * wires the click listeners and then calls into the presenters. The display and show methods
 * implement the two view contracts and write into the bound views, and handleNetworkResponse sends
 * each response to one of the two presenters by type. The embedded MapView gets lifecycle calls
 * only when it was made visible and created in onViewCreated.
 */
package com.pelridor.mrt.features.book_stay.reservation.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.image.SmartImageView;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.carts.get.response.GetCartsByIdResponse;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostSavedPropertiesResponse;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.core.util.ShortcutHelper;
import com.pelridor.mrt.core.util.WebViewFragment;
import com.pelridor.mrt.features.all_reservations.AllReservationsHomeFragment;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.book_stay.property_details.rate_details.view.RateDetailsDialogFragment;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsRateItem;
import com.pelridor.mrt.features.book_stay.reservation.ReservationContract;
import com.pelridor.mrt.features.book_stay.reservation.SavedHotelContract;
import com.pelridor.mrt.features.book_stay.reservation.model.Guest;
import com.pelridor.mrt.features.book_stay.reservation.saved_property.ConfirmationPresenter;
import com.pelridor.mrt.features.book_stay.reservation.saved_property.PropertySavePresenterImpl;
import com.pelridor.mrt.features.in_stay.InStayHomeFragment;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.mbox.view.MboxFragment;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;
import com.pelridor.mrt.features.suite_night_awards.view.SNAUpgradeOptionsFragment;
import com.pelridor.mrt.ui.common.BrandLookup;
import com.pelridor.mrt.ui.common.CardArtLookup;
import com.pelridor.mrt.ui.common.DialogKind;
import com.pelridor.mrt.ui.common.intent_chooser.CustomBottomSheetDialog;
import com.pelridor.mrt.ui.common.intent_chooser.IntentChooserBaseItem;
import com.pelridor.mrt.ui.common.intent_chooser.IntentChooserListAdapter;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationItem;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.notification.NotificationManager2.Notification2;
import com.pelridor.mrt.ui.common.notification.NotificationManager2.NotificationBuilder;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * Displays the confirmation of a booked reservation.
 */
public class ReservationConfirmationFragment extends BookingBaseFragment
        implements View.OnClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback, ReservationContract.ReservationView, SavedHotelContract.SavedHotelView,
        ChangeSearchDialogFragment.DialogFragmentClickListener,ReservationUtils.MapClickListener, IntentChooserListAdapter.OnIntentChooserItemClickListener {

    /**
     * These argument keys are public so a caller that fills its own bundle for newInstance(Bundle)
     * can use the names onCreate reads. The other keys onCreate reads are inline string literals
     * and must be matched exactly as well.
     */
    public static final String EXTRA_CONSUMER_RESPONSE = "extra_consumers_response";
    public static final String EXTRA_ELITE_STATUS = "extra_elite_status";
    public static final String EXTRA_CART_BY_ID_RESPONSE = "extra_carts_by_id_response";
    public static final String EXTRA_CREDIT_CARD_SAVE_TO_PROFILE_ERROR = "extra_credit_card_save_to_profile_error";

    /**
     * Request code passed to requestPermissions in addToCalendarClicked.
     * onRequestPermissionsResult acts only when this same code comes back.
     */
    private static final int PERMISSION_WRITE_CALENDAR = 1;
    private static final String RATE_DETAILS_FRAGMENT_TAG = "rate_details_fragment";
    /**
     * Serves as the zero start of the navigation item counter in goToAutoCheckInDialogFragment and
     * as the lower bound for the room count in displayPointsInformation.
     */
    private static final int FIRST_INDEX = 0;
    /**
     * Stored under "extra_all_reservation_tab_index" when the upcoming reservations screen is
     * opened.
     */
    private static final int ALL_RESERVATIONS_TAB_INDEX = 0;

    private TextView mConfirmationTitleTextView;
    private TextView mConfirmationNumberTextView;
    private TextView mConfirmationEmailTextView;
    private PicassoImageView mPropertyPicassoImageView;
    private SmartImageView mPropertyLogo;
    private TextView mPropertyNameTextView;
    private TextView mPropertyAddressTextView;
    private TextView mPropertyPhoneNumber;
    private ImageView mSaveHotelImages;
    private TextView mStayDatesTextView;
    private TextView mNumberOfRoomsAndGuestsTextView;
    private TextView mRoomTypeTextView;
    private TextView mRateDetailsTextView;
    private TextView mSummaryTaxesAndFeesTextView;
    private TextView mCreditCardAliasTextView;
    private TextView mCreditCardNumberTextView;
    private TextView mSummaryTotalTextView;
    private TextView mModifyYourReservationTextView;
    private TextView mCancelYourReservationTextView;
    private TextView mSaveHotelText;
    private ViewGroup mSummaryDatesChargesLayout;
    private ImageView mCreditCardLogoImageView;
    private ViewGroup mBookAnotherRoomLayout;
    private View mPointsBalanceDividerView;
    private View mTotalPerRoomLayout;
    private ViewGroup mPaymentLayout;
    private TextView mTotalPerRoomTextView;
    private TextView mAverageNightTextView;
    private ViewGroup mPointsBalanceLayout;
    private TextView mPointsBalanceTextView;
    private TextView mAdditionalPointsTextView;
    /**
     * The injected date formats are chosen by qualifier name and stay null until onCreate injects
     * them. onCreate passes them all to ConfirmationPresenter, and
     * displaySummaryDatesAndSubtotalAmount also uses mDateFormatSummary for its spoken dates.
     */
    @Inject
    @Named("MonthDay")
    SimpleDateFormat mDateFormatSummary;
    @Inject
    @Named("MonthDayDescYearNumber")
    SimpleDateFormat mMonthDayDescYearNumber;
    @Inject
    @Named("DayOfTheWeek")
    SimpleDateFormat mDayOfTheWeek;
    @Inject
    AuthTokenStore mAuthManager;
    @Inject
    Picasso mPicasso;
    @Inject
    ShortcutHelper mAppShortcutManager;
    @Inject
    TargetFeatureFlags mFeatureFlagManager;
    @Inject
    SuiteNightAwardsPresenter mSuiteNightAwardsManager;
    @Inject
    @Named("DayNumber")
    SimpleDateFormat mDateFormatDayNumber;
    @Inject
    @Named("AbbrMonthDescDaySingleNumber")
    SimpleDateFormat mDateFormatMonthDescDaySingleNumber;

    /**
     * Circle backgrounds behind the add-calendar and save-hotel icons. setBackgroundColorForImages
     * tints both of them, and setSaveHotelIcon can swap the save-hotel one for a gray circle.
     */
    private ImageView mAddCalendarBackgroundImage;
    private ImageView mSaveHotelImageBackgroundImage;
    /**
     * Confirmation presenter created in onCreate. Most clicks and every network response that is
     * not routed to mSaveHotelPresenter go to it.
     */
    private ReservationContract.ReservationListener mPresenter;
    private BookingObject mBookingObject;
    private ConsumersResponse mConsumersResponse;
    private GetTripBookDetailsResponse mGetTripBookDetailsResponse;
    private View mDataPrivacyCenterLayout;
    private ViewGroup mPromoMessageReservationConfirmationLayout;
    /**
     * Rate item for the rate-details dialog. It is null when the fragment was built with
     * newInstance(BookingObject, ConsumersResponse), and for a payment-only modification onClick
     * then builds the dialog from the booking object instead.
     */
    private PropertyDetailsRateItem mPropertyDetailsRateItem;
    private ViewGroup mSNALayout;
    private TextView mSNAStartRequestTextView;
    private TextView mSNAModifyRequestTextView;
    private TextView mSNACancelRequestTextView;
    private TextView mSNATitleTextView;
    private TextView mSNADscTextView;
    private View mCancellationPolicyLayout;
    /**
     * The map view is hidden when Play services are missing. The lifecycle overrides check its
     * visibility to decide whether to forward calls to it.
     */
    private MapView mMapView;
    /**
     * Property position, set in onMapReady only when the map is ready and the booking has both
     * coordinates. Otherwise it stays null and is passed as null to the map chooser.
     */
    private LatLng mLatLng;
    /**
     * Saved state most recently reported by the save presenter through updateSaveHotelIcon, and
     * the value updateSaveHotelState inverts for the immediate icon flip.
     */
    private boolean mSaveHotelState = false;
    /**
     * One-shot flag: updateSaveHotelState sets it so the next setSaveHotelIcon paints the gray
     * circle, and setSaveHotelIcon then clears it.
     */
    private boolean mSaveHotelStateChange = false;
    /**
     * Saved-hotel presenter, built in onCreate with the booking's property code, or null when
     * there is no booking object.
     */
    private SavedHotelContract.SavedHotelPresenter mSaveHotelPresenter;
    @Inject
    CacheManager mCacheManager;
    // Elite level
    private String mEliteStatus;

    /**
     * The rate item goes into the arguments bundle as well, so a fragment rebuilt from its
     * arguments (after rotation or a process restore) still has it for the rate-details click.
     */
    public static ReservationConfirmationFragment newInstance(PropertyDetailsRateItem rateItem, BookingObject bookingObject,
                                                             ConsumersResponse consumersResponse,
                                                             GetCartsByIdResponse getCartsByIdResponse,
                                                             Bundle optionsSelectedByUser, ArrayList<CharSequence> eligibleKeys,
                                                             String eliteStatus, boolean isCreditCardSaveToProfileError, Guest guest) {
        // Puts every value under the keys onCreate reads, so a fragment rebuilt from its arguments
        // gets back the same booking, responses, preferences, guest and flags.
        ReservationConfirmationFragment reservationConfirmationFragment = new ReservationConfirmationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_booking_object", bookingObject);
        bundle.putParcelable(EXTRA_CONSUMER_RESPONSE, consumersResponse);
        bundle.putParcelable(EXTRA_CART_BY_ID_RESPONSE, getCartsByIdResponse);
        bundle.putBundle("extra_on_room_pref_selected_selected_prefs_bundle", optionsSelectedByUser);
        bundle.putCharSequenceArrayList("extra_on_room_pref_keys_to_save_profile", eligibleKeys);
        bundle.putString(EXTRA_ELITE_STATUS, eliteStatus);
        bundle.putBoolean(EXTRA_CREDIT_CARD_SAVE_TO_PROFILE_ERROR, isCreditCardSaveToProfileError);
        bundle.putParcelable("extra_guest", guest);
        bundle.putParcelable("extra_property_details_rate_item", rateItem);
        // Also sets the field directly, so the instance holds the item before onCreate runs.
        // onCreate then replaces it with the bundle's copy.
        reservationConfirmationFragment.setPropertyDetailsRateItem(rateItem);
        reservationConfirmationFragment.setArguments(bundle);
        return reservationConfirmationFragment;
    }

    /**
     * This variant puts only the booking and consumer response into the bundle. onCreate then
     * reads the cart response, guest, preferences, eligible keys, rate item and elite status as
     * null, and the save-to-profile error flag as false.
     */
    public static ReservationConfirmationFragment newInstance(BookingObject bookingObject, ConsumersResponse consumersResponse) {
        ReservationConfirmationFragment reservationConfirmationFragment = new ReservationConfirmationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_booking_object", bookingObject);
        bundle.putParcelable(EXTRA_CONSUMER_RESPONSE,consumersResponse);
        reservationConfirmationFragment.setArguments(bundle);
        return reservationConfirmationFragment;
    }

    /**
     * Uses the caller's bundle as given. Its keys must match the ones onCreate reads, or those
     * values arrive as null or false.
     */
    public static ReservationConfirmationFragment newInstance(Bundle bundle) {
        ReservationConfirmationFragment reservationConfirmationFragment = new ReservationConfirmationFragment();
        reservationConfirmationFragment.setArguments(bundle);
        return reservationConfirmationFragment;
    }

    /**
     * onCreate overwrites this value with the bundle's "extra_property_details_rate_item" entry
     * whenever arguments exist, even when that entry is absent and reads as null.
     */
    void setPropertyDetailsRateItem(PropertyDetailsRateItem propertyDetailsRateItem) {
        mPropertyDetailsRateItem = propertyDetailsRateItem;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs only while attached to an activity. It must come before the presenters
        // are built below, because they receive the injected formatters, token store, cache and
        // feature managers, which are null if injection was skipped.
        if (getActivity() != null) {
            MainApplication app = (MainApplication) getActivity().getApplicationContext();
            app.getMainComponent().inject(this);
        }

        // Built from the activity and handed to ConfirmationPresenter together with the other
        // inputs below.
        PropertyInfoManager propertyInfoManager = new PropertyInfoManager(getActivity());

        Bundle optionsSelectedByUser = null;
        ArrayList<CharSequence> eligibleKeys = null;
        Bundle arguments = getArguments();
        String propertyMarshaCode = null;
        GetCartsByIdResponse getCartsByIdResponse = null;
        boolean isCreditCardSaveToProfileError = false;
        Guest guest = null;
        // Without arguments, the booking, responses and guest stay null, the error flag false and
        // the property code null, and both presenters are still built from those values.
        if (arguments != null) {
            mBookingObject = arguments.getParcelable("extra_booking_object");
            mConsumersResponse = arguments.getParcelable(EXTRA_CONSUMER_RESPONSE);
            getCartsByIdResponse = arguments.getParcelable(EXTRA_CART_BY_ID_RESPONSE);
            guest = arguments.getParcelable("extra_guest");
            mPropertyDetailsRateItem = arguments.getParcelable("extra_property_details_rate_item");
            optionsSelectedByUser = arguments.getBundle("extra_on_room_pref_selected_selected_prefs_bundle");
            eligibleKeys = arguments.getCharSequenceArrayList("extra_on_room_pref_keys_to_save_profile");
            isCreditCardSaveToProfileError = arguments.getBoolean(EXTRA_CREDIT_CARD_SAVE_TO_PROFILE_ERROR);
            mEliteStatus = arguments.getString(EXTRA_ELITE_STATUS);
            if (mBookingObject != null) {
                propertyMarshaCode = mBookingObject.getPropertyMarshaCode();
            }
        }
        // Both presenters receive this fragment twice, once in each of two constructor positions,
        // and share the same cache and token store instances.
        mSaveHotelPresenter = new PropertySavePresenterImpl(this, this, mCacheManager, mAuthManager, propertyMarshaCode);
        mPresenter = new ConfirmationPresenter(this, mBookingObject, mDateFormatSummary, mConsumersResponse, getCartsByIdResponse,
                mAuthManager, this,
                mDayOfTheWeek, mMonthDayDescYearNumber,
                propertyInfoManager, guest, optionsSelectedByUser, eligibleKeys,isCreditCardSaveToProfileError,mCacheManager,
                mDateFormatDayNumber, mDateFormatMonthDescDaySingleNumber, mFeatureFlagManager,mSuiteNightAwardsManager);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets the theme color before the base onCreateView runs. The base's returned view is
        // ignored and the layout is inflated with attachToRoot false, because the fragment manager
        // attaches the returned view itself.
        super.setMarriottThemeColor(ContextCompat.getColor(getActivity(), R.color.ui_black_digital), false);
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_reservation_confirmation, container /* root */, false /* attachToRoot */);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mConfirmationTitleTextView = (TextView) view.findViewById(R.id.reservation_confirmation_title_text_view);
        // With touch exploration on, the title is announced right away and accessibility focus is
        // moved to it 2000 ms later through a posted Runnable.
        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            AccessibilityUtils.announceAccessibilityText(view,
                    getString(R.string.reservation_confirmation_title_ada));

            // delay focus
            mConfirmationTitleTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccessibilityUtils.requestAccessibilityFocus(mConfirmationTitleTextView);
                }
            }, 2000L);
        }
        mConfirmationNumberTextView = (TextView) view.findViewById(R.id.reservation_confirmation_confirmation_number_text_view);
        mConfirmationEmailTextView = (TextView) view.findViewById(R.id.reservation_confirmation_email_confirmation_text_view);
        mPropertyPicassoImageView = (PicassoImageView) view.findViewById(R.id.reservation_confirmation_property_image_view);
        mPropertyLogo = (SmartImageView) view.findViewById(R.id.reservation_confirmation_property_brand_logo);
        mPropertyNameTextView = (TextView) view.findViewById(R.id.reservation_confirmation_property_name_text_view);
        mPropertyAddressTextView = (TextView) view.findViewById(R.id.reservation_confirmation_property_details_address_text_view);
        mPropertyPhoneNumber = (TextView) view.findViewById(R.id.reservation_confirmation_property_details_phone_number_text_view);
        mStayDatesTextView = (TextView) view.findViewById(R.id.reservation_confirmation_stay_information_dates_text_view);
        mNumberOfRoomsAndGuestsTextView = (TextView) view.findViewById(R.id.reservation_confirmation_rooms_and_guests_text_text_view);
        mRoomTypeTextView = (TextView) view.findViewById(R.id.reservation_confirmation_room_type_text_text_view);
        mRateDetailsTextView = (TextView) view.findViewById(R.id.reservation_confirmation_rate_details_text_text_view);
        mSummaryTaxesAndFeesTextView = (TextView) view.findViewById(R.id.reservation_confirmation_summary_of_charges_taxes_and_fees_amount_text_view);
        mSummaryTotalTextView = (TextView) view.findViewById(R.id.reservation_confirmation_summary_of_charges_total_amount_text_view);
        mCreditCardLogoImageView = (ImageView) view.findViewById(R.id.reservation_confirmation_payment_information_credit_card_logo_image_view);
        mCreditCardNumberTextView = (TextView) view.findViewById(R.id.reservation_confirmation_payment_information_credit_card_number_text_view);
        mCreditCardAliasTextView = (TextView) view.findViewById(R.id.reservation_confirmation_payment_information_credit_card_alias_text_view);
        mModifyYourReservationTextView = (TextView) view.findViewById(R.id.reservation_confirmation_modify_res_text_text_view);
        mCancelYourReservationTextView = (TextView) view.findViewById(R.id.reservation_confirmation_cancel_res_text_text_view);
        mSummaryDatesChargesLayout = (ViewGroup) view.findViewById(R.id.confirmation_reservation_dates_charges);
        ViewGroup rateDetailsLayout = (ViewGroup) view.findViewById(R.id.reservation_confirmation_rate_details_layout);
        ViewGroup addCalendarLayout = (ViewGroup) view.findViewById(R.id.reservation_confirmation_add_calendar_layout);
        // The add-calendar and save-hotel layouts contain children with the same ids, so each
        // lookup is scoped to its own layout. A lookup on the whole view would return the first
        // match only.
        mAddCalendarBackgroundImage = (ImageView) addCalendarLayout.findViewById(R.id.heart_add_calendar_image_view_background);
        TextView addCalendarText = (TextView)addCalendarLayout.findViewById(R.id.reservation_confirm_add_calendar_save_hotel_text_view);
        addCalendarText.setText(getString(R.string.reservation_review_add_to_calendar));
        ImageView addCalendarImage = (ImageView)addCalendarLayout.findViewById(R.id.heart_add_calendar_image_view);
        addCalendarImage.setImageResource(R.drawable.calendar_icon);
        ViewGroup saveHotelLayout = (ViewGroup) view.findViewById(R.id.reservation_confirmation_save_hotel_layout);
        mSaveHotelText = (TextView)saveHotelLayout.findViewById(R.id.reservation_confirm_add_calendar_save_hotel_text_view);
        mSaveHotelImageBackgroundImage = (ImageView)saveHotelLayout.findViewById(R.id.heart_add_calendar_image_view_background);
        mSaveHotelImages = (ImageView)saveHotelLayout.findViewById(R.id.heart_add_calendar_image_view);
        // Starts with the unsaved heart and title. updateSaveHotelIcon or updateSaveHotelState
        // replaces them once the save state is known or changed.
        mSaveHotelImages.setImageResource(R.drawable.ico_heart_icon_off);
        mSaveHotelText.setText(getString(R.string.reservation_review_save_hotel_title));
        mBookAnotherRoomLayout = (ViewGroup) view.findViewById(R.id.reservation_confirmation_book_another_room_layout);
        ViewGroup readMoreLayout = (ViewGroup) view.findViewById(R.id.reservation_confirmation_read_more_layout);
        mPaymentLayout = (ViewGroup) view.findViewById(R.id.reservation_confirmation_payment_information_layout);
        mDataPrivacyCenterLayout = view.findViewById(R.id.reservation_confirmation_data_privacy_center_layout);
        mPointsBalanceLayout = (ViewGroup) view.findViewById(R.id.property_details_points_balance_layout);
        mPointsBalanceTextView = (TextView) view.findViewById(R.id.property_details_current_points_text_view);
        mAdditionalPointsTextView = (TextView) view.findViewById(R.id.property_details_additional_points_text_view);
        mPointsBalanceDividerView = view.findViewById(R.id.property_details_rate_bottom_divider);
        mTotalPerRoomLayout = view.findViewById(R.id.reservation_review_total_per_room_layout);
        mTotalPerRoomTextView = (TextView) view.findViewById(R.id.reservation_review_summary_total_per_room_text);
        mAverageNightTextView =
                (TextView) view.findViewById(R.id.reservation_confirmation_average_per_night_text_view);
        mPromoMessageReservationConfirmationLayout = (ViewGroup) view.findViewById(R.id.mobile_app_prize_layout);
        mSNALayout = (ViewGroup) view.findViewById(R.id.in_stay_sna_layout);
        mSNAStartRequestTextView = (TextView) mSNALayout.findViewById(R.id.layout_sna_status_start_request_link_text_view);
        mSNAModifyRequestTextView = (TextView) mSNALayout.findViewById(R.id.layout_sna_status_start_modify_link_text_view);
        mSNACancelRequestTextView = (TextView) mSNALayout.findViewById(R.id.layout_sna_status_start_cancel_link_text_view);
        mSNATitleTextView = (TextView) mSNALayout.findViewById(R.id.layout_sna_status_header_text_view);
        mSNADscTextView = (TextView) mSNALayout.findViewById(R.id.layout_sna_status_description_text_view);
        // These listeners all land in onClick below, which switches on the clicked view's id.
        mSNAStartRequestTextView.setOnClickListener(this);
        mSNAModifyRequestTextView.setOnClickListener(this);
        mSNACancelRequestTextView.setOnClickListener(this);
        addCalendarLayout.setOnClickListener(this);
        mConfirmationTitleTextView.setOnClickListener(this);
        saveHotelLayout.setOnClickListener(this);
        mBookAnotherRoomLayout.setOnClickListener(this);
        readMoreLayout.setOnClickListener(this);
        rateDetailsLayout.setOnClickListener(this);
        mPropertyPhoneNumber.setOnClickListener(this);
        mPropertyAddressTextView.setOnClickListener(this);
        mDataPrivacyCenterLayout.setOnClickListener(this);
        Button doneButton = (Button) view.findViewById(R.id.reservation_confirmation_done_scroll_view_button);
        doneButton.setOnClickListener(this);
        // The icon gets its own listener because a clickable child consumes the tap before the
        // parent layout's listener sees it. It repeats the add-calendar path in onClick.
        addCalendarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onDestroy();
                addToCalendarClicked();
            }
        });
        // Same duplication for the heart icon, with one addition: before the presenters are
        // called, the icon is flipped at once when the save presenter reports the hotel as not
        // saved. Offline, only an error is shown.
        mSaveHotelImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(getContext())) {
                    // Example: with the hotel not saved and mSaveHotelState false,
                    // updateSaveHotelState(false) paints the saved heart on the gray circle before
                    // the save request is made.
                    if(!mSaveHotelPresenter.isHotelSaved()){
                        updateSaveHotelState(mSaveHotelState);
                    }
                    mPresenter.onSubmit();
                    mSaveHotelPresenter.onSaveHotelClicked();
                } else {
                    showErrorMessage(getString(R.string.error_internet_connection_offline));
                }
            }
        });
        // The map appears only with Play services available; otherwise the text fallback view is
        // shown. MapView.onCreate is forwarded only in the visible branch, which is why onResume,
        // onPause, onDestroyView and onLowMemory all check visibility first.
        mMapView = (MapView) view.findViewById(R.id.reservation_confirmation_property_details_map_view);
        if (getContext() == null || !AppUtils.isGooglePlayServicesAvailable(getContext())) {
            mMapView.setVisibility(View.GONE);
            view.findViewById(R.id.reservation_confirmation_property_details_text_view).setVisibility(View.VISIBLE);
        } else {
            if (mMapView != null) {
                // onCreate must be forwarded before getMapAsync. onMapReady is then called back on
                // this fragment.
                mMapView.onCreate(savedInstanceState);
                mMapView.getMapAsync(this);
            }
        }
        mCancellationPolicyLayout = view.findViewById(R.id.reservation_confirmation_cancelling_your_reservation_layout);
        // These presenter calls come after every view field above is bound, because the display
        // methods the presenter is given through this fragment write into those fields.
        mPresenter.onPageLoaded();
        mPresenter.onBackPressed();
        mPresenter.onResume();
        mPresenter.onHelp();
        mSaveHotelPresenter.onUnsaveClicked();
        setBackgroundColorForImages();
        // onClose is called only when the base class's isNewInstance reports true.
        if (isNewInstance()) {
            mPresenter.onClose();
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        // Dispatches by type in this order. Saved-property posts go to the save presenter. A
        // consumer response goes to the confirmation presenter only when its request tag equals
        // the presenter's title or subtitle, ignoring case, and to the save presenter otherwise.
        // Every other response goes to the confirmation presenter.
        if(response instanceof PostSavedPropertiesResponse){
            mSaveHotelPresenter.onSaveHotelResponse(response);
        } else if(response instanceof ConsumersResponse){
            if (StringUtils.equalsIgnoreCase(mPresenter.getTitle(), response.getRequestTag())
                    || StringUtils.equalsIgnoreCase(mPresenter.getSubtitle(), response.getRequestTag())) {
                mPresenter.onNetworkResponse(response);
            } else {
                mSaveHotelPresenter.onSaveHotelResponse(response);
            }
        } else {
            mPresenter.onNetworkResponse(response);
        }
    }

    @Override
    public boolean handleBackPressed(boolean isTopLevel) {
        // Passes whether check-in-eligible reservations exist, the same call the Done button
        // makes. Returning true in every case reports the back press as handled here.
        mPresenter.setLoading(HomeActivity.isCheckInEligibleReservationsExists());
        return true;
    }

    @Override
    public void goToUpcomingReservations() {
        // Opens HomeActivity on the upcoming reservations item at tab 0 and sets the flag that
        // clears the current home, plus a string extra for the confirmed reservation.
        Bundle bundle = new Bundle();
        bundle.putInt("extra_all_reservation_tab_index", ALL_RESERVATIONS_TAB_INDEX);
        Intent allReservationsIntent = new Intent(getContext(), HomeActivity.class);
        allReservationsIntent.putExtra("extra_marriott_navigation_item", AllReservationsHomeFragment.getNavigationItemUpcomingReservations(getContext(), bundle));
        allReservationsIntent.putExtra("extra_marriott_navigation_clear_current_home", true);
        allReservationsIntent.putExtra("extra_apptentive_survey", "Confirmed_reservation");
        startActivity(allReservationsIntent);
    }

    @Override
    public void goToAutoCheckInDialogFragment(BookingObject bookingObject) {
        // Does nothing unless the fragment is hosted by HomeActivity and holds a booking object.
        if (getActivity() != null && getActivity() instanceof HomeActivity && mBookingObject != null) {
            List<MarriottNavigationItem> marriottNavigationItems = ((HomeActivity) getActivity()).getMarriottNavigationItems();
            MarriottNavigationItem marriottNavigationItem = null;
            int navigationItemCount = FIRST_INDEX;
            // The scan runs only with a non-null argument and more than three navigation items,
            // and it compares against the field's confirmation number, not the argument's. The
            // counter stops the loop after two misses, so only the first two items are checked.
            // Example: with items A, B, C, D and C matching, A misses (count 1) and B misses
            // (count 2, break), so no match is found.
            if(bookingObject != null && marriottNavigationItems != null && marriottNavigationItems.size() > 3){
                for (MarriottNavigationItem currentMarriottNav : marriottNavigationItems){
                    if (currentMarriottNav != null && StringUtils.equalsIgnoreCase(currentMarriottNav.getId(), mBookingObject.getResConfirmationNumber())){
                        marriottNavigationItem = currentMarriottNav ;
                        break;
                    }
                    navigationItemCount++;
                    if (navigationItemCount == 2) {
                        break;
                    }
                }
            }
            Intent allReservationsIntent = new Intent(getContext(), HomeActivity.class);
            allReservationsIntent.putExtra("extra_apptentive_survey", "Confirmed_reservation");
            allReservationsIntent.putExtra("extra_marriott_navigation_clear_current_home", true);
            // A matched item opens its in-stay screen. Otherwise an all-reservations item is built
            // with extra_screen 1 and the confirmation number as the trip id.
            if (marriottNavigationItem != null) {
                allReservationsIntent.putExtra("extra_marriott_navigation_item",
                        InStayHomeFragment.getNavigationItemInStayParentScreenFromResConfirmation(marriottNavigationItem));
            } else {
                Bundle args = new Bundle();
                args.putInt("extra_screen", 1);
                args.putString("extra_all_reservation_trip_id", mBookingObject.getResConfirmationNumber());
                allReservationsIntent.putExtra("extra_marriott_navigation_item", AllReservationsHomeFragment.getNavigationItemInStayParentScreenFromResConfirmation(getContext(), args));
            }
            startActivity(allReservationsIntent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reservation_confirmation_read_more_layout:
                // Notifies the presenter first, then shows the prize dialog only when a fragment
                // manager is available.
                mPresenter.onCancel();
                if (getFragmentManager() != null) {
                    DialogFragment alertDialog = (DialogFragment) Fragment.instantiate(getActivity(), MarriottAppPrizeDialogFragment.class.getName());
                    alertDialog.show(getFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
                }
                break;
            case R.id.reservation_confirmation_add_calendar_layout:
                mPresenter.onDestroy();
                addToCalendarClicked();
                break;
            // An address tap only notifies the presenter, through the same onPause call that map
            // and marker taps make.
            case R.id.reservation_confirmation_property_details_address_text_view:
                mPresenter.onPause();
                break;
            case R.id.reservation_confirmation_property_details_phone_number_text_view:
                // Dials only when the phone view has text. displayPropertyPhoneNumber sets that
                // text only for a non-empty number, so otherwise the tap does nothing.
                if (getContext() != null && mPropertyPhoneNumber != null && StringUtils.isNotEmpty(mPropertyPhoneNumber.getText().toString())) {
                    PhoneUtils.dialPhoneNumber(getContext(), null, mPropertyPhoneNumber.getText().toString());
                    mPresenter.onRefresh();
                }
                break;
            case R.id.reservation_confirmation_rate_details_layout:
                RateDetailsDialogFragment dialogFragment;
                // Fallback path: with no rate item and a payment-only modification, the dialog is
                // built from the booking's product rates as "name, description", with the elite
                // status recomputed from the consumer response. Otherwise it uses the stored rate
                // item and the displayed property name.
                if (mPropertyDetailsRateItem == null && mBookingObject != null && mBookingObject.isModifyingPaymentOnlyReservation()) {
                    mEliteStatus = ReservationUtils.getEliteStatus(mConsumersResponse);
                    dialogFragment = RateDetailsDialogFragment.newInstance(mBookingObject.getProductsRates().getRateName() + ", " + mBookingObject.getProductsRates().getRateDescription(),
                            mBookingObject.getProductId(), mBookingObject.getPropertyBasicInformationName(), getString(R.string.property_details_rate_rate_details), mEliteStatus,mBookingObject.isPropertyValhalla());
                } else {
                    dialogFragment = RateDetailsDialogFragment.newInstance(mPropertyDetailsRateItem, mPropertyNameTextView.getText().toString(),
                            getString(R.string.property_details_rate_rate_details), mEliteStatus,mBookingObject.isPropertyValhalla());
                }
                dialogFragment.show(getFragmentManager(), RATE_DETAILS_FRAGMENT_TAG);
                break;
            case R.id.reservation_confirmation_data_privacy_center_layout:
                // Notifies the presenter, then pushes the privacy statements page through
                // showWebView.
                mPresenter.onRetry();
                showWebView(getString(R.string.all_privacy_statements_link_url));
                break;
            case R.id.reservation_confirmation_book_another_room_layout:
                mPresenter.onDecline();
                // Clears the cart and rate data on the same booking object this fragment holds,
                // then passes it to the property-details screen. Later uses of mBookingObject here
                // see these values as null.
                mBookingObject.setCartId(null);
                mBookingObject.setNotices(null);
                mBookingObject.setProductsRates(null);
                mBookingObject.setProductBasicInformation(null);
                mBookingObject.setRateDetails(null);
                Intent bookStayIntent = new Intent(getContext(), HomeActivity.class);
                bookStayIntent.putExtra("extra_marriott_navigation_item",
                        BookStayHomeFragment.getNavigationItemPropertyDetails(getString(R.string.home_title_book_stay), mBookingObject));
                startActivity(bookStayIntent);
                break;
            case R.id.reservation_confirmation_done_scroll_view_button:
                // Confirms through the presenter and then passes the same check-in eligibility
                // value that handleBackPressed passes.
                mPresenter.onConfirm();
                mPresenter.setLoading(HomeActivity.isCheckInEligibleReservationsExists());
                break;
            case R.id.reservation_confirmation_save_hotel_layout:
                // Unlike the heart icon path, the layout path does not flip the icon before
                // calling the presenters.
                if (getContext() != null && AppUtils.isNetworkConnected(getContext())) {
                    mPresenter.onSubmit();
                    mSaveHotelPresenter.onSaveHotelClicked();
                } else {
                    showErrorMessage(getString(R.string.error_internet_connection_offline));
                }
                break;
            // Start and modify links share one presenter call. The cancel link calls
            // setButtonEnabled(true) instead.
            case R.id.layout_sna_status_start_request_link_text_view:
            case R.id.layout_sna_status_start_modify_link_text_view:
                mPresenter.onShare();
                break;
            case R.id.layout_sna_status_start_cancel_link_text_view:
                mPresenter.setButtonEnabled(true);
                break;
        }
    }

    @Override
    public void displayPropertyLogo(String brandCode, String marshaCode) {
        // The logo changes only when both codes are non-empty; otherwise the layout's default
        // image stays.
        if (StringUtils.isNotEmpty(brandCode) && StringUtils.isNotEmpty(marshaCode)) {
            int brandIcon = BrandLookup.getBrandIcon(brandCode, marshaCode);
            mPropertyLogo.setImageResource(brandIcon);
        }
    }

    @Override
    public void displayPropertyPrimaryImage(Image propertyPrimaryImage, String propertyName) {
        // A null image leaves the view unchanged. The URL is loaded once the view is laid out,
        // sized to a fixed height with a scaled width.
        if (propertyPrimaryImage != null) {
            mPropertyPicassoImageView.setImageUrlToLoadOnLayout(mPicasso, propertyPrimaryImage.getUrl(),
                    propertyPrimaryImage.getWidth(), propertyPrimaryImage.getHeight(),ImageUrls.ResizeType.FIXED_HEIGHT_SCALE_WIDTH, true);
            mPropertyPicassoImageView.setContentDescription(getString(R.string.property_details_property_images_ada)+ " " + propertyName);
        }
    }

    @Override
    public void displayPropertyName(String propertyName) {
        mPropertyNameTextView.setText(propertyName);
        // The spoken text adds the property-name label before the name.
        mPropertyNameTextView.setContentDescription(getString(R.string.property_name_title) + ", " + propertyName);
    }

    @Override
    public void displayPropertyAddress(String address) {
        mPropertyAddressTextView.setText(address);
        if (getContext() != null) {
            // "$0 " puts a space after each match of the resource regex, so only the spoken text
            // is altered. That description is set only for a non-empty address, while the visible
            // text is always set.
            String regex = getContext().getString(R.string.reservation_review_address_digits_regex);
            if (StringUtils.isNotEmpty(address))
                mPropertyAddressTextView.setContentDescription(getString(R.string.property_address_title) + ", " + address.replaceAll(regex, "$0 "));
        }
    }

    @Override
    public void displayConfirmationNumber(String confirmationNumber) {
        // replace("", " ") puts a space before each character and at the end, so "AB12" becomes "
        // A B 1 2 ". Screen readers then read one character at a time while the visible text stays
        // unspaced. The leading space also separates the title from the number.
        mConfirmationNumberTextView.setText(getString(R.string.reservation_review_confirmation_number_title) + " " + confirmationNumber);
        if (StringUtils.isNotEmpty(confirmationNumber)) {
            mConfirmationNumberTextView.setContentDescription(getString(R.string.reservation_review_confirmation_number_title) +
                    confirmationNumber.replace("", " "));
        }
    }

    @Override
    public void displayPropertyPhoneNumber(String phoneNumber) {
        // An empty number leaves the view untouched. The same character spacing as the
        // confirmation number is used for the spoken text.
        if (StringUtils.isNotEmpty(phoneNumber)) {
            mPropertyPhoneNumber.setText(phoneNumber);
            mPropertyPhoneNumber.setContentDescription(getString(R.string.property_phone_title) + ", " + phoneNumber.replace("", " "));
        }
    }

    @Override
    public void displayStayDates(String stayDates, String stayDatesDescription) {
        mStayDatesTextView.setText(stayDates);
        mStayDatesTextView.setContentDescription(stayDatesDescription);
    }

    @Override
    public void displayNumberOfRoomsAndGuests(String roomsAndGuests) {
        mNumberOfRoomsAndGuestsTextView.setText(roomsAndGuests);
    }

    @Override
    public void displayRoomType(String roomType) {
        mRoomTypeTextView.setText(roomType);
    }

    @Override
    public void displayRateDetails(String rateDetails) {
        mRateDetailsTextView.setText(rateDetails);
    }

    /**
     * Deliberately a no-op; the subtotal title is not shown on this screen.
     */
    @Override
    public void displaySummarySubTotal(String title) {
        // Do nothing
    }

    public void displayTotalPerRoom(Integer number) {
        // Do nothing
    }

    @Override
    public void displayTaxesAndFees(String taxesAndFees) {
        // A null amount shows the taxes-included text. That lookup needs an attached context.
        if (taxesAndFees == null) {
            taxesAndFees = getContext().getString(R.string.reservation_review_taxes_fees_included);
        }
        mSummaryTaxesAndFeesTextView.setText(taxesAndFees);
    }

    @Override
    public void displayEmailName(String firstName) {
        // The email message and the first name are joined with a single space.
        mConfirmationEmailTextView.setText(getString(R.string.reservation_confirmation_email_message) + " " + firstName);
    }

    @Override
    public void displayCreditCardAlias(String alias) {
        // The alias view is made visible only when an alias arrives, so it keeps its layout
        // visibility otherwise.
        mCreditCardAliasTextView.setVisibility(View.VISIBLE);
        mCreditCardAliasTextView.setText(alias);
    }

    @Override
    public void displayCreditCardLastFourDigits(String ccLastFourDigits) {
        mCreditCardNumberTextView.setText(ccLastFourDigits);
    }

    @Override
    public void displayCreditCardImage(String ccTypeString, String ccTypeLast4Digits) {
        // for ADA
        String cardAlt = getResources().getString(CardArtLookup.getCardAdaResId(ccTypeString));
        mPaymentLayout.setContentDescription(getString(R.string.reservation_review_payment_information_header) + cardAlt +
                getResources().getString(R.string.ada_payment_methods_ending_in) + ccTypeLast4Digits.replace("", " "));
        mCreditCardLogoImageView.setImageResource(CardArtLookup.getCardArtResId(ccTypeString));
    }

    @Override
    public void setCancellationPolicyMessage(String message) {
        mCancelYourReservationTextView.setText(message);
    }

    @Override
    public void disableAnotherRoomLayout() {
        // Same effect as hideBookAnotherRoomButton, under the other contract name.
        mBookAnotherRoomLayout.setVisibility(View.GONE);
    }

    @Override
    public synchronized void displaySummaryDatesAndSubtotalAmount(String datesText, String dates_full, String subtotal_amount, boolean isPointsBooking) {
        // Each call adds another row to the summary container, and nothing here removes earlier
        // rows. A detached fragment returns without adding one.
        if (getContext() == null){
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (layoutInflater != null) {
            // Add summary of charges dates and sub total
            View dateChargeView = layoutInflater.inflate(R.layout.reservation_review_summary_of_charges, null);
            if (dateChargeView != null) {
                TextView dates = (TextView) dateChargeView.findViewById(R.id.reservation_review_summary_of_charges_dates_text_view);
                dates.setText(datesText + " - " + dates_full);
                // The spoken form turns both dates into ordinal dates using the summary format and
                // joins them with the range word.
                dates.setContentDescription(DateUtil.formatOrdinalDate(datesText, mDateFormatSummary) + getString(R.string.date_range_ada_to)
                        + DateUtil.formatOrdinalDate(dates_full, mDateFormatSummary));
                TextView subtotal = (TextView) dateChargeView.findViewById(R.id.reservation_review_summary_of_charges_subtotal_amount_text_view);
                if (isPointsBooking) {
                    // For points bookings, only the exact string "0" shows the free label, so
                    // subtotal_amount must be non-null. Any other value is shown with the points
                    // label.
                    if(subtotal_amount.equals("0")) {
                        subtotal.setText(getContext().getString(R.string.reservation_review_confirm_free));
                        subtotal.setContentDescription(getContext().getString(R.string.reservation_review_confirm_free));
                    }else {
                        // The average-per-night view is shown only for a non-free points booking
                        // whose booking object reports isPropertyValhalla. A cash booking always
                        // hides it.
                        if(mBookingObject.isPropertyValhalla()){
                            mAverageNightTextView.setVisibility(View.VISIBLE);
                        }
                        subtotal.setText(subtotal_amount + " " + getContext().getString(R.string.lowest_available_rates_list_dialog_points));
                        subtotal.setContentDescription(subtotal_amount + " " + getContext().getString(R.string.lowest_available_rates_list_dialog_points));
                    }
                } else {
                    mAverageNightTextView.setVisibility(View.GONE);
                    // A cash row reads amount "/" night, for example "150/night" if the night
                    // label were "night". The spoken form starts with a comma for a pause.
                    subtotal.setText(subtotal_amount + "/" + getContext().getString(R.string.reservation_review_summary_night));
                    subtotal.setContentDescription(", " + subtotal_amount + "/" + getContext().getString(R.string.reservation_review_summary_night));
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 45, 0, 0);
                mSummaryDatesChargesLayout.addView(dateChargeView, layoutParams);
            }
        }
    }

    @Override
    public void displaySummaryTaxesAndFees(String taxesAndFees) {
        // Same null fallback as displayTaxesAndFees, plus a spoken description starting with a
        // comma pause.
        if (taxesAndFees == null) {
            taxesAndFees = getContext().getString(R.string.reservation_review_taxes_fees_included);
        }
        mSummaryTaxesAndFeesTextView.setText(taxesAndFees);
        mSummaryTaxesAndFeesTextView.setContentDescription(", " + taxesAndFees);
    }

    @Override
    public void displayPointsInformation(Integer pointsAvailable, Integer minPoints) {
        if (getContext() == null) {
            return;
        }

        // Both values are unboxed, so neither may be null. Example: 20,000 available with 25,000
        // minimum takes the shortfall branch, shows the balance, the reminder and a snackbar. With
        // 60,000 available, a 25,000 minimum and 2 rooms, 60,000 ≥ 50,000 and the remaining 10,000
        // is shown. With 40,000 and 2 rooms, neither branch runs.
        if (pointsAvailable < minPoints) {
            // The integer instance formats with default-locale grouping, for example 20000 as
            // "20,000" in an English locale.
            String pointsBalanceMessage = NumberFormat.getIntegerInstance().format(pointsAvailable);

            mPointsBalanceTextView.setText(String.format(getContext().getResources()
                    .getString(R.string.property_details_my_points_balance), pointsBalanceMessage));
            mPointsBalanceTextView.setContentDescription(String.format(getContext().getResources()
                    .getString(R.string.property_details_my_points_balance), pointsBalanceMessage));

            mAdditionalPointsTextView.setText(getContext().getResources()
                    .getString(R.string.reservation_review_need_points_reminder));
            mAdditionalPointsTextView.setContentDescription(getContext().getResources()
                    .getString(R.string.reservation_review_need_points_reminder));
            mAdditionalPointsTextView.setVisibility(View.VISIBLE);

            Notification2 snackBarMessage = new NotificationBuilder()
                    .setMessage(getContext().getString(R.string.reservation_review_need_points_reminder))
                    .build();
            NotificationManager2.showSuccess(this, snackBarMessage);
        } else if (mBookingObject.getNumberOfRooms() > FIRST_INDEX &&
                pointsAvailable >= minPoints * mBookingObject.getNumberOfRooms()) {
            int pointsRemaining = pointsAvailable - (minPoints * mBookingObject.getNumberOfRooms());
            String remainingPointsBalance = NumberFormat.getIntegerInstance().format(pointsRemaining);
            mPointsBalanceTextView.setText(String.format(getContext().getResources()
                    .getString(R.string.reservation_review_remaining_points), remainingPointsBalance));
            mPointsBalanceTextView.setContentDescription(String.format(getContext().getResources()
                    .getString(R.string.reservation_review_remaining_points), remainingPointsBalance));
        }
        // The points layout is shown and the divider hidden in every case that passes the context
        // check, including the case where neither branch set any text.
        mPointsBalanceLayout.setVisibility(View.VISIBLE);
        mPointsBalanceDividerView.setVisibility(View.GONE);
    }

    @Override
    public void displaySummaryTotal(String totalAmount, Integer totalAmountPoints, String totalPerRoomPoints) {
        // pointsFormatted stays empty unless a context exists and a points total was given. It is
        // then the locale-grouped points followed by the points label.
        String pointsFormatted = StringUtils.EMPTY;
        if (getContext() != null && totalAmountPoints != null) {
            pointsFormatted = NumberFormat.getInstance(Locale.getDefault()).format(totalAmountPoints) +
                    ' ' + getContext().getString(R.string.lowest_available_rates_list_dialog_points);
           // The per-room text gets the points suffix only in this branch. In the branch below it
           // is shown exactly as passed.
           if(StringUtils.isNotEmpty(totalPerRoomPoints)){
                totalPerRoomPoints = totalPerRoomPoints + ' ' + getContext().getString(R.string.lowest_available_rates_points);
                mTotalPerRoomTextView.setText(totalPerRoomPoints);
                mTotalPerRoomLayout.setVisibility(View.VISIBLE);
            }
        } else if (StringUtils.isNotEmpty(totalPerRoomPoints)) {
            mTotalPerRoomTextView.setText(totalPerRoomPoints);
            mTotalPerRoomLayout.setVisibility(View.VISIBLE);
        }
        // Three outcomes: cash only, points and cash on two lines as "points\n+ cash", or points
        // only. When both totals are null, the total view keeps its previous text.
        if (totalAmount != null) {
            if (totalAmountPoints == null) {
                mSummaryTotalTextView.setText(totalAmount);
                mSummaryTotalTextView.setContentDescription(", " + totalAmount);
            } else {
                mSummaryTotalTextView.setText(pointsFormatted + "\n+ " + totalAmount);
                mSummaryTotalTextView.setContentDescription(", " + pointsFormatted + " + " + totalAmount);
            }
        } else if (totalAmountPoints != null) {
            mSummaryTotalTextView.setText(pointsFormatted);
            mSummaryTotalTextView.setContentDescription(", " + pointsFormatted);
        }
    }

    @Override
    public void displaySaveCreditCardErrorProfileAll() {
        // A failure for all preferences uses the failure notification. A partial failure, below,
        // uses the success style with its own message.
        showNotificationError(getString(R.string.save_to_my_profile_error_label_all));
    }

    @Override
    public void displaySaveCreditCardErrorProfileSome() {
        showNotificationSuccess(getString(R.string.save_to_my_profile_error_label));
    }

    @Override
    public void displaySaveCreditCardSuccess() {
        showNotificationSuccess(getString(R.string.update_card_to_my_profile_label));
    }

    public void addToCalendarClicked() {
        // With the permission granted, the event is added at once. Otherwise the request's answer
        // comes back through onRequestPermissionsResult under PERMISSION_WRITE_CALENDAR.
        if (checkPermissionCalendar()) {
            addToCalendar();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, PERMISSION_WRITE_CALENDAR);
        }
    }

    public void addToCalendar() {
        AnalyticsTracker.leaveBreadcrumb(getClass(), "addReservationToCalendar");
        // An insert intent for a calendar event item, with all-day set. Title and location are
        // read back from the displayed name and address, so the display calls must already have
        // filled those views.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra(CalendarContract.Events.TITLE, getString(R.string.reservation_at) + " " + mPropertyNameTextView.getText().toString());
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, mPropertyAddressTextView.getText().toString());
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
        // Begin and end come from the booking's start and end dates, with one minute added to the
        // end time.
        long beginTime = mBookingObject.getStartDate().getTimeInMillis();
        long endTime = mBookingObject.getEndDate().getTimeInMillis();
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime + DateUtils.MINUTE_IN_MILLIS);
        startActivity(intent);
    }

    public boolean checkPermissionCalendar() {
        // Reports false when detached, which sends addToCalendarClicked into the permission
        // request.
        return getContext() != null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_WRITE_CALENDAR:
                // An empty result array, as when the request is interrupted, counts as not
                // granted. The deny dialog appears only when the platform says no rationale should
                // be shown after the denial, for example after the user chose not to be asked
                // again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addToCalendar();
                } else if (getActivity() != null && getFragmentManager() != null &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.WRITE_CALENDAR)) {
                    DialogFragment alertDialog = (DialogFragment) Fragment.instantiate(getActivity(), CalendarDenyDialogFragment.class.getName());
                    alertDialog.show(getFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
                }
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (getActivity() != null) {
            // MapsInitializer runs before BitmapDescriptorFactory is used for the pin icon below.
            MapsInitializer.initialize(getActivity());
            if (googleMap != null && mBookingObject != null && mBookingObject.getLatitude() != null && mBookingObject.getLongitude() != null) {
                // Stored for openMapIntentChooserDialog, which passes it to the map chooser.
                mLatLng = new LatLng(mBookingObject.getLatitude(), mBookingObject.getLongitude());

                googleMap.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(mLatLng, 12));
                googleMap.setOnMapClickListener(this);
                googleMap.setOnMarkerClickListener(this);

                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ico_pin_on_focus);
                // An anchor of 0.5, 0.5 centers the pin image on the coordinate instead of using
                // the default bottom-center point.
                googleMap.addMarker(new MarkerOptions().position(mLatLng).icon(icon).anchor((float) 0.5, (float) 0.5));
                if (googleMap.getUiSettings() != null) {
                    // Turns off the map's built-in toolbar; taps are left to this fragment's map
                    // and marker listeners.
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                }
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A map tap notifies the presenter through onPause, the same call the address tap makes.
        mPresenter.onPause();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click, so the default marker behavior of centering the
        // camera and opening an info window does not run.
        mPresenter.onPause();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded only while the map is visible, the only case in which its onCreate was
        // forwarded. The navigation button is hidden while the map is shown.
        if (mMapView.getVisibility() == View.VISIBLE) {
            mMapView.onResume();
            hideNavigationButton();
        }
    }

    @Override
    public void onPause() {
        // The navigation button is shown again before the base pause runs, whether or not the map
        // is visible.
        showNavigationButton();
        super.onPause();
        if (mMapView.getVisibility() == View.VISIBLE) {
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Forwards destroy only to a map that was created, which matches the visibility set in
        // onViewCreated.
        if (mMapView.getVisibility() == View.VISIBLE) {
            mMapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView.getVisibility() == View.VISIBLE) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void updateSaveHotelIcon(boolean state) {
        // Records the presenter's state and repaints. The gray circle appears only when
        // updateSaveHotelState set the flag just before.
        mSaveHotelState = state;
        setSaveHotelIcon(mSaveHotelState);
    }

    @Override
    public void showErrorMessage(String message) {
        showNotificationError(message);
    }

    private void showNotificationSuccess(String message) {
        Notification2 snackBarMessage = new NotificationBuilder()
                .setMessage(message)
                .build();
        NotificationManager2.showSuccess(this, snackBarMessage);
    }

    private void showNotificationError(String message) {
        Notification2 snackBarMessage = new NotificationBuilder()
                .setMessage(message)
                .build();
        NotificationManager2.showFailure(this, snackBarMessage);
    }

    @Override
    public void displaySavedPropertiesLimitError() {
        // Uses the fragment-manager variant of show, unlike the notification helpers above, which
        // pass this fragment.
        String message = getString(R.string.save_hotel_limit_error);
        Notification2 snackBarMessage =
                new NotificationBuilder()
                        .setMessage(message)
                        .build();
        NotificationManager2.show(getFragmentManager(), snackBarMessage);
    }

    public void showWebView(String url) {
        // Replaces the main content with the web view and adds the transaction to the back stack,
        // so going back returns here.
        WebViewFragment webViewFragment = WebViewFragment.newInstance(url);
        getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, webViewFragment).addToBackStack(null).commit();
    }
    @Override
    public void displaySummaryFeesAmount(String datesText, String subtotal_amount) {
        // Like the summary dates row, but with plain text and no spoken description, and likewise
        // appended on every call. Inflating from the application context means the activity
        // theme's attributes are not applied to the row.
        if (getContext() != null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                View dateChargeView = layoutInflater.inflate(R.layout.reservation_review_summary_of_charges, null);
                TextView dates = (TextView) dateChargeView.findViewById(R.id.reservation_review_summary_of_charges_dates_text_view);
                dates.setText(datesText);
                TextView subtotal = (TextView) dateChargeView.findViewById(R.id.reservation_review_summary_of_charges_subtotal_amount_text_view);
                subtotal.setText(subtotal_amount);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 45, 0, 0);
                mSummaryDatesChargesLayout.addView(dateChargeView, layoutParams);
            }
        }
    }

    @Override
    public void displaySummaryDefaultChargesAmount(String datesText, String subtotal_amount) {
        if (getContext() != null) {
            // Inflates from the fragment's own context, and the top margin comes from a dimension
            // resource instead of a raw pixel count.
            View dateChargeView = LayoutInflater.from(getContext()).inflate(R.layout.reservation_review_summary_of_charges, null);
            TextView dates = (TextView) dateChargeView.findViewById(R.id.reservation_review_summary_of_charges_dates_text_view);
            dates.setText(datesText);
            TextView subtotal = (TextView) dateChargeView.findViewById(R.id.reservation_review_summary_of_charges_subtotal_amount_text_view);
            subtotal.setText(subtotal_amount);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.padding_default_m), 0, 0);
            mSummaryDatesChargesLayout.addView(dateChargeView, layoutParams);
        }
    }

    @Override
    public void onIntentChooserItemClick(IntentChooserBaseItem chooserItem,
                                         CustomBottomSheetDialog.ChooserItemType chooserItemType) {
        // Only GET_DIRECTION reaches the presenter; other chooser item types are ignored.
        switch (chooserItemType) {
            case GET_DIRECTION:
                mPresenter.onSelect();
                break;
        }
    }

    @Override
    public void onMapClick() {
        // The null check covers a call before onCreate has built the presenter.
        if (mPresenter != null) {
            mPresenter.onSelect();
        }
    }

    private void updateSaveHotelState(boolean state) {
        // Shows the opposite of the given state and marks the change. Example: given false, the
        // saved heart is painted and the flag is set, so setSaveHotelIcon uses the gray circle and
        // then clears the flag.
        state = !state;
        mSaveHotelStateChange = state;
        setSaveHotelIcon(state);
    }

    private void setSaveHotelIcon(boolean state) {
        if (getActivity() != null) {
            // The saved state shows the filled heart and saved title; the unsaved state shows the
            // hollow heart and save title. Each has matching spoken descriptions.
            if (state) {
                mSaveHotelImages.setImageResource(R.drawable.favorite_icon_default);
                mSaveHotelText.setText(R.string.saved_hotels_saved_hotel);

                // For ADA
                mSaveHotelText.setContentDescription(getResources().getString(R.string.save_hotel_blue_heart_image_ada));
                mSaveHotelImages.setContentDescription(getResources().getString(R.string.save_hotel_blue_heart_image_ada));
            } else{
                mSaveHotelImages.setImageResource(R.drawable.ico_heart_icon_off);
                mSaveHotelText.setText(R.string.reservation_review_save_hotel_title);

                // For ADA
                mSaveHotelText.setContentDescription(getResources().getString(R.string.save_hotel_hollow_heart_image_ada));
                mSaveHotelImages.setContentDescription(getResources().getString(R.string.save_hotel_hollow_heart_image_ada));
            }
            if (getContext() != null) {
                // The gray circle is shown once per flagged change. Any other repaint restores the
                // tinted circle through setBackgroundColorForImages.
                if (mSaveHotelStateChange) {
                    mSaveHotelStateChange = false;
                    mSaveHotelImageBackgroundImage.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_circle_gray));
                } else {
                    setBackgroundColorForImages();
                }
            }
        }
    }

    @Override
    public void hideBookAnotherRoomButton() {
        // Hides the book-another-room action, the same effect as disableAnotherRoomLayout.
        mBookAnotherRoomLayout.setVisibility(View.GONE);
    }

    /**
     * One Drawable instance, tinted with SRC_IN, is set as the background of both views, so both
     * show the same tinted circle.
     */
    private void setBackgroundColorForImages(){
        if (getContext() != null && getActivity() != null) {
            int color = ContextCompat.getColor(getContext(), R.color.ui_black_digital);
            Drawable backgroundShape = ContextCompat.getDrawable(getActivity(), R.drawable.bg_circle_in_stay_service_requests);
            if (backgroundShape != null) {
                backgroundShape.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                mAddCalendarBackgroundImage.setBackground(backgroundShape);
                mSaveHotelImageBackgroundImage.setBackground(backgroundShape);
            }
        }
    }

    @Override
    public void openMapIntentChooserDialog(String nameOfProperty, String address) {
        if (getContext() != null){
            // Passes the stored map position, which is null when the map never became ready.
            ReservationUtils.openMapChooser(getContext(), null,nameOfProperty, address, mLatLng,this,false);
        }
    }
    @Override
    public void configureSavedHotelShortcut(int size) {
        // Always clears shortcuts first, then republishes them only when at least one hotel is
        // saved.
        mAppShortcutManager.clearShortcuts();
        if (size > 0) {
            mAppShortcutManager.publishShortcuts();
        }
    }

    @Override
    public void displayPromoMessagingReservationConfirmation() {
        mPromoMessageReservationConfirmationLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayStartSNARequestView() {
        // Start state: the panel and the start link are shown, with the modify and cancel links
        // hidden.
        if (mSNALayout != null) {
            mSNALayout.setVisibility(View.VISIBLE);
            mSNAStartRequestTextView.setVisibility(View.VISIBLE);
            mSNAModifyRequestTextView.setVisibility(View.GONE);
            mSNACancelRequestTextView.setVisibility(View.GONE);
            mSNATitleTextView.setText(R.string.sna_request_header);
            mSNADscTextView.setText(R.string.sna_request_description);
        }
    }

    @Override
    public void displayModifySNARequestView() {
        // Pending state: the modify and cancel links are shown and the start link is hidden.
        if (mSNALayout != null) {
            mSNALayout.setVisibility(View.VISIBLE);
            mSNAStartRequestTextView.setVisibility(View.GONE);
            mSNAModifyRequestTextView.setVisibility(View.VISIBLE);
            mSNACancelRequestTextView.setVisibility(View.VISIBLE);
            mSNATitleTextView.setText(R.string.sna_status_pending_header);
            mSNADscTextView.setText(R.string.sna_status_pending_desc);
        }
    }

    @Override
    public void displaySNAApprovedView() {
        // Approved state: the start link is set visible and then hidden, so the panel ends with
        // all three links hidden under the approved texts.
        if (mSNALayout != null) {
            mSNALayout.setVisibility(View.VISIBLE);
            mSNAStartRequestTextView.setVisibility(View.VISIBLE);
            mSNAModifyRequestTextView.setVisibility(View.GONE);
            mSNACancelRequestTextView.setVisibility(View.GONE);
            mSNAStartRequestTextView.setVisibility(View.GONE);
            mSNATitleTextView.setText(R.string.sna_status_approve_header);
            mSNADscTextView.setText(R.string.sna_status_approve_desc);
        }
    }

    @Override
    public void displaySNADeniedView() {
        // Denied state: as in the approved view, all three links end hidden, here with the denied
        // texts.
        if (mSNALayout != null) {
            mSNALayout.setVisibility(View.VISIBLE);
            mSNAStartRequestTextView.setVisibility(View.VISIBLE);
            mSNAModifyRequestTextView.setVisibility(View.GONE);
            mSNACancelRequestTextView.setVisibility(View.GONE);
            mSNAStartRequestTextView.setVisibility(View.GONE);
            mSNATitleTextView.setText(R.string.sna_status_denied_header);
            mSNADscTextView.setText(R.string.sna_status_denied_desc);
        }
    }

    @Override
    public void hideSNA() {
        if (mSNALayout != null) {
            mSNALayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void displaySNANotAvailableView() {
        // Not-available state: all links are hidden, with the denied header and the not-eligible
        // description.
        if (mSNALayout != null) {
            mSNALayout.setVisibility(View.VISIBLE);
            mSNALayout.setVisibility(View.VISIBLE);
            mSNAStartRequestTextView.setVisibility(View.GONE);
            mSNAModifyRequestTextView.setVisibility(View.GONE);
            mSNACancelRequestTextView.setVisibility(View.GONE);
            mSNATitleTextView.setText(R.string.sna_status_denied_header);
            mSNADscTextView.setText(R.string.sna_status_not_eligible_desc);
        }
    }
    @Override
    public void showSNAUpgradeFragment(String propertyId, String confirmationNo, String productId, String pastOrNext, String selectedDateToCheckAvailability) {
        // Replaces the main content with the upgrade options for this stay and adds the
        // transaction to the back stack, so going back returns here.
        SNAUpgradeOptionsFragment snaUpgradeOptionsFragment =
                SNAUpgradeOptionsFragment.newInstance(propertyId,confirmationNo,productId,pastOrNext,selectedDateToCheckAvailability);
        getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, snaUpgradeOptionsFragment).addToBackStack(null).commit();
    }

    @Override
    public void displaySNARequestCancelMessage() {
        // Shown through the failure-style notification, with a duration argument of 0.
        String message = getString(R.string.sna_msg_award_return_to_you);
        Notification2 snackBarMessage =
                new NotificationBuilder()
                        .setMessage(message)
                        .setDuration(0)
                        .build();
        NotificationManager2.showFailure(this, snackBarMessage);
    }

    @Override
    public void showSNACancellationConfirmationDialog() {
        // The yes and no labels are passed after the dialog kind, in that order. The dialog lives
        // in the child fragment manager, and its positive answer returns through
        // handleDialogFragmentPositiveClick with CANCEL_SNA_REQUEST.
        String dialogBuilder = getString(R.string.label_upcoming_reservation_info_dialog_yes);
        String dialogText = getString(R.string.label_upcoming_reservation_info_dialog_no);
        String description =  getString(R.string.sna_msg_cancel_confirmation);
        ChangeSearchDialogFragment.newInstance(getString(R.string.sna_cancel_dialog_title), description, DialogKind.CANCEL_SNA_REQUEST, dialogBuilder, dialogText)
                .show(getChildFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
    }

    @Override
    public void handleDialogFragmentPositiveClick(DialogKind requestCode) {
        // Forwards any dialog kind to the presenter without checking it.
        mPresenter.onErrorReceived(requestCode);
    }

    @Override
    public void handleDialogFragmentNegativeClick(DialogKind requestCode) {
        // Do nothing
    }

    @Override
    public boolean isFeatureEnabled(String featureName) {
        // Reads the flag through the application singleton's flag manager, not the injected
        // mFeatureFlagManager.
        return MainApplication.getInstance().getFeatureFlagManager().isFlagEnabled(featureName);
    }

    @Override
    public void displayCreditCardMbox() {
        // Replace keeps at most one message fragment in the frame even when this runs repeatedly.
        // The string argument selects which message the fragment shows.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.reservation_confirmation_credit_card_frame_layout, MboxFragment.newInstance("Android-SPG-Confirmation-1-One-Headline-Border"))
                .commit();
    }

    @Override
    public void displayHertzMbox() {
        // Same pattern for the second frame, with its own selector string.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.reservation_confirmation_hertz_frame_layout, MboxFragment.newInstance("Android-SPG-Confirmation-2-One-Headline-Border"))
                .commit();
    }

}
