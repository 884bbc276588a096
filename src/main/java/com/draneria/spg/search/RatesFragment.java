package com.draneria.spg.search;

import android.app.DialogFragment;
import android.content.DialogInterface;

/**
 * The rates dialog shown over a calendar screen. Its listener is set again by the screen after a
 * recreation, and is told when the dialog is closed.
 */
public class RatesFragment extends DialogFragment {

    private SearchListener listener;

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onCalendarDismissed();
        }
    }
}
