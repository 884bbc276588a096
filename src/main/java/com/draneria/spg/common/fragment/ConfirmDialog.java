/*
 * Gives the confirm dialog and its builder under this package's name, with the same arguments,
 * buttons and listener routing as the base. Each builder setter is overridden only to narrow its
 * return type, so a chain ending in build() yields this subclass.
 */
package com.draneria.spg.common.fragment;

/**
 * The confirm dialog under the name that this package's callers use; it is
 * {@link com.draneria.spg.common.dialog.ConfirmDialog}, with a builder that returns this type.
 */
public class ConfirmDialog extends com.draneria.spg.common.dialog.ConfirmDialog {

    /**
     * Hides the base factory of the same name; through this class it returns this subclass.
     */
    public static ConfirmDialog newInstance(String title, String message) {
        return new ConfirmDialogBuilder().setTitle(title).setMessage(message).build();
    }

    public static ConfirmDialog create(int positiveTextId, String title, String message) {
        return new ConfirmDialogBuilder().setTitle(title).setMessage(message)
                .setPositiveButtonText(positiveTextId).build();
    }

    /**
     * Without these overrides, a chained setter would return the base builder, and build() would
     * then create the base dialog type.
     */
    public static class ConfirmDialogBuilder extends com.draneria.spg.common.dialog.ConfirmDialog.ConfirmDialogBuilder {

        public ConfirmDialogBuilder() {
            super();
        }

        public ConfirmDialogBuilder(ConfirmDialogButtons buttons) {
            super(buttons);
        }

        @Override
        public ConfirmDialogBuilder setTitle(String title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public ConfirmDialogBuilder setMessage(String message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        @Override
        public ConfirmDialogBuilder setPositiveButtonText(int textId) {
            super.setPositiveButtonText(textId);
            return this;
        }

        @Override
        public ConfirmDialogBuilder setNegativeButtonText(int textId) {
            super.setNegativeButtonText(textId);
            return this;
        }

        @Override
        public ConfirmDialogBuilder setListener(ConfirmDialogListener listener) {
            super.setListener(listener);
            return this;
        }

        /**
         * Goes through the base build(T), which copies the arguments and the listener onto the new
         * dialog.
         */
        @Override
        public ConfirmDialog build() {
            return build(new ConfirmDialog());
        }
    }
}
