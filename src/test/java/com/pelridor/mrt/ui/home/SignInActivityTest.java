/*
 * The tests drive the sign-in screen with taps and long presses and check the visibility of the
 * debug entry. They also deliver a join deep link through newIntent and check which dialog
 * fragments the fragment manager holds. Continue as guest is tapped, and the next started
 * activity's action and URL are checked.
 */
package com.pelridor.mrt.ui.home;

import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.features.join.view.JoinDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * The sign-in screen's hidden debug entry: it shows only after the exact sequence of taps and long
 * presses on the two halves of the screen. Continue as guest opens the web site.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /**
     * Built fresh before each test; the deep-link test builds its own through a controller so it
     * can deliver a new intent.
     */
    private SignInActivity activity;
    private View left;
    private View right;
    private View debugEntry;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        left = activity.findViewById(R.id.signin_emtpy_left_half_textview);
        right = activity.findViewById(R.id.signin_emtpy_right_half_textview);
        debugEntry = activity.findViewById(R.id.signin_debug_text_view);
    }

    @Test
    public void easterEggSequenceShowsTheDebugEntry() {
        // The entry starts hidden, so the later VISIBLE can only come from the sequence.
        assertEquals(View.GONE, debugEntry.getVisibility());

        // The sequence is left, right, left, left, right, right, then a long press on the left and
        // one on the right.
        tap(left);
        tap(right);
        tap(left);
        tap(left);
        tap(right);
        tap(right);
        left.performLongClick();
        right.performLongClick();

        assertEquals(View.VISIBLE, debugEntry.getVisibility());
    }

    @Test
    public void anyOtherSequenceKeepsItHidden() {
        // This matches the accepted sequence in its first three taps and in both long presses;
        // only the fourth and fifth taps differ, and that alone keeps the entry hidden.
        tap(left);
        tap(right);
        tap(left);
        tap(right);
        tap(left);
        tap(right);
        left.performLongClick();
        right.performLongClick();

        assertEquals(View.GONE, debugEntry.getVisibility());
    }

    @Test
    public void aJoinLinkDeliveredToTheOpenScreenOpensTheJoinForm() {
        ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class).setup();
        // A deep link with feature id "jmr" and an empty data bundle, sent to the activity that is
        // already open.
        Intent link = new Intent(controller.get(), SignInActivity.class)
                .putExtra("extra_deep_link_fid", "jmr")
                .putExtra("extra_deep_link_data", new Bundle());

        controller.newIntent(link);
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        // The fragment transactions the activity committed run now, so the tag lookups below can
        // find them.
        fragments.executePendingTransactions();

        assertTrue(fragments.findFragmentByTag("com.pelridor.mrt.features.activate_rewards_account.join_dialog")
                instanceof JoinDialogFragment);
        // The join form opens with no alert dialog beside it.
        assertNull(fragments.findFragmentByTag("com.pelridor.mrt.ALERT_DIALOG_ID"));
    }

    @Test
    public void continueAsGuestOpensTheWebSite() {
        // The guest entry is a TextView, so its label can be read straight from it.
        TextView guest = activity.findViewById(R.id.continue_as_guest_layout);
        assertEquals("Continue as guest", guest.getText().toString());

        tap(guest);

        Intent view = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Accepts any http or https URL rather than one fixed address.
        assertTrue(view.getDataString(), view.getDataString().matches("https?://.+"));
    }
}
