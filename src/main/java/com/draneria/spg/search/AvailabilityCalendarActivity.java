/*
 * Shows a hotel's per-day rate availability on a check-in/check-out calendar and returns the
 * chosen stay and rate preference to the caller. onCreate builds a one-room rate query and
 * requests the first window of arrival dates. Each server response is merged into dayCalendars,
 * keyed by yyyy-MM-dd, and pushed to the availability view. Picking a range whose check-out lies
 * past fetchedUntil requests the next window, and each change of range reprices the book button
 * from the check-in day's amounts. Picker dates, rate preference, set number and the warned flag
 * survive recreation through the saved state.
 */
package com.draneria.spg.search;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.torlator.util.AccountHelper;
import android.app.ProgressDialog;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.RatePreferenceLookup;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.UserInfoListener;
import com.draneria.shared.tools.AuthTools;
import com.draneria.shared.tools.DateUtils;
import com.draneria.shared.tools.HtmlTools;
import com.draneria.shared.tools.ImageUrlTools;
import com.draneria.shared.tools.SearchFilterUtils;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.ServiceCallback;
import com.draneria.spg.misc.SessionManager;
import com.draneria.spg.model.RatesParameters;
import com.draneria.spg.model.SPGDayCalendar;
import com.draneria.spg.ui.ViewUtils;
import com.draneria.spg.util.ErrorDialogFragment;
import com.draneria.spg.util.OmnitureAnalyticsHelper;
import com.draneria.spg.view.CalendarAvailableDays;
import com.draneria.spg.view.CheckInCheckOutPicker;
import com.draneria.spg.view.OnDateRangeChangeListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AvailabilityCalendarActivity extends BaseActivity implements UserInfoListener, SearchListener, OnDateRangeChangeListener {
	static final Logger LOG = LoggerFactory.getLogger(AvailabilityCalendarActivity.class);

	/**
	 * Groups digits by thousands with no decimals, e.g. 25000 award points format as 25,000 where
	 * the default locale uses a comma separator.
	 */
	private final static DecimalFormat priceFormat = new DecimalFormat("###,###,###");

	private CheckInCheckOutPicker datePicker;
	private Button saveButton;
	Spinner ratePrefSpinner;
	RatePreferenceAdapter ratePrefAdapter;

	RatesParameters ratesParameters;

	/**
	 * End of the last requested arrival window; fetchRatesBetween advances it as soon as a request
	 * is sent, so it also covers windows still in flight.
	 */
	LocalDate fetchedUntil;

	private String hotelCode;

	/**
	 * Merged day results keyed by the check-in date formatted with dateFormatter;
	 * onDateRangeChanged looks prices up with the same key format.
	 */
	HashMap<String, SPGDayCalendar> dayCalendars;
	CalendarAvailableDays availableDaysView;
	TextView ratePrefDisclaimer;

	int selectedRatePrefIndex;

	private DateTimeFormatter dateFormatter;

	private SPGProperty hotel;

	String pendingTag;

	/**
	 * Keeps the no-rates dialog to at most one showing per activity; saved under "warned".
	 */
	boolean warnedNoRates = false;

	// Set when a no-rates warning was already shown before the activity was recreated.
	private boolean pendingWarning = false;

	ArrayList<RatePreference> ratePreferences;
	private String setNumber;

	UserInfo userInfo;

	private ProgressDialog progressHelper;

	private LocalDate selectedCheckIn;
	LocalDate selectedCheckOut;

	/**
	 * Picker dates restored from saved state as start-of-day millis, where 0 means nothing to
	 * restore; onRatesLoaded applies them and onDateRangeChanged clears them.
	 */
	private long checkInMillis = 0;
	private long checkOutMillis = 0;

	Location lastLocation2 = null;

	String supportUrl = null;

	@Override
	public int getContentRootId() {
		return R.id.drawer_layout;
	}

	/**
	 * Puts the three extras onCreate reads; filterRatePreferences dereferences the hotel during
	 * onCreate, so it must not be null.
	 */
	public static Intent createIntent(Context context, SearchParameters searchParams, String hotelCode, SPGProperty hotel) {
		Intent intent = new Intent(context, AvailabilityCalendarActivity.class);
		intent.putExtra("search_parameters", searchParams);
		intent.putExtra("hotel_code", hotelCode);
		intent.putExtra("hotel", (Parcelable) hotel);
		return intent;
	}

	@Override
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Days already present are merged with mergeFrom rather than replaced, so overlapping windows
	 * add to what is known. An empty map after merging means no window has returned any day, which
	 * triggers the one-time warning.
	 */
	public void onRatesLoaded(ArrayList<SPGDayCalendar> dayCalendars) {
		for (SPGDayCalendar dayCal : dayCalendars) {
			String key = new DateTime(dayCal.getEffectiveMillis()).toString(dateFormatter);
			if (this.dayCalendars.containsKey(key)) {
				this.dayCalendars.get(key).mergeFrom(dayCal);
			} else {
				this.dayCalendars.put(key, dayCal);
			}
		}
		if (this.dayCalendars.isEmpty()) {
			dismissProgress();
			warnNoRates();
		}
		availableDaysView.setAvailability(this.dayCalendars);

		// Runs on the first load after a restore unless the user has picked new dates, so the
		// picker is set once days are in the view. Setting it reports a change, which clears the
		// restored dates, so the check-out is read first.
		if (checkInMillis > 0 && checkOutMillis > 0) {
			LocalDate restoredCheckOut = new LocalDate(checkOutMillis);
			this.datePicker.setCheckIn(new LocalDate(checkInMillis));
			this.datePicker.setCheckOut(restoredCheckOut);
		}
	}

	@Override
	public void onCalendarDismissed() {
		// Do nothing.
	}

	@Override
	public void onDateRangeSelected(LocalDate checkIn, LocalDate checkOut) {
		selectedCheckIn = checkIn;
		selectedCheckOut = checkOut;
		// A check-out beyond the fetched window, e.g. 60 days out when only 50 were fetched, asks
		// for the next window.
		if (checkOut.isAfter(fetchedUntil)) {
			fetchNextRates();
		}
	}

	@Override
	public void onDateRangeChanged(LocalDate checkIn, LocalDate checkOut) {
		// The user's own pick replaces the restored dates, so later loads no longer reapply them.
		checkInMillis = 0;
		checkOutMillis = 0;
		if (checkIn != null && checkOut != null) {
			// Prices come from the check-in day alone: its amounts array is indexed by stay
			// length, so a 3-night stay reads rates[2]. Zero-night stays or stays longer than the
			// array leave the button as it was.
			String dateKey = checkIn.toString(dateFormatter);
			SPGDayCalendar dayCal = dayCalendars.get(dateKey);
			if (dayCal != null) {
				double[] rates = dayCal.getAmounts();
				int nights = Days.daysBetween(checkIn, checkOut).getDays();
				if (nights >= 1 && nights <= rates.length) {
					updateBookButton(dayCal, nights, rates);
					saveButton.setEnabled(true);
				}
			}
		} else {
			// A cleared or half-picked range resets the label and disables booking.
			saveButton.setText(R.string.calendar_availability_book);
			saveButton.setEnabled(false);
		}
	}

	/**
	 * Builds the label from the prefix, the price and the "per night" and "from" suffixes. Award
	 * days show average points, plus a cash part when avgAmount is positive. Other days show the
	 * currency code and amount at index nights - 1, each only if its array is long enough.
	 */
	private void updateBookButton(SPGDayCalendar dayCal, int nights, double[] rates) {
		String[] codes = dayCal.getCurrencyCodes();
		StringBuilder sb = new StringBuilder(32);
        sb.append(getString(R.string.calendar_availability_book_prefix));

		if (dayCal.getAwardAvailable()) {
			if (dayCal.getAvgPoints() > 0) {
				// Award prices pass an empty code to the currency format before the points figure.
				sb.append(" ").append(String.format(getString(R.string.calendar_currency_format),
						""));
				sb.append(priceFormat.format(dayCal.getAvgPoints()));
				if (dayCal.getAvgAmount() > 0) {
					// TODO: Remove dependency on USD.
					sb.append(" ").append(getString(R.string.rate_starpoints) + " + USD " + HtmlTools.formatAmount(dayCal.getAvgAmount()));
				} else {
					sb.append(" ").append(getString(R.string.rate_starpoints));
				}
                sb.append(getString(R.string.calendar_per_night));
			}
		} else {
			// Display the corresponding rate.
			if (codes != null && nights <= codes.length) {
                sb.append(" ").append(String.format(getString(R.string.calendar_currency_format),
						codes[nights - 1]));
			}
			if (rates != null && nights <= rates.length) {
                sb.append(" ").append(HtmlTools.formatAmount(rates[nights - 1]));
			}
            sb.append(getString(R.string.calendar_per_night));
		}

		sb.append(" " + getString(R.string.calendar_availability_from));

		saveButton.setText(sb);
	}

	/**
	 * With AccountHelper available, a signed-in member opens their own account URL. A visitor
	 * without a member number gets the web URL in a browser while supportUrl is null, and
	 * otherwise the session's account URL. Opened account URLs are tracked with the session id.
	 * Without AccountHelper, only the browser path runs, and only while supportUrl is null.
	 */
	@Override
	public void onMemberActionClick() {
		if (AccountHelper.isAvailable(this)) {
			String url;
			
			if (userInfo == null || TextUtils.isEmpty(userInfo.getMemberNumber())) {
				if (supportUrl == null) {
					url = ImageUrlTools.getWebUrl();
		            OmnitureAnalyticsHelper.trackInAppBrowser(getClass());
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return;
				}
				url = SessionManager.getInstance().getAccountUrl();
			} else {
				url = userInfo.getAccountUrl();
			}
			
			AccountHelper.openUrl(this, url);

			SearchFilterUtils.track(SessionManager.getInstance().getSessionId(), url);
		} else {
			if (supportUrl == null) {
				String url = ImageUrlTools.getWebUrl();
	            OmnitureAnalyticsHelper.trackInAppBrowser(getClass());
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Closes with the slide-down animation, leaving the default canceled result.
		finish();
		overridePendingTransition(0, com.draneria.spg.R.anim.slide_to_bottom);
	}

	public void onCancelClick(View v) {
		onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_availability_calendar);
		setupNavigationLegacy(false, false);
        omnitureTrackingEnabled = true;
        omnitureExtra = "event1,event2,event8,event64,event68";

		dayCalendars = new HashMap<String, SPGDayCalendar>();
		// Fixed pattern and locale: the formatted dates are used as map keys.
		dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.US);

		datePicker = (CheckInCheckOutPicker) findViewById(R.id.calendar_date_picker);
		availableDaysView = (CalendarAvailableDays) findViewById(R.id.calendar_days);
		saveButton = (Button) findViewById(R.id.btn_save);
		ratePrefSpinner = (Spinner) findViewById(R.id.spinner_ratepref);
		ratePrefDisclaimer = (TextView) findViewById(R.id.txt_ratepref_disclaimer);

		// Must be set before fetchNextRates below, which fetches the first window starting
		// from this date.
		fetchedUntil = new LocalDate();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.calendar_available_dates);
		actionBar.setLogo(R.drawable.blank_logo);
		actionBar.setDisplayHomeAsUpEnabled(true);

		RatePreference initialRatePref = getIntent().getParcelableExtra("rate_pref");

		// A restore takes picker dates and rate preference from saved state and skips the initial
		// scroll. A fresh start scrolls to init_date, which is the epoch date when the extra is
		// absent.
		if (savedInstanceState != null) {
			checkInMillis = savedInstanceState.getLong("checkin", 0);
			checkOutMillis = savedInstanceState.getLong("checkout", 0);
			if (savedInstanceState.containsKey("rate_pref")) {
				initialRatePref = savedInstanceState.getParcelable("rate_pref");
			}
		} else {
			long initDate = getIntent().getLongExtra("init_date", 0);
			datePicker.scrollToDate(new LocalDate(initDate));
		}

		searchParameters = getIntent().getParcelableExtra("search_parameters");
		hotelCode = getIntent().getStringExtra("hotel_code");
		hotel = getIntent().getParcelableExtra("hotel");
		// Without search parameters from the caller, a blank set searching by this hotel code is
		// used.
		if (searchParameters == null) {
			searchParameters = new SearchParameters();
			searchParameters.setCodeTerm(hotelCode);
		}

		// Must exist before resolveSetNumber and filterRatePreferences, which both read its
		// rate preference. The calendar is always priced for a single room.
		ratesParameters = new RatesParameters(searchParameters, initialRatePref);
		ratesParameters.setPropertyId(hotelCode);
		ratesParameters.setNumRooms(1);
		// Type 1 is the calendar search, which sends the arrival window instead of stay dates.
		ratesParameters.setSearchType(1);

		if (savedInstanceState != null) {
			// Lets warnNoRates mark the warning as given without showing it again after
			// recreation.
			if (savedInstanceState.containsKey("warned")) {
				pendingWarning = savedInstanceState.getBoolean("warned", false);
			}
		}

		// Requests the first window, from today to 50 days out.
		fetchNextRates();
		datePicker.setOnDateRangeChangeListener(this);
		saveButton.setEnabled(false);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveClick(v);
			}
		});
		saveButton.setText(R.string.calendar_availability_book);

		TextView tv = (TextView) findViewById(R.id.txt_hotel_name);
		if (tv != null && hotel != null) {
			tv.setText(hotel.getName());
		}

		// setNumber must be resolved before filtering, which uses it to keep or drop the
		// set-number preference and to fill that preference's code.
		resolveSetNumber();
		int initialPreferenceIndex = filterRatePreferences();

		ratePrefAdapter = new RatePreferenceAdapter(this, this, R.layout.spinner_item);
		ratePrefAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ratePrefSpinner.setAdapter(ratePrefAdapter);
		selectedRatePrefIndex = initialPreferenceIndex;
		// The index is into the filtered list; it is 0 when the current preference was filtered
		// out or never matched.
		ratePrefSpinner.setSelection(initialPreferenceIndex);
		if (savedInstanceState != null) {
			// The saved set number replaces the one just resolved, and the adapter is told its
			// data changed.
			setNumber = savedInstanceState.getString("set_number");
			ratePrefAdapter.notifyDataSetChanged();
		}
		ratePrefSpinner.setOnItemSelectedListener(new RatePreferenceSelectedListener(this));

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("warned")) {
				warnedNoRates = savedInstanceState.getBoolean("warned", false);
			}
		}

		// Cleared until loadMemberAccountInfo calls back through setUserInfo; onMemberActionClick
		// treats null as not signed in.
		userInfo = null;
		try {
			UserInfo.loadMemberAccountInfo(this, this);
		} catch (RejectedExecutionException e) {
			LOG.error("LoadMemberAccountInfoTask failed to execute");
		}

		if (isLocationServiceEnabled()) {
			// Runs after 3000 ms, and only when location services are on.
			runDelayed(new DelayedRunnable(this), 3000);
		}

		// may be null which is fine
		RatesFragment dialogFragment = (RatesFragment) getFragmentManager().findFragmentByTag(RatesFragment.class.getSimpleName());
		// A RatesFragment kept by the fragment manager across recreation gets this instance as its
		// listener.
		if (null != dialogFragment) {
			dialogFragment.setListener(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onCancelClick(null);
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void onSaveClick(View v) {
		// Keeps a canceled result when either date is missing.
		if (datePicker == null || datePicker.getCheckIn() == null || datePicker.getCheckOut() == null) {
			LOG.error("Somehow, the mDatePicker or one of its dates was null when the user clicked save.");
			setResult(RESULT_CANCELED);
			return;
		}
		// Dates go back as normalized start-of-day millis under out_checkin and out_checkout,
		// together with the hotel and the chosen rate preference.
		long outCheckInMillis = DateUtils.normalize(
				datePicker.getCheckIn().toDateTimeAtStartOfDay()).getMillis();
		long outCheckOutMillis = DateUtils.normalize(
				datePicker.getCheckOut().toDateTimeAtStartOfDay()).getMillis();

		Intent response = new Intent();
		response.putExtra("hotel_code", hotelCode);
		response.putExtra("hotel", (Parcelable) hotel);
		response.putExtra("out_checkin", outCheckInMillis);
		response.putExtra("out_checkout", outCheckOutMillis);
		response.putExtra("rate_pref", ratesParameters.getRatePreference());
		setResult(RESULT_OK, response);

		finish();
		overridePendingTransition(0, com.draneria.spg.R.anim.slide_to_bottom);
	}

	public void dismissProgress() {
		if (null != progressHelper) {
			progressHelper.dismiss();
		}
	}

	/**
	 * The window end is fetchStart plus 50 days, stretched to the selected check-out when that is
	 * later, then capped at today plus 549 days (18 * 30 + 9). For example, from fetchedUntil =
	 * today + 50 with a check-out at today + 60, the request runs to today + 100.
	 */
	private void fetchRates(LocalDate fetchStart) {
		LocalDate requestedCheckOut = fetchStart.plusDays(50);
		if (selectedCheckOut != null && selectedCheckOut.isAfter(requestedCheckOut)) {
			requestedCheckOut = selectedCheckOut;
		}

		LocalDate serverMaxCheckOut = new LocalDate().plusDays(18 * 30 + 9);
		if (requestedCheckOut.isAfter(serverMaxCheckOut)) {
			fetchRatesBetween(fetchStart, serverMaxCheckOut);
		} else {
			fetchRatesBetween(fetchStart, requestedCheckOut);
		}
	}

	private void fetchRatesBetween(LocalDate fetchStart, LocalDate fetchEnd) {
		// A window ending on or before fetchedUntil is already covered and sends nothing, which
		// also stops repeat requests once the cap is reached.
		if (fetchEnd.isAfter(fetchedUntil)) {
			// Both window ends are sent as noon local time on their date, in epoch millis.
			ratesParameters.setArrivalDateStart(fetchStart.toDateTime(new LocalTime(12, 0, 0)).toDate().getTime());
			ratesParameters.setArrivalDateEnd(fetchEnd.toDateTime(new LocalTime(12, 0, 0)).toDate().getTime());

			GroundControl.uiAgent(this, new CalendarRatesAgent(this, ratesParameters)).uiCallback(
					new ServiceCallback<CalendarRatesAgent.CalendarRatesResult, Void>(this) {
						@Override
						public void onResult(String url, CalendarRatesAgent.CalendarRatesResult response) {
							super.onResult(url, response);
							int code = response.getStatusCode();
							// Status 0 counts as success alongside 200; a null calendar list is
							// only logged.
							if (code == 200 || code == 0) {
								ArrayList<SPGDayCalendar> dayCalendars = response.getCalendars();
								if (dayCalendars != null) {
									LOG.error("Retrieved rates for " + dayCalendars.size() + " days");
									onRatesLoaded(dayCalendars);
								}
								else {
									LOG.error("Retrieved 0 rates!");
								}
							} else {
								String errorMessage = response.getTranslatedErrorMessage();
								if (!TextUtils.isEmpty(errorMessage)) {
									// The max-room error text is suppressed; any other translated
									// message is shown.
									if (!errorMessage.equals(AvailabilityCalendarActivity.this.getString(R.string.availability_calendar_max_room_error))) {
										ViewUtils.showError(AvailabilityCalendarActivity.this, findContentView(), errorMessage);
									}
								}
							}
						}
					}).execute();
			// Advanced when the request is sent rather than when it answers, so later selections
			// inside this window send no new request, whatever the response.
			fetchedUntil = fetchEnd;
		}
	}

	/**
	 * Takes the first non-empty value among the rate preference's code, the search's default set
	 * number and the stored one; the result may still be empty.
	 */
	private void resolveSetNumber() {
		setNumber = ratesParameters.getRatePreference().getPrefCode();
		if (TextUtils.isEmpty(setNumber)) {
			setNumber = searchParameters.getDefaultSetNumber();
		}
		if (TextUtils.isEmpty(setNumber)) {
			setNumber = AuthTools.getStoredSetNumber(this);
		}
	}

	/**
	 * Removes entries the hotel or member cannot use, in place. i only advances when an entry is
	 * kept, so a removal does not skip its neighbour. Returns the index of the kept entry equal to
	 * the current preference, or 0 if none matches.
	 */
	private int filterRatePreferences() {
		int selectedPref = 0;
		RatePreferenceLookup lookup = RatePreferenceLookup.getInstance(getApplicationContext());
		ratePreferences = lookup.getRatePreferences();
		int i = 0;
		while (i < ratePreferences.size()) {
			RatePreference rp = ratePreferences.get(i);
			// The set-number preference is dropped when there is no set number; otherwise it is
			// given the set number as its code.
			if (rp.getValue().equalsIgnoreCase("SN")) {
				if (TextUtils.isEmpty(setNumber)) {
					ratePreferences.remove(i);
					continue;
				} else {
					rp.setPrefCode(setNumber);
				}
			}
			// Cash-and-points needs the hotel's indicator at 1, and cash-and-points or free nights
			// need participation level 2.
			if (hotel.getCnpParticipationInd() != 1 && rp.isCashNPoints()) {
				ratePreferences.remove(i);
				continue;
			}
			if ((rp.isCashNPoints() || rp.isFreeNights()) && hotel.getSpgParticipationLevel() != 2) {
				ratePreferences.remove(i);
				continue;
			}
			// if desired and displayed, we can restore earlier selection
			if (ratesParameters.getRatePreference().equals(rp)) {
				selectedPref = i;
			}
			i++;
		}

		return selectedPref;
	}

	/**
	 * Shows the no-rates dialog once. After recreation, a saved warned flag marks it as given
	 * without showing it. A show that throws IllegalStateException is logged and still counts as
	 * warned.
	 */
	private void warnNoRates() {
		// if the user hasn't been warned yet about missing rates on the calendar
		if (!warnedNoRates) {
			if (pendingWarning) {
				warnedNoRates = true;
				pendingWarning = false;

			} else {
				ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(getString(R.string.error_no_calendar_rates_header),
						getString(R.string.error_no_calendar_rates_body));
				try {
					dialog.show(getFragmentManager(), "error");
				} catch (IllegalStateException ex) {
					LOG.error("Couldn't show warning about no rates.");
				}
				warnedNoRates = true;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("set_number", setNumber);
		outState.putParcelable("rate_pref", ratesParameters.getRatePreference());
		outState.putBoolean("warned", warnedNoRates);

		// Dates are saved only when set; onCreate reads a missing key as 0, meaning none.
		LocalDate checkIn = datePicker.getCheckIn();
		LocalDate checkOut = datePicker.getCheckOut();
		if (checkIn != null) {
			outState.putLong("checkin", checkIn.toDateTimeAtStartOfDay().getMillis());
		}
		if (checkOut != null) {
			outState.putLong("checkout", checkOut.toDateTimeAtStartOfDay().getMillis());
		}
	}

	public void fetchNextRates() {
		// Fetches the next window (50 days, or up to the selected check-out) starting where the
		// last one ended.
		fetchRates(fetchedUntil);
	}
}
