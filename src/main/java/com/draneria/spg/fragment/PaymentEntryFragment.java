/*
 * Collects credit card details for a hotel booking and packages them as a parcelable PaymentInfo.
 * onCreateView fills the form in a fixed order: name and SPG number from the arguments, then card
 * types from a comma-separated code list, then the card number from earlier payment info, then any
 * card stored through the user info content provider. Listeners are attached last. If the stored
 * card is in use, the first user edit to any field resets the form. The adapters and spinners live
 * in static fields, so the nested PaymentInfo.validate can read the current selections.
 */
package com.draneria.spg.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.model.SPGRate;
import com.draneria.shared.model.UserInfo;
import com.draneria.spg.provider.UserInfoContentProvider;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.tools.HotelTools;
import com.draneria.spg.tools.HotelTools.CreditCard;
import com.draneria.spg.tools.StringTools;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.widget.SPGSpinner;

import java.util.ArrayList;
import java.util.Calendar;

public class PaymentEntryFragment extends BaseFragment implements
        OnItemSelectedListener, TextWatcher {

    private static final String TAG = PaymentEntryFragment.class
            .getCanonicalName();
    private static final String ARG_INFO = "info";
    private static final String ARG_PAYMENT_METHODS = "paymentMethods";
    private static final String ARG_USER_INFO = "user";
    private static final String ARG_RATE = "rate";

    /**
     * These are copied into PaymentInfo by getPaymentInfo. Nothing in this class assigns them
     * beyond the initial -1.
     */
    private static int mCardExpiresYear = -1;
    private static int mCardExpiresMonth = -1;

    /**
     * Static so that the static nested PaymentInfo can reach them in validate. They are shared by
     * every instance and released in onDestroyView.
     */
    private static CreditCardAdapter mCcAdapter;
    private static MonthAdapter mMonthAdapter;
    private static YearAdapter mYearAdapter;
    private static SPGSpinner mMonthSpinner;
    private static SPGSpinner mYearSpinner;

    private TextView mName;
    private LinearLayout mSpgNumberLayout;
    private TextView mSpgNumber;
    private EditText mCardNumber;
    private SPGSpinner mCardType;
    private TextView mCCTutorial;
    /**
     * True while the form shows the card from the user info provider. Any field change then clears
     * it through clearStoredInfo, and validate skips the card number check.
     */
    private boolean mUsingStoredCC;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Comma-separated event list for this screen; onActivityCreated adds the matching products
        // string.
        mEvents = "event1,event2,event8,event13,event16,event68";
        View fragmentView = inflater.inflate(R.layout.fragment_book_payment,
                null);

        // Populate name and SPG number if available
        mName = (TextView) fragmentView.findViewById(R.id.txtName);
        mSpgNumberLayout = (LinearLayout) fragmentView
                .findViewById(R.id.rl_spg_number);
        mSpgNumber = (TextView) fragmentView.findViewById(R.id.txtSpgNumber);

        mCCTutorial = (TextView) fragmentView.findViewById(R.id.textStoredCCInfo);

        mCardNumber = (EditText) fragmentView.findViewById(R.id.txtCardNumber);

        mCardType = (SPGSpinner) fragmentView.findViewById(R.id.spinCardType);

        mMonthSpinner = (SPGSpinner) fragmentView
                .findViewById(R.id.spinnerMonth);
        mMonthAdapter = new MonthAdapter(getActivity(), R.layout.spinner_item);
        mMonthSpinner.setAdapter(mMonthAdapter);

        mYearSpinner = (SPGSpinner) fragmentView.findViewById(R.id.spinnerYear);
        mYearAdapter = new YearAdapter(getActivity(), R.layout.spinner_item);
        mYearSpinner.setAdapter(mYearAdapter);
        Bundle args = getArguments();

        // Set hotel code to get into booking request in Omni
        SPGRate mRate = args.getParcelable(ARG_RATE);
        mPropId = mRate.getHotelCode();

        PaymentInfo mInfo = args.getParcelable(ARG_INFO);
        UserInfoFragment.CustomerInfo mCustomerInfo = args
                .getParcelable(ARG_USER_INFO);
        // With no customer info both the name and the SPG number row are hidden. With info, the
        // name is set only when both first and last name are non-empty.
        if (mCustomerInfo == null) {
            // Hide SPG # and name in Payment fragment if user info is empty
            mSpgNumberLayout.setVisibility(View.GONE);
            mName.setVisibility(View.GONE);
        } else {

            if (!TextUtils.isEmpty(mCustomerInfo.nameFirst) && !TextUtils.isEmpty(mCustomerInfo.nameLast)) {
                mName.setText(mCustomerInfo.nameFirst + " " + mCustomerInfo.nameLast);
            }

            if (TextUtils.isEmpty(mCustomerInfo.spgNumber)) {
                mSpgNumberLayout.setVisibility(View.GONE);
            } else {
                mSpgNumberLayout.setVisibility(View.VISIBLE);
                mSpgNumber.setText(mCustomerInfo.spgNumber);
            }
        }

        String paymentMethodList = args
                .getString(PaymentEntryFragment.ARG_PAYMENT_METHODS);
        String[] methods;
        // A missing list leaves only the "--" placeholder in the card type spinner.
        if (paymentMethodList == null) {
            methods = new String[0];
            Log.e(TAG, "***** Error: Empty ARG_PAYMENT_METHODS passed in.");
        } else {
            methods = paymentMethodList.split(",");
        }
        mCcAdapter = new CreditCardAdapter(this.getActivity(), R.layout.spinner_item);
        mCcAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCardType.setAdapter(mCcAdapter);

        // Position 0 is always the "--" placeholder. validate treats a selected card whose code
        // equals it as no card chosen.
        mCcAdapter.add(HotelTools.getCreditCardByCode("--"));
        for (int i = 0; i < methods.length; i++) {
            CreditCard cc = HotelTools.getCreditCardByCode(methods[i]);
            // Codes that getCreditCardByCode does not resolve are dropped, so the spinner holds
            // only recognised types.
            if (cc != null)
                mCcAdapter.add(cc);
        }

        // Earlier payment info restores just the number; the type goes back to the placeholder.
        // updateUserPaymentInfo, called next, can still overwrite both.
        if (mInfo != null) {
            mCardNumber.setText(mInfo.getNumber());
            mCardType.setSelection(0);
        }

        // Check for stored user credit card info
        updateUserPaymentInfo();

        // Set Privacy Policy link
        TextView txtPrivacyPolicy = (TextView) fragmentView
                .findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicy.setText(
                StringTools.convertToUnderlined(getString(R.string.review_privacy_policy)),
                BufferType.SPANNABLE);
        txtPrivacyPolicy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                launchUrl(UrlTools.getAuxUrlBase(getActivity()) + getString(R.string.privacy_url));
            }
        });

        // Listeners are added in posted runnables, so the setText and setSelection calls made
        // while filling the form here run before the listeners exist. Otherwise prefilling the
        // stored card would trigger clearStoredInfo.
        final OnItemSelectedListener fragment = this;
        mMonthSpinner.post(new Runnable() {

            @Override
            public void run() {
                mMonthSpinner.setOnItemSelectedListener(fragment);
            }
        });
        mYearSpinner.post(new Runnable() {

            @Override
            public void run() {
                mYearSpinner.setOnItemSelectedListener(fragment);
            }
        });
        mCardType.post(new Runnable() {

            @Override
            public void run() {
                mCardType.setOnItemSelectedListener(fragment);
            }
        });
        mCardNumber.post(new Runnable() {

            @Override
            public void run() {
                mCardNumber.addTextChangedListener((TextWatcher)fragment);
            }
        });
        return fragmentView;
    }

    /**
     * Reads the first row of the user info provider. It prefills the form only when the stored
     * card type case-insensitively matches a code already in the card adapter. Otherwise the form
     * stays as onCreateView left it and mUsingStoredCC stays false.
     */
    private void updateUserPaymentInfo() {
        ContentResolver contentResolver = getActivity().getContentResolver();

        // Set up the query
        String[] userInfoProjection = UserInfoContentProvider.USER_DEFAULT_PROJECTION;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        UserInfo userInfo = null;

        // Query for user info
        Cursor cursor = contentResolver
                .query(UserInfoContentProvider.USER_CONTENT_URI,
                        userInfoProjection, selection, selectionArgs,
                        sortOrder);

        try {
            if (cursor.moveToFirst()) {
                userInfo = new UserInfo(cursor);
            }
        } finally {
            // The cursor is closed in finally, even if building UserInfo throws.
            cursor.close();
        }

        // Populate user info if applicable
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getCcType())) {
                for (int i = 0; i < mCcAdapter.getCount(); i++) {
                    CreditCard cc = mCcAdapter.getItem(i);
                    if (cc.mCode.equalsIgnoreCase(userInfo.getCcType())) {
                        // If the card type in the user info matches a card
                        // type in the spinner, populate and save as a boolean
                        mCCTutorial.setVisibility(View.VISIBLE);
                        mCardType.setSelection(i);
                        mCardNumber.setText(userInfo.getCcNum());
                        // Month positions map directly: 0 is the prompt and 1 to 12 are the month
                        // numbers.
                        mMonthSpinner.setSelection(userInfo.getCcExpMonth());
                        // The stored year has two digits and is placed in the current century.
                        // Example: current year C ending in 24 with stored 27 gives century C
                        // minus 24, then full year C plus 3, then selection 3 + 1 = 4. YearAdapter
                        // shows C + 4 - 1 at position 4.
                        int year = Calendar.getInstance().get(Calendar.YEAR); // Current
                                                                              // year
                        int century = year - year % 100;
                        year = century + userInfo.getCcExpYear();
                        mYearSpinner
                                .setSelection(year
                                        - Calendar.getInstance().get(
                                                Calendar.YEAR) + 1);
                        mUsingStoredCC = true;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The statics are shared by all instances. They are cleared only when this view's card
        // spinner still uses the current static adapter, so a newer instance's adapters are not
        // wiped.
        if (mCardType != null && mCardType.getAdapter() == mCcAdapter) {
            mCcAdapter = null;
            mMonthAdapter = null;
            mYearAdapter = null;
            mMonthSpinner = null;
            mYearSpinner = null;
        }
    }

    /**
     * Reports the browser launch through the application before opening the address with
     * ACTION_VIEW.
     */
    private void launchUrl(String address) {
        ((SPGApplication) getActivity().getApplication()).sendBrowserOmniture(this.getClass());
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        startActivity(i);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        mCardNumber.requestFocus();
        // Builds the products string from the hotel code, the nights between arrival and
        // departure, and the formatted after-tax daily amount. Example: code P, 3 nights and
        // revenue R give ";P;;;event12=3|event13=R,".
        SPGRate rate = (SPGRate) getArguments().getParcelable(ARG_RATE);
        if (rate != null) {
            String revenue = StringTools.dollarFormat(rate.getDailyBaseAmountAfterTax());
            String nights = Long.toString(DateTools.diffDates(rate.getArrivalDate(), rate.getDepartureDate()));
            mProducts = ";" + mPropId + ";;;event12=" + nights + "|" + "event13=" + revenue + ",";
        }
    }

    /**
     * Snapshots the form into a new PaymentInfo. The type can be the "--" placeholder, and the
     * expiry values come from the static fields, not from the spinners. validate later rereads the
     * spinners.
     */
    public PaymentInfo getPaymentInfo() {
        PaymentInfo mInfo = new PaymentInfo();
        mInfo.setUsingStoredCC(mUsingStoredCC);
        mInfo.setNumber(mCardNumber.getText().toString());
        mInfo.setType((CreditCard) mCardType.getSelectedItem());

        try {
            mInfo.setExpirationMonth(mCardExpiresMonth);
            mInfo.setExpirationYear(mCardExpiresYear);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Not a number!");
        }

        return mInfo;
    }

    /**
     * Fixed 13 entries: a prompt at position 0, then months 1 to 12. getItem and getCount are
     * overridden, so the ArrayAdapter's own list stays empty.
     */
    public class MonthAdapter extends ArrayAdapter<String> implements
            SpinnerAdapter {

        private LayoutInflater mInflater;
        private String mErrorText;

        public MonthAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public String getItem(int position) {
            return position == 0 ? getString(R.string.exp_month) : Integer
                    .toString(position);
        }

        @Override
        public int getCount() {
            return 13;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                ViewGroup parent) {
            // A new view is inflated on every call; convertView is not reused.
            mInflater = getLayoutInflater(null);
            View view = mInflater.inflate(R.layout.spinner_item, null);

            TextView txt = (TextView) view.findViewById(R.id.textView);
            txt.setText(getItem(position));
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mInflater = getLayoutInflater(null);
            View view = mInflater.inflate(R.layout.spinner_mini, null);

            TextView txt = (TextView) view.findViewById(R.id.textView);
            txt.setText(getItem(position));
            // An exclamation icon is shown on the right whenever an error text is set.
            // setError(null) removes it.
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    mErrorText == null ? 0 : R.drawable.ic_exclamation, 0);
            return view;
        }

        /**
         * Stores the error only; the icon shows the next time the spinner calls getView.
         */
        public void setError(String errorText) {
            mErrorText = errorText;
        }
    }

    /**
     * Position 0 is a prompt, and positions 1 to 11 are the current year through current year plus
     * 10. The year is read once, when the adapter is built.
     */
    public class YearAdapter extends ArrayAdapter<String> {

        private int mCurrentYear;
        private LayoutInflater mInflater;
        private String mErrorText;

        public YearAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            mCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
        }

        @Override
        public String getItem(int position) {
            return position == 0 ? getString(R.string.exp_year) : Integer
                    .toString(mCurrentYear + position - 1);
        }

        @Override
        public int getCount() {
            return 12;
        }

        public View getDropDownView(int position, View convertView,
                ViewGroup parent) {
            mInflater = getLayoutInflater(null);
            View view = mInflater.inflate(R.layout.spinner_item, null);

            TextView txt = (TextView) view.findViewById(R.id.textView);
            txt.setText(getItem(position));
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mInflater = getLayoutInflater(null);

            View view = mInflater.inflate(R.layout.spinner_mini, null);
            TextView txt = (TextView) view.findViewById(R.id.textView);
            txt.setText(getItem(position));
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    mErrorText == null ? 0 : R.drawable.ic_exclamation, 0);
            return view;
        }

        /**
         * As with the month adapter, this takes effect on the next getView call.
         */
        public void setError(String errorText) {
            mErrorText = errorText;
        }
    }

    /**
     * Unlike the month and year adapters, this one uses ArrayAdapter's backing list, filled
     * through add in onCreateView. The closed spinner uses the spinner layout and the open list
     * uses spinner_item.
     */
    public class CreditCardAdapter extends ArrayAdapter<CreditCard> implements
            SpinnerAdapter {

        private LayoutInflater mInflater;
        private String mErrorText;

        public CreditCardAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public View getDropDownView(int position, View convertView,
                ViewGroup parent) {
            mInflater = getLayoutInflater(null);
            View view = mInflater.inflate(R.layout.spinner_item, null);
            TextView txt = (TextView) view.findViewById(R.id.textView);
            CreditCard cc = getItem(position);
            txt.setText(cc.mName);
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mInflater = getLayoutInflater(null);

            View view = mInflater.inflate(R.layout.spinner, null);
            TextView txt = (TextView) view.findViewById(R.id.textView);

            CreditCard cc = getItem(position);
            txt.setText(cc.mName);

            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    mErrorText == null ? 0 : R.drawable.ic_exclamation, 0);

            return view;
        }

        public void setError(String errorText) {
            mErrorText = errorText;
        }
    }

    /**
     * Carries the entered card data between fragments and checks it. validate depends on the
     * enclosing fragment's static adapters and spinners, so it must run while that fragment's view
     * is alive.
     */
    public static class PaymentInfo implements Parcelable {

        private String mNumber;
        private int mExpirationMonth;
        private int mExpirationYear;
        private CreditCard mType;
        private boolean mUsingStoredCC;

        /**
         * Lists every view id that validate can return, so callers can clear earlier error marks
         * on all of them.
         */
        public ArrayList<Integer> getAllViewIds() {
            ArrayList<Integer> list = new ArrayList<Integer>();
            list.add(R.id.spinCardType);
            list.add(R.id.txtCardNumber);
            list.add(R.id.spinnerMonth);
            list.add(R.id.spinnerYear);
            return list;
        }

        /**
         * Returns the ids of invalid fields; an empty list means all checks passed. As a side
         * effect it overwrites the expiry fields with the spinner values, but only when the
         * selected text is all digits. A prompt selection keeps the previous value, which then
         * usually fails the range check.
         */
        public ArrayList<Integer> validate(Context context) {

            ArrayList<Integer> list = new ArrayList<Integer>();
            CreditCard cc = getType();
            if (TextUtils.isEmpty(cc.mName) ||
                    ((CreditCard) mCcAdapter.getItem(0)).mCode.equalsIgnoreCase(cc.mCode)) {
                list.add(R.id.spinCardType);
            }
            if (!mUsingStoredCC) {
                // String.matches needs the whole number to match the card type's regex. Example: a
                // pattern for 16 digits rejects a 15-digit entry.
                if (TextUtils.isEmpty(mNumber) || !mNumber.matches(cc.mRegex)) {
                    list.add(R.id.txtCardNumber);
                }
            }
            // Parse the month value
            String monthText = (String) mMonthSpinner.getSelectedItem();
            if (TextUtils.isDigitsOnly(monthText)) {
                mExpirationMonth = Integer.parseInt(monthText);
            }

            // Parse the year value
            String yearText = (String) mYearSpinner.getSelectedItem();
            if (TextUtils.isDigitsOnly(yearText)) {
                mExpirationYear = Integer.parseInt(yearText);
            }

            // Check the expiration dates.
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so one is added to compare against months 1 to 12.
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            int currentYear = calendar.get(Calendar.YEAR);

            if (!isValidCardExpiration(context, mExpirationMonth, mExpirationYear,
                    currentMonth, currentYear)) {
                list.add(R.id.spinnerMonth);
                list.add(R.id.spinnerYear);

            }
            return list;
        }

        /**
         * Checks the instance's expiry fields against the given month and year. Valid means a
         * month of 1 to 12 and a year from the given year to current year plus 10, which matches
         * the YearAdapter's range. In the given year, the month must not be earlier. Example:
         * given month 5 rejects 4 but accepts 5.
         */
        private boolean isValidCardExpiration(Context context, int expMonth,
                int expYear, int reservationEndMonth, int reservationEndYear) {
            if (mExpirationMonth < 1
                    || mExpirationMonth > 12
                    || mExpirationYear < reservationEndYear
                    || mExpirationYear >= Calendar.getInstance().get(Calendar.YEAR) + 11
                    || (mExpirationYear == reservationEndYear && mExpirationMonth < reservationEndMonth)) {
                return false;
            } else {
                return true;
            }
        }

        public String getNumber() {
            return mNumber;
        }

        public void setNumber(String mNumber) {
            this.mNumber = mNumber;
        }

        public int getExpirationMonth() {
            return mExpirationMonth;
        }

        public void setExpirationMonth(int mExpirationMonth) {
            this.mExpirationMonth = mExpirationMonth;
        }

        public int getExpirationYear() {
            return mExpirationYear;
        }

        public void setExpirationYear(int mExpirationYear) {
            this.mExpirationYear = mExpirationYear;
        }

        public boolean isUsingStoredCC() {
            return mUsingStoredCC;
        }

        public void setUsingStoredCC(boolean mUsingStoredCC) {
            this.mUsingStoredCC = mUsingStoredCC;
        }

        public CreditCard getType() {
            return mType;
        }

        public void setType(CreditCard mType) {
            this.mType = mType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(mNumber);
            dest.writeInt(mExpirationMonth);
            dest.writeInt(mExpirationYear);
            dest.writeParcelable(mType, flags);
            dest.writeInt(mUsingStoredCC ? 1 : 0);
        }

        public static final Parcelable.Creator<PaymentInfo> CREATOR = new Parcelable.Creator<PaymentInfo>() {
            public PaymentInfo createFromParcel(Parcel in) {
                return new PaymentInfo(in);
            }

            public PaymentInfo[] newArray(int size) {
                return new PaymentInfo[size];
            }
        };

        private PaymentInfo(Parcel in) {
            mNumber = in.readString();
            mExpirationMonth = in.readInt();
            mExpirationYear = in.readInt();
            mType = in.readParcelable(CreditCard.class.getClassLoader());
            mUsingStoredCC = (in.readInt() == 1 ? true : false);
        }

        public PaymentInfo () {
        }

        public String getCardCode() {
            return getType().mCode;
        }

        public String getCardName() {
            return getType().mName;
        }
    }

    /**
     * Builds the argument bundle that onCreateView reads. paymentMethods holds comma-separated
     * card codes, and rate must not be null because onCreateView uses it unchecked.
     */
    public static PaymentEntryFragment newInstance(PaymentInfo paymentInfo,
            String paymentMethods, UserInfoFragment.CustomerInfo userInfo,
            SPGRate rate) {
        PaymentEntryFragment f = new PaymentEntryFragment();

        // Supply input parameters as an argument
        Bundle args = new Bundle();
        args.putParcelable(ARG_INFO, paymentInfo); // PaymentInfo class
        args.putString(ARG_PAYMENT_METHODS, paymentMethods); // Comma-separated card codes
        args.putParcelable(ARG_USER_INFO, userInfo); // CustomerInfo class
        args.putParcelable(ARG_RATE, rate); // SPGRate

        f.setArguments(args);
        return f;
    }

    // Clear stored credit card info even if user does not touch
    // all the form fields
    private void clearStoredInfo(View v) {
        mUsingStoredCC = false;
        mCCTutorial.setVisibility(View.INVISIBLE);
        if (v != mMonthSpinner) mMonthSpinner.setSelection(0);
        if (v != mYearSpinner) mYearSpinner.setSelection(0);
        if (v != mCardType) mCardType.setSelection(0);
        mCardNumber.setText("");
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View view, int pos,
            long id) {
        // Selections only matter while the stored card is shown. After that, changes pass through
        // unhandled.
        if (mUsingStoredCC) {
            clearStoredInfo(parentView);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Passing null means no spinner is spared, so all three go back to their prompts.
        if (mUsingStoredCC) {
            clearStoredInfo(null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
