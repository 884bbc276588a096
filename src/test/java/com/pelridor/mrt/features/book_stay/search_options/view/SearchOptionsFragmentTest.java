package com.pelridor.mrt.features.book_stay.search_options.view;

import static com.pelridor.mrt.features.FeatureTestSupport.onScreen;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.book_stay.search_results.amenities_filter.view.AmenitiesFilterFragmentTest;
import com.pelridor.mrt.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The search options opened from the search results on a phone: a listed special rate is picked by a tap and searched with;
 * a brand of the folded brands grid's third row is picked, and the arrow unfolds the grid to all the brands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h840dp")
public class SearchOptionsFragmentTest {

    private TestBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** Shows the results of a search near Boston and opens their search options, as a tap on the rate types does. */
    private HomeActivity openOptions() throws Exception {
        backend = new TestBackend();
        backend.answer("POST /v2/queries/lowest-available-rates", request -> "{\"total\":1,\"request\":"
                + request.getBody().clone().readUtf8() + ",\"lowestAvailableRates\":[{\"links\":[{\"id\":\"HOTA\"}],\"rates\":[]}],"
                + "\"properties.basic-information\":[{\"id\":\"HOTA.basic-information\",\"name\":\"Hotel A\",\"links\":[{\"id\":\"HOTA\"}]}],"
                + "\"properties.contact-information\":[]}");
        HomeActivity home = AmenitiesFilterFragmentTest.showResults(backend);
        FeatureTestSupport.waitUntil("the results' rate types", () -> {
            FeatureTestSupport.settle();
            return onScreen(home.findViewById(R.id.search_results_parent_rate_types_text_view));
        });
        tap(home.findViewById(R.id.search_results_parent_rate_types_text_view));
        FeatureTestSupport.waitUntil("the search options", () -> onScreen(home.findViewById(R.id.search_option_edit_rate_types_text_view)));
        return home;
    }

    @Test
    public void aListedSpecialRateIsPickedByATapAndSentWithTheSearch() throws Exception {
        HomeActivity home = openOptions();
        View screen = home.getWindow().getDecorView();
        TextView edit = home.findViewById(R.id.search_option_edit_rate_types_text_view);
        assertEquals("Edit rate types", edit.getText().toString());
        assertEquals("Edit rate types", String.valueOf(edit.getContentDescription()));
        // a finger drags the options up until the senior discount's row shows, and taps it
        for (int drags = 0; drags < 10 && TestScreens.find(screen, "Senior discount") == null; drags++) {
            TestScreens.dragUp(screen);
        }
        TextView senior = TestScreens.find(screen, "Senior discount");
        assertNotNull("no drag reaches the senior discount", senior);
        tap(TestScreens.reach(senior));
        FeatureTestSupport.waitUntil("the senior discount's row alone ticked", () -> ((CompoundButton) senior).isChecked()
                && !((CompoundButton) TestScreens.find(screen, "None")).isChecked());
        tap(TestScreens.reach(home.findViewById(R.id.search_option_save_text_view)));
        FeatureTestSupport.waitUntil("the search again, for senior rates", () -> {
            FeatureTestSupport.settle();
            return backend.seen("POST /v2/queries/lowest-available-rates").stream()
                    .anyMatch(search -> search.getBody().clone().readUtf8().contains("\"S9R\""));
        });
    }

    /** Drags the page up, as a finger does, until the view lies wholly on the screen; answers the view. */
    private static View reach(View screen, View view) {
        int[] at = new int[2];
        for (int drags = 0; drags < 10; drags++) {
            view.getLocationInWindow(at);
            if (view.isShown() && at[1] >= 0 && at[1] + view.getHeight() <= screen.getHeight()) {
                return view;
            }
            TestScreens.dragUp(screen);
        }
        throw new AssertionError("a finger does not reach the view");
    }

    /** The grid's cell at the position, once laid out, else null. */
    private static View cell(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Whether the grid shows its third row in part, and has not laid out its last brand. */
    private static boolean folded(RecyclerView grid, int last) {
        return cell(grid, 8) != null && grid.getHeight() < cell(grid, 8).getBottom() && cell(grid, last) == null;
    }

    @Test
    public void aThirdRowBrandIsPickedWithoutACrashAndTheArrowUnfoldsTheGrid() throws Exception {
        HomeActivity home = openOptions();
        View screen = home.getWindow().getDecorView();
        RecyclerView brands = home.findViewById(R.id.search_options_brands_recycler_view);
        int last = brands.getAdapter().getItemCount() - 1;
        // the grid starts folded
        FeatureTestSupport.waitUntil("the brands grid folded", () -> {
            FeatureTestSupport.settle();
            return folded(brands, last);
        });
        // a finger drags the page up until the grid shows, and taps a brand of its third row
        reach(screen, brands);
        View thirdRow = cell(brands, 7);
        tap(thirdRow);
        FeatureTestSupport.waitUntil("the brand picked, the grid unfolded", () -> {
            FeatureTestSupport.settle();
            return thirdRow.isSelected() && cell(brands, last) != null;
        });
        // the arrow folds the grid, and unfolds it again to show all the brands
        View arrow = reach(screen, home.findViewById(R.id.search_options_brands_recycler_view_expand_collapse_parent_layout));
        tap(arrow);
        FeatureTestSupport.waitUntil("the grid folded", () -> {
            FeatureTestSupport.settle();
            return folded(brands, last);
        });
        tap(arrow);
        FeatureTestSupport.waitUntil("the grid unfolded", () -> {
            FeatureTestSupport.settle();
            return cell(brands, last) != null;
        });
        reach(screen, cell(brands, last));
    }
}
