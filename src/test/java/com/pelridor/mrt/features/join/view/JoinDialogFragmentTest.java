/*
 * Drives the join dialog against a MockWebServer whose dispatcher answers by path prefix: lookups,
 * terms links, password rules, transliteration, member creation and token requests. Every request
 * is recorded as "METHOD path body" in bodies. join waits until the password rule text arrives,
 * fills in the form, checks that a mismatched confirmation keeps submit disabled, taps submit and
 * waits for one sign-in on the host. It then reads the registration and token requests back from
 * bodies. A separate test writes JoinInformation into a Bundle, passes it through a Parcel and
 * reads its rewards back.
 */
package com.pelridor.mrt.features.join.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.tokens;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.join.model.JoinInformation;
import com.pelridor.mrt.features.join.model.Name;
import com.pelridor.mrt.features.join.model.Type;
import com.pelridor.mrt.features.sign_in.sign_in.view.SignInDialogFragmentTest;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Joining the rewards programme: the form loads its choices, creates the member and signs them in. */
@RunWith(RobolectricTestRunner.class)
public class JoinDialogFragmentTest {

    private MockWebServer server;
    /**
     * One entry per request, in arrival order; join scans it after sign-in, so a later matching
     * entry replaces an earlier one.
     */
    private final List<String> bodies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The request is recorded before the response is chosen, so the transliterate
                // branch can read its own body as the list's last entry.
                bodies.add(request.getMethod() + " " + path + " " + request.getBody().readUtf8());
                if (path.startsWith("/v2/lookups")) {
                    return json("{\"lookups.country-types\":{\"data\":[{\"code\":\"US\",\"label\":\"United States\","
                            + "\"description\":\"United States\"}]},\"lookups.country-dialing-code-types\":{\"data\":"
                            + "[{\"code\":\"1\",\"label\":\"US\",\"description\":\"United States\"}]}}");
                } else if (path.startsWith("/v2/inputs/consumers")) {
                    return json("{\"links\":[{\"rel\":\"terms-of-use\",\"externalLink\":\"https://terms.example/\"}]}");
                } else if (path.startsWith("/v1/contents/password_complexity_rules")) {
                    return json("{\"content\":{\"signup\":{\"character.requirement.form.text\":\"8 to 20 characters\"}}}");
                } else if (path.startsWith("/v2/utilities/transliterate")) {
                    // the words come last name first
                    return json(bodies.get(bodies.size() - 1).contains("[\"\u674e\",\"\u5b89\"]")
                            ? "{\"results\":[\"Li\",\"An\"]}" : "{\"results\":[]}");
                } else if (path.startsWith("/v2/consumers")) {
                    return json("{\"rewardsNumber\":\"987654321\"}");
                } else if (path.startsWith("/v2/oauth2/token")) {
                    return json("{\"access_token\":\"token-new\",\"customer_id\":\"customer-new\"}");
                }
                // Any path none of the prefixes match gets a 404, so an unexpected call fails
                // visibly instead of hanging.
                return new MockResponse().setResponseCode(404);
            }
        });
        // Tokens are cleared so the later check that the access token equals token-new can only
        // pass through this join's sign-in.
        AuthTokenStore tokens = tokens();
        tokens.clearTokens();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * The id must name a FontableTextInputLayout that has an EditText; the text is set directly,
     * as typing would leave it.
     */
    private static void type(View form, int id, String text) {
        ((FontableTextInputLayout) form.findViewById(id)).getEditText().setText(text);
    }

    /** Fills the form in as a new member, submits it, waits for the sign-in and returns the registration sent. */
    private String join(String firstName, String lastName) throws Exception {
        final SignInDialogFragmentTest.SignInHost host = host(SignInDialogFragmentTest.SignInHost.class);
        JoinDialogFragment fragment = show(host, new JoinDialogFragment());
        final View form = fragment.getView();
        // The rule text only comes from the password_complexity_rules response, so seeing it shows
        // the form's remote content has loaded before any field is filled.
        waitUntil("form content loaded", () -> "8 to 20 characters".contentEquals(
                ((TextView) form.findViewById(R.id.join_password_rule_1_text_view)).getText()));

        type(form, R.id.join_first_name_edit_text_input_layout, firstName);
        type(form, R.id.join_last_name_edit_text_input_layout, lastName);
        type(form, R.id.join_zip_code_edit_text_input_layout, "20817");
        type(form, R.id.join_email_edit_text_input_layout, "ann.lee@example.com");
        type(form, R.id.join_password_edit_text_input_layout, "Passw0rd!");
        View submit = form.findViewById(R.id.join_submit_button);
        // The confirmation first lacks the final "!", which must disable submit. It is then
        // retyped to match, which must enable it again.
        type(form, R.id.join_confirm_password_edit_text_input_layout, "Passw0rd");
        assertTrue("passwords that differ keep the form shut", !submit.isEnabled());
        type(form, R.id.join_confirm_password_edit_text_input_layout, "Passw0rd!");
        assertTrue(submit.isEnabled());
        // tapShown is used instead of a bare tap because the button sits low in the form and must
        // be laid out and on screen.
        tapShown(submit);

        // signIns on the host counts completed sign-ins; exactly one is expected.
        waitUntil("signed in after joining", () -> host.signIns == 1);
        String registration = null;
        String login = null;
        for (String body : bodies) {
            if (body.startsWith("POST /v2/consumers")) {
                registration = body;
            } else if (body.startsWith("POST /v2/oauth2/token")) {
                login = body;
            }
        }
        // The token request must carry the number the creation call returned (987654321) together
        // with the typed password. The body itself is the failure message, so a mismatch shows
        // what was sent.
        assertTrue(login, login.contains("987654321") && login.contains("Passw0rd!"));
        assertEquals("token-new", tokens().getAccessToken());
        return registration;
    }

    /** Scrolls the view onto the screen and taps it as a finger does once it shows with room to tap. */
    private static void tapShown(View view) throws Exception {
        // A non-zero width and height mean the view has been laid out. isShown also needs every
        // parent to be visible.
        waitUntil("room to tap", () -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        // With immediate set to true, any scrolling parent jumps, without animating, to bring the
        // whole view into sight before the tap.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        tap(view);
    }

    @Test
    public void aNewMemberJoinsAndIsSignedIn() throws Exception {
        String registration = join("Ann", "Lee");

        // The registration must include the email, the password, the country code served by the
        // lookups, and the names under separate surname and givenName fields.
        assertTrue(registration, registration.contains("ann.lee@example.com") && registration.contains("Passw0rd!")
                && registration.contains("US") && registration.contains("\"surname\":\"Lee\"")
                && registration.contains("\"givenName\":\"Ann\""));
    }

    @Test
    public void aChineseNameIsSentTransliteratedWithTheLocalName() throws Exception {
        // The given name and surname are passed as single characters. The transliterate response
        // maps them to An and Li.
        String registration = join("\u5b89", "\u674e");

        // Both forms must appear: the romanised surname and given name from the transliteration,
        // and the original characters as typed.
        assertTrue(registration, registration.contains("\"surname\":\"Li\"") && registration.contains("\"givenName\":\"An\"")
                && registration.contains("\"surname\":\"\u674e\"") && registration.contains("\"givenName\":\"\u5b89\""));
    }

    /** The joining member's information, kept in the saved state through a Parcel, keeps its rewards. */
    @Test
    public void theJoinInformationKeptThroughAParcelKeepsItsRewards() {
        // The other constructor arguments are null or empty, so only the rewards set afterwards
        // have to survive the round trip.
        JoinInformation information = new JoinInformation(new Name("Lee", "Ann"), null, "secret-1", null, new ArrayList<>());
        information.setRewards(new Rewards(new Type("points"), new ArrayList<>(Collections.singletonList(new Type("HGA"))), "app"));
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_join_information", information);
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Rewinding to the start is needed, because after writing, the position sits at the end
        // and reading would find nothing.
        parcel.setDataPosition(0);
        Bundle kept = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the test's class loader, the Bundle could not load JoinInformation when it
        // unpacks the parcelable.
        kept.setClassLoader(getClass().getClassLoader());

        Rewards rewards = ((JoinInformation) kept.getParcelable("extra_join_information")).getRewards();

        // The enrollment source and the single program code must both come back through the Parcel
        // unchanged.
        assertEquals("app", rewards.getEnrollmentSource());
        assertEquals("HGA", rewards.getProgram().get(0).getCode());
    }
}
