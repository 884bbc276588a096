/*
 * Shows a yes/no dialog that dials a phone number when the positive button is pressed. newInstance
 * puts the message, both button labels and the number into one Bundle. onCreate reads the number
 * back into a field, which the positive listener uses later, so the number must be supplied
 * through newInstance rather than a plain constructor.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.view;

import android.content.DialogInterface;
import android.os.Bundle;

import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.ui.common.PositiveNegativeDialogFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * Dialog used to confirm a call to a given number.
 */

public class CallDialogFragment extends PositiveNegativeDialogFragment {


    /**
     * Argument key for the phone number; the keys for the message and button labels come from the
     * parent dialog class.
     */
    private static final String EXTRA_NUMBER = "extra_number";

    private String mPhoneNumber;

    /**
     * Passing values as arguments rather than fields lets them survive when the system recreates
     * the fragment.
     */
    public static CallDialogFragment newInstance(final String message, final String positiveButtonText, final String negativeButtonText, String phoneNumber) {

        final CallDialogFragment callDialogFragment = new CallDialogFragment();

        //Add arguments
        final Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DIALOG_FRAGMENT_MESSAGE, message);
        bundle.putString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT, positiveButtonText);
        bundle.putString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT, negativeButtonText);
        bundle.putString(EXTRA_NUMBER, phoneNumber);

        //Set arguments
        callDialogFragment.setArguments(bundle);
        return callDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = this.getArguments();
        if (args != null) {
            //Get the data passed in the arguments
            this.getArguments().putString(EXTRA_DIALOG_FRAGMENT_MESSAGE, args.getString(EXTRA_DIALOG_FRAGMENT_MESSAGE));
            this.getArguments().putString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT, args.getString(EXTRA_DIALOG_FRAGMENT_POSITIVE_BUTTON_TEXT));
            this.getArguments().putString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT, args.getString(EXTRA_DIALOG_FRAGMENT_NEGATIVE_BUTTON_TEXT));
            // If the key is absent, mPhoneNumber stays null, which the positive listener treats as
            // nothing to dial.
            mPhoneNumber = args.getString(EXTRA_NUMBER);
        }
    }

    @Override
    public DialogInterface.OnClickListener getPositiveCallback() {

        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {

                // A null or empty number makes the positive button do nothing here.
                if (StringUtils.isNotEmpty(mPhoneNumber)) {
                    PhoneUtils.dialPhoneNumber(getContext(), null, mPhoneNumber);
                }
            }
        };
    }

    @Override
    public DialogInterface.OnClickListener getNegativeCallback() {

        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {

                // Closes the dialog without dialing.
                dismiss();
            }
        };
    }
}
