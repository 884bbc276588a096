/*
 * Parses two preference groups listed out of order and checks that parseJSON returns them sorted
 * by viewOrder rather than in array order.
 */
package com.draneria.shared.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The stay preference groups as the preference agents read them (SPGPrefProfileAgent). */
@RunWith(RobolectricTestRunner.class)
public class PrefEntityTest {

    @Test
    public void preferenceGroupsComeInTheirViewOrder() throws Exception {
        List<PrefEntity> groups = PrefEntity.parseJSON(new JSONObject("{\"preferenceGroups\":["
                + "{\"id\":\"20\",\"header\":\"Comfort\",\"viewOrder\":2},"
                + "{\"id\":\"10\",\"header\":\"Room\",\"viewOrder\":1}]}"));

        assertEquals(2, groups.size());
        // "Room" has viewOrder 1 although it comes second in the array, so it must come first in
        // the result.
        assertEquals("Room", groups.get(0).getHeader());
        assertEquals("Comfort", groups.get(1).getHeader());
    }
}
