/*
 * Gathers the settings of an alert dialog through setters that each return the builder, so calls
 * can be chained, and build() hands them to AlertDialogFragment.newInstance. A listener set here
 * is adapted into the fragment's button callbacks, which pass on the fragment's tag.
 */
package com.draneria.spg.util;

/**
 * Builds an {@link AlertDialogFragment} step by step. Its buttons report to the
 * {@link DialogListener} by the tag the dialog is shown with; without a positive button text the
 * dialog gets OK.
 */
public class AlertDialogBuilder {

    private String title;
    private String message;
    /**
     * Starts as OK and is replaced by setPositiveButton; the negative button text stays null
     * unless it is set.
     */
    private Integer positiveButtonTextId = android.R.string.ok;
    private Integer negativeButtonTextId;
    private boolean cancelable = true;
    private DialogListener listener;

    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textId) {
        positiveButtonTextId = textId;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int textId) {
        negativeButtonTextId = textId;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialogFragment build() {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(title, positiveButtonTextId,
                negativeButtonTextId, message, cancelable);
        // The cancel flag goes into newInstance and is also set on the fragment itself.
        dialog.setCancelable(cancelable);
        // Without a listener the fragment gets no button listener at all.
        if (listener != null) {
            // Copied into a final local, so the dialog keeps the listener held at build time; a
            // later setListener on this builder does not reach it.
            final DialogListener target = listener;
            dialog.setListener(new AlertDialogFragment.OnDialogButtonClickListener() {
                @Override
                public void handlePositiveClick(String dialogFragmentTag) {
                    target.onDialogConfirm(dialogFragmentTag);
                }

                @Override
                public void handleNegativeClick(String dialogFragmentTag) {
                    target.onDialogCancel(dialogFragmentTag);
                }
            });
        }
        return dialog;
    }
}
