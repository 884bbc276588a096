package com.draneria.spg.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.micromobs.android.floatlabel.FloatLabelEditText;
import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.PaymentInfo;
import com.draneria.shared.model.SPGRate;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.CreditCardTools;
import com.draneria.shared.tools.CreditCardTools.CreditCard;
import com.draneria.shared.model.CreditCardType;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.StringTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.util.OmnitureAnalyticsHelper;
import com.draneria.spg.view.SPGFloatLabelSpinner;
import com.draneria.spg.view.SPGSpinnerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The host activity must implement BookingInfoHandler; this fragment is both the item-selected
 * listener for the three spinners and the text watcher for the card number.
 */
public class PaymentEntryFragment extends BaseFragment implements AdapterView.OnItemSelectedListener, TextWatcher {

    private static final Logger log = LoggerFactory.getLogger(PaymentEntryFragment.class);
    private static final String ARG_INFO = "info";
    private static final String ARG_PAYMENT_METHODS = "paymentMethods";
    private static final String ARG_USER_INFO = "user";
    private static final String ARG_RATE = "rate";
    private FloatLabelEditText              mCardNumber;
    private View                            mMemberInfoHeader;
    private View                            mMemberInfoLayout;
    private View                            mSpgNumberLayout;
    private TextView                        mName;
    private TextView                        mSpgNumber;
    private TextView                        mCCTutorial;
    private SPGFloatLabelSpinner            mCardType;
    private SPGFloatLabelSpinner            mMonthSpinner;
    private SPGFloatLabelSpinner            mYearSpinner;
    private CreditCardAdapter               mCcAdapter;
    private MonthAdapter                    mMonthAdapter;
    private YearAdapter                     mYearAdapter;
    private BookingInfoHandler              mBookingInfoHandler;
    /**
     * Furthest field reached: 1 card type, 2 card number, 3 expiry; the handlers only ever raise
     * it, while setLastTouched can set any value.
     */
    private int                             mLastTouchedField = 0;
    /**
     * Starts true so that updateUserPaymentInfo tries the stored card; it is saved in
     * onSaveInstanceState, so once cleared the stored card is not reloaded after recreation.
     */
    private boolean                         mUsingStoredCC = true;

    private static final String EXTRA_USING_STORED_CC = "using_stored_cc";
    private static final String COUNTRY_CODE_AUSTRALIA = "AU";

    private TextView mCCDisclaimerAustralia;
    private View                            mFakeNextButton;


    /**
     * Link to the host activity: it holds the booking's current PaymentInfo and owns the real Next
     * button.
     */
    public interface BookingInfoHandler {
        PaymentInfo getPaymentInfo();
        void setNextVisibility(int visibility);
    }

    /**
     * Casting before super.onAttach fails at once with a readable message when the host does not
     * implement the interface.
     */
    @Override
    public void onAttach(Activity activity) {
        try {
            mBookingInfoHandler = (BookingInfoHandler) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BookingInfoHandler interface");
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_book_payment, null);

        // Restored before updateUserPaymentInfo runs, which reads the flag.
        if (savedInstanceState != null) {
            mUsingStoredCC = savedInstanceState.getBoolean(EXTRA_USING_STORED_CC);
        }

        // loadViews must run first, because setupViews and every later step use the fields it
        // sets.
        loadViews(fragmentView);
        setupViews(fragmentView);
        Bundle extras = getArguments();
        SPGRate spgRate = extras.getParcelable(ARG_RATE);
        PaymentInfo info = extras.getParcelable(ARG_INFO);

        // mPropId is inherited; onActivityCreated uses it to build the analytics product string.
        mPropId = spgRate.getHotelCode();
        // The card adapter must be filled before setPaymentInfo and updateUserPaymentInfo, since
        // both look up card codes in it.
        setupCcAdapter();
        if (info!=null)
            setPaymentInfo(info);
        // Runs after setPaymentInfo, so a valid stored card replaces the values passed in the
        // arguments.
        updateUserPaymentInfo();
        // Listeners are attached last, so the text and selections set above do not pass through
        // the clearing logic in the handlers.
        setupListeners();
        return fragmentView;
    }

    private void loadViews(View v) {
        mName = (TextView) v.findViewById(R.id.txtName);
        mMemberInfoHeader = v.findViewById(R.id.memberInfoHeader);
        mMemberInfoLayout = v.findViewById(R.id.memberInfoLayout);
        mSpgNumberLayout = v.findViewById(R.id.rl_spg_number);
        mSpgNumber = (TextView) v.findViewById(R.id.txtSpgNumber);
        mCCTutorial = (TextView) v.findViewById(R.id.textStoredCCInfo);
        mCardNumber = (FloatLabelEditText) v.findViewById(R.id.cardNumber);
        mCardType = (SPGFloatLabelSpinner) v.findViewById(R.id.spinCardType);
        mMonthSpinner = (SPGFloatLabelSpinner) v.findViewById(R.id.spinnerMonth);
        mYearSpinner = (SPGFloatLabelSpinner) v.findViewById(R.id.spinnerYear);
        mCCDisclaimerAustralia = (TextView) v.findViewById(R.id.textCCDiscalimerAustralia);
        mFakeNextButton = v.findViewById(R.id.fake_next);

    }

    private void setupViews(View v) {
        Bundle extras = getArguments();
        SPGRate spgRate = extras.getParcelable(ARG_RATE);
        CustomerInfo custInfo = extras.getParcelable(ARG_USER_INFO);

        mMonthAdapter = new MonthAdapter(getActivity());
        mYearAdapter = new YearAdapter(getActivity());
        mMonthSpinner.setAdapter(mMonthAdapter);
        mYearSpinner.setAdapter(mYearAdapter);

        //Check if we should display the Australia Compliance
        final String countryCode = spgRate.getProperty().getCountryCode();
        // The comparison ignores case and a null country code, so "au" also shows the notice and
        // null hides it.
        if (COUNTRY_CODE_AUSTRALIA.equalsIgnoreCase(countryCode)) {
            mCCDisclaimerAustralia.setVisibility(View.VISIBLE);
        } else {
            mCCDisclaimerAustralia.setVisibility(View.GONE);
        }

        // Without customer info the whole member block is hidden; otherwise the name is shown only
        // when both parts are present.
        if(custInfo == null){
            mMemberInfoHeader.setVisibility(View.GONE);
            mMemberInfoLayout.setVisibility(View.GONE);
        }else{
            // for japanese we want lastname begore first name for name format
            if(!TextUtils.isEmpty(custInfo.nameFirst)  && !TextUtils.isEmpty(custInfo.nameLast)) {
                // With first "Taro" and last "Yamada" the Japanese locale shows "Yamada Taro" and
                // any other locale shows "Taro Yamada".
                if (LocalizationTools.isJapanese()) {
                    mName.setText(custInfo.nameLast + " " + custInfo.nameFirst);
                } else {
                    mName.setText(custInfo.nameFirst + " " + custInfo.nameLast);
                }
            }
            // The member block stays visible, and only the member-number row hides when the number
            // is empty.
            if (TextUtils.isEmpty(custInfo.spgNumber)) {
                mSpgNumberLayout.setVisibility(View.GONE);
            } else {
                mSpgNumberLayout.setVisibility(View.VISIBLE);
                mSpgNumber.setText(custInfo.spgNumber);
            }
        }

        TextView txtPrivacyPolicy = (TextView) v.findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicy.setText(getString(R.string.review_privacy_policy));
        txtPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchUrl(UrlTools.getAuxUrlBase(getActivity()) + getString(R.string.privacy_url));
            }
        });
    }

    private void setupCcAdapter(){
        mCcAdapter = new CreditCardAdapter(getActivity());
        mCardType.setAdapter(mCcAdapter);
        // Position 0 is always the "--" entry; validate counts a selected card type whose code
        // matches it as no choice.
        mCcAdapter.add(CreditCardTools.getCreditCardByCode("--"));

        ArrayList<String> paymentMethodKeys = getPaymentMethods();

        // Codes for which CreditCardTools returns null are skipped, so the spinner may hold fewer
        // cards than the list names.
        for(int i=0 ; i < paymentMethodKeys.size() ; i++){
            CreditCard cc = CreditCardTools.getCreditCardByCode(paymentMethodKeys.get(i));//get the payment method for the selected hotel
            if(cc!=null)
                mCcAdapter.add(cc);// add it to the credit card adapter
        }
    }

    /**
     * Returns an empty list when the argument is missing, leaving only the "--" entry in the
     * spinner.
     */
    private ArrayList<String> getPaymentMethods(){
        String paymentMethods = getArguments().getString(ARG_PAYMENT_METHODS);
        ArrayList<String> paymentMethodKeys = new ArrayList<>();

        if(paymentMethods == null){
            log.error("***** Error: Empty ARG_PAYMENT_METHODS passed in.");
        } else {
            // "VI,AX,MC" splits into three codes and sorts to AX, MC, VI; spaces are kept, so "
            // AX" would rank as unknown.
            String[] keyArr = paymentMethods.split(",");// parse payment method keys into array of strings
            for (int i = 0; i < keyArr.length; i++){//loop through each payment method
                paymentMethodKeys.add(keyArr[i]);
                // Ranks the known codes 1 to 7 and every other code 10; the sort is stable, so
                // unknown codes keep their input order after the known ones.
                Comparator<String> ccSort = new Comparator<String>() {
                    private int getVal(String ccType) {
                        if ("AX".equalsIgnoreCase(ccType))
                            return 1;
                        else if ("MC".equalsIgnoreCase(ccType))
                            return 2;
                        else if ("DC".equalsIgnoreCase(ccType))
                            return 3;
                        else if ("DI".equalsIgnoreCase(ccType))
                            return 4;
                        else if ("VI".equalsIgnoreCase(ccType))
                            return 5;
                        else if ("JC".equalsIgnoreCase(ccType))
                            return 6;
                        else if ("CB".equalsIgnoreCase(ccType))
                            return 7;
                        else
                            return 10;

                    }
                    @Override
                    public int compare(String lhs, String rhs) {
                        // The ranks lie between 1 and 10, so subtracting them cannot overflow.
                        return (getVal(lhs) - getVal(rhs));
                    }
                };

                // The list is re-sorted after each added code, so it is fully ordered once the
                // last code is added.
                Collections.sort(paymentMethodKeys, ccSort);
            }
        }
        return paymentMethodKeys;
    }

    /**
     * post() defers each attach to the view's message queue, so the card number set during
     * onCreateView reaches no text watcher and cannot clear the stored card at once.
     */
    private void setupListeners(){
        final PaymentEntryFragment fragment = this;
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
                mCardNumber.addTextChangedListener(fragment);
                // When the card-number field loses focus, one of two analytics events is logged,
                // depending on whether a user id is stored.
                mCardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            if (TextUtils.isEmpty(UserTools.getUserId(getActivity()))) {
                                logFlurryEvent("NLI - Card Number");
                            } else {
                                logFlurryEvent("Card Number");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Only the first row of the user-info table is read, and the cursor is closed whether or not
     * it had a row.
     */
    private void updateUserPaymentInfo() {
        if (mUsingStoredCC) {
            // get credit card type, # and exp date
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = null;
            boolean storedCreditCardIsOk = false;
            UserInfo userInfo = null;
            Cursor cursor = getActivity().getContentResolver().query(DraneriaDBHelper.UserInfoDB.UserInfoTable.sContentUri, DraneriaDBHelper.UserInfoDB.UserInfoTable.DEFAULT_PROJECTION, selection, selectionArgs, sortOrder);
            // A null cursor or an empty table leaves userInfo null, which takes the else branch
            // and switches the stored card off.
            if (cursor != null && cursor.moveToFirst()) {
                userInfo = new UserInfo(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getCcType())) {
                Calendar cal = new GregorianCalendar();
                // Turns the current year into its century, e.g. 2025 becomes 2000, and adds the
                // stored expiry year, e.g. 27, to give 2027.
                int hundreds = cal.get(Calendar.YEAR);
                hundreds -= (hundreds % 100);
                int expYear = hundreds + userInfo.getCcExpYear();
                int expMonth = userInfo.getCcExpMonth();
                // GregorianCalendar months count from 0, so expiry month 5 gives 1 June 2027, the
                // first instant after May ends; the card counts as unexpired until then.
                Calendar expDate = new GregorianCalendar(expYear, expMonth, 1, 0, 0, 0);
                if (cal.before(expDate)) {
                    for (int i = 0; i < mCcAdapter.getCount(); i++) {
                        CreditCard card = mCcAdapter.getItem(i);
                        // Scans the whole adapter, "--" included, and takes the first card whose
                        // code matches the stored type; if none match, nothing is prefilled.
                        if (card.mCode.equalsIgnoreCase(userInfo.getCcType())) {
                            mCCTutorial.setVisibility(View.VISIBLE);
                            // Each tag holds the position the stored card selected, which
                            // onItemSelected compares against to spot a user change.
                            mCardType.setTag(i);
                            mCardType.setSelection(i);
                            mCardNumber.setText(userInfo.getCcNum());
                            mMonthSpinner.setTag(userInfo.getCcExpMonth());
                            mMonthSpinner.setSelection(userInfo.getCcExpMonth());
                            // Year spinner position p shows currentYear + p - 1, so 2027 in 2025
                            // sits at 2027 - 2025 + 1 = 3; the month spinner needs no shift
                            // because position m shows month m.
                            int year = expYear - cal.get(Calendar.YEAR) + 1; // since first item in spinner year is just the hint
                            mYearSpinner.setTag(year);
                            mYearSpinner.setSelection(year);
                            storedCreditCardIsOk = true;
                            break;
                        }
                    }
                }

                // the stored card is not used if it is expired or its type is not among this hotel's payment methods
                if (!storedCreditCardIsOk) {
                    mUsingStoredCC = false;
                }
            } else {
                mUsingStoredCC = false;
                mCCTutorial.setVisibility(View.GONE);
            }
        }
    }

    private void launchUrl(String url){
        OmnitureAnalyticsHelper.trackInAppBrowser(getClass());
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }



    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        mCardNumber.requestFocus();

        // mProducts becomes ";<property>;;;event12=<nights>|event13=<revenue>", e.g. event12=3 for
        // a three-night stay.
        SPGRate rate = (SPGRate) getArguments().getParcelable(ARG_RATE);
        if (rate != null) {
            String revenue = StringTools.dollarFormat(rate.getAmountAfterTax());
            String nights = Long.toString(DateTools.diffDates(rate.getArrivalDate(), rate.getDepartureDate()));
            mProducts = ";" + mPropId + ";;;event12=" + nights + "|event13=" + revenue;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mBookingInfoHandler != null) {
            PaymentInfo activityPaymentInfo = mBookingInfoHandler.getPaymentInfo();
            PaymentInfo currentPaymentInfo = getPaymentInfo();
            // Copies the activity's PaymentInfo into the fields only when it differs by equals
            // from what the fields hold now, so an unchanged state is not written back on each
            // resume.
            if (activityPaymentInfo != null && !activityPaymentInfo.equals(currentPaymentInfo)) {
                setPaymentInfo(activityPaymentInfo);
            }
        }

        setNextVisibilityBasedOnSpinners();
    }

    private void setNextVisibilityBasedOnSpinners() {
        // If we have errors then hide the next button
        ArrayList<Integer> errors = validate(getActivity(), getPaymentInfo());
        mBookingInfoHandler.setNextVisibility(errors.size() > 0 ? View.GONE : View.VISIBLE);
        mFakeNextButton.setVisibility((errors.size() != 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a new PaymentInfo from what is on screen each time; the expiry is set only when the
     * selected item is all digits, so a non-numeric hint at position 0 leaves it unset.
     */
    public PaymentInfo getPaymentInfo(){
        PaymentInfo info = new PaymentInfo();
        info.setUsingStoredCC(mUsingStoredCC);
        info.setNumber(mCardNumber.getText().toString());
        CreditCard cardType = (CreditCard) mCardType.getSelectedItem();
        info.setType(cardType == null ? null : new CreditCardType(cardType.mCode, cardType.mName, cardType.mRegex));
        String monthStr = (String) mMonthSpinner.getSelectedItem();
        if(TextUtils.isDigitsOnly(monthStr)){
            info.setExpirationMonth(Integer.parseInt(monthStr));
        }
        String yearStr = (String) mYearSpinner.getSelectedItem();
        if(TextUtils.isDigitsOnly(yearStr)){
            info.setExpirationYear(Integer.parseInt(yearStr));
        }
        return info;
    }
    /**
     * Needs info.getType() to be non-null; if several cards share the code the last one wins, and
     * with no match the position stays -1.
     */
    public void setPaymentInfo(PaymentInfo info) {
        mCardNumber.setText(info.getNumber());
        int cardTypePos = -1;
        for(int i=0;i<mCcAdapter.getCount();i++) {
            CreditCard cc = mCcAdapter.getItem(i);
            if(cc.mCode.equalsIgnoreCase(info.getType().getCode())){
                cardTypePos = i;
            }
        }
        mCardType.setSelection(cardTypePos);
        mMonthSpinner.setSelection(info.getExpirationMonth());
        // Uses the same year mapping as the adapter, e.g. 2028 with mCurrentYear 2025 selects
        // position 4.
        mYearSpinner.setSelection(info.getExpirationYear() - mYearAdapter.mCurrentYear+1);
    }

    /**
     * The field ids that validate can return, in on-screen order.
     */
    public ArrayList<Integer> getAllViewIds(){
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.id.spinCardType);
        list.add(R.id.txtCardNumber);
        list.add(R.id.spinnerMonth);
        list.add(R.id.spinnerYear);
        return list;
    }

    /**
     * Returns the ids of fields in error, empty when all pass; it also writes the selected expiry
     * into the given info.
     */
    public ArrayList<Integer> validate(Context context, PaymentInfo info){
        ArrayList<Integer> list = new ArrayList<>();

        // card type
        CreditCardType cc = info.getType();
        // A missing type, a type with no name and the "--" placeholder all count as no card type
        // chosen.
        if (cc == null || TextUtils.isEmpty(cc.getName()) || mCcAdapter.getItem(0).mCode.equalsIgnoreCase(cc.getCode())) {
            list.add(R.id.spinCardType);
        }

        // card number
        if(!mUsingStoredCC && (TextUtils.isEmpty(info.getNumber()) || (cc!= null && !info.getNumber().matches(cc.getRegex())))) {
            list.add(R.id.txtCardNumber);
        }

        // expiration month
        String monthStr = (String) mMonthSpinner.getSelectedItem();
        if(TextUtils.isDigitsOnly(monthStr)){
            info.setExpirationMonth(Integer.parseInt(monthStr));
        }

        // expiration year
        String yearStr = (String) mYearSpinner.getSelectedItem();
        if(TextUtils.isDigitsOnly(yearStr)){
            info.setExpirationYear(Integer.parseInt(yearStr));
        }

        // expiration date
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to compare with the 1 to 12 months shown in
        // the spinner.
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curYear = calendar.get(Calendar.YEAR);

        // Month and year are flagged together, because either one alone can make the date invalid.
        if(!info.isValidCardExpiration(curMonth, curYear)){
            list.add(R.id.spinnerMonth);
            list.add(R.id.spinnerYear);
        }

        return list;
    }

    /**
     * Packs the initial payment info, the comma-separated payment codes, the customer and the rate
     * into the arguments that onCreateView and setupViews read.
     */
    public static PaymentEntryFragment newInstance(PaymentInfo info, String paymentMethods, CustomerInfo customerInfo, SPGRate rate) {
        PaymentEntryFragment f = new PaymentEntryFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_INFO, info);
        args.putString(ARG_PAYMENT_METHODS, paymentMethods);
        args.putParcelable(ARG_USER_INFO, customerInfo);
        args.putParcelable(ARG_RATE, rate);
        f.setArguments(args);
        return f;
    }

    /**
     * Leaves the spinner the user just changed as it is and resets the others to position 0;
     * passing null resets all three.
     */
    private void clearStoredInfo(View v) {
        mUsingStoredCC = false;
        mCCTutorial.setVisibility(View.GONE);
        // mUsingStoredCC is cleared first, so the afterTextChanged fired by emptying the card
        // number does not call this method again.
        if (v != mMonthSpinner.getAdapterView()) {
            mMonthSpinner.setSelection(0);
        }
        if (v != mYearSpinner.getAdapterView()) {
            mYearSpinner.setSelection(0);
        }
        if (v != mCardType.getAdapterView()) {
            mCardType.setSelection(0);
        }
        mCardNumber.setText("");
    }

    /**
     * Checks each spinner against its own adapter view, so one callback handles all three; a user
     * change to a prefilled spinner drops the stored card.
     */
    @Override
    public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
        boolean noLongerMatchesStoredCC = false;
        if (parentView == mCardType.getAdapterView()) {
            // The tag exists only after a stored card was loaded, so without one this check never
            // fires.
            if (mUsingStoredCC && mCardType.getTag() != null && mCardType.getSelectedItemPosition() != (Integer)mCardType.getTag()) {
                noLongerMatchesStoredCC = true;
            }
            // Raises the progress marker only upward, so touching the card type after the expiry
            // keeps it at 3.
            if (mLastTouchedField < 1)
                mLastTouchedField = 1;
            // send flurry
            HashMap<String, String> flurryParams = new HashMap<>();
            flurryParams.put("Card Type", mCcAdapter.getItem(position).mName);
            if (TextUtils.isEmpty(UserTools.getUserId(getActivity()))) {
                logFlurryEvent("NLI - Card Type", flurryParams);
            } else {
                logFlurryEvent("Credit Card Type", flurryParams);
            }
        }
        if (parentView == mMonthSpinner.getAdapterView()) {
            if (mUsingStoredCC && mMonthSpinner.getTag() != null && mMonthSpinner.getSelectedItemPosition() != (Integer)mMonthSpinner.getTag()) {
                noLongerMatchesStoredCC = true;
            }
            if (mLastTouchedField < 3)
                mLastTouchedField = 3;
            // send flurry
            if (TextUtils.isEmpty(UserTools.getUserId(getActivity()))) {
                logFlurryEvent("NLI - Expiration Date");
            } else {
                logFlurryEvent("Expiration Date");
            }
        }
        if (parentView == mYearSpinner.getAdapterView()) {
            if (mUsingStoredCC && mYearSpinner.getTag() != null && mYearSpinner.getSelectedItemPosition() != (Integer)mYearSpinner.getTag()) {
                noLongerMatchesStoredCC = true;
            }
            if (mLastTouchedField < 3)
                mLastTouchedField = 3;
            // send flurry
            if (TextUtils.isEmpty(UserTools.getUserId(getActivity()))) {
                logFlurryEvent("NLI - Expiration Date");
            } else {
                logFlurryEvent("Expiration Date");
            }
        }
        // Clearing runs once, after all three checks, and before validation, so the Next button
        // reflects the cleared fields.
        if (mUsingStoredCC && noLongerMatchesStoredCC) {
            clearStoredInfo(parentView);
        }
        setNextVisibilityBasedOnSpinners();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }

    /**
     * Any edit to the card number drops the stored card, and all three spinners go back to
     * position 0.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (mUsingStoredCC) {
            clearStoredInfo(null);
        }
        if (mLastTouchedField < 2)
            mLastTouchedField = 2;
        setNextVisibilityBasedOnSpinners();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Overrides the progress marker directly, including lowering it.
     */
    public void setLastTouched(int i) {
        mLastTouchedField = i;
    }

    @Override
    public void onDestroy() {

        // Reports the furthest field reached, 0 when nothing was touched; the check skips only
        // negative values, which setLastTouched can set.
        if (mLastTouchedField >= 0) {
            HashMap<String, String> contextVariables = new HashMap<>();
            contextVariables.put("ccfields", String.valueOf(mLastTouchedField));
            OmnitureAnalyticsHelper.sendAction("LeftResPaymentScreen", contextVariables);
        }

        super.onDestroy();
    }

    /**
     * Stores only the stored-card flag; the field values are left to the views.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_USING_STORED_CC, mUsingStoredCC);
    }

    /**
     * Card-type rows show each card's name, plus a warning icon while the adapter holds an error.
     */
    public class CreditCardAdapter extends SPGSpinnerAdapter<CreditCard> {

        private LayoutInflater mInflater;

        public CreditCardAdapter(Context context){
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mInflater = getActivity().getLayoutInflater();
            View view = mInflater.inflate(R.layout.spinner_bottom_border_booking, null);
            TextView txt = (TextView) view.findViewById(R.id.textView);
            CreditCard cc = (CreditCard) getItem(position);
            txt.setText(cc.mName);
            // The icon is chosen on every call because each call inflates a new row instead of
            // reusing convertView.
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, getError() == null ? 0 : R.drawable.ic_exclamation, 0);
            return view;
        }
    };

    /**
     * Position 0 is the hint text, and positions 1 to 11 are the current year and the next ten,
     * e.g. 2025 to 2035.
     */
    public class YearAdapter extends SPGSpinnerAdapter<String> {

        private LayoutInflater mInflater;
        /**
         * Read once when the adapter is built; setPaymentInfo uses it, so a fragment kept open
         * past New Year keeps the old base.
         */
        private int mCurrentYear;

        public YearAdapter(Context context){
            super(context);
            Calendar c = Calendar.getInstance();
            mCurrentYear = c.get(Calendar.YEAR);
        }

        @Override
        public String getItem(int position) {
            if (position == 0) {
                return getString(R.string.exp_year);
            }
            return Integer.toString(mCurrentYear+position-1);
        }

        @Override
        public int getCount() {
            // 12 positions: the hint plus eleven years.
            return 12;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mInflater = getActivity().getLayoutInflater();
            View view = mInflater.inflate(R.layout.spinner_bottom_border_booking, null);
            TextView txt = (TextView) view.findViewById(R.id.textView);
            txt.setText(getItem(position));
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, getError() == null ? 0 : R.drawable.ic_exclamation, 0);
            return view;
        }
    }


    /**
     * Thirteen positions: the hint at 0, then months 1 to 12, each at the position equal to its
     * number.
     */
    public class MonthAdapter extends SPGSpinnerAdapter<String> implements SpinnerAdapter {

        private LayoutInflater mInflater;

        public MonthAdapter(Context context){
            super(context);
        }

        @Override
        public String getItem(int position) {
            if (position == 0) {
                return getString(R.string.exp_month);
            }

            return Integer.toString(position);
        }

        @Override
        public int getCount() {
            return 13;
        }

        /**
         * Drop-down rows use a separate layout and never show the error icon.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            mInflater = getActivity().getLayoutInflater();
            View view = mInflater.inflate(R.layout.spinner_item_with_bonus_border, null);
            TextView txt = (TextView) view.findViewById(R.id.textView);
            txt.setText(getItem(position));
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            mInflater = getActivity().getLayoutInflater();
            View view = mInflater.inflate(R.layout.spinner_bottom_border_booking, null);
            TextView txt = (TextView) view.findViewById(R.id.textView);
            txt.setText(getItem(position));
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, getError() == null ? 0 : R.drawable.ic_exclamation, 0);
            return view;
        }
    }
}
