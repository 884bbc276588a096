/*
 * Checks the search options presenter with a recording view. It covers the room and guest
 * counters, a typed rate code that is upper-cased and looked up with its name added to the listed
 * rate types, and blocked codes refused without a request. The list reaches the view as two sets,
 * labels and codes, in matching order, and applyOptions writes the counts into the booking.
 */
package com.pelridor.mrt.features.book_stay.search_options.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.book_stay.search_options.SearchOptionsContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search options: rooms and guests within their limits, and a special rate code looked up and listed. */
@RunWith(RobolectricTestRunner.class)
public class SearchOptionsPresenterImplTest {

    private TestBackend backend;
    /**
     * Holds the latest arguments per view method name, since Map.put replaces earlier ones.
     */
    private final Map<String, Object[]> calls = new HashMap<>();
    private BookingObject booking;
    private SearchOptionsPresenterImpl presenter;
    private NetworkResponseListener listener;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        backend = new TestBackend();
        SearchOptionsContract.SearchOptionsView view = TestBackend.view(SearchOptionsContract.SearchOptionsView.class, calls::put);
        booking = new BookingObject(context);
        // the screen's permanent rate types, label to code
        Map<String, String> rateTypes = new LinkedHashMap<>();
        // LinkedHashMap keeps this insertion order, which the expected label and code lists rely
        // on. None's code is the empty string.
        rateTypes.put("None", "");
        rateTypes.put("AAA/CAA", "AAA");
        rateTypes.put("Senior", "S9R");
        // Read at response time, so the presenter can be assigned below.
        listener = TestBackend.listener("SearchOptions", response -> presenter.onNetworkResponse(response));
        presenter = new SearchOptionsPresenterImpl(view, listener, "c-1", rateTypes, CacheManager.getInstance(context),
                booking, MainApplication.getInstance().getFeatureFlagManager());
        // Passing null gives no saved state; both calls come before any input in these tests.
        presenter.restoreState(null);
        presenter.markReady();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void roomsGuestsAndALookedUpCorporateCodeGoIntoTheSearch() throws Exception {
        backend.answer("GET /v2/rate-types/CORP1", 200, "{\"id\":\"CORP1\",\"name\":\"Acme Corp\"}");

        // Four increments leave 3 rooms, so the room count stops at a ceiling. One guest increment
        // gives 2 guests per room.
        for (int i = 0; i < 4; i++) {
            presenter.incrementRooms();
        }
        presenter.incrementGuests();
        // The code is typed in lower case, but the lookup path and the listed code use CORP1.
        presenter.onRateTypeChanged("corp1");
        presenter.submitRateType();
        backend.deliver(listener, 1);

        List<String> labels = new ArrayList<>((Set<String>) calls.get("showListOfRateTypes")[0]);
        List<String> codes = new ArrayList<>((Set<String>) calls.get("showListOfRateTypes")[1]);
        // The looked-up code is listed as its name followed by the code in brackets, placed
        // between AAA/CAA and Senior.
        assertEquals(Arrays.asList("None", "AAA/CAA", "Acme Corp (CORP1)", "Senior"), labels);
        assertEquals(Arrays.asList("", "AAA", "CORP1", "S9R"), codes);
        assertEquals("CORP1", calls.get("setNewRateTypeAsChecked")[0]);

        presenter.applyOptions(true, false);
        assertEquals(3, booking.getNumberOfRooms());
        assertEquals(2, booking.getNumberOfGuestsPerRoom());
        assertTrue(calls.containsKey("goBackToPreviousFragment"));
    }

    @Test
    public void blockedCodesAreRefusedWithoutALookupAndUnknownOnesKeptAsTyped() throws Exception {
        // The 404 answer is scripted up front; only the second code reaches the server.
        backend.answer("GET /v2/rate-types/ZZ9", 404, "{}");

        presenter.onRateTypeChanged("yx3");
        presenter.submitRateType();
        // The refusal reports the code upper-cased, and no lookup is made for it, so
        // backend.requests stays empty.
        assertEquals("YX3", calls.get("showInvalidRateTypeError")[0]);
        assertTrue(backend.requests.isEmpty());

        // a code the server does not know is still offered, as typed
        presenter.onRateTypeChanged("zz9");
        presenter.submitRateType();
        backend.deliver(listener, 1);
        List<String> codes = new ArrayList<>((Set<String>) calls.get("showListOfRateTypes")[1]);
        assertTrue(codes.toString(), codes.contains("ZZ9"));
    }
}
