package com.draneria.spg.util;

import com.draneria.spg.common.dialog.ConfirmDialog;

/**
 * A one-button error message; it is the app's {@link ConfirmDialog}.
 */
public class ErrorDialogFragment extends ConfirmDialog {

    public static ErrorDialogFragment newInstance(String title, String message) {
        return new ConfirmDialogBuilder().setTitle(title).setMessage(message).build(new ErrorDialogFragment());
    }

    /** The button reads buttonTextId. */
    public static ErrorDialogFragment newInstance(int buttonTextId, String title, String message) {
        return new ConfirmDialogBuilder().setTitle(title).setMessage(message)
                .setPositiveButtonText(buttonTextId).build(new ErrorDialogFragment());
    }
}
