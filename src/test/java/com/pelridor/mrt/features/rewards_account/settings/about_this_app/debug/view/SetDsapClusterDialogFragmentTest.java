/*
 * Checks that the DSAP cluster dialog outlives the activity being recreated and stores the value
 * typed into it. The debug fragment opens the dialog through its item listener. After recreate,
 * the new debug fragment is found by the "under_test" tag, and the dialog fragment is found in its
 * child manager by simple class name. Pressing the positive button must leave "7" in the debug
 * state manager.
 */
package com.pelridor.mrt.features.rewards_account.settings.about_this_app.debug.view;

import static com.pelridor.mrt.features.FeatureTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.draneria.spg.R;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.rewards_account.settings.about_this_app.AboutItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The debug options' DSAP cluster row opens a dialog that stores the cluster typed in it.
 */
@RunWith(RobolectricTestRunner.class)
public class SetDsapClusterDialogFragmentTest {

    @Test
    public void theClusterDialogComesBackAfterARotationAndStoresTheCluster() {
        ActivityController<FeatureTestSupport.Host> controller =
                Robolectric.buildActivity(FeatureTestSupport.Host.class).setup();
        DebugFragment debug = FeatureTestSupport.show(controller.get(), new DebugFragment());
        // Calls the listener directly with an item bearing the row's title, instead of tapping the
        // row.
        debug.onDebugOptionsItemClickListener(new AboutItem("DSAP Cluster", null, 2));
        idle();

        // the screen turns while the dialog is open
        controller.recreate();
        idle();

        // The earlier reference now points at the destroyed instance, so the fragment is looked up
        // again.
        debug = (DebugFragment) controller.get().getSupportFragmentManager().findFragmentByTag("under_test");
        SetDsapClusterDialogFragment cluster = (SetDsapClusterDialogFragment) debug.getChildFragmentManager()
                .findFragmentByTag(SetDsapClusterDialogFragment.class.getSimpleName());
        AlertDialog dialog = (AlertDialog) cluster.getDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.qa_param_edit_text)).setText("7");
        // Confirms the typed value.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Reads the stored cluster through the debug fragment's state manager field.
        assertEquals("7", debug.mMarriottDebugStateManager.getState().getDsapCluster());
    }
}
