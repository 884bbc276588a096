package com.pelridor.mrt.ui.common;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelridor.mrt.core.logging.Log2;

/**
 * DialogFragments have increased requirements to handle incoming configuration events (i.e. screen orientation changes)
 * specifically when it relates to calling {@see Dialog.show()}...
 *
 * We extend {@link android.support.v4.app.DialogFragment} to get support v4 compatibility, then add listeners to the parent
 * Fragment or Activity (found in {@link #onAttach(Context)}) in order to notify it when this dialog has been dismissed or cancelled.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private static final String TAG = BaseDialogFragment.class.getSimpleName();

    // dismiss listener
    protected ActionListener mDialogFragmentDismissedListener;

    // cancel listener
    protected CancelListener mDialogFragmentCancelledListener;

    // set while the dialog is torn down with the view (e.g. on configuration change)
    private boolean mDialogViewDestroyed;

    @Override
    public void onStart() {
        mDialogViewDestroyed = false;
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        mDialogViewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A parent fragment is preferred over the host activity; if neither implements the
        // listener, the dismiss callback never fires.
        if (getParentFragment() instanceof ActionListener) {
            mDialogFragmentDismissedListener = (ActionListener) getParentFragment();
        } else if (context instanceof ActionListener) {
            mDialogFragmentDismissedListener = (ActionListener) context;
        } else {
            Log2.info(TAG, "The calling Activity or Fragment must implement DialogFragmentDismissedListener to receive dismiss callbacks.");
        }

        // attach listener to parent Fragment
        if (getParentFragment() instanceof CancelListener) {
            mDialogFragmentCancelledListener = (CancelListener) getParentFragment();
        } else if (context instanceof CancelListener) {
            // or attach listener to calling Activity
            mDialogFragmentCancelledListener = (CancelListener) context;
        } else {
            Log2.info(TAG, "The calling Activity or Fragment must implement DialogFragmentCancelledListener to receive dismiss callbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so no callback reaches a host the dialog has left.
        mDialogFragmentDismissedListener = null;
        mDialogFragmentCancelledListener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // A dialog dismissed by view teardown keeps its fragment and does not notify the listener.
        if (mDialogViewDestroyed) {
            return;
        }
        // The listener runs before the fragment is removed.
        if (mDialogFragmentDismissedListener != null) {
            mDialogFragmentDismissedListener.onAction();
        }
        // Committing after state is saved throws IllegalStateException, so the state-loss variant
        // is used then.
        if (isStateSaved()) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // A cancelled dialog is also dismissed, so onDismiss and the dismiss listener follow this
        // call.
        if (mDialogFragmentCancelledListener != null) {
            mDialogFragmentCancelledListener.cancelled();
        }
        super.onCancel(dialogInterface);
    }

    /**
     * Use this instead of calling {@see Dialog.show()}
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // call .commitAllowingStateLoss() so the transaction does not fail after Activity.onSaveInstanceState
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        // If state was already saved, this transaction is not restored when the activity is
        // recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Use this instead of calling {@see Dialog.dismiss()}
     */
    @Override
    public void dismiss() {
        // Same rule as onDismiss: after onSaveInstanceState only the state-loss variant may
        // commit.
        if (isStateSaved()) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }
}
