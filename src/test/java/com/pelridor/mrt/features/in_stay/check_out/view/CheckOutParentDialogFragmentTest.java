/*
 * Runs the check-out dialog end to end under Robolectric against a local TestBackend that answers
 * the trip GET and the item POST and records every request. setUp registers both answers and calls
 * open(), which shows the dialog on a fresh activity and polls until the submit page shows the
 * property name. Tests then drive the page through complete(), which types an address and taps
 * Complete, and completed(), which waits for the container to switch to the completed page, before
 * reading the recorded POST body. A test that needs another trip answer registers it and calls
 * open() again, which replaces both dialog and submit.
 */
package com.pelridor.mrt.features.in_stay.check_out.view;

import static com.draneria.spg.TestScreens.find;
import static com.draneria.spg.TestScreens.reach;
import static com.pelridor.mrt.features.FeatureTestSupport.onScreen;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkRequestProcessor;
import com.draneria.spg.R;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.in_stay.check_out.completed_page.view.CheckOutCompletedDialogFragment;
import com.pelridor.mrt.features.in_stay.check_out.submit_page.view.CheckOutSubmitDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Checking out, on a phone: the dialog loads the trip, shows the stay once it is in (the loading word
 * goes), and Complete posts the stay's check-out with the folio e-mail to the trip item; the completed
 * page follows. A malformed e-mail shows the field's error and sends nothing; without the folio e-mail
 * its field hides and no address is sent; Not now closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h840dp")
public class CheckOutParentDialogFragmentTest {

    /**
     * Holds the canned answers and the requests the app made; each test reads the POST body from
     * it, and tearDown shuts it down.
     */
    private TestBackend backend;
    /**
     * Reassigned by every open() call, so after a second open() it refers to the newer dialog, not
     * the one setUp showed.
     */
    private CheckOutParentDialogFragment dialog;
    /**
     * The child fragment in the dialog's container, cast on lookup, so a different first page
     * would fail in open() with a ClassCastException.
     */
    private CheckOutSubmitDialogFragment submit;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        // the request processor is a process-wide singleton: bind it to this test's application
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        // One trip item, "T206.I1", whose POST is answered at items/I1; one property currency,
        // which is why the first test finds no currency choice; and stay status CI, which the
        // tests expect back in the POST body.
        backend.answer("GET /v2/trips/T206", 200, "{\"id\":\"T206\",\"items\":[{\"id\":\"T206.I1\"}],"
                + "\"trips.items.stay\":[{\"status\":{\"code\":\"CI\"}}],"
                + "\"trips.basic-information\":[{\"emailAddress\":\"ann@example.com\"}],"
                + "\"properties.basic-information\":[{\"name\":\"Harbour Hotel\",\"currency\":\"USD\"}]}");
        // An empty success body; the tests only inspect what was sent, not what came back.
        backend.answer("POST /v2/trips/T206/items/I1", 200, "{}");
        // Every test starts on a loaded submit page; a test that answers the trip differently must
        // open again, because this dialog has already loaded the first answer.
        open();
    }

    /** Opens the check-out dialog on trip T206 and waits for its stay to show. */
    private void open() throws Exception {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show a dialog.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        dialog = CheckOutParentDialogFragment.newInstance("T206", "1C1C1C");
        dialog.show(activity.getSupportFragmentManager(), "com.pelridor.mrt.check_in.CHECK_OUT_DIALOG_ID");
        // Idling the main looper runs the pending show transaction; without it the child fragment
        // lookup below would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        submit = (CheckOutSubmitDialogFragment) dialog.getChildFragmentManager()
                .findFragmentById(R.id.check_in_check_out_dialog_container);
        // the page's own loader hands it the answers: handing them over here too would hand them twice
        FeatureTestSupport.waitUntil("the stay", () -> "Harbour Hotel".equals(((TextView) submit.getView()
                .findViewById(R.id.check_out_property_name_text_text_view)).getText().toString()));
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private void complete(String email) {
        // The text goes in exactly as given, even when malformed; checking it is left to the page
        // when Complete is tapped.
        EditText field = reach((EditText) submit.getView().findViewById(R.id.check_out_email_edit_text_view));
        tap(field);
        // setText replaces the address the page filled in from the trip, so each call leaves only
        // the given text in the field.
        field.setText(email);
        tap(reach((View) submit.getView().findViewById(R.id.check_out_complete_button)));
    }

    private void completed() throws Exception {
        // Polls until the container holds the completed page, which the tests treat as the sign
        // that the POST has gone out.
        FeatureTestSupport.waitUntil("the completed page", () -> dialog.getChildFragmentManager()
                .findFragmentById(R.id.check_in_check_out_dialog_container) instanceof CheckOutCompletedDialogFragment);
    }

    @Test
    public void completePostsTheCheckOutAndShowsTheCompletedPage() throws Exception {
        View page = submit.getView();
        assertTrue(onScreen(find(page, "Harbour Hotel")));
        // A hidden progress layout shows the load has finished, not just that the name arrived.
        assertFalse(page.findViewById(R.id.check_out_details_progress_bar_layout).isShown());
        // one currency only: no currency to choose
        assertFalse(page.findViewById(R.id.check_out_local_currency_radio_button).isShown());
        // the folio goes to the stay's e-mail, in the field under its label
        TextInputLayout email = page.findViewById(R.id.check_out_email_edit_text_input_layout);
        // String.valueOf turns a missing hint into "null", so a missing label fails the assertion
        // instead of throwing.
        assertEquals("E-mail", String.valueOf(email.getHint()));
        assertTrue(onScreen(find(page, "ann@example.com")));

        complete("ann@example.com");
        completed();

        // get(0) reads the first POST to the item; the body is read once, since readUtf8 consumes
        // it.
        RecordedRequest post = backend.seen("POST /v2/trips/T206/items/I1").get(0);
        String body = post.getBody().readUtf8();
        // The body doubles as the failure message, so a failed check prints what was sent; with a
        // single currency the option sent is LOC.
        assertTrue(body, body.contains("\"status\":{\"code\":\"CI\"}") && body.contains("\"currencyOption\":{\"code\":\"LOC\"}")
                && body.contains("ann@example.com") && body.contains("\"acceptedTermsAndConditions\":true"));
        // Idles once more so the completed page has created its view before its button is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = dialog.getChildFragmentManager().findFragmentById(R.id.check_in_check_out_dialog_container);
        // String.valueOf(shown) names whichever fragment sits there when it is the wrong one.
        assertTrue(String.valueOf(shown), shown instanceof CheckOutCompletedDialogFragment);
        assertEquals("Done", ((TextView) shown.getView().findViewById(R.id.check_out_completed_done_button)).getText().toString());
    }

    @Test
    public void aTapOnTheChosenCurrencyKeepsItAndATapOnTheOtherChecksOutInIt() throws Exception {
        // the hotel's own currency is EUR, the stay may pay in USD, and the stay's answer holds no choice yet
        backend.answer("GET /v2/trips/T206", 200, "{\"id\":\"T206\",\"items\":[{\"id\":\"T206.I1\"}],"
                + "\"trips.items.stay\":[{\"status\":{\"code\":\"CI\"},\"altPropertyCurrencyOption\":{\"code\":\"USD\"}}],"
                + "\"trips.basic-information\":[{\"emailAddress\":\"ann@example.com\"}],"
                + "\"properties.basic-information\":[{\"name\":\"Harbour Hotel\",\"currency\":\"EUR\"}]}");
        // Shows a second dialog that loads the EUR answer; dialog and submit now refer to it.
        open();

        // The first tap lands on the choice already made and must leave it; the second switches
        // it, and the body must carry USD.
        tap(reach(find(submit.getView(), "Pay in EUR")));
        tap(reach(find(submit.getView(), "Pay in USD")));
        complete("ann@example.com");
        completed();

        String body = backend.seen("POST /v2/trips/T206/items/I1").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"currencyOption\":{\"code\":\"USD\"}"));
    }

    @Test
    public void aMalformedEmailIsRefusedUntilItIsMended() throws Exception {
        // An address with nothing after the @ must be caught by the page's check.
        complete("ann@");

        TextInputLayout email = submit.getView().findViewById(R.id.check_out_email_edit_text_input_layout);
        assertTrue(onScreen(find(email, submit.getString(R.string.ERROR_ENTER_VALID_EMAIL_ADDRESS_LABEL))));
        // No POST at all was recorded, so the refusal happens before any request.
        assertTrue(backend.seen("POST").isEmpty());
        // a tap on the text one cross-width left of the field's red cross places the cursor, it clears nothing
        EditText field = submit.getView().findViewById(R.id.check_out_email_edit_text_view);
        // The field's window position, filled in by getLocationInWindow as [x, y].
        int[] at = new int[2];
        field.getLocationInWindow(at);
        // Index 2 of getCompoundDrawables is the right-hand drawable, the cross. For a field at x
        // 16, 300 wide, with a 24-wide cross, x = 16 + 300 - 48 = 268, which is 24 left of where a
        // cross flush with the right edge would start at 292.
        float x = at[0] + field.getWidth() - 2 * field.getCompoundDrawables()[2].getBounds().width();
        // Down and up at the same point, 50 ms apart, go through the root view so the touch
        // reaches the field by normal dispatch, 10 below its top.
        field.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, at[1] + 10, 0));
        field.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, at[1] + 10, 0));
        // The text is unchanged, so the touch was not taken as a tap on the cross.
        assertEquals("ann@", field.getText().toString());

        // complete() rewrites the whole field, so the valid address replaces the bad one, and only
        // then does a POST go out.
        complete("ann.lee@example.com");
        completed();
        String body = backend.seen("POST /v2/trips/T206/items/I1").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("ann.lee@example.com"));
    }

    @Test
    public void withoutTheFolioEmailItsFieldHidesAndNoAddressIsSent() throws Exception {
        View page = submit.getView();
        TextView folio = page.findViewById(R.id.check_out_email_toggle_button);
        assertEquals("E-mail my folio", folio.getText().toString());

        // Tapping the toggle turns off the folio e-mail, which hides its field.
        tap(reach(folio));

        assertFalse(page.findViewById(R.id.check_out_email_edit_text_view).isShown());
        // Complete is tapped directly, not through complete(), because the field is hidden and
        // must not be filled.
        tap(reach((View) page.findViewById(R.id.check_out_complete_button)));
        completed();
        String body = backend.seen("POST /v2/trips/T206/items/I1").get(0).getBody().readUtf8();
        // The trip's address must be absent from the body, while the stay's status is still
        // posted.
        assertTrue(body, !body.contains("ann@example.com") && body.contains("\"status\":{\"code\":\"CI\"}"));
    }

    @Test
    public void notNowClosesTheDialogAndSendsNothing() throws Exception {
        TextView notNow = submit.getView().findViewById(R.id.check_out_not_now_button);
        assertEquals("Not now", notNow.getText().toString());

        tap(reach(notNow));

        // Checked straight after the tap, with no looper idle in between.
        assertFalse(dialog.isAdded());
        assertTrue(backend.seen("POST").isEmpty());
    }
}
