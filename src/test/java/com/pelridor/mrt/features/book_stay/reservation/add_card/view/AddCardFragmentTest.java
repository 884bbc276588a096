package com.pelridor.mrt.features.book_stay.reservation.add_card.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.draneria.spg.R;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The add card page of a reservation: a card number short of its length is marked and not sent. */
@RunWith(RobolectricTestRunner.class)
public class AddCardFragmentTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void aShortCardNumberIsMarkedOnThePageAndNothingIsSent() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BookingObject booking = new BookingObject(activity);
        booking.setPropertyMarshaCode("NYCMQ");
        AddCardFragment page = AddCardFragment.newInstance(booking, true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View view = page.getView();
        FontableTextInputLayout number = view.findViewById(R.id.add_card_card_number_edit_text_input_layout);

        ((FontableTextInputLayout) view.findViewById(R.id.add_card_name_on_card_header_edit_text_input_layout))
                .getEditText().setText("Ann Lee");
        number.getEditText().setText("4111 1111 1111");
        ((FontableTextInputLayout) view.findViewById(R.id.add_card_card_expiry_edit_text_input_layout))
                .getEditText().setText("08/31");
        assertNull(number.getError());
        view.findViewById(R.id.add_card_done_textview).performClick();

        assertEquals(activity.getString(R.string.ERROR_ENTER_VALID_CARD_NUMBER_LABEL), String.valueOf(number.getError()));
        assertTrue(backend.seen("POST").isEmpty());
    }
}
