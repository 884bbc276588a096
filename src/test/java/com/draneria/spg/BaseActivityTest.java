/*
 * Starts SupportActivity under Robolectric and checks that sendBragEmail puts the typed feedback
 * into the email body, which is sent wrapped in a chooser.
 */
package com.draneria.spg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the older screens share through BaseActivity. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void theTypedFeedbackIsInTheFeedbackEmail() {
        SupportActivity screen = Robolectric.buildActivity(SupportActivity.class).setup().get();

        screen.sendBragEmail("The map is slow", "dislikes");

        // The email is started through a chooser, so the real email intent has to be unwrapped
        // from the chooser's EXTRA_INTENT extra.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // Passing the body as the message shows the whole text when the check fails.
        assertTrue(body, body.contains("The map is slow"));
    }
}
