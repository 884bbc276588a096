/*
 * Shows the confirmation screen for a reservation that has just been placed. The newInstance
 * arguments carry the booking state engine, an optional SMS number and the confirmation number,
 * and onCreateView reads them. It fills the salutation, the confirmation text and the SMS notice,
 * and hands rate and payment display to the inherited loadRateInfo. The conversion and analytics
 * reports go out only on the first creation. Stay preferences are presented from the engine's
 * stored data, then fetched from the server and presented again; they are fetched once more on
 * resume after a branded preference link has opened the browser. The email, SMS share and
 * add-to-calendar actions all build their content from the engine's rate.
 */
package com.draneria.spg.book;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlator.tools.TelephonyTools;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.millennialmedia.android.MMBrandedSDK;
import com.mparticle.MParticle;
import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.PaymentInfo;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.PrefHolder;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGRate;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.StringTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.ExceptionUtils;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.preferences.SPGPrefLocateBookingAgent;
import com.draneria.spg.preferences.SPGPrefPresenter;
import com.draneria.spg.search.RateInfoFragment;
import com.draneria.spg.tools.CalendarTools;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * <p/>
 * This fragment is shown once a reservation has successfully been placed. It simply displays confirmation messages and the reservation
 * information and provides a way for the user to share the confirmation information.
 */
public class ReservationConfirmationFragment extends RateInfoFragment implements
        RateInfoFragment.OnUserInfoLoadedListener, SPGPrefPresenter.OnPreferencesBrandedCTAListener {
        /**
         * Set when a branded preference link opens the browser. It is written to the saved
         * instance state and read back in onCreateView, so onResume can reload preferences even if
         * the fragment was recreated while the user was away.
         */
        private boolean mBrandedPreferenceClicked = false; // did we click on a branded preference?

    /**
     * instantiates this fragment with the given state engine, sms number and confirmation number
     * @param bookingStateEngine the state engine that has the reservation info in it
     * @param smsNumber the mobile number reservation confirmation will be sent to or null
     * @param confNumber the confirmation number
     * @return an instance of the confirmation screen fragment
     */
    public static Fragment newInstance(final BookingStateEngine bookingStateEngine, final PhoneNumber smsNumber, final String confNumber) {
        // The arguments bundle is the only way the fragment gets its data. onCreateView does
        // nothing reservation-specific when it is missing.
        final Fragment fragment = new ReservationConfirmationFragment();
        final Bundle args = new Bundle();
        args.putParcelable(ARG_BOOKING_STATE_ENGINE, bookingStateEngine);
        args.putParcelable(ARG_SMS_NUMBER, smsNumber);
        args.putString(ARG_CONF, confNumber);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and the add-to-calendar item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View fragmentView = (View) inflater.inflate(R.layout.fragment_book_confirmation, null);

        // Don't get omniture data in the super class
        mDoOmniture = false;

        mSPGPrefPresenter = new SPGPrefPresenter(getActivity());
        mSPGPrefPresenter.setOnPreferencesBrandedCTAListener(this);

        // Runs before the argument check, so the edit buttons are hidden even when no arguments
        // were supplied.
        findAndSetupButtons(fragmentView);

        final Bundle args = getArguments();
        TextView txtConfNum = (TextView) fragmentView.findViewById(R.id.txtConfirmationCode);

        if (args != null) {
            mBookingStateEngine = (BookingStateEngine) args.getParcelable(ARG_BOOKING_STATE_ENGINE);
            mConfNum = args.getString(ARG_CONF);

            // read the branded preference click flag from the saved instance state
            mBrandedPreferenceClicked = (savedInstanceState != null)
                    && savedInstanceState.getBoolean(ARG_BRANDED_PREFERENCE_CLICKED, false);

            // Report the conversion first, only once; the flag lives in the arguments so it
            // survives recreation.
            boolean reported = args.getBoolean(ARG_REPORTED);
            // The flag is read into a local before it is set. Both this check and the later
            // analytics check therefore see the value from before this creation, so both reports
            // run only on the first creation.
            if (!reported) {
                MMBrandedSDK.reportConversionWithGoalId(getActivity(), "18201");
                // Written into the arguments bundle itself, which the framework keeps with the
                // fragment across recreation, so a rotated or restored screen does not report the
                // conversion again.
                args.putBoolean(ARG_REPORTED, true);
            }
            txtConfNum.setText(mConfNum);
            PaymentInfo paymentInfo = mBookingStateEngine.getPaymentInfo();
            CustomerInfo customerInfo = mBookingStateEngine.getCustomerInfo();
            // mRate and mPropId are kept in fields because onUserInfoLoaded, addToCalendar and the
            // analytics call use them after this method returns.
            mRate = mBookingStateEngine.getRate();
            RatePreference ratePreference = mBookingStateEngine.getRatePreference();
            PhoneNumber smsNumber = (PhoneNumber) args.getParcelable(ARG_SMS_NUMBER);
            SPGProperty hotel = mRate.getProperty();
            mPropId = hotel.getHotelCode();
            SearchParameters resParms = mBookingStateEngine.getSearchParameters();
            setupTextViews(fragmentView, customerInfo);
            setupButtonOnClicks(fragmentView);

            // check if we have sms information and show it if we do
            if (null != smsNumber) {
                // With an SMS number, the read-only confirmation layout is shown and the toggle,
                // disclaimer and selector used when entering a number are hidden. The message is
                // the localized prefix followed directly by the normalized number.
                fragmentView.findViewById(R.id.SMSLayout).setVisibility(View.VISIBLE);
                fragmentView.findViewById(R.id.SMSHeader).setVisibility(View.VISIBLE);
                fragmentView.findViewById(R.id.toggleSMS).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.txtSMSDisclaimer).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.txtSMSSelectLayout).setVisibility(View.GONE);

                final StringBuilder sb = new StringBuilder(getString(R.string.review_mobile_permissions_confirmation_message));
                sb.append(smsNumber.getNormalizedValue());

                final TextView smsMessage = (TextView) fragmentView.findViewById(R.id.txtSMSMessage);
                smsMessage.setText(sb.toString());
            }


            //
            // Show and set up preferences
            //
            mSPGPreferences = fragmentView.findViewById(R.id.preferences_root);
            // The preferences root is made visible here. Preferences start empty and are filled by
            // the presenter calls that follow.
            mSPGPreferences.setVisibility(View.VISIBLE);
            mSPGPHook = (LinearLayout) fragmentView.findViewById(R.id.spgp_hook);

            // call the base class so it handles the payment info
            loadRateInfo(fragmentView, hotel, mRate, customerInfo, paymentInfo, false);

            // Tune and send the Omniture data
            if (!reported) {
                // Guarded by the same pre-update flag as the conversion report, so the
                // confirmation is counted once per reservation screen, not once per view creation.
                sendReservationOmniture(hotel, mRate, customerInfo, paymentInfo, mConfNum, resParms, ratePreference);

                MParticleHelper.onReservationConfirmed(mConfNum, mRate, hotel, resParms);
            }
        }

        //
        // set up the platinum TnC link
        //
        setupPlatinumTnc(fragmentView);

        //
        // get the existing preference data and show it
        //
        try {
            // The first presentation uses whatever preferences the booking state engine already
            // holds. The server lookup below replaces them when it succeeds. If the engine or hook
            // is missing and the presenter throws NullArgumentException, the error is logged and
            // the screen still shows.
            mSPGPrefPresenter.present(mSPGPHook, mBookingStateEngine, SPGPrefPresenter.HostScreen.RESERVATION_CONFIRMATION);
        }
        catch(final ExceptionUtils.NullArgumentException ae) {
            log.error("SPGPrefPresenter threw exception: ", ae);
            MParticle.getInstance().logException(ae);
        }

        //
        // Get reservation preferences from the server
        //
        lookupReservationPreferences();

        return fragmentView;
    }


    @Override
    public void onActivityCreated(final Bundle savedState) {
        super.onActivityCreated(savedState);
        // Registers this fragment for the user info the base class loads, so onUserInfoLoaded can
        // adjust the stored point balance.
        setOnUserInfoLoadedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // if we clicked on a branded preference, we need to update and reload the list of preferences when we come back to the screen.
        if (mBrandedPreferenceClicked) {
            // Cleared before the lookup so each browser trip causes exactly one reload.
            mBrandedPreferenceClicked = false;
            lookupReservationPreferences();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisted so that a fragment recreated while the browser was in front still reloads
        // preferences in onResume.
        outState.putBoolean(ARG_BRANDED_PREFERENCE_CLICKED, mBrandedPreferenceClicked);
    }

    //
    // Deduct the starpoints spent on an award stay from the stored user info
    //
    @Override
    public void onUserInfoLoaded(final UserInfo userInfo) {

        // Only award stays change the balance. For example, 50000 stored points and a stay
        // displayed as 12000 points before taxes stores 38000. The displayed value is a double and
        // is cast to long, so any fraction is dropped.
        if ((mRate != null) && (userInfo != null)) {
            if (mRate.isAwardPricing()) {
                final Long startPoints = userInfo.getUserPoints();
                final Long neededPoints = (long) mRate.getDisplayStayBeforeTaxes();
                final Long endPoints = startPoints - neededPoints;
                userInfo.setUserPoints(endPoints);
                UserTools.storeUserInfo(getActivity(), userInfo);
            }
        }
    }


    /**
     * Show the platinum TnC layout for platinum level users.
     * @param viewToSearch the view to locate the platinum level UI
     */
    private void setupPlatinumTnc(final View viewToSearch) {
        // set up the platinum TnC link
        final View platinumLayout = viewToSearch.findViewById(R.id.txtPrefPlatinumLayout);
        // The layout is shown only when it exists in the inflated view and the stored user level
        // equals "P". Otherwise it keeps its layout default.
        if ((null != platinumLayout) && (UserTools.getUserLevel(getActivity()).equals("P"))) {
            platinumLayout.setVisibility(View.VISIBLE);
        }
    }

    private void lookupReservationPreferences() {
        log.debug("Looking up reservation preferences...");

        // Called from onCreateView and again from onResume after a branded preference click. Each
        // call fetches the preferences for mConfNum and redraws the same hook.
        GroundControl.uiAgent(this, new SPGPrefLocateBookingAgent(getActivity(), mConfNum, false))
                .uiCallback(new SimpleNetworkAgentListener<SPGPrefLocateBookingAgent.SPGPrefLocateBookingResult, Void>(getActivity()) {
                    @Override
                    public void onCompletion(String agentIdentifier, SPGPrefLocateBookingAgent.SPGPrefLocateBookingResult result) {
                        // Failed or null results leave the preferences shown so far untouched.
                        super.onCompletion(agentIdentifier, result);


                        // Show any preference entities we may have
                        if ((null != result) && (result.isSuccessful())) {
                            // Update the prefHolder in the BookingStateEngine so that it persists.
                            final BookingStateEngine bse = mBookingStateEngine;
                            // Copying the messages and entities into the engine's PrefHolder means
                            // later presentations of the same engine show the server data. If the
                            // engine or holder is null, the copy is skipped but the presenter is
                            // still called.
                            if (bse != null) {
                                PrefHolder prefHolder = bse.getPrefHolder();
                                if (prefHolder != null) {
                                    prefHolder.setMessages(result.getMessages());
                                    prefHolder.setPrefEntities(result.getPrefEntities());
                                }
                            }

                            // Presents into the same hook as the first call in onCreateView, with
                            // the refreshed data.
                            try {
                                // Re-present the preferences screen, now that we have data from the server
                                mSPGPrefPresenter.present(
                                        mSPGPHook,
                                        mBookingStateEngine,
                                        SPGPrefPresenter.HostScreen.RESERVATION_CONFIRMATION);
                            }
                            catch(final ExceptionUtils.NullArgumentException ae) {
                                BaseFragment.log.error("SPGPrefPresenter threw exception: ", ae);
                                MParticle.getInstance().logException(ae);
                            }
                        }
                    }
                }).execute();
    }



    private void setupButtonOnClicks(final View fragmentView) {
        final Button btnSendEmail = (Button) fragmentView.findViewById(R.id.btnSendEmail);

        btnSendEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchEmail();
            }
        });

        final Button btnShare = (Button) fragmentView.findViewById(R.id.btnShare);
        // The share button is wired only on devices that can send SMS. On any other device it is
        // removed from the layout.
        if (TelephonyTools.canSendSMS(getActivity())) {
            btnShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    launchShare();
                }
            });
        } else {
            btnShare.setVisibility(View.GONE);
        }

        linkifyLinks(fragmentView);
    }

    // ========================
    // Private Methods
    // ========================

    private void setupTextViews(View fragmentView, CustomerInfo customerInfo) {

        TextView txtSalutation = (TextView) fragmentView.findViewById(R.id.txtSalutation);

        // An empty title gives first and last name, reversed for Japanese. A title gives title
        // plus last name only. Every form ends in a comma.
        if (TextUtils.isEmpty(customerInfo.title)) {
            if (LocalizationTools.isJapanese()) {
                /* Display lastname firstname */
                txtSalutation.setText(customerInfo.nameLast + " " + customerInfo.nameFirst + ",");
            } else {
                /* Display firstname lastname */
                txtSalutation.setText(customerInfo.nameFirst + " " + customerInfo.nameLast + ",");
            }
        } else {
            txtSalutation.setText(customerInfo.title + " " + customerInfo.nameLast + ",");
        }

        TextView txtConfirmMsg = (TextView) fragmentView.findViewById(R.id.txtConfirmationDescription);
        // The text says an email was sent only when the customer has a primary email address.
        txtConfirmMsg.setText(TextUtils.isEmpty(customerInfo.email1) ? R.string.confirm_message_without_email : R.string.confirm_message_with_email);

    }

    private void findAndSetupButtons(View fragmentView) {
        // Disable all edit buttons as these aren't valid here
        fragmentView.findViewById(R.id.btnPaymentInfoEdit).setVisibility(View.INVISIBLE);
        // The confirmation screen reuses the review layout, so its edit controls are hidden and
        // the payment header gets confirmation wording.
        fragmentView.findViewById(R.id.btnPersonalInfoEdit).setVisibility(View.INVISIBLE);
        ((TextView) fragmentView.findViewById(R.id.txtPaymentHeader)).setText(R.string.confirmation_payment_header);

        // INVISIBLE rather than GONE, so these buttons still take up their space and the layout
        // does not shift.
        fragmentView.findViewById(R.id.btn_edit_preferences).setVisibility(View.INVISIBLE);
    }

    private void launchEmail() {
        final SPGRate rate = mBookingStateEngine.getRate();
        final SPGProperty hotel = rate.getProperty();
        final CustomerInfo customerInfo = mBookingStateEngine.getCustomerInfo();

        final String subject = getString(R.string.confirm_email_subject, hotel.getName());
        final StringBuilder message = buildEmailContent(rate);

        // The mailto URI and EXTRA_EMAIL both use the customer's primary address. The
        // message/rfc822 type asks the system for email-capable apps only.
        final Intent i = new Intent(Intent.ACTION_SEND, Uri.parse(String.format(URI_EMAIL, customerInfo.email1)));
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[] { customerInfo.email1 });
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, message.toString());
        startActivity(i);
    }

    private void launchShare() {
        if (TelephonyTools.canSendSMS(getActivity())) {
            final SPGRate rate = mBookingStateEngine.getRate();
            final StringBuilder message = buildEmailContent(rate);


            final Intent i = new Intent(Intent.ACTION_VIEW);
            // The device check is repeated here even though the button is hidden without SMS
            // support. The body goes in the "sms_body" extra read by messaging apps.
            i.setType("vnd.android-dir/mms-sms");

            i.putExtra("sms_body", message.toString());

            startActivity(i);
        }
    }

    /**
     * The text is shared by email and SMS. A brand-specific opening with the check-in and
     * check-out dates comes first, then the hotel name, two address lines, and phone and fax.
     * Returns null when the rate or its property is null.
     */
    private StringBuilder buildEmailContent(SPGRate rate) {
        StringBuilder message = null;
        if ((rate != null) && (rate.getProperty() != null)) {
            message = new StringBuilder();
            final String strArrivalDate = rate.getArrivalDate();
            final String strDepartureDate = rate.getDepartureDate();

            // --------------------------------------------
            // Format date/time value according to locale
            // --------------------------------------------
            mCheckInDate = DateTime.now(ISOChronology.getInstanceUTC());
            // Only the parsed search dates are kept. They are formatted in the device locale's
            // short date style.
            mCheckInDate = DateTools.parseSearchDate(strArrivalDate);

            mCheckOutDate = DateTime.now(ISOChronology.getInstanceUTC());
            mCheckOutDate = DateTools.parseSearchDate(strDepartureDate);

            final String checkInDateStr = mCheckInDate.toString(DateTimeFormat.shortDate());
            final String checkOutDateStr = mCheckOutDate.toString(DateTimeFormat.shortDate());


            // Brand Specific Email
            final String brandCode = rate.getProperty().getBrandCode();
            // Brand codes are matched without regard to case. WI and SI share one opening, ST and
            // LC share another, and any code not listed gets no opening at all, so the message
            // starts with the hotel name.
            if (brandCode.equalsIgnoreCase("4P")) {
                message.append(getString(R.string.confirm_email_message_4p, checkInDateStr, checkOutDateStr));
            } else if (brandCode.equalsIgnoreCase("WI")) {
                message.append(getString(R.string.confirm_email_message_wi_si, checkInDateStr, checkOutDateStr));
            } else if (brandCode.equalsIgnoreCase("SI")) {
                message.append(getString(R.string.confirm_email_message_wi_si, checkInDateStr, checkOutDateStr));
            } else if (brandCode.equalsIgnoreCase("WH")) {
                message.append(getString(R.string.confirm_email_message_wh, checkInDateStr, checkOutDateStr));
            } else if (brandCode.equalsIgnoreCase("ST")) {
                message.append(getString(R.string.confirm_email_message_st_lc, checkInDateStr, checkOutDateStr));
            } else if (brandCode.equalsIgnoreCase("LC")) {
                message.append(getString(R.string.confirm_email_message_st_lc, checkInDateStr, checkOutDateStr));
            } else if (brandCode.equalsIgnoreCase("MD")) {
                message.append(getString(R.string.confirm_email_message_md, checkInDateStr, checkOutDateStr));
            } else if (brandCode.equalsIgnoreCase("AL")) {
                message.append(getString(R.string.confirm_email_message_al, checkInDateStr, checkOutDateStr));
            } else if (brandCode.equalsIgnoreCase("EL")) {
                message.append(getString(R.string.confirm_email_message_el, checkInDateStr, checkOutDateStr));
            }

            message.append("\n" + rate.getHotelName() + "\n");
            // For Japanese, country and city line come before the street address. Other locales
            // use street address, then city line and country.
            if (LocalizationTools.isJapanese()) {
                message.append(rate.getProperty().getCountry() + ", " + rate.getProperty().getCityStateZip() + "\n");
                message.append(rate.getProperty().getAddress() + "\n");
            } else {
                message.append(rate.getProperty().getAddress() + "\n");
                message.append(rate.getProperty().getCityStateZip() + ", " + rate.getProperty().getCountry() + "\n");
            }
            message.append(rate.getProperty().getPhone() + " " + rate.getProperty().getFax() + "\n");
        }
        return message;
    }

    /**
     * Sets every reservation variable on the analytics helper, sends one track call, then clears
     * the variables. The clear runs after the send, so values from this booking are not carried
     * into later tracking.
     */
    private void sendReservationOmniture(SPGProperty hotel, SPGRate rate, CustomerInfo customerInfo, PaymentInfo paymentInfo, String confirmationNum,
                                         SearchParameters resParms, RatePreference ratePref) {

        OmnitureAnalyticsHelper.setVariable("sitebrandconf", getString(R.string.omniture_app_channel), true);
        OmnitureAnalyticsHelper.setVariable("brandcodehotel", hotel.getBrandCode(), true);
        String rate_adrLocalStr;
        double rate_total;
        // There are three booking types. An award with a cash part is cash and points, using the
        // award amounts. An award with no cash is a redemption with zero money values. Anything
        // else is a cash booking, using the before-tax amounts.
        if (rate.isAwardPricing()) {
            if (rate.getAwardTotalAmount() > 0) { // Cash + Points
                OmnitureAnalyticsHelper.setVariable("booktype", "Cash and Points", true);
                rate_adrLocalStr = StringTools.dollarFormat(rate.getAwardTotalAmount());
                rate_total = rate.getAwardTotalAmountFromTotal();
            } else { // Points-Only Award
                OmnitureAnalyticsHelper.setVariable("booktype", "Redemption", true);
                rate_adrLocalStr = StringTools.dollarFormat(0.0); // always zero for redemption
                rate_total = 0;
            }
            OmnitureAnalyticsHelper.setVariable("starpoints", String.valueOf(rate.getDisplayStayBeforeTaxes()), true);
        } else { // Cash booking
            OmnitureAnalyticsHelper.setVariable("booktype", "Booking", true);
            rate_adrLocalStr = StringTools.dollarFormat(rate.getAmountBeforeTax());
            rate_total = rate.getStayBeforeTaxesAndFees();
        }
        // Combines currency code and the average rate chosen above through a localized format
        // string.
        String currencyAndRate = String.format(getString(R.string.rate_currency_and_rate_format), rate.getCurrencyCode(),
                rate_adrLocalStr);
        OmnitureAnalyticsHelper.setVariable("adrlocal", currencyAndRate, true);
        OmnitureAnalyticsHelper.setVariable("roomsbooked", Integer.toString(rate.getNumberOfUnits()), true);
        OmnitureAnalyticsHelper.setVariable("locid", getString(rate.isAwardPricing() ? R.string.omniture_awards_loc_id : R.string.omniture_loc_id), true);
        OmnitureAnalyticsHelper.setVariable("cctype", paymentInfo.getCardCode(), true);
        OmnitureAnalyticsHelper.setVariable("checkindate", DateTools.formatYYYYMMDD(DateTools
                .parseReservationCheckDate(rate.getArrivalDate())), true);
        OmnitureAnalyticsHelper.setVariable("checkoutdate", DateTools.formatYYYYMMDD(DateTools
                .parseReservationCheckDate(rate.getDepartureDate())), true);
        // Length of stay is the day difference from arrival to departure, as DateTools computes
        // it. Days to arrival uses today's search date as the start.
        OmnitureAnalyticsHelper.setVariable("los",
                Long.toString(DateTools.diffDates(rate.getArrivalDate(), rate.getDepartureDate())), true);
        OmnitureAnalyticsHelper.setVariable("daystoarr",
                Long.toString(DateTools.diffDates(DateTools.getSearchDate(new DateTime()), rate.getArrivalDate())), true);
        OmnitureAnalyticsHelper.setVariable("rateplan", rate.getRatePlanCode(), true);
        // Cash and points bookings always report USD. Every other booking reports the rate's own
        // currency.
        if (rate.isAwardPricing() && rate.getAwardTotalAmount() > 0) {
            OmnitureAnalyticsHelper.setVariable("currcode", "USD", true);
        } else {
            OmnitureAnalyticsHelper.setVariable("currcode", rate.getCurrencyCode(), true);
        }

        // The locale is fixed to US, so the six-digit year-month-day prefix on the confirmation
        // and purchase IDs does not depend on the device locale.
        DateTimeFormatter df = DateTimeFormat.forPattern("yyMMdd").withLocale(Locale.US);
        OmnitureAnalyticsHelper.setVariable("confnumber", new DateTime(System.currentTimeMillis()).toString(df)
                + "_" + confirmationNum, true);
        OmnitureAnalyticsHelper.setVariable("billingcity", customerInfo.city, true);
        OmnitureAnalyticsHelper.setVariable("billingcountry", customerInfo.country, true);
        if (ratePref != null) {
            OmnitureAnalyticsHelper.setVariable("setnum", ratePref.getRatePrefString(), true);
        }
        OmnitureAnalyticsHelper.setVariable("spglevel", customerInfo.spgLevel, true);
        OmnitureAnalyticsHelper.setVariable("roomsadults", rate.getNumberOfUnits() + "|" + rate.getOccupancy(), true);

        // Product string in the form ";propId;roomNights;total". For example, a 3-night stay with
        // 2 rooms gives 6 room nights, and the total is the amount picked in the booking-type
        // branch.
        mProducts = ";" + mPropId +
                ";" + Long.toString(DateTools.diffDates(rate.getArrivalDate(), rate.getDepartureDate()) * rate.getNumberOfUnits()) +
                ";" + StringTools.dollarFormat(rate_total);
        OmnitureAnalyticsHelper.setVariable("purchaseID", new DateTime(System.currentTimeMillis())
                .toString(df) + "_" + confirmationNum, true);

        // Recheck Locale
        OmnitureAnalyticsHelper.refreshSessionId();

        // Perform the actual tune and send operations.
        OmnitureAnalyticsHelper.setVariable("propid", mPropId, true);
        // mScreenType, mScreenName and mDates come from the base class. mProducts was just built
        // above.
        OmnitureAnalyticsHelper.trackSafely(getClass(), mScreenType, mScreenName, mPropId, mDates, null, mProducts);
        OmnitureAnalyticsHelper.clearVariables();
    }

    /*=========================  Implement the menu functions ==========================*/
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the add-to-calendar item on top of whatever the base class places in the menu.
        inflater.inflate(R.menu.add_to_calendar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean retValue;
        // Only the calendar item is handled here. Every other item goes to the base class, and its
        // result is returned.
        switch (item.getItemId()) {
            case R.id.menu_add_to_calendar:
                addToCalendar();
                retValue = true;
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }

    /**
     * Builds a UserReservation holding only the property and the check-in and check-out times in
     * milliseconds, which is what the calendar helper is given.
     */
    private void addToCalendar() {
        UserReservation res = new UserReservation();
        res.setProperty(mRate.getProperty());

        final String strArrivalDate = mRate.getArrivalDate();
        final String strDepartureDate = mRate.getDepartureDate();

        // --------------------------------------------
        // Parse the stay dates
        // --------------------------------------------
        mCheckInDate = DateTime.now(ISOChronology.getInstanceUTC());
        mCheckInDate = DateTools.parseSearchDate(strArrivalDate);

        mCheckOutDate = DateTime.now(ISOChronology.getInstanceUTC());
        mCheckOutDate = DateTools.parseSearchDate(strDepartureDate);

        res.setCheckInDateMillis(mCheckInDate.getMillis());
        res.setCheckOutDateMillis(mCheckOutDate.getMillis());

        Intent i = CalendarTools.addReservationToCalendar(res);

        // The calendar helper can return null, and in that case nothing is launched.
        if (i != null) {
            getActivity().startActivity(i);
        }
    }

    @Override
    public void onBrandedCTAClicked() {
        // Set before the browser opens so that onResume reloads preferences when the user comes
        // back.
        mBrandedPreferenceClicked = true;

        String url = UrlTools.getUsableNetBase(getActivity());
        url += getActivity().getString(R.string.preferences_branded_url);
        // The branded page URL is the usable network base, the localized path and the confirmation
        // number as the resConfNum query parameter.
        url += "?resConfNum=" + mConfNum;

        launchUrl(url);
    }

    /**
     * Opens the URL with ACTION_VIEW, so an external browser handles it. The analytics helper
     * records this before the launch.
     */
    private void launchUrl(final String url) {
        OmnitureAnalyticsHelper.trackInAppBrowser(getClass());
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    // =================================
    // Private data
    // =================================
    private BookingStateEngine mBookingStateEngine;
    private SPGRate mRate;
    /**
     * Keys for the arguments bundle. ARG_REPORTED is written into the arguments at runtime, and
     * ARG_BRANDED_PREFERENCE_CLICKED is a key in the saved instance state.
     */
    private static final String ARG_CONF = "conf";
    private static final String ARG_BOOKING_STATE_ENGINE = "booking_state_engine";
    private static final String ARG_SMS_NUMBER = "smsNumber";
    private static final String ARG_BRANDED_PREFERENCE_CLICKED = "arg_branded_preference_clicked";
    private static final String ARG_REPORTED = "reported";

    /**
     * Container the preference presenter draws into. It is assigned only when arguments are
     * present.
     */
    private LinearLayout mSPGPHook; // The layout where the preferences go
    private String mConfNum; // reservation confirmation number
    /**
     * The single placeholder takes the customer's primary email address.
     */
    private final static String URI_EMAIL = "mailto:%1$s";

    private View mSPGPreferences;
    private SPGPrefPresenter mSPGPrefPresenter;
    /**
     * Overwritten each time buildEmailContent or addToCalendar parses the rate's stay dates.
     */
    private DateTime mCheckInDate;
    private DateTime mCheckOutDate;
}
