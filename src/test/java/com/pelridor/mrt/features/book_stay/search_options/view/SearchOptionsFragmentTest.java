package com.pelridor.mrt.features.book_stay.search_options.view;

import static com.pelridor.mrt.features.FeatureTestSupport.onScreen;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

/** The search options opened from the search results on a phone: a listed special rate is picked by a tap and searched with. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h840dp")
public class SearchOptionsFragmentTest {

    private TestBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void aListedSpecialRateIsPickedByATapAndSentWithTheSearch() throws Exception {
        backend = new TestBackend();
        backend.answer("POST /v2/queries/lowest-available-rates", request -> "{\"total\":1,\"request\":"
                + request.getBody().clone().readUtf8() + ",\"lowestAvailableRates\":[{\"links\":[{\"id\":\"HOTA\"}],\"rates\":[]}],"
                + "\"properties.basic-information\":[{\"id\":\"HOTA.basic-information\",\"name\":\"Hotel A\",\"links\":[{\"id\":\"HOTA\"}]}],"
                + "\"properties.contact-information\":[]}");
        HomeActivity home = AmenitiesFilterFragmentTest.showResults(backend);
        View screen = home.getWindow().getDecorView();
        FeatureTestSupport.waitUntil("the results' rate types", () -> {
            FeatureTestSupport.settle();
            return onScreen(home.findViewById(R.id.search_results_parent_rate_types_text_view));
        });
        tap(home.findViewById(R.id.search_results_parent_rate_types_text_view));
        FeatureTestSupport.waitUntil("the search options", () -> onScreen(home.findViewById(R.id.search_option_edit_rate_types_text_view)));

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
}
