/*
 * A Robolectric test runs RatesAgent against a mock back end holding one queued JSON reply, then
 * checks both the rates it parsed and the GET request it sent. setUp starts a server for each test
 * and tearDown shuts it. stay builds the parameters for a hotel code and a fixed two-night stay,
 * and fetch runs the agent through TestAgents and casts its result.
 */
package com.draneria.spg.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draneria.TestAgents;
import com.draneria.TestServers;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.SPGRate;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.model.RatesParameters;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A hotel's rooms and rates for the stay searched, fetched from a local server. */
@RunWith(RobolectricTestRunner.class)
public class RatesAgentTest {
    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestServers.startApiServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The parameters the rooms and rates screen builds for a hotel and a stay. */
    private RatesParameters stay(String hotelCode) {
        SearchParameters search = new SearchParameters();
        search.setArrivalTerm("2027-03-01");
        search.setDepartureTerm("2027-03-03");
        search.setNumAdultsTerm(2);
        search.setNumRoomsTerm(1);
        RatesParameters params = new RatesParameters(search, RatePreference.getLowestStandardRate(context.getResources()));
        params.setSearchType(0);
        params.setPropertyId(hotelCode);
        return params;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private RatesAgent.RatesResult fetch(RatesParameters params) {
        // The agent's result is cast to RatesResult without a type check, hence the suppressed
        // warnings.
        return (RatesAgent.RatesResult) TestAgents.run(new RatesAgent(context, params));
    }

    @Test
    public void theHotelsRoomRatesForTheStayComeBackWithTheirRoomAndPlan() throws Exception {
        // Two room rates under plan RACK: KING matches the room type with id R1, while QUEEN has
        // no room type entry.
        server.enqueue(new MockResponse().setBody("{\"ratesV2Response\":{\"roomStays\":{"
                + "\"basicPropertyInfo\":{\"hotelCode\":\"1234\"},\"roomStay\":[{"
                + "\"roomTypes\":{\"roomType\":[{\"roomID\":\"R1\",\"roomTypeCode\":\"KING\"}]},"
                + "\"ratePlans\":{\"ratePlan\":[{\"ratePlanCode\":\"RACK\",\"ratePlanName\":\"Flexible\"}]},"
                + "\"roomRates\":{\"roomRate\":["
                + "{\"ratePlanCode\":\"RACK\",\"roomTypeCode\":\"KING\",\"numberOfUnits\":1},"
                + "{\"ratePlanCode\":\"RACK\",\"roomTypeCode\":\"QUEEN\",\"numberOfUnits\":1}]}}]}}}"));

        RatesAgent.RatesResult result = fetch(stay("1234"));

        assertTrue(result.isSuccessful());
        // Both room rates come back, QUEEN included, even though it has no matching room type.
        assertEquals(2, result.getRates().size());
        SPGRate king = result.getRates().getRate(0);
        assertEquals("1234", king.getHotelCode());
        assertEquals("R1", king.getRoomId());
        assertEquals("Flexible", king.getRatePlan().getRatePlanName());
        assertEquals("QUEEN", result.getRates().getRate(1).getRoomTypeCode());

        // The agent has already finished, so this returns the one request it made.
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        // The path carries the hotel code. For the dates and the API key, only the presence of
        // each parameter is checked, not its value.
        assertTrue(request.getPath(), request.getPath().startsWith("/rates/1234?"));
        assertTrue(request.getPath().contains("numAdults=2"));
        assertTrue(request.getPath().contains("numRooms=1"));
        assertTrue(request.getPath().contains("arrivalDate="));
        assertTrue(request.getPath().contains("departureDate="));
        assertTrue(request.getPath().contains("apiKey="));
    }
}
