package com.draneria.spg.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.torlator.tools.TelephonyTools;
import com.draneria.shared.model.SpgCreditCard;
import com.draneria.shared.model.lookupservice.LookupServiceManager;
import com.draneria.shared.model.lookupservice.SpgCreditCardTypes;
import com.draneria.shared.tools.CreditCardTools;
import com.draneria.shared.tools.CreditCardTools.CreditCard;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.misc.SupportContactManager;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.util.AlertDialogFragment;
import com.draneria.spg.view.SPGSpinner;
import com.draneria.spg.view.SPGSpinnerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class AddCreditCardFragment extends BaseFragment
        implements AlertDialogFragment.OnDialogButtonClickListener {
    
    /*
     * Child Views
     */
    private EditText mCardNumberEditText;
    private SPGSpinner mCardTypeSpinner;
    private SPGSpinner mExpMonthSpinner;
    private SPGSpinner mExpYearSpinner;
    private CheckBox mDefaultCheckBox;
    private View mCardNumberErrorButton;
    private View mCardTypeErrorButton;
    private View mExpMonthErrorButton;
    private View mExpYearErrorButton;

    /*
     * Internal
     */
    private HashMap<String, Integer> mCodeToPositionMap = new HashMap<>();

    /**
     * Convenience method to grab a new version of this fragment
     */
    public static AddCreditCardFragment newInstance() {
        return new AddCreditCardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_cc, container, false);

        // Views must be looked up before the setup calls, which use these fields.
        loadViews(root);
        setupViews();
        setupCardTypeAdapter();

        return root;
    }

    /**
     * This method acts as a central location to instantiate and set all child view variables
     *
     */
    private void loadViews(View root) {
        // Views
        mCardNumberEditText = (EditText) root.findViewById(R.id.add_cc_number);
        mCardTypeSpinner = (SPGSpinner) root.findViewById(R.id.add_cc_type);
        mExpMonthSpinner = (SPGSpinner) root.findViewById(R.id.add_cc_exp_month);
        mExpYearSpinner = (SPGSpinner) root.findViewById(R.id.add_cc_exp_year);
        mDefaultCheckBox = (CheckBox) root.findViewById(R.id.add_cc_default);

        // Error Buttons
        mCardNumberErrorButton = root.findViewById(R.id.add_cc_number_error);
        mCardTypeErrorButton = root.findViewById(R.id.add_cc_type_error);
        mExpMonthErrorButton = root.findViewById(R.id.add_cc_exp_month_error);
        mExpYearErrorButton = root.findViewById(R.id.add_cc_exp_year_error);
    }

    private void setupViews() {
        SpinnerItemSelectedListener spinnerListener = new SpinnerItemSelectedListener();

        // Month Spinner
        MonthAdapter monthAdapter = new MonthAdapter(getActivity());
        mExpMonthSpinner.setAdapter(monthAdapter);
        mExpMonthSpinner.setOnItemSelectedListener(spinnerListener);

        // Year Spinner
        YearAdapter yearAdapter = new YearAdapter(getActivity());
        mExpYearSpinner.setAdapter(yearAdapter);
        mExpYearSpinner.setOnItemSelectedListener(spinnerListener);

        // Card Type
        mCardTypeSpinner.setOnItemSelectedListener(spinnerListener);

        // Card Number
        mCardNumberEditText.addTextChangedListener(new CreditCardNumberTextWatcher());
    }

    private void setupCardTypeAdapter() {
        CardTypeAdapter cardTypeAdapter = new CardTypeAdapter(getActivity());
        mCardTypeSpinner.setAdapter(cardTypeAdapter);

        // "Select Card Type" item
        cardTypeAdapter.add(new CreditCard("--", getString(R.string.add_cc_type), null));

        // Fill list from credit card types received
        ArrayList<SpgCreditCardTypes.CreditCardType> creditCardTypes
                = LookupServiceManager.getInstance().getCreditCardTypes(getActivity()).getCreditCardTypeList();
        for (SpgCreditCardTypes.CreditCardType cardType : creditCardTypes) {
            // If the type is recognisable we load predefined properties from the CreditCardTools
            CreditCard creditCard = CreditCardTools.getCreditCardByCode(cardType.getCode());
            if (creditCard == null) {
                // Otherwise, we just set the type name and code
                creditCard = new CreditCard(cardType.getCode(), cardType.getDescription(), null);
            }
            // getCount() before add() is the index the card is about to take. A repeated code
            // overwrites, so the map keeps the last position.
            mCodeToPositionMap.put(creditCard.mCode, cardTypeAdapter.getCount());
            cardTypeAdapter.add(creditCard);
        }
    }

    /**
     * Runs on every edit of the number. Selection changes only when the guessed code is in the
     * loaded list; otherwise the current choice is kept.
     */
    private void predictCardType(String digits) {
        // Try to guess which card type the number belongs to
        CreditCard likelyCard = CreditCardTools.getLikelyCard(digits);
        if ((likelyCard != null) && mCodeToPositionMap.containsKey(likelyCard.mCode)) {
            int spinnerPosition = mCodeToPositionMap.get(likelyCard.mCode);
            mCardTypeSpinner.setSelection(spinnerPosition);
        }
    }

    /**
     * Type code is compared case-insensitively against "AXC" for the last argument.
     */
    public SpgCreditCard getCreditCard() {
        // Code of the selected card type
        String cardTypeCode = ((CreditCard) mCardTypeSpinner.getSelectedItem()).mCode;

        // Build a CreditCard and return
       return new SpgCreditCard(
                0, 
                mCardNumberEditText.getText().toString(),
                cardTypeCode,
                mExpMonthSpinner.getSelectedItemPosition() ,
                mExpYearSpinner.getSelectedItemPosition() - 1 + (Calendar.getInstance().get(Calendar.YEAR) % 100),
                mDefaultCheckBox.isChecked(),        		   
                cardTypeCode.equalsIgnoreCase("AXC"));
    }

    /**
     * Every failed check increments the counter, so one field can count more than once.
     */
    public boolean isValid() {
        boolean valid = true;
        int invalidFieldCount = 0;

        // Start with all error buttons hidden
        PresenterTools.setVisibility(mCardNumberErrorButton, View.GONE);
        PresenterTools.setVisibility(mCardTypeErrorButton, View.GONE);
        PresenterTools.setVisibility(mExpMonthErrorButton, View.GONE);
        PresenterTools.setVisibility(mExpYearErrorButton, View.GONE);

        if (mExpMonthSpinner.getSelectedItemPosition() == 0) {
            markInvalidField(mExpMonthErrorButton,
                    getString(R.string.add_cc_error_title_invalid_card),
                    getString(R.string.add_cc_error_msg_exp_date));
            invalidFieldCount++;
        }

        if (mExpYearSpinner.getSelectedItemPosition() == 0) {
            markInvalidField(mExpYearErrorButton,
                    getString(R.string.add_cc_error_title_invalid_card),
                    getString(R.string.add_cc_error_msg_exp_date));
            invalidFieldCount++;
        }

        // Position 1 is the current year. Calendar.MONTH counts from 0, hence the +1: in month 5
        // any month from 1 to 5 is rejected.
        if (mExpYearSpinner.getSelectedItemPosition() == 1
                && mExpMonthSpinner.getSelectedItemPosition() <= (Calendar.getInstance().get(Calendar.MONTH) + 1)) {
            markInvalidField(mExpMonthErrorButton,
                    getString(R.string.add_cc_error_title_invalid_card),
                    getString(R.string.add_cc_error_msg_exp_date));
            invalidFieldCount++;
        }

        // Validate card type spinner (selection not blank)
        if (mCardTypeSpinner.getSelectedItemPosition() == 0) {
            markInvalidField(mCardTypeErrorButton,
                    getString(R.string.add_cc_error_title_invalid_card),
                    getString(R.string.add_cc_error_msg_num_or_type));
            invalidFieldCount++;
        }

        // Validate card number (not empty)
        if (TextUtils.isEmpty(mCardNumberEditText.getText().toString())) {
            markCardNumberInvalid();
            invalidFieldCount++;
        }

        // Validate card number (check against the regex for the selected card type)
        if (mCardTypeSpinner.getSelectedItemPosition() != 0
                && !TextUtils.isEmpty(mCardNumberEditText.getText().toString())) {
            CreditCard creditCard = (CreditCard) mCardTypeSpinner.getSelectedItem();
            String cardNumber = mCardNumberEditText.getText().toString();
            if (!cardNumber.matches(creditCard.mRegex)) {
                markCardNumberInvalid();
                invalidFieldCount++;
            }
        }

        // Show generic message if there were multiple problems
        if (invalidFieldCount > 1) {
            AlertDialogFragment
                    .newInstance(
                            R.string.ok,
                            "",
                            getString(R.string.add_cc_error_general))
                    .show(getFragmentManager(), getTag());
        }

        if (invalidFieldCount != 0) {
            valid = false;
        }

        return valid;
    }

    /**
     * True when any field differs from its empty state. Each spinner's position 0 is its hint.
     */
    public boolean isInfoEntered() {
        return !TextUtils.isEmpty(mCardNumberEditText.getText().toString()) || mCardTypeSpinner.getSelectedItemPosition() != 0 || mExpMonthSpinner.getSelectedItemPosition() != 0 || mExpYearSpinner.getSelectedItemPosition() != 0;
    }

    /**
     * Marks the given field as invalid. This is used to display an X button which
     * shows a dialog explaining what's wrong in more detail.
     * <p>
     * We don't display the error inline so we have to pass in the title and message together.
     *
     * @param view the error button for the invalid field
     * @param title the error title
     * @param message the error message
     */
    public void markInvalidField(final View view, final String title, final String message) {
        // Show error button and direct to alert dialog on click
        PresenterTools.setVisibility(view, View.VISIBLE);
        // Replaces any earlier listener, so the dialog always shows the latest title and message
        // for this field.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogFragment alertDialogFragment = AlertDialogFragment
                        .newInstance(title, message);
                alertDialogFragment.show(getFragmentManager(), getTag());
            }
        });
    }

    public void markCardNumberInvalid() {
        markInvalidField(
                mCardNumberErrorButton,
                getString(R.string.add_cc_error_title_invalid_card),
                getString(R.string.add_cc_error_msg_num_or_type));
    }


    //====================
    // Callbacks
    //====================

    @Override
    public void handlePositiveClick(String dialogFragmentTag) {
        // Calls the customer care number, then reports that contact with the country and number.
        TelephonyTools.callPhoneNumberOrToast(getActivity(),
            SupportContactManager.getInstance().getCustomerCarePhoneNumber());
        MParticleHelper.onContactCustomerCare(SupportContactManager.getInstance().getCountry(),SupportContactManager.getInstance().getCustomerCarePhoneNumber());
    }

    @Override
    public void handleNegativeClick(String dialogFragmentTag) {
        // This page has no alert dialogs with a negative button. Something has gone wrong.
    }

    //====================
    // Inner Classes
    //====================

    private class CardTypeAdapter extends SPGSpinnerAdapter<CreditCard> implements SpinnerAdapter {

        private LayoutInflater mInflater;

        public CardTypeAdapter(Context context) {
            super(context);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Views are inflated fresh on every call and convertView is ignored. getActivity()
            // must be non-null, so this only works while attached.
            mInflater = getActivity().getLayoutInflater();

            View view = mInflater.inflate(R.layout.spinner_item_redesign, parent, false);
            TextView txt = (TextView) view.findViewById(R.id.textView);

            // If we are showing the first item ("Select Card Type"), use the lighter font color
            txt.setTextColor(ContextCompat.getColor(getActivity(), position == 0 ? R.color.grey_88 : R.color.grey_55));
            CreditCard cc = (CreditCard) getItem(position);
            txt.setText(cc.mName);

            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mInflater = getActivity().getLayoutInflater();

            View view = mInflater.inflate(R.layout.spinner_bottom_border_redesign, parent, false);
            TextView txt = (TextView) view.findViewById(R.id.textView);

            // If we are showing the first item ("Select Card Type"), use the lighter font color
            txt.setTextColor(ContextCompat.getColor(getActivity(), position == 0 ? R.color.grey_88 : R.color.grey_55));
            CreditCard cc = (CreditCard) getItem(position);
            txt.setText(cc.mName);

            return view;
        }
    }

    public class CreditCardNumberTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // This space intentionally left blank
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Hide error X on change
            PresenterTools.setVisibility(mCardNumberErrorButton, View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Guess the likely card type
            predictCardType(s.toString());
        }
    }


    /**
     * Shared by the three spinners. The parent is matched by identity to pick which error button
     * to hide.
     */
    public class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Hide error X on selection change
            if (parent == mCardTypeSpinner) {
                PresenterTools.setVisibility(mCardTypeErrorButton, View.GONE);
            } else if (parent == mExpMonthSpinner) {
                PresenterTools.setVisibility(mExpMonthErrorButton, View.GONE);
            } else if (parent == mExpYearSpinner) {
                PresenterTools.setVisibility(mExpYearErrorButton, View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // This space intentionally left blank
        }
    }

    /**
     * Position equals month number; position 0 is the hint.
     */
    public class MonthAdapter extends SPGSpinnerAdapter<String> implements SpinnerAdapter {

        private LayoutInflater mInflater;

        public MonthAdapter(Context context) {
            super(context);
        }

        @Override
        public String getItem(int position) {
            if (position == 0) {
                // First item is the hint string
                return getString(R.string.add_cc_month);
            } else {
                // Months are indexed from 0-11, but our spinner is 1-12
                return String.format(Locale.US, "%02d", position);
            }
        }

        @Override
        public int getCount() {
            // First item is the hint string
            return 13;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            mInflater = getActivity().getLayoutInflater();

            View view = mInflater.inflate(R.layout.spinner_item_redesign, parent, false);
            TextView txt = (TextView) view.findViewById(R.id.textView);

            // If we are showing the first item ("Month"), use the lighter font color
            txt.setTextColor(ContextCompat.getColor(getActivity(), position == 0 ? R.color.grey_88 : R.color.grey_55));
            txt.setText(getItem(position));

            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mInflater = getActivity().getLayoutInflater();

            View view = mInflater.inflate(R.layout.spinner_bottom_border_redesign, parent, false);
            TextView txt = (TextView) view.findViewById(R.id.textView);

            // If we are showing the first item ("Month"), use the lighter font color
            txt.setTextColor(ContextCompat.getColor(getActivity(), position == 0 ? R.color.grey_88 : R.color.grey_55));
            txt.setText(getItem(position));

            return view;
        }
    }

    /**
     * Position 1 is the year in which the adapter was built; later positions count up by one.
     */
    public class YearAdapter extends SPGSpinnerAdapter<String> implements SpinnerAdapter {

        private LayoutInflater mInflater;
        /**
         * Read once when the adapter is built; labels do not change while the screen stays open.
         */
        private int mCurrentYear = Calendar.getInstance().get(Calendar.YEAR);

        public YearAdapter(Context context) {
            super(context);
        }

        @Override
        public String getItem(int position) {
            if (position == 0) {
                // First item is the hint string
                return getString(R.string.add_cc_year);
            } else {
                return Integer.toString(mCurrentYear + position - 1);
            }
        }

        @Override
        public int getCount() {
            // First item is the hint string
            return 12;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            mInflater = getActivity().getLayoutInflater();

            View view = mInflater.inflate(R.layout.spinner_item_redesign, parent, false);
            TextView txt = (TextView) view.findViewById(R.id.textView);

            // If we are showing the first item ("Year"), use the lighter font color
            txt.setTextColor(ContextCompat.getColor(getActivity(), position == 0 ? R.color.grey_88 : R.color.grey_55));
            txt.setText(getItem(position));

            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mInflater = getActivity().getLayoutInflater();

            View view = mInflater.inflate(R.layout.spinner_bottom_border_redesign, parent, false);
            TextView txt = (TextView) view.findViewById(R.id.textView);

            // If we are showing the first item ("Year"), use the lighter font color
            txt.setTextColor(ContextCompat.getColor(getActivity(), position == 0 ? R.color.grey_88 : R.color.grey_55));
            txt.setText(getItem(position));

            return view;
        }
    }

}
