/*
 * Collects the e-mail, password and password confirmation for activating an online rewards
 * account, and holds the search page's values in its arguments bundle. onCreate injects the cache
 * manager and token store and builds the presenter; onCreateView binds the views, starts with
 * submit disabled and asks the presenter for the password rules. Each edit asks the presenter
 * whether submit may be enabled; submit sends the typed values with the argument values. The
 * presenter answers through the view methods: a successful activation triggers sign-in, and a
 * successful sign-in notifies the activity and dismisses the parent dialog. All errors pass
 * through showNotificationError.
 */
package com.pelridor.mrt.features.activate_rewards_account.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.activate_rewards_account.ActivateAccountContract;
import com.pelridor.mrt.features.activate_rewards_account.presenter.PasswordPresenter;
import com.pelridor.mrt.features.sign_in.sign_in.view.SignInDialogFragment;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.views.DottedProgressBar;
import com.draneria.spg.R;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Second page of the Activate Account flow: the member found on the search page picks the e-mail
 * and password of the online account. After the activation the member is signed in with them.
 * Back returns the search page's values to it (through onActivityResult of the target fragment).
 */
public class ActivateAccountCredentialsDialogFragment extends MarriottBaseFragment implements TextWatcher,
        View.OnClickListener, ActivateAccountContract.ActivateAccountView {

    /**
     * Keys of the arguments bundle that newInstance fills; onClick and handleBackPressed read the
     * same bundle.
     */
    private static final String EXTRA_MEMBER_ID = "extra_activate_account_member_id";
    private static final String EXTRA_REWARDS_NUMBER = "extra_activate_account_rewards_number";
    private static final String EXTRA_COUNTRY_CODE = "extra_activate_account_country_code";
    private static final String EXTRA_FIRST_NAME = "extra_activate_account_first_name";
    private static final String EXTRA_LAST_NAME = "extra_activate_account_last_name";
    private static final String EXTRA_ZIP_CODE = "extra_activate_account_zip_code";

    /**
     * Filled by the inject call in onCreate, before the presenter that receives it is built.
     */
    @Inject
    CacheManager mCacheManager;

    @Inject
    AuthTokenStore mAuthManager;

    private ActivateAccountContract.ActivateAccountPresenter mPresenter;

    private FontableTextInputLayout mEmailEditText;
    private FontableTextInputLayout mPasswordEditText;
    private FontableTextInputLayout mConfirmPasswordEditText;
    /**
     * Exactly four rule labels, filled in order by loadContent.
     */
    private TextView[] mRuleTextViews;
    private Button mSubmitButton;
    private DottedProgressBar mProgressBar;

    /**
     * Told when the Activate Account flow ends with the member signed in.
     */
    public interface ActivateAccountDismissListener {
        /**
         * Called after the sign-in listener and before the parent dialog is dismissed.
         */
        void onActivateAccountDismiss();
    }

    /**
     * Values go into the arguments rather than fields, so they survive the fragment being
     * re-created by the system.
     */
    public static ActivateAccountCredentialsDialogFragment newInstance(String memberId, String rewardsNumber, String countryCode,
                                                                       String firstName, String lastName, String zipCode) {
        ActivateAccountCredentialsDialogFragment fragment = new ActivateAccountCredentialsDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_MEMBER_ID, memberId);
        args.putString(EXTRA_REWARDS_NUMBER, rewardsNumber);
        args.putString(EXTRA_COUNTRY_CODE, countryCode);
        args.putString(EXTRA_FIRST_NAME, firstName);
        args.putString(EXTRA_LAST_NAME, lastName);
        args.putString(EXTRA_ZIP_CODE, zipCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
        // Built after injection, because it receives the injected fields, and before onCreateView,
        // which calls it at once.
        mPresenter = new PasswordPresenter(this, mAuthManager, mCacheManager, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Tracked each time the view is created, not once per fragment.
        mPresenter.trackPageView();
        View view = inflater.inflate(R.layout.fragment_activate_account_credentials, container, false);
        mEmailEditText = (FontableTextInputLayout) view.findViewById(R.id.activate_account_email_edit_text_input_layout);
        mPasswordEditText = (FontableTextInputLayout) view.findViewById(R.id.activate_account_password_edit_text_input_layout);
        mConfirmPasswordEditText = (FontableTextInputLayout) view.findViewById(R.id.activate_account_confirm_password_edit_text_input_layout);
        mRuleTextViews = new TextView[]{
                (TextView) view.findViewById(R.id.activate_account_password_rule_1_text_view),
                (TextView) view.findViewById(R.id.activate_account_password_rule_2_text_view),
                (TextView) view.findViewById(R.id.activate_account_password_rule_3_text_view),
                (TextView) view.findViewById(R.id.activate_account_password_rule_4_text_view)};
        mProgressBar = (DottedProgressBar) view.findViewById(R.id.activate_account_credentials_progress_bar);
        mSubmitButton = (Button) view.findViewById(R.id.activate_account_submit_button);
        mSubmitButton.setOnClickListener(this);
        // Submit starts disabled; afterTextChanged lets the presenter enable it once the three
        // values pass its checks.
        mSubmitButton.setEnabled(false);
        view.findViewById(R.id.activate_account_credentials_not_now_text_view).setOnClickListener(this);
        view.findViewById(R.id.activate_account_privacy_policy_text_view).setOnClickListener(this);

        // All three fields share this fragment as their watcher, so an edit in any of them
        // re-checks all three values together.
        mEmailEditText.getEditText().addTextChangedListener(this);
        mPasswordEditText.getEditText().addTextChangedListener(this);
        mConfirmPasswordEditText.getEditText().addTextChangedListener(this);

        // The rule texts come back through loadContent.
        mPresenter.loadPasswordRules();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activate_account_submit_button:
                mPresenter.trackActivateAccountClick();
                Bundle args = getArguments();
                // E-mail and passwords come from the fields; rewards number, names, zip code and
                // country code come from the arguments set in newInstance.
                mPresenter.activateAccount(getText(mEmailEditText), args.getString(EXTRA_REWARDS_NUMBER),
                        getText(mPasswordEditText), getText(mConfirmPasswordEditText),
                        args.getString(EXTRA_FIRST_NAME), args.getString(EXTRA_LAST_NAME),
                        args.getString(EXTRA_ZIP_CODE), args.getString(EXTRA_COUNTRY_CODE));
                break;
            case R.id.activate_account_credentials_not_now_text_view:
                mPresenter.trackNotNowClick();
                // Dismisses the parent dialog, which ends the whole flow rather than only this
                // page.
                dismissFlow();
                break;
            case R.id.activate_account_privacy_policy_text_view:
                mPresenter.trackPrivacyPolicyClick();
                // The tag lookup stops a repeated tap from showing a second privacy dialog on top
                // of one already present.
                if (getFragmentManager().findFragmentByTag("com.pelridor.mrt.ACTIVATE_PRIVACY_POLICY_DIALOG_ID") == null) {
                    // Fragment.instantiate builds the dialog by class name with no arguments.
                    DialogFragment privacyFragment = (DialogFragment) Fragment.instantiate(getContext(),
                            ActivateAccountPrivacyPolicyDialogFragment.class.getName());
                    privacyFragment.show(getFragmentManager(), "com.pelridor.mrt.ACTIVATE_PRIVACY_POLICY_DIALOG_ID");
                }
                break;
        }
    }

    /**
     * Hands the search page's values back to it, so that its fields are filled again, and goes
     * back to it.
     */
    @Override
    public boolean handleBackPressed(boolean backKey) {
        // With no target fragment or no arguments, nothing is handed back and back only pops this
        // page.
        Fragment target = getTargetFragment();
        if (target != null && getArguments() != null) {
            Intent data = new Intent();
            data.putExtra(ActivateAccountSearchDialogFragment.ACTIVATE_ACCOUNT_DATA, getArguments());
            // Calls onActivityResult directly and synchronously, before the pop, so the search
            // page refills its fields before it is shown again.
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }
        // Returns true after popping, so a caller such as the container dialog does not also pop
        // or close.
        getFragmentManager().popBackStack();
        return true;
    }

    private String getText(FontableTextInputLayout layout) {
        // Returns the field's text as typed, without trimming.
        return layout.getEditText().getText().toString();
    }

    private void dismissFlow() {
        // Only a DialogFragment parent is dismissed; under any other parent this does nothing.
        if (getParentFragment() instanceof DialogFragment) {
            ((DialogFragment) getParentFragment()).dismiss();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The minimum password length is read from resources on every edit and handed to the
        // presenter together with the current text of all three fields.
        mPresenter.updateSubmitButton(getText(mEmailEditText), getText(mPasswordEditText), getText(mConfirmPasswordEditText),
                getResources().getInteger(R.integer.password_min_length_sign_in));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        mPresenter.handleResponse(response);
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    @Override
    public void startNetworkRequest() {
        NetworkUtils.start(getContext());
    }

    /**
     * The new account is active: sign in with the e-mail and password just chosen.
     */
    @Override
    public void handleSuccessfulAccountActivation() {
        // Reads the fields again at this moment; the values used are whatever they hold when
        // activation succeeds.
        mPresenter.signIn(getText(mEmailEditText), getText(mPasswordEditText));
    }

    @Override
    public void handleSuccessfulSignIn() {
        // The activity may implement either listener, both or neither; the sign-in listener is
        // told first, with false, then the dismiss listener, then the flow closes.
        hideProgressIndicator();
        Activity activity = getActivity();
        if (activity instanceof SignInDialogFragment.OnSignInListener) {
            ((SignInDialogFragment.OnSignInListener) activity).onSignIn(false);
        }
        if (activity instanceof ActivateAccountDismissListener) {
            ((ActivateAccountDismissListener) activity).onActivateAccountDismiss();
        }
        dismissFlow();
    }

    @Override
    public void loadContent(ArrayList<String> responseText) {
        for (int i = 0; i < mRuleTextViews.length; i++) {
            // Example: with two rules, labels one and two show them and labels three and four are
            // cleared to null; rules past the fourth are not shown.
            mRuleTextViews[i].setText(i < responseText.size() ? responseText.get(i) : null);
        }
    }

    private void showNotificationError(String message) {
        NotificationManager2.Notification2 notification = new NotificationManager2.NotificationBuilder()
                .setMessageLegacy(getString(R.string.error_title))
                .setMessage(message)
                .setMessageResLegacy(R.drawable.ic_button_cta_example_icon)
                .build();
        // Passes the parent fragment as the host for the failure notification.
        NotificationManager2.showFailure(getParentFragment(), notification);
    }

    @Override
    public void displayNotFoundErrorMessage() {
        // Shows the same message as displayDefaultErrorMessage.
        showNotificationError(getString(R.string.error_undefined_connection));
    }

    @Override
    public void displayRetrofitErrorMessage() {
        showNotificationError(getString(R.string.error_internet_connection_offline));
    }

    @Override
    public void displayUnprocessedErrorMessage(String message) {
        showNotificationError(message);
    }

    @Override
    public void displayDefaultErrorMessage() {
        showNotificationError(getString(R.string.error_undefined_connection));
    }

    @Override
    public void showProgressIndicator() {
        // Disables submit while a request runs so it cannot be sent again.
        mProgressBar.setVisibility(View.VISIBLE);
        mSubmitButton.setEnabled(false);
    }

    @Override
    public void hideProgressIndicator() {
        mProgressBar.setVisibility(View.INVISIBLE);
        // Re-enables submit without re-checking the fields; the next edit lets the presenter set
        // it again.
        mSubmitButton.setEnabled(true);
    }

    @Override
    public void setSubmitButton(boolean enabled) {
        mSubmitButton.setEnabled(enabled);
    }
}
