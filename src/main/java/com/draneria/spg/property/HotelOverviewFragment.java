/*
 * Shows one hotel's overview screen. It fetches the property by code over the network, reads the
 * stored row from a content provider, and presents the header through SPGPropertyPresenter; it
 * then sets up booking, dates, ratings, social links, crisis messages and limited-participation
 * text. onCreateView reads the arguments and binds views, and onActivityCreated then starts the
 * network fetch and the provider query; a successful fetch runs the query again and loads
 * messages. The query result flows through doResultDeliver into updateProperty, which fills
 * mProperty and starts the social and policy loaders that later handlers read. A shared counter
 * hides the progress bar once two completions are counted, and button clicks route to booking,
 * calendar, ratings or detail screens by mode and availability.
 */
package com.draneria.spg.property;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlator.tools.AsyncQueryReceiver;
import com.torlator.tools.FragmentQueryHandler;
import com.torlator.tools.TelephonyTools;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.agents.PropertyRetrievalAgent;
import com.draneria.shared.loader.HotelSocialLoader;
import com.draneria.shared.loader.HotelSocialLoader.HotelSocialLoaderHandler;
import com.draneria.shared.model.SPGMessage;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.SocialInfo;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Dining;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Feature;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Property_PointOfInterest;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.RoomClass;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Transportation;
import com.draneria.shared.tools.ActivityResultHandler;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.HotelTools;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.StringTools;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.explore.ExploreBrandOverviewActivity;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.presenters.SPGPropertyPresenter;
import com.draneria.spg.search.AvailabilityCalendarActivity;
import com.draneria.spg.search.CalendarActivity;
import com.draneria.spg.search.RoomAndRatesActivity;
import com.draneria.spg.util.AlertDialogFragment;
import com.draneria.spg.util.OmnitureAnalyticsHelper;
import com.draneria.spg.view.StarView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.joda.time.DateTime;
import org.joda.time.chrono.ISOChronology;

/**
 * Acts as the click listener for its buttons, the receiver for the social loader and the async
 * property query, and the callbacks for the header presenter, so all these results arrive on this
 * one instance.
 */
public class HotelOverviewFragment extends PropertyLoadFragment implements OnClickListener, HotelSocialLoaderHandler,
		AsyncQueryReceiver, SPGPropertyPresenter.Callbacks {

	/**
	 * Request code for the date-range calendar; the availability calendar uses 102 instead, and
	 * onActivityResult tells the two apart by these codes.
	 */
	private static final int ACTREQUEST_DATES = 1;
	/**
	 * Argument keys written by newInstance and read back in onCreateView, setupOmnitureInfo,
	 * loadProperty and the click handlers.
	 */
	private static final String ARG_MODE = "mode";
	private static final String ARG_SECTION = "section";
	private static final String ARG_HOTEL_CODE = "hotel_code";
	private static final String ARG_LOWEST_PRICE = "lowest_price";
	private static final String ARG_SEARCH_PARAMETERS = "search_parameters";
	private static final String ARG_CONF_NUM = "conf_num";
	/**
	 * Set in onAttach from the host activity, which must implement ActivityResultHandler or
	 * attaching fails.
	 */
	private ActivityResultHandler mActivityResultHandler;
	/**
	 * Token passed to startQuery for the property row; doResultDeliver receives it back and hands
	 * it to updateProperty.
	 */
	private static final int TOKEN_PROPERTY = 0;
	/**
	 * Per instance: this bar, the grey screen and the counter below belong to this fragment's own
	 * views, set in onCreateView.
	 */
	private ProgressBar mLoadingLayout;
	private View mScreenView;
	private int mProgressStatus = 0;
	/**
	 * Completions needed before the bar hides: one from the network retrieval callback and one
	 * from doResultDeliver. With both done the counter goes 0 to 1 to 2 and reaches this value.
	 */
	static final int MAX_LOADING_STATUS_CNT = 2;

	private LinearLayout mLayoutSocial;
	private TextView mLimitedParticipationText;
	private TextView mLimitedParticipationMessageText;
	private Button mButtonDates;
	private Button mButtonBook;
	private Button mButtonRatingsAndReviews;
	private Button mButtonAwesomePhotos;
	private Button mButtonFeatures;
	private Button mButtonGuestRooms;
	private String mHotelCode;
	private String mHotelName;
	private Button mButtonLocalArea;
	private Button mButtonAbout;
	private Button mButtonTransportation;
	private Button mButtonHotelPolicies;
	private Button mButtonDirections;
	private Button mButtonDining;
	private SPGProperty mProperty;
	private LinearLayout mLinearLayoutCrisisMsg;
	private TextView mTextCrisisMsg;
	/**
	 * Crisis lines added beyond the first, kept so that a later load can remove them before adding
	 * new ones.
	 */
	private final ArrayList<TextView> mExtraCrisisMsgViews = new ArrayList<TextView>();
	
	/**
	 * Noon UTC today and noon tomorrow by default, replaced by the calendar result; used for the
	 * date button text and returned to the caller in mode 2.
	 */
	private DateTime mCheckInDate;
	private DateTime mCheckOutDate;
	/**
	 * True when the lowest price argument is above zero; decides whether Book opens rooms and
	 * rates or the availability calendar.
	 */
	private boolean mAvailable;
	/**
	 * Overwritten in onCreateView from the arguments, which default to 3 when absent; mode 2 turns
	 * Book into adding the hotel to stays.
	 */
	private int mMode = 1;
	private String mConfNum;

	private SPGPropertyPresenter mPropertyPresenter;
	private PropertyViewHolder mPropertyViewHolder;
	/**
	 * Set from the property status in updateProperty; when true, the Book and ratings buttons are
	 * hidden and detail buttons without content are suppressed.
	 */
	private boolean mNotTakingReservations = false;
	/**
	 * Phone taken from the property; onPhoneClick does nothing while it is null or empty.
	 */
	private String mPhoneNumber;

	/**
	 * Packs all inputs into the arguments bundle so they survive the fragment being recreated;
	 * nothing is read back until onCreateView.
	 */
	public static HotelOverviewFragment newInstance(SearchParameters params, int lowestPrice, String hotelCode, int mode,
			int section, String confNum) {
		HotelOverviewFragment f = new HotelOverviewFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_SEARCH_PARAMETERS, params);
		args.putInt(ARG_LOWEST_PRICE, lowestPrice);
		args.putString(ARG_HOTEL_CODE, hotelCode);
		args.putInt(ARG_MODE, mode);
		args.putInt(ARG_SECTION, section);
		args.putString(ARG_CONF_NUM, confNum);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onPropertyClick(SPGProperty property) {
	}

	@Override
	public void onImageClick(SPGProperty property) {
		logFlurryEvent("Photos (hero)");
		Context context = getActivity();
		if (context != null) {
			startActivity(HotelDetailActivity.newIntent(context, property, HotelDetailActivity.HotelDetailType.AWESOME_PHOTOS,
					(SearchParameters) getArguments().getParcelable(ARG_SEARCH_PARAMETERS),
					((ThemeableActivity) getActivity()).getThemeCode()));
		}
	}
	
	@Override
	public void onCategoryClick(){
		DialogFragment frag = new noSPGDialogFragment();
		frag.show(getFragmentManager(), "noSPGDialog");
	}

	/**
	 * Public and static so the framework can recreate the dialog after a configuration change; it
	 * shows only a cancelable message with an OK button.
	 */
	public static class noSPGDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.no_spg_participation);
			builder.setMessage(R.string.no_spg_participation_message);
			builder.setCancelable(true);
			builder.setPositiveButton(android.R.string.ok, null);
			return builder.create();
		}
	}

	@Override
	public void onStarRatingClick() {
		showRatings();
	}

	@Override
	public void onAddressClick() {
		onMapClick();
	}

	@Override
	public void onPhoneNumberClick() {
		onPhoneClick();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_hotel_overview, null);
		Bundle args = getArguments();
		mConfNum = args.getString(ARG_CONF_NUM);
		mMode = args.getInt(ARG_MODE, 3);
		int lowestPrice = args.getInt(ARG_LOWEST_PRICE);
		mAvailable = (lowestPrice > 0);
		setupViews(fragmentView);
		mPropertyViewHolder = new PropertyViewHolder();
		mPropertyViewHolder.getViews((ViewGroup) fragmentView);
		mPropertyPresenter = new SPGPropertyPresenter(getActivity(), this);
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		setupOmnitureInfo();
		loadProperty();
		startHotelQuery();
		initializeDates();
		updateDateButtonDisplay();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ACTREQUEST_DATES:
			if (resultCode == Activity.RESULT_OK) {
				long checkIn = data.getLongExtra("out_checkin", 0);
				long checkOut = data.getLongExtra("out_checkout", 0);
				// A cancelled or partial pick leaves the previous range unchanged.
				if ((checkIn > 0) && (checkOut > 0)) {
					mCheckInDate = new DateTime(checkIn);
					mCheckOutDate = new DateTime(checkOut);
					updateDateButtonDisplay();
				}
			}
			break;
		case 102: { // availability calendar
			if (resultCode == Activity.RESULT_OK) {
				mSearchParameters = getArguments().getParcelable(ARG_SEARCH_PARAMETERS);
				// Without search parameters from the caller, a minimal search is built for this
				// hotel with one adult and one room.
				if (mSearchParameters == null) {
					mSearchParameters = new SearchParameters();
					mSearchParameters.setCodeTerm(mHotelCode);
					mSearchParameters.setNumAdultsTerm(1);
					mSearchParameters.setNumRoomsTerm(1);
				}
				mSearchParameters.setArrivalTerm(DateTools.getSearchDate(new DateTime(data.getLongExtra("out_checkin",
								0))));
				mSearchParameters.setDepartureTerm(DateTools.getSearchDate(new DateTime(data.getLongExtra("out_checkout",
								0))));
				Intent i = RoomAndRatesActivity.createIntent(getActivity(),
						mSearchParameters,
						data.getStringExtra("hotel_code"),
						mProperty);
				// The rate preference chosen in the calendar is forwarded to the rooms and rates
				// screen.
				i.putExtra("rate_preference",
						(Parcelable) data.getParcelableExtra("rate_pref"));
				startActivity(i);
			}
			break;
		}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Looks up every view field once; setupViews calls it first so that the listener setup below
	 * never sees unset fields.
	 */
	private void findViews(View v) {
		mLoadingLayout = (ProgressBar) v.findViewById(R.id.progressBar);
		mScreenView = (View) v.findViewById(R.id.greyScreen);
		mLimitedParticipationText = (TextView) v.findViewById(R.id.limited_participation);
		mLimitedParticipationMessageText = (TextView) v.findViewById(R.id.limited_participation_message);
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
		mButtonRatingsAndReviews = (Button) v.findViewById(R.id.btnRatingsAndReviews);
	}

	private void setupViews(View v) {
		findViews(v);
		// Touches on the grey overlay are consumed until finishLoadingProgressBar hides it.
		mScreenView.setClickable(true);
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
		mButtonRatingsAndReviews.setOnClickListener(this);
		// The About button is hidden when the layout gives it no text.
		if (TextUtils.isEmpty(mButtonAbout.getText())) {
			mButtonAbout.setVisibility(View.GONE);
		}

		// Make sure crisis msg-related views are hidden initially
		mLinearLayoutCrisisMsg.setVisibility(View.GONE);
		mTextCrisisMsg.setVisibility(View.GONE);

		// Special handling when editing a hotel from stays (mode 2)
		if (mMode == 2) {
			mButtonBook.setText(R.string.hotelOverviewAddToStays);
			mLoadingLayout.setVisibility(View.GONE);
			v.findViewById(R.id.linearLayoutButtons).setVisibility(View.GONE);
			v.findViewById(R.id.linearLayoutAddStay).setVisibility(View.VISIBLE);
		}
		// Outside mode 2, no price means Book leads to the availability calendar, so its label
		// changes to match.
		if (!mAvailable && mMode != 2) {
			mButtonBook.setText(R.string.hotelOverviewAvailability);
		}
	}

	/**
	 * Sets the analytics screen name and type from the section argument; sections other than 0, 1
	 * and 2 leave them unchanged.
	 */
	private void setupOmnitureInfo() {
		switch (getArguments().getInt(ARG_SECTION)) {
		case 0:
			mScreenName = "Overview";
			mScreenType = "HotelOverview";
			break;
		case 1: // Explore
			mScreenName = "Overview";
			mScreenType = "Explore";
			break;
		case 2: // My Stays
			mScreenType = "Stays";
			mScreenName = mMode == 2 ? "UpcomingStaysAddHotelAdd" : "HotelOverviewStays";
			break;
		}
	}

	/**
	 * Resets the counter before starting the fetch so that both completions are counted from zero.
	 * In mode 2 the bar is not shown, though the counter still runs.
	 */
	private void loadProperty() {
		mHotelCode = getArguments().getString(ARG_HOTEL_CODE);
		mPropId = mHotelCode;
		mProgressStatus = 0;

		if (mMode != 2) {
			startLoadingProgressBar();
		}

		// Get property data (refresh if necessary)
		GroundControl.uiAgent(this, new PropertyRetrievalAgent(getActivity(), mHotelCode)).uiCallback(new SimpleNetworkAgentListener<PropertyRetrievalAgent.PropertyRetrievalResult, Void>(getActivity()) {
			@Override
			public void onCompletion(String agentIdentifier, PropertyRetrievalAgent.PropertyRetrievalResult result) {
				super.onCompletion(agentIdentifier, result);
				// Counts the network completion whether or not it succeeded, so a failed fetch
				// still lets the bar hide once the query result arrives.
				mProgressStatus++;
				if (mProgressStatus >= MAX_LOADING_STATUS_CNT) {
					finishLoadingProgressBar();
				}

				// Query content provider to get property data from view
				if ((result != null) && result.isSuccessful()) {
					startHotelQuery();
					loadMessages();
				} else if (result != null) {
					PresenterTools.showSnackbarOrDialog(HotelOverviewFragment.this.getActivity(),
							HotelOverviewFragment.this.getBaseActivity().findContentView(),
							result.getTranslatedErrorMessage());
				}
			}
		}).execute();
	}

	/**
	 * Shows the bar in indeterminate mode, starting from the current counter value.
	 */
	private void startLoadingProgressBar() {
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingLayout.setIndeterminate(true);
		mLoadingLayout.setProgress(mProgressStatus);

	}

	/**
	 * Also hides the grey overlay that setupViews made clickable.
	 */
	private void finishLoadingProgressBar() {
		mLoadingLayout.setProgress(mLoadingLayout.getMax());
		mLoadingLayout.setVisibility(View.GONE);
		mScreenView.setVisibility(View.GONE);
	}

	/**
	 * initLoader reuses an existing loader with id 501, so later calls from updateProperty do not
	 * start a second social load; results arrive in handleSocialInfo.
	 */
	private void startSocialLoader() {
		HotelSocialLoader loader = new HotelSocialLoader(mHotelCode, getLoaderManager(), getActivity(), this);
		getLoaderManager().initLoader(501, loader.getArgs(), loader);
	}

	/**
	 * Starts the policy lookup whose result fills the limited-participation texts; as with the
	 * social loader, an existing loader with this id is reused.
	 */
	private void handleLimitedParticipation() {
		PolicyLoader loader = new PolicyLoader();
		getLoaderManager().initLoader(PolicyLoader.LOADER_ID, loader.getArgs(), loader);
	}

	private AsyncQueryHandler mQueryHandler;

	/**
	 * Queries the stored property row by code asynchronously, and the result comes back through
	 * FragmentQueryHandler to doResultDeliver. If the fragment is no longer added, the counter is
	 * forced to the maximum and the bar is hidden so it cannot stay visible.
	 */
	private void startHotelQuery() {
		Uri queryUri = PropertyDB.Property.sContentUri;
		String querySelection = PropertyDB.Property.Columns.CODE + " like ?";
		String[] querySelectionArgs = new String[] { mHotelCode };
		if (isAdded()) {
			mQueryHandler = new FragmentQueryHandler(this, getActivity().getContentResolver());
			mQueryHandler.startQuery(TOKEN_PROPERTY, null, queryUri, PropertyDB.Property.DEFAULT_PROJECTION, querySelection,
					querySelectionArgs, null);
		} else {
			mProgressStatus = MAX_LOADING_STATUS_CNT;
			finishLoadingProgressBar();
		}
	}

	/**
	 * Runs five synchronous count queries on the calling thread, one per detail table and each
	 * keyed by hotel code. The matching button is hidden when a count is 0, and a null or empty
	 * cursor also counts as 0.
	 */
	private void suppressButtonsIfNoContent() {
		ContentResolver provider = getActivity().getContentResolver();
		String[] selArgs = new String[] { mHotelCode };
		// Only feature rows of type 3 are counted for the features button.
		String sel = Feature.Columns.FK_HOTEL_CODE + " = ? AND " + Feature.Columns.TYPE + " = 3";
		// count(*) aliased as _id yields a single row with the total in column 0.
		Cursor c = provider.query(Feature.sContentUri, new String[] { "count(*) as _id" }, sel, selArgs, null);
		int count = 0;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			count = c.getInt(0);
		}
		if (c != null) {
			c.close();
			c = null;
		}
		mButtonFeatures.setVisibility(count == 0 ? View.GONE : View.VISIBLE);

		sel = Transportation.Columns.FK_HOTEL_CODE + " = ? ";
		c = provider.query(Transportation.sContentUri, new String[] { "count(*) as _id" }, sel, selArgs, null);
		count = 0;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			count = c.getInt(0);
		}
		if (c != null) {
			c.close();
			c = null;
		}
		mButtonTransportation.setVisibility(count == 0 ? View.GONE : View.VISIBLE);

		sel = Dining.Columns.FK_HOTEL_CODE + " = ? ";
		c = provider.query(Dining.sContentUri, new String[] { "count(*) as _id" }, sel, selArgs, null);
		count = 0;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			count = c.getInt(0);
		}
		if (c != null) {
			c.close();
			c = null;
		}
		mButtonDining.setVisibility(count == 0 ? View.GONE : View.VISIBLE);

		sel = RoomClass.Columns.FK_HOTEL_CODE + " = ? ";
		c = provider.query(RoomClass.sContentUri, new String[] { "count(*) as _id" }, sel, selArgs, null);
		count = 0;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			count = c.getInt(0);
		}
		if (c != null) {
			c.close();
			c = null;
		}
		mButtonGuestRooms.setVisibility(count == 0 ? View.GONE : View.VISIBLE);

		sel = Property_PointOfInterest.Columns.FK_HOTEL_CODE + " = ? ";
		c = provider.query(Property_PointOfInterest.sContentUri, new String[] { "count(*) as _id" }, sel, selArgs, null);
		count = 0;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			count = c.getInt(0);
		}
		if (c != null) {
			c.close();
			c = null;
		}
		mButtonLocalArea.setVisibility(count == 0 ? View.GONE : View.VISIBLE);

	}

	/**
	 * Delegates to the two-argument loadProperty with the hotel code and 111.
	 */
	private void loadMessages() {
		loadProperty(mHotelCode, 111);
	}
	
	/**
	 * Builds noon UTC today and noon tomorrow, giving a one-night default stay.
	 */
	private void initializeDates() {
		DateTime now = new DateTime(ISOChronology.getInstanceUTC()).withHourOfDay(12);
		mCheckInDate = now;
		mCheckOutDate = now.plusDays(1);
	}

	private void updateDateButtonDisplay() {
		mButtonDates.setText(DateTools.formatReservationDateRange(mCheckInDate, mCheckOutDate, getActivity()));
	}


	/**
	 * Turns the first cursor row into mProperty and presents the header. It then applies the
	 * status, opening date and participation rules to the buttons before starting the social
	 * loader. A null or empty cursor leaves everything unchanged.
	 */
	public void updateProperty(int token, Cursor cursor) {
		if (cursor != null && cursor.moveToFirst()) {
			mProperty = new SPGProperty(cursor);
			mPropertyPresenter.setCategoryClickable(true);
			mPropertyPresenter.setStarRatingClickable(true);
			mPropertyPresenter.setAddressClickable(true);
			mPropertyPresenter.setCityStateZipClickable(true);
			mPropertyPresenter.setPhoneClickable(true);
			mPropertyPresenter.present(mPropertyViewHolder, mProperty);
			String propStatus = mProperty.getPropertyStatus();
			if (propStatus == null) {
				mNotTakingReservations = false;
			} else {
				// A status of P, in any letter case, sets the flag; any other non-null status
				// clears it.
				mNotTakingReservations = propStatus.equalsIgnoreCase("P");
				if (mNotTakingReservations) {
					suppressButtonsIfNoContent();
				}
			}
			// See if we need to do some special handling for not open yet property
			String dateString = mProperty.getOpeningDate();
			DateTime openingDate = null;
			if (!TextUtils.isEmpty(dateString)) {
				openingDate = DateTools.parseSearchDate(dateString);
			}
			// An opening date at or after the current time counts as not yet open. Example: a date
			// one week ahead hides the ratings button while Book stays visible.
			boolean notOpenYet = (openingDate != null && openingDate.compareTo(new DateTime(System.currentTimeMillis())) >= 0);
			if (mNotTakingReservations) {
				mButtonBook.setVisibility(View.GONE);
				mButtonRatingsAndReviews.setVisibility(View.GONE);
			} else {
				mButtonBook.setVisibility(View.VISIBLE);
				mButtonRatingsAndReviews.setVisibility(notOpenYet ? View.GONE : View.VISIBLE);
			}

			if (mProperty.getSpgParticipationLevel().intValue() == 1) {
				// Limited participation property, get participation description
				handleLimitedParticipation();
			}
			mPhoneNumber = mProperty.getPhone();
			// A guest rating above zero labels the button for reading ratings, and null or zero
			// labels it for rating, matching the two paths in showRatings.
			if ((mProperty.getGuestRating() != null) && (mProperty.getGuestRating() > 0)) {
				mButtonRatingsAndReviews.setText(R.string.ratings_guest_ratings_and_reviews);
			} else {
				mButtonRatingsAndReviews.setText(R.string.ratings_rate);
			}
			startSocialLoader();
		}
	}

	@Override
	public void handleSocialInfo(ArrayList<SocialInfo> socialInfoList) {
		mLayoutSocial.removeAllViews();
		// The layout is cleared before the attachment check, so a detached fragment ends up with
		// no social buttons.
		if (getActivity() == null || getActivity().isFinishing()) {
			return; // get out if no longer attached to activity
		}

		Collection<? extends SocialInfo> brandSocials = HotelTools.getBrandSocialInfos(mProperty.getBrandCode(), getActivity());
		if (brandSocials != null) {
			socialInfoList.addAll(brandSocials);
		}

		// just in case some social networks are duplicated, use a map to remove
		// duplicates, then feed back to original arraylist
		LinkedHashMap<String, SocialInfo> noDupes = new LinkedHashMap<String, SocialInfo>();
		// put on an existing key keeps the key's first position but replaces its value. With two
		// entries sharing a URL, the later entry is kept in the earlier slot.
		for (SocialInfo socialInfo : socialInfoList) {
			noDupes.put(socialInfo.getUrl(), socialInfo);
		}
		socialInfoList.clear();
		for (String key : noDupes.keySet()) {
			socialInfoList.add(noDupes.get(key));
		}

		for (final SocialInfo socialInfo : socialInfoList) {
			if (!socialInfo.getCode().equalsIgnoreCase("WHI")) { // Remove Check In button
				final String socialNetworkName = socialInfo.getTitle();
				Drawable image = null;

				// Match the social code against the string-array to pick its icon
				String[] socialCodes = getResources().getStringArray(R.array.social_codes);
				TypedArray images = getResources().obtainTypedArray(R.array.social_icons);
				// Codes and icons are parallel arrays: the icon at index i belongs to the code at
				// index i.
				for (int i = 0; i < socialCodes.length; i++) {
					if (socialCodes[i].equals(socialInfo.getCode())) {
						image = getResources().getDrawable(images.getResourceId(i, -1));
						break;
					}
				}
				// The typed array is released after each entry's lookup.
				images.recycle();
				if (image == null) {
					// if social image is not available, showing a transparent image
					// serves the purpose, rather than excluding the entry
					image = getResources().getDrawable(R.drawable.transparent);
				}
				final String url = socialInfo.getUrl();
				mLayoutSocial.addView(makeSocialButton(socialNetworkName, image, url));
			}
		}
		// The row is shown only when at least one button was added; otherwise it keeps its
		// visibility from the layout.
		if (mLayoutSocial.getChildCount() > 0) {
			mLayoutSocial.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Inflates a list-style button for one network. Without a URL the button gets no click
	 * handler, so it shows but does nothing.
	 */
	private TextView makeSocialButton(final String socialNetworkName, Drawable image, final String url) {
		Button btn = (Button) getActivity().getLayoutInflater().inflate(R.layout.btn_listview, null);
		btn.setText(StringTools.convertToCapitalCase(socialNetworkName));
		if (!TextUtils.isEmpty(url)) {
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Analytics variables are set and cleared only while the fragment is attached.
					// Tracking runs either way, followed by opening the URL in a viewer and
					// logging the social event.
					if (getActivity() != null) {
						OmnitureAnalyticsHelper.setVariable("eVar32",
								socialNetworkName, true);
						OmnitureAnalyticsHelper.setVariable("eVar33",
								socialNetworkName + " Check-In", true);
					}
					OmnitureAnalyticsHelper.trackSafely(getClass(), mScreenType, mScreenName, mPropId, mDates,
							mSearchParameters, mProducts);
					if (getActivity() != null) {
						OmnitureAnalyticsHelper.clearVariables();
					}

					Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browse);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("name", socialNetworkName);
					logFlurryEvent("Social", params);
				}
			});
		}
		// The icon goes at the right end of the button.
		btn.setCompoundDrawablesWithIntrinsicBounds(null, null, image, null);
		return btn;
	}

	protected void onPhoneClick() {
		// Do it only if phone # is not null
		if (!TextUtils.isEmpty(mPhoneNumber)) {
			TelephonyTools.callPhoneNumberOrToast(getActivity(), mPhoneNumber);
		}
	}

	private static float pixelsToSp(Context context, Float px) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return px / scaledDensity;
	}

	/**
	 * Reuses the directions button path, which falls through to the detail screen for that
	 * button's id.
	 */
	protected void onMapClick() {
		logFlurryEvent("Hotel Location");
		onClick(mButtonDirections);
	}

	/**
	 * A guest rating above zero opens the in-app ratings screen with hotel, brand, theme and
	 * search data. Otherwise the brand's review URL opens in a viewer and the rate action is
	 * logged with the confirmation number. Needs mProperty, which is set only once a query result
	 * arrives.
	 */
	private void showRatings() {
		Intent intent;
		if ((mProperty.getGuestRating() != null) && (mProperty.getGuestRating() > 0)) {
			logFlurryEvent("Guest Ratings & Reviews");
			intent = new Intent(getActivity(), GuestRatingsAndReviewsActivity.class);
			intent.putExtra("hotel_code", mHotelCode);
			intent.putExtra("brand_code", mProperty.getBrandCode());
			intent.putExtra("hotel", (Parcelable) mProperty);
			intent.putExtra("theme_code", ((ThemeableActivity) getActivity()).getThemeCode());
			intent.putExtra("search_parameters", (Parcelable) getArguments().getParcelable(ARG_SEARCH_PARAMETERS));
		} else {
			String url = GuestRatingsFragment.getReviewURL(getActivity(), mProperty.getBrandCode(), mProperty.getHotelCode());
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			MParticleHelper.onRateReviewHotel(mProperty, mConfNum);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Activity activity = getActivity();
		mSearchParameters = getArguments().getParcelable(ARG_SEARCH_PARAMETERS);

		if (v.getId() == R.id.btnBook) {
			// In mode 2 the button reads "Add to stays": it returns the hotel and the dates (as
			// milliseconds) to the caller instead of booking.
			if (mMode == 2) {
				Intent data = new Intent();
				data.putExtra("hotel_code", mHotelCode);
				data.putExtra("date_start", mCheckInDate.getMillis());
				data.putExtra("date_end", mCheckOutDate.getMillis());
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			} else if (mAvailable) {
				logFlurryEvent("View Room & Rates");
				Intent i = RoomAndRatesActivity.createIntent(getActivity(), mSearchParameters, mHotelCode,
						mProperty);
				getActivity().startActivity(i);
			} else if (mSearchParameters != null && mSearchParameters.getNumRoomsTerm() > 3) {
				// too many rooms for the availability calendar
				AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
						R.string.done,
						getResources().getString(R.string.availability_calendar_max_room_title),
						getResources().getString(R.string.availability_calendar_max_room_error,mSearchParameters.getHotelTerm()));
				newFragment.show(getFragmentManager(), "error");
			} else {
				Intent i = new Intent(activity, AvailabilityCalendarActivity.class);
				i.putExtra("search_parameters",(Parcelable) getArguments().getParcelable(ARG_SEARCH_PARAMETERS));
				i.putExtra("hotel_code", mHotelCode);
				i.putExtra("hotel", (Parcelable) mProperty);
				i.putExtra("theme_code", ((ThemeableActivity) activity).getThemeCode());
				startActivityForResult(i, 102);
			}
		} else if (v.getId() == R.id.btn_dates) {
			startActivityForResult(
					CalendarActivity.getLaunchIntent(getActivity(), mCheckInDate, mCheckOutDate), ACTREQUEST_DATES);
			// Applied right after the launch so that it governs this transition.
			getActivity().overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
		} else if (v.getId() == R.id.btnAbout) {
			Intent i = new Intent(activity, ExploreBrandOverviewActivity.class);
			i.putExtra("brand_code", mProperty.getBrandCode());
			// The brand code is passed as the theme code as well.
			i.putExtra("theme_code", mProperty.getBrandCode());
			getActivity().startActivity(i);
		} else if (v.getId() == R.id.btnRatingsAndReviews) {
			showRatings();
		} else {
			// The remaining buttons pass their own view id as the detail type, and the detail
			// screen receives that id.
			startActivity(HotelDetailActivity.newIntent(v.getContext(), mProperty, v.getId(),
					(SearchParameters) getArguments().getParcelable(ARG_SEARCH_PARAMETERS),
					((ThemeableActivity) activity).getThemeCode()));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			mActivityResultHandler = (ActivityResultHandler) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement mActivityResultHandler interface");
		}
		super.onAttach(activity);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor details) {
		if (details != null && !details.isClosed()) {
			ArrayList<SPGMessage> msgList = new ArrayList<SPGMessage>();
			for (details.moveToFirst(); !details.isAfterLast(); details.moveToNext()) {
				SPGMessage spgMessage = new SPGMessage(details);
				if (spgMessage.getType() == 2) { // crisis message
					msgList.add(spgMessage);
				}
			}
			if (msgList.size() > 0) {
				// After reversing, the last matching row is the one shown first.
				Collections.reverse(msgList);

				mLinearLayoutCrisisMsg.setVisibility(View.VISIBLE);
				mTextCrisisMsg.setText(msgList.get(0).getName());
				mTextCrisisMsg.setVisibility(View.VISIBLE);
				mLinearLayoutCrisisMsg.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						onCrisisMsgClick();
					}
					
				});
				

				for (TextView oldMsg : mExtraCrisisMsgViews) {
					mLinearLayoutCrisisMsg.removeView(oldMsg);
				}
				mExtraCrisisMsgViews.clear();

				// Populate remaining crisis message text views if any
				if (msgList.size() > 1) {
					// Extra lines copy the layout params of the first child and use margins of 8
					// and 2 pixels.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mLinearLayoutCrisisMsg.getChildAt(0)
							.getLayoutParams());
					lp.setMargins(8, 2, 8, 2);
					for (int i = 1; i < msgList.size(); i++) {
						TextView txtMsg = new TextView(getActivity());
						txtMsg.setLayoutParams(lp);
						txtMsg.setTextColor(getResources().getColor(R.color.red_text));
						txtMsg.setText(msgList.get(i).getName());
						txtMsg.setVisibility(View.VISIBLE);
						// Lines added by an earlier load are removed above before these are
						// appended.
						mLinearLayoutCrisisMsg.addView(txtMsg);
						mExtraCrisisMsgViews.add(txtMsg);
					}
				}
			}
		} else {
			log.error("Cursor is null or closed");
		}
	}

	/**
	 * Opens the policies and messages detail screen; skipped when the fragment is detached.
	 */
	protected void onCrisisMsgClick() {
		Context context = getActivity();
		if (context != null) {
			context.startActivity(HotelDetailActivity.newIntent(context, mProperty,
					HotelDetailActivity.HotelDetailType.HOTEL_POLICIES_AND_MESSAGES,
					(SearchParameters) getArguments().getParcelable(ARG_SEARCH_PARAMETERS),
					((ThemeableActivity) getActivity()).getThemeCode()));
		}

	}

	@Override
	public void doResultDeliver(int token, Object cookie, Cursor cursor) {
		updateProperty(token, cursor);
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		mProgressStatus++;
		if (mProgressStatus >= MAX_LOADING_STATUS_CNT) {
			finishLoadingProgressBar();
		}
	}

	/**
	 * Loads one policy description for this hotel, with policy code 17, and fills the
	 * limited-participation views when one is found.
	 */
	private class PolicyLoader implements LoaderManager.LoaderCallbacks<Cursor> {
		public static final int LOADER_ID = 601;

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			Uri uri = PropertyDB.Policy.sContentUri;
			String[] projections = new String[] { PropertyDB.Policy.Columns.DESCRIPTION.toString() };
			String selection = PropertyDB.Policy.Columns.FK_HOTEL_CODE + " = ? and " + PropertyDB.Policy.Columns.CODE + " = ?";
			String[] selectionArgs = new String[] { mHotelCode, "17" };
			String orderBy = null;
			return new CursorLoader(getActivity(), uri, projections, selection, selectionArgs, orderBy);
		}

		/** Return a correctly-formatted bundle object with the hotel code as expected */
		public Bundle getArgs() {
			Bundle args = new Bundle();
			args.putString("property_code", mHotelCode);
			return args;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor result) {
			// Only if we found the PARTICIPATION level, get description and show it
			// + extra message for SPG should be displayed and linkified;
			// Otherwise leave this invisible
			if (result != null) {
				result.moveToFirst();
				if (!result.isAfterLast()) {
					final String message = result.getString(0);
					if (!TextUtils.isEmpty(message)) {
						// The description is rendered as HTML in the message text.
						mLimitedParticipationMessageText.setText(Html.fromHtml(message));

						String sourceString = getString(R.string.limited_spg_participation_link);
						String constText = getString(R.string.partial_limited_spg_participation_text);
						mLimitedParticipationText.setVisibility(View.VISIBLE);
						
						TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[] {R.attr.brandTextColorDark});
						
						// Part of the link string is underlined using the theme's dark brand text
						// color.
						mLimitedParticipationText.setText(StringTools.convertPartialTextToUnderlined(sourceString,
								constText, getActivity(), typedArray));
						// The description is stored in the tag so that the click handler can show
						// it in a dialog.
						mLimitedParticipationText.setTag(message);
						mLimitedParticipationText.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								AlertDialogFragment dialog = AlertDialogFragment.newInstance(getString(R.string.limited_spg_participation),
										(String)v.getTag(), true);
								dialog.show(getFragmentManager(), dialog.getTag());
							}
						});
					}
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// Do nothing
		}
	}

	/**
	 * Binds the header views by id for SPGPropertyPresenter; a null root leaves all of them unset.
	 */
	public static class PropertyViewHolder extends SPGPropertyPresenter.ViewHolder {
		@Override
		public void getViews(ViewGroup v) {
			if (v != null) {
				mImage = (ImageView) v.findViewById(R.id.img_hotel);
				mName = (TextView) v.findViewById(R.id.hotel_name);
				mCategory = (TextView) v.findViewById(R.id.hotel_category);
				mStarRating = (StarView) v.findViewById(R.id.hotel_rating);
				mStarText = (TextView) v.findViewById(R.id.txt_rating_out_of);
				mStarLayout = (LinearLayout) v.findViewById(R.id.layout_rating);
				mAddress = (TextView) v.findViewById(R.id.hotel_address);
				mCityStateZip = (TextView) v.findViewById(R.id.hotel_city);
				mCountry = (TextView) v.findViewById(R.id.hotel_country);
				mPhone = (TextView) v.findViewById(R.id.hotel_phone);
				mNoAvailability = (TextView) v.findViewById(R.id.no_availability_msg);
			}
		}
	}
}
