/*
 * Drives the search-results filter screen under Robolectric. Two hotels with different brands are
 * stored, and both are passed in as search results. One brand is then ticked, a sort position is
 * chosen and Apply is tapped. The test reads the screen's result intent: only the ticked brand's
 * hotel comes back, along with the chosen sort position and both brand selections, and the last
 * logged analytics event names the sort label and the brand. The results carry only a code and a
 * name, so the brands the screen lists are expected to come from the rows stored first, before the
 * activity is built.
 */
package com.draneria.spg.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.draneria.shared.provider.PropertyColumns;
import com.draneria.shared.service.SearchResults;
import com.draneria.spg.R;
import com.draneria.spg.TestHotels;
import com.draneria.spg.TestScreens;
import com.mparticle.MPEvent;
import com.mparticle.MParticle;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Filtering search results by a hotel's brand, and choosing their sort order, on the filter screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsFilterActivityTest {

    /**
     * Writes one hotel row through TestHotels.storeHotel, keyed by code. Every hotel gets the same
     * category and the status value "A", so the two hotels in the test differ only in code, name
     * and brand.
     */
    private static void store(String code, String name, String brand) {
        ContentValues values = new ContentValues();
        values.put(PropertyColumns.CODE.toString(), code);
        values.put(PropertyColumns.NAME.toString(), name);
        values.put(PropertyColumns.BRAND_NAME.toString(), brand);
        values.put(PropertyColumns.SPG_CATEGORY_DESCRIPTION.toString(), "Category 4");
        values.put(PropertyColumns.PROPERTY_STATUS.toString(), "A");
        TestHotels.storeHotel(values);
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void tickingABrandKeepsOnlyItsHotelsAndTheSortOrderChosenGoesBack() throws Exception {
        store("1234", "Harbour View", "Westin");
        store("5678", "Lakeside Lodge", "Sheraton");
        // The codes match the stored rows, so each result can be paired with its brand on the
        // screen.
        SearchResults results = new SearchResults(Arrays.asList(
                new SearchResults.SearchResultProp("1234", "Harbour View"),
                new SearchResults.SearchResultProp("5678", "Lakeside Lodge")));
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, SearchResultsFilterActivity.class);
        intent.putExtra("properties", results);
        // Sort position 0 goes in, so reading back 1 after Apply shows that the spinner's choice
        // was returned, not the incoming extra.
        intent.putExtra("sort_order", 0);
        // setup() runs create, start, post-create and resume, then makes the activity visible, so
        // the views looked up below are attached and laid out.
        SearchResultsFilterActivity activity = Robolectric.buildActivity(SearchResultsFilterActivity.class, intent).setup().get();

        // The brands, amenities and categories of the hotels are read off the main thread.
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView1);
        // Polls up to 200 times, 50 ms apart (about 10 seconds). Each round idles the main looper
        // so the background load can post and attach the adapter; if it is still null after that,
        // the assertion below fails.
        ExpandableListAdapter options = null;
        for (int i = 0; i < 200 && options == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            options = list.getExpandableListAdapter();
            Thread.sleep(50);
        }
        assertNotNull(options);
        // Group 0 is the brands, in name order: Sheraton, Westin.
        assertEquals(2, options.getChildrenCount(0));
        // Child 1 of group 0 is the second brand in name order; the row view is built fresh, with
        // no recycled view passed in.
        View westin = options.getChildView(0, 1, false, null, list);
        CheckBox tick = (CheckBox) westin.findViewById(R.id.checkBox);
        assertEquals("Westin", tick.getText().toString());
        // performClick toggles the box and also runs any click listener, as a real tap does, which
        // setChecked alone would not.
        tick.performClick();
        // Position 1 of the sort choices is price, highest first.
        ((Spinner) activity.findViewById(R.id.spinnerSort)).setSelection(1);
        // The page offers Cancel and Apply over the sort order and the options, and no other box.
        View page = activity.getWindow().getDecorView();
        assertNotNull(TestScreens.find(page, "Cancel"));
        assertNotNull(TestScreens.find(page, "Sort by"));
        assertNull(TestScreens.find(page, "Check Box"));
        // The chosen sort order and the toolbar's reset read words.
        TestScreens.waitFor(activity.findViewById(R.id.spinnerSort), "Price: high to low");
        TestScreens.waitFor(page, "Reset");
        // The tap comes after both the tick and the sort choice are set, so the result read below
        // reflects both.
        FeatureTestSupport.tap(TestScreens.find(page, "Apply"));

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Of the two hotels passed in, only code 1234, the ticked brand's, survives the filter.
        SearchResults filtered = shadow.getResultIntent().getParcelableExtra("filtered_property_list");
        assertEquals(1, filtered.getCount());
        assertEquals("1234", filtered.get(0).getHotelCode());
        assertEquals(1, shadow.getResultIntent().getIntExtra("sort_order", -1));
        // Both offered brands come back in the selection list, ticked and unticked alike.
        ArrayList<FilterSelection> brands = shadow.getResultIntent().getParcelableArrayListExtra("brands_selection_list");
        assertEquals(2, brands.size());
        // The analytics event of the refined search names both the sort order and the brand.
        List<Object> events = MParticle.getInstance().getLoggedEvents();
        Map<String, String> info = ((MPEvent) events.get(events.size() - 1)).getInfo();
        assertEquals("Price: high to low", info.get("Sort"));
        assertEquals("Westin", info.get("Hotel Brand"));
    }
}
