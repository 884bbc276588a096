/*
 * Binds a rewards account's lifetime elite status onto one card of a RecyclerView, choosing
 * between a platinum layout and a general layout by the lifetime level code. bindData passes the
 * rewards to updateLifetimeStatusUI, which stores the rewards and the level code in fields that
 * later feed the nights and years lookups and beginLifetimeCardAnimation. A boolean in the reward
 * preferences decides whether progress values are set at once during binding or animated later.
 * beginLifetimeCardAnimation clears that boolean, so the animation plays once. Taps on the level,
 * nights and years labels are forwarded to the adapter's listener as integer click types.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.Detail;
import com.pelridor.mrt.core.util.RewardsViewUtils;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

/**
 * {@link RecyclerView.ViewHolder} for LifeTimeStatus card for Rewards page
 */
public class RewardsAccountLifeTimeStatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Label used when a level code has no string resource, which includes MGD and MRD.
     */
    private static final String BASIC = "Basic";

    //Parent Containers
    private ViewGroup mLifetimeStatusLayout;
    /**
     * After a successful bind, exactly one of the two parent containers is visible.
     */
    private ViewGroup mLifetimeStatusPlatinumLayout;

    //Level rewards layout based
    private TextView mLifeTimeStatusHeaderTextView;
    private TextView mLifeTimeStatusCurrentLifetimeLevelTextView;
    private TextView mLifeTimeStatusNextLevelTextView;

    private TextView mLifeTimeStatusNightsTextView;
    private TextView mLifeTimeStatusNightsValueTextView;
    private TextView mLifeTimeStatusTotalNightsValueTextView;

    private TextView mLifeTimeStatusYearMessageTextView;
    private TextView mLifeTimeStatusYearValueTextView;
    private TextView mLifeTimeStatusTotalYearTextView;

    private ProgressBar mLifeTimeNightsProgressBar;
    private ProgressBar mLifeTimeYearsProgressBar;

    private ImageView mLifetimeStatusIcon;


    //Platinum layout based
    private TextView mLifeTimeStatusPlatinumNightsTextView;
    private TextView mLifeTimeStatusPlatinumNightsValueTextView;
    private TextView mLifeTimeStatusPlatinumYearValueTextView;
    private TextView mLifeTimeStatusPlatinumYearTextView;

    //Rewards details
    private Rewards mRewards;
    //Current LifeTime level
    private String mCurrentLifeTimeLevelCode;

    //Click listener for the status items
    private RewardsAccountStatusAdapter.RewardsStatusClickListener mMemberStatusClickListener;
    /**
     * Used to load string and colour resources.
     */
    private Context mContext;
    /**
     * Holds the ANIMATE_REWARDS_LIFETIME_CARD flag, which both binding and
     * beginLifetimeCardAnimation read.
     */
    private SharedPreferences mRewardPrefs;

    /**
     * Views are looked up once here and reused across binds, so every bind must overwrite what it
     * shows; anything a bind skips keeps the value from the previous bind.
     */
    public RewardsAccountLifeTimeStatusViewHolder(final View itemView, final Context context, RewardsAccountStatusAdapter.RewardsStatusClickListener memberStatusClickListener, final SharedPreferences rewardPrefs) {
        super(itemView);
        mContext = context;
        mRewardPrefs = rewardPrefs;
        //Member status click listener
        mMemberStatusClickListener = memberStatusClickListener;
        mLifeTimeStatusHeaderTextView = (TextView) itemView.findViewById(R.id.rewards_lifetime_status_level_text_view);
        mLifeTimeStatusCurrentLifetimeLevelTextView = (TextView) itemView.findViewById(R.id.rewards_lifetime_status_current_lifetime_level_text_view);
        mLifeTimeStatusNextLevelTextView = (TextView) itemView.findViewById(R.id.rewards_lifetime_status_next_lifetime_level_text_view);

        mLifeTimeStatusNightsTextView = (TextView) itemView.findViewById(R.id.rewards_lifetime_status_nights_text_view);
        mLifeTimeStatusNightsValueTextView = (TextView) itemView.findViewById(R.id.rewards_lifetime_status_nights_value_text_view);
        mLifeTimeStatusTotalNightsValueTextView = (TextView) itemView.findViewById(R.id.rewards_lifetime_status_total_nights_text_view);

        mLifeTimeStatusYearMessageTextView = (TextView) itemView.findViewById(R.id.rewards_lifetime_status_year_text_view);
        mLifeTimeStatusYearValueTextView = (TextView) itemView.findViewById(R.id.rewards_lifetime_status_year_value_text_view);
        mLifeTimeStatusTotalYearTextView = (TextView) itemView.findViewById(R.id.rewards_lifetime_status_total_year_text_view);

        mLifeTimeNightsProgressBar = (ProgressBar) itemView.findViewById(R.id.rewards_lifetime_status_nights_progress_bar);
        mLifeTimeYearsProgressBar = (ProgressBar) itemView.findViewById(R.id.rewards_lifetime_status_year_progress_bar);

        mLifeTimeStatusPlatinumNightsTextView = (TextView) itemView.findViewById(R.id.rewards_lifetime_status_platinum_nights_text_view);
        mLifeTimeStatusPlatinumNightsValueTextView = (TextView) itemView.findViewById(R.id.rewards_lifetime_status_platinum_nights_value_text_view);
        mLifeTimeStatusPlatinumYearValueTextView = (TextView) itemView.findViewById(R.id.rewards_lifetime_status_platinum_years_value_text_view);
        mLifeTimeStatusPlatinumYearTextView = (TextView) itemView.findViewById(R.id.rewards_lifetime_status_platinum_years_text_view);

        mLifetimeStatusLayout = (ViewGroup) itemView.findViewById(R.id.rewards_lifetime_status_layout);
        mLifetimeStatusPlatinumLayout = (ViewGroup) itemView.findViewById(R.id.rewards_lifetime_status_platinum_layout);

        mLifetimeStatusIcon = (ImageView) itemView.findViewById(R.id.rewards_lifetime_status_icon);
    }

    /**
     * A null item skips the UI update but still sets tags and click listeners, so taps keep
     * working on the data shown before.
     */
    public void bindData(LifetimeStatusItem lifetimeStatusItem) {
        //Update UI
        if (lifetimeStatusItem != null) {
            updateLifetimeStatusUI(lifetimeStatusItem.rewards);
        }

        //Click types handed to the status click listener
        mLifeTimeStatusCurrentLifetimeLevelTextView.setTag(R.id.key_item_click_type, 3);
        mLifeTimeStatusNightsTextView.setTag(R.id.key_item_click_type, 4);
        mLifeTimeStatusPlatinumNightsTextView.setTag(R.id.key_item_click_type, 4);
        mLifeTimeStatusYearMessageTextView.setTag(R.id.key_item_click_type, 5);
        mLifeTimeStatusPlatinumYearTextView.setTag(R.id.key_item_click_type, 5);


        mLifeTimeStatusCurrentLifetimeLevelTextView.setOnClickListener(this);
        mLifeTimeStatusNightsTextView.setOnClickListener(this);
        mLifeTimeStatusPlatinumNightsTextView.setOnClickListener(this);
        mLifeTimeStatusYearMessageTextView.setOnClickListener(this);
        mLifeTimeStatusPlatinumYearTextView.setOnClickListener(this);

    }

    /**
     * Does nothing unless the rewards carry a non-empty lifetime level code. In that case mRewards
     * and mCurrentLifeTimeLevelCode keep their previous values, which may be null on a first bind.
     */
    private void updateLifetimeStatusUI(Rewards rewards) {
        if (rewards != null && rewards.getEliteLifetimeLevel() != null
                && StringUtils.isNotEmpty(rewards.getEliteLifetimeLevel().getCode())) {
            //Rewards details
            mRewards = rewards;

            //Current LifeTime level
            mCurrentLifeTimeLevelCode = rewards.getEliteLifetimeLevel().getCode();

            //Life time status header text
            mLifeTimeStatusCurrentLifetimeLevelTextView.setText(getLifeTimeLevelFromCode(mCurrentLifeTimeLevelCode).toUpperCase());
            // A server-supplied description takes priority; otherwise the code is mapped to a
            // label and upper-cased. For example, GLR with an empty description shows the gold
            // elite string in capitals.
            if (StringUtils.isNotEmpty(rewards.getEliteLifetimeLevel().getDescription())){
                mLifeTimeStatusCurrentLifetimeLevelTextView.setText(rewards.getEliteLifetimeLevel().getDescription());
            }else {
                mLifeTimeStatusCurrentLifetimeLevelTextView.setText(getLifeTimeLevelFromCode(mCurrentLifeTimeLevelCode).toUpperCase());
            }

            // This comparison ignores case, but the label and tenure switches below match exact
            // case. So a lower-case plr still gets the platinum layout, while its mapped label
            // falls back to BASIC and its tenure code to the silver one.
            if (StringUtils.equalsIgnoreCase(mCurrentLifeTimeLevelCode, "PLR")
                    || StringUtils.equalsIgnoreCase(mCurrentLifeTimeLevelCode, "PL7")) {
                setPlatinumRewardsMemberView(rewards, mCurrentLifeTimeLevelCode);
            } else {
                //All other levels view
                setRewardsMemberView(rewards, mCurrentLifeTimeLevelCode);
            }
        }

    }

    /**
     * General layout, used for every level except PLR and PL7. It shows the next-level text and
     * two progress bars whose maximums come from the next level's thresholds.
     */
    private void setRewardsMemberView(Rewards rewards, String currentLifeTimeLevel) {
        //All other levels layout
        mLifetimeStatusLayout.setVisibility(View.VISIBLE);
        mLifetimeStatusPlatinumLayout.setVisibility(View.GONE);

        //If current level is MRD or MGD then hide the level text label and the icon
        if (StringUtils.equalsIgnoreCase(currentLifeTimeLevel, "MGD") || StringUtils.equalsIgnoreCase(currentLifeTimeLevel, "MRD")) {
            mLifeTimeStatusCurrentLifetimeLevelTextView.setVisibility(View.GONE);
            mLifetimeStatusIcon.setVisibility(View.INVISIBLE);

            if (BuildFlags.enableDebugMenu) {
                updateUIForRitzBasic();
            }

        }
        //Next level text
        if (StringUtils.isNotEmpty(rewards.getNextLifetimeLevel(currentLifeTimeLevel))) {
            mLifeTimeStatusNextLevelTextView.setText(String.format(mContext.getResources().getString(R.string.rewards_page_lifetime_status_next_level_description), getLifeTimeLevelFromCode(rewards.getNextLifetimeLevel(currentLifeTimeLevel))));
        }

        //Set the max nights
        if (rewards.getNextLifetimeLevelNights() != null) {
            int nextLifeTimeNights = rewards.getNextLifetimeLevelNights();
            mLifeTimeStatusTotalNightsValueTextView.setText(String.valueOf(nextLifeTimeNights));
            mLifeTimeNightsProgressBar.setMax(nextLifeTimeNights);
        }

        //Set the max years
        if (rewards.getNextLevelTenure(currentLifeTimeLevel) != null) {
            int nextLifeTimeYears = rewards.getNextLevelTenure(currentLifeTimeLevel);
            mLifeTimeStatusTotalYearTextView.setText(String.valueOf(nextLifeTimeYears));
            mLifeTimeYearsProgressBar.setMax(nextLifeTimeYears);
        }

        // When the flag is set, current values are left for beginLifetimeCardAnimation to fill in;
        // otherwise they are written directly here. The default of false means values show
        // immediately when the key was never stored.
        boolean animateLifetimeCard = mRewardPrefs.getBoolean("ANIMATE_REWARDS_LIFETIME_CARD", false);
        if (!animateLifetimeCard) {
            int lifetimeNights = getLifetimeNights();
            int lifetimeYears = getCurrentLevelLifetimeYears();

            mLifeTimeStatusNightsValueTextView.setText(String.valueOf(lifetimeNights));
            mLifeTimeNightsProgressBar.setProgress(lifetimeNights);
            mLifeTimeStatusYearValueTextView.setText(String.valueOf(lifetimeYears));
            mLifeTimeYearsProgressBar.setProgress(lifetimeYears);
        }
    }

    /**
     * Platinum levels have no next level, so a fixed message replaces the next-level text. Totals
     * are shown as plain numbers, with no progress bars and no check of the animation flag.
     */
    private void setPlatinumRewardsMemberView(Rewards rewards, String currentLifeTimeLevel) {
        //Platinum level layout
        mLifetimeStatusPlatinumLayout.setVisibility(View.VISIBLE);
        mLifetimeStatusLayout.setVisibility(View.GONE);
        mLifeTimeStatusNextLevelTextView.setText(mContext.getResources().getString(R.string.rewards_page_lifetime_status_platinum_next_level_description));

        //Set the total night's value
        if (rewards.getEliteLifetimeNights() != null) {
            // Shows the raw string from the rewards unparsed, unlike getLifetimeNights, which
            // converts it to int.
            mLifeTimeStatusPlatinumNightsValueTextView.setText(rewards.getEliteLifetimeNights());
        }
        //Set total years
        if (rewards.getEliteTenure() != null && rewards.getEliteTenure().getDetails() != null) {
            // Takes the years of the first detail whose code matches the tenure code for this
            // level; with no match, the card shows 0.
            final String eliteTenureCodeFromCurrentLifeTimeCode = getEliteTenureCodeFromCurrentLifeTimeCode(currentLifeTimeLevel);
            int years = 0;
            for (Detail detail : rewards.getEliteTenure().getDetails()) {
                if (StringUtils.equalsIgnoreCase(eliteTenureCodeFromCurrentLifeTimeCode, detail.getCode())) {
                    years = detail.getYears();
                    break;
                }
            }

            // Set the value
            mLifeTimeStatusPlatinumYearValueTextView.setText(String.valueOf(years));
        }
    }

    /**
     * Forwards only the Integer tags set in bindData; a view without a tag, or a null listener,
     * makes the tap a no-op.
     */
    @Override
    public void onClick(View v) {
        final Object tag = v.getTag(R.id.key_item_click_type);
        if (tag != null && tag instanceof Integer && mMemberStatusClickListener != null) {
            mMemberStatusClickListener.handleRewardsItemClick((Integer) tag);
        }

    }

    /**
     * Maps SLR, GLR, PLR and PL7 to localized names and anything else to BASIC. The String switch
     * is case-sensitive and throws NullPointerException on null, so callers only pass codes
     * already checked as non-empty.
     */
    private String getLifeTimeLevelFromCode(String currentLifeTimeLevelCode) {
        String level;
        switch (currentLifeTimeLevelCode) {
            case "SLR":
                level = mContext.getResources().getString(R.string.nights_detail_page_silver_elite);
                break;

            case "GLR":
                level = mContext.getResources().getString(R.string.nights_detail_page_gold_elite);
                break;

            case "PLR":
                level = mContext.getResources().getString(R.string.nights_detail_page_platinum_elite);
                break;

            case "PL7":
                level = mContext.getResources().getString(R.string.nights_detail_page_platinum_premier_elite);
                break;

            default:
                level = BASIC;
                break;
        }
        return level;
    }

    /**
     * Translates a lifetime level code into the code of the tenure detail that holds its years.
     * Both platinum codes share one tenure code, and unknown codes fall back to the silver one.
     */
    private String getEliteTenureCodeFromCurrentLifeTimeCode(String currentLifeTimeLevelCode) {
        String tenureCode;
        switch (currentLifeTimeLevelCode) {
            case "SLR":
                tenureCode = "elite-silver-tenure";
                break;

            case "GLR":
                tenureCode = "elite-gold-tenure";
                break;

            case "PLR":
            case "PL7":
                tenureCode = "elite-platinum-tenure";
                break;

            default:
                tenureCode = "elite-silver-tenure";
                break;
        }
        return tenureCode;
    }

    /**
     * Darkens all general-layout text and adds a trailing arrow to the nights and years labels.
     * Nothing here reverts these changes, so a recycled holder keeps the colours for later binds.
     */
    private void updateUIForRitzBasic() {
        mLifeTimeStatusHeaderTextView.setTextColor(ContextCompat.getColor(mContext, R.color.ui_black_digital));
        mLifeTimeStatusCurrentLifetimeLevelTextView.setTextColor(ContextCompat.getColor(mContext, R.color.ui_black_digital));
        mLifeTimeStatusNextLevelTextView.setTextColor(ContextCompat.getColor(mContext, R.color.ui_black_digital));

        mLifeTimeStatusNightsTextView.setTextColor(ContextCompat.getColor(mContext, R.color.ui_black_digital));
        mLifeTimeStatusNightsTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.arrow, 0);
        mLifeTimeStatusNightsValueTextView.setTextColor(ContextCompat.getColor(mContext, R.color.ui_black_digital));
        mLifeTimeStatusTotalNightsValueTextView.setTextColor(ContextCompat.getColor(mContext, R.color.ui_black_digital));

        mLifeTimeStatusYearMessageTextView.setTextColor(ContextCompat.getColor(mContext, R.color.ui_black_digital));
        mLifeTimeStatusYearMessageTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.arrow, 0);
        mLifeTimeStatusYearValueTextView.setTextColor(ContextCompat.getColor(mContext, R.color.ui_black_digital));
        mLifeTimeStatusTotalYearTextView.setTextColor(ContextCompat.getColor(mContext, R.color.ui_black_digital));
    }

    /**
     * Needs a prior bind that stored mRewards, since both value lookups read it. The flag is
     * cleared with apply() before animating, so the animation runs once each time the flag is set,
     * and later binds write the values directly.
     */
    public void beginLifetimeCardAnimation() {
        if (mRewardPrefs.getBoolean("ANIMATE_REWARDS_LIFETIME_CARD", false)) {

            mRewardPrefs.edit().putBoolean("ANIMATE_REWARDS_LIFETIME_CARD", false).apply();

            RewardsViewUtils.animateProgress(null, getLifetimeNights(), mLifeTimeNightsProgressBar,
                    null, mLifeTimeStatusNightsValueTextView, null);

            RewardsViewUtils.animateProgress(null, getCurrentLevelLifetimeYears(), mLifeTimeYearsProgressBar,
                    null, mLifeTimeStatusYearValueTextView, null);
        }
    }

    /**
     * Parses the lifetime nights string; empty, missing or non-numeric text yields 0. For example,
     * "42" gives 42 and "42.5" gives 0.
     */
    private int getLifetimeNights() {
        int retVal = 0;
        if (StringUtils.isNotEmpty(mRewards.getEliteLifetimeNights())) {
            try {
                retVal = Integer.parseInt(mRewards.getEliteLifetimeNights());
            } catch (NumberFormatException e) {
                // cannot convert
            }
        }
        return retVal;
    }

    /**
     * Returns the years of the first tenure detail whose code matches the current level's tenure
     * code; for example, GLR looks for elite-gold-tenure. No tenure data or no match gives 0.
     */
    private int getCurrentLevelLifetimeYears() {
        int retVal = 0;
        if (mRewards.getEliteTenure() != null && mRewards.getEliteTenure().getDetails() != null) {
            final String eliteTenureCodeFromCurrentLifeTimeCode = getEliteTenureCodeFromCurrentLifeTimeCode(mCurrentLifeTimeLevelCode);
            for (Detail detail : mRewards.getEliteTenure().getDetails()) {
                if (StringUtils.equalsIgnoreCase(eliteTenureCodeFromCurrentLifeTimeCode, detail.getCode())) {
                    retVal = detail.getYears();
                    break;
                }
            }
        }
        return retVal;
    }

}
