/*
 * Drives a sign-in by fingerprint under Robolectric against a local mock server. It enrols a fake
 * fingerprint, stores a password, types a member number into a shown sign-in fragment, then opens
 * the fingerprint dialog bound to that fragment. A simulated successful scan must send a sign-in
 * request carrying both the stored password and the typed number. The token and customer id from
 * the answer must then be stored.
 */
package com.pelridor.mrt.features.fingerprint.view;

import static com.pelridor.mrt.features.FeatureTestSupport.context;
import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static com.pelridor.mrt.features.FeatureTestSupport.startServer;
import static com.pelridor.mrt.features.FeatureTestSupport.tokens;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.sign_in.sign_in.view.SignInDialogFragment;
import com.pelridor.mrt.features.sign_in.sign_in.view.SignInDialogFragmentTest;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;

import javax.crypto.Cipher;

import com.pelridor.mrt.features.FeatureTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Signing in with a fingerprint: a recognised finger signs in with the password stored before. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintDialogFragmentTest {

    @Test
    public void aRecognisedFingerprintSignsInWithTheStoredPassword() throws Exception {
        MockWebServer server = startServer();
        try {
            // Robolectric's shadow of the system fingerprint service lets the test report hardware
            // present and one enrolled finger.
            ShadowFingerprintManager fingerprints = Shadow.extract(context().getSystemService(FingerprintManager.class));
            fingerprints.setIsHardwareDetected(true);
            fingerprints.setDefaultFingerprints(1);
            AuthTokenStore tokens = tokens();
            // Tokens are cleared first so the access-token check below cannot pass on a token left
            // by an earlier test.
            tokens.clearTokens();
            tokens.setPassword("stored-password");
            // The one queued answer is the sign-in reply; its token and customer id are what the
            // later checks look for.
            server.enqueue(new MockResponse().setBody("{\"access_token\":\"token-1\",\"customer_id\":\"customer-1\"}"));

            SignInDialogFragmentTest.SignInHost host = host(SignInDialogFragmentTest.SignInHost.class);
            SignInDialogFragment signIn = show(host, SignInDialogFragment.newInstance(null, null, 0));
            ((FontableTextInputLayout) signIn.getView().findViewById(R.id.user_edit_text)).getEditText()
                    .setText("123456789");
            FingerprintDialogFragment dialog = FingerprintDialogFragment.newInstance(
                    new FingerprintManager.CryptoObject(Cipher.getInstance("AES/CBC/PKCS5Padding")), signIn);
            dialog.show(host.getSupportFragmentManager(), "fingerprint");
            // Runs the pending show transaction now, so getView() below is not null.
            host.getSupportFragmentManager().executePendingTransactions();
            assertEquals("Cancel", ((TextView) dialog.getView().findViewById(R.id.cancel_text_view)).getText().toString());

            fingerprints.authenticationSucceeds();
            // The sign-in request goes out asynchronously, so the test polls until the stored
            // access token becomes the queued one.
            waitUntil("signed in", () -> "token-1".equals(tokens.getAccessToken()));

            String body = FeatureTestSupport.next(server).getBody().readUtf8();
            assertTrue(body, body.contains("stored-password"));
            assertTrue(body, body.contains("123456789"));
            assertEquals("customer-1", tokens.getCustomerId());
        } finally {
            // In finally, so the mock server is shut down even when an assertion fails.
            server.shutdown();
        }
    }
}
