/*
 * Fills a reservation summary view from a rate, a property, customer details and payment details:
 * hotel address, room makeup, dates, cash or Starpoints prices, taxes, totals, card, member name,
 * policies and tappable links. loadRateInfo drives the filling and stores the view, rate and
 * property in fields. The Starpoint balance panel also needs UserInfo, which loads asynchronously
 * from onActivityCreated, so both loadRateInfo and onLoadComplete call setupStarpointBalance, and
 * the panel is filled by whichever call finds all three present. Tap handlers open a browser, the
 * rate details screen or a support phone call.
 */
package com.draneria.spg.search;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.torlator.tools.TelephonyTools;
import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.PaymentInfo;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGRate;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.CreditCardTools;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.StringTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.misc.SupportContactManager;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

import java.text.DecimalFormat;
import java.util.concurrent.RejectedExecutionException;

public class RateInfoFragment extends BaseFragment implements UserInfo.LoaderCallbacks, GenericLocationListener.LocationCallbacks {

    /**
     * Whole numbers with thousands grouping and no decimals, used for Starpoint amounts: 12345.6
     * formats as "12,346", since DecimalFormat rounds half-even by default.
     */
    private static final DecimalFormat mNumFormat = new DecimalFormat("###,###,###");
    /**
     * Set by loadRateInfo; setupStarpointBalance does nothing while it is null.
     */
    private SPGRate mRate;
    /**
     * Cleared on each onActivityCreated and set again by onLoadComplete; contactCustomerSupport
     * also reads it to choose a phone number.
     */
    private UserInfo mUserInfo;
    /**
     * The root passed to loadRateInfo, kept so a later onLoadComplete can find the balance views.
     */
    private View mView;
    /**
     * Optional; when null, onLoadComplete only refreshes the balance.
     */
    private OnUserInfoLoadedListener mOnUserInfoLoadedListener;
    /**
     * Compared case-insensitively with the property's country code to decide whether the
     * Australian card-tax note is shown.
     */
    private static final String COUNTRY_CODE_AUSTRALIA = "AU";
    /**
     * Set by loadRateInfo and read by launchRateDetails, so a terms tap before loadRateInfo has
     * run would dereference null.
     */
    private SPGProperty mProperty;
    /**
     * Written by onLocationUpdate and handed to each new GenericLocationListener.
     */
    private Location mCurrentLocation;
    /**
     * Written by onCountryUpdate and handed to each new GenericLocationListener.
     */
    private String mCurrentCountry;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /*
         * starpoints balance will be re-checked on any view recreating
         * to ensure latest values are shown
         */
        mUserInfo = null;
        // If the load task is rejected, onLoadComplete is never called, mUserInfo stays null and
        // the balance panel is left as it is.
        try {
            UserInfo.loadFromDatabase(getActivity(), this);
        } catch (RejectedExecutionException e) {
            log.error("LoadMemberAccountInfoTask failed to execute");
        }

        // A location request is only made when the activity reports location services enabled; the
        // listener reports back through onLocationUpdate and onCountryUpdate.
        if(((BaseActivity) getActivity()).isLocationServiceEnabled()){
            ((BaseActivity) getActivity()).getRecentLocation(
                    new GenericLocationListener(mCurrentLocation,
                            (BaseActivity) getActivity(),mCurrentCountry,this), 3000);
        }
    }

    @Override
    public void onLoadComplete(UserInfo result) {
        // Stored before setupStarpointBalance runs, because that method checks this field.
        mUserInfo = result;
        setupStarpointBalance();
        // The listener is told after the balance is drawn, so it sees the same UserInfo the view
        // shows.
        if (mOnUserInfoLoadedListener != null){
            mOnUserInfoLoadedListener.onUserInfoLoaded(mUserInfo);
        }
    }

    /**
     * Attempts to setup the view for the starpoint balance.
     * If we are missing information, nothing is changed
     *  until a calling function executes setupStarpointBalance() again
     */
    private void setupStarpointBalance() {
        // Needs all three of user info, view and rate. Both onLoadComplete and loadRateInfo call
        // this, so whichever runs last fills the balance.
        if (mUserInfo != null && mView != null && mRate != null) {
            // Only this layout's visibility changes; if any of the three inputs is missing, the
            // layout keeps whatever state the XML gave it.
            RelativeLayout starpointsLayout = (RelativeLayout) mView.findViewById(R.id.StarpointBalanceLayout);

            // A non-empty display currency marks a cash-priced rate, which has no points to
            // deduct, so the panel is hidden.
            if (!TextUtils.isEmpty(mRate.getDisplayCurrency()))
            {
                starpointsLayout.setVisibility(View.GONE);
            }
            else
            {
                DecimalFormat pointsFormat = new DecimalFormat("###,###,###");
                TextView start = (TextView) mView.findViewById(R.id.starpointStartingBalance);
                TextView needed = (TextView) mView.findViewById(R.id.starpointNeeded);
                TextView end = (TextView) mView.findViewById(R.id.starpointEndingBalance);

                // End balance is a plain subtraction and may go negative: with 10,000 held and
                // 12,000 needed, the end field shows "-2,000".
                Long startPoints = mUserInfo.getUserPoints();
                // The cast drops any fraction, so 7500.9 becomes 7500 before formatting.
                Long neededPoints = (long) mRate.getDisplayStayBeforeTaxes();
                Long endPoints = startPoints - neededPoints;

                start.setText(pointsFormat.format(startPoints));
                needed.setText(" - " + pointsFormat.format(neededPoints));
                end.setText(pointsFormat.format(endPoints));
                starpointsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Call this after the view is inflated; the customer and payment details must be non-null,
     * because their fields are read without checks. The order of sections does not matter for the
     * text, except that setupRoomRate must run before the two total methods, which reuse its
     * currency code.
     */
    protected void loadRateInfo(View v, SPGProperty property, final SPGRate rate, CustomerInfo userInfo, PaymentInfo paymentInfo, boolean isReviewPage)
    {
        mView = v;
        mRate = rate;
        mProperty = property;
        // Called first so the balance fills at once when UserInfo has already loaded; otherwise
        // onLoadComplete fills it later.
        setupStarpointBalance();

        TextView resSummary = (TextView) v.findViewById(R.id.txtResSummary);
        TextView charges = (TextView)  v.findViewById(R.id.txtCharges);
        TextView chargesLabel = (TextView)  v.findViewById(R.id.txtChargesLabel);

        // Always prints two decimals: 1234.5 gives "1,234.50" and 0.5 gives "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

        //ADDRESSES
        setupAddressTextViews(property, v);

        // ROOM PROPERTIES (1 room, 1 adult per room, 1 king, non-smoking)
        resSummary.setText(setupRoomProperties(rate));

        // CHECK-IN/OUT TIME / ROOM TYPE/ RATE PLAN
        setupCheckInTextViews(rate, v);

        // ADDITIONAL AND RATE DESCRIPTION
        setupRatePlanDesc(rate, v);

        //ROOM RATE
        String currencyCode = setupRoomRate(rate, v, decimalFormat);

        // DAILY FIXED CHARGES
        double charge = rate.getRateFeeTotal();
        // Fees of zero or less hide both the value and its label instead of showing "0.00".
        if (charge > 0)
        {
            // Uses the rate's own currency code rather than the display currency, so fees stay in
            // cash even on award rates.
            charges.setText(rate.getCurrencyCode() + " " + decimalFormat.format(charge));
        }
        else
        {
            charges.setVisibility(View.GONE);
            chargesLabel.setVisibility(View.GONE);
        }

        //DAILY TAXES
        hideTaxesIfStarpointsOnly(rate, v, decimalFormat);

        // TOTAL PER NIGHT AFTER TAXES
        setupTotalPostTax(rate, v, decimalFormat, currencyCode);

        //TOTAL FOR STAY
        setupTotalStayPostTax(rate, v, decimalFormat, currencyCode);

        // On the review page a missing member number keeps its space; elsewhere the row collapses.
        setupUserInfo(userInfo, v, isReviewPage);

        // CREDIT CARD INFO
        setupCardInfo(paymentInfo, v);

        // TERMS AND CANCELLATION POLICIES
        setupTermsAndCancellationInfo(rate, v);
    }

    /**
     * Sets the summary text for the stay
     *
     * @param rate
     * @param v
     * @param decimalFormat
     * @param currencyCode
     */
    private void setupTotalStayPostTax(SPGRate rate, View v, DecimalFormat decimalFormat, String currencyCode) {
        // The three extra stay rows are only switched on here, never hidden, so on cash rates they
        // keep their layout visibility.
        TextView stayTotal = (TextView) v.findViewById(R.id.txtStayTotal);

        View stayCashContainer = v.findViewById(R.id.stayCashContainer);
        TextView stayCash = (TextView) v.findViewById(R.id.txtStayCashTotal);

        View stayExcludeTaxesContainer = v.findViewById(R.id.stayExcludeTaxesContainer);
        TextView stayExcludeTaxes = (TextView) v.findViewById(R.id.txtStayExcludeTaxesTotal);

        View stayExcludeFeesContainer = v.findViewById(R.id.stayExcludeFeesContainer);
        TextView stayExcludeFees = (TextView) v.findViewById(R.id.txtStayExcludeFeesTotal);


        // A cash rate prints the display currency before the amount: with currencyCode "X" and
        // 1234.5 the text is "X 1,234.50".
        if (!rate.isAwardPricing())
        {
            stayTotal.setText(currencyCode + " " + decimalFormat.format(rate.getDisplayStayAfterTax()));
        }
        else
        {
            // Award rates show the stay total as points, e.g. 20000 gives "20,000" followed by the
            // Starpoints label.
            stayTotal.setText(mNumFormat.format(rate.getDisplayStayAfterTax()) + " " + getString(R.string.rate_starpoints));
            // The cash add-on row appears only when the award carries a positive cash part, and it
            // is prefixed with "+ " to read as an addition to the points.
            if(rate.getAwardTotalAmountFromTotal()> 0.0) {
                stayCashContainer.setVisibility(View.VISIBLE);
                stayCash.setText("+ "+rate.getAwardCurrency() + " " + decimalFormat.format(rate.getAwardTotalAmountFromTotal()));
            }
            // In this branch the award check is already true, so the excluded-taxes row appears
            // only when both the excluded taxes and the award cash total are above zero.
            if(rate.getStayExcludedTaxes() > 0.0 && (!rate.isAwardPricing() || rate.getAwardTotalAmountFromTotal()>0.0)) {
                stayExcludeTaxesContainer.setVisibility(View.VISIBLE);
                stayExcludeTaxes.setText("+ "+rate.getCurrencyCode() + " " + decimalFormat.format(rate.getStayExcludedTaxes()));
            }
            // Excluded fees show whenever they are positive, even when the award has no cash part.
            if(rate.getStayExcludedFees() > 0.0) {
                stayExcludeFeesContainer.setVisibility(View.VISIBLE);
                stayExcludeFees.setText("+ "+rate.getCurrencyCode() + " " + decimalFormat.format(rate.getStayExcludedFees()));
            }
        }
    }

    /**
     * Sets the summary text for the stay per night
     *
     * @param rate
     * @param v
     * @param decimalFormat
     * @param currencyCode
     */
    private void setupTotalPostTax(SPGRate rate, View v, DecimalFormat decimalFormat, String currencyCode) {
        TextView totalLabel = (TextView) v.findViewById(R.id.txtTotalLabel);
        TextView total = (TextView) v.findViewById(R.id.txtTotal);

        StringBuilder rateBuilder = new StringBuilder("");
        // Award rates have no per-night cash total, so the value and its label are both hidden.
        if (rate.isAwardPricing())
        {
            total.setVisibility(View.GONE);
            totalLabel.setVisibility(View.GONE);
        }
        else
        {
            // currencyCode comes from setupRoomRate and is the display currency for cash rates.
            rateBuilder.append(currencyCode).append(" ").append(decimalFormat.format(rate.getDisplayAmountAfterTax()));
            total.setText(rateBuilder);
        }
    }

    /**
     * Hides the taxes label if starpoint only rate (unless a cash amount is also charged).
     *
     * @param rate
     * @param v
     * @param decimalFormat
     */
    private void hideTaxesIfStarpointsOnly(SPGRate rate, View v, DecimalFormat decimalFormat) {
        TextView rateFootNote = (TextView) v.findViewById(R.id.txtRateFootnote);
        TextView taxes = (TextView) v.findViewById(R.id.txtTaxes);
        TextView taxesLabel = (TextView) v.findViewById(R.id.txtTaxesLabel);


        double charge = rate.getRateTaxTotal();
        // Taxes show for cash rates, or for award rates that carry a per-night cash part; this
        // uses getAwardTotalAmount, whereas the stay totals use getAwardTotalAmountFromTotal.
        if (charge > 0 && (!rate.isAwardPricing() || rate.getAwardTotalAmount() > 0.0))
        {
            taxes.setText(rate.getCurrencyCode() + " " + decimalFormat.format(rate.getRateTaxTotal()));
        }
        else
        {
            // The footnote is hidden together with the taxes, because it only matters when taxes
            // are listed.
            taxes.setVisibility(View.GONE);
            taxesLabel.setVisibility(View.GONE);
            rateFootNote.setVisibility(View.GONE);
        }
    }

    /**
     * Return the currency code as a String and sets the text for the rate summary
     *
     * @param rate
     * @param v
     * @param decimalFormat
     * @return
     */
    private String setupRoomRate(SPGRate rate, View v, DecimalFormat decimalFormat) {
        TextView roomRate = (TextView) v.findViewById(R.id.txtRoomRate);

        StringBuilder rateBuilder = new StringBuilder("");
        // The value is returned unchanged and may be empty, which is also what
        // setupStarpointBalance uses to tell a points rate.
        String currencyCode = rate.getDisplayCurrency();
        if (!TextUtils.isEmpty(currencyCode))
        {
            rateBuilder.append(currencyCode).append(" ").append(decimalFormat.format(rate.getDisplayAmountBeforeTax()));
        }
        else
        {
            // Points-only example: 10000 gives "10,000" and the Starpoints label; with a cash part
            // of 55 it goes on to " + ", the award currency and "55.00".
            rateBuilder.append(mNumFormat.format(rate.getDisplayAmountBeforeTax())).append(" ").append(getString(R.string.rate_starpoints));
            if(rate.getAwardTotalAmount() > 0.0) {
                rateBuilder.append(" + ").append(rate.getAwardCurrency()).append(" ").append(decimalFormat.format(rate.getAwardTotalAmount()));
            }
        }
        roomRate.setText(rateBuilder);
        return currencyCode;
    }

    /**
     * Sets the text view for rate plan description and additional rate plan text
     *
     * @param rate
     * @param v
     */
    private void setupRatePlanDesc(SPGRate rate, View v) {
        TextView ratePlanDesc = (TextView) v.findViewById(R.id.txtRatePlan);

        // The base plan description is always set; the extra header and text below are filled only
        // for cash-and-points or free-night plans.
        PresenterTools.setText(ratePlanDesc, rate.getRatePlan().getRatePlanDescription());
        String ratePref = rate.getRatePlan().getRatePref();
        if (RatePreference.isStringCashnPoints(ratePref)) {
            // Cash-and-points terms are plain text with no click handler, so null is passed as the
            // listener.
            setupAdditionalRateDesc(v,
                                    getString(R.string.spg_cash_points_terms_header),
                                    new SpannableString(getString(R.string.cash_and_points_terms_and_conditions)),
                                    BufferType.NORMAL,
                                    null);
        } else if (RatePreference.isStringFreeNights(ratePref)) {
            // The theme's dark brand color is passed to the underline helper, which styles the
            // link phrase inside the free-nights terms.
            TypedArray typedArray = getActivity().getTheme()
                    .obtainStyledAttributes(new int[]{R.attr.brandTextColorDark});
            SpannableString ss = StringTools.convertPartialTextToUnderlined(getString(R.string.free_nights_terms_and_conditions),
                                                                            getString(R.string.free_nights_tnc_link_text),
                                                                            getActivity(),
                                                                            typedArray);
            // The whole description view is clickable, not just the underlined phrase; a tap goes
            // to a support call or page.
            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactCustomerSupport();
                }
            };

            setupAdditionalRateDesc(v,
                                    getString(R.string.spg_free_nights_terms_header),
                                    ss,
                                    BufferType.SPANNABLE,
                                    clickListener);
        }
    }

    /**
     * Sets the text view for additional rate description
     *
     * @param root Root view
     * @param header String
     * @param description String to show
     * @param bufferType Buffer type for the TextView
     * @param clickListener Nullable listener for non web type of urls
     */
    private void setupAdditionalRateDesc(View root,
                                         String header,
                                         CharSequence description,
                                         BufferType bufferType,
                                         @Nullable OnClickListener clickListener) {
        TextView additionalRatePlanHeader = (TextView) root.findViewById(R.id.txtAdditionalRateHeader);
        TextView additionalRatePlanDesc = (TextView) root.findViewById(R.id.txtAdditionalRate);

        // The text and header are set before the views are made visible, so they never show stale
        // content.
        PresenterTools.setText(additionalRatePlanDesc, description, bufferType);
        PresenterTools.setText(additionalRatePlanHeader, header);
        PresenterTools.setVisibility(additionalRatePlanDesc, View.VISIBLE);
        PresenterTools.setVisibility(additionalRatePlanHeader, View.VISIBLE);
        // Attaches the given listener, which is null for the cash-and-points case.
        PresenterTools.setOnClickListener(additionalRatePlanDesc, clickListener);
    }

    /**
     * Sets the time for the text views for check in/out
     *
     * @param rate
     * @param v
     */
    private void setupCheckInTextViews(SPGRate rate, View v) {
        TextView checkIn = (TextView) v.findViewById(R.id.txtCheckIn);
        TextView checkOut = (TextView) v.findViewById(R.id.txtCheckOut);
        TextView features = (TextView) v.findViewById(R.id.txtFeatures);
        TextView rateDesc = (TextView) v.findViewById(R.id.txtRateDesc);

        // Each field joins a date with its time through DateTools, e.g. the arrival date with the
        // check-in time.
        checkIn.setText(DateTools.formatRateDetailDateTime(rate.getArrivalDate(), rate.getCheckinTime()));
        checkOut.setText(DateTools.formatRateDetailDateTime(rate.getDepartureDate(), rate.getCheckOutTime()));
        // Reads as "display name, description" of the room type.
        features.setText(rate.getRoomType().getDisplayName() + ", " + rate.getRoomType().getDisplayDesc());
        rateDesc.setText(rate.getRatePlan().getRatePlanName());

    }

    /**
     * Adds address, phone, and fax to the text views
     *
     * @param property
     * @param v
     */
    private void setupAddressTextViews(SPGProperty property, View v) {
        TextView hotelName = (TextView) v.findViewById(R.id.txtHotelName);
        TextView categoryLabel = (TextView) v.findViewById(R.id.txtHotelCategoryLabel);
        TextView category = (TextView) v.findViewById(R.id.txtHotelCategory);
        TextView street;
        TextView cityStateZip;

        // Japanese layout swaps which line holds the street, so city and country come first.
        if (LocalizationTools.isJapanese()) {
            street =  (TextView) v.findViewById(R.id.txtAddressLine2);
            cityStateZip = (TextView) v.findViewById(R.id.txtAddressLine1);
        } else {
            street = (TextView) v.findViewById(R.id.txtAddressLine1);
            cityStateZip = (TextView) v.findViewById(R.id.txtAddressLine2);
        }
        TextView hotelPhone = (TextView) v.findViewById(R.id.txtHotelPhone);
        TextView hotelFax = (TextView) v.findViewById(R.id.txtHotelFax);
        TextView ausTax = (TextView) v.findViewById(R.id.txtAusCardTax);

        // With no property, every address view keeps its layout text.
        if (property != null) {
            hotelName.setText(property.getName());
            // Category number and label are only made visible when the property has one; they are
            // never hidden here.
            if(property.hasSpgCategory()) {
                category.setText(Integer.toString(property.getSpgCategory()));
                category.setVisibility(View.VISIBLE);
                categoryLabel.setVisibility(View.VISIBLE);
            }
            street.setText(property.getAddress());
            if (LocalizationTools.isJapanese()) {
                // Japanese order puts the trimmed country first, e.g. "Japan, Tokyo 100-0001".
                cityStateZip.setText(property.getCountry().trim()
                                    + ", " + property.getCityStateZip());
            } else {
                // Other locales put the country last; the trim drops the trailing space when the
                // country is empty.
                cityStateZip.setText((property.getCityStateZip()
                                        + " " + property.getCountry()).trim());
            }

            hotelPhone.setText(property.getPhone());

            hotelFax.setText(property.getFax());

            // The Australian card-tax note is only ever switched on, matching "AU" in any case.
            if (COUNTRY_CODE_AUSTRALIA.equalsIgnoreCase(property.getCountryCode())) {
                ausTax.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Returns a StringBuilder with the room, adult, bed type, and smoking preference
     * Example: 1 room, 1 adult per room, 1 King, non-smoking
     */
    private StringBuilder setupRoomProperties(SPGRate rate) {
        StringBuilder roomProperties = new StringBuilder();

        final Resources resources = getActivity().getResources();
        // The count selects the plural form and also fills the number, so 2 units gives the plural
        // room string with "2".
        roomProperties.append(resources.getQuantityString(R.plurals.rate_room, rate.getNumberOfUnits(), rate.getNumberOfUnits()));
        roomProperties.append(resources.getString(R.string.commaspace));
        roomProperties.append(resources.getQuantityString(R.plurals.rate_adult_per, rate.getOccupancy(), rate.getOccupancy()));
        roomProperties.append(resources.getString(R.string.commaspace));
        roomProperties.append(rate.getRoomType().getBedType());
        roomProperties.append(resources.getString(R.string.commaspace));
        // Exactly one of the smoking or non-smoking strings ends the summary.
        if(rate.getRoomType().isNonSmoking())
        {
            roomProperties.append(resources.getString(R.string.rate_room_nonsmoking));
        }
        else
        {
            roomProperties.append(resources.getString(R.string.rate_room_smoking));
        }
        return roomProperties;
    }

    /**
     * Sets the credit card TextViews
     *
     * @param paymentInfo
     * @param v
     */
    private void setupCardInfo(PaymentInfo paymentInfo, View v) {
        TextView cardType = (TextView) v.findViewById(R.id.txtCardType);
        TextView cardNumber = (TextView) v.findViewById(R.id.txtCardNumber);
        TextView cardExp = (TextView) v.findViewById(R.id.txtCardExp);

        cardType.setText(paymentInfo.getCardName());
        String cardNumberStr = paymentInfo.getNumber();
        // The length is taken before any check, so a null number would throw here.
        int len = cardNumberStr.length();

        //Remember if the card number has spaces, it will be longer than 16 digits
        if(len>4 && len<=20)
        {
            String maskedCardNumberStr;
            // A newly entered number is masked here; a stored card's number is shown as it is
            // held.
            if(!paymentInfo.isUsingStoredCC())
            {
                maskedCardNumberStr = CreditCardTools.getMaskedCreditCardNumber(cardNumberStr);
            }
            else
            {
                maskedCardNumberStr = cardNumberStr;
            }
            cardNumber.setText(maskedCardNumberStr);
        }else
        {
            cardNumber.setText(getString(R.string.review_cc_not_provided));
        }

        // Month and year are joined with a slash exactly as they are returned, with no padding.
        cardExp.setText(paymentInfo.getExpirationMonth() + "/" + paymentInfo.getExpirationYear());
    }

    /**
     * Sets the user name and SPG number
     *
     * @param userInfo
     * @param v
     * @param isReviewPage
     */
    private void setupUserInfo(CustomerInfo userInfo, View v, boolean isReviewPage) {
        TextView name = (TextView) v.findViewById(R.id.txtName);
        TextView spgNumberLabel = (TextView) v.findViewById(R.id.txtSPGLabel);
        TextView spgNumber = (TextView) v.findViewById(R.id.txtSPGNumber);


        // Japanese order puts the family name first.
        if (LocalizationTools.isJapanese()) {
            name.setText(userInfo.nameLast + " " + userInfo.nameFirst);
        } else {
            name.setText(userInfo.nameFirst + " " + userInfo.nameLast);
        }

        // INVISIBLE keeps the row's space on the review page; GONE removes it everywhere else.
        if (TextUtils.isEmpty(userInfo.spgNumber)) {
            if (isReviewPage) {
                spgNumber.setVisibility(View.INVISIBLE);
                spgNumberLabel.setVisibility(View.INVISIBLE);
            } else {
                spgNumber.setVisibility(View.GONE);
                spgNumberLabel.setVisibility(View.GONE);
            }
        } else {
            spgNumber.setText(userInfo.spgNumber);
        }
    }

    /**
     * Sets the text view and links for terms and cancellation/deposit policies
     *
     * @param rate
     * @param v
     */
    private void setupTermsAndCancellationInfo(final SPGRate rate, View v) {
        TextView termsAndDetails = (TextView) v.findViewById(R.id.txtTermsAndDetails);
        TextView cancellationPolicyText = (TextView) v.findViewById(R.id.txtCancellationPolicy);
        TextView gtdDepositPolicyText = (TextView) v.findViewById(R.id.txtDeposit);

        cancellationPolicyText.setText(rate.getCancelPolicy());
        StringBuilder depositPolicy = new StringBuilder("");

        // A rate-specific deposit policy is followed by a blank line and then the default text;
        // without one, only the default text is shown.
        if(!TextUtils.isEmpty(rate.getDepositPolicy())) {
           depositPolicy.append(rate.getDepositPolicy()+"\n\n");
        }
        depositPolicy.append(getString(R.string.review_deposit_policy_default));

        gtdDepositPolicyText.setText(depositPolicy);
        // Underlines the terms view's existing text and makes the whole view open the rate
        // details.
        termsAndDetails.setText(StringTools.convertToUnderlined(termsAndDetails.getText().toString()), BufferType.SPANNABLE);
        termsAndDetails.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                launchRateDetails(rate);
            }
        });
    }

    /**
     * Sets up links for the disclaimer, passport and privacy text views
     *
     * @param fragmentView The parent view containing the linkified text views
     */
    protected void linkifyLinks(View fragmentView) {
        // The disclaimer link goes to the terms page, built from the network base URL plus a path
        // string.
        TextView txtTermsAndCond = (TextView) fragmentView.findViewById(R.id.txtReservationDisclaimer);
        linkifyPartialText(txtTermsAndCond,
                getString(R.string.review_reservation_disclaimer),
                getString(R.string.review_terms_and_conditions),
                UrlTools.getUsableNetBase(getActivity()) + getString(R.string.tandc_url));

        TextView txtPassportPolicy = (TextView) fragmentView.findViewById(R.id.txtPassport);
        linkifyPartialText(txtPassportPolicy,
                getString(R.string.review_passport_policy),
                getString(R.string.review_us_department_of_state),
                getString(R.string.review_passport_url));

        TextView txtPrivacyPolicy = (TextView) fragmentView.findViewById(R.id.txtPrivacyPolicy);
        // The privacy text is not underlined; the whole view opens the privacy URL, built from the
        // auxiliary base URL.
        txtPrivacyPolicy.setText(getString(R.string.review_privacy_policy));
        txtPrivacyPolicy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                launchUrl(UrlTools.getAuxUrlBase(getActivity()) + getString(R.string.privacy_url));

            }});

        TextView txtPrefPrivacyTNC = (TextView) fragmentView.findViewById(R.id.txtPrefPrivacyTNC);
        linkifyPartialText(txtPrefPrivacyTNC,
                getString(R.string.preferences_privacy_notice),
                getString(R.string.preferences_privacy_notice_link),
                getString(R.string.preferences_privacy_notice_url));
    }

    /**
     * Displays a full string in a textview with a linked portion in an underlined string
     *
     * @param textView Textview to attach link to
     * @param fullString Full string to display
     * @param subString Portion of the string to hyperlink
     * @param urlString Url to attach to the linked portion
     */
    private void linkifyPartialText(TextView textView, final String fullString, String subString, final String urlString) {
        // The dark brand color from the current theme styles the underlined part of the text.
        TypedArray typedArray = getActivity().getTheme()
                .obtainStyledAttributes(new int[] {
                    R.attr.brandTextColorDark,
        });
        SpannableString ss = StringTools.convertPartialTextToUnderlined(fullString,
                                                                        subString,
                                                                        getActivity(),
                                                                        typedArray);
        textView.setText(ss, BufferType.SPANNABLE);
        // The listener is on the whole TextView, so a tap anywhere on it opens the URL, not only
        // the underlined words.
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                launchUrl(urlString);
            }});
    }

    private void launchUrl(String url) {
        // The in-browser visit is tracked first, then the URL is handed to whatever activity
        // handles ACTION_VIEW.
        OmnitureAnalyticsHelper.trackInAppBrowser(getClass());
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    private void contactCustomerSupport() {
        // Devices that cannot place calls get the support web page instead.
        if (TelephonyTools.canMakeCalls(getActivity())) {
            String phoneNumber;
            // The general customer-care number is used when no UserInfo has loaded or getAmbLast
            // is empty; otherwise the member's getAmbPhone number is dialed.
            if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.getAmbLast())) {
                phoneNumber = SupportContactManager.getInstance().getCustomerCarePhoneNumber();
            } else {
                phoneNumber = mUserInfo.getAmbPhone();
            }
            TelephonyTools.callPhoneNumberOrToast(getActivity(), phoneNumber);
            // The contact event records the support manager's country together with the number
            // that was chosen.
            MParticleHelper.onContactCustomerCare(SupportContactManager.getInstance().getCountry(),
                                                  phoneNumber);
        } else {
            launchUrl(UrlTools.getUrl());
        }
    }

    /**
     * Launches the rate details activity
     *
     * @param rate
     */
    private void launchRateDetails(SPGRate rate) {
        // Passes the rate, search parameters and property, both as the full object and by hotel
        // code; mProperty must already be set by loadRateInfo.
        Intent intent = new Intent(getActivity(), RateDetailsActivity.class);
        // The rate and property are cast to Parcelable so they can travel as intent extras.
        intent.putExtra("rate", (Parcelable) rate);
        intent.putExtra("search_parameters", mSearchParameters);
        intent.putExtra("hotel_code", mProperty.getHotelCode());
        intent.putExtra("hotel", (Parcelable)mProperty);
        startActivity(intent);
    }

    /*
     * GenericLocationListener callback
     */
    @Override
    public void onLocationUpdate(Location location) { mCurrentLocation= location; }

    /*
     * GenericLocationListener callback
     */
    @Override
    public void onCountryUpdate(String country) { mCurrentCountry = country;}

    /**
     * Lets a caller act on the loaded UserInfo, for example to refresh its own views.
     */
    public interface OnUserInfoLoadedListener {
        public void onUserInfoLoaded(UserInfo userInfo);
    }
    /**
     * Set this before onActivityCreated to catch the first load; passing null turns the
     * notification off.
     */
    public void setOnUserInfoLoadedListener(OnUserInfoLoadedListener onUserInfoLoadedListener) {
        mOnUserInfoLoadedListener = onUserInfoLoadedListener;
    }
}
