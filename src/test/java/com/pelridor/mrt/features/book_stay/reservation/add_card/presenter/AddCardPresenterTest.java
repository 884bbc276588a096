/*
 * Drives AddCardPresenter through a whole card submission against TestBackend. Each test first
 * registers replies for the requests it expects, then calls submitCard, then has the backend
 * deliver a set number of responses to the listener. The listener hands each response to
 * presenter.handleNetworkResponse, so the flow moves on one reply at a time. The tests then check
 * the request bodies the backend saw, the card left on the shared BookingObject, and the names of
 * the view methods the presenter called, which are recorded in calls.
 */
package com.pelridor.mrt.features.book_stay.reservation.add_card.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.book_stay.reservation.add_card.AddCardContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The card of a reservation: checked on the form, authorized for a stay in the US, stored as a
 * payment method and put on the booking.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCardPresenterTest {

    /**
     * Typed with spaces, as on the form; the assertions look for the unspaced digits in the
     * request bodies, so the spaces must be gone before the card is sent.
     */
    private static final String VISA = "4111 1111 1111 1111";

    private TestBackend backend;
    /**
     * Names of the view methods the presenter calls, in call order; JUnit builds a new test
     * instance for each test, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private BookingObject booking;
    private AddCardPresenter presenter;
    private NetworkResponseListener listener;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        backend = new TestBackend();
        AuthTokenStore session = new AuthTokenStore(context, context.getSharedPreferences("AuthPrefs", 0));
        session.setAccessToken("token-1");
        session.setCustomerId("c-1");
        // A proxy of the view interface that records only the method name of each call.
        AddCardContract.AddCardView view = TestBackend.view(AddCardContract.AddCardView.class, (method, args) -> calls.add(method));
        booking = new BookingObject(context);
        booking.setPropertyMarshaCode("NYCMQ");
        // The property's single contact entry, parsed from JSON, carries country code US.
        booking.setPropertyContactInformationList(Collections.singletonList(new Gson().fromJson(
                "{\"addresses\":{\"country\":{\"code\":\"US\"}}}", PropertyContactInformation.class)));
        // The lambda reads the presenter field only when a response arrives, so creating the
        // listener before the presenter is fine; responses come only from deliver, after setUp is
        // done.
        listener = TestBackend.listener("AddCard", response -> presenter.handleNetworkResponse(response));
        // The MM/yy format matches how expiries are typed, for example 08/31.
        presenter = new AddCardPresenter(view, listener, CacheManager.getInstance(context), session, booking, true,
                MainApplication.getInstance().getFeatureFlagManager(), new SimpleDateFormat("MM/yy", Locale.US), "booking");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void anAuthorizedCardIsStoredAndPutOnTheBooking() throws Exception {
        // Three replies for the approved path: authorization, storing the card as pm-9, then
        // fetching pm-9 back.
        backend.answer("POST /v2/utilities/credit-card-authorization", 200,
                "{\"creditCardAuthorizationStatus\":{\"code\":\"Approved\"}}");
        backend.answer("POST /v2/payment-methods", 200, "{\"id\":\"pm-9\"}");
        backend.answer("GET /v2/payment-methods/pm-9", 200, "{\"id\":\"pm-9\",\"href\":\"/v2/payment-methods/pm-9\","
                + "\"creditCards\":[{\"lastFourDigits\":\"1111\",\"expiryDate\":\"2031-08\",\"cardHolderName\":\"Ann Lee\"}]}");

        presenter.submitCard("V", "Ann Lee", VISA, "08/31", "123", null, null, false);
        // One delivery per step (authorize, store, fetch); delivering fewer would stop the flow
        // before the card reaches the booking.
        backend.deliver(listener, 3);

        String auth = backend.seen("POST /v2/utilities/credit-card-authorization").get(0).getBody().readUtf8();
        assertTrue(auth, auth.contains("4111111111111111") && auth.contains("123"));
        String stored = backend.seen("POST /v2/payment-methods").get(0).getBody().readUtf8();
        // The expiry typed as 08/31 is sent in a dashed form containing -08, not as typed.
        assertTrue(stored, stored.contains("4111111111111111") && stored.contains("-08"));
        assertNotNull(booking.getCreditCard());
        // The id comes from the store and fetch replies, not from anything typed.
        assertEquals("pm-9", booking.getCreditCard().getId());
        assertTrue(calls.toString(), calls.contains("displayNewCard"));
    }

    @Test
    public void aCardThatAuthorizationRefusesIsNotStored() throws Exception {
        backend.answer("POST /v2/utilities/credit-card-authorization", 200,
                "{\"creditCardAuthorizationStatus\":{\"code\":\"Declined\",\"description\":\"Invalid\"}}");

        presenter.submitCard("V", "Ann Lee", VISA, "08/31", "123", null, null, false);
        // Only the authorization reply is delivered, because a refusal must end the flow there.
        backend.deliver(listener, 1);

        assertTrue(calls.toString(), calls.contains("displayCardAuthErrorMessage"));
        // No store request at all is the proof that the refused card was not saved.
        assertTrue(backend.seen("POST /v2/payment-methods").isEmpty());
        assertNull(booking.getCreditCard());
    }

    @Test
    public void aCardExpiringThisMonthIsAccepted() throws Exception {
        // The reply is a refusal because the test only checks that the authorization request was
        // sent, not its outcome.
        backend.answer("POST /v2/utilities/credit-card-authorization", 200,
                "{\"creditCardAuthorizationStatus\":{\"code\":\"Declined\",\"description\":\"Invalid\"}}");

        // The current month in MM/yy, for example 05/26 in May 2026, is the boundary case: it is
        // still valid until the month ends.
        presenter.submitCard("V", "Ann Lee", VISA, new SimpleDateFormat("MM/yy", Locale.US).format(new Date()), "123",
                null, null, false);
        backend.deliver(listener, 1);

        // Sending the authorization request shows the expiry check let the card through.
        assertFalse(calls.toString(), calls.contains("setCardExpirationError"));
        assertFalse(backend.seen("POST /v2/utilities/credit-card-authorization").isEmpty());
    }
}
