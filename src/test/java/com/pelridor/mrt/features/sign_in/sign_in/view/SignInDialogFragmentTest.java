package com.pelridor.mrt.features.sign_in.sign_in.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.tokens;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.draneria.spg.R;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Signing in on the sign-in screen against the gateway's token service. */
@RunWith(RobolectricTestRunner.class)
public class SignInDialogFragmentTest {

    private MockWebServer server;
    private AuthTokenStore tokens;
    private SignInHost host;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        tokens = tokens();
        tokens.clearTokens();
        tokens.setPassword(null);
        host = host(SignInHost.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private SignInDialogFragment signIn(String username, String password) {
        SignInDialogFragment fragment = show(host, SignInDialogFragment.newInstance(null, null, 0));
        View view = fragment.getView();
        ((FontableTextInputLayout) view.findViewById(R.id.user_edit_text)).getEditText().setText(username);
        ((FontableTextInputLayout) view.findViewById(R.id.password_edit_text)).getEditText().setText(password);
        View button = view.findViewById(R.id.sign_in_button);
        assertTrue(button.isEnabled());
        button.performClick();
        return fragment;
    }

    @Test
    public void membersSignInWithTheirNumberAndPassword() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"token-1\",\"refresh_token\":\"refresh-1\","
                + "\"expires_in\":3600,\"customer_id\":\"customer-1\"}"));

        signIn("123456789", "password1");
        waitUntil("signed in", () -> host.signIns > 0);

        RecordedRequest request = FeatureTestSupport.next(server);
        assertEquals("/v2/oauth2/token", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("123456789"));
        assertTrue(body, body.contains("password1"));
        assertEquals("token-1", tokens.getAccessToken());
        assertEquals("customer-1", tokens.getCustomerId());
        assertEquals("refresh-1", tokens.getRefreshToken());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"messages\":[{\"type\":\"user\","
                + "\"field\":\"password.username.invalid\",\"message\":\"Wrong password\"}]}"));

        final SignInDialogFragment fragment = signIn("123456789", "password2");
        final View passwordField = fragment.getView().findViewById(R.id.password_edit_text);
        assertFalse(passwordField.isEnabled());
        // the form comes back for another try once the refusal has arrived
        waitUntil("refusal handled", () -> server.getRequestCount() == 1 && passwordField.isEnabled());

        assertNull(tokens.getAccessToken());
        assertEquals(0, host.signIns);
        assertTrue(fragment.isAdded());
    }

    /** The screen that starts sign-in hears of its outcome. */
    public static class SignInHost extends FeatureTestSupport.Host implements SignInDialogFragment.OnSignInListener {
        public int signIns;

        @Override
        public void onSignIn(boolean isSignInRefresh) {
            signIns++;
        }

        @Override
        public void onSignInDismiss() {
        }
    }
}
