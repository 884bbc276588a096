/*
 * Turning the settings screen's remember-me switch on, while the fragment's showRememberMeWarning
 * flag is set, opens a warning dialog that can't be cancelled. The fragment supplies the flag, the
 * strings and the fragment manager, and is the dialog's callback, so the button answers go back to
 * it.
 */
package com.draneria.spg.misc;

import android.widget.CompoundButton;

import com.draneria.spg.R;
import com.draneria.spg.util.AlertDialogBuilder;

class SettingsRememberMeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;

    SettingsRememberMeCheckedChangeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only switching remember-me on, and only while showRememberMeWarning is set, shows the
        // warning dialog; switching it off never prompts.
        if (isChecked && fragment.showRememberMeWarning)
            (new AlertDialogBuilder()).setTitle(fragment.getString(R.string.login_remember_me_title)).setMessage(fragment.getString(R.string.login_remember_me_warning)).setPositiveButton(R.string.login_remember_me_positive).setNegativeButton(R.string.login_remember_me_negative).setCancelable(false).setCallback(fragment).build().show(fragment.getFragmentManager(), "remember_me_warn");
    }
}
