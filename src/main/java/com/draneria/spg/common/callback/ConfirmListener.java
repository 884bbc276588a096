package com.draneria.spg.common.callback;

/**
 * Host of an edit form: told when the form changes and how the user answered the unsaved-changes
 * dialog. Screens implement the forms of the answer they use; the others do nothing.
 */
public interface ConfirmListener {

    /** The user's answer: true saves the changes, false discards them. */
    default void onConfirm(boolean accepted) {
    }

    /** The same answer, for hosts that name it so: true is the positive (save) button. */
    default void onDialogResult(boolean isPositive) {
    }

    /** The dialog closed without an answer. */
    default void onDismiss() {
    }

    /** The form was edited. */
    default void onFormChanged() {
    }
}
