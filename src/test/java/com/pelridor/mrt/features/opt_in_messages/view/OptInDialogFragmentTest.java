/*
 * Drives the push-notification opt-in dialog through both of its buttons and checks two results:
 * the notification flag kept by the app's utilities, and what the dismiss listener reports. Each
 * call to answer shows a fresh dialog on a fresh host, taps one button, lets pending work settle
 * and checks that the dialog has gone. The answers list collects one "type:flag" entry per answer,
 * in the order the answers were given.
 */
package com.pelridor.mrt.features.opt_in_messages.view;

import static com.pelridor.mrt.features.FeatureTestSupport.context;
import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.settle;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static com.pelridor.mrt.features.FeatureTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The opt-in message for push notifications: the member's answer is kept and reported. */
@RunWith(RobolectricTestRunner.class)
public class OptInDialogFragmentTest {

    /**
     * Filled by the dismiss listener: entry 0 comes from the first answer call and entry 1 from
     * the second.
     */
    private final List<String> answers = new ArrayList<>();

    private void answer(int button) throws Exception {
        FeatureTestSupport.Host host = host();
        OptInDialogFragment dialog = OptInDialogFragment.newInstance("Stay informed", "Allow notifications?",
                "Yes", "No", OptInDialogFragment.PERMISSION_PUSH_NOTIFICATION);
        // The listener is set before the dialog is shown, so the report from the tap is caught.
        dialog.setOnOptInDialogDismiss((type, flag) -> answers.add(type + ":" + flag));
        show(host, dialog);
        // The button argument is one of DialogInterface's button constants, and getButton looks it
        // up on the AlertDialog that the fragment built.
        tapShown(((AlertDialog) dialog.getDialog()).getButton(button));
        settle();
        assertFalse(dialog.isAdded());
    }

    /** A finger's tap once the view shows with room to tap (frames come as the clock moves). */
    private static void tapShown(View view) throws Exception {
        // The tap waits until the view is shown and measured, so it lands on a laid-out view.
        waitUntil("room to tap", () -> view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        tap(view);
    }

    @Test
    public void theMembersAnswerIsKeptAndReported() throws Exception {
        // The flag starts off, so the positive answer that follows has to turn it on for the later
        // check to pass.
        AppUtils.setNotificationFlag(context(), false);

        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(AppUtils.getNotificationFlag(context()));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppUtils.getNotificationFlag(context()));

        // The entries follow the order of the answers: the negative button reports false, then the
        // positive button reports true.
        assertEquals(OptInDialogFragment.PERMISSION_PUSH_NOTIFICATION + ":false", answers.get(0));
        assertEquals(OptInDialogFragment.PERMISSION_PUSH_NOTIFICATION + ":true", answers.get(1));
    }
}
