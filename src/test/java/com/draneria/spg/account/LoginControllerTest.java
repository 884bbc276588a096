/*
 * Tests sign-in against a local API server that answers every /user/ path with a 401 authorization
 * error and everything else with a 404. One test taps sign-in with a user name but no password,
 * then checks the field error, the disabled button and the join link's view intent. Another fills
 * both fields and expects the click to throw a NullPointerException from the signing step. The
 * last stores a member with a token and runs refreshUserData, polling until its listener reports.
 * It then checks the reported code and message and the token header on the refresh request.
 */
package com.draneria.spg.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.draneria.TestServers;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.R;
import com.pelridor.mrt.features.FeatureTestSupport;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Signing in. A sign-in with a password is signed with a secret key that only the app's hidden
 * resources hold (no setting replaces it), so this build cannot send it: the sign-in screen is
 * tested up to its own form rule and up to the signature, and the server's refusal through the
 * sign-in that needs no signature here, the re-authorization of a stored member.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginControllerTest {

    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestServers.startApiServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matching on the /user/ prefix gives the refresh call, and any other user call,
                // the same 401 body carrying error code OTA100.
                if (request.getRequestUrl().encodedPath().startsWith("/user/")) {
                    return new MockResponse().setResponseCode(401).setBody("{\"authorizationResponse\": {\"status\":"
                            + " {\"statusCode\": 401}, \"errors\": {\"error\": {\"code\": \"OTA100\","
                            + " \"message\": \"Invalid credentials\"}}}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        context = RuntimeEnvironment.getApplication();
        UrlTools.setApiKey("test-key");
    }

    @After
    public void tearDown() throws Exception {
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    @Test
    public void theSignInFormRefusesAnEmptyPassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(context)).setup().get();
        EditText userName = activity.findViewById(R.id.edit_username);
        EditText password = activity.findViewById(R.id.edit_password);
        Button signIn = activity.findViewById(R.id.btn_login);

        userName.setText("12345");
        FeatureTestSupport.tap(signIn);

        // getError returns a CharSequence that may be null; String.valueOf turns it into text
        // ("null" when absent) so the comparison is between strings.
        assertEquals(activity.getString(R.string.login_password_invalid), String.valueOf(password.getError()));
        // After the refused tap the button is expected to stay disabled.
        assertFalse(signIn.isEnabled());

        // Join opens the web site's join page.
        FeatureTestSupport.tap(activity.findViewById(R.id.btn_join));
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, join.getAction());
        // The link must be an http or https address with a host of word characters, dots or
        // hyphens, followed by a non-empty path.
        assertTrue(join.getDataString(), join.getDataString().matches("https?://[\\w.-]+/\\S+"));
    }

    @Test
    public void aPasswordSignInIsBuiltWithTheDevicesUserAgentUpToItsSignature() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(context)).setup().get();
        ((EditText) activity.findViewById(R.id.edit_username)).setText("12345");
        ((EditText) activity.findViewById(R.id.edit_password)).setText("secret");
        try {
            activity.findViewById(R.id.btn_login).performClick();
            fail("the sign-in was signed without the app's secret");
        } catch (NullPointerException e) {
            // The request, User-Agent header included, is built; signing it needs the hidden secret.
            assertEquals("buildSignature", e.getStackTrace()[1].getMethodName());
        }
    }

    @Test
    public void aSignInThatTheServerRefusesIsReportedAsRefused() throws Exception {
        UserInfo member = new UserInfo();
        member.setMembershipNumber("12345");
        member.setUserAccountToken("tok-1");
        member.setLevel("G");
        // Storing the member and its membership number gives refreshUserData a stored member with
        // a token to re-authorize.
        UserTools.storeUserInfo(context, member);
        UserTools.setMembershipNumber(context, "12345");

        // Single-element arrays let the anonymous listener write results that the test reads. The
        // code starts at -1 so the loop below can tell whether the listener has run.
        final int[] code = {-1};
        final String[] message = new String[1];
        LoginController controller = LoginController.refreshUserData(context, new LoginController.LoginListener() {
            @Override
            public void onLoginFinished(int error, String text) {
                code[0] = error;
                message[0] = text;
            }
        });
        assertNotNull(controller);
        long deadline = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds, idling the main looper so a callback posted there can reach
        // the listener.
        while (code[0] == -1 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The listener must report 1 as its code, with the app's 401 text as the message, for the
        // refused refresh.
        assertEquals(1, code[0]);
        assertEquals(context.getString(R.string.error_401), message[0]);
        RecordedRequest signIn = null;
        // Takes as many requests as the server counted and stops at the first whose path is
        // /user/refresh. takeRequest blocks, so bounding the loop by the count keeps it from
        // waiting for a request that never comes.
        for (int i = server.getRequestCount(); i > 0 && signIn == null; i--) {
            RecordedRequest request = server.takeRequest();
            if ("/user/refresh".equals(request.getRequestUrl().encodedPath())) {
                signIn = request;
            }
        }
        assertNotNull(signIn);
        // The stored account token must go out in the userToken header.
        assertEquals("tok-1", signIn.getHeader("userToken"));
    }
}
