/*
 * Tests the forgot-member-number form under Robolectric with a mock server that answers in the
 * order its responses are queued. The ask helper queues a country lookup and an empty reply to the
 * send, then fills the form's e-mail and names and taps submit. It returns the second recorded
 * request, which each test inspects for the country code sent. The default locale is pinned to US
 * around each test. A third test checks the Roman-letters notice on a Japanese-qualified
 * configuration.
 */
package com.pelridor.mrt.features.forgot_member_number.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.draneria.spg.R;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;

import java.util.Locale;

import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.ui.home.SignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A member who forgot their number asks for it by e-mail, giving their name and country. */
@RunWith(RobolectricTestRunner.class)
public class ForgotMemberNumberFragmentTest {

    private MockWebServer server;
    /**
     * The locale before the test, put back in tearDown because Locale.setDefault changes the whole
     * JVM and would leak into later tests.
     */
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        server = startServer();
    }

    @After
    public void tearDown() throws Exception {
        Locale.setDefault(locale);
        server.shutdown();
    }

    private static String country(String code, String label) {
        // For example country("CA", "Canada") yields
        // {"code":"CA","label":"Canada","description":"Canada"}, with the label doubling as the
        // description.
        return "{\"code\":\"" + code + "\",\"label\":\"" + label + "\",\"description\":\"" + label + "\"}";
    }

    /** Opens the form on the given countries, fills it in and sends it; returns the request sent. */
    private RecordedRequest ask(String countries) throws Exception {
        // Queue order matters: the lookup answer must come first, then the empty body that answers
        // the send.
        server.enqueue(new MockResponse().setBody("{\"lookups.country-types\":{\"data\":[" + countries + "]}}"));
        server.enqueue(new MockResponse().setBody("{}"));
        final ForgotMemberNumberFragment fragment = show(host(), ForgotMemberNumberFragment.newInstance());
        final View form = fragment.getView();
        // The spinner fills only after the lookup answer arrives, so the fields are filled and the
        // button tapped only once it holds at least one country.
        waitUntil("countries loaded", () -> {
            Spinner spinner = form.findViewById(R.id.forgot_member_number_country_spinner);
            return spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0;
        });
        ((FontableTextInputLayout) form.findViewById(R.id.forgot_member_number_label_email_input_text_layout))
                .getEditText().setText("ann.lee@example.com");
        ((FontableTextInputLayout) form.findViewById(R.id.forgot_member_number_first_name_input_text_layout))
                .getEditText().setText("Ann");
        ((FontableTextInputLayout) form.findViewById(R.id.forgot_member_number_last_name_input_text_layout))
                .getEditText().setText("Lee");
        View submit = form.findViewById(R.id.forgot_member_number_submit_button);
        assertTrue(submit.isEnabled());
        tapShown(submit);
        // The fragment leaves once the send's answer is handled, so both requests have been
        // recorded by the time this returns.
        waitUntil("answer handled", () -> !fragment.isAdded());
        // The first recorded request is the country lookup and is dropped; the second, the send,
        // is returned.
        FeatureTestSupport.next(server);
        return FeatureTestSupport.next(server);
    }

    /** A finger's tap once the view shows with room to tap (frames come as the clock moves). */
    private static void tapShown(View view) throws Exception {
        // A view not yet laid out has zero size, so the tap waits until frames have given it room.
        waitUntil("room to tap", () -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        tap(view);
    }

    @Test
    public void theNumberIsSentToTheMembersAddress() throws Exception {
        RecordedRequest request = ask(country("CA", "Canada") + "," + country("US", "United States"));

        assertTrue(request.getPath(), request.getPath().startsWith("/v2/queries/accounts?sendEmail=true"));
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("ann.lee@example.com") && body.contains("Ann") && body.contains("Lee"));
        // With the default locale US and both CA and US listed, the body must carry the quoted
        // code "US".
        assertTrue("the device's country is chosen: " + body, body.contains("\"US\""));
    }

    @Test
    public void aMemberFromACountryNotListedCanStillAsk() throws Exception {
        // Neither listed country is the US of the pinned locale, yet a send still happens and its
        // body must carry FR, the first listed.
        RecordedRequest request = ask(country("FR", "France") + "," + country("DE", "Germany"));

        String body = request.getBody().readUtf8();
        assertEquals(body, true, body.contains("\"FR\""));
    }

    @Test
    @Config(qualifiers = "ja-w411dp-h840dp")
    public void onAJapanesePhoneTheFormAsksForRomanLetters() throws Exception {
        // Only the lookup is queued, since this test never submits.
        server.enqueue(new MockResponse().setBody("{\"lookups.country-types\":{\"data\":[" + country("JP", "Japan") + "]}}"));
        // the sign-in screen, whose base activity sets the app's locale, hosts the form
        SignInActivity signIn = host(SignInActivity.class);
        ForgotMemberNumberFragment fragment = show(signIn, ForgotMemberNumberFragment.newInstance());

        View notice = fragment.getView().findViewById(R.id.japanese_use_roman_notice_text_view);
        // The notice counts as shown only when it and all its parents are visible and layout has
        // given it a height.
        waitUntil("the Roman-letters notice shows", () -> notice.isShown() && notice.getHeight() > 0);
    }
}
