/*
 * Collects a guest's booking details (name, address, phone, email, membership number) in a form
 * and returns them to the hosting activity as a parcelable CustomerInfo. The rate passed in the
 * arguments decides the hotel code and whether a membership-participation notice is shown. Fields
 * are prefilled either from a customer passed in the arguments or from the first profile row of
 * UserInfoContentProvider; after a successful sign-in the profile takes priority. Choosing a
 * country swaps the state/province spinner between three adapters and shows or hides the zip
 * field. CustomerInfo.validate checks the collected values against the same country and state
 * lists and the stored profile.
 */
package com.draneria.spg.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.draneria.spg.LoginActivity;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.model.RomanizableInfo;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.model.SPGRate;
import com.draneria.shared.model.UserInfo;
import com.draneria.spg.provider.UserInfoContentProvider;
import com.draneria.spg.tools.HotelTools;
import com.draneria.spg.tools.HotelTools.Country;
import com.draneria.spg.tools.HotelTools.StateProvince;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.widget.SPGSpinner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Expects arguments from one of the newInstance factories. onCreateView binds the views and reads
 * the rate, and onActivityCreated builds the adapters before filling the fields, so
 * updateUserInfoFields must not run before both have run.
 */
public class UserInfoFragment extends BaseFragment {

    private final static int ACTRESULT_LOGIN = 101;

    private static final String ARG_RATE_INFO = "rate";
    private static final String ARG_CUSTOMER_INFO = "customer";
    public static final String RESULT_CUSTOMER = "customer";

    /**
     * These static lists are shared by every instance and are reloaded both by onActivityCreated
     * and by CustomerInfo.validate. The adapters wrap whichever lists were loaded at the time
     * onActivityCreated ran.
     */
    public static List<StateProvince> mUsaStatesList;
    public static List<StateProvince> mCanadaProvinceList;
    public static List<StateProvince> mDefaultStateProvinceList;
    public static List<Country> mCountryList;
    /**
     * Bundle key under which mStateIndex is written in onSaveInstanceState and read back in
     * onActivityCreated.
     */
    private static final String STATE_INDEX = null;

    private EditText mNameFirst;
    private EditText mNameMiddle;
    private EditText mNameLast;
    private EditText mAddress1;
    private EditText mAddress2;
    private EditText mCity;
    private SPGSpinner mState;
    private EditText mZip;
    private SPGSpinner mCountry;
    private EditText mTelephone;
    private EditText mEmail1;
    private EditText mEmail2;
    private EditText mSpgNumber;
    private View mPrivacyLink;
    private View mSignInLink;
    private TextView mSpgParticipationNotice;
    private Spinner mTitle;
    /**
     * Loaded from R.array.user_titles in onActivityCreated. Index 0 acts as "no title":
     * getTitleSpinnerSelectionIndex falls back to it, and getUserInfo turns it into an empty
     * string.
     */
    private String[] mTitleSpinnerArray;

    /**
     * The three state adapters below are swapped into mState by updateStateProvinceSpinner
     * according to the selected country code.
     */
    private CountrySpinnerAdapter mCountryAdapter;
    private StateProvinceSpinnerAdapter mUsaStateAdapter;
    private StateProvinceSpinnerAdapter mCanadaProvinceAdapter;
    private StateProvinceSpinnerAdapter mDefaultStateProvinceAdapter;

    /**
     * Membership level taken from the prefilled customer and passed on by getUserInfo; no view
     * displays it.
     */
    private String mSpgLevel;

    /**
     * Set when the login activity returns RESULT_OK, then read and cleared by the next
     * updateUserInfoFields call so the stored profile overrides any customer passed in the
     * arguments.
     */
    private boolean mIsSignInResultSuccessful = false;

    /**
     * Input Filter to filter the special characters.
     */

    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart,
                                   int dend) {
            // Checks every character of the incoming chunk, accepting letters, digits, '@', '.'
            // and space. Character.isLetterOrDigit also accepts non-ASCII letters.
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))
                        && !(source.charAt(i) == '@')
                        && !(source.charAt(i) == '.')
                        && !(source.charAt(i) == ' ')) {
                    // Returning an empty string drops the whole inserted chunk, not just the bad
                    // character, so pasting "a#b" inserts nothing at all.
                    return "";
                }
            }
            // Null tells the EditText to keep the input unchanged.
            return null;
        }
    };

    InputFilter[] filters = {filter};

    //Same filter as above, but this one also allows the '-' character.
    InputFilter filterAcceptHiphen = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart,
                                   int dend) {
            // Same check as the filter above, with '-' also allowed; it is used only on the zip
            // field so codes such as "12345-6789" can be typed.
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))
                        && !(source.charAt(i) == '@')
                        && !(source.charAt(i) == '.')
                        && !(source.charAt(i) == ' ')
                        && !(source.charAt(i) == '-')) {
                    return "";
                }
            }
            return null;
        }
    };

    InputFilter[] filtersAcceptHiphen = {filterAcceptHiphen};

    /**
     * @param rate a user's selected rate
     */
    public static UserInfoFragment newInstance(SPGRate rate) {
        UserInfoFragment f = new UserInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RATE_INFO, rate);
        f.setArguments(args);
        return f;
    }

    /**
     * @param rate     a user's selected rate
     * @param customer a user's info to prefill into the form
     */
    public static UserInfoFragment newInstance(SPGRate rate, CustomerInfo customer) {
        UserInfoFragment f = new UserInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RATE_INFO, rate);
        args.putParcelable(ARG_CUSTOMER_INFO, customer);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Event list kept in the inherited mEvents field; the privacy link reports its own shorter
        // list.
        mEvents = "event1,event2,event8,event16,event68";

        View fragmentView = inflater.inflate(R.layout.fragment_book_info, null);

        mTitle = (Spinner) fragmentView.findViewById(R.id.spinnerTitle);
        mNameFirst = (EditText) fragmentView.findViewById(R.id.txtNameFirst);
        mNameMiddle = (EditText) fragmentView.findViewById(R.id.txtNameMiddle);
        mNameLast = (EditText) fragmentView.findViewById(R.id.txtNameLast);
        mAddress1 = (EditText) fragmentView.findViewById(R.id.txtAddress1);
        mAddress2 = (EditText) fragmentView.findViewById(R.id.txtAddress2);
        mCity = (EditText) fragmentView.findViewById(R.id.txtCity);
        mState = (SPGSpinner) fragmentView.findViewById(R.id.spinnerState);
        mZip = (EditText) fragmentView.findViewById(R.id.txtZip);
        mCountry = (SPGSpinner) fragmentView.findViewById(R.id.spinnerCountry);
        mTelephone = (EditText) fragmentView.findViewById(R.id.txtTelephone);
        mEmail1 = (EditText) fragmentView.findViewById(R.id.txtEmail1);
        mEmail2 = (EditText) fragmentView.findViewById(R.id.txtEmail2);
        mSpgNumber = (EditText) fragmentView.findViewById(R.id.txtSPGNumber);
        mSpgParticipationNotice = (TextView) fragmentView.findViewById(R.id.txtSPGParticipationNotice);
        // Address, city, phone and membership fields get the restrictive filter and zip gets the
        // hyphen variant; names and emails are left unfiltered.
        mAddress1.setFilters(filters);
        mAddress2.setFilters(filters);
        mCity.setFilters(filters);
        mZip.setFilters(filtersAcceptHiphen);
        mTelephone.setFilters(filters);
        mSpgNumber.setFilters(filters);

        // The rate argument must be present here, since getHotelCode is called on it directly;
        // both factories put it in.
        SPGRate rate = getArguments().getParcelable(ARG_RATE_INFO);
        mPropId = rate.getHotelCode();
        mPrivacyLink = fragmentView.findViewById(R.id.txtPrivacyPolicy);
        mPrivacyLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((SPGApplication) (getActivity().getApplication())).sendOmniture(getClass(), "Settings",
                        "PrivacyInfo", null, null,
                        "event1,event2,event8,event68",
                        mSearchParameters,
                        mProducts);

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlTools.getAuxUrlBase(getActivity())
                        + (getString(R.string.privacy_url))));
                getActivity().startActivity(i);
            }
        });


        mSignInLink = fragmentView.findViewById(R.id.txtSignIn);
        mSignInLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), LoginActivity.class);
                // The result comes back to onActivityResult under ACTRESULT_LOGIN.
                startActivityForResult(i, ACTRESULT_LOGIN);

            }
        });

        // Called after mSpgNumber is bound, because it may hide that field.
        setSpgParticipation();

        return fragmentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code is ignored, so a cancelled login leaves the form as it
        // was.
        if (requestCode == ACTRESULT_LOGIN && resultCode == Activity.RESULT_OK) {
            mIsSignInResultSuccessful = true;
            hideSignInLink();
            // Re-reads the profile; the flag just set makes the profile win over any customer from
            // the arguments.
            updateUserInfoFields();
        }
    }

    private void hideSignInLink() {
        mSignInLink.setVisibility(View.GONE);
    }

    private void showSignInLink() {
        mSignInLink.setVisibility(View.VISIBLE);
    }

    /**
     * Save current selection on orientation change and restore when created
     *
     * @param outState Bundle
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mStateIndex holds the position captured in onPause, which runs before state is saved.
        outState.putInt(STATE_INDEX, mStateIndex);
    }

    /**
     * Show a notice when the rate's hotel only partly or not at all takes part in SPG.
     */
    private void setSpgParticipation() {
        SPGRate rate = getArguments().getParcelable(ARG_RATE_INFO);
        // Hidden first so that a null rate or hotel leaves no notice showing.
        mSpgParticipationNotice.setVisibility(View.GONE);
        if (rate != null) {
            SPGProperty prop = rate.getHotel();
            if (prop != null) {
                int spgLimitedParticipation = prop.getSpgLimitedParticipationInd();
                // Limited participation is checked first, so a hotel that is limited and also has
                // category 0 shows only the limited notice and keeps the membership field visible.
                if (spgLimitedParticipation > 0) {
                    mSpgParticipationNotice.setText(R.string.book_spg_limited_participation);
                    mSpgParticipationNotice.setVisibility(View.VISIBLE);
                } else if (prop.getSpgCategory() == 0) {
                    mSpgParticipationNotice.setText(R.string.book_spg_no_participation);
                    mSpgParticipationNotice.setVisibility(View.VISIBLE);
                    // Also hides the membership number field, so getUserInfo reads whatever it
                    // still holds, normally empty.
                    mSpgNumber.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // Must load before updateUserInfoFields runs at the end of this method, because the title
        // lookup walks this array.
        mTitleSpinnerArray = getResources().getStringArray(R.array.user_titles);

        mCountryList = HotelTools.getCountryList(getActivity());
        mUsaStatesList = HotelTools.getStateList("US", getActivity());
        mCanadaProvinceList = HotelTools.getStateList("CA", getActivity());
        mDefaultStateProvinceList = HotelTools.getDefaultStateProvinceList(getActivity());

        mCountryAdapter = new CountrySpinnerAdapter(getActivity(), R.layout.spinner_item, mCountryList);
        mCountry.setAdapter(mCountryAdapter);
        mCountry.setEnabled(true);

        // Selecting a country swaps the state adapter to match its code; a null item leaves the
        // spinner as it is.
        mCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Country country = mCountryAdapter.getItem(position);
                if (country != null) {
                    updateStateProvinceSpinner(country.mCode);
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The US adapter shows the "select state" prompt at position 0, while the Canada and
        // default adapters show the "select province" prompt.
        mUsaStateAdapter = new StateProvinceSpinnerAdapter(getActivity(), R.layout.spinner_item, mUsaStatesList,
                getString(R.string.book_select_state));
        mUsaStateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mCanadaProvinceAdapter = new StateProvinceSpinnerAdapter(getActivity(),
                android.R.layout.simple_spinner_item, mCanadaProvinceList, getString(R.string.book_select_province));
        mCanadaProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mDefaultStateProvinceAdapter = new StateProvinceSpinnerAdapter(getActivity(),
                android.R.layout.simple_spinner_item, mDefaultStateProvinceList, getString(R.string.book_select_province));
        mDefaultStateProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Until a US or Canadian country is chosen, the state spinner shows the default list and
        // is disabled.
        mState.setAdapter(mDefaultStateProvinceAdapter);
        mState.setEnabled(false);

        // The restored index is applied later, in onResume, once the fields and adapters are in
        // place.
        if (savedState != null) {
            mStateIndex = savedState.getInt(STATE_INDEX);
        }

        // Runs last so the adapters and title array already exist when fields are filled.
        updateUserInfoFields();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("TEMP", "Resuming, state is " + mStateIndex);
        // Re-selects only a real entry: 0 (the prompt) and -1 (none) are skipped, as is any index
        // beyond the current adapter, for example a US state index after switching to Canada's
        // shorter list.
        if (mStateIndex > 0 && mStateIndex < mState.getCount()) {
            mState.setSelection(mStateIndex);
        }
    }

    /**
     * -1 means no remembered selection; updateStateProvinceSpinner resets it to -1 whenever a
     * country other than US or CA is chosen.
     */
    private int mStateIndex = -1;

    @Override
    public void onPause() {
        super.onPause();
        // Captured when the fragment pauses so onResume and onSaveInstanceState can restore it.
        mStateIndex = mState.getSelectedItemPosition();
        Log.e("TEMP", "Paused, state is " + mStateIndex);
    }


    /**
     * Fill the fields from the passed customer info or the stored profile.
     */
    private void updateUserInfoFields() {

        CustomerInfo customer = null;

        // manually entered
        showSignInLink();
        // A customer from the arguments is the first candidate; the profile may replace or fill in
        // for it below.
        if (getArguments().containsKey(ARG_CUSTOMER_INFO)) {
            customer = (CustomerInfo) getArguments().getParcelable(ARG_CUSTOMER_INFO);
        }
        Uri uri = UserInfoContentProvider.USER_CONTENT_URI;

        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        // Queries the whole user provider with no selection or sort and uses only the first row as
        // the profile.
        Cursor c = getActivity().getContentResolver().query(uri,
                UserInfoContentProvider.USER_DEFAULT_PROJECTION, selection, selectionArgs, sortOrder);
        UserInfo prof = null;
        if (c.moveToFirst()) {
            prof = new UserInfo(c);
        }
        c.close();
        // After sign-in the profile replaces the argument customer, but only if a profile row
        // exists; otherwise the argument customer stays.
        if (mIsSignInResultSuccessful) {
            // by signing in
            mIsSignInResultSuccessful = false;
            if (prof != null) {
                customer = new CustomerInfo(prof);
            }
        }

        // With no argument customer, the form is auto-filled from the profile when one exists.
        if (customer == null && prof != null) {
            // auto fill of user info
            customer = new CustomerInfo(prof);
        }

        if (customer != null) {
            // A non-empty membership number hides the sign-in link, since the user is already
            // identified; otherwise the link is shown.
            if (!TextUtils.isEmpty(customer.spgNumber)) {
                mSpgNumber.setText(customer.spgNumber);
                mSpgLevel = customer.spgLevel;
                hideSignInLink();
            } else {
                showSignInLink();
            }

            // Unknown or empty titles select position 0.
            mTitle.setSelection(getTitleSpinnerSelectionIndex(customer.title));
            mNameFirst.setText(customer.nameFirst);
            mNameLast.setText(customer.nameLast);
            mEmail1.setText(customer.email1);
            mEmail2.setText(customer.email2);

            // Prefilled text is cut down to ASCII letters, digits, space, '@' and '.', which is
            // narrower than the input filter: "12 Main St., #4" becomes "12 Main St 4", and
            // "Zürich" becomes "Zrich".
            if (TextUtils.isEmpty(customer.address1))
                mAddress1.setText("");
            else {
                mAddress1.setText(customer.address1.replaceAll("[^a-zA-Z0-9 @.]", ""));
            }

            if (TextUtils.isEmpty(customer.address2))
                mAddress2.setText("");
            else {
                mAddress2.setText(customer.address2.replaceAll("[^a-zA-Z0-9 @.]", ""));
            }

            if (TextUtils.isEmpty(customer.city))
                mCity.setText("");
            else {
                mCity.setText(customer.city.replaceAll("[^a-zA-Z0-9 @.]", ""));
            }

            // If the country code is unknown, country, state and zip are left untouched, but the
            // telephone is still filled.
            String countryCode = customer.country;
            // When the fragment is detached, neither country-dependent fields nor the telephone
            // are filled.
            if (getActivity() != null) {
                Country country = HotelTools.getCountryByCode(countryCode, getActivity());
                if (country != null) {
                    String countryName = country.mName;
                    int countryIndex = HotelTools.getCountryIndex(countryName, getActivity());
                    mCountry.setSelection(countryIndex);
                    // Called directly so the state adapter matches the country before the state
                    // index is looked up.
                    updateStateProvinceSpinner(country.mCode);

                    String stateProvinceCode = customer.state;
                    StateProvince sp = HotelTools.getStateProvinceByCode(country.mCode, stateProvinceCode, getActivity());
                    if (sp != null) {
                        final int spinnerIndex = HotelTools.getStateIndex(country.mCode, sp.mName, getActivity());
                        // The selection is posted so it runs on a later pass of the UI thread's
                        // queue, after the adapter swap above has taken effect. An index outside
                        // the adapter falls back to the prompt at 0 and disables the spinner.
                        mState.post(new Runnable() {
                            @Override
                            public void run() {
                                if (spinnerIndex >= 0 && (mState.getAdapter().getCount() > spinnerIndex)) {
                                    mState.setSelection(spinnerIndex);
                                } else {
                                    mState.setSelection(0);
                                    mState.setEnabled(false);
                                }
                            }
                        });
                    }
                    // Zip is only prefilled for US and Canada, keeping hyphens, so "12345-6789"
                    // survives intact. Other countries keep the zip that
                    // updateStateProvinceSpinner cleared.
                    if (country.mCode.equalsIgnoreCase("US") ||
                            country.mCode.equalsIgnoreCase("CA")) {
                        if (TextUtils.isEmpty(customer.zip))
                            mZip.setText("");
                        else {
                            mZip.setText(customer.zip.replaceAll("[^a-zA-Z0-9 @.-]", ""));
                        }
                    }

                }
                // A null telephone is set as null text; otherwise the same ASCII cut as the
                // address applies.
                mTelephone.setText(customer.telephone == null ? null
                        : customer.telephone.replaceAll("[^a-zA-Z0-9 @.]", ""));
            }
        }
    }

    /**
     * The parameter is compared against the codes "US" and "CA", and callers pass Country.mCode.
     * An empty value leaves the spinner and zip untouched.
     */
    private void updateStateProvinceSpinner(String countryName) {
        if (!TextUtils.isEmpty(countryName)) {
            if (countryName.equalsIgnoreCase("US")) {
                mState.setEnabled(true);
                mState.setAdapter(mUsaStateAdapter);
                mState.setVisibility(View.VISIBLE);
                // Re-applies the remembered state position to the newly set adapter.
                mState.setSelection(mStateIndex);
                mZip.setEnabled(true);
                mZip.setVisibility(View.VISIBLE);
            } else if (countryName.equalsIgnoreCase("CA")) {
                mState.setEnabled(true);
                mState.setAdapter(mCanadaProvinceAdapter);
                mState.setVisibility(View.VISIBLE);
                mState.setSelection(mStateIndex);
                mZip.setEnabled(true);
                mZip.setVisibility(View.VISIBLE);
            } else {
                // For any other country, state and zip are hidden and cleared and the index resets
                // to -1. getUserInfo then reads the state code from position 0 of the default
                // list.
                mState.setAdapter(mDefaultStateProvinceAdapter);
                mState.setSelection(0);
                mState.setEnabled(false);
                mState.setVisibility(View.GONE);
                mStateIndex = -1;
                mZip.setText("");
                mZip.setEnabled(false);
                mZip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Case-insensitive search in which the first match wins; a null, empty or unmatched title
     * gives 0. For example, "mr" would match an array entry "Mr".
     */
    private int getTitleSpinnerSelectionIndex(String title) {
        int ret = 0;
        if (!TextUtils.isEmpty(title)) {
            for (int index = 0; index < mTitleSpinnerArray.length; index++) {
                if (title.equalsIgnoreCase(mTitleSpinnerArray[index])) {
                    ret = index;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Carries form values between screens: it is passed in as ARG_CUSTOMER_INFO and returned under
     * RESULT_CUSTOMER by close().
     */
    public static class CustomerInfo extends RomanizableInfo implements Parcelable {

        public String title;
        public String nameFirst;
        public String nameMiddle;
        public String nameLast;
        public String address1;
        public String address2;
        public String city;
        public String state;
        public String zip;
        public String country;
        public String telephone;
        public String email1;
        public String email2;
        public String spgNumber;
        public String spgLevel;
        public String specialRequest;
        public Date arrivalTime;
        public Date departureTime;


        public static final String EMAIL_REGEX = ".+@.+\\..+";

        /**
         * Copy profile info into primary form.
         *
         * @param info the profile
         */

        public CustomerInfo(UserInfo info) {
            address1 = info.getAddress1();
            address2 = info.getAddress2();
            city = info.getCity();
            country = info.getCountry();
            email1 = info.getEmail();
            email2 = info.getEmail();
            nameFirst = info.getFirstName();
            nameMiddle = info.getMiddleName();
            nameLast = info.getLastName();
            specialRequest = null;
            spgNumber = info.getMembershipNumber();
            spgLevel = info.getLevel();
            state = info.getState();
            telephone = info.getPhoneNumber();
            title = info.getTitle();
            zip = info.getPostal();
        }

        public CustomerInfo() {
        }

        //View ids of all fields that can be validated
        public ArrayList<Integer> getAllViewIds() {
            ArrayList<Integer> hList = new ArrayList<Integer>();
            hList.add(R.id.txtNameFirst);
            hList.add(R.id.txtNameLast);
            hList.add(R.id.txtAddress1);
            hList.add(R.id.txtCity);
            hList.add(R.id.spinnerCountry);
            hList.add(R.id.spinnerState);
            hList.add(R.id.txtZip);
            hList.add(R.id.txtTelephone);
            hList.add(R.id.txtEmail2);
            hList.add(R.id.txtSPGNumber);
            return hList;
        }

        /**
         * Validate the entries on the entire form.
         *
         * @return view ids of invalid entries
         */
        public ArrayList<Integer> validate(Context context) {
            ArrayList<Integer> list = new ArrayList<Integer>();
            if (TextUtils.isEmpty(nameFirst)) {
                list.add(R.id.txtNameFirst);
            }
            if (TextUtils.isEmpty(nameLast)) {
                list.add(R.id.txtNameLast);
            }
            if (TextUtils.isEmpty(address1)) {
                list.add(R.id.txtAddress1);
            }
            if (TextUtils.isEmpty(city)) {
                list.add(R.id.txtCity);
            }


            // Reloads the shared static lists from the given context so validation does not depend
            // on the fragment having loaded them; this overwrites the copies the fragment holds.
            mCountryList = HotelTools.getCountryList(context);
            mUsaStatesList = HotelTools.getStateList("US", context);
            mCanadaProvinceList = HotelTools.getStateList("CA", context);
            mDefaultStateProvinceList = HotelTools.getDefaultStateProvinceList(context);

            //if 'Country' is 'Select Country' or 'US' is selected but its 'State' is 'Select State' or 'Canada' but 'Province' is 'Select Province'
            if (TextUtils.isEmpty(country) || (mCountryList.get(0).mCode.equalsIgnoreCase(country))) {
                list.add(R.id.spinnerCountry);
            }

            // The US and Canada codes come from string resources. In those countries, the first
            // state entry is a placeholder and the zip is required; other countries skip both
            // checks.
            if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase(context.getString(R.string.united_states_code))) {
                if (TextUtils.isEmpty(state) || (mUsaStatesList.get(0).mCode.equalsIgnoreCase(state))) {
                    list.add(R.id.spinnerState);
                }
                if (TextUtils.isEmpty(zip)) {
                    list.add(R.id.txtZip);
                }
            } else if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase(context.getString(R.string.canada_code))) {
                if (TextUtils.isEmpty(state) || (mCanadaProvinceList.get(0).mCode.equalsIgnoreCase(state))) {
                    list.add(R.id.spinnerState);
                }
                if (TextUtils.isEmpty(zip)) {
                    list.add(R.id.txtZip);
                }
            }


            // An empty telephone or country always fails this check.
            if (!isValidTelephone(context, telephone, country)) {
                list.add(R.id.txtTelephone);
            }

            // Format or mismatch errors are marked on the confirmation field.
            if (!isValidEmail(context, email1, email2)) {
                list.add(R.id.txtEmail2);
            }
            Uri uri = UserInfoContentProvider.USER_CONTENT_URI;


            // The membership number is checked only when a profile row exists; with no profile,
            // any number passes.
            Cursor c = context.getContentResolver().query(uri,
                    UserInfoContentProvider.USER_DEFAULT_PROJECTION, null, null, null);
            UserInfo prof = null;
            if (c.moveToFirst()) {
                prof = new UserInfo(c);
                if (!isValidSpgNumber(context, spgNumber, nameLast, prof.getMembershipNumber(),
                        prof.getLastName())) {
                    list.add(R.id.txtSPGNumber);
                }
            }

            c.close();
            return list;
        }

        /**
         * A telephone number of digits and delimiters only, no alpha; US numbers need 10 digits,
         * or 11 starting with 1.
         *
         * @param telephone
         *         the number
         * @return true if valid
         */
        private boolean isValidTelephone(Context context, String telephone, String country) {


            if (!TextUtils.isEmpty(telephone) && !TextUtils.isEmpty(country)) {
                // Removes every allowed character; anything left means a letter or other symbol
                // was typed, for example "call 555" leaves "cal".
                String trip = telephone
                        .replaceAll("[\\+\\.,\\(\\)\\-xX\\# 0123456789]+", "");
                if (!TextUtils.isEmpty(trip)) {
                    return false;
                } else if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase(context.getString(R.string.united_states_code))) {
                    // Removes only the delimiters, keeping the digits. Note that 'x' and '#' also
                    // go, so extension digits count toward the length.
                    trip = telephone
                            .replaceAll("[\\+\\.,\\(\\)\\-xX\\# ]+", "");

                    if (trip.length() < 10 || trip.length() > 11) {
                        return false;
                    }
                    // An 11-digit US number must start with 1: "+1 (212) 555-0100" gives
                    // "12125550100" and passes, while "22125550100" fails.
                    if (trip.length() > 10 && trip.length() == 11 && trip.indexOf('1') != 0) {
                        return false;
                    }

                }
                return true;
            }
            return false;
        }


        /**
         * Enter two email addresses that match.
         *
         * @param email1
         *         the first
         * @param email2
         *         the second
         * @return true if valid
         */

        private boolean isValidEmail(Context context, String email1, String email2) {
            // Both empty passes. A non-empty email1 must equal email2 ignoring case and match
            // EMAIL_REGEX. An empty email1 with a non-empty email2 also passes.
            if (TextUtils.isEmpty(email1) && TextUtils.isEmpty(email2)) {
                // ok!
            } else if (!TextUtils.isEmpty(email1)) {
                // A mismatch shows a toast and fails before the format is checked.
                if (!email1.equalsIgnoreCase(email2)) {
                    Toast toast = Toast.makeText(context, context.getString(R.string.book_email_mismatch),
                            Toast.LENGTH_SHORT);
                    toast.show();
                    return false;
                }
                // Only email1 is format-checked; email2 is already known to equal it ignoring
                // case.
                if (!email1.matches(EMAIL_REGEX)) {

                    return false;
                }
            }
            return true;
        }


        /**
         * @param spgNumber     the SPG number... if the Last Name matches we are good.
         * @param last          the last name
         *
         * @param profileSPGNumber in relation the preference's spg number
         * @param profileLastName in relation to the preference's last name
         * @return true if valid
         */
        private boolean isValidSpgNumber(Context context, String spgNumber, String last, String profileSPGNumber,
                                         String profileLastName) {
            // An empty number, or one differing from the profile's, passes. Only a number equal to
            // the profile's needs a last name matching the profile's, ignoring case; for example,
            // the same number with "smith" against "Smith" passes, but with an empty last name it
            // fails.
            boolean valid;
            if (TextUtils.isEmpty(spgNumber) || (!TextUtils.equals(spgNumber, profileSPGNumber))) {
                valid = true;
            }
            else {
                if (TextUtils.isEmpty(last)) {
                    valid = false;
                } else {
                    valid = last.equalsIgnoreCase(profileLastName);
                }
            }
            return valid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(nameFirst);
            dest.writeString(nameMiddle);
            dest.writeString(nameLast);
            dest.writeString(address1);
            dest.writeString(address2);
            dest.writeString(city);
            dest.writeString(state);
            dest.writeString(zip);
            dest.writeString(country);
            dest.writeString(telephone);
            dest.writeString(email1);
            dest.writeString(email2);
            dest.writeString(spgNumber);
            dest.writeString(spgLevel);
            dest.writeString(specialRequest);
            // -1 marks a null date; the reader maps -1 back to null, so a Date whose time is
            // exactly -1 ms also comes back null.
            if (arrivalTime == null) {
                dest.writeLong(-1);
            } else {
                dest.writeLong(arrivalTime.getTime());
            }
            if (departureTime == null) {
                dest.writeLong(-1);
            } else {
                dest.writeLong(departureTime.getTime());
            }
        }

        /**
         * Reads fields in the same order writeToParcel wrote them.
         */
        private CustomerInfo(Parcel in) {
            title = in.readString();
            nameFirst = in.readString();
            nameMiddle = in.readString();
            nameLast = in.readString();
            address1 = in.readString();
            address2 = in.readString();
            city = in.readString();
            state = in.readString();
            zip = in.readString();
            country = in.readString();
            telephone = in.readString();
            email1 = in.readString();
            email2 = in.readString();
            spgNumber = in.readString();
            spgLevel = in.readString();
            specialRequest = in.readString();
            long date = in.readLong();
            if (date == -1) {
                arrivalTime = null;
            } else {
                arrivalTime = new Date(date);
            }
            date = in.readLong();
            if (date == -1) {
                departureTime = null;
            } else {
                departureTime = new Date(date);
            }
        }

        @Override
        public void romanize() throws RomanizeOnMainThreadException {

            address1 = fetchRomanizedString(address1, true);
            address2 = fetchRomanizedString(address2, true);
            city = fetchRomanizedString(city, true);
            nameFirst = fetchRomanizedString(nameFirst, true);
            nameLast = fetchRomanizedString(nameLast, true);
            nameMiddle = fetchRomanizedString(nameMiddle, true);
            specialRequest = fetchRomanizedString(specialRequest, true);
            zip = fetchRomanizedString(zip, true);
        }

        /**
         * Required by Parcelable; it rebuilds instances through the private Parcel constructor.
         */
        public static final Parcelable.Creator<CustomerInfo> CREATOR = new Creator<CustomerInfo>() {

            @Override
            public CustomerInfo[] newArray(int size) {
                return new CustomerInfo[size];
            }

            @Override
            public CustomerInfo createFromParcel(Parcel source) {
                return new CustomerInfo(source);
            }
        };
    }

    /**
     * Collects the form fields into a customer info
     *
     * @return the customer info
     */
    public CustomerInfo getUserInfo() {
        CustomerInfo inf = new CustomerInfo();

        // Position 0 of the title spinner is the "no title" entry and is stored as an empty
        // string.
        inf.title = mTitle.getSelectedItemPosition() == 0 ? "" : mTitle.getSelectedItem().toString();
        inf.nameFirst = mNameFirst.getText().toString();
        inf.nameMiddle = mNameMiddle.getText().toString();
        inf.nameLast = mNameLast.getText().toString();
        inf.address1 = mAddress1.getText().toString();
        inf.address2 = mAddress2.getText().toString();
        inf.city = mCity.getText().toString();
        inf.state = ((StateProvince) mState.getSelectedItem()).mCode;
        inf.zip = mZip.getText().toString();
        inf.country = ((Country) mCountry.getSelectedItem()).mCode;
        inf.telephone = mTelephone.getText().toString();
        inf.email1 = mEmail1.getText().toString();
        inf.email2 = mEmail2.getText().toString();
        inf.spgNumber = mSpgNumber.getText().toString();
        inf.spgLevel = mSpgLevel;

        return inf;
    }

    /**
     * Only sets the activity result carrying the current form values; it does not finish the
     * activity, and it does nothing when the fragment is detached.
     */
    public void close() {
        Intent i = new Intent();
        i.putExtra(RESULT_CUSTOMER, getUserInfo());

        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, i);
        }
    }

    /**
     * State spinner adapter
     */
    public class StateProvinceSpinnerAdapter extends ArrayAdapter<StateProvince> implements SpinnerAdapter {
        private LayoutInflater mInflater;
        private String mStateOrProvince;
        private String mErrorText;

        public StateProvinceSpinnerAdapter(Context context, int textViewResourceId, List<StateProvince> list, String stateOrProvince) {
            super(context, textViewResourceId, list);
            mStateOrProvince = stateOrProvince;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A detached fragment returns the given convertView unchanged, which may be null.
            if (getActivity() == null) {
                return convertView;
            }
            // Views are freshly inflated on every call, and convertView is not reused.
            mInflater = getLayoutInflater(null);
            View row = mInflater.inflate(R.layout.spinner_item, null);
            TextView txt = (TextView) row.findViewById(R.id.textView);

            if (getCount() <= position || position < 1) {
                txt.setText(mStateOrProvince);
            } else {
                StateProvince stateProvince = getItem(position);
                txt.setText(stateProvince.mName);
            }
            return row;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getActivity() == null) {
                return convertView;
            }
            mInflater = getLayoutInflater(null);
            View row = mInflater.inflate(R.layout.spinner, null);
            TextView txt = (TextView) row.findViewById(R.id.textView);

            if (getCount() <= position || position < 1) {
                txt.setText(mStateOrProvince);
            } else {
                StateProvince stateProvince = getItem(position);
                txt.setText(stateProvince.mName);
                // The error icon is shown only on real entries, not on the prompt, and only while
                // an error text is set.
                txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, mErrorText == null ? 0 : R.drawable.ic_exclamation, 0);
            }
            return row;
        }

        /**
         * Passing null removes the icon the next time the view is drawn.
         */
        public void setError(String errorText) {
            mErrorText = errorText;
        }
    }

    /**
     * Unlike the state adapter, this shows every position's country name, including position 0,
     * which validate treats as the placeholder.
     */
    public class CountrySpinnerAdapter extends ArrayAdapter<Country> implements SpinnerAdapter {
        private LayoutInflater mInflater;
        private String mErrorText;

        public CountrySpinnerAdapter(Context context, int textViewResourceId, List<Country> list) {
            super(context, textViewResourceId, list);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (getActivity() == null) {
                return convertView;
            }
            mInflater = getLayoutInflater(null);
            View row = mInflater.inflate(R.layout.spinner_item, null);
            TextView txt = (TextView) row.findViewById(R.id.textView);

            Country country = getItem(position);
            txt.setText(country.mName);
            return row;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getActivity() == null) {
                return convertView;
            }
            mInflater = getLayoutInflater(null);
            View row = mInflater.inflate(R.layout.spinner, null);
            TextView txt = (TextView) row.findViewById(R.id.textView);

            Country country = getItem(position);
            txt.setText(country.mName);
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, mErrorText == null ? 0 : R.drawable.ic_exclamation, 0);
            return row;
        }

        public void setError(String errorText) {
            mErrorText = errorText;
        }
    }


}
