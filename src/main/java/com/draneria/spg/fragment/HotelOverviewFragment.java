/*
 * Shows one hotel's overview screen and its booking, calendar and detail buttons.
 * onActivityCreated reads the arguments written by newInstance, starts PropertyRetrievalService
 * with a PropertyResultReceiver, and at the same time queries the local property table through
 * PropertyQueryHandler, whose row updateProperty copies into the views. A grey screen and spinner
 * cover the view until mProgressStatus, shared by the fragment and both nested handlers, reaches
 * MAX_LOADING_STATUS_CNT. A successful service result queries the table again and calls
 * loadMessages; onLoaded turns type 2 rows into crisis messages. Each displayed row starts a
 * social loader, and a policy loader when the hotel has limited participation.
 */
package com.draneria.spg.fragment;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torlator.tools.SimpleImageViewIR;
import com.omniture.AppMeasurement;
import com.draneria.spg.AvailabilityCalendarActivity;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.CalendarActivity;
import com.draneria.spg.ExploreBrandOverviewActivity;
import com.draneria.spg.property.GuestRatingsAndReviewsActivity;
import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.RoomAndRatesActivity;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.loader.HotelSocialLoader;
import com.draneria.spg.model.SPGMessage;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.service.PropertyRetrievalService;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.tools.HotelTools;
import com.draneria.spg.tools.LocalizationTools;
import com.draneria.spg.tools.StringTools;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.view.StarView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Handles clicks for every button itself in onClick and receives social links from
 * HotelSocialLoader through handleSocialInfo.
 */
public class HotelOverviewFragment extends PropertyLoadFragment implements
		View.OnClickListener, HotelSocialLoader.HotelSocialLoaderHandler {
	
	/**
	 * Two completions are counted before the grey screen is removed: one from the service receiver
	 * and one from a property query.
	 */
	static final int MAX_LOADING_STATUS_CNT = 2;

	/**
	 * Token passed to startQuery; onQueryComplete hands it on to updateProperty, which ignores it.
	 */
	private static final int TOKEN_PROPERTY = 0;
	/**
	 * Request code for CalendarActivity; the availability calendar uses the literal 102, and
	 * onActivityResult switches on both.
	 */
	private static final int ACTREQUEST_DATES = 1;

	/**
	 * Format for the dial URI; %1$s is replaced by the stored phone string.
	 */
	private static final String URI_CALL = "tel:%1$s";

	/**
	 * Argument keys written by newInstance and read back through getArguments in
	 * onActivityCreated, onClick and the detail intents.
	 */
	private static final String ARG_MODE = "mode";
	private static final String ARG_SECTION = "section";
	private static final String ARG_HOTEL_CODE = "hotel_code";
	private static final String ARG_LOWEST_PRICE = "lowest_price";

	private static final String ARG_SEARCH_PARAMETERS = "search_parameters";

	/**
	 * Counts this instance's finished loads; the receiver and query handler update it through
	 * their fragment. Reset to 0 in onActivityCreated.
	 */
	private int mProgressStatus = 0;
	/**
	 * True when the property status is "P" in any letter case; it hides booking and reviews and
	 * lets empty sections be hidden.
	 */
	private boolean	mNotTakingReservations = false;
	private SPGProperty mProperty;
	private TextView mTextHotelName;
	private TextView mTextHotelCategory;
	private TextView mLimitedParticipationText;
	private TextView mLimitedParticipationMessageText;
	private TextView mTextHotelAddress;
	private TextView mTextHotelCity;
	private TextView mTextHotelCountry;
	private TextView mTextHotelPhone;
	private TextView mTextCrisisMsg;
	private TextView mTextNoAvailability;
	private Button mButtonDates;
	private Button mButtonBook;
	private Button mButtonAwesomePhotos;
	private Button mButtonFeatures;
	private Button mButtonHotelPolicies;
	private Button mButtonTransportation;
	private Button mButtonDining;
	private Button mButtonLocalArea;
	private Button mButtonAbout;
	private Button mButtonGuestRooms;
	private Button mButtonRatingsAndReviews;
	private Button mButtonDirections;
	private StarView mStarView;
	private TextView mStarRating;
	private LinearLayout mStarLayout;
	private ImageView mImage;
	private LinearLayout mLinearLayoutCrisisMsg;
	private LinearLayout mLayoutSocial;
	private ProgressBar mLoadingLayout;
	private View mScreenView;
	/**
	 * Set only when the property has a non-empty phone; onPhoneClick does nothing while it is
	 * still null.
	 */
	private String mPhone;
	private String mHotelCode;
	private String mHotelName;
	/**
	 * True when the lowest price argument is above zero; decides whether the book button opens
	 * rooms and rates or the availability calendar.
	 */
	private boolean mAvailable;
	/**
	 * Start as today and tomorrow in initializeDates and are replaced by a valid CalendarActivity
	 * result; in mode 2 they are returned to the caller as milliseconds.
	 */
	private Date mCheckInDate;
	private Date mCheckOutDate;

	/**
	 * Holds 1 until onActivityCreated reads the argument, which falls back to 3 when the key is
	 * missing.
	 */
	private int mMode = 1;

	/**
	 * Puts all inputs into the argument bundle so they are available again when the system
	 * re-creates the fragment; a lowestPrice of 0 or less marks the hotel as unavailable.
	 */
	public static final Fragment newInstance(SearchParameters parameters,
			int lowestPrice, String hotelCode, int mode, int section) {
		HotelOverviewFragment f = new HotelOverviewFragment();

		Bundle args = new Bundle();
		args.putParcelable(ARG_SEARCH_PARAMETERS, parameters);
		args.putInt(ARG_LOWEST_PRICE, lowestPrice);
		args.putString(ARG_HOTEL_CODE, hotelCode);
		args.putInt(ARG_MODE, mode);
		args.putInt(ARG_SECTION, section);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_hotel_overview, null);

		mLoadingLayout = (ProgressBar) v.findViewById(R.id.progressBar);
		mScreenView = v.findViewById(R.id.greyScreen);
		// A clickable view consumes the touches it receives, so while the grey screen is visible
		// taps stop there instead of reaching the controls.
		mScreenView.setClickable(true);

		mImage = (ImageView) v.findViewById(R.id.img_hotel);
		mTextHotelName = (TextView) v.findViewById(R.id.hotel_name);
		mTextHotelCategory = (TextView) v.findViewById(R.id.hotel_category);
		mLimitedParticipationText = (TextView) v.findViewById(R.id.limited_participation);
		mLimitedParticipationMessageText = (TextView) v.findViewById(R.id.limited_participation_message);
		mTextHotelAddress = (TextView) v.findViewById(R.id.hotel_address);
		mTextHotelCity = (TextView) v.findViewById(R.id.hotel_city);
		mTextHotelCountry = (TextView) v.findViewById(R.id.hotel_country);
		mTextHotelPhone = (TextView) v.findViewById(R.id.hotel_phone);
		mTextNoAvailability = (TextView) v.findViewById(R.id.no_availability_msg);
		mLinearLayoutCrisisMsg = (LinearLayout) v.findViewById(R.id.linearLayoutCrisisMessage);

		mTextCrisisMsg = (TextView) v.findViewById(R.id.crisis_msg);
		mButtonDates = (Button) v.findViewById(R.id.btn_dates);
		mButtonBook = (Button) v.findViewById(R.id.btnBook);
		mButtonAwesomePhotos = (Button) v.findViewById(R.id.btnAwesomePhotos);
		mButtonFeatures = (Button) v.findViewById(R.id.btnHotelFeatures);
		mButtonHotelPolicies = (Button) v.findViewById(R.id.btnHotelPoliciesAndMessages);
		mButtonTransportation = (Button) v.findViewById(R.id.btnTransportation);
		mButtonDirections = (Button) v.findViewById(R.id.btnDirectionsAndContact);
		mButtonDining = (Button) v.findViewById(R.id.btnDining);
		mButtonLocalArea = (Button) v.findViewById(R.id.btnLocalArea);
		mLayoutSocial = (LinearLayout) v.findViewById(R.id.layoutSocial);
		mButtonAbout = (Button) v.findViewById(R.id.btnAbout);
		mButtonGuestRooms = (Button) v.findViewById(R.id.btnHotelGuestRooms);
		mStarView = (StarView) v.findViewById(R.id.hotel_rating);
		// Only the star graphic is hidden here; the numeric rating text and its layout are still
		// controlled by updateProperty.
		if(LocalizationTools.shouldHideStarsFromReviews()){
			mStarView.setVisibility(View.GONE);
		}
		mStarRating = (TextView) v.findViewById(R.id.txt_rating_out_of);
		mStarLayout = (LinearLayout) v.findViewById(R.id.layout_rating);
		mButtonRatingsAndReviews = (Button) v.findViewById(R.id.btnRatingsAndReviews);
		// Every listener is this fragment; onClick dispatches on the view id, and ids with no
		// branch of their own open HotelDetailActivity with that id as the type.
		mButtonDates.setOnClickListener(this);
		mButtonBook.setOnClickListener(this);
		mButtonAwesomePhotos.setOnClickListener(this);
		mButtonFeatures.setOnClickListener(this);
		mButtonHotelPolicies.setOnClickListener(this);
		mButtonTransportation.setOnClickListener(this);
		mButtonDining.setOnClickListener(this);
		mButtonLocalArea.setOnClickListener(this);
		mButtonAbout.setOnClickListener(this);
		mButtonGuestRooms.setOnClickListener(this);
		mButtonDirections.setOnClickListener(this);
		mStarView.setOnClickListener(this);
		mButtonRatingsAndReviews.setOnClickListener(this);
		// The About button is hidden when the layout gives it no text.
		if (TextUtils.isEmpty(mButtonAbout.getText())) {
			mButtonAbout.setVisibility(View.GONE);
		}

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);

		Bundle args = getArguments();

		// Mode 2 relabels the book button and swaps the button list for the add-stay layout; the
		// progress bar is hidden because no spinner is shown in this mode.
		mMode = args.getInt(ARG_MODE, 3);
		// mode 2: adding the hotel to upcoming stays
		if (mMode == 2) {
			mButtonBook.setText(R.string.hotelOverviewAddToStays);
			View view = getView();
			view.findViewById(R.id.progressBar).setVisibility(View.GONE);
			view.findViewById(R.id.linearLayoutButtons)
					.setVisibility(View.GONE);
			view.findViewById(R.id.linearLayoutAddStay).setVisibility(
					View.VISIBLE);
		}

		// The section only chooses the inherited analytics names; any value other than 0, 1 or 2
		// leaves them unchanged.
		int section = args.getInt(ARG_SECTION);
		switch (section) {
		case 0:
			mScreenName = "HotelOverview";
			mScreenType = "HotelOverview";
			break;

		case 1:
			mScreenName = "HotelOverview";
			mScreenType = "Explore";
			break;

		case 2:
			mScreenType = "Stays";
			mScreenName = (mMode == 2) ? "UpcomingStaysAddHotelAdd"
					: "HotelOverviewStays";
			break;
		}

		int lowestPrice = args.getInt(ARG_LOWEST_PRICE);
		// Crisis views start hidden and are shown only when onLoaded finds type 2 messages.
		mLinearLayoutCrisisMsg.setVisibility(View.GONE);
		mTextCrisisMsg.setVisibility(View.GONE);

		// Check if the hotel is available or not. If not available (i.e.
		// sold out), put up msg indicating no availability,
		// and change book button text to "view availability"
		mAvailable = lowestPrice > 0;
		// Mode 2 never shows the no-availability text. For lowestPrice 0 in mode 1 the button
		// reads as availability and the message appears; in other modes only the button text
		// changes.
		if (mAvailable || mMode == 2) {
			mTextNoAvailability.setVisibility(View.GONE);
		} else {
			mButtonBook.setText(R.string.hotelOverviewAvailability);
			if (mMode == 1) {
				mTextNoAvailability
						.setText(R.string.error_not_available_for_selected_dates);
				mTextNoAvailability.setVisibility(View.VISIBLE);
			}
		}

		mHotelCode = args.getString(ARG_HOTEL_CODE);
		// mPropId is the inherited id that is sent with the analytics calls.
		mPropId = mHotelCode;

		// call property retrieval service to get property
		Intent load = new Intent(getActivity(), PropertyRetrievalService.class);
		// The service receives a fresh SearchParameters with request type 5 and the hotel code as
		// its code term, independent of the search passed in the arguments.
		SearchParameters sp = new SearchParameters();
		sp.setRequestType(5);
		sp.setCodeTerm(mHotelCode);
		load.putExtra("query_parameters", sp);
		// The receiver gets a Handler made on this thread, so its callback runs here and may touch
		// the views; it holds the fragment only weakly.
		load.putExtra("result_receiver",
				new PropertyResultReceiver(new Handler(), this));
		// Reset before both loads start, because each completion adds one and the grey screen
		// clears at two.
		mProgressStatus = 0;
		// In mode 2 the spinner is never started, but the completions still run
		// finishLoadingProgressBar.
		if (mMode != 2) {
			startLoadingProgressBar();
		}
		getActivity().startService(load);
		// Queries the table right away, so a row already stored can be shown without waiting for
		// the service.
		startHotelQuery();

		// Dates must be set before the button text is built from them.
		initializeDates();
		updateDateButtonDisplay();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Dates change only when both extras are positive; a cancelled or incomplete result keeps
		// the previous range.
		case ACTREQUEST_DATES:
			if (resultCode == Activity.RESULT_OK) {
				long in = data.getLongExtra("out_checkin", 0);
				long out = data.getLongExtra("out_checkout", 0);
				if (in > 0 && out > 0) {
					mCheckInDate = new Date(in);
					mCheckOutDate = new Date(out);
					updateDateButtonDisplay();
				}
			}
			break;

		// Result of the availability calendar started from the book button when the hotel has no
		// lowest price.
		case 102:
			if (resultCode == Activity.RESULT_OK) {
				// open rooms and rates for the dates chosen in the availability calendar
				Intent i = new Intent(getActivity(), RoomAndRatesActivity.class);
				// Assigns the inherited mSearchParameters, which the analytics calls also send;
				// with no search argument it becomes a one adult, one room search for this hotel.
				mSearchParameters = getArguments().getParcelable(
						ARG_SEARCH_PARAMETERS);

				if (mSearchParameters == null) {
					mSearchParameters = new SearchParameters();
					mSearchParameters.setCodeTerm(mHotelCode);
					mSearchParameters.setNumAdultsTerm(1);
					mSearchParameters.setNumRoomsTerm(1);
				}

				// convert dates to the search date format
				mSearchParameters.setArrivalTerm(DateTools
						.getSearchDate(new Date(data.getLongExtra(
								"out_checkin", 0))));
				// Both dates are converted with DateTools.getSearchDate before they go into the
				// search.
				mSearchParameters.setDepartureTerm(DateTools
						.getSearchDate(new Date(data.getLongExtra(
								"out_checkout", 0))));

				i.putExtra("rate_preference",
						(Parcelable) data.getParcelableExtra("rate_pref"));

				i.putExtra("search_parameters",
						mSearchParameters);

				// The hotel code passed on is the one returned by the calendar, not mHotelCode.
				i.putExtra("hotel_code",
						data.getStringExtra("hotel_code"));

				i.putExtra("hotel", (Parcelable) mProperty);

				i.putExtra("theme_code", ((ThemeableActivity)getActivity()).getThemeCode());
				startActivity(i);
			}
			break;

		default:

		}

		// The superclass still receives every request code, including the two handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startLoadingProgressBar() {

		// force the progress bar into a known state
		mLoadingLayout.setVisibility(View.VISIBLE);

		// The spinner is indeterminate, so the value set next does not move it; the grey screen is
		// shown with it.
		mLoadingLayout.setIndeterminate(true);
		mLoadingLayout.setProgress(mProgressStatus);
		mScreenView.setVisibility(View.VISIBLE);
	}

	/**
	 * The static nested receiver and query handler call it through their fragment.
	 */
	private void finishLoadingProgressBar() {
		// done loading, make the progress bar invisible
		mLoadingLayout.setProgress(mLoadingLayout.getMax());
		// Runs whenever the count reaches two, including in mode 2 where the spinner was already
		// hidden.
		mLoadingLayout.setVisibility(View.GONE);
		// make the screen clickable again
		mScreenView.setVisibility(View.GONE);

		// The cover image listener is set in updateProperty with the image kept unclickable, so
		// photo taps only work from this point.
		mImage.setClickable(true);
	}

	private void startSocialLoader() {
		HotelSocialLoader loader = new HotelSocialLoader(mHotelCode,
				getLoaderManager(), getActivity(), this);
		// Loader id 501; initLoader reuses an existing loader with that id instead of starting
		// another, and results arrive in handleSocialInfo.
		getLoaderManager().initLoader(501,
				loader.getArgs(), loader);
	}
	
	private void handleLimitedParticipation() {
		PolicyLoader loader = new PolicyLoader();

		// Loader id 601; the first policy row is shown by PolicyLoader.onLoadFinished.
		getLoaderManager().initLoader(PolicyLoader.LOADER_ID,
				loader.getArgs(), loader);
	}

	private void startHotelQuery() {
		// build query to the property table using hotel code
		Uri uri = PropertyDBHelper.PropertyDB.Property.CONTENT_URI;
		// A LIKE match against the plain hotel code, bound as an argument.
		String where = "hotelCode like ?";
		String[] whereArgs = { mHotelCode };

		// Without an activity there is no ContentResolver; the count is set straight to two so the
		// grey screen goes away at once.
		if (getActivity() == null) {
			// no activity to query with, so stop loading
			mProgressStatus = 2;
			finishLoadingProgressBar();
		} else {
			PropertyQueryHandler mQueryHandler = new PropertyQueryHandler(this,
					getActivity().getContentResolver());
			// Runs off the main thread; the cursor comes back to onQueryComplete on the thread
			// that created the handler.
			mQueryHandler.startQuery(TOKEN_PROPERTY, null, uri,
					PropertyDBHelper.PropertyDB.Property.DEFAULT_PROJECTION, where, whereArgs,
					null);
		}
	}

	// Used to determine if the buttons should be hidden (due to a lack of
	// data)
	private void suppressButtonsIfNoContent()
	{
		// Runs five count queries on the calling thread, each hiding its button when the count is
		// zero.
		Cursor c = null;

		int cnt = 0;

		// features
		ContentResolver cr = getActivity().getContentResolver();
		String[] whereArgs = { mHotelCode };
		String where = "FK_prop_hotelCode = ? AND type = 3";

		// count(*) aliased as _id yields one row holding the number of type 3 feature rows for
		// this hotel.
		c = cr.query(PropertyDBHelper.PropertyDB.Feature.CONTENT_URI, new String[] { "count(*) as _id" },
				where, whereArgs, null);

		// A null cursor or a cursor without rows leaves cnt at 0, so the button is hidden.
		if (c != null && c.getCount() > 0) {
			// read the row count
			c.moveToFirst();
			cnt = c.getInt(0);
		}

		if (c != null) {
			c.close();
		}

		// Each cursor is closed before the next query reuses the variable.
		mButtonFeatures.setVisibility(cnt == 0 ? View.GONE : View.VISIBLE);

		// transportation
		where = "FK_prop_hotelCode = ? ";
		c = cr.query(PropertyDBHelper.PropertyDB.Transportation.CONTENT_URI,
				new String[] { "count(*) as _id" },
				where, whereArgs, null);

		// cnt is reset before every query so a previous count cannot keep the next button visible.
		cnt = 0;
		if (c != null && c.getCount() > 0) {
			// read the row count
			c.moveToFirst();
			cnt = c.getInt(0);
		}

		if (c != null) {
			c.close();
		}

		// Transportation, dining, guest rooms and local area count every row for the hotel, with
		// no type filter.
		mButtonTransportation.setVisibility(cnt == 0 ? View.GONE: View.VISIBLE);

		// dining
		where = "FK_prop_hotelCode = ? ";
		c = cr.query(PropertyDBHelper.PropertyDB.Dining.CONTENT_URI, new String[] { "count(*) as _id" },
				where, whereArgs, null);

		cnt = 0;
		if (c != null && c.getCount() > 0) {
			// read the row count
			c.moveToFirst();
			cnt = c.getInt(0);
		}

		if (c != null) {
			c.close();
		}

		mButtonDining.setVisibility(cnt == 0 ? View.GONE : View.VISIBLE);

		// guest rooms
		where = "FK_prop_hotelCode = ? ";
		c = cr.query(PropertyDBHelper.PropertyDB.RoomClass.CONTENT_URI, new String[] { "count(*) as _id" },
				where, whereArgs, null);

		cnt = 0;
		if (c != null && c.getCount() > 0) {
			// read the row count
			c.moveToFirst();
			cnt = c.getInt(0);
		}

		if (c != null) {
			c.close();
		}

		mButtonGuestRooms.setVisibility(cnt == 0 ? View.GONE : View.VISIBLE);

		// neighborhood/local area
		where = "FK_prop_hotelCode = ? ";
		c = cr.query(PropertyDBHelper.PropertyDB.Property_PointOfInterest.CONTENT_URI, new String[] {
				"count(*) as _id" }, where, whereArgs,
				null);

		cnt = 0;
		if (c != null && c.getCount() > 0) {
			// read the row count
			c.moveToFirst();
			cnt = c.getInt(0);
		}

		if (c != null) {
			c.close();
		}

		mButtonLocalArea.setVisibility(cnt == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Called only from the receiver after a successful service result.
	 */
	private void loadMessages() {
		loadProperty(mHotelCode, 111);
	}

	private void initializeDates() {
		Calendar c = Calendar.getInstance();

		// set check-in date to current day, check out is one day later
		mCheckInDate = c.getTime();
		// Check-out is exactly 24 hours after the current time, so a check-in at 10:00 gives 10:00
		// on the next day.
		c.setTimeInMillis(mCheckInDate.getTime() + DateUtils.DAY_IN_MILLIS);

		mCheckOutDate = c.getTime();
	}

	private void updateDateButtonDisplay() {
		mButtonDates.setText(DateTools.formatReservationDateRange(mCheckInDate,
				mCheckOutDate));
	}

	/**
	 * Gives callers access to the cover image view.
	 */
	public ImageView getImageView() {
		return mImage;
	}

	/**
	 * Only the first row is used and an empty cursor changes nothing. The method can run twice,
	 * once for the initial query and once after a successful service result, and re-applies every
	 * view.
	 */
	public void updateProperty(int token, Cursor cursor) {
		if (cursor.moveToFirst()) {
			mProperty = new SPGProperty(cursor);

			String statusCode = mProperty.getPropertyStatus();
			if (statusCode == null) {
				// if property status not present
				mNotTakingReservations = false;
			}
			else {
				// see if property status is the not taking reservations status
				mNotTakingReservations = statusCode.equalsIgnoreCase("P");
				// Sections are hidden for empty data only when reservations are not taken;
				// otherwise their visibility comes from the layout.
				if (mNotTakingReservations)
				{
					suppressButtonsIfNoContent();
				}
			}
			
			String openDateString = mProperty.getOpeningDate();
			Date openDate = null;
			// An empty opening date leaves openDate null, so the hotel counts as open.
			if (!TextUtils.isEmpty(openDateString)) {
				openDate = DateTools.parseSearchDate(openDateString);
			}

			// the hotel has not opened yet if its opening date is not in the past
			boolean notOpenYet = false;
			// The test is >= 0, so an opening date equal to the current instant still counts as
			// not open.
			if ((openDate != null)
					&& (openDate.compareTo(new Date(System.currentTimeMillis())) >= 0)) {
				notOpenYet = true;
			}
			
			// This overrides the availability text set in onActivityCreated with the not bookable
			// message.
			if (mNotTakingReservations) {
				mButtonBook.setVisibility(View.GONE);
				mButtonRatingsAndReviews.setVisibility(View.GONE);
				mTextNoAvailability.setVisibility(View.VISIBLE);
				mTextNoAvailability.setText(getString(R.string.error_not_bookable_yet));
			}
			else {
				mButtonBook.setVisibility(View.VISIBLE);
				// Ratings and reviews stay hidden for a hotel that has not opened yet.
				mButtonRatingsAndReviews.setVisibility(notOpenYet ? View.GONE : View.VISIBLE);
			}

			if ((openDate != null)
					&& (openDate.compareTo(new Date(System.currentTimeMillis())) >= 0)) {
			}

			// cover image
			String coverImageUrl = mProperty.getCoverImage();
			if (!TextUtils.isEmpty(coverImageUrl)) {
				// The full image URL is the base URL from UrlTools followed by the stored cover
				// path, loaded by the activity's image manager into mImage.
				String url = UrlTools.getImageUrlBase(getActivity())
						+ coverImageUrl;
				((BaseActivity) getActivity()).getImageManager().getImage(url,
						new SimpleImageViewIR(mImage));

				mImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent i = new Intent(getActivity(),
								HotelDetailActivity.class);
						// The photos button id is sent as the type, so tapping the image opens the
						// same detail page as that button.
						i.putExtra("type",
								R.id.btnAwesomePhotos);
						i.putExtra(
								"search_parameters",
								(Parcelable) getArguments().getParcelable(
										ARG_SEARCH_PARAMETERS));
						i.putExtra("hotel", (Parcelable) mProperty);
						i.putExtra("hotel_code",
								mHotelCode);
						i.putExtra("hotel_name",
								mHotelName);
						i.putExtra("theme_code",
								((ThemeableActivity) getActivity())
										.getThemeCode());
						((ThemeableActivity) getActivity())
								.startActivity(i);
					}
				});
				// Stays unclickable until finishLoadingProgressBar runs after both loads.
				mImage.setClickable(false);
			}

			// hotel name
			mHotelName = mProperty.getName();
			// mHotelName is stored even when empty, and the detail intents send that value.
			if (!TextUtils.isEmpty(mHotelName)) {
				mTextHotelName.setText(mHotelName);
			}

			// spg category
			String category = HotelTools.getSpgCategoryText(getActivity(), mProperty
					.getSpgCategory().toString());
			
			// A flag above zero starts the policy loader, which shows the limited participation
			// link.
			Integer limitedParticipationFlag = mProperty.getSpgLimitedParticipationInd();
			if (limitedParticipationFlag > 0) {
				// Handle limited scenario
				handleLimitedParticipation();
			}

			if (!TextUtils.isEmpty(category)) {
				mTextHotelCategory.setText(category);
			}

			// address
			String address = mProperty.getAddress();
			if (!TextUtils.isEmpty(address)) {
				// Underlined because the address, like the city line, opens directions.
				mTextHotelAddress
						.setText(
								StringTools
										.convertToUnderlined(address),
								TextView.BufferType.SPANNABLE);
			}

			// country
			String country = mProperty.getCountry();
			if (!TextUtils.isEmpty(country)) {
				mTextHotelCountry.setText(country);
			}

			// phone
			String phone = mProperty.getPhone();
			if (!TextUtils.isEmpty(phone)) {
				mPhone = phone;

				// a phone entry containing "announce" is not a number,
				// so it is neither underlined nor clickable
				if (!mPhone.toLowerCase(Locale.US).contains("announce")) {
					// A dialable phone is underlined and clickable; taps go through onPhoneClick
					// to the dialer.
					mTextHotelPhone
							.setText(StringTools.convertToUnderlined(phone), TextView.BufferType.SPANNABLE);	
					mTextHotelPhone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onPhoneClick();
						}
					});
				}
				else
				{
					// Plain text in the normal color and with no listener, so it does not look
					// like a link.
					mTextHotelPhone.setText(phone);
					mTextHotelPhone.setTextColor(getResources().getColor(R.color.text_normal));
				}
			}

			// city and state
			StringBuilder sb = new StringBuilder();
			// Joined as city, then ", " and state, then " " and postal code; "Springfield", "IL"
			// and "62701" give "Springfield, IL 62701", and a missing city gives ", IL 62701".
			String city = mProperty.getCity();
			if (!TextUtils.isEmpty(city)) {
				sb.append(city);
			}
			String state = mProperty.getState();
			if (!TextUtils.isEmpty(state)) {
				sb.append(", ").append(state);
			}
			// postal code
			String postalCode = mProperty.getPostalCode();
			if (!TextUtils.isEmpty(postalCode)) {
				sb.append(" ").append(postalCode);
			}

			// Set even when the builder is empty, which clears any earlier text.
			mTextHotelCity
					.setText(
							StringTools.convertToUnderlined(sb),
							TextView.BufferType.SPANNABLE);

			// make address and city clickable
			mTextHotelAddress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onMapClick();
				}
			});
			// Address and city both open the directions page through onMapClick.
			mTextHotelCity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onMapClick();
				}
			});

			// guest rating
			if ((mProperty.getGuestRating() != null) && (mProperty.getGuestRating() > 0)) {
				// The star view receives the full value; only the text is cut to one decimal.
				mStarView.setValue(mProperty.getGuestRating().floatValue());
				
				// Need to only display one decimal point (so truncate).
				int guestRating = (int)(mProperty.getGuestRating() * 10.0);
				// Truncated, not rounded: 4.37 becomes 43 and shows as "4.3".
				mStarRating
						.setText(getString(R.string.ratings_rating_out_of, Float.toString(guestRating / 10f)));
				mStarLayout.setVisibility(View.VISIBLE);
				mButtonRatingsAndReviews.setText(R.string.ratings_guest_ratings_and_reviews);
			}
			else {
				// With no positive rating the numbers are hidden and the button offers to rate the
				// hotel instead.
				mStarLayout.setVisibility(View.GONE);
				mButtonRatingsAndReviews.setText(R.string.ratings_rate);
			}

			// load social info
			startSocialLoader();
		}

	}

	// builds the social buttons from the hotel and brand social infos
	@Override
	public void handleSocialInfo(ArrayList<HotelSocialLoader.SocialInfo> socialInfos) {
		// clear any social button that is already present
		mLayoutSocial.removeAllViews();

		// bail out if activity is going away
		if ((getActivity() == null) || getActivity().isFinishing()) {
			// The loader result is dropped once the activity is gone or finishing, after the old
			// buttons have been cleared.
			return;
		}

		// add all social infos for the brand
		Collection<? extends HotelSocialLoader.SocialInfo> brandSocials = HotelTools
				.getBrandSocialInfos(mProperty.getBrandCode(), getActivity());
		// Brand links are appended to the list passed in, so the caller's list is changed.
		if (brandSocials != null) {
			socialInfos.addAll(brandSocials);
		}

		// remove duplicate social info
		LinkedHashMap<String, HotelSocialLoader.SocialInfo> temp = new LinkedHashMap<String, HotelSocialLoader.SocialInfo>();
		// Keyed by URL: a later item with the same URL replaces the value but keeps the first
		// item's position, so hotel A then brand B with the same URL leaves B in A's place.
		for (HotelSocialLoader.SocialInfo item : socialInfos) {
			temp.put(item.getUrl(), item);
		}

		socialInfos.clear();
		for (String item : temp.keySet()) {
			socialInfos.add(temp.get(item));
		}

		// The code's position in social_codes selects the icon at the same position in
		// social_icons, so the two arrays must stay in the same order.
		for (HotelSocialLoader.SocialInfo socialInfo : socialInfos) {
			String title = socialInfo.getTitle();
			Drawable icon = null;

			String[] items = getResources().getStringArray(R.array.social_codes);
			TypedArray array = getResources().obtainTypedArray(R.array.social_icons);

			for (int i = 0; i < items.length; i++) {
				String code = items[i];
				if (code.equals(socialInfo.getCode())) {
					// found index that matches, use it to select the correct
					// icon
					icon = getResources().getDrawable(array.getResourceId(i, -1));
					break;
				}
			}

			// Recycled once per social item because it is obtained again inside the loop.
			array.recycle();

			// A transparent drawable is used when no code matches, so every button still gets an
			// icon.
			if (icon == null) {
				icon = getResources().getDrawable(R.drawable.transparent);
			}

			mLayoutSocial.addView(makeSocialButton(title, icon,
					 socialInfo.getUrl()));
		}

		// The layout is only made visible here; when no buttons were added its visibility is left
		// as it was.
		if (mLayoutSocial.getChildCount() > 0) {
			mLayoutSocial.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a TextView styled like the Photos button, with the name in capital case and bold and
	 * the icon on the right.
	 */
	private TextView makeSocialButton(final String socialNetworkName,
			Drawable icon, final  String url) {
		TextView btn = new TextView(getActivity());

		// set background, style, and text attributes the same as for hotel
		// details buttons
		btn.setTextAppearance(getActivity(), 1);
		btn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_lvclickable));

		// add in some simple html
		String text = "<b>" + StringTools.convertToCapitalCase(socialNetworkName)
				+ "</b>";
		btn.setText(Html.fromHtml(text));

		// other attributes
		btn.setLayoutParams(mButtonAwesomePhotos.getLayoutParams());
		// Layout params, text size, gravity and padding are copied from the Photos button so
		// social rows match the detail buttons.
		btn.setTextColor(getResources().getColor(R.color.text_normal));
		// getTextSize is in pixels while setTextSize takes sp, so 42 px at a scaled density of 3.0
		// becomes 14 sp.
		btn.setTextSize(pixelsToSp(getActivity(), mButtonAwesomePhotos.getTextSize()));
		btn.setGravity(mButtonAwesomePhotos.getGravity());

		// Only clickable when there is a URL to open.
		if (!TextUtils.isEmpty(url)) {
			// With an empty URL no listener is set and tapping the row does nothing.
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SPGApplication app = (SPGApplication)(getActivity().getApplication());
					
					AppMeasurement o = app.getOmniture();
					
					// set node values
					o.eVar32 = socialNetworkName;
					// eVar32 and eVar33 are set on the shared measurement object only for this
					// send.
					o.eVar33 = socialNetworkName + " Check-In";
					
					// getClass here is the anonymous listener's class, not the fragment's.
					app.sendOmniture(getClass(), mScreenType, mScreenName, mPropId, mDates, "event1,event2,event8,event10,event65,event68", mSearchParameters, mProducts);
					
					// clear node values
					o.eVar32 = null;
					// Cleared right after sending so the values are not carried into later
					// analytics sends.
					o.eVar33 = null;
					
					// Opens the link with whatever app handles ACTION_VIEW for that URI.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(i);

				}
			});
		}
		btn.setCompoundDrawablesWithIntrinsicBounds(null, null, icon,
				null);
		btn.setHeight(mButtonAwesomePhotos.getHeight());
		btn.setPadding(mButtonAwesomePhotos.getPaddingLeft(),
				mButtonAwesomePhotos.getPaddingTop(),
				mButtonAwesomePhotos.getPaddingRight(),
				mButtonAwesomePhotos.getPaddingBottom());
		btn.setCompoundDrawablePadding(mButtonAwesomePhotos.getPaddingLeft());

		return btn;
	}

	// event handling
	// -------------------------------------------------------------------------------------------
	protected void onPhoneClick() {
		// Opens the dialer with the number filled in rather than calling directly.
		if (!TextUtils.isEmpty(mPhone)) {
			startActivity(new Intent(
					Intent.ACTION_DIAL,
					Uri.parse(String.format(URI_CALL, mPhone))));
		}
	}

	private static float pixelsToSp(Context context, Float px) {
		// Divides by the scaled density, which includes the user's font scale.
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return px / scaledDensity;
	}

	protected void onMapClick() {
		// Reuses the directions path in onClick, which falls through to HotelDetailActivity with
		// the directions button id as the type.
		onClick(mButtonDirections);
	}

	public void showHotelData() {
		
	}

	@Override
	public void onClick(View button) {
		// Branches on the view id: book, dates, About, rating, and a final branch for every other
		// detail button.
		FragmentActivity activity = getActivity();
		if (button.getId() == R.id.btnBook) {
			// Mode 2 returns the hotel code and both dates in milliseconds to the calling activity
			// and closes it instead of booking.
			if (mMode == 2) {
				Intent data = new Intent();
				data.putExtra("hotel_code", mHotelCode);
				data.putExtra("date_start",
						mCheckInDate.getTime());
				data.putExtra("date_end",
						mCheckOutDate.getTime());
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			} else if (mAvailable) { 
				Intent i = new Intent(activity, RoomAndRatesActivity.class);
				i.putExtra("search_parameters",

				(Parcelable) getArguments().getParcelable(ARG_SEARCH_PARAMETERS));
				i.putExtra("hotel_code", mHotelCode);
				i.putExtra("hotel", (Parcelable) mProperty);
				i.putExtra("theme_code", ((ThemeableActivity) activity)
						.getThemeCode());
				startActivity(i);
			} else { // view availability
				Intent i = new Intent(activity,
						AvailabilityCalendarActivity.class);
				i.putExtra("search_parameters",
						(Parcelable) getArguments().getParcelable(ARG_SEARCH_PARAMETERS));
				i.putExtra("hotel_code",
						mHotelCode);
				i.putExtra("hotel", (Parcelable) mProperty);
				i.putExtra("theme_code", ((ThemeableActivity) activity)
						.getThemeCode());
				// Request 102 is handled in onActivityResult, which opens rooms and rates for the
				// chosen dates.
				startActivityForResult(i, 102);
			}
		} else if (button.getId() == R.id.btn_dates) {
			startActivityForResult(
					CalendarActivity.getLaunchIntent(getActivity(),
							mCheckInDate, mCheckOutDate), ACTREQUEST_DATES);
			// Runs right after the calendar starts so it slides in from the bottom.
			getActivity().overridePendingTransition(R.anim.slide_from_bottom,
					R.anim.hold);
		} else if (button.getId() == R.id.btnAbout) {
			// go to explorer brand overview
			Intent i = new Intent(activity, ExploreBrandOverviewActivity.class);
			i.putExtra("brand_code",
					mProperty.getBrandCode());
			// The brand code is sent both as brand_code and as theme_code.
			i.putExtra("theme_code",
					mProperty.getBrandCode());
			startActivity(i);
		}
		else if (button.getId() == R.id.hotel_rating || button.getId() == R.id.btnRatingsAndReviews)
		{
			// when the hotel has a guest rating, show ratings in the app
			Intent i;
			// Same test as updateProperty, so the in-app screen is used only when there is a
			// positive rating.
			if ((mProperty.getGuestRating() != null) && (mProperty.getGuestRating() > 0)) {
				i = new Intent(activity, GuestRatingsAndReviewsActivity.class);
				i.putExtra("hotel_code", mHotelCode);
				i.putExtra("brand_code", mProperty.getBrandCode());
				i.putExtra("hotel", (Parcelable) mProperty);
				i.putExtra("theme_code", ((ThemeableActivity) activity)
						.getThemeCode());
			}
			else {
				// otherwise open the review page in a browser
				String url = GuestRatingsFragment.getReviewURL(getActivity(), mProperty.getBrandCode(), mProperty.getHotelCode());
				// Opens the review URL from GuestRatingsFragment in a browser.
				i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}

			startActivity(i);
		}
		else {
			// Reached by the photos, features, policies, transportation, dining, local area, guest
			// rooms and directions buttons, and by onMapClick; the view id picks the section.
			Intent i = new Intent(activity, HotelDetailActivity.class);
			i.putExtra("search_parameters",
					(Parcelable) getArguments().getParcelable(ARG_SEARCH_PARAMETERS));
			i.putExtra("hotel", (Parcelable) mProperty);
			i.putExtra("hotel_code", mHotelCode);
			i.putExtra("hotel_name", mHotelName);
			i.putExtra("type", button.getId());
			i.putExtra("theme_code", ((ThemeableActivity) activity)
					.getThemeCode());
			startActivity(i);
		}

	}

	@Override
	protected void onLoaded(Cursor cursor) {
		// A null cursor leaves the crisis views hidden as set in onActivityCreated.
		if (cursor != null) {
			// determine if there are any crisis messages (type 2) to show

			ArrayList<SPGMessage> msgs = new ArrayList<SPGMessage>();

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SPGMessage msg = new SPGMessage(cursor);
				// Only type 2 messages are collected; every other row is skipped.
				if (msg.getType() == 2) {
					msgs.add(msg);
				}

				cursor.moveToNext();
			}

			if (msgs.size() > 0) {
				// Reversed so the last matching row comes first: rows m1, m2, m3 show m3 in the
				// main text, then m2 and m1 as added lines.
				Collections.reverse(msgs);

				mLinearLayoutCrisisMsg.setVisibility(View.VISIBLE);
				mTextCrisisMsg.setText(msgs.get(0).getName());
				mTextCrisisMsg.setVisibility(View.VISIBLE);

				mLinearLayoutCrisisMsg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onCrisisMsgClick();
					}
				});

				// add all additional messages after the first
				if (msgs.size() > 1) {
					// Added lines copy the layout params of the layout's first child, with margins
					// of 8 and 2 in pixels.
					LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
							(ViewGroup.MarginLayoutParams) mLinearLayoutCrisisMsg
									.getChildAt(0).getLayoutParams());
					llparams.setMargins(8, 2, 8, 2);

					// create all the new text views
					for (int x = 1; x < msgs.size(); x++) {
						TextView temp = new TextView(getActivity());
						temp.setLayoutParams(llparams);
						temp.setTextColor(getResources().getColor(
								R.color.red_text));
						temp.setText(msgs.get(x).getName());
						temp.setVisibility(View.VISIBLE);

						// Each further message gets its own red TextView appended to the crisis
						// layout.
						mLinearLayoutCrisisMsg.addView(temp);
					}
				}
			}

		}
	}

	/**
	 * Opens the hotel detail screen at the policies and messages section.
	 */
	protected void onCrisisMsgClick() {
		Intent i = new Intent(getActivity(), HotelDetailActivity.class);
		i.putExtra("type",
				R.id.btnHotelPoliciesAndMessages);
		i.putExtra("search_parameters", (Parcelable) getArguments()
				.getParcelable(ARG_SEARCH_PARAMETERS));
		i.putExtra("hotel", (Parcelable) mProperty);
		i.putExtra("hotel_code", mHotelCode);
		i.putExtra("hotel_name", mHotelName);
		i.putExtra("theme_code", ((ThemeableActivity) getActivity())
				.getThemeCode());
		((ThemeableActivity) getActivity()).startActivity(i);
	}


	/**
	 * Static and holding the fragment only through a weak reference, so a pending service result
	 * does not keep a destroyed fragment alive.
	 */
	private static class PropertyResultReceiver extends ResultReceiver {
		WeakReference<HotelOverviewFragment> mFragment;

		public PropertyResultReceiver(Handler handler,
				HotelOverviewFragment fragment) {
			super(handler);
			mFragment = new WeakReference<HotelOverviewFragment>(fragment);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle data) {

			// A successful result queries the property again, so the count can reach 3; the >=
			// test covers that.
			HotelOverviewFragment parent = mFragment.get();
			// A collected fragment means the result is dropped entirely.
			if (parent != null) {
				parent.mProgressStatus++;

				if (parent.mProgressStatus >= MAX_LOADING_STATUS_CNT) {
					parent.finishLoadingProgressBar();
				}

				int error = data
						.getInt("search_error");
				// Both 0 and 200 count as success; any other code shows the service's message when
				// there is one.
				if (error != 200 &&
						error != 0) {

					String errorMessage = data
							.getString("search_error_message");
					// display toast with the error
					if (parent.getActivity() != null
							&& !TextUtils.isEmpty(errorMessage)) {
						Toast.makeText(parent.getActivity(), errorMessage,
								Toast.LENGTH_LONG).show();
					}
				} else {
					// property is loaded, so now load messages
					parent.startHotelQuery();
					// Success starts a second property query, which calls updateProperty again,
					// and then loads the messages.
					parent.loadMessages();
				}
			}
		}
	}

	/**
	 * Delivers the property row to the fragment and counts the query as one completion.
	 */
	static class PropertyQueryHandler extends AsyncQueryHandler {

		private WeakReference<Fragment> mMyFragment;

		public PropertyQueryHandler(Fragment fragment, ContentResolver cr) {
			super(cr);
			mMyFragment = new WeakReference<Fragment>(fragment);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

			Fragment fragment = mMyFragment.get();

			// Views are updated only while the activity exists and is not finishing.
			if (fragment != null && fragment.getActivity() != null
					&& !fragment.getActivity().isFinishing()) {
				if (cursor != null) {
					// property table
					((HotelOverviewFragment) fragment).updateProperty(token,
							cursor);
				}
			}

			// Closed here whether or not the row was used.
			if (cursor != null) {
				cursor.close();
			}

			// Counted on this query's fragment, also when it is finishing, so its grey screen is
			// removed once both loads are in.
			if (fragment != null) {
				// The cast assumes the weak reference always holds a HotelOverviewFragment, which
				// is the only kind startHotelQuery passes.
				HotelOverviewFragment overview = (HotelOverviewFragment) fragment;
				overview.mProgressStatus++;

				if (overview.mProgressStatus >= MAX_LOADING_STATUS_CNT) {
					overview.finishLoadingProgressBar();
				}
			}

		}
	}
	
	/**
	 * An inner class, so it reads mHotelCode and writes the fragment's limited participation views
	 * directly.
	 */
	private class PolicyLoader implements LoaderManager.LoaderCallbacks<Cursor> {

		public static final int LOADER_ID = 601;

		PolicyLoader() {

		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			Uri uri = PropertyDBHelper.PropertyDB.Policy.CONTENT_URI;
			String[] projections = { "description" };

			// policy code 17 holds the limited participation message
			String selection = "FK_prop_hotelCode = ? and policy_code = ?";
			String[] selectionArgs = { mHotelCode, "17" };
			String orderBy = null;

			// Runs on the loader's background thread; the cursor returns to onLoadFinished.
			return new CursorLoader(getActivity(), uri, projections, selection, selectionArgs, orderBy);
		}

		public Bundle getArgs() {
			Bundle args = new Bundle();
			args.putString("property_code", mHotelCode);
			return args;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			if (cursor != null) {
				// Only the first policy row is used, and an empty description leaves the link
				// hidden.
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					String limitedParticipationMessage = cursor.getString(0);
					if (!TextUtils.isEmpty(limitedParticipationMessage)) {
						// The description is stored as HTML and rendered with Html.fromHtml.
						mLimitedParticipationMessageText.setText(Html.fromHtml(limitedParticipationMessage));

						String linkFullText = getString(R.string.limited_spg_participation_link);
						String linkPartialText = getString(R.string.partial_limited_spg_participation_text);

						mLimitedParticipationText.setVisibility(View.VISIBLE);
						// Only the part of the link text given by
						// partial_limited_spg_participation_text is underlined.
						mLimitedParticipationText.setText(StringTools.convertPartialTextToUnderlined(linkFullText, linkPartialText, getActivity()));
						// The raw description is kept as the view's tag, so the click handler
						// reads the text it shows in the dialog.
						mLimitedParticipationText.setTag(limitedParticipationMessage);
						mLimitedParticipationText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String message = (String)v.getTag();
								String title = getString(R.string.limited_spg_participation);
								// The dialog is titled with limited_spg_participation and shows
								// the stored description.
								AlertDialogFragment f = AlertDialogFragment.newInstance(title, message, true);
								f.show(getFragmentManager(), f.getTag());
							}
						});
					}
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// nothing to clean up
		}
	}

}
