/*
 * Drives the sign-out dialog under Robolectric: it stores a member's access token, refresh token
 * and customer id, shows the dialog on a test host activity and taps its confirm button.
 * Afterwards the token store returned by tokens() is read back, so the dialog's effect has to show
 * through that same store. The test also checks that the sign-in screen was started and that the
 * host is finishing.
 */
package com.pelridor.mrt.features.rewards_account.settings.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.settle;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static com.pelridor.mrt.features.FeatureTestSupport.tokens;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.ui.home.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing out from the account settings. */
@RunWith(RobolectricTestRunner.class)
public class SignOutDialogFragmentTest {

    /** A finger's tap once the view shows with room to tap (frames come as the clock moves). */
    private static void tapShown(View view) throws Exception {
        // Polls until the view is on screen with a nonzero width and height, because before layout
        // the tap would target a view with no area.
        waitUntil("room to tap", () -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        tap(view);
    }

    @Test
    public void confirmingForgetsTheMemberAndOpensSignIn() throws Exception {
        AuthTokenStore tokens = tokens();
        tokens.setAccessToken("token-1");
        tokens.setRefreshToken("refresh-1");
        tokens.setCustomerId("customer-1");
        FeatureTestSupport.Host host = host();

        SignOutDialogFragment fragment = show(host, SignOutDialogFragment.newInstance());
        // The dialog is cast to the support AlertDialog because only AlertDialog exposes
        // getButton; BUTTON_POSITIVE is the confirming button.
        tapShown(((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Lets the work started by the tap run before anything is asserted.
        settle();

        assertNull(tokens.getAccessToken());
        assertNull(tokens.getRefreshToken());
        // The boolean check is asserted apart from the getters, so both views of the token state
        // must agree.
        assertFalse(tokens.hasAccessToken());
        // Robolectric's shadow records the intents the host started, so the next one is the
        // sign-in screen.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(host.isFinishing());
    }
}
