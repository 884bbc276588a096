/*
 * Runs the reset-password form: four text fields, a country spinner, and submit and not-now
 * controls. All validation rules and network work go to a ResetPasswordPresenter built in
 * onCreate. Edits and focus loss feed each field's check to the presenter, and the presenter's
 * combined verdict decides whether submit is enabled. Picking a different country fetches the
 * postal label, length limit and keyboard type, then clears the postal field. Submitting locks the
 * form behind a progress bar until the presenter calls reportSuccess or reportError, and the
 * chosen country and the bar's visibility survive recreation through the saved Bundle.
 */
package com.pelridor.mrt.features.reset_password.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.forgot_member_number.view.ForgotMemberNumberFragment;
import com.pelridor.mrt.features.reset_password.ResetPasswordContract;
import com.pelridor.mrt.features.reset_password.presenter.ResetPasswordPresenter;
import com.pelridor.mrt.features.sign_in.sign_in.view.SignInDialogFragment;
import com.pelridor.mrt.ui.common.FullScreenDialogFragment;
import com.pelridor.mrt.ui.common.font.FontableButton;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.draneria.spg.R;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * - This fragment contains the logic to initiate and create view, as well as
 * passing data to view with text validation.
 * - This fragment posts requests and receives callback related to network
 */

public class ResetPasswordDialogFragment extends FullScreenDialogFragment
        implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, AdapterView.OnItemSelectedListener,
        ResetPasswordContract.View {

    /**
     * Bundle key recording whether the progress bar was showing when state was saved;
     * onViewCreated reads it back to relock the form.
     */
    private static final String EXTRA_IS_PROGRESS_BAR_VISIBLE = "extra_is_progress_bar_visible";
    /**
     * Bundle key under which mSelectedCountry is saved and restored.
     */
    public final static String SELECTED_COUNTRY = "selectedCountry";
    private FontableTextInputLayout mEmailOrRewardNoView, mFirstNameView, mLastNameView, mZipCodeView;
    private TextView mJapaneseNoticeTextView;
    private FontableTextView mZipCodeLabel, mNotNowTextView, mForgotMemberNumberTextView;
    private FontableButton mSubmitButton;
    private AppCompatSpinner mAppCompatSpinner;
    /**
     * The last country handed to the presenter, used in onItemSelected to ignore reselection of
     * the same code. The field below instead holds the spinner item read at submit time.
     */
    private CountryPair mSelectedCountry;
    private int mValidZipLength;
    private CountrySpinnerAdapter mAdapter;
    private CountryPair mSelectedCountryPair;
    private ResetPasswordContract.Presenter mPresenter;
    private final String TAG = ResetPasswordDialogFragment.class.getName();
    /**
     * These three are filled by the injection call in onCreate and must be set before the
     * presenter is constructed from them.
     */
    @Inject
    @Named("MarriottStatePrefs")
    SharedPreferences mSharedPreferences;
    @Inject
    CacheManager mCacheManager;
    @Inject
    TargetFeatureFlags mFeatureFlagManager;
    private LinearLayout mForgotMemberNumberLayout;
    private View mProgressBar;

    public static final ResetPasswordDialogFragment newInstance() {
        return new ResetPasswordDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run first, because the next line passes the injected cache manager and
        // preferences into the presenter.
        MainApplication.getInstance().getMainComponent().inject(this);
        mPresenter = new ResetPasswordPresenter(this, mCacheManager, mSharedPreferences);
        mPresenter.trackPageView(savedInstanceState);
    }

    @Override
    protected View onInflateView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.fragment_reset_password, container, attachToRoot);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().getDecorView()
                    .setContentDescription(getString(R.string.string_content_description_screen_reset_password));
            // Back and outside taps cannot close the dialog; in this class it closes only through
            // Not Now, dismissal of the success notice, or a successful member-number lookup.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        Log2.info(TAG, "onViewCreated");

        TextView headerTextView = (TextView) view.findViewById(R.id.fragment_resetpassword_header_text_view);
        mJapaneseNoticeTextView = (TextView) view.findViewById(R.id.japanese_use_roman_notice_text_view);
        mEmailOrRewardNoView = (FontableTextInputLayout) view.findViewById(R.id.fragment_resetpassword_rewardemail_input_text_layout);
        mFirstNameView = (FontableTextInputLayout) view.findViewById(R.id.fragment_resetpassword_first_name_input_text_layout);
        mLastNameView = (FontableTextInputLayout) view.findViewById(R.id.fragment_resetpassword_last_name_input_text_layout);
        mZipCodeView = (FontableTextInputLayout) view.findViewById(R.id.fragment_resetpassword_zip_code_input_text_layout);
        mAppCompatSpinner = (AppCompatSpinner) view.findViewById(R.id.fragment_resetpassword_country_spinner);
        mSubmitButton = (FontableButton) view.findViewById(R.id.fragment_resetpassword_submit_button);
        mZipCodeLabel = (FontableTextView) view.findViewById(R.id.fragment_resetpassword_label_zip_code_text_view);
        mNotNowTextView = (FontableTextView) view.findViewById(R.id.fragment_resetpassword_btn_not_now_text_view);
        mProgressBar = view.findViewById(R.id.reset_password_submit_progress_bar);

        mForgotMemberNumberTextView = (FontableTextView) view.findViewById(R.id.forgot_member_number_multiple_accounts_text_view);
        // The text is the format string, a space, then the link title.
        SpannableString forgotMemberNumber = new SpannableString(getString(R.string.FORGOT_PASSWORD_LOOKUP_MEMBER_FORMAT)
                + " " + getString(R.string.FORGOT_PASSWORD_LOOKUP_MEMBER_LINK_TITLE));
        // The span starts at the format's length, so it covers the space plus the title; for a
        // 10-character format, indices 10 to the end become the link.
        int start = getString(R.string.FORGOT_PASSWORD_LOOKUP_MEMBER_FORMAT).length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ForgotMemberNumberFragment forgotMemberNumberFragment = ForgotMemberNumberFragment.newInstance();
                // Request code 4 is matched in onActivityResult below, so the child's result
                // returns to this dialog.
                forgotMemberNumberFragment.setTargetFragment(ResetPasswordDialogFragment.this, 4);
                forgotMemberNumberFragment.show(getFragmentManager(), "forgot_member_number_fragment");
                mPresenter.trackAction("Sign In" + "|" + "Forgot Member Number");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour set below but drops the default underline.
                ds.setUnderlineText(false);
            }
        };
        forgotMemberNumber.setSpan(clickableSpan, start, forgotMemberNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        forgotMemberNumber.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.link_blue)), start, forgotMemberNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        mForgotMemberNumberTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mForgotMemberNumberTextView.setText(forgotMemberNumber);

        mForgotMemberNumberLayout = (LinearLayout) view.findViewById(R.id.forgot_member_number_layout);

        // Stays off until setSubmitButtonStatus finds every input valid.
        mSubmitButton.setEnabled(false);

        mSubmitButton.setOnClickListener(this);
        mNotNowTextView.setOnClickListener(this);

        // When the flag is off, the whole link row is hidden. When it is on, the text view also
        // gets this class as its click listener, but onClick has no case for its id, so taps act
        // only through the span.
        if (mFeatureFlagManager.isFlagEnabled("MRT_LOOK_UP_MEMBER_NUMBER_PROD")) {
            mForgotMemberNumberTextView.setOnClickListener(this);
        } else {
            mForgotMemberNumberLayout.setVisibility(View.GONE);
        }
        // Making the spinner focusable in touch mode lets it take focus, so leaving a text field
        // for the spinner fires onFocusChange and validates that field.
        mAppCompatSpinner.setFocusable(true);
        mAppCompatSpinner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mAppCompatSpinner.setFocusableInTouchMode(true);
        mAdapter = new CountrySpinnerAdapter();
        mAppCompatSpinner.setAdapter(mAdapter);

        this.mPresenter.onViewCreated(savedInstanceState);
        // On first creation the country list is requested. On recreation it is not fetched here,
        // and the progress bar is shown or hidden from the saved flag.
        if (savedInstanceState == null)
            mPresenter.getCountries();
        else
            if (savedInstanceState.getBoolean(EXTRA_IS_PROGRESS_BAR_VISIBLE)) {
                showProgressIndicator();
            } else {
                mProgressBar.setVisibility(View.GONE);
            }

        if (AppUtils.isAtLeastOreo()) {
            // On Android O and later, autofill is turned off for all four fields.
            mEmailOrRewardNoView.getEditText().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            mFirstNameView.getEditText().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            mLastNameView.getEditText().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
            mZipCodeView.getEditText().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }

        if(AppUtils.isJapaneseLocale()){
            mJapaneseNoticeTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Saving state removes the listeners even when the view is kept, so they are attached
        // again here. Removing first keeps the watchers from stacking.
        removeListeners();
        addListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mPresenter.onDestroy();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The presenter restores its own state before the postal label is read from it.
        this.mPresenter.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // This is compared by country code in onItemSelected, because CountryPair defines no equals.
            mSelectedCountry = savedInstanceState.getParcelable(SELECTED_COUNTRY);
            mZipCodeLabel.setText(mPresenter.getZipCodeLabel());
            // getZipCodeLabel returns a string resource id; setText resolves it directly, while
            // the content description needs getString.
            mZipCodeView.getEditText().setContentDescription(getString(mPresenter.getZipCodeLabel()));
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
            // Saved so that the spinner's selection after recreation can be recognised as the same
            // country.
            outState.putParcelable(SELECTED_COUNTRY, this.mSelectedCountry);
            // Visibility of the bar stands in for "request in flight" across recreation.
            outState.putBoolean(EXTRA_IS_PROGRESS_BAR_VISIBLE, mProgressBar.getVisibility() == View.VISIBLE);
            removeListeners();
        }
    }

    private void addListeners() {
        mEmailOrRewardNoView.getEditText().setOnFocusChangeListener(this);
        mEmailOrRewardNoView.getEditText().addTextChangedListener(this);

        mFirstNameView.getEditText().setOnFocusChangeListener(this);
        mFirstNameView.getEditText().addTextChangedListener(this);

        mLastNameView.getEditText().setOnFocusChangeListener(this);
        mLastNameView.getEditText().addTextChangedListener(this);

        mZipCodeView.getEditText().setOnFocusChangeListener(this);
        mZipCodeView.getEditText().addTextChangedListener(this);
    }

    private void removeListeners() {
        mEmailOrRewardNoView.getEditText().setOnFocusChangeListener(null);
        mEmailOrRewardNoView.getEditText().removeTextChangedListener(this);

        mFirstNameView.getEditText().setOnFocusChangeListener(null);
        mFirstNameView.getEditText().removeTextChangedListener(this);

        mLastNameView.getEditText().setOnFocusChangeListener(null);
        mLastNameView.getEditText().removeTextChangedListener(this);

        mZipCodeView.getEditText().setOnFocusChangeListener(null);
        mZipCodeView.getEditText().removeTextChangedListener(this);
    }

    // Forward callback to presenter
    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        // The presenter handles every network result; the view only relays it.
        mPresenter.handleNetworkResponse(response);
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void updateCountryListInView(CountryPair[] countries) {
        // A null or empty list is ignored, leaving whatever the adapter already holds.
        if (countries == null || countries.length == 0) return;
        mAdapter.setData(countries);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCountrySelection(int index) {
        // The listener is attached only after the presenter sets the initial index, so no country
        // change reaches the presenter before this call.
        mAppCompatSpinner.setSelection(index);
        mAppCompatSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void reportSuccess(String message) {
        hideProgressIndicator();
        NotificationManager2.NotificationBuilder builder = new NotificationManager2.NotificationBuilder().setMessage(message);
        // The extra legacy title is added only when the device country matches Locale.US, i.e.
        // "US", compared ignoring case.
        if (Locale.US.getCountry().equalsIgnoreCase(AppUtils.getDeviceCountry())) {
            builder.setMessageLegacy(getString(R.string.title_success_reset_password));
        }
        builder.setCallback(new NotificationManager2.NotificationCallback() {
            @Override
            public void onMessageShown() {
            }

            @Override
            public void onMessageDismissed() {
                Log2.info(TAG, "Success");
                // The form closes only after the success notice goes away.
                ResetPasswordDialogFragment.this.dismiss();
            }
        });
        NotificationManager2.showSuccess(this, builder.build());
    }

    @Override
    public void reportError(String message) {
        hideProgressIndicator();
        // A null message from the presenter falls back to the generic error string.
        if (message == null) {
            message = getString(R.string.string_global_error);
        }
        NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder().setMessage(message).setMessageLegacy(getString(R.string.title_error_reset_password)).setCallback(new NotificationManager2.NotificationCallback() {
            @Override
            public void onMessageShown() {
            }

            @Override
            public void onMessageDismissed() {
                // Submit comes back on once the error notice goes away, so the same values can be
                // sent again.
                mSubmitButton.setEnabled(true);
            }
        }).build());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_resetpassword_submit_button: {
                // Disabled at once so a second tap cannot submit twice before the progress
                // indicator locks the form.
                v.setEnabled(false);
                // The country code sent is taken from the spinner's current item, not from
                // mSelectedCountry.
                mSelectedCountryPair = (CountryPair) mAppCompatSpinner.getSelectedItem();

                String userId = mEmailOrRewardNoView.getEditText().getEditableText().toString();
                String firstName = mFirstNameView.getEditText().getEditableText().toString();
                String lastName = mLastNameView.getEditText().getEditableText().toString();
                String country = mSelectedCountryPair.countryCode;
                String zipCode = mZipCodeView.getEditText().getEditableText().toString();

                // The form is locked before submitting; reportSuccess or reportError unlocks it
                // through hideProgressIndicator.
                showProgressIndicator();
                this.mPresenter.submit(userId, firstName, lastName, country, zipCode);

                this.mPresenter.trackAction("Submit");
                break;
            }
            case R.id.fragment_resetpassword_btn_not_now_text_view: {
                this.mPresenter.trackAction("Not Now");
                dismiss();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 4 is the one given to the member-number lookup; a successful lookup passes its
        // success message on to this dialog's own target fragment, then closes this dialog.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (getTargetFragment() != null) {
                // This Intent is never started here; it only carries the message extra into the
                // target fragment's onActivityResult.
                Intent intent = new Intent(getActivity(), SignInDialogFragment.class);
                intent.putExtra("extra_forgot_member_success_message",
                        data.getStringExtra("extra_forgot_member_success_message"));
                getTargetFragment().onActivityResult(4, Activity.RESULT_OK, intent);
            }
            dismiss();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The country is read from the row tag set by CountrySpinnerAdapter rather than looked up
        // by position.
        CountryPair country = (CountryPair) view.getTag(R.id.key_country);

        // Acts only when the code differs from the last one handled. After recreation with "CA"
        // saved, the spinner reselecting "CA" changes nothing; picking "US" runs the block.
        if (country != null && (mSelectedCountry == null
                || !TextUtils.equals(mSelectedCountry.countryCode, country.countryCode))) {
            this.mSelectedCountry = country;
            this.mPresenter.onCountrySelected(country);
            mZipCodeLabel.setText(getString(this.mPresenter.getZipCodeLabel()));
            mZipCodeView.getEditText().setContentDescription(getString(this.mPresenter.getZipCodeLabel()));

            resetViewState();

            // When the new country's postal code is not validated, any error left from the old
            // country is cleared.
            if (!this.mPresenter.checkIfZipCodeNeedToValidate())
                mZipCodeView.setError(null);
            // Clearing only non-empty text avoids a needless change event. When it does clear,
            // afterTextChanged re-validates the postal field against the new country.
            if (mZipCodeView.getEditText().getEditableText().toString().length() > 0)
                mZipCodeView.getEditText().setText("");

            setSubmitButtonStatus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log2.info(TAG, "ISFIELDVALID::" + mPresenter.checkIfInputsAreValid());
        // One watcher serves all four fields, so the changed Editable is matched by identity to
        // find which field to validate.
        if (mEmailOrRewardNoView.getEditText().getEditableText() == s) {
            mPresenter.setUserIdValid(validateUserId());

        } else if (mFirstNameView.getEditText().getEditableText() == s) {
            mPresenter.setFirstNameValid(validateUserName());

        } else if (mLastNameView.getEditText().getEditableText() == s) {
            mPresenter.setLastNameValid(validateUserLastName());

        } else if (mZipCodeView.getEditText().getEditableText() == s) {
            mPresenter.setZipCodeValid(validateZipCode());
        }
        setSubmitButtonStatus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Fields are checked only when focus leaves them, not when it arrives.
        if (!hasFocus) {
            if (v == mEmailOrRewardNoView.getEditText()) {
                mPresenter.setUserIdValid(validateUserId());

            } else if (v == mFirstNameView.getEditText()) {
                mPresenter.setFirstNameValid(validateUserName());

            } else if (v == mLastNameView.getEditText()) {
                mPresenter.setLastNameValid(validateUserLastName());

            } else if (v == mZipCodeView.getEditText()) {
                mPresenter.setZipCodeValid(validateZipCode());

            }
            setSubmitButtonStatus();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The presenter returns 0 for valid input, or else a string resource id for the error message;
     * the other three validate methods follow the same pattern.
     */
    private boolean validateUserId() {
        String userEmailOrReward = mEmailOrRewardNoView.getEditText().getEditableText().toString();
        int error = mPresenter.validateUserId(userEmailOrReward);
        if (error == 0) {
            mEmailOrRewardNoView.dismissError();
            return true;
        } else {
            mEmailOrRewardNoView.setError(getString(error));
            return false;
        }
    }

    private boolean validateUserName() {
        String userFirstName = mFirstNameView.getEditText().getEditableText().toString();
        int error = mPresenter.validateUserName(userFirstName);
        if (error == 0) {
            mFirstNameView.dismissError();
            return true;
        } else {
            mFirstNameView.setError(getString(error));
            return false;
        }
    }

    private boolean validateUserLastName() {
        String userLastName = mLastNameView.getEditText().getEditableText().toString();
        int error = mPresenter.validateUserLastName(userLastName);
        if (error == 0) {
            mLastNameView.dismissError();
            return true;
        } else {
            mLastNameView.setError(getString(error));
            return false;
        }
    }

    private boolean validateZipCode() {
        String zipCode = mZipCodeView.getEditText().getEditableText().toString();
        int error = mPresenter.validateZipCode(zipCode);
        if (error == 0) {
            mZipCodeView.dismissError();
            return true;
        } else {
            mZipCodeView.setError(getString(error));
            return false;
        }
    }

    private void setSubmitButtonStatus() {
        // Submit is enabled only when the presenter reports every input valid.
        mSubmitButton.setEnabled(mPresenter.checkIfInputsAreValid());
    }

    @Override
    public void resetViewState() {
        boolean isZipCodeNeedValid = mPresenter.checkIfZipCodeNeedToValidate();

        int validZipCodeLength = mPresenter.getValidZipCodeLength();

        // The postal field's length limit follows the currently selected country.
        mZipCodeView.setMaxLength(validZipCodeLength);
        setZipCodeInputType();
        setSubmitButtonStatus();
    }

    @Override
    public CountryPair[] getAdapterData() {
        // Returns null if called before the view is built or before an adapter is set.
        if (mAppCompatSpinner != null) {
            CountrySpinnerAdapter adapter = (CountrySpinnerAdapter) mAppCompatSpinner.getAdapter();
            if (adapter != null)
                return adapter.getData();
        }
        return null;
    }

    @Override
    public int getSelectedCountryIndex() {
        // Falls back to 0 when the spinner does not exist yet.
        if (mAppCompatSpinner != null) {
            return mAppCompatSpinner.getSelectedItemPosition();
        }
        return 0;
    }

    private void setZipCodeInputType() {
        boolean isCountryCanada = mPresenter.isSelectedCountryCanada();
        // Canadian postal codes mix letters and digits, so Canada gets a text keyboard and every
        // other country a numeric one.
        if (isCountryCanada) {
            mZipCodeView.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            mZipCodeView.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * Disables every input and both buttons while a request runs, so nothing changes underneath
     * it.
     */
    private void showProgressIndicator () {
        mEmailOrRewardNoView.setEnabled(false);
        mFirstNameView.setEnabled(false);
        mLastNameView.setEnabled(false);
        mZipCodeView.setEnabled(false);
        mAppCompatSpinner.setEnabled(false);
        mSubmitButton.setEnabled(false);
        mNotNowTextView.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressIndicator () {
        mEmailOrRewardNoView.setEnabled(true);
        mFirstNameView.setEnabled(true);
        mLastNameView.setEnabled(true);
        mZipCodeView.setEnabled(true);
        mAppCompatSpinner.setEnabled(true);
        // Submit is re-evaluated rather than simply enabled, so invalid input stays unsendable
        // after a request ends.
        setSubmitButtonStatus();
        mNotNowTextView.setEnabled(true);
        mProgressBar.setVisibility(View.GONE);
    }

}
