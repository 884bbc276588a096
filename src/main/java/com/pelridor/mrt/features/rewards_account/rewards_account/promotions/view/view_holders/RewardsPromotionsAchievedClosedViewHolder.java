/*
 * Fills a compact promotion card from an AchievedPromotionItem: a title with an achieved or closed
 * suffix, a status subtitle, the goal text, and either a points-earned block or a goal block. bind
 * works out each part from the item's flags and points on every call, and it sets every view it
 * touches in each branch, so a recycled holder is reset; items of other types are ignored. Only
 * the see-details view is offered, as button 1.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.view_holders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.PromotionsUtils;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.AchievedPromotionItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.PromotionItem;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class RewardsPromotionsAchievedClosedViewHolder extends RewardsPromotionsBaseViewHolder {

    private TextView mTitleTextView;
    private TextView mDescriptionTextView;
    private TextView mGoalTextView;
    private View mSeeDetailsTextView;
    private View mAchievedImageView;
    private TextView mPointsEarnedTextView;
    private ViewGroup mPointsEarnedMainLayout;
    private ViewGroup mGoalMainLayout;
    /**
     * Kept from the item view to read string resources during bind.
     */
    private Context mContext;

    public RewardsPromotionsAchievedClosedViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mTitleTextView = itemView.findViewById(R.id.rewards_promotions_small_title_text_view);
        mDescriptionTextView = itemView.findViewById(R.id.rewards_promotions_small_description_text_view);
        mGoalTextView = itemView.findViewById(R.id.rewards_promotions_progress_goal_text_view);
        mPointsEarnedTextView = itemView.findViewById(R.id.rewards_promotions_points_earned_text_view);
        mSeeDetailsTextView = itemView.findViewById(R.id.rewards_promotions_see_details_text_view);
        mAchievedImageView = itemView.findViewById(R.id.rewards_promotions_achieved_image_view);
        mPointsEarnedMainLayout = itemView.findViewById(R.id.rewards_promotions_progress_points_earned_main_layout);
        mGoalMainLayout = itemView.findViewById(R.id.rewards_promotions_progress_goal_main_layout);
    }

    @Override
    public View getButton1View() {
        return mSeeDetailsTextView;
    }

    @Override
    public View getButton2View() {
        return null;
    }

    @Override
    public void bind(PromotionItem item) {
        if (item instanceof AchievedPromotionItem) {
            AchievedPromotionItem achievedPromotionItem = (AchievedPromotionItem) item;
            // Achieved is checked before closed, so an item with both flags gets the achieved
            // suffix and image. For example, the title "Spring" gives "Spring - " followed by the
            // achieved suffix string.
            if (StringUtils.isNotEmpty(achievedPromotionItem.getTitle())) {
                if (achievedPromotionItem.isAchieved()) {
                    mAchievedImageView.setVisibility(View.VISIBLE);
                    mTitleTextView.setText(achievedPromotionItem.getTitle() + " - " + mContext.getString(R.string.PROMOTIONS_TITLE_SUFFIX_ACHIEVED));
                } else if (achievedPromotionItem.isClosed()) {
                    mAchievedImageView.setVisibility(View.GONE);
                    mTitleTextView.setText(achievedPromotionItem.getTitle() + " - " + mContext.getString(R.string.closed));
                } else {
                    mAchievedImageView.setVisibility(View.GONE);
                    mTitleTextView.setText(achievedPromotionItem.getTitle());
                }
            } else {
                // Without a title the check image still follows the achieved flag, but no suffix
                // is shown because the text is cleared.
                mAchievedImageView.setVisibility(achievedPromotionItem.isAchieved() ? View.VISIBLE : View.GONE);
                mTitleTextView.setText("");
            }

            // Closed is checked first, then points. A closed item gets the some-progress or the
            // no-progress ended text, depending on whether points is null. An open item with
            // points gets the limited or the unlimited text, and an open item without points gets
            // the fixed-goal text.
            String achievedSubtitle;
            if (achievedPromotionItem.isClosed()) {
                if (achievedPromotionItem.getPointsEarned() != null) {
                    achievedSubtitle = mContext.getString(R.string.PROMOTIONS_ENDED_SOME_PROGRESS);
                } else {
                    achievedSubtitle = mContext.getString(R.string.PROMOTIONS_ENDED_NO_PROGRESS);
                }
            } else if (achievedPromotionItem.getPointsEarned() != null) {
                if (achievedPromotionItem.isLimited()) {
                    achievedSubtitle = mContext.getString(R.string.PROMOTIONS_ACHIEVED_LIMITED_GOAL);
                } else {
                    achievedSubtitle = mContext.getString(R.string.PROMOTIONS_ACHIEVED_UNLIMITED_GOAL);
                }
            } else {
                achievedSubtitle = mContext.getString(R.string.PROMOTIONS_ACHIEVED_FIXED_GOAL);
            }
            mDescriptionTextView.setText(achievedSubtitle);

            // The goal text is whatever PromotionsUtils.findMaxValue picks from the goals,
            // converted from HTML to plain text; a null or empty result clears the view.
            String maxValue = PromotionsUtils.findMaxValue(achievedPromotionItem.getGoals());
            if (StringUtils.isNotEmpty(maxValue)) {
                mGoalTextView.setText(PromotionsUtils.htmlToPlainText(maxValue));
            } else {
                mGoalTextView.setText("");
            }

            // The points and goal blocks are exclusive: non-null points show the formatted points
            // and hide the goal block, while null points show only the goal block.
            if (achievedPromotionItem.getPointsEarned() != null) {
                mPointsEarnedMainLayout.setVisibility(View.VISIBLE);
                mGoalMainLayout.setVisibility(View.GONE);
                // intValue cannot fail here because the null case is excluded above.
                mPointsEarnedTextView.setText(PromotionsUtils.formatNumber(achievedPromotionItem.getPointsEarned().intValue()));
            } else {
                mPointsEarnedMainLayout.setVisibility(View.GONE);
                mGoalMainLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
