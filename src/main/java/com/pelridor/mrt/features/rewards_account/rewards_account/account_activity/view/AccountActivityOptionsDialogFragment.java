/*
 * Shows a single-choice list of strings in an alert dialog and reports the chosen position to the
 * fragment that opened it. The title, items and preselected index arrive in the arguments and are
 * read in onCreate. onCreateDialog builds one radio button per item in order, so a button's child
 * index equals its item index. A tap closes the dialog and returns that index as RESULT_OK through
 * the target fragment's onActivityResult. The Cancel button returns RESULT_CANCELED instead.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.account_activity.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.ui.common.MarriottBaseDialogFragment;
import com.draneria.spg.R;

public class AccountActivityOptionsDialogFragment extends MarriottBaseDialogFragment implements RadioGroup.OnCheckedChangeListener {
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_ITEMS = "extra_items";
    public static final String EXTRA_SELECTED_ITEM_INDEX = "extra_selected_item_index";
    RadioGroup mAccountActivityOptionsRadioGroup;
    AlertDialog mAlert;

    /**
     * Defaults apply when no arguments are given: no title, no items and index 0.
     */
    private String mTitle = "";
    private String[] mItems = {};
    private int mSelectedItem = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            mItems = args.getStringArray(EXTRA_ITEMS);
            mSelectedItem = args.getInt(EXTRA_SELECTED_ITEM_INDEX);
            mTitle = args.getString(EXTRA_TITLE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.fragment_account_activity_options_dialog, null);

        mAccountActivityOptionsRadioGroup = (RadioGroup) contentView.findViewById(R.id.account_activity_options_list_radio_group);
        // Buttons are checked before the listener is attached at the end of the loop, so the
        // preselection does not fire onCheckedChanged and close the dialog. An index outside the
        // item range leaves no button checked.
        for (int i = 0; i < mItems.length; i++) {
            RadioButton button = (RadioButton) inflater.inflate(R.layout.template_radiobutton, null);
            button.setText(mItems[i]);
            if (i == mSelectedItem) {
                button.setChecked(true);
            }
            mAccountActivityOptionsRadioGroup.addView(button);
        }
        mAccountActivityOptionsRadioGroup.setOnCheckedChangeListener(this);

        mAlert = new AlertDialog.Builder(getActivity(), R.style.RadioGroupTheme)
                .setTitle(mTitle)
                .setView(contentView)
                .setNegativeButton(getString(R.string.cancel_button_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent data = new Intent();
                        // Cancel sends an empty Intent with RESULT_CANCELED. Dismissing with Back
                        // or a touch outside, which setCancelable(true) allows, sends no result.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, data);
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(true).create();

        // The negative button only exists once the dialog is shown, so its size and color are set
        // in the show listener.
        mAlert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override

            public void onShow(DialogInterface dialog) {
                Button button = mAlert.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                button.setTextColor(ContextCompat.getColor(getContext(), R.color.form_selected));
            }
        });

        return mAlert;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is widened to full width after super.onStart, when the dialog's window
        // exists.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        mAlert.dismiss();
        View radioButton = radioGroup.findViewById(checkId);
        // The index comes from the button's position in the group, not its generated id. Picking
        // the third button, for example, reports 2, which the caller uses to index the same array
        // it passed in.
        int checkedIndex = radioGroup.indexOfChild(radioButton);

        Intent data = new Intent();
        data.putExtra(EXTRA_SELECTED_ITEM_INDEX, checkedIndex);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {

    }
}
