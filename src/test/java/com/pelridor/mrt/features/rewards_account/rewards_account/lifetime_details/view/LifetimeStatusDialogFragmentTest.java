/*
 * Shows the lifetime status dialog built from a Rewards object parsed from one JSON field. The
 * test waits until the Got it button is visible with a nonzero size, then checks the nights count
 * and the button label. Finally it taps the button and waits until the fragment is no longer
 * added.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.lifetime_details.view;

import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.draneria.spg.R;
import com.google.gson.Gson;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.features.FeatureTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lifetime status details, shown over the account page as it shows them, close with their Got it. */
@RunWith(RobolectricTestRunner.class)
public class LifetimeStatusDialogFragmentTest {

    @Test
    public void gotItClosesTheDetails() throws Exception {
        FeatureTestSupport.Host host = host();
        // Only the lifetime nights field is set, and it is given as a string. The dialog must
        // display it unchanged.
        Rewards rewards = new Gson().fromJson("{\"eliteLifetimeNights\":\"412\"}", Rewards.class);
        final LifetimeStatusDialogFragment dialog = LifetimeStatusDialogFragment.newInstance(rewards);
        show(host, dialog);
        final TextView gotIt = dialog.getView().findViewById(R.id.lifetime_status_got_it_button);
        // A view with no size cannot be tapped, so the test waits for layout before reading text
        // or tapping.
        waitUntil("got it laid out", () -> gotIt.isShown() && gotIt.getWidth() > 0 && gotIt.getHeight() > 0);
        assertEquals("412", ((TextView) dialog.getView().findViewById(R.id.lifetime_status_nights_number_text_view)).getText().toString());
        assertEquals(host.getString(R.string.lifetime_status_got_it), gotIt.getText().toString());

        tap(gotIt);
        // Removal happens through the fragment machinery, so the test waits on isAdded rather than
        // asserting at once.
        waitUntil("details closed", () -> !dialog.isAdded());
    }
}
