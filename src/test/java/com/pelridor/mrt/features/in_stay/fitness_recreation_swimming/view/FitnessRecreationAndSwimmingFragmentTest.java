/*
 * Builds the fitness and pool page from Gson-parsed JSON and commits it synchronously into a bare
 * FragmentActivity. The first test flattens the adapter's data into a list of names to check the
 * section order and the order within each section; the second checks that nothing listable shows
 * the unavailable text.
 */
package com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.view;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;
import com.google.gson.Gson;
import com.pelridor.mrt.core.network.services.properties.response.fitness.PropertyFitness;
import com.pelridor.mrt.core.network.services.properties.response.swimming.PropertySwimming;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fitness and pool page: a section each, on-property places before those off it. */
@RunWith(RobolectricTestRunner.class)
public class FitnessRecreationAndSwimmingFragmentTest {

    /**
     * Returns the content root, ready to read, because commitNow has built the fragment's views by
     * the time it returns.
     */
    private static View show(String fitnessJson, String swimmingJson) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Gson gson = new Gson();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FitnessRecreationAndSwimmingFragment.newInstance(
                        gson.fromJson(fitnessJson, PropertyFitness.class),
                        gson.fromJson(swimmingJson, PropertySwimming.class), "The Harbour Hotel"))
                .commitNow();
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void eachSectionListsOnPropertyPlacesFirst() {
        // The fitness list has a null between its two places; no row may come of it.
        View root = show("{\"fitness\":[{\"name\":\"City Gym\",\"onProperty\":false},null,"
                        + "{\"name\":\"Fitness Centre\",\"onProperty\":true}]}",
                "{\"swimming\":[{\"name\":\"Lido\",\"onProperty\":false},{\"name\":\"Roof Pool\",\"onProperty\":true}]}");

        RecyclerView list = root.findViewById(R.id.category_info_fitness_recreation_recycler_view);
        List<String> rows = new ArrayList<>();
        // A header becomes its category's enum name, any other item becomes its place's name; an
        // item of a fourth type would fail the cast.
        for (Object item : ((FitnessRecreationAndSwimmingAdapter) list.getAdapter()).getAdapterData()) {
            rows.add(item instanceof HeaderItem ? ((HeaderItem) item).getCategory().name()
                    : item instanceof FitnessItem ? ((FitnessItem) item).getFitness().getName()
                    : ((SwimmingItem) item).getSwimming().getName());
        }
        // Each section's header comes first, then on-property places before off-property ones, and
        // the null entry is skipped.
        assertEquals("[FITNESS, Fitness Centre, City Gym, SWIMMING, Roof Pool, Lido]", rows.toString());
        assertEquals("The Harbour Hotel", ((TextView) root.findViewById(
                R.id.category_info_fitness_recreation_property_name_text_view)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.fitness_recreation_info_unavailable_text_view).getVisibility());
    }

    @Test
    public void nothingToListShowsTheUnavailableText() {
        // Gson returns null for null JSON, so the page gets no swimming data at all, and only a
        // null fitness entry.
        View root = show("{\"fitness\":[null]}", null);

        assertEquals(View.VISIBLE, root.findViewById(R.id.fitness_recreation_info_unavailable_text_view).getVisibility());
    }
}
