package com.draneria.spg.common.listener;

/**
 * Host of an edit form: told when the form is edited and how the user answered the
 * unsaved-changes dialog. Screens implement the forms they use; the others do nothing.
 */
public interface ConfirmListener {

    /** The user's answer: true saves the changes, false discards them. */
    default void onSaveChoice(boolean save) {
    }

    /** The same answer for hosts that name it so: true saves. */
    default void onConfirmed(boolean save) {
    }

    /** The form was edited. */
    default void onEdited() {
    }

    /** The form was changed. */
    default void onChanged() {
    }
}
