package com.pelridor.mrt.features.book_stay.payment_information.select_payment.view;

import static com.pelridor.mrt.features.FeatureTestSupport.onScreen;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Choosing the card a stay is paid with, as the stay's page opens it (the review opens the same screen): the member's cards are listed (one of
 * a kind the hotel does not take), another is chosen and Done sends it to the trip, whose number the confirmation shows; "add a card" opens the
 * card form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class SelectPaymentFragmentTest {

    private TestBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** The shown row of the list whose texts hold the given one, or null. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text) && onScreen(list.getChildAt(i))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the card choice as the stay's page does and waits for the member's cards. The page takes its
     * answers from a queue through a loader, which listens for new ones only once its first read of the queue
     * is done: an answer queued just after that read is never taken. So the response cache starts empty (an
     * earlier test's hotel and cards came from it at once, during that read) and the server answers once the
     * page shows with its first load done.
     */
    private HomeActivity open() throws Exception {
        return open(false);
    }

    /** As above, for a booking whose new card is to be saved to the member's profile, if so. */
    private HomeActivity open(boolean saveCardToProfile) throws Exception {
        backend = new TestBackend();
        CacheManager.getInstance(FeatureTestSupport.context()).clear();
        AuthTokenStore session = FeatureTestSupport.tokens();
        session.setAccessToken("token-1");
        session.setCustomerId("c-1");
        // the hotel takes Visa and Amex; the member holds a Visa, a Diners card and an Amex
        final CountDownLatch pageReady = new CountDownLatch(1);
        backend.answer("GET /v2/products/P1", request -> {
            try {
                pageReady.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return "{\"products.accepted-payment-methods\":[{\"creditcards\":[{\"code\":\"AX\"},{\"code\":\"VS\"}]}]}";
        });
        backend.answer("GET /v2/consumers/c-1", 200, "{\"id\":\"c-1\",\"consumers.payment-methods\":{\"creditCards\":["
                + "{\"id\":\"pm-1\",\"lastFourDigits\":\"4242\",\"expiryDate\":\"2039-12\",\"preferred\":true,\"type\":{\"code\":\"VS\"}},"
                + "{\"id\":\"pm-2\",\"lastFourDigits\":\"3000\",\"expiryDate\":\"2039-12\",\"preferred\":false,\"type\":{\"code\":\"DC\"}},"
                + "{\"id\":\"pm-3\",\"lastFourDigits\":\"1005\",\"expiryDate\":\"2039-12\",\"preferred\":false,\"type\":{\"code\":\"AX\"}}]}}");
        backend.answer("POST /v2/trips/T7/items/I1", 200, "{\"id\":\"T7\"}");
        // the confirmation asks whether the hotel is among the saved ones
        backend.answer("GET /v2/consumers/c-1?include=consumers.saved-properties", 200,
                "{\"id\":\"c-1\",\"consumers.saved-properties\":{\"links\":[]}}");
        BookingObject booking = new BookingObject(FeatureTestSupport.context());
        booking.setTripId("T7");
        booking.setItemId("I1");
        booking.setProductId("P1");
        booking.setIsModifyingPaymentOnlyReservation(true);
        booking.setSaveCardToProfileOn(saveCardToProfile);

        ShadowChoreographer.setPaused(true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = controller.get();
        // the stay's page asks the home screen for the card choice so
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("extra_marriott_navigation_item",
                BookStayHomeFragment.getNavigationItemSelectPayment(home.getString(R.string.home_title_book_stay), booking, false)));
        FeatureTestSupport.waitUntil("the card choice shown, its first load done", () -> {
            FeatureTestSupport.settle();
            Fragment section = home.getSupportFragmentManager().findFragmentById(R.id.content_layout);
            Fragment page = section == null ? null : section.getChildFragmentManager().findFragmentById(R.id.fragment_content_layout);
            return page instanceof SelectPaymentFragment && onScreen(page.getView())
                    && !LoaderManager.getInstance(page).hasRunningLoaders();
        });
        pageReady.countDown();
        FeatureTestSupport.waitUntil("the member's cards", () -> {
            FeatureTestSupport.settle();
            RecyclerView list = home.findViewById(R.id.payment_methods_recycler_view);
            return row(list, "4242") != null && row(list, "3000") != null && row(list, "1005") != null
                    && onScreen(home.findViewById(R.id.done_text_view));
        });
        return home;
    }

    @Test
    public void anotherCardIsChosenAndSentToTheTrip() throws Exception {
        HomeActivity home = open();
        View card = row((RecyclerView) home.findViewById(R.id.payment_methods_recycler_view), "1005");
        assertEquals("Edit", ((TextView) card.findViewById(R.id.credit_card_edit_button)).getText().toString());

        tap(card);
        tap(home.findViewById(R.id.done_text_view));
        // the change is made when the confirmation shows the trip's number (the page closes its waiting dialog first)
        FeatureTestSupport.waitUntil("the change confirmed", () -> {
            FeatureTestSupport.settle();
            View number = home.findViewById(R.id.reservation_confirmation_confirmation_number_text_view);
            return onScreen(number) && ((TextView) number).getText().toString().contains("T7");
        });
        String sent = backend.seen("POST /v2/trips/T7/items/I1").get(0).getBody().readUtf8();
        assertTrue(sent, sent.contains("pm-3") && !sent.contains("pm-1"));
    }

    @Test
    public void aChangeWithTheCardToBeSavedToTheProfileIsConfirmed() throws Exception {
        HomeActivity home = open(true);

        tap(row((RecyclerView) home.findViewById(R.id.payment_methods_recycler_view), "1005"));
        tap(home.findViewById(R.id.done_text_view));
        FeatureTestSupport.waitUntil("the change confirmed", () -> {
            FeatureTestSupport.settle();
            View number = home.findViewById(R.id.reservation_confirmation_confirmation_number_text_view);
            return onScreen(number) && ((TextView) number).getText().toString().contains("T7");
        });
    }

    @Test
    public void addACardOpensTheCardForm() throws Exception {
        final HomeActivity home = open();

        tap(row((RecyclerView) home.findViewById(R.id.payment_methods_recycler_view),
                home.getString(R.string.enter_alternate_card)));
        FeatureTestSupport.waitUntil("the card form", () -> {
            FeatureTestSupport.settle();
            return onScreen(home.findViewById(R.id.add_card_done_textview));
        });
    }
}
