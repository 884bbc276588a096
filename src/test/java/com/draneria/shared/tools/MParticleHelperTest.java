package com.draneria.shared.tools;

import static org.junit.Assert.assertEquals;

import com.mparticle.MPEvent;
import com.mparticle.MParticle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The analytics events that the app's actions turn into. */
@RunWith(RobolectricTestRunner.class)
public class MParticleHelperTest {

    @Test
    public void refiningTheResultsSendsTheSortAndEveryChosenFilter() {
        MParticleHelper.onFilterSearchResults("Price", Arrays.asList("Westin", "Sheraton"),
                Collections.singletonList("Pool"), Arrays.asList("4", "5"));

        List<Object> events = MParticle.getInstance().getLoggedEvents();
        MPEvent event = (MPEvent) events.get(events.size() - 1);
        assertEquals("Refine Hotel Search View", event.getEventName());
        Map<String, String> info = event.getInfo();
        assertEquals("Price", info.get("Sort"));
        assertEquals("Westin, Sheraton", info.get("Hotel Brand"));
        assertEquals("Pool", info.get("Hotel Type and Amenities"));
        assertEquals("4, 5", info.get("SPG Category"));
    }
}
