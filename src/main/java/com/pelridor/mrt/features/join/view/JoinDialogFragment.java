/*
 * Wires the join form's views to JoinPresenter and carries out the presenter's view callbacks.
 * onCreate injects the cache and token store, builds the presenter and restores its saved state
 * before any view exists. onViewCreated finds the views, hooks the text fields and country spinner
 * to validateForm, then has the presenter track the screen and load lookups. The presenter answers
 * through loadContent, the progress and enable methods and the error displays. The submit button
 * starts disabled and is enabled only by setSubmitButtonEnabled or hideSubmitProgressBar.
 */
package com.pelridor.mrt.features.join.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.RelatedLink;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.features.join.JoinContract;
import com.pelridor.mrt.features.join.model.CodeOption;
import com.pelridor.mrt.features.join.presenter.JoinPresenter;
import com.pelridor.mrt.features.reset_password.view.CountryPair;
import com.pelridor.mrt.features.reset_password.view.CountrySpinnerAdapter;
import com.pelridor.mrt.features.sign_in.sign_in.view.SignInDialogFragment;
import com.pelridor.mrt.ui.common.FullScreenDialogFragment;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.views.DottedProgressBar;
import com.draneria.spg.R;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The join form: name, country and postal code, e-mail, password (with the server's rules shown),
 * an optional phone number and the two opt-ins. JoinPresenter loads the lookups and rules,
 * validates the form on every change, registers the member and signs the new member in; the host
 * activity is then told through SignInDialogFragment.OnSignInListener.
 */
public class JoinDialogFragment extends FullScreenDialogFragment implements TextWatcher, View.OnClickListener,
        JoinContract.View {

    /**
     * Filled by the injection in onCreate, which must run before the presenter is built because
     * the presenter receives this field and mAuthManager.
     */
    @Inject
    CacheManager mCacheManager;

    @Inject
    AuthTokenStore mAuthManager;

    /**
     * Created in onCreate, so it already exists when onViewCreated, onClick and
     * onSaveInstanceState use it.
     */
    private JoinContract.Presenter mPresenter;

    private FontableTextInputLayout mFirstNameEditText;
    private FontableTextInputLayout mLastNameEditText;
    private FontableTextInputLayout mZipCodeEditText;
    private FontableTextInputLayout mEmailEditText;
    private FontableTextInputLayout mPasswordEditText;
    private FontableTextInputLayout mConfirmPasswordEditText;
    private FontableTextInputLayout mPhoneEditText;
    private AppCompatSpinner mCountrySpinner;
    private AppCompatSpinner mDialCodeSpinner;
    private CheckBox mPersonalizedOffersCheckBox;
    private CheckBox mThirdPartyCheckBox;
    /**
     * Holds four slots for password rules. loadContent fills them in order and clears any slot
     * beyond the number of rules it receives.
     */
    private TextView[] mRuleTextViews;
    private TextView mTermsTextView;
    private Button mSubmitButton;
    private DottedProgressBar mProgressBar;
    /**
     * Stays null until loadContent runs; until then a tap on the terms text does nothing.
     */
    private RelatedLink mTermsLink;

    /**
     * Told when the join form closes, whether the member joined or not.
     */
    public interface JoinDismissListener {
        void onJoinDismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
        mPresenter = new JoinPresenter(this, this, mCacheManager, mAuthManager);
        // A bundle is present only when the fragment is recreated; it holds what saveState wrote
        // in onSaveInstanceState.
        if (savedInstanceState != null) {
            mPresenter.restoreState(savedInstanceState);
        }
    }

    @Override
    protected View onInflateView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.fragment_join_dialog, container, attachToRoot);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFirstNameEditText = (FontableTextInputLayout) view.findViewById(R.id.join_first_name_edit_text_input_layout);
        mLastNameEditText = (FontableTextInputLayout) view.findViewById(R.id.join_last_name_edit_text_input_layout);
        mZipCodeEditText = (FontableTextInputLayout) view.findViewById(R.id.join_zip_code_edit_text_input_layout);
        mEmailEditText = (FontableTextInputLayout) view.findViewById(R.id.join_email_edit_text_input_layout);
        mPasswordEditText = (FontableTextInputLayout) view.findViewById(R.id.join_password_edit_text_input_layout);
        mConfirmPasswordEditText = (FontableTextInputLayout) view.findViewById(R.id.join_confirm_password_edit_text_input_layout);
        mPhoneEditText = (FontableTextInputLayout) view.findViewById(R.id.join_phone_edit_text_input_layout);
        mCountrySpinner = (AppCompatSpinner) view.findViewById(R.id.join_country_spinner);
        mDialCodeSpinner = (AppCompatSpinner) view.findViewById(R.id.join_dial_code_spinner);
        mPersonalizedOffersCheckBox = (CheckBox) view.findViewById(R.id.join_personalized_offers_check_box);
        mThirdPartyCheckBox = (CheckBox) view.findViewById(R.id.join_third_party_check_box);
        mRuleTextViews = new TextView[]{
                (TextView) view.findViewById(R.id.join_password_rule_1_text_view),
                (TextView) view.findViewById(R.id.join_password_rule_2_text_view),
                (TextView) view.findViewById(R.id.join_password_rule_3_text_view),
                (TextView) view.findViewById(R.id.join_password_rule_4_text_view)};
        mTermsTextView = (TextView) view.findViewById(R.id.join_terms_text_view);
        mProgressBar = (DottedProgressBar) view.findViewById(R.id.join_progress_bar);
        mSubmitButton = (Button) view.findViewById(R.id.join_submit_button);

        // The button stays disabled until the presenter enables it after a validation pass.
        mSubmitButton.setEnabled(false);
        mSubmitButton.setOnClickListener(this);
        mTermsTextView.setOnClickListener(this);
        view.findViewById(R.id.join_not_now_text_view).setOnClickListener(this);

        // The phone field is not in this list, so typing a phone number does not re-run
        // validation; the phone, dial code and both opt-ins are read only on submit.
        for (FontableTextInputLayout field : new FontableTextInputLayout[]{mFirstNameEditText, mLastNameEditText,
                mZipCodeEditText, mEmailEditText, mPasswordEditText, mConfirmPasswordEditText}) {
            field.getEditText().addTextChangedListener(this);
        }
        // The selected country code is one of validateForm's inputs, so any change of selection
        // re-runs validation.
        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                validateForm();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, getSelectedCountryCode returns null and validation
                // receives a null country.
                validateForm();
            }
        });

        mPresenter.trackJoinScreen();
        // Lookups are requested only after every view and listener is bound, so loadContent finds
        // all its views in place.
        mPresenter.loadLookups(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the presenter write its state into the same Bundle that onCreate later passes to
        // restoreState.
        mPresenter.saveState(outState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.join_submit_button:
                mPresenter.trackJoinButtonClick();
                // getSelectedItem returns null while the spinner has no adapter or no items, so a
                // null dial code label is sent then.
                CountryDialCodesData dialCode = (CountryDialCodesData) mDialCodeSpinner.getSelectedItem();
                // Here the last name comes before the first name, the reverse of validateForm's
                // argument order; keep each call's order when changing the presenter.
                mPresenter.submitJoin(getText(mLastNameEditText), getText(mFirstNameEditText), getSelectedCountryCode(),
                        getText(mPasswordEditText), getText(mZipCodeEditText), getText(mEmailEditText),
                        dialCode == null ? null : dialCode.countryLabel, getText(mPhoneEditText),
                        mPersonalizedOffersCheckBox.isChecked(), mThirdPartyCheckBox.isChecked());
                break;
            case R.id.join_not_now_text_view:
                mPresenter.trackNotNowClick();
                // dismiss also runs onDismiss, so the host hears onJoinDismiss here too.
                dismiss();
                break;
            case R.id.join_terms_text_view:
                if (mTermsLink != null && mTermsLink.getExternalLink() != null) {
                    try {
                        // ACTION_VIEW on the parsed URL lets whichever installed app handles it
                        // open the terms page.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mTermsLink.getExternalLink())));
                    } catch (ActivityNotFoundException ignored) {
                        // no browser on the device: the link does nothing
                    }
                }
                break;
        }
    }

    /**
     * Returns the field's current text; an untouched field gives an empty string.
     */
    private String getText(FontableTextInputLayout layout) {
        return layout.getEditText().getText().toString();
    }

    /**
     * Returns null when nothing is selected, for example before loadContent has set the adapter.
     */
    private String getSelectedCountryCode() {
        CountryPair country = (CountryPair) mCountrySpinner.getSelectedItem();
        return country == null ? null : country.countryCode;
    }

    /**
     * Names are checked against the Chinese-name pattern or the Latin one (see JoinPresenter), the
     * passwords against the password pattern.
     */
    private void validateForm() {
        // Each call reads every field afresh and takes the minimum length and the three patterns
        // from resources, so the rules can change through resource values alone. The phone number
        // and opt-ins are not part of this check.
        mPresenter.validateForm(getText(mFirstNameEditText), getText(mLastNameEditText), getSelectedCountryCode(),
                getText(mPasswordEditText), getText(mConfirmPasswordEditText), getText(mZipCodeEditText),
                getText(mEmailEditText), getResources().getInteger(R.integer.password_min_length_sign_in),
                getString(R.string.join_first_name_chinese_regex), getString(R.string.join_last_name_regex),
                getString(R.string.join_password_regex));
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after each edit of any watched field; the other two TextWatcher callbacks are left
        // empty.
        validateForm();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // Every network result goes to the presenter, which decides which of this view's callbacks
        // to call.
        mPresenter.handleResponse(networkResponse);
    }

    @Override
    public void startNetworkRequest() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void loadContent(ArrayList<CodeOption> countryItems, ArrayList<CodeOption> stateItems, RelatedLink termsLink,
                            ArrayList<String> passwordRules) {
        // Copies each CodeOption into a CountryPair with its code, description and label, keeping
        // the server order so that position i matches countryItems.get(i).
        CountryPair[] countries = new CountryPair[countryItems.size()];
        for (int i = 0; i < countries.length; i++) {
            CodeOption option = countryItems.get(i);
            countries[i] = new CountryPair(option.getCode(), option.getDescription(), option.getLabel());
        }
        CountrySpinnerAdapter countryAdapter = new CountrySpinnerAdapter();
        countryAdapter.setData(countries);
        mCountrySpinner.setAdapter(countryAdapter);

        CountryDialCodesData[] dialCodes = new CountryDialCodesData[stateItems.size()];
        // The array starts empty and is filled by PhoneUtils from stateItems and the device
        // country. The returned position becomes the initial dial code selection.
        int deviceCountryIndex = PhoneUtils.populateCountryDialCodeData(dialCodes, stateItems, AppUtils.getDeviceCountry());
        CountryDialCodesAdapter dialCodesAdapter = new CountryDialCodesAdapter();
        dialCodesAdapter.setData(dialCodes);
        mDialCodeSpinner.setAdapter(dialCodesAdapter);
        mDialCodeSpinner.setSelection(deviceCountryIndex);

        // Kept for the terms click in onClick.
        mTermsLink = termsLink;
        for (int i = 0; i < mRuleTextViews.length; i++) {
            // Example: with three rules, views 0 to 2 show them and view 3 is cleared; with five,
            // the fifth rule is not shown.
            mRuleTextViews[i].setText(i < passwordRules.size() ? passwordRules.get(i) : null);
        }
    }

    @Override
    public void showSubmitProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
        // The button stays disabled while a request runs, so the same form cannot be sent twice.
        mSubmitButton.setEnabled(false);
    }

    @Override
    public void hideSubmitProgressBar() {
        // INVISIBLE keeps the bar's space in the layout. The button is re-enabled here whatever
        // the last validation result was.
        mProgressBar.setVisibility(View.INVISIBLE);
        mSubmitButton.setEnabled(true);
    }

    @Override
    public void setSubmitButtonEnabled(boolean enable) {
        mSubmitButton.setEnabled(enable);
    }

    /**
     * The new member is signed in: the host goes on as after a sign-in.
     */
    @Override
    public void handleSuccessfulJoin() {
        // The progress bar is hidden first. onSignIn(false) is called only when the host activity
        // implements the listener, and dismiss then also triggers onJoinDismiss.
        hideSubmitProgressBar();
        Activity activity = getActivity();
        if (activity instanceof SignInDialogFragment.OnSignInListener) {
            ((SignInDialogFragment.OnSignInListener) activity).onSignIn(false);
        }
        dismiss();
    }

    private void showNotificationError(String message) {
        NotificationManager2.Notification2 notification = new NotificationManager2.NotificationBuilder()
                .setMessageLegacy(getString(R.string.error_title))
                .setMessage(message)
                .setMessageResLegacy(R.drawable.ic_button_cta_example_icon)
                .build();
        // Every error path shown below goes through this one failure notification, with the error
        // title and a fixed icon.
        NotificationManager2.showFailure(this, notification);
    }

    @Override
    public void displayRetrofitErrorMessage() {
        // Connection failures show the offline text, while not-found and every other error share
        // one generic message.
        showNotificationError(getString(R.string.error_internet_connection_offline));
    }

    @Override
    public void displayBadRequestErrorMessage(String message) {
        showNotificationError(message);
    }

    @Override
    public void displayNotFoundErrorMessage() {
        showNotificationError(getString(R.string.error_undefined_connection));
    }

    @Override
    public void displayDefaultErrorMessage() {
        showNotificationError(getString(R.string.error_undefined_connection));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal: after a join, after "not now" and when the dialog is cancelled,
        // whenever the host implements the listener.
        if (getActivity() instanceof JoinDismissListener) {
            ((JoinDismissListener) getActivity()).onJoinDismiss();
        }
    }
}
