/*
 * Drives a hotel search form made of room and adult pickers, a check-in/check-out date button, a
 * collapsible stay-details card, and three rate-preference spinners, each paired with a set-number
 * text field. onActivityCreated depends on the view fields that loadButtons fills in. It restores
 * counts and dates from saved state, launch arguments or defaults, then lets loadRatePreferences
 * pick the spinner entries from shared preferences and the signed-in user's account number. Each
 * spinner selection and each set-number focus loss writes the three slots back through
 * savePreferences. onFindClick runs its checks in a fixed order, builds SearchParameters and opens
 * the results screen, and subclasses supply the current-location search hooks.
 */
package com.draneria.spg.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.torlator.BRBaseActivity;
import com.torlator.tools.DisplayTools;
import com.torlator.tools.NetworkTools;
import com.torlator.tools.PlatformSpecificImplementationFactory;
import com.torlator.tools.SharedPreferenceSaver;
import com.draneria.shared.location.tools.OnLocationChangedListener;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.RatePreferenceManager;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.misc.SPGPreferences;
import com.draneria.spg.util.AlertDialogFragment;
import com.draneria.spg.view.HeightAnimation;
import com.draneria.spg.view.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.chrono.ISOChronology;

public abstract class SearchFragment extends BaseFragment implements HotelSearchable,
		AdapterView.OnItemSelectedListener, View.OnFocusChangeListener,
		AlertDialogFragment.OnDialogButtonClickListener {

	/**
	 * Set in onAttach from the host activity, which must implement OnSearchSetup or attaching
	 * fails.
	 */
	protected OnSearchSetup mCallbacks;
	/**
	 * Request code kept distinct from REQUEST_DATES so onActivityResult can route the
	 * location-settings result separately from the calendar result.
	 */
	private static final int REQUEST_LOCATION_SETTINGS = 2;
	private static final String DIALOG_TAG_LOCATION_DISABLED = "location_dialog";
	/**
	 * Bundle keys used by onSaveInstanceState and read back in onCreateView and onActivityCreated.
	 */
	private static final String STATE_ROOM_COUNT = "room";
	private static final String STATE_ADULT_COUNT = "adult";
	private static final String STATE_CHECKIN_DATE = "checkin";
	private static final String STATE_CHECKOUT_DATE = "checkout";
	/**
	 * Keeps the flagged rate preference across recreation, so the stay-length warning is not shown
	 * again for the same preference after a rotation.
	 */
	private static final String STATE_FLAGGED_RATE_PREF = "flaggedRatePref";
	private static final String STATE_FLAGGED_RATE_IDX = "flaggedRatePrefIndex";
	/**
	 * Fragment tag of the stay-length warning dialog; checkRatePreferenceAgainstDates looks it up
	 * so a second copy is not stacked on one already showing.
	 */
	private static final String TAG_TOO_MANY_DAYS_DIALOG = "1030";

	/**
	 * Sizes every per-slot array; the spinner and text-field lookups in setupRateSpinners
	 * hard-code exactly three slots to match.
	 */
	private static final int MAX_ALLOWED_RATE_PREFERENCES = 3;
	private static final int REQUEST_DATES = 1;
	/**
	 * Position 0 of every rate spinner is the add/delete entry, whose item is null, so selecting
	 * it means "no preference in this slot".
	 */
	private static final int DESC_CONTROL_INDEX = 0;
	private Spinner[] mSpinners = new Spinner[MAX_ALLOWED_RATE_PREFERENCES];
	private NumberPicker mRoomCountPicker;
	private NumberPicker mAdultCountPicker;
	private View mDatesButton;
	private DateTime mCheckInDate;
	private DateTime mCheckOutDate;
	/**
	 * Count of upcoming selection events that must not scroll the form; incremented for
	 * preselected spinners and on reset, decremented in onItemSelected.
	 */
	private long mIgnoreRatePrefCount;
	private ScrollView mScrollView;
	private TextView mBottomCheckIn;
	private TextView mBottomCheckOut;
	private EditText[] mSETNumbers = new EditText[MAX_ALLOWED_RATE_PREFERENCES];
	/**
	 * Adapter positions per slot (0 means empty), computed by loadRatePreferences and then applied
	 * to the spinners.
	 */
	private int[] mRatePrefsSelectionIndexArray = new int[MAX_ALLOWED_RATE_PREFERENCES];
	private TextView mMaxRooms;
	private TextView mMaxAdults;

	private View mStayDetailsHeader;
	private View mStayDetailsExpandIndicator;
	private View mStayDetailsContent;
	private TextView mStayDetailsSummary;
	private boolean mStayDetailsExpanded = false;
	private SharedPreferences mPrefs;
	/**
	 * The last rate preference the stay-length dialog was shown for; an equal preference does not
	 * trigger the dialog again until this is cleared.
	 */
	private RatePreference mFlagged1030RatePref;
	/**
	 * Slot index of the preference that last failed the stay-length check, or -1 when there is
	 * none.
	 */
	private int mFlagged1030SpinnerIdx;
	protected View mNearbyButton;

	/**
	 * Return codes of isDuplicateOrEmptySetNumber; onFindClick shows a different dialog for each
	 * non-zero code.
	 */
	private static final int DUPLICATE_NO = 0;
	private static final int DUPLICATE_DUPLICATE = 1;
	private static final int DUPLICATE_EMPTY_SET = 2;
	private boolean mStayDetailsAnimating = false;

	/**
	 * Hooks a subclass implements for the near-me flow; onFindClick, the location dialog buttons
	 * and the settings result call them.
	 */
	protected abstract boolean isCurrentLocationSearch();

	protected abstract void cancelCurrentLocationSearch();

	protected abstract void doCurrentLocationSearch();

	/**
	 * Option list for one spinner slot; the options and the per-slot selections live in static
	 * fields shared by every instance, while each instance holds only its own slot index.
	 */
	private static class PrefSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

		/**
		 * Filled once by the first adapter constructed and then reused by all later instances,
		 * including adapters built for a recreated fragment.
		 */
		private static ArrayList<RatePreference> sRatePreferences;
		private int mIndex;
		private static String sAddDesc;
		private static String sDeleteDesc;
		private LayoutInflater mInflater;
		/**
		 * Adapter position chosen in each slot, shared so that one slot's drop-down can hide
		 * entries already picked in another slot.
		 */
		private static int sSelected[];

		/**
		 * The class lock makes only the first constructor load the option list, remove the lowest
		 * standard rate from it, and read the add and delete labels.
		 */
		public PrefSpinnerAdapter(Resources r, LayoutInflater inflater, int index) {
			synchronized (PrefSpinnerAdapter.class) {
				if (sRatePreferences == null) {
					sRatePreferences = RatePreferenceManager.getInstance(inflater.getContext().getApplicationContext()).copyRatePreferences();
					// The lowest standard rate is not offered as a choice.
					sRatePreferences.remove(RatePreference.getLowestStandardRate(r));
					sSelected = new int[MAX_ALLOWED_RATE_PREFERENCES];
					sAddDesc = r.getString(R.string.rate_preference_AddDesc);
					sDeleteDesc = r.getString(R.string.rate_preference_DeleteDesc);
				}
			}
			mIndex = index;
			mInflater = inflater;
		}

		/**
		 * Records this slot's position in the shared array only; callers still call
		 * Spinner.setSelection themselves to move the spinner.
		 */
		public void setSelection(int index) {
			sSelected[mIndex] = index;
		}

		/**
		 * One extra position for the add entry, e.g. five loaded preferences give six positions, 0
		 * through 5.
		 */
		@Override
		public int getCount() {
			// The first entry is the "Add..." option
			return sRatePreferences.size() + 1;
		}

		/**
		 * Maps position p to list index p - 1, so position 1 is the first preference; position 0
		 * and any position past the list give null.
		 */
		@Override
		public RatePreference getItem(int position) {
			// When position > 0, pull the rate preference out of the loaded
			// preferences. Always return null when in the first (0th) position.
			return ((position > 0) && (position <= sRatePreferences.size())) ? sRatePreferences.get(position - 1)
					: null;
		}

		/**
		 * lastIndexOf returns -1 for a preference that is not in the list, so an unknown
		 * preference maps to position 0, the add entry; the list entry at index 2 maps to position
		 * 3.
		 */
		public int getIndexByRatePref(RatePreference searchRatePref) {
			return sRatePreferences.lastIndexOf(searchRatePref) + 1; // +1 to
																		// account
																		// for
																		// ADD
																		// slot
																		// #0
		}

		@Override
		public long getItemId(int position) {
			// Use position as ID.
			return position;
		}

		/**
		 * The closed spinner shows the selected label, or the add text at position 0; a recycled
		 * view is reused only when it carries a holder tag, and otherwise a fresh one is inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PrefViewHolder prefViewHolder;
			if (convertView != null && convertView.getTag() != null) {
				prefViewHolder = (PrefViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.spinner_bottom_border_booking, null);
				prefViewHolder = new PrefViewHolder();
				prefViewHolder.desc = (TextView) convertView.findViewById(R.id.textView);
				convertView.setTag(prefViewHolder);
			}

			RatePreference prefEntry = getItem(position);
			String textBody = (prefEntry != null) ? prefEntry.getLabel() : sAddDesc;
			prefViewHolder.desc.setText(textBody);
			return convertView;
		}

		/**
		 * The open list shows the delete text at position 0 only when this slot already has a
		 * selection; otherwise that row is an empty layout.
		 */
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			PrefViewHolder prefViewHolder;
			if (convertView != null && convertView.getTag() != null) {
				prefViewHolder = (PrefViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.spinner_item_with_bonus_border, null);
				prefViewHolder = new PrefViewHolder();
				prefViewHolder.desc = (TextView) convertView.findViewById(R.id.textView);
				convertView.setTag(prefViewHolder);
			}

			RatePreference ratePrefEntry = getItem(position);
			String textBody = (ratePrefEntry != null) ? ratePrefEntry.getLabel() : sDeleteDesc;
			// Placeholder rows are returned without a holder tag, so the tag check above never
			// reuses them as labelled rows.
			if (ratePrefEntry == null && sSelected[mIndex] <= 0) {
				// if sSelected[mIndex] is <= 0, we can assume delete has
				// nothing to show
				//
				// if not, we show it so the user can get rid of this in the
				// spinner
				convertView = mInflater.inflate(R.layout.spinner_item_empty, null);
				return convertView;
			} else if (ratePrefEntry != null) {
				// Don't show any ratePreferences that are already selected and
				// aren't our current pref.
				for (int idx = 0; idx < sSelected.length; idx++) {
					// Don't hide items that use codes- they are always
					// different, so they need to be checked when they are
					// submitted instead.
					if (!ratePrefEntry.usesCode() && sSelected[idx] > 0
							&& ratePrefEntry.equals(sRatePreferences.get(sSelected[idx] - 1))) {
						convertView = mInflater.inflate(R.layout.spinner_item_empty, null);
						return convertView;
					}
				}
			}

			prefViewHolder.desc.setText(textBody);
			return convertView;

		}

		private static class PrefViewHolder {
			public TextView desc;
		}

	}

	/**
	 * Looks up the three spinners and their set-number fields by fixed ids, in slot order.
	 */
	private void setupRateSpinners(View fragmentView) {
		// Set up spinners for rate preferences
		mSpinners[0] = (Spinner) fragmentView.findViewById(R.id.spinnerRatePref1);
		mSpinners[1] = (Spinner) fragmentView.findViewById(R.id.spinnerRatePref2);
		mSpinners[2] = (Spinner) fragmentView.findViewById(R.id.spinnerRatePref3);
		mSETNumbers[0] = (EditText) fragmentView.findViewById(R.id.TxtSetNumber1);
		mSETNumbers[1] = (EditText) fragmentView.findViewById(R.id.TxtSetNumber2);
		mSETNumbers[2] = (EditText) fragmentView.findViewById(R.id.TxtSetNumber3);

		// Set-number fields start hidden; onItemSelected shows one only when its slot holds a
		// preference that uses a code.
		for (int i = 0; i < 3; i++) {
			mSETNumbers[i].setVisibility(View.GONE);
		}

	}

	/**
	 * Finds the picker, date, near-me and stay-details views and registers the expand/collapse
	 * click; onActivityCreated uses these fields, so this must run before it.
	 */
	protected void loadButtons(View fragmentView) {

		mNearbyButton = fragmentView.findViewById(R.id.btn_near_me);
		mDatesButton = fragmentView.findViewById(R.id.btn_dates);
		mMaxRooms = (TextView) fragmentView.findViewById(R.id.max_rooms);
		mMaxAdults = (TextView) fragmentView.findViewById(R.id.max_adults);

		// The max-rooms and max-adults labels are hidden for a Spanish locale and shown otherwise.
		if (LocalizationTools.isSpanish()) {
			mMaxRooms.setVisibility(View.GONE);
			mMaxAdults.setVisibility(View.GONE);
		} else {
			mMaxRooms.setVisibility(View.VISIBLE);
			mMaxAdults.setVisibility(View.VISIBLE);
		}

		mRoomCountPicker = (NumberPicker) fragmentView.findViewById(R.id.room_picker);
		mAdultCountPicker = (NumberPicker) fragmentView.findViewById(R.id.adult_picker);

		mBottomCheckIn = (TextView) mDatesButton.findViewById(R.id.tv_check_in_bottom);
		mBottomCheckOut = (TextView) mDatesButton.findViewById(R.id.tv_check_out_bottom);
		mStayDetailsHeader = fragmentView.findViewById(R.id.stay_details_header);
		mStayDetailsHeader.setOnClickListener(mStayDetailsExpandContractListener);

		mStayDetailsContent = fragmentView.findViewById(R.id.stay_details_content);
		mStayDetailsExpandIndicator = fragmentView.findViewById(R.id.stay_details_expand_indicator);

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Adjust the height to 0 in a runnable posted to a handler so
				// it doesn't happen until the next time through the message
				// loop. At that point, the height and visibility flags have
				// taken effect, so we have a height to collapse.
				ViewGroup.LayoutParams params = mStayDetailsContent.getLayoutParams();
				params.height = 0;
				mStayDetailsContent.setLayoutParams(params);
				// Starting the indicator at 180 degrees marks the collapsed state;
				// toggleStayDetailsCard then turns it by -180 to expand and +180 to collapse.
				mStayDetailsExpandIndicator.setRotation(180.0f);
			}
		});

		mStayDetailsSummary = (TextView) fragmentView.findViewById(R.id.stay_details_summary);

		setupRateSpinners(fragmentView);
	}

	View.OnClickListener mStayDetailsExpandContractListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each header tap toggles the card with a 200 ms animation.
			toggleStayDetailsCard(200);
		}

	};

	/**
	 * Expands to a fixed 100 dp height, converted to pixels, or collapses to zero, fading the
	 * content and turning the indicator at the same time.
	 */
	private void toggleStayDetailsCard(int duration) {
		// We can't interrupt animations, because that can produce weird visual
		// results.
		if (mStayDetailsAnimating)
			return;
		// Only the indicator's rotation carries the listener that clears this flag, so the end of
		// that rotation decides when the next toggle is accepted.
		mStayDetailsAnimating = true;
		int expandedHeight = DisplayTools.dpToPx(getActivity(), 100);

		if (mStayDetailsExpanded) {
			mStayDetailsExpanded = false;
			// collapse the view
			contractView(mStayDetailsContent, duration);
			mStayDetailsContent.animate().alpha(0.0f).setDuration(duration);
			mStayDetailsExpandIndicator.animate().rotationBy(180.0f).setDuration(duration)
					.setListener(mStayDetailsAnimatingListener);
		} else {
			mStayDetailsExpanded = true;
			// expand the view
			expandView(mStayDetailsContent, expandedHeight, duration);
			mStayDetailsContent.animate().alpha(1.0f).setDuration(duration);
			mStayDetailsExpandIndicator.animate().rotationBy(-180.0f).setDuration(duration)
					.setListener(mStayDetailsAnimatingListener);
		}
	}

	/**
	 * Clears the animating flag when the indicator rotation ends, which lets toggleStayDetailsCard
	 * run again.
	 */
	AnimatorListenerAdapter mStayDetailsAnimatingListener = new AnimatorListenerAdapter() {

		@Override
		public void onAnimationEnd(Animator animation) {
			mStayDetailsAnimating = false;
		};

	};

	/**
	 * mPrefs is set before the base view is built, so it already exists when onActivityCreated
	 * loads the saved preferences.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setupPreferenceManager();
		View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
		mFlagged1030RatePref = (savedInstanceState == null) ? null : (RatePreference) savedInstanceState
				.getParcelable(STATE_FLAGGED_RATE_PREF);
		// With no saved state the flagged slot is -1, and a bundle missing the key also gives -1.
		mFlagged1030SpinnerIdx = (savedInstanceState == null) ? -1 : savedInstanceState.getInt(STATE_FLAGGED_RATE_IDX,
				-1);

		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Button findButton = (Button) getView().findViewById(R.id.btn_find);
		if (findButton != null) {
			findButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onFindClick();
				}

			});
		}

		View guaranteeButton = getView().findViewById(R.id.btn_guarantee);
		if (guaranteeButton != null) {
			guaranteeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onGuaranteeClick();
				}

			});
		}

		mScrollView = (ScrollView) getView().findViewById(R.id.scroll_container);

		// Provide content for the rate preference spinners
		for (int i = 0; i < mSpinners.length; i++) {
			// Each slot gets its own adapter carrying its slot index, while the option list behind
			// all three adapters is shared.
			PrefSpinnerAdapter adapter = new PrefSpinnerAdapter(getResources(), getActivity().getLayoutInflater(), i);
			adapter.setSelection(mRatePrefsSelectionIndexArray[i]);
			mSpinners[i].setAdapter(adapter);

			mSpinners[i].setOnItemSelectedListener(this);
			mSETNumbers[i].setOnFocusChangeListener(this);

			// Any preference that loads as 'selected' (i.e. not ADD) will cause
			// a selection event during onResume. We should ignore those for
			// purposes of scrolling the card, because the user hasn't seen them
			// yet, and doesn't know we did it.
			if (mRatePrefsSelectionIndexArray[i] > 0) {
				mIgnoreRatePrefCount++;
			}
		}

		// Applies the saved slots to the spinners; the selection events this causes reach
		// onItemSelected afterwards.
		loadRatePreferences(true);

		if (mNearbyButton != null) {
			mNearbyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onNearbyButtonClick();
				}

			});
		}

		SearchParameters initialParams = null;
		if (null != getArguments()) {
			initialParams = (SearchParameters) getArguments().getParcelable("search_parameters");
		}
		// Rooms go up to 9 and adults per room up to 4.
		mRoomCountPicker.setMaxValue(9);
		mAdultCountPicker.setMaxValue(4);

		// Zero means "no date"; saved state is tried first, then the launch arguments, and only
		// when both dates are non-zero are they used.
		long checkIn = 0;
		long checkOut = 0;
		if (null != savedInstanceState) {
			// If bundle has values, get values from there
			mRoomCountPicker.setValue(savedInstanceState.getInt(STATE_ROOM_COUNT, 1));
			mAdultCountPicker.setValue(savedInstanceState.getInt(STATE_ADULT_COUNT, 1));
			checkIn = savedInstanceState.getLong(STATE_CHECKIN_DATE, 0);
			checkOut = savedInstanceState.getLong(STATE_CHECKOUT_DATE, 0);
		} else if (null != initialParams) {
			// If there are no values in bundle, check if search parameters came
			// w/ activity
			if (initialParams.getNumRoomsTerm() > 0) {
				mRoomCountPicker.setValue(initialParams.getNumRoomsTerm());
			}
			if (initialParams.getNumAdultsTerm() > 0) {
				mAdultCountPicker.setValue(initialParams.getNumAdultsTerm());
			}

			DateTime checkInDate = DateTools.parseSearchDate(initialParams.getArrivalTerm());
			DateTime checkOutDate = DateTools.parseSearchDate(initialParams.getDepartureTerm());

			// A date string that DateTools cannot parse gives null, which becomes 0 and sends the
			// flow to initializeDates below.
			checkIn = checkInDate != null ? checkInDate.getMillis() : 0;
			checkOut = checkOutDate != null ? checkOutDate.getMillis() : 0;
		} else {
			// No bundle, no search parameters - just go with defaults
			mRoomCountPicker.setValue(1);
			mAdultCountPicker.setValue(1);
		}

		// Both dates must be present, e.g. a parsed arrival with an unparsable departure still
		// resets both to today noon and tomorrow.
		if (checkIn != 0 && checkOut != 0) {
			mCheckInDate = new DateTime(checkIn);
			mCheckOutDate = new DateTime(checkOut);
		} else {
			initializeDates();
		}

		updateStayDetailsSummary();

		// Each picker change refreshes the summary line and logs an analytics event carrying the
		// new value.
		mRoomCountPicker.setOnValueChangedListener(new NumberPicker.ValueChangedListener() {

			@Override
			public void onValueChanged(int newValue) {
				updateStayDetailsSummary();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Rooms", Integer.toString(newValue));
				logFlurryEvent("Number of Rooms", params);
			}

		});

		mAdultCountPicker.setOnValueChangedListener(new NumberPicker.ValueChangedListener() {

			@Override
			public void onValueChanged(int newValue) {
				updateStayDetailsSummary();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Adults", Integer.toString(newValue));
				logFlurryEvent("Adults per Room", params);
			}

		});

		mDatesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logFlurryEvent("Check In/Check out");
				onDatesButtonClick();
			}
		});

		updateDateButtonDisplay();
	}

	/**
	 * Builds the summary from plural resources, e.g. 2 rooms and 1 adult give the room and adult
	 * strings joined by ", " and upper-cased.
	 */
	private void updateStayDetailsSummary() {
		String roomsText = getResources().getQuantityString(R.plurals.rate_room, mRoomCountPicker.getValue(),
				mRoomCountPicker.getValue());
		roomsText += ", ";
		roomsText += getResources().getQuantityString(R.plurals.rate_adult, mAdultCountPicker.getValue(),
				mAdultCountPicker.getValue());

		mStayDetailsSummary.setText(roomsText.toUpperCase());
	}

	/**
	 * Rethrows a failed cast with a message naming the activity, so a host activity that lacks
	 * OnSearchSetup fails at attach time.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallbacks = (OnSearchSetup) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnSearchSetup");
		}
	}

	/**
	 * Dates are stored as epoch milliseconds; onActivityCreated uses them only when both are
	 * non-zero.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_ROOM_COUNT, mRoomCountPicker.getValue());
		outState.putInt(STATE_ADULT_COUNT, mAdultCountPicker.getValue());
		outState.putLong(STATE_CHECKIN_DATE, mCheckInDate.getMillis());
		outState.putLong(STATE_CHECKOUT_DATE, mCheckOutDate.getMillis());
		outState.putParcelable(STATE_FLAGGED_RATE_PREF, mFlagged1030RatePref);
		outState.putInt(STATE_FLAGGED_RATE_IDX, mFlagged1030SpinnerIdx);
	}

	/**
	 * Keeps the current minutes and seconds and sets only the hour, e.g. 09:45 today becomes 12:45
	 * today, and checkout becomes 12:45 tomorrow.
	 */
	private void initializeDates() {
		// Default dates are "today at noon to tomorrow"
		mCheckInDate = new DateTime(ISOChronology.getInstance()).withHourOfDay(12);
		mCheckOutDate = mCheckInDate.plusDays(1);
	}

	/**
	 * "E" gives the short day name and "MMM dd" the month and day, both formatted into the
	 * calendar_button_date string.
	 */
	private void updateDateButtonDisplay() {
		if (mBottomCheckIn != null) {
			mBottomCheckIn.setText(getString(R.string.calendar_button_date, mCheckInDate.toString("E"),
					mCheckInDate.toString("MMM dd")));
			mBottomCheckOut.setText(getString(R.string.calendar_button_date, mCheckOutDate.toString("E"),
					mCheckOutDate.toString("MMM dd")));
		}
	}

	/**
	 * Always passes three entries, with null for empty slots, so the calendar screen gets the rate
	 * preferences together with the dates; the chosen dates return through onActivityResult as
	 * REQUEST_DATES.
	 */
	protected void onDatesButtonClick() {
		ArrayList<RatePreference> ratePrefs = new ArrayList<RatePreference>();
		for (int i = 0; i < mSpinners.length; i++) {
			ratePrefs.add((RatePreference) mSpinners[i].getSelectedItem());
		}
		Intent launchIntent = CalendarActivity.getLaunchIntent(getActivity(), mCheckInDate, mCheckOutDate, ratePrefs);
		startActivityForResult(launchIntent, REQUEST_DATES);
		getActivity().overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}

	/**
	 * Clears then refills the parameters with copies of each non-empty slot, in slot order, e.g.
	 * slots [A, empty, B] give [A, B]; a code-using copy takes that slot's field text as its code.
	 */
	public void getRatePreferenceSearchParameters(SearchParameters sp) {
		sp.clearRatePreferences();

		for (int i = 0; i < mSpinners.length; i++) {
			if (mSpinners[i].getSelectedItem() != null) {
				RatePreference newRatePref = new RatePreference((RatePreference) mSpinners[i].getSelectedItem());
				if (newRatePref.usesCode()) {
					newRatePref.setPrefCode(mSETNumbers[i].getText().toString());
				}
				sp.addRatePreference(newRatePref);
			}
		}
	}

	private void setupPreferenceManager() {
		mPrefs = getActivity().getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * Both dates are reset to noon before they are formatted as search dates, so the time of day
	 * set elsewhere does not reach the search.
	 */
	@Override
	public SearchParameters getSearchParameters() {
		SearchParameters params = new SearchParameters();
		params.setNumRoomsTerm(mRoomCountPicker.getValue());
		params.setNumAdultsTerm(mAdultCountPicker.getValue());
		params.setArrivalTerm(DateTools.getSearchDate(DateTools.resetToNoon(mCheckInDate)));
		params.setDepartureTerm(DateTools.getSearchDate(DateTools.resetToNoon(mCheckOutDate)));
		getRatePreferenceSearchParameters(params);

		return params;
	}

	@Override
	public void setFocus() {
	}

	@Override
	public String getRecentSearchType() {
		return null;
	}

	@Override
	public String getSearchTerm() {
		return null;
	}

	/**
	 * Checks run in a fixed order and the first failure stops the search: network, stay length per
	 * slot, location services for a near-me search, set-number format, then empty or duplicate set
	 * numbers.
	 */
	protected void onFindClick() {
		logFlurryEvent("Find");
		if (!establishNetworkConnection()) {
			return;
		}

		// Clearing the flag lets each Find show the stay-length dialog again for a preference that
		// was already warned about.
		mFlagged1030RatePref = null;
		for (int i = 0; i < mSpinners.length; i++) {
			RatePreference ratePref = (RatePreference) mSpinners[i].getSelectedItem();
			if (ratePref != null && !checkRatePreferenceAgainstDates(ratePref)) {
				// The stay is too long for this rate preference
				return;
			}
		}

		// A near-me search with location services off is cancelled, and a dialog offers the
		// settings screen through handlePositiveClick.
		if (!((BaseActivity) getActivity()).isLocationServiceEnabled() && isCurrentLocationSearch()) {
			cancelCurrentLocationSearch();
			AlertDialogFragment dialog = AlertDialogFragment.newInstance(
					getString(R.string.error_location_service_disabled_header),
					getString(R.string.error_location_service_disabled_body),
					Integer.valueOf(R.string.error_location_service_disabled_settings_button),
					Integer.valueOf(R.string.ok), getId());
			dialog.show(getFragmentManager(), DIALOG_TAG_LOCATION_DISABLED);
			return;
		}
		if (isSetNumberInvalid()) {
			AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
					getActivity().getString(R.string.invalid_set_number_title),
					getActivity().getString(R.string.invalid_set_number_message));
			newFragment.show(getFragmentManager(), "error");
			return;
		}

		int duplicate = isDuplicateOrEmptySetNumber();
		if (duplicate == DUPLICATE_DUPLICATE) {
			AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
					getActivity().getString(R.string.duplicate_rate_preference),
					getActivity().getString(R.string.duplicate_rate_pref_set_number));
			newFragment.show(getFragmentManager(), "error");
			return;
		} else if (duplicate == DUPLICATE_EMPTY_SET) {
			AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
					getActivity().getString(R.string.invalid_set_number_title),
					getActivity().getString(R.string.invalid_set_number_message));
			newFragment.show(getFragmentManager(), "error");
			return;
		}

		SearchParameters sp = getSearchParameters();
		// Only a current-location search adds search type 1 to the parameters.
		if (isCurrentLocationSearch()) {
			sp.addSearchType(1);
		}

		MParticleHelper.onPropertySearch(sp);

		if (sp != null) {
			Intent i = new Intent(getActivity(), SearchResultsActivity.class);
			i.putExtra("search_parameters", sp);
			i.putExtra("mode", 1);

			// Pick the sort order from the search type
			int sortOrder = 2;

			// Sort order 5 is used only when a name search (4) is the sole search type; otherwise 2.
			if (sp.getSearchTypes().size() == 1 && sp.getSearchTypes().get(0).intValue() == SearchParameters.SEARCH_NAME) {
				sortOrder = 5;
			}
			i.putExtra("extra_sort_order", sortOrder);

			startActivity(i);
		}
	}

	/**
	 * Only visible fields are checked; a field fails when it has a non-digit or more than 9
	 * characters, and empty fields are left to isDuplicateOrEmptySetNumber, which runs after this.
	 */
	private boolean isSetNumberInvalid() {
		for (int i = 0; i < MAX_ALLOWED_RATE_PREFERENCES; i++) {
			if (mSETNumbers[i].getVisibility() == View.VISIBLE) {

				String setNumber = mSETNumbers[i].getText().toString();
				if (!TextUtils.isDigitsOnly(setNumber) || setNumber.length() > 9)
					return true;
			}
		}
		return false;
	}

	/**
	 * Shows the connection dialog and returns false when there is no network, so callers can
	 * simply return.
	 */
	private boolean establishNetworkConnection() {
		// Check for a valid network connection and display a dialog if not
		if (!NetworkTools.isNetworkConnected(getActivity())) {
			AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
					getString(R.string.error_internet_connection),
					getString(R.string.error_internet_connection_missing));
			newFragment.show(getFragmentManager(), "error");
			return false;
		}
		return true;
	}

	/**
	 * Opens the best-rate-guarantee page from a string resource in whatever app handles
	 * ACTION_VIEW.
	 */
	protected void onGuaranteeClick() {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.find_best_rate_guarantee_url)));
		startActivity(i);

	}

	/**
	 * Reloads the slots without the saved values, so only the default preference and the account's
	 * set number remain, then resets counts to 1 and dates to today noon and tomorrow.
	 */
	@Override
	public void resetValues() {
		loadRatePreferences(false);
		// One reset scroll event is skipped, so the form does not jump when the reset reselects
		// the spinners.
		mIgnoreRatePrefCount++;
		for (int i = 0; i < mSpinners.length; i++) {
			mSpinners[i].setSelection(mRatePrefsSelectionIndexArray[i]);
		}

		mRoomCountPicker.setValue(1);
		mAdultCountPicker.setValue(1);

		initializeDates();
		updateDateButtonDisplay();
	}

	/**
	 * Finds the slot by comparing the spinner object itself, then either clears the slot or
	 * applies the new preference, and afterwards refreshes visibility, scrolling, saved
	 * preferences and the stay-length flag.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
		int spinnerIndex = -1;
		for (int i = 0; i < MAX_ALLOWED_RATE_PREFERENCES; i++) {
			if (parentView == mSpinners[i]) {
				spinnerIndex = i;
				break;
			}
		}

		if (spinnerIndex == -1) {
			log.warn("Invalid spinner selection event");
		} else {
			Spinner currentSpinner = mSpinners[spinnerIndex];
			PrefSpinnerAdapter currentAdapter = (PrefSpinnerAdapter) currentSpinner.getAdapter();
			EditText currentSETText = mSETNumbers[spinnerIndex];
			Spinner nextSpinner = ((spinnerIndex + 1) < MAX_ALLOWED_RATE_PREFERENCES) ? mSpinners[spinnerIndex + 1]
					: null;
			// Read before any shifting, so it is the item that was selected when this event
			// arrived; for position 0 it is null.
			RatePreference currentSelection = (RatePreference) currentSpinner.getSelectedItem();

			if (position == DESC_CONTROL_INDEX) {
				// Clearing a slot pulls the next slot's preference up, e.g. [A, B, C] with slot 0
				// cleared: slot 0 takes B and slot 1 is set to 0, whose own selection event pulls
				// C up and empties slot 2.
				if (nextSpinner != null && nextSpinner.getSelectedItem() != null) {
					// Before we do any swapping, check to see if the next rate
					// pref uses a code.
					if (((RatePreference) nextSpinner.getSelectedItem()).usesCode()) {
						// The next slot's code moves with its preference so the code stays next to
						// the preference that uses it.
						String SETNumber = mSETNumbers[spinnerIndex + 1].getText().toString();
						currentSETText.setText(SETNumber);
						currentSETText.setVisibility(View.VISIBLE);
					} else {
						currentSETText.setVisibility(View.GONE);
					}
					int nextPosition = nextSpinner.getSelectedItemPosition();
					currentAdapter.setSelection(nextPosition);
					currentSpinner.setSelection(nextPosition);
					nextSpinner.setSelection(0);
				} else {
					currentAdapter.setSelection(0);
					currentSETText.setText("");
					currentSETText.setVisibility(View.GONE);
				}
			} else {
				// currentRatePref is non-null here because positions above 0 map to list entries.
				currentAdapter.setSelection(position);
				// If a selected rate pref uses a code look for a string
				// already inserted.
				RatePreference currentRatePref = (RatePreference) currentSpinner.getSelectedItem();
				if (currentRatePref.usesCode()) {
					currentSETText.setVisibility(View.VISIBLE);

					// Use the next set number if that field is blank.
					String currentSETNumber = currentSETText.getText().toString();
					// An empty field is prefilled with the account number, unless another code
					// slot already holds it.
					if (TextUtils.isEmpty(currentSETNumber)) {
						currentSETText.setText(getNextSETNumber());
					}
				} else {
					// Selecting a non-code rate preference should remove the
					// set number
					currentSETText.setText("");
					currentSETText.setVisibility(View.GONE);
				}
			}
			// Reset visibility and visible entries of all 3 spinners
			mSpinners[0].setVisibility(View.VISIBLE);
			for (int i = 1; i < MAX_ALLOWED_RATE_PREFERENCES; i++) {
				if (mSpinners[i - 1].getSelectedItem() == null && mSpinners[i].getSelectedItem() == null) {
					mSpinners[i].setVisibility(View.GONE);
				} else {
					mSpinners[i].setVisibility(View.VISIBLE);
				}
			}
			// The counter is decremented only for non-zero positions, because the && skips it
			// otherwise; starting at 1, the first such event turns it to 0 without scrolling, and
			// the next scrolls and leaves -1.
			boolean shouldScroll = (position != DESC_CONTROL_INDEX) && (mIgnoreRatePrefCount-- <= 0);
			if (shouldScroll) {
				mScrollView.post(new Runnable() {
					@Override
					public void run() {
						mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
			savePreferences();
			// A failed check records the slot; a passing check on the flagged slot clears the
			// flagged preference so a later failure can warn again.
			if (!checkRatePreferenceAgainstDates(currentSelection)) {
				mFlagged1030SpinnerIdx = spinnerIndex;
			} else if (mFlagged1030SpinnerIdx == spinnerIndex) {
				mFlagged1030RatePref = null;
			}

		}

	}

	/**
	 * Only a view measured at zero height is expanded; the posted runnable makes it visible and
	 * animates its height from 0 to the given height.
	 */
	private void expandView(final View view, final int height, final int duration) {
		if (view.getMeasuredHeight() == 0) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(View.VISIBLE);
					HeightAnimation anim = new HeightAnimation(view, 0, height);
					anim.setDuration(duration);
					anim.setInterpolator(new AccelerateDecelerateInterpolator());
					view.startAnimation(anim);
				}
			});
		}
	}

	/**
	 * The starting height is captured now and animated to 0 on the next message-loop pass; a view
	 * already at zero height is left alone.
	 */
	private void contractView(final View view, final int duration) {
		final int fromHeight = view.getMeasuredHeight();
		if (fromHeight != 0) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					HeightAnimation anim = new HeightAnimation(view, fromHeight, 0);
					anim.setDuration(duration);
					anim.setInterpolator(new AccelerateDecelerateInterpolator());
					view.startAnimation(anim);
				}
			});
		}
	}

	/**
	 * Returns false when the stay is too long for the preference: free nights allow up to
	 * DateTools.THIRTY_DAYS_MILLIS and cash-and-points up to DateTools.TEN_DAYS_MILLIS, measured
	 * as checkout minus check-in in milliseconds; a null preference passes.
	 */
	private boolean checkRatePreferenceAgainstDates(RatePreference ratePref) {
		boolean checksOut = true;
		if (ratePref != null) {
			Fragment prevDialog = getFragmentManager().findFragmentByTag(TAG_TOO_MANY_DAYS_DIALOG);
			// We have a valid rate preference.
			long milliDiff = mCheckOutDate.getMillis() - mCheckInDate.getMillis();
			if (ratePref.isFreeNights() && milliDiff > DateTools.THIRTY_DAYS_MILLIS) {
				// Free nights allow at most 30 days.
				if ((prevDialog == null) && !(ratePref.equals(mFlagged1030RatePref))) {
					// Only show this if we don't have a dialog up and haven't
					// checked this rate pref.
					mFlagged1030RatePref = ratePref;
					String title = getString(R.string.day_limit_title,
							getString(R.string.day_limit_title_free_night));
					String message = getString(R.string.day_limit_message, Integer.valueOf(30));
					CalendarActivity.DateWarningDialogFragment newFragment = CalendarActivity.DateWarningDialogFragment
							.newInstance(title, message);
					newFragment.show(getFragmentManager(), TAG_TOO_MANY_DAYS_DIALOG);
				}
				checksOut = false;
			} else if (ratePref.isCashNPoints() && milliDiff > DateTools.TEN_DAYS_MILLIS) {
				if ((prevDialog == null) && !(ratePref.equals(mFlagged1030RatePref))) {
					// Only show this if we don't have a dialog up and haven't
					// checked this rate pref.
					mFlagged1030RatePref = ratePref;
					String title = getString(R.string.day_limit_title,
							getString(R.string.day_limit_title_cash_point));
					String message = getString(R.string.day_limit_message, Integer.valueOf(10));
					CalendarActivity.DateWarningDialogFragment newFragment = CalendarActivity.DateWarningDialogFragment
							.newInstance(title, message);
					newFragment.show(getFragmentManager(), TAG_TOO_MANY_DAYS_DIALOG);
				}
				checksOut = false;
			} else {
				// A preference that now fits clears the flag, so it can warn again if the dates
				// later grow.
				if (ratePref.equals(mFlagged1030RatePref)) {
					mFlagged1030RatePref = null;
				}
			}
		}
		return checksOut;
	}

	/**
	 * Returns the signed-in user's account number unless a slot holding a code-using preference
	 * already has it (case ignored), in which case it returns an empty string; with no account
	 * number it also returns an empty string.
	 */
	private String getNextSETNumber() {
		String userSETNumber = UserTools.getCorpAccountNumber(getActivity());
		if (!TextUtils.isEmpty(userSETNumber)) {
			for (int i = 0; i < MAX_ALLOWED_RATE_PREFERENCES; i++) {
				String SETNumber;
				EditText SETText = mSETNumbers[i];
				SETNumber = (SETText == null) ? "" : SETText.getText().toString();
				RatePreference ratePref = (RatePreference) mSpinners[i].getSelectedItem();
				if (ratePref != null && ratePref.usesCode() && userSETNumber.equalsIgnoreCase(SETNumber)) {
					userSETNumber = "";
					break;
				}
			}
			return userSETNumber;
		}
		return "";
	}

	/**
	 * Rewrites the three slot keys, storing null for empty slots, and a code-using copy carries
	 * its field text in the stored string.
	 */
	private void savePreferences() {
		if (mPrefs != null) {
			SharedPreferences.Editor prefsEditor = mPrefs.edit();
			// Removed first so that a blank set of fields leaves no stale value; the loop then
			// stores the last non-empty field, e.g. fields ["123", "", "456"] store "456".
			prefsEditor.remove("sSetNumber");

			for (int i = 0; i < MAX_ALLOWED_RATE_PREFERENCES; i++) {
				Spinner spinner = mSpinners[i];
				String setNumber = mSETNumbers[i].getText().toString();
				RatePreference ratePref = (spinner.getSelectedItem() == null) ? null : new RatePreference(
						(RatePreference) spinner.getSelectedItem());
				setNumber = (setNumber == null) ? "" : setNumber;
				if (ratePref != null && ratePref.usesCode()) {
					ratePref.setPrefCode(setNumber);
				}

				if (!setNumber.isEmpty()) {
					prefsEditor.putString("sSetNumber", setNumber);
				}

				switch (i) {
				case 0:
					prefsEditor.putString("sRatePrefCode1",
							(ratePref == null) ? null : ratePref.getRatePrefString());
					break;
				case 1:
					prefsEditor.putString("sRatePrefCode2",
							(ratePref == null) ? null : ratePref.getRatePrefString());
					break;
				case 2:
					prefsEditor.putString("sRatePrefCode3",
							(ratePref == null) ? null : ratePref.getRatePrefString());
					break;

				}
			}
			// Once we've saved pref values once, we don't default to saving
			// starpoints.
			prefsEditor.putBoolean("sStarpointsBefore", true);
			prefsEditor.commit();
			// After the commit the editor is also handed to the platform-specific saver.
			SharedPreferenceSaver saver = PlatformSpecificImplementationFactory
					.getSharedPreferenceSaver(getActivity());
			saver.savePreferences(prefsEditor, true);
		}
	}

	/**
	 * Walks visible fields in slot order: an empty field returns DUPLICATE_EMPTY_SET at once, and
	 * a field equal to another visible field, case ignored, returns DUPLICATE_DUPLICATE.
	 */
	private int isDuplicateOrEmptySetNumber() {
		int isDuplicate = 0;
		String setNumber;
		for (int i = 0; i < MAX_ALLOWED_RATE_PREFERENCES; i++) {
			setNumber = mSETNumbers[i].getText().toString();
			// Order matters, e.g. visible fields ["5", "5", ""] report a duplicate at slot 0
			// before slot 2's empty field is reached.
			if (mSETNumbers[i].getVisibility() == View.VISIBLE) {
				if (TextUtils.isEmpty(setNumber))
					return DUPLICATE_EMPTY_SET;
				for (int j = 0; j < MAX_ALLOWED_RATE_PREFERENCES; j++) {
					if (i != j && mSETNumbers[j].getVisibility() == View.VISIBLE) {
						String comparedSetNumber = mSETNumbers[j].getText().toString();
						if (setNumber.equalsIgnoreCase(comparedSetNumber)) {
							isDuplicate = DUPLICATE_DUPLICATE;
							break;
						}
					}
				}
			}
			if (isDuplicate != 0)
				break;
		}
		return isDuplicate;
	}

	/**
	 * Builds a list of up to three preferences, sorts it, maps each entry to an adapter position,
	 * selects those positions and saves the result; without mPrefs nothing happens.
	 */
	public void loadRatePreferences(boolean usePrefs) {
		if (mPrefs != null) {
			ArrayList<RatePreference> prefs = new ArrayList<RatePreference>();
			RatePreference rp;

			// First, if we haven't saved preferences before, assume starpoints.
			if (!usePrefs || !mPrefs.getBoolean("sStarpointsBefore", false)) {
				rp = RatePreferenceManager.getInstance(getActivity().getApplicationContext()).getRatePreference(
						RatePreference.STARPOINTS.get(0));
				prefs.add(rp);
			}

			// Load up the saved details if applicable
			String defaultSetNumber = UserTools.getCorpAccountNumber(getActivity());
			String prefString;
			prefString = mPrefs.getString("sRatePrefCode1", null);
			if (usePrefs && prefString != null) {
				rp = RatePreferenceManager.getInstance(getActivity().getApplicationContext()).getRatePreference(
						prefString);
				// Skip it if it is the same set number as the newly logged in
				// user.
				if (!RatePreference.SET_NUMBER.contains(rp.getType())
						|| !TextUtils.equals(rp.getPrefCode(), defaultSetNumber)) {
					prefs.add(rp);
				}
			}

			prefString = mPrefs.getString("sRatePrefCode2", null);
			if (usePrefs && prefString != null) {
				rp = RatePreferenceManager.getInstance(getActivity().getApplicationContext()).getRatePreference(
						prefString);
				// Skip it if it is the same set number as the newly logged in
				// user.
				if (!RatePreference.SET_NUMBER.contains(rp.getType())
						|| !TextUtils.equals(rp.getPrefCode(), defaultSetNumber)) {
					prefs.add(rp);
				}
			}

			prefString = mPrefs.getString("sRatePrefCode3", null);
			if (usePrefs && prefString != null) {
				rp = RatePreferenceManager.getInstance(getActivity().getApplicationContext()).getRatePreference(
						prefString);
				// Skip it if it is the same set number as the newly logged in
				// user.
				if (!RatePreference.SET_NUMBER.contains(rp.getType())
						|| !TextUtils.equals(rp.getPrefCode(), defaultSetNumber)) {
					prefs.add(rp);
				}
			}

			// Sort the list of rate preferences before we start adding any
			// logged-in-user stuff
			Collections.sort(prefs, RatePreference.getComparator());

			// Now, pick something for the logged in user to display.
			if (!TextUtils.isEmpty(defaultSetNumber)) {
				rp = RatePreferenceManager.getInstance(getActivity().getApplicationContext()).getRatePreference(
						RatePreference.SET_NUMBER.get(0));
				rp.setPrefCode(defaultSetNumber);
				// Keep at most two entries to leave room for the set number.
				while (prefs.size() > (MAX_ALLOWED_RATE_PREFERENCES - 1)) {
					prefs.remove(prefs.size() - 1);
				}
				// Add the set number at the end.
				prefs.add(rp);
			}

			// Resort the list to account for any changes to the set number.
			Collections.sort(prefs, RatePreference.getComparator());

			// Slots past the end of the list become empty with a blank field.
			for (int i = 0; i < MAX_ALLOWED_RATE_PREFERENCES; i++) {
				if (i >= prefs.size()) {
					mRatePrefsSelectionIndexArray[i] = DESC_CONTROL_INDEX;
					mSETNumbers[i].setText("");
				} else {
					// The base preference is looked up so a preference with a code matches its
					// list entry; a preference that is not in the list maps to position 0.
					RatePreference baseRatePref = RatePreferenceManager.getInstance(getActivity()
							.getApplicationContext()).getBaseRatePreference(prefs.get(i));
					mRatePrefsSelectionIndexArray[i] = ((PrefSpinnerAdapter) mSpinners[i].getAdapter())
							.getIndexByRatePref(baseRatePref);
					mSETNumbers[i].setText(prefs.get(i).getPrefCode());
				}
			}
			for (int i = 0; i < mSpinners.length; i++) {
				mSpinners[i].setSelection(mRatePrefsSelectionIndexArray[i]);
			}
			// Writes the recomputed slots back right away, so the stored keys match what the
			// spinners now show.
			savePreferences();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
	}

	/**
	 * A set-number field losing focus saves the typed code, since typing alone fires no selection
	 * event.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			savePreferences();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_DATES:
			if (resultCode == Activity.RESULT_OK) {
				long checkInMillis = data.getLongExtra("out_checkin", 0);
				long checkOutMillis = data.getLongExtra("out_checkout", 0);

				// The calendar result is applied only when both dates are positive; otherwise the
				// current dates stay.
				if (checkInMillis > 0 && checkOutMillis > 0) {
					mCheckInDate = new DateTime(checkInMillis);
					mCheckOutDate = new DateTime(checkOutMillis);
					updateDateButtonDisplay();
				}
			}
			break;
		case REQUEST_LOCATION_SETTINGS:
			handleLocationSettingsResult();
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * With location services on, this starts the near-me search; otherwise a dialog offers the
	 * settings screen, and its buttons come back through handlePositiveClick and
	 * handleNegativeClick.
	 */
	protected void onNearbyButtonClick() {
		if (((BaseActivity) getActivity()).isLocationServiceEnabled()) {
			doCurrentLocationSearch();
		} else {
			AlertDialogFragment dialog = AlertDialogFragment.newInstance(
					getString(R.string.error_location_service_disabled_header),
					getString(R.string.error_location_service_disabled_body),
					Integer.valueOf(R.string.error_location_service_disabled_settings_button),
					Integer.valueOf(R.string.ok), getId());
			dialog.show(getFragmentManager(), DIALOG_TAG_LOCATION_DISABLED);
		}
	}

	/**
	 * Only the location-disabled dialog opens the settings screen; its result returns as
	 * REQUEST_LOCATION_SETTINGS.
	 */
	@Override
	public void handlePositiveClick(String dialogFragmentTag) {
		if (DIALOG_TAG_LOCATION_DISABLED.equalsIgnoreCase(dialogFragmentTag)) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
		}
	}

	/**
	 * Any negative click cancels the current-location search, whatever the dialog tag.
	 */
	@Override
	public void handleNegativeClick(String dialogFragmentTag) {
		cancelCurrentLocationSearch();
	}

	/**
	 * After the settings screen, the search is cancelled if location is still off; otherwise a
	 * recent location is requested from the activity, which must also be a BRBaseActivity and an
	 * OnLocationChangedListener, and the search is started.
	 */
	private void handleLocationSettingsResult() {
		if (!((BaseActivity) getActivity()).isLocationServiceEnabled()) {
			cancelCurrentLocationSearch();
		} else {
			((BRBaseActivity) getActivity()).getRecentLocation((OnLocationChangedListener) getActivity(), 3000);
			doCurrentLocationSearch();
		}
	}

	/**
	 * Host activities implement this; onAttach enforces it with a cast.
	 */
	public interface OnSearchSetup {
		public boolean isNearMe();
	}
}
