package com.torlator.dialog;

/**
 * Implemented by the activity (or target fragment) that shows a {@link MessageDialogFragment}.
 */
public interface MessageDialogListener {

    void onDialogPositiveClick(String tag, MessageDialogFragment dialog);

    void onDialogNegativeClick(String tag, MessageDialogFragment dialog);
}
