/*
 * Full-screen dialog that cannot be cancelled and collects an email, first name, last name and
 * country to recover a member number. The presenter owns the validation rules, country loading,
 * network handling and analytics. The fragment reads field values, shows the per-field errors the
 * presenter returns, and enables submit when the presenter reports the inputs valid. Text and
 * focus listeners drive validation, and submitting locks the form behind a progress bar until the
 * presenter calls back with success, not-found or an error. On success the target fragment
 * receives a message built from the entered email, and then the dialog closes.
 */
package com.pelridor.mrt.features.forgot_member_number.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.forgot_member_number.ForgotMemberNumberContract;
import com.pelridor.mrt.features.forgot_member_number.presenter.ForgotMemberNumberPresenter;
import com.pelridor.mrt.features.reset_password.view.CountryPair;
import com.pelridor.mrt.features.reset_password.view.CountrySpinnerAdapter;
import com.pelridor.mrt.features.sign_in.sign_in.view.SignInDialogFragment;
import com.pelridor.mrt.ui.common.FullScreenDialogFragment;
import com.pelridor.mrt.ui.common.font.FontableButton;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The fragment is its own text watcher, focus, click and spinner listener, so each callback tells
 * its source apart by comparing views or editables.
 */
public class ForgotMemberNumberFragment extends FullScreenDialogFragment
        implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemSelectedListener,
        ForgotMemberNumberContract.ViewActions {

    private final String TAG = ForgotMemberNumberFragment.class.getName();

    /**
     * Bundle key under which the last country handled by onItemSelected is saved and restored.
     */
    public static final String SELECTED_COUNTRY = "selectedCountry";

    /**
     * Bundle key recording whether a submit was in progress at save time, so the progress bar can
     * be shown again after recreation.
     */
    private static final String EXTRA_IS_PROGRESS_BAR_VISIBLE = "extra_is_progress_bar_visible";

    /**
     * The arguments bundle is left empty; the fragment takes no input from its caller.
     */
    public static final ForgotMemberNumberFragment newInstance(){
        ForgotMemberNumberFragment fragment = new ForgotMemberNumberFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Filled in during onCreate by the injection call, before the presenter is built from these
     * two fields.
     */
    @Inject
    @Named(value = "MarriottStatePrefs")
    SharedPreferences mSharedPreferences;

    @Inject
    CacheManager mCacheManager;

    private ForgotMemberNumberContract.PresenterActions mPresenter;

    private TextView mJapaneseNoticeTextView;
    private FontableTextInputLayout mEmailView;
    private FontableTextInputLayout mFirstNameView;
    private FontableTextInputLayout mLastNameView;
    private AppCompatSpinner mAppCompatSpinner;
    private FontableButton mSubmitButton;
    private FontableTextView mNotNowTextView;
    private CountrySpinnerAdapter mAdapter;

    private View mProgressBar;

    /**
     * Last country handled by onItemSelected, compared by reference to skip repeat callbacks, and
     * carried across recreation through SELECTED_COUNTRY.
     */
    private CountryPair mSelectedCountry;
    /**
     * Country read from the spinner at submit time, whose code is sent to the presenter.
     */
    private CountryPair mSelectedCountryPair;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to run before the presenter is created, since both injected fields are
        // passed to its constructor.
        MainApplication.getInstance().getMainComponent().inject(this);

        mPresenter = new ForgotMemberNumberPresenter(this, mCacheManager, mSharedPreferences);
        mPresenter.trackPageView(savedInstanceState);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.fragment_forgot_member_number, container, attachToRoot);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().getDecorView().setContentDescription(
                    getString(R.string.string_content_description_screen_reset_password));
            // Back presses and outside touches cannot close the dialog, so in this class it closes
            // through the Not Now link or a successful submit.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        mJapaneseNoticeTextView = view.findViewById(
                R.id.japanese_use_roman_notice_text_view);
        mEmailView = view.findViewById(
                R.id.forgot_member_number_label_email_input_text_layout);
        mFirstNameView = view.findViewById(
                R.id.forgot_member_number_first_name_input_text_layout);
        mLastNameView = view.findViewById(
                R.id.forgot_member_number_last_name_input_text_layout);
        mAppCompatSpinner = view.findViewById(R.id.forgot_member_number_country_spinner);
        mSubmitButton = view.findViewById(R.id.forgot_member_number_submit_button);
        mNotNowTextView = view.findViewById(R.id.forgot_member_number_btn_not_now_text_view);

        mProgressBar = view.findViewById(R.id.forgot_member_number_submit_progress_bar);
        // Submit starts disabled until setSubmitButtonStatus, or a dismissed failure notice,
        // enables it.
        mSubmitButton.setEnabled(false);
        mSubmitButton.setOnClickListener(this);
        mNotNowTextView.setOnClickListener(this);

        // Because the spinner is focusable in touch mode, tapping it takes focus from a text
        // field, which runs that field's focus-loss validation.
        mAppCompatSpinner.setFocusable(true);
        mAppCompatSpinner.setImportantForAccessibility(
                View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mAppCompatSpinner.setFocusableInTouchMode(true);
        mAdapter = new CountrySpinnerAdapter();
        mAppCompatSpinner.setAdapter(mAdapter);

        // Presenter state is restored before deciding whether countries need to be loaded.
        mPresenter.onViewCreated(savedInstanceState);

        // Countries are requested only on a fresh start; after recreation only the progress bar's
        // visibility is restored from the saved flag.
        if (savedInstanceState == null) {
            mPresenter.getCountries();
        } else if (savedInstanceState.getBoolean(EXTRA_IS_PROGRESS_BAR_VISIBLE)) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }

        // Autofill is turned off for the three inputs on Oreo and later, where the API exists.
        if (AppUtils.isAtLeastOreo()) {
            mEmailView.getEditText().setImportantForAutofill(
                    View.IMPORTANT_FOR_AUTOFILL_NO);
            mFirstNameView.getEditText().setImportantForAutofill(
                    View.IMPORTANT_FOR_AUTOFILL_NO);
            mLastNameView.getEditText().setImportantForAutofill(
                    View.IMPORTANT_FOR_AUTOFILL_NO);
        }

        // The notice is shown only for a Japanese locale; otherwise it keeps the visibility from
        // the layout.
        if (AppUtils.isJapaneseLocale()) {
            mJapaneseNoticeTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The presenter is torn down after the fragment's own destruction.
        mPresenter.onDestroy();
    }

    @Override public void onStart() {
        super.onStart();
        addListeners();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mPresenter.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null){
            // Restores the country last handled by onItemSelected from the saved bundle.
            mSelectedCountry = savedInstanceState.getParcelable(SELECTED_COUNTRY);
        }

        addListeners();

        Log2.info(TAG, "onViewStateRestored");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            Log2.info(TAG, "onSaveInstanceState");
            mPresenter.onSavedInstanceState(outState);
            outState.putParcelable(SELECTED_COUNTRY, mSelectedCountry);
            outState.putBoolean(EXTRA_IS_PROGRESS_BAR_VISIBLE,
                    mProgressBar.getVisibility() == View.VISIBLE);
            // Paired with addListeners in onViewStateRestored and onStart. addTextChangedListener keeps
            // duplicates, so adding again without removing would register the watcher twice.
            removeListeners();
        }
    }

    /**
     * Clears first, so calling this from both onViewStateRestored and onStart leaves one watcher
     * and one focus listener per field.
     */
    private void addListeners(){
        removeListeners();
        mEmailView.getEditText().setOnFocusChangeListener(this);
        mEmailView.getEditText().addTextChangedListener(this);

        mFirstNameView.getEditText().setOnFocusChangeListener(this);
        mFirstNameView.getEditText().addTextChangedListener(this);

        mLastNameView.getEditText().setOnFocusChangeListener(this);
        mLastNameView.getEditText().addTextChangedListener(this);
    }

    /**
     * Removing a watcher that is not registered does nothing, so this can run before any add.
     */
    private void removeListeners(){
        mEmailView.getEditText().setOnFocusChangeListener(null);
        mEmailView.getEditText().removeTextChangedListener(this);

        mFirstNameView.getEditText().setOnFocusChangeListener(null);
        mFirstNameView.getEditText().removeTextChangedListener(this);

        mLastNameView.getEditText().setOnFocusChangeListener(null);
        mLastNameView.getEditText().removeTextChangedListener(this);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        mPresenter.handleNetworkResponse(networkResponse);
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void updateCountryListInView(CountryPair[] countries) {
        // A null or empty array leaves the adapter's current countries in place.
        if (countries == null || countries.length == 0) {
            return;
        }

        mAdapter.setData(countries);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCountrySelection(int selectionIndex) {
        mAppCompatSpinner.setSelection(selectionIndex);
        mAppCompatSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void reportSuccess() {
        hideProgressIndicator();

        // The result goes only to a fragment that set itself as target; without one the dialog
        // just closes.
        if (getTargetFragment() != null) {
            // The intent carries only the success message, formatted with the email exactly as
            // entered.
            Intent intent = new Intent(getActivity(), SignInDialogFragment.class);

            intent.putExtra("extra_forgot_member_success_message",
                    getString(R.string.FORGOT_MEMBER_NUMBER_SUCCESS_MESSAGE,
                    mEmailView.getEditText().getText().toString()));

            // Request code 4 and RESULT_OK are delivered by calling the target's onActivityResult
            // directly.
            getTargetFragment()
                    .onActivityResult(4, Activity.RESULT_OK, intent);
        }

        dismiss();
    }

    @Override
    public void reportMemberNotFoundError() {
        NotificationManager2.showFailure(ForgotMemberNumberFragment.this,
                new NotificationManager2.NotificationBuilder()
                        .setMessage(getString(
                                R.string.FORGOT_MEMBER_NUMBER_NOT_FOUND_MESSAGE))
                        .setCallback(new NotificationManager2.NotificationCallback() {
                            @Override
                            public void onMessageShown() {
                                //Nothing
                            }

                            @Override
                            public void onMessageDismissed() {
                                // Submit is re-enabled when the notice goes away, without
                                // rechecking the inputs.
                                mSubmitButton.setEnabled(true);
                            }
                        })
                        .build());

        // hideProgressIndicator runs after the notice is shown and enables submit only if the
        // presenter reports valid inputs.
        hideProgressIndicator();
    }

    @Override
    public void reportError(String displayMessage) {
        hideProgressIndicator();

        // A null message falls back to the generic error string.
        if (displayMessage == null) {
            displayMessage = getString(R.string.string_global_error);
        }
        NotificationManager2.showFailure(this,
                new NotificationManager2.NotificationBuilder()
                        .setMessage(displayMessage)
                        .setCallback(new NotificationManager2.NotificationCallback() {
                            @Override
                            public void onMessageShown() {
                                //Nothing
                            }

                            @Override
                            public void onMessageDismissed() {
                                mSubmitButton.setEnabled(true);
                            }
                        })
                        .build());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgot_member_number_submit_button:
                // The clicked button is disabled at once, which blocks a second tap before
                // showProgressIndicator runs.
                view.setEnabled(false);
                // The spinner's current item is read rather than mSelectedCountry, so the
                // submitted code matches what is on screen.
                mSelectedCountryPair =
                        (CountryPair) (mAppCompatSpinner.getSelectedItem());

                String email = mEmailView.getEditText().getEditableText().toString();
                String firstName = mFirstNameView.getEditText().getEditableText().toString();
                String lastName = mLastNameView.getEditText().getEditableText().toString();
                String countryCode = mSelectedCountryPair.countryCode;

                showProgressIndicator();

                mPresenter.submit(email, firstName, lastName, countryCode);
                mPresenter.trackAction("Submit");
                break;
            case R.id.forgot_member_number_btn_not_now_text_view:
                mPresenter.trackAction("Not Now");
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The country comes from the tag that the row view carries under key_country; a row
        // without that tag is ignored.
        CountryPair country = (CountryPair) view.getTag(R.id.key_country);
        // Reference comparison skips repeat callbacks for the same object; a different country
        // re-evaluates the submit button.
        if (country != null && country != mSelectedCountry) {
            mSelectedCountry = country;
            resetViewState();
            setSubmitButtonStatus();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Logged before the changed field is revalidated, so it shows the presenter's previous
        // validity state.
        Log2.info(TAG, "ISFIELDVALID::" + mPresenter.checkIfInputsAreValid());

        // The changed field is found by comparing the Editable by identity with each input's own
        // Editable.
        if (mEmailView.getEditText().getEditableText() == s) {
            mPresenter.setUserIdValid(validateUserId());
        } else if (mFirstNameView.getEditText().getEditableText() == s) {
            mPresenter.setFirstNameValid(validateUserName());
        } else if (mLastNameView.getEditText().getEditableText() == s) {
            mPresenter.setLastNameValid(validateUserLastName());
        }
        setSubmitButtonStatus();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validating on focus loss shows errors when the user leaves a field, even if its text did
        // not change.
        if (!hasFocus) {
            if (v == mEmailView.getEditText()) {
                mPresenter.setUserIdValid(validateUserId());
            } else if (v == mFirstNameView.getEditText()) {
                mPresenter.setFirstNameValid(validateUserName());
            } else if (v == mLastNameView.getEditText()) {
                mPresenter.setLastNameValid(validateUserLastName());
            }

            setSubmitButtonStatus();
        }
    }

    private boolean validateUserId() {
        boolean isUserIdValid = false;
        // The presenter returns 0 for a valid value, or a string resource id for the error; a
        // non-zero id is turned into text with getString and shown on the layout, and false is
        // returned.
        int errorStringResourceId = mPresenter.validateUserId(
                mEmailView.getEditText().getEditableText().toString());
        if (errorStringResourceId == 0) {
            mEmailView.dismissError();
            isUserIdValid = true;
        } else {
            mEmailView.setError(getString(errorStringResourceId));
        }

        return isUserIdValid;
    }

    private boolean validateUserName() {
        boolean isUserNameValid = false;
        // Same 0-or-resource-id contract as validateUserId, applied to the first name field.
        int errorStringResourceId = mPresenter.validateUserName(
                mFirstNameView.getEditText().getEditableText().toString());
        if (errorStringResourceId == 0) {
            mFirstNameView.dismissError();
            isUserNameValid = true;
        } else {
            mFirstNameView.setError(getString(errorStringResourceId));
        }
        return isUserNameValid;
    }

    private boolean validateUserLastName() {
        boolean isLastNameValid = false;
        // Same 0-or-resource-id contract as validateUserId, applied to the last name field.
        int errorStringResourceId = mPresenter.validateUserLastName(
                mLastNameView.getEditText().getEditableText().toString());
        if (errorStringResourceId == 0) {
            mLastNameView.dismissError();
            isLastNameValid = true;
        } else {
            mLastNameView.setError(getString(errorStringResourceId));
        }
        return isLastNameValid;
    }

    private void setSubmitButtonStatus() {
        // The presenter alone decides; its flags are updated by the set...Valid calls in
        // afterTextChanged and onFocusChange.
        mSubmitButton.setEnabled(mPresenter.checkIfInputsAreValid());
    }

    @Override
    public void resetViewState() {
        setSubmitButtonStatus();
    }

    @Override
    public CountryPair[] getAdapterData(){
        // Returns null when the spinner or its adapter does not exist yet, for example if called
        // before onViewCreated.
        if (mAppCompatSpinner != null) {
            CountrySpinnerAdapter adapter = (CountrySpinnerAdapter)
                    mAppCompatSpinner.getAdapter();

            if (adapter != null) {
                return adapter.getData();
            }
        }

        return null;
    }

    @Override
    public int getSelectedCountryIndex(){
        // Returns 0 when there is no spinner; otherwise the spinner's position, which is
        // AdapterView.INVALID_POSITION (-1) when nothing is selected.
        if (mAppCompatSpinner == null) {
            return 0;
        }
        return mAppCompatSpinner.getSelectedItemPosition();
    }

    private void showProgressIndicator() {
        // All inputs and both buttons are locked while a request runs, so values cannot change
        // mid-submit.
        mEmailView.setEnabled(false);
        mFirstNameView.setEnabled(false);
        mLastNameView.setEnabled(false);
        mAppCompatSpinner.setEnabled(false);
        mSubmitButton.setEnabled(false);
        mNotNowTextView.setEnabled(false);

        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressIndicator() {
        mEmailView.setEnabled(true);
        mFirstNameView.setEnabled(true);
        mLastNameView.setEnabled(true);
        mAppCompatSpinner.setEnabled(true);
        // Submit comes back only if the presenter still reports valid inputs, not unconditionally.
        setSubmitButtonStatus();
        mNotNowTextView.setEnabled(true);

        mProgressBar.setVisibility(View.GONE);
    }
}
