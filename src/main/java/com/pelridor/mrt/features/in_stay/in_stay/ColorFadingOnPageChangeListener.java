package com.pelridor.mrt.features.in_stay.in_stay;

import android.animation.ArgbEvaluator;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

/**
 * {@link ViewPager.OnPageChangeListener} that is used to fade between the colors of a {@link TabLayout}
 * indicator and labels.
 */
public class ColorFadingOnPageChangeListener implements ViewPager.OnPageChangeListener {
    // Constants
    private static final String TAG = ColorFadingOnPageChangeListener.class.getSimpleName();

    // Member variables
    private ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    private TabLayout mTabLayout;
    /**
     * There is one entry per tab, indexed by tab position. Each entry's colors array must cover
     * every tab position, or the lookups below throw ArrayIndexOutOfBoundsException.
     */
    private TabColors[] mTabColors;
    /**
     * True only from SCROLL_STATE_DRAGGING until SCROLL_STATE_IDLE. While it is set,
     * onPageSelected is ignored, so the colors keep following the finger. A tab tap or a settle
     * with no drag never sets it, so onPageScrolled does nothing and onPageSelected snaps the
     * colors directly.
     */
    private boolean mIsScrolling = false;
    /**
     * The tab that was selected when the drag began. It stays fixed for the whole drag and is the
     * reference for telling a right swipe from a left one.
     */
    private int mSwipeStartPosition = 0;
    private int mCurrentTabPosition;
    private int mNextTabPosition;
    /**
     * This is 0 on a right swipe and 1 on a left swipe, and the fade fraction is |mOffset -
     * positionOffset|. For example, a left swipe from tab 2 reports position 1 at offset 0.7,
     * which gives a fraction of 0.3 from tab 2 toward tab 1.
     */
    private float mOffset = 0;

    /** Cache variables. */
    private TabLayout.Tab mTab;
    /**
     * These are reused by setTabTextColor and hold only the last tab it touched.
     */
    private View mTabViewGroup;
    private TextView mTabTextView;

    /** Animation variables. */
    private int mIndicatorStartColor;
    private int mIndicatorEndColor;
    private int mIndicatorAnimColor;
    private int mTextStartColor;
    private int mTextEndColor;
    private int mTextAnimColor;

    // ------------- //
    // Constructor   //
    // ------------- //

    /**
     * Constructor.
     *
     * @param tabLayout The {@link TabLayout} reference.
     * @param tabColors The {@link TabColors} to use for animations.
     */
    public ColorFadingOnPageChangeListener(TabLayout tabLayout, TabColors[] tabColors) {
        // Both fields must be assigned before this call, which reads them. The layout must already
        // have a selected tab, because a position of -1 would index mTabColors out of bounds.
        mTabLayout = tabLayout;
        mTabColors = tabColors;
        // Initialize the tab colors and the currently-select tab position.
        onPageSelected(mTabLayout.getSelectedTabPosition());
    }

    // ----------------- //
    // Override          //
    // ----------------- //

    /**
     * Handle scrolling for page changing.
     *
     * @param position The scroll position.
     * @param positionOffset The scroll offset [0, 1) range.
     * @param positionOffsetPixel The scroll offset pixels.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
        // If scrolling...
        if (mIsScrolling) {
            // If the current scroll position is the "swipe start" position...
            if (position == mSwipeStartPosition) {
                // Bail if it's at the end.
                if (position == mTabLayout.getTabCount() - 1)
                    return;
                // Increment to go right.
                mCurrentTabPosition = position;
                // ViewPager reports the left page of the pair, so a right swipe fades from the
                // start tab to the one after it.
                mNextTabPosition = position + 1;
                mOffset = 0;
            } else if (position < mSwipeStartPosition) {
                // If the position is less than the start position and not at the beginning...
                if (position < 0)
                    return;
                // Decrement to go left.
                mCurrentTabPosition = position + 1;
                // Dragging left reports the page before the start tab, with the offset falling
                // from 1 toward 0. The tab being left is therefore position + 1.
                mNextTabPosition = position;
                mOffset = 1;
            } else if (position > mSwipeStartPosition) {
                // If the position is greater than the starting position, return early.
                return;
            }

            // Save the starting color and ending color for the indicator fade.
            mIndicatorStartColor = mTabColors[mCurrentTabPosition].getDefaultColor();
            // The indicator fades between the default colors of the two tabs, not between any
            // per-tab label colors.
            mIndicatorEndColor = mTabColors[mNextTabPosition].getDefaultColor();

            // Evaluate the correct color based on the fade start, fade end, and animation positions.
            mIndicatorAnimColor = (int) mArgbEvaluator.evaluate(Math.abs(mOffset - positionOffset), mIndicatorStartColor, mIndicatorEndColor);
            mTabLayout.setSelectedTabIndicatorColor(mIndicatorAnimColor);

            // Fade the colors for each tab label.
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                 /* Save the starting color and ending color for the tab text label fade. */
                mTextStartColor = mTabColors[i].getColor(mCurrentTabPosition);
                // Label i takes the color it is given for the selected tab. For example,
                // mTabColors[i].getColor(2) is label i's color while tab 2 is selected.
                mTextEndColor = mTabColors[i].getColor(mNextTabPosition);

                // Evaluate the correct color based on the fade start, fade end, and animation positions.
                mTextAnimColor = (int) mArgbEvaluator.evaluate(Math.abs(mOffset - positionOffset), mTextStartColor, mTextEndColor);

                // Update the tab label color.
                setTabTextColor(i, mTextAnimColor);
            }
        }
    }

    /**
     * Handle when the page gets selected.
     *
     * @param position The position to select.
     */
    @Override
    public void onPageSelected(int position) {
        // If not scrolling...
        if (!mIsScrolling) {
            // Update the colors for the indicator and labels.
            mTabLayout.setSelectedTabIndicatorColor(mTabColors[position].getDefaultColor());
            // The exact end-state colors are applied here, with no fade. They replace whatever
            // fraction the last onPageScrolled left behind.
            for (int i = 0; i < mTabLayout.getTabCount(); i++)
                setTabTextColor(i, mTabColors[i].getColor(position));
            // Save the position for scrolling use.
            mSwipeStartPosition = position;
        }
    }

    /**
     * Handle scroll state changes.
     *
     * @param state The scroll state.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // If the user starts dragging, mark as scrolling.
        if (state == ViewPager.SCROLL_STATE_DRAGGING)
            mIsScrolling = true;
        // If done scrolling...
        else if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Update the scroll state.
            mIsScrolling = false;
            // The flag must be cleared before the call below, or onPageSelected would skip the
            // update. The final tab is read from the TabLayout instead of waiting for a later
            // onPageSelected callback.
            mSwipeStartPosition = mTabLayout.getSelectedTabPosition();
            // Update the position selection.
            onPageSelected(mSwipeStartPosition);
        }
    }

    // ------------------ //
    // Helper Methods     //
    // ------------------ //

    /**
     * Sets a new color to a TabLayout's tab label based on the given tab position.
     *
     * @param position The tab position.
     * @param color    The color to set.
     */
    private void setTabTextColor(int position, int color) {
        // Bail on invalid parameters.
        if ((position < 0) || (position >= mTabLayout.getTabCount()))
            return;

        // Only tabs with a custom view that contains android.R.id.text1 are recolored. Any other
        // tab is skipped silently. That view must be a TextView, or the cast throws
        // ClassCastException.
        mTab = mTabLayout.getTabAt(position);
        if (mTab != null) {
            mTabViewGroup = mTab.getCustomView();
            if (mTabViewGroup != null) {
                mTabTextView = (TextView) mTabViewGroup.findViewById(android.R.id.text1);
                if (mTabTextView != null)
                    mTabTextView.setTextColor(color);
            }
        }
    }

    // ---------- //
    // Inner      //
    // ---------- //

    /**
     * Class containing a default indicator color and color for each tab that this class should
     * know about.
     */
    public static class TabColors {
        // STATE
        private int[] colors;
        /**
         * This is the indicator color used while this tab is the selected one or the fade target.
         */
        private int defaultColor;

        // CONSTRUCTOR
        public TabColors(@NonNull int[] colors, @ColorInt int defaultColor) {
            this.colors = colors;
            this.defaultColor = defaultColor;
        }

        // METHODS
        @ColorInt
        public int getColor(int position) {
            // There is no bounds check, so a position at or beyond colors.length throws
            // ArrayIndexOutOfBoundsException.
            return colors[position];
        }

        @ColorInt
        public int getDefaultColor() {
            return defaultColor;
        }
    }
}
