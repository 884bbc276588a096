/*
 * Builds a fixed alert from string resources, with no arguments or saved state. The only work
 * happens when the positive button is tapped: it starts a view intent for the guarantee URL
 * resource, while the cancel button just dismisses the alert.
 */
package com.draneria.spg.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.draneria.spg.R;

/**
 * Explains the best rate guarantee; its positive button opens the guarantee's page.
 */
public class BestRateGuaranteeDialogFragment extends DialogFragment {

    public static BestRateGuaranteeDialogFragment newInstance() {
        return new BestRateGuaranteeDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.best_rate_guarantee_title)
                .setMessage(R.string.best_rate_guarantee_message)
                .setPositiveButton(R.string.best_rate_guarantee_learn_more, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The click can arrive after the fragment has been detached, when
                        // getActivity returns null; this check skips starting the browser instead
                        // of failing.
                        if (getActivity() != null) {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(getString(R.string.find_best_rate_guarantee_url))));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
