/*
 * Checks that trips fetched online are shown again once the back end is shut down. A first
 * presenter loads against TestBackend, and responses are delivered until the view shows something.
 * A second presenter, built on the same CacheManager and session, then calls
 * loadReservations(true) and must show the same trip id with no delivery step at all. Each
 * newScreen call replaces the shared presenter field.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reservations kept for offline use: once fetched, they are shown again with the back end gone. */
@RunWith(RobolectricTestRunner.class)
public class AllReservationsOfflineTest {

    /**
     * Every PostTripsResponse passed to displayPostTripsResponse, across both screens.
     */
    private final List<PostTripsResponse> shown = new ArrayList<>();
    private AllReservationsPresenter presenter;

    /**
     * The awards presenter is a proxy whose every method returns null; only the view's
     * displayPostTripsResponse is recorded.
     */
    private NetworkResponseListener newScreen(Context context, AuthTokenStore session) {
        AllReservationsContract.AllReservationsView view = TestBackend.view(AllReservationsContract.AllReservationsView.class,
                (method, args) -> {
                    if (method.equals("displayPostTripsResponse")) {
                        shown.add((PostTripsResponse) args[0]);
                    }
                });
        SuiteNightAwardsPresenter awards = (SuiteNightAwardsPresenter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SuiteNightAwardsPresenter.class}, (proxy, method, args) -> null);
        // The lambda reads the presenter field at call time, so responses go to whichever
        // presenter newScreen built last.
        NetworkResponseListener listener = TestBackend.listener("AllReservations", response -> presenter.handleNetworkResponse(response));
        presenter = new AllReservationsPresenter(view, listener, session, CacheManager.getInstance(context),
                new SimpleDateFormat("yyyy-MM-dd", Locale.US), new PropertyInfoManager(context), awards,
                MainApplication.getInstance().getFeatureFlagManager());
        return listener;
    }

    @Test
    public void fetchedReservationsAreShownAgainOffline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the cache first means the offline load can only succeed from what this method's
        // online load stored.
        CacheManager.getInstance(context).clear();
        AuthTokenStore session = new AuthTokenStore(context, context.getSharedPreferences("AuthPrefs", 0));
        session.setAccessToken("token-1");
        session.setCustomerId("c-1");
        TestBackend backend = new TestBackend();
        // The consumer answer carries the rewards number used by the trips query.
        backend.answer("GET /v2/consumers/c-1", 200, "{\"id\":\"c-1\",\"consumers.rewards\":{\"number\":\"123456789\"}}");
        backend.answer("POST /v2/queries/trips", 200, "{\"total\":1,\"trips\":[{\"id\":\"T-1\",\"href\":\"/v2/trips/T-1\"}]}");

        NetworkResponseListener online = newScreen(context, session);
        presenter.loadReservations(false);
        // Delivers responses until something is shown, so the trips answer has been handled before
        // the server goes away.
        backend.deliverUntil(online, () -> !shown.isEmpty());
        backend.shutdown();
        // Cleared so the assertions below see only what the offline screen shows.
        shown.clear();

        newScreen(context, session);
        // No deliver call follows, so the trip must be shown from stored data within this call.
        presenter.loadReservations(true);

        assertFalse(shown.isEmpty());
        assertEquals("T-1", shown.get(0).getTripsResponse().get(0).getId());
    }
}
