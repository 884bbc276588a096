/*
 * Lets the user browse a hotel's daily rates on a calendar, pick check-in and check-out dates and
 * a rate preference, and returns those choices to the caller as a result. onCreate reads the
 * intent extras and saved state, builds RatesParameters and fills the rate preference spinner.
 * Each time the calendar reports a new visible range, onVisibleDatesChanged clamps it and
 * loadRates fetches rates, which applyCalendarRates merges into calendarByDate and pushes back to
 * the calendar view. Changing the preference clears calendarByDate, selecting dates relabels the
 * Book button from that map, and the Book button finishes with the chosen dates through
 * onSaveClick.
 */
package com.draneria.spg.search.activity;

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

import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.FunctionalAgentListener;
import com.google.android.gms.location.LocationListener;
import com.draneria.shared.provider.RatePreferenceProvider;
import com.draneria.shared.model.Property;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.SpgInfo;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.AccountUtils;
import com.draneria.shared.tools.ActivityUtils;
import com.draneria.shared.tools.ApiVersionProvider;
import com.draneria.shared.tools.DateUtils;
import com.draneria.shared.tools.HtmlUtils;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.LocationAwareActivity;
import com.draneria.spg.common.dialog.ConfirmDialog;
import com.draneria.spg.common.callback.UiCallback;
import com.draneria.spg.common.ui.ViewUtils;
import com.draneria.spg.common.model.DayCalendar;
import com.draneria.spg.common.model.RatesParameters;
import com.draneria.spg.common.util.DialogHelper;
import com.draneria.spg.common.util.OmnitureAnalyticsHelper;
import com.draneria.spg.search.agent.RatesAgent;
import com.draneria.spg.search.agent.SupportUrlAgent;
import com.draneria.spg.search.adapter.RatePreferenceAdapter;
import com.draneria.spg.search.fragment.RatePrefFragment;
import com.draneria.spg.search.view.AvailabilityCalendarView;
import com.draneria.spg.search.view.BaseCalendarView;
import com.draneria.spg.search.view.CheckInCheckOutPicker;
import com.draneria.spg.support.SupportManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity to show the rates calendar view
 */

public class AvailabilityCalendarActivity extends LocationAwareActivity implements LocationListener, UserInfo.LoaderCallbacks,
        RatePreferenceAdapter.ItemSelectedListener.Callback, RatePrefFragment.Callback, BaseCalendarView.CalendarListeners.CheckInOutListener, BaseCalendarView.CalendarListeners.VisibleDatesListener {

    private Spinner ratePrefSpinner;
    private RatePreferenceAdapter adapter;
    private TextView ratePrefDisclaimer;
    private Button saveButton;
    private CheckInCheckOutPicker datePicker;
    private AvailabilityCalendarView calendarView;

    private static final Logger logger = LoggerFactory.getLogger(AvailabilityCalendarActivity.class);
    /**
     * Rates loaded so far for the current preference, keyed by check-in date. applyCalendarRates
     * fills it, onRatePreferenceChanged empties it, and onDatesSelected reads it to label the Book
     * button.
     */
    private HashMap<LocalDate, DayCalendar> calendarByDate;

    private Property hotel;
    private RatesParameters ratesParameters;
    /**
     * Set when SupportUrlAgent completes; onContactSupport only checks it for null to decide
     * whether to dial the support manager's number.
     */
    private String supportUrl = null;
    /**
     * Resolved by loadSetNumber or restored from saved state, then used by filterPreferences to
     * keep the SN preference and fill in its pref code.
     */
    private String setNumber;
    /**
     * Null until UserInfo.loadFromDatabase reports through onLoadComplete, so every reader must
     * accept null.
     */
    private UserInfo userInfo;
    /**
     * Spinner position of the preference last applied through selectRatePreference;
     * setSpinnerSelection returns the spinner to this position when a choice is deferred or null.
     */
    private int selectedRatePrefIndex;

    /**
     * Groups digits in threes with no fraction digits, so 12500 formats as 12,500 in a locale that
     * groups with commas.
     */
    private static final DecimalFormat amountFormat = new DecimalFormat("###,###,###");

    /**
     * Takes the first non-empty value from the chosen rate preference's pref code, then the search
     * parameters' default set number, then the one AccountUtils returns for this context.
     * ratesParameters and searchParameters must be set first. If all three are empty, setNumber
     * stays empty and filterPreferences drops the SN preference.
     */
    private void loadSetNumber() {
        setNumber = ratesParameters.getRatePreference().getPrefCode();
        if (TextUtils.isEmpty(setNumber)) {
            setNumber = searchParameters.getDefaultSetNumber();
        }
        if (TextUtils.isEmpty(setNumber)) {
            setNumber = AccountUtils.getSetNumber(this);
        }
    }


    /**
     * Shows an error dialog when no rates are available, unless one is already showing.
     */
    private void showNoRatesError() {
        // The dialog is looked up by its tag so that repeated empty responses, which can come once
        // per visible-range fetch, show at most one dialog.
        ConfirmDialog dialog = (ConfirmDialog) getFragmentManager().findFragmentByTag("error_dialog");
        boolean foreground = false;

        if (dialog != null && dialog.getDialog().isShowing()) {
            foreground = true;

        }

        if (!foreground) {
            dialog = ConfirmDialog.newInstance(getString(R.string.error_no_calendar_rates_header), getString(R.string.error_no_calendar_rates_body));

            // DialogFragment.show throws IllegalStateException once the activity has saved its
            // state; in that case the error is logged and no dialog appears.
            try {
                dialog.show(getFragmentManager(), "error_dialog");
            } catch (IllegalStateException e1) {
                logger.error("Couldn't show warning about no rates.");
            }
        }
    }

    /**
     * Returns the index of the preference in the list that matches the given preference, or 0.
     */
    private int indexOfPreference(ArrayList<RatePreference> preferences, RatePreference p) {
        // Set Number entries match on type alone, because filterPreferences overwrites their pref
        // code with the current set number. Other types must match both type and rate preference
        // string, ignoring case. The first match wins, and 0, the first spinner item, is returned
        // for null input or no match. For example, with an SN entry at position 2 and p of type
        // sn, the result is 2 whatever p's pref string is.
        int idx = 0;
        if (preferences != null && p != null) {
            for (int i = 0; i < preferences.size(); i++) {
                RatePreference existing = preferences.get(i);
                if (existing != null) {
                    if (p.getType().equalsIgnoreCase("SN")) {
                        // Special Set Number handling
                        if (p.getType().equalsIgnoreCase(existing.getType())) {
                            idx = i;
                            break;
                        }
                    }
                    else if (p.getType().equalsIgnoreCase(existing.getType())) {
                        if (p.getRatePrefString().equalsIgnoreCase(existing.getRatePrefString())) {
                            idx = i;
                            break;
                        }
                    }
                }
            }
        }
        return idx;
    }


    /**
     * Packs the arguments under the keys onCreate reads back. hotelName is stored under
     * hotel_code, the hotel travels as a Parcelable, and selectedDate is epoch millis, where 0
     * means no initial date.
     */
    public static Intent createIntent(Context context, RatePreference ratePref, SearchParameters searchParams,
                                      String hotelName, Property hotel, long selectedDate){
        Intent i = new Intent(context, AvailabilityCalendarActivity.class);
        i.putExtra("rate_pref", ratePref);
        i.putExtra("search_parameters", searchParams);
        i.putExtra("hotel_code", hotelName);
        i.putExtra("hotel", (Parcelable) hotel);
        i.putExtra("init_date", selectedDate);
        return i;
    }

    /**
     * Builds a new list in the original order. Free-night preferences are kept only for hotels at
     * FULL participation, and cash & points only when the hotel is FULL and has the CNP indicator
     * set; with a null hotel both are kept. The SN preference is kept only when setNumber is
     * non-empty, and its pref code is set to that number on the same object. All other preferences
     * pass through.
     */
    private ArrayList<RatePreference> filterPreferences(ArrayList<RatePreference> preferences, Property hotel, String setNumber) {
        ArrayList<RatePreference> finalList = new ArrayList<RatePreference>(preferences.size());
        for (RatePreference p : preferences) {
            if (p.isFreeNights()) {
                // Only include free nights if the participation level is full
                if (hotel != null) {
                    if (hotel.getSpgParticipationLevel() == SpgInfo.ParticipationLevel.FULL) {
                        finalList.add(p);
                    }
                }
                else {
                    finalList.add(p);
                }
            }
            else if (p.isCashNPoints()) {
                // Only include cash & POints if the participation level is full AND the CNP
                // indicator is true
                if (hotel != null) {
                    if (hotel.getSpgParticipationLevel() == SpgInfo.ParticipationLevel.FULL && hotel.isCnpParticipationInd()) {
                        finalList.add(p);
                    }
                }
                else {
                    finalList.add(p);
                }
            }
            else if (p.getType().equalsIgnoreCase("SN")) {
                // If we have a set number, then add it to the list
                if (!TextUtils.isEmpty(setNumber)) {
                    p.setPrefCode(setNumber);
                    finalList.add(p);
                }
            }
            else {
                finalList.add(p);
            }
        }
        return finalList;
    }


    /**
     * Applies the new rate preference and clears the rates loaded so far.
     */
    private void onRatePreferenceChanged(final RatePreference selectedPref) {
        // Rates in calendarByDate belong to the old preference, so they are dropped before the
        // calendar redraws. The Book button returns to its plain, disabled state because its price
        // label came from those rates. Nothing happens before ratesParameters exists.
        if (ratesParameters != null) {
            saveButton.setEnabled(false);
            saveButton.setText(R.string.calendar_availability_book);
            ratesParameters.setRatePreference(selectedPref);
            calendarByDate.clear();
            calendarView.buildDayHeaders();
            calendarView.notifyDataChanged();
        }
    }


    /**
     * Fetches the rates calendar from the server for the arrivalDate/departureDate range.
     */
    private void loadRates(final RatesParameters ratesParameters, LocalDate arrivalDate, LocalDate departureDate) {
        // Each LocalDate becomes epoch millis at 12:00 in the default time zone and is written
        // into ratesParameters, the object the agent is built with.
        ratesParameters.setArrivalDate(arrivalDate.toDateTime(new LocalTime(12,0,0)).toDate().getTime());
        ratesParameters.setDepartureDate(departureDate.toDateTime(new LocalTime(12,0,0)).toDate().getTime());

        // The request runs through GroundControl with ratesParameters; the callback funnels
        // onCompletion into the typed onResult so both paths share one handler.
        GroundControl.uiAgent(this, new RatesAgent(this, ratesParameters)).uiCallback(new UiCallback<RatesAgent.Result>() {

            @Override
            public void onCompletion(String tag, Object result) {
                onResult(tag, (RatesAgent.Result) result);
            }


            @Override
            public void onResult(String tag, RatesAgent.Result result) {
                super.onResult(tag, result);
                if (result != null) {
                    int reason = result.getStatusCode();
                    // Status 200 and 0 both count as success. Any other code shows the server's
                    // message in the message container, unless the message is empty or equals the
                    // max-room error text, in which case nothing is shown.
                    if (reason != 200 && reason != 0) {
                        // Error: We couldn't get to the server or didn't get a normal response
                        String errorMessage = result.getErrorMessage();
                        if (!TextUtils.isEmpty(errorMessage) && !errorMessage.equals(getString(R.string.availability_calendar_max_room_error))) {
                            ViewUtils.showErrorMessage(AvailabilityCalendarActivity.this, getMessageContainer(), errorMessage);
                        }

                    } else {
                        // Extract the rates and show the rates display
                        ArrayList<DayCalendar> dayCalendars = result.getDayCalendars();
                        if (dayCalendars != null) {
                            // The preference is read from ratesParameters when the response
                            // arrives, and applyCalendarRates checks it against the spinner before
                            // using the rates.
                            applyCalendarRates(dayCalendars, ratesParameters.getRatePreference());
                        } else {
                            logger.error("Retrieved 0 rates!");
                        }
                    }
                } else {
                    // A null result is treated as a failed connection and shows the connection
                    // error dialog.
                    DialogHelper.showConnectionError(AvailabilityCalendarActivity.this);
                }

            }


        }).execute();
    }


    /**
     * User is browsing calendars. Update "Book" button to show cheapest book rate.
     */
    private void updateBookButton(LocalDate checkInDate, LocalDate checkOutDate, DayCalendar dayCalendar) {

        // days is the stay length in nights, and the rate shown is entry days - 1 of the day's
        // arrays, so a 3-night stay from this check-in uses index 2. When an array is null or
        // shorter than days, that part of the label is left out.
        int days = Days.daysBetween(checkInDate, checkOutDate).getDays();

        double[] points = dayCalendar.getRates();
        String[] currencyRates = dayCalendar.getCurrencyCodes();
        StringBuilder text = new StringBuilder(32);

        text.append(getString(R.string.calendar_availability_book_prefix));

        // If a cash and points day has 0 points, the label holds only the prefix and the from
        // text. For 5000 points and 60 cash, it reads the prefix, 5,000, the starpoints label, +
        // USD with the formatted 60, the per-night label and the from text.
        if(dayCalendar.isCashAndPoints()) {
            // This is a cash and points book button.
            // Show amount in points, points keyword and the ":" point after it.
            // and if there is a deduction on the book , show more
            if(dayCalendar.getPoints() > 0) {
                // The currency format string is filled with an empty code here, so only its fixed
                // text appears before the points amount.
                text.append(" ").append(String.format(getString(R.string.calendar_currency_format), "")); // points label.
                text.append(amountFormat.format(dayCalendar.getPoints()));
                if(dayCalendar.getCashAmount() > 0) {
                    text.append(" ").append(getString(R.string.rate_starpoints));
                    text.append(" + USD ").append(HtmlUtils.formatAmount(dayCalendar.getCashAmount()));
                }
                else {
                    text.append(" ").append(getString(R.string.rate_starpoints));
                }
                text.append(" ").append(getString(R.string.calendar_per_night));
            }
        }
        else {
            // This is not a cash and points day calendar.
            if (currencyRates != null && days <= currencyRates.length) {
                // The currency code and the amount are both taken at index days - 1. For a 2-night
                // stay this is the second code and the second rate.
                text.append(" ").append(String.format(getString(R.string.calendar_currency_format), currencyRates[days - 1]));
            }

            if (points != null && days <= points.length) {
                text.append(" ").append(HtmlUtils.formatAmount(points[days - 1]));
            }
            text.append(" ").append(getString(R.string.calendar_per_night));
        }

        text.append(" ").append(getString(R.string.calendar_availability_from));

        saveButton.setText(text);
    }


    /**
     * Fetches a support URL for the given location and stores it in supportUrl when the agent
     * completes. The result is cast to String, so a null result leaves supportUrl null.
     */
    private void loadSupportUrl(Location location) {
        GroundControl.uiAgent(this, new SupportUrlAgent(location)).uiCallback(new FunctionalAgentListener() {

            public void onSupportUrlLoaded(String tag, String result) {
                supportUrl = result;
            }


            @Override
            public void onCompletion(String tag, Object result) {
                onSupportUrlLoaded(tag, (String) result);
            }


        }).execute();
    }

    /**
     * The position is recorded before the preference is applied, so a later revert through
     * setSpinnerSelection lands on this preference.
     */
    private void selectRatePreference(RatePreference selectedPreference, int position) {
        this.selectedRatePrefIndex = position;
        onRatePreferenceChanged(selectedPreference);
    }


    /**
     * Take the calendar rates returned by the server to compose DayCalendar map keyed by LocalDate.
     * If any incoming DayCalendar have an existing entry in the map, we'll merge/update the
     * rates with non-null values. If any DayCalendar has no equivalent entry on the map, then it
     * will be added.
     */
    private void applyCalendarRates(ArrayList<DayCalendar> dayCalendars, RatePreference currentRatePreference) {
        // Caution: If fetching of rates takes a while, the user may have changed the rate in the
        // meantime. So we need to skip any rate that fetched based on the previous selection.
        boolean ratePrefSame = currentRatePreference.equals((RatePreference) ratePrefSpinner.getSelectedItem());
        // Results are used only while the preference in ratesParameters equals the spinner's
        // current item, compared with RatePreference.equals. Otherwise they are dropped without
        // any message.
        if (ratePrefSame) {
            // An empty list for a matching preference shows the no-rates dialog and leaves the map
            // unchanged.
            if (dayCalendars.isEmpty()) {
                // The calendars are empty
                showNoRatesError();
            } else {
                for (DayCalendar incomingDayCalendar : dayCalendars) {
                    if (incomingDayCalendar != null) {
                        // Entries are keyed by the LocalDate of the day's date in the default time
                        // zone, which is the key onDatesSelected looks up for the arrival date.
                        LocalDate checkInDate = new LocalDate(incomingDayCalendar.getDate());
                        if (calendarByDate.containsKey(checkInDate)) {
                            // The entry exists... Is it null?
                            DayCalendar localDayCalendar = calendarByDate.get(checkInDate);
                            if (localDayCalendar == null) {
                                // Adding a new entry
                                calendarByDate.put(checkInDate, incomingDayCalendar);
                            } else {
                                // Merge/update DayCalendar with existing one
                                localDayCalendar.merge(incomingDayCalendar);
                            }
                        } else {
                            calendarByDate.put(checkInDate, incomingDayCalendar);
                        }
                    }
                }
                // The whole map, including days kept from earlier visible ranges, is handed to the
                // view each time.
                calendarView.setAvailability(calendarByDate);
            }
        }
    }


    /**
     * Returns the selected dates and rate preference to the calling activity.
     */
    private void onSaveClick() {
        // Both dates must be set. The Book button is enabled only when onDatesSelected gets two
        // non-null dates, so the else branch sets RESULT_CANCELED but leaves the activity open.
        if (calendarView != null && calendarView.getCheckInDate() != null && calendarView.getCheckOutDate() != null) {
            // Dates go back as start-of-day millis passed through DateUtils.normalizeDateTime,
            // under out_checkin and out_checkout, together with the hotel, the hotel code and the
            // applied preference.
            long beginDate = DateUtils.normalizeDateTime(calendarView.getCheckInDate().toDateTimeAtStartOfDay()).getMillis();
            long endDate = DateUtils.normalizeDateTime(calendarView.getCheckOutDate().toDateTimeAtStartOfDay()).getMillis();
            Intent data = new Intent();
            data.putExtra("hotel_code", this.hotelCode);
            data.putExtra("hotel", (Parcelable) hotel);
            data.putExtra("out_checkin", beginDate);
            data.putExtra("out_checkout", endDate);
            data.putExtra("rate_pref", ratesParameters.getRatePreference());
            setResult(RESULT_OK, data);
            finish();
            // The exit slides the screen down, matching onBackPressed.
            overridePendingTransition(0, R.anim.slide_to_bottom);
        } else {
            logger.error("Somehow, the mDatePicker or one of its dates was null when the user clicked save.");
            setResult(RESULT_CANCELED);
        }
    }


    /**
     * Returns a list of all possible rate preferences, as cached in RatePreferenceProvider.
     */
    private ArrayList<RatePreference> getRatePreferences() {
        return RatePreferenceProvider.getInstance().getRatePreferences();
    }

    /**
     * Moves the spinner to selectedRatePrefIndex, the last applied preference, rather than to the
     * given position. onRatePreferenceSelected uses this to undo a choice that goes to
     * RatePrefFragment or is null.
     */
    @Override
    public void setSpinnerSelection(int position) {
        if(ratePrefSpinner != null) {
            ratePrefSpinner.setSelection(selectedRatePrefIndex);
        }
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    /**
     * A known location fetches the support URL; a null one is passed to handleMissingLocation.
     */
    @Override
    protected void handleLocation(Location location) {
        if (location != null) {
            loadSupportUrl(location);
        }
        else {
            handleMissingLocation();
        }
    }


    /**
     * The disclaimer is shown only for free nights. Cash & points and free nights with more than
     * one room are not applied directly: RatePrefFragment opens and the spinner goes back to the
     * previous preference. With one room, or before ratesParameters exists, they go to
     * selectRatePreference like any other preference. A null selection only reverts the spinner.
     */
    @Override
    public void onRatePreferenceSelected(RatePreference selectedPreference, int position) {
        if (selectedPreference != null) {
            if (selectedPreference.isCashNPoints()) {
                ViewUtils.setVisibility(View.GONE, ratePrefDisclaimer);
                if (ratesParameters != null && ratesParameters.getRoomCount() > 1) {
                    RatePrefFragment.show(this, this, selectedPreference, userInfo, ActivityUtils.canPlacePhoneCalls(this));
                    setSpinnerSelection(position);
                }
                else {
                    selectRatePreference(selectedPreference, position);
                }
            }
            else if (selectedPreference.isFreeNights()) {
                ViewUtils.setVisibility(View.VISIBLE, ratePrefDisclaimer);
                if (ratesParameters != null && ratesParameters.getRoomCount() > 1) {
                    RatePrefFragment.show(this, this, selectedPreference, userInfo, ActivityUtils.canPlacePhoneCalls(this));
                    setSpinnerSelection(position);
                }
                else {
                    selectRatePreference(selectedPreference, position);
                }
            }
            else if (selectedPreference.isLowestStandardRate()) {
                ViewUtils.setVisibility(View.GONE, ratePrefDisclaimer);
                selectRatePreference(selectedPreference, position);
            }
            else {
                ViewUtils.setVisibility(View.GONE, ratePrefDisclaimer);
                selectRatePreference(selectedPreference, position);
            }
        }
        else {
            setSpinnerSelection(position);
        }
    }


    /**
     * Keeps the picker in step with the calendar and resets the Book label; the button is enabled
     * only when both dates are set. If rates for the arrival date are already loaded, the label
     * shows that day's price for the stay length, otherwise it stays plain.
     */
    @Override
    public void onDatesSelected(LocalDate arrivalDate, LocalDate departureDate) {
        if(datePicker != null) {
            datePicker.setDates(arrivalDate, departureDate);
        }
        if (saveButton != null) {
            saveButton.setText(R.string.calendar_availability_book);
            if (arrivalDate != null && departureDate != null) {
                saveButton.setEnabled(true);
                if (calendarByDate != null && calendarByDate.containsKey(arrivalDate)) {
                    DayCalendar dayCalendar = calendarByDate.get(arrivalDate);
                    if (dayCalendar != null) {
                        updateBookButton(arrivalDate, departureDate, dayCalendar);
                    }
                }
            }
            else {
                saveButton.setEnabled(false);
            }
        }
    }


    @Override
    /**
     * User has swiped left or right. Fetch rates
     * for visible dates range.
     */
    public void onVisibleDatesChanged(LocalDate startDate, LocalDate endDate) {
        // Both ends are clamped to today and the end also to the calendar's last possible day, so
        // a range lying wholly in the past becomes today to today. A null end or start skips the
        // fetch.
        if(startDate != null && endDate != null) {
            // Visible start date cannot start in the past.
            LocalDate todayDate = new LocalDate();
            if(startDate.isBefore(todayDate)) {
                startDate = todayDate;
            }

            // Visible end date cannot start in the past.
            if(endDate.isBefore(todayDate)) {
                endDate = todayDate;
            }

            // Visible end date cannot exceed the DatePicker's limit.
            LocalDate datePickerEndDate = (calendarView != null && calendarView.getLastPossibleDay() != null ? calendarView.getLastPossibleDay() : null);
            if(datePickerEndDate != null && endDate.isAfter(datePickerEndDate)) {
                endDate = datePickerEndDate;
            }

            loadRates(ratesParameters, startDate, endDate);
        }
    }

    /**
     * Finishing without setResult leaves the caller with the default canceled result; the exit
     * uses the same slide-down animation as onSaveClick.
     */
    @Override
    public void onBackPressed() {
        // animation
        finish();
        overridePendingTransition(0, R.anim.slide_to_bottom);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_availability_calendar);
        setupNavigation(false, false);

        // The map must exist before any rates arrive or dates are selected, since several
        // callbacks read it.
        calendarByDate = new HashMap<LocalDate, DayCalendar>();

        analyticsEnabled = true;
        analyticsEvents = "event1,event2,event8,event64,event68";

        datePicker = (CheckInCheckOutPicker) findViewById(R.id.avail_calendar_date_picker);
        ratePrefSpinner = (Spinner) findViewById(R.id.avail_calendar_spinner_rate_pref);
        ratePrefDisclaimer = (TextView) findViewById(R.id.avail_calendar_rate_pref_disclaimer);
        saveButton = (Button) findViewById(R.id.btn_save);
        calendarView = (AvailabilityCalendarView) findViewById(R.id.avail_calendar_avail_calendar_view) ;
        // These listeners route the calendar's date-selection and visible-range callbacks to this
        // activity.
        if(calendarView != null) {
            calendarView.setCheckInOutListener(this);
            calendarView.setVisibleDatesListener(this);
        }

        // The button starts disabled and stays so until both dates are chosen.
        saveButton.setEnabled(false);
        saveButton.setText(R.string.calendar_availability_book);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            setTitleResource(R.string.calendar_available_dates);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        // Setting the DatePicker to the desired date range
        if(savedInstanceState != null) {
            // Saved state restores the set number and the picked dates; a stored 0 or a missing
            // key means that date was not picked.
            setNumber = savedInstanceState.getString("set_number");

            long checkInMillis = savedInstanceState.getLong("checkin", 0);
            long checkOutMillis = savedInstanceState.getLong("checkout", 0);
            LocalDate selectedCheckIn = (checkInMillis == 0 ? null : new LocalDate(checkInMillis));
            LocalDate selectedCheckout = (checkOutMillis == 0 ? null : new LocalDate(checkOutMillis));

            calendarView.notifyCheckInOut(selectedCheckIn, selectedCheckout);
        }

        // Intent extras are read under the keys createIntent writes.
        searchParameters = getIntent().getParcelableExtra("search_parameters");
        hotelCode = getIntent().getStringExtra("hotel_code");
        hotel = getIntent().getParcelableExtra("hotel");
        long initSelectedDate = getIntent().getLongExtra("init_date", 0);
        RatePreference rp = getIntent().getParcelableExtra("rate_pref");

        // Without search parameters, a fresh set is built with the hotel code as its search term.
        if (searchParameters == null) {
            searchParameters = new SearchParameters();
            searchParameters.setCodeTerm(hotelCode);
        }

        ratesParameters = new RatesParameters(searchParameters, rp);
        ratesParameters.setPropertyCode(hotelCode);
        ratesParameters.setSearchType(1);

        // An initial date lays out the month cells around it only when it is at least 30 days from
        // today; a nearer date or 0 leaves the calendar's default layout.
        if(initSelectedDate != 0) {
            LocalDate newInitSelectedDate = new LocalDate(initSelectedDate);
            if(!newInitSelectedDate.isBefore(LocalDate.now().plusDays(30))) {
                calendarView.buildMonthCells(newInitSelectedDate);
            }
        }


        // A set number restored from saved state is kept. Otherwise it is resolved now, which
        // needs ratesParameters from above and must come before filterPreferences.
        if (TextUtils.isEmpty(setNumber)) {
            loadSetNumber();
        }

        // Get the userInfo object
        userInfo = null;
        try {
            // User info loads asynchronously and arrives in onLoadComplete, so userInfo stays null
            // until then. RejectedExecutionException means the task could not be queued and is
            // only logged.
            UserInfo.loadFromDatabase(this, this);
        }
        catch (RejectedExecutionException e) {
            logger.error("LoadMemberAccountInfoTask failed to execute");
        }

        // The spinner is built from the filtered list, and the initial preference's position in
        // that list is selected before the listener is attached.
        ArrayList<RatePreference> preferences = filterPreferences(getRatePreferences(), hotel, setNumber);
        // Find index of selected preference in the spinner...
        selectedRatePrefIndex = indexOfPreference(preferences, rp);
        // Create and set the adapter
        adapter = new RatePreferenceAdapter(this, android.R.layout.simple_spinner_dropdown_item, R.layout.spinner_item, preferences);
        ratePrefSpinner.setAdapter(adapter);
        ratePrefSpinner.setSelection(selectedRatePrefIndex);
        // Add an item select listener so we can react when this changes
        RatePreferenceAdapter.ItemSelectedListener listener = new RatePreferenceAdapter.ItemSelectedListener(preferences, this);
        ratePrefSpinner.setOnItemSelectedListener(listener);

        RatePrefFragment ratePrefFragment = (RatePrefFragment) getFragmentManager().findFragmentByTag(RatePrefFragment.class.getSimpleName());
        if (ratePrefFragment != null) {
            // If we could retrieve the fragment, then we should reset the callback value
            ratePrefFragment.setCallback(this);
        }
    }


    /**
     * Stores the loaded user info for RatePrefFragment and onContactSupport.
     */
    @Override
    public void onLoadComplete(UserInfo result) {
        userInfo = result;
    }

    /**
     * The first location fix loads the support URL and then stops location updates, so later fixes
     * do not fetch it again.
     */
    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        loadSupportUrl(location);
        stopLocationUpdates();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes through goBack, the same path and animation as the back key; other
        // items go to the superclass.
        boolean interceptedEvent = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                break;
            default:
                interceptedEvent = super.onOptionsItemSelected(item);
        }
        return interceptedEvent;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the currently selected set number.
        // Set numbers can come from PIN number, so if the user logs in,
        // we don't want to lose their selected set number
        outState.putString("set_number", setNumber);

        // Dates are saved as start-of-day millis, and only when set, so onCreate reads a missing
        // key as 0, meaning not picked.
        if(calendarView.getCheckInDate() != null) {
            outState.putLong("checkin", calendarView.getCheckInDate().toDateTimeAtStartOfDay().getMillis());
        }
        if(calendarView.getCheckOutDate() != null) {
            outState.putLong("checkout", calendarView.getCheckOutDate().toDateTimeAtStartOfDay().getMillis());
        }
    }


    @Override
    public void onContactSupport() {
        // On a device that can dial, the ambassador phone is used when the user has an ambassador.
        // Otherwise the support manager's number is dialed if a support URL was loaded. Failing
        // both, and on a device that cannot dial, the web support page opens.
        if (ActivityUtils.canPlacePhoneCalls(this)) {
            String number = null;
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getAmbLast())) {
                number = userInfo.getAmbPhone();
            }
            else if (supportUrl != null) {
                number = SupportManager.getInstance().getSupportPhoneNumber();
            }
            else {
                String url = ApiVersionProvider.getSupportUrl();
                OmnitureAnalyticsHelper.trackExternalLink(getClass());
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return;
            }
            ActivityUtils.dialPhoneNumber(this, number);
        }
        else {
            String url = ApiVersionProvider.getSupportUrl();
            OmnitureAnalyticsHelper.trackExternalLink(getClass());
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }



    @Override
    public void onPhoneDialogDismissed() {
    }


    public void goBack() {
        onBackPressed();
    }

}
