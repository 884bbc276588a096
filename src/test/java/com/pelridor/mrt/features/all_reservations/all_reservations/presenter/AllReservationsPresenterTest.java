/*
 * Tests how the presenter loads the member's trips: a consumer lookup, then trips queries for
 * active and cancelled trips. TestBackend answers each request, but the response reaches the
 * presenter only when deliver is called. The view records the arguments of
 * displayPostTripsResponse and the names of error methods, so each test can check what was shown,
 * in what order, and with which flag.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.services.trips.response.PostTripsResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.all_reservations.all_reservations.AllReservationsContract;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsPresenter;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My reservations: the member's upcoming trips, then the cancelled ones, each shown in its tab. */
@RunWith(RobolectricTestRunner.class)
public class AllReservationsPresenterTest {

    private TestBackend backend;
    /**
     * Full argument arrays of each displayPostTripsResponse call; index 0 holds the response and
     * index 2 the flag checked below.
     */
    private final List<Object[]> shown = new ArrayList<>();
    /**
     * Names of view methods ending in ErrorMessage, in call order.
     */
    private final List<String> errors = new ArrayList<>();
    private AllReservationsPresenter presenter;
    private NetworkResponseListener listener;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        backend = new TestBackend();
        AuthTokenStore session = new AuthTokenStore(context, context.getSharedPreferences("AuthPrefs", 0));
        session.setAccessToken("token-1");
        session.setCustomerId("c-1");
        AllReservationsContract.AllReservationsView view = TestBackend.view(AllReservationsContract.AllReservationsView.class,
                (method, args) -> {
                    if (method.equals("displayPostTripsResponse")) {
                        shown.add(args);
                    } else if (method.endsWith("ErrorMessage")) {
                        errors.add(method);
                    }
                });
        SuiteNightAwardsPresenter awards = (SuiteNightAwardsPresenter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SuiteNightAwardsPresenter.class}, (proxy, method, args) -> null);
        // The lambda reads the presenter field at call time, because the presenter is only built
        // on the next line, after the listener it needs.
        listener = TestBackend.listener("AllReservations", response -> presenter.handleNetworkResponse(response));
        presenter = new AllReservationsPresenter(view, listener, session, CacheManager.getInstance(context),
                new SimpleDateFormat("yyyy-MM-dd", Locale.US), new PropertyInfoManager(context), awards,
                MainApplication.getInstance().getFeatureFlagManager());
        // Answered in every test; its rewards number 123456789 must appear in the trips query
        // body.
        backend.answer("GET /v2/consumers/c-1", 200, "{\"id\":\"c-1\",\"consumers.rewards\":{\"number\":\"123456789\"}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Builds a one-trip answer whose id and href both carry the given id. For example, T-ACTIVE
     * gives the href /v2/trips/T-ACTIVE.
     */
    private static String trips(String id) {
        return "{\"total\":1,\"trips\":[{\"id\":\"" + id + "\",\"href\":\"/v2/trips/" + id + "\"}]}";
    }

    @Test
    public void upcomingAndThenCancelledTripsOfTheMemberAreShownInTheirTabs() throws Exception {
        backend.answer("POST /v2/queries/trips", request -> {
            // The body is cloned before reading, so the recorded request still holds it for the
            // later seen() checks.
            String body = request.getBody().clone().readUtf8();
            return body.contains("cancelled") ? trips("T-CANCELLED") : trips("T-ACTIVE");
        });

        // Three deliveries of one response each: the consumer answer, then the two trips answers,
        // in the order the presenter sends them.
        presenter.loadReservations(false);
        backend.deliver(listener, 1);
        backend.deliver(listener, 1);
        backend.deliver(listener, 1);

        List<RecordedRequest> queries = backend.seen("POST /v2/queries/trips");
        // Exactly two trips queries are expected, one for active trips and one for cancelled
        // trips.
        assertEquals(2, queries.size());
        String first = queries.get(0).getBody().readUtf8();
        assertTrue(first, first.contains("123456789") && first.contains("active"));
        assertTrue(queries.get(1).getBody().readUtf8().contains("cancelled"));
        assertEquals(2, shown.size());
        assertEquals("T-ACTIVE", ((PostTripsResponse) shown.get(0)[0]).getTripsResponse().get(0).getId());
        // The third argument is FALSE with the active trips and TRUE with the cancelled ones.
        assertEquals(Boolean.FALSE, shown.get(0)[2]);
        assertEquals("T-CANCELLED", ((PostTripsResponse) shown.get(1)[0]).getTripsResponse().get(0).getId());
        assertEquals(Boolean.TRUE, shown.get(1)[2]);
    }

    @Test
    public void aFailedTripsCallShowsTheMatchingError() throws Exception {
        // Every trips query gets 404 with an empty JSON body.
        backend.answer("POST /v2/queries/trips", 404, "{}");

        presenter.loadReservations(false);
        // Only two responses are delivered, the consumer answer and the first trips answer, so the
        // single error must come from that failed trips call.
        backend.deliver(listener, 1);
        backend.deliver(listener, 1);

        assertTrue(shown.isEmpty());
        assertEquals(1, errors.size());
        // A 404 is expected to map to the not-found message and no other error.
        assertEquals("displayNotFoundErrorMessage", errors.get(0));
    }
}
