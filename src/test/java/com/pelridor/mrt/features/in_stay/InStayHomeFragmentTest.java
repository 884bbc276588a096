package com.pelridor.mrt.features.in_stay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.draneria.spg.R;
import com.pelridor.mrt.core.network.NetworkRequestProcessor;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationItem;
import com.pelridor.mrt.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The in-stay home, opened on a stay that can be checked in: its first page shows the stay before
 * the stay's answers reach the pager, it offers check-in, its tiles hold a check-in tile, and the
 * tile opens check-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class InStayHomeFragmentTest {

    private TestBackend backend;
    private final CountDownLatch answersHeld = new CountDownLatch(1);

    @After
    public void tearDown() throws Exception {
        answersHeld.countDown();
        backend.shutdown();
    }

    private String held(String body) {
        try {
            answersHeld.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return body;
    }

    @Test
    public void aCheckInTileOpensCheckIn() throws Exception {
        backend = new TestBackend();
        // the request processor is a process-wide singleton: bind it to this test's application
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        String trip = "{\"id\":\"T203\",\"items\":[{\"id\":\"T203.I1\"}],"
                + "\"trips.basic-information\":[{\"confirmationNumber\":\"T203\",\"startDate\":\"2030-06-01\",\"endDate\":\"2030-06-03\"}],"
                + "\"trips.items.stay\":[{\"status\":{\"code\":\"checkInEligible\"}}]}";
        backend.answer("GET /v2/trips/T203", 200, trip);
        // the stay's details and the hotel's attractions, without which the in-stay screen does not
        // hand the pager the trip, answer only once the first page has been checked
        backend.answer("GET /v2/trips/T203?include=trips.items.stay", (TestBackend.Body) request -> held(trip));
        backend.answer("POST /v2/queries/attractions", (TestBackend.Body) request -> held("{}"));
        // the reservations list has fetched the stay's details
        NetworkRequestProcessor.getInstance().execute(ReservationUtils.buildTripBookDetailsRequest("T203", null));

        Context context = RuntimeEnvironment.getApplication();
        AuthTokenStore session = FeatureTestSupport.tokens();
        session.setAccessToken("token-1");
        session.setCustomerId("c-1");
        // the home screen opened on the stay, as the reservations list opens it
        Bundle args = new Bundle();
        args.putString("extra_trip_id", "T203");
        ArrayList<MarriottNavigationItem> items = new ArrayList<>();
        items.add(new MarriottNavigationItem("Harbour City", "Harbour Hotel", "T203", InStayHomeFragment.class.getName(), args));
        Intent intent = new Intent(context, HomeActivity.class).putParcelableArrayListExtra("extra_marriott_navigation_items", items);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();

        // the page made before the stay's answers reach the pager is already this stay's
        FeatureTestSupport.idle();
        TextView first = activity.findViewById(R.id.confirmation_number_text_view);
        assertTrue("the first page is for no stay", first != null && first.getText().toString().endsWith("T203"));
        answersHeld.countDown();

        // a stay that can be checked in offers it once the stay's answers are in; that is put aside
        String checkInDialog = "com.pelridor.mrt.check_in.CHECK_IN_DIALOG_ID";
        FeatureTestSupport.waitUntil("the check-in offered",
                () -> activity.getSupportFragmentManager().findFragmentByTag(checkInDialog) != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(checkInDialog)).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(checkInDialog));

        // the stay's tiles (they come from a task) offer it too
        FeatureTestSupport.waitUntil("the stay's tiles", () -> {
            RecyclerView shown = activity.findViewById(R.id.in_stay_reservation_recycler_view);
            TextView number = shown == null ? null : ((View) shown.getParent()).findViewById(R.id.confirmation_number_text_view);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getItemCount() > 0
                    && number.getText().toString().endsWith("T203");
        });
        RecyclerView tiles = activity.findViewById(R.id.in_stay_reservation_recycler_view);
        View checkIn = tiles.findViewById(R.id.check_in_button);
        StringBuilder kinds = new StringBuilder();
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            kinds.append(tiles.getAdapter().getItemViewType(i)).append(' ');
        }
        assertNotNull("no check-in tile among tile kinds " + kinds, checkIn);

        FeatureTestSupport.tap(checkIn);

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(checkInDialog));
    }
}
