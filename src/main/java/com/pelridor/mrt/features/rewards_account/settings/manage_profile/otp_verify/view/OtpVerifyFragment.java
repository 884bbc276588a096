/*
 * Shows the OTP entry screen and serves OtpVerifyPresenterImpl as both its view and its network
 * listener. newInstance stores the transaction id, authentication method, masked value and eTag as
 * arguments. onCreate injects the token store and then reads those arguments to build the
 * presenter, so injection must come first. The first onCreateView asks the presenter to send a
 * code. The Done button is enabled only while the input has text, and a click submits it for
 * validation. A valid code opens EditPersonalInfoFragment, while a user-facing error or a tap on
 * resend pops this fragment off the back stack.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_verify.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.edit_personal_info.view.EditPersonalInfoFragment;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_verify.OtpVerifyContract;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_verify.presenter.OtpVerifyPresenterImpl;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.font.FontableButton;
import com.pelridor.mrt.ui.common.font.FontableTextInputLayout;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.views.DottedProgressBar;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

/**
 * This class is being used view component for displaying OTP verify screen.
 * Successful OTP will redirect to EditPersonalInfoFragment
 */

public class OtpVerifyFragment extends MarriottBaseFragment implements TextWatcher,
        View.OnClickListener, OtpVerifyContract.OtpVerifyView {

    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * constant.
     */
    public static final String EXTRA_TXN_ID = "extra_txn_id";
    public static final String EXTRA_AUTH_MODE = "extra_auth_mode";
    public static final String EXTRA_MASKED_AUTH_VALUE = "extra_masked_auth_value";
    public static final String EXTRA_ETAG = "extra_etag";
    /**
     * Set by the inject call in onCreate, which runs before the presenter is built with it.
     */
    @Inject
    AuthTokenStore mAuthManager;
    private FontableButton mVerifyButton;
    private FontableTextView mResendCodeTextView;
    private FontableTextInputLayout mVerifyCodeInputLayout;
    private FontableTextView mVerifyCodeHeader;
    private DottedProgressBar mVerifyProgressBar;
    private OtpVerifyContract.OtpVerifyPresenter mPresenter;
    /**
     * Kept as a field because onViewCreated also needs it to pick the header text.
     */
    private String mAuthMode;
    /**
     * Lives on the fragment instance and is not written to saved state, so it stays true while
     * only the view is destroyed and rebuilt, for example when returning from the back stack.
     */
    private boolean mOtpSent;

    public static OtpVerifyFragment newInstance(String transactionId, String authenticationMethod,
                                                String maskedAuthValue, String eTag) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TXN_ID, transactionId);
        bundle.putString(EXTRA_AUTH_MODE, authenticationMethod);
        bundle.putString(EXTRA_MASKED_AUTH_VALUE, maskedAuthValue);
        bundle.putString(EXTRA_ETAG, eTag);
        OtpVerifyFragment otpVerifyFragment = new OtpVerifyFragment();
        otpVerifyFragment.setArguments(bundle);
        return otpVerifyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
        String transactionId = null;
        String maskedAuthValue = null;
        String eTag = null;
        // Without arguments every value stays null and the presenter is still built with those
        // nulls.
        if (getArguments() != null) {
            transactionId = getArguments().getString(EXTRA_TXN_ID);
            mAuthMode = getArguments().getString(EXTRA_AUTH_MODE);
            maskedAuthValue = getArguments().getString(EXTRA_MASKED_AUTH_VALUE);
            eTag = getArguments().getString(EXTRA_ETAG);
        }
        // The fragment is passed twice, as the view and as the network listener.
        mPresenter = new OtpVerifyPresenterImpl(this, this,
                mAuthManager, transactionId, mAuthMode, maskedAuthValue, eTag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // A non-null saved state means the fragment was recreated, and a view rebuilt from the back
        // stack finds mOtpSent set, so no second code is sent. This runs before the layout is inflated.
        if (savedInstanceState == null && !mOtpSent) {
            mOtpSent = true;
            mPresenter.sendOtp();
        }

        return inflater.inflate(R.layout.fragment_otp_verify,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVerifyCodeHeader = (FontableTextView) view.findViewById(R.id.otp_verify_header_text_view);
        mVerifyButton = (FontableButton) view.findViewById(R.id.otp_verify_button);
        mResendCodeTextView = (FontableTextView) view.findViewById(R.id.otp_verify_resend_code_text_view);
        mVerifyCodeInputLayout = (FontableTextInputLayout) view.findViewById(R.id.otp_verify_enter_otp_input_layout);
        mVerifyProgressBar = (DottedProgressBar) view.findViewById(R.id.otp_verify_progress_bar);

        // Starts disabled; afterTextChanged enables it once the input holds at least one
        // character.
        mVerifyButton.setEnabled(false);
        mVerifyButton.setOnClickListener(this);
        mResendCodeTextView.setOnClickListener(this);
        mVerifyCodeInputLayout.getEditText().addTextChangedListener(this);

        // Matching ignores case, so "oob_sms" also switches the header. Any other mode, or null,
        // keeps the layout's default text.
        if (StringUtils.equalsIgnoreCase(mAuthMode, "OOB_SMS")) {
            mVerifyCodeHeader.setText(getString(R.string.OTP_SUBMIT_SMS_HEADER_LABEL_TEXT));
        }

        if (isNewInstance()) {
            mPresenter.trackScreen();
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        mPresenter.handleResponse(response);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.otp_verify_button:
                mPresenter.trackSubmit();
                // Shown before validating; the presenter calls hideProgressIndicator on a failed
                // response and on a successful validation.
                showProgressIndicator();
                if (mVerifyCodeInputLayout.getEditText() != null) {
                    mPresenter.validateOtp(mVerifyCodeInputLayout.getEditText().getText().toString());
                }
                break;
            // Resend does not call sendOtp here; it pops back to the previous screen.
            case R.id.otp_verify_resend_code_text_view:
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
                break;
            default:
                break;
        }
    }

    private void showProgressIndicator() {
        mVerifyProgressBar.setVisibility(View.VISIBLE);
        mVerifyButton.setEnabled(false);
        mVerifyButton.setText(getString(R.string.OTP_SUBMIT_DONE_BUTTON_ANIMATING_TEXT));
    }

    @Override
    public void hideProgressIndicator() {
        mVerifyProgressBar.setVisibility(View.GONE);
        mVerifyButton.setEnabled(true);
        mVerifyButton.setText(getString(R.string.OTP_SUBMIT_DONE_BUTTON_TEXT));
    }

    public void showErrorMessage() {
        mVerifyCodeInputLayout.setError(getString(R.string.OTP_SUBMIT_ERROR_DETAIL_TEXT));
    }

    @Override
    public void showSuccessMessage() {
        NotificationManager2.showSuccess(this, new NotificationManager2.NotificationBuilder()
                .setMessage(getString(R.string.OTP_EDIT_INFO_SUCCESS_DETAIL_TEXT)).build());
    }

    @Override
    public void showNotificationError(String error) {
        NotificationManager2.showFailure(this, new NotificationManager2.NotificationBuilder()
                .setMessage(error).build());

        // After a user-facing error the notice is shown and this screen is popped, so the user
        // leaves the OTP step.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
        /* Empty Block. */
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        /* Empty Block. */
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Compares the changed text with the input's own text by hash code, so only edits to that
        // field act. For example, typing "4" enables the button, deleting it disables it again,
        // and either edit clears a shown error.
        int editTextHashCode = mVerifyCodeInputLayout.getEditText().getText().hashCode();
        if (editable.hashCode() == editTextHashCode) {
            if (editable.length() > 0) {
                mVerifyButton.setEnabled(true);
            } else {
                mVerifyButton.setEnabled(false);
            }
            if (mVerifyCodeInputLayout.getError() != null) {
                mVerifyCodeInputLayout.setError(null);
            }
        }
    }

    @Override
    public void goToEditPersonalInfoScreen() {
        // With no fragment manager nothing happens. Otherwise the edit screen is added to the back
        // stack, and going back rebuilds this view with mOtpSent still true, so no new code is
        // sent.
        if (getFragmentManager() != null) {
            EditPersonalInfoFragment editPersonalInfoFragment = EditPersonalInfoFragment.newInstance();
            getAnimatedFragmentTransaction(getFragmentManager()).replace(R.id.fragment_content_layout,
                    editPersonalInfoFragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the loader registered under the base fragment's network-response id along with the
        // view.
        getLoaderManager().destroyLoader(getNetworkResponseLoaderId());
    }
}
