/*
 * Drives the first screen of rewards-account activation: the user enters a rewards number, first
 * and last name, country and zip or postal code, and the screen checks each field as it changes
 * before searching for the account. Validation and the search request go through
 * ActivateAccountSearchPresenter, which calls back through the SearchContract.SearchView methods
 * here to set field errors, toggle the continue button, fill the country spinner and report
 * success or failure. A successful search replaces this fragment in the dialog container with the
 * credentials fragment and makes this one its target, so entered data can come back through
 * onActivityResult and be refilled when the view is rebuilt. Shown error texts are saved with the
 * instance state under the same keys as that returned data.
 */
package com.pelridor.mrt.features.activate_rewards_account.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.EmailValidator;
import com.pelridor.mrt.features.activate_rewards_account.SearchContract;
import com.pelridor.mrt.features.activate_rewards_account.presenter.ActivateAccountSearchPresenter;
import com.pelridor.mrt.features.join.model.CodeOption;
import com.pelridor.mrt.features.reset_password.view.CountryPair;
import com.pelridor.mrt.features.reset_password.view.CountrySpinnerAdapter;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.views.DottedProgressBar;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is the first step in the Activate Rewards Account Flow. Here it validates the user's account
 * details and searches for the matching account before moving on to the credentials screen.
 */
public class ActivateAccountSearchDialogFragment extends MarriottBaseFragment implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener, SearchContract.SearchView {

    /**
     * Request code set on the credentials fragment as its target request code and checked again in
     * onActivityResult, so both places must agree.
     */
    public static final int ACTIVATE_ACCOUNT_SEARCH_FRAGMENT_CODE = 0;
    /**
     * Intent extra key under which onActivityResult reads the bundle of field values returned by
     * the credentials screen.
     */
    public static final String ACTIVATE_ACCOUNT_DATA = "activate_account_data";

    private static final String TAG = ActivateAccountSearchDialogFragment.class.getSimpleName();

    private ActivateAccountSearchPresenter mActivateAccountSearchPresenter;

    private Button mContinueButton;
    private TextView mNotNowEditText;
    private DottedProgressBar mProgressBar;
    private FontableTextInputLayout mRewardsNumberEditText;
    private FontableTextInputLayout mFirstNameEditText;
    private FontableTextInputLayout mLastNameEditText;
    private FontableTextInputLayout mZipCodeEditText;
    /**
     * Becomes true when the user touches the country spinner and false when data comes back from
     * the credentials screen; while true, a country selection clears a non-empty zip field.
     */
    private boolean mShouldResetZipCode;
    private TextView mZipCodeTextView;
    private TextView mJapaneseNoticeTextView;

    private AppCompatSpinner mCountrySpinner;
    /**
     * Written only by the spinner's selection listener, so it stays null until the first selection
     * event; the zip validation paths check for that, while continue and a successful search read
     * its code directly.
     */
    private CountryPair mCountry;

    /**
     * Both injected fields are filled by the component's inject call in onCreate and must be set
     * before the presenter is built.
     */
    @Inject
    CacheManager mCacheManager;

    @Inject
    AuthTokenStore mAuthManager;

    /**
     * Field values returned by the credentials screen; when non-null, onViewCreated refills the
     * inputs from it and loadContent does not preselect the device country.
     */
    private Bundle mData;

    public ActivateAccountSearchDialogFragment() {
    }

    public static final ActivateAccountSearchDialogFragment newInstance() {
        return new ActivateAccountSearchDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);

        // Built after injection because mCacheManager is passed in; the fragment fills two of the
        // presenter's collaborator slots, followed by the first-name, last-name and rewards-number
        // patterns and the US and Canada country codes read from resources.
        mActivateAccountSearchPresenter = new ActivateAccountSearchPresenter(
                this,
                mCacheManager,
                this,
                getResources().getString(R.string.join_first_name_regex),
                getResources().getString(R.string.join_last_name_regex),
                getResources().getString(R.string.activate_account_rewards_number_regex),
                getResources().getString(R.string.activate_account_country_code_us),
                getResources().getString(R.string.activate_account_country_code_canada),
                5,
                6
        );
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Tracked on every view creation, which includes coming back to this screen from the back
        // stack.
        mActivateAccountSearchPresenter.trackPageView();
        View view = inflater.inflate(R.layout.fragment_activate_rewards_account, container, false);
        initView(view);
        AppUtils.setupKeyboardDismissOnTouch(view, getContext());
        return view;
    }

    private void initView(View view) {
        mJapaneseNoticeTextView = (TextView) view.findViewById(R.id.japanese_use_roman_notice_text_view);
        mRewardsNumberEditText = (FontableTextInputLayout) view.findViewById(R.id.rewards_number_edit_text_input_layout);
        mFirstNameEditText = (FontableTextInputLayout) view.findViewById(R.id.activate_account_first_name_edit_text_input_layout);
        mLastNameEditText = (FontableTextInputLayout) view.findViewById(R.id.activate_account_last_name_edit_text_input_layout);
        mCountrySpinner = (AppCompatSpinner) view.findViewById(R.id.activate_account_country_spinner);
        mZipCodeEditText = (FontableTextInputLayout) view.findViewById(R.id.activate_account_zip_code_edit_text_input_layout);
        mProgressBar = (DottedProgressBar) view.findViewById(R.id.activate_progress_bar);

        mContinueButton = (Button) view.findViewById(R.id.activate_account_continue_button);
        // Continue and not-now share this fragment as click listener; onClick tells them apart by
        // view id.
        mContinueButton.setOnClickListener(this);

        mNotNowEditText = (TextView) view.findViewById(R.id.activate_account_not_now_text_view);
        mNotNowEditText.setOnClickListener(this);

        mZipCodeTextView = (TextView) view.findViewById(R.id.activate_account_zip_code_text_view);

        // Must run after mCountrySpinner is looked up, because the presenter delivers the list
        // through loadContent, which installs the spinner adapter.
        mActivateAccountSearchPresenter.loadCountries(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fill in data if we pass it back to to fragment
        if(mData != null) {
            // The refill runs before the text watchers below are attached, so filling the fields
            // does not set off per-field validation.
            mRewardsNumberEditText.getEditText().setText(mData.getString("extra_activate_account_rewards_number"));
            mFirstNameEditText.getEditText().setText(mData.getString("extra_activate_account_first_name"));
            mLastNameEditText.getEditText().setText(mData.getString("extra_activate_account_last_name"));
            mZipCodeEditText.getEditText().setText(mData.getString("extra_activate_account_zip_code"));
        }

        // Each selection fits the zip field to the country: a code equal, once upper-cased, to the
        // US resource gets 5 characters, a numeric keyboard and the zip label; one matching the
        // Canada resource gets 6 characters, a text keyboard and the postal label; any other
        // country gets 10 characters and the generic postal label. The whole form is then
        // revalidated so the continue button follows the new zip rules.
        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCountry = (CountryPair) parent.getSelectedItem();
                final String countryCode = mCountry.countryCode;

                if (countryCode.toUpperCase().equals(getResources().getString(R.string.activate_account_country_code_us))) {
                    setEditTextMaxLength(mZipCodeEditText.getEditText(), 5);
                    mZipCodeEditText.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                    mZipCodeTextView.setText(getResources().getString(R.string.join_zip_label_header));
                } else if (countryCode.toUpperCase().equals(getResources().getString(R.string.activate_account_country_code_canada))) {
                    setEditTextMaxLength(mZipCodeEditText.getEditText(), 6);
                    mZipCodeEditText.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
                    mZipCodeTextView.setText(getResources().getString(R.string.join_postal_not_optional_label_header));
                } else {
                    setEditTextMaxLength(mZipCodeEditText.getEditText(), 10);
                    mZipCodeEditText.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
                    mZipCodeTextView.setText(getResources().getString(R.string.join_postal_label_header));
                    // Only this branch clears an existing zip error at selection time.
                    mZipCodeEditText.setError(null);
                }

                // Revalidate the fields after the zip code format changed
                mActivateAccountSearchPresenter.validateFields(
                        mRewardsNumberEditText.getEditText().getText().toString(),
                        mFirstNameEditText.getEditText().getText().toString(),
                        mLastNameEditText.getEditText().getText().toString(),
                        mCountrySpinner.getSelectedItem() == null ? null : mCountrySpinner.getSelectedItem().toString(),
                        mZipCodeEditText.getEditText().getText().toString(),
                        mCountrySpinner.getSelectedItem() == null || mCountry == null ? null : mCountry.countryCode);

                // The field is cleared only after a user touch has set mShouldResetZipCode, so
                // selections made before any touch, such as the device-country preselect, keep
                // what was typed. Example: with "12345" entered for the US, touching the spinner
                // and picking Canada sets a 6-character limit, empties the field and validates the
                // empty zip against the new country.
                if (mShouldResetZipCode && StringUtils.isNotEmpty(mZipCodeEditText.getEditText().getText())) {
                    mZipCodeEditText.getEditText().setText("");

                    if (mCountry != null && mCountry.countryCode != null) {
                        mActivateAccountSearchPresenter.validateZipCode(mZipCodeEditText.getEditText().getText().toString(), mCountry.countryCode);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // ignore
            }
        });

        mCountrySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the spinner still handle the touch and open; the flag stays
                // true until a result arrives from the credentials screen.
                mShouldResetZipCode = true;
                return false;
            }
        });

        // All four inputs share this fragment as text watcher and focus listener; afterTextChanged
        // and onFocusChange work out which field fired.
        mRewardsNumberEditText.getEditText().addTextChangedListener(this);
        mRewardsNumberEditText.getEditText().setOnFocusChangeListener(this);

        mFirstNameEditText.getEditText().addTextChangedListener(this);
        mFirstNameEditText.getEditText().setOnFocusChangeListener(this);

        mLastNameEditText.getEditText().addTextChangedListener(this);
        mLastNameEditText.getEditText().setOnFocusChangeListener(this);

        mZipCodeEditText.getEditText().addTextChangedListener(this);
        mZipCodeEditText.getEditText().setOnFocusChangeListener(this);

        if (AppUtils.isJapaneseLocale()) {
            mJapaneseNoticeTextView.setVisibility(View.VISIBLE);
        }

        // Autofill hints need API 26 or later: the rewards number is excluded from autofill and
        // the zip field is offered postal codes.
        if (AppUtils.isAtLeastOreo()) {
            mRewardsNumberEditText.getEditText().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            mZipCodeEditText.getEditText().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            mZipCodeEditText.getEditText().setAutofillHints(View.AUTOFILL_HINT_POSTAL_CODE);
        }
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // A key missing from the bundle yields null, which clears that field's error, because
        // onSaveInstanceState writes a key only when an error was showing.
        if (savedInstanceState != null) {
            getFragmentManager().beginTransaction().replace(R.id.dialog_container, this).commit();

            //Need to restore validation UI
            mRewardsNumberEditText.setError(savedInstanceState.getString("extra_activate_account_rewards_number", null));
            mFirstNameEditText.setError(savedInstanceState.getString("extra_activate_account_first_name", null));
            mLastNameEditText.setError(savedInstanceState.getString("extra_activate_account_last_name", null));
            mZipCodeEditText.setError(savedInstanceState.getString("extra_activate_account_zip_code", null));
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field is validated when it loses focus; the zip check is skipped until a country
        // with a non-null code is selected.
        if (v.getId() == R.id.activate_account_first_name_edit_text) {
            if (!hasFocus) {
                mActivateAccountSearchPresenter.validateFirstName(mFirstNameEditText.getEditText().getText().toString());
            }
        } else if (v.getId() == R.id.activate_account_last_name_edit_text) {
            if (!hasFocus) {
                mActivateAccountSearchPresenter.validateLastName(mLastNameEditText.getEditText().getText().toString());
            }
        } else if (v.getId() == R.id.activate_account_zip_code_edit_text) {
            if (!hasFocus && mCountry != null && mCountry.countryCode != null) {
                mActivateAccountSearchPresenter.validateZipCode(mZipCodeEditText.getEditText().getText().toString(), mCountry.countryCode);
            }
        } else if (v.getId() == R.id.rewards_number_edit_text) {
            if (!hasFocus) {
                mActivateAccountSearchPresenter.validateRewardsNumber(mRewardsNumberEditText.getEditText().getText().toString());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tracks the click, then searches with the current field texts and the selected
            // country's code, so a country selection must already exist.
            case R.id.activate_account_continue_button:
                mActivateAccountSearchPresenter.trackActivateAccountClick();
                mActivateAccountSearchPresenter.searchAccount(mRewardsNumberEditText.getEditText().getText().toString(),
                        mFirstNameEditText.getEditText().getText().toString(),
                        mLastNameEditText.getEditText().getText().toString(),
                        mCountry.countryCode,
                        mZipCodeEditText.getEditText().getText().toString());
                break;
            case R.id.activate_account_not_now_text_view:
                mActivateAccountSearchPresenter.trackNotNowClick();
                // The click is tracked either way, but only a DialogFragment parent is dismissed.
                if (getParentFragment() instanceof DialogFragment) {
                    ((DialogFragment) getParentFragment()).dismiss();
                }
                break;
        }
    }

    @Override
    public boolean handleBackPressed(final boolean backKey) {
        // Always returns true, so the back event counts as handled even when nothing is dismissed;
        // the dialog closes only when backKey is true and the parent is a DialogFragment.
        if (backKey) {
            if (getParentFragment() instanceof DialogFragment) {
                ((DialogFragment) getParentFragment()).dismiss();
            }
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //Must restore validation UI, so the shown error texts are stored
        if (mRewardsNumberEditText.isErrorShown() && !TextUtils.isEmpty(mRewardsNumberEditText.getError())) {
            outState.putString("extra_activate_account_rewards_number", mRewardsNumberEditText.getError().toString());
        }

        if (mFirstNameEditText.isErrorShown() && !TextUtils.isEmpty(mFirstNameEditText.getError())) {
            outState.putString("extra_activate_account_first_name", mFirstNameEditText.getError().toString());
        }

        if (mLastNameEditText.isErrorShown() && !TextUtils.isEmpty(mLastNameEditText.getError())) {
            outState.putString("extra_activate_account_last_name", mLastNameEditText.getError().toString());
        }

        if (mZipCodeEditText.isErrorShown() && !TextUtils.isEmpty(mZipCodeEditText.getError())) {
            outState.putString("extra_activate_account_zip_code", mZipCodeEditText.getError().toString());
        }
    }

    @Override
    public void setContinueButtonEnabled(final boolean enabled) {
        mContinueButton.setEnabled(enabled);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        // Hides the progress bar and re-enables continue before the presenter reads the response,
        // so the button works again on success and on every error path; this undoes
        // startNetworkService.
        mProgressBar.setVisibility(View.INVISIBLE);
        mContinueButton.setEnabled(true);
        mActivateAccountSearchPresenter.handleResponse(response);
    }

    @Override
    public void handleSuccessfulSearch(String memberId) {
        // Sends the member id from the search together with the current field values and country
        // code on to the credentials screen.
        launchActivateAccountCredentialScreen(memberId, mRewardsNumberEditText.getEditText().getText().toString(),
                mCountry.countryCode,
                mFirstNameEditText.getEditText().getText().toString(),
                mLastNameEditText.getEditText().getText().toString(),
                mZipCodeEditText.getEditText().getText().toString());
    }

    @Override
    public void startNetworkService() {
        // The busy state is shown and continue disabled before the service starts, so the search
        // cannot be sent twice while a request is running.
        mProgressBar.setVisibility(View.VISIBLE);
        mContinueButton.setEnabled(false);

        NetworkUtils.start(getContext());
    }

    private void launchActivateAccountCredentialScreen(String memberId, String rewardsNumber, String countryCode, String firstName, String lastName, String zipCode) {
        // Replaces this fragment in the dialog container and adds the change to the back stack, so
        // back returns here; the target fragment and request code route the returned data to
        // onActivityResult.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        ActivateAccountCredentialsDialogFragment fragment = ActivateAccountCredentialsDialogFragment.newInstance(memberId, rewardsNumber, countryCode, firstName, lastName, zipCode);
        fragment.setTargetFragment(this, ACTIVATE_ACCOUNT_SEARCH_FRAGMENT_CODE);
        fragmentTransaction.replace(R.id.dialog_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        // Picks the edited field by comparing hash codes of each field's text with the edited one,
        // checking rewards number, first name, last name and zip in that order, and validates only
        // the first match. The whole form is then revalidated so the continue button tracks every
        // edit; the country label and code are passed as null when nothing is selected.
        if (mRewardsNumberEditText.getEditText().getText().hashCode() == editable.hashCode()) {
            mActivateAccountSearchPresenter.validateRewardsNumber(mRewardsNumberEditText.getEditText().getText().toString());

        } else if (mFirstNameEditText.getEditText().getText().hashCode() == editable.hashCode()) {
            mActivateAccountSearchPresenter.validateFirstName(mFirstNameEditText.getEditText().getText().toString());

        } else if (mLastNameEditText.getEditText().getText().hashCode() == editable.hashCode()) {
            mActivateAccountSearchPresenter.validateLastName(mLastNameEditText.getEditText().getText().toString());

        } else if (mZipCodeEditText.getEditText().getText().hashCode() == editable.hashCode()) {
            mActivateAccountSearchPresenter.validateZipCode(mZipCodeEditText.getEditText().getText().toString(), mCountry != null ? mCountry.countryCode : null);
        }

        mActivateAccountSearchPresenter.validateFields(
                mRewardsNumberEditText.getEditText().getText().toString(),
                mFirstNameEditText.getEditText().getText().toString(),
                mLastNameEditText.getEditText().getText().toString(),
                mCountrySpinner.getSelectedItem() == null ? null : mCountrySpinner.getSelectedItem().toString(),
                mZipCodeEditText.getEditText().getText().toString(),
                mCountrySpinner.getSelectedItem() == null || mCountry == null ? null : mCountry.countryCode);

    }

    /**
     * Left empty; validation is driven only from afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void showNotificationError(String message) {
        // Builds a failure notification with the generic error title and the given message and
        // shows it against the parent fragment.
        String title = getString(R.string.error_title);
        NotificationManager2.Notification2 notification = new NotificationManager2.NotificationBuilder()
                .setMessageLegacy(title)
                .setMessage(message)
                .setMessageResLegacy(R.drawable.ic_button_cta_example_icon)
                .build();

        NotificationManager2.showFailure(getParentFragment(), notification);
    }

    @Override
    public void displayRequestErrorMessage(String message) {
        showNotificationError(message);
    }

    @Override
    public void displayNotFoundErrorMessage() {
        // Shares its message with displayDefaultErrorMessage; only the connection failure path
        // shows the offline text.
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

    private void setEditTextMaxLength(EditText editText, int length) {
        // Replaces any existing input filters on the field with one length filter; a null field is
        // ignored. Example: after a limit of 5, typing a sixth digit is rejected.
        InputFilter[] maxTextLength = new InputFilter[1];
        maxTextLength[0] = new InputFilter.LengthFilter(length);
        if (editText != null) {
            editText.setFilters(maxTextLength);
        }
    }

    @Override
    public void loadContent(ArrayList<CodeOption> countryData) {
        // A null or empty list returns early and leaves the spinner's current adapter in place.
        if (countryData == null || countryData.isEmpty()) return;

        // Sort countries by name
        Collections.sort(countryData, new Comparator<CodeOption>() {
            @Override
            public int compare(CodeOption lhs, CodeOption rhs) {
                // String.compareTo orders by character code, so labels starting with an uppercase
                // letter sort before lowercase ones, e.g. "Zambia" before "aland"; the caller's
                // list is sorted in place.
                return lhs.getLabel().compareTo(rhs.getLabel());
            }
        });

        int rawDataSize = countryData.size();

        CountrySpinnerAdapter mCountrySpinnerAdapter = new CountrySpinnerAdapter();
        CountryPair[] countries = new CountryPair[rawDataSize];

        for (int i = 0; i < rawDataSize; i++) {

            CodeOption rawCountryData = countryData.get(i);
            // Pairs are built in sorted order, so spinner positions follow the label order.
            CountryPair country = new CountryPair(rawCountryData.getCode(),
                    rawCountryData.getDescription(),
                    rawCountryData.getLabel());

            countries[i] = country;
        }

        mCountrySpinnerAdapter.setData(countries);
        mCountrySpinner.setAdapter(mCountrySpinnerAdapter);

        // The device country is preselected only on first entry, when no data has come back from
        // the credentials screen. The match on country code is exact and case-sensitive and stops
        // at the first hit, and the resulting selection event runs the zip setup in the spinner
        // listener.
        if (!TextUtils.isEmpty(AppUtils.getDeviceCountry()) && mData == null) {
            for (int i = 0; i < mCountrySpinner.getCount(); i++) {
                CountryPair item = (CountryPair) mCountrySpinner.getItemAtPosition(i);
                if (item.countryCode.equals(AppUtils.getDeviceCountry())) {
                    mCountrySpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    @Override
    public void setRewardsNumberErrorState(final int emptyOrInvalid) {
        // Code 1 means empty and 2 means invalid characters; any other value clears the error.
        if (emptyOrInvalid == 1) {
            mRewardsNumberEditText.setError(getResources().getString(R.string.ERROR_ENTER_REWARDS_NUMBER_LABEL));
        } else if (emptyOrInvalid == 2) {
            mRewardsNumberEditText.setError(getResources().getString(R.string.ERROR_INVALID_CHARACTERS));
        } else {
            mRewardsNumberEditText.setError(null);
        }
    }

    @Override
    public void setFirstNameErrorState(final int emptyOrInvalid) {
        if (emptyOrInvalid == 1) {
            mFirstNameEditText.setError(getResources().getString(R.string.ERROR_ENTER_FIRST_NAME_LABEL));

        } else if (emptyOrInvalid == 2) {
            mFirstNameEditText.setError(getResources().getString(R.string.ERROR_INVALID_CHARACTERS));

        } else {
            mFirstNameEditText.setError(null);
        }
    }

    @Override
    public void setLastNameErrorState(final int emptyOrInvalid) {
        // Code 1 shows the empty-name error; for any other code the error depends on matching the
        // current text against the last-name pattern again, not on the code value.
        if (emptyOrInvalid == 1) {
            mLastNameEditText.setError(getResources().getString(R.string.ERROR_ENTER_LAST_NAME_LABEL));

        } else if (!EmailValidator.matchesPattern(mLastNameEditText.getEditText().getText().toString(), getResources().getString(R.string.join_last_name_regex))) {
            mLastNameEditText.setError(getResources().getString(R.string.ERROR_INVALID_CHARACTERS));

        } else {
            mLastNameEditText.setError(null);
        }
    }

    @Override
    public void setZipCodeErrorState(final int emptyOrInvalid, final String countryNotSelected) {
        // For code 2, no country asks for a valid country, the US code (compared without case)
        // asks for a valid zip, and the Canada code asks for a valid postal code; any other
        // country leaves the current error as it is. Every code other than 2 clears the error.
        if (emptyOrInvalid == 2) {
            if (countryNotSelected == null) {
                mZipCodeEditText.setError(getResources().getString(R.string.ERROR_SELECT_VALID_COUNTRY_LABEL));

            } else if (countryNotSelected.equalsIgnoreCase(getResources().getString(R.string.activate_account_country_code_us))) {
                mZipCodeEditText.setError(getResources().getString(R.string.ERROR_ENTER_VALID_ZIP_CODE_LABEL));

            } else if (countryNotSelected.toUpperCase().equals(getResources().getString(R.string.activate_account_country_code_canada))) {
                mZipCodeEditText.setError(getResources().getString(R.string.ERROR_ENTER_VALID_POSTAL_CODE_LABEL));

            }
        } else {
            mZipCodeEditText.setError(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTIVATE_ACCOUNT_SEARCH_FRAGMENT_CODE) {
            // Keeps the returned field values for refilling and turns off zip clearing, so later
            // spinner selections leave the zip field alone until the user touches the spinner
            // again.
            if (resultCode == Activity.RESULT_OK && data != null) {
                mData = data.getBundleExtra(ACTIVATE_ACCOUNT_DATA);
                mShouldResetZipCode = false;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Destroys the loader with this id on every stop.
        getLoaderManager().destroyLoader(1002);
    }
}
