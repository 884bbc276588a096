/*
 * Exercises two unsaved-changes helpers of DialogHelper. One answers a ConfirmListener with true
 * for the positive button and false for the negative. The other reports to a SaveListener and must
 * treat a cancel as a dismissal, not a decision. Each test records callbacks in a list and idles
 * the main looper after each action, so posted callbacks have run before the assertions.
 */
package com.draneria.spg.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.draneria.spg.common.callback.ConfirmListener;
import com.draneria.spg.util.SaveListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The unsaved-changes question of the edit screens: the answer reaches the screen's listener. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    @Test
    public void saveAndDiscardReachTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> answers = new ArrayList<Boolean>();
        ConfirmListener screen = new ConfirmListener() {
            @Override
            public void onConfirm(boolean accepted) {
                answers.add(accepted);
            }
        };

        // Each answer uses a fresh dialog, and the list order ties the positive click to true and
        // the negative click to false.
        AlertDialog dialog = DialogHelper.showUnsavedChanges(activity, screen);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = DialogHelper.showUnsavedChanges(activity, screen);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(true, false), answers);
    }

    @Test
    public void closingWithoutAnAnswerIsADismissalNotADecision() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<String>();
        SaveListener screen = new SaveListener() {
            @Override
            public void onDecision(boolean save) {
                calls.add("decision " + save);
            }

            @Override
            public void onDismissed() {
                calls.add("dismissed");
            }
        };

        AlertDialog dialog = DialogHelper.showUnsavedChangesDialog(activity, screen);
        // cancel closes the dialog without any button being pressed, so onDecision must not fire,
        // and the list must hold the dismissal exactly once.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("dismissed"), calls);
        // The cancelled dialog must also be closed, not left showing.
        assertTrue(!dialog.isShowing());
    }
}
