/*
 * Shows a cancelable alert with a title, a message and one cancel button. The arguments can carry
 * the ID of another fragment; when the dialog is created, that fragment is looked up and kept if
 * it implements OnCancelClickListenerFragment. Pressing cancel passes this dialog's tag to it, so
 * one listener can tell several dialogs apart, and then dismisses the dialog.
 */
package com.draneria.spg.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

public class ProgressDialogFragment extends DialogFragment {

    public interface OnCancelClickListenerFragment {
        public void handleCancelClick(String tag);
    }

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_LISTENER_FRAGMENT_ID = "listener";

    /**
     * The label is held in a static field, so it is the same for every instance.
     */
    private static int mCancelButtonTextId = android.R.string.cancel;

    private OnCancelClickListenerFragment mListenerFragment;
    private ProgressDialogFragment mThisFragment;

    public static ProgressDialogFragment newInstance(String title,
            String message, int onCancelClickListenerFragmentId) {

        ProgressDialogFragment frag = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putInt(ARG_LISTENER_FRAGMENT_ID, onCancelClickListenerFragmentId);

        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mThisFragment = this;

        Bundle args = getArguments();
        String title = args.getString(ARG_TITLE);
        String message = args.getString(ARG_MESSAGE);
        // The listener is kept only if a fragment with the ID exists and implements the interface;
        // otherwise cancel just dismisses.
        if (args.containsKey(ARG_LISTENER_FRAGMENT_ID)) {
            int listenerFragmentId = args.getInt(ARG_LISTENER_FRAGMENT_ID);

            // Attempt to find the fragment by the given ID
            Fragment f = getFragmentManager().findFragmentById(
                    listenerFragmentId);
            if (f != null && f instanceof OnCancelClickListenerFragment) {
                mListenerFragment = (OnCancelClickListenerFragment) f;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Back or outside-touch cancellation closes the dialog without calling handleCancelClick.
        // Only the negative button notifies the listener.
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(mCancelButtonTextId,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListenerFragment != null) {
                            mListenerFragment.handleCancelClick(getTag());
                        }
                        mThisFragment.dismiss();
                    }
                });

        return builder.create();
    }
}
