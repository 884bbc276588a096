/*
 * Shows a titled message with an OK button and, optionally, a Cancel button, and reports the
 * user's answer by the fragment's tag. The builder writes every setting into an argument Bundle,
 * and onCreateDialog reads them back from there. The listener is kept in a plain field, so the
 * lookup falls back to the host activity whenever no listener is set.
 */
package com.draneria.spg.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A message dialog with one (OK) or two (OK and Cancel) buttons. The buttons' answers go to the
 * listener, or else to the hosting activity when it is a {@link ConfirmDialogListener}; each
 * answer carries the dialog's tag.
 */
public class ConfirmDialog extends DialogFragment {

    /**
     * Keys into the argument Bundle; the dialog reads each setting back from these keys.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TWO_BUTTONS = "two_buttons";
    private static final String ARG_POSITIVE_TEXT = "positive_text";
    private static final String ARG_NEGATIVE_TEXT = "negative_text";
    private static final String ARG_CANCELABLE = "cancelable";

    /**
     * Not part of the arguments, so a dialog the system rebuilds after a configuration change
     * starts with none, and answers then go to the activity if it implements the interface.
     */
    private ConfirmDialogListener listener;

    /**
     * Receives the answer. Hosts implement the forms they use; the others do nothing.
     */
    public interface ConfirmDialogListener {
        /** The positive (OK) button was pressed. */
        default void onPositive(String tag) {
        }

        /**
         * Another name for the positive answer; every positive click calls onPositive,
         * onPositiveClick and onDialogButtonClicked in that order, so a host that implements more
         * than one of them hears the click more than once.
         */
        default void onPositiveClick(String tag) {
        }

        default void onDialogButtonClicked(String tag) {
        }

        /** The negative (Cancel) button was pressed. */
        default void onNegative(String tag) {
        }

        default void onNegativeClick(String tag) {
        }

        /** The dialog went away without the positive button. */
        default void onDialogDismissed(String tag) {
        }
    }

    /** A one-button dialog. */
    public static ConfirmDialog newInstance(String title, String message) {
        // The no-argument builder gives one button, so no Cancel button is shown.
        return new ConfirmDialogBuilder().setTitle(title).setMessage(message).build();
    }

    /** A one-button dialog whose button reads positiveTextId. */
    public static ConfirmDialog create(int positiveTextId, String title, String message) {
        return new ConfirmDialogBuilder().setTitle(title).setMessage(message)
                .setPositiveButtonText(positiveTextId).build();
    }

    public ConfirmDialog setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * An explicit listener wins over the activity; when neither applies, the answer is dropped.
     */
    private ConfirmDialogListener getListener() {
        if (listener != null) {
            return listener;
        }
        if (getActivity() instanceof ConfirmDialogListener) {
            return (ConfirmDialogListener) getActivity();
        }
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments every setting takes its default: cancelable, one button reading OK,
        // and a null title and message.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // When false, back and outside taps do not close the dialog, so onCancel is not reached
        // that way.
        setCancelable(args.getBoolean(ARG_CANCELABLE, true));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE));
        int positiveText = args.getInt(ARG_POSITIVE_TEXT, android.R.string.ok);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConfirmDialogListener target = getListener();
                if (target != null) {
                    target.onPositive(getTag());
                    target.onPositiveClick(getTag());
                    target.onDialogButtonClicked(getTag());
                }
            }
        });
        // The negative button is added only for the TWO layout; its text defaults to the platform
        // Cancel string.
        if (args.getBoolean(ARG_TWO_BUTTONS, false)) {
            int negativeText = args.getInt(ARG_NEGATIVE_TEXT, android.R.string.cancel);
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ConfirmDialogListener target = getListener();
                    if (target != null) {
                        // A Cancel click also calls onDialogDismissed, so a host that implements
                        // only that method hears both a Cancel click and a back-key cancel.
                        target.onNegative(getTag());
                        target.onNegativeClick(getTag());
                        target.onDialogDismissed(getTag());
                    }
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // super runs first so the fragment's own cancel handling is done before the host is told.
        super.onCancel(dialog);
        ConfirmDialogListener target = getListener();
        if (target != null) {
            target.onDialogDismissed(getTag());
        }
    }

    /** Builds a {@link ConfirmDialog}. */
    public static class ConfirmDialogBuilder {

        /** How many buttons the dialog has. */
        public enum ConfirmDialogButtons {
            ONE,
            TWO
        }

        /**
         * The arguments stay mutable while building; build hands each dialog its own copy.
         */
        protected final Bundle args = new Bundle();
        protected ConfirmDialogListener listener;

        public ConfirmDialogBuilder() {
            this(ConfirmDialogButtons.ONE);
        }

        public ConfirmDialogBuilder(ConfirmDialogButtons buttons) {
            // Only a boolean is stored, so ONE and a missing key read the same.
            args.putBoolean(ARG_TWO_BUTTONS, buttons == ConfirmDialogButtons.TWO);
        }

        public ConfirmDialogBuilder setTitle(String title) {
            args.putString(ARG_TITLE, title);
            return this;
        }

        public ConfirmDialogBuilder setMessage(String message) {
            args.putString(ARG_MESSAGE, message);
            return this;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            args.putBoolean(ARG_CANCELABLE, cancelable);
            return this;
        }

        public ConfirmDialogBuilder setPositiveButtonText(int textId) {
            args.putInt(ARG_POSITIVE_TEXT, textId);
            return this;
        }

        public ConfirmDialogBuilder setNegativeButtonText(int textId) {
            args.putInt(ARG_NEGATIVE_TEXT, textId);
            return this;
        }

        public ConfirmDialogBuilder setListener(ConfirmDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public <T extends ConfirmDialog> T build(T dialog) {
            // The copy lets the builder go on being used, or build a second dialog, without
            // changing one already built.
            dialog.setArguments(new Bundle(args));
            dialog.setListener(listener);
            return dialog;
        }

        public ConfirmDialog build() {
            return build(new ConfirmDialog());
        }
    }
}
