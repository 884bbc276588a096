/*
 * Exercises the reservation review presenter over a scripted backend, with the view as a proxy
 * that files each call's arguments under the method name. The tests cover posting a selected guest
 * and booking the stay with the cart, the card and the returned guest id. They also check that a
 * US member without a state is asked for guest details, that a non-Latin name is transliterated
 * before the guest post, and that per-room preferences go to a partner hotel's reservation
 * endpoint. Answers return through the listener into presenter.onNetworkResponse, and each test
 * moves them along with backend.deliver.
 */
package com.pelridor.mrt.features.book_stay.reservation.saved_property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.draneria.spg.R;
import com.google.gson.Gson;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.core.network.services.products.response.AddOns;
import com.pelridor.mrt.core.network.services.spg.booking.request.SPGBooking;
import com.pelridor.mrt.core.network.services.trips.request.PostTripsBookRequest;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.book_stay.reservation.ReservationPageContract;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.Name;
import com.pelridor.mrt.features.book_stay.reservation.model.Guest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reviewing a reservation: the guest is registered, the stay booked with the chosen card, and the confirmation shown. */
@RunWith(RobolectricTestRunner.class)
public class ReviewReservationPresenterTest {

    private TestBackend backend;
    /**
     * Maps a view method name to its arguments. Map.put keeps only the latest call per name, so a
     * test sees the last arguments each view method received.
     */
    private final Map<String, Object[]> calls = new HashMap<>();
    private BookingObject booking;
    private ReviewReservationPresenter presenter;
    private NetworkResponseListener listener;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        backend = new TestBackend();
        AuthTokenStore session = new AuthTokenStore(context, context.getSharedPreferences("AuthPrefs", 0));
        session.setAccessToken("token-1");
        session.setCustomerId("c-1");
        ReservationPageContract.ReservationPageView view =
                TestBackend.view(ReservationPageContract.ReservationPageView.class, calls::put);
        booking = new BookingObject(context);
        booking.setPropertyMarshaCode("NYCMQ");
        booking.setCartId("cart-1");
        // A card parsed from JSON with only its id set; pm-9 is the id the booking test later
        // looks for in the trips body.
        booking.setCreditCard(new Gson().fromJson("{\"id\":\"pm-9\"}", CreditCard.class));
        // The lambda reads the presenter field when a response arrives, so the listener can be
        // created before the presenter.
        listener = TestBackend.listener("Review", response -> presenter.onNetworkResponse(response));
        // One yyyy-MM-dd format in Locale.US fills every date-format parameter below, so formatted
        // dates do not vary with the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        presenter = new ReviewReservationPresenter(view, listener, CacheManager.getInstance(context), session, booking,
                format, format, null, new PropertyInfoManager(context), context.getString(R.string.country_USA), context.getString(R.string.country_Canada), "member",
                format, format, format, MainApplication.getInstance().getFeatureFlagManager(), "app");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void theGuestAndCardAreBookedAndTheConfirmationShown() throws Exception {
        backend.answer("POST /v2/guests", 200, "{\"id\":\"guest-5\"}");
        backend.answer("POST /v2/trips", 200, "{\"id\":\"R-123\"}");

        Guest guest = new Guest();
        guest.setName(new Name("Lee", "Ann"));
        // Name takes the surname first: Name("Lee", "Ann") is posted as surname Lee and given name
        // Ann, as the assertion below checks.
        presenter.onGuestSelected(guest);
        backend.deliver(listener, 1);
        String posted = backend.seen("POST /v2/guests").get(0).getBody().readUtf8();
        assertTrue(posted, posted.contains("\"givenName\":\"Ann\"") && posted.contains("\"surname\":\"Lee\""));

        // The booking is sent after the guest post has answered with guest-5, and the trips body
        // must carry cart-1, pm-9 and that id.
        presenter.onEditGuestClicked();
        backend.deliver(listener, 1);

        String booked = backend.seen("POST /v2/trips").get(0).getBody().readUtf8();
        assertTrue(booked, booked.contains("cart-1") && booked.contains("pm-9") && booked.contains("guest-5"));
        // The trips answer's id is stored on the booking as its confirmation number. The same
        // booking object is passed as the confirmation page's fourth argument.
        assertEquals("R-123", booking.getResConfirmationNumber());
        Object[] confirmation = calls.get("displayConfirmationPage");
        assertNotNull(confirmation);
        assertSame(booking, confirmation[3]);
    }

    @Test
    public void aMemberInTheUsWithoutAStateIsAskedForTheGuestDetails() throws Exception {
        // The profile has a rewards number, names, a primary email, a phone and a primary US home
        // address, but that address has no state.
        backend.answer("GET /v2/consumers/c-1", 200, "{\"id\":\"c-1\",\"consumers.rewards\":{\"number\":\"123456789\"},"
                + "\"consumers.names\":{\"givenName\":\"Ann\",\"surname\":\"Lee\"},"
                + "\"consumers.contact-information\":{\"emails\":[{\"address\":\"ann@example.com\",\"primary\":true}],"
                + "\"phones\":[{\"number\":\"5125550100\",\"type\":{\"code\":\"MT\"}}],\"addresses\":[{\"line1\":\"1 Main Street\","
                + "\"city\":\"Austin\",\"postalCode\":\"78701\",\"primary\":true,\"country\":{\"code\":\"US\",\"description\":\"USA\"},"
                + "\"type\":{\"code\":\"H\",\"description\":\"Home\"}}]}}");

        // After onAddCardClicked, the profile GET's answer is the one delivery, and the
        // guest-details check follows from it.
        presenter.onAddCardClicked();
        backend.deliver(listener, 1);

        // the address lacks the state that a US address needs: the message stays
        assertTrue(calls.containsKey("displayGuestInformationMissingErrorMessage"));
        // Had the details been judged complete, the hide call would have been recorded.
        assertFalse(calls.containsKey("hideGuestInformationRequiredMissingMessage"));
    }

    @Test
    public void aChineseNameIsTransliteratedBeforeTheGuestIsPosted() throws Exception {
        // Two answers are scripted: the transliteration result and the guest post.
        backend.answer("POST /v2/utilities/transliterate", 200, "{\"results\":[\"Ming\",\"Li\"]}");
        backend.answer("POST /v2/guests", 200, "{\"id\":\"guest-6\"}");

        // The name is in non-Latin characters, while the address is in Latin letters.
        Guest guest = new Gson().fromJson("{\"name\":{\"givenName\":\"\u660e\",\"surname\":\"\u674e\"},"
                + "\"addresses\":[{\"line1\":\"1 Harbour Road\",\"city\":\"Boston\"}]}", Guest.class);
        presenter.onGuestSelected(guest);
        // Two deliveries: one for the transliteration and one for the guest post that follows it.
        backend.deliver(listener, 2);

        String words = backend.seen("POST /v2/utilities/transliterate").get(0).getBody().readUtf8();
        // Only the name goes out for transliteration; the address line stays out of that body.
        assertTrue(words, words.contains("\u660e") && words.contains("\u674e") && !words.contains("Harbour"));
        String posted = backend.seen("POST /v2/guests").get(0).getBody().readUtf8();
        // The first result replaced the given name and the second replaced the surname.
        assertTrue(posted, posted.contains("\"givenName\":\"Ming\"") && posted.contains("\"surname\":\"Li\""));
    }

    @Test
    public void eachRoomOfAPartnerHotelIsBookedWithItsOwnPreferences() throws Exception {
        // A partner hotel with two rooms. Its card carries a token number and a type, and is
        // marked as created for that partner.
        booking.setIsPropertyValhalla(true);
        booking.setNumberOfRooms(2);
        CreditCard card = new Gson().fromJson("{\"id\":\"pm-9\",\"number\":\"tok-1\",\"type\":{\"code\":\"VI\"}}", CreditCard.class);
        card.setTemporaryCreatedCardForValhalla(true);
        booking.setCreditCard(card);
        Gson gson = new Gson();
        ArrayList<AddOns> room1 = new ArrayList<>();
        room1.add(gson.fromJson("{\"id\":\"K1\",\"category\":{\"code\":\"bed\",\"description\":\"King\"}}", AddOns.class));
        ArrayList<AddOns> room2 = new ArrayList<>();
        room2.add(gson.fromJson("{\"id\":\"F9\",\"category\":{\"code\":\"floor\",\"description\":\"High floor\"}}", AddOns.class));
        // The bundle keys are room numbers as strings, each mapped to that room's add-ons: King
        // for room 1 and High floor for room 2.
        Bundle preferences = new Bundle();
        preferences.putParcelableArrayList("1", room1);
        preferences.putParcelableArrayList("2", room2);
        booking.setUserSelectedRoomPreferences(preferences);
        Guest guest = new Guest();
        guest.setName(new Name("Lee", "Ann"));
        // The guest is set through onGuestUpdated; this test scripts no guest-post answer.
        presenter.onGuestUpdated(guest, false);

        presenter.onEditGuestClicked();
        // Deliveries go on until the partner's POST /reservation has been recorded, however many
        // exchanges come before it.
        backend.deliverUntil(listener, () -> !backend.seen("POST /reservation").isEmpty());

        String booked = backend.seen("POST /reservation").get(0).getBody().readUtf8();
        // each preference goes to its own room once, none to the other room
        assertEquals(booked, 1, booked.split("King", -1).length - 1);
        assertEquals(booked, 1, booked.split("High floor", -1).length - 1);
    }

    /** A partner hotel's booking goes to the partner's booking service, and its answer comes back to the review. */
    @Test
    public void aPartnerHotelsRefusalOfTheBookingIsShown() throws Exception {
        // A 422 answer whose body nests the message under createBookingOutput, errors and error.
        backend.answer("POST /reservation", 422, "{\"createBookingOutput\":{\"errors\":{\"error\":[{\"message\":\"Card declined\"}]}}}");

        // The request is built directly with the test's listener, so its answer returns through
        // presenter.onNetworkResponse without any booking flow before it.
        NetworkUtils.isRequestValid(new PostTripsBookRequest.Builder(listener).setValhalla(true)
                .setSPGBookingObject(new SPGBooking()).setIsAsync(true).build());
        NetworkUtils.startService();
        backend.deliver(listener, 1);

        Object[] shown = calls.get("showErrorMessage");
        assertNotNull("no answer reached the review", shown);
        // The message taken from the error body is the first argument shown.
        assertEquals("Card declined", shown[0]);
    }
}
