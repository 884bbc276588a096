/*
 * Runs the sign-in dialog against a MockWebServer: each test first clears the stored tokens and
 * password, and the server is shut down afterwards. The signIn helper shows the dialog on a
 * SignInHost, sets both fields directly and taps the button. The tests then check the token
 * request's path and body, the stored tokens and password, and the refusal path. Two more tests
 * start the real SignInActivity, find its dialogs by fragment tag, and enter text through focus
 * and an input connection. Each response is queued before the tap, since the server answers
 * requests from its queue in order.
 */
package com.pelridor.mrt.features.sign_in.sign_in.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static com.pelridor.mrt.features.FeatureTestSupport.tokens;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.join.view.JoinDialogFragment;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;
import com.pelridor.mrt.ui.home.SignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Signing in on the sign-in screen against the gateway's token service; the sign-in screen's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SignInDialogFragmentTest {

    private MockWebServer server;
    private AuthTokenStore tokens;
    private SignInHost host;

    @Before
    public void setUp() throws Exception {
        // The request assertions below depend on the app's token calls reaching this server.
        server = startServer();
        tokens = tokens();
        // Each test starts with no tokens and no saved password; the fingerprint test then sets
        // its own old password.
        tokens.clearTokens();
        tokens.setPassword(null);
        // The host is a SignInHost, so the dialog's outcome reaches its signIns counter.
        host = host(SignInHost.class);
    }

    @After
    public void tearDown() throws Exception {
        // Frees the server so the next test can start its own.
        server.shutdown();
    }

    /** A finger's tap once the screen has given the view its room (frames come as the clock moves). */
    private static void tapWhenLaidOut(View view) throws Exception {
        // Waits for visibility and a nonzero size, because a tap before layout would target a view
        // with no area.
        waitUntil("laid out", () -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        tap(view);
    }

    private SignInDialogFragment signIn(String username, String password) throws Exception {
        // Shown on the test host, not on SignInActivity, so outcomes are counted by SignInHost.
        SignInDialogFragment fragment = show(host, SignInDialogFragment.newInstance(null, null, 0));
        View view = fragment.getView();
        ((FontableTextInputLayout) view.findViewById(R.id.user_edit_text)).getEditText().setText(username);
        ((FontableTextInputLayout) view.findViewById(R.id.password_edit_text)).getEditText().setText(password);
        // The button must already be enabled, so the typed values have to pass the form's length
        // checks, as the nine-digit number and nine-character password do.
        View button = view.findViewById(R.id.sign_in_button);
        assertTrue(button.isEnabled());
        tapWhenLaidOut(button);
        return fragment;
    }

    @Test
    public void membersSignInWithTheirNumberAndPassword() throws Exception {
        // A successful token reply; its three string values are what the store should hold
        // afterwards.
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"token-1\",\"refresh_token\":\"refresh-1\","
                + "\"expires_in\":3600,\"customer_id\":\"customer-1\"}"));

        signIn("123456789", "password1");
        // Waits for the host's listener to be called rather than for a fixed time.
        waitUntil("signed in", () -> host.signIns > 0);

        // The request the tap sent, taken from the server.
        RecordedRequest request = FeatureTestSupport.next(server);
        assertEquals("/v2/oauth2/token", request.getPath());
        String body = request.getBody().readUtf8();
        // Only checks that the number and password appear in the body, not how the body is
        // encoded.
        assertTrue(body, body.contains("123456789"));
        assertTrue(body, body.contains("password1"));
        assertEquals("token-1", tokens.getAccessToken());
        assertEquals("customer-1", tokens.getCustomerId());
        assertEquals("refresh-1", tokens.getRefreshToken());
    }

    @Test
    public void aSignInWithANewPasswordKeepsTheNewPasswordForFingerprintSignIn() throws Exception {
        // A different saved password; after sign-in it must be replaced by the typed one.
        tokens.setPassword("password0");
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"token-3\",\"refresh_token\":\"refresh-3\","
                + "\"expires_in\":3600,\"customer_id\":\"customer-3\"}"));

        signIn("123456789", "password1");
        waitUntil("signed in", () -> host.signIns > 0);

        assertEquals("password1", tokens.getPassword());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        // A 400 reply whose message names a password and username field.
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"messages\":[{\"type\":\"user\","
                + "\"field\":\"password.username.invalid\",\"message\":\"Wrong password\"}]}"));

        final SignInDialogFragment fragment = signIn("123456789", "password2");
        final View passwordField = fragment.getView().findViewById(R.id.password_edit_text);
        // the form comes back for another try once the refusal has arrived
        waitUntil("refusal handled", () -> server.getRequestCount() == 1 && passwordField.isEnabled());

        assertNull(tokens.getAccessToken());
        assertEquals(0, host.signIns);
        // The dialog stays added, so the member can try again in place.
        assertTrue(fragment.isAdded());
    }

    @Test
    public void theSignInScreenOpensTheDialogAndWhyJoinOpensTheJoinForm() throws Exception {
        // Robolectric runs the activity through its lifecycle up to resumed, so its views exist
        // and can be tapped.
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        FragmentManager fragments = screen.getSupportFragmentManager();
        tapWhenLaidOut(screen.findViewById(R.id.sign_in_button));
        // The dialog counts as shown only once its fragment exists and its view is visible.
        waitUntil("sign-in shown", () -> shown(fragments, "com.pelridor.mrt.ALERT_DIALOG_ID"));
        final DialogFragment signIn = (DialogFragment) fragments.findFragmentByTag("com.pelridor.mrt.ALERT_DIALOG_ID");
        assertEquals(screen.getString(R.string.sign_in), text(signIn.getView(), R.id.sign_in_button));
        assertEquals(screen.getString(R.string.sign_in_forgot_password), text(signIn.getView(), R.id.forgot_password_text_view));
        // not now closes the dialog
        tapWhenLaidOut(signIn.getView().findViewById(R.id.not_now_text_view));
        // Waits for the fragment to be removed, not only hidden.
        waitUntil("sign-in closed", () -> !signIn.isAdded());

        tapWhenLaidOut(screen.findViewById(R.id.why_join_rewards_layout));
        waitUntil("why join shown", () -> shown(fragments, "com.pelridor.mrt.why_join_dialog"));
        final DialogFragment whyJoin = (DialogFragment) fragments.findFragmentByTag("com.pelridor.mrt.why_join_dialog");
        assertEquals(screen.getString(R.string.not_now), text(whyJoin.getView(), R.id.why_join_not_now_text_view));
        tapWhenLaidOut(whyJoin.getView().findViewById(R.id.why_join_join_button));
        // Both conditions must hold: the why-join dialog has gone, and the fragment under the join
        // tag is a JoinDialogFragment.
        waitUntil("join form shown", () -> !whyJoin.isAdded() && fragments.findFragmentByTag(
                "com.pelridor.mrt.features.activate_rewards_account.join_dialog") instanceof JoinDialogFragment);
    }

    @Test
    public void theDialogSaysWhatEachFieldTakesAndTheMemberSignsInWithWhatTheyType() throws Exception {
        // Queued before the activity starts, so the tap later finds its response waiting.
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"token-2\",\"refresh_token\":\"refresh-2\","
                + "\"expires_in\":3600,\"customer_id\":\"customer-2\"}"));
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        FragmentManager fragments = screen.getSupportFragmentManager();
        tapWhenLaidOut(screen.findViewById(R.id.sign_in_button));
        waitUntil("sign-in shown", () -> shown(fragments, "com.pelridor.mrt.ALERT_DIALOG_ID"));
        View dialog = ((DialogFragment) fragments.findFragmentByTag("com.pelridor.mrt.ALERT_DIALOG_ID")).getView();
        TextInputLayout user = dialog.findViewById(R.id.user_edit_text);
        TextInputLayout password = dialog.findViewById(R.id.password_edit_text);
        // Both floating hints must be enabled before their text is compared.
        assertTrue(user.isHintEnabled() && password.isHintEnabled());
        assertEquals(screen.getString(R.string.login_member_number), String.valueOf(user.getHint()));
        assertEquals(screen.getString(R.string.login_password), String.valueOf(password.getHint()));
        // The label above the username field repeats the member-number hint.
        assertEquals(screen.getString(R.string.login_member_number), text(dialog, R.id.user_label_text_view));

        // Unlike signIn, text goes in through a tap, focus and the keyboard connection rather than
        // setText.
        type(user.getEditText(), "123456789");
        type(password.getEditText(), "password3");
        tapWhenLaidOut(dialog.findViewById(R.id.sign_in_button));
        // Success here is seen in the token store, since this activity has no counting host.
        waitUntil("signed in", () -> "token-2".equals(tokens.getAccessToken()));

        String body = FeatureTestSupport.next(server).getBody().readUtf8();
        assertTrue(body, body.contains("123456789"));
        assertTrue(body, body.contains("password3"));
    }

    /** A finger's tap on the field, then the keyboard typing into the field that the tap focused. */
    private static void type(View field, String text) throws Exception {
        tapWhenLaidOut(field);
        // The search starts at the root view, so it finds whichever view in the window took focus.
        View focused = field.getRootView().findFocus();
        // Fails if the tap focused some other view, which would send the text to the wrong field.
        assertSame(field, focused);
        // A cursor position of 1 places the cursor just after the inserted text, as typing would.
        focused.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
        // Runs any pending work so that text watchers react before the next step.
        FeatureTestSupport.idle();
    }

    private static boolean shown(FragmentManager fragments, String tag) {
        DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag(tag);
        // Null until the fragment has been added and its view created; either case counts as not
        // shown.
        return dialog != null && dialog.getView() != null && dialog.getView().isShown();
    }

    private static String text(View screen, int id) {
        // The id must name a TextView, or the cast fails.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The screen that starts sign-in hears of its outcome. */
    public static class SignInHost extends FeatureTestSupport.Host implements SignInDialogFragment.OnSignInListener {
        /**
         * Counts calls to onSignIn; the tests wait on this and assert it stays 0 after a refusal.
         */
        public int signIns;

        @Override
        public void onSignIn(boolean isSignInRefresh) {
            signIns++;
        }

        /**
         * Dismissal is not counted, and no test checks it.
         */
        @Override
        public void onSignInDismiss() {
        }
    }
}
