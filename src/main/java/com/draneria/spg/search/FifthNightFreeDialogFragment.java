/*
 * Builds a dialog that explains a rate's fifth-night-free offer. newInstance puts the rate into
 * the fragment's arguments, and onCreateDialog makes an AlertDialog with a fixed title, message
 * and OK button.
 */
package com.draneria.spg.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcelable;

import com.draneria.shared.model.SPGRate;
import com.draneria.spg.R;

/**
 * Explains the fifth-night-free offer of a rate: a title, the explanation and an OK button.
 */
public class FifthNightFreeDialogFragment extends DialogFragment {

    private static final String ARG_RATE = "rate";

    public static FifthNightFreeDialogFragment newInstance(SPGRate rate) {
        FifthNightFreeDialogFragment fragment = new FifthNightFreeDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RATE, (Parcelable) rate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title and message come from string resources alone, and the OK button has no
        // listener, so tapping it just dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.fifth_night_free_title)
                .setMessage(R.string.fifth_night_free_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
