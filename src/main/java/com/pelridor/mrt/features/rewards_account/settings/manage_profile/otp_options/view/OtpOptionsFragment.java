/*
 * Screen that lets the user pick where a one-time passcode is sent before a profile change.
 * onCreate injects the token store, reads the contact information and eTag from the arguments, and
 * creates the presenter with this fragment as both its view and its response listener. Each time
 * the view is created a risk request is sent, and the presenter's reply fills a radio group with
 * masked phone numbers and primary emails. Checking a button records the mode and value, and
 * submit moves to the verification screen on the back stack, passing the transaction id and the
 * masked value.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_options.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.common.models.Email;
import com.pelridor.mrt.core.network.common.models.Phone;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.contact_information.ContactInformation;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_options.OtpOptionsContract;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_options.presenter.OtpOptionsPresenter;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.otp_verify.view.OtpVerifyFragment;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.font.FontableButton;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.pelridor.mrt.ui.common.notification.NotificationManager2;
import com.pelridor.mrt.ui.common.views.DottedProgressBar;
import com.draneria.spg.R;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class OtpOptionsFragment extends MarriottBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OtpOptionsContract.View {

    //region Variables
    public static final String EXTRA_CONSUMER_CONTACT_INFORMATION = "extra_consumer_contact_information";
    public static final String EXTRA_CONSUMER_ETAG = "extra_consumer_etag";

    @Inject
    AuthTokenStore mAuthManager;

    private OtpOptionsContract.Presenter mPresenter;
    private ContactInformation mContactInformation;
    private List<Phone> mPhonesList;
    private List<Email> mEmailsList;
    /**
     * mSelectedAuthMode and mSelectedAuthValue stay null until a radio button is checked.
     */
    private String mETag, mSelectedAuthValue, mSelectedAuthMode;
    private LinearLayout mNoOptionsLayout;
    private ScrollView mSelectOptionsScrollView;
    private RadioGroup mRadioGroup;
    private FontableTextView mCustomerCareTextView;
    private FontableButton mCustomerCareButton;
    private FontableButton mSubmitButton;
    private DottedProgressBar mSubmitProgressBar;
    //endregion Variables

    //region Constructors
    public OtpOptionsFragment() {

    }

    /**
     * The contact information goes in as a Parcelable and the eTag as a string, so both survive
     * fragment re-creation through the arguments bundle.
     */
    public static OtpOptionsFragment newInstance(ContactInformation contactInformation, String eTag) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CONSUMER_CONTACT_INFORMATION, contactInformation);
        args.putString(EXTRA_CONSUMER_ETAG, eTag);

        OtpOptionsFragment otpOptionsFragment = new OtpOptionsFragment();

        otpOptionsFragment.setArguments(args);
        return otpOptionsFragment;
    }
    //endregion Constructors

    //region Life cycle methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After the base setup the component injects mAuthManager, and that must come before the
        // presenter is constructed at the end of this method, because the presenter captures the
        // injected value.
        super.onCreate(savedInstanceState);

        ((MainApplication) getContext().getApplicationContext())
                .getMainComponent()
                .inject(this);

        Bundle arguments = getArguments();
        if (arguments != null) {

            mContactInformation = arguments.getParcelable(EXTRA_CONSUMER_CONTACT_INFORMATION);
            // Either list stays null when the contact information or that list is missing, and
            // displayOtpOptions then skips that kind of option.
            if(mContactInformation != null && mContactInformation.getPhones() != null) {
                mPhonesList = mContactInformation.getPhones();
            }
            if(mContactInformation != null && mContactInformation.getEmails() != null) {
                mEmailsList = mContactInformation.getEmails();
            }

            mETag = arguments.getString(EXTRA_CONSUMER_ETAG);
        }

        // The fragment is passed twice: as the view the presenter updates and as the listener the
        // request reports to, which forwards replies through handleNetworkResponse.
        mPresenter = new OtpOptionsPresenter(this, this, mAuthManager, mETag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_otp_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNoOptionsLayout = (LinearLayout) view.findViewById(R.id.otp_options_no_options_layout);
        mCustomerCareButton = (FontableButton) view.findViewById(R.id.otp_call_customer_care_button);
        mSelectOptionsScrollView = (ScrollView) view.findViewById(R.id.otp_options_select_options_scroll_view);
        mCustomerCareTextView = (FontableTextView) view.findViewById(R.id.otp_options_call_customer_care_text_view);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.otp_options_radio_group);
        mSubmitButton = (FontableButton) view.findViewById(R.id.otp_options_submit_button);
        mSubmitProgressBar = (DottedProgressBar) view.findViewById(R.id.otp_options_progress_bar);

        // Submit stays disabled until onCheckedChanged runs for a selected option.
        mSubmitButton.setEnabled(false);

        mCustomerCareTextView.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
        mCustomerCareButton.setOnClickListener(this);

        // Screen views are tracked only for a new instance, but the risk request is sent on every
        // view creation, so returning to this fragment refreshes the options.
        if (isNewInstance()) {
            mPresenter.trackScreenView();
        }
        mPresenter.sendRiskRequest();
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        mPresenter.handleNetworkResponse(networkResponse);
    }
    //endregion Life cycle methods

    //region View listeners
    @Override
    public void onClick(View v) {
        // Both customer-care controls dial the support number from resources.
        switch (v.getId()) {
            case R.id.otp_call_customer_care_button:
            case R.id.otp_options_call_customer_care_text_view:
                PhoneUtils.dialPhoneNumber(getContext(), null, getString(R.string.customer_support_phone_number));
                break;
            case R.id.otp_options_submit_button:
                // The selection is tracked before navigating, and the button is disabled and
                // switched to the requesting label, which showNotificationError checks later to
                // restore it.
                mPresenter.trackSelection(mSelectedAuthMode);
                mPresenter.trackDone();
                mSubmitButton.setEnabled(false);
                mSubmitProgressBar.setVisibility(View.VISIBLE);
                mSubmitButton.setText(getString(R.string.OTP_OPTIONS_REQUESTING_TEXT));
                navigateToOtpVerifyFragment();
                break;

        }
    }

    private void navigateToOtpVerifyFragment() {
        // The presenter masks the value again for the next screen with "." as the mask, unlike the
        // "*" used for labels here; the transaction id is still null if no risk response carried
        // one.
        OtpVerifyFragment mCreditCardOtpFragment = OtpVerifyFragment.newInstance(mPresenter.getTransactionId(), mSelectedAuthMode, mPresenter.getMaskedAuthValue(mSelectedAuthMode, mSelectedAuthValue), mETag);

        // Replaces the content container and pushes this fragment onto the back stack under its
        // simple class name, so back navigation returns here.
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout, mCreditCardOtpFragment)
                .addToBackStack(OtpOptionsFragment.class.getSimpleName())
                .commit();
    }

    /**
     * Store the authentication mode and value of the checked RadioButton.
     * @param group - The group on which the OnCheckChangeListener has been called.
     * @param checkedId - The ID of the view which was checked.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mSubmitButton.setEnabled(true);

        // The tag set in displayOtpOptions decides the mode: a Phone gives OOB_SMS with its number
        // and an Email gives OOB_EMAIL with its address, while any other tag leaves the previous
        // selection unchanged.
        View radioButton = group.findViewById(group.getCheckedRadioButtonId());
        Object data = radioButton.getTag();

        if (data instanceof Phone) {
            mSelectedAuthMode = "OOB_SMS";
            mSelectedAuthValue = ((Phone) data).getNumber();
        } else if (data instanceof Email) {
            mSelectedAuthMode = "OOB_EMAIL";
            mSelectedAuthValue = ((Email) data).getAddress();
        }
    }
    //endregion View listeners

    //region OtpOptionsContract.View
    @Override
    public String getDeviceId() {
        return AppUtils.getDeviceId(getContext());
    }

    /**
     * Display the available phone numbers and primary emails for authentication.
     * @param isEmailOptionAvailable - Whether email OTP is available.
     * @param isMobileOptionAvailable - Whether phone OTP is available.
     */
    @Override
    public void displayOtpOptions(boolean isEmailOptionAvailable, boolean isMobileOptionAvailable) {
        boolean smsViaOtp = false;
        boolean emailViaOtp = false;

        // Phone options are added only when the presenter reports SMS and phones exist; every
        // phone with a non-empty number gets a button masked to its last four digits.
        if (isMobileOptionAvailable && mPhonesList != null) {
            for (Phone phone : mPhonesList) {
                String mMobileNumber = phone.getNumber();
                if (StringUtils.isNotEmpty(mMobileNumber)) {
                    RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.layout_radio_button, null);
                    radioButton.setText(getString(R.string.OTP_OPTIONS_SMS_LABEL_TEXT, mPresenter.maskPhone(phone, mMobileNumber)));
                    radioButton.setTag(phone);
                    RadioGroup.LayoutParams rparams = new RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.MATCH_PARENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT
                    );

                    radioButton.setLayoutParams(rparams);
                    mRadioGroup.addView(radioButton);
                    smsViaOtp = true;
                }
            }

            // The option list and customer-care text are shown once the mode is available, even if
            // no button was added.
            mCustomerCareTextView.setVisibility(View.VISIBLE);
            mSelectOptionsScrollView.setVisibility(View.VISIBLE);
        }

        if (isEmailOptionAvailable && mEmailsList != null) {
            for (Email email : mEmailsList) {
                String emailString = email.getAddress();
                // Only primary emails with a non-empty address are offered, masked with "*".
                if (email.getPrimary() && StringUtils.isNotEmpty(emailString)) {
                    RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.layout_radio_button, null);
                    radioButton.setText(getString(R.string.OTP_OPTIONS_EMAIl_LABEL_TEXT, mPresenter.maskEmail(emailString, Character.toString('*'))));
                    radioButton.setTag(email);
                    RadioGroup.LayoutParams rparams = new RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.MATCH_PARENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT
                    );
                    radioButton.setLayoutParams(rparams);
                    mRadioGroup.addView(radioButton);
                    emailViaOtp = true;
                }
            }

            mCustomerCareTextView.setVisibility(View.VISIBLE);
            mSelectOptionsScrollView.setVisibility(View.VISIBLE);
        }

        // The no-options layout appears when neither loop added a button, and it can be visible
        // alongside the option list.
        if (!smsViaOtp && !emailViaOtp) {
            mNoOptionsLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showNotificationError(String message) {
        NotificationManager2.showFailure(this,
                new NotificationManager2.NotificationBuilder().setMessage(message).build());

        // The requesting text marks a submit already in progress, so restoring the label and
        // enabling the button lets the user try again.
        if (StringUtils.equalsIgnoreCase(mSubmitButton.getText(), this.getString(R.string.OTP_OPTIONS_REQUESTING_TEXT))) {
            mSubmitProgressBar.setVisibility(View.GONE);
            mSubmitButton.setText(getString(R.string.label_btn_submit));
            mSubmitButton.setEnabled(true);
        }

        // getFragmentManager() returns null when the fragment is not attached, and the pop is
        // skipped in that case.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
    //endregion OtpOptionsContract.View
}
