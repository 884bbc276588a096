package com.pelridor.mrt.ui.booking_screen_ads;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.idle;
import static org.junit.Assert.assertTrue;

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
        idle();

        pager.animatePagerTransition(false, 1, null);
        assertTrue(pager.isFakeDragging());

        // the next transition comes before the first has ended
        pager.animatePagerTransition(false, 1, null);

        assertTrue(pager.isFakeDragging());
    }
}
