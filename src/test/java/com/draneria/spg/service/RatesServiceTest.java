/*
 * Runs RatesService as an intent service against a local mock web server, handing it rate
 * parameters and a ResultReceiver, then checks what reaches the receiver. handleIntent does the
 * service's work on the test thread, so when it returns, the request has been sent and the
 * receiver already holds its bundle. One test serves a rates answer with two room types under one
 * rate plan and expects one rate per room, in the served order. The other serves HTML and expects
 * the bundle to carry STATUS_NONE and the app's server_error text.
 */
package com.draneria.spg.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.draneria.TestServers;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.model.RatesParameters;
import com.draneria.spg.model.SPGRate;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rates service: a hotel's rates for a stay, fetched and handed to the caller's receiver. */
@RunWith(RobolectricTestRunner.class)
public class RatesServiceTest {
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

    @Test
    public void aHotelsRatesReachTheReceiverWithTheirRoomsAndPlans() throws Exception {
        // Two room types, KING and DBL, are each priced under the single RACK plan. So two rates
        // are expected, both carrying hotel code 1234 from basicPropertyInfo and the RACK plan.
        server.enqueue(new MockResponse().setBody("{\"ratesResponse\":{\"roomStays\":{"
                + "\"basicPropertyInfo\":{\"hotelCode\":\"1234\"},\"roomStay\":[{"
                + "\"roomTypes\":{\"roomType\":[{\"roomID\":\"R1\",\"roomTypeCode\":\"KING\"},{\"roomID\":\"R2\",\"roomTypeCode\":\"DBL\"}]},"
                + "\"ratePlans\":{\"ratePlan\":[{\"ratePlanCode\":\"RACK\",\"ratePlanName\":\"Flexible\"}]},"
                + "\"roomRates\":{\"roomRate\":[{\"ratePlanCode\":\"RACK\",\"roomTypeCode\":\"KING\"},"
                + "{\"ratePlanCode\":\"RACK\",\"roomTypeCode\":\"DBL\"}]}}]}}}"));
        SearchParameters search = new SearchParameters();
        search.setArrivalTerm("2027-03-01");
        search.setDepartureTerm("2027-03-03");
        search.setNumAdultsTerm(2);
        search.setNumRoomsTerm(1);
        // The rate preference is taken from the app's resources through getLowestStandardRate, as
        // the app builds it.
        RatesParameters params = new RatesParameters(search, RatePreference.getLowestStandardRate(context.getResources()));
        params.setSearchType(0);
        // The property id set here becomes the path segment asserted below.
        params.setPropertyId("1234");
        // A one-slot array lets the anonymous receiver pass its bundle out, since a local variable
        // it captures must be effectively final.
        final Bundle[] answer = new Bundle[1];
        // With a null handler, ResultReceiver.send calls onReceiveResult at once on the sending
        // thread, so the slot is filled before handleIntent returns.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answer[0] = resultData;
            }
        };

        // handleIntent calls the service's work directly on this thread rather than on a worker
        // thread.
        Robolectric.buildIntentService(RatesService.class, new Intent(context, RatesService.class)
                .putExtra(RatesService.EXTRA_QUERY_PARAMETERS, params)
                .putExtra(RatesService.EXTRA_RESULT_RECEIVER, receiver)).handleIntent();

        RecordedRequest request = server.takeRequest();
        // On failure, the whole path is shown as the assertion message.
        assertTrue(request.getPath(), request.getPath().startsWith("/rates/1234?"));
        assertTrue(request.getPath(), request.getPath().contains("arrivalDate=2027-03-01"));
        assertNotNull(answer[0]);
        // On this success EXTRA_ERROR holds 200, the status the mock server sends by default.
        assertEquals(200, answer[0].getInt(RatesService.EXTRA_ERROR));
        ArrayList<SPGRate> rates = answer[0].getParcelableArrayList(RatesService.EXTRA_RATE_DATA);
        assertEquals(2, rates.size());
        assertEquals("R1", rates.get(0).getRoomId());
        assertEquals("R2", rates.get(1).getRoomId());
        assertEquals("1234", rates.get(1).getHotelCode());
        assertEquals("RACK", rates.get(1).getRatePlan().getCode());
    }

    @Test
    public void anAnswerThatIsNotJsonStillReachesTheReceiverAsAServerError() throws Exception {
        // The status is 200, but the body can't be parsed as JSON; the receiver must still be
        // called rather than never hearing back.
        server.enqueue(new MockResponse().setBody("<html>Service unavailable</html>"));
        SearchParameters search = new SearchParameters();
        search.setArrivalTerm("2027-03-01");
        search.setDepartureTerm("2027-03-03");
        search.setNumAdultsTerm(2);
        search.setNumRoomsTerm(1);
        RatesParameters params = new RatesParameters(search, RatePreference.getLowestStandardRate(context.getResources()));
        params.setSearchType(0);
        params.setPropertyId("1234");
        final Bundle[] answer = new Bundle[1];
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answer[0] = resultData;
            }
        };

        Robolectric.buildIntentService(RatesService.class, new Intent(context, RatesService.class)
                .putExtra(RatesService.EXTRA_QUERY_PARAMETERS, params)
                .putExtra(RatesService.EXTRA_RESULT_RECEIVER, receiver)).handleIntent();

        assertNotNull(answer[0]);
        // The status read is STATUS_NONE rather than the served 200, so the error field reports
        // the failed parse, and the message is the app's server_error string.
        assertEquals(RatesService.STATUS_NONE, answer[0].getInt(RatesService.EXTRA_ERROR));
        assertEquals(context.getString(com.draneria.spg.R.string.server_error),
                answer[0].getString(RatesService.EXTRA_ERROR_MESSAGE));
    }
}
