package com.draneria.spg.misc;

import android.widget.CompoundButton;

import com.draneria.spg.R;
import com.draneria.spg.util.AlertDialogBuilder;

class SettingsFragment$12 implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment this$0;

    SettingsFragment$12(SettingsFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only switching remember-me on, and only while showRememberMeWarning is set, shows the
        // warning dialog; switching it off never prompts.
        if (isChecked && this$0.showRememberMeWarning)
            (new AlertDialogBuilder()).setTitle(this$0.getString(R.string.login_remember_me_title)).setMessage(this$0.getString(R.string.login_remember_me_warning)).setPositiveButton(R.string.login_remember_me_positive).setNegativeButton(R.string.login_remember_me_negative).setCancelable(false).setCallback(this$0).build().show(this$0.getFragmentManager(), "remember_me_warn");
    }
}
