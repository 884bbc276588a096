/*
 * Shows a positive/negative dialog and sends each button tap back to the screen that opened it,
 * tagged with a DialogKind so one screen can tell its dialogs apart. A newInstance overload packs
 * the title, message, button labels, an optional kind and an optional cancellable flag into the
 * arguments. onCreate then copies the title and message to the PositiveNegativeDialogFragment keys
 * and reads the kind back out. Each button callback checks the parent fragment against fixed
 * screen types and otherwise falls back to a target fragment that implements
 * DialogFragmentClickListener.
 */
package com.pelridor.mrt.features.book_stay.reservation.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Window;

import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.UpcomingReservationsFragment;
import com.pelridor.mrt.features.book_stay.payment_information.edit_card.view.EditCardInfoFragment;
import com.pelridor.mrt.features.in_stay.check_in.submit_page.view.CheckInSubmitDialogFragment;
import com.pelridor.mrt.features.in_stay.digital_key.view.GoKeylessSubmitDialogFragment;
import com.pelridor.mrt.features.in_stay.info.view.InStayInfoFragment;
import com.pelridor.mrt.features.mobile_key.view.MobileKeyFragment;
import com.pelridor.mrt.ui.common.DialogKind;
import com.pelridor.mrt.ui.common.PositiveNegativeDialogFragment;

import org.apache.commons.lang3.StringUtils;

public class ChangeSearchDialogFragment extends PositiveNegativeDialogFragment {
    private static final String TAG = ChangeSearchDialogFragment.class.getSimpleName();
    /**
     * Restored from the arguments in onCreate and passed unchanged to every click handler; it
     * stays null when the first newInstance overload built the dialog.
     */
    private DialogKind mDialogFragmentClickType;

    private static final String EXTRA_INCOMING_TITLE = "extra_incoming_title";
    private static final String EXTRA_INCOMING_MESSAGE = "extra_incoming_message";
    private static final String EXTRA_DIALOG_FRAGMENT_CLICK_TYPE = "extra_dialog_fragment_click_type";

    /**
     * Builds the dialog without a DialogKind, so handlers receive null as the kind. Title and
     * message go under this class's own keys until onCreate moves them, while button labels go
     * straight under the base class keys.
     */
    public static ChangeSearchDialogFragment newInstance(final String incomingTitle, final String incomingMessage, final String
            positiveButtonText, final String negativeButtonText) {
        ChangeSearchDialogFragment changeSearchDialogFragment = new ChangeSearchDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_INCOMING_TITLE, incomingTitle);
        bundle.putString(EXTRA_INCOMING_MESSAGE, incomingMessage);
        bundle.putString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT, positiveButtonText);
        bundle.putString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT, negativeButtonText);
        changeSearchDialogFragment.setArguments(bundle);
        return changeSearchDialogFragment;
    }

    /**
     * Stores the kind as a Serializable in the arguments, so it comes back with the arguments when
     * the fragment is recreated.
     */
    public static ChangeSearchDialogFragment newInstance(final String incomingTitle, final String incomingMessage, final DialogKind
            dialogFragmentClickType, final String positiveButtonText, final String negativeButtonText) {
        ChangeSearchDialogFragment changeSearchDialogFragment = new ChangeSearchDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_INCOMING_TITLE, incomingTitle);
        bundle.putString(EXTRA_INCOMING_MESSAGE, incomingMessage);
        bundle.putSerializable(EXTRA_DIALOG_FRAGMENT_CLICK_TYPE, dialogFragmentClickType);
        bundle.putString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT, positiveButtonText);
        bundle.putString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT, negativeButtonText);
        changeSearchDialogFragment.setArguments(bundle);
        return changeSearchDialogFragment;
    }

    /**
     * Only this overload writes the cancellable flag; the others leave that key absent.
     */
    public static ChangeSearchDialogFragment newInstance(final String incomingTitle,
            final String incomingMessage,
            final DialogKind dialogFragmentClickType,
            final String positiveButtonText,
            final String negativeButtonText,
            final boolean isCancelable) {
        ChangeSearchDialogFragment changeSearchDialogFragment = new ChangeSearchDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_INCOMING_TITLE, incomingTitle);
        bundle.putString(EXTRA_INCOMING_MESSAGE, incomingMessage);
        bundle.putSerializable(EXTRA_DIALOG_FRAGMENT_CLICK_TYPE, dialogFragmentClickType);
        bundle.putString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT, positiveButtonText);
        bundle.putString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT, negativeButtonText);
        bundle.putBoolean(EXTRA_DIALOG_FRAGMENT_CANCELLABLE, isCancelable);
        changeSearchDialogFragment.setArguments(bundle);
        return changeSearchDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Title and message move from this class's keys to the base keys; a missing incoming
            // value is copied as null.
            getArguments().putString(EXTRA_DIALOG_FRAGMENT_TITLE,
                    getArguments().getString(EXTRA_INCOMING_TITLE));

            getArguments().putString(EXTRA_DIALOG_FRAGMENT_MESSAGE,
                    getArguments().getString(EXTRA_INCOMING_MESSAGE));

            getArguments().putString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT,
                    getArguments().getString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT));

            getArguments().putString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT,
                    getArguments().getString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT));

            // getSerializable returns null when no kind was stored, and the cast lets null
            // through.
            mDialogFragmentClickType = (DialogKind) getArguments().getSerializable(EXTRA_DIALOG_FRAGMENT_CLICK_TYPE);
        }
        // Called after the copies, so anything the superclass reads from its keys during onCreate
        // already sees the title and message.
        super.onCreate(savedInstanceState);
    }

    /**
     * Only the first parent type that matches, in the order below, is notified. When the parent
     * matches none of them or is null, the target fragment is used if it implements
     * DialogFragmentClickListener; otherwise the tap reaches no handler.
     */
    @Override
    public DialogInterface.OnClickListener getPositiveCallback() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {

                // Example: shown as a child of MobileKeyFragment, a tap calls its
                // handleDialogFragmentPositiveClick with the stored kind and the target fragment
                // is not consulted. A new host needs either a branch here or to be set as target
                // fragment and implement the listener.
                if (getParentFragment() instanceof ReservationReviewFragment) {
                    ((ReservationReviewFragment) getParentFragment()).handleDialogFragmentPositiveClick(mDialogFragmentClickType);
                }
                else if (getParentFragment() instanceof InStayInfoFragment) {
                    ((InStayInfoFragment) getParentFragment()).handleDialogFragmentPositiveClick(mDialogFragmentClickType);
                }
                else if (getParentFragment() instanceof UpcomingReservationsFragment) {
                    ((UpcomingReservationsFragment) getParentFragment()).handleDialogFragmentPositiveClick(mDialogFragmentClickType);
                }

                else if (getParentFragment() instanceof ReservationConfirmationFragment) {
                    ((ReservationConfirmationFragment) getParentFragment()).handleDialogFragmentPositiveClick(mDialogFragmentClickType);
                }
                else if (getParentFragment() instanceof CheckInSubmitDialogFragment) {
                    ((CheckInSubmitDialogFragment) getParentFragment()).handleDialogFragmentPositiveClick(mDialogFragmentClickType);
                }
                else if (getParentFragment() instanceof GoKeylessSubmitDialogFragment) {
                    ((GoKeylessSubmitDialogFragment) getParentFragment()).handleDialogFragmentPositiveClick(mDialogFragmentClickType);
                }
                else if (getParentFragment() instanceof MobileKeyFragment) {
                    ((MobileKeyFragment) getParentFragment()).handleDialogFragmentPositiveClick(mDialogFragmentClickType);
                } else if (getParentFragment() instanceof EditCardInfoFragment) {
                    ((EditCardInfoFragment) getParentFragment()).handleDialogFragmentPositiveClick(mDialogFragmentClickType);
                } else {
                    DialogFragmentClickListener dialogFragmentClickListener = getOnDialogFragmentClickListenerObject();

                    if (dialogFragmentClickListener != null) {
                        dialogFragmentClickListener.handleDialogFragmentPositiveClick(mDialogFragmentClickType);
                    }
                }
            }
        };
    }

    /**
     * Gives the target fragment as a listener, or null when no target is set or it does not
     * implement the interface; both callers check for null.
     */
    private DialogFragmentClickListener getOnDialogFragmentClickListenerObject() {
        return getTargetFragment() != null && getTargetFragment() instanceof ChangeSearchDialogFragment.DialogFragmentClickListener ?
                (DialogFragmentClickListener) getTargetFragment() : null;
    }

    /**
     * Only two parent types get negative taps directly; every other host, including those listed
     * for positive taps, is reached only through the target fragment listener.
     */
    @Override
    public DialogInterface.OnClickListener getNegativeCallback() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                // This check and the next are separate ifs, so with a CheckInSubmitDialogFragment
                // parent the next check fails and its else branch runs too, notifying the target
                // fragment listener as well.
                if (getParentFragment() instanceof CheckInSubmitDialogFragment) {
                    ((CheckInSubmitDialogFragment) getParentFragment()).handleDialogFragmentNegativeClick(mDialogFragmentClickType);
                }

                if (getParentFragment() instanceof GoKeylessSubmitDialogFragment) {
                    ((GoKeylessSubmitDialogFragment) getParentFragment()).handleDialogFragmentNegativeClick(mDialogFragmentClickType);
                } else {
                    DialogFragmentClickListener dialogFragmentClickListener = getOnDialogFragmentClickListenerObject();

                    if (dialogFragmentClickListener != null) {
                        dialogFragmentClickListener.handleDialogFragmentNegativeClick(mDialogFragmentClickType);
                    }
                }
            }
        };
    }

    /**
     * mTitle comes from the base class. StringUtils.isEmpty treats null and "" alike, so either
     * one removes the title area from the dialog window.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (StringUtils.isEmpty(mTitle)) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    /**
     * Implemented by a target fragment that wants this dialog's taps; both methods get the kind
     * the dialog was built with, which may be null.
     */
    public interface DialogFragmentClickListener {
        public void handleDialogFragmentPositiveClick(DialogKind dialogKind);

        public void handleDialogFragmentNegativeClick(DialogKind dialogKind);
    }
}
