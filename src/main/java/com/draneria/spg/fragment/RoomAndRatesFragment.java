/*
 * Shows the rates one hotel offers for one stay search, grouped either by rate plan or by room
 * type, with filters for rate preference, bed, smoking, wheelchair access and a price range.
 * onActivityCreated restores state, then startQuery fills the header and starts two service calls:
 * RatesService, whose RatesReceiver stores mRates, and PropertyRetrievalService, whose
 * PropertyResultReceiver starts two content-provider queries for hotel details and room types.
 * updateRoomList fills mRooms and mBeds and calls loadRates, which builds both groupings only once
 * mRooms and mRates are both set, so the two services may answer in either order. Filter changes
 * rerun loadRates on the data already held. A rate preference change or an edit to the text box
 * fetches new rates.
 */
package com.draneria.spg.fragment;

import android.app.Activity;
import android.os.Parcelable;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.app.AppCompatActivity;
import com.torlator.tools.SimpleImageViewIR;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.BookActivity;
import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.RateDetailsActivity;
import com.draneria.spg.RoomAndRatesEditActivity;
import com.draneria.spg.RoomAndRatesSliderActivity;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.model.RatePreference;
import com.draneria.spg.model.RatesParameters;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.model.SPGRate;
import com.draneria.spg.model.SPGRatePlan;
import com.draneria.spg.model.SPGRoomType;
import com.draneria.shared.model.SPGTax;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.provider.UserInfoContentProvider;
import com.draneria.spg.service.PropertyRetrievalService;
import com.draneria.spg.service.RatesService;
import com.draneria.spg.tools.BookingSessionAlarmReceiver;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.tools.StringTools;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.tools.UserTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 
 * Fragment represents the conclusion of a search session, the property and
 * rates
 * 
 * 
 */
public class RoomAndRatesFragment extends Fragment implements TextWatcher

{
	/**
	 * Keys for the newInstance arguments Bundle; ARG_HOTEL_ID, ARG_HOTEL and ARG_SEARCH_PARAMETERS
	 * are also used as extras keys when launching the details and edit screens and when reading
	 * the edit screen's result.
	 */
	public static final String ARG_HOTEL_ID = "hotel_code";
	public static final String ARG_HOTEL = "hotel";
	public static final String ARG_SEARCH_PARAMETERS = "search_parameters";
	public static final String ARG_RATE_PREF = "rate_pref";
	public static final String ARG_RATE_PARAMETERS = "rate_parameters";

	// Key strings for hooking onto bundle data
	public static final String EXTRA_RATE_SELECTION = "rate_selection";
	/**
	 * Keys written in onSaveInstanceState and read back in onActivityCreated and
	 * setRatePrefFromArgs; the same constant must be used on both sides.
	 */
	public static final String EXTRA_BED_SELECTION = "bed_selection";
	public static final String EXTRA_SMOKING_SELECTION = "smoking_selection";
	public static final String EXTRA_WHEELCHAIR_SELECTION = "wheelchair_selection";
	public static final String EXTRA_RATE_RANGE_MIN = "rate_range_min";
	public static final String EXTRA_RATE_RANGE_MAX = "rate_range_max";
	public static final String EXTRA_SET_NUMBER = "set_number";

	/**
	 * Bundle key for mNeedToRefreshStays, written in onSaveInstanceState and read in
	 * onActivityCreated with the same constant, so both sides must keep using it.
	 */
	private static final String ARG_REFRESH_STAYS = null;

	/**
	 * Request codes for startActivityForResult; onActivityResult handles only ACT_EDIT and
	 * ACT_SLIDER, so results for the booking and details screens go to the default branch.
	 */
	private final static int ACT_BOOKING = 101;
	private final static int ACT_DETAILS = 102;
	private final static int ACT_EDIT = 103;
	private final static int ACT_SLIDER = 104;

	// ENUMS
	private static final int SELECTION_DONT_CARE = 0;
	/**
	 * Filter values held in mSmokingSelection and mWheelchairSelection and tested in
	 * isRoomFiltered; DONT_CARE turns that filter off.
	 */
	private static final int SELECTION_YES = 1;
	private static final int SELECTION_NO = 2;

	/**
	 * Maps a spinner position to a filter value: smoking position 0 is don't care, 1 is NO
	 * (non-smoking rooms only), 2 is YES. The spinner's string array must not have more entries
	 * than this table, because onItemSelected indexes it directly.
	 */
	private static final int[] smokingIdxArray = { SELECTION_DONT_CARE,
			SELECTION_NO, SELECTION_YES };
	/**
	 * Wheelchair position 0 is don't care and position 1 is YES (accessible rooms only).
	 * onActivityCreated runs the reverse lookup to restore the spinner position.
	 */
	private static final int[] wheelchairIdxArray = { SELECTION_DONT_CARE,
			SELECTION_YES };

	/**
	 * Passed as the token to both query handlers; it doesn't tell the queries apart, since each
	 * handler class routes its result to its own update method.
	 */
	public final static int TOKEN_PROPERTIES = 0;
	public static final String TAG = RoomAndRatesFragment.class.getSimpleName();
	// Index of the SET option in the rate preference list
	public static final int SET_NUMBER_POSITION = 5;

	private SPGApplication mApplication;
	private View mFragmentView;
	/**
	 * True once loadRates has either built both adapters or found nothing to show. It gates tab
	 * switching and launchRateSlider, and is reset to false whenever a new rate fetch starts.
	 */
	protected boolean mLoaded;
	/**
	 * Set when the book-with-points dialog is shown; while true, onResume refreshes user data. It
	 * is saved and restored across recreation.
	 */
	protected boolean mNeedToRefreshStays;
	/**
	 * Chooses which adapter loadRates and the tab buttons install. RatesAdapter.getChildView also
	 * reads it to decide which row fields are visible.
	 */
	private boolean mViewingByRate = true;
	/**
	 * Replaced in startQuery from the arguments, or by a default SearchParameters(5) when they
	 * hold none.
	 */
	private SearchParameters mSearchParameters;
	private RatesParameters mRatesParameters;
	private RatePreference mRatePreference;
	private String mHotelCode;
	private String mWhichOmniture;
	/**
	 * Last value stored through setSetNumber; SearchUpdateRunnable compares new text against it to
	 * decide whether a refetch is needed.
	 */
	private String mSetNumber;

	/**
	 * Raw rates from RatesService. Null means no result yet, and loadRates returns early until
	 * both this and mRooms are set.
	 */
	private ArrayList<SPGRate> mRates;
	private SPGProperty mProperty;
	private ExpandableListView mRateList;
	private TextView mHotelName;
	private TextView mDates;
	private TextView mRoomContents;
	private Spinner mRatePref;
	private EditText mSETEdit;
	private Spinner mBedPref;
	private Spinner mSmoking;
	private Spinner mWheelchair;
	/**
	 * Cheapest and dearest rate by daily base amount before tax over all of mRates, before any
	 * filter; passed to the slider screen as its bounds.
	 */
	private SPGRate mRateLowest;
	private SPGRate mRateHighest;

	/**
	 * Posts SearchUpdateRunnable SEARCH_UPDATE_DELAY ms after the last edit to mSETEdit, so a
	 * burst of typing triggers one fetch.
	 */
	private Handler mHandler = new Handler();
	private SearchUpdateRunnable mSearchUpdateRunnable = new SearchUpdateRunnable();
	private static final long SEARCH_UPDATE_DELAY = 2000;

	/**
	 * Static, so it is shared by all instances of this fragment; register and unregister test it
	 * for null, so at most one receiver is registered through it at a time.
	 */
	private static BroadcastReceiver mBookingSessionAlarmReceiver = null;
	/**
	 * True after startQuery schedules the booking session alarms; onResume opens the
	 * abandoned-session dialog only while this is set, and clears it once it does.
	 */
	private boolean mAlarmsSet = false;

	// These are the details of the filtering
	protected boolean mWaitingForRefresh = false;
	/**
	 * Position in the rate preference spinner. It is compared in onItemSelected so that
	 * re-selecting the current position does not refetch.
	 */
	private int mRateSelection;
	/**
	 * Null or empty means any bed; otherwise it is matched against room configurations ignoring
	 * case.
	 */
	private String mBedSelection;
	private int mSmokingSelection;
	private int mWheelchairSelection;
	/**
	 * A max of 0 disables range filtering, because loadRates filters only when mRateRangeMax > 0;
	 * both come from the slider screen.
	 */
	private int mRateRangeMin = 0;
	private int mRateRangeMax = 0;

	private ImageView mRangeSliderIcon;

	private View mRoomDetailView;

	private RelativeLayout mEmptyLayout;

	/**
	 * Entry 0 is the default "any bed" label and the rest are the distinct room configurations, so
	 * list positions match the bed spinner positions.
	 */
	private ArrayList<String> mBeds;

	// --- data holders
	private HashMap<String, SPGRoomType> mRooms;
	/**
	 * Group lists for the two views; each RateHeader holds the rates under one rate plan code or
	 * one room ID.
	 */
	private ArrayList<RateHeader> mRatesByRate;
	private ArrayList<RateHeader> mRatesByRoom;
	private RatesAdapter mRateByRateAdapter;
	private RatesAdapter mRateByRoomAdapter;

	// Top tabs
	private TextView mRateButton;
	private TextView mRoomButton;
	private TextView mBookWithPoints;
	private RelativeLayout mLoadingLayout;

	/**
	 * Packs the hotel code, property, search parameters and rate preference into the arguments
	 * Bundle read by onActivityCreated.
	 */
	public static Fragment newInstance(String hotelId, SPGProperty property,
			SearchParameters searchParameters, RatePreference ratePref)
	{
		RoomAndRatesFragment f = new RoomAndRatesFragment();
		Bundle args = new Bundle();
		args.putString(ARG_HOTEL_ID, hotelId);
		args.putParcelable(ARG_HOTEL, property);
		args.putParcelable(ARG_SEARCH_PARAMETERS, searchParameters);
		args.putParcelable(ARG_RATE_PREF, ratePref);

		f.setArguments(args);
		return f;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results arrive here only for activities started through this fragment's
		// startActivityForResult.
		switch (requestCode)
		{
		case ACT_EDIT:
			// If result not canceled (return is cancel code for user canceled)
			if (resultCode != Activity.RESULT_CANCELED)
			{
				mLoaded = false;
				mRates = null;

				setRateAdapter(null);
				mRateList.invalidate();

				Bundle bundle = data.getExtras();
				Bundle newArgs = editResultsToArgs(bundle);

				startQuery(newArgs);
			}

			break;
		// A slider result only narrows the range; loadRates regroups the rates already held and
		// makes no network call.
		case ACT_SLIDER:
			if (resultCode == Activity.RESULT_OK)
			{
				mRateRangeMin = data.getIntExtra("range_min", 0);
				mRateRangeMax = data.getIntExtra("range_max", 0);

				loadRates();
			}

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/***
	 * Convenience method for updating fragment args with latest search
	 */
	private Bundle editResultsToArgs(Bundle resultsBundle)
	{
		// Reads the property under "spg_property", the key launchEdit sends it under, not
		// ARG_HOTEL. No rate parameters are copied, so startQuery builds fresh ones from the
		// current mRatePreference.
		Bundle args = new Bundle();
		args.putString(ARG_HOTEL_ID, resultsBundle.getString(ARG_HOTEL_ID));
		args.putParcelable(ARG_HOTEL,
				resultsBundle.getParcelable("spg_property"));
		args.putParcelable(ARG_SEARCH_PARAMETERS,
				resultsBundle
						.getParcelable("search_parameters"));

		return args;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mFragmentView = inflater.inflate(R.layout.fragment_book_select_rate,
				null);
		// Cached for the sendOmniture calls made from the tabs, loadRates and the adapter.
		mApplication = (SPGApplication) getActivity()
				.getApplication();
		mRateList = (ExpandableListView) mFragmentView
				.findViewById(R.id.lv_room_rates);
		mRateList.setDivider(null);

		// --- toggle reset variables, etc
		mLoaded = false;
		mViewingByRate = true;

		// Filters, tabs and the empty/loading panels all live in this header, which is added to
		// the list so they scroll with the rates.
		View headerView = inflater
				.inflate(R.layout.include_book_select_rate, null);

		// --- init info block views
		mEmptyLayout = (RelativeLayout) headerView
				.findViewById(R.id.layout_empty_result);
		mLoadingLayout = (RelativeLayout) headerView
				.findViewById(R.id.layout_loading);

		mRoomDetailView = headerView.findViewById(R.id.layoutRoomDetails);
		mRoomDetailView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				launchEdit();
			}
		});
		mHotelName = (TextView) headerView.findViewById(R.id.txtHotelName);
		mDates = (TextView) headerView.findViewById(R.id.txtDates);

		mRoomContents = (TextView) headerView
				.findViewById(R.id.txtRoomContents);
		mRatePref = (Spinner) headerView.findViewById(R.id.spnRatePref);
		mSETEdit = (EditText) headerView.findViewById(R.id.editSETRatePref);
		mBedPref = (Spinner) headerView.findViewById(R.id.spnBedPref);
		mSmoking = (Spinner) headerView.findViewById(R.id.spnSmoking);
		mWheelchair = (Spinner) headerView.findViewById(R.id.spnWheelchair);
		mRangeSliderIcon = (ImageView) headerView
				.findViewById(R.id.imgRateRange);
		mBookWithPoints = (TextView) headerView
				.findViewById(R.id.txtBookWithPoints);
		mRateButton = (TextView) headerView.findViewById(R.id.txtViewByRateBtn);
		mRoomButton = (TextView) headerView.findViewById(R.id.txtViewByRoomBtn);
		// Needs the host activity to be an AppCompatActivity, since it sets the support action bar
		// title.
		setActiveTab();
		setupSpinnerAdapter(mRatePref, R.array.rate_preference_selections);
		setupSpinnerAdapter(mSmoking, R.array.smoking_pref);
		setupSpinnerAdapter(mWheelchair, R.array.wheelchair_pref);
		setupSpinnerAdapter(mBedPref, R.array.bed_pref);

		// --- set listeners
		mRateButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Acts only on an actual switch. Before data has loaded it just flips the mode,
				// and loadRates later installs the matching adapter.
				if (!mViewingByRate)
				{
					mWhichOmniture = "ViewByRate";
					mApplication.sendOmniture(getClass(), "HotelOverview",
							mWhichOmniture, mProperty.getHotelCode(), "",
							"event1,event2,event8,event64,event68",
							mSearchParameters, null);

					if (mLoaded)
					{
						// A null adapter here means loadRates found no rates or rooms; the empty
						// panel is shown.
						if (mRateByRateAdapter == null)
						{
							setNoRow(true, false);
						}
						setRateAdapter(mRateByRateAdapter);
					}
					mViewingByRate = true;
					setActiveTab();
				}
			}
		});
		mRoomButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mViewingByRate)
				{
					mWhichOmniture = "ViewByRoom";
					mApplication.sendOmniture(getClass(), "HotelOverview",
							mWhichOmniture, mProperty.getHotelCode(), "",
							"event1,event2,event8,event64,event68",
							mSearchParameters, null);

					if (mLoaded)
					{
						if (mRateByRoomAdapter == null)
						{
							setNoRow(true, false);
						}

						setRateAdapter(mRateByRoomAdapter);
					}

					mViewingByRate = false;
					setActiveTab();
				}
			}
		});
		mRangeSliderIcon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				launchRateSlider();
			}
		});

		mBookWithPoints.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String account = UserTools.getUserId(getActivity());
				String token = null;

				// The account token is looked up only for a signed-in user; otherwise null is
				// passed and the URL is built without it.
				if (!TextUtils.isEmpty(account))
				{
					Cursor cursor = getActivity().getContentResolver().query(
							UserInfoContentProvider.USER_CONTENT_URI,
							UserInfoContentProvider.USER_DEFAULT_PROJECTION,
							null, null, null);

					if (cursor != null && cursor.getCount() > 0)
					{
						cursor.moveToFirst();

						// Only the first user row is read; the cursor is closed whether or not a
						// row was found.
						if (!cursor.isAfterLast())
						{
							UserInfo userInfo = new UserInfo(cursor);
							token = userInfo.getUserAccountToken();
						}
					}

					if (cursor != null)
					{
						cursor.close();
						cursor = null;
					}
				}

				String url = mSearchParameters.getBookWithStarpointsUrlString(
						getActivity(), mProperty, account, token);
				// Makes onResume refresh user data when the user comes back from the
				// points-booking page.
				mNeedToRefreshStays = true;

				DialogFragment dialogFragment = AlertUrlDirectDialogFragment
						.newInstance(
								getString(R.string.rate_book_with_points_label),
								getString(R.string.search_results_dialog_book_with_starpoints),
								url);
				dialogFragment.show(getFragmentManager(), "dialog");
			}
		});

		mRatePref.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parentView, View view,
					int position, long id)
			{
				// if no edit in progress and value is changed
				if (!mWaitingForRefresh && mRateSelection != position)
				{
					mRateSelection = position;
					// The preference pairs the spinner position with the current SET text, which
					// only matters when position equals SET_NUMBER_POSITION.
					mRatePreference = new RatePreference(position, mSETEdit
							.getText().toString());

					// Clearing the adapter can take focus from the text box; the focus is given
					// back so typing a SET number is not interrupted.
					boolean shouldGiveFocusToSetEdit = mSETEdit.isFocused();

					mLoaded = false;
					mRates = null;

					setRateAdapter((ExpandableListAdapter) null);

					if (shouldGiveFocusToSetEdit)
					{
						mSETEdit.requestFocus();
					}

					if (position == SET_NUMBER_POSITION)
					{
						mSETEdit.setVisibility(View.VISIBLE);
						setSetNumber(mSETEdit.getText().toString());

					} else
					{
						mSETEdit.setVisibility(View.GONE);
					}

					// Writes the new preference into the parameters that retrieveRates sends;
					// mLoaded was reset above so tabs and slider wait for the new result.
					mRatesParameters.setRatePreference(mRatePreference);
					mLoadingLayout.setVisibility(View.VISIBLE);

					retrieveRates(mRatesParameters);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView)
			{
			}

		});

		mBedPref.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parentView, View view, int position,
					long id)
			{
				// Before room types load there is no bed list to filter against, so the current
				// selection is kept until the list loads and rates are not reloaded.
				if (mBeds == null)
				{
				} else if (position == 0)
				{
					mBedSelection = null;
					loadRates();
				} else
				{
					// Positions map straight into mBeds because updateRoomList built the spinner
					// adapter from that same list.
					mBedSelection = mBeds.get(position);
					loadRates();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView)
			{
				mBedSelection = null;
			}
		});

		mSmoking.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parentView, View view, int position,
					long id)
			{
				// Position indexes smokingIdxArray; for example position 1 stores SELECTION_NO,
				// and loadRates then keeps only non-smoking rooms.
				mSmokingSelection = smokingIdxArray[position];
				loadRates();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView)
			{
				mSmokingSelection = SELECTION_DONT_CARE;
			}
		});

		mWheelchair.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parentView, View view, int position,
					long id)
			{
				mWheelchairSelection = wheelchairIdxArray[position];
				loadRates();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView)
			{
				mWheelchairSelection = SELECTION_DONT_CARE;
			}
		});

		// The header is added before the first setAdapter call, the order ListView requires on
		// older platform versions.
		mRateList.addHeaderView(headerView);
		// With mLoaded false and no adapter, setRateAdapter shows the loading panel.
		setRateAdapter(null);
		return mFragmentView;
	}

	/**
	 * Stores the SET number, and also writes it into mRatesParameters' preference when that exists
	 * so the next retrieveRates sends it; before startQuery runs only the field is set.
	 */
	private void setSetNumber(String setNumber)
	{
		mSetNumber = setNumber;

		if (mRatesParameters != null)
		{
			mRatesParameters.getRatePreference().setSETNumber(setNumber);
		}
	}

	@Override
	public void onDestroy()
	{
		// Remove handler
		mHandler.removeCallbacks(mSearchUpdateRunnable);

		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Arguments are copied first so the puts that follow replace the argument values for
		// ARG_SEARCH_PARAMETERS and ARG_RATE_PREF. Because EXTRA_RATE_SELECTION is present,
		// setRatePrefFromArgs takes the saved-state branch on restore.
		outState.putAll(getArguments());
		outState.putString(EXTRA_SET_NUMBER, mSetNumber);
		outState.putInt(EXTRA_RATE_SELECTION, mRateSelection);
		outState.putString(EXTRA_BED_SELECTION, mBedSelection);
		outState.putInt(EXTRA_SMOKING_SELECTION, mSmokingSelection);
		outState.putInt(EXTRA_WHEELCHAIR_SELECTION, mWheelchairSelection);
		outState.putBoolean(ARG_REFRESH_STAYS, mNeedToRefreshStays);
		outState.putParcelable(ARG_SEARCH_PARAMETERS, mSearchParameters);
		outState.putParcelable(ARG_RATE_PARAMETERS, mRatesParameters);
		outState.putParcelable(ARG_RATE_PREF, mRatePreference);
		outState.putInt(EXTRA_RATE_RANGE_MIN, mRateRangeMin);
		outState.putInt(EXTRA_RATE_RANGE_MAX, mRateRangeMax);
	}

	/**
	 * Chooses a panel before installing the adapter: not loaded and null shows loading; an adapter
	 * with at least one group hides both panels; anything else, such as a loaded but empty result,
	 * shows the empty panel.
	 */
	protected void setRateAdapter(ExpandableListAdapter expandableListAdapter)
	{
		if (!mLoaded && expandableListAdapter == null)
		{
			setNoRow(true, true);

		} else if ((expandableListAdapter != null)
				&& (expandableListAdapter.getGroupCount() != 0))
		{
			setNoRow(false, false);

		} else
		{
			setNoRow(true, false);
		}

		mRateList.setAdapter(expandableListAdapter);
	}

	/**
	 * Copies the string-array resource into a list for PrefSpinnerAdapter; spinner positions equal
	 * array indexes, which the index tables and listeners rely on.
	 */
	private void setupSpinnerAdapter(Spinner spinner, int i)
	{
		ArrayList<String> list = new ArrayList<String>();
		String[] str = getResources().getStringArray(i);

		for (int idx = 0; idx < str.length; idx++)
		{
			list.add(str[idx]);
		}

		spinner.setAdapter(new PrefSpinnerAdapter(getActivity(),
				R.layout.spinner_item, list));
	}

	/**
	 * Mirrors mViewingByRate in the tab selection state and the action bar title.
	 */
	public void setActiveTab()
	{
		if (mViewingByRate == true)
		{
			mRateButton.setSelected(true);
			mRoomButton.setSelected(false);
			((AppCompatActivity) getActivity()).getSupportActionBar()
					.setTitle(R.string.rate_title_rate);
		} else
		{
			mRoomButton.setSelected(true);
			mRateButton.setSelected(false);
			((AppCompatActivity) getActivity()).getSupportActionBar()
					.setTitle(R.string.rate_title_room);
		}
	}

	// --- launch async requests to gather data

	// Room types
	public void loadRooms(String hotelCode)
	{
		String querySelection = null;
		String[] querySelectionArgs = null;
		Uri queryUri = null;

		querySelection = PropertyDBHelper.ROOM_TYPE_TABLE_NAME
				+ ".FK_prop_hotelCode" + " = ?";
		querySelectionArgs = new String[] { hotelCode };
		queryUri = PropertyDBHelper.PropertyDB.RoomType.CONTENT_URI;

		if (getActivity() != null)
		{
			RoomQueryHandler mQueryHandler = new RoomQueryHandler(this,
					getActivity().getContentResolver());

			mQueryHandler.startQuery(TOKEN_PROPERTIES, null, queryUri,
					PropertyDBHelper.PropertyDB.RoomType.LINKED_PROJECTION, querySelection,
					querySelectionArgs, null);
		}
	}

	/**
	 * Asynchronously queries the property row for the hotel; the cursor goes to
	 * updateRatesWithHotelDetails.
	 */
	public void loadHotelDetails(String hotelCode)
	{
		String querySelection = null;
		String[] querySelectionArgs = null;
		Uri queryUri = null;

		querySelection = "hotelCode = ?";
		querySelectionArgs = new String[] { hotelCode };
		queryUri = PropertyDBHelper.PropertyDB.Property.CONTENT_URI;

		if (getActivity() != null)
		{
			HotelDetailsQueryHandler mQueryHandler = new HotelDetailsQueryHandler(
					this, getActivity().getContentResolver());

			mQueryHandler.startQuery(TOKEN_PROPERTIES, null, queryUri,
					PropertyDBHelper.PropertyDB.Property.DEFAULT_PROJECTION, querySelection,
					querySelectionArgs, null);
		}
	}

	// /////////////////////////////////////////////////////////////////////
	// Methods to create intents and launch activities

	protected void launchBooking(SPGRate rate)
	{
		// Sends the preference from mRatesParameters, which includes the latest SET number set
		// through setSetNumber.
		Intent i = new Intent(getActivity(), BookActivity.class);
		i.putExtra("rate", rate);
		i.putExtra("ratePref", mRatesParameters.getRatePreference());
		i.putExtra("searchParameters", mSearchParameters);
		startActivityForResult(i, ACT_BOOKING);
	}

	protected void launchRateDetails(SPGRate rate)
	{

		Intent i = new Intent(getActivity(), RateDetailsActivity.class);
		i.putExtra("rate", rate);
		i.putExtra(ARG_SEARCH_PARAMETERS, mSearchParameters);
		i.putExtra(ARG_HOTEL_ID, mHotelCode);
		i.putExtra(ARG_HOTEL, (Parcelable) mProperty);
		startActivityForResult(i, ACT_DETAILS);
	}

	/**
	 * The extras keys here must match those read by editResultsToArgs when the edit screen
	 * returns.
	 */
	private void launchEdit()
	{
		Intent i = new Intent(getActivity(), RoomAndRatesEditActivity.class);
		i.putExtra(ARG_SEARCH_PARAMETERS,
				mSearchParameters);
		i.putExtra(ARG_HOTEL_ID, mHotelCode);
		i.putExtra("spg_property", (Parcelable) mProperty);
		startActivityForResult(i, ACT_EDIT);
	}

	private void launchRateSlider()
	{
		// Only after loadRates has run, so the lowest, highest and current range reflect the rates
		// in hand.
		if (mLoaded == true)
		{
			Intent intent = new Intent(getActivity(),
					RoomAndRatesSliderActivity.class);
			intent.putExtra("spg_property",
					(Parcelable) mProperty);
			intent.putExtra("rate_lowest",
					mRateLowest);
			intent.putExtra("rate_highest",
					mRateHighest);
			intent.putExtra("range_min",
					mRateRangeMin);
			intent.putExtra("range_max",
					mRateRangeMax);
			startActivityForResult(intent, ACT_SLIDER);
		}
	}

	// --Update methods------------------------------------------------

	public void updateRoomList(int token, Cursor cursor)
	{
		if (cursor != null && cursor.moveToFirst())
		{
			mRooms = new HashMap<String, SPGRoomType>();
			mBeds = new ArrayList<String>();

			mBeds.add(getString(R.string.rate_bed_default));

			HashSet<String> configurations = new HashSet<String>();
			while (!cursor.isAfterLast())
			{
				SPGRoomType r = new SPGRoomType(cursor);
				Log.d(TAG, "Room type " + r.getDesc() + " with class "
						+ r.getRoomClass());

				if (!mBeds.contains(r.getConfiguration()))
				{
					mBeds.add(r.getConfiguration());
				}

				mRooms.put(r.getID(), r);
				configurations.add(r.getConfiguration().trim());

				cursor.moveToNext();
			}
			cursor.close();

			// Replacing the bed adapter resets the spinner, so the saved bed name is turned back
			// into a position with getBedIndex.
			mBedPref.setAdapter(new PrefSpinnerAdapter(getActivity(),
					R.layout.spinner_item, mBeds));
			mBedPref.setSelection(getBedIndex(mBedSelection));

			loadRates();

		} else
		{
			mRooms = null;

			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Request type 5 with the hotel code as the term; success in PropertyResultReceiver starts the
	 * hotel-details and room-type queries.
	 */
	private void loadHotel(String hotelCode)
	{
		Intent load = new Intent(getActivity(), PropertyRetrievalService.class);
		SearchParameters sp = new SearchParameters();
		sp.setRequestType(5);
		sp.setCodeTerm(hotelCode);

		load.putExtra("query_parameters", sp);
		load.putExtra("result_receiver",
				new PropertyResultReceiver(new Handler(), this));

		getActivity().startService(load);
	}

	@Override
	public void onActivityCreated(Bundle savedState)
	{
		super.onActivityCreated(savedState);

		// Saved state wins over the original arguments, since onSaveInstanceState copied the
		// arguments into it along with the current filters.
		Bundle args = savedState;

		if (args == null)
		{

			args = getArguments();
		}

		if (args != null)
		{
			// Must run before startQuery, which builds the rate parameters from the
			// mRatePreference set here.
			setRatePrefFromArgs(args);

			mBedSelection = args.getString(EXTRA_BED_SELECTION);
			mBedPref.setSelection(getBedIndex(mBedSelection));
			mSmokingSelection = args.getInt(EXTRA_SMOKING_SELECTION,
					SELECTION_DONT_CARE);
			int i, len = wheelchairIdxArray.length;

			// get list index for smoking and wheelchair selections
			for (i = 0; i < smokingIdxArray.length; i++)
			{
				if (smokingIdxArray[i] == mSmokingSelection)
				{
					mSmoking.setSelection(i);
				}
			}
			mWheelchairSelection = args.getInt(EXTRA_WHEELCHAIR_SELECTION,
					SELECTION_DONT_CARE);
			for (i = 0; i < len; i++)
			{
				if (wheelchairIdxArray[i] == mWheelchairSelection)
				{
					mWheelchair.setSelection(i);
				}
			}
			mNeedToRefreshStays = args.getBoolean(ARG_REFRESH_STAYS, false);
			mRateRangeMin = args.getInt(EXTRA_RATE_RANGE_MIN, 0);
			mRateRangeMax = args.getInt(EXTRA_RATE_RANGE_MAX, 0);
		}

		// The listener is added after setRatePrefFromArgs has set the text, so that restore does
		// not schedule a fetch. The setText in startQuery is ignored by afterTextChanged because
		// mWaitingForRefresh is still true until retrieveRates clears it.
		mSETEdit.addTextChangedListener(this);

		startQuery(args);
	}

	private void setRatePrefFromArgs(Bundle args)
	{
		// Blocks the rate spinner listener and the text watcher from fetching while values are
		// restored; retrieveRates clears it.
		mWaitingForRefresh = true;

		// First check to see if this bundle is reloaded from EXTRA_SET_NUMBER
		setSetNumber(args.getString(EXTRA_SET_NUMBER));

		// If there is no set number check for rate preference
		if (TextUtils.isEmpty(mSetNumber))
		{
			mRatePreference = args.getParcelable(ARG_RATE_PREF);
			if (mRatePreference != null)
			{
				setSetNumber(mRatePreference.getSETNumber());
				mSETEdit.setText(mSetNumber);
			}
		}

		// If we have a saved instance state that supersedes everything
		if (args.containsKey(EXTRA_RATE_SELECTION))
		{
			mRateSelection = args.getInt(EXTRA_RATE_SELECTION);
		}
		// Check for search parameters and reload rate selection from it
		else if (args.containsKey(ARG_SEARCH_PARAMETERS))
		{
			mSearchParameters = args
					.getParcelable(RoomAndRatesFragment.ARG_SEARCH_PARAMETERS);

			mRatePreference = args.getParcelable(ARG_RATE_PREF);
			if (mRatePreference != null)
			{
				mRateSelection = mRatePreference.getRatePref();
			}

		}

		// Set the rate preference and set visibility of input box accordingly
		mRatePref.setSelection(mRateSelection);
		// The text box is shown only when the restored position is the SET option.
		mSETEdit.setVisibility(mRateSelection == SET_NUMBER_POSITION ? View.VISIBLE
				: View.GONE);

	}

	/**
	 * Returns 0, the default entry, for an empty selection or for a name not found in the bed
	 * list the spinner shows (R.array.bed_pref before room types load). Names are compared
	 * ignoring case.
	 */
	private int getBedIndex(String bedSelectionString)
	{
		int selIdx = 0;

		if (!TextUtils.isEmpty(bedSelectionString))
		{
			String[] selArray = mBeds != null ? mBeds.toArray(new String[mBeds.size()])
					: getResources().getStringArray(R.array.bed_pref);

			for (int i = 0; i < selArray.length; ++i)
			{
				String bedPref = selArray[i];
				if (bedPref.equalsIgnoreCase(bedSelectionString))
				{
					selIdx = i;
					break;
				}
			}
		}

		return selIdx;
	}

	private void startQuery(Bundle args)
	{
		// With null args nothing is set up: no header text, no alarms and no requests.
		if (args != null)
		{
			mHotelCode = args.getString(ARG_HOTEL_ID);

			mSearchParameters = args.getParcelable(ARG_SEARCH_PARAMETERS);
			if (mSearchParameters == null)
			{
				mSearchParameters = new SearchParameters(5);
			}

			// Restored rate parameters keep their SET number, which is put back into the text box;
			// otherwise new parameters of type 0 are built for this hotel code.
			mRatesParameters = args.getParcelable(ARG_RATE_PARAMETERS);
			if (mRatesParameters == null)
			{
				mRatesParameters = new RatesParameters(mSearchParameters,
						mRatePreference);
				mRatesParameters.setType(0);
				mRatesParameters.setCodeTerm(mHotelCode);
			} else
			{
				mSETEdit.setText(mRatesParameters.getRatePreference()
						.getSETNumber());
			}
			Date checkInDate = DateTools.parseSearchDate(mSearchParameters
					.getArrivalTerm());
			Date checkOutDate = DateTools.parseSearchDate(mSearchParameters
					.getDepartureTerm());
			String dateString = DateTools.formatReservationDateRange(
					checkInDate, checkOutDate);
			mDates.setText(dateString);

			StringBuilder contents = new StringBuilder();
			// Quantity strings are chosen by the counts themselves; for example 2 rooms and 1
			// adult pick the plural room form and the singular adult form, joined by the divider
			// string.
			contents.append(getResources().getQuantityString(
					R.plurals.rate_room,
					mSearchParameters.getNumRoomsTerm(),
					mSearchParameters.getNumRoomsTerm()));
			contents.append(getString(R.string.rate_divider));
			contents.append(getResources().getQuantityString(
					R.plurals.rate_adult, mSearchParameters.getNumAdultsTerm(),
					mSearchParameters.getNumAdultsTerm()));

			mRoomContents.setText(contents);

			mProperty = args.getParcelable(ARG_HOTEL);

			if (mProperty != null)
			{
				mHotelName.setText(mProperty.getName());

				if (mRatesParameters == null)
				{
					mRatesParameters = new RatesParameters(mSearchParameters,
							mRatePreference);
					mRatesParameters
							.setType(0);
					mRatesParameters.setCodeTerm(mProperty.getHotelCode());
				}

				if (mRatesParameters != null)
				{
					mRatesParameters.setNameTerm(mProperty.getName());
				}
			}

			// Set an alarm for waking up long waiting booking sessions reminding
			// the user to finish or cancel
			registerBookingSessionAlarmReceiver();
			// Two alarms, numbered 1 and 2, are scheduled with the same booking details; onResume
			// checks their status with checkAlarmStatus.
			BookingSessionAlarmReceiver.BookingExtras be1 = new BookingSessionAlarmReceiver.BookingExtras(
					1, mHotelCode,
					mProperty, mSearchParameters);
			BookingSessionAlarmReceiver.startAlarm(getActivity(), be1);

			BookingSessionAlarmReceiver.BookingExtras be2 = new BookingSessionAlarmReceiver.BookingExtras(
					2, mHotelCode,
					mProperty, mSearchParameters);
			BookingSessionAlarmReceiver.startAlarm(getActivity(), be2);

			mAlarmsSet = true;

			// --- launch new query for rates
			retrieveRates(mRatesParameters);

			// Retrieve hotel
			loadHotel(mHotelCode);
		}

	}

	@Override
	public void onPause()
	{
		// Paired with the register call in onResume, so the alarm receiver is registered only
		// while the fragment is resumed.
		unregisterBookingSessionAlarmReceiver();

		super.onPause();
	}

	@Override
	public void onResume()
	{
		Activity activity = getActivity();
		if (activity != null)
		{
			int status = BookingSessionAlarmReceiver.checkAlarmStatus(activity);

			// Booking has been abandoned
			if (mAlarmsSet && status != 0)
			{
				BookingSessionAlarmReceiver.launchDialogActivity(activity,
						status, mSearchParameters, mProperty.getHotelCode(),
						mProperty);
				mAlarmsSet = false;
			}

			else
			// Booking is active
			{
				registerBookingSessionAlarmReceiver();

				// Refresh user data after booking with points was started
				if (mNeedToRefreshStays && getActivity() != null)
				{
					UserTools.refreshUserData(getActivity()
							.getApplicationContext());
				}
			}

			super.onResume();
		}
	}

	private void retrieveRates(RatesParameters rp)
	{
		// Cleared here so later spinner and text changes can trigger fetches again after a
		// restore.
		mWaitingForRefresh = false;

		if (getActivity() != null)
		{
			// When the SET option is chosen without a usable number, no request is sent and the
			// empty panel is shown.
			if (rp.getRatePreference().isSetNumberMissing(getResources()))
			{

				// output no rows
				setNoRow(true, false);

			} else
			{
				Intent load = new Intent(getActivity(), RatesService.class);
				load.putExtra("query_parameters", rp);
				load.putExtra("result_receiver",
						new RatesReceiver(new Handler(), this));
				getActivity().startService(load);
			}
		}
	}

	/**
	 * Only the first property row is read. The new property is set on every rate already received,
	 * so views built from those rates see its fields.
	 */
	private void updateRatesWithHotelDetails(int token, Cursor cursor)
	{
		if (cursor != null && cursor.moveToFirst())
		{
			SPGProperty property = null;

			while (!cursor.isAfterLast())
			{
				property = new SPGProperty(cursor);
				break;
			}

			if (property != null)
			{
				mProperty = property;

				if (mRates != null)
				{
					Log.d(TAG,
							"About to set property on rates in updateRatesWithHotelDetails. "
									+ (TextUtils.isEmpty(mProperty
											.getPaymentMethods()) ? "without"
											: "with") + " payment methods");
					for (SPGRate rate : mRates)
					{
						rate.setHotel(property);
					}
				}
			}
		}

		if (cursor != null)
		{
			cursor.close();
		}
	}

	/**
	 * Rebuilds both groupings from mRates and mRooms, applying the range and room filters, and
	 * installs the adapter for the current tab.
	 */
	public synchronized void loadRates()
	{

		Log.d(TAG, "LOAD RATES CALLED");

		if (mRooms == null || mRates == null)
		{
			// Do not display anything before rooms are loaded
			return;
		}

		// Empty rates or rooms count as loaded with no data, so the tabs and slider still work and
		// the empty panel shows.
		if ((mRates.size() == 0) || (mRooms.size() == 0))
		{
			mRateByRateAdapter = null;
			mRateByRoomAdapter = null;
			setRateAdapter(null);

			// output no data

			setNoRow(true, false);

			mLoaded = true;
		}

		else
		{
			setNoRow(false, false);

			int i;

			mRateLowest = null;
			mRateHighest = null;

			// Scans all rates, unfiltered; for example amounts 120, 95 and 180 give lowest 95 and
			// highest 180.
			for (i = 0; i < mRates.size(); i++)
			{

				SPGRate r = mRates.get(i);

				if (mRateLowest == null)
				{
					mRateLowest = r;
				}
				if (mRateHighest == null)
				{
					mRateHighest = r;
				}

				if (r.getDailyBaseAmountBeforeTax() < mRateLowest
						.getDailyBaseAmountBeforeTax())
				{
					mRateLowest = r;
				}

				if (r.getDailyBaseAmountBeforeTax() > mRateHighest
						.getDailyBaseAmountBeforeTax())
				{
					mRateHighest = r;
				}
			}

			Log.i(TAG, "mRateLowest: " + mRateLowest.getDailyBaseAmountBeforeTax());
			Log.i(TAG, "mRateHighest: " + mRateHighest.getDailyBaseAmountBeforeTax());

			// Shared by both group lists; headers with a cheaper lowest rate come first.
			final Comparator<RateHeader> roomSorter = new Comparator<RateHeader>()
			{
				@Override
				public int compare(RateHeader a, RateHeader b)
				{
					// Orders headers by lowest price, ascending.
					return Double.compare(a.getLowestPrice(), b.getLowestPrice());
				}

			};

			// -- Load by rate
			mRatesByRate = new ArrayList<RateHeader>();
			for (i = 0; i < mRates.size(); i++)
			{
				SPGRate r = mRates.get(i);
				// Inclusive range; with min 100 and max 150, rates of 95 and 180 are skipped and
				// 120 is kept.
				if (mRateRangeMax > 0
						&& (r.getDailyBaseAmountBeforeTax() < mRateRangeMin || r
								.getDailyBaseAmountBeforeTax() > mRateRangeMax))
				{
					// Rate does not fall within selected range; skip
					Log.i(TAG, "Rate filtered: " + r.getDailyBaseAmountBeforeTax());
					continue;
				}

				Log.d(TAG,
						"About to set property on rates in loadRates. "
								+ (TextUtils.isEmpty(mProperty
										.getPaymentMethods()) ? "without"
										: "with") + " payment methods");
				r.setHotel(mProperty);
				String ratePlanID = r.getRatePlanCode();
				String roomId = r.getRoomId();

				SPGRoomType room = mRooms.get(roomId);

				// Rates whose room ID is not in mRooms, or whose room fails a filter, appear in
				// neither grouping.
				if (room == null || isRoomFiltered(room))
				{
					// room of unknown type or filters against this room,
					// skipping
					continue;
				}

				// Grouped by rate plan code, matched ignoring case; the first rate of a plan
				// supplies the header name.
				RateHeader header = findRateHeader(mRatesByRate, ratePlanID);
				if (header == null)
				{
					header = new RateHeader();
					SPGRatePlan rp = r.getRatePlan();
					header.setDescription(null);
					header.setHeader1(rp.getName());
					header.setID(ratePlanID);
					mRatesByRate.add(header);

				}
				header.addRate(r);
			}

			Collections.sort(mRatesByRate, roomSorter);

			for (RateHeader header : mRatesByRate)
			{
				// Rates inside each rate-plan group are ordered by price; the by-room groups are
				// ordered only among themselves.
				header.sort();
			}
			mRateByRateAdapter = new RatesAdapter(mRatesByRate, false);

			// --Load by room
			mRatesByRoom = new ArrayList<RateHeader>();
			for (i = 0; i < mRates.size(); i++)
			{
				SPGRate r = mRates.get(i);

				if (mRateRangeMax > 0
						&& (r.getDailyBaseAmountBeforeTax() < mRateRangeMin || r
								.getDailyBaseAmountBeforeTax() > mRateRangeMax))
				{
					// Rate does not fall within selected range; skip
					Log.i(TAG, "Rate filtered: " + r.getDailyBaseAmountBeforeTax());
					continue;
				}

				String ratePlanID = r.getRatePlanCode();
				String roomId = r.getRoomId();

				SPGRoomType room = mRooms.get(roomId);

				if (room == null || isRoomFiltered(room))
				{
					// room of unknown type or filters against this room,
					// skipping
					continue;
				}

				// Grouped by room ID; the first rate of each room creates the header from the room
				// type's display fields.
				RateHeader rhByRoom = findRateHeader(mRatesByRoom, roomId);
				if (rhByRoom == null)
				{
					rhByRoom = new RateHeader();
					// The room type is set only on the rate that creates the room header.
					r.setRoomType(room);
					rhByRoom.setDescription(room.getDesc());
					rhByRoom.setHeader1(room.getDisplayName());
					rhByRoom.setHeader2(room.getConfiguration());
					rhByRoom.setDescription(room.getDisplayDesc());
					rhByRoom.setThumbnail(room.getThumbnail());
					rhByRoom.setID(room.getID());
					rhByRoom.setClassId(room.getRoomClass());
					Log.d(TAG, "RATE HEADER = " + room.getDisplayName());
					mRatesByRoom.add(rhByRoom);
				}
				rhByRoom.addRate(r);
				Log.d(TAG, "Load RATES: ADDED RATE. RATE TYPE = " + ratePlanID);
			}

			Collections.sort(mRatesByRoom, roomSorter);

			mRateByRoomAdapter = new RatesAdapter(mRatesByRoom, true);

			mWhichOmniture = "ViewByRate";
			mApplication.sendOmniture(getClass(), "HotelOverview",
					mWhichOmniture, mProperty.getHotelCode(), "",
					"event1,event2,event8,event64,event68", mSearchParameters,
					null);

			// Both adapters exist now, so the tab listeners can swap between them without
			// rebuilding.
			if (mViewingByRate)
			{
				setRateAdapter(mRateByRateAdapter);

			} else
			{
				setRateAdapter(mRateByRoomAdapter);
			}

			mLoaded = true;
		}
	}

	/**
	 * Wheelchair YES drops rooms that are not accessible. Smoking NO drops rooms that are not
	 * non-smoking, and smoking YES drops non-smoking rooms. A bed selection drops rooms whose
	 * configuration differs ignoring case. DONT_CARE or an empty bed skips that test.
	 */
	private boolean isRoomFiltered(SPGRoomType room)
	{
		boolean filtered =
		// wheelchair access filtering
				(mWheelchairSelection != SELECTION_DONT_CARE && mWheelchairSelection == SELECTION_YES != room
						.isAccessible())
						// smoking filtering
						|| (mSmokingSelection != SELECTION_DONT_CARE
								&& mSmokingSelection == SELECTION_NO != room
										.isNonSmoking())
						// bed/configuration filtering
						|| (!TextUtils.isEmpty(mBedSelection) && (room == null || !mBedSelection
								.equalsIgnoreCase(room.getConfiguration())));
		return filtered;
	}

	/**
	 * Linear search with a case-insensitive ID match that returns the first hit; null for a null
	 * list, an empty code, or no match.
	 */
	public static RateHeader findRateHeader(ArrayList<RateHeader> list,
			String code)
	{
		if (list == null || TextUtils.isEmpty(code))
		{
			return null;
		}

		for (int i = 0; i < list.size(); i++)
		{
			if (list.get(i).getID().equalsIgnoreCase(code))
			{
				return list.get(i);
			}
		}

		return null;
	}

	/**
	 * One instance per grouping. mIsRoomDisplay only picks the show/hide label text, while the
	 * child row layout follows the fragment's mViewingByRate.
	 */
	private class RatesAdapter extends BaseExpandableListAdapter implements
			ExpandableListAdapter
	{
		private LayoutInflater mLayoutInflater;
		private ArrayList<RateHeader> mRateHeaders;

		// group_by_room = true; for group_by_rate = false;
		private boolean mIsRoomDisplay;

		public RatesAdapter(ArrayList<RateHeader> rateHeaders,
				boolean isRoomDisplay)
		{
			mRateHeaders = rateHeaders;
			mIsRoomDisplay = isRoomDisplay;
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			return false;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			// Out-of-range child positions give null through RateHeader.get.
			return mRateHeaders == null ? null : mRateHeaders.get(groupPosition)
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			SPGRate rate = (SPGRate) getChild(groupPosition, childPosition);
			// Uses -1 as the ID when no rate is found at the position.
			return rate == null ? -1 : rate.getID();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent)
		{

			// ----Load data----------------------------------------------------
			final SPGRate rate = mRateHeaders.get(groupPosition).get(
					childPosition);

			RateViewHolder holder;

			// ----Setup views--------------------------------------------------
			if (convertView == null)
			{
				mLayoutInflater = getLayoutInflater(null);
				convertView = mLayoutInflater.inflate(R.layout.list_item_rate,
						parent, false);

				holder = new RateViewHolder();

				holder.name = (TextView) convertView.findViewById(R.id.txtName);
				holder.bed = (TextView) convertView.findViewById(R.id.txtBed);
				holder.features = (TextView) convertView
						.findViewById(R.id.txtFeatures);
				holder.ratePlanName = (TextView) convertView
						.findViewById(R.id.txtRatePlan);
				holder.rateWithoutTaxLabel = (TextView) convertView
						.findViewById(R.id.txtPerRoomWithoutTaxLabel);
				holder.rateWithoutTax = (TextView) convertView
						.findViewById(R.id.txtPerRoomWithoutTax);
				holder.rateExcludes = (TextView) convertView
						.findViewById(R.id.txtRateExcludes);
				holder.rateExcludesLabel = (TextView) convertView
						.findViewById(R.id.txtRateExcludesLabel);
				holder.rateWithTax = (TextView) convertView
						.findViewById(R.id.txtPerRoomWithTax);
				holder.termsAndConditions = (TextView) convertView
						.findViewById(R.id.txtTermsAndConditions);
				holder.book = (Button) convertView.findViewById(R.id.btnBook);
				holder.thumb = (ImageView) convertView
						.findViewById(R.id.imgThumbnail);

				convertView.setTag(holder);

			}

			else
			{
				holder = (RateViewHolder) convertView.getTag();
			}

			// ----Init row display---------------------------------------------
			if (mViewingByRate)
			{
				holder.ratePlanName.setVisibility(View.GONE);
				holder.name.setVisibility(View.VISIBLE);
				holder.bed.setVisibility(View.VISIBLE);
				holder.features.setVisibility(View.VISIBLE);
				holder.thumb.setVisibility(View.VISIBLE);

			} else
			{
				holder.ratePlanName.setVisibility(View.VISIBLE);
				holder.name.setVisibility(View.GONE);
				holder.bed.setVisibility(View.GONE);
				holder.features.setVisibility(View.GONE);
				holder.thumb.setVisibility(View.GONE);
			}

			// ----Room-------------------------------------------------------
			SPGRoomType room = null;
			String roomId = rate.getRoomId();

			// Room name, bed and features show only in by-rate mode, since in by-room mode the
			// group header already shows the room.
			if (mViewingByRate && !TextUtils.isEmpty(roomId))
			{
				room = mRooms.get(roomId);

				if (room != null)
				{
					holder.name.setText(room.getDisplayName());
					holder.bed.setText(room.getConfiguration());
					holder.features.setText(room.getDisplayDesc());

					if (!TextUtils.isEmpty(room.getThumbnail()))
					{
						((BaseActivity) getActivity())
								.getImageManager()
								.getImage(
										UrlTools
												.getImageUrlBase(getActivity())
												+ room.getThumbnail(),
										new SimpleImageViewIR(holder.thumb));
						holder.thumb.setVisibility(View.VISIBLE);

						// The room class, not the room ID, is passed to the room detail screen.
						final String id = room.getRoomClass();
						holder.thumb.setOnClickListener(new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								launchRoomDetail(id);
							}
						});
					} else
					{
						holder.thumb.setVisibility(View.GONE);
					}
				}
			}

			// ----Rate Plan-------------------------------------
			holder.ratePlanName.setText(rate.getRatePlan().getName() + " - "
					+ rate.getRatePlan().getDesc());

			// ----Rates------------------------------------------------------

			holder.rateWithTax.setText(getCurrencyString(
					rate.getCurrencyCode(), rate.getDailyBaseAmountAfterTax()));

			// Show excluded fees for resort properties
			ArrayList<SPGTax> tt = rate.getDailyTaxes();
			boolean isFeeExclusions = false;
			String qs = mProperty.getQuickSelects();
			getResources().getStringArray(R.array.amenity_qs_names);
			// Fees count as excluded only for properties whose comma-separated quick selects
			// include "resort", ignoring case; their descriptions are joined with spaces.
			if (qs != null)
			{
				String[] qs1 = qs.split(",");
				for (int i = 0; i < qs1.length; i++)
				{
					if (qs1[i].equalsIgnoreCase("resort"))
					{
						isFeeExclusions = true;
						break;
					}
				}
			}
			if (isFeeExclusions && tt != null)
			{
				StringBuilder sb = new StringBuilder();
				for (SPGTax tax : tt)
				{
					if (tax.isFee() && tax.isExcluded())
					{
						holder.rateExcludes.setVisibility(View.VISIBLE);
						holder.rateExcludesLabel.setVisibility(View.VISIBLE);
						sb.append(tax.getDescription() + " ");
					}
				}
				holder.rateExcludes.setText(sb.toString());
			} else
			{
				holder.rateExcludes.setVisibility(View.GONE);
				holder.rateExcludesLabel.setVisibility(View.GONE);

			}

			if (rate.getRatePlanCode() != null)
			{
				// Rate plan codes DAYBREAK or DAYUSE, ignoring case, use the per-day label; any
				// other non-null code uses the per-room label.
				if ("DAYBREAK".equalsIgnoreCase(rate.getRatePlanCode())
						|| "DAYUSE".equalsIgnoreCase(rate.getRatePlanCode()))
					holder.rateWithoutTaxLabel
							.setText(R.string.rate_per_room_per_day_label);
				else
					holder.rateWithoutTaxLabel
							.setText(R.string.rate_per_room_label);
			}

			holder.rateWithoutTax.setText(getCurrencyString(
					rate.getCurrencyCode(), rate.getDailyBaseAmountBeforeTax()));

			// ----Book-------------------------------------------------------
			holder.book.setTag(rate);

			// ---Terms and conditions underline---
			holder.termsAndConditions.setText(StringTools.convertToUnderlined(holder.termsAndConditions.getText().toString()),
					TextView.BufferType.SPANNABLE);

			// ----Listeners--------------------------------------------------
			holder.termsAndConditions
					.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							launchRateDetails(rate);
						}
					});

			holder.book.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					launchBooking(rate);
				}
			});

			return convertView;
		}

		/**
		 * Formats the amount with StringTools.dollarFormat, then places the currency code and that
		 * amount into the rate_currency_and_rate_format resource string.
		 */
		public String getCurrencyString(String currencyCode, double amount)
		{
			String amountCurrency = StringTools.dollarFormat(amount);
			String formattedCurrency = String.format(
					RoomAndRatesFragment.this
							.getString(R.string.rate_currency_and_rate_format),
					currencyCode, amountCurrency);
			return formattedCurrency;
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			return mRateHeaders == null ? 0 : mRateHeaders.get(groupPosition)
					.size();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			// Groups have no object or distinct ID; hasStableIds returns false to match.
			return null;
		}

		@Override
		public int getGroupCount()
		{
			return mRateHeaders == null ? 0 : mRateHeaders.size();
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return 0;
		}

		/**
		 * Shows the header's titles, an optional description and thumbnail, the lowest price and
		 * an expand indicator; views are reused through RateHeaderViewHolder.
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent)
		{
			final RateHeader rateHeader = mRateHeaders.get(groupPosition);
			RateHeaderViewHolder holder;

			if (convertView == null)
			{
				mLayoutInflater = getLayoutInflater(null);
				convertView = mLayoutInflater.inflate(
						R.layout.list_item_rate_header, parent, false);

				holder = new RateHeaderViewHolder();

				holder.header1 = (TextView) convertView
						.findViewById(R.id.txtHeader1);
				holder.header2 = (TextView) convertView
						.findViewById(R.id.txtHeader2);
				holder.description = (TextView) convertView
						.findViewById(R.id.txtDesc);
				holder.showhide = (TextView) convertView
						.findViewById(R.id.txtShowHide);
				holder.lowestPrice = (TextView) convertView
						.findViewById(R.id.txtLowestPrice);
				holder.indicator = (ImageView) convertView
						.findViewById(R.id.imgIndicator);
				holder.thumb = (ImageView) convertView
						.findViewById(R.id.imgThumbnail);
				convertView.setTag(holder);

			} else
			{
				holder = (RateHeaderViewHolder) convertView.getTag();
			}
			holder.header1.setText(rateHeader.getHeader1());

			if (!TextUtils.isEmpty(rateHeader.getHeader2()))
			{
				holder.header2.setText(rateHeader.getHeader2());
				holder.header2.setVisibility(View.VISIBLE);
			} else
			{
				holder.header2.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(rateHeader.getDescription()))
			{
				holder.description.setText(rateHeader.getDescription());
				holder.description.setVisibility(View.VISIBLE);

				// The thumbnail is shown only when there is also a description; in loadRates only
				// by-room headers get both.
				if (!TextUtils.isEmpty(rateHeader.getThumbnail()))
				{
					holder.thumb.setVisibility(View.VISIBLE);
					((BaseActivity) getActivity())
							.getImageManager()
							.getImage(
									UrlTools.getImageUrlBase(getActivity())
											+ rateHeader.getThumbnail(),
									new SimpleImageViewIR(holder.thumb));

					final String id = rateHeader.getClassId();
					holder.thumb.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							launchRoomDetail(id);
						}
					});
				} else
				{
					holder.thumb.setVisibility(View.GONE);
				}

			} else
			{
				holder.thumb.setVisibility(View.GONE);
				holder.description.setVisibility(View.GONE);
			}

			String currencyCode;
			// The currency comes from the group's first rate; loadRates creates a header only when
			// adding a rate, so the empty case gives a blank code.
			if (rateHeader.mRatesForHeader.size() > 0)
				currencyCode = rateHeader.mRatesForHeader.get(0)
						.getCurrencyCode();
			else
				currencyCode = "";
			holder.lowestPrice.setText(getCurrencyString(
					currencyCode, rateHeader.getLowestPrice()));

			if (isExpanded)
			{
				holder.showhide.setText(mIsRoomDisplay ? R.string.rate_hide_rates
						: R.string.rate_hide_rooms);
				holder.indicator.setImageResource(R.drawable.arrow_up);
			} else
			{
				holder.showhide.setText(mIsRoomDisplay ? R.string.rate_show_rates
						: R.string.rate_show_rooms);
				holder.indicator.setImageResource(R.drawable.arrow_down);
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return false;
		}

		/**
		 * Sends the current view tag with "Detail" appended each time a group opens.
		 */
		@Override
		public void onGroupExpanded(int groupPosition)
		{
			mApplication.sendOmniture(getClass(), "HotelOverview",
					mWhichOmniture + "Detail", mProperty.getHotelCode(), "",
					"event1,event2,event8,event64,event68", mSearchParameters,
					null);
		}
	}

	/**
	 * One group in either listing: its ID is a rate plan code or a room ID, and it tracks the
	 * lowest and highest daily amounts of its rates.
	 */
	private static class RateHeader
	{
		private String mHeader1;
		private String mHeader2;
		private String mDescription;
		private double mLowestPrice;
		private double mHighestPrice;
		private ArrayList<SPGRate> mRatesForHeader;
		private String mID;
		private String mThumbnail;
		private String mClassId;

		Comparator<SPGRate> mRateSorter = new Comparator<SPGRate>()
		{

			@Override
			public int compare(SPGRate a, SPGRate b)
			{
				// Orders rates by daily base amount before tax, ascending.
				return Double.compare(a.getDailyBaseAmountBeforeTax(),
						b.getDailyBaseAmountBeforeTax());
			}

		};

		public String getHeader1()
		{
			return mHeader1;
		}

		public void setHeader1(String header1)
		{
			mHeader1 = header1;
		}

		public String getHeader2()
		{
			return mHeader2;
		}

		public void setHeader2(String header2)
		{
			mHeader2 = header2;
		}

		public String getDescription()
		{
			return mDescription;
		}

		public void setDescription(String description)
		{
			mDescription = description;
		}

		public double getLowestPrice()
		{
			return mLowestPrice;
		}

		/**
		 * The first add sets the lowest price to Double.MAX_VALUE so that rate becomes the
		 * minimum; the highest starts at 0. For example, adding 120 then 95 leaves lowest 95 and
		 * highest 120.
		 */
		public void addRate(SPGRate rate)
		{
			if (mRatesForHeader == null)
			{
				mRatesForHeader = new ArrayList<SPGRate>();
				mLowestPrice = Double.MAX_VALUE;
			}
			mRatesForHeader.add(rate);
			Log.d(TAG, "ADDED RATE. Size = " + mRatesForHeader.size());
			if (rate.getDailyBaseAmountBeforeTax() < mLowestPrice)
			{
				mLowestPrice = rate.getDailyBaseAmountBeforeTax();
			}
			if (rate.getDailyBaseAmountBeforeTax() > mHighestPrice)
			{
				mHighestPrice = rate.getDailyBaseAmountBeforeTax();
			}
		}

		public int size()
		{
			return mRatesForHeader == null ? 0 : mRatesForHeader.size();
		}

		public SPGRate get(int i)
		{
			// Returns null instead of throwing for any index outside the list.
			return (mRatesForHeader == null || mRatesForHeader.size() <= i || i < 0) ? null
					: mRatesForHeader.get(i);
		}

		public String getID()
		{
			return mID;
		}

		public void setID(String code)
		{
			mID = code;
		}

		public String getThumbnail()
		{
			return mThumbnail;
		}

		public void setThumbnail(String thumbnail)
		{
			mThumbnail = thumbnail;
		}

		/**
		 * Needs at least one added rate, since the list is created by addRate; loadRates calls it
		 * only on headers that received one.
		 */
		public void sort()
		{
			Collections.sort(mRatesForHeader, mRateSorter);
		}

		public String getClassId()
		{
			return mClassId;
		}

		public void setClassId(String id)
		{
			mClassId = id;
		}

	}

	/**
	 * Cached view lookups for a group header row, stored as the row view's tag.
	 */
	private static class RateHeaderViewHolder
	{
		public TextView header1;
		public TextView header2;
		public TextView description;
		public TextView showhide;
		public TextView lowestPrice;
		public ImageView indicator;
		public ImageView thumb;
	}

	/**
	 * Cached view lookups for a rate row, stored as the row view's tag.
	 */
	private static class RateViewHolder
	{
		public TextView name;
		public TextView bed;
		public TextView features;
		public TextView ratePlanName;
		public TextView rateWithoutTaxLabel;
		public TextView rateWithoutTax;
		public TextView rateExcludesLabel;
		public TextView rateExcludes;
		public TextView rateWithTax;
		public TextView termsAndConditions;
		public Button book;
		public ImageView thumb;
	}

	/**
	 * Runs SEARCH_UPDATE_DELAY ms after the last text change. A fetch happens only when the text
	 * differs from mSetNumber ignoring case, so re-typing "ab" as "AB" does not refetch.
	 */
	private class SearchUpdateRunnable implements Runnable
	{
		@Override
		public void run()
		{
			String newSet = mSETEdit.getText().toString();

			if ((newSet != null)
					&& (!newSet.equalsIgnoreCase(mSetNumber)))
			{
				// record the text in this edit
				setSetNumber(newSet);

				boolean shouldGiveFocusToSetEdit = mSETEdit.isFocused();

				// Clears the list before the fetch; because mLoaded is not reset here, a
				// previously loaded screen shows the empty panel instead of the loading one.
				setRateAdapter((ExpandableListAdapter) null);

				if (shouldGiveFocusToSetEdit)
				{
					mSETEdit.requestFocus();
				}

				retrieveRates(mRatesParameters);
			}
		}
	}

	// / ------ Class for replacing combo box view ----------------------------
	public class PrefSpinnerAdapter extends ArrayAdapter<String> implements
			SpinnerAdapter
	{
		private LayoutInflater mInflater;

		public PrefSpinnerAdapter(Context context, int textViewResourceId,
				List<String> objects)
		{
			super(context, textViewResourceId, objects);
		}

		@Override
		public String getItem(int pos)
		{
			return super.getItem(pos);
		}

		@Override
		public View getDropDownView(int pos, View v, ViewGroup p)
		{
			mInflater = getLayoutInflater(null);
			View view = mInflater.inflate(R.layout.spinner_item, null);

			TextView txt = (TextView) view.findViewById(R.id.textView);

			txt.setText(getItem(pos));
			return view;
		}

		@Override
		public View getView(int pos, View v, ViewGroup p)
		{
			mInflater = getLayoutInflater(null);
			View view = mInflater.inflate(R.layout.spinner_mini, null);
			TextView txt = (TextView) view.findViewById(R.id.textView);

			txt.setText(getItem(pos));
			return view;
		}
	}

	// //////////////////////////////////////////////////////////////////
	// AsyncQueryHandlers, and Receivers
	// //////////////////////////////////////////////////////////////////

	// -Async query handlers

	static class HotelDetailsQueryHandler extends AsyncQueryHandler
	{
		private WeakReference<Fragment> mMyFragment;

		public HotelDetailsQueryHandler(Fragment myFrag, ContentResolver cr)
		{
			super(cr);
			mMyFragment = new WeakReference<Fragment>(myFrag);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor)
		{
			Fragment mc = mMyFragment.get();
			if (mc != null && mc.getActivity() != null
					&& !mc.getActivity().isFinishing())
			{
				((RoomAndRatesFragment) mc).updateRatesWithHotelDetails(token,
						cursor);
			}
		}
	}

	/**
	 * Same delivery rules as HotelDetailsQueryHandler, routing room-type cursors to
	 * updateRoomList.
	 */
	static class RoomQueryHandler extends AsyncQueryHandler
	{
		private WeakReference<Fragment> mMyFragment;

		public RoomQueryHandler(Fragment myFrag, ContentResolver cr)
		{
			super(cr);
			mMyFragment = new WeakReference<Fragment>(myFrag);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor)
		{
			Fragment mc = mMyFragment.get();
			if (mc != null && mc.getActivity() != null
					&& !mc.getActivity().isFinishing())
			{
				((RoomAndRatesFragment) mc).updateRoomList(token, cursor);
			}
		}
	}

	/**
	 * Delivered through the Handler created in retrieveRates. The fragment is held weakly so a
	 * pending request does not keep it alive.
	 */
	private static class RatesReceiver extends ResultReceiver
	{
		WeakReference<RoomAndRatesFragment> mFragmentReference;

		public RatesReceiver(Handler handler, RoomAndRatesFragment fragment)
		{
			super(handler);

			mFragmentReference = new WeakReference<RoomAndRatesFragment>(
					fragment);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData)
		{
			Log.d(TAG, "Received rates results");
			if (mFragmentReference != null)
			{
				RoomAndRatesFragment fragment = mFragmentReference.get();
				if (fragment != null)
				{
					int code = resultData
							.getInt("search_error");

					// Any code other than 0 or 200 is shown as a toast and leaves mRates
					// unchanged.
					if (code != 200
							&& code != 0
							&& fragment.getActivity() != null
							&& !fragment.getActivity().isFinishing())
					{
						String msg = resultData
								.getString("search_error_message");
						Toast toast = Toast.makeText(
								fragment.getActivity(), msg,
								Toast.LENGTH_LONG);
						toast.show();
					}

					else
					{
						// An empty or missing list shows the empty panel without setting mLoaded.
						// Otherwise loadRates runs, though it shows nothing until updateRoomList
						// has set mRooms, and then updateRoomList calls it again.
						fragment.mRates = resultData
								.getParcelableArrayList("rate_data");
						boolean shouldGiveFocusToSetEdit = fragment.mSETEdit
								.isFocused();

						if (fragment.mRates == null
								|| fragment.mRates.size() <= 0)
						{
							// Do something to say nothing was received
							fragment.setNoRow(true, false);
						} else
						{
							fragment.loadRates();
						}

						if (shouldGiveFocusToSetEdit)
						{
							fragment.mSETEdit.requestFocus();
						}
					}
				}
			}
		}
	}

	private static class PropertyResultReceiver extends ResultReceiver
	{
		WeakReference<RoomAndRatesFragment> mFragment;

		public PropertyResultReceiver(Handler handler,
				RoomAndRatesFragment fragment)
		{
			super(handler);

			mFragment = new WeakReference<RoomAndRatesFragment>(fragment);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData)
		{
			Log.d(TAG, "Received property results");
			RoomAndRatesFragment fragment = mFragment.get();
			if (fragment != null)
			{
				// Error codes are handled as in RatesReceiver, except that the toast is skipped
				// when there is no message.
				int code = resultData.getInt("search_error");

				if (code != 200
						&& code != 0)
				{
					String msg = resultData
							.getString("search_error_message");

					if (fragment.getActivity() != null &&
							!TextUtils.isEmpty(msg))
					{
						Toast toast = Toast.makeText(fragment.getActivity(),
								msg,
								Toast.LENGTH_LONG);
						toast.show();
					}	
				}

				else
				{
					// A SET number already set, including one restored from saved state, is kept;
					// only a null one takes the default from UserTools.getCorpAccountNumber.
					String setNumber = UserTools.getCorpAccountNumber(mFragment
							.get().getActivity());
					if (mFragment.get().mSetNumber == null)
					{
						mFragment.get().setSetNumber(setNumber);
					}

					// When we got the property data locally
					fragment.loadHotelDetails(fragment.mHotelCode);
					fragment.loadRooms(fragment.mHotelCode);
				}
			}
		}
	}

	/**
	 * (true, true) shows loading only; (true, false) shows the empty panel only; (false, false)
	 * hides both.
	 */
	private void setNoRow(boolean showRow, boolean loading)
	{
		mEmptyLayout.setVisibility((!loading && showRow) ? View.VISIBLE
				: View.GONE);
		mLoadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	private void registerBookingSessionAlarmReceiver()
	{
		// Registers on the host activity at most once while the static field is null; unregister
		// clears the field so the next resume can register again.
		if (mBookingSessionAlarmReceiver == null)
		{
			mBookingSessionAlarmReceiver = BookingSessionAlarmReceiver
					.newInstance();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction(BookingSessionAlarmReceiver.BCAST_BOOKING_SESSION_ALARM);
			getActivity().registerReceiver(mBookingSessionAlarmReceiver,
					intentFilter);
			Log.d(TAG, "+Registered alarm boradcast receiver");
		}
	}

	public void unregisterBookingSessionAlarmReceiver()
	{
		if (mBookingSessionAlarmReceiver != null)
		{
			getActivity().unregisterReceiver(mBookingSessionAlarmReceiver);
			mBookingSessionAlarmReceiver = null;
			Log.d(TAG, "-Unregistered alarm boradcast receiver");
		}
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Each edit cancels the pending run and posts a new one; typing "1", "12", "123" within
		// two seconds gives a single run two seconds after the "3".
		if (!mWaitingForRefresh)
		{
			// Always clear the callbacks
			mHandler.removeCallbacks(mSearchUpdateRunnable);
			mHandler.postDelayed(mSearchUpdateRunnable, SEARCH_UPDATE_DELAY);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	/**
	 * Multiplies the value by display density and adds 0.5 before truncating to round; for example
	 * 10 at density 1.5 gives (int) 15.5, which is 15.
	 */
	public int GetDipsFromPixel(float pixels)
	{
		// Get the screen's density scale
		final float scale = getActivity().getResources()
				.getDisplayMetrics().density;
		// Scale the value by the density, rounding to the nearest int
		return (int) (pixels * scale + 0.5f);
	}

	/**
	 * Opens the hotel detail screen at the room section for the given room class; "pager_index" is
	 * sent as a long.
	 */
	protected void launchRoomDetail(String id)
	{
		Intent i = new Intent(getActivity(), HotelDetailActivity.class);
		i.putExtra("hotel_code", mHotelCode);
		i.putExtra("type",
				R.id.btnHotelRoomDetails);
		i.putExtra("pager_index", -1L);
		i.putExtra("class_id", id);
		i.putExtra("hideOverflow", true);
		startActivity(i);
	}
}
