/*
 * Shows the booking review screen for a BookingStateEngine taken from the arguments or from saved
 * state. It renders rate, customer and payment details through the inherited loadRateInfo, and
 * shows room preferences: those the engine already holds, or ones fetched from the server. It also
 * builds an optional SMS confirmation section whose country spinner lists only countries in the
 * allowed SMS code list. Typing a number or changing the country sends a candidate for server
 * normalization, and NormalizeResultReceiver stores a verified result in selectedPhoneNumber. The
 * host activity must implement BookingNavigator, and preference edits return from SPGPrefActivity
 * through onActivityResult.
 */
package com.draneria.spg.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mparticle.MParticle;
import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.PaymentInfo;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.PrefHolder;
import com.draneria.shared.model.SPGRate;
import com.draneria.shared.tools.AuthTools;
import com.draneria.shared.tools.HotelTools;
import com.draneria.spg.ExceptionUtils;
import com.draneria.spg.R;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.spg.ServiceCallback;
import com.draneria.spg.adapters.DialingCodeSpinnerAdapter;
import com.draneria.spg.dialogs.ViewUtils;
import com.draneria.spg.preferences.SPGPrefCreateBookingAgent;
import com.draneria.spg.preferences.SPGPrefActivity;
import com.draneria.spg.preferences.SPGPrefPresenter;
import com.draneria.spg.search.RateInfoFragment;
import com.draneria.spg.view.HeightAnimation;

import org.joda.time.DateTime;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BookingReviewFragment extends RateInfoFragment implements SPGPrefPresenter.OnPreferencesEditListener {

    /**
     * Set in onAttach to the host activity; receives edit clicks and onBookingUpdated after
     * preferences change.
     */
    BookingNavigator editListener;

    ViewGroup smsSelectLayout;
    TextView smsDisclaimer;
    Spinner areaSpinner;

    /**
     * Its checked state gates getSelectedPhoneNumber and isSmsNumberMissing, so a held number
     * counts only while the switch is on.
     */
    private SwitchCompat smsToggle;
    private RelativeLayout smsLayout;
    private View smsHeader;

    CustomerInfo customerInfo;
    /**
     * The accepted SMS number, or null when none is verified. It is set by populateNumber and by a
     * passing normalization result, and cleared whenever the country or text stops matching it.
     */
    PhoneNumber selectedPhoneNumber;
    private Button smsSelectButton;
    /**
     * Supported countries in spinner order, so spinner position i is countries.get(i);
     * populateNumber and onActivityCreated depend on that. An empty list hides the SMS section.
     */
    private List<HotelTools.Country> countries;
    EditText smsNumberField;
    private View personalEditButton;
    private View paymentEditButton;
    private View preferencesEditButton;
    View preferencesRoot;
    private LinearLayout preferencesHook;
    private SPGPrefPresenter prefPresenter;
    /**
     * Read in onCreateView from the arguments or saved state, and written back in
     * onSaveInstanceState under the same key.
     */
    private BookingStateEngine bookingEngine;
    /**
     * The pending debounce timer, or null when no normalization is waiting. The posted runnable
     * compares it by identity to tell whether its own timer is still the current one.
     */
    Timer telephoneTimer = null;

    /**
     * Passes the engine in the arguments bundle under "bookingEngine", the key onCreateView reads
     * on first creation.
     */
    public static BookingReviewFragment newInstance(BookingStateEngine bookingEngine) {
        BookingReviewFragment frag = new BookingReviewFragment();
        Bundle args = new Bundle();
        args.putParcelable("bookingEngine", bookingEngine);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Keeps only the countries whose code is in the supported SMS code list
     */
    private List<HotelTools.Country> filterCountries(List<HotelTools.Country> candidates) {
        // Null or empty input gives an empty list, which makes setupSmsSection hide the SMS
        // section; otherwise the input order is kept.
        List<HotelTools.Country> validCountries = new ArrayList<HotelTools.Country>();
        if (candidates != null && !candidates.isEmpty()) {
            List<String> validCodes = SmsCountryCodeManager.getInstance().getAllowedSmsCountryCodes(getActivity().getApplicationContext());
            for (HotelTools.Country c : candidates) {
                // Matching is by country code, whereas filterValidNumbers matches numbers by
                // dialing code.
                if (validCodes.contains(c.countryCode)) {
                    validCountries.add(c);
                }
            }
        }
        return validCountries;
    }

    /**
     * Clears the hook first so the redraw does not stack on the old rows, stores the returned
     * holder in the engine and notifies the listener before presenting. A NullArgumentException
     * from the presenter is logged and reported, and the hook stays empty.
     */
    private void applyPreferencesFromIntent(Intent data) {
        preferencesHook.removeAllViews();
        bookingEngine.setPrefHolder((PrefHolder) data.getParcelableExtra("preferenceHolder"));
        editListener.onBookingUpdated(bookingEngine);
        try {
            prefPresenter.present(preferencesHook, bookingEngine, SPGPrefPresenter.HostScreen.BOOKING_REVIEW);
        } catch (ExceptionUtils.NullArgumentException pe) {
            AppLogger.error("SPGPrefPresenter threw exception: ", pe);
            MParticle.getInstance().logException(pe);
        }
    }

    /**
     * Grows the view from height 0 to the given height over duration milliseconds with ease in and
     * out; the SMS row uses the sms_view_height dimension and 200 ms.
     */
    private void animateExpand(final View view, int height, final int duration) {
        final HeightAnimation heightAnim = new HeightAnimation(view, 0, height);
        heightAnim.setDuration(duration);
        heightAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(heightAnim);
    }

    /**
     * Unlike applyPreferencesFromIntent, this neither clears the hook nor notifies editListener;
     * it serves the first display in onCreateView and after fetchPreferences.
     */
    private void applyPreferences(PrefHolder preferences) {
        bookingEngine.setPrefHolder(preferences);
        try {
            prefPresenter.present(preferencesHook, bookingEngine, SPGPrefPresenter.HostScreen.BOOKING_REVIEW);
        } catch (ExceptionUtils.NullArgumentException pe) {
            AppLogger.error("SPGPrefPresenter threw exception: ", pe);
            MParticle.getInstance().logException(pe);
        }
    }

    /**
     * The disclaimer is only ever made visible, for membership level "P", so in every other case
     * it keeps the visibility set in the layout.
     */
    private void showPlatinumLayout(View rootView) {
        View platinumDisclaimer = rootView.findViewById(R.id.txtPrefPlatinumLayout);
        if (platinumDisclaimer != null) {
            String memberShipLevel = AuthTools.getMembershipLevel(getActivity());
            if (memberShipLevel.equals("P")) {
                platinumDisclaimer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Mirror of animateExpand, shrinking from startHeight to 0.
     */
    final void animateCollapse(final View view, int startHeight, final int duration) {
        final HeightAnimation heightAnim = new HeightAnimation(view, startHeight, 0);
        heightAnim.setDuration(duration);
        heightAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(heightAnim);
    }

    void populateNumber(PhoneNumber number) {
        // Assigned before setText so the afterTextChanged triggered by setText sees matching text
        // and schedules no new normalization.
        selectedPhoneNumber = number;
        smsNumberField.setText(number.getValue());
        // Moves the spinner to the first country with the number's country code; with no match the
        // spinner stays where it was.
        for (int i = 0; i < countries.size(); i++) {
            if (number.getPhoneCountryCode().equals(countries.get(i).countryCode)) {
                areaSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Does all wiring only when at least one supported country exists; otherwise it hides the
     * section and attaches no listeners.
     */
    private void setupSmsSection() {
        if (countries != null && !countries.isEmpty()) {
            smsLayout.setVisibility(View.VISIBLE);
            smsHeader.setVisibility(View.VISIBLE);
            // The toggle only opens or closes the number row; it leaves selectedPhoneNumber alone,
            // which is why the getters check the toggle.
            smsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        trackAction("Confirmation via Text");
                        animateExpand(smsSelectLayout, getResources().getDimensionPixelSize(R.dimen.sms_view_height), 200);
                    } else {
                        animateCollapse(smsSelectLayout, getResources().getDimensionPixelSize(R.dimen.sms_view_height), 200);

                    }

                }
            });

            // The adapter is built from countries, keeping spinner positions aligned with list
            // indexes.
            areaSpinner.setAdapter(new DialingCodeSpinnerAdapter(getActivity(), R.layout.spinner_item, countries, getActivity().getLayoutInflater()));
            areaSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // A change that no longer matches the held number drops the previous choice. A
                    // number becomes selected again only when NormalizeResultReceiver gets a
                    // verified result.
                    HotelTools.Country selectedCountry = (HotelTools.Country) areaSpinner.getSelectedItem();
                    String telephoneString = smsNumberField.getText().toString();
                    if (selectedPhoneNumber == null || !selectedCountry.countryCode.equals(selectedPhoneNumber.getPhoneCountryCode())
                            || !telephoneString.equals(selectedPhoneNumber.getValue())) {
                        selectedPhoneNumber = null;
                    }
                    // A candidate is built even when the held number was kept, so a matching
                    // number is normalized again. A locally invalid number shows the error icon
                    // with no server call.
                    final PhoneNumber candidate = new PhoneNumber(selectedCountry.dialingCode, selectedCountry.countryCode, telephoneString);
                    if (candidate.isValid()) {
                        candidate.normalize(getActivity(), new NormalizeResultReceiver(new Handler(), BookingReviewFragment.this));
                    } else {
                        showSmsErrorIcon(true);
                    }
                    // The disclaimer is the common lead, a space, then a suffix: Canada and the
                    // United States each have their own string, and every other country gets the
                    // generic one.
                    StringBuilder phoneNumberDisclaimer = new StringBuilder(getString(R.string.review_mobile_permissions_country_disclaimer));
                    phoneNumberDisclaimer.append(" ");
                    if (selectedCountry.countryCode.equals(getString(R.string.canada_code))) {
                        phoneNumberDisclaimer.append(getString(R.string.review_mobile_permissions_disclaimer_canada));
                    } else if (selectedCountry.countryCode.equals(getString(R.string.united_states_code))) {
                        phoneNumberDisclaimer.append(getString(R.string.review_mobile_permissions_disclaimer_us));
                    } else {
                        phoneNumberDisclaimer.append(getString(R.string.review_mobile_permissions_disclaimer));
                    }
                    smsDisclaimer.setText(phoneNumberDisclaimer.toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            smsNumberField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Nothing to do here
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //Nothing to do here
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // call server normalization once typing pauses
                    // Cancel the pending run so a burst of keystrokes ends in one request. Keys
                    // typed 300 ms apart keep restarting the 500 ms wait, and only the last key
                    // followed by 500 ms of quiet fires.
                    if (telephoneTimer != null) {
                        telephoneTimer.cancel();
                        telephoneTimer = null;
                    }
                    // Text equal to the held verified number, as after populateNumber, schedules
                    // nothing. The pending timer was already cancelled above.
                    if (selectedPhoneNumber != null && s.toString().equals(selectedPhoneNumber.getValue())) {
                        return;
                    }
                    selectedPhoneNumber = null;
                    // Each edit gets a fresh one-shot Timer with its own thread; the task cancels
                    // its timer when it runs so that thread ends.
                    final Timer timer = new Timer("telephoneTimer");
                    telephoneTimer = timer;
                    TimerTask action = new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            // This runs on the timer thread, so the view reads, normalization and
                            // the icon update are posted with runOnUiThread. getActivity() is
                            // checked again inside because the fragment can detach before the
                            // post runs.
                            final Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only the newest timer may act: if a later keystroke
                                        // replaced telephoneTimer or onDestroyView cleared it,
                                        // this run is stale and does nothing.
                                        if (telephoneTimer != timer) {
                                            return;
                                        }
                                        telephoneTimer = null;
                                        if (areaSpinner != null && smsNumberField != null) {
                                            selectedPhoneNumber = null;
                                            HotelTools.Country selectedCountry = (HotelTools.Country) areaSpinner.getSelectedItem();
                                            final String telephoneString = smsNumberField.getText().toString();
                                            final PhoneNumber candidate = new PhoneNumber(selectedCountry.dialingCode, selectedCountry.countryCode, telephoneString);
                                            // The activity is checked again here because it may be
                                            // finishing by the time the post runs.
                                            if (candidate.isValid() && getActivity() != null && !getActivity().isFinishing()) {
                                                candidate.normalize(getActivity(), new NormalizeResultReceiver(new Handler(), BookingReviewFragment.this));
                                            } else {
                                                showSmsErrorIcon(true);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    };
                    // Fires 500 ms after the last keystroke unless a later edit cancels it first.
                    telephoneTimer.schedule(action, 500);
                }
            });

            // The select button appears only when the customer has a stored mobile number that
            // passed validation and has a supported dialing code; the click checks again.
            if (hasValidSmsNumber()) {
                smsSelectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (hasValidSmsNumber()) {
                            // The dialog is given only the numbers filterValidNumbers keeps, never
                            // the full stored list.
                            SmsSelectDialog.newInstance(BookingReviewFragment.this, filterValidNumbers(customerInfo.getPhoneNumbers()))
                                    .show(getFragmentManager(), "SMSSelect");
                        }
                    }
                });
            } else {
                smsSelectButton.setVisibility(View.GONE);
            }

        } else { // No supported countries, hide the SMS section
            smsLayout.setVisibility(View.GONE);
            smsHeader.setVisibility(View.GONE);
        }
    }

    private void fetchPreferences() {
        // The request is built from the engine's rate; numberOfUnits becomes a String through
        // concatenation with an empty string.
        String rateIdentifier = bookingEngine.getRate().getRateIdentifierValue();
        String roomTypeCode = bookingEngine.getRate().getRoomTypeCode();
        String numberOfUnits = "" + bookingEngine.getRate().getNumberOfUnits();
        String checkIn = bookingEngine.getRate().getEffectiveDisplayDate();
        String checkOut = bookingEngine.getRate().getExpireDisplayDate();
        String token = AuthTools.getAuthToken(getActivity());
        String ratePlanCode = bookingEngine.getRate().getRatePlan().getRatePlanCode();

        SPGPrefCreateBookingAgent request = new SPGPrefCreateBookingAgent(rateIdentifier, roomTypeCode, numberOfUnits, checkIn, checkOut, token, ratePlanCode, getActivity());
        GroundControl.uiAgent(this, request).uiCallback(new ServiceCallback<SPGPrefCreateBookingAgent.SPGPrefCreateBookingResult,Void>(getActivity()) {
            @Override
            public void onResult(String name, SPGPrefCreateBookingAgent.SPGPrefCreateBookingResult result) {
                super.onResult(name, result);
                // slowly reveal the preferences section
                preferencesRoot.setAlpha(0);
                preferencesRoot.setVisibility(View.VISIBLE);
                preferencesRoot.animate().alpha(1).setDuration(300);
                // A null or unsuccessful result falls back to an empty holder: both dates set to
                // midnight today, two empty lists and a false flag.
                if ((result != null) && result.isSuccessful()) {
                    applyPreferences(result.getPrefHolder());
                } else {
                    // no preferences for this rate; apply an empty default
                    applyPreferences(new PrefHolder(new DateTime().withTime(0, 0, 0, 0), new DateTime().withTime(0, 0, 0, 0), new ArrayList(), new ArrayList(), false));
                }
            }
        }).execute();
    }

    /**
     * Returns a filtered list of mobile numbers that are on the supported countries list
     */
    public ArrayList<PhoneNumber> filterValidNumbers(ArrayList<PhoneNumber> numbers) {
        // Keeps each mobile number whose dialing code matches any supported country. The break
        // adds a number once even when several countries share a dialing code: two countries both
        // using "1" still yield that number one time.
        ArrayList<PhoneNumber> validNumbers = new ArrayList<PhoneNumber>();
        for (PhoneNumber number : numbers) {
            for (HotelTools.Country c : countries) {
                if (c.dialingCode.equals(number.getPhoneDialingCode()) && number.isMobile()) {
                    validNumbers.add(number);
                    break;
                }
            }
        }
        return validNumbers;
    }

    public void setSelectedPhoneNumber(PhoneNumber number) {
        selectedPhoneNumber = number;
    }

    /**
     * Puts the exclamation drawable on the field's right side when showError is true and removes
     * it with 0 otherwise; it does nothing while the field is unset.
     */
    public void showSmsErrorIcon(Boolean showError) {
        if (smsNumberField != null) {
            smsNumberField.setCompoundDrawablesWithIntrinsicBounds(0,
                    0,
                    (showError.booleanValue() ? R.drawable.ic_exclamation : 0),
                    0);
        }
    }

    public PrefHolder getPreferenceHolder() {
        return bookingEngine.getPrefHolder();
    }

    /**
     * Returns false for no customer or no supported mobile numbers; otherwise it needs at least
     * one of them to have passed validation.
     */
    public boolean hasValidSmsNumber() {
        if (customerInfo == null) return false;
        ArrayList<PhoneNumber> numbers = customerInfo.getPhoneNumbers();
        numbers = filterValidNumbers(numbers);
        if (numbers == null || (numbers.size() <= 0)) {
            return false;
        }
        else {
            for (PhoneNumber number : numbers) {
                if (number.getValidationPassed() && number.isMobile()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True while SMS is switched on but nothing is verified, including while typed text still
     * waits for normalization, since afterTextChanged clears selectedPhoneNumber.
     */
    public boolean isSmsNumberMissing() {
        return smsToggle.isChecked() && selectedPhoneNumber == null;
    }

    /**
     * Returns null while the switch is off, even if a verified number is held.
     */
    public PhoneNumber getSelectedPhoneNumber() {
        return smsToggle.isChecked() ? selectedPhoneNumber : null;
    }

    @Override
    public void onEditClicked() {
        if (bookingEngine != null) {
            Intent preferenceIntent = SPGPrefActivity.createIntent(getActivity(), bookingEngine);
            // This request code must match the one checked in onActivityResult, or the edited
            // preferences are never applied.
            startActivityForResult(preferenceIntent, 2879345);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // pick the mobile number with the highest order among the known ones
        // whose country is in the list of available countries
        String number = "";
        int idx = -1;
        int order = -1;
        for (PhoneNumber n : customerInfo.getPhoneNumbers()) {
            AppLogger.error(n.getNormalizedValue());
            if (n.getValidationPassed() && countries != null && n.getOrderSequence() > order && n.isMobile() ) {
                // The inner loop has no break, so if several countries share the code the last
                // matching index is used.
                for (int i = 0; i < countries.size(); i++) {
                    if (countries.get(i).countryCode.equals(n.getPhoneCountryCode())) {
                        AppLogger.error("Found one: " + n.getNormalizedValue() + " at idx: " + i);
                        order = n.getOrderSequence();
                        number = n.getValue();
                        idx = i;
                    }
                }
            }
        }
        AppLogger.error("Area idx is " + idx);
        // if we found one then set it
        if (idx != -1) {
            // The spinner is set before the text; setText then fires afterTextChanged, which
            // schedules normalization because selectedPhoneNumber is still null.
            areaSpinner.setSelection(idx);
            smsNumberField.setText(number);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // if we're getting the result from Preferences
        if (requestCode == 2879345 && resultCode == 19283 && data != null) {
            applyPreferencesFromIntent(data);
        }
    }

    @Override
    public void onAttach(Activity activity) {

        try {
            // Stored before super.onAttach; a host without BookingNavigator fails here with a
            // ClassCastException naming the activity.
            editListener = (BookingNavigator) activity;
        } catch (ClassCastException castEx) {
            throw new ClassCastException(activity.toString()
                    + " must implement onEditInfoListener interface");
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_book_review, container, false);
        // Countries are filtered before setupSmsSection and onActivityCreated, which both index
        // into this list.
        countries = filterCountries(HotelTools.getCountries(getActivity()));

        personalEditButton = rootView.findViewById(R.id.btnPersonalInfoEdit);
        paymentEditButton = rootView.findViewById(R.id.btnPaymentInfoEdit);
        preferencesEditButton = rootView.findViewById(R.id.btn_edit_preferences);
        smsToggle = (SwitchCompat)rootView.findViewById(R.id.toggleSMS);
        smsSelectLayout = (ViewGroup)rootView.findViewById(R.id.txtSMSSelectLayout);
        smsLayout = (RelativeLayout)rootView.findViewById(R.id.SMSLayout);
        smsHeader = rootView.findViewById(R.id.SMSHeader);
        smsDisclaimer = (TextView)rootView.findViewById(R.id.txtSMSDisclaimer);
        areaSpinner = (Spinner)rootView.findViewById(R.id.spinnerSMSArea);
        smsNumberField = (EditText)rootView.findViewById(R.id.editSMSNumber);
        preferencesRoot = rootView.findViewById(R.id.preferences_root);
        preferencesHook = (LinearLayout)rootView.findViewById(R.id.spgp_hook);
        prefPresenter = new SPGPrefPresenter(getActivity());
        prefPresenter.setOnPreferencesEditListener(BookingReviewFragment.this);
        smsSelectButton = (Button)rootView.findViewById(R.id.buttonSMSSelect);


        ViewGroup.LayoutParams params = smsSelectLayout.getLayoutParams();
        // The SMS number row starts collapsed at height 0, the height animateExpand starts from.
        params.height = 0;
        smsSelectLayout.requestLayout();

        personalEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editListener != null) {
                    editListener.onEditPersonalInfo();
                }
            }
        });

        paymentEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editListener != null) {
                    editListener.onEditPaymentInfo();
                }
            }
        });

        if (preferencesEditButton != null) {
            preferencesEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEditClicked();
                }
            });
        }

        // Saved state wins on recreation so changes made to the engine, such as an applied
        // preference holder, survive.
        if (savedInstanceState == null) {
            bookingEngine = (BookingStateEngine)getArguments().getParcelable("bookingEngine");
        } else {
            bookingEngine = (BookingStateEngine)savedInstanceState.getParcelable("bookingEngine");
        }

        PaymentInfo paymentInfo = bookingEngine.getPaymentInfo();
        customerInfo = bookingEngine.getCustomerInfo();
        SPGRate rate = bookingEngine.getRate();
        loadRateInfo(rootView, rate.getProperty(), rate, customerInfo, paymentInfo,true);

        // Preferences are fetched only when the engine has none; held ones are shown at once
        // without the fade.
        if (bookingEngine.getPrefHolder() == null) {
            fetchPreferences();
        } else {
            preferencesRoot.setVisibility(View.VISIBLE);
            applyPreferences(bookingEngine.getPrefHolder());
        }

        linkifyLinks(rootView);
        // Must run after countries and customerInfo are set, because it reads both.
        setupSmsSection();
        showPlatinumLayout(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops a pending run, and nulling the field makes any runnable already posted
        // exit at its identity check.
        if (telephoneTimer != null) {
            telephoneTimer.cancel();
            telephoneTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key onCreateView reads back.
        outState.putParcelable("bookingEngine", bookingEngine);
    }

    /**
     * Handles the result of the phone number normalization.
     */
    static class NormalizeResultReceiver extends ResultReceiver {
        /**
         * A weak reference keeps a pending normalization from holding on to a dead fragment; a
         * result arriving after collection is dropped.
         */
        WeakReference<BookingReviewFragment> fragmentRef;

        public NormalizeResultReceiver(android.os.Handler handler, BookingReviewFragment frag) {
            // The handler is created on the thread that builds the receiver, so results are
            // delivered there.
            super(handler);
            this.fragmentRef = new WeakReference<BookingReviewFragment>(frag);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            BookingReviewFragment frag = fragmentRef.get();
            if (frag != null) {
                // Codes 200 and 0 count as success, and 0 is also what getInt returns when the key
                // is absent. Only the first returned number is used; an empty list changes
                // nothing, and a failed check shows the icon while the held number stays cleared.
                int error = resultData.getInt("search_error");
                if (error == 200 || error == 0) { // no error
                    ArrayList<PhoneNumber> resultNumbers = resultData.getParcelableArrayList("phoneNumbers");
                    if (resultNumbers.size() > 0) {
                        PhoneNumber result = resultNumbers.get(0);
                        if (result.getValidationPassed()) {
                            //set the new number
                            frag.setSelectedPhoneNumber(result);
                            frag.showSmsErrorIcon(false);
                        } else {
                            frag.showSmsErrorIcon(true);
                        }
                    }
                } else {
                    // Any other code shows an error dialog with the server's message.
                    String errormsg = resultData.getString("search_error_message");
                    ViewUtils.showErrorDialog(frag.getActivity(), frag.getString(R.string.dialog_error_title), errormsg);
                }
            }
        }
    }
}
