/*
 * Row holder for an account activity entry. The constructor looks up every child view once, by id,
 * in the row's layout, and keeps them in public fields. The adapter then sets text and visibility
 * on these fields directly, with no lookups while binding. The row root itself is kept as the card
 * view. Any id missing from the inflated layout leaves its field null, so the layout must define
 * each id for binding to work.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.viewholders;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class AccountActivityItemViewHolder extends AccountActivityBaseItemViewHolder {

    /**********************************************************************************************
     * Member Variables *
     **********************************************************************************************/
    public View mCardView;
    public TextView mMonthTitleTextView;
    public TextView mTitleTextView;
    public TextView mNumberOfNightsTextView;
    public TextView mPointsTextView;
    public TextView mActivityTypeTextView;
    public View mDividerView;
    public TextView mStayAgainTextView;
    public TextView mSubTitleTextView;
    public TextView mRewardsStatusTextView;

    /**********************************************************************************************
     * Constructor(s) *
     **********************************************************************************************/
    public AccountActivityItemViewHolder(View itemView) {
        super(itemView);

        // The root view stands in for the card, so any background set on mCardView applies to the
        // whole row.
        mCardView = itemView;
        mMonthTitleTextView = (TextView) itemView.findViewById(R.id.account_activity_month_title_text_view);
        mTitleTextView = (TextView) itemView.findViewById(R.id.account_activity_title_text_view);
        mNumberOfNightsTextView = (TextView) itemView.findViewById(R.id.account_activity_number_of_nights_text_view);
        mPointsTextView = (TextView) itemView.findViewById(R.id.account_activity_number_of_points_text_view);
        // mActivityTypeTextView is bound to the account_activity_hotel_stay_text_view id, so the
        // text it shows is whatever the layout places under that id.
        mActivityTypeTextView = (TextView) itemView.findViewById(R.id.account_activity_hotel_stay_text_view);
        mDividerView = itemView.findViewById(R.id.account_activity_item_divider);
        mStayAgainTextView = (TextView) itemView.findViewById(R.id.account_activity_stay_again_text_view);
        mSubTitleTextView = (TextView) itemView.findViewById(R.id.account_activity_sub_title_text_view);
        mRewardsStatusTextView = (TextView) itemView.findViewById(R.id.account_activity_rewards_status_text_view);
    }
}
