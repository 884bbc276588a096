/*
 * Drives BragHelper's dialogs on a Robolectric activity and records which BragCallbacks methods
 * fire. setUp makes the market URL resolve to a store activity, and each test runs the main looper
 * after every click so posted dialog work completes. The tests walk three paths: disliking the app
 * leads to the feedback form and its email; an invalid address keeps the form open; liking the app
 * leads to the rating prompt, which opens the store. Dialogs are reached through
 * ShadowDialog.getLatestDialog, so each step reads whichever dialog was shown last.
 */
package com.torlator.brag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The feedback prompt that BaseActivity shows through BragHelper (BragManager and its dialogs). */
@RunWith(RobolectricTestRunner.class)
public class BragHelperTest {

    /**
     * Records each callback by name in call order; sendBragEmail also keeps the last message and
     * rating.
     */
    private static class Callbacks implements BragCallbacks {
        final List<String> mCalls = new ArrayList<>();
        String mMessage;
        String mRating;

        @Override
        public void showBragPrompt() {
            mCalls.add("show");
        }

        @Override
        public void onBragCancelled() {
            mCalls.add("cancelled");
        }

        @Override
        public void sendBragEmail(String message, String rating) {
            mCalls.add("email");
            mMessage = message;
            mRating = rating;
        }

        @Override
        public void onBragDone() {
            mCalls.add("done");
        }

        @Override
        public void onBragRated() {
            mCalls.add("rated");
        }

        @Override
        public void onBragFeedbackRequested() {
            mCalls.add("feedback");
        }

        @Override
        public void onBragNoThanks() {
            mCalls.add("noThanks");
        }
    }

    private Activity activity;
    private Callbacks callbacks;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so dialogs can attach to
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The prompts are shown only on a device with an app store that opens the rating page.
        Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // A ResolveInfo naming a store activity; registering it for the exact rate intent makes
        // the package manager resolve that intent.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "test.store";
        store.activityInfo.name = "test.store.Details";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(rate, store);
        callbacks = new Callbacks();
    }

    /**
     * Builds a new helper per test, bound to the activity's fragment manager, with app name and
     * version strings and the recording callbacks.
     */
    private BragHelper helper() {
        BragHelper helper = new BragHelper(activity, activity.getFragmentManager(), "App", "1.0");
        helper.setCallbacks(callbacks);
        return helper;
    }

    /**
     * Runs the tasks queued on the main looper, so dialogs and clicks handled through posted
     * messages take effect before the checks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dislikingTheAppLeadsToTheFeedbackFormWhoseTextIsEmailed() {
        BragHelper helper = helper();
        helper.showPrompt(BragPrompt.INITIAL_PROMPT);
        idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(helper.isShowing());

        // The negative button on the first prompt means the user dislikes the app, which leads to
        // the feedback form.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        assertTrue(callbacks.mCalls.contains("feedback"));
        // The latest dialog is now the feedback form, recognised by its brag_feedback field.
        Dialog form = ShadowDialog.getLatestDialog();
        assertNotNull(form.findViewById(R.id.brag_feedback));
        ((EditText) form.findViewById(R.id.brag_email)).setText("guest@example.com");
        ((EditText) form.findViewById(R.id.brag_feedback)).setText("The map is slow");
        form.findViewById(R.id.brag_send).performClick();
        idle();

        // The feedback text becomes the message and the rating is the dislike constant; the typed
        // address is not among what sendBragEmail receives.
        assertEquals("The map is slow", callbacks.mMessage);
        assertEquals(BragHelper.RATING_DISLIKES_APP, callbacks.mRating);
        assertTrue(callbacks.mCalls.contains("done"));
        assertTrue(helper.isFinished());
    }

    @Test
    public void anInvalidEmailKeepsTheFormOpenAndSendsNothing() {
        BragHelper helper = helper();
        // FEEDBACK_ONLY opens the form at once, without the first prompt.
        helper.showPrompt(BragPrompt.FEEDBACK_ONLY);
        idle();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.brag_email)).setText("not an address");
        ((EditText) form.findViewById(R.id.brag_feedback)).setText("text");

        form.findViewById(R.id.brag_send).performClick();
        idle();

        // With an invalid address, send does nothing: no email callback fires, the form stays open
        // and the helper is not finished.
        assertFalse(callbacks.mCalls.contains("email"));
        assertTrue(form.isShowing());
        assertFalse(helper.isFinished());
    }

    @Test
    public void likingTheAppLeadsToTheRatePromptAndRatingOpensTheStore() {
        BragHelper helper = helper();
        helper.showPrompt(BragPrompt.INITIAL_PROMPT);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // After the positive answer the latest dialog is the rate prompt, whose positive button is
        // the rating choice.
        AlertDialog ratePrompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ratePrompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(callbacks.mCalls.contains("rated"));
        // The store intent may be recorded on the activity or on the application, depending on
        // which context starts it, so both are checked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        // The started intent carries the market URL registered in setUp.
        assertEquals("market", started.getData().getScheme());
        assertTrue(helper.isFinished());
    }
}
