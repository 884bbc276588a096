package com.draneria.spg.util;

/**
 * Told which button of a dialog built by {@link AlertDialogBuilder} was pressed; the tag is the
 * one the dialog was shown with.
 */
public interface DialogListener {

    /** The positive button was pressed. */
    void onDialogConfirm(String tag);

    /** The negative button was pressed. */
    void onDialogCancel(String tag);
}
