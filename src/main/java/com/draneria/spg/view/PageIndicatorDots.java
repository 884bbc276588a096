/*
 * Draws a row of small dots for the pages of a pager, cross-fading and scaling up the selected
 * dot. setNumberOfDots rebuilds the dots, and setSelectedPage animates the change from the
 * previous page to the new one. Tapping a dot moves an attached ViewPager to that page.
 * setViewPager attaches a pager, builds dots from its adapter if it has one, and keeps the
 * selection in step through a page change listener.
 */
package com.draneria.spg.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torlator.util.DisplayUtils;
import com.draneria.spg.R;

import java.util.ArrayList;

public class PageIndicatorDots extends LinearLayout {

    private int dotCount;

    ArrayList<View> dots;

    /**
     * Set only through setViewPager; dot taps do nothing while it is null.
     */
    ViewPager viewPager;

    /**
     * Index of the selected dot; setSelectedPage moves the old value into previousPage before
     * overwriting it.
     */
    int currentPage;
    int previousPage;

    public PageIndicatorDots(Context context) {
        super(context);
        init( context);
    }

    public PageIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(21)
    public PageIndicatorDots(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // 8dp of padding on every side, with clipping to padding off, lets a scaled-up dot draw
        // into the padding.
        int padding = DisplayUtils.dpToPx(getContext(), 8);

        setOrientation(HORIZONTAL);

        setPadding(padding, padding, padding, padding);
        setClipToPadding(false);
    }

    /**
     * Sets currently selected page/dot
     * @param pos
     */
    public void setSelectedPage(int pos){
        // A position past the last dot animates nothing, and a stale previous position past it
        // falls back to the current one. Each dot background must be a TransitionDrawable, which
        // pagination_dot supplies.
        previousPage = currentPage;
        currentPage = pos;
        if (dots != null && currentPage < dots.size()) {
            if (previousPage >= dots.size()) {
                previousPage = currentPage;
            }
            TransitionDrawable lastBackground = (TransitionDrawable) dots.get(previousPage).getBackground();
            // Uses 200 ms transitions: moving from page 0 to page 2 reverses dot 0's background
            // and starts dot 2's. When both indices are equal, that one dot receives both calls.
            lastBackground.reverseTransition(200);

            TransitionDrawable nextBackground = (TransitionDrawable) dots.get(currentPage).getBackground();
            nextBackground.startTransition(200);

            dots.get(previousPage).animate().scaleX(1f).scaleY(1f);
            // The previous dot returns to normal size and the selected dot grows to 1.2 times its
            // size.
            dots.get(currentPage).animate().scaleX(1.2f).scaleY(1.2f);
        }
    }

    /**
     * Sets number of dots/pages
     * @param dotCount
     */
    public void setNumberOfDots(int dotCount){
        // Old dots are cleared first, so the layout is empty even when the new count turns out to
        // be too large.
        removeAllViews();

        if (dotCount > 15){
            // Too many dots, hide the indicator
            setVisibility(GONE);
            return;
        }

        this.dotCount = dotCount;
        dots = new ArrayList<View>(this.dotCount);

        for (int i = 0; i < this.dotCount; i++){
            View dot = new View(getContext());
            LinearLayout.LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            dot.setBackgroundResource(R.drawable.pagination_dot);

            // Each dot is 8dp square with 4dp margins on every side, so neighbouring dots sit 8dp
            // apart.
            int dotSize = DisplayUtils.dpToPx(getContext(), 8);
            int sideMargin = DisplayUtils.dpToPx(getContext(), 4);
            dotParams.width = dotSize;
            dotParams.height = dotSize;
            dotParams.setMargins(sideMargin,sideMargin,sideMargin,sideMargin);
            dot.setLayoutParams(dotParams);

            // The tag holds the dot's index, which the click handler reads back as the page to
            // show.
            dot.setTag(i);
            dot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem((Integer) view.getTag());
                    }
                }
            });

            addView(dot);
            dots.add(dot);
        }
    }

    public void setViewPager(ViewPager pager){
        viewPager = pager;
        // A pager without an adapter gets no dots here, but the listener is still added, so a
        // later setNumberOfDots call must build the dots.
        if (viewPager.getAdapter() != null) {
            setNumberOfDots(viewPager.getAdapter().getCount());
            setSelectedPage(viewPager.getCurrentItem());
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int j) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the dots in step with swipes and with the setCurrentItem calls made by dot
                // taps.
                PageIndicatorDots.this.setSelectedPage(i);
            }
        });
    }
}
