/*
 * Checks HotelTools' lookups against the app's raw country and state lists, using Robolectric's
 * application context for resource access. A country found by a lower- or upper-case code carries
 * its name and dialing code, and its index points into getCountries' list. A country's states come
 * sorted by name and are found by code or by name. A country without a state list gives an empty
 * list and null.
 */
package com.draneria.shared.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The countries and states that the address and phone forms offer, from the app's raw lists. */
@RunWith(RobolectricTestRunner.class)
public class HotelToolsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void countriesCarryTheirNamesAndDialingCodes() {
        HotelTools.Country us = HotelTools.findCountry("us", context);
        assertEquals("US", us.mCode);
        assertEquals("United States", us.mName);
        assertEquals("1", us.mDialingCode);
        assertEquals("81", HotelTools.findCountry("JP", context).dialingCode);
        assertEquals(us.mCode, HotelTools.getCountries(context).get(HotelTools.getIndexByCountryCode("US", context)).mCode);
        // An empty code finds no country and returns null rather than throwing.
        assertNull(HotelTools.findCountry("", context));
    }

    @Test
    public void statesComeSortedByNameAndAreFoundByCodeOrName() {
        List<HotelTools.StateProvince> states = HotelTools.getStateProvinces("US", context);
        // The count pins the raw US list, so adding or removing a line of it fails here.
        assertEquals(51, states.size());
        for (int i = 1; i < states.size(); i++) {
            assertTrue(states.get(i - 1).mName.compareTo(states.get(i).mName) <= 0);
        }
        HotelTools.StateProvince california = HotelTools.findStateProvince("US", "ca", context);
        assertEquals("California", california.mName);
        // The position is looked up by a lower-case name and used as an index into the sorted list
        // fetched above, so both calls must order the states alike.
        assertEquals("CA", states.get(HotelTools.getStateProvincePosition("US", "california", context)).mCode);
    }

    @Test
    public void aCountryWithoutAStateListHasNoStates() {
        assertTrue(HotelTools.getStateProvinces("GB", context).isEmpty());
        assertNull(HotelTools.findStateProvince("GB", "XX", context));
    }
}
