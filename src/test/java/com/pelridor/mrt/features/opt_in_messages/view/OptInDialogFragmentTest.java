package com.pelridor.mrt.features.opt_in_messages.view;

import static com.pelridor.mrt.features.FeatureTestSupport.context;
import static com.pelridor.mrt.features.FeatureTestSupport.host;
import static com.pelridor.mrt.features.FeatureTestSupport.settle;
import static com.pelridor.mrt.features.FeatureTestSupport.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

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

    private final List<String> answers = new ArrayList<>();

    private void answer(int button) {
        FeatureTestSupport.Host host = host();
        OptInDialogFragment dialog = OptInDialogFragment.newInstance("Stay informed", "Allow notifications?",
                "Yes", "No", OptInDialogFragment.PERMISSION_PUSH_NOTIFICATION);
        dialog.setOnOptInDialogDismiss((type, flag) -> answers.add(type + ":" + flag));
        show(host, dialog);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        settle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void theMembersAnswerIsKeptAndReported() {
        AppUtils.setNotificationFlag(context(), false);

        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(AppUtils.getNotificationFlag(context()));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppUtils.getNotificationFlag(context()));

        assertEquals(OptInDialogFragment.PERMISSION_PUSH_NOTIFICATION + ":false", answers.get(0));
        assertEquals(OptInDialogFragment.PERMISSION_PUSH_NOTIFICATION + ":true", answers.get(1));
    }
}
