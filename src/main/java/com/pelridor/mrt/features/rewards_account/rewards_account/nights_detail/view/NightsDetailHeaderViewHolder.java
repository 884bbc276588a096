/*
 * Binds the summary row at the top of the nights list. It shows night counts by source and the
 * total, plus the renewal and next levels when they are present. It also builds the total label
 * from the year. All views are looked up once in the constructor, and bindData only fills them.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.model.NightsDetailGroupItem;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class NightsDetailHeaderViewHolder extends RecyclerView.ViewHolder {

    /**
     * Kept from the item view to reach resources when the year label is formatted.
     */
    private Context mContext;
    private TextView mNightsStayedTxtView;
    private TextView mNightsPaidTxtView;
    private TextView mNightsRedeemedTxtView;
    private TextView mNightsBonusTxtView;
    private TextView mPromotionalNightsTxtView;
    private TextView mCreditCardRewardsNightsTxtView;
    private TextView mRewardsEventsTxtView;
    private TextView mTotalNightsTxtView;
    private TextView mRenewLevelTxtView;
    private TextView mAchieveNextLevelTxtView;
    private TextView mUpcomingYearTotalTxtView;

    public NightsDetailHeaderViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mNightsStayedTxtView = (TextView) itemView.findViewById(R.id.nights_detail_page_nights_stayed_number_text_view);
        mNightsPaidTxtView = (TextView) itemView.findViewById(R.id.nights_detail_page_paid_number_text_view);
        mNightsRedeemedTxtView = (TextView) itemView.findViewById(R.id.nights_detail_page_redeemed_number_text_view);
        mNightsBonusTxtView = (TextView) itemView.findViewById(R.id.nights_detail_page_page_bonus_nights_number_text_view);
        mPromotionalNightsTxtView = (TextView) itemView.findViewById(R.id.nights_detail_page_page_promotional_number_text_view);
        mCreditCardRewardsNightsTxtView = (TextView) itemView.findViewById(R.id.nights_detail_page_rewards_credit_card_number_text_view);
        mRewardsEventsTxtView = (TextView) itemView.findViewById(R.id.nights_detail_page_rewards_events_number_text_view);
        mTotalNightsTxtView = (TextView) itemView.findViewById(R.id.nights_detail_page_total_number_text_view);
        mRenewLevelTxtView = (TextView) itemView.findViewById(R.id.nights_detail_page_renew_level_text_view);
        mAchieveNextLevelTxtView = (TextView) itemView.findViewById(R.id.nights_detail_page_next_level_text_view);
        mUpcomingYearTotalTxtView = (TextView) itemView.findViewById(R.id.nights_detail_page_total_label_text_view);
    }

    /**
     * A null summary leaves the whole row unchanged.
     */
    public void bindData(NightsDetailGroupItem summary) {
        if (summary != null) {
            //Update level
            if (StringUtils.isNotEmpty(summary.getRenewalLevel())) {
                // Level views are only ever made visible here, never hidden, so their starting
                // visibility comes from the layout, and an empty level leaves it as it was.
                mRenewLevelTxtView.setVisibility(View.VISIBLE);
                mRenewLevelTxtView.setText(summary.getRenewalLevel());
            }
            if (StringUtils.isNotEmpty(summary.getNextLevel())) {
                mAchieveNextLevelTxtView.setVisibility(View.VISIBLE);
                mAchieveNextLevelTxtView.setText(summary.getNextLevel());
            }
            if (StringUtils.isNotEmpty(summary.getYear())) {
                // The year is the format argument of the total string resource, so the label reads
                // that resource text with the year filled in; without a year the label the layout
                // gave stays.
                mUpcomingYearTotalTxtView.setText(mContext.getResources().getString(R.string.nights_detail_page_total, summary.getYear()));
            }
            // The counts are set without any empty check, unlike the level and year fields above,
            // so each one is always written when the summary is non-null.
            mNightsStayedTxtView.setText(summary.getStayNights());
            mNightsPaidTxtView.setText(summary.getPaidNights());
            mNightsRedeemedTxtView.setText(summary.getRedemptionNights());
            mTotalNightsTxtView.setText(summary.getTotalNights());
            mNightsBonusTxtView.setText(summary.getNonStayNightsTotal());
            mPromotionalNightsTxtView.setText(summary.getPromotionSubTotal());
            mCreditCardRewardsNightsTxtView.setText(summary.getCreditCardSubTotal());
            mRewardsEventsTxtView.setText(summary.getRewardsEventSubTotal());
        }
    }
}
