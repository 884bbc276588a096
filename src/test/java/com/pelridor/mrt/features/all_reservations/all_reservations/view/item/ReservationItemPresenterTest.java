/*
 * Exercises the presenter behind a reservation card's clicks. A cancel posts to the trip item's
 * endpoint; depending on the answer, it either opens the cancelled list or shows a fee to confirm,
 * after which a confirmed cancel posts again with confirm true. The view stores the last argument
 * array of each method by name, so a test reads what was opened by method name. A third test
 * round-trips the upcoming list's arguments through a Parcel and checks that the restored item
 * still opens its trip.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.all_reservations.all_reservations.UpcomingReservationsContract;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.ui.common.DialogKind;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cancelling an upcoming reservation from its card, with and without a cancellation fee. */
@RunWith(RobolectricTestRunner.class)
public class ReservationItemPresenterTest {

    private TestBackend backend;
    /**
     * Last argument array per view method name; a repeated call to the same method overwrites the
     * earlier one.
     */
    private final Map<String, Object[]> calls = new HashMap<>();
    private ReservationItemPresenter presenter;
    private NetworkResponseListener listener;
    private AllReservationsBaseItem reservation;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        backend = new TestBackend();
        AuthTokenStore session = new AuthTokenStore(context, context.getSharedPreferences("AuthPrefs", 0));
        // Only an access token is set; the rewards number is passed straight to the presenter
        // below.
        session.setAccessToken("token-1");
        UpcomingReservationsContract.UpcomingReservationsView view =
                TestBackend.view(UpcomingReservationsContract.UpcomingReservationsView.class, calls::put);
        listener = TestBackend.listener("Reservations", response -> presenter.handleNetworkResponse(response));
        presenter = new ReservationItemPresenter(view, CacheManager.getInstance(context), listener, "123456789",
                new SimpleDateFormat("yyyy-MM-dd", Locale.US));
        // Milliseconds in a day: 24 * 60 * 60 * 1000 = 86,400,000. The 24L makes the arithmetic
        // long, so 30 * day cannot overflow int.
        long day = 24L * 60 * 60 * 1000;
        // A stay 30 to 32 days ahead, with confirmation 7101 and item id item-1; the cancel is
        // expected at /v2/trips/7101/items/item-1.
        reservation = new AllReservationsOutside72Item("7101", null, "Harbour Hotel",
                new Date(System.currentTimeMillis() + 30 * day), new Date(System.currentTimeMillis() + 32 * day),
                "+1 555 0100", 0, true, "item-1", "bosco", "BOSCO", null, "Ann", "Lee", false, false);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void aCancelledReservationOpensTheCancelledListWithItsNumber() throws Exception {
        // The answer carries a cancellation number and no cost.
        backend.answer("POST /v2/trips/7101/items/item-1", 200, "{\"cancellationNumber\":\"C-88\"}");

        presenter.onItemClicked(reservation, DialogKind.CANCEL_RESERVATION);
        backend.deliver(listener, 1);

        List<RecordedRequest> posts = backend.seen("POST /v2/trips/7101/items/item-1");
        assertEquals(1, posts.size());
        String body = posts.get(0).getBody().readUtf8();
        // The first cancel goes out with confirm false.
        assertTrue(body, body.contains("cancel") && body.contains("\"confirm\":false"));
        Object[] opened = calls.get("gotoCancelledReservations");
        assertNotNull(opened);
        // The expected arguments are the item itself, its confirmation number and the cancellation
        // number from the answer.
        assertEquals(reservation, opened[0]);
        assertEquals("7101", opened[1]);
        assertEquals("C-88", opened[2]);
    }

    @Test
    public void aFeeIsShownForConfirmationAndTheConfirmedCancelSendsConfirm() throws Exception {
        // A cost of 2500 with 2 decimal places is 25.00 in USD, and the user message is the text
        // expected in the fee dialog.
        backend.answer("POST /v2/trips/7101/items/item-1", 200, "{\"cost\":{\"originCurrency\":\"USD\","
                + "\"originValue\":2500,\"originValueDecimalPoint\":2},"
                + "\"messages\":[{\"type\":\"user\",\"message\":\"A fee applies\"}]}");

        presenter.onItemClicked(reservation, DialogKind.CANCEL_RESERVATION);
        backend.deliver(listener, 1);

        Object[] fee = calls.get("showCancelFeeConfirmationDialogFragment");
        assertNotNull(fee);
        assertEquals("A fee applies", fee[0]);
        // Only the start and end of the fee text are fixed, so a form like "25.00 USD" passes
        // whatever the separators and spacing.
        assertTrue((String) fee[1], ((String) fee[1]).startsWith("25") && ((String) fee[1]).endsWith("USD"));
        // With a fee to confirm, the cancelled list must not be opened yet.
        assertNull(calls.get("gotoCancelledReservations"));

        // The same answer, still carrying the fee, is served again; only the second post's body is
        // checked.
        presenter.onItemClicked(reservation, DialogKind.CANCEL_FEE_CONFIRMATION);
        backend.deliver(listener, 1);

        List<RecordedRequest> posts = backend.seen("POST /v2/trips/7101/items/item-1");
        // Two posts to the same item: the unconfirmed cancel and the confirmed one.
        assertEquals(2, posts.size());
        String body = posts.get(1).getBody().readUtf8();
        assertTrue(body, body.contains("\"confirm\":true"));
    }

    @Test
    public void aReservationReadBackFromTheListsSavedStateStillOpensItsTrip() throws Exception {
        // Milliseconds in a day, as a long.
        long day = 24L * 60 * 60 * 1000;
        ArrayList<AllReservationsBaseItem> trips = new ArrayList<>();
        // Unlike the item in setUp, this one has trip id T-7101, which must survive the parcel
        // round trip.
        trips.add(new AllReservationsOutside72Item("7101", "T-7101", "Harbour Hotel",
                new Date(System.currentTimeMillis() + 30 * day), new Date(System.currentTimeMillis() + 32 * day),
                "+1 555 0100", 0, true, "item-1", "bosco", "BOSCO", null, "Ann", "Lee", false, false));
        // the list's arguments, as the system keeps them for a recreated screen
        Bundle arguments = UpcomingReservationsFragment.newInstance(null, trips, "123456789").getArguments();
        Parcel parcel = Parcel.obtain();
        arguments.writeToParcel(parcel, 0);
        // Rewinds to 0 so the Bundle is read back from the start of what was written.
        parcel.setDataPosition(0);
        Bundle kept = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The class loader is set so the item classes can be unparcelled from the restored Bundle.
        kept.setClassLoader(getClass().getClassLoader());
        ArrayList<AllReservationsBaseItem> restored =
                kept.getParcelableArrayList(UpcomingReservationsFragment.EXTRA_UPCOMING_POST_TRIPS_LIST);

        // The your-reservation click type is expected to open the trip, with the trip id read back
        // from the parcel as the first argument.
        presenter.onMoreOptionsClicked(restored.get(0),
                UpcomingReservationsAdapter.OnReservationItemClickListener.ReservationItemClickType.ALL_RESERVATIONS_YOUR_RESERVATION);

        Object[] opened = calls.get("goToInStayParentFragment");
        assertNotNull(opened);
        // The restored item still carries T-7101, which shows the trip id survived parcelling.
        assertEquals("T-7101", opened[0]);
    }
}
