/*
 * Shows the date range picker in a Robolectric host and checks that its day picker is the
 * animator's only child after the view is rebuilt. The view is rebuilt once after Back and once
 * after a recreate. calendar builds arguments spanning a year from today, with a selected range
 * inside that year.
 */
package com.pelridor.mrt.ui.common.datetimepicker.date;

import static com.pelridor.mrt.features.FeatureTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.draneria.spg.R;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The date range calendar, shown as the demo screen shows it: a year of months from today.
 */
@RunWith(RobolectricTestRunner.class)
public class DateRangePickerFragmentTest {

    private static DateRangePickerFragment calendar() {
        // min and start are now, max is a year on and end is 354 days on, so the range ends inside
        // the allowed year.
        Calendar min = Calendar.getInstance();
        Calendar max = Calendar.getInstance();
        max.add(Calendar.YEAR, 1);
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 354);
        return DateRangePickerFragment.newInstance(min, max, start, end);
    }

    /** The calendar's day picker in the fragment's current view. */
    private static void assertDaysShown(Fragment picker) {
        // Exactly one child, and that child a day picker, so no other view sits in the animator
        // beside it or in its place.
        ViewGroup animator = picker.getView().findViewById(R.id.animator);
        assertEquals(1, animator.getChildCount());
        assertTrue(animator.getChildAt(0) instanceof DayPickerView);
    }

    @Test
    public void theDaysShowAgainOnTheWayBack() {
        ActivityController<FeatureTestSupport.Host> controller =
                Robolectric.buildActivity(FeatureTestSupport.Host.class).setup();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        DateRangePickerFragment picker = FeatureTestSupport.show(controller.get(), calendar());
        assertDaysShown(picker);

        // another screen over it, then Back
        fragments.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        fragments.executePendingTransactions();
        // popBackStackImmediate brings the picker back and rebuilds its view, which the check then
        // reads.
        fragments.popBackStackImmediate();
        idle();

        assertDaysShown(picker);
    }

    @Test
    public void theDaysShowAgainAfterARotationAndClearDatesClearsThem() {
        ActivityController<FeatureTestSupport.Host> controller =
                Robolectric.buildActivity(FeatureTestSupport.Host.class).setup();
        FeatureTestSupport.show(controller.get(), calendar());

        // Recreation destroys the activity and restores its fragments as new instances, so the
        // picker is looked up again by tag.
        controller.recreate();
        idle();

        DateRangePickerFragment picker = (DateRangePickerFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("under_test");
        assertDaysShown(picker);
        // clearDates is expected to leave no selected day.
        picker.clearDates();
        assertEquals(null, picker.getSelectedDay());
    }
}
