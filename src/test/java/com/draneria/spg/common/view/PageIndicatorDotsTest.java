/*
 * Checks that PageIndicatorDots builds one dot per page of the attached ViewPager's adapter, with
 * no dots for an empty adapter. It also checks that attaching drops extra dots left over from an
 * earlier, larger count.
 */
package com.draneria.spg.common.view;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dot row follows the pager it is attached to, whatever its page count.
 */
@RunWith(RobolectricTestRunner.class)
public class PageIndicatorDotsTest {

    /**
     * A minimal adapter that only reports the given count; it creates no page views.
     */
    private static PagerAdapter pages(final int count) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
    }

    @Test
    public void pagerWithoutPagesShowsNoDots() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        pager.setAdapter(pages(0));
        PageIndicatorDots dots = new PageIndicatorDots(RuntimeEnvironment.getApplication());

        dots.setViewPager(pager);

        assertEquals(0, dots.getChildCount());
    }

    @Test
    public void fewerPagesAfterALaterPageWasSelected() {
        PageIndicatorDots dots = new PageIndicatorDots(RuntimeEnvironment.getApplication());
        // Five dots with the last one selected, then a two-page pager. The selected index 4 is
        // past the new range, and the row must still shrink to exactly two dots.
        dots.setNumberOfDots(5);
        dots.updateSelectedDot(4);
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        pager.setAdapter(pages(2));

        dots.setViewPager(pager);

        assertEquals(2, dots.getChildCount());
    }
}
