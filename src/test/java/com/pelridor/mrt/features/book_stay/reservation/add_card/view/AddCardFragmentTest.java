/*
 * Opens AddCardFragment in a Robolectric activity for a booking whose product, card-type lookup,
 * member profile and card storage replies are set up in TestBackend. The setup helper waits until
 * the card-type spinner holds the hotel's types and has a selection, and only then returns the
 * page. The tests then work the form as a member would, by moving focus and setting text, and
 * check the errors, the hints, whether fields are shown, the state of Done and the request sent on
 * Done. The class-level screen size applies unless a test sets its own.
 */
package com.pelridor.mrt.features.book_stay.reservation.add_card.view;

import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The add card page of a reservation: the hotel's card types arrive; a card number short of its
 * length is marked once the member moves on and Done stays off; a whole number is sent on Done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class AddCardFragmentTest {

    /**
     * New for each test and shut down after it, so replies and seen requests never carry over
     * between tests.
     */
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** The page for a booking at a hotel that takes Visa and Amex, its card types shown; the member holds one card. */
    private AddCardFragment openForABooking(FragmentActivity activity) throws Exception {
        AuthTokenStore session = FeatureTestSupport.tokens();
        session.setAccessToken("token-1");
        session.setCustomerId("c-1");
        // the hotel takes Visa and Amex; the member holds one card
        backend.answer("GET /v2/products/P1", 200, "{\"products.accepted-payment-methods\":[{\"creditcards\":"
                + "[{\"code\":\"VS\"},{\"code\":\"AX\"}]}]}");
        // The lookup lists three types, but the product accepts only VS and AX, so Diners (DC)
        // must be filtered out.
        backend.answer("GET /v2/lookups", 200, "{\"lookups.creditcard-types\":{\"data\":["
                + "{\"code\":\"VS\",\"description\":\"Visa\"},{\"code\":\"DC\",\"description\":\"Diners\"},"
                + "{\"code\":\"AX\",\"description\":\"Amex\"}]}}");
        // The member's one stored card, pm-1.
        backend.answer("GET /v2/consumers/c-1", 200, "{\"id\":\"c-1\",\"consumers.payment-methods\":{\"creditCards\":["
                + "{\"id\":\"pm-1\",\"lastFourDigits\":\"4242\",\"expiryDate\":\"2039-12\",\"type\":{\"code\":\"VS\"}}]}}");
        // Reply to storing the new card, which the first test waits for after Done.
        backend.answer("POST /v2/payment-methods", 200, "{\"id\":\"pm-9\"}");
        BookingObject booking = new BookingObject(activity);
        booking.setPropertyMarshaCode("NYCMQ");
        booking.setProductId("P1");
        // The page gets the booking, with property code and product id set, through newInstance.
        AddCardFragment page = AddCardFragment.newInstance(booking, true);
        // commitNow attaches the fragment at once, so getView is not null for the lookups below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        AppCompatSpinner types = page.getView().findViewById(R.id.add_card_card_type_spinner);
        // Replies come in asynchronously, so this settles and polls; a count of 2 is the three
        // lookup types reduced to the two the product accepts.
        FeatureTestSupport.waitUntil("the hotel's card types", () -> {
            FeatureTestSupport.settle();
            return types.getAdapter() != null && types.getAdapter().getCount() == 2 && types.getSelectedItem() != null;
        });
        return page;
    }

    @Test
    public void aShortNumberIsMarkedAndAWholeOneIsSentOnDone() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View view = openForABooking(activity).getView();
        FontableTextInputLayout number = view.findViewById(R.id.add_card_card_number_edit_text_input_layout);
        FontableTextInputLayout expiry = view.findViewById(R.id.add_card_card_expiry_edit_text_input_layout);
        View done = view.findViewById(R.id.add_card_done_textview);

        ((FontableTextInputLayout) view.findViewById(R.id.add_card_name_on_card_header_edit_text_input_layout))
                .getEditText().setText("Ann Lee");
        // The number field gets focus first; while it has focus, a short number is not yet marked.
        tap(number.getEditText());
        number.getEditText().setText("4111 1111 1111");
        assertNull(number.getError());
        // Moving focus to the expiry field is what checks the number: 12 digits are short of the
        // 16 a Visa needs, so the error appears.
        tap(expiry.getEditText());
        expiry.getEditText().setText("08/31");
        assertEquals(activity.getString(R.string.ERROR_ENTER_VALID_CARD_NUMBER_LABEL), String.valueOf(number.getError()));
        // Done stays disabled while the number is invalid.
        assertFalse(done.isEnabled());

        // A whole number typed without spaces is regrouped into fours by the field, and the
        // earlier error is cleared.
        number.getEditText().setText("4111111111111111");
        assertEquals("4111 1111 1111 1111", number.getEditText().getText().toString());
        assertNull(number.getError());
        // The request is sent asynchronously, so the test waits for the backend to see it before
        // reading the body.
        tap(done);
        FeatureTestSupport.waitUntil("the card sent", () -> !backend.seen("POST /v2/payment-methods").isEmpty());
        String sent = backend.seen("POST /v2/payment-methods").get(0).getBody().readUtf8();
        // The body holds the unspaced digits and the selected card type's code, VS.
        assertTrue(sent, sent.contains("4111111111111111") && sent.contains("\"VS\""));
    }

    /**
     * These qualifiers override the class-level screen size for this test only.
     */
    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void onAPhoneTheFieldsSayWhatTheyTakeAndTheCvvAndNicknameShowOnlyWhereAsked() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View view = openForABooking(activity).getView();
        // The texts are checked against literal English strings, not resources, so they depend on
        // the default locale.
        assertEquals("Name on card", ((TextView) view.findViewById(R.id.add_card_name_on_card_text_view)).getText().toString());
        assertEquals("Card number", String.valueOf(((FontableTextInputLayout) view.findViewById(
                R.id.add_card_card_number_edit_text_input_layout)).getHint()));
        assertEquals("Expiration date (MM/YY)", String.valueOf(((FontableTextInputLayout) view.findViewById(
                R.id.add_card_card_expiry_edit_text_input_layout)).getHint()));
        // a hotel outside the US and Canada asks for no CVV
        assertFalse(view.findViewById(R.id.add_card_cvv_edit_text_input_layout).isShown());

        // the nickname and the card's purpose are asked for only while the card is to be saved to the profile
        FontableTextInputLayout nickname = view.findViewById(R.id.add_card_card_nick_name_edit_text_input_layout);
        View purpose = view.findViewById(R.id.add_card_purpose_spinner);
        // The save toggle appears only after the page finishes loading, hence the wait before
        // checking the fields it controls.
        View save = view.findViewById(R.id.add_card_save_to_profile_toggle_button);
        FeatureTestSupport.waitUntil("the offer to save the card", () -> save.isShown());
        // Until saving is turned on, neither the nickname field nor the purpose spinner is shown.
        assertFalse(nickname.isShown() || purpose.isShown());
        // The first tap turns saving on and shows both fields; the second tap turns it off and
        // hides them again.
        tap(TestScreens.reach(save));
        assertTrue(FeatureTestSupport.onScreen(nickname) && FeatureTestSupport.onScreen(purpose));
        assertEquals("Card nickname", String.valueOf(nickname.getHint()));
        tap(TestScreens.reach(save));
        assertFalse(nickname.isShown() || purpose.isShown());
    }
}
