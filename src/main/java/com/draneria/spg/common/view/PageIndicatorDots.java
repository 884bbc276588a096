/*
 * Draws a row of tappable dots, one per page of a ViewPager, and animates which one is marked
 * current. setViewPager builds the dots from the adapter's page count, selects the pager's current
 * item and registers a page listener. Each later page selection then flows into updateSelectedDot.
 * Tapping a dot moves the pager to the index stored in that dot's tag.
 */
package com.draneria.spg.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.draneria.shared.tools.DisplayUtils;
import com.draneria.spg.R;

import java.util.ArrayList;

public class PageIndicatorDots extends LinearLayout {

    private ViewPager viewPager;

    /**
     * Holds the dot views in page order; it stays null until setNumberOfDots builds them for 15 or
     * fewer pages.
     */
    ArrayList<View> dots;
    int currentPosition;
    int previousPosition;

    private int numberOfDots;

    public PageIndicatorDots(Context context) {
        super(context);
        initialize();
    }

    public PageIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PageIndicatorDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PageIndicatorDots(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        int padding = DisplayUtils.dpToPx(getContext(), 8);
        setOrientation(HORIZONTAL);
        setPadding(padding, padding, padding, padding);
        // Lets dots draw into the 8dp padding rather than being cut off at it.
        setClipToPadding(false);
    }

    public void updateSelectedDot(int currentPosition) {
        // The previous position comes from the last call. Switching from page 0 to page 2 reverses
        // dot 0's transition and starts dot 2's, each over 200 ms.
        this.previousPosition = this.currentPosition;
        this.currentPosition = currentPosition;

        // Skipped when no dots exist or the position is past the last dot. A stale previous index,
        // such as one left from a longer list, falls back to the current index.
        if (dots != null && this.currentPosition < dots.size()) {
            if (previousPosition >= dots.size()) {
                previousPosition = this.currentPosition;
            }
            TransitionDrawable transition;
            // Each background comes from pagination_dot and is cast to TransitionDrawable, so that
            // resource must be a transition.
            transition = (TransitionDrawable) dots.get(previousPosition).getBackground();
            transition.reverseTransition(200);

            transition = (TransitionDrawable) dots.get(this.currentPosition).getBackground();
            transition.startTransition(200);

            dots.get(previousPosition).animate().scaleX(1).scaleY(1);
            dots.get(this.currentPosition).animate().scaleX(1).scaleY(1);
        }
    }

    public void setNumberOfDots(int numberOfDots) {
        // Old dots are removed first, so repeated calls do not stack rows.
        removeAllViews();
        //Hide the indicator when there are more than 15 dots
        if (numberOfDots > 15) {
            setVisibility(View.GONE);
        } else {
            this.numberOfDots = numberOfDots;
            dots = new ArrayList<>(this.numberOfDots);

            for (int i = 0; i < this.numberOfDots; i++) {
                View dot = new View(getContext());
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                dot.setBackgroundResource(R.drawable.pagination_dot);

                // Each dot is 8dp square with 4dp margins, so it takes 16dp of width. Five dots
                // need 80dp plus 16dp of horizontal padding.
                int size = DisplayUtils.dpToPx(getContext(), 8);
                int margin = DisplayUtils.dpToPx(getContext(), 4);

                lp.width = size;
                lp.height = size;
                lp.setMargins(margin, margin, margin, margin);
                dot.setLayoutParams(lp);
                // The tag holds the page index that the click handler reads back.
                dot.setTag(i);
                dot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewPager != null) {
                            viewPager.setCurrentItem((int)view.getTag());
                        }
                    }
                });

                addView(dot);

                dots.add(dot);
            }
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The pager is used without a null check, so it must be non-null. Without an adapter, no
        // dots are built here.
        if (this.viewPager.getAdapter() != null) {
            setNumberOfDots(this.viewPager.getAdapter().getCount());
            updateSelectedDot(this.viewPager.getCurrentItem());
        }
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
                // Do nothing.
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Do nothing.
            }

            @Override
            public void onPageSelected(int i) {
                updateSelectedDot(i);
            }
        });
    }
}
