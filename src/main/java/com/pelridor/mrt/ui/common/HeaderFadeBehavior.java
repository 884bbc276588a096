/*
 * Fades a header view in a CoordinatorLayout as a sibling scroll container moves. Alpha falls from
 * 1 at scroll offset 0 to 0 at the tab_scroll_limit dimension, and stays 0 beyond it. For a
 * ViewPager sibling, the page nearest the current scroll position is found, and its offset is read
 * if it is a scroll view or a RecyclerView. setEnableFade turns fading off, which pins alpha at 1,
 * and the flag survives state restore through SavedState.
 */
package com.pelridor.mrt.ui.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.draneria.spg.R;

public class HeaderFadeBehavior extends CoordinatorLayout.Behavior<View> {

    private boolean mEnableFade = true;
    private float mScrollLimit;

    public HeaderFadeBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollLimit = context.getResources().getDimension(R.dimen.tab_scroll_limit);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, View child) {
        Parcelable superState = super.onSaveInstanceState(parent, child);
        SavedState state = new SavedState(superState, mEnableFade);
        return state;
    }

    @Override
    public void onRestoreInstanceState(CoordinatorLayout parent, View child, Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(parent, child, state);
        // The restored flag takes effect on the next onDependentViewChanged call.
        this.mEnableFade = ss.getEnableFade();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Any sibling of these four types becomes a dependency, so every change CoordinatorLayout
        // reports for it reaches onDependentViewChanged.
        return dependency instanceof ViewPager || dependency instanceof RecyclerView || dependency instanceof ScrollView || dependency instanceof NestedScrollView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        //Keep the header fully visible when fading is disabled
        if(!mEnableFade) {
            animateHeaderByScrollOffset(child,0);
        } else {
            if (dependency instanceof ViewPager) {
                ViewPager pager = (ViewPager)dependency;
                // The shown page is the non-decor child nearest the scroll position; with no page
                // found instanceof fails and nothing changes.
                View innerKid = findCurrentPage(pager);
                if (innerKid instanceof NestedScrollView || innerKid instanceof ScrollView) {
                    handleScrollViewDependencyChange(innerKid, child);
                } else if (innerKid instanceof RecyclerView) {
                    handleRecyclerViewDependencyChange((RecyclerView) innerKid, child);
                }
            } else if (dependency instanceof NestedScrollView || dependency instanceof ScrollView) {
                handleScrollViewDependencyChange(dependency, child);
            } else if (dependency instanceof RecyclerView) {
                handleRecyclerViewDependencyChange((RecyclerView) dependency, child);
            }
        }
        // Returning true tells CoordinatorLayout that the header may have changed.
        return true;
    }

    private void handleScrollViewDependencyChange(View scrollView, View animationView) {
        animateHeaderByScrollOffset(animationView, scrollView.getScrollY());
    }

    private void handleRecyclerViewDependencyChange(RecyclerView recyclerView, View animationView) {
        // computeVerticalScrollOffset is used because a RecyclerView's own getScrollY stays 0
        // while its content scrolls.
        animateHeaderByScrollOffset(animationView, recyclerView.computeVerticalScrollOffset());
    }

    private View findCurrentPage(ViewPager pager) {
        View current = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((ViewPager.LayoutParams) page.getLayoutParams()).isDecor) {
                continue;
            }
            // Measures how far each page's left edge is from the visible start. For example, with
            // no padding and scrollX 1080, pages at left 0 and 1080 give distances 1080 and 0, so
            // the second page wins. Decor children are skipped because they are not pages.
            int distance = Math.abs(page.getLeft() - pager.getPaddingLeft() - pager.getScrollX());
            if (distance < best) {
                best = distance;
                current = page;
            }
        }
        return current;
    }

    private void animateHeaderByScrollOffset(View v, int offset) {
        if(offset > mScrollLimit) {
            v.setAlpha(0.0f);
        } else {
            // Division is in float because mScrollLimit is a float. With a limit of 200 and an
            // offset of 50, alpha is |0.25 - 1| = 0.75, and at offset 200 it reaches 0.
            v.setAlpha(Math.abs((offset / mScrollLimit) - 1));
        }
    }

    public void setEnableFade(boolean enableFade) {
       this.mEnableFade = enableFade;
    }

    private static class SavedState extends View.BaseSavedState {
        private boolean enableFade = true;

        public SavedState(Parcel source) {
            super(source);

            // Reads the flag as an int at the same position writeToParcel wrote it, right after
            // the superclass state.
            enableFade = source.readInt() == 1;
        }

        public SavedState(Parcelable source, boolean enableFade) {
            super(source);
            this.enableFade = enableFade;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeInt(enableFade ? 1 : 0);

        }

        public boolean getEnableFade() {
            return enableFade;
        }

        /**
         * The framework uses CREATOR to rebuild a SavedState from a Parcel through the Parcel
         * constructor.
         */
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
