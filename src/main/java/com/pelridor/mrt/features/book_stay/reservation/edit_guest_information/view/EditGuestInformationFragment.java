/*
 * Shows a guest-information form for a reservation, lets the user edit it, and hands the result
 * back to the fragment that opened it. The fragment is the passive view of
 * EditGuestInformationPresenter. The presenter fills the fields through the contract setters and
 * judges each value. The fragment listens to text edits, toggles, spinners and taps, re-runs the
 * validators through validateForm, and enables the save button only when the whole form passes. On
 * save it builds a string map from the widgets and passes it to the presenter, which ends in
 * moveToReviewReservationScreen.
 */
package com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.EditGuestInformationContract;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.presenter.EditGuestInformationPresenter;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.AddressType;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.CountryRegion;
import com.pelridor.mrt.features.book_stay.reservation.model.Guest;
import com.pelridor.mrt.features.reset_password.view.CountryPair;
import com.pelridor.mrt.features.reset_password.view.CountrySpinnerAdapter;
import com.pelridor.mrt.ui.common.font.FontableEditText;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.pelridor.mrt.ui.common.font.FontableToggleButton;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

/**
 * Edit guest information fragment
 */
public class EditGuestInformationFragment extends BookingBaseFragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, EditGuestInformationContract.View {
    /**
     * Replacement used with String.replaceAll on address content descriptions; "$0" is the whole
     * match, so each match is kept and followed by one space.
     */
    public static final String FORMATTED_DIGIT = "$0 ";

    /**
     * Built in onCreate from the fragment arguments and the injected fields. Every validation,
     * load and save step goes through it.
     */
    private EditGuestInformationContract.Presenter mPresenter;
    /**
     * Injected in onCreate before the presenter is built, because the presenter constructor
     * receives it.
     */
    @Inject
    CacheManager mCacheManager;
    /**
     * Also handed to the presenter at construction, so it must be injected first.
     */
    @Inject
    TargetFeatureFlags mFeatureFlagManager;
    /**
     * Guest read from the arguments; null if none were set. populateGuestDetails reads its rewards
     * number.
     */
    private Guest mGuest;
    /**
     * Defaults to true when no arguments exist. When false, name fields get no text listeners, and
     * the flag is passed to each name validator.
     */
    private boolean mIsGuestNameEditable = true;
    /**
     * Set by setGuestEmail. With the alternate-email toggle off, validateForm fails unless this is
     * true. populateGuestDetails sends the shown primary email only when it is true.
     */
    private boolean mIsPrimaryEmailIdAvailable;

    private ImageView mCloseImageView;
    private FontableTextView mRewardsNumberTextView;
    private FontableTextInputLayout mAddressLine1EditText;
    private FontableTextInputLayout mAddressLine2EditText;
    private FontableTextInputLayout mFirstNameEditText;
    private FontableTextInputLayout mLastNameEditText;
    private FontableTextView mEmailTextView;
    private FontableTextInputLayout mAlternateEmailEditText;
    private FontableTextInputLayout mPhoneNumberEditText;
    private FontableTextInputLayout mCityEditText;
    private FontableTextInputLayout mZipCodeEditText;
    private FontableTextInputLayout mCountryRegionEditText;
    private FontableToggleButton mAlternateEmailToggleButton;
    private FontableTextView mZipCodeTextView;
    private FontableToggleButton mSaveToProfileToggleButton;
    private FontableTextView mSaveTextView;

    /**
     * Its items are cast to CountryPair, so its adapter must hold CountryPair objects.
     */
    private AppCompatSpinner mCountrySpinner;
    /**
     * Its items are cast to CountryRegion. Its visibility, set in setGuestStateAsDropdown, decides
     * whether state comes from it or from the typed region field.
     */
    private AppCompatSpinner mCountryRegionSpinner;
    /**
     * Its items are cast to AddressType, both when selecting and when saving.
     */
    private AppCompatSpinner mAddressTypeSpinner;

    private FontableEditText mStateFontableEditText;
    private FontableEditText mZipCodeFontableEditText;

    private LinearLayout mAlternateEmailLayout;
    private ViewGroup mSaveToProfileLayout;
    private View mSaveToProfileShadowView;

    private TextView mJapaneseNoticeTextView;

    /**
     * The two argument keys must match those read in onCreate; a mismatch silently leaves mGuest
     * null and the name editable.
     */
    public static EditGuestInformationFragment newInstance(Guest guest, boolean isEditableGuest) {
        EditGuestInformationFragment editGuestInformationFragment = new EditGuestInformationFragment();

        Bundle args = new Bundle();
        args.putParcelable("extra_guest_object", guest);
        args.putBoolean("extra_editable_guest_name", isEditableGuest);
        editGuestInformationFragment.setArguments(args);

        return editGuestInformationFragment;
    }

    /**
     * Injection has to run before the presenter is constructed, since the constructor takes both
     * injected fields and would otherwise get nulls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApplication) getContext().getApplicationContext())
                .getMainComponent().inject(EditGuestInformationFragment.this);

        if (getArguments() != null) {
            mGuest = getArguments().getParcelable("extra_guest_object");
            mIsGuestNameEditable = getArguments().getBoolean("extra_editable_guest_name");
        }
        // The USA and Canada country strings are resolved here from resources and handed to the
        // presenter.
        mPresenter = new EditGuestInformationPresenter(this, this, mCacheManager, mGuest, getResources().getString(R.string.country_USA), getResources().getString(R.string.country_Canada), mFeatureFlagManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The theme color is set before the base onCreateView runs.
        super.setMarriottThemeColor(ContextCompat.getColor(getActivity(), android.R.color.white), false);
        super.onCreateView(inflater, container, savedInstanceState);

        if (savedInstanceState != null) {
            // A restored instance closes this screen.
            getActivity().onBackPressed();
        }

        // Only the inflated layout is returned; views are looked up later in onViewCreated.
        return inflater.inflate(R.layout.fragment_edit_guest_information, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedViewStateBundle) {
        super.onViewCreated(view, savedViewStateBundle);
        // Presenter start runs before any view field is looked up below.
        mPresenter.start();

        // Each widget reference is assigned before bindGuestDetails and setupForm run, so view
        // callbacks made during those calls find non-null fields.
        mCloseImageView = (ImageView) view.findViewById(R.id.edit_guest_info_close_image);
        mSaveTextView = (FontableTextView) view.findViewById(R.id.edit_guest_info_done_text_view);
        mJapaneseNoticeTextView = (TextView) view.findViewById(R.id.japanese_use_roman_notice_text_view);
        mRewardsNumberTextView = (FontableTextView) view.findViewById(R.id.edit_guest_info_marriott_rewards_number_text_view);
        mAddressLine1EditText = (FontableTextInputLayout) view.findViewById(R.id.edit_guest_info_address_line1_text_input_layout);
        mAddressLine2EditText = (FontableTextInputLayout) view.findViewById(R.id.edit_guest_info_address_line2_text_input_layout);
        mFirstNameEditText = (FontableTextInputLayout) view.findViewById(R.id.join_first_name_edit_text_input_layout);
        mLastNameEditText = (FontableTextInputLayout) view.findViewById(R.id.join_last_name_edit_text_input_layout);
        mEmailTextView = (FontableTextView) view.findViewById(R.id.edit_guest_info_email_text_view);
        mAlternateEmailEditText = (FontableTextInputLayout) view.findViewById(R.id.edit_guest_info_alternate_email_edit_text_input_layout);
        mPhoneNumberEditText = (FontableTextInputLayout) view.findViewById(R.id.edit_guest_info_phone_number_text_input_layout);
        mCountrySpinner = (AppCompatSpinner) view.findViewById(R.id.edit_guest_info_country_spinner);
        mCityEditText = (FontableTextInputLayout) view.findViewById(R.id.edit_guest_info_city_text_input_layout);
        mCountryRegionEditText = (FontableTextInputLayout) view.findViewById(R.id.edit_guest_info_state_text_input_layout);
        mZipCodeTextView = (FontableTextView) view.findViewById(R.id.edit_guest_info_zip_code_header_text_view);
        mZipCodeFontableEditText = (FontableEditText) view.findViewById(R.id.edit_guest_info_zip_code_edit_text);
        mZipCodeEditText = (FontableTextInputLayout) view.findViewById(R.id.edit_guest_info_zip_code_text_input_layout);
        mAddressTypeSpinner = (AppCompatSpinner) view.findViewById(R.id.edit_guest_info_address_type_spinner);
        mCountryRegionSpinner = (AppCompatSpinner) view.findViewById(R.id.edit_guest_info_state_spinner);
        mStateFontableEditText = (FontableEditText) view.findViewById(R.id.edit_guest_info_state_edit_text);
        mAlternateEmailToggleButton = (FontableToggleButton) view.findViewById(R.id.edit_guest_info_alternate_email_toggle_button);
        mAlternateEmailLayout = (LinearLayout) view.findViewById(R.id.edit_guest_info_alternate_email_layout);
        mSaveToProfileToggleButton = (FontableToggleButton) view.findViewById(R.id.edit_guest_info_save_to_profile_switch);
        mSaveToProfileLayout = (ViewGroup) view.findViewById(R.id.edit_guest_info_save_to_profile_layout);
        mSaveToProfileShadowView = view.findViewById(R.id.edit_guest_info_save_to_profile_shadow_view);

        // Close and Done share onClick, which switches on the view id.
        mCloseImageView.setOnClickListener(this);
        mSaveTextView.setOnClickListener(this);

        // Both toggles share onCheckedChanged. Only the alternate-email id has a branch there, so
        // save-to-profile changes trigger nothing.
        mAlternateEmailToggleButton.setOnCheckedChangeListener(this);
        mSaveToProfileToggleButton.setOnCheckedChangeListener(this);

        // The region spinner shares the country listener, but onItemSelected acts only on the
        // country spinner id.
        mCountrySpinner.setOnItemSelectedListener(this);
        mCountryRegionSpinner.setOnItemSelectedListener(this);

        // Save starts disabled; only handleSaveButton, reached through validateForm, enables it.
        mSaveTextView.setEnabled(false);

        // Listeners are attached first, so toggles changed while binding already reach
        // onCheckedChanged.
        mPresenter.bindGuestDetails();
        mPresenter.setupForm();

        // With a screen reader on, the title is announced. Focus then moves to the close icon
        // after a 100 ms post, so the request runs after the view is laid out.
        if(AppUtils.isTouchExplorationEnabled(getContext())) {
            AccessibilityUtils.announceAccessibilityText(view, getString(R.string.guest_information_title_ada));

            mCloseImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccessibilityUtils.requestAccessibilityFocus(mCloseImageView);
                }
            },100L);
        }

        // Making the spinners focusable in touch mode lets onFocusChange hide the keyboard when
        // one gains focus. onTouch then makes the first tap still open the spinner.
        mCountrySpinner.setFocusableInTouchMode(true);
        mCountryRegionSpinner.setFocusableInTouchMode(true);
        mAddressTypeSpinner.setFocusableInTouchMode(true);

        mCountrySpinner.setOnFocusChangeListener(this);
        mCountryRegionSpinner.setOnFocusChangeListener(this);
        mAddressTypeSpinner.setOnFocusChangeListener(this);

        mCountrySpinner.setOnTouchListener(this);
        mCountryRegionSpinner.setOnTouchListener(this);
        mAddressTypeSpinner.setOnTouchListener(this);

        // The notice view is only ever made visible here; nothing in this class hides it again.
        if (AppUtils.isJapaneseLocale()) {
            mJapaneseNoticeTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delegates the locale check to AppUtils so the presenter can ask the view.
     */
    @Override
    public boolean isDeviceLanguageChinese() {
       return AppUtils.isChineseLocale();
    }

    /**
     * Makes the save-to-profile row and its shadow visible; nothing in this class hides them
     * again.
     */
    @Override
    public void updateUIOnAdobeTargetFlagEnabled() {
        mSaveToProfileShadowView.setVisibility(View.VISIBLE);
        mSaveToProfileLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initializeListenersForEditableFields() {
        if(mIsGuestNameEditable) {
            mFirstNameEditText.getEditText().addTextChangedListener(this);
            mLastNameEditText.getEditText().addTextChangedListener(this);
        }
        mAlternateEmailEditText.getEditText().addTextChangedListener(this);
        mPhoneNumberEditText.getEditText().addTextChangedListener(this);
        mAddressLine1EditText.getEditText().addTextChangedListener(this);
        mCityEditText.getEditText().addTextChangedListener(this);
        mZipCodeEditText.getEditText().addTextChangedListener(this);
        mAddressLine2EditText.getEditText().addTextChangedListener(this);
        mCountryRegionEditText.getEditText().addTextChangedListener(this);
    }

    /**
     * Turning the alternate-email toggle on shows its row. addingAlternateEmail is true only when
     * the field is still empty, and validateForm hands that to the presenter's email validator.
     * Turning it off hides the row and re-validates with false.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.edit_guest_info_alternate_email_toggle_button:
                boolean addingAlternateEmail = false;
                if (isChecked) {
                    mAlternateEmailLayout.setVisibility(View.VISIBLE);
                    addingAlternateEmail = StringUtils.isEmpty(getStringFromEditText(mAlternateEmailEditText.getEditText()));
                } else {
                    mAlternateEmailLayout.setVisibility(View.GONE);
                }
                validateForm(addingAlternateEmail);
                break;

            default:
                // NO OP
                break;
        }
    }

    /**
     * replace("", " ") puts a space before every character and after the last, so "1234" becomes "
     * 1 2 3 4 ". The content description is read out one character at a time while the shown text
     * is unchanged.
     */
    @Override
    public void setGuestRewardsNumber(String rewardsNumber) {
        mRewardsNumberTextView.setText(rewardsNumber);
        mRewardsNumberTextView.setContentDescription(rewardsNumber.replace("", " "));
    }

    /**
     * Picks the name patterns by default locale and fills both name fields. It then validates last
     * name before first name, so both error labels reflect the bound values.
     */
    @Override
    public void setGuestNames(String firstName, String lastName) {
        String chineseFirstNameRegEx = null;
        String chineseLastNameRegEx = null;
        String firstNameRegEx;
        String lastNameRegx;

        Locale locale = Locale.getDefault();

        // For Simplified Chinese the Chinese pattern and the resource pattern both go to the
        // presenter. In every other locale the Chinese pattern stays null.
        if (locale.getLanguage().equalsIgnoreCase(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
            chineseFirstNameRegEx = getResources().getString(R.string.join_first_name_chinese_regex);
            chineseLastNameRegEx = getResources().getString(R.string.join_last_name_chinese_regex);
            firstNameRegEx = getResources().getString(R.string.join_first_name_regex);
            lastNameRegx = getResources().getString(R.string.join_last_name_regex);
        } else {

            firstNameRegEx = getResources().getString(R.string.join_first_name_regex);
            lastNameRegx = getResources().getString(R.string.join_last_name_regex);
        }

        // Lowercase then capitalize: "JOHN o'neil" becomes "john o'neil" and then "John O'neil",
        // since WordUtils.capitalize only uppercases after whitespace.
        mFirstNameEditText.getEditText().setText(WordUtils.capitalize(firstName.toLowerCase()));
        mLastNameEditText.getEditText().setText(WordUtils.capitalize(lastName.toLowerCase()));

        mPresenter.validateLastName(getStringFromEditText(mLastNameEditText.getEditText()),
                chineseLastNameRegEx,
                lastNameRegx,
                mIsGuestNameEditable);
        mPresenter.validateFirstName(getStringFromEditText(mFirstNameEditText.getEditText()),
                chineseFirstNameRegEx,
                firstNameRegEx,
                mIsGuestNameEditable);

    }

    /**
     * Disables the whole input layout, not only its inner EditText.
     */
    @Override
    public void disableFirstNameField() {
        mFirstNameEditText.setEnabled(false);
    }

    @Override
    public void disableLastNameField() {
        mLastNameEditText.setEnabled(false);
    }

    @Override
    public void setGuestPhoneNumber(String phoneNumber) {
        mPhoneNumberEditText.getEditText().setText(phoneNumber);
    }

    /**
     * An empty or null email marks the primary email unavailable, forces the alternate-email
     * toggle on, and shows the no-email text in the failure color. A present email is shown
     * lowercased in black.
     */
    @Override
    public void setGuestEmail(String emailId) {

        if (StringUtils.isNotEmpty(emailId)) {
            mIsPrimaryEmailIdAvailable = true;
            mEmailTextView.setText(emailId.toLowerCase());
            mEmailTextView.setTextColor(getResources().getColor(R.color.ui_black_digital));
        } else {

            mIsPrimaryEmailIdAvailable = false;
            // Checking the toggle fires onCheckedChanged, which shows the alternate row and
            // re-runs validateForm.
            enableAlternateGuestEmailFlag();
            mEmailTextView.setText(getResources().getString(R.string.no_email_on_file));
            mEmailTextView.setTextColor(getResources().getColor(R.color.ui_red_failure));
        }
    }

    @Override
    public void enableAlternateGuestEmailFlag() {
        mAlternateEmailToggleButton.setChecked(true);
    }

    @Override
    public void enableSaveToProfileFlag() {
        mSaveToProfileToggleButton.setChecked(true);
    }

    /**
     * Lowercased before display; a null emailId would throw here.
     */
    @Override
    public void setAlternateGuestEmail(String emailId) {
        mAlternateEmailEditText.getEditText().setText(emailId.toLowerCase());
    }

    /**
     * The content description is built from the same capitalized text, with a space after each
     * digits-pattern match. The line is then validated at once so its error label matches the
     * bound value.
     */
    @Override
    public void setGuestAddressLine1(String addressLine1) {
        mAddressLine1EditText.getEditText().setText(WordUtils.capitalize(addressLine1.toLowerCase()));
        String addressDigitsRegEx = getContext().getString(R.string.reservation_review_address_digits_regex);
        mAddressLine1EditText.setContentDescription(WordUtils.capitalize(addressLine1.toLowerCase()).replaceAll(addressDigitsRegEx, FORMATTED_DIGIT));

        mPresenter.validateAddressLine1(getStringFromEditText(mAddressLine1EditText.getEditText()));
    }

    @Override
    public void setGuestAddressLine2(String addressLine2) {
        mAddressLine2EditText.getEditText().setText(WordUtils.capitalize(addressLine2.toLowerCase()));
        String addressDigitsRegEx = getContext().getString(R.string.reservation_review_address_digits_regex);
        mAddressLine2EditText.setContentDescription(WordUtils.capitalize(addressLine2.toLowerCase()).replaceAll(addressDigitsRegEx, FORMATTED_DIGIT));
    }

    /**
     * Capitalized like the names, then validated immediately.
     */
    @Override
    public void setGuestCity(String city) {
        mCityEditText.getEditText().setText(WordUtils.capitalize(city.toLowerCase()));
        mPresenter.validateCity(getStringFromEditText(mCityEditText.getEditText()));
    }

    /**
     * The branch follows the region spinner's current visibility, so setGuestStateAsDropdown must
     * already have run. In dropdown mode the first region whose code matches case-insensitively is
     * selected. With no match the selection is left as it was. Otherwise the text field gets the
     * value uppercased.
     */
    @Override
    public void setGuestState(String province) {

        if (mCountryRegionSpinner.getVisibility() != View.GONE) {
            for (int i = 0; i < mCountryRegionSpinner.getCount(); i++) {
                if (((CountryRegion) mCountryRegionSpinner.getItemAtPosition(i)).regionCode.equalsIgnoreCase(province)) {

                    mCountryRegionSpinner.setSelection(i, false);
                    break;
                }
            }
        } else {
            mCountryRegionEditText.getEditText().setText(province.toUpperCase());
        }
    }

    /**
     * Content description is spaced per character, the same as the rewards number.
     */
    @Override
    public void setGuestPostalCode(String postalCode) {
        mZipCodeEditText.getEditText().setText(postalCode);
        mZipCodeEditText.setContentDescription(postalCode.replace("", " "));
    }

    /**
     * Matches on the country label, not the code, ignoring case. The first hit is selected without
     * animation and its label becomes the spinner's content description; no hit leaves the spinner
     * unchanged.
     */
    private void setGuestCountry(String countryName) {
        for (int i = 0; i < mCountrySpinner.getCount(); i++) {
            if (((CountryPair) mCountrySpinner.getItemAtPosition(i)).countryLabel.equalsIgnoreCase(countryName)) {
                mCountrySpinner.setSelection(i, false);
                mCountrySpinner.setContentDescription(((CountryPair) mCountrySpinner.getItemAtPosition(i)).countryLabel);
                break;
            }
        }
    }

    /**
     * Shows exactly one of the region spinner and the region text field. setGuestState and
     * populateGuestDetails both branch on this visibility.
     */
    @Override
    public void setGuestStateAsDropdown(boolean isStateAsDropdown) {
        if (isStateAsDropdown) {
            mCountryRegionSpinner.setVisibility(View.VISIBLE);
            mCountryRegionEditText.setVisibility(View.GONE);
        } else {
            mCountryRegionSpinner.setVisibility(View.GONE);
            mCountryRegionEditText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Network results go straight to the presenter.
     */
    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        mPresenter.handleNetworkResponse(networkResponse);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // NO OP
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // NO OP
    }

    /**
     * Finds which field changed by comparing the hash code of its Editable with the one passed in.
     * It then re-validates that field and the whole form. Fields without a branch are ignored.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String chineseFirstNameRegEx = null;
        String chineseLastNameRegEx = null;

        String formattedPhoneNumber = null;
        String formattedAddressLine = null;

        boolean addingAlternateEmail = false;

        if (mFirstNameEditText.getEditText().getText().hashCode() == editable.hashCode()) {

            Locale locale = Locale.getDefault();

            // Non-Chinese locales here use the literal pattern allowing ASCII letters, space,
            // period, apostrophe and hyphen, not the resource pattern used in setGuestNames.
            if (locale.getLanguage().equalsIgnoreCase(Locale.SIMPLIFIED_CHINESE.getLanguage())) {

                chineseFirstNameRegEx = getResources().getString(R.string.join_first_name_chinese_regex);
                mPresenter.validateFirstName(getStringFromEditText(mFirstNameEditText.getEditText()),
                        chineseFirstNameRegEx,
                        getResources().getString(R.string.join_first_name_regex),
                        mIsGuestNameEditable);
            } else {
                mPresenter.validateFirstName(getStringFromEditText(mFirstNameEditText.getEditText()),
                        chineseFirstNameRegEx,
                        "[a-zA-Z .'-]+",
                        mIsGuestNameEditable);
            }
            validateForm(addingAlternateEmail);

        } else if (mLastNameEditText.getEditText().getText().hashCode() == editable.hashCode()) {

            Locale locale = Locale.getDefault();

            if (locale.getLanguage().equalsIgnoreCase(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
                chineseLastNameRegEx = getResources().getString(R.string.join_last_name_chinese_regex);
                mPresenter.validateLastName(getStringFromEditText(mLastNameEditText.getEditText()),
                        chineseLastNameRegEx,
                        getResources().getString(R.string.join_last_name_regex),
                        mIsGuestNameEditable);
            } else {
                mPresenter.validateLastName(getStringFromEditText(mLastNameEditText.getEditText()),
                        chineseLastNameRegEx,
                        "[a-zA-Z .'-]+",
                        mIsGuestNameEditable);
            }
            validateForm(addingAlternateEmail);

        } else if (mAlternateEmailEditText.getEditText().getText().hashCode() == editable.hashCode()) {
            // The email is validated with adding=false here, unlike the toggle path.
            mPresenter.validateAlternateEmail(getStringFromEditText(mAlternateEmailEditText.getEditText()), false);

            addingAlternateEmail = false;

            validateForm(addingAlternateEmail);
        } else if (mPhoneNumberEditText.getEditText().getText().hashCode() == editable.hashCode()) {

            mPresenter.validatePhoneNumber(getStringFromEditText(mPhoneNumberEditText.getEditText()));

            addingAlternateEmail = false;
            validateForm(addingAlternateEmail);

            // When the field is non-empty its description is the digits spaced one by one, so
            // "5551234" is read as " 5 5 5 1 2 3 4 ". An empty field sets the description to null.
            mPhoneNumberEditText.setContentDescription(StringUtils.isNotEmpty(getStringFromEditText(mPhoneNumberEditText.getEditText()))
                    ? getStringFromEditText(mPhoneNumberEditText.getEditText()).replace("", " ")
                    : formattedPhoneNumber);
        } else if (mAddressLine1EditText.getEditText().getText().hashCode() == editable.hashCode()) {

            mPresenter.validateAddressLine1(getStringFromEditText(mAddressLine1EditText.getEditText()));
            addingAlternateEmail = false;
            validateForm(addingAlternateEmail);

            String addressDigitsRegEx = getContext().getString(R.string.reservation_review_address_digits_regex);
            // Same digits-pattern spacing as setGuestAddressLine1, applied to the trimmed text; an
            // empty field clears the description to null.
            mAddressLine1EditText.setContentDescription(StringUtils.isNotEmpty(getStringFromEditText(mAddressLine1EditText.getEditText()))
                    ? getStringFromEditText(mAddressLine1EditText.getEditText()).replaceAll(addressDigitsRegEx, FORMATTED_DIGIT)
                    : formattedAddressLine);
        } else if (mCityEditText.getEditText().getText().hashCode() == editable.hashCode()) {

            mPresenter.validateCity(getStringFromEditText(mCityEditText.getEditText()));
            addingAlternateEmail = false;
            validateForm(addingAlternateEmail);
        }
    }

    /**
     * A fresh adapter replaces any earlier one, and then the given country is selected by label.
     */
    @Override
    public void loadCountriesContent(CountryPair[] countries, String selectedCountry) {
        CountrySpinnerAdapter countrySpinnerAdapter = new CountrySpinnerAdapter();
        countrySpinnerAdapter.setData(countries);

        mCountrySpinner.setAdapter(countrySpinnerAdapter);
        setGuestCountry(selectedCountry);
    }

    /**
     * The adapter is set before setGuestState, because that method searches the spinner's current
     * items.
     */
    @Override
    public void loadCountryRegionsContent(CountryRegion[] countryStates, String selectedState) {

        CountryRegionsSpinnerAdapter countryRegionsSpinnerAdapter = new CountryRegionsSpinnerAdapter();
        countryRegionsSpinnerAdapter.setData(countryStates);

        mCountryRegionSpinner.setAdapter(countryRegionsSpinnerAdapter);
        setGuestState(selectedState);
    }

    /**
     * The adapter is set before setGuestAddressType searches its items by label.
     */
    @Override
    public void loadAddressTypeContent(AddressType[] addressTypes, String selectedAddressType) {
        AddressTypeSpinnerAdapter addressTypeSpinnerAdapter = new AddressTypeSpinnerAdapter();
        addressTypeSpinnerAdapter.setData(addressTypes);

        mAddressTypeSpinner.setAdapter(addressTypeSpinnerAdapter);
        setGuestAddressType(selectedAddressType);
    }

    /**
     * First label match, ignoring case, is selected and announced as the content description; no
     * match leaves the spinner unchanged.
     */
    public void setGuestAddressType(String addressType) {
        for (int i = 0; i < mAddressTypeSpinner.getCount(); i++) {
            if (((AddressType) mAddressTypeSpinner.getItemAtPosition(i)).addressTypeLabel.equalsIgnoreCase(addressType)) {
                mAddressTypeSpinner.setSelection(i);
                mAddressTypeSpinner.setContentDescription(((AddressType) mAddressTypeSpinner.getItemAtPosition(i)).addressTypeLabel);
                break;
            }
        }
    }

    /**
     * Only the country spinner is handled. It tells the presenter the new country, asks it to load
     * that country's regions, then re-validates. The region spinner shares this listener, but its
     * selections are ignored.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null && parent.getSelectedItem() != null && ((Spinner) parent).getId() == R.id.edit_guest_info_country_spinner) {
            mPresenter.onCountrySelected(parent.getSelectedItem().toString());
            mPresenter.loadRegionsForCountry(parent.getSelectedItem().toString());
            validateForm(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // NO OP
    }

    /**
     * Delegates network start-up to NetworkUtils with the fragment context.
     */
    @Override
    public void startNetworkRequest() {
        NetworkUtils.start(getContext());
    }

    /**
     * Close pops the back stack without any result. Done first reports the raw, untrimmed names
     * and both toggle states to the presenter. It then sends the form only if validateForm passes,
     * which also refreshes the save button.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.edit_guest_info_close_image:
                getFragmentManager().popBackStack();
                break;

            case R.id.edit_guest_info_done_text_view:
                mPresenter.onSaveClicked(mFirstNameEditText.getEditText().getText().toString(),
                        mLastNameEditText.getEditText().getText().toString(),
                        mAlternateEmailToggleButton.isChecked(),
                        mSaveToProfileToggleButton.isChecked());

                if (validateForm(false)) {
                    hideSoftKeyboard(v);
                    mPresenter.updateGuestDetails(populateGuestDetails());
                }
                break;

            default:
                // NO OP
                break;
        }
    }

    /**
     * A null view is ignored; otherwise the keyboard attached to that view's window is hidden.
     */
    private void hideSoftKeyboard(View view) {
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Recomputes validity from the current widget text and enables or disables save to match. The
     * primary checks are chained with &&, so once one fails the later validators are not called
     * and their error labels are not refreshed on that pass.
     */
    private boolean validateForm(boolean addingAlternateEmail) {
        String chineseFirstNameRegEx = null;
        String chineseLastNameRegEx = null;
        String firstNameRegEx;
        String lastNameRegx;

        boolean validForm;
        boolean isPrimaryInfoFormValid;

        Locale locale = Locale.getDefault();
        // Same locale split as afterTextChanged: the Chinese patterns are non-null only for
        // Simplified Chinese, and other locales use the literal ASCII name pattern.
        if (locale.getLanguage().equalsIgnoreCase(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
            chineseFirstNameRegEx = getResources().getString(R.string.join_first_name_chinese_regex);
            chineseLastNameRegEx = getResources().getString(R.string.join_last_name_chinese_regex);
            firstNameRegEx = getResources().getString(R.string.join_first_name_regex);
            lastNameRegx = getResources().getString(R.string.join_last_name_regex);
        } else {
            firstNameRegEx = "[a-zA-Z .'-]+";
            lastNameRegx = "[a-zA-Z .'-]+";
        }

        if (mPresenter.validateFirstName(getStringFromEditText(mFirstNameEditText.getEditText()),
                chineseFirstNameRegEx,
                firstNameRegEx,
                mIsGuestNameEditable) &&
                mPresenter.validateLastName(getStringFromEditText(mLastNameEditText.getEditText()),
                        chineseLastNameRegEx,
                        lastNameRegx,
                        mIsGuestNameEditable) &&
                mPresenter.validatePhoneNumber(getStringFromEditText(mPhoneNumberEditText.getEditText())) &&
                mPresenter.validateAddressLine1(getStringFromEditText(mAddressLine1EditText.getEditText())) &&
                mPresenter.validateCity(getStringFromEditText(mCityEditText.getEditText()))) {
            isPrimaryInfoFormValid = true;
        } else {
            isPrimaryInfoFormValid = false;
        }

        // With the alternate toggle on, the alternate email must pass too. With it off, the form
        // is valid only if a primary email exists. For example, no primary email and toggle off
        // always gives false, whatever the other fields hold.
        if (mAlternateEmailToggleButton.isChecked()) {
            if (mPresenter.validateAlternateEmail(getStringFromEditText(mAlternateEmailEditText.getEditText()), addingAlternateEmail) &&
                    isPrimaryInfoFormValid) {
                validForm = true;
            } else {
                validForm = false;
            }
        } else {
            if (mIsPrimaryEmailIdAvailable) {
                validForm = isPrimaryInfoFormValid;
            } else {
                validForm = false;
            }
        }
        handleSaveButton(validForm);
        return validForm;
    }

    /**
     * The null check covers calls made before onViewCreated assigned the view. The content
     * description changes between the enabled and the plain save strings.
     */
    private void handleSaveButton(boolean enable) {
        if (mSaveTextView != null) {
            mSaveTextView.setEnabled(enable);
            if (enable) {
                mSaveTextView.setContentDescription(getString(R.string.string_room_pref_enabled_save_button_ada));
            } else {
                mSaveTextView.setContentDescription(getString(R.string.string_save_button));
            }
        }
    }

    /**
     * Builds the save payload from the widgets. Text values are trimmed, and empty fields become
     * null through getStringFromEditText.
     */
    private Map<String, String> populateGuestDetails() {
        Map<String, String> guestDetails = new HashMap<String, String>();

        guestDetails.put("firstName", getStringFromEditText(mFirstNameEditText.getEditText()));
        guestDetails.put("lastName", getStringFromEditText(mLastNameEditText.getEditText()));
        guestDetails.put("phoneNumber", getStringFromEditText(mPhoneNumberEditText.getEditText()));

        // A missing primary email is sent as an explicit null rather than the no-email text on
        // screen.
        if (mIsPrimaryEmailIdAvailable) {
            guestDetails.put("emailAddress", mEmailTextView.getText().toString());
        } else {
            guestDetails.put("emailAddress", null);
        }

        guestDetails.put("addressLine1", getStringFromEditText(mAddressLine1EditText.getEditText()));
        guestDetails.put("addressLine2", getStringFromEditText(mAddressLine2EditText.getEditText()));
        guestDetails.put("city", getStringFromEditText(mCityEditText.getEditText()));
        guestDetails.put("zipCode", getStringFromEditText(mZipCodeEditText.getEditText()));
        // Assumes a CountryPair is selected; with no selection the cast result is null and reading
        // its fields throws.
        String countryCode = ((CountryPair) mCountrySpinner.getSelectedItem()).countryCode;
        String countryName = ((CountryPair) mCountrySpinner.getSelectedItem()).countryLabel;
        guestDetails.put("countryCode", countryCode);
        guestDetails.put("countryName", countryName);
        // The selected region code is used while the region spinner is shown. Otherwise (a country
        // with no list of states) the typed state text is used.
        if (mCountryRegionSpinner != null && mCountryRegionSpinner.getVisibility() != View.GONE
                && mCountryRegionSpinner.getSelectedItem() != null) {
            String provinceCode = ((CountryRegion) mCountryRegionSpinner.getSelectedItem()).regionCode;
            guestDetails.put("province", provinceCode);
        } else {
            String province = getStringFromEditText(mCountryRegionEditText.getEditText());
            guestDetails.put("province", province);
        }

        // Requires a selected AddressType, as with the country spinner above; also needs mGuest to
        // be non-null for the rewards number.
        guestDetails.put("addressType", ((AddressType) mAddressTypeSpinner.getSelectedItem()).addressTypeCode);
        guestDetails.put("addressTypeName", ((AddressType) mAddressTypeSpinner.getSelectedItem()).addressTypeLabel);
        guestDetails.put("rewardsNumber", mGuest.getRewardsNumber());
        // Toggle states are sent as the strings "true" or "false".
        guestDetails.put("alternateAddressFlag", Boolean.valueOf(mAlternateEmailToggleButton.isChecked()).toString());
        guestDetails.put("saveToProfile", Boolean.valueOf(mSaveToProfileToggleButton.isChecked()).toString());

        // The alternate email key is added only while the toggle is on, so its absence means no
        // alternate email.
        if (mAlternateEmailToggleButton.isChecked()) {
            guestDetails.put("alternateEmailAddress", getStringFromEditText(mAlternateEmailEditText.getEditText()));
        }

        return guestDetails;
    }

    /**
     * Returns null for empty text and the trimmed string otherwise. "  Ann " gives "Ann", but "
     * " passes the emptiness check and gives "", not null.
     */
    public String getStringFromEditText(EditText editText) {

        return StringUtils.isNotEmpty(editText.getText()) ? editText.getText().toString().trim() : null;
    }

    /**
     * Hands the updated guest straight to the target fragment's onActivityResult under
     * "guestObject" with RESULT_OK, then pops this fragment. A target fragment must have been set
     * by whoever opened it.
     */
    @Override
    public void moveToReviewReservationScreen(Guest guest) {

        Intent intent = new Intent();
        intent.putExtra("guestObject", guest);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

        getFragmentManager().popBackStack();
    }

    @Override
    public void displayUnprocessedErrorMessage(String errorMessage) {
        showNotificationError(errorMessage);
    }

    @Override
    public void displayRequestErrorMessage(String errorMessage) {
        showNotificationError(errorMessage);
    }

    /**
     * Uses the same undefined-connection message as displayDefaultErrorMessage.
     */
    @Override
    public void displayNotFoundErrorMessage() {
        showNotificationError(getString(R.string.error_undefined_connection));
    }

    @Override
    public void displayRetrofitErrorMessage() {
        showNotificationError(getString(R.string.error_internet_connection_offline));
    }

    @Override
    public void displayDefaultErrorMessage() {
        showNotificationError(getString(R.string.error_undefined_connection));
    }

    /**
     * Builds a failure notification with the shared error title and the given message, shown
     * through the fragment manager.
     */
    private void showNotificationError(String message) {
        NotificationManager2.Notification2 failure = new NotificationManager2.NotificationBuilder()
                .setMessageLegacy(getString(R.string.error_title))
                .setMessage(message)
                .setMessageResLegacy(R.drawable.ic_button_cta_example_icon)
                .build();
        NotificationManager2.showFailure(getFragmentManager(), failure);
    }

    /**
     * Sets the zip header text and the content descriptions of both header and field to the zip
     * label.
     */
    @Override
    public void setFieldNamesForUSA() {
        mZipCodeTextView.setText(getResources().getString(R.string.join_zip_label_header));
        mZipCodeTextView.setContentDescription(getResources().getString(R.string.join_zip_label_header));
        mZipCodeFontableEditText.setContentDescription(getResources().getString(R.string.join_zip_label_header));
    }

    /**
     * Same three updates as for the USA, with the required postal-code label.
     */
    @Override
    public void setFieldNamesForCanada() {
        mZipCodeTextView.setText(getResources().getString(R.string.join_postal_not_optional_label_header));
        mZipCodeTextView.setContentDescription(getResources().getString(R.string.join_postal_not_optional_label_header));
        mZipCodeFontableEditText.setContentDescription(getResources().getString(R.string.join_postal_not_optional_label_header));
    }

    /**
     * Same three updates, with the general postal label.
     */
    @Override
    public void setFieldNamesForRestOfWorld() {
        mZipCodeTextView.setText(getResources().getString(R.string.join_postal_label_header));
        mZipCodeTextView.setContentDescription(getResources().getString(R.string.join_postal_label_header));
        mZipCodeFontableEditText.setContentDescription(getResources().getString(R.string.join_postal_label_header));
    }

    /**
     * Error code 1 means the empty-name message and 2 the invalid-characters message. Any other
     * code clears the error.
     */
    @Override
    public void setFirstNameValidationError(int errorCode) {
        if (errorCode == 1) {
            mFirstNameEditText.setError(getResources().getString(R.string.ERROR_ENTER_FIRST_NAME_LABEL));
        } else if (errorCode == 2) {
            mFirstNameEditText.setError(getResources().getString(R.string.ERROR_INVALID_CHARACTERS));
        } else {
            mFirstNameEditText.setError(null);
        }
    }

    @Override
    public void setLastNameValidationError(int errorCode) {
        if (errorCode == 1) {
            mLastNameEditText.setError(getResources().getString(R.string.ERROR_ENTER_LAST_NAME_LABEL));
        } else if (errorCode == 2) {
            mLastNameEditText.setError(getResources().getString(R.string.ERROR_INVALID_CHARACTERS));
        } else {
            mLastNameEditText.setError(null);
        }
    }

    /**
     * Code 1 sets the inline error and, when a context exists, also shows a failure notification.
     * Any other code clears the error.
     */
    @Override
    public void setPhoneValidationError(int errorCode) {
        if (errorCode == 1) {
            mPhoneNumberEditText.setError(getResources().getString(R.string.ERROR_ENTER_VALID_PHONE_NUMBER_LABEL));
            if (getContext() != null) {
                NotificationManager2.showFailure(EditGuestInformationFragment.this, new NotificationManager2.NotificationBuilder().setMessage(getContext().getString(R.string.edit_guest_info_enter_valid_phone_number_notification)).build());
            }
        } else {
            mPhoneNumberEditText.setError(null);
        }
    }

    /**
     * Only code 1 shows an error; every other value clears it.
     */
    @Override
    public void setAlternateGuestEmailValidationError(int errorCode) {
        if (errorCode == 1) {
            mAlternateEmailEditText.setError(getResources().getString(R.string.ERROR_ENTER_VALID_EMAIL_ADDRESS_LABEL));
        } else {
            mAlternateEmailEditText.setError(null);
        }
    }

    @Override
    public void setAddressLine1ValidationError(int errorCode) {
        if (errorCode == 1) {
            mAddressLine1EditText.setError(getResources().getString(R.string.ERROR_ENTER_VALID_ADDRESS_LINE_LABEL));
        } else {
            mAddressLine1EditText.setError(null);
        }
    }

    @Override
    public void setCityValidationError(int errorCode) {
        if (errorCode == 1) {
            mCityEditText.setError(getResources().getString(R.string.ERROR_ENTER_VALID_CITY_LABEL));
        } else {
            mCityEditText.setError(null);
        }
    }

    /**
     * Hides the keyboard whenever one of the three spinners gains or loses focus, so it does not
     * cover the dropdown.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        switch (view.getId()) {

            case R.id.edit_guest_info_country_spinner:
            case R.id.edit_guest_info_state_spinner:
            case R.id.edit_guest_info_address_type_spinner:
                hideSoftKeyboard(view);
                break;

            default:
                // NO OP
                break;
        }
    }

    /**
     * A view focusable in touch mode takes focus on the first tap instead of clicking. On lift, an
     * unfocused spinner therefore gets performClick, so that tap opens it too. Returning false
     * lets the event carry on to the spinner's own handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (view.getId()) {

            case R.id.edit_guest_info_country_spinner:
            case R.id.edit_guest_info_state_spinner:
            case R.id.edit_guest_info_address_type_spinner:
                if (event.getAction() == MotionEvent.ACTION_UP && !view.hasFocus()) {
                    view.performClick();
                }
                break;

            default:
                // NO OP
                break;
        }
        return false;
    }

    /**
     * The presenter writes its state into the same bundle after the base class.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.saveInstanceState(outState);
    }

    /**
     * Restore is delegated to the presenter with the bundle as given, which is null when there is
     * no saved state.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mPresenter.restoreInstanceState(savedInstanceState);
    }
}
