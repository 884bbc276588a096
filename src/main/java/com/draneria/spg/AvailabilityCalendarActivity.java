/*
 * Shows a scrollable calendar of nightly rates for one hotel, lets the user pick check-in and
 * check-out dates and a rate preference, and returns the choice to the caller as an activity
 * result. onCreate builds RatesParameters from the intent and saved state, then asks RatesService
 * for rates in date blocks. Each RatesReceiver hands the returned days to loadRates, which merges
 * them into mRates keyed by day and pushes the map to the calendar. Scrolling (onDateRangeChange)
 * and a change of rate preference request further blocks, and mLastDateLoaded marks the end of the
 * span already requested. Selecting dates looks up the check-in day in mRates to show the price
 * and enable booking.
 */
package com.draneria.spg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.app.ActionBar;
import com.draneria.spg.fragment.AlertDialogFragment;
import com.draneria.spg.model.RatePreference;
import com.draneria.spg.model.RatesParameters;
import com.draneria.spg.model.SPGDayCalendar;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.service.RatesService;
import com.draneria.spg.tools.StringTools;
import com.draneria.spg.tools.UserTools;
import com.draneria.spg.view.CalendarAvailableDays;
import com.draneria.spg.view.CalendarDays;
import com.draneria.spg.view.CheckInCheckOutPicker;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AvailabilityCalendarActivity extends BaseActivity implements CalendarDays.OnDateRangeChangeListener {
    public static final String EXTRA_HOTEL_ID                   = "hotel_code";
    public static final String EXTRA_HOTEL                      = "hotel";
    /**
     * EXTRA_QUERY_PARAMETERS and EXTRA_SEARCH_PARAMETERS use the same key string, so a caller
     * using either name fills the same extra.
     */
    public static final String EXTRA_QUERY_PARAMETERS           = "search_parameters";
    public static final String EXTRA_SEARCH_PARAMETERS          = "search_parameters";  // in-directly correspond to EXTRA_QUERY_PARAMETERS
    public static final String EXTRA_CHECKIN                    = "checkin";
    public static final String EXTRA_CHECKOUT                   = "checkout";
    public static final String EXTRA_RATE_PREF                  = "rate_pref";
    public static final String EXTRA_SET_NUMBER                 = "set_number";
    /**
     * Result keys used by onSaveClick; the hotel and rate preference keys equal the matching EXTRA
     * keys, so a returned intent can be read with the input names.
     */
    public static final String RESULT_HOTEL_ID                  = "hotel_code";
    public static final String RESULT_HOTEL                     = "hotel";
    public static final String RESULT_CHECKIN                   = "out_checkin";
    public static final String RESULT_CHECKOUT                  = "out_checkout";
    public static final String RESULT_RATE_PREF                 = "rate_pref";
    public static final int SET_NUMBER_POSITION                 = 5;

    /**
     * Saved-state key for mWarned, so the no-rates dialog is not shown again after recreation.
     */
    public static final String EXTRA_WARNED = "warned";

    private static final String TAG = AvailabilityCalendarActivity.class.getSimpleName();
    private Button mBtnBook;
    private RatesParameters mRatesParameters;

    /**
     * Rates per day, keyed by the check-in date formatted with mDateFormat (yyyy-MM-dd); cleared
     * when the rate preference changes.
     */
    private HashMap<String, SPGDayCalendar> mRates;
    private SimpleDateFormat mDateFormat;

    /**
     * Set once the no-rates dialog has been attempted; reset when the rate preference changes so
     * that a new preference can warn again.
     */
    private boolean mWarned = false;

    private CalendarAvailableDays mCalendar;
    /**
     * Epoch millis up to which rates have been requested, not necessarily received; starts at the
     * current time and moves forward only through queryDateRange, except when a preference change
     * resets it.
     */
    private long mLastDateLoaded;
    private Date mFirstVisibleDate;
    /**
     * Last day the calendar reports as visible; the catch-up loop after a preference change loads
     * up to it.
     */
    private Date mLastVisibleDate;
    private Spinner mSpinnerRatePref;
    private RatePreferenceArrayAdapter mRatePrefAdapter;
    /**
     * Rate preference choices behind the spinner; a spinner position indexes this array directly.
     */
    private RatePreference[] mChoicesArray;
    /**
     * Localized label of the selected choice, used only for logging.
     */
    private String mSelectedRatePreference;
    private SPGProperty mHotel;
    private String mHotelId;

    private String mSetNumber;
    private CheckInCheckOutPicker mDatePicker;
    /**
     * Check-in and check-out restored from saved state; they stay 0 when the intent supplied
     * dates, and loadRates reapplies them to the picker after each refresh when both are positive.
     */
    private long mCheckIn = 0;
    private long mCheckOut = 0;

    /**
     * Wires the views, resolves dates, hotel, search parameters and rate preference from the
     * intent (saved state wins for the preference), fires the first rate request and builds the
     * rate preference spinner. The first queryDateRange call runs before the picker's range
     * listener is attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content
        setContentView(R.layout.activity_availability_calendar);
		// Drawer
        setupNavigation(ActionBarMode.NAV_BUTTON);
        drawerPosition = 1;

        omnitureTrackingEnabled = true;
        omnitureEvent = "event1,event2,event8,event64,event68";

        mRates = new HashMap<String, SPGDayCalendar>();
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        mCalendar = (CalendarAvailableDays) findViewById(R.id.calendar_days);
        // Loading starts from now, so the first request covers now to now plus 50 days.
        mLastDateLoaded = System.currentTimeMillis();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.calendar_available_dates);
        actionBar.setLogo(R.drawable.ic_book);
        actionBar.setDisplayHomeAsUpEnabled(true);

        long checkInTime = getIntent().getLongExtra(EXTRA_CHECKIN, 0);
        
        // Saved dates are used only when the intent gave none; intent dates go straight to the
        // picker below instead of into mCheckIn and mCheckOut.
        if (savedInstanceState != null && checkInTime == 0) {
        	mCheckIn = savedInstanceState.getLong(EXTRA_CHECKIN, 0);
        }

        long checkOutTime = getIntent().getLongExtra(EXTRA_CHECKOUT, 0);

        if (savedInstanceState != null && checkOutTime == 0) {
            mCheckOut = savedInstanceState.getLong(EXTRA_CHECKOUT, 0);
        }
        
        mBtnBook = (Button)findViewById(R.id.btn_save);
        mBtnBook.setEnabled(false);

        mDatePicker = (CheckInCheckOutPicker) findViewById(R.id.calendar_date_picker);
        // Both intent dates must be positive; a check-in without a check-out, or the reverse, is
        // ignored.
        if (checkInTime > 0 && checkOutTime > 0) {
            mDatePicker.setCheckIn(new Date(checkInTime));
            mDatePicker.setCheckOut(new Date(checkOutTime));
        }

        searchParameters = getIntent().getParcelableExtra(EXTRA_SEARCH_PARAMETERS);
        mHotelId = getIntent().getStringExtra(EXTRA_HOTEL_ID);
        omnitureSubSection = mHotelId;
        mHotel = getIntent().getParcelableExtra(EXTRA_HOTEL);
        
        if (searchParameters == null) {
            // No search parameters were passed in, so search by the hotel code only
            searchParameters = new SearchParameters();
            searchParameters.setCodeTerm(mHotelId);
        }

        RatePreference pref = getIntent().getParcelableExtra(EXTRA_RATE_PREF);
        // A preference from saved state overrides the intent's, so the user's spinner choice
        // survives recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_RATE_PREF)) {
            pref = savedInstanceState.getParcelable(EXTRA_RATE_PREF);
        }
        mRatesParameters = new RatesParameters(searchParameters, pref);
        mRatesParameters.setCodeTerm(mHotelId);
        mRatesParameters.setType(1);
        queryDateRange();
        mDatePicker.setOnDateRangeChangeListener(this);
        
        mBtnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick(v);
            }
        });
        mBtnBook.setText(R.string.calendar_availability_book);

        // Set hotel name if available
        TextView hotelName = (TextView) findViewById(R.id.txt_hotel_name);
        if (hotelName != null && mHotel != null) {
            hotelName.setText(mHotel.getName());
        }

        // The set number falls back from the rate preference to the search parameters' default and
        // then to the user's corporate account number; it stays empty only if all three are empty.
        mSetNumber = mRatesParameters.getRatePreference().getSETNumber();
        // grace handling
        if (TextUtils.isEmpty(mSetNumber)) {
            mSetNumber = searchParameters.getDefaultSetNumber();
        }
        if (TextUtils.isEmpty(mSetNumber)) {
            mSetNumber = UserTools.getCorpAccountNumber(this);
        }
        // finally, init rate pref array
        mSpinnerRatePref = (Spinner) findViewById(R.id.spinner_ratepref);
        // Nine rate preference keys are offered; without a set number one slot is taken off for
        // the key starting with "SN", which needs a set number.
        int size = 9;
        // need to exclude SETNumber when false
        if (TextUtils.isEmpty(mSetNumber)) {
            size--;
        }
        mChoicesArray = new RatePreference[size];
        // j is the next free slot in mChoicesArray and sel the slot of the current preference;
        // when the SN key is skipped, later keys shift down one, so with no set number a
        // preference after it at key index i lands at position i - 1.
        int j = 0, sel = 0;
        for (int i = 0; i < 9; i++) {
            // exclude Set Number
            if (RatePreference.KEYS[i].startsWith("SN")) {
                if (!TextUtils.isEmpty(mSetNumber)) {
                    mChoicesArray[j] = new RatePreference(i, mSetNumber);
                    if (mRatesParameters.getRatePreference().getRatePref() == i) {
                        sel = j;
                    }
                    j++;
                }
            } else {
                mChoicesArray[j] = new RatePreference(i, mSetNumber);
                if (mRatesParameters.getRatePreference().getRatePref() == i) {
                    sel = j;
                }
                j++;
            }
        }

        // rate pref adapter
        mRatePrefAdapter = new RatePreferenceArrayAdapter(this, R.layout.spinner_item);
        mRatePrefAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerRatePref.setAdapter(mRatePrefAdapter);
        // Positions the spinner on the current preference; sel stays 0 if no key index matched.
        mSpinnerRatePref.setSelection(sel);

        // already have state afterwards, validate set number
        if (savedInstanceState!=null) {
            mSetNumber = savedInstanceState.getString(EXTRA_SET_NUMBER);
            // possibly set number is updated
            mRatePrefAdapter.notifyDataSetChanged();
        }

        // set rate pref change listener
        mSpinnerRatePref.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The field gets the label string, while the preference object itself comes from
                // mChoicesArray at the same position.
                mSelectedRatePreference = mRatePrefAdapter.getItem(position);
                mRatesParameters.setRatePreference(mChoicesArray[position]);

                // reset rates and clear calendar display
                mRates.clear();
                mCalendar.resetAllTheRates();
                // reset last date loaded
                mLastDateLoaded = System.currentTimeMillis();
                // reset warned
                mWarned = false;
                // enforce a ping
                long loadLimit = mLastDateLoaded + 47433600000L;
                while (mLastVisibleDate != null && mLastVisibleDate.compareTo(new Date(mLastDateLoaded)) > 0
                        && mLastDateLoaded < loadLimit) {
                    queryDateRange();
                }

                Log.d(TAG, "selected: " + mSelectedRatePreference);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_WARNED)) {
            mWarned = savedInstanceState.getBoolean(EXTRA_WARNED, false);
        }
    }

    /**
     * Saves the set number, current rate preference, warned flag and the picker's current dates;
     * onCreate reads the dates back into mCheckIn and mCheckOut only when the intent carried none.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save the set number
        outState.putString(EXTRA_SET_NUMBER, mSetNumber);
        // save the pref parcelable
        outState.putParcelable(EXTRA_RATE_PREF, mRatesParameters.getRatePreference());
        // save the warned state
        outState.putBoolean(EXTRA_WARNED, mWarned);
        // save checkin and checkout
        Date checkIn = mDatePicker.getCheckIn();
        Date checkOut = mDatePicker.getCheckOut();
        if (checkIn != null)
            outState.putLong(EXTRA_CHECKIN, checkIn.getTime());
        if (checkOut != null)
            outState.putLong(EXTRA_CHECKOUT, checkOut.getTime());
    }

    /**
     * Up navigation behaves like cancel and closes without an explicit result, so the caller sees
     * the default canceled result.
     */
    @Override
    public void onActionBarItemSelected(int id) {
        switch (id) {
            case android.R.id.home:
                onCancelClick(null);
                break;
            default: break;
        }
    }

    /**
     * Requests the block that follows what has already been requested.
     */
    public void queryDateRange() {
        queryDateRange(mLastDateLoaded);
    }

    private void queryDateRange(long startDate) {
        // load 50 days at a time, up to 549 days from now
        long endDate = Math.min(4320000000L + startDate, System.currentTimeMillis() + 47433600000L);
        queryDateRange(startDate, endDate);
    }

    private void queryDateRange(long startDate, long endDate) {
        // A block ending at or before mLastDateLoaded was already requested and is skipped; this
        // also stops requests once the 549-day cap is reached, since the end no longer moves.
        if (endDate > mLastDateLoaded) {
            Intent load = new Intent(this, RatesService.class);
            mRatesParameters.setArrivalStartTerm(startDate);
            mRatesParameters.setArrivalEndTerm(endDate);
            load.putExtra("query_parameters", mRatesParameters);
            // Each request carries its own receiver, which posts the result through a Handler
            // bound to the calling thread's looper.
            load.putExtra("result_receiver", new RatesReceiver(new Handler(), this));

            startService(load);
            // mLastDateLoaded advances when the request is sent, not when rates arrive, so
            // repeated scroll events do not request the same block twice.
            mLastDateLoaded = endDate;
        }
    }

    /**
     * Called by RatesReceiver with one block of days; a day already stored under the same
     * yyyy-MM-dd key is merged into the stored entry rather than replaced, and the whole map is
     * handed to the calendar again.
     */
    public void loadRates(ArrayList<SPGDayCalendar> rateCalendar) {
        for (SPGDayCalendar day : rateCalendar) {
            String key = mDateFormat.format(day.getBeginDate());
            if (mRates.containsKey(key)) {
                mRates.get(key).merge(day);
            } else {
                mRates.put(key, day);
            }
        }

        // The warning fires only when no day has been loaded across all blocks so far, and
        // showNoRatesWarning limits it to once.
        if (mRates.isEmpty()) {
            showNoRatesWarning();
        }

        mCalendar.giveAdapterNewRates(mRates);

        // Restored dates are applied after every load so the selection survives the calendar
        // refresh. They come from saved state and then follow the user's later selections.
        if (mCheckIn > 0 && mCheckOut > 0) {
            mDatePicker.setCheckIn(new Date(mCheckIn));
            mDatePicker.setCheckOut(new Date(mCheckOut));
        }
    }

    /**
     * show can throw IllegalStateException once the activity's state is saved; the failure is
     * logged and mWarned is still set, so the dialog is not retried.
     */
    private void showNoRatesWarning() {
        if (!mWarned) {
            AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
                    getString(R.string.error_no_calendar_rates_header),
                    getString(R.string.error_no_calendar_rates_body));
            try {
                newFragment.show(getSupportFragmentManager(), "error");
            }
            catch (IllegalStateException e) {
                Log.e(TAG, "Couldn't show warning about no rates.");
            }
            mWarned = true;
        }
    }

    /**
     * Logs every day from now to now plus 549 days in 1-day (86400000 ms) steps, with each
     * length-of-stay rate or "not available".
     */
    private void debugDates() {
        for (long date = System.currentTimeMillis(); date < System.currentTimeMillis() + 47433600000L; date += 86400000L) {
            SPGDayCalendar day = mRates.get(mDateFormat.format(date));
            StringBuilder debugString = new StringBuilder(mDateFormat.format(date));
            debugString.append(": ");
            if (day == null) {
                debugString.append(" not available");
            } else {
                for (int i = 0; i < day.getRates().length; i++) {
                    debugString.append("(").append(i).append("=").append(day.getRates()[i]).append(")");
                }
            }

            Log.d(TAG, debugString.toString());
        }
    }

    /**
     * Finishes with a slide-down exit animation and no explicit result.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.slide_to_bottom);
    }

    public void onCancelClick(View v) {
        onBackPressed();
    }

    /**
     * If the picker lacks a date, the result is set to canceled but the activity stays open;
     * otherwise the hotel, both dates in epoch millis and the rate preference are returned with
     * RESULT_OK.
     */
    public void onSaveClick(View v) {
        if (mDatePicker == null || mDatePicker.getCheckIn() == null || mDatePicker.getCheckOut() == null) {
            Log.e(TAG, "Somehow, the mDatePicker or one of its dates was null when the user clicked save.");
            setResult(RESULT_CANCELED);
            return;
        }

        long check_in = mDatePicker.getCheckIn().getTime();
        long check_out = mDatePicker.getCheckOut().getTime();

        Intent dates = new Intent();
        dates.putExtra(RESULT_HOTEL_ID, mHotelId);
        dates.putExtra(RESULT_HOTEL, mHotel);
        dates.putExtra(RESULT_CHECKIN, check_in);
        dates.putExtra(RESULT_CHECKOUT, check_out);
        dates.putExtra(RESULT_RATE_PREF, mRatesParameters.getRatePreference());
        setResult(RESULT_OK, dates);
        finish();
        overridePendingTransition(0, R.anim.slide_to_bottom);
    }

    /**
     * Calendar scroll callback; when the last visible day lies beyond the requested span, one more
     * block is requested, and later scrolls request further blocks.
     */
    @Override
    public void onDateRangeChange(Date firstVisibleDate, Date lastVisibleDate) {
        mFirstVisibleDate = firstVisibleDate;
        mLastVisibleDate = lastVisibleDate;
        if (lastVisibleDate.getTime() > mLastDateLoaded) {
            queryDateRange();
        }
    }

    @Override
    public void onDatesSelectedChange(Date checkIn, Date checkOut) {
        if (checkIn == null || checkOut == null) {
            // The user didn't finish making a selection.
            mBtnBook.setEnabled(false);
            showRateDisplayContainer(false);
            return;
        }

        if (mCheckIn > 0 && mCheckOut > 0) {
            mCheckIn = checkIn.getTime();
            mCheckOut = checkOut.getTime();
        }
        mBtnBook.setEnabled(false);
        showRateDisplayContainer(false);

        String checkInString = mDateFormat.format(checkIn);
        SPGDayCalendar day = mRates.get(checkInString);
        // With no rate for the check-in day, the button and rate display stay off.
        if (day == null) {
            return;
        }
        // Three nights across a spring-forward change span 71 hours; 71 / 24 is about 2.96, which
        // rounds to 3.
        double[] rates = day.getRates();
        // Whole nights, rounded so an hour gained or lost to daylight saving does not change the count.
        int lengthOfStay = (int) Math.round((checkOut.getTime() - checkIn.getTime()) / 86400000.0);
        // rates[n - 1] holds the price for an n-night stay starting on this day, so the stay must
        // be 1 to rates.length nights; with five rates a 3-night stay shows rates[2] and a 6-night
        // stay leaves booking off.
        if (lengthOfStay < 1 || lengthOfStay > rates.length) {
            return;
        }
        updateRateDisplay(day, lengthOfStay, rates);
        mBtnBook.setEnabled(true);
    }

    /**
     * Shows the rate for the stay length and the currency code at the same index; the container is
     * visible if either value was set, and the length checks cover a missing or shorter currency
     * array.
     */
    private void updateRateDisplay(SPGDayCalendar day, int lengthOfStay, double[] rates) {
        TextView rate = (TextView) findViewById(R.id.txt_rate);
        TextView rate_currency = (TextView) findViewById(R.id.txt_rate_currency);
        String[] currencyCodes = day.getCurrencyCodes();
        boolean isVisible = false;
        if (rates != null && lengthOfStay <= rates.length) {
            rate.setText(StringTools.dollarFormat(rates[lengthOfStay - 1]));
            isVisible = true;
        } else {
            rate.setText("");
        }

        if (currencyCodes != null && lengthOfStay <= currencyCodes.length) {
            rate_currency.setText(String.format(getString(R.string.calendar_currency_format), currencyCodes[lengthOfStay - 1]));
            isVisible = true;
        } else {
            rate_currency.setText("");
        }
        showRateDisplayContainer(isVisible);
    }

    /**
     * INVISIBLE hides the rate box but keeps its space, so the layout does not shift as the
     * selection changes.
     */
    private void showRateDisplayContainer(boolean os) {
        View container = findViewById(R.id.rate_info);
        if (container != null) {
            if (os) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.INVISIBLE);
            }
        }
    }

	/**
	 * A <code>ResultReceiver</code> used for getting data back from the <code>RatesService</code>.
	 */
	private static class RatesReceiver extends ResultReceiver {
        /**
         * Weak reference so a pending service result does not hold on to a finished activity;
         * results that arrive after the activity is collected are dropped.
         */
        WeakReference<AvailabilityCalendarActivity> mActivityReference;

		public RatesReceiver(Handler h, AvailabilityCalendarActivity activity) {
			super(h);
			mActivityReference = new WeakReference<AvailabilityCalendarActivity>(activity);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			if (mActivityReference != null) {
                AvailabilityCalendarActivity activity = mActivityReference.get();
                if (activity != null) {
                    // A missing error code reads as 0 and counts as success, like 200; any other
                    // code shows the service's message as a toast.
                    int errorCode = resultData.getInt("search_error");
                    if (errorCode == 200 || errorCode == 0) {
                        ArrayList<SPGDayCalendar> rateCalendar = resultData.getParcelableArrayList("rate_data");
                        if (rateCalendar != null) {
                            Log.e(TAG, "Retrieved rates for " + rateCalendar.size() + " days");
                            activity.loadRates(rateCalendar);
                        } else {
                            Log.e(TAG, "Retrieved 0 rates!");
                        }
                    } else {
                        String errorMessage = resultData.getString("search_error_message");
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
			}
		}
	}

    /**
     * Spinner adapter with no items of its own: count and labels are read live from mChoicesArray,
     * each label being the choice's localized description.
     */
    private class RatePreferenceArrayAdapter extends ArrayAdapter<String> implements SpinnerAdapter {
        private LayoutInflater mInflater;

        public RatePreferenceArrayAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            return mChoicesArray == null ? 0 : mChoicesArray.length;
        }

        @Override
        public String getItem(int position) {
            // A missing array or an out-of-range position gives null instead of throwing.
            return mChoicesArray == null || position < 0 || position >=
                mChoicesArray.length ? null : mChoicesArray[position].getDesc(getResources());
        }

        /**
         * Drop-down rows use the spinner_item layout and the closed spinner uses the spinner
         * layout; both need a TextView with id textView.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            mInflater = getLayoutInflater();
            View view = mInflater.inflate(R.layout.spinner_item, null);
            TextView txt = (TextView) view.findViewById(R.id.textView);
            txt.setText(getItem(position));

            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mInflater = getLayoutInflater();
            View view = mInflater.inflate(R.layout.spinner, null);
            TextView txt = (TextView) view.findViewById(R.id.textView);
            txt.setText(getItem(position));

            return view;
        }
    }
}
