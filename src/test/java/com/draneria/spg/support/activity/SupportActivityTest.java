/*
 * Drives the support screen through Robolectric. It builds the activity from its own intent
 * factory, drains the main looper and checks four labels. Then it taps two rows and reads each
 * launched intent off the activity's shadow, one read per tap.
 */
package com.draneria.spg.support.activity;

import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.draneria.spg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The support page: its rows, tapped as a finger taps them, lead to the contact numbers and to sharing the app by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    @Test
    public void theRowsOpenContactNumbersAndShareByEmail() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class,
                SupportActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Idling runs any work the activity posted during setup before the labels are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals("About", text(activity, R.id.txt_about_btn));
        assertEquals("Brands", text(activity, R.id.txt_brands_btn));
        assertEquals("Hotel directory", text(activity, R.id.txt_hotel_directory_btn));
        assertEquals("Version:", text(activity, R.id.txt_version));

        // The tap lands on the phone support layout rather than on a text view, so that container
        // must carry the click handler.
        tap(activity.findViewById(R.id.layout_phone_support));
        assertEquals(com.draneria.spg.misc.ContactNumbersActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        tap(activity.findViewById(R.id.txt_share_btn));
        // getNextStartedActivity removes what it returns, so this read sees the share intent, not
        // the contact numbers one consumed above.
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("message/rfc822", share.getType());
        assertEquals(activity.getString(R.string.share_body), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The cast is unchecked: a view of another type throws ClassCastException, and a missing id
     * throws NullPointerException.
     */
    private static String text(SupportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
