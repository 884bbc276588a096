package com.draneria.spg.book;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.draneria.shared.model.PhoneNumber;

import java.util.ArrayList;

/**
 * Lets the guest pick which of their mobile numbers gets the SMS confirmation of the booking
 * under review; the pick goes back to the review screen.
 */
public class SmsSelectDialog extends DialogFragment {

    private ArrayList<PhoneNumber> numbers;

    public static SmsSelectDialog newInstance(BookingReviewFragment target, ArrayList<PhoneNumber> numbers) {
        SmsSelectDialog dialog = new SmsSelectDialog();
        dialog.numbers = numbers;
        dialog.setTargetFragment(target, 0);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (numbers == null) {
            // The list is not kept across a recreation; the user opens the picker again.
            numbers = new ArrayList<>();
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
        String[] labels = new String[numbers.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = numbers.get(i).getNormalizedValue();
        }
        return new AlertDialog.Builder(getActivity())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getTargetFragment() instanceof BookingReviewFragment) {
                            BookingReviewFragment review = (BookingReviewFragment) getTargetFragment();
                            review.populateNumber(numbers.get(which));
                        }
                    }
                })
                .create();
    }
}
