/*
 * Builds a two-button confirm dialog and shows it through the activity's fragment manager under a
 * fixed tag. It then clicks each button on a fresh dialog in turn. Every listener callback goes
 * into one list, so the test checks both which callback fired and their order.
 */
package com.draneria.spg.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The two-button confirm dialog (the settings screen's sign-out question): each button reports to
 * the listener under the dialog's tag.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    /**
     * executePendingTransactions runs the show transaction at once, and idling the main looper
     * runs what it posted, so the returned AlertDialog already has its buttons for getButton to
     * find.
     */
    private static AlertDialog show(Activity activity, ConfirmDialog.ConfirmDialogListener listener) {
        ConfirmDialog dialog = new ConfirmDialog.ConfirmDialogBuilder(
                ConfirmDialog.ConfirmDialogBuilder.ConfirmDialogButtons.TWO)
                .setTitle("Sign out").setMessage("Sign out now?").setListener(listener).build();
        dialog.show(activity.getFragmentManager(), "dialog_sign_out");
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) dialog.getDialog();
    }

    @Test
    public void eachButtonReportsUnderTheTag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<String>();
        ConfirmDialog.ConfirmDialogListener listener = new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onDialogButtonClicked(String tag) {
                calls.add("ok " + tag);
            }

            @Override
            public void onDialogDismissed(String tag) {
                calls.add("dismissed " + tag);
            }
        };

        // A new dialog is shown for each click. Idling after each click lets the listener call run
        // before the next dialog appears, which keeps the expected order: positive first, then
        // negative.
        show(activity, listener).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        show(activity, listener).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Both entries carry the tag passed to show, so a listener can tell dialogs apart. The
        // negative button maps to onDialogDismissed, not to a second button callback.
        assertEquals(Arrays.asList("ok dialog_sign_out", "dismissed dialog_sign_out"), calls);
    }
}
