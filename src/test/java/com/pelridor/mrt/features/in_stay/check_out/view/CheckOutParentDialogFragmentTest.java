package com.pelridor.mrt.features.in_stay.check_out.view;

import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkRequestProcessor;
import com.draneria.spg.R;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.in_stay.check_out.completed_page.view.CheckOutCompletedDialogFragment;
import com.pelridor.mrt.features.in_stay.check_out.submit_page.view.CheckOutSubmitDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Checking out: the dialog loads the trip, and Complete posts the stay's check-out with the folio
 * e-mail to the trip item; the completed page follows. A malformed e-mail sends nothing; Not now closes
 * the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckOutParentDialogFragmentTest {

    private TestBackend backend;
    private CheckOutParentDialogFragment dialog;
    private CheckOutSubmitDialogFragment submit;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        // the request processor is a process-wide singleton: bind it to this test's application
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        backend.answer("GET /v2/trips/T206", 200, "{\"id\":\"T206\",\"items\":[{\"id\":\"T206.I1\"}],"
                + "\"trips.items.stay\":[{\"status\":{\"code\":\"CI\"}}],"
                + "\"trips.basic-information\":[{\"emailAddress\":\"ann@example.com\"}],"
                + "\"properties.basic-information\":[{\"name\":\"Harbour Hotel\",\"currency\":\"USD\"}]}");
        backend.answer("POST /v2/trips/T206/items/I1", 200, "{}");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        dialog = CheckOutParentDialogFragment.newInstance("T206", "1C1C1C");
        dialog.show(activity.getSupportFragmentManager(), "com.pelridor.mrt.check_in.CHECK_OUT_DIALOG_ID");
        shadowOf(Looper.getMainLooper()).idle();
        submit = (CheckOutSubmitDialogFragment) dialog.getChildFragmentManager()
                .findFragmentById(R.id.check_in_check_out_dialog_container);
        backend.deliverUntil(submit, () -> "Harbour Hotel".equals(((TextView) submit.getView()
                .findViewById(R.id.check_out_property_name_text_text_view)).getText().toString()));
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private void complete(String email) {
        ((EditText) submit.getView().findViewById(R.id.check_out_email_edit_text_view)).setText(email);
        tap(submit.getView().findViewById(R.id.check_out_complete_button));
    }

    @Test
    public void completePostsTheCheckOutAndShowsTheCompletedPage() throws Exception {
        assertEquals("Harbour Hotel", ((TextView) submit.getView()
                .findViewById(R.id.check_out_property_name_text_text_view)).getText().toString());

        complete("ann@example.com");
        backend.deliverUntil(submit, () -> dialog.getChildFragmentManager()
                .findFragmentById(R.id.check_in_check_out_dialog_container) instanceof CheckOutCompletedDialogFragment);

        RecordedRequest post = backend.seen("POST /v2/trips/T206/items/I1").get(0);
        String body = post.getBody().readUtf8();
        assertTrue(body, body.contains("\"status\":{\"code\":\"CI\"}") && body.contains("\"currencyOption\":{\"code\":\"LOC\"}")
                && body.contains("ann@example.com") && body.contains("\"acceptedTermsAndConditions\":true"));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = dialog.getChildFragmentManager().findFragmentById(R.id.check_in_check_out_dialog_container);
        assertTrue(String.valueOf(shown), shown instanceof CheckOutCompletedDialogFragment);
    }

    @Test
    public void aMalformedEmailSendsNothing() throws Exception {
        complete("ann@");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(backend.seen("POST").isEmpty());
    }

    @Test
    public void notNowClosesTheDialogAndSendsNothing() throws Exception {
        TextView notNow = submit.getView().findViewById(R.id.check_out_not_now_button);
        assertEquals("Not now", notNow.getText().toString());

        tap(notNow);

        assertFalse(dialog.isAdded());
        assertTrue(backend.seen("POST").isEmpty());
    }
}
