package com.draneria.spg.stay;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;

import com.draneria.spg.fragment.StartActivityDialogFragment;

/**
 * Tells that a stay is too long to book here; its positive button starts the given intent (the
 * support screen), the negative one only closes it. It is {@link StartActivityDialogFragment}'s
 * alert, as a framework fragment.
 */
public class LongStayDialog extends DialogFragment {

    public static LongStayDialog newInstance(String title, String message, Intent intent) {
        LongStayDialog dialog = new LongStayDialog();
        dialog.setArguments(StartActivityDialogFragment.arguments(title, message, intent));
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return StartActivityDialogFragment.createDialog(getActivity(), getArguments());
    }
}
