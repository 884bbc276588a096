/*
 * Shows a member's profile for editing: name, gender, birth day and month, address, email and
 * three phone numbers, and checks each edit as it is typed. onCreate builds the presenter from
 * injected stores, and onViewCreated wires every widget before asking the presenter to load the
 * profile. The presenter then calls back the display and load methods to fill fields and spinners,
 * and the set…Error methods to flag or clear invalid input. Country selections re-sync the
 * dial-code spinners and re-run validation. On save, every field must pass validation in a fixed
 * order; the edited values are then grouped into phone, email and address lists through presenter
 * builders and submitted.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.view;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.Email;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.Phone;
import com.pelridor.mrt.core.network.services.consumers.common.models.contact_information.Addresses;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.CountryRegion;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.view.CountryRegionsSpinnerAdapter;
import com.pelridor.mrt.features.join.model.CodeOption;
import com.pelridor.mrt.features.join.view.CountryDialCodesAdapter;
import com.pelridor.mrt.features.join.view.CountryDialCodesData;
import com.pelridor.mrt.features.reset_password.view.CountryPair;
import com.pelridor.mrt.features.reset_password.view.CountrySpinnerAdapter;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.EditPersonalInfoContract;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.presenter.EditPersonalInfoPresenter;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.view.ManageProfileFragment;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.ProgressDialogFragment;
import com.pelridor.mrt.ui.common.font.FontableEditText;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as its own listener for text changes, clicks, focus, touches and spinner selections, so
 * each callback works out its source by view id, item type or text identity before acting.
 */
public class EditPersonalInfoFragment extends MarriottBaseFragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, EditPersonalInfoContract.View {

    private static final String TAG = EditPersonalInfoFragment.class.getSimpleName();
    private FontableTextInputLayout mCity;
    private FontableTextInputLayout mStreetAddressLine1;
    private FontableTextInputLayout mStreetAddressLine2;
    private AppCompatSpinner mCountrySpinner;
    private AppCompatSpinner mCountryRegionSpinner;
    private AppCompatSpinner mGenderSpinner;
    private FontableTextView mNameTextView;
    private FontableTextView mNoticeContactTextView;
    private FontableTextInputLayout mZipCodeInputLayout;
    private FontableTextInputLayout mDOB;
    private CountrySpinnerAdapter mCountrySpinnerAdapter;
    private ArrayAdapter mGenderSpinnerArrayAdapter;
    private CountryRegionsSpinnerAdapter mCountryRegionsSpinnerAdapter;
    private EditPersonalInfoContract.Presenter mPresenter;
    private CountryPair mSelectedCountryPair;
    private FontableTextInputLayout mCountryRegionEditText;
    private AppCompatSpinner mCountryDialCodesForMobilePhoneSpinner;
    private FontableEditText mMobilePhoneEditText;
    private FontableTextInputLayout mMobilePhoneInputLayout;
    /**
     * Holds the dial-code options last given to loadCountryDialCodesSpinner; onItemSelected
     * searches it to move the phone spinners to a country's dial code, and it stays empty until
     * that load happens.
     */
    private ArrayList<CodeOption> mCountryDialCodesList = new ArrayList<>();
    private AppCompatSpinner mCountryDialCodesForHomePhoneSpinner;
    private FontableEditText mHomePhonePhoneEditText;
    private FontableTextInputLayout mHomePhoneInputLayout;
    private FontableEditText mBusinessPhoneEditText;
    private FontableTextInputLayout mBusinessPhoneInputLayout;
    private AppCompatSpinner mCountryDialCodesForBusinessPhoneSpinner;
    private FontableTextInputLayout mEmailInputLayout;
    private FontableTextInputLayout mConfirmEmailInputLayout;
    /**
     * Phone-type keys shared with the presenter: validatePhone, displayPhoneNumberDetails and the
     * phone error setters all switch on these values to choose among the mobile, home and business
     * widgets.
     */
    private static final String MOBILE = "MT";
    private static final String HOME = "HT";
    private static final String BUSINESS = "BT";

    /**
     * Used only to parse the current birth-date text so the picker opens on that day. If parsing
     * fails, the picker opens on today's date instead.
     */
    @Named("DateOfBirthDDMM")
    @Inject
    SimpleDateFormat mDoBFormat;

    @Inject
    CacheManager mCacheManager;

    @Inject
    AuthTokenStore mAuthManager;


    public static EditPersonalInfoFragment newInstance() {
        return new EditPersonalInfoFragment();
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        // Delegate the network response to the presenter
        mPresenter.onResponse(response);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
        // Resource strings are read here, so the localized USA and Canada names reach the
        // presenter in the device language.
        mPresenter = new EditPersonalInfoPresenter(this, this, mAuthManager, mCacheManager, getResources().getString(R.string.country_USA), getResources().getString(R.string.country_Canada));
        // Starting country before the user picks one; onItemSelected replaces it whenever a
        // country item is selected.
        mSelectedCountryPair = new CountryPair("US", "USA", "USA");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_manage_profile_edit_personal_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The notice resource is split at its first digit: index 0 holds the message text and
        // index 1 holds the number, which appears in its own tappable view.
        List<String> phoneList = getContactNumber(getString(R.string.EDIT_PROFILE_NOTICE));
        FontableTextView noticeTextView = (FontableTextView) view.findViewById(R.id.manage_profile_edit_personal_info_notices_text_view);
        mNoticeContactTextView = (FontableTextView) view.findViewById(R.id.manage_profile_edit_personal_info_notices_contact_text_view);
        noticeTextView.setText(phoneList.get(0));
        mNoticeContactTextView.setText(phoneList.get(1));
        // Tapping the number view sends its text to the dialer through onClick.
        mNoticeContactTextView.setOnClickListener(this);

        ((ImageView) view.findViewById(R.id.manage_profile_edit_personal_info_cancel_image_view)).setOnClickListener(this);
        ((FontableTextView) view.findViewById(R.id.manage_profile_edit_personal_info_save_text_view)).setOnClickListener(this);

        mStreetAddressLine1 = (FontableTextInputLayout) view.findViewById(R.id.manage_profile_edit_personal_info_address_line1_text_input_layout);
        mStreetAddressLine2 = (FontableTextInputLayout) view.findViewById(R.id.manage_profile_edit_personal_info_address_line2_text_input_layout);
        mCity = (FontableTextInputLayout) view.findViewById(R.id.manage_profile_edit_personal_info_city_text_input_layout);
        mNameTextView = (FontableTextView) view.findViewById(R.id.manage_profile_edit_personal_info_first_name_second_name_label);

        // The birth-date layout, its input layout and its edit text all send clicks to onClick,
        // which opens the same picker for each. The touch listener returns false, so the usual
        // touch handling still runs.
        mDOB = (FontableTextInputLayout) view.findViewById(R.id.manage_profile_edit_personal_info_date_of_birth_edit_text_input_layout);
        mDOB.setClickable(true);
        mDOB.setOnClickListener(this);
        FontableEditText dateOfBirthEditText = (FontableEditText) view.findViewById(R.id.manage_profile_edit_personal_info_date_of_birth_edit_text);
        dateOfBirthEditText.setOnTouchListener(this);
        dateOfBirthEditText.setOnClickListener(this);
        view.findViewById(R.id.manage_profile_edit_personal_info_date_of_birth_layout).setOnClickListener(this);


        // Selection changes reach onItemSelected, which updates the presenter, the dial codes and
        // validation. The focus and touch listeners on this spinner and the region spinner have
        // empty bodies.
        mCountrySpinner = (AppCompatSpinner) view.findViewById(R.id.manage_profile_edit_personal_info_country_spinner);
        mCountrySpinner.setOnItemSelectedListener(this);
        mCountrySpinner.setFocusableInTouchMode(true);
        mCountrySpinner.setOnFocusChangeListener(this);
        mCountrySpinner.setOnTouchListener(this);

        // The region spinner and the free-text region field share one slot.
        // setGuestStateAsDropdown makes one visible and hides the other.
        mCountryRegionSpinner = (AppCompatSpinner) view.findViewById(R.id.manage_profile_edit_personal_info_state_spinner);
        mCountryRegionEditText = (FontableTextInputLayout) view.findViewById(R.id.manage_profile_edit_personal_info_state_text_input_layout);
        mCountryRegionSpinner.setOnItemSelectedListener(this);
        mCountryRegionSpinner.setFocusableInTouchMode(true);
        mCountryRegionSpinner.setOnFocusChangeListener(this);
        mCountryRegionSpinner.setOnTouchListener(this);

        // All three phone includes reuse the same child ids. Each lookup therefore starts from its
        // include's root, so it gets that include's own spinner and fields rather than the first
        // match in the tree.
        View mobilePhoneLayout = view.findViewById(R.id.manage_profile_edit_personal_info_country_dial_code_mobile_phone_layout_include);
        mCountryDialCodesForMobilePhoneSpinner = (AppCompatSpinner) mobilePhoneLayout.findViewById(R.id.country_dial_codes_spinner);
        mCountryDialCodesForMobilePhoneSpinner.setOnItemSelectedListener(this);
        mMobilePhoneEditText = (FontableEditText) mobilePhoneLayout.findViewById(R.id.phone_edit_text);
        mMobilePhoneInputLayout = (FontableTextInputLayout) mobilePhoneLayout.findViewById(R.id.phone_edit_text_input_layout);
        mMobilePhoneInputLayout.setHint(getString(R.string.edit_profile_mobile_phone));

        View homePhoneLayout = view.findViewById(R.id.manage_profile_edit_personal_info_country_dial_code_home_phone_layout_include);
        mCountryDialCodesForHomePhoneSpinner = (AppCompatSpinner) homePhoneLayout.findViewById(R.id.country_dial_codes_spinner);
        mCountryDialCodesForHomePhoneSpinner.setOnItemSelectedListener(this);
        mHomePhonePhoneEditText = (FontableEditText) homePhoneLayout.findViewById(R.id.phone_edit_text);
        mHomePhoneInputLayout = (FontableTextInputLayout) homePhoneLayout.findViewById(R.id.phone_edit_text_input_layout);
        mHomePhoneInputLayout.setHint(getString(R.string.edit_profile_home_phone));

        View businessPhoneLayout = view.findViewById(R.id.manage_profile_edit_personal_info_country_dial_code_business_phone_layout_include);
        mCountryDialCodesForBusinessPhoneSpinner = (AppCompatSpinner) businessPhoneLayout.findViewById(R.id.country_dial_codes_spinner);
        mCountryDialCodesForBusinessPhoneSpinner.setOnItemSelectedListener(this);
        mBusinessPhoneEditText = (FontableEditText) businessPhoneLayout.findViewById(R.id.phone_edit_text);
        mBusinessPhoneInputLayout = (FontableTextInputLayout) businessPhoneLayout.findViewById(R.id.phone_edit_text_input_layout);
        mBusinessPhoneInputLayout.setHint(getString(R.string.edit_profile_business_phone));

        mGenderSpinner = (AppCompatSpinner) view.findViewById(R.id.manage_profile_edit_personal_info_gender_spinner);
        // Entries come from the gender string array. setGuestGender finds a position by exact
        // string match, and getGenderCode turns the selected label into a code.
        mGenderSpinnerArrayAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.EDIT_PROFILE_GENDER_LIST, android.R.layout.simple_spinner_item);
        mGenderSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mGenderSpinner.setAdapter(mGenderSpinnerArrayAdapter);
        mGenderSpinner.setOnItemSelectedListener(this);


        mZipCodeInputLayout = (FontableTextInputLayout) view.findViewById(R.id.manage_profile_edit_personal_info_zip_code_text_input_layout);
        mEmailInputLayout = (FontableTextInputLayout) view.findViewById(R.id.manage_profile_edit_personal_info_email_edit_text_input_layout);
        mConfirmEmailInputLayout = (FontableTextInputLayout) view.findViewById(R.id.manage_profile_edit_personal_info_reenter_email_edit_text_input_layout);

        // These six fields share one TextWatcher; afterTextChanged figures out which field changed
        // and runs only that field's validation.
        mZipCodeInputLayout.getEditText().addTextChangedListener(this);
        mEmailInputLayout.getEditText().addTextChangedListener(this);
        mConfirmEmailInputLayout.getEditText().addTextChangedListener(this);
        mMobilePhoneEditText.addTextChangedListener(this);
        mHomePhonePhoneEditText.addTextChangedListener(this);
        mBusinessPhoneEditText.addTextChangedListener(this);

        // Loading comes last because the presenter's display callbacks write into the widgets
        // bound above.
        mPresenter.loadProfile();

        // trackCancel runs only when isNewInstance reports true, so it is skipped for a view that
        // is being recreated.
        if (isNewInstance()) {
            mPresenter.trackCancel();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, which shows the navigation button again, so it is hidden only while
        // this screen is resumed.
        hideNavigationButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        showNavigationButton();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.manage_profile_edit_personal_info_cancel_image_view:
                // Take the user back to the manage profile screen
                goToManageProfileScreen();
                break;
            case R.id.manage_profile_edit_personal_info_save_text_view:
                // The checks are joined with &&, so they stop at the first failure. For example, a
                // bad zip code means the email and phone checks do not run on this tap, and their
                // error labels keep whatever they showed before. Nothing is submitted unless all
                // six pass.
                if (mPresenter.validateZipCode(mZipCodeInputLayout.getEditText().getText().toString())
                        && mPresenter.validateEmail(mEmailInputLayout.getEditText().getText().toString())
                        && mPresenter.validateConfirmEmail(mConfirmEmailInputLayout.getEditText().getText().toString(), mEmailInputLayout.getEditText().getText().toString())
                        && mPresenter.validatePhone(mMobilePhoneEditText.getText().toString(), MOBILE)
                        && mPresenter.validatePhone(mHomePhonePhoneEditText.getText().toString(), HOME)
                        && mPresenter.validatePhone(mBusinessPhoneEditText.getText().toString(), BUSINESS)) {
                    mPresenter.trackSave();
                    // Gender is sent as a code, and the birth-date and confirm-email texts are
                    // sent as typed, or as null when their widgets are absent. Phones, emails and
                    // addresses go in the lists built by the group… helpers.
                    mPresenter.submitProfileChanges(getGenderCode((mGenderSpinner.getSelectedItem().toString())), mDOB != null && mDOB.getEditText() != null ? mDOB.getEditText().getText().toString() : null,
                            mConfirmEmailInputLayout != null && mConfirmEmailInputLayout.getEditText() != null ? mConfirmEmailInputLayout.getEditText().getText().toString() : null, groupEditedPhoneNumbers(), groupEditedEmail(), groupEditedAddresses());
                }
                break;
            case R.id.manage_profile_edit_personal_info_notices_contact_text_view:
                if (getActivity() != null) {
                    // The text is dialed exactly as split off by getContactNumber, which is
                    // everything from the first digit of the notice string onward.
                    PhoneUtils.dialPhoneNumber(getActivity(), null, mNoticeContactTextView.getText().toString());
                }

                break;
            // Any of the three birth-date views opens the month/day picker.
            case R.id.manage_profile_edit_personal_info_date_of_birth_layout:
            case R.id.manage_profile_edit_personal_info_date_of_birth_edit_text_input_layout:
            case R.id.manage_profile_edit_personal_info_date_of_birth_edit_text:
                goToDatePicker();
                break;

        }
    }

    /*
     * @param String passed containing content: Support line including Phone Number to be detected
     * @return List Array containing string: 0 - The support line message and 1 - The phone number
     */
    private List<String> getContactNumber(String phaseWithContact) {
        // Stays null when the input is null or empty, so callers get null rather than a two-item
        // list in that case.
        List<String> phoneContactList = null;

        if (StringUtils.isNotEmpty(phaseWithContact)) {
            phoneContactList = new ArrayList<>();
            int position;
            // Stops at the first digit. If the text has no digit, position ends at the length.
            for (position = 0; position < phaseWithContact.length(); position++) {
                if (Character.isDigit(phaseWithContact.charAt(position))) {
                    break;
                }
            }

            // Example: "Call 55 12" gives "Call " and "55 12". With no digit the whole text goes
            // in the first item and the second item is "".
            phoneContactList.add(phaseWithContact.substring(0, position));
            phoneContactList.add(phaseWithContact.substring(position));
        }

        return phoneContactList;
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void displayLoadingIndicator(boolean isSendingProfile) {
        // The "sending" text is used while a profile is being submitted; otherwise the generic
        // loading text is shown.
        int textId = R.string.loading;
        if (isSendingProfile) {
            textId = R.string.STAY_SERVICES_SURVEY_COMMENT_SENDING_BUTTON;
        }
        if (getFragmentManager() != null && getContext() != null) {
            // The dialog is shown under a fixed tag, and hideLoadingIndicator dismisses it by the
            // same tag. If one tag is changed, the other must change with it.
            ProgressDialogFragment.newInstance(getContext(), textId).show(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");
        }
    }

    @Override
    public void hideLoadingIndicator() {
        if (getFragmentManager() != null) { // Hide loading screen
            // Dismisses by the tag used in displayLoadingIndicator.
            AppUtils.dismissDialogFragment(getFragmentManager(), "com.pelridor.mrt.PROGRESS_DIALOG_ID");
        }
    }

    @Override
    public void displayConsumerNameDetails(String firstName, String lastName) {
        if (StringUtils.isNotEmpty(firstName)) {
            // Example: "First" and "Last" become "First Last". If the first name is empty, the
            // label keeps its current text.
            String fullName = firstName + " " + lastName;
            mNameTextView.setText(fullName);
        }
    }

    @Override
    public void displayGenderDetails(String gender) {
        if (StringUtils.isNotEmpty(gender)) {
            // setGuestGender finds the position of the matching label and falls back to 0 if
            // nothing matches.
            mGenderSpinner.setSelection(setGuestGender(gender));
        }
    }

    @Override
    public void displayConsumerContactDetails(String addressLine1, String addressLine2, String city, String state, String zipCode, String country) {

        if (StringUtils.isNotEmpty(country)) {
            // The country is selected before the other fields are filled. Each field below is
            // written only when its widget exists and its value is not empty, so blank profile
            // values leave the current text in place.
            mCountrySpinner.setSelection(setCountryToBePopulated(country));
        }

        if (mStreetAddressLine1 != null && mStreetAddressLine1.getEditText() != null && StringUtils.isNotEmpty(addressLine1)) {
            mStreetAddressLine1.getEditText().setText(addressLine1);
        }

        if (mStreetAddressLine2 != null && mStreetAddressLine2.getEditText() != null && StringUtils.isNotEmpty(addressLine2)) {
            mStreetAddressLine2.getEditText().setText(addressLine2);
        }

        if (mCity != null && mCity.getEditText() != null && StringUtils.isNotEmpty(city)) {
            mCity.getEditText().setText(city);
        }

        if (mCountryRegionEditText != null && mCountryRegionEditText.getEditText() != null && StringUtils.isNotEmpty(state)) {
            mCountryRegionEditText.getEditText().setText(state);
            // The region text is always filled in. The region spinner is also moved to the
            // matching code, but only when the country is "US" or "CA", matched without regard to
            // case.
            if (StringUtils.equalsIgnoreCase(country, "US") || StringUtils.equalsIgnoreCase(country, "CA")) {
                mCountryRegionSpinner.setSelection(setStateProvinceToBePopulated(state));
            }
        }

        if (mZipCodeInputLayout != null && mZipCodeInputLayout.getEditText() != null && StringUtils.isNotEmpty(zipCode)) {
            mZipCodeInputLayout.getEditText().setText(zipCode);
        }
    }

    @Override
    public void displayConsumerEmailDetails(String email, String confirmEmail) {
        if (mEmailInputLayout != null && mEmailInputLayout.getEditText() != null && StringUtils.isNotEmpty(email)) {
            mEmailInputLayout.getEditText().setText(email);
        }
        if (mConfirmEmailInputLayout != null && mConfirmEmailInputLayout.getEditText() != null && StringUtils.isNotEmpty(confirmEmail)) {
            mConfirmEmailInputLayout.getEditText().setText(confirmEmail);
        }
    }

    @Override
    public void displayBirthDate(String birthDate) {
        if (mDOB != null && mDOB.getEditText() != null && StringUtils.isNotEmpty(birthDate)) {
            mDOB.getEditText().setText(birthDate);
        }
    }

    @Override
    public void displayPhoneNumberDetails(String phoneNumber, String phoneType) {
        // A phone type that matches none of the three keys is ignored.
        if (StringUtils.isNotEmpty(phoneType)) {
            switch (phoneType) {
                case MOBILE:
                    mMobilePhoneEditText.setText(phoneNumber);
                    break;
                case HOME:
                    mHomePhonePhoneEditText.setText(phoneNumber);
                    break;
                case BUSINESS:
                    mBusinessPhoneEditText.setText(phoneNumber);
                    break;
            }
        }
    }

    @Override
    public void displayNotFoundErrorMessage() {
        // Each error variant picks its own string resource and then shows it through
        // displayErrorMessage.
        displayErrorMessage(getString(R.string.sign_in_page_api_down_error));
    }

    @Override
    public void displayDefaultErrorMessage() {
        displayErrorMessage(getString(R.string.error_undefined_connection));
    }

    @Override
    public void displayErrorMessage(String errorMessage) {
        // Shows the message through the shared failure notification, attached to this fragment.
        NotificationManager2.NotificationBuilder notificationBuilder = new NotificationManager2.NotificationBuilder();
        notificationBuilder.setMessage(errorMessage);
        NotificationManager2.showFailure(this, notificationBuilder.build());

    }

    @Override
    public void displayRetrofitErrorMessage() {
        displayErrorMessage(getString(R.string.error_internet_connection_offline));
    }


    @Override
    public void loadCountrySpinnerDialSpinnerContent(ArrayList<CodeOption> listOfCountries, final ArrayList<CodeOption> listOfCountryDialCodes) {
        // The device country is read once. It is used both to preselect the country spinner and to
        // pick the default dial code.
        String currentCountryCode = AppUtils.getDeviceCountry();
        if (listOfCountries != null && !listOfCountries.isEmpty()) {
            // Sorts the given list in place by label, so the spinner lists countries
            // alphabetically by what the user sees.
            Collections.sort(listOfCountries, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByCode((CodeOption) o1, (CodeOption) o2);
                }

                public int compareByCode(CodeOption o1, CodeOption o2) {
                    return (o1.getLabel()).compareTo(o2.getLabel());
                }
            });
            // Each option becomes a CountryPair of code, description and label. Array positions
            // match the sorted list.
            int data = listOfCountries.size();
            mCountrySpinnerAdapter = new CountrySpinnerAdapter();
            CountryPair[] countryPairs = new CountryPair[data];
            for (int i = 0; i < data; i++) {
                CodeOption codeOption = listOfCountries.get(i);
                countryPairs[i] = new CountryPair(codeOption.getCode(), codeOption.getDescription(), codeOption.getLabel());
            }
            mCountrySpinnerAdapter.setData(countryPairs);

            mCountrySpinner.setAdapter(mCountrySpinnerAdapter);

            // Selects the first country whose code equals the device country, ignoring case. If
            // nothing matches, the spinner keeps its default position.
            if (StringUtils.isNotEmpty(currentCountryCode)) {
                for (int i = 0; i < mCountrySpinner.getCount(); i++) {
                    if (StringUtils.equalsIgnoreCase(((CountryPair) mCountrySpinner.getItemAtPosition(i)).countryCode, currentCountryCode)) {
                        mCountrySpinner.setSelection(i);
                        break;
                    }
                }
            }

        }
        // The dial codes are loaded even when the country list is null or empty.
        loadCountryDialCodesSpinner(listOfCountryDialCodes, currentCountryCode);
    }

    @Override
    public void loadCountryRegionsContent(CountryRegion[] data, String preSelectedRegion) {
        // A new adapter is set on every call. The preselected region is applied afterwards, so
        // setGuestState searches the new regions.
        mCountryRegionsSpinnerAdapter = new CountryRegionsSpinnerAdapter();
        mCountryRegionsSpinnerAdapter.setData(data);
        mCountryRegionSpinner.setAdapter(mCountryRegionsSpinnerAdapter);
        setGuestState(preSelectedRegion);
    }

    private void loadCountryDialCodesSpinner(ArrayList<CodeOption> listOfCountryDialCodes, String currentCountryCode) {
        // Replaces the shared list, so later onItemSelected lookups use these options.
        mCountryDialCodesList = listOfCountryDialCodes;
        CountryDialCodesAdapter adapter = new CountryDialCodesAdapter();
        CountryDialCodesData[] data = new CountryDialCodesData[mCountryDialCodesList.size()];

        // PhoneUtils fills the array and returns the position of the device country's dial code.
        // That position becomes the starting selection on all three phone spinners.
        int defaultDialCodePosition = PhoneUtils.populateCountryDialCodeData(data, mCountryDialCodesList, currentCountryCode);

        adapter.setData(data);

        // One adapter instance backs all three phone spinners, so they always list the same
        // options.
        mCountryDialCodesForMobilePhoneSpinner.setAdapter(adapter);
        mCountryDialCodesForMobilePhoneSpinner.setSelection(defaultDialCodePosition);

        mCountryDialCodesForHomePhoneSpinner.setAdapter(adapter);
        mCountryDialCodesForHomePhoneSpinner.setSelection(defaultDialCodePosition);

        mCountryDialCodesForBusinessPhoneSpinner.setAdapter(adapter);
        mCountryDialCodesForBusinessPhoneSpinner.setSelection(defaultDialCodePosition);
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the country spinner holds CountryPair items. Gender labels, dial-code entries and
        // regions fail this check, so selections in those spinners do nothing here.
        if (adapterView.getSelectedItem() instanceof CountryPair) {
            final int id = ((Spinner) adapterView).getId();
            switch (id) {
                case R.id.manage_profile_edit_personal_info_country_spinner:
                    // The presenter receives the selected item's string form.
                    mPresenter.onCountryChanged(adapterView.getSelectedItem().toString());
                    break;
            }
            // Remembers the pair just selected.
            mSelectedCountryPair = (CountryPair) adapterView.getSelectedItem();
            if (mSelectedCountryPair != null && mSelectedCountryPair.countryCode != null) {
                // Moves all three dial-code spinners to the index PhoneUtils finds for the new
                // country. This overrides any dial codes the user chose earlier.
                mCountryDialCodesForMobilePhoneSpinner.setSelection(PhoneUtils.indexOfCountryCode(mCountryDialCodesList, mSelectedCountryPair.countryCode));
                mCountryDialCodesForHomePhoneSpinner.setSelection(PhoneUtils.indexOfCountryCode(mCountryDialCodesList, mSelectedCountryPair.countryCode));
                mCountryDialCodesForBusinessPhoneSpinner.setSelection(PhoneUtils.indexOfCountryCode(mCountryDialCodesList, mSelectedCountryPair.countryCode));
                // Validation runs again after the selections change, so getSelectedCountry and
                // getCountryCodeForSelectedDialCode already return the new values when the
                // presenter asks. Home and business phones are not re-checked here.
                mPresenter.validateZipCode(mZipCodeInputLayout.getEditText().getText().toString());
                mPresenter.validatePhone(mMobilePhoneEditText.getText().toString(), MOBILE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    /**
     * Returning false leaves the event unconsumed, so the spinners and the birth-date field keep
     * their normal touch behavior.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void setGuestStateAsDropdown(boolean isADropdown) {
        // The spinner and the text field are never both visible. setGuestState relies on the
        // spinner's visibility to decide which one to fill.
        if (isADropdown) {
            mCountryRegionSpinner.setVisibility(View.VISIBLE);
            mCountryRegionEditText.setVisibility(View.GONE);
        } else {
            mCountryRegionSpinner.setVisibility(View.GONE);
            mCountryRegionEditText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the index of the first adapter entry that exactly equals the given text, compared
     * case-sensitively. Returns 0 for empty input or a missing adapter.
     */
    private int setGuestGender(String gender) {
        int selectedPosition = 0;
        if (StringUtils.isEmpty(gender) || mGenderSpinnerArrayAdapter == null) {
            return selectedPosition;
        } else {
            for (int i = 0; i < mGenderSpinnerArrayAdapter.getCount(); i++) { // Get Index position for the gender
                if (mGenderSpinnerArrayAdapter.getItem(i) != null && mGenderSpinnerArrayAdapter.getItem(i).equals(gender)) {
                    return i;
                }
            }
        }
        return selectedPosition;
    }

    /**
     * Returns the index of the first pair whose code contains the profile value; for example, "US"
     * matches code "US". Returns 0 when the value is empty or the adapter has no data.
     */
    private int setCountryToBePopulated(String selectedCountryFromProfile) {
        int i = 0;

        if (StringUtils.isEmpty(selectedCountryFromProfile) || mCountrySpinnerAdapter == null || mCountrySpinnerAdapter.getData() == null) {
            return i;
        } else {
            List<CountryPair> countryPairList = Arrays.asList(mCountrySpinnerAdapter.getData());
            if (countryPairList == null || countryPairList.isEmpty()) {
                return i;
            }
            for (i = 0; i < countryPairList.size(); i++) {
                if (countryPairList.get(i).countryCode.contains(selectedCountryFromProfile)) {
                    return i;
                }
            }
        }
        return i;
    }

    /**
     * Uses the same contains-match as the country lookup, but on region codes. Returns 0 when the
     * value is empty or no region data is loaded.
     */
    private int setStateProvinceToBePopulated(String selectedStateProvince) {
        int i = 0;

        if (StringUtils.isEmpty(selectedStateProvince) || mCountryRegionsSpinnerAdapter == null || mCountryRegionsSpinnerAdapter.getData() == null) {
            return i;
        } else {
            List<CountryRegion> countryRegionList = Arrays.asList(mCountryRegionsSpinnerAdapter.getData());
            if (countryRegionList == null || countryRegionList.isEmpty()) {
                return i;
            }
            for (i = 0; i < countryRegionList.size(); i++) {
                if (countryRegionList.get(i).regionCode.contains(selectedStateProvince)) {
                    return i;
                }
            }
        }
        return i;
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each field's text is compared by hash code with the edited text, in the order zip,
        // email, confirm email, mobile, home and business. Only the first match is validated.
        if (mZipCodeInputLayout != null && mZipCodeInputLayout.getEditText() != null && mZipCodeInputLayout.getEditText().getText().hashCode() == editable.hashCode()) {
            mPresenter.validateZipCode(mZipCodeInputLayout.getEditText().getText().toString());
        } else if (mEmailInputLayout != null && mEmailInputLayout.getEditText() != null && mEmailInputLayout.getEditText().getText().hashCode() == editable.hashCode()) {
            mPresenter.validateEmail(mEmailInputLayout.getEditText().getText().toString());
        } else if (mConfirmEmailInputLayout != null && mConfirmEmailInputLayout.getEditText() != null && mConfirmEmailInputLayout.getEditText().getText().hashCode() == editable.hashCode()) {
            // Confirm email is checked together with the current email text, because the presenter
            // needs both to judge whether they match.
            mPresenter.validateConfirmEmail(mConfirmEmailInputLayout.getEditText().getText().toString(), mEmailInputLayout.getEditText().getText().toString());
        } else if (mMobilePhoneEditText != null && mMobilePhoneEditText.getText() != null && mMobilePhoneEditText.getText().hashCode() == editable.hashCode()) {
            mPresenter.validatePhone(mMobilePhoneEditText.getText().toString(), MOBILE);
        } else if (mHomePhonePhoneEditText != null && mHomePhonePhoneEditText.getText() != null && mHomePhonePhoneEditText.getText().hashCode() == editable.hashCode()) {
            mPresenter.validatePhone(mHomePhonePhoneEditText.getText().toString(), HOME);
        } else if (mBusinessPhoneEditText != null && mBusinessPhoneEditText.getText() != null && mBusinessPhoneEditText.getText().hashCode() == editable.hashCode()) {
            mPresenter.validatePhone(mBusinessPhoneEditText.getText().toString(), BUSINESS);
        }
    }

    @Override
    public void setEmailNoError() {
        // Passing null to setError clears the error label. The setters below this one either clear
        // a label or fill it from a resource.
        mEmailInputLayout.setError(null);
    }

    @Override
    public void setInvalidEmailFormatError() {
        mEmailInputLayout.setError(getString(R.string.ERROR_ENTER_VALID_EMAIL_ADDRESS_LABEL));
    }

    @Override
    public void setEmailsNoMatchError() {
        mConfirmEmailInputLayout.setError(getString(R.string.ERROR_EMAILS_DO_NOT_MATCH));
    }

    @Override
    public void setConfirmEmailInvalidFormatError() {
        mConfirmEmailInputLayout.setError(getString(R.string.ERROR_ENTER_VALID_EMAIL_ADDRESS_LABEL));
    }

    @Override
    public void setConfirmEmailNoError() {
        mConfirmEmailInputLayout.setError(null);
    }

    @Override
    public void setMobilePhoneNoError(String phoneType) {
        // Only the matching phone field's error is cleared. An unknown type changes nothing.
        switch (phoneType) {
            case MOBILE:
                mMobilePhoneInputLayout.setError(null);
                break;
            case HOME:
                mHomePhoneInputLayout.setError(null);
                break;
            case BUSINESS:
                mBusinessPhoneInputLayout.setError(null);
                break;
        }
    }

    @Override
    public void setInvalidMobileNumber(String phoneType) {
        // Only the matching field shows the error; the text is the same for all three phone types.
        switch (phoneType) {
            case MOBILE:
                mMobilePhoneInputLayout.setError(getString(R.string.ERROR_ENTER_VALID_PHONE_NUMBER_LABEL));
                break;
            case HOME:
                mHomePhoneInputLayout.setError(getString(R.string.ERROR_ENTER_VALID_PHONE_NUMBER_LABEL));
                break;
            case BUSINESS:
                mBusinessPhoneInputLayout.setError(getString(R.string.ERROR_ENTER_VALID_PHONE_NUMBER_LABEL));
                break;
        }
    }

    @Override
    public String getSelectedCountry() {
        // Returns the selected pair's country code, or "US" when the spinner is missing or nothing
        // is selected.
        return mCountrySpinner != null && mCountrySpinner.getSelectedItem() != null ? ((CountryPair) mCountrySpinner.getSelectedItem()).countryCode : "US";
    }

    @Override
    public void setZipCodeNoError() {
        mZipCodeInputLayout.setError(null);
    }

    @Override
    public void setInvalidZipCodeError() {
        mZipCodeInputLayout.setError(getString(R.string.ERROR_ENTER_VALID_ZIP_CODE_LABEL));
    }

    @Override
    public String getCountryCodeForSelectedDialCode(String phoneType) {
        // Returns the label of the selected dial-code entry for that phone type. It falls back to
        // "US" when the spinner is missing, nothing is selected or the type is unknown.
        String selectedCountry = "US";
        switch (phoneType) {
            case MOBILE:
                selectedCountry = mCountryDialCodesForMobilePhoneSpinner != null && mCountryDialCodesForMobilePhoneSpinner.getSelectedItem() != null ? ((CountryDialCodesData) mCountryDialCodesForMobilePhoneSpinner.getSelectedItem()).countryLabel : "US";
                break;
            case HOME:
                selectedCountry = mCountryDialCodesForHomePhoneSpinner != null && mCountryDialCodesForHomePhoneSpinner.getSelectedItem() != null ? ((CountryDialCodesData) mCountryDialCodesForHomePhoneSpinner.getSelectedItem()).countryLabel : "US";
                break;
            case BUSINESS:
                selectedCountry = mCountryDialCodesForBusinessPhoneSpinner != null && mCountryDialCodesForBusinessPhoneSpinner.getSelectedItem() != null ? ((CountryDialCodesData) mCountryDialCodesForBusinessPhoneSpinner.getSelectedItem()).countryLabel : "US";
                break;
        }
        return selectedCountry;
    }

    @Override
    public void goToManageProfileScreen() {
        if (getFragmentManager() != null) {
            // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the entry named after
            // ManageProfileFragment is popped along with everything above it.
            getFragmentManager().popBackStack(ManageProfileFragment.class.getSimpleName(), 1);
        }
    }

    /**
     * Compares the selected label, ignoring case, with the localized male and female titles and
     * gives "M" or "F". Any other label, or a missing context, gives "".
     */
    private String getGenderCode(String gender) {
        String genderCode = "";
        if (getContext() != null && StringUtils.isNotEmpty(gender)) {
            if (StringUtils.equalsIgnoreCase(getContext().getString(R.string.EDIT_PROFILE_GENDER_MALE_TITLE), gender)) {
                genderCode = "M";
            } else if (StringUtils.equalsIgnoreCase(getContext().getString(R.string.EDIT_PROFILE_GENDER_FEMALE_TITLE), gender)) {
                genderCode = "F";
            }
        }
        return genderCode;

    }

    /**
     * Empty fields are passed as "", never null. Each number is paired with the label of its own
     * dial-code spinner, which assumes the dial-code adapter has been loaded.
     */
    private List<Phone> groupEditedPhoneNumbers() {
        String mobilePhone = "";
        String homePhone = "";
        String businessPhone = "";

        if (mMobilePhoneEditText != null && StringUtils.isNotEmpty(mMobilePhoneEditText.getText())) {
            mobilePhone = mMobilePhoneEditText.getText().toString();
        }

        if (mHomePhonePhoneEditText != null && StringUtils.isNotEmpty(mHomePhonePhoneEditText.getEditableText())) {
            homePhone = mHomePhonePhoneEditText.getEditableText().toString();
        }

        if (mBusinessPhoneEditText != null && StringUtils.isNotEmpty(mBusinessPhoneEditText.getText())) {
            businessPhone = mBusinessPhoneEditText.getText().toString();
        }

        /* Get the country codes for each selected item from each respective dropdown*/
        String mobileCountryCode = ((CountryDialCodesData) mCountryDialCodesForMobilePhoneSpinner.getSelectedItem()).countryLabel;
        String businessCountryCode = ((CountryDialCodesData) mCountryDialCodesForBusinessPhoneSpinner.getSelectedItem()).countryLabel;
        String homeCountryCode = ((CountryDialCodesData) mCountryDialCodesForHomePhoneSpinner.getSelectedItem()).countryLabel;


        return mPresenter.buildPhones(mobilePhone, mobileCountryCode, homePhone, homeCountryCode, businessPhone, businessCountryCode);
    }

    /**
     * The email is passed as null only when its widget is missing. An empty field is passed as "".
     */
    private List<Email> groupEditedEmail() {
        String email = null;
        if (mEmailInputLayout != null && mEmailInputLayout.getEditText() != null) {
            email = mEmailInputLayout.getEditText().getText().toString();
        }
        return mPresenter.buildEmails(email);
    }

    /**
     * Missing widgets give null for that part. The state depends on the selected country, and the
     * country code comes from the current country spinner item.
     */
    private List<Addresses> groupEditedAddresses() {
        String address1 = null;
        String address2 = null;
        String city = null;
        String state = null;
        String zipCode = null;

        if (mStreetAddressLine1 != null && mStreetAddressLine1.getEditText() != null) {
            address1 = mStreetAddressLine1.getEditText().getText().toString();
        }

        if (mStreetAddressLine2 != null && mStreetAddressLine2.getEditText() != null) {
            address2 = mStreetAddressLine2.getEditText().getText().toString();
        }

        if (mCity != null && mCity.getEditText() != null) {
            city = mCity.getEditText().getText().toString();
        }

        // For US and Canada the state comes from the region spinner; for other countries it comes
        // from the typed text.
        state = handleStateProvinceForNonUSAndCanada();

        if (mZipCodeInputLayout != null && mZipCodeInputLayout.getEditText() != null) {
            zipCode = mZipCodeInputLayout.getEditText().getText().toString();
        }

        return mPresenter.buildAddresses(address1, address2, city, state, zipCode, ((CountryPair) mCountrySpinner.getSelectedItem()).countryCode);
    }

    private void goToDatePicker() {
        // Starts at today. If the field has text that parses, the calendar moves to that date.
        Calendar calendar = Calendar.getInstance();
        if (mDOB.getEditText() != null && StringUtils.isNotEmpty(mDOB.getEditText().getText())) {
            try { /*Try parsing date of birth format to set date to date picker*/
                calendar.setTime(mDoBFormat.parse(mDOB.getEditText().getText().toString()));
            } catch (ParseException e) { /*Stay on Current Date if something goes wrong when parsing*/
                Log2.debug(TAG, "Could not parse the date.");

            }
        }
        if (getActivity() != null) {
            // The picker writes month and day into the field as "MM/dd". The year the user picks
            // is ignored.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // DatePicker months run from 0 to 11, hence the +1. Example: June 5 arrives as
                    // month 5 and day 5 and is written as "06/05".
                    String dayString = String.format("%02d", dayOfMonth);
                    String monthString = String.format("%02d", month + 1);
                    String finalDate = monthString + "/" + dayString;
                    if (mDOB != null && mDOB.getEditText() != null) {
                        mDOB.getEditText().setText(finalDate);
                    }


                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    // Looks up the platform's year view by resource name. A result of 0 means no
                    // such view exists, and the dialog is left as it is.
                    int yearPickerId = getContext().getResources().getIdentifier("android:id/year", null, null);
                    if (yearPickerId != 0) {
                    /*Hide year selection*/
                        View calendarView = findViewById(yearPickerId);
                        if (calendarView != null) {
                            calendarView.setVisibility(View.GONE);
                        }


                    }

                }
            };
            datePickerDialog.show();
        }
    }


    @Override
    public boolean handleBackPressed(boolean eventHandled) {
        // Back goes through the same return path as the cancel icon, and the incoming handled flag
        // is passed back unchanged.
        goToManageProfileScreen();
        return eventHandled;
    }

    private String handleStateProvinceForNonUSAndCanada() {
        String state = null;
        // The codes "US" and "CA" are compared without regard to case, and only these two read the
        // state from the region spinner.
        if (!StringUtils.equalsIgnoreCase(((CountryPair) mCountrySpinner.getSelectedItem()).countryCode, "US") && !StringUtils.equalsIgnoreCase(((CountryPair) mCountrySpinner.getSelectedItem()).countryCode, "CA")) {
            if (mCountryRegionEditText != null && mCountryRegionEditText.getEditText() != null) {
                state = mCountryRegionEditText.getEditText().getText().toString();
            }
        } else {
            // Uses the selected region's code, not its display text.
            state = ((CountryRegion) mCountryRegionSpinner.getSelectedItem()).regionCode;
        }
        return state;
    }

    public void setGuestState(String state) {
        // A visible spinner means a dropdown region list is in use, so the matching region is
        // selected. Otherwise the value goes into the text field.
        if (mCountryRegionSpinner.getVisibility() != View.GONE) {
            for (int index = 0; index < mCountryRegionSpinner.getCount(); index++) {
                if (((CountryRegion) mCountryRegionSpinner.getItemAtPosition(index)).regionCode.equalsIgnoreCase(state)) {
                    // Passing false as the second argument selects the item without animation. The
                    // search stops at the first region code equal to the state, ignoring case.
                    mCountryRegionSpinner.setSelection(index, false);
                    break;
                }
            }
        } else {
            // Upper-cases the value before showing it in the text field. For example, "on" is
            // shown as "ON".
            mCountryRegionEditText.getEditText().setText(state.toUpperCase());
        }
    }

    @Override
    public void showSuccessMessage() {
        // Success uses the same notification builder as errors but calls the success display
        // instead.
        NotificationManager2.NotificationBuilder notificationBuilder = new NotificationManager2.NotificationBuilder();
        notificationBuilder.setMessage(getString(R.string.OTP_MANAGE_PROFILE_SUCCESS_DETAIL_TEXT));
        NotificationManager2.showSuccess(this, notificationBuilder.build());

    }
}
