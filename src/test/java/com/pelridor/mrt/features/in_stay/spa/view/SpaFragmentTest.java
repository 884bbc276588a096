/*
 * Renders the spa fragment inside a Robolectric activity from a JSON spa payload, then checks the
 * property name header, the order of the list rows and whether the "unavailable" text shows. show
 * parses the JSON with Gson, or passes null when given null, and attaches the fragment
 * synchronously so its views exist when it returns the content root. rows flattens the adapter's
 * data into section names and spa names, so a single string comparison checks both the grouping
 * and the order.
 */
package com.pelridor.mrt.features.in_stay.spa.view;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;
import com.google.gson.Gson;
import com.pelridor.mrt.core.network.services.properties.response.spa.PropertySpa;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The spa page: on-property spas first, then nearby ones from the nearest; nothing to list says so. */
@RunWith(RobolectricTestRunner.class)
public class SpaFragmentTest {

    private static View show(String spaJson) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PropertySpa spa = spaJson == null ? null : new Gson().fromJson(spaJson, PropertySpa.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SpaFragment.newInstance(spa, "The Harbour Hotel")).commitNow();
        return activity.findViewById(android.R.id.content);
    }

    private static List<String> rows(View root) {
        RecyclerView list = root.findViewById(R.id.category_info_spa_recycler_view);
        List<String> rows = new ArrayList<>();
        // Each adapter item is cast as either a SpaHeaderItem or a SpaItem, so any other item type
        // would throw ClassCastException here.
        for (Object item : ((SpaAdapter) list.getAdapter()).getAdapterData()) {
            rows.add(item instanceof SpaHeaderItem ? ((SpaHeaderItem) item).getSection().name()
                    : ((SpaItem) item).getSpa().getName());
        }
        return rows;
    }

    @Test
    public void onPropertySpasComeFirstAndNearbyOnesByDistance() {
        // The nearby distances are given out of order (3.2, 0.8, 1.5), so the expected Near, Mid,
        // Far order can only come from an ascending sort; the on-property spa carries no distance
        // at all.
        View root = show("{\"spa\":["
                + "{\"name\":\"Far\",\"onProperty\":false,\"distanceDetails\":{\"value\":3.2}},"
                + "{\"name\":\"House\",\"onProperty\":true},"
                + "{\"name\":\"Near\",\"onProperty\":false,\"distanceDetails\":{\"value\":0.8}},"
                + "{\"name\":\"Mid\",\"onProperty\":false,\"distanceDetails\":{\"value\":1.5}}]}");

        assertEquals("The Harbour Hotel",
                ((TextView) root.findViewById(R.id.category_info_spa_property_name_text_view)).getText().toString());
        assertEquals("[ON_PROPERTY, House, NEARBY, Near, Mid, Far]", rows(root).toString());
        // With spas to list, the unavailable text must stay GONE, not merely INVISIBLE.
        assertEquals(View.GONE, root.findViewById(R.id.spa_info_unavailable_text_view).getVisibility());
    }

    @Test
    public void noSpasShowsTheUnavailableText() {
        View root = show("{\"spa\":[]}");

        assertEquals(View.VISIBLE, root.findViewById(R.id.spa_info_unavailable_text_view).getVisibility());
    }
}
