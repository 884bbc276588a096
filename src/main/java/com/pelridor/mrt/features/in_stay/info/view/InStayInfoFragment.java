/*
 * Shows the details of one reservation in a single screen: a swipeable strip of property images, a
 * map pin, stay dates, a summary of charges, payment card, guest data, room preferences, a hotel
 * message and a status box with request, modify and cancel links. The fragment is a passive view.
 * The presenter built in onCreate decides what to show and calls the display, show and goTo
 * methods, and taps, map events, permission results and dialog confirmations are passed back to
 * it. Setup happens in order: onCreate injects dependencies and builds the presenter, onCreateView
 * binds views and starts the map, and onViewCreated binds the room preference views and asks the
 * presenter to fill the screen. A second presenter for saving the hotel is created only when the
 * main presenter calls initalizeSavedHotelsPresenter, and network responses are routed to one
 * presenter or the other by their type. The parent fragment supplies the fragment manager for
 * pushed screens and answers the status queries.
 */
package com.pelridor.mrt.features.in_stay.info.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.launch.LaunchIntents;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostSavedPropertiesResponse;
import com.pelridor.mrt.core.network.services.products.response.AddOns;
import com.pelridor.mrt.core.network.services.products.response.ProductsRates;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.core.util.PipeFormat;
import com.pelridor.mrt.core.util.ShortcutHelper;
import com.pelridor.mrt.core.util.WebViewFragment;
import com.pelridor.mrt.features.all_reservations.AllReservationsHomeFragment;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.book_stay.property_details.rate_details.view.RateDetailsDialogFragment;
import com.pelridor.mrt.features.book_stay.reservation.SavedHotelContract;
import com.pelridor.mrt.features.book_stay.reservation.saved_property.PropertySavePresenterImpl;
import com.pelridor.mrt.features.book_stay.reservation.view.ChangeSearchDialogFragment;
import com.pelridor.mrt.features.book_stay.reservation.view.RoomPrefListAdapter;
import com.pelridor.mrt.features.in_stay.in_stay.InStayContract;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.in_stay.in_stay.view.InStayBaseFragment;
import com.pelridor.mrt.features.in_stay.info.InStayInfoContract;
import com.pelridor.mrt.features.in_stay.info.stay_details.StayInfoPresenter;
import com.pelridor.mrt.features.mbox.view.MboxFragment;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;
import com.pelridor.mrt.features.suite_night_awards.view.SNAUpgradeOptionsFragment;
import com.pelridor.mrt.ui.common.CardArtLookup;
import com.pelridor.mrt.ui.common.DialogKind;
import com.pelridor.mrt.ui.common.font.FontableButton;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.property_images_slide.PropertyImageItem;
import com.pelridor.mrt.ui.common.property_images_slide.PropertyImagesAdapter;
import com.pelridor.mrt.ui.common.views.CustomLinearLayoutManager;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.pelridor.mrt.ui.home.PropertyImageLandscapeActivity;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * The fragment registers itself as the click listener for every tappable view, so onClick tells
 * the views apart by id. It is also the map callback, the image click listener and the view for
 * both presenters.
 */
public class InStayInfoFragment extends InStayBaseFragment implements View.OnClickListener,
		GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback,
		SavedHotelContract.SavedHotelView, InStayInfoContract.InStayInfoView, PropertyImagesAdapter.OnPropertyImageClickListener {

	private static final String TAG = InStayInfoFragment.class.getSimpleName();
	/**
	 * Request code for the calendar permission prompt; onRequestPermissionsResult acts only on
	 * this code.
	 */
	private static final int MY_PERMISSION_WRITE_CALENDAR = 1;
	/**
	 * Tab index placed in the bundle built by gotoCancelledReservations to pick the reservations
	 * tab.
	 */
	private static final int ALL_RESERVATIONS_TAB_INDEX = 1;
	private static final int FRAGMENT_REQUEST_CODE = 1;
	public static final String EXTRA_TRIP_ID = "extra_trip_id";
	public static final String EXTRA_PROPERTY_RESPONSE = "extra_property_response";
	public static final String EXTRA_IS_TODAY_TAB = "extra_is_today_tab";
	public static final String EXTRA_ON_REFRESH = "extra_on_refresh";
	public static final String EXTRA_PROPERTY_COLOR_CODE = "extra_property_color_code";
	/**
	 * Passed as both anchor coordinates in setUpMap. An anchor of 0.5, 0.5 puts the centre of the
	 * pin icon, not its bottom edge, on the property's coordinates.
	 */
	private final float MAP_ANCHOR_LEVEL = 0.5f;
	/**
	 * Last saved state reported by the presenter through updateSaveHotelIcon. onClick reads it to
	 * draw the icon before the save request finishes.
	 */
	private boolean mSaveHotelState = false;
	/**
	 * One-shot flag set by updateSaveHotelState and cleared inside setSaveHotelIcon. While it is
	 * true, the icon background is tinted grey instead of the property colour.
	 */
	private boolean mSaveHotelStateChange = false;
	
	/**
	 * The named date formats are injected in onCreate and handed to the presenter. The summary
	 * format is also used here to build the spoken date range for each charges row.
	 */
	@Inject
	@Named("MonthDay")
	SimpleDateFormat mDateFormatSummary;

	@Inject
	@Named("MonthDayYear")
	SimpleDateFormat mDateFormatStayDates;

	@Inject
	@Named("YearMonthDate")
	SimpleDateFormat mDateFormatYearMonthDate;

	@Inject
	@Named("Api")
	SimpleDateFormat mDateFormatApi;

	@Inject
	@Named("HourMinute")
	SimpleDateFormat mDateFormatHourMinute;

	/**
	 * Injected services are only passed on, to the presenter in onCreate or to the save presenter
	 * in initalizeSavedHotelsPresenter. They stay null if the fragment had no activity when
	 * onCreate ran.
	 */
	@Inject
	AuthTokenStore mAuthManager;

	@Inject
	CacheManager mCacheManager;

	@Inject
	PropertyInfoManager mPropertyInfoManager;

	@Inject
	TaskExecutor mTaskExecutor;

	/**
	 * Used only by configureSavedHotelShortcut to clear and republish app shortcuts.
	 */
	@Inject
	ShortcutHelper mAppShortcutManager;

	@Inject
	@Named("DayNumber")
	SimpleDateFormat mDateFormatDayNumber;

	@Inject
	@Named("AbbrMonthDescDaySingleNumber")
	SimpleDateFormat mDateFormatMonthDescDaySingleNumber;

	/**
	 * Feature flags are handed to the presenter and not read here.
	 */
	@Inject
	TargetFeatureFlags mFeatureFlagManager;
	
	@Inject
	Picasso mPicasso;

	/**
	 * View references are bound in onCreateView and stay null until then. The display methods
	 * assume the view exists, apart from the status box, which is null-checked.
	 */
	private TextView mNumberRoomsAndGuestsView;
	private TextView mRoomTypeView;
	private TextView mRateTypeView;
	private TextView mRateDescView;
	private TextView mShowMoreButton;
	private TextView mAdditionalCharges;
	private TextView mSummaryTaxesAndFees;
	private TextView mSummaryOfChargesRedemptionTextView;
	private TextView mSummaryTotal;
	private View mCreditCardLayout;
	private ImageView mCreditCardLogoImageView;
	private View mCancellingReservationLayout;
	private TextView mCreditCardNumberTextView;
	private TextView mCreditCardAliasTextView;
	private TextView mNoCreditCardTextView;
	private TextView mCreditCardErrorTextView;
	private ViewGroup mSummaryDatesChargesLayout;
	private ViewGroup mSummaryDatesChargesInfoLayout;
	private RelativeLayout mAdditionalChargesLayout;
	private TextView mCancelYourReservation;
	private ViewGroup mHotelMessagesLayout;
	private TextView mRoomTypeModifyTextView;
	private TextView mCreditCardNumberModifyTextView;
	private TextView mStayDatesModifyTextView;
	private MapView mMapView;
	private TextView mStayDates;
	private TextView mStayNumberOfNights;
	private TextView mHotelMessage;
	private TextView mPropertyAddressView;
	private TextView mPropertyPhoneNumberView;
	private TextView mPropertyNameView;
	private FontableButton mCancelReservationBtn;
	private TextView mConfirmationNumberView;
	private ImageView mBrandImgView;
	private TextView mGuestName;
	private TextView mGuestEmail;
	private ViewGroup mSaveHotelLayout;
	private ImageView mSaveHotel;
	private TextView mSaveHotelText;
	private TextView mTaxesAndFeeTextView;
	private RelativeLayout mCreditCardRelativeLayout;
	private ViewGroup mSummaryOfChargesRedemptionLayout;
	/**
	 * Its background is tinted with the property colour by applyPropertyThemeColor.
	 */
	private ImageView mAddToCalendarImgView;
	/**
	 * The image pager. PagerSnapHelper makes it scroll one image at a time, and its layout manager
	 * is queried for the visible position.
	 */
	private RecyclerView mPropertyImageRecyclerView;
	private CustomLinearLayoutManager mLayoutManager;
	private TextView mPropertyImageNumberIndicator;
	private PropertyImagesAdapter mPropertyImagesAdapter;
	/**
	 * These links and texts are looked up inside mSNALayout, and each display method below sets
	 * which of them is visible.
	 */
	private TextView mSNAStartRequestTextView;
	private TextView mSNAModifyRequestTextView;
	private TextView mSNACancelRequestTextView;
	private ViewGroup mSNALayout;
	private TextView mSNATitleTextView;
	private TextView mSNADscTextView;


	/**
	 * Trip id taken from the arguments. It is passed to the presenter and checked with PipeFormat
	 * in the modify and cancel branches of onClick.
	 */
	private String mTripId;
	/**
	 * Created in onCreate, so every callback after that can use it without a null check.
	 * onMapReady still checks it because the map can call back on its own schedule.
	 */
	private InStayInfoContract.InStayInfoPresenter mPresenter;	
	/**
	 * Built in onCreate and shared with the presenter. displayRoomPreferences reads its room
	 * count, and the image viewer activity receives it as an extra.
	 */
	private BookingObject mBookingObject;
	/**
	 * Created in onCreate with an empty bundle. It is attached in onViewCreated and filled by
	 * displayRoomPreferences.
	 */
	private RoomPrefListAdapter mRoomPrefListAdapter;
	/**
	 * These preference views are bound in onViewCreated, not onCreateView, so they are null until
	 * the view has been created.
	 */
	private ExpandableListView mScrollableExpandableListView;
	private TextView mRoomPrefDescTextView;
	private ViewGroup mRoomPreferenceLayout;
	private TextView mRoomPreferenceGuranteedTextView;
	private View mRoomPreferenceTileView;	
	/**
	 * Index of the image shown in the pager. It is updated when scrolling stops and when the
	 * landscape viewer returns, and sent to the viewer when it is opened.
	 */
	private int mCurrentPosition = 0;
	/**
	 * Set by setUpMap only when the property has both coordinates. Until then the map chooser is
	 * opened with null coordinates and relies on the name and address text.
	 */
	private LatLng mLatLng;
	/**
	 * Prevents a second landscape viewer from opening until onActivityResult for request code 0
	 * resets it.
	 */
	private boolean mIsPropertyImageLandscapeViewLaunched = false;
	/**
	 * Null until the presenter calls initalizeSavedHotelsPresenter. Until then save taps and
	 * saved-property responses are ignored.
	 */
	private SavedHotelContract.SavedHotelPresenter mSaveHotelPresenter;
	/**
	 * ARGB colour used to tint circle backgrounds. Zero means no colour has been set, and
	 * applyPropertyThemeColor and setSaveHotelIcon skip tinting in that case.
	 */
	private int mPropertyThemeColor;

	public InStayInfoFragment() {		
	}

	/**
	 * Packs the trip id, the today-tab flag and the colour hex into the arguments so they survive
	 * the fragment being recreated. onCreate reads them back.
	 */
	public static InStayInfoFragment newInstance(String id, boolean isTodayTab, String colorHex) {
		InStayInfoFragment fragment = new InStayInfoFragment();

		Bundle args = new Bundle();
		args.putString(EXTRA_TRIP_ID, id);
		args.putBoolean(EXTRA_IS_TODAY_TAB, isTodayTab);
		args.putString(EXTRA_PROPERTY_COLOR_CODE, colorHex);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Injection must happen before the presenter is built, because the injected fields are
		// passed into its constructor. Without an activity they stay null.
		super.onCreate(savedInstanceState);
		boolean isTodayTab = false;
		String colorHex = null;
		if (getActivity() != null) {
			((MainApplication) getActivity().getApplicationContext()).getMainComponent().inject(this);
		}

		// Missing arguments leave the trip id null and the today-tab flag false.
		if (getArguments() != null) {
			mTripId = getArguments().getString(EXTRA_TRIP_ID);
			isTodayTab = getArguments().getBoolean(EXTRA_IS_TODAY_TAB);
			colorHex = getArguments().getString(EXTRA_PROPERTY_COLOR_CODE);
		}

		// An empty or missing colour falls back to the default hex, so the presenter always
		// receives a colour string.
		if(StringUtils.isEmpty(colorHex)){
			colorHex = ReservationUtils.getDefaultColorHex();
		}

		// The booking object must exist before the presenter, which receives it.
		mBookingObject = new BookingObject(getContext());
		// The presenter holds this fragment as its view and gets every injected format and
		// service. From here on it drives what the screen shows.
		mPresenter = new StayInfoPresenter(this, this, mTripId, mDateFormatSummary, mDateFormatStayDates,
				mDateFormatApi, mDateFormatYearMonthDate, mDateFormatHourMinute, mPropertyInfoManager, mBookingObject,
				mAuthManager, mCacheManager, isTodayTab, mDateFormatDayNumber,
				mDateFormatMonthDescDaySingleNumber, mFeatureFlagManager, colorHex, mTaskExecutor);
		// The adapter starts with an empty bundle, so the preference list is empty until
		// displayRoomPreferences supplies data.
		mRoomPrefListAdapter = new RoomPrefListAdapter(getContext(), new Bundle());
	}

	@Override
	public void initalizeSavedHotelsPresenter(String propertyCode) {
		// The save presenter is tied to one property code and replaces any earlier instance. Save
		// taps and saved-property responses go to it.
		mSaveHotelPresenter = new PropertySavePresenterImpl(this, this, mCacheManager, mAuthManager,
				propertyCode);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The inflated view is not attached to the container (the last argument is false); the
		// fragment manager attaches the returned view.
		View rootView = inflater.inflate(R.layout.fragment_in_stay_info, container, false);

		mNumberRoomsAndGuestsView = (TextView) rootView.findViewById(R.id.in_stay_rooms_and_guests_text_text_view);
		mRoomTypeView = (TextView) rootView.findViewById(R.id.in_stay_room_type_text_text_view);
		mRateTypeView = (TextView) rootView.findViewById(R.id.in_stay_rate_details_text_text_view);
		mRateDescView = (TextView) rootView.findViewById(R.id.in_stay_rate_details_description_text_view);

		mSummaryDatesChargesLayout = (ViewGroup) rootView.findViewById(R.id.in_stay_dates_charges);
		mSummaryDatesChargesInfoLayout = (ViewGroup) rootView.findViewById(R.id.in_stay_summary_of_charges_info_layout);
		mSummaryTaxesAndFees = (TextView) rootView.findViewById(R.id.in_stay_summary_of_charges_taxes_and_fees_amount_text_view);
		mSummaryTotal = (TextView) rootView.findViewById(R.id.in_stay_summary_of_charges_total_amount_text_view);
		mAdditionalCharges = (TextView) rootView.findViewById(R.id.in_stay_additional_charges_text);

		mRoomTypeModifyTextView = (TextView) rootView.findViewById(R.id.in_stay_room_type_modify);

		mCreditCardLayout = rootView.findViewById(R.id.in_stay_payment_information_credit_card_layout);
		mCreditCardLogoImageView = (ImageView) rootView.findViewById(R.id.in_stay_payment_information_credit_card_logo_image_view);
		mCreditCardNumberTextView = (TextView) rootView.findViewById(R.id.in_stay_payment_information_credit_card_number_text_view);
		mCreditCardAliasTextView = (TextView) rootView.findViewById(R.id.in_stay_payment_information_credit_card_alias_text_view);
		mCreditCardErrorTextView = (TextView) rootView.findViewById(R.id.in_stay_payment_information_credit_card_error_text_view);
		mNoCreditCardTextView = (TextView) rootView.findViewById(R.id.in_stay_payment_information_no_credit_card_text_view);

		mCancelYourReservation = (TextView) rootView.findViewById(R.id.in_stay_cancel_res_text_text_view);

		mHotelMessagesLayout = (ViewGroup) rootView.findViewById(R.id.in_stay_hotel_messages_layout);
		mHotelMessage = (TextView) rootView.findViewById(R.id.in_stay_hotel_message_details);
		mStayDatesModifyTextView = (TextView) rootView.findViewById(R.id.in_stay_stay_information_modify);
		mCreditCardNumberModifyTextView = (TextView) rootView.findViewById(R.id.in_stay_payment_information_credit_card_number_modify);

		mBrandImgView = (ImageView) rootView.findViewById(R.id.in_stay_info_property_image_list_brand_logo);
		mPropertyImageNumberIndicator = (TextView) rootView.findViewById(R.id.in_stay_info_property_image_number_indicator_text_view);
		mStayDates = (TextView) rootView.findViewById(R.id.in_stay_stay_information_dates_text_view);
		mStayNumberOfNights = (TextView) rootView.findViewById(R.id.in_stay_stay_information_number_of_nights_text_view);
		mPropertyImageRecyclerView = (RecyclerView) rootView.findViewById(R.id.in_stay_info_property_image_recycler_view);
		mPropertyAddressView = (TextView) rootView.findViewById(R.id.in_stay_address_text_view);
		mPropertyPhoneNumberView = (TextView) rootView.findViewById(R.id.in_stay_phone_number_text_view);
		mPropertyNameView = (TextView) rootView.findViewById(R.id.in_stay_info_title_text_view);
		mConfirmationNumberView = (TextView) rootView.findViewById(R.id.confirmation_number_text_view);
		mCancelReservationBtn = (FontableButton) rootView.findViewById(R.id.in_stay_cancel_reservation_button);
		mCancellingReservationLayout = rootView.findViewById(R.id.canelling_your_reservation_layout);
		mGuestName = (TextView) rootView.findViewById(R.id.in_stay_guest_information_name_text_view);
		mGuestEmail = (TextView) rootView.findViewById(R.id.in_stay_guest_information_email_text_view);
		mSaveHotel = (ImageView) rootView.findViewById(R.id.in_stay_info_tab_save_hotel_image_view);
		mSaveHotelText = (TextView) rootView.findViewById(R.id.in_stay_info_tab_save_hotel_text_view);
		mSaveHotelLayout = (ViewGroup) rootView.findViewById(R.id.save_hotel_layout);
		mTaxesAndFeeTextView = (TextView) rootView.findViewById(R.id.in_stay_summary_of_charges_taxes_and_fees_text);
		mSummaryOfChargesRedemptionLayout = (ViewGroup) rootView.findViewById(R.id.in_stay_redemption_layout);
		mSummaryOfChargesRedemptionTextView = (TextView) rootView.findViewById(R.id.in_stay_summary_of_charges_redemption_text_view);
		mAdditionalChargesLayout = (RelativeLayout) rootView.findViewById(R.id.in_stay_additional_charges_layout);
		mShowMoreButton = (TextView) rootView.findViewById(R.id.in_stay_show_more_description_text_view);

		RelativeLayout rateDetailsLayout = (RelativeLayout) rootView.findViewById(R.id.in_stay_rate_details_layout);

		mSNALayout = (ViewGroup) rootView.findViewById(R.id.in_stay_sna_layout);
		// The status box views are searched inside mSNALayout, so that layout must be present in
		// the inflated tree.
		mSNAStartRequestTextView = (TextView) mSNALayout.findViewById(R.id.layout_sna_status_start_request_link_text_view);
		mSNAModifyRequestTextView= (TextView) mSNALayout.findViewById(R.id.layout_sna_status_start_modify_link_text_view);
		mSNACancelRequestTextView = (TextView) mSNALayout.findViewById(R.id.layout_sna_status_start_cancel_link_text_view);
		mSNATitleTextView = (TextView) mSNALayout.findViewById(R.id.layout_sna_status_header_text_view);
		mSNADscTextView = (TextView) mSNALayout.findViewById(R.id.layout_sna_status_description_text_view);

		// All these views share onClick, which separates them by id. The three modify links get
		// their listeners later, in onViewCreated.
		mSNAStartRequestTextView.setOnClickListener(this);
		mSNAModifyRequestTextView.setOnClickListener(this);
		mSNACancelRequestTextView.setOnClickListener(this);
		rateDetailsLayout.setOnClickListener(this);
		mSaveHotelLayout.setOnClickListener(this);
		rootView.findViewById(R.id.add_to_calendar_layout).setOnClickListener(this);
		mCancelReservationBtn.setOnClickListener(this);
		mPropertyPhoneNumberView.setOnClickListener(this);
		mSummaryOfChargesRedemptionLayout.setOnClickListener(this);
		mPropertyAddressView.setOnClickListener(this);
		mAddToCalendarImgView = (ImageView) rootView.findViewById(R.id.in_stay_info_tab_add_to_calendar_image_view);
		// Setup the recycler view for property image
		PagerSnapHelper helper = new PagerSnapHelper();
		// Snap scrolling makes each fling stop with a single image filling the pager, so the first
		// visible position is the current image.
		helper.attachToRecyclerView(mPropertyImageRecyclerView);
		// Horizontal and not reversed, so position 0 is at the left.
		mLayoutManager = new CustomLinearLayoutManager(getContext(), CustomLinearLayoutManager.HORIZONTAL,
				false);
		mPropertyImageRecyclerView.setLayoutManager(mLayoutManager);
		// The pager's size does not depend on its contents, so changes to the adapter do not
		// trigger a new layout of the pager.
		mPropertyImageRecyclerView.setHasFixedSize(true);

		// The adapter and the scroll listener are installed only when an activity is attached.
		// Without one, the image methods later have a null adapter.
		if (getActivity() != null) {
			mPropertyImagesAdapter = new PropertyImagesAdapter(getActivity(), this);
			mPropertyImageRecyclerView.setAdapter(mPropertyImagesAdapter);
			mPropertyImageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					// mCurrentPosition is stored only when scrolling stops, after the snap has
					// settled on an image.
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						mCurrentPosition = mLayoutManager.findFirstVisibleItemPosition();
						mPresenter.onPropertyImageChanged(mCurrentPosition);
					}
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					// During a swipe the presenter is told the first visible position on every
					// scroll step, so the image counter follows the finger without changing
					// mCurrentPosition.
					mPresenter.onPropertyImageChanged(mLayoutManager.findFirstVisibleItemPosition());
				}
			});
		}
		mMapView = (MapView) rootView.findViewById(R.id.in_stay_map_view);
		// MapView does not receive the fragment's lifecycle by itself, so onCreate and onResume are
		// called directly here, and onResume, onPause and onDestroyView pass it on. Passing null
		// means no saved map state is restored, and getMapAsync later calls onMapReady.
		if(AppUtils.isGooglePlayServicesAvailable(getContext())) {
			if (mMapView != null) {
				mMapView.onCreate(null);
				mMapView.onResume();
				mMapView.getMapAsync(this);
			}
		}
		else{
			// Without Google Play services the map is hidden and a text view is shown in its
			// place. The map is never set up, so mLatLng stays null.
			mMapView.setVisibility(View.GONE);
			View textProperty = rootView.findViewById(R.id.in_stay_property_details_text_view);
			textProperty.setVisibility(View.VISIBLE);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		// Forwards the lifecycle to the map, which does not receive it on its own.
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	public void onPause() {
		// The map is paused before the fragment's own pause.
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The map is destroyed with the view, not with the fragment, because a new MapView is
		// created in each onCreateView.
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The preference views are inside the tile view, so the tile must be found before its
		// children.
		mRoomPreferenceTileView = view.findViewById(R.id.in_stay_info_preferences_accessibility_layout);
		mCreditCardRelativeLayout = (RelativeLayout) view.findViewById(R.id.in_stay_payment_information_layout);
		mRoomPreferenceLayout = (ViewGroup) mRoomPreferenceTileView.findViewById(R.id.layout_room_preference_room_pref_container);
		mRoomPrefDescTextView = (TextView) mRoomPreferenceTileView.findViewById(R.id.layout_room_preference_access_text_text_view);
		mRoomPreferenceGuranteedTextView = (TextView) mRoomPreferenceLayout.findViewById(R.id.layout_room_preference_guaranteed_text_text_view);
		mScrollableExpandableListView = (ExpandableListView) mRoomPreferenceLayout.findViewById(R.id.layout_room_preference_expandable_list_view);
		mScrollableExpandableListView.setAdapter(mRoomPrefListAdapter);
		// The tablet flag must be set before updateView so the presenter can lay out for the
		// device.
		mPresenter.setTablet(AppUtils.isTablet(getContext()));
		// The presenter's onResume runs only when the base fragment reports a new instance, so a
		// view rebuilt for an existing fragment skips that step.
		if (isNewInstance()) {
			mPresenter.onResume();
		}
		// Calls onUnsaveClicked on the save presenter only if it was created in an earlier view
		// lifecycle. On the first view it is still null here.
		if(mSaveHotelPresenter != null) {
			mSaveHotelPresenter.onUnsaveClicked();
		}
		// Asks the presenter to push its current data into the newly bound views.
		mPresenter.updateView();
		mStayDatesModifyTextView.setOnClickListener(this);
		mRoomTypeModifyTextView.setOnClickListener(this);
		mCreditCardNumberModifyTextView.setOnClickListener(this);
		// Only with the debug menu flag is the fixed colour from handleChangesForRitz applied.
		if (BuildFlags.enableDebugMenu) {
			handleChangesForRitz();
		}

	}

	// Update Views Methods
	@Override
	public void displayRoomsAndGuests(final int numberOfRoom, final int numberOfGuest) {
		// With one room the guests phrase comes from the calendar plural resource; with more rooms
		// it comes from the review plural resource. For example, 2 rooms and 3 guests gives the
		// rooms plural for 2, then ", ", then the review plural for 3.
		String guest = getContext().getResources().getQuantityString( R.plurals.location_calendar_guests_per_room, numberOfGuest, numberOfGuest);
		String guestper = guest;
		if(numberOfRoom > 1) {
			guestper = getContext().getResources().getQuantityString( R.plurals.review_reservation_guests_per_room, numberOfGuest, numberOfGuest);
		}

		String roomsGuests = getContext().getResources().getQuantityString( R.plurals.location_calendar_rooms, numberOfRoom, numberOfRoom)
				+ ", " + guestper;
		mNumberRoomsAndGuestsView.setText(roomsGuests);
		// The formatted text is sent back to the presenter, which can reuse it elsewhere.
		mPresenter.onRoomsAndGuestsFormatted(roomsGuests);
	}

	@Override
	public void displayRoomType(final String roomType) {
		mRoomTypeView.setText(roomType);
	}

	@Override
	public void displayRateType(final String rateType, final String rateDesc) {
		mRateTypeView.setText(rateType);
		mRateDescView.setText(rateDesc);
	}

	@Override
	public synchronized void displaySummaryDatesAndSubtotalAmount(String startDate, String endDate, String amount) {
		View summaryLayout = ((LayoutInflater) getContext().getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.reservation_review_summary_of_charges, null);
		TextView datesTextView = (TextView) summaryLayout.findViewById(R.id.reservation_review_summary_of_charges_dates_text_view);
		// The visible range is "start - end". The spoken form runs each date through
		// DateUtil.formatOrdinalDate with the summary format, joined by the "to" string.
		String dateRange = startDate + " - " + endDate;
		datesTextView.setText(dateRange);
		String dateRangeDescription = DateUtil.formatOrdinalDate(startDate, mDateFormatSummary) + getString(R.string.date_range_ada_to)
				+ DateUtil.formatOrdinalDate(endDate, mDateFormatSummary);
		datesTextView.setContentDescription(dateRangeDescription);
		TextView amountTextView = (TextView) summaryLayout.findViewById(R.id.reservation_review_summary_of_charges_subtotal_amount_text_view);
		// The amount is shown per night, for example "120.00/night". The spoken form adds a
		// leading ", " so the screen reader pauses before the amount.
		amountTextView.setText(amount + "/" + getContext().getString(R.string.reservation_review_summary_night));
		String amountValue = ", " + amount + "/" + getContext().getString(R.string.reservation_review_summary_night);
		amountTextView.setContentDescription(amountValue);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The 45 passed to setMargins is in pixels, not dp, so the gap between rows changes with
		// screen density.
		layoutParams.setMargins(0, 45, 0, 0);
		// Rows are appended to the container and never removed here, so a repeated update adds
		// more rows.
		mSummaryDatesChargesLayout.addView(summaryLayout, layoutParams);
	}

	@Override
	public void displaySummaryFeesAmount(String feeDate, String feeAmount) {
		// Same row layout as the nightly rows, but with the fee label and amount shown as given,
		// without a per-night suffix or spoken forms.
		View summaryLayout = ((LayoutInflater) getContext().getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.reservation_review_summary_of_charges, null);
		TextView datesTextView = (TextView) summaryLayout.findViewById(R.id.reservation_review_summary_of_charges_dates_text_view);
		datesTextView.setText(feeDate);
		TextView amountTextView = (TextView) summaryLayout.findViewById(R.id.reservation_review_summary_of_charges_subtotal_amount_text_view);
		amountTextView.setText(feeAmount);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, 45, 0, 0);
		mSummaryDatesChargesLayout.addView(summaryLayout, layoutParams);
	}

	@Override
	public void displaySummaryTaxesAndFees(String taxesAndFees) {
		// A null value is replaced with the "taxes and fees included" string, so the amount view
		// is never blank.
		if (taxesAndFees == null) {
			taxesAndFees = getContext().getString(R.string.reservation_review_taxes_fees_included);
		}
		mSummaryTaxesAndFees.setText(taxesAndFees);
		// The leading ", " makes the screen reader pause between the label and the amount.
		String taxesAndFeesValue = ", " + taxesAndFees;
		mSummaryTaxesAndFees.setContentDescription(taxesAndFeesValue);
		// The label's spoken text is the estimated taxes and fees label followed by the estimated
		// label.
		String contentDescription = getString(R.string.estimated_taxes_and_fees_label) + getString(R.string.estimated_label);
		mTaxesAndFeeTextView.setContentDescription(contentDescription);
	}

	@Override
	public void displaySummaryTotal(String total) {
		mSummaryTotal.setText(total);
		String summaryTotalValue = ", " + total;
		mSummaryTotal.setContentDescription(summaryTotalValue);
	}

	@Override
	public void displayAdditionalCharges(String additionalCharges) {
		// A null value leaves the additional charges row as it was; this method never hides it.
		if (additionalCharges != null) {
			mAdditionalChargesLayout.setVisibility(View.VISIBLE);
			mAdditionalCharges.setText(additionalCharges);
		}
	}

	@Override
	public void displayCreditCardInformation(String cardType, String accountNumber, String cardAlias) {
		// Shows the card row and hides the no-card text and the error text, which reverses an
		// earlier expired-card message.
		mCreditCardRelativeLayout.setVisibility(View.VISIBLE);
		mNoCreditCardTextView.setVisibility(View.GONE);
		mCreditCardLayout.setVisibility(View.VISIBLE);
		// An empty card type shows a clear one-by-one image, so the logo space stays empty.
		if (StringUtils.isNotEmpty(cardType)) {
			mCreditCardLogoImageView.setImageResource(CardArtLookup.getCardArtResId(cardType));
		} else {
			mCreditCardLogoImageView.setImageResource(R.drawable.one_by_one_clear);
		}
		mCreditCardNumberTextView.setText(accountNumber);
		// The spoken account number has dashes inserted by PhoneUtils, so it is read in short
		// groups.
		String accountNumberValue = getString(R.string.card_number_ada) + PhoneUtils.insertDashes(accountNumber);
		mCreditCardNumberTextView.setContentDescription(accountNumberValue);
		mCreditCardAliasTextView.setText(cardAlias);
		mCreditCardErrorTextView.setVisibility(View.GONE);
		// With no alias, the number gets a small top padding of padding_default_xxs, set without
		// braces, so only this one statement depends on the check.
		if(StringUtils.isEmpty(mCreditCardAliasTextView.getText()))
			mCreditCardNumberTextView.setPadding(0,(int) getResources().getDimension(R.dimen.padding_default_xxs),0,0);


	}

	@Override
	public void displayCreditCardExpiredMessage() {
		// Shows the error text inside the card area but does not hide the card row, so both can
		// appear together.
		mCreditCardRelativeLayout.setVisibility(View.VISIBLE);
		mCreditCardErrorTextView.setVisibility(View.VISIBLE);
		mCreditCardErrorTextView.setText(R.string.credit_card_expired);
	}

	public void displayHertz(String url) {
		// Opens the given url in a web view pushed on the parent's fragment manager. Nothing
		// happens if there is no parent fragment.
		executeUrl(url);
	}

	@Override
	public void displayCancellingReservationPolicy(String policy) {
		// The two-argument Html.fromHtml exists only from Nougat (API 24), so older releases use
		// the single-argument form.
		if (AppUtils.isAtLeastNougat()) {
			mCancelYourReservation.setText(Html.fromHtml(policy, Html.FROM_HTML_MODE_LEGACY));
		} else {
			mCancelYourReservation.setText(Html.fromHtml(policy));
		}
	}

	@Override
	public void displayHotelMessage(String hotelMessage) {
		// An empty or null message hides both the message box and the show-more button.
		if(StringUtils.isNotEmpty(hotelMessage)) {
			mHotelMessage.setText(hotelMessage);
			mHotelMessage.setMaxLines(2);
			mHotelMessagesLayout.setVisibility(View.VISIBLE);

			// The line count is known only after layout, so the check runs once, at the next
			// global layout.
			mHotelMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// The listener removes itself at once so it runs only once per call to this
					// method.
					mHotelMessage.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					Layout layout = mHotelMessage.getLayout();
					if (layout != null) {
						int lines = layout.getLineCount();
						// Only the last visible line is checked, because with two lines maximum,
						// truncation shows up as ellipsis on that line.
						if (lines > 0) {
							// Check if last line of textView is ellipsised
							int ellipsisCount = layout.getEllipsisCount(lines - 1);
							if (ellipsisCount > 0) {
								// Ellipsised. Show the "See more" button.
								mShowMoreButton.setVisibility(View.VISIBLE);
							} else {
								// No ellipsis. Hide the "See more" button.
								mShowMoreButton.setVisibility(View.GONE);
							}
						}
					}
				}
			});

			mShowMoreButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					// The button's current label decides the direction. If it reads "show less",
					// the message is collapsed to two lines; otherwise it is expanded.
					final CharSequence expandButtonText = ((TextView)view).getText();
					if (StringUtils.equalsIgnoreCase(expandButtonText, getString(R.string.hotel_info_show_less))){
						// Hide the more message
						mHotelMessage.setMaxLines(2);
						mShowMoreButton.setText(getString(R.string.hotel_info_show_more));
					}else{
						// 1000 lines is used as a cap that any message text fits within, which
						// shows the message in full.
						mHotelMessage.setMaxLines(1000);
						mShowMoreButton.setText(getString(R.string.hotel_info_show_less));
					}
				}
			});
		} else {
			mHotelMessagesLayout.setVisibility(View.GONE);
			mShowMoreButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void displayPropertyName(String propertyName) {
		mPropertyNameView.setText(propertyName);
	}

	@Override
	public void displayPropertyAddress(String propertyAddress) {
		// The spoken address adds a space after each match of the digits regex resource ($0 is the
		// whole match). The visible text keeps the address as given.
		String address = propertyAddress.replaceAll(getString(R.string.reservation_review_address_digits_regex), "$0 ");
		mPropertyAddressView.setText(propertyAddress);
		String addressValue = getString(R.string.all_reservations_address) + " " + address;
		mPropertyAddressView.setContentDescription(addressValue);
	}

	@Override
	public void displayPropertyPhoneNumber(String phoneNumber) {
		// The visible number is formatted by PhoneUtils, and the spoken number has dashes inserted
		// so digits are read in groups.
		mPropertyPhoneNumberView.setText(PhoneUtils.formatPhoneNumber(phoneNumber));
		String phoneNumberValue = getString(R.string.all_reservations_phone_number) + " " + PhoneUtils.insertDashes(phoneNumber);
		mPropertyPhoneNumberView.setContentDescription(phoneNumberValue);
	}

	@Override
	public void displayStayDates(final String checkInDate, final String checkOutDate) {
		// The visible form is "in - out". The spoken form uses the "to" string, for example "Mar 3
		// to Mar 5".
		final String stay = checkInDate + " - " + checkOutDate;
		mStayDates.setText(stay);
		final String stayDatesDescription = checkInDate + " " + getString(R.string.date_range_ada_to) + " " + checkOutDate;
		mStayDates.setContentDescription(stayDatesDescription);
		// Both the visible and the spoken strings are sent back to the presenter.
		mPresenter.onStayDatesFormatted(stay,stayDatesDescription);

	}

	@Override
	public void displayStayAmountOfDays(final int amountOfDays) {
		// The plural resource picks the wording for the count, for example one night or three
		// nights.
		mStayNumberOfNights.setText(getResources().getQuantityString(R.plurals.review_reservation_nights_plural,
				amountOfDays, amountOfDays));
	}

	@Override
	public void updatePropertyImagesList(List<PropertyImageItem> propertyImageItems) {
		// After new images arrive, the presenter is told the stored position so the counter
		// matches the current image.
		mPropertyImagesAdapter.setPropertyImagesResponse(propertyImageItems);
		mPresenter.onPropertyImageChanged(mCurrentPosition);
	}

	@Override
	public void updatePropertyImageNumberIndicator(String numberOfIndicator) {
		mPropertyImageNumberIndicator.setText(numberOfIndicator);
	}

	@Override
	public void displayPropertyMediaErrorMessage() {
		NotificationManager2.Notification2 notification = new NotificationManager2.NotificationBuilder()
				.setMessage(getString(R.string.error_hotel_images_unavailable)).build();
		NotificationManager2.showSuccess(this,notification);
	}
	
	@Override
	public void displayStartSNARequestView() {
		// All status box methods check for null and return without effect if the layout was not
		// found. Each one sets the visibility of all three links and the title and description
		// texts.
		if(mSNALayout != null) {
			mSNALayout.setVisibility(View.VISIBLE);
			mSNAStartRequestTextView.setVisibility(View.VISIBLE);
			mSNAModifyRequestTextView.setVisibility(View.GONE);
			mSNACancelRequestTextView.setVisibility(View.GONE);

			mSNATitleTextView.setText(R.string.sna_request_header);
			mSNADscTextView.setText(R.string.sna_request_description);
		}
	}

	@Override
	public void displaySNAApprovedView() {
		if(mSNALayout != null) {
			mSNALayout.setVisibility(View.VISIBLE);
			// The start link is first made visible and then hidden, so in the approved state it
			// ends up hidden. The same applies in the denied state below.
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
		if(mSNALayout != null) {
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
	public void displayModifySNARequestView() {

		if(mSNALayout != null) {
			mSNALayout.setVisibility(View.VISIBLE);
			// The pending state hides the start link and shows modify and cancel.
			mSNAStartRequestTextView.setVisibility(View.GONE);
			mSNAModifyRequestTextView.setVisibility(View.VISIBLE);
			mSNACancelRequestTextView.setVisibility(View.VISIBLE);
			mSNATitleTextView.setText(R.string.sna_status_pending_header);
			mSNADscTextView.setText(R.string.sna_status_pending_desc);
		}
	}

	@Override
	public void hideSNA() {

		if(mSNALayout != null) {
			// Hides the whole box; the links keep whatever visibility they last had.
			mSNALayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void displaySNANotAvailableView() {
		// The not-available state shows the box with all three links hidden. It reuses the denied
		// title with a not-eligible description.
		if(mSNALayout != null) {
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
	public void displayConfirmationNumber(String confirmationNumber) {
		// The visible text is the label, a space, and the number.
		mConfirmationNumberView.setText(getString(R.string.all_reservations_confirmation_number_label) + " " + confirmationNumber);
		// replace("", " ") puts a space before, between and after every character; "AB12" becomes
		// " A B 1 2 ". The screen reader then reads the confirmation number one character at a
		// time.
		String confirmationNumberValue = getString(R.string.all_reservations_confirmation_number_label) + confirmationNumber.replace("", " ");
		mConfirmationNumberView.setContentDescription(confirmationNumberValue);
	}

	@Override
	public void displayGuestName(String guestName) {
		mGuestName.setText(guestName);
	}

	@Override
	public void displayGuestEmailAddress(String email) {
		mGuestEmail.setText(email);
	}

	@Override
	public void displayRateDetailsFragment(final String checkInDate, final String checkOutDate, final ProductsRates productsRates, final String currencyCode) {
		// The dialog opens only when both dates and the rate are present; otherwise the tap does
		// nothing.
		if (checkInDate != null && productsRates != null && checkOutDate != null) {
			// The dialog title is the rate name and the rate description joined by ", ".
			RateDetailsDialogFragment.newInstance(productsRates.getRateName() + ", "
					+ productsRates.getRateDescription(), checkInDate, checkOutDate,
					getString(R.string.property_details_rate_rate_details), currencyCode, false)
					.show(getFragmentManager(), "rate_details_fragment");
		}
	}

	@Override
	public void displayPropertyLogo(int resourceLogo) {
		mBrandImgView.setImageResource(resourceLogo);
	}

	@Override
	public void showOrHideCancellation(boolean canCancel) {
		// When cancellation is not allowed, the button is hidden with GONE and takes no space.
		int cancelBtnVisibility = (canCancel)? View.VISIBLE : View.GONE;
		mCancelReservationBtn.setVisibility(cancelBtnVisibility);
	}

	@Override
	public void handleNetworkResponse(NetworkResponse networkResponse) {
		// Saved-property and consumer responses belong to the save presenter and are dropped if it
		// does not exist yet. All other responses go to the main presenter.
		if((networkResponse instanceof PostSavedPropertiesResponse)
				|| networkResponse instanceof ConsumersResponse) {
			if(mSaveHotelPresenter != null)
				mSaveHotelPresenter.onSaveHotelResponse(networkResponse);
		}
		else {
			mPresenter.onNetworkResponse(networkResponse);
		}
	}

	/**
	 * @param googleMap The map is ready, now we setup event listeners.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Both listeners open the same map chooser, so tapping the map or the pin does the same
		// thing.
		googleMap.setOnMapClickListener(this);
		googleMap.setOnMarkerClickListener(this);

		if (mPresenter != null) {
			mPresenter.onMapReady(googleMap);
		}
	}

	@Override
	public void setUpMap(PropertyBasicInformation property, GoogleMap googleMap) {
		// The map is set up only when both coordinates exist; otherwise the camera stays at its
		// default and no pin is added.
		if (property != null && property.getLatitude() != null && property.getLongitude() != null) {
			mLatLng = new LatLng(property.getLatitude(),
					property.getLongitude());
			// Moves the camera to the property without animation and without changing the zoom
			// level.
			googleMap.moveCamera(CameraUpdateFactory.newLatLng(
					mLatLng));
			Marker marker = googleMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_pin_on_focus))
					.position(new LatLng(property.getLatitude(),
							property.getLongitude())));

			// Centres the pin icon on the property point (see MAP_ANCHOR_LEVEL).
			marker.setAnchor(MAP_ANCHOR_LEVEL, MAP_ANCHOR_LEVEL);

			// Hide the map toolbar
			if(googleMap.getUiSettings() != null) {
				// Turns off the toolbar that the map shows after a pin tap, since taps here open
				// the app's own chooser.
				googleMap.getUiSettings().setMapToolbarEnabled(false);
			}

		}

	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Any tap on the map opens the chooser, whatever the tapped position.
		openMapIntentChooserDialog();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		openMapIntentChooserDialog();
		// Returning true consumes the tap, so the map's default behaviour of centring on the pin
		// and showing its info window does not run.
		return true;
	}


	@Override
	public void onClick(View v) {
		// A single handler for every view that was given this fragment as its click listener. Ids
		// not listed fall to the default branch and are ignored.
		switch (v.getId()) {
			case R.id.save_hotel_layout:
				// Saving needs a context and a network connection; offline, an error message is
				// shown and the save presenter is not called.
				if (null != getContext() && AppUtils.isNetworkConnected(getContext())) {
					if (mSaveHotelPresenter != null) {
						// If the hotel is not yet saved, the icon is drawn in the saved look
						// before the request, using mSaveHotelState. The presenter's later
						// updateSaveHotelIcon call sets the final look.
						if (!mSaveHotelPresenter.isHotelSaved()) {
							updateSaveHotelState(mSaveHotelState);
						}
						// The save presenter decides whether this tap saves or unsaves.
						mSaveHotelPresenter.onSaveHotelClicked();
					}
				} else
				{
					displayErrorMessage(getString(R.string.error_internet_connection_offline));
				}
				break;
			case R.id.add_to_calendar_layout:
				// With the calendar permission the presenter handles the tap at once. Otherwise
				// the system prompt is shown and onRequestPermissionsResult continues only if
				// access is granted.
				boolean permissionCheckCalendar = checkPermissionCalendar();
				if (permissionCheckCalendar) {
					mPresenter.onAddToCalendarClicked();
				} else {
					requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, MY_PERMISSION_WRITE_CALENDAR);
				}
				break;
			// The three modify links check in the same order: first isSnaEligible shows the cancel
			// dialog; then isValhallaStay2, whose outcome depends on PipeFormat.isSegment24 for a
			// non-empty trip id; finally the presenter method specific to this link is called. An
			// empty trip id in the second case does nothing.
			case R.id.in_stay_stay_information_modify:
				if (mPresenter.isSnaEligible()) {
					ReservationUtils.showCancelReservationDialog(getContext(), getChildFragmentManager());
				} else if (mPresenter.isValhallaStay2()) {
					if (StringUtils.isNotEmpty(mTripId)) {
						if (PipeFormat.isSegment24(mTripId)) {
							mPresenter.onSnaRequestClicked();
						} else {
							ReservationUtils.showAlertDialog(PipeFormat.getSegment25(mTripId),getContext(), getChildFragmentManager());
						}
					}
				} else {
					mPresenter.onSnaRequestClicked();
					break;
				}
				break;
			// Same order as the stay dates link; its last branch calls the presenter's onRefresh.
			case R.id.in_stay_room_type_modify:
				if (mPresenter.isSnaEligible()) {
					ReservationUtils.showCancelReservationDialog(getContext(), getChildFragmentManager());
				} else if (mPresenter.isValhallaStay2()) {
					if (StringUtils.isNotEmpty(mTripId)) {
						if (PipeFormat.isSegment24(mTripId)) {
							mPresenter.onSnaRequestClicked();
						} else {
							ReservationUtils.showAlertDialog(PipeFormat.getSegment25(mTripId),getContext(), getChildFragmentManager());
						}
					}
				} else {
					mPresenter.onRefresh();
					break;
				}
				break;
			// Same order as the stay dates link; its last branch calls the presenter's
			// onBackPressed.
			case R.id.in_stay_payment_information_credit_card_number_modify:
				if (mPresenter.isSnaEligible()) {
					ReservationUtils.showCancelReservationDialog(getContext(), getChildFragmentManager());
				} else if (mPresenter.isValhallaStay2()) {
					if (StringUtils.isNotEmpty(mTripId)) {
						if (PipeFormat.isSegment24(mTripId)) {
							mPresenter.onSnaRequestClicked();
						} else {
							ReservationUtils.showAlertDialog(PipeFormat.getSegment25(mTripId),getContext(), getChildFragmentManager());
						}
					}
				} else {
					mPresenter.onBackPressed();
					break;
				}
				break;
			// Opens the map chooser from the name and address currently shown (see
			// openMapIntentChooserDialog).
			case R.id.in_stay_address_text_view:
				openMapIntentChooserDialog();
				break;
			case R.id.in_stay_phone_number_text_view:
				// The presenter is called first with the strings "body" and "Click to Call". The
				// number dialled is the formatted text shown in the view.
				mPresenter.onCancelFeeConfirmed("body", "Click to Call");
				if(null != getContext()) {
					PhoneUtils.dialPhoneNumber(getContext(), null, ((TextView) v).getText().toString());
				}
				break;
			case R.id.in_stay_cancel_reservation_button:
				// Cancelling needs a network connection. The presenter is called with "Cancel
				// Reservation" before the same eligibility and trip-id checks as the modify links;
				// the last branch calls onStart.
				if (null != getContext() && AppUtils.isNetworkConnected(getContext())) {
					mPresenter.onCancelFeeConfirmed("body", "Cancel Reservation");
					if (mPresenter.isSnaEligible()) {
						ReservationUtils.showCancelReservationDialog(getContext(), getChildFragmentManager());
					} else if (mPresenter.isValhallaStay2()) {
						if (StringUtils.isNotEmpty(mTripId)) {
							if (PipeFormat.isSegment24(mTripId)) {
								mPresenter.onStart();
							} else {
								ReservationUtils.showAlertDialog(PipeFormat.getSegment25(mTripId),getContext(), getChildFragmentManager());
							}
						}
					} else {
						mPresenter.onStart();
						break;
					}
				} else {
					displayErrorMessage(getString(R.string.error_internet_connection_offline));
				}
				break;
			case R.id.in_stay_redemption_layout:
				// Opens the redemption link url in a web view on the parent's fragment manager,
				// with a back-stack entry. Without a parent, nothing happens.
				if (getParentFragment() != null) {

					String url = getString(R.string.upcoming_reservation_redemption_link_out_url);
					WebViewFragment webViewFragment = WebViewFragment.newInstance(url);
					getAnimatedFragmentTransaction(getParentFragment().getFragmentManager())
							.replace(R.id.fragment_content_layout, webViewFragment)
							.addToBackStack(null)
							.commit();
				}
				break;
			case R.id.in_stay_rate_details_layout:
				// The presenter is called with "Rate Details" and then onModifyClicked.
				mPresenter.onCancelFeeConfirmed("body", "Rate Details");
				mPresenter.onModifyClicked();
				break;
			// The start and modify links fall through to the same presenter call.
			case R.id.layout_sna_status_start_request_link_text_view:
			case R.id.layout_sna_status_start_modify_link_text_view:
				mPresenter.onSnaEligible();
				break;
			case R.id.layout_sna_status_start_cancel_link_text_view:
				// The cancel link calls onRoomPreferenceToggled(true) on the presenter.
				mPresenter.onRoomPreferenceToggled(true);
				break;
			default:
				break;
		}
	}

	@Override
	public void showSNACancellationConfirmationDialog() {
		// The yes and no labels are the same ones used by the reservation cancel dialog, with the
		// status cancel title and message.
		String posActionText = getString(R.string.label_upcoming_reservation_info_dialog_yes);
		String negActionText = getString(R.string.label_upcoming_reservation_info_dialog_no);
		String message = getString(R.string.sna_msg_cancel_confirmation);
		ChangeSearchDialogFragment changeSearchDialogFragment = ChangeSearchDialogFragment.newInstance(
				getString(R.string.sna_cancel_dialog_title),
				message,  DialogKind.CANCEL_SNA_REQUEST, posActionText, negActionText);
		// Every dialog in this fragment is shown on the child fragment manager with the same tag.
		changeSearchDialogFragment.show(getChildFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Only the calendar request code is handled. A denied or empty result does nothing, so the
		// user has to tap again to be asked again.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case MY_PERMISSION_WRITE_CALENDAR: {
				// grantResults can be empty if the request was interrupted; the length check
				// covers that case.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					mPresenter.onAddToCalendarClicked();
				}
			}
		}
	}

	@Override
	public void onPropertyImageClickListener() {
		// Opens the landscape image viewer at the current image, once at a time, and only with a
		// context.
		if (!mIsPropertyImageLandscapeViewLaunched && null != getContext()) {
			mIsPropertyImageLandscapeViewLaunched = true;
			Bundle fragmentParams = new Bundle();
			// The position travels inside a nested bundle, and the booking object is passed as a
			// separate extra.
			fragmentParams.putInt("extra_image_landscape_position", mCurrentPosition);
			final Intent launchLandscapeViewActivity = new Intent(getContext(), PropertyImageLandscapeActivity.class);
			launchLandscapeViewActivity.putExtra("extra_image_bundle", fragmentParams);
			launchLandscapeViewActivity.putExtra("extra_image_landscape_booking_object", mBookingObject);
			// Request code 0 is what onActivityResult matches to know the viewer has closed.
			startActivityForResult(launchLandscapeViewActivity, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The launch flag is cleared even when the viewer returns no data, so images can be opened
		// again.
		if (requestCode == 0) {
			mIsPropertyImageLandscapeViewLaunched = false;
			if (data != null) {
				// A missing extra gives position 0, the first image.
				mCurrentPosition = data.getIntExtra("extra_landscape_ending_image_position", 0);
				mPresenter.onPropertyImageChanged(mCurrentPosition);
				// The counter and the pager both jump to the image the viewer ended on.
				mPropertyImageRecyclerView.scrollToPosition(mCurrentPosition);
			}
		}
	}

	@Override
	public void startNetworkService() {
		// Starts the app's network service with this fragment's context.
		NetworkUtils.start(getContext());
	}

	@Override
	public void updateSaveHotelIcon(boolean saveHotelStatus) {
		// Stores the state first so the next save tap uses it, then redraws the icon.
		mSaveHotelState = saveHotelStatus;
		setSaveHotelIcon(saveHotelStatus);
	}

	@Override
	public void showErrorMessage(String s) {
		// Failure notifications here go through the fragment manager, while displayErrorMessage
		// passes the fragment itself.
		showNotificationError(s);
	}

	private void showNotificationError(String stringError) {
		NotificationManager2.Notification2 notification = new NotificationManager2.NotificationBuilder()
				.setMessage(stringError).build();
		NotificationManager2.showFailure(getFragmentManager(), notification);
	}

	@Override
	public void addToCalendar(Calendar startCalDate, Calendar endCalDate, String hotelName, String hotelAddress) {
		// Opens the calendar app's insert screen with the event filled in; the user confirms
		// there, so this fragment writes nothing itself.
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType("vnd.android.cursor.item/event");
		final String title = getString(R.string.reservation_at) + " " + hotelName;
		intent.putExtra(CalendarContract.Events.TITLE, title);
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION, hotelAddress);
		// The event is marked all-day, and begin and end are given as epoch milliseconds from the
		// two calendars.
		intent.putExtra(CalendarContract.Events.ALL_DAY, true);

		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startCalDate.getTimeInMillis());
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endCalDate.getTimeInMillis());
		startActivity(intent);
	}

	/**
	 * Returns false when there is no context, which makes onClick show the permission prompt.
	 */
	public boolean checkPermissionCalendar() {
		boolean granted;
		if(getContext() != null) {
			granted = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
					getContext(), Manifest.permission.WRITE_CALENDAR);
		} else {
			granted = false;
		}

		return granted;
	}

	/**
	 * A yes/no confirmation with the reservation cancel title. The message comes from one of the
	 * three showCancelReservationWith methods below.
	 */
	public void showCancelReservationsDialogFragment(String message) {
		String posActionText = getString(R.string.label_upcoming_reservation_info_dialog_yes);
		String negActionText = getString(R.string.label_upcoming_reservation_info_dialog_no);
		ChangeSearchDialogFragment changeSearchDialogFragment = ChangeSearchDialogFragment.newInstance(
				getString(R.string.title_cancel_this_reservation),
				message,  DialogKind.CANCEL_RESERVATION, posActionText, negActionText);
		changeSearchDialogFragment.show(getChildFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
	}

	@Override
	public void showModifyReservationDialogFragment(DialogKind dialogKind) {
		String posActionText = getString(R.string.alert_dialog_button_title_continue);
		String negActionText = getString(R.string.alert_dialog_button_title_dismiss);
		ChangeSearchDialogFragment changeSearchDialogFragment = ChangeSearchDialogFragment.newInstance(
				getString(R.string.reservation_modify_dialog_title),
				getString(R.string.reservation_modify_dialog_message),  dialogKind, posActionText, negActionText);
		changeSearchDialogFragment.show(getChildFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
	}

	/**
	 * Passes the kind of confirmed dialog to the presenter, which acts on that kind.
	 */
	public void handleDialogFragmentPositiveClick(DialogKind dialogKind) {
		mPresenter.onDialogConfirmed(dialogKind);
	}

	@Override
	public void gotoCancelledReservations() {
		// Opens the home activity on the reservations item at the tab given by
		// ALL_RESERVATIONS_TAB_INDEX, then starts the active stays launch. Nothing happens without
		// a context.
		if (null != getContext()) {
			final Intent intent = new Intent(getContext(), HomeActivity.class);
			Bundle tabBundle = new Bundle();
			tabBundle.putInt("extra_all_reservation_tab_index", ALL_RESERVATIONS_TAB_INDEX);
			intent.putExtra("extra_marriott_navigation_item",
					AllReservationsHomeFragment.getNavigationItemUpcomingReservations(getContext(), tabBundle));
			// Tells the home activity to clear the screen it currently shows.
			intent.putExtra("extra_marriott_navigation_clear_current_home", true);
			startActivity(intent);
			if (getActivity() != null) {
				LaunchIntents.startActiveStays(getContext());
			}
		}
	}

	@Override
	public void showCancelledReservationConfirmation() {
		final String helpMessage = getResources().getString(R.string.all_reservations_reservation_cancelled_message);
		// The toast uses the parent fragment's activity.
		Toast.makeText(getParentFragment().getActivity(), helpMessage, Toast.LENGTH_LONG).show();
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
	public void displayErrorMessage(String msg) {
		// Every error message shown through this method carries the error title and an icon
		// resource in addition to the message.
		String errorTitle = getString(R.string.error_title);
		NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder()
				.setMessageLegacy(errorTitle).setMessage(msg).setMessageResLegacy(R.drawable.ic_button_cta_example_icon).build());
	}

	@Override
	public void displayNotFoundErrorMessage() {
		displayErrorMessage(getString(R.string.sign_in_page_api_down_error));
	}

	@Override
	public void displaySavedPropertiesLimitError() {
		// Shown when the save request hits the saved properties limit.
		NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder()
				.setMessage(getString(R.string.save_hotel_limit_error)).build());
	}


	@Override
	public void displaySummaryOfChargesRedemptionLayout() {
		// Shows the redemption link and hides the nightly rows and the charges info, so only one
		// kind of summary appears.
		mSummaryOfChargesRedemptionLayout.setVisibility(View.VISIBLE);
		String redemptionText = getString(R.string.upcoming_reservation_redemption_link_out_text);
		mSummaryOfChargesRedemptionTextView.setContentDescription(redemptionText + ", " + getString(R.string.link_to_external_website_ada));
		mSummaryDatesChargesLayout.setVisibility(View.GONE);
		mSummaryDatesChargesInfoLayout.setVisibility(View.GONE);
	}

	/**
	 * Pushes a web view for the url on the parent's fragment manager with a back-stack entry, so
	 * Back returns here. Without a parent, nothing happens.
	 */
	private void executeUrl(String url) {
		if (getParentFragment() != null) {
			WebViewFragment webViewFragment = WebViewFragment.newInstance(url);
			getAnimatedFragmentTransaction(getParentFragment().getFragmentManager())
					.replace(R.id.fragment_content_layout, webViewFragment)
					.addToBackStack(null)
					.commit();
		}
	}

	@Override
	public void setPropertyThemeColor(String propertyThemeColor) {
		// The presenter's colour is applied only when the strict mode or certificate pinning build
		// flag is on; otherwise the default background stays.
		if(null != propertyThemeColor && (BuildFlags.enableStrictMode || BuildFlags.enableCertificatePinning)) {
			// The hex is expected without "#" and without alpha. "ff" is prefixed for full
			// opacity, so "1c2a4b" becomes #ff1c2a4b. Any other input makes Color.parseColor
			// throw.
			mPropertyThemeColor = Color.parseColor("#ff" + propertyThemeColor);
			applyPropertyThemeColor();
		}
	}

	private void applyPropertyThemeColor(){
		// Without a colour (zero) or an activity, nothing is tinted. A single drawable object is
		// tinted with SRC_IN and set as the background of both circles.
		if(mPropertyThemeColor != 0 && null != getActivity()){
			Drawable propertyThemeColorDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.bg_circle_in_stay_service_requests);
			if(null != propertyThemeColorDrawable) {
				propertyThemeColorDrawable.setColorFilter(mPropertyThemeColor, PorterDuff.Mode.SRC_IN);
				if(mAddToCalendarImgView != null){
					mAddToCalendarImgView.setBackground(propertyThemeColorDrawable);
				}
				if(mSaveHotel != null){
					mSaveHotel.setBackground(propertyThemeColorDrawable);
				}
			}
		}
	}

	/**
	 * Shows the opposite of the given state and marks it as an in-progress change. For state
	 * false, the icon shows saved with a grey circle, and the flag is cleared again inside
	 * setSaveHotelIcon.
	 */
	private void updateSaveHotelState(boolean state){
		mSaveHotelStateChange = !state;
		setSaveHotelIcon(mSaveHotelStateChange);
	}

	/**
	 * Picks the heart image, label and spoken text for the state, then tints a freshly loaded
	 * circle drawable. Does nothing without an activity.
	 */
	private void setSaveHotelIcon(boolean state){
		if(null != getActivity()) {
			Drawable propertyThemeColorDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.bg_circle_in_stay_service_requests);
			// true shows the filled heart and the saved label; false shows the hollow heart and
			// the save label.
			if (state) {
				mSaveHotel.setImageResource(R.drawable.favorite_icon_default);
				mSaveHotelText.setText(R.string.saved_hotels_saved_hotel);
				mSaveHotelLayout.setContentDescription(getResources().getString(R.string.save_hotel_blue_heart_image_ada));
			} else {
				mSaveHotel.setImageResource(R.drawable.ico_heart_icon_off);
				mSaveHotelText.setText(R.string.reservation_review_save_hotel_title);
				mSaveHotelLayout.setContentDescription(getResources().getString(R.string.save_hotel_hollow_heart_image_ada));
			}


			// In normal redraws the circle gets the property colour, if one is set. Right after
			// updateSaveHotelState it is grey instead, and the flag is cleared so the next redraw
			// uses the colour again.
			if(!mSaveHotelStateChange){
				if (mPropertyThemeColor != 0 && null != propertyThemeColorDrawable) {
					propertyThemeColorDrawable.setColorFilter(mPropertyThemeColor, PorterDuff.Mode.SRC_IN);
				}

			}
			else{
				mSaveHotelStateChange = false;
				propertyThemeColorDrawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.ui_gray_lighter), PorterDuff.Mode.SRC_IN);

			}

			// The circle background is replaced on every redraw, which overrides any tint set
			// earlier by applyPropertyThemeColor.
			mSaveHotel.setBackground(propertyThemeColorDrawable);
		}
	}

	@Override
	public void displayModifyDatesAndRatesButtons() {
		// The modify links start hidden in the layout and are shown only when the presenter allows
		// changes.
		mStayDatesModifyTextView.setVisibility(View.VISIBLE);
		mRoomTypeModifyTextView.setVisibility(View.VISIBLE);
	}

	@Override
	public void displayModifyPaymentButton() {
		mCreditCardNumberModifyTextView.setVisibility(View.VISIBLE);
	}


	@Override
	public void goToCalendarOfLocationCalendarParentFragment(BookingObject bookingObject) {
		// Each goTo method opens the home activity with a navigation item that carries the booking
		// object, so the booking flow starts prefilled.
		final Intent gotoCalendarIntent = new Intent(getContext(), HomeActivity.class);
		gotoCalendarIntent.putExtra("extra_marriott_navigation_item",
				BookStayHomeFragment.getNavigationItemCalendar(getString(R.string.home_title_book_stay), bookingObject));
		startActivity(gotoCalendarIntent);
		// The new-rate notice is shown on the parent fragment right after the activity is started.
		displayRateTypeSnackBarMessage();

	}

	@Override
	public void goToPropertyDetailsFragment(BookingObject bookingObject) {
		final Intent gotoHotelsResultIntent = new Intent(getContext(), HomeActivity.class);
		gotoHotelsResultIntent.putExtra("extra_marriott_navigation_item",
				BookStayHomeFragment.getNavigationItemPropertyDetails(getString(R.string.home_title_book_stay), bookingObject));
		startActivity(gotoHotelsResultIntent);
		displayRateTypeSnackBarMessage();

	}

	private void displayRateTypeSnackBarMessage() {
		NotificationManager2.Notification2 note = new NotificationManager2.NotificationBuilder().setMessage(getString(R.string.modify_reservation_select_new_rate_types_display))
				.build();
		// Shown on the parent fragment rather than this one.
		NotificationManager2.showSuccess(this.getParentFragment(), note);
	}

	@Override
	public void goToSelectPaymentFragment(BookingObject bookingObject) {
		// The last false is passed through to the select payment navigation item unchanged.
		final Intent gotoSelectPaymentIntent = new Intent(getContext(), HomeActivity.class);
		gotoSelectPaymentIntent.putExtra("extra_marriott_navigation_item",
				BookStayHomeFragment.getNavigationItemSelectPayment(getString(R.string.home_title_book_stay), bookingObject, false));
		startActivity(gotoSelectPaymentIntent);

	}

	@Override
	public void goToAddCardFragment(BookingObject bookingObject) {
		final Intent gotoAddCardIntent = new Intent(getContext(), HomeActivity.class);
		gotoAddCardIntent.putExtra("extra_marriott_navigation_item",
				BookStayHomeFragment.getNavigationItemAddCard(getString(R.string.home_title_book_stay), bookingObject, false));
		startActivity(gotoAddCardIntent);
	}

	@Override
	public void displayRoomPreferences(Bundle bundle, boolean isGuranteedPreferences) {
		// Shows the tile and the list, then refreshes the adapter with the new bundle and style.
		mRoomPreferenceTileView.setVisibility(View.VISIBLE);
		mRoomPreferenceLayout.setVisibility(View.VISIBLE);		
		
		mRoomPrefListAdapter.setGroupTextStyle(R.style.Text_Heading_Heading6_Bold);
		mRoomPrefListAdapter.setBundle(bundle);		
		// More than one room in the booking switches the adapter into multi-room mode.
		mRoomPrefListAdapter.setMultiRoom(mBookingObject.getNumberOfRooms() > 1);
		mRoomPrefListAdapter.notifyDataSetChanged();

		// With only one entry in the bundle, that group is expanded and the list is disabled, so
		// it cannot be collapsed.
		if (bundle.size() == 1) {
			mScrollableExpandableListView.expandGroup(0);
			mScrollableExpandableListView.setClickable(false);
			mScrollableExpandableListView.setEnabled(false);
		} 
		
		// The guaranteed note shows only when the presenter reports guaranteed preferences.
		if (!isGuranteedPreferences) {
			mRoomPreferenceGuranteedTextView.setVisibility(View.GONE);
		} else {
			mRoomPreferenceGuranteedTextView.setVisibility(View.VISIBLE);
		}	
		
		// Only the list stored under key "1" is read for the spoken summary, so other lists in the
		// bundle are not spoken.
		String selectedPrefrence = getListViewItemsForADA(bundle.getParcelableArrayList(Integer.toString(1)));

		// The spoken text is the visible description, the selected label and the preference list,
		// joined by ", ".
		mRoomPrefDescTextView.setContentDescription(mRoomPrefDescTextView.getText().toString() + ", "
				+ MainApplication.getInstance().getApplicationContext().getString(R.string.reservation_review_selected)
				+ ", " + selectedPrefrence);

		// Gives the description a custom click-action label for accessibility services.
		AccessibilityUtils.setClickActionLabel(mRoomPrefDescTextView,
				MainApplication.getInstance().getApplicationContext().getString(R.string.review_reservation_label_change_ada));
	}

	@Override
	public void showRoomPreferenceDescription(boolean isSmokefree, boolean isNoPreferencesSelected) {
		
		// Only the tile is made visible here; the list stays as displayRoomPreferences left it.
		mRoomPreferenceTileView.setVisibility(View.VISIBLE);
		StringBuilder sbRoomPrefs = new StringBuilder();

		// The smoke-free text and the second text are joined without a separator, so any spacing
		// must come from the string resources.
		if (isSmokefree) {
			sbRoomPrefs.append(MainApplication.getInstance().getApplicationContext().getString(R.string.string_msg_hotel_smoke_free));
		}
		
		if (isNoPreferencesSelected) {
			sbRoomPrefs.append(MainApplication.getInstance().getApplicationContext().getString(R.string.string_no_pref_selected));
		} else {
			sbRoomPrefs.append(MainApplication.getInstance().getApplicationContext().getString(R.string.in_stay_room_preference_description));
		}
		
		mRoomPrefDescTextView.setText(sbRoomPrefs.toString());
	}

	/**
	 * Builds one line per add-on: its description, followed by the guaranteed suffix unless its
	 * status matches the not-guaranteed label. Null or empty input gives "".
	 */
	private String getListViewItemsForADA(ArrayList<AddOns> addOns) {
		StringBuilder selectedPreferences = new StringBuilder();

		String description = "";
		String guranteedStatus = "";
		if (addOns != null && addOns.size() > 0) {
			for (int i = 0; i < addOns.size(); i++) {
				// A null item, or one with null fields, reuses the description and status of the
				// item before it. If the first item is null, an empty description is written with
				// the guaranteed suffix.
				if(addOns.get(i) != null) {
					if (addOns.get(i).getDescription() != null) {
						description = addOns.get(i).getDescription();
					}
					if (addOns.get(i).getStatus() != null && addOns.get(i).getStatus().getDescription() != null) {
						guranteedStatus = addOns.get(i).getStatus().getDescription();
					}
				}
				// The match ignores case. For items A with the not-guaranteed status and B with
				// another status, the result is "A\n" followed by B, the guaranteed suffix and
				// "\n".
				if (guranteedStatus.equalsIgnoreCase(MainApplication.getInstance().getApplicationContext()
						.getString(R.string.preferences_not_guaranteed_label))) {
					selectedPreferences = selectedPreferences.append(description).append(
							"\n");
				} else {
					selectedPreferences = selectedPreferences.append(description)
							.append(MainApplication.getInstance().getApplicationContext()
									.getString(R.string.string_guranteed)).append("\n");
				}
			}
		}
		return selectedPreferences.toString();
	}

	@Override
	public void showCancelFeeConfirmationDialogFragment(String feeAMount, String hotelName) {
		String posActionText = getString(R.string.alert_dialog_cancel_fee_title);
		String negActionText = getString(R.string.alert_dialog_button_title_accept);
		String cancelNegActionText = getString(R.string.alert_dialog_button_title_dismiss);
		ChangeSearchDialogFragment changeSearchDialogFragment = ChangeSearchDialogFragment.newInstance(
				posActionText,
				feeAMount + " " + hotelName,  DialogKind.CANCEL_FEE_CONFIRMATION, negActionText, cancelNegActionText);
		changeSearchDialogFragment.show(getChildFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
	}

	/**
	 * Sets the fixed key colour as the property colour and tints the circles with it.
	 */
	private void handleChangesForRitz() {
		mPropertyThemeColor = ContextCompat.getColor(getContext(), R.color.cta_active_stay_key);
		applyPropertyThemeColor();
	}

	/**
	 * The chooser gets the name and address as shown in the views and mLatLng, which can be null.
	 * Nothing opens without a context.
	 */
	private void openMapIntentChooserDialog() {
		String propertyName = "";
		String propertyAddress = "";
		if (mPropertyNameView.getText() != null) {
			propertyName = mPropertyNameView.getText().toString();
		}
		if (mPropertyAddressView.getText() != null) {
			propertyAddress = mPropertyAddressView.getText().toString();
		}
		if (getContext() != null) {
			ReservationUtils.openMapChooser(getContext(), null, propertyName, propertyAddress, mLatLng, null, false);
		}
	}

	/**
	 * Dials the number held in the given string resource, only when that string is not empty and a
	 * context exists.
	 */
	public void initPhoneCall(int phoneCallResId) {
		if(getContext() != null && StringUtils.isNotEmpty(getContext().getString(phoneCallResId)))
		PhoneUtils.dialPhoneNumber(getContext(), null, getContext().getString(phoneCallResId));
	}

	@Override
	public void configureSavedHotelShortcut(int count) {
		mAppShortcutManager.clearShortcuts();

		if (count > 0) {
			mAppShortcutManager.publishShortcuts();
		}
	}

	@Override
	public void showSNAUpgradeFragment(String savedUpgradeRateTypeId, String savedUpgradeRateCode, String rateCategoryTypeId, String rateCategoryCode, String hotelCode) {
		SNAUpgradeOptionsFragment newPrefragment;
		newPrefragment = SNAUpgradeOptionsFragment.newInstance(savedUpgradeRateTypeId, savedUpgradeRateCode, rateCategoryTypeId,  rateCategoryCode, hotelCode);
		getAnimatedFragmentTransaction(getParentFragment().getFragmentManager()).
				replace(R.id.fragment_content_layout, newPrefragment)
				.addToBackStack(null).commit();

	}

	@Override
	public void displaySNARequestCancelMessage() {
		// Failure notification with duration 0, passed to the builder.
		NotificationManager2.Notification2 notification = new NotificationManager2.NotificationBuilder()
				.setMessage(getString(R.string.sna_msg_award_return_to_you)).setDuration(0).build();
		NotificationManager2.showFailure(this,notification);
	}

	@Override
	public void setSNAEventListenerToParent(SuiteNightAwardsPresenter.Listener listener) {
		if(getParentFragment() instanceof InStayContract.InStayView) {
			((InStayContract.InStayView) getParentFragment()).setSNAEventListener(listener);
		}
	}

	@Override
	public void cancelSNARequest() {
		if(getParentFragment() instanceof InStayContract.InStayView) {
			((InStayContract.InStayView) getParentFragment()).cancelSNARequest();
		}
	}

	@Override
	public String getSNAStatus() {
		return (getParentFragment() instanceof  InStayContract.InStayView) ? ((InStayContract.InStayView) getParentFragment()).getSNAStatus() : null;
	}

	@Override
	public boolean isSNAPastCutoffTime() {
		return (getParentFragment() instanceof  InStayContract.InStayView) ? ((InStayContract.InStayView) getParentFragment()).isSNAPastCutoffTime() : false;

	}

	@Override
	public void displayModifyReservationNotAllowedDialog() {
		String message = getString(R.string.sna_modify_res_sna_status_guranteed);
		String posActionText = null;
		String negActionText = getString(R.string.alert_dialog_button_title_dismiss);
		ChangeSearchDialogFragment changeSearchDialogFragment = ChangeSearchDialogFragment.newInstance(
				posActionText,
				message,  DialogKind.CANCEL_FEE_CONFIRMATION, posActionText, negActionText);
		changeSearchDialogFragment.show(getChildFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
	}

	@Override
	public void displaySNABackToYouMessageDialog(DialogKind dialogKind) {
		String message = getString(R.string.sna_msg_award_return_to_you);
		String posActionText = null;
		String negActionText = getString(R.string.alert_dialog_button_title_dismiss);
		ChangeSearchDialogFragment changeSearchDialogFragment = ChangeSearchDialogFragment.newInstance(
				posActionText,
				message,  dialogKind, negActionText, posActionText);
		changeSearchDialogFragment.show(getChildFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
	}

	@Override
	public void displaySNAAlreadyInProcessDialog() {
		String message = getString(R.string.sna_modify_sna_after_cut_off_time);
		String posActionText = null;
		String negActionText = getString(R.string.alert_dialog_button_title_dismiss);
		ChangeSearchDialogFragment changeSearchDialogFragment = ChangeSearchDialogFragment.newInstance(
				posActionText,
				message,  DialogKind.NONE, posActionText, negActionText);
		changeSearchDialogFragment.show(getChildFragmentManager(), "com.pelridor.mrt.ALERT_DIALOG_ID");
	}

	@Override
	public void showCancelReservationWithRegularMessage() {
		showCancelReservationsDialogFragment(getString(R.string.label_upcoming_reservation_dialog_cancel_reservation_message));
	}

	@Override
	public void showCancelReservationWithSNAForfeitedMessage() {
		showCancelReservationsDialogFragment(getString(R.string.sna_cancel_reservation_sna_forfeited));

	}

	@Override
	public void showCancelReservationWithSNAReturnInAccountMessage() {
		showCancelReservationsDialogFragment(getString(R.string.sna_msg_cancel_confirmation));

	}

	@Override
	public void displayCreditCardMbox() {
		if(getFragmentManager() != null) {
			getChildFragmentManager().beginTransaction().
					replace(R.id.instay_info_credit_card_frame_layout,
							MboxFragment.newInstance("Android-SPG-MyReservations-Info-1-One-Headline-Border", false, true)).commit();
		}
	}

	@Override
	public void displayHertzMbox() {
		if(getFragmentManager() != null) {
			getChildFragmentManager().beginTransaction().
					replace(R.id.instay_info_hertz_frame_layout,
							MboxFragment.newInstance("Android-SPG-MyReservations-Info-2-One-Headline-Border", false, true)).commit();
		}
	}

	@Override
	public void callSVOPhoneNumber() {
		ReservationUtils.callCancelPhoneNumber(getContext().getApplicationContext());
	}

	@Override
	public boolean isValhallaStay() {
		return (getParentFragment() instanceof  InStayContract.InStayView) ? ((InStayContract.InStayView) getParentFragment()).isValhallaStay() : false;
	}

	@Override
	public void displayValhallaModify() {
		if (getParentFragment() != null && this.getParentFragment().getFragmentManager() != null) {
			final String url = BuildFlags.enableGimbal ? getString(R.string.valhalla_modify_url_prod)
					: getString(R.string.valhalla_modify_url_test);
			final WebViewFragment webViewFragment = WebViewFragment.newInstance(url);
			getAnimatedFragmentTransaction(getParentFragment().getFragmentManager())
					.replace(R.id.fragment_content_layout, webViewFragment)
					.addToBackStack(null)
					.commit();
		}
	}
}
