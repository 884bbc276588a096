/*
 * Confirmation dialog for deleting one saved Smart Lock credential. newInstance stores the account
 * id under "username". onCreate turns that id into the title, message and button texts stored
 * under the base class's argument keys. Confirming calls back into the parent
 * GoogleSmartLockSettingsFragment, which performs the deletion; cancelling only dismisses the
 * dialog.
 */
package com.pelridor.mrt.features.rewards_account.settings.google_smartlock.view;

import android.content.DialogInterface;
import android.os.Bundle;

import com.pelridor.mrt.ui.common.PositiveNegativeDialogFragment;
import com.draneria.spg.R;

/**
 * ALERT DialogFragment used for Clearing stored User Credentials via Google Smart Lock
 */

public class ClearPasswordDialogFragment extends PositiveNegativeDialogFragment {

    /**
     * The framework needs a public no-argument constructor to recreate the dialog; its arguments
     * are restored when it does.
     */
    public ClearPasswordDialogFragment() {}

    public static ClearPasswordDialogFragment newInstance(String username) {
        ClearPasswordDialogFragment dialogFragment = new ClearPasswordDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments()!=null){
            String username = getArguments().getString("username");
            // The texts are written into the arguments before super.onCreate runs, so they are
            // already present when the base class's onCreate executes. The username is formatted
            // into the message string.
            getArguments().putString(EXTRA_DIALOG_FRAGMENT_TITLE, getString(R.string.settings_google_smart_lock_delete_password_heading));
            getArguments().putString(EXTRA_DIALOG_FRAGMENT_MESSAGE, getString(R.string.settings_google_smart_lock_delete_password_message, username));
            getArguments().putString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT, getString(R.string.settings_google_smart_lock_delete_password_positive));
            getArguments().putString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT, getString(R.string.settings_google_smart_lock_delete_password_negetive));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public DialogInterface.OnClickListener getPositiveCallback() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Acts only when the dialog was shown through GoogleSmartLockSettingsFragment's
                // child fragment manager; under any other parent the click does nothing.
                if(getParentFragment() instanceof GoogleSmartLockSettingsFragment) {
                    ((GoogleSmartLockSettingsFragment)getParentFragment()).handleDialogFragmentPositiveClick();
                }
            }
        };
    }

    @Override
    public DialogInterface.OnClickListener getNegativeCallback() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
    }
}
