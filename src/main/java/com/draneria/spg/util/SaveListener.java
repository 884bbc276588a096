package com.draneria.spg.util;

/**
 * Host of an edit form: told when the form changes and how the user answered the unsaved-changes
 * or discard-changes dialog. Screens implement the forms they use; the others do nothing.
 */
public interface SaveListener {

    /** The user's answer: true saves the changes, false discards them. */
    default void onDecision(boolean save) {
    }

    /** The same answer for hosts that name it so: true saves. */
    default void onConfirmResult(boolean approved) {
    }

    /** The dialog closed without an answer. */
    default void onDismissed() {
    }

    default void onFormChanged() {
    }

    default void onPreferenceChanged() {
    }
}
