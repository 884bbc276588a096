/*
 * Shows an alert with one text field preloaded from the debug state. Apply writes the text back,
 * saves the state, asks a hosting DebugFragment to redraw its list and closes, while Clear only
 * empties the field.
 */
package com.pelridor.mrt.features.rewards_account.settings.about_this_app.debug.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelridor.mrt.di.DebugState;
import com.pelridor.mrt.di.DebugStateManager;
import com.draneria.spg.R;

/**
 * Dialog that edits the DSAP cluster string in the debug state. The manager comes from
 * setMarriottDebugStateManager, or, when the system recreates the dialog without that call, from
 * the DebugFragment that hosts it.
 */
public class SetDsapClusterDialogFragment extends DialogFragment {
    DebugStateManager mMarriottDebugStateManager;

    public void setMarriottDebugStateManager(DebugStateManager debugStateManager){
        mMarriottDebugStateManager = debugStateManager;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View dialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_set_dsap_cluster, null);
        // A manager passed through the setter wins; the parent lookup covers recreation, and one
        // of the two must supply it before getState is called below.
        if (mMarriottDebugStateManager == null && getParentFragment() instanceof DebugFragment) {
            mMarriottDebugStateManager = ((DebugFragment) getParentFragment()).mMarriottDebugStateManager;
        }
        final DebugState debugState = mMarriottDebugStateManager.getState();
        final EditText editText = (EditText) dialogView.findViewById(R.id.qa_param_edit_text);

        editText.setText(debugState.getDsapCluster());
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setTitle("DSAP Cluster")
                .setView(dialogView)
                .setPositiveButton("Apply",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                // The state is fetched again at click time rather than reusing
                                // debugState, and saveState is called before the parent's list is
                                // redrawn.
                                mMarriottDebugStateManager.getState().setDsapCluster(editText.getText().toString());
                                mMarriottDebugStateManager.saveState();
                                final Fragment fragment = getParentFragment();
                                if (fragment != null && fragment instanceof DebugFragment) {
                                    ((DebugFragment) fragment).showList();
                                }
                                SetDsapClusterDialogFragment.this.dismiss();
                            }
                        })
                .setNegativeButton("Clear", null)
                .create();

        // Taps outside the dialog do not close it, so an edit in progress is not dropped by a
        // stray tap.
        dialog.setCanceledOnTouchOutside(false);
        // The negative button gets its own view listener once shown, replacing the dialog's
        // default handler, so Clear empties the field without dismissing; the button only exists
        // after show, which is why this happens in onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog1) {
                Button negButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editText.setText(null);
                    }
                });
            }
        });

        return dialog;
    }
}
