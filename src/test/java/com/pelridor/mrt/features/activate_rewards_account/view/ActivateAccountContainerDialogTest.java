/*
 * Drives the activate-account dialog end to end against a mock web server. A dispatcher answers
 * each endpoint by path prefix and records every request as method, path and body. The search page
 * is filled in and continued, the credentials page that replaces it in the dialog's child
 * container is submitted, and the recorded calls and the stored access token are then checked.
 * Before touching any view, each step waits with waitUntil for the state it needs.
 */
package com.pelridor.mrt.features.activate_rewards_account.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.tokens;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.features.sign_in.sign_in.view.SignInDialogFragmentTest;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Activating an account that exists offline: the member is found by number, name and zip code (its
 * label right above its field), chooses a password, and is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivateAccountContainerDialogTest {

    /**
     * Every request the server received, as "METHOD path body", in arrival order; find scans it by
     * prefix.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * MockResponse defaults to code 200, so this is a successful JSON answer with the given body.
     */
    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * Types into the EditText wrapped by the FontableTextInputLayout with this id on the given
     * page.
     */
    private static void type(View page, int id, String text) {
        ((FontableTextInputLayout) page.findViewById(id)).getEditText().setText(text);
    }

    /** A finger's tap once the view shows with room to tap (frames come as the clock moves). */
    private static void tapShown(View view) throws Exception {
        // A tap on a view that is hidden or has zero width or height would land on nothing, so all
        // three are waited for.
        waitUntil("room to tap", () -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        tap(view);
    }

    @Test
    public void anOfflineMemberActivatesTheirAccountAndIsSignedIn() throws Exception {
        MockWebServer server = startServer();
        // Matching on path prefixes lets query strings vary; any path not listed gets a 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The body is read once here and kept in the record, so later checks can look for
                // the typed values in it.
                calls.add(request.getMethod() + " " + path + " " + request.getBody().readUtf8());
                if (path.startsWith("/v2/lookups")) {
                    // A single country, so the spinner's adapter count of 1 below signals that
                    // this answer has been loaded.
                    return json("{\"lookups.country-types\":{\"data\":[{\"code\":\"US\",\"label\":\"United States\","
                            + "\"description\":\"United States\"}]}}");
                } else if (path.startsWith("/v2/accounts/activation-readiness")) {
                    // The email returned here is the same one typed later on the credentials page.
                    return json("{\"number\":\"123456789\",\"email\":\"ann.lee@example.com\"}");
                } else if (path.startsWith("/v1/contents/password_complexity_rules")) {
                    return json("{\"content\":{\"signup\":{\"character.requirement.form.text\":\"8 to 20 characters\"}}}");
                } else if (path.startsWith("/v2/consumers")) {
                    return json("{\"rewardsNumber\":\"123456789\"}");
                } else if (path.startsWith("/v2/oauth2/token")) {
                    // The token stored after sign-in is compared with token-2 at the end.
                    return json("{\"access_token\":\"token-2\",\"customer_id\":\"customer-2\"}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        try {
            // Clearing tokens first means the final check can only pass if this flow stored
            // token-2.
            tokens().clearTokens();
            final SignInDialogFragmentTest.SignInHost host = host(SignInDialogFragmentTest.SignInHost.class);
            final ActivateAccountContainerDialog dialog = show(host, ActivateAccountContainerDialog.newInstance());

            // the search page
            waitUntil("countries loaded", () -> {
                Spinner countries = dialog.getView().findViewById(R.id.activate_account_country_spinner);
                // A count of exactly 1 matches the single country in the lookups answer, so this
                // waits for that answer and not just for any adapter.
                return countries != null && countries.getAdapter() != null && countries.getAdapter().getCount() == 1;
            });
            final View search = dialog.getView();
            // the ZIP code's label stands right above its field
            final TextView label = search.findViewById(R.id.activate_account_zip_code_text_view);
            final View zip = search.findViewById(R.id.activate_account_zip_code_edit_text_input_layout);
            // Waits until no layout is pending, so the on-screen positions compared below are
            // final.
            waitUntil("the ZIP label laid out", () -> label.getHeight() > 0 && zip.getHeight() > 0 && !search.isLayoutRequested());
            assertEquals(search.getContext().getString(R.string.join_zip_label_header), label.getText().toString());
            int[] labelAt = new int[2];
            int[] zipAt = new int[2];
            label.getLocationOnScreen(labelAt);
            zip.getLocationOnScreen(zipAt);
            // The field's top must equal the label's top plus the label's height. For example, a
            // label at y=300 with height 48 puts the field at y=348, with no gap between them.
            assertEquals(zipAt[1], labelAt[1] + label.getHeight());
            type(search, R.id.rewards_number_edit_text_input_layout, "123456789");
            type(search, R.id.activate_account_first_name_edit_text_input_layout, "Ann");
            type(search, R.id.activate_account_last_name_edit_text_input_layout, "Lee");
            type(search, R.id.activate_account_zip_code_edit_text_input_layout, "20817");
            final View proceed = search.findViewById(R.id.activate_account_continue_button);
            // Continue becomes enabled once the four fields are filled, so waiting on it confirms
            // the form accepted the input.
            waitUntil("search form complete", proceed::isEnabled);
            tapShown(proceed);

            // the credentials page
            waitUntil("credentials page", () -> {
                // The credentials fragment replaces the search page in dialog_container, and its
                // view must exist before anything can be typed into it.
                Fragment page = dialog.getChildFragmentManager().findFragmentById(R.id.dialog_container);
                return page instanceof ActivateAccountCredentialsDialogFragment && page.getView() != null;
            });
            View credentials = dialog.getChildFragmentManager().findFragmentById(R.id.dialog_container).getView();
            type(credentials, R.id.activate_account_email_edit_text_input_layout, "ann.lee@example.com");
            // Both password fields get the same 9-character value, so the pair is valid for
            // submission.
            type(credentials, R.id.activate_account_password_edit_text_input_layout, "Passw0rd!");
            type(credentials, R.id.activate_account_confirm_password_edit_text_input_layout, "Passw0rd!");
            tapShown(credentials.findViewById(R.id.activate_account_submit_button));

            // host.signIns counts sign-in callbacks; exactly one means the flow ran through to its
            // end once.
            waitUntil("signed in", () -> host.signIns == 1);
            String searchCall = find("POST /v2/accounts/activation-readiness");
            // Each recorded call is passed as the failure message, so a mismatch shows what was
            // actually sent.
            assertTrue(searchCall, searchCall.contains("123456789") && searchCall.contains("Lee")
                    && searchCall.contains("20817"));
            String activation = find("POST /v2/consumers");
            assertTrue(activation, activation.contains("Passw0rd!"));
            String login = find("POST /v2/oauth2/token");
            assertTrue(login, login.contains("ann.lee@example.com"));
            assertEquals("token-2", tokens().getAccessToken());
        } finally {
            // Shut down in finally, so the server is released even when an assertion fails.
            server.shutdown();
        }
    }

    /**
     * Returns the first recorded call that starts with the prefix. When none does, it returns a
     * "no call" text that fails the contains checks and names the missing call in the message.
     */
    private String find(String prefix) {
        for (String call : calls) {
            if (call.startsWith(prefix)) {
                return call;
            }
        }
        return "no call " + prefix;
    }
}
