/*
 * Tests the reset-password dialog against a mock server that serves a country list and the reset
 * call. Each test runs with Locale.US as the default, and the earlier default is restored
 * afterwards. open holds back the country answer until the dialog's first load is done, waits for
 * the spinner to fill, then types a member number and both names. submit taps the button, waits
 * for two requests and for the progress bar to hide, and returns the second request, which is the
 * reset post. One test checks the US ZIP rule, the ZIP label's position and the hidden
 * member-number link; the other submits with only countries that have no rule.
 */
package com.pelridor.mrt.features.reset_password.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.pelridor.mrt.features.FeatureTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Asking for a password reset: the form holds the member to their country's postal-code rule, names
 * the postal code right above its field, and offers the member-number lookup only where it is on.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordDialogFragmentTest {

    private MockWebServer server;
    /**
     * Holds the default locale from before the test so tearDown can put it back; Locale.setDefault
     * changes the whole JVM.
     */
    private Locale locale;
    private View form;
    /**
     * Marked volatile because open sets it on the test thread and the dispatcher reads it on the
     * server's thread once the latch opens.
     */
    private volatile String countries;
    /**
     * JUnit creates a new instance of the class for each test method, so each test gets a fresh
     * latch that it opens once.
     */
    private final CountDownLatch pageReady = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        locale = Locale.getDefault();
        // Fixed to US for the test so the form behaves the same whatever the machine's locale.
        Locale.setDefault(Locale.US);
        server = startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if ("/v2/lookups?include=lookups.country-types".equals(request.getPath())) {
                    // Blocks the server thread until open releases the latch, for at most 30
                    // seconds. If the time runs out, await returns false and the countries are
                    // sent anyway.
                    pageReady.await(30, TimeUnit.SECONDS);
                    // The countries string is placed as-is inside the data array, so it has to be
                    // JSON objects joined by commas.
                    return new MockResponse().setBody("{\"lookups.country-types\":{\"data\":[" + countries + "]}}");
                }
                if ("/v2/accounts/password/reset".equals(request.getPath())) {
                    return new MockResponse().setBody("{\"message\":\"Check your e-mail\"}");
                }
                // Any other path gets 404.
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        Locale.setDefault(locale);
        server.shutdown();
    }

    /**
     * Builds one country object whose description repeats its label. For example, country("US",
     * "United States") gives {"code":"US","label":"United States","description":"United States"};
     * nothing is escaped.
     */
    private static String country(String code, String label) {
        return "{\"code\":\"" + code + "\",\"label\":\"" + label + "\",\"description\":\"" + label + "\"}";
    }

    /**
     * The dialog takes its answers from the response queue through a loader, which hears of new ones only
     * once its first read of the queue is done: an answer queued just after that read is never taken. So
     * the server answers the countries once the dialog shows with that first load done.
     */
    private void open(String countries) throws Exception {
        this.countries = countries;
        ResetPasswordDialogFragment fragment = show(host(), ResetPasswordDialogFragment.newInstance());
        form = fragment.getView();
        // The latch opens only once the fragment is resumed and no loader is still running.
        waitUntil("the first load done", () -> fragment.isResumed() && !LoaderManager.getInstance(fragment).hasRunningLoaders());
        pageReady.countDown();
        waitUntil("countries loaded", () -> {
            Spinner spinner = form.findViewById(R.id.fragment_resetpassword_country_spinner);
            return spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0;
        });
        // Fills the member number and both names, so in later steps only the postal code decides
        // whether submit is enabled.
        type(R.id.fragment_resetpassword_rewardemail_input_text_layout, "123456789");
        type(R.id.fragment_resetpassword_first_name_input_text_layout, "Ann");
        type(R.id.fragment_resetpassword_last_name_input_text_layout, "Lee");
    }

    private void type(int id, String text) {
        ((FontableTextInputLayout) form.findViewById(id)).getEditText().setText(text);
    }

    private RecordedRequest submit() throws Exception {
        assertTrue(form.findViewById(R.id.fragment_resetpassword_submit_button).isEnabled());
        tapShown(form.findViewById(R.id.fragment_resetpassword_submit_button));
        // Two requests are expected: the country lookup and the reset post.
        waitUntil("answer handled", () -> server.getRequestCount() == 2
                && form.findViewById(R.id.reset_password_submit_progress_bar).getVisibility() == View.GONE);
        // The first request taken is the country lookup and is dropped; the second, the reset
        // post, is returned.
        FeatureTestSupport.next(server);
        return FeatureTestSupport.next(server);
    }

    /** A finger's tap once the view shows with room to tap (frames come as the clock moves). */
    private static void tapShown(View view) throws Exception {
        // The tap waits until the view is shown and measured, so it lands on a laid-out view.
        waitUntil("room to tap", () -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        tap(view);
    }

    @Test
    public void aUsMemberNeedsAFiveDigitZipCodeToAskForAReset() throws Exception {
        // Canada is listed before the United States, and the request body later has to carry "US".
        open(country("CA", "Canada") + "," + country("US", "United States"));
        View submit = form.findViewById(R.id.fragment_resetpassword_submit_button);
        // the ZIP code's label stands right above its field
        TextView label = form.findViewById(R.id.fragment_resetpassword_label_zip_code_text_view);
        View zip = form.findViewById(R.id.fragment_resetpassword_zip_code_input_text_layout);
        // Positions are read only once both views are measured and no layout is pending.
        waitUntil("the ZIP label laid out", () -> label.getHeight() > 0 && zip.getHeight() > 0 && !form.isLayoutRequested());
        assertEquals(form.getContext().getString(R.string.label_zip_code), label.getText().toString());
        int[] labelAt = new int[2];
        int[] zipAt = new int[2];
        label.getLocationOnScreen(labelAt);
        zip.getLocationOnScreen(zipAt);
        // The label's bottom edge has to equal the field's top edge: a label at y 300 with height
        // 40 needs the field at y 340.
        assertEquals(zipAt[1], labelAt[1] + label.getHeight());
        // the member-number lookup is off: its link does not show
        assertFalse(form.findViewById(R.id.forgot_member_number_multiple_accounts_text_view).isShown());

        // Four digits keep submit disabled; the fifth digit enables it.
        type(R.id.fragment_resetpassword_zip_code_input_text_layout, "2081");
        assertFalse(submit.isEnabled());
        type(R.id.fragment_resetpassword_zip_code_input_text_layout, "20817");
        assertTrue(submit.isEnabled());
        RecordedRequest request = submit();

        assertEquals("/v2/accounts/password/reset", request.getPath());
        String body = request.getBody().readUtf8();
        // The body is the assertion message, and it has to hold the member number, the ZIP code
        // and the quoted country code.
        assertTrue(body, body.contains("123456789") && body.contains("20817") && body.contains("\"US\""));
    }

    @Test
    public void aMemberFromACountryNotListedCanStillAsk() throws Exception {
        // Neither country listed here has a postal-code rule in these tests, yet submit, which
        // asserts that its button is enabled, goes through with no postal code typed.
        open(country("FR", "France") + "," + country("DE", "Germany"));

        RecordedRequest request = submit();

        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("\"FR\""));
    }
}
