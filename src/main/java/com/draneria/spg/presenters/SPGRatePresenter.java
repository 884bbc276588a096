/*
 * Binds one hotel rate, and optionally its room type, onto a list row's view holder and wires the
 * row's taps back to a listener. The instance present and the static overloads all lead into the
 * eight-argument present. That overload checks the holder, listener and rate, then runs five steps
 * in a fixed order: room-or-plan layout, tax and excluded-fee rows, price text, links, and the
 * book button. The price step returns the display currency, which the book button uses to decide
 * whether a points rate needs a login or more points. Step order matters for the price label: the
 * price step sets it and the link step may overwrite it.
 */
package com.draneria.spg.presenters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGRate;
import com.draneria.shared.model.SPGRoomType;
import com.draneria.shared.model.SPGTax;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.StringTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.ExceptionUtils;
import com.draneria.spg.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Take a rate and turn it into an item in the hotel rate list
 *
 */
public class SPGRatePresenter {

    /**
     * Rate and room type fixed at construction; only the instance present reads them, while the
     * static overloads take their own.
     */
    SPGRoomType mRoomType;
    SPGRate mRate;
    /**
     * Shared by all presenters; it groups digits in threes and shows no fraction, so 1234567
     * becomes "1,234,567".
     */
    private static final DecimalFormat mNumFormat = new DecimalFormat("###,###,###");

    /**
     * Results of allowBooking: bookable, too few points, or login needed. The last two both grey
     * out the book button, and only ALLOW_LOGIN changes its text.
     */
    private static final int ALLOW_ALLOW = 0;
    private static final int ALLOW_NOT_ENOUGH = 1;
    private static final int ALLOW_LOGIN = 2;

    /**
     * Listener for onThumbClicked, onBookButtonClicked
     */
    public interface SPGRatePresenterI {
        /**
         * Called with the room type of the row whose thumbnail was tapped; the listener is set
         * only when rows are viewed by rate and the room type has a thumbnail.
         */
        void onThumbClicked(SPGRoomType roomType);

        void onTermsAndConditionsClicked(SPGRate rate);

        void on5thNightFreeClicked(SPGRate rate);

        void onCrossoverRateClicked(SPGRate rate);

        /**
         * Fires on every tap of the book button, including when it is greyed out for login or
         * points; the button's tag holds the rate only when booking is allowed.
         */
        void onBookButtonClicked(SPGRate rate);
    }

    /**
     * Configuration settings for the presenter.
     */
    public static class SPGRatePresenterConfig {
        SPGRatePresenterI mCallbacks;
        /**
         * True shows room name, bed, features and thumbnail and hides the rate plan name; false
         * shows only the plan name.
         */
        boolean mViewingByRate;
        Context mContext;

        public SPGRatePresenterConfig(SPGRatePresenterI callbacks, boolean viewingByRate, Context context) {
            mCallbacks = callbacks;
            mViewingByRate = viewingByRate;
            mContext = context;
        }
    }

    /**
     * ViewHolder stores all the information about a view
     */
    public static abstract class SPGRateViewHolder implements BaseFragment.BaseViewHolder {
        /**
         * The book view is checked for null before use, and the two link views are checked before
         * their text is read.
         */
        public TextView name;
        public ImageView thumb;
        public TextView bed;
        public TextView features;

        public TextView ratePlanName;
        public TextView rateWithoutTaxLabel;
        public TextView rateWithoutTax;
        public TextView rateWithTaxAndChargeLabel;
        public TextView rateWithTaxAndCharge;
        public TextView termsAndConditions;
        public TextView fifthNightFree;
        public TextView crossoverRate;
        public Button book;
        public TextView rateExcludes;
        public TextView rateExcludesLabel;
    }

    /**
     * Create a presenter for this rate.
     *
     * @param rate
     * @param roomType
     */
    public SPGRatePresenter(SPGRate rate, SPGRoomType roomType) {
        mRate = rate;
        mRoomType = roomType;
    }

    /**
     * Bind this to the view using the mRate and mRoomType from the constructor
     */
    public void present(SPGRatePresenterConfig config, SPGRateViewHolder vh, UserInfo userInfo) throws ExceptionUtils.NullArgumentException {
        present(config, vh, userInfo, mRate, mRoomType);
    }

    /**
     * Bind the rate as readable items in the view
     *
     * @param config   - configuration for this list item
     * @param vh       - the view it will go to
     * @param userInfo - the user info object for the user
     * @param rate     - rate being bound
     * @param roomType - roomtype that this rate belongs to
     */
    public static void present(SPGRatePresenterConfig config, SPGRateViewHolder vh, UserInfo userInfo, SPGRate rate, SPGRoomType roomType) throws ExceptionUtils.NullArgumentException {
        // The property comes from the rate itself; call the eight-argument overload to supply a
        // different one.
        SPGProperty property = rate.getProperty();
        present(vh, config.mCallbacks, rate, config.mViewingByRate, roomType, config.mContext, property, userInfo);
    }

    /**
     * present with an explicitly given SPGProperty
     *
     * @param vh
     * @param callbacks
     * @param rate
     * @param viewingByRate
     * @param roomType
     * @param context
     * @param property
     * @throws ExceptionUtils.NullArgumentException
     */
    public static void present(SPGRateViewHolder vh, SPGRatePresenterI callbacks, SPGRate rate, boolean viewingByRate, SPGRoomType roomType, Context context, SPGProperty property, UserInfo userInfo) throws ExceptionUtils.NullArgumentException {

        // Only the holder, listener and rate are checked. A null room type just skips the room
        // details, and a null user turns a points rate into a login prompt.
        ExceptionUtils.verifyArgument(vh, SPGRateViewHolder.class);
        ExceptionUtils.verifyArgument(callbacks, SPGRatePresenterI.class);
        ExceptionUtils.verifyArgument(rate, SPGRate.class);

        presentByRateChoice(vh, callbacks, rate, viewingByRate, roomType, context);
        presentTaxes(vh, rate, context, property);
        // The returned value is the rate's display currency, which allowBooking uses to detect a
        // points rate.
        String currencyCode = presentRateInfo(vh, rate, context);
        // Must run after presentRateInfo, because it may replace the per-room price label with the
        // average-room label and presentRateInfo would otherwise overwrite that change.
        presentLinks(vh, callbacks, rate);
        presentBookButton(vh, callbacks, rate, userInfo, currencyCode);
    }

    private static void presentBookButton(SPGRateViewHolder vh, final SPGRatePresenterI callbacks, final SPGRate rate, UserInfo userInfo, String currencyCode) {
        if (vh.book != null) {
            Context context = vh.book.getContext();
            // Decided once here and used both for the button text and for the activated state and
            // tag below.
            final int allowed = allowBooking(currencyCode, rate, userInfo);
            if (allowed == ALLOW_LOGIN) {
                vh.book.setText(context.getString(R.string.rate_log_in));
            } else {
                vh.book.setText(context.getString(R.string.rate_book));
            }

            vh.book.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.onBookButtonClicked(rate);
                }
            });
            // Cleared before the bookable case sets it, so a holder bound again for a non-bookable
            // rate does not keep an earlier rate in its tag.
            vh.book.setTag(null);
            if (allowed == ALLOW_LOGIN) {
                // grey out, user has to log in first
                vh.book.setActivated(false);
            } else if (allowed == ALLOW_NOT_ENOUGH) {
                // grey out, user doesn't have enough points
                vh.book.setActivated(false);
            } else {
                // bookable
                vh.book.setActivated(true);
                vh.book.setTag(rate);
            }
        }
    }

    private static void presentByRateChoice(SPGRateViewHolder vh, final SPGRatePresenterI callbacks, final SPGRate rate, boolean viewingByRate, final SPGRoomType roomType, Context context) {
        if (viewingByRate) {
            PresenterTools.setVisibility(vh.ratePlanName, View.GONE);
            PresenterTools.setVisibility(vh.name, View.VISIBLE);
            PresenterTools.setVisibility(vh.bed, View.VISIBLE);
            PresenterTools.setVisibility(vh.features, View.VISIBLE);
            PresenterTools.setVisibility(vh.thumb, View.VISIBLE);
        } else {
            PresenterTools.setVisibility(vh.ratePlanName, View.VISIBLE);
            PresenterTools.setVisibility(vh.name, View.GONE);
            PresenterTools.setVisibility(vh.bed, View.GONE);
            PresenterTools.setVisibility(vh.features, View.GONE);
            PresenterTools.setVisibility(vh.thumb, View.GONE);
        }
        String roomId = rate.getRoomId();
        // Room details are written only when viewing by rate, the rate names a room and a room
        // type is given. Otherwise the room views keep whatever text they held, even though the
        // branch above made them visible.
        if (viewingByRate && !TextUtils.isEmpty(roomId) && roomType != null) {
            PresenterTools.setText(vh.name, roomType.getDisplayName());
            PresenterTools.setText(vh.bed, roomType.getConfiguration());
            PresenterTools.setText(vh.features, roomType.getDisplayDesc());
            if (!TextUtils.isEmpty(roomType.getRoomClassThumbnail())) {
                // The thumbnail path is appended straight onto the image URL base from UrlTools,
                // with no separator added here.
                String remoteUrl = UrlTools.getImageUrlBase(context) + roomType.getRoomClassThumbnail();
                PresenterTools.setImage(vh.thumb, context, remoteUrl);
                PresenterTools.setVisibility(vh.thumb, View.VISIBLE);
                PresenterTools.setTag(vh.thumb, roomType);
                PresenterTools.setOnClickListener(vh.thumb, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callbacks.onThumbClicked(roomType);
                    }
                });
            } else {
                PresenterTools.setVisibility(vh.thumb, View.GONE);
            }
        }
    }

    /**
     * Free nights take precedence: when hasZeroPointNight is true the crossover link is hidden even if
     * the rate is also a crossover rate.
     */
    private static void presentLinks(SPGRateViewHolder vh, final SPGRatePresenterI callbacks, final SPGRate rate) {
        // create the terms and conditions button/link
        PresenterTools.setOnClickListener(vh.termsAndConditions, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onTermsAndConditionsClicked(rate);
            }
        });

        // create the 5th night free button/link
        if (rate.hasZeroPointNight()) {
            // Switches the price label to the average-room label, replacing the per-room label
            // that presentRateInfo set.
            PresenterTools.setText(vh.rateWithoutTaxLabel, R.string.rate_avg_room_label);
            PresenterTools.setVisibility(vh.fifthNightFree, View.VISIBLE);
            // Keeps whatever text the view already holds and only re-applies it underlined as
            // spannable text; a null view reads as empty.
            String currentText = vh.fifthNightFree == null ? "" : vh.fifthNightFree.getText().toString();
            PresenterTools.setText(vh.fifthNightFree, StringTools.convertToUnderlined(currentText), TextView.BufferType.SPANNABLE);

            PresenterTools.setOnClickListener(vh.fifthNightFree, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.on5thNightFreeClicked(rate);
                }
            });
            PresenterTools.setVisibility(vh.crossoverRate, View.GONE);
        } else {
            PresenterTools.setVisibility(vh.fifthNightFree, View.GONE);

            // see if we should display a crossover rate
            if (rate.hasVaryingPointNights()) {
                PresenterTools.setText(vh.rateWithoutTaxLabel, R.string.rate_avg_room_label);
                PresenterTools.setVisibility(vh.crossoverRate, View.VISIBLE);
                String s = vh.crossoverRate == null ? "" : vh.crossoverRate.getText().toString();
                PresenterTools.setText(vh.crossoverRate, StringTools.convertToUnderlined(s), TextView.BufferType.SPANNABLE);

                PresenterTools.setOnClickListener(vh.crossoverRate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callbacks.onCrossoverRateClicked(rate);
                    }
                });
            } else {
                PresenterTools.setVisibility(vh.crossoverRate, View.GONE);
            }
        }
    }

    private static String presentRateInfo(SPGRateViewHolder vh, SPGRate rate, Context context) {
        // Shown as name, a spaced hyphen, then description, e.g. plan "Flexible" with description
        // "Room only" reads "Flexible - Room only".
        PresenterTools.setText(vh.ratePlanName, rate.getRatePlan().getRatePlanName() + " - " + rate.getRatePlan().getRatePlanDescription());

        String rn = rate.getRatePlanCode();
        if (rn != null) {
            // The stay type label is a string resource id from the rate, resolved and inserted
            // into the per-room label.
            PresenterTools.setText(vh.rateWithoutTaxLabel, context.getString(R.string.rate_per_room_label, context.getString(rate.getStayTypeLabel())));
        }

        String currencyCode = rate.getDisplayCurrency();

        String rateStr;
        // A null or empty currency both take the points branch here, though allowBooking treats
        // only the empty code as points.
        if (!TextUtils.isEmpty(currencyCode)) {
            rateStr = getCurrencyString(currencyCode, rate.getDisplayAmountBeforeTax(), context);
        } else {
            // no currency: the primary amount is in Starpoints
            StringBuilder rateBuilder = new StringBuilder();

            rateBuilder.append(mNumFormat.format(rate.getDisplayAmountBeforeTax()));
            rateBuilder.append(" ");
            rateBuilder.append(context.getString(R.string.rate_starpoints));

            // A cash part is added on a second line only when positive. For example, 10000 points
            // plus 50 cash gives "10,000 " and the Starpoints word, then a newline, "+ " and the
            // formatted cash amount.
            if (rate.getAwardTotalAmount() > 0) {
                rateBuilder.append("\n+ ");
                rateBuilder.append(getCurrencyString(rate.getAwardCurrency(), rate.getAwardTotalAmount(), context));
            }
            rateStr = rateBuilder.toString();
        }
        PresenterTools.setText(vh.rateWithoutTax, rateStr);
        return currencyCode;
    }

    private static void presentTaxes(SPGRateViewHolder vh, SPGRate rate, Context context, SPGProperty property) {
        // The total-with-taxes row is hidden for an award rate with neither a cash award amount
        // nor excluded fees, and for any rate flagged as a TCP exception or exclusion; all other
        // rates show it.
        if (rate.isAwardPricing() && rate.getAwardTotalAmount() <= 0 && rate.getExcludedFees() <= 0) {
            PresenterTools.setVisibility(vh.rateWithTaxAndCharge, View.GONE);
            PresenterTools.setVisibility(vh.rateWithTaxAndChargeLabel, View.GONE);
        } else if (rate.isTcpException() || rate.isTcpExclusion()) {
            PresenterTools.setVisibility(vh.rateWithTaxAndCharge, View.GONE);
            PresenterTools.setVisibility(vh.rateWithTaxAndChargeLabel, View.GONE);
        } else {
            PresenterTools.setVisibility(vh.rateWithTaxAndCharge, View.VISIBLE);
            PresenterTools.setVisibility(vh.rateWithTaxAndChargeLabel, View.VISIBLE);
        }

        // Only non-award rates write an amount into the total row. Award rates set just the label,
        // which names charges alone when there is no cash award amount.
        if (rate.isAwardPricing()) {
            if (rate.getAwardTotalAmount() <= 0) {
                PresenterTools.setText(vh.rateWithTaxAndChargeLabel, R.string.rate_charges_label);
            } else {
                PresenterTools.setText(vh.rateWithTaxAndChargeLabel, R.string.rate_charges_and_taxes_label);
            }
        } else {
            PresenterTools.setText(vh.rateWithTaxAndChargeLabel, R.string.rate_charges_and_taxes_label);
            PresenterTools.setText(vh.rateWithTaxAndCharge, getCurrencyString(rate.getCurrencyCode(), rate.getAmountAfterTax(), context));
        }

        final ArrayList<SPGTax> taxes = rate.getRateTaxes();

        boolean atLeastOneExclusion = false;
        // The quick selects string is split on commas with no trimming, so "pool,Resort" matches
        // but "pool, resort" does not.
        String qs = property.getQuickSelects();
        context.getResources().getStringArray(R.array.amenity_qs_names);
        if (qs != null) {
            String[] qsArray = qs.split(",");
            for (int i = 0; i < qsArray.length; i++) {
                if (qsArray[i].equalsIgnoreCase("resort")) {
                    atLeastOneExclusion = true;
                    break;
                }
            }
        }

        // Both exclusion rows start hidden and are shown only once at least one excluded fee is
        // written below.
        PresenterTools.setVisibility(vh.rateExcludes, View.GONE);
        PresenterTools.setVisibility(vh.rateExcludesLabel, View.GONE);
        boolean firstLine = true;
        // The list is built only for properties with a resort quick select and hasPolicy12Or39,
        // and only when the rate has taxes.
        if ((atLeastOneExclusion & property.hasPolicy12Or39()) && taxes != null) {
            StringBuilder sb = new StringBuilder();
            for (SPGTax spgTax : taxes) {
                // Each fee marked excluded becomes one line: description, the excludes-of word,
                // the amount in the rate's currency and a unit phrase. Lines are joined by
                // newlines with no trailing one.
                if (spgTax.isFee() && spgTax.isExcluded()) {
                    if (firstLine) {
                        firstLine = false;
                    } else {
                        sb.append("\n");
                    }
                    PresenterTools.setVisibility(vh.rateExcludes, View.VISIBLE);
                    PresenterTools.setVisibility(vh.rateExcludesLabel, View.VISIBLE);
                    sb.append(spgTax.getDescription()).append(" ");
                    sb.append(context.getString(R.string.rate_excludes_of)).append(" ");
                    // per person per stay charges use the per-person stay rate when one is given
                    if (Integer.decode(spgTax.getChargeUnit()) == 20 && spgTax.getPerPersonStayRate() > 0) {
                        sb.append(getCurrencyString(rate.getCurrencyCode(), spgTax.getPerPersonStayRate(), context)).append(" ");
                    } else {
                        sb.append(getCurrencyString(rate.getCurrencyCode(), spgTax.getAmount(), context)).append(" ");
                    }
                    // Charge units 18 to 21 each pick a unit phrase; any other unit leaves the
                    // line ending at the amount and its trailing space.
                    switch (Integer.decode(spgTax.getChargeUnit())) {
                        case 18:
                            sb.append(context.getString(R.string.per_room_per_stay));
                            break;
                        case 19:
                            sb.append(context.getString(R.string.per_room_per_night, context.getString(rate.getStayTypeLabel())));
                            break;
                        case 20:
                            sb.append(context.getString(R.string.per_person_per_stay));
                            break;
                        case 21:
                            sb.append(context.getString(R.string.per_person_per_night, context.getString(rate.getStayTypeLabel())));
                            break;
                    }
                }
            }
            // Set even when no fee qualified, which leaves an empty, hidden text view.
            PresenterTools.setText(vh.rateExcludes, sb.toString());
        }
    }

    private static String getCurrencyString(String currency, double value, Context context) {
        // The amount is formatted by StringTools.dollarFormat and then passed into the
        // rate_currency_and_rate_format resource along with the currency code, currency first.
        String s = StringTools.dollarFormat(value);
        return String.format(context.getString(R.string.rate_currency_and_rate_format), currency, s);
    }

    /**
     * Only an empty-string currency code counts as a points rate here; a null code returns
     * ALLOW_ALLOW. Points rates need a logged-in user whose points cover getDisplayStayBeforeTaxes. Equal is
     * enough, e.g. 10000 points against a total of 10000 allows booking.
     */
    private static int allowBooking(final String curCode, final SPGRate rate, final UserInfo userInfo) {
        if ((userInfo == null) && "".equals(curCode)) { // POINTS
            return ALLOW_LOGIN;
        }
        if ((userInfo != null) && "".equals(curCode) && (rate.getDisplayStayBeforeTaxes() > userInfo.getUserPoints())) { // POINTS
            return ALLOW_NOT_ENOUGH;
        }
        return ALLOW_ALLOW;
    }
}
