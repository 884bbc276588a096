package com.draneria.spg.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * An alert whose positive button starts the activity of the given intent; the negative button
 * only closes it.
 */
public class StartActivityDialogFragment extends DialogFragment {

    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String INTENT = "intent";

    public static StartActivityDialogFragment newInstance(String title, String message, Intent intent) {
        StartActivityDialogFragment frag = new StartActivityDialogFragment();
        frag.setArguments(arguments(title, message, intent));
        return frag;
    }

    /** The arguments of such an alert, also for the framework fragment {@link com.draneria.spg.stay.LongStayDialog}. */
    public static Bundle arguments(String title, String message, Intent intent) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putParcelable(INTENT, intent);
        return args;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(getActivity(), getArguments());
    }

    /** The alert for the given arguments; its positive button starts their intent from the activity. */
    public static Dialog createDialog(final Activity activity, Bundle args) {
        final Intent intent = args.getParcelable(INTENT);
        return new AlertDialog.Builder(activity)
                .setTitle(args.getString(TITLE))
                .setMessage(args.getString(MESSAGE))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (intent != null && activity != null) {
                            activity.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
