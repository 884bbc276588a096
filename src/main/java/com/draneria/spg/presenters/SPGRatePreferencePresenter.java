/*
 * Fills a list of rate preference rows with either a formatted lowest price or an explanatory
 * message, and wires each row's click to one of the callbacks. A caller builds a
 * RatePreferenceViewHolder, then calls present with the property and search parameters. present
 * stores the holder and property in fields that the private helpers read, so the helpers only work
 * after present has run. For each preference, a valid lowest price shows the amount and an
 * optional points postfix. A missing price falls through a priority chain of error cases chosen
 * from room count, a suite list and participation levels. Context and callbacks are held weakly,
 * and each click looks them up again before acting.
 */
package com.draneria.spg.presenters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlator.tools.DebounceTools;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.SPGLowestPrice;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;
import com.draneria.spg.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * One instance can serve repeated present calls; each call replaces the stored holder and
 * property.
 */
public class SPGRatePreferencePresenter {

    // Per rate preference views, indexed by rate preference position
    public static abstract class RatePreferenceViewHolder {
        /**
         * The arrays are parallel: entry i belongs to the rate preference at position i of the
         * search parameters, and each must be at least as long as the preference count. Entries
         * may be null, because every view write goes through a null-checking helper.
         */
        protected TextView[] mLabel;
        protected TextView[] mValue;
        protected TextView[] mPostfix;
        protected TextView[] mMessage;
        protected View[] mDivider;
        protected View[] mLayout;
        /**
         * One view shared by all rows; each processed row can show or hide it, so its final state
         * is set by the last row that touches it.
         */
        protected View mNotAcceptingReservationsLayout;

        /**
         * Implementations fill the arrays above from the root view and the per-row layouts before
         * present is called.
         */
        public abstract void getViews(ViewGroup rootView, View[] layouts);
    }

    /**
     * Groups thousands with commas and prints no fraction digits, so an amount of 1234567.0
     * becomes 1,234,567.
     */
    private final DecimalFormat mNumFormat = new DecimalFormat("###,###,###");
    /**
     * Set by present and read by the helpers below, which index it with the same position i as the
     * current loop.
     */
    private RatePreferenceViewHolder mViewHolder;
    private WeakReference<Context> mContextRef;

    private SPGProperty mProperty;
    private WeakReference<Callbacks> mCallbacksRef;

    private UserInfo mUserInfo;

    /**
     * Row clicks are reported here. The error callbacks receive the preference, or, for the
     * no-participation cases, a heading and message already resolved from string resources.
     */
    public interface Callbacks {
        // Normal action
        void onLayoutClick(View view);

        // Error actions
        void onNoParticipationErrorClick(String heading, String message);

        void onTooManyRoomsErrorClick(RatePreference ratePreference);

        void onSuitesErrorClick(RatePreference ratePreference);

        void onLimitedParticipationErrorClick(RatePreference ratePreference);
    }

    /**
     * Only weak references are kept, so the presenter does not keep the context or the listener
     * reachable; once either is collected, clicks that need it do nothing.
     */
    public SPGRatePreferencePresenter(Context context, Callbacks callbacks) {
        mContextRef = new WeakReference<>(context);
        mCallbacksRef = new WeakReference<>(callbacks);
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * Returns without touching any view when params is null. Otherwise each preference position is
     * handled in order. The cash and points flags only reflect rows already handled, so a free
     * nights row placed before the lowest standard rate row sees cash as unavailable when checking
     * suite errors.
     */
    public void present(RatePreferenceViewHolder viewHolder, SPGProperty property, SearchParameters params) {
        mViewHolder = viewHolder;
        mProperty = property;
        Context context = mContextRef.get();

        boolean isCashAvailable = false;
        boolean isPointsAvailable = false;

        if (null != params) {
            for (int i = 0; i < params.getRatePreferenceCount(); i++) {
                RatePreference ratePref = params.getRatePreference(i);
                SPGLowestPrice price = mProperty.getLowestPrice(ratePref);

                // Rows start enabled on every call, so a row disabled by an earlier call is reset
                // before it is evaluated again.
                setEnabled(mViewHolder.mLayout[i], true);

                // Every row but the last shows its divider; with three preferences, dividers 0 and
                // 1 are visible and divider 2 is gone.
                if(i < params.getRatePreferenceCount() - 1){
                    setVisibility(mViewHolder.mDivider[i], View.VISIBLE);
                } else {
                    setVisibility(mViewHolder.mDivider[i], View.GONE);
                }


                // Rate is valid, so show standard rates info
                if (isPriceValid(price)) {
                    // These flags feed checkSuiteError for later rows in this same loop.
                    if (ratePref.isLowestStandardRate()) {
                        isCashAvailable = true;
                    }

                    if (ratePref.isFreeNights()) {
                        isPointsAvailable = true;
                    }
                    setVisibility(mViewHolder.mNotAcceptingReservationsLayout, View.GONE);

                    // Label and amount are built as HTML strings, so their bold and big tags take
                    // effect through Html.fromHtml.
                    setText(mViewHolder.mLabel[i], Html.fromHtml(getFormattedRatesFromLabel(ratePref).toString()));
                    setText(mViewHolder.mValue[i], Html.fromHtml(getFormattedRate(price).toString()));
                    setVisibility(mViewHolder.mValue[i], View.VISIBLE);

                    setText(mViewHolder.mPostfix[i], Html.fromHtml(getFormattedRatePostfix(price).toString()));
                    // Postfix text is always set but shown only when the price carries a positive
                    // points value with a named secondary currency.
                    setVisibility(mViewHolder.mPostfix[i], haveSecondaryCurrency(price) ? View.VISIBLE : View.GONE);

                    setVisibility(mViewHolder.mMessage[i], View.GONE);
                    setVisibility(mViewHolder.mLayout[i], View.VISIBLE);

                    // Set Click listener
                    setLayoutListener(i, ratePref);

                } else {
                    // NO Rates Available

                    // If preactive, don't show this rate pref
                    if (mProperty.isPreActive()) {
                        setVisibility(mViewHolder.mLayout[i], View.GONE);
                        // This view is shared, so a later row with a valid price or an error
                        // message hides it again.
                        setVisibility(mViewHolder.mNotAcceptingReservationsLayout, View.VISIBLE);

                    } else {

                        // see if we can display the rate plan
                        if (params.getNumRoomsTerm() > 3) {
                            setEnabled(mViewHolder.mLayout[i], false);
                        }

                        // handle standard error message
                        setText(mViewHolder.mLabel[i], ratePref.getLabel());
                        // This generic message and the plain layout listener are the defaults. The
                        // free nights branch below may overwrite both, since a later setText or
                        // setOnClickListener on the same view replaces the earlier one.
                        setTextWithTrailingSpace(mViewHolder.mMessage[i], context.getString(R.string.rate_plan_not_available));
                        setLayoutListener(i, ratePref);

                        hideRateButtonText(i);
                    }

                    // Preactive properties only show the "not accepting reservations" message
                    if (mProperty.isPreActive()) {
                        continue;
                    }

                    // handle Free night logic
                    if (ratePref.isFreeNights() || ratePref.isCashNPoints()) {

                        // Only the first matching case below applies, in this order: more than one
                        // room, suite property, no participation, limited participation, no cash
                        // and points participation, then a one-sided suite error. With two rooms,
                        // a suite property still gets the too many rooms message.
                        setText(mViewHolder.mLabel[i], ratePref.getLabel());

                        // Means two or more rooms; a single room falls through to the later
                        // checks.
                        if (1 < params.getNumRoomsTerm()) {

                            // too many rooms error message
                            setTextWithTrailingSpace(mViewHolder.mMessage[i], context.getString(R.string.rate_plan_call_for_assistance));

                            // Set Click listener
                            setTooManyRoomsErrorListener(i, ratePref);

                            hideRateButtonText(i);
                        } else if (checkSuiteError(ratePref, isPointsAvailable, isCashAvailable) >= 2) {
                            // Suite Property Error
                            setTextWithTrailingSpace(mViewHolder.mMessage[i], context.getString(R.string.rate_plan_call_to_redeem));

                            // checkSuiteError returns 2 only when the hotel code is in the
                            // suite_properties resource list, whatever the preference type.
                            setSuitesErrorListener(i, ratePref);

                            hideRateButtonText(i);
                        } else if (mProperty.getSpgParticipationLevel() == 0) {
                            // NO SPG Participation

                            // No participation message
                            setTextWithTrailingSpace(mViewHolder.mMessage[i], context.getString(R.string.no_spg_participation));
                            // This listener takes no preference; its heading and message come from
                            // resources at click time.
                            setNoSpgParticipationErrorListener(i);

                            hideRateButtonText(i);

                        } else if (mProperty.getSpgParticipationLevel() == 1) {
                            // LIMITED SPG Participation

                            // Limited Participation Error Message
                            if (checkSuiteError(ratePref, isPointsAvailable, isCashAvailable) == 1) {
                                // Use Suite Error instead of limited participation
                                setTextWithTrailingSpace(mViewHolder.mMessage[i], context.getString(R.string.rate_plan_call_to_redeem));

                                // A one-sided free nights rate takes precedence over the limited
                                // participation message even at participation level 1.
                                setSuitesErrorListener(i, ratePref);

                                hideRateButtonText(i);
                            } else {
                                setTextWithTrailingSpace(mViewHolder.mMessage[i], context.getString(R.string.limited_spg_participation));

                                setLimitedParticipationErrorListener(i, ratePref);

                                hideRateButtonText(i);
                            }
                        } else if (mProperty.getCnpParticipationInd() != 1 && ratePref.isCashNPoints()) {
                            // NO CnP Participation

                            setTextWithTrailingSpace(mViewHolder.mMessage[i], context.getString(R.string.no_cnp_participation_message));

                            // Reached only for cash and points preferences whose property
                            // indicator is not 1; free nights rows skip this case.
                            setNoCnpParticipationErrorListener(i);

                            hideRateButtonText(i);

                        } else if (checkSuiteError(ratePref, isPointsAvailable, isCashAvailable) == 1) {
                            // Value 1 means a free nights preference while exactly one of cash and
                            // points was found valid on earlier rows.
                            setTextWithTrailingSpace(mViewHolder.mMessage[i], context.getString(R.string.rate_plan_call_to_redeem));

                            setSuitesErrorListener(i, ratePref);

                            hideRateButtonText(i);

                        } else {
                            // No error applies, so the row keeps the generic not-available message
                            // but gets the normal click listener.
                            setLayoutListener(i, ratePref);
                        }
                    }
                }
            }
        }
    }

    // Helper functions avoiding null pointers when functions called on null views

    private void setEnabled(View v, boolean isEnabled) {
        // Null views are skipped, so a holder may leave any slot unfilled.
        if(v!= null) {
            v.setEnabled(isEnabled);
        }
    }

    private void setText(TextView v, CharSequence c){
        if (v != null){
            v.setText(c);
        }
    }

    private void setTextWithTrailingSpace(TextView v, CharSequence c){
        // Concatenation yields a plain String with one space added, so any styling spans on c are
        // dropped.
        setText(v, c + " ");
    }

    private void setVisibility(View v, int visibility){
        if(v != null) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Stores the preference as the row's tag so a handler of onLayoutClick can recover it from the
     * clicked view. The callback is looked up at click time and skipped if it has been collected.
     */
    private void setLayoutListener(final int i, final RatePreference ratePref) {
        if (mViewHolder.mLayout[i] != null) {
            mViewHolder.mLayout[i].setTag(ratePref);
            mViewHolder.mLayout[i].setOnClickListener(new DebounceTools.OnFirstClickListener() {
                @Override
                public void onFirstClick(View v) {
                    Callbacks callbacks = mCallbacksRef.get();
                    if (null != callbacks) {
                        callbacks.onLayoutClick(v);
                    }
                }
            });
        }
    }

    /**
     * Unlike the other error listeners, this one also needs the context, because heading and
     * message are resolved when clicked. The view's tag is left as it was.
     */
    private void setNoSpgParticipationErrorListener(final int i) {
        if (mViewHolder.mLayout[i] != null) {
            mViewHolder.mLayout[i].setOnClickListener(new DebounceTools.OnFirstClickListener() {
                @Override
                public void onFirstClick(View v) {
                    Context context = mContextRef.get();
                    Callbacks callbacks = mCallbacksRef.get();
                    if (null != context && null != callbacks) {
                        String heading = context.getString(R.string.no_spg_participation);
                        String message = context.getString(R.string.no_spg_participation_message);
                        callbacks.onNoParticipationErrorClick(heading, message);
                    }
                }
            });
        }

    }

    /**
     * Shares onNoParticipationErrorClick with the no participation case, differing only in the
     * heading and message resources.
     */
    private void setNoCnpParticipationErrorListener(final int i) {
        if (mViewHolder.mLayout[i] != null) {
            mViewHolder.mLayout[i].setOnClickListener(new DebounceTools.OnFirstClickListener() {
                @Override
                public void onFirstClick(View v) {
                    Context context = mContextRef.get();
                    Callbacks callbacks = mCallbacksRef.get();
                    if (null != context && null != callbacks) {
                        String heading = context.getString(R.string.no_cnp_participation_title);
                        String message = context.getString(R.string.no_cnp_participation_message);
                        callbacks.onNoParticipationErrorClick(heading, message);
                    }
                }
            });
        }
    }

    /**
     * Passes the preference captured when the listener was set, not the view's tag.
     */
    private void setLimitedParticipationErrorListener(final int i, final RatePreference ratePref) {
        if (mViewHolder.mLayout[i] != null) {
            mViewHolder.mLayout[i].setOnClickListener(new DebounceTools.OnFirstClickListener() {
                @Override
                public void onFirstClick(View v) {
                    Callbacks callbacks = mCallbacksRef.get();
                    if (null != callbacks) {
                        callbacks.onLimitedParticipationErrorClick(ratePref);
                    }
                }
            });
        }
    }

    private void setSuitesErrorListener(final int i, final RatePreference ratePref) {
        if (mViewHolder.mLayout[i] != null) {
            mViewHolder.mLayout[i].setOnClickListener(new DebounceTools.OnFirstClickListener() {
                @Override
                public void onFirstClick(View v) {
                    Callbacks callbacks = mCallbacksRef.get();
                    if (null != callbacks) {
                        callbacks.onSuitesErrorClick(ratePref);
                    }
                }
            });
        }
    }

    /**
     * Like the other error listeners, it replaces whatever click listener the row had before.
     */
    private void setTooManyRoomsErrorListener(final int i, final RatePreference ratePref) {
        if (mViewHolder.mLayout[i] != null) {
            mViewHolder.mLayout[i].setOnClickListener(new DebounceTools.OnFirstClickListener() {
                @Override
                public void onFirstClick(View v) {
                    Callbacks callbacks = mCallbacksRef.get();
                    if (null != callbacks) {
                        callbacks.onTooManyRoomsErrorClick(ratePref);
                    }
                }
            });
        }
    }

    /**
     * Switches row i to message mode: value and postfix hidden, message and row shown and enabled,
     * and the shared not-accepting layout hidden.
     */
    private void hideRateButtonText(final int i){
        setVisibility(mViewHolder.mNotAcceptingReservationsLayout, View.GONE);

        setVisibility(mViewHolder.mValue[i], View.GONE);
        setVisibility(mViewHolder.mPostfix[i], View.GONE);

        setEnabled(mViewHolder.mLayout[i], true);

        setVisibility(mViewHolder.mMessage[i], View.VISIBLE);
        setVisibility(mViewHolder.mLayout[i], View.VISIBLE);
    }

    /**
     * Returns an empty string when the context is gone, which Html.fromHtml renders as an empty
     * label.
     */
    private CharSequence getFormattedRatesFromLabel(RatePreference ratePref) {
        Context context = mContextRef.get();

        return context != null ? context.getString(R.string.rates_from_format, ratePref.getLabel()) : "";
    }

    /**
     * Builds HTML with the amount enlarged and bold, then the upper-cased rate label. For 1500
     * with no secondary currency, the result is 1,500, the label, the rates_from_postfix string
     * and a trailing space.
     */
    private CharSequence getFormattedRate(SPGLowestPrice price) {
        Context context = mContextRef.get();
        StringBuilder sb = new StringBuilder();
        sb.append("<big><b>");
        sb.append(mNumFormat.format(price.getPrimaryAmount()));
        sb.append("</big></b> ");
        sb.append(price.getRateLabel(context).toUpperCase());

        // If only primary currency, then append "from" suffix here, otherwise, show postfix
        if (!haveSecondaryCurrency(price)) {
            sb.append(context.getString(R.string.rates_from_postfix));
            sb.append(" ");
        }

        return sb;
    }

    /**
     * Empty unless a secondary currency is present. With 5000 points it yields "+ 5,000 ", the
     * currency text, a space, the rates_from_postfix string and a trailing space.
     */
    private CharSequence getFormattedRatePostfix(SPGLowestPrice price) {
        Context context = mContextRef.get();
        StringBuilder sb = new StringBuilder();

        if (haveSecondaryCurrency(price)) {
            sb.append("+ ");
            sb.append(mNumFormat.format(price.getPointsValue()));
            sb.append(" ");
            sb.append(price.getSecondaryCurrency());

            sb.append(" ");
            sb.append(context.getString(R.string.rates_from_postfix));
            sb.append(" ");
        }

        return sb;
    }

    /**
     * Both conditions must hold; zero points or an empty currency name each count as no secondary
     * currency.
     */
    private boolean haveSecondaryCurrency(SPGLowestPrice price) {
        String secCurrency = price.getSecondaryCurrency();
        Double secAmount = price.getPointsValue();
        return (!TextUtils.isEmpty(secCurrency) && secAmount > 0);
    }

    /**
     * Public so callers can apply the same test; a null price, or a primary amount of zero or
     * below, means no rate.
     */
    public boolean isPriceValid(SPGLowestPrice price) {
        return (price != null && price.getPrimaryAmount() > 0);
    }

    /**
     * Reads the suite_properties array on each call, and present may call this twice for one row.
     * Returns 2 for a listed hotel code, 1 for a free nights preference when exactly one of the
     * two flags is true, and 0 otherwise. With no context the suite list is skipped, so 2 cannot
     * be returned.
     */
    private int checkSuiteError(RatePreference ratePref, boolean isPointsAvailable, boolean isCashAvailable) {
        int returnVal = 0;
        Context context = mContextRef.get();
        List<String> suiteProperties = null;
        if (null != context) {
            suiteProperties = Arrays.asList(context.getResources().getStringArray(R.array.suite_properties));
        }

        if (null != suiteProperties && suiteProperties.contains(mProperty.getHotelCode())) {
            // Suite Property Error
            returnVal = 2;
        } else if (ratePref.isFreeNights() && (isPointsAvailable != isCashAvailable)) {
            // Only one of points or cash rates is available
            returnVal = 1;
        }

        return returnVal;
    }
}
