/*
 * Fills a promotion progress card from a ProgressPromotionItem: title, goal text, a stays count,
 * an optional 0-to-hurdle progress bar, subtitle, optional points earned, and book-now and
 * see-details buttons. When the item has a hurdle and nonzero progress, the bar fills by animation
 * only the first time the item is bound. That bind scales the bar by 100, animates it to the
 * progress and marks the item animated; later binds of the same item set the final value on a
 * plain scale. Book-now is button 1 and see-details is button 2; items of other types are ignored.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.view_holders;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.PromotionsUtils;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.PromotionItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.promotions.view.items.ProgressPromotionItem;
import com.pelridor.mrt.ui.common.font.FontableButton;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class RewardsPromotionsProgressViewHolder extends RewardsPromotionsBaseViewHolder {

    /**
     * Length of the fill animation in milliseconds.
     */
    private static final int PROGRESS_ANIMATION_DURATION = 500;
    private TextView mTitleTextView;
    private ProgressBar mHurdleAchievedProgressBar;
    private TextView mMinimumHurdleTextView;
    private TextView mMaximumHurdleTextView;
    private TextView mStaySubTitleTextView;
    private TextView mNumberOfStaysNeededTextView;
    private TextView mPointsEarnedTextView;
    private TextView mGoalTextView;
    private View mSeeDetailsTextView;
    private ViewGroup mProgressBarMainLayout;
    private ViewGroup mPointsEarnedMainLayout;
    private FontableButton mBookNowButton;
    private Context mContext;

    public RewardsPromotionsProgressViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mTitleTextView = itemView.findViewById(R.id.rewards_promotions_progress_title_text_view);
        mHurdleAchievedProgressBar = itemView.findViewById(R.id.rewards_promotions_hurdle_achieved_progress_bar);
        mStaySubTitleTextView = itemView.findViewById(R.id.rewards_promotions_progress_stay_sub_title_text_view);
        mNumberOfStaysNeededTextView = itemView.findViewById(R.id.rewards_promotions_progress_number_of_stays_needed_text_view);
        mMinimumHurdleTextView = itemView.findViewById(R.id.rewards_promotions_hurdle_achieved_text_view);
        mMaximumHurdleTextView = itemView.findViewById(R.id.rewards_promotions_maximum_hurdle_text_view);
        mPointsEarnedTextView = itemView.findViewById(R.id.rewards_promotions_points_earned_text_view);
        mGoalTextView = itemView.findViewById(R.id.rewards_promotions_progress_goal_text_view);
        mSeeDetailsTextView = itemView.findViewById(R.id.rewards_promotions_see_details_text_view);
        mBookNowButton = itemView.findViewById(R.id.rewards_promotions_book_now_button);
        mProgressBarMainLayout = itemView.findViewById(R.id.rewards_promotions_progress_main_layout);
        mPointsEarnedMainLayout = itemView.findViewById(R.id.rewards_promotions_progress_points_earned_main_layout);
    }

    @Override
    public View getButton1View() {
        return mBookNowButton;
    }

    @Override
    public View getButton2View() {
        return mSeeDetailsTextView;
    }

    @Override
    public void bind(PromotionItem item) {
        if (item instanceof ProgressPromotionItem) {
            ProgressPromotionItem progressItem = (ProgressPromotionItem) item;
            // The title is set as it is, without the empty check the other holders use.
            mTitleTextView.setText(progressItem.getTitle());

            String maxValue = PromotionsUtils.findMaxValue(progressItem.getGoals());
            if (StringUtils.isNotEmpty(maxValue)) {
                mGoalTextView.setText(PromotionsUtils.htmlToPlainText(maxValue));
            } else {
                mGoalTextView.setText("");
            }

            // Without a hurdle the bar is hidden, and the stays count comes straight from
            // getStaysNeeded.
            if (!progressItem.hasHurdle()) {
                mProgressBarMainLayout.setVisibility(View.GONE);
                mNumberOfStaysNeededTextView.setText(String.valueOf(progressItem.getStaysNeeded()));
            } else {
                mMinimumHurdleTextView.setText("0");
                mMaximumHurdleTextView.setText(String.valueOf(progressItem.getHurdle()));
                mProgressBarMainLayout.setVisibility(View.VISIBLE);

                // The bar layout's spoken description comes from formatting the resource pattern
                // with progress and hurdle, in that order.
                mProgressBarMainLayout.setContentDescription(
                        String.format(
                                mContext.getString(R.string.rewards_promotions_progress),
                                progressItem.getProgress(),
                                progressItem.getHurdle())
                );

                // Zero progress sets 4 out of 100, so the bar shows a 4% fill, and no animation
                // runs.
                if (progressItem.getProgress() != 0) {
                    if (progressItem.isAnimated()) {
                        // Already animated: the bar counts in whole stays, so hurdle 5 and
                        // progress 3 give 3 of 5.
                        mHurdleAchievedProgressBar.setMax(progressItem.getHurdle());
                        mHurdleAchievedProgressBar.setProgress(progressItem.getProgress());
                    } else {
                        // First bind: the max is hurdle times 100 to match the animator's target
                        // of progress times 100, so hurdle 5 and progress 3 animate from 0 to 300
                        // of 500. The flag lives on the item, so it persists when the holder is
                        // recycled.
                        mHurdleAchievedProgressBar.setMax(progressItem.getHurdle() * 100);
                        animateProgressViews(progressItem.getProgress());
                        progressItem.setAnimated(true);
                    }
                } else {
                    mHurdleAchievedProgressBar.setMax(100);
                    mHurdleAchievedProgressBar.setProgress(4);
                }
                // Remaining stays are hurdle minus progress, so 5 - 3 gives 2; the result is not
                // clamped at zero.
                mNumberOfStaysNeededTextView.setText(String.valueOf(progressItem.getHurdle() - progressItem.getProgress()));
            }

            if (progressItem.hasHurdle()) {
                // The stays-needed suffix is appended only when there is a hurdle.
                mStaySubTitleTextView.setText(progressItem.getSubtitle() + " " + mContext.getString(R.string.PROMOTIONS_STAYS_SUFFIX_NEEDED));
            } else {
                mStaySubTitleTextView.setText(progressItem.getSubtitle());
            }

            // Non-null points show the formatted points block; null points hide it.
            if (progressItem.getPointsEarned() != null) {
                mPointsEarnedMainLayout.setVisibility(View.VISIBLE);
                mPointsEarnedTextView.setText(PromotionsUtils.formatNumber(progressItem.getPointsEarned().intValue()));
            } else {
                mPointsEarnedMainLayout.setVisibility(View.GONE);
            }

            if (progressItem.isClosed() || progressItem.isAchieved()) {
                mBookNowButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs a 500 ms decelerating animation of the bar from 0 to progress times 100. The caller
     * must first set the bar's max to hurdle times 100 so the end value lands at the right
     * fraction.
     */
    private void animateProgressViews(int progress) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, progress * 100);
        valueAnimator.setDuration(PROGRESS_ANIMATION_DURATION);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Each frame's value is read through its string form as a double, with 0 on a
                // parse failure, then rounded to an int for the bar.
                if (animation != null && animation.getAnimatedValue() != null) {
                    Double progress;
                    try {
                        progress = Double.parseDouble(animation.getAnimatedValue().toString());
                    } catch (NumberFormatException e) {
                        progress = 0.0;
                    }

                    int animatedProgress = (int) Math.round(progress.doubleValue());
                    if (mHurdleAchievedProgressBar != null) {
                        mHurdleAchievedProgressBar.setProgress(animatedProgress);
                    }
                }
            }
        });
        // The animation starts here, and bind marks the item animated right after this returns,
        // while frames are still running.
        valueAnimator.start();
    }
}
