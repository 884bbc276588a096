/*
 * Builds a Host activity, shows the category and tier dialog created with page index 1, and
 * recreates the activity. It then reads the restored dialog back by its tag. The test checks for
 * two tabs, two adapter pages and page 1 still selected.
 */
package com.pelridor.mrt.features.book_stay.property_details.category_tier.view;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.draneria.spg.R;
import com.pelridor.mrt.features.FeatureTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The category and tier dialog, opened on the tier tab, keeps both tabs and that page when the screen is turned. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTierParentDialogFragmentTest {

    @Test
    public void turnedTheDialogStillShowsBothTabsAndTheTierPage() {
        ActivityController<FeatureTestSupport.Host> controller = Robolectric.buildActivity(FeatureTestSupport.Host.class).setup();
        FeatureTestSupport.show(controller.get(), CategoryTierParentDialogFragment.newInstance(1));

        // Recreating the activity destroys the dialog's views; afterwards only the instance
        // restored in the new activity can be checked.
        controller.recreate();
        FeatureTestSupport.idle();
        // The tag "under_test" must match the one FeatureTestSupport.show registers, or the lookup
        // returns null.
        CategoryTierParentDialogFragment dialog = (CategoryTierParentDialogFragment)
                controller.get().getSupportFragmentManager().findFragmentByTag("under_test");
        ViewPager pager = (ViewPager) dialog.getView().findViewById(R.id.fragment_category_tier_view_pager_view);
        TabLayout tabs = (TabLayout) dialog.getView().findViewById(R.id.fragment_category_tier_tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(2, pager.getAdapter().getCount());
        // Index 1 is the value passed to newInstance: the second of the two pages.
        assertEquals(1, pager.getCurrentItem());
    }
}
