package com.draneria.spg.util;

/**
 * This interface should be implemented by activities which manage fragments containing profile
 * fields. A fragment will call onFieldChanged when any changes have been made to the profile so
 * the activity can update its options menu and call onSaveDialogClosed when the user has completed
 * selecting a save option. A fragment can then update its internal state and save the values that
 * were modified.
 */
public interface OnChangeListenerInterface {
    /**
     * Called to indicate that the user has modified a field in the fragment's profile.
     */
    public void onFieldChanged();

    /**
     * Called to indicate that the user has completed dismissing a save dialog.
     */
    public void onSaveDialogClosed(boolean positiveButtonClicked);
}
