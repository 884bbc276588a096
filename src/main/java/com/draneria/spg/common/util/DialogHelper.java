/*
 * Every dialog here is built by one of two methods: showMessage for a title and message with an OK
 * button, and askUnsavedChanges for the save-or-discard question. The showUnsavedChanges overloads
 * adapt its Answer to three listener types. Both builders return null without showing anything
 * when the context is null or a finishing Activity, so callers must handle a null dialog. The
 * other methods are aliases that delegate to a few of these.
 */
package com.draneria.spg.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.draneria.spg.R;
import com.draneria.spg.common.callback.ConfirmListener;
import com.draneria.spg.util.SaveListener;

/**
 * The app's standard dialogs: errors with an OK button, and the unsaved-changes question whose
 * answer (save or discard) goes to the screen's listener.
 */
public class DialogHelper {

    /**
     * Protected so that subclasses can reach the protected Answer type and askUnsavedChanges.
     */
    protected DialogHelper() {
    }

    /** Shows a message with an OK button, unless the screen is going away. */
    public static AlertDialog showMessage(Context context, int titleId, int messageId) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        // The OK button has no listener, so pressing it only closes the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Title and message come from the shared error strings; showDialog and showGenericError
     * delegate here.
     */
    public static AlertDialog showErrorDialog(Context context) {
        return showMessage(context, R.string.dialog_error_title, R.string.dialog_error_message);
    }

    public static AlertDialog showDialog(Context context) {
        return showErrorDialog(context);
    }

    public static AlertDialog showGenericError(Context context) {
        return showErrorDialog(context);
    }

    public static AlertDialog showServiceErrorDialog(Context context) {
        return showMessage(context, R.string.dialog_error_title, R.string.dialog_service_error_message);
    }

    public static AlertDialog showMaintenanceDialog(Context context) {
        return showMessage(context, R.string.dialog_maintenance_title, R.string.dialog_maintenance_message);
    }

    public static AlertDialog showNoConnectionDialog(Context context) {
        return showMessage(context, R.string.dialog_no_connection_title, R.string.dialog_no_connection_message);
    }

    /**
     * This method and the three after it are aliases of the no-connection dialog.
     */
    public static AlertDialog showNoNetworkDialog(Context context) {
        return showNoConnectionDialog(context);
    }

    public static AlertDialog showNoNetwork(Context context) {
        return showNoConnectionDialog(context);
    }

    public static AlertDialog showNetworkError(Context context) {
        return showNoConnectionDialog(context);
    }

    public static AlertDialog showConnectionError(Context context) {
        return showNoConnectionDialog(context);
    }

    /** The answer of the unsaved-changes question: true is save, false discard. */
    protected interface Answer {
        void onAnswer(boolean save);

        void onDismissed();
    }

    protected static AlertDialog askUnsavedChanges(Context context, final Answer answer) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        // The anonymous listeners can capture only effectively final locals, so this one-element
        // array serves as a flag shared by the button listeners and the dismiss listener.
        final boolean[] answered = new boolean[1];
        return new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_unsaved_changes_title)
                .setMessage(R.string.dialog_unsaved_changes_message)
                .setPositiveButton(R.string.dialog_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing a button also dismisses the dialog, so the dismiss listener
                        // runs afterwards. The flag set here keeps it from reporting a dismissal
                        // on top of the answer.
                        answered[0] = true;
                        answer.onAnswer(true);
                    }
                })
                .setNegativeButton(R.string.dialog_discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered[0] = true;
                        answer.onAnswer(false);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only a close without a button, such as Back, reaches onDismissed.
                        if (!answered[0]) {
                            answer.onDismissed();
                        }
                    }
                })
                .show();
    }

    /**
     * Each answer reaches this listener twice, first through onConfirm and then onDialogResult,
     * both with the same save flag. A close without an answer calls onDismiss.
     */
    public static AlertDialog showUnsavedChanges(Context context, final ConfirmListener listener) {
        return askUnsavedChanges(context, new Answer() {
            @Override
            public void onAnswer(boolean save) {
                listener.onConfirm(save);
                listener.onDialogResult(save);
            }

            @Override
            public void onDismissed() {
                listener.onDismiss();
            }
        });
    }

    public static AlertDialog showUnsavedChangesDialog(Context context, ConfirmListener listener) {
        return showUnsavedChanges(context, listener);
    }

    /**
     * Asks the same question for the other ConfirmListener type. The answer goes to onSaveChoice
     * and then onConfirmed with the same flag, and nothing is reported when the dialog is closed
     * without an answer.
     */
    public static AlertDialog showUnsavedChanges(Context context, final com.draneria.spg.common.listener.ConfirmListener listener) {
        return askUnsavedChanges(context, new Answer() {
            @Override
            public void onAnswer(boolean save) {
                listener.onSaveChoice(save);
                listener.onConfirmed(save);
            }

            @Override
            public void onDismissed() {
            }
        });
    }

    public static AlertDialog showUnsavedChangesDialog(Context context, com.draneria.spg.common.listener.ConfirmListener listener) {
        return showUnsavedChanges(context, listener);
    }

    /**
     * For a SaveListener the answer goes to onDecision and then onConfirmResult, and a close
     * without an answer goes to onDismissed.
     */
    public static AlertDialog showUnsavedChangesDialog(Context context, final SaveListener listener) {
        return askUnsavedChanges(context, new Answer() {
            @Override
            public void onAnswer(boolean save) {
                listener.onDecision(save);
                listener.onConfirmResult(save);
            }

            @Override
            public void onDismissed() {
                listener.onDismissed();
            }
        });
    }

    public static AlertDialog showDiscardChangesDialog(Context context, SaveListener listener) {
        return showUnsavedChangesDialog(context, listener);
    }
}
