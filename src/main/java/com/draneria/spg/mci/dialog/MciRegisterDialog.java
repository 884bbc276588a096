package com.draneria.spg.mci.dialog;

import android.app.Activity;

import com.draneria.spg.mci.MciRegisterDialogFragment;
import com.draneria.spg.mci.status.MciKeyStatus;

/**
 * The device registration dialog of mobile check-in, telling a listener how the registration that
 * it starts ends.
 */
public class MciRegisterDialog extends MciRegisterDialogFragment {

    private MciKeyStatus.MciKeyStatusListener listener;

    public static MciRegisterDialog newInstance() {
        return new MciRegisterDialog();
    }

    public void setListener(MciKeyStatus.MciKeyStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (listener != null) {
            MciKeyStatus.watchRegistration(activity, listener);
        }
    }
}
