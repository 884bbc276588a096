/*
 * Fills one member-status card in a rewards list from a MemberStatusItem. bindData sets the level
 * title and the formatted points, and when the rewards level and first summary are present it
 * picks a colour and layout for the level and a named animation. Stay nights, the goal text,
 * revenue, program type and expiry text are kept in fields during binding, because the animation
 * callbacks read them later. The SharedPreferences flag "ANIMATE_REWARDS_MEMBER_CARD" decides
 * whether views jump straight to their end values or play a chained fade-in and progress
 * animation. Starting the animation clears that flag, so the chain plays once.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.RewardsLevels;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.RewardsSummary;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.YearSummary;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.RewardsViewUtils;
import com.pelridor.mrt.ui.common.rewards_meter.RewardsMeterView;
import com.draneria.spg.R;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Each step of the animation chain is started through RewardsViewUtils. The holder passes itself
 * as the listener argument on the step whose completion should start the next callback, and passes
 * null on steps that end a branch.
 */
public class RewardsAccountMemberStatusViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, RewardsAccountStatusAdapter.RewardsAnimationListener {

    /**
     * The three animation names are compared by the switches and the listener callbacks, so a new
     * name needs a case in each of them.
     */
    private static final String NON_PLATINUM_PREMIER_ANIMATION = "NON_PLATINUM_PREMIER_ANIMATION";
    private static final String PLATINUM_50_NIGHTS_ANIMATION = "PLATINUM_50_NIGHTS_ANIMATION";
    private static final String PLATINUM_PREMIER_ANIMATION = "PLATINUM_PREMIER_ANIMATION";
    private static final int PLATINUM_50_NIGHTS = 50;
    /**
     * Delay passed to the first two fade-ins of each animation chain. Fade-ins started later in
     * the chain use 0.
     */
    private static final int ANIMATION_START_DELAY = 2_000;
    private static final int PLATINUM_MIN_REVENUE = 0;
    /**
     * Upper bound of the revenue meter. updatePlatinumPremierView repeats this value as a literal
     * when it works out the revenue still needed.
     */
    private static final int PLATINUM_MAX_REVENUE = 20_000;

    private TextView mRewardsLevelTextView;
    private TextView mRewardsBenefitsTitleTextView;
    private LinearLayout mRewardsNextUpAmbassadorLayout;
    private View mRewardsMeterLayout;
    private RewardsMeterView mRewardsRevenueMeterView;
    private RewardsMeterView mRewardsMeterView;
    private TextView mRewardsNightsValueTextView;
    private TextView mRewardsNightsLabelTextView;
    private TextView mRewardsMemberGoalsTextView;
    private TextView mRewardsRevenueTextView;
    private TextView mRewardsTotalPointsTextView;
    private TextView mRewardsTotalPointsHeaderTextView;
    private LinearLayout mRewardsMemberCardFooterLayout;
    private LinearLayout mRewardsPlatinumNightsLayout;
    private TextView mRewardsPlatinumNightsTextView;
    private TextView mRewardsPlatinumNightsLabelTextView;
    private LinearLayout mRewardsPlatinumRevenueLayout;
    private ImageView mRewardsAmbassadorIconImageView;
    private TextView mRewardsSpentHeaderTextView;
    private TextView mRewardsUSDLabelTextView;
    private TextView mRewardsAmbassadorMessageTextView;
    private ImageView mAmbassadorArchImageView;
    private FrameLayout mAmbassadorFrameLayout;

    private Context mContext;
    private String mAnimationType;

    private RewardsAccountStatusAdapter.RewardsStatusClickListener mRewardsStatusClickListener;
    private String mMemberGoals;
    private SharedPreferences mRewardPrefs;
    /**
     * Total nights from the first year summary. It is 0 when that summary is missing, and it sets
     * both the meter end value and the 50-night platinum branch.
     */
    private int mMemberStayNights;
    /**
     * Set only by the platinum premier and ambassador level-type branches. While it is null, the
     * revenue views and the revenue steps of the animation are skipped.
     */
    private Integer mRevenue;
    private String mFormattedLevelExpirationDate;
    private TargetFeatureFlags mFeatureFlagManager;
    private String mProgramType;

    /**
     * Instantiates a new Rewards Account Member Status view holder.
     *
     * @param itemView the item view
     */
    public RewardsAccountMemberStatusViewHolder(View itemView, Context context, RewardsAccountStatusAdapter.RewardsStatusClickListener rewardsStatusClickListener,
                                                SharedPreferences rewardPrefs, TargetFeatureFlags featureFlagManager) {
        // Every child view is looked up once here, and the bind and animation methods use these
        // fields without null checks.
        super(itemView);
        mContext = context;
        mRewardPrefs = rewardPrefs;
        mFeatureFlagManager = featureFlagManager;
        mRewardsStatusClickListener = rewardsStatusClickListener;
        mRewardsLevelTextView = itemView.findViewById(R.id.rewards_account_member_level_text_view);
        mRewardsBenefitsTitleTextView = itemView.findViewById(R.id.rewards_account_benefits_title_text_view);
        mRewardsNextUpAmbassadorLayout = itemView.findViewById(R.id.member_card_next_up_linear_layout);
        mRewardsMeterLayout = itemView.findViewById(R.id.rewards_account_meter_layout);
        mRewardsRevenueMeterView = itemView.findViewById(R.id.rewards_account_revenue_meter_view);
        mRewardsMeterView = itemView.findViewById(R.id.rewards_account_nights_meter_view);
        mRewardsNightsValueTextView = itemView.findViewById(R.id.rewards_account_nights_value_text_view);
        mRewardsNightsLabelTextView = itemView.findViewById(R.id.rewards_account_nights_label_text_view);
        mRewardsMemberGoalsTextView = itemView.findViewById(R.id.rewards_account_member_goals_text_view);
        mRewardsRevenueTextView = itemView.findViewById(R.id.rewards_account_revenue_text_view);
        mRewardsTotalPointsTextView = itemView.findViewById(R.id.rewards_account_total_points_text_view);
        mRewardsTotalPointsHeaderTextView = itemView.findViewById(R.id.rewards_account_total_points_header_text_view);
        mRewardsMemberCardFooterLayout = itemView.findViewById(R.id.member_card_footer_linear_layout);
        mRewardsPlatinumNightsLayout = itemView.findViewById(R.id.member_card_platinum_nights_linear_layout);
        mRewardsPlatinumNightsTextView = itemView.findViewById(R.id.member_card_platinum_nights_text_view);
        mRewardsPlatinumNightsLabelTextView = itemView.findViewById(R.id.member_card_platinum_nights_label_text_view);
        mRewardsPlatinumRevenueLayout = itemView.findViewById(R.id.member_card_revenue_linear_layout);
        mRewardsAmbassadorIconImageView = itemView.findViewById(R.id.member_card_ambassador_large_image_view);
        mRewardsSpentHeaderTextView = itemView.findViewById(R.id.member_card_spent_header_text_view);
        mRewardsUSDLabelTextView = itemView.findViewById(R.id.member_card_usd_label_text_view);
        mRewardsAmbassadorMessageTextView = itemView.findViewById(R.id.rewards_account_ambassador_message_text_view);
        mAmbassadorArchImageView = itemView.findViewById(R.id.member_card_ambassador_arch_image_view);
        mAmbassadorFrameLayout = itemView.findViewById(R.id.member_card_ambassador_frame_layout);

        // Set onClickListener on the Benefit layout
        mRewardsBenefitsTitleTextView.setOnClickListener(this);
        // The Integer tag is what onClick forwards to the click listener. The benefits title sends
        // 1, the nights label sends 2 and the next-up layout sends 6. The ambassador message view
        // later reuses 6 or 2, depending on the branch.
        mRewardsBenefitsTitleTextView.setTag(R.id.key_item_click_type, Integer.valueOf(1));

        // Set onClickListener for Nights label
        mRewardsNightsLabelTextView.setOnClickListener(this);
        mRewardsNightsLabelTextView.setTag(R.id.key_item_click_type, Integer.valueOf(2));
        mRewardsNextUpAmbassadorLayout.setOnClickListener(this);
        mRewardsNextUpAmbassadorLayout.setTag(R.id.key_item_click_type, Integer.valueOf(6));
    }

    /**
     * Sets all fields in the view to relevant data for this object type.
     *
     * @param memberStatusItem the member status item wrapper object
     */
    public void bindData(MemberStatusItem memberStatusItem) {
        // A null item changes nothing, so the card keeps whatever it showed before.
        if (memberStatusItem != null) {
            final Rewards rewardsObject = memberStatusItem.rewards;
            final List<RewardsSummary> rewardsSummaries = memberStatusItem.rewardsSummaries;
            final String memberLevel = memberStatusItem.titleText;
            final String totalPoints = memberStatusItem.subtitleText;
            // Kept in a field rather than passed down, because setAmbassadorView reads it several
            // calls later.
            mFormattedLevelExpirationDate = memberStatusItem.footerText;
            populateRewardsContents(rewardsObject, rewardsSummaries, memberLevel, totalPoints);
        }
    }

    /**
     * The title and points are always set. The meter, goals and level layout need a level code and
     * a non-null first summary. Without them the method returns early and leaves those views as
     * they were.
     */
    private void populateRewardsContents(@Nullable final Rewards rewardsObject, @Nullable final List<RewardsSummary> rewardsSummaries, final String memberLevel, final String totalPoints) {
        // If the member object has level code then set the title of the level and stay nights
        String levelTitle = memberLevel;
        // The level-type code only picks the display title here. The separate getLevel code picks
        // the layout in updateRewardsSpecificData.
        if (rewardsObject != null && rewardsObject.getLevelType() != null && rewardsObject.getLevelType().getCode() != null) {
            levelTitle = getMemberLevelFromCode(rewardsObject.getLevelType().getCode(), memberLevel);
        }
        setMemberAccountLevel(levelTitle);
        displayPointsInformation(totalPoints);
        if (rewardsObject == null || rewardsObject.getLevel() == null ||
                rewardsObject.getLevel().getCode() == null || rewardsSummaries == null ||
                rewardsSummaries.isEmpty() || rewardsSummaries.get(0) == null) {
            return;
        }

        // Only a non-empty program type replaces the stored one, so an empty value keeps the
        // earlier one for isSameProgram.
        if (StringUtils.isNotEmpty(rewardsObject.getPrefferedProgram())) {
            mProgramType = rewardsObject.getPrefferedProgram();
        }
        final RewardsSummary rewardsSummary = rewardsSummaries.get(0);
        // Stay nights and the goal text must be set before updateRewardsSpecificData, because its
        // branches and the end values it shows read both fields.
        mMemberStayNights = getRewardsStayNights(rewardsSummary);
        setMemberGoalText(rewardsObject);
        updateRewardsSpecificData(rewardsObject, levelTitle, rewardsSummary);
    }

    /**
     * Turns a level-type code into a localized title string. Two of the codes share the
     * rewards-member title. An unknown code, or a null context, returns memberLevel unchanged. For
     * example, "GLR" gives the gold elite string and "XYZ" gives memberLevel.
     */
    private String getMemberLevelFromCode(String rewardLevelCode, String memberLevel) {
        String levelTitle = memberLevel;
        if (mContext == null) {
            return levelTitle;
        }
        switch (rewardLevelCode) {
            case "MRD":
                levelTitle = mContext.getString(R.string.nights_detail_page_rewards_member);
                break;
            case "MGD":
                levelTitle = mContext.getString(R.string.nights_detail_page_rewards_member);
                break;
            case "SLR":
                levelTitle = mContext.getString(R.string.nights_detail_page_silver_elite);
                break;
            case "GLR":
                levelTitle = mContext.getString(R.string.nights_detail_page_gold_elite);
                break;
            case "PLR":
                levelTitle = mContext.getString(R.string.nights_detail_page_platinum_elite);
                break;
            case "PL7":
                levelTitle = mContext.getString(R.string.nights_detail_page_platinum_premier_elite);
                break;
            default:
                break;
        }
        return levelTitle;
    }

    private void setMemberAccountLevel(final String levelTitle) {
        mRewardsLevelTextView.setText(levelTitle);
    }

    /**
     * Formats with grouping for the default locale, so "12345" shows as "12,345" in a US locale.
     * Long.parseLong throws NumberFormatException for both null and non-numeric text, so either
     * one shows "0".
     */
    private void displayPointsInformation(@NonNull String totalPoints) {
        try {
            mRewardsTotalPointsTextView.setText(NumberFormat.getInstance(Locale.getDefault()).format((Long.parseLong(totalPoints))));
        } catch (NumberFormatException nfe) {
            mRewardsTotalPointsTextView.setText(String.valueOf(0));
        }
    }

    /**
     * Reads only the first year summary. A null summary, a null or empty list, or a null first
     * entry all give 0 nights.
     */
    private int getRewardsStayNights(@NonNull final RewardsSummary rewardsSummary) {
        int stayNights = 0;

        if (rewardsSummary != null && rewardsSummary.getYearSummaries() != null && !rewardsSummary.getYearSummaries().isEmpty()) {
            final YearSummary yearSummary = rewardsSummary.getYearSummaries().get(0);
            if (yearSummary != null) {
                stayNights = yearSummary.getTotalNights();
            }
        }
        return stayNights;
    }

    private void setMemberGoalText(@NonNull final Rewards rewardsObject) {
        mMemberGoals = getNextLevelAchievementGoal(rewardsObject);
    }

    /**
     * Returns "" unless all four hold: the nights to the next level are positive, a next-level
     * description is present, and the hide flag is off. For example, 5 nights and a non-empty
     * description give the format string filled with 5 and that description. An empty result means
     * the goals text is never filled or faded in.
     */
    private String getNextLevelAchievementGoal(@NonNull final Rewards rewardsObject) {
        String nextLevelGoal = "";
        if (rewardsObject != null && rewardsObject.getEliteNightsToAchieveNext() != null
                && rewardsObject.getEliteNightsToAchieveNext() > 0 && rewardsObject.getNextLevelType() != null
                && !StringUtils.isEmpty(rewardsObject.getNextLevelType().getDescription())
                && !mFeatureFlagManager.isFlagEnabled("MRT_ANDROID_REWARDS_ACCOUNT_HIDE_NEXT_LEVEL_TEXT_PROD")) {
            nextLevelGoal = mContext.getResources().getString(R.string.rewards_page_night_to_achieve_next_level,
                    rewardsObject.getEliteNightsToAchieveNext(),
                    rewardsObject.getNextLevelType().getDescription());
        }
        return nextLevelGoal;
    }

    /**
     * fromLevel maps the level code to the enum. A null result returns before the footer colour or
     * the meter are touched. Any non-null level not named below falls to the last branch, which
     * uses the REWARDS_MEMBER range.
     */
    private void updateRewardsSpecificData(@NonNull final Rewards rewardsObject, final String levelTitle, @NonNull final RewardsSummary rewardsSummary) {
        final RewardsLevels levelsENUM = RewardsLevels.fromLevel(rewardsObject.getLevel().getCode());
        if (levelsENUM == null) {
            return;
        }
        if (levelsENUM == RewardsLevels.REWARDS_MEMBER) {
            //RITZ BASIC STARTS
            if (BuildFlags.enableDebugMenu) {
                // The black-text styling runs only when BuildFlags.enableDebugMenu is set.
                // Otherwise this level keeps its layout colours.
                handleChangesForRitzBasic();
            }
            //RITZ BASIC ENDS
            mRewardsMemberCardFooterLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.rm_basic_med));
            setNightsProgressView(levelTitle, levelsENUM, NON_PLATINUM_PREMIER_ANIMATION);

        } else if (levelsENUM == RewardsLevels.SILVER_MEMBER) {
            mRewardsMemberCardFooterLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.rm_silver_elite_dark));
            setNightsProgressView(levelTitle, levelsENUM, NON_PLATINUM_PREMIER_ANIMATION);

        } else if (levelsENUM == RewardsLevels.GOLD_MEMBER) {
            mRewardsMemberCardFooterLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.rm_gold_elite_dark));
            setNightsProgressView(levelTitle, levelsENUM, NON_PLATINUM_PREMIER_ANIMATION);

        } else if (levelsENUM == RewardsLevels.PLATINUM_MEMBER) {
            // Normal Platinum or Platinum Ambassador or Platinum Premier or Platinum Premier Ambassador
            handleUIChangesForPlatinumMembers(rewardsObject, levelTitle);
        } else {
            // Unmatched levels get the rewards-member meter range and the plain nights animation,
            // but the footer colour is not changed.
            setNightsProgressView(levelTitle, RewardsLevels.REWARDS_MEMBER, NON_PLATINUM_PREMIER_ANIMATION);
        }
    }

    /**
     * Switches the level, nights, benefits, goals and points texts to black. The nights label and
     * the benefits title also get an end arrow drawable.
     */
    private void handleChangesForRitzBasic() {
        mRewardsLevelTextView.setTextColor(ContextCompat.getColor(mContext, R.color.ui_black_digital));
        mRewardsNightsValueTextView.setTextColor(ContextCompat.getColor(mContext, R.color.ui_black_digital));
        mRewardsNightsLabelTextView.setTextColor(ContextCompat.getColor(mContext, R.color.ui_black_digital));
        // Arrow icon at the end
        mRewardsNightsLabelTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.arrow, 0);
        mRewardsBenefitsTitleTextView.setTextColor(ContextCompat.getColor(mContext, R.color.ui_black_digital));
        // Arrow icon at the end
        mRewardsBenefitsTitleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.arrow, 0);
        // Change text color for the member goals
        mRewardsMemberGoalsTextView.setTextColor(ContextCompat.getColor(mContext, R.color.ui_black_digital));
        // Point View and points text color change to BLACK
        mRewardsTotalPointsTextView.setTextColor(ContextCompat.getColor(mContext, R.color.ui_black_digital));
        mRewardsTotalPointsHeaderTextView.setTextColor(ContextCompat.getColor(mContext, R.color.ui_black_digital));
    }

    /**
     * Sets up the nights meter: the title, the min and max from the enum when present, the
     * colours, and the visible layout. Then it either shows end values at once, or records the
     * animation name and starts it. It starts only when isSameProgram passes. Otherwise the name
     * stays stored for a later beginMemberCardAnimation call.
     */
    private void setNightsProgressView(final String levelTitle, final RewardsLevels levelsENUM, final String animationName) {
        if (StringUtils.isNotEmpty(levelTitle)) {
            mRewardsMeterView.setRewardsType(levelTitle);
        }
        if (levelsENUM != null) {
            if (levelsENUM.getMinValue() != null) {
                mRewardsMeterView.setMinValue(levelsENUM.getMinValue());
            }

            if (levelsENUM.getMaxValue() != null) {
                mRewardsMeterView.setMaxValue(levelsENUM.getMaxValue());
            }

        }
        mRewardsMeterView.setMeterColor(ContextCompat.getColor(mContext, R.color.ui_black_20_percent_opacity));
        mRewardsMeterView.setMeterFillColor(ContextCompat.getColor(mContext, R.color.ui_white_digital));
        mRewardsMeterView.setRitzAccount(false);

        mRewardsMeterLayout.setVisibility(View.VISIBLE);

        // When the key is missing, getBoolean returns the default false, which takes the
        // no-animation path.
        if (!mRewardPrefs.getBoolean("ANIMATE_REWARDS_MEMBER_CARD", false)) {
            switch (animationName) {
                case NON_PLATINUM_PREMIER_ANIMATION:
                case PLATINUM_50_NIGHTS_ANIMATION:
                    setNonPlatinumPremierAnimationViews(animationName);
                    break;
                case PLATINUM_PREMIER_ANIMATION:
                    setPlatinumPremierAnimationViews();
                    break;
                default:
                    break;
            }
        } else {
            // The name is stored even when the animation does not start here, so
            // beginMemberCardAnimation can start it later.
            setAnimationType(animationName);
            if (isSameProgram(mProgramType)) {
                switch (animationName) {
                    case NON_PLATINUM_PREMIER_ANIMATION:
                    case PLATINUM_50_NIGHTS_ANIMATION:
                        beginNonAmbassadorAnimation(animationName);
                        break;
                    case PLATINUM_PREMIER_ANIMATION:
                        beginAmbassadorAnimation(animationName);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void handleUIChangesForPlatinumMembers(final Rewards rewardsObject, final String levelTitle) {
        // The sub-level comes from the level-type code, with a null level type treated as "".
        // fromLevel on that code may give null, and setNightsProgressView then leaves the meter
        // range unset.
        final String levelCode = rewardsObject.getLevelType() != null ? StringUtils.defaultString(rewardsObject.getLevelType().getCode()) : "";
        final RewardsLevels levelEnum = RewardsLevels.fromLevel(levelCode);
        switch (levelCode) {
            case "PAC":
            case "PAR":
                updatePlatinumEliteView();
                // With 52 nights the 50-night animation is chosen, which later also shows the
                // next-up layout. With 49 nights the plain nights animation runs.
                String animationName = mMemberStayNights >= PLATINUM_50_NIGHTS ? PLATINUM_50_NIGHTS_ANIMATION : NON_PLATINUM_PREMIER_ANIMATION;
                setNightsProgressView(levelTitle, levelEnum, animationName);
                break;
            case "PPC":
            case "PPR":
                // The revenue must be stored before updatePlatinumPremierView, because that method
                // and its revenue meter read mRevenue.
                mRevenue = rewardsObject.getTotalRevenue();
                updatePlatinumPremierView(rewardsObject);
                setNightsProgressView(levelTitle, levelEnum, PLATINUM_PREMIER_ANIMATION);
                break;
            case "PFS":
            case "PFR":
                mRevenue = rewardsObject.getTotalRevenue();
                // The ambassador codes skip setNightsProgressView, because setAmbassadorView hides
                // the nights meter. The same preference check is therefore repeated inline with
                // the premier animation.
                setAmbassadorView(rewardsObject);
                if (!mRewardPrefs.getBoolean("ANIMATE_REWARDS_MEMBER_CARD", false)) {
                    setPlatinumPremierAnimationViews();
                } else {
                    setAnimationType(PLATINUM_PREMIER_ANIMATION);
                    if (isSameProgram(mProgramType)) {
                        beginAmbassadorAnimation(PLATINUM_PREMIER_ANIMATION);
                    }
                }
                break;
            default:
                updatePlatinumEliteView();
                setNightsProgressView(levelTitle, levelEnum, NON_PLATINUM_PREMIER_ANIMATION);
                break;
        }
    }

    private void updatePlatinumEliteView() {
        mRewardsMemberCardFooterLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.rm_platinum_elite_dark));
        // Below PLATINUM_50_NIGHTS the next-up layout is hidden and points use the larger text
        // size.
        if (mMemberStayNights >= PLATINUM_50_NIGHTS) {
            mRewardsTotalPointsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_body_large));
        } else {
            mRewardsNextUpAmbassadorLayout.setVisibility(View.GONE);
            mRewardsTotalPointsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_number_large_4));
        }
    }

    private void updatePlatinumPremierView(@NonNull Rewards rewardsObject) {
        // Tag 6 makes a tap on the message send the same click type as the next-up layout.
        mRewardsAmbassadorMessageTextView.setOnClickListener(this);
        mRewardsAmbassadorMessageTextView.setTag(R.id.key_item_click_type, Integer.valueOf(6));
        mRewardsNightsValueTextView.setVisibility(View.GONE);
        mAmbassadorArchImageView.setVisibility(View.GONE);
        mAmbassadorFrameLayout.setVisibility(View.VISIBLE);
        mRewardsAmbassadorIconImageView.setImageResource(R.drawable.ico_ambassador_large);
        mRewardsAmbassadorIconImageView.setAlpha(0.6F);
        mRewardsAmbassadorIconImageView.setPadding(0, mContext.getResources().getDimensionPixelOffset(R.dimen.padding_default_xxl), 0, 0);
        mRewardsAmbassadorIconImageView.setVisibility(View.VISIBLE);
        mRewardsNightsLabelTextView.setVisibility(View.GONE);
        mRewardsMemberGoalsTextView.setVisibility(View.GONE);
        mRewardsNextUpAmbassadorLayout.setVisibility(View.GONE);
        mRewardsMemberCardFooterLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.rm_platinum_premier_dark));
        mRewardsTotalPointsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_number_large_6));
        mRewardsPlatinumNightsLayout.setVisibility(View.VISIBLE);
        mRewardsPlatinumRevenueLayout.setVisibility(View.VISIBLE);
        // Without revenue, the revenue meter and the message text are left unset.
        if (mRevenue != null) {
            setRevenueProgressView();
            if (mFeatureFlagManager.isFlagEnabled("MRT_ANDROID_REWARDS_ACCOUNT_HIDE_NEXT_LEVEL_TEXT_PROD")) {
                mRewardsAmbassadorMessageTextView.setText(mContext.getString(R.string.rewards_page_nights_this_year_label));
            } else if (rewardsObject.getEliteNightsToAchieveNext() != null) {
                // The revenue still needed is clamped at zero. Revenue of 12,500 gives 7,500, and
                // revenue of 25,000 gives 0.
                int revenueToAmbassador = mRevenue > 20_000 ? 0 : 20_000 - mRevenue;
                mRewardsAmbassadorMessageTextView.setText(mContext.getResources()
                        .getString(R.string.REWARDS_PAGE_NIGHT_AND_REVENUE_TO_AMBASSADOR,
                                String.valueOf(rewardsObject.getEliteNightsToAchieveNext()),
                                String.valueOf(revenueToAmbassador)));
            }
        }
    }

    /**
     * Fixes the revenue meter range at 0 to 20,000 and sets its colours. It also recolours the
     * nights meter.
     */
    private void setRevenueProgressView() {
        mRewardsRevenueMeterView.setVisibility(View.VISIBLE);
        mRewardsRevenueMeterView.setMinValue(PLATINUM_MIN_REVENUE); //minimum revenue is 0 required
        mRewardsRevenueMeterView.setMaxValue(PLATINUM_MAX_REVENUE); //maximum revenue is 20k required
        mRewardsMeterView.setMeterColor(ContextCompat.getColor(mContext, R.color.ui_black_25_percent_opacity));
        mRewardsRevenueMeterView.setMeterColor(ContextCompat.getColor(mContext, R.color.ui_black_15_percent_opacity));
        mRewardsRevenueMeterView.setMeterFillColor(ContextCompat.getColor(mContext, R.color.rm_platinum_elite_member_name));
    }

    /**
     * Ambassador layout: both meters and the nights value and label are hidden, an arch and a
     * large icon are shown, and the message text depends on the expiry text.
     */
    private void setAmbassadorView(Rewards rewardsObject) {
        mRewardsAmbassadorMessageTextView.setOnClickListener(this);
        // Tag 2 makes a tap on the message send the same click type as the nights label.
        mRewardsAmbassadorMessageTextView.setTag(R.id.key_item_click_type, Integer.valueOf(2));
        mRewardsBenefitsTitleTextView.setText(mContext.getResources().getString(R.string.rewards_page_revenue_plus_ambassador));
        mRewardsMemberGoalsTextView.setVisibility(View.GONE);
        mRewardsMeterView.setVisibility(View.GONE);
        mRewardsRevenueMeterView.setVisibility(View.GONE);
        mAmbassadorArchImageView.setVisibility(View.VISIBLE);
        mAmbassadorFrameLayout.setVisibility(View.VISIBLE);
        mRewardsNightsValueTextView.setVisibility(View.GONE);
        mRewardsAmbassadorIconImageView.setImageResource(R.drawable.ico_ambassador_large);
        mRewardsAmbassadorIconImageView.setVisibility(View.VISIBLE);
        mRewardsNightsLabelTextView.setVisibility(View.GONE);
        mRewardsMemberGoalsTextView.setVisibility(View.GONE);
        // The expiry text comes from the item's footer text, stored in bindData. Without it, a
        // generic message is shown.
        if (StringUtils.isNotEmpty(mFormattedLevelExpirationDate)) {
            mRewardsAmbassadorMessageTextView.setText(mContext.getString(R.string.rewards_page_ambassador_goals, mFormattedLevelExpirationDate));
        } else {
            mRewardsAmbassadorMessageTextView.setText(mContext.getString(R.string.rewards_page_enjoy_ambassador_service));
        }

        mRewardsNextUpAmbassadorLayout.setVisibility(View.GONE);
        mRewardsMemberCardFooterLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.rm_platinum_premier_dark));
        mRewardsTotalPointsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_number_large_6));
        mRewardsPlatinumNightsLayout.setVisibility(View.VISIBLE);
        mRewardsPlatinumRevenueLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only views whose click-type tag is an Integer reach the listener. Other clicks are
        // ignored.
        if (v != null && v.getTag(R.id.key_item_click_type) != null && v.getTag(R.id.key_item_click_type) instanceof Integer) {
            mRewardsStatusClickListener.handleRewardsItemClick((Integer) v.getTag(R.id.key_item_click_type));
        }
    }

    /**
     * A finished fade-out starts no further step.
     */
    public void onFadeOutAnimationCompleted(View view, final String animationName) {

    }

    @Override
    public void onFadeInAnimationCompleted(View view, String animationName) {
        if (StringUtils.equalsIgnoreCase(NON_PLATINUM_PREMIER_ANIMATION, animationName)) {
            // Trigger Progress Animation
            RewardsViewUtils.animateProgress(this, mMemberStayNights, null, mRewardsMeterView, mRewardsNightsValueTextView, animationName);
        } else if (StringUtils.equalsIgnoreCase(PLATINUM_50_NIGHTS_ANIMATION, animationName)) {
            // The 50-night chain reaches this point twice. The first time, when the nights value
            // fades in and the goals are still hidden, it animates the nights meter. The second
            // time, after the goals fade in, it fades in the next-up layout.
            if (mRewardsMemberGoalsTextView.getVisibility() != View.VISIBLE) {
                // Trigger Progress Animation
                RewardsViewUtils.animateProgress(this, mMemberStayNights, null, mRewardsMeterView, mRewardsNightsValueTextView, animationName);
            } else {
                // Trigger fade in animation
                RewardsViewUtils.fadeInView(null, mRewardsNextUpAmbassadorLayout, animationName, 0);
            }

        } else if (StringUtils.equalsIgnoreCase(PLATINUM_PREMIER_ANIMATION, animationName)) {
            // The premier chain also reaches this point twice. The first time, when the nights
            // count fades in, it animates the nights meter. The second time, after the revenue
            // texts fade in, it animates the revenue meter with mRevenue.
            if (mRewardsRevenueTextView.getVisibility() != View.VISIBLE) {
                // Trigger Progress Animation
                RewardsViewUtils.animateProgress(this, mMemberStayNights, null, mRewardsMeterView, mRewardsPlatinumNightsTextView, animationName);
            } else {
                // Trigger Progress Animation
                RewardsViewUtils.animateProgress(this, mRevenue, null, mRewardsRevenueMeterView, mRewardsRevenueTextView, animationName);
            }
        }
    }

    @Override
    public void onProgressAnimationCompleted(String animationName) {
        // For the plain chain, the goals fade in with no listener, which ends the chain. With
        // empty goals nothing more runs.
        if (StringUtils.equalsIgnoreCase(NON_PLATINUM_PREMIER_ANIMATION, animationName)
                && StringUtils.isNotEmpty(mMemberGoals)) {
            mRewardsMemberGoalsTextView.setText(mMemberGoals);
            RewardsViewUtils.fadeInView(null, mRewardsMemberGoalsTextView, animationName, 0);
        } else if (StringUtils.equalsIgnoreCase(PLATINUM_50_NIGHTS_ANIMATION, animationName)
                && StringUtils.isNotEmpty(mMemberGoals)) {
            mRewardsMemberGoalsTextView.setText(mMemberGoals);
            // Unlike the plain branch, this fade-in passes the holder, so the next-up layout fades
            // in next.
            RewardsViewUtils.fadeInView(this, mRewardsMemberGoalsTextView, animationName, 0);
        } else if (StringUtils.equalsIgnoreCase(PLATINUM_PREMIER_ANIMATION, animationName)) {
            // After the nights progress, the spent header is still hidden, so the header, revenue
            // and USD label fade in, and the USD label's completion starts the revenue progress.
            // After the revenue progress, or when there is no revenue, the ambassador message
            // fades in and the chain ends.
            if (mRewardsSpentHeaderTextView.getVisibility() != View.VISIBLE && mRevenue != null) {
                RewardsViewUtils.fadeInView(null, mRewardsSpentHeaderTextView, animationName, 0);
                RewardsViewUtils.fadeInView(null, mRewardsRevenueTextView, animationName, 0);
                RewardsViewUtils.fadeInView(this, mRewardsUSDLabelTextView, animationName, 0);
            } else {
                RewardsViewUtils.fadeInView(null, mRewardsAmbassadorMessageTextView, animationName, 0);
            }
        }
    }

    /**
     * The preference is cleared before anything plays, so the animation runs once. Later calls, or
     * a flag that is already false, fall back to the end values.
     */
    private void beginNonAmbassadorAnimation(String animationName) {
        if (mRewardPrefs.getBoolean("ANIMATE_REWARDS_MEMBER_CARD", false)) {
            mRewardPrefs.edit().putBoolean("ANIMATE_REWARDS_MEMBER_CARD", false).apply();
            // Set default values
            mRewardsNightsValueTextView.setText(String.valueOf(0));
            // Trigger fade In animation
            RewardsViewUtils.fadeInView(null, mRewardsNightsLabelTextView, animationName, ANIMATION_START_DELAY);
            // Only the value's fade-in passes the holder, so the progress step starts once, from
            // onFadeInAnimationCompleted.
            RewardsViewUtils.fadeInView(this, mRewardsNightsValueTextView, animationName, ANIMATION_START_DELAY);
        } else {
            setNonPlatinumPremierAnimationViews(animationName);
        }
    }

    /**
     * Puts the plain and 50-night views straight into their final state with no animation. The
     * goals show only when the goal text is non-empty, and the next-up layout shows only for the
     * 50-night name.
     */
    private void setNonPlatinumPremierAnimationViews(String animationName) {
        // Set End values
        mRewardsMeterView.setSetValue(mMemberStayNights);
        mRewardsNightsValueTextView.setText(String.valueOf(mMemberStayNights));
        mRewardsNightsLabelTextView.setVisibility(View.VISIBLE);
        mRewardsNightsValueTextView.setVisibility(View.VISIBLE);
        if (StringUtils.isNotEmpty(mMemberGoals)) {
            mRewardsMemberGoalsTextView.setText(mMemberGoals);
            mRewardsMemberGoalsTextView.setVisibility(View.VISIBLE);
        }
        if (StringUtils.equalsIgnoreCase(animationName, PLATINUM_50_NIGHTS_ANIMATION)) {
            mRewardsNextUpAmbassadorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The premier and ambassador counterpart of beginNonAmbassadorAnimation. It clears the
     * preference, zeroes both counts, and fades in the nights label and count after the start
     * delay.
     */
    private void beginAmbassadorAnimation(String animationName) {
        if (mRewardPrefs.getBoolean("ANIMATE_REWARDS_MEMBER_CARD", false)) {
            mRewardPrefs.edit().putBoolean("ANIMATE_REWARDS_MEMBER_CARD", false).apply();
            // set default values
            mRewardsPlatinumNightsTextView.setText(String.valueOf(0));
            mRewardsRevenueTextView.setText(String.valueOf(0));
            // Trigger fade In animation
            RewardsViewUtils.fadeInView(null, mRewardsPlatinumNightsLabelTextView, animationName, ANIMATION_START_DELAY);
            RewardsViewUtils.fadeInView(this, mRewardsPlatinumNightsTextView, animationName, ANIMATION_START_DELAY);
        } else {
            setPlatinumPremierAnimationViews();
        }
    }

    /**
     * Final state for premier and ambassador cards. The nights meter and count are set to
     * mMemberStayNights. The revenue views appear only when mRevenue is set, with the revenue
     * shown using integer grouping, so 15000 shows as "15,000" in a US locale.
     */
    private void setPlatinumPremierAnimationViews() {
        // Set End values
        mRewardsMeterView.setSetValue(mMemberStayNights);
        mRewardsAmbassadorMessageTextView.setVisibility(View.VISIBLE);
        mRewardsPlatinumNightsTextView.setText(String.valueOf(mMemberStayNights));
        mRewardsPlatinumNightsTextView.setVisibility(View.VISIBLE);
        mRewardsPlatinumNightsLabelTextView.setVisibility(View.VISIBLE);
        mRewardsPlatinumNightsLayout.setVisibility(View.VISIBLE);
        if (mRevenue != null) {
            mRewardsRevenueTextView.setText(NumberFormat.getIntegerInstance().format(mRevenue));
            mRewardsRevenueMeterView.setSetValue(mRevenue);
            mRewardsSpentHeaderTextView.setVisibility(View.VISIBLE);
            mRewardsRevenueTextView.setVisibility(View.VISIBLE);
            mRewardsUSDLabelTextView.setVisibility(View.VISIBLE);
            mRewardsPlatinumRevenueLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public start for the animation name recorded during binding. If binding stored no name,
     * nothing happens. If the preference was already cleared, the begin methods only set the end
     * values.
     */
    public void beginMemberCardAnimation() {
        final String animationName = getAnimationType();
        if (StringUtils.isNotEmpty(animationName)) {
            switch (animationName) {
                case NON_PLATINUM_PREMIER_ANIMATION:
                case PLATINUM_50_NIGHTS_ANIMATION:
                    beginNonAmbassadorAnimation(animationName);
                    break;
                case PLATINUM_PREMIER_ANIMATION:
                    beginAmbassadorAnimation(animationName);
                    break;
                default:
                    break;
            }
        }
    }

    public String getAnimationType() {
        return mAnimationType;
    }

    public void setAnimationType(String animationType) {
        mAnimationType = animationType;
    }

    /**
     * Checks one build flag at a time, first strict mode, then the debug menu, then certificate
     * pinning. Each flag is paired with one program code, compared ignoring case. The first true
     * flag decides the result, a null program type never matches, and with all three flags off the
     * result is false.
     */
    private boolean isSameProgram(String programType) {
        return BuildFlags.enableStrictMode ? StringUtils.equalsIgnoreCase(programType, "HGA") :
                BuildFlags.enableDebugMenu ? StringUtils.equalsIgnoreCase(programType, "RCR") :
                        BuildFlags.enableCertificatePinning && StringUtils.equalsIgnoreCase(programType, "SPG");
    }
}
