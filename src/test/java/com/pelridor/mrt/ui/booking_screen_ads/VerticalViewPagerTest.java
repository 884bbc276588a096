/*
 * Runs the vertical pager's animated transition in a Robolectric activity and checks its fake
 * drag. The first test starts a second transition while one is running, with no adapter set, and
 * expects a fake drag still under way. The second lets a transition finish, jumps to the middle
 * page, and expects the next transition not to scroll back.
 */
package com.pelridor.mrt.ui.booking_screen_ads;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.idle;
import static com.pelridor.mrt.features.FeatureTestSupport.settle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.features.FeatureTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The vertical pager's animated page transitions.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalViewPagerTest {

    @Test
    public void aTransitionAskedForWhileOneRunsTakesItsPlace() {
        FeatureTestSupport.Host activity = host();
        VerticalViewPager pager = new VerticalViewPager(activity);
        activity.setContentView(pager);
        // Lets the pager attach and lay out before the first transition.
        idle();

        pager.animatePagerTransition(false, 1, null);
        assertTrue(pager.isFakeDragging());

        // the next transition comes before the first has ended
        pager.animatePagerTransition(false, 1, null);

        // A fake drag is still under way after the second call, so the second call did not simply
        // end the first.
        assertTrue(pager.isFakeDragging());
    }

    @Test
    public void aTransitionAfterAnEndedOneDragsOnFromThePageShown() {
        FeatureTestSupport.Host activity = host();
        VerticalViewPager pager = new VerticalViewPager(activity);
        // Three plain pages, each view its own key, so that page 1 has a page on each side.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        settle();

        pager.animatePagerTransition(true, 1, null);
        // Several settles let the first transition run to its end.
        settle();
        settle();
        settle();
        assertFalse(pager.isFakeDragging());
        // Jumps to the second page without animation, and its scroll offset is recorded as the
        // start point.
        pager.setCurrentItem(1, false);
        idle();
        int shown = pager.getScrollX();

        pager.animatePagerTransition(true, 1, null);

        // the drag starts where the second page stands, towards the third, not back towards the first
        assertTrue("scrolled to " + pager.getScrollX() + " from " + shown, pager.getScrollX() >= shown);
    }
}
