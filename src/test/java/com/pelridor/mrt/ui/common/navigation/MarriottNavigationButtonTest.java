/*
 * Each tap on the button's laid-out view goes through the real touch path, and the main looper
 * then runs what the tap posted. A recording callback keeps every fragment name handed to
 * onNavigationButtonSelected and counts each onNavigationCycleCompleted. After three taps from the
 * first item, the test checks the order of the sections, that exactly one cycle completed, and
 * that the adapter's index wrapped back to the start.
 */
package com.pelridor.mrt.ui.common.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.draneria.spg.R;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.all_reservations.AllReservationsHomeFragment;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.rewards_account.RewardsAccountHomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's navigation button: each tap moves on to the next section (book a stay, all
 * reservations, my account) and after the last one starts over.
 */
@RunWith(RobolectricTestRunner.class)
public class MarriottNavigationButtonTest {

    private MarriottNavigationButton button;
    /**
     * Filled by RecordingCallback in the order the button reports each selection, so index 0 is
     * the first tap's target.
     */
    private final List<String> selectedFragments = new ArrayList<>();
    /**
     * Counts onNavigationCycleCompleted calls; three taps over three sections should wrap exactly
     * once.
     */
    private int completedCycles;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        button = new MarriottNavigationButton(activity);
        activity.setContentView(button);
        // The second argument is the starting index, so the first tap moves from item 0 to item 1.
        button.setAdapter(new NavigationItemList(NavigationItemsBuilder.createDefaultItems(activity), 0));
        button.setMarriottNavigationListener(new RecordingCallback());
    }

    private void tap() throws Exception {
        final View layout = button.findViewById(R.id.navigation_button_layout);
        // A tap needs a view that is shown and has a height, because a view of zero size cannot
        // take a touch.
        FeatureTestSupport.waitUntil("the button laid out", () -> layout.isShown() && layout.getHeight() > 0);
        FeatureTestSupport.tap(layout);
        // Runs the callbacks the tap posted to the main looper, so each tap's selection is
        // recorded before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapsCycleThroughTheSections() throws Exception {
        tap();
        tap();
        tap();

        // Starting at index 0, the taps select indexes 1, 2, then wrap to 0, which gives these
        // three fragments in this order.
        assertEquals(AllReservationsHomeFragment.class.getName(), selectedFragments.get(0));
        assertEquals(RewardsAccountHomeFragment.class.getName(), selectedFragments.get(1));
        assertEquals(BookStayHomeFragment.class.getName(), selectedFragments.get(2));
        assertEquals(1, completedCycles);
        // After the wrap the adapter points at item 0 again.
        assertEquals(0, button.getAdapter().getCurrentIndex());
    }

    private class RecordingCallback implements NavigationCallback {
        @Override
        public boolean isBackKeyPressed() {
            return false;
        }

        @Override
        public void onNavigationButtonSelected(MarriottNavigationItem selected, MarriottNavigationItem previous) {
            selectedFragments.add(selected.getFragmentName());
        }

        @Override
        public void onNavigationItemSelected(MarriottNavigationItem selected, MarriottNavigationItem previous) {
        }

        @Override
        public void onNavigationMenuDisplayed(View view) {
        }

        @Override
        public void onNavigationMenuClosed() {
        }

        @Override
        public void onNavigationCycleCompleted() {
            completedCycles++;
        }

        @Override
        public void onNavigationBackSelected() {
        }

        @Override
        public MarriottNavigationButton getNavigationButton() {
            return button;
        }
    }
}
