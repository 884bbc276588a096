/*
 * Shows a stay booking for review before it is submitted, acting as the passive view for a
 * ReviewReservationPresenter that it builds in onCreate from its arguments and injected services.
 * The presenter pushes data in through the display, show and go-to methods. Clicks, checkbox
 * changes, child-fragment results and back presses are routed back to the presenter, or they open
 * dialogs and other fragments. The anchored book-now button carries an integer tag that
 * updateBookNowButton picks from the visible error states, and onClick reads that tag to either
 * scroll to the blocking section or start the booking. Pending room preferences and the hotel
 * message's expanded state are kept in the arguments bundle and read back when the view is laid
 * out.
 */
package com.pelridor.mrt.features.book_stay.reservation.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apptentive.android.sdk.Apptentive;
import com.squareup.picasso.Picasso;
import com.loopj.android.image.SmartImageView;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.core.network.launch.LaunchIntents;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.carts.get.response.GetCartsByIdResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.products.response.AddOns;
import com.pelridor.mrt.core.network.services.products.response.ProductsAvailableAddOns;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.features.all_reservations.all_reservations.AllReservationsRequestHelper;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.book_stay.payment_information.select_payment.view.SelectPaymentFragment;
import com.pelridor.mrt.features.book_stay.property_details.rate_details.view.RateDetailsDialogFragment;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsRateItem;
import com.pelridor.mrt.features.book_stay.reservation.ReservationPageContract;
import com.pelridor.mrt.features.book_stay.reservation.add_card.view.AddCardFragment;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.view.EditGuestInformationFragment;
import com.pelridor.mrt.features.book_stay.reservation.model.Guest;
import com.pelridor.mrt.features.book_stay.reservation.room_preferences.view.RoomPreferencesParentFragment;
import com.pelridor.mrt.features.book_stay.reservation.saved_property.ReviewReservationPresenter;
import com.pelridor.mrt.ui.common.BrandLookup;
import com.pelridor.mrt.ui.common.CardArtLookup;
import com.pelridor.mrt.ui.common.DialogKind;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.views.DottedProgressBar;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * Page view for the reservation contract; it is also the single click listener for every tappable
 * section registered in onCreateView, which onClick tells apart by view id.
 */
public class ReservationReviewFragment extends BookingBaseFragment implements View.OnClickListener, ReservationPageContract.ReservationPageView {
    private static final String TAG = ReservationReviewFragment.class.getSimpleName();

    /**
     * Public keys for the guest, consumer and cart results and for room-preference hand-off.
     * EXTRA_ON_ROOM_PREF_SELECTED names the nested bundle that onRoomPrefsSelected stores in the
     * arguments, and the keys after it name entries inside that bundle.
     */
    public static final String EXTRA_GUEST = "extra_guest";
    public static final String EXTRA_CONSUMER_RESPONSE = "extra_consumer_response";
    public static final String EXTRA_CART_ID_RESPONSE = "extra_cart_id_response";
    public static final String EXTRA_ON_ROOM_PREF_SELECTED = "extra_on_room_pref_selected";
    public static final String EXTRA_ON_ROOM_PREF_MODIFIED = "extra_on_room_pref_modified";
    public static final String EXTRA_ON_ROOM_PREF_KEYS_TO_SAVE_PROFILE = "extra_on_room_pref_keys_to_save_profile";
    public static final String EXTRA_ON_ROOM_PREF_SELECTED_SELECTED_PREFS_BUNDLE = "extra_on_room_pref_selected_selected_prefs_bundle";
    public static final String EXTRA_IS_APPLY_TO_ALL_ROOMS_SELECTED = "extra_is_apply_all_to_all_rooms_option_selected";
    public static final String EXTRA_CREDIT_CARD_AUTHORIZATION_FLAG = "extra_credit_card_authorization_flag";

    /**
     * Argument key holding the profile-save keys after the pending room-preference bundle has been
     * removed, so later layout passes can still pass them to the presenter.
     */
    private static final String EXTRA_KEY_SAVE_TO_PROFILE = "extra_key_save_to_profile";

    private static final String RATE_DETAILS_FRAGMENT_TAG = "rate_details_fragment";
    /**
     * Request code given as target code to both the guest editor and the room preferences
     * fragment; onActivityResult only acts on it when a non-null "guestObject" extra arrives with
     * RESULT_OK.
     */
    private static final int EDIT_GUEST_INFO_FRAGMENT_CODE = 1;

    private static final int FRAGMENT_REQUEST_CODE = 1;
    /**
     * The elite status and selected tab keys are read back from the arguments in onCreate; the tax
     * and total keys are only written, in onSaveInstanceState.
     */
    private static final String EXTRA_TAX_FEES = "extra_tax_fees";
    private static final String EXTRA_TOTAL_AMOUNT = "extra_total_amount";
    private static final String EXTRA_ELITE_STATUS = "extra_elite_status";
    private static final String EXTRA_ERS_TAB_SELECTED = "extra_ers_tab_selected";

    /**
     * Tag values stored on the book-now text view by updateBookNowButton and parsed back with
     * Integer.parseInt in onClick. Their order there gives precedence: card, guest info, terms,
     * consent, then BOOK_NOW_TYPE when nothing blocks.
     */
    private static final int TERMS_AND_CONDITION_TYPE = 1;
    private static final int CREDIT_CARD_TYPE = 2;
    private static final int BOOK_NOW_TYPE = 3;
    private static final int GUEST_INFO_TYPE = 4;
    private static final int CONSENT_TYPE = 5;

    /**
     * Max line counts for the hotel message: collapsed shows two lines and expanded raises the
     * limit to 1000; the click handler and displayHotelMessage switch between them.
     */
    public static final int LESS_MAX_LINES = 2;
    public static final int MORE_MAX_LINES = 1000;

    /**
     * Argument flag that remembers whether the hotel message was expanded, so displayHotelMessage
     * can restore the expanded state when the message is shown again.
     */
    public static final String EXTRA_EXPAND_HOTEL_MESSAGE_TEXT_VIEW = "extra_expand_hotel_message_text_view";

    /**
     * Argument key for the add-ons taken from the rate item in newInstance; onCreate hands them to
     * the presenter.
     */
    private static final String EXTRA_PRODUCT_ADD_ONS = "extra_product_add_ons";

    /**
     * Injected in onCreate through the application's component, which must happen before the
     * presenter is built because these fields are passed into its constructor.
     */
    @Inject
    CacheManager mCacheManager;

    @Inject
    AuthTokenStore mAuthManager;

    /**
     * Holds per-customer values read and pruned by getIATANumber.
     */
    @Inject
    @Named("UserSavedPrefs")
    SharedPreferences mUserSavedPrefs;

    /**
     * Date formats handed to the presenter; mDateFormatSummary is also used to build ordinal
     * content descriptions for the charge rows.
     */
    @javax.inject.Inject
    @Named("MonthDay")
    SimpleDateFormat mDateFormatSummary;

    @javax.inject.Inject
    @Named("MonthDayYear")
    SimpleDateFormat mDateFormatMonthDayYear;

    @javax.inject.Inject
    @Named("DayNumber")
    SimpleDateFormat mDateFormatDayNumber;

    @Inject
    @Named("AbbrMonthDescDaySingleNumber")
    SimpleDateFormat mDateFormatMonthDescDaySingleNumber;

    @javax.inject.Inject
    @Named("Api")
    SimpleDateFormat mDateFormatApi;

    /**
     * Passed to the presenter; isFeatureEnabled asks the application's own flag manager instead of
     * this field.
     */
    @Inject
    TargetFeatureFlags mFeatureFlagManager;

    @Inject
    Picasso mPicasso;

    /**
     * Property information
     */
    private ViewGroup mPropertyLayout;
    private PicassoImageView mPropertyPicassoImageView;
    private SmartImageView mPropertyLogoSmartIamgeView;
    private TextView mPropertyNameTextView;
    private TextView mPropertyAddressTextView;
    private TextView mPropertyPhoneNumberTextView;

    /**
     * Stay information
     */
    private TextView mStayDatesTextView;
    private TextView mModifyStayDatesTextView;
    private TextView mNumberOfRoomsAndGuestsTextView;
    private TextView mModifyNumberOfRoomsAndGuestsTextView;
    private TextView mRoomTypeTextView;
    private TextView mModifyRoomTypeTextView;
    private TextView mRateDetailsTextView;
    private TextView mAdditionalChargesTextView;
    private ViewGroup mStayInformationLayout;
    private ViewGroup mModifyStayInformationLayout;
    private ViewGroup mModifyRoomGuestLayout;
    private ViewGroup mModifyRoomTypeLayout;

    /**
     * Summary of charges
     */
    private ViewGroup mSummaryDatesChargesLayout;
    private TextView mSummaryTaxesAndFeesTextView;
    private TextView mSummaryTotalTextView;
    private TextView mAverageNightTextView;

    /**
     * Room Preferences
     */
    private ViewGroup mRoomPrefContainer;
    /**
     * Created in onCreate with an empty bundle, attached to the expandable list in onViewCreated,
     * and given real data only by displayRoomPreferences.
     */
    RoomPrefListAdapter mRoomPrefListAdapter;
    private ExpandableListView mRoomPrefListView;
    private ViewGroup mPreferencesAndAccessibilityLayout;
    private TextView mRoomPrefGuaranteedIndicator;
    private TextView mPreferencesAndAccessibiltyTextView;
    /**
     * Bound to the same view id as mPreferencesAndAccessibiltyTextView, so text set by
     * showMessageInRoomPreference is also the prefix that displayRoomPreferences reads for its
     * content description.
     */
    private TextView mSmokeFreeMsg;
    private ImageView mPreferencesOpenArrow;

    /**
     * Points balance
     */
    private ViewGroup mPointsBalanceLayout;
    private TextView mPointsBalanceTextView;
    private TextView mAdditionalPointsTextView;
    private View mPointsBalanceDividerView;

    /**
     * Credit card
     */
    private ViewGroup mPaymentInformationLayout;
    private View mCreditCardLayout;
    private ImageView mCreditCardLogoImageView;
    private TextView mCreditCardNumberTextView;
    private TextView mCreditCardAliasTextView;
    /**
     * Its visibility is the credit card error state: isCreditCardError reads it, so any method
     * that shows this view blocks booking until a card method hides it again.
     */
    private TextView mCreditCardErrorTextView;


    /**
     * Loyalty
     */
    private TextView mGuestRewardsNumberTextView;
    private View mGuestArrow;

    /**
     * Guest information
     */
    private ViewGroup mGuestInformationLayout;
    private TextView mGuestNameTextView;
    private TextView mGuestAddressTextView;
    private TextView mGuestEmailTextView;
    /**
     * Visibility doubles as the guest-info error state read by isGuestInfoMissingError.
     */
    private View mGuestInfoErrorTextView;

    /**
     * Terms and Conditions
     */
    private ViewGroup mTermsAndConditionsLayout;
    private TextView mTermsAndConditionsText;
    private TextView mTermsAndConditionsErrorTextView;
    private CheckBox mTermsAndConditionsChechBox;

    /**
     * Consent
     */
    private ViewGroup mConsentLayout;
    private TextView mConsentTextView;
    private TextView mConsentErrorTextView;
    private CheckBox mConsentCheckBox;

    /**
     * Book Now Button
     */
    private ViewGroup mAnchoredBookNowButtonLayout;
    /**
     * Carries the integer tag that decides what a tap on the anchored button does.
     */
    private TextView mAnchoredBookNowButton;
    private TextView mAnchoredBookNowHint;
    private DottedProgressBar mAnchoredButtonProgressBar;
    /**
     * Overlay kept visible while loading or booking; updateBookNowButton, onLoadComplete and
     * displayConfirmationPage hide it.
     */
    private LinearLayout mDisableLayout;

    private TextView mReviewReservationTitleTextView;
    private TextView mShowMoreButton;

    /**
     * Hotel Messages
     */
    private ViewGroup mHotelMessagesLayout;
    private TextView mHotelMessage;

    /**
     * Cancellation
     */
    private TextView mCancelYourReservationTextView;
    private TextView mModifyYourReservationTextView;
    private View mCancellationLayout;
    private TextView mRateTypeWarningTextView;
    private ImageView mRateTypeWarningImageView;
    private LinearLayout mRateTypeWarningLayout;

    private NestedScrollView mScrollView;

    /**
     * Read from the arguments in onCreateView; several methods instead fetch the booking object
     * from the arguments again at call time.
     */
    private BookingObject mBookingObject;
    /**
     * Set only through newInstance and kept in a field, not in the arguments bundle, so it exists
     * only on instances created by that factory.
     */
    private PropertyDetailsRateItem mPropertyDetailsRateItem;

    private ReservationPageContract.ReservationPagePresenter mPresenter;

    private Bundle mSelectedPrefs;
    private ArrayList<CharSequence> mKeysSaveToProfile;
    private String mEliteStatus;
    private String mERSTabSelected;
    /**
     * Set by updateUIOnAdobeTargetFlagEnabled and passed to the select-payment and add-card
     * fragments.
     */
    private boolean mIsCreditCardAuthorizationFeatureEnabled;
    /**
     * Both flags start true so hidden terms and consent sections never block booking;
     * displayTermsAndConditions and displayGermanConsent reset them to false, and the checkbox
     * listeners keep them in step with the boxes.
     */
    private boolean mIsTermsAndConditionsAccepted = true;
    private boolean mIsConsentAccepted = true;
    /**
     * Price set by displayBookNowButtons and shown in the button label by updateBookNowButton;
     * null or empty gives a label without an amount.
     */
    private String mGrandTotal;
    /**
     * Set only when displayPropertyName receives a non-empty name; passed to both rate-details
     * dialogs.
     */
    private String mPropertyName;
    private String mTaxesAndFees;
    private String mTotalAmount;

    private View mTotalPerRoomLayout;
    private TextView mTotalPerRoomTextView;

    /**
     * Builds the fragment with the booking object, add-ons, elite status and selected tab in the
     * arguments; the rate item is set directly on the field instead.
     */
    public static ReservationReviewFragment newInstance(BookingObject bookingObject, PropertyDetailsRateItem item, String eliteStatus, String ersTabSelected) {
        ReservationReviewFragment fragment = new ReservationReviewFragment();
        fragment.setPropertyDetailsRateItem(item);
        Bundle args = new Bundle();
        args.putParcelable("extra_booking_object", bookingObject);
        // Dereferences item.mRateObject, so the rate item and its rate object must be non-null
        // here.
        args.putParcelable(EXTRA_PRODUCT_ADD_ONS, item.mRateObject.mProductAvailableAddOns);
        args.putString(EXTRA_ELITE_STATUS, eliteStatus);
        args.putString(EXTRA_ERS_TAB_SELECTED, ersTabSelected);
        fragment.setArguments(args);
        return fragment;
    }

    void setPropertyDetailsRateItem(PropertyDetailsRateItem propertyDetailsRateItem) {
        mPropertyDetailsRateItem = propertyDetailsRateItem;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Work is ordered: a property info manager is built, fields are injected, arguments are
        // read, then the presenter is constructed with all of them.
        super.onCreate(savedInstanceState);

        PropertyInfoManager propertyInfoManager = new PropertyInfoManager(getActivity());

        ((MainApplication) getActivity().getApplicationContext()).getMainComponent().inject(this);

        mEliteStatus = getArguments().getString(EXTRA_ELITE_STATUS);
        mERSTabSelected = getArguments().getString(EXTRA_ERS_TAB_SELECTED);

        // Device id passed to the presenter as its last argument.
        String deviceName = AppUtils.getDeviceId(getContext());

        // The booking object and add-ons are unparcelled straight from the arguments; the two
        // country strings come from resources so the presenter gets localized values.
        mPresenter = new ReviewReservationPresenter(this, this, mCacheManager, mAuthManager, (BookingObject) getArguments().getParcelable("extra_booking_object"),
                mDateFormatSummary, mDateFormatMonthDayYear, (ProductsAvailableAddOns) getArguments().getParcelable(EXTRA_PRODUCT_ADD_ONS),
                propertyInfoManager, getResources().getString(R.string.country_USA), getResources().getString(R.string.country_Canada), mEliteStatus,
                mDateFormatDayNumber, mDateFormatMonthDescDaySingleNumber, mDateFormatApi, mFeatureFlagManager, deviceName);

        // An empty bundle gives the adapter no groups until displayRoomPreferences supplies real
        // data.
        mRoomPrefListAdapter = new RoomPrefListAdapter(getContext(), new Bundle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The theme colour is set before the base onCreateView runs.
        super.setMarriottThemeColor(ContextCompat.getColor(getActivity(),R.color.ui_black_digital), false);
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_reservation_review, container, false);

        mPropertyLayout = (ViewGroup) view.findViewById(R.id.reservation_review_property_image_frame_layout);
        mPropertyPicassoImageView = (PicassoImageView) view.findViewById(R.id.reservation_review_property_image_view);
        mPropertyLogoSmartIamgeView = (SmartImageView) view.findViewById(R.id.lowest_available_rates_list_brand_logo);
        mPropertyNameTextView = (TextView) view.findViewById(R.id.reservation_review_property_name_text_view);
        mPropertyAddressTextView = (TextView) view.findViewById(R.id.reservation_review_property_address_text_view);
        mPropertyPhoneNumberTextView = (TextView) view.findViewById(R.id.reservation_review_property_phone_number_text_view);
        mStayDatesTextView = (TextView) view.findViewById(R.id.reservation_review_stay_information_dates_text_view);
        mModifyStayDatesTextView = (TextView) view.findViewById(R.id.reservation_review_modify_stay_information_dates_text_view);
        mNumberOfRoomsAndGuestsTextView = (TextView) view.findViewById(R.id.reservation_review_rooms_and_guests_text_text_view);
        mModifyNumberOfRoomsAndGuestsTextView = (TextView) view.findViewById(R.id.reservation_review_modify_rooms_and_guests_text_text_view);
        mRoomTypeTextView = (TextView) view.findViewById(R.id.reservation_review_room_type_text_text_view);
        mModifyRoomTypeTextView = (TextView) view.findViewById(R.id.reservation_review_modify_room_type_text_view);
        mRateDetailsTextView = (TextView) view.findViewById(R.id.reservation_review_rate_details_text_text_view);
        mSummaryDatesChargesLayout = (ViewGroup) view.findViewById(R.id.review_reservation_dates_charges);
        mSummaryTaxesAndFeesTextView = (TextView) view.findViewById(R.id.reservation_review_summary_of_charges_taxes_and_fees_amount_text_view);
        mSummaryTotalTextView = (TextView) view.findViewById(R.id.reservation_review_summary_of_charges_total_amount_text_view);
        mAdditionalChargesTextView = (TextView) view.findViewById(R.id.reservation_review_additional_charges_text);
        mCreditCardLayout = view.findViewById(R.id.reservation_review_payment_information_content_layout);
        mCreditCardLogoImageView = (ImageView) view.findViewById(R.id.reservation_review_payment_information_credit_card_logo_image_view);
        mCreditCardNumberTextView = (TextView) view.findViewById(R.id.reservation_review_payment_information_credit_card_number_text_view);
        mCreditCardAliasTextView = (TextView) view.findViewById(R.id.reservation_review_payment_information_credit_card_alias_text_view);
        mCreditCardErrorTextView = (TextView) view.findViewById(R.id.reservation_review_payment_information_credit_card_error_text_view);
        mGuestRewardsNumberTextView = (TextView) view.findViewById(R.id.reservation_review_guest_information_rewards_number_text_view);
        mGuestNameTextView = (TextView) view.findViewById(R.id.reservation_review_guest_information_name_text_view);
        mGuestAddressTextView = (TextView) view.findViewById(R.id.reservation_review_guest_information_address_text_view);
        mGuestEmailTextView = (TextView) view.findViewById(R.id.reservation_review_guest_information_email_text_view);
        mGuestArrow = view.findViewById(R.id.reservation_review_guest_information_arrow);
        mGuestInfoErrorTextView = view.findViewById(R.id.reservation_review_guest_information_error_text_view);
        mPreferencesAndAccessibiltyTextView = (TextView) view.findViewById(R.id.reservation_review_pref_access_text_text_view);
        mModifyYourReservationTextView = (TextView) view.findViewById(R.id.reservation_review_modify_res_text_text_view);
        mCancelYourReservationTextView = (TextView) view.findViewById(R.id.reservation_review_cancel_res_text_text_view);
        mCancellationLayout = view.findViewById(R.id.reservation_review_cancellation_layout);
        mRateTypeWarningTextView = (TextView) view.findViewById(R.id.reservation_review_rate_advance_purchase_warning_text_view);
        mRateTypeWarningImageView = (ImageView) view.findViewById(R.id.reservation_review_rate_details_exclamatory);
        mRateTypeWarningLayout = (LinearLayout) view.findViewById(R.id.reservation_review_rate_advance_purchase_warning_layout);
        mTermsAndConditionsLayout = (ViewGroup) view.findViewById(R.id.reservation_review_terms_and_conditions_accept_layout);
        mTermsAndConditionsChechBox = (CheckBox) view.findViewById(R.id.reservation_review_terms_and_conditions_accept_checkbox);
        mTermsAndConditionsText = (TextView) view.findViewById(R.id.reservation_review_terms_and_conditions_accept_text_view);
        mTermsAndConditionsErrorTextView = (TextView) view.findViewById(R.id.reservation_review_terms_and_conditions_error_text_view);
        mConsentLayout = (ViewGroup) view.findViewById(R.id.reservation_review_consent_root_layout);
        mConsentCheckBox = (CheckBox) view.findViewById(R.id.reservation_review_consent_accept_checkbox);
        mConsentTextView = (TextView) view.findViewById(R.id.reservation_review_consent_accept_text_view);
        mConsentErrorTextView = (TextView) view.findViewById(R.id.reservation_review_consent_error_text_view);
        mReviewReservationTitleTextView = (TextView) view.findViewById(R.id.reservation_review_title_text_view);
        mShowMoreButton = (TextView) view.findViewById(R.id.review_reservation_show_more_description_text_view);
        mPreferencesOpenArrow = (ImageView) view.findViewById(R.id.reservation_review_pref_access_arrow);
        mPointsBalanceLayout = (ViewGroup) view.findViewById(R.id.property_details_points_balance_layout);
        mPointsBalanceTextView = (TextView) view.findViewById(R.id.property_details_current_points_text_view);
        mAdditionalPointsTextView = (TextView) view.findViewById(R.id.property_details_additional_points_text_view);
        mPointsBalanceDividerView = view.findViewById(R.id.property_details_rate_bottom_divider);
        mTotalPerRoomLayout = view.findViewById(R.id.reservation_review_total_per_room_layout);
        mTotalPerRoomTextView = (TextView) view.findViewById(R.id.reservation_review_summary_total_per_room_text);
        mAverageNightTextView = (TextView) view.findViewById(R.id.review_reservation_average_per_night_text_view);

        // Each check change updates the accepted flag, then redraws the error state, which in turn
        // recomputes the book-now tag and hint through updateBookNowButton.
        mTermsAndConditionsChechBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsTermsAndConditionsAccepted = isChecked;
                displayTermsAndConditionsError();
            }
        });

        mConsentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsConsentAccepted = isChecked;
                displayConsentError();
            }
        });

        mAnchoredBookNowButtonLayout = (ViewGroup) view.findViewById(R.id.reservation_review_book_now_anchored_button_layout);
        mAnchoredBookNowButton = (TextView) view.findViewById(R.id.reservation_review_book_now_amount_text_text_view);
        mAnchoredButtonProgressBar = (DottedProgressBar) view.findViewById(R.id.reservation_review_anchored_button_progress_bar);
        mAnchoredBookNowHint = (TextView) view.findViewById(R.id.reservation_review_book_now_hint);
        ImageView cancelButton = (ImageView) view.findViewById(R.id.reservation_review_cancel_button);

        //disable the button until the prices load
        mAnchoredBookNowButtonLayout.setEnabled(false);
        // The text view and hint are disabled along with the layout; updateBookNowButton is the
        // only place in this class that enables all three again.
        mAnchoredBookNowButton.setEnabled(false);
        mAnchoredBookNowHint.setEnabled(false);

        mStayInformationLayout = (ViewGroup) view.findViewById(R.id.reservation_review_stay_information_layout);
        mModifyStayInformationLayout = (ViewGroup) view.findViewById(R.id.reservation_review_modify_stay_information_layout);
        mModifyRoomGuestLayout = (ViewGroup) view.findViewById(R.id.reservation_review_modify_rooms_and_guests_layout);
        mModifyRoomTypeLayout = (ViewGroup) view.findViewById(R.id.reservation_review_modify_room_type_layout);

        ViewGroup roomTypeLayout = (ViewGroup) view.findViewById(R.id.reservation_review_room_type_layout);
        ViewGroup rateDetailsLayout = (ViewGroup) view.findViewById(R.id.reservation_review_rate_details_layout);
        mPaymentInformationLayout = (ViewGroup) view.findViewById(R.id.reservation_review_payment_information_layout);
        mGuestInformationLayout = (ViewGroup) view.findViewById(R.id.reservation_review_guest_information_layout);
        mPreferencesAndAccessibilityLayout = (ViewGroup) view.findViewById(R.id.reservation_review_preferences_accessibility_layout);
        mHotelMessagesLayout = (ViewGroup) view.findViewById(R.id.reservation_review_hotel_messages_layout);
        mHotelMessage = (TextView) view.findViewById(R.id.reservation_review_hotel_message_details);
        mDisableLayout = (LinearLayout) view.findViewById(R.id.disable_layout);

        // All of these share onClick; the terms text view is not registered here because its link
        // is handled by a ClickableSpan in displayTermsAndConditions.
        mAnchoredBookNowButtonLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        mStayInformationLayout.setOnClickListener(this);
        roomTypeLayout.setOnClickListener(this);
        rateDetailsLayout.setOnClickListener(this);
        mPaymentInformationLayout.setOnClickListener(this);
        mGuestInformationLayout.setOnClickListener(this);
        mPreferencesAndAccessibilityLayout.setOnClickListener(this);
        mPropertyPhoneNumberTextView.setOnClickListener(this);
        mShowMoreButton.setOnClickListener(this);

        // The overlay starts visible so nothing can be tapped until updateBookNowButton or
        // onLoadComplete hides it.
        mDisableLayout.setVisibility(View.VISIBLE);

        mScrollView = (NestedScrollView) view.findViewById(R.id.reservation_review_scrollview);

        // Cached for click handling, room preferences and button labels; it must be non-null for
        // those paths.
        mBookingObject = getArguments().getParcelable("extra_booking_object");

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only a fresh instance passes the selected tab to the presenter's onAliasSelected.
        if (isNewInstance()) {
            mPresenter.onAliasSelected(mERSTabSelected);
        }

        mRoomPrefContainer = (ViewGroup) view.findViewById(R.id.review_reservation_room_pref_container);
        mSmokeFreeMsg = (TextView) view.findViewById(R.id.reservation_review_pref_access_text_text_view);
        mRoomPrefGuaranteedIndicator = (TextView) view.findViewById(R.id.reservation_review_room_preference_guaranteed_text_text_view);

        mRoomPrefListView = (ExpandableListView) view.findViewById(R.id.reservation_review_room_preference_expandable_list_view);
        // The list is attached after the view exists, while the adapter itself was made in
        // onCreate.
        mRoomPrefListView.setAdapter(mRoomPrefListAdapter);

        // On recreation from saved state the presenter setup below is skipped; instead the
        // summary-of-charges failure notice and dialog are shown, and the user continues from that
        // dialog.
        if (savedInstanceState != null) {
            displaySummaryOfChargesFailureMessage();
        } else {
            // Fixed sequence of presenter calls made only on first creation; onResumeFlow and
            // onViewCreated run last, after the accessibility announcement is queued.
            mPresenter.onEditDatesClicked();
            mPresenter.onSubmitClicked();
            mPresenter.onPauseFlow();
            mPresenter.onCancelClicked();
            mPresenter.onAddCardClicked();
            mPresenter.onTermsClicked();
            mPresenter.onPaymentClicked();
            mPresenter.onCheckInOpened();
            mPresenter.onCheckOutOpened();
            mPresenter.onContactOpened();
            mPresenter.onMapOpened();

            // With touch exploration on, the screen is announced at once and focus moves to the
            // title after a 2000 ms delay, giving the announcement time to be read first.
            if(AppUtils.isTouchExplorationEnabled(getContext())) {
                AccessibilityUtils.announceAccessibilityText(view, getString(R.string.reservation_review_display));
                mReviewReservationTitleTextView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccessibilityUtils.requestAccessibilityFocus(mReviewReservationTitleTextView);
                    }
                },2000);
            }



            mPresenter.onResumeFlow();
            mPresenter.onViewCreated();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with onPause, so the navigation button is hidden only while this fragment is
        // resumed.
        hideNavigationButton();
    }


    @Override
    public void onPause() {
        // Shown again before the base pause runs, so the next screen gets it back.
        showNavigationButton();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The presenter writes its state into outState first; this fragment then adds the
        // authorization flag, total and taxes.
        mPresenter.onRestoreState(outState);

        outState.putBoolean(EXTRA_CREDIT_CARD_AUTHORIZATION_FLAG, mIsCreditCardAuthorizationFeatureEnabled);
        outState.putString(EXTRA_TOTAL_AMOUNT, mTotalAmount);
        outState.putString(EXTRA_TAX_FEES, mTaxesAndFees);
    }

    @Override
    public void registerGlobalLayoutListener() {
        // With no view yet nothing is registered, so a pending room-preference bundle stays in the
        // arguments until a later call.
        if (getView() != null) {
            getView().getViewTreeObserver().addOnGlobalLayoutListener(mRoomPrefGlobalLayoutListener);
        }
    }

    // Hands the room preferences stored in the arguments to the presenter once the view is laid out.
    private ViewTreeObserver.OnGlobalLayoutListener mRoomPrefGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {

            // Pricing is requested on every pass of this listener, before the booking object is
            // checked.
            mPresenter.onLoadPricing();
            final BookingObject bookingObject = getArguments().getParcelable("extra_booking_object");
            // Without a booking object any pending selection is discarded and the listener
            // removed, so it does not fire again on later layouts.
            if (bookingObject == null){
                getArguments().remove(EXTRA_ON_ROOM_PREF_SELECTED);
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            }

            // A pending bundle written by onRoomPrefsSelected is consumed once: it is removed from
            // the arguments, its prefs are stored on the booking object, and its profile-save keys
            // are moved to EXTRA_KEY_SAVE_TO_PROFILE.
            if (getArguments().containsKey(EXTRA_ON_ROOM_PREF_SELECTED)) {
                Bundle roomPreferencesSelectedBundle = getArguments().getBundle(EXTRA_ON_ROOM_PREF_SELECTED);
                getArguments().remove(EXTRA_ON_ROOM_PREF_SELECTED);

                Bundle bundle = roomPreferencesSelectedBundle.getBundle(EXTRA_ON_ROOM_PREF_SELECTED_SELECTED_PREFS_BUNDLE);
                ArrayList<CharSequence> keyToSaveToProfile = roomPreferencesSelectedBundle
                        .getCharSequenceArrayList(EXTRA_ON_ROOM_PREF_KEYS_TO_SAVE_PROFILE);

                bookingObject.setUserSelectedRoomPreferences(bundle);

                getArguments().putCharSequenceArrayList(EXTRA_KEY_SAVE_TO_PROFILE, keyToSaveToProfile);

                boolean isApplyToAllRoomsOptionSelected = roomPreferencesSelectedBundle.getBoolean(EXTRA_IS_APPLY_TO_ALL_ROOMS_SELECTED);
                // The true flag marks this as a fresh selection together with the apply-to-all
                // choice.
                mPresenter.onRoomPrefsResultWithFlag(bundle, keyToSaveToProfile, true, isApplyToAllRoomsOptionSelected);
            } else {
                // Without a pending bundle, the prefs already held by the booking object and the
                // last saved profile keys are passed with flag false.
                mPresenter.onRoomPrefsResult(bookingObject.getUserSelectedRoomPreferences(), getArguments().getCharSequenceArrayList(EXTRA_KEY_SAVE_TO_PROFILE), false);
            }

            // One-shot: the listener removes itself after a full pass, and
            // registerGlobalLayoutListener must be called again for the next one.
            if (getView() != null && getView().getViewTreeObserver() != null) {
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

    @Override
    public void hideRoomPreferenceTile() {
        // The null check covers calls that arrive before onCreateView has bound the layout.
        if (mPreferencesAndAccessibilityLayout != null)
            mPreferencesAndAccessibilityLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // Every branch runs on the main thread; the book-now branch is the only one gated by the
        // button tag.
        switch (v.getId()) {
            case R.id.reservation_review_stay_information_layout:
                // Stay dates tap: notifies the presenter, then shows the change-search dialog with
                // kind STAY_INFORMATION; the dialog's positive click comes back through
                // handleDialogFragmentPositiveClick.
                mPresenter.onReloadData();

                callChangeSearchDialogFragment(getContext().getString(R.string.reservation_review_dialog_title),
                        getContext().getString(R.string.reservation_review_change_dates_dialog_message), getString(R.string.alert_dialog_button_title_dismiss), DialogKind.STAY_INFORMATION);
                break;
            case R.id.reservation_review_room_type_layout:
                // Room type tap uses the same dialog with kind ROOM_TYPE, so the presenter can
                // tell the two cases apart.
                mPresenter.onApplyPromoClicked();

                callChangeSearchDialogFragment(getContext().getResources().getString(R.string.reservation_review_dialog_title),
                        getContext().getString(R.string.reservation_review_room_type_dialog_message), getString(R.string.alert_dialog_button_title_dismiss), DialogKind.ROOM_TYPE);
                break;
            case R.id.reservation_review_rate_details_layout:
                mPresenter.onRemovePromoClicked();

                // Rate details dialog gets the rate item, property name and elite status; the rate
                // item must have been set by newInstance.
                RateDetailsDialogFragment rateDetailsFragment = RateDetailsDialogFragment.newInstance(mPropertyDetailsRateItem, mPropertyName,
                        getString(R.string.property_details_rate_rate_details), mEliteStatus, mBookingObject.isPropertyValhalla());
                rateDetailsFragment.show(getFragmentManager(), RATE_DETAILS_FRAGMENT_TAG);
                break;
            case R.id.reservation_review_payment_information_layout:
                mPresenter.onRetryClicked();
                mPresenter.onEditRoomClicked();
                break;
            // Toggle: if the button currently reads the show-less text (compared ignoring case),
            // the message collapses to two lines; otherwise it expands to 1000. The choice is
            // saved in the arguments for displayHotelMessage.
            case R.id.review_reservation_show_more_description_text_view:
                TextView showMore = (TextView) v;
                if (StringUtils.equalsIgnoreCase(showMore.getText(), getString(R.string.hotel_info_show_less))) {
                    setNumberOfLinesForHotelInfo(LESS_MAX_LINES);
                    setShowMoreOrLessTextForHotelInfo(getString(R.string.hotel_info_show_more));
                    getArguments().putBoolean(ReservationReviewFragment.EXTRA_EXPAND_HOTEL_MESSAGE_TEXT_VIEW, false);
                } else {
                    setNumberOfLinesForHotelInfo(MORE_MAX_LINES);
                    setShowMoreOrLessTextForHotelInfo(getString(R.string.hotel_info_show_less));
                    getArguments().putBoolean(ReservationReviewFragment.EXTRA_EXPAND_HOTEL_MESSAGE_TEXT_VIEW, true);
                }
                break;
            case R.id.reservation_review_guest_information_layout:
                // Guest info is editable unless the basic product information exists and marks the
                // booking as a redemption; missing product information means editable.
                boolean isGuestEditable = mBookingObject.getProductsBasicInformation() != null
                        && mBookingObject.getProductsBasicInformation().getIsRedemption() ? false : true;

                EditGuestInformationFragment fragment = EditGuestInformationFragment.newInstance(mPresenter.getPrimaryGuest(), isGuestEditable);
                // Targets this fragment so the edited guest comes back through onActivityResult
                // with request code 1.
                fragment.setTargetFragment(this, EDIT_GUEST_INFO_FRAGMENT_CODE);
                getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, fragment,
                        fragment.getClass().getSimpleName()).addToBackStack(null).commit();
                break;
            case R.id.reservation_review_preferences_accessibility_layout:
                mPresenter.onShareOpened();
                break;
            case R.id.reservation_review_property_phone_number_text_view:
                TextView mPhoneNumberTextView = (TextView) v;
                // Dials only when a context is attached and the number text is non-empty, so the
                // empty text before displayPropertyPhoneNumber runs does nothing.
                if (getContext() != null && StringUtils.isNotEmpty(mPhoneNumberTextView.getText().toString())) {
                    mPresenter.onEditRateClicked();
                    PhoneUtils.dialPhoneNumber(getContext(), null, mPhoneNumberTextView.getText().toString());
                }
                break;
            case R.id.reservation_review_terms_and_conditions_accept_text_view:
                mPresenter.onStartSnaClicked();
                // Same dialog as rate details but titled with the terms and conditions title.
                RateDetailsDialogFragment rateDialogFragment = RateDetailsDialogFragment.newInstance(mPropertyDetailsRateItem, mPropertyName,
                        getString(R.string.terms_and_conditions_title), mEliteStatus, mBookingObject.isPropertyValhalla());
                rateDialogFragment.show(getFragmentManager(), RATE_DETAILS_FRAGMENT_TAG);
                break;
            case R.id.reservation_review_book_now_anchored_button_layout:
                // An untagged or empty-tagged button ignores the tap; updateBookNowButton is what
                // gives it a tag.
                if (mAnchoredBookNowButton.getTag() != null && StringUtils.isNotEmpty(mAnchoredBookNowButton.getTag().toString())) {
                    if (AppUtils.isNetworkConnected(getContext())) {
                        // Outside modify mode the tap clears the grand total and shows the
                        // summary-of-charges failure dialog instead of booking.
                        if (mPresenter.isModifyMode()) {
                            try {
                                final int[] point = new int[2];
                                if (Integer.parseInt(mAnchoredBookNowButton.getTag().toString()) == TERMS_AND_CONDITION_TYPE) {
                                    mTermsAndConditionsChechBox.getLocationOnScreen(point);
                                    // Scroll target is the checkbox's on-screen y plus the current
                                    // scroll offset; for example y 800 with scrollY 200 scrolls to
                                    // 1000.
                                    mScrollView.scrollTo(0, point[1] + mScrollView.getScrollY());
                                } else if (Integer.parseInt(mAnchoredBookNowButton.getTag().toString()) == CONSENT_TYPE) {
                                    mConsentCheckBox.getLocationOnScreen(point);
                                    mScrollView.scrollTo(0, point[1] + mScrollView.getScrollY());
                                } else if (Integer.parseInt(mAnchoredBookNowButton.getTag().toString()) == CREDIT_CARD_TYPE) {
                                    mCreditCardLayout.getLocationOnScreen(point);
                                    int height = AppUtils.getScreenSizePixels(getContext())[1];
                                    // The card and guest sections are centred by subtracting half
                                    // the screen height: card at screen y 1200, scrollY 300 and a
                                    // 1920-pixel screen give 1200 + 300 - 960 = 540.
                                    mScrollView.scrollTo(0, point[1] + mScrollView.getScrollY() - (height / 2));
                                } else if (Integer.parseInt(mAnchoredBookNowButton.getTag().toString()) == GUEST_INFO_TYPE) {
                                    mGuestInformationLayout.getLocationOnScreen(point);
                                    int height = AppUtils.getScreenSizePixels(getContext())[1];
                                    mScrollView.scrollTo(0, point[1] + mScrollView.getScrollY() - (height / 2));
                                } else if (Integer.parseInt(mAnchoredBookNowButton.getTag().toString()) == BOOK_NOW_TYPE) {
                                    mAnchoredButtonProgressBar.setVisibility(View.VISIBLE);
                                    mDisableLayout.setVisibility(View.VISIBLE);
                                    mAnchoredBookNowButtonLayout.setEnabled(false);
                                    mAnchoredBookNowButton.setEnabled(false);
                                    mAnchoredBookNowHint.setEnabled(false);
                                    mPresenter.onAliasChanged(mERSTabSelected);
                                    mPresenter.onLoadingChanged(mIsTermsAndConditionsAccepted && mIsConsentAccepted);
                                    // For bookings the booking object marks this way, the rate
                                    // item's access token is copied onto it before submission.
                                    if (mBookingObject.isPropertyValhalla())
                                        mBookingObject.setSPGAvailabilityToken(mPropertyDetailsRateItem.getSPGAccessToken());
                                    mPresenter.onEditGuestClicked();
                                }
                            } catch (NumberFormatException e) {
                                Log2.info(TAG, "Number format exception on the book now button");
                            }
                        } else {
                            displayBookNowButtons("");
                            displaySummaryOfChargesFailureMessage();
                        }
                    } else {
                        showErrorMessage(getString(R.string.error_internet_connection_offline));
                    }
                }
                break;
            case R.id.reservation_review_cancel_button:
                // The cancel button reaches the presenter only with a network connection; offline
                // it shows the same offline notice as book now.
                if (AppUtils.isNetworkConnected(getContext())) {
                    mPresenter.onSnaSubmitted();
                    mPresenter.onPointsSelected();
                } else {
                    showErrorMessage(getString(R.string.error_internet_connection_offline));
                }
                break;
        }
    }


    private void setNumberOfLinesForHotelInfo(int lines) {
        // Only the max lines change; the caller updates the button text to match.
        mHotelMessage.setMaxLines(lines);
    }

    private void setShowMoreOrLessTextForHotelInfo(String text) {
        mShowMoreButton.setText(text);
    }


    @Override
    public void displayRoomPreferences(ProductsAvailableAddOns productsAvailableAddOns) {
        // Opens room preferences with the booking object from the arguments, the presenter's
        // current prefs and its apply-to-all choice, and adds the transaction to the back stack so
        // back returns here.
        RoomPreferencesParentFragment fragmentRoomPreferencesParent = RoomPreferencesParentFragment.getInstance((BookingObject) getArguments().getParcelable("extra_booking_object"),
                productsAvailableAddOns, mPresenter.getRoomPreferences(), mPresenter.isApplyToAllSelected());
        fragmentRoomPreferencesParent.setTargetFragment(this, EDIT_GUEST_INFO_FRAGMENT_CODE);
        getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, fragmentRoomPreferencesParent,
                fragmentRoomPreferencesParent.getClass().getSimpleName()).addToBackStack(null).commit();
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        // Network results are passed straight to the presenter; this view keeps no copy of them.
        mPresenter.onNetworkResponse(response);
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void displayPropertyName(String propertyName) {
        // Empty names are logged and leave the previous text and mPropertyName in place.
        if (StringUtils.isNotEmpty(propertyName)) {
            mPropertyName = propertyName;
            // When the debug menu flag is set the name is shown uppercased through
            // handleChangesForRitz; otherwise it is shown as given.
            if (BuildFlags.enableDebugMenu) {
                handleChangesForRitz();
            } else
                mPropertyNameTextView.setText(propertyName);
            mPropertyNameTextView.setContentDescription(getString(R.string.property_name_title) + ", " + propertyName);
        } else {
            Log2.warn(TAG, "Property name is invalid");
        }
    }

    private void handleChangesForRitz() {
        // Uses the stored mPropertyName, which displayPropertyName sets just before calling this.
        mPropertyNameTextView.setText(mPropertyName.toUpperCase());
    }

    @Override
    public void displayPropertyAddress(String propertyAddress) {
        mPropertyAddressTextView.setText(propertyAddress);
        String pattern = getContext().getString(R.string.reservation_review_address_digits_regex);
        // The spoken address appends a space after each match of the resource pattern, so matched
        // runs are read apart.
        mPropertyAddressTextView.setContentDescription(getString(R.string.property_address_title) + ", " + propertyAddress.replaceAll(pattern, "$0 "));
    }

    @Override
    public void displayPropertyPhoneNumber(String propertyPhoneNumber) {
        // An empty number leaves the view untouched, which also keeps the dial click inert.
        if (StringUtils.isNotEmpty(propertyPhoneNumber)) {
            mPropertyPhoneNumberTextView.setText(propertyPhoneNumber);
            // Spaces between the characters make screen readers read the number digit by digit
            mPropertyPhoneNumberTextView.setContentDescription(getString(R.string.property_phone_title) + ", " + propertyPhoneNumber.replace("", " "));
        }
    }

    @Override
    public void displayStayDates(String startDate, String endDate, String summaryDates, int length) {
        // Visible text is the summary plus a plural night count; for example length 3 gives the
        // summary, a comma and the plural form for 3.
        String dates = summaryDates + ", " + getContext().getResources().
                getQuantityString(R.plurals.review_reservation_nights_plural, length, length);
        mStayDatesTextView.setText(dates);
        StringBuilder contentDescription = new StringBuilder();
        // Spoken form reads start date, a separator string, end date and the night count, so it
        // does not rely on the visual summary format.
        contentDescription.append(startDate).append(", ").append(getString(R.string.start_end_dates_ada)).append(", ").append(endDate).append(", ").append(getContext().getResources().
                getQuantityString(R.plurals.review_reservation_nights_plural, length, length));
        mStayDatesTextView.setContentDescription(contentDescription);
        // The custom click label is set only when touch exploration is on.
        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            AccessibilityUtils.setClickActionLabel(mStayInformationLayout, getResources().getString(R.string.review_reservation_label_change_ada));
        }

        // Both the visible text and the spoken form are handed back to the presenter.
        mPresenter.onCreditCardSelected(dates, contentDescription.toString());
    }

    @Override
    public void displayModifyStayDates(String startDate, String endDate, String summaryDates, int length) {
        // The original dates are greyed and the new ones shown in the modify row; the presenter
        // again receives the modified text.
        mStayDatesTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_gray_dark));
        mModifyStayInformationLayout.setVisibility(View.VISIBLE);
        String dates = summaryDates + ", " + getContext().getResources().
                getQuantityString(R.plurals.review_reservation_nights_plural, length, length);
        mModifyStayDatesTextView.setText(dates);
        StringBuilder contentDescription = new StringBuilder();
        contentDescription.append(startDate).append(", ").append(getString(R.string.start_end_dates_ada)).append(", ").
                append(endDate).append(", ").append(getContext().getResources().
                getQuantityString(R.plurals.review_reservation_nights_plural, length, length));
        mModifyStayDatesTextView.setContentDescription(contentDescription);

        mPresenter.onCreditCardSelected(dates, contentDescription.toString());
    }

    @Override
    public void displayRoomsAndGuests(int rooms, int guestsPerRoom) {
        // The per-room guest plural is swapped for a different resource when there is more than
        // one room; rooms 2 and guests 3 give the rooms plural for 2, a comma and that other
        // plural for 3.
        String roomStr = getContext().getResources().getQuantityString(R.plurals.location_calendar_guests_per_room, guestsPerRoom, guestsPerRoom);
        if (rooms > 1) roomStr = getContext().getResources().getQuantityString(R.plurals.review_reservation_guests_per_room, guestsPerRoom,
                guestsPerRoom);
        String roomAndGuests = getContext().getResources().getQuantityString(R.plurals.location_calendar_rooms, rooms, rooms) + ", " + roomStr;
        mNumberOfRoomsAndGuestsTextView.setText(roomAndGuests);

        // The built text is passed back to the presenter.
        mPresenter.onRateCodeChanged(roomAndGuests);
    }

    @Override
    public void displayModifyRoomsAndGuests(int rooms, int guests, int guestsPerRoom) {
        // Skips everything when detached, unlike displayRoomsAndGuests which assumes a context.
        if(getContext() != null) {
            mNumberOfRoomsAndGuestsTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_gray_dark));
            mModifyRoomGuestLayout.setVisibility(View.VISIBLE);
            String roomStr = getContext().getResources().getQuantityString(R.plurals.location_calendar_guests_per_room, guestsPerRoom, guestsPerRoom);
            if (rooms > 1) {
                roomStr = getContext().getResources().getQuantityString(R.plurals.review_reservation_guests_per_room, guestsPerRoom, guestsPerRoom);
            }
            String roomAndGuests = getContext().getResources().getQuantityString(R.plurals.location_calendar_rooms, rooms, rooms) + ", " + roomStr;
            mModifyNumberOfRoomsAndGuestsTextView.setText(roomAndGuests);

            mPresenter.onRateCodeChanged(roomAndGuests);
        }
    }

    @Override
    public void displayPropertyPrimaryImage(Image primaryImage) {
        // A null image leaves the placeholder; the image loads once the view is laid out, scaled
        // to a fixed height.
        if (primaryImage != null) {
            mPropertyPicassoImageView.setImageUrlToLoadOnLayout(mPicasso,
                    primaryImage.getUrl(),
                    primaryImage.getWidth(),
                    primaryImage.getHeight(),
                    ImageUrls.ResizeType.FIXED_HEIGHT_SCALE_WIDTH, true);
        }
    }

    @Override
    public void displayPropertyLogo(String brandCode, String brandDescription) {
        // The icon comes from the brand code and description lookup.
        mPropertyLogoSmartIamgeView.setImageResource(BrandLookup.getBrandIcon(brandCode, brandDescription));
    }

    @Override
    public void displayRoomType(String roomType) {
        mRoomTypeTextView.setText(roomType);
        // The spoken text prefixes the room type with the selected label, with no separator
        // between them.
        mRoomTypeTextView.setContentDescription(getString(R.string.reservation_review_selected) + roomType);
    }

    @Override
    public void displayModifyRoomType(String roomType) {
        if(getContext() != null) {
            // The context check guards only the colour change; the modify row is shown either way.
            mRoomTypeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.ui_gray_dark));
        }
        mModifyRoomTypeLayout.setVisibility(View.VISIBLE);
        mModifyRoomTypeTextView.setText(roomType);
        mModifyRoomTypeTextView.setContentDescription(getString(R.string.reservation_review_selected) + roomType);
    }

    @Override
    public void displayRateType(String rate) {
        mRateDetailsTextView.setText(rate);
    }

    @Override
    public void displayRateWarningMessage(String warningMessage) {
        // Once shown, the warning text and layout are never hidden by this class.
        mRateTypeWarningTextView.setText(warningMessage);
        mRateTypeWarningTextView.setVisibility(View.VISIBLE);
        mRateTypeWarningLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayRateWarningIcon(boolean isPrepaid, boolean isTermsAndConditionsApply) {

        // The icon shows for prepaid rates, or when terms apply and the box is unchecked; it is
        // computed once per call and not when the box later changes.
        if (isPrepaid || (isTermsAndConditionsApply && !mTermsAndConditionsChechBox.isChecked()))
            mRateTypeWarningImageView.setVisibility(View.VISIBLE);
        else
            mRateTypeWarningImageView.setVisibility(View.GONE);
    }

    @Override
    public void displayRoomPreferences(Bundle selectedBundle, boolean isGuaranteed, boolean isApplyAllToAllRoomsOptionSelected) {
        // Room keys are the strings "1" through the room count; unless apply-to-all is selected,
        // missing rooms get an empty add-on list so each room has a group. For example 3 rooms
        // with only "1" present adds empty "2" and "3".
        mRoomPrefContainer.setVisibility(View.VISIBLE);
        if (!isApplyAllToAllRoomsOptionSelected) {
            for (int i = 1; i <= mBookingObject.getNumberOfRooms(); i++) {
                if (selectedBundle.containsKey(Integer.toString(i)) == false) {
                    selectedBundle.putParcelableArrayList(Integer.toString(i), new ArrayList<AddOns>());
                }
            }
        }
        // The bundle passed in is modified in place and handed to the adapter, whose multi-room
        // mode depends on the booking's room count.
        mRoomPrefListAdapter.setBundle(selectedBundle);
        mRoomPrefListAdapter.setMultiRoom(mBookingObject.getNumberOfRooms() > 1);
        mRoomPrefListAdapter.setApplyToAllRoomsOptionSelected(isApplyAllToAllRoomsOptionSelected);
        mRoomPrefListAdapter.notifyDataSetChanged();

        // With a single group, such as one room or apply-to-all, it is expanded and the list made
        // non-interactive so it cannot collapse.
        if (selectedBundle.size() == 1) {
            mRoomPrefListView.expandGroup(0);
            mRoomPrefListView.setClickable(false);
            mRoomPrefListView.setEnabled(false);
        }

        mRoomPrefGuaranteedIndicator.setVisibility(isGuaranteed ? View.VISIBLE : View.GONE);

        // The spoken description starts with the current tile text and reads only room "1"'s
        // add-ons.
        String mStringRoomPreferences = mPreferencesAndAccessibiltyTextView.getText().toString() + ", " + getString(R.string.reservation_review_selected) + ", ";

        String mStringRoomPreferenceAda = getListViewItemsForADA(selectedBundle.getParcelableArrayList(Integer.toString(1)));
        mPreferencesAndAccessibiltyTextView.setContentDescription(mStringRoomPreferences + mStringRoomPreferenceAda);

        // Unlike the other click labels, this one is set whether or not touch exploration is on.
        AccessibilityUtils.setClickActionLabel(mPreferencesAndAccessibilityLayout, getString(R.string.review_reservation_label_change_ada));
    }

    @Override
    public void showMessageInRoomPreference(int... messageId) {
        // Message resources are joined with single spaces: ids A, B, C give "A B C"; no ids gives
        // empty text.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < messageId.length; i++) {
            sb.append(getString(messageId[i]));
            if (i != messageId.length - 1) {
                sb.append(" ");
            }
        }
        mSmokeFreeMsg.setText(sb);
    }

    @Override
    public void onRoomPrefsSelected(Bundle bundle, ArrayList<CharSequence> keysSelectedToSaveProfile, boolean isRoomPrefMadeForAllRooms) {
        // Packs the selection into a nested bundle stored in the arguments, where the layout
        // listener finds and consumes it on its next pass.
        Log2.info(TAG, "RoomPreferencesSelected called:" + bundle);

        Bundle roomPreferenceSelectedBundle = new Bundle();
        roomPreferenceSelectedBundle.putBundle(EXTRA_ON_ROOM_PREF_SELECTED_SELECTED_PREFS_BUNDLE, bundle);
        roomPreferenceSelectedBundle.putCharSequenceArrayList(EXTRA_ON_ROOM_PREF_KEYS_TO_SAVE_PROFILE, keysSelectedToSaveProfile);
        // The modified flag is written but the listener in this class reads only the prefs, keys
        // and apply-to-all entries.
        roomPreferenceSelectedBundle.putBoolean(EXTRA_ON_ROOM_PREF_MODIFIED, true);
        roomPreferenceSelectedBundle.putBoolean(EXTRA_IS_APPLY_TO_ALL_ROOMS_SELECTED, isRoomPrefMadeForAllRooms);

        getArguments().putBundle(EXTRA_ON_ROOM_PREF_SELECTED, roomPreferenceSelectedBundle);

        // Kept in fields so displayConfirmationPage can pass them to the confirmation screen.
        mSelectedPrefs = bundle;
        mKeysSaveToProfile = keysSelectedToSaveProfile;
    }

    @Override
    public synchronized void displaySummaryDatesAndSubtotalAmount(String startDate, String endDate, String subtotal, boolean isPoints) {
        // Each call inflates and appends a new row, so rows build up in call order and are never
        // cleared here.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.reservation_review_summary_of_charges, null);
        TextView mDatesTextView = (TextView) view.findViewById(R.id.reservation_review_summary_of_charges_dates_text_view);
        mDatesTextView.setText(startDate + " - " + endDate);

        // Spoken dates use ordinal formatting of both dates joined by the localized "to" string.
        mDatesTextView.setContentDescription(DateUtil.formatOrdinalDate(startDate, mDateFormatSummary) +
                getString(R.string.date_range_ada_to) + DateUtil.formatOrdinalDate(endDate, mDateFormatSummary));

        TextView mSubtotalTextView = (TextView) view.findViewById(R.id.reservation_review_summary_of_charges_subtotal_amount_text_view);
        if (isPoints) {
            // A points subtotal of exactly "0" is shown as free; any other points value gets the
            // points label, and for bookings the booking object marks this way the average-night
            // line appears.
            if (subtotal.equals("0")) {
                mSubtotalTextView.setText(getContext().getString(R.string.reservation_review_confirm_free));
                mSubtotalTextView.setContentDescription(getContext().getString(R.string.reservation_review_confirm_free));
            } else {
                if (mBookingObject.isPropertyValhalla()) {
                    mAverageNightTextView.setVisibility(View.VISIBLE);
                }
                mSubtotalTextView.setText(subtotal + " " + getContext().getString(R.string.lowest_available_rates_list_dialog_points));
                mSubtotalTextView.setContentDescription(subtotal + " " + getContext().getString(R.string.lowest_available_rates_list_dialog_points));
            }
        } else {
            // Cash subtotals read as amount per night, and the average-night line is hidden.
            mAverageNightTextView.setVisibility(View.GONE);
            mSubtotalTextView.setText(subtotal + "/" + getContext().getString(R.string.reservation_review_summary_night));
            mSubtotalTextView.setContentDescription(", " + subtotal + "/" + getContext().getString(R.string.reservation_review_summary_night));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.padding_default_m), 0, 0);

        mSummaryDatesChargesLayout.addView(view, params);
    }

    @Override
    public void displaySummaryFeesAmount(String description, String amount) {
        // Appends one description and amount row in the same layout as the date rows.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.reservation_review_summary_of_charges, null);
        ((TextView) view.findViewById(R.id.reservation_review_summary_of_charges_dates_text_view)).setText(description);
        ((TextView) view.findViewById(R.id.reservation_review_summary_of_charges_subtotal_amount_text_view)).setText(amount);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.padding_default_m), 0, 0);

        mSummaryDatesChargesLayout.addView(view, params);
    }

    @Override
    public void displaySummaryDefaultChargesAmount(String description, String amount) {

        // Same as displaySummaryFeesAmount but skipped when detached, and inflates from the
        // fragment's context.
        if (getContext() != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View view = layoutInflater.inflate(R.layout.reservation_review_summary_of_charges, null);
            ((TextView) view.findViewById(R.id.reservation_review_summary_of_charges_dates_text_view)).setText(description);
            ((TextView) view.findViewById(R.id.reservation_review_summary_of_charges_subtotal_amount_text_view)).setText(amount);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.padding_default_m), 0, 0);

            mSummaryDatesChargesLayout.addView(view, params);
        }
    }

    @Override
    public void displaySummaryTaxesAndFees(String taxesAndFees) {
        // Null means taxes are included, so the included text is shown and remembered for saving
        // state.
        mTaxesAndFees = taxesAndFees == null ? getContext().getString(R.string.reservation_review_taxes_fees_included) : taxesAndFees;
        mSummaryTaxesAndFeesTextView.setText(mTaxesAndFees);
        mSummaryTaxesAndFeesTextView.setContentDescription(", " + mTaxesAndFees);
    }

    @Override
    public void displaySummaryTotal(String total, Integer points, String perRoomTotal) {
        // The raw cash total is kept for saving state, including null.
        mTotalAmount = total;
        String pointsStr = "";
        if (points != null) {
            // Points use the default locale's grouping, so 25000 shows as 25,000 in a US locale,
            // followed by the per-stay label.
            pointsStr = NumberFormat.getInstance(Locale.getDefault()).format(points) +
                    " " + getContext().getString(R.string.reservation_review_points_per_stay);
            // A per-room total is shown whenever it is non-empty; with points it gets the points
            // label appended.
            if (StringUtils.isNotEmpty(perRoomTotal)) {
                perRoomTotal = perRoomTotal + " " + getContext().getString(R.string.lowest_available_rates_points);
                mTotalPerRoomTextView.setText(perRoomTotal);
                mTotalPerRoomLayout.setVisibility(View.VISIBLE);
            }
        } else if (StringUtils.isNotEmpty(perRoomTotal)) {
            mTotalPerRoomTextView.setText(perRoomTotal);
            mTotalPerRoomLayout.setVisibility(View.VISIBLE);
        }

        // Layout: cash only, points then "+ cash" on a second line, or points only; with neither
        // value the total text is left as it was.
        if (total != null) {
            if (points == null) {
                mSummaryTotalTextView.setText(total);
                mSummaryTotalTextView.setContentDescription(", " + total);
            } else {
                mSummaryTotalTextView.setText(pointsStr + "\n+ " + total);
                mSummaryTotalTextView.setContentDescription(", " + pointsStr + " + " + total);
            }
        } else if (points != null) {
            mSummaryTotalTextView.setText(pointsStr);
            mSummaryTotalTextView.setContentDescription(", " + pointsStr);
        }
    }

    @Override
    public void displayBookNowButtons(String price) {

        // Only stores the price; the label changes on the next updateBookNowButton call.
        mGrandTotal = price;
    }

    @Override
    public void displayGuestName(String guestName) {
        mGuestNameTextView.setText(guestName);
        mGuestNameTextView.setContentDescription(guestName);
    }

    @Override
    public void displayGuestRewardsNumber(String rewardsNumber) {
        mGuestRewardsNumberTextView.setText(getString(R.string.reservation_review_guest_rewards_number, rewardsNumber));
        // The rewards number is spaced out character by character for speech in the same way as
        // the phone number.
        mGuestRewardsNumberTextView.setContentDescription(getString(R.string.reservation_review_guest_rewards_number, rewardsNumber.replace("", " ")));
    }

    @Override
    public void displayPointsInformation(Integer currentPoints, Integer requiredPoints) {
        // Both values are unboxed, so they must be non-null; the reminder appears only when
        // current is below required and is never hidden again here.
        NumberFormat formatter = NumberFormat.getIntegerInstance();
        String formattedPoints = formatter.format(currentPoints);
        if (currentPoints < requiredPoints) {
            mAdditionalPointsTextView.setText(getContext().getResources().getString(R.string.reservation_review_need_points_reminder));
            mAdditionalPointsTextView.setVisibility(View.VISIBLE);
        }
        mPointsBalanceTextView.setText(String.format(getContext().getResources().getString(R.string.property_details_my_points_balance), formattedPoints));
        mPointsBalanceTextView.setContentDescription(String.format(getContext().getResources().getString(R.string.property_details_my_points_balance), formattedPoints));
        mPointsBalanceLayout.setVisibility(View.VISIBLE);
        // The divider is hidden whenever the balance is shown.
        mPointsBalanceDividerView.setVisibility(View.GONE);
    }

    @Override
    public void displayGuestAddress(String guestAddress) {
        mGuestAddressTextView.setText(guestAddress);
        String pattern = getContext().getString(R.string.reservation_review_address_digits_regex);
        // Same digit-spacing pattern as the property address.
        mGuestAddressTextView.setContentDescription(guestAddress.replaceAll(pattern, "$0 "));
    }

    @Override
    public void displayGuestEmailAddress(String guestEmail) {
        // An empty email hides the row; the spoken text and click label are set only under touch
        // exploration.
        if (StringUtils.isNotEmpty(guestEmail)) {
            mGuestEmailTextView.setVisibility(View.VISIBLE);
            mGuestEmailTextView.setText(guestEmail);
            if (AppUtils.isTouchExplorationEnabled(getContext())) {
                mGuestEmailTextView.setContentDescription(guestEmail);
                AccessibilityUtils.setClickActionLabel(mGuestInformationLayout, getResources().getString(R.string.review_reservation_label_change_ada));
            }
        } else {
            mGuestEmailTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayAdditionalCharges(String additionalCharges) {
        mAdditionalChargesTextView.setText(additionalCharges);
    }

    @Override
    public void displayCreditCardInformation(String type, String number, String alias) {
        // Showing a card clears the card error, which in turn clears CREDIT_CARD_TYPE on the next
        // button update.
        mCreditCardErrorTextView.setVisibility(View.GONE);
        mCreditCardLayout.setVisibility(View.VISIBLE);
        mCreditCardLogoImageView.setImageResource(CardArtLookup.getCardArtResId(type));
        mCreditCardNumberTextView.setText(number);

        // An empty alias hides its row; a later non-empty alias sets text but does not make the
        // row visible again.
        if (StringUtils.isNotEmpty(alias)) {
            mCreditCardAliasTextView.setText(alias);
        } else {
            mCreditCardAliasTextView.setVisibility(View.GONE);
        }

        if (AppUtils.isTouchExplorationEnabled(getContext())) {
            String cardType = getResources().getString(CardArtLookup.getCardAdaResId(type));
            // The section becomes one accessibility node that reads header, card type, "ending
            // in", the spaced-out number and the change hint.
            if (cardType != null && number != null) {
                mPaymentInformationLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                mPaymentInformationLayout.setContentDescription(getString(R.string.reservation_review_payment_information_header) +
                        cardType + getResources().getString(R.string.ada_payment_methods_ending_in) + number.replace("", " ") +
                        getResources().getString(R.string.review_reservation_double_tap_to_change_ada));
            }
        }
    }

    @Override
    public void displayCreditCardExpiredMessage() {
        // The expired message leaves the card visible while still counting as a card error.
        mCreditCardErrorTextView.setVisibility(View.VISIBLE);
        mCreditCardErrorTextView.setText(R.string.credit_card_expired);
    }

    @Override
    public void displayOneCreditCardNotAcceptedMessage() {
        // Each of these card messages hides the card and shows the error, which makes the next
        // button update tag CREDIT_CARD_TYPE.
        mCreditCardLayout.setVisibility(View.GONE);
        mCreditCardErrorTextView.setVisibility(View.VISIBLE);
        mCreditCardErrorTextView.setText(R.string.one_credit_card_not_accepted);
    }

    @Override
    public void displayNoCreditCardAcceptedMessage() {
        mCreditCardLayout.setVisibility(View.GONE);
        mCreditCardErrorTextView.setVisibility(View.VISIBLE);
        mCreditCardErrorTextView.setText(R.string.no_credit_card_accepted);
    }

    @Override
    public void displayGuestInformationMissingErrorMessage() {
        // Showing this view makes isGuestInfoMissingError true.
        mGuestInfoErrorTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideGuestInformationRequiredMissingMessage() {
        mGuestInfoErrorTextView.setVisibility(View.GONE);
    }

    @Override
    public void displayNoCreditCardMessage() {
        mCreditCardLayout.setVisibility(View.GONE);
        mCreditCardErrorTextView.setVisibility(View.VISIBLE);
        mCreditCardErrorTextView.setText(R.string.payment_information_no_card_on_file);
    }

    @Override
    public void setCancellationPolicyMessage(String cancellationPolicyMessage) {
        // On Nougat and later the legacy HTML mode is passed explicitly; older versions use the
        // one-argument call.
        if (AppUtils.isAtLeastNougat()) {
            mCancelYourReservationTextView.setText(Html.fromHtml(cancellationPolicyMessage, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mCancelYourReservationTextView.setText(Html.fromHtml(cancellationPolicyMessage));
        }
    }

    public void handleDialogFragmentPositiveClick(DialogKind kind) {
        // Positive clicks from the change-search dialogs come back here with their kind and go to
        // the presenter.
        mPresenter.onErrorReceived(kind);
    }

    @Override
    public void goToLocationCalendarParentFragment(BookingObject bookingObject) {
        // Starts the home activity with a calendar navigation item built from the booking object,
        // rather than going back through the fragment stack.
        Intent intent = new Intent(getContext(), HomeActivity.class);
        intent.putExtra("extra_marriott_navigation_item",
                BookStayHomeFragment.getNavigationItemCalendar(getString(R.string.home_title_book_stay), bookingObject));
        startActivity(intent);
    }

    @Override
    public void goToPropertyDetailsFragment(boolean isGuaranteeStatusUnknown) {
        Intent intent = new Intent();
        // Hands an OK result with the refresh flag straight to the target fragment, then pops this
        // screen.
        intent.putExtra("needRefreshKey", true);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        getFragmentManager().popBackStack();
    }

    @Override
    public void goToSelectPaymentFragment() {
        // Pushed under this class's simple name, so the payment screen returns here on back.
        getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, SelectPaymentFragment.newInstance((BookingObject) getArguments()
                .getParcelable("extra_booking_object"), mIsCreditCardAuthorizationFeatureEnabled))
                .addToBackStack(ReservationReviewFragment.class.getSimpleName()).commit();
    }

    @Override
    public void goToAddPaymentFragment(CreditCard card) {
        // The card argument is not passed on; the fragment gets the booking object and the
        // authorization flag.
        AddCardFragment fragment = AddCardFragment.newInstance((BookingObject) getArguments().getParcelable("extra_booking_object"), mIsCreditCardAuthorizationFeatureEnabled);
        getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, fragment)
                .addToBackStack(ReservationReviewFragment.class.getSimpleName()).commit();
    }

    @Override
    public boolean handleBackPressed(boolean fromSystemBack) {
        // Triggers the survey event, notifies the presenter, and always returns true, so the back
        // press counts as handled here.
        engageApptentiveSurvey();
        mPresenter.onSnaCancelled();
        mPresenter.onPointsSelected();

        return true;
    }


    public void callChangeSearchDialogFragment(String dialogTitle, String errorMessage, String negativeButtonText, DialogKind dialogKind) {

        // Always uses the continue text for the positive button; the child fragment manager keeps
        // the dialog tied to this fragment.
        ChangeSearchDialogFragment alertDialogFragment = ChangeSearchDialogFragment.newInstance(dialogTitle,
                errorMessage, dialogKind, getString(R.string.alert_dialog_button_title_continue),
                negativeButtonText, false);
        alertDialogFragment.show(getChildFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_GUEST_INFO_FRAGMENT_CODE
                && resultCode == Activity.RESULT_OK && data != null) {
            // The guest is applied only if the presenter validates it; afterwards the presenter's
            // primary guest, not the returned one, is passed to onGuestSelected.
            Guest guest = (Guest) data.getParcelableExtra("guestObject");
            if (guest != null) {
                if (mPresenter.isGuestValid(guest)) {
                    mPresenter.onGuestUpdated(guest, true);

                    Guest primaryGuest = mPresenter.getPrimaryGuest();
                    mPresenter.onGuestSelected(primaryGuest);
                }
            }
        }
    }

    @Override
    public void displayTermsAndConditions() {
        // Showing the section resets acceptance to false, so booking is blocked until the box is
        // checked.
        mIsTermsAndConditionsAccepted = false;
        String viewPrefix = getString(R.string.review_reservation_terms_and_conditions_label_1);
        String viewPrefixWithSpace = viewPrefix + " ";
        final String termsAndConditionsText = getString(R.string.review_reservation_terms_and_conditions_label_2);
        String fullText = viewPrefixWithSpace + termsAndConditionsText;

        final String hyperlink = getString(R.string.terms_and_conditions_title);

        int startindex;

        // The link start is found in the text: with an empty second label it is the title's
        // position in the prefix and space, otherwise where the second label begins. The span
        // covers the title's length, so the title must occur at that position in the text.
        if(termsAndConditionsText.length() == 0) {
            startindex = viewPrefixWithSpace.indexOf(hyperlink);
        }
        else{
            startindex = fullText.indexOf(termsAndConditionsText);
        }


        Spannable sb = new SpannableString(fullText);

        // The link opens the terms dialog and keeps the link colour without an underline.
        ClickableSpan clickForTerms = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                mPresenter.onStartSnaClicked();

                RateDetailsDialogFragment rateDialogFragment = RateDetailsDialogFragment.newInstance(mPropertyDetailsRateItem, mPropertyName,
                        hyperlink, mEliteStatus, mBookingObject.isPropertyValhalla());
                rateDialogFragment.show(getFragmentManager(), RATE_DETAILS_FRAGMENT_TAG);

            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                int linkColorInt = textPaint.linkColor;
                textPaint.setColor(linkColorInt);
                textPaint.setUnderlineText(false);
            }
        };
        sb.removeSpan(clickForTerms);
        sb.setSpan(clickForTerms, startindex, startindex + hyperlink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTermsAndConditionsText.setText(sb);
        // LinkMovementMethod is required for the ClickableSpan to receive taps.
        mTermsAndConditionsText.setMovementMethod(LinkMovementMethod.getInstance());

        mTermsAndConditionsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayGermanConsent() {
        // Resets consent to false, so booking stays blocked until the consent box is checked.
        mIsConsentAccepted = false;
        mConsentTextView.setText(getString(R.string.reservation_review_german_consent));
        mConsentTextView.setOnClickListener(this);
        mConsentLayout.setVisibility(View.VISIBLE);
    }

    public void displayTermsAndConditionsError() {
        // Redraws the error text and checkbox drawable from the flag, then recomputes the book-now
        // tag and hint.
        if (mIsTermsAndConditionsAccepted) {
            mTermsAndConditionsErrorTextView.setVisibility(View.GONE);
            mTermsAndConditionsChechBox.setButtonDrawable(R.drawable.bg_checkbox);
        } else {
            mTermsAndConditionsErrorTextView.setVisibility(View.VISIBLE);
            mTermsAndConditionsChechBox.setButtonDrawable(R.drawable.bg_checkbox_error);
        }

        updateBookNowButton();
    }

    public void displayConsentError() {
        // Mirrors displayTermsAndConditionsError for the consent box.
        if (mIsConsentAccepted) {
            mConsentErrorTextView.setVisibility(View.GONE);
            mConsentCheckBox.setButtonDrawable(R.drawable.bg_checkbox);
        } else {
            mConsentErrorTextView.setVisibility(View.VISIBLE);
            mConsentCheckBox.setButtonDrawable(R.drawable.bg_checkbox_error);
        }

        updateBookNowButton();
    }

    @Override
    public void displayHotelMessage(String hotelMessage) {
        if (StringUtils.isNotEmpty(hotelMessage)) {
            mHotelMessage.setText(hotelMessage);
            // The message starts at two lines; after its first layout the last line's ellipsis
            // count decides whether show-more is needed.
            setNumberOfLinesForHotelInfo(LESS_MAX_LINES);
            mHotelMessagesLayout.setVisibility(View.VISIBLE);
            mHotelMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the check runs once per message.
                    mHotelMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Layout layout = mHotelMessage.getLayout();

                    if (layout != null) {
                        int lines = layout.getLineCount();
                        if (lines > 0) {
                            int ellipsisCount = layout.getEllipsisCount(lines - 1);
                            // A truncated message shows the toggle and, when the arguments say it
                            // was expanded, reopens at 1000 lines; a message that fits hides the
                            // toggle.
                            if (ellipsisCount > 0) {
                                mShowMoreButton.setVisibility(View.VISIBLE);

                                if (getArguments().getBoolean(EXTRA_EXPAND_HOTEL_MESSAGE_TEXT_VIEW)) {
                                    setNumberOfLinesForHotelInfo(MORE_MAX_LINES);
                                    setShowMoreOrLessTextForHotelInfo(getString(R.string.hotel_info_show_less));
                                } else {
                                    setShowMoreOrLessTextForHotelInfo(getString(R.string.hotel_info_show_more));
                                }
                            } else {
                                mShowMoreButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        } else {
            mHotelMessagesLayout.setVisibility(View.GONE);
            mShowMoreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public synchronized void onLoadComplete(boolean isSnaSelectedRate) {
        // When true, an error is shown and the label reset with no amount, and the progress and
        // overlay hidden; the button's tag and enabled state are left as they were.
        if (isSnaSelectedRate) {
            showNotificationError(getString(R.string.error_undefined_connection));
            mAnchoredBookNowButton.setText(getString(R.string.reservation_review_book_now, ""));
            mAnchoredButtonProgressBar.setVisibility(View.GONE);
            mDisableLayout.setVisibility(View.GONE);
        } else {
            // Otherwise the button is recomputed and enabled and the presenter called again.
            updateBookNowButton();
            mPresenter.onEditDatesClicked();
        }

    }

    @Override
    public void updateBookNowButton() {

        // Skipped when detached, finishing or not visible, because the checks below read view
        // state.
        if (getActivity() == null || getActivity().isFinishing() || !isVisible()) {
            return;
        }

        // Precedence: card error, missing guest info, terms, consent; the first that applies sets
        // the hint and the tag, and with none the hint hides and the tag becomes BOOK_NOW_TYPE.
        if (isCreditCardError()) {
            mAnchoredBookNowHint.setVisibility(View.VISIBLE);
            mAnchoredBookNowHint.setText(getResources().getString(R.string.review_reservation_update_credit_card_info));
            mAnchoredBookNowButton.setTag(CREDIT_CARD_TYPE);
        } else if (isGuestInfoMissingError()) {
            mAnchoredBookNowHint.setVisibility(View.VISIBLE);
            mAnchoredBookNowHint.setText(getResources().getString(R.string.review_reservation_update_guest_info));
            mAnchoredBookNowButton.setTag(GUEST_INFO_TYPE);
        } else if (isTermsAndConditionsError()) {
            mAnchoredBookNowHint.setVisibility(View.VISIBLE);
            mAnchoredBookNowHint.setText(getResources().getString(R.string.review_reservation_terms_and_conditions_error_message));
            mAnchoredBookNowButton.setTag(TERMS_AND_CONDITION_TYPE);
        } else if (isConsentError()) {
            mAnchoredBookNowHint.setVisibility(View.VISIBLE);
            mAnchoredBookNowHint.setText(getResources().getString(R.string.review_reservation_terms_and_conditions_error_message));
            mAnchoredBookNowButton.setTag(CONSENT_TYPE);
        } else {
            mAnchoredBookNowButton.setTag(BOOK_NOW_TYPE);
            mAnchoredBookNowHint.setVisibility(View.GONE);
        }

        // Redemption bookings use a fixed label; otherwise the grand total is inserted, or an
        // empty amount when none has been set.
        if (mBookingObject.getProductsBasicInformation() != null &&
                mBookingObject.getProductsBasicInformation().getIsRedemption()) {
            mAnchoredBookNowButton.setText(getString(R.string.reservation_review_book_now_redemption));
        } else if (mGrandTotal != null) {
            mAnchoredBookNowButton.setText(getString(R.string.reservation_review_book_now, mGrandTotal));
        } else {
            mAnchoredBookNowButton.setText(getString(R.string.reservation_review_book_now, ""));
        }

        // Every call enables the button and hides the overlay and progress, even when a blocking
        // tag was set, so taps can scroll to the problem.
        mAnchoredBookNowButtonLayout.setEnabled(true);
        mDisableLayout.setVisibility(View.GONE);
        mAnchoredBookNowHint.setEnabled(true);
        mAnchoredBookNowButton.setEnabled(true);
        mAnchoredButtonProgressBar.setVisibility(View.GONE);

    }

    private boolean isCreditCardError() {
        // Error states come from view visibility set by the display methods, not from separate
        // flags.
        return mCreditCardErrorTextView.getVisibility() == View.VISIBLE;
    }

    private boolean isGuestInfoMissingError() {
        return mGuestInfoErrorTextView.getVisibility() == View.VISIBLE;
    }

    private boolean isTermsAndConditionsError() {
        // Terms and consent only block while their sections are visible, so the default true flags
        // matter only once shown.
        return mTermsAndConditionsLayout.getVisibility() == View.VISIBLE && !mIsTermsAndConditionsAccepted;
    }

    private boolean isConsentError() {
        return mConsentLayout.getVisibility() == View.VISIBLE && !mIsConsentAccepted;
    }

    @Override
    public void displayConfirmationPage(ConsumersResponse consumer, GetCartsByIdResponse cart, Guest guest, BookingObject bookingObject, boolean isGuaranteeStatusUnknown) {

        // Trips are cached for the rewards number from offset 0 only when consumer and rewards are
        // present.
        if (consumer != null && consumer.getRewards() != null) {
            AllReservationsRequestHelper.cacheTripsByStatus(mCacheManager, this, consumer.getRewards().getNumber(), 0);
        }

        LaunchIntents.startActiveStays(getContext());

        mAnchoredButtonProgressBar.setVisibility(View.GONE);
        mDisableLayout.setVisibility(View.GONE);

        // The confirmation gets the stored room prefs and profile keys and inherits this
        // fragment's target, so results skip this screen.
        ReservationConfirmationFragment fragment = ReservationConfirmationFragment.newInstance(mPropertyDetailsRateItem, bookingObject,
                consumer, cart, mSelectedPrefs, mKeysSaveToProfile, mEliteStatus, isGuaranteeStatusUnknown, guest);
        fragment.setTargetFragment(getTargetFragment(), 0);
        getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void showErrorMessage(String message) {
        // After the notice the button is recomputed, which re-enables it after a failed attempt.
        showNotificationError(message);
        updateBookNowButton();
    }

    public void engageApptentiveSurvey() {
        Apptentive.engage(getActivity(), "Returned_from_review_reservation");
    }

    private void showNotificationError(String message) {
        NotificationManager2.showFailure(this,
                new NotificationManager2.NotificationBuilder().setMessage(message).build());
    }

    /**
     * Builds one spoken line per add-on: its description, plus the guaranteed string unless the
     * status description equals the not-guaranteed label, ignoring case. Null add-ons or
     * descriptions give empty text; a null or empty list gives "".
     */
    private String getListViewItemsForADA(ArrayList<AddOns> addOns) {
        StringBuilder sb = new StringBuilder();
        if (addOns != null && addOns.size() > 0) {
            for (int i = 0; i < addOns.size(); i++) {
                String description = "";
                String addHeader = "";
                if (addOns.get(i) != null) {
                    if (addOns.get(i).getDescription() != null)
                        description = addOns.get(i).getDescription();
                    if (addOns.get(i).getStatus() != null && addOns.get(i).getStatus().getDescription() != null)
                        addHeader = addOns.get(i).getStatus().getDescription();
                }

                if (addHeader.equalsIgnoreCase(getString(R.string.preferences_not_guaranteed_label)))
                    sb.append(description).append("\n");
                else
                    sb.append(description).append(getString(R.string.string_guranteed)).append("\n");
            }
        }
        return sb.toString();
    }

    @Override
    public void updateUIOnAdobeTargetFlagEnabled(boolean isEnabled) {
        mIsCreditCardAuthorizationFeatureEnabled = isEnabled;
    }

    @Override
    public void disableFeaturesForModifyReservation() {
        // Guest info and preferences become non-tappable and lose their arrows, and the property
        // header is hidden.
        mGuestInformationLayout.setEnabled(false);
        mGuestArrow.setVisibility(View.GONE);
        mPreferencesAndAccessibilityLayout.setEnabled(false);
        mPreferencesOpenArrow.setVisibility(View.GONE);
        mPropertyLayout.setVisibility(View.GONE);
    }

    @Override
    public void setTitleToModifyReservation() {
        mReviewReservationTitleTextView.setText(R.string.reservation_review_modify_view_controller_title);
    }

    @Override
    public void displayModifyReservationTitle() {
        mReviewReservationTitleTextView.setText(R.string.all_reservations_modify_reservation);

        // Same delayed announce-then-focus pattern as in onViewCreated.
        if(AppUtils.isTouchExplorationEnabled(getContext())) {
            AccessibilityUtils.announceAccessibilityText(getView(), getString(R.string.reservation_review_modify_display));
            mReviewReservationTitleTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccessibilityUtils.requestAccessibilityFocus(mReviewReservationTitleTextView);
                }
            },2000);
        }
    }

    @Override
    public void displaySummaryOfChargesFailureMessage() {
        showNotificationError(getString(R.string.review_reservation_process_error_message));
        // The dialog gets an empty title and no negative button text, and its kind is
        // SUMMARY_OF_CHARGES.
        callChangeSearchDialogFragment("", getString(R.string.review_reservation_summary_of_charges_error_message), null, DialogKind.SUMMARY_OF_CHARGES);
    }

    @Override
    public String getIATANumber() {

        // Values are keyed by customer id; an expiry of 0, which is also the default when none is
        // stored, counts as expired. A number whose expiry is before now is removed together with
        // that expiry, and null is returned.
        String iataNumber = mUserSavedPrefs.getString(mAuthManager.getCustomerId() + ":IATA_NUMBER", null);
        long expiryDate = mUserSavedPrefs.getLong(mAuthManager.getCustomerId() + ":IATA_NUMBER_EXPIRY_DATE_TIME", 0);
        if (StringUtils.isNotEmpty(iataNumber) && (expiryDate < System.currentTimeMillis())) {
            SharedPreferences.Editor prefEditor = mUserSavedPrefs.edit();

            prefEditor.remove(mAuthManager.getCustomerId() + ":IATA_NUMBER");
            prefEditor.remove(mAuthManager.getCustomerId() + ":IATA_NUMBER_EXPIRY_DATE_TIME");

            prefEditor.apply();
            iataNumber = null;
        }
        return iataNumber;
    }

    @Override
    public boolean isFeatureEnabled(String featureName) {
        // Uses the application's feature flag manager, not the injected one.
        return MainApplication.getInstance().getFeatureFlagManager().isFlagEnabled(featureName);
    }

    @Override
    public void showReservationProcessErrorMessage(String confirmationNumber) {
        // The button is recomputed before the notice so it can be tapped again.
        updateBookNowButton();
        displayReservationProcessErrorMessage(confirmationNumber);
    }

    private void displayReservationProcessErrorMessage(String ticketId){
        // The message is formatted with the given id and shown on a red background with duration
        // 0.
        NotificationManager2.show(this,
                new NotificationManager2.NotificationBuilder().setMessage(String.format(getString(R.string.review_reservation_process_error_message), ticketId)).
                        setBackgroundResource(R.color.ui_red_failure).setDuration(0).build());
    }
}
