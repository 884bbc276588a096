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
     * The empty public constructor lets the framework recreate the dialog; the username travels in
     * the arguments, not in a field.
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
        // The dialog keys are written into the arguments before super.onCreate runs. Without
        // arguments none of them are set.
        if (getArguments()!=null){
            String username = getArguments().getString("username");
            getArguments().putString("extra_dialog_fragment_title", getString(R.string.settings_google_smart_lock_delete_password_heading));
            // The username fills the message's format argument; it is null if the "username" key
            // is absent.
            getArguments().putString("extra_dialog_fragment_message", getString(R.string.settings_google_smart_lock_delete_password_message, username));
            getArguments().putString("extra_dialog_fragment_positive_button_text", getString(R.string.settings_google_smart_lock_delete_password_positive));
            getArguments().putString("extra_dialog_fragment_negative_button_text", getString(R.string.settings_google_smart_lock_delete_password_negetive));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public DialogInterface.OnClickListener getPositiveCallback() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive action only reaches a GoogleSmartLockSettingsFragment parent, which
                // showDeleteDialog provides through getChildFragmentManager. Under any other
                // parent the click does nothing.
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
