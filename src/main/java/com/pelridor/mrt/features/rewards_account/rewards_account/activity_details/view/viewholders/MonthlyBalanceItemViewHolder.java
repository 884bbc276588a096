/*
 * Holder for one monthly balance row. It looks up each child view once in the constructor and
 * keeps it in a public field, and MonthlyBalanceListAdapter fills these fields directly. Earned,
 * redeemed, other and miles values each have a matching title view, and the adapter always toggles
 * a value together with its title.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.viewholders;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class MonthlyBalanceItemViewHolder extends AccountActivityBaseItemViewHolder {
    public View mCardView;
    public TextView mMonthTitle;
    public TextView mStartingBalance;
    public TextView mEndingBalance;
    public TextView mPointsEarned;
    public TextView mPointsRedeemed;
    public TextView mOtherPoints;
    public TextView mMilesEarned;
    public TextView mPointsEarnedTitle;
    public TextView mPointsRedeemedTitle;
    public TextView mOtherPointsTitle;
    public TextView mMilesEarnedTitle;
    public View mDivider;

    public MonthlyBalanceItemViewHolder(View itemView) {
        super(itemView);

        // The row root serves as the card, so the adapter's background change for the last item
        // covers the whole row.
        mCardView = itemView;
        mMonthTitle = (TextView) itemView.findViewById(R.id.month_title_text_view);
        mStartingBalance = (TextView) itemView.findViewById(R.id.monthly_balance_start_balance_points_text_view);
        mEndingBalance = (TextView) itemView.findViewById(R.id.monthly_balance_end_balance_points_text_view);
        // The four value views (earned, redeemed, other points, miles) use ids ending in
        // _points_text_view, while their titles below use the shorter ids.
        mPointsEarned = (TextView) itemView.findViewById(R.id.monthly_balance_points_earned_points_text_view);
        mPointsRedeemed = (TextView) itemView.findViewById(R.id.monthly_balance_points_redeemed_points_text_view);
        mOtherPoints = (TextView) itemView.findViewById(R.id.monthly_balance_other_points_points_text_view);
        mMilesEarned = (TextView) itemView.findViewById(R.id.monthly_balance_miles_earned_points_text_view);
        mPointsEarnedTitle = (TextView) itemView.findViewById(R.id.monthly_balance_points_earned_text_view);
        mPointsRedeemedTitle = (TextView) itemView.findViewById(R.id.monthly_balance_points_redeemed_text_view);
        mOtherPointsTitle = (TextView) itemView.findViewById(R.id.monthly_balance_other_points_text_view);
        mMilesEarnedTitle = (TextView) itemView.findViewById(R.id.monthly_balance_miles_earned_text_view);
        // The divider is hidden by the adapter on the last item and shown on every other row.
        mDivider = itemView.findViewById(R.id.monthly_balance_divider);
    }
}
