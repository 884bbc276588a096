/*
 * A contact screen that shows either personal ambassador contacts or general guest support, based
 * on the stored user info. onCreateView binds the views, asks SupportManager for the support phone
 * number and loads user info from the database. onLoadComplete then decides whether the user is
 * logged in and has an ambassador and fills the matching layout. Clicks dial a number, compose an
 * email or open a web page. Ambassador calls need the call-phone permission, so the number waits
 * in pendingPhoneNumber across the permission request and is dialled from
 * onRequestPermissionsResult.
 */
package com.draneria.spg.support.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.shared.api.ApiModels;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.ActivityUtils;
import com.draneria.shared.tools.ApiVersionProvider;
import com.draneria.shared.tools.LocaleUtils;
import com.draneria.shared.tools.PermissionUtils;
import com.draneria.spg.R;
import com.draneria.spg.common.fragment.BaseFragment;
import com.draneria.spg.common.listener.LoadListener;
import com.draneria.spg.common.ui.ViewUtils;
import com.draneria.spg.common.util.DialogHelper;
import com.draneria.spg.common.util.ErrorUtils;
import com.draneria.spg.common.util.OmnitureAnalyticsHelper;
import com.draneria.spg.explore.activity.AboutDraneriaActivity;
import com.draneria.spg.home.DraneriaBrandsActivity;
import com.draneria.spg.support.SupportManager;

public class ContactNumbersFragment extends BaseFragment implements View.OnClickListener, UserInfo.LoaderCallbacks, LoadListener {

    private TextView ambassadorDescriptionPrefix;
    private TextView ambassadorDescriptionPostfix;
    private TextView ambassadorNameText;
    private TextView ambassadorEmailText;
    private TextView ambassadorEmail24HourText;
    private View     ambassadorLayout;
    private View     ambassadorPhoneButton;
    private View     ambassadorEmailButton;
    private View     ambassadorEmail24HourButton;
    private View     ambassadorDivider;
    private TextView ambassadorNumberText;
    private View     phoneSupportLayout;
    private View     phoneSupportButton;
    private TextView guestDescriptionText;
    private TextView guestNumberText;
    private View     amexPhoneSupportLayout;
    private View     amexPhoneSupportButton;
    private TextView amexNumberText;

    /**
     * Both flags are set only in onLoadComplete. Until then clicks behave as for a signed-out user
     * without an ambassador.
     */
    private boolean hasAmbassador = false;
    private boolean loggedIn = false;
    /**
     * Starts empty, so the phone support button opens the website until a non-empty number has
     * loaded.
     */
    private String supportPhoneNumber = "";
    /**
     * Holds the number being dialled while a permission request is open. It is set to null once
     * the number is actually dialled.
     */
    private String pendingPhoneNumber;
    private UserInfo userInfo;

    private void bindViews(View root) {
        // Ambassador
        ambassadorDescriptionPrefix = (TextView) root.findViewById(R.id.txt_ambassador_description_prefix);
        ambassadorDescriptionPostfix = (TextView) root.findViewById(R.id.txt_ambassador_description_postfix);
        ambassadorNameText          = (TextView) root.findViewById(R.id.txt_ambassador_name);
        ambassadorEmailText         = (TextView) root.findViewById(R.id.txt_ambassador_email);
        ambassadorEmail24HourText   = (TextView) root.findViewById(R.id.txt_ambassador_email_24hour);
        ambassadorLayout            = root.findViewById(R.id.layout_ambassador);

        ambassadorPhoneButton = root.findViewById(R.id.btn_ambassador_phone);
        ambassadorEmailButton = root.findViewById(R.id.btn_ambassador_email);
        ambassadorEmail24HourButton = root.findViewById(R.id.btn_ambassador_email_24hour);
        ambassadorDivider = root.findViewById(R.id.divider_ambassador);
        ambassadorNumberText = (TextView) root.findViewById(R.id.txt_ambassador_number);

        // Guest
        phoneSupportLayout = root.findViewById(R.id.layout_phone_support);
        phoneSupportButton = root.findViewById(R.id.btn_phone_support);
        guestDescriptionText = (TextView) root.findViewById(R.id.txt_guest_description);
        guestNumberText = (TextView) root.findViewById(R.id.txt_guest_number);

        // American Express
        amexPhoneSupportLayout = root.findViewById(R.id.layout_amex_phone_support);
        amexPhoneSupportButton = root.findViewById(R.id.btn_amex_phone_support);
        amexNumberText = (TextView) root.findViewById(R.id.txt_amex_number);
    }

    private void setTextValue(TextView text, String textStr) {
        text.setText(textStr);
    }

    /**
     * Hides the ambassador section and shows guest support. userInfo is read only when loggedIn is
     * true, because a signed-out user reaches here with null info.
     */
    private void showGuestContactInfo(UserInfo userInfo) {
        ambassadorLayout.setVisibility(View.GONE);

        phoneSupportLayout.setVisibility(View.VISIBLE);
        phoneSupportButton.setOnClickListener(this);
        if (loggedIn) {
            // The level code "P" is matched ignoring case and gets its own support text. Any other
            // level is named in the text through getLevelTitle.
            if (userInfo.getLevel().equalsIgnoreCase("P")) {
                guestDescriptionText.setText(getString(R.string.contact_numbers_platinum_support));
            } else {
                guestDescriptionText.setText(getString(R.string.contact_numbers_guest_support, userInfo.getLevelTitle(getActivity())));
            }
        } else {
            guestDescriptionText.setText(R.string.contact_numbers_signed_out_support);
        }

        // The payment support row is shown only for a logged-in user with a non-empty payment
        // phone; otherwise its visibility is left as the layout set it.
        if (loggedIn) {
            String paymentPhone = SupportManager.getInstance().getPaymentPhone();
            if (!TextUtils.isEmpty(paymentPhone)) {
                amexPhoneSupportLayout.setVisibility(View.VISIBLE);
                amexPhoneSupportButton.setOnClickListener(this);
                setTextValue(amexNumberText, paymentPhone);
            }
        }
    }

    private void dialPhone(CharSequence phone) {
        dialNumber(phone, false);
    }

    /**
     * Three outcomes. An empty number shows a message. An ambassador call without permission
     * requests it and keeps the number pending. Anything else dials and clears the pending number.
     * For example, with hasAmbassador true and no permission, the first call only requests it;
     * after a grant onRequestPermissionsResult calls back with skipPermission true, which dials.
     * phone must be non-null because toString is called on it.
     */
    private void dialNumber(CharSequence phone, boolean skipPermission) {
        this.pendingPhoneNumber = phone.toString();
        if (TextUtils.isEmpty(pendingPhoneNumber)) {
            ViewUtils.showMessage(getActivity(), getBaseActivity().getRootLayout(), getString(R.string.no_phone_number_available));
        } else if (hasAmbassador && !skipPermission && !PermissionUtils.hasCallPhonePermission(getActivity())) {
            // at this point user must have ambassador.
            // need permission to call the ambassador number.
            PermissionUtils.requestCallPhonePermission(this);
        } else {
            // The last argument is the inverse of hasAmbassador, so ambassador and guest calls are
            // passed to ActivityUtils differently.
            ActivityUtils.dialPhoneNumber(getActivity(), pendingPhoneNumber, !hasAmbassador);
            this.pendingPhoneNumber = null;
        }
    }

    /**
     * Shows only the ambassador section and hides both guest rows. The phone and email buttons
     * appear only when their values are non-empty, and the 24-hour service email is always set.
     */
    private void showAmbassadorContactInfo(UserInfo userInfo) {
        ambassadorLayout.setVisibility(View.VISIBLE);
        phoneSupportLayout.setVisibility(View.GONE);
        amexPhoneSupportLayout.setVisibility(View.GONE);

        // Ambassador Phone and Email
        String ambPhone = userInfo.getAmbPhone();
        String ambEmail = userInfo.getAmbEmail();
        if (!TextUtils.isEmpty(ambPhone)) {
            ambassadorPhoneButton.setVisibility(View.VISIBLE);
            ambassadorPhoneButton.setOnClickListener(this);

            // The dial action later reads its number back from this text view, so the button dials
            // what is shown.
            setTextValue(ambassadorNumberText, ambPhone);
        }

        if (!TextUtils.isEmpty(ambEmail)) {
            ambassadorEmailButton.setVisibility(View.VISIBLE);
            ambassadorEmailButton.setOnClickListener(this);

            ambassadorEmailText.setText(ambEmail);
        }

        ambassadorEmail24HourButton.setOnClickListener(this);
        ambassadorEmail24HourText.setText("ambassador.service@company.example");

        // Divider
        if (!TextUtils.isEmpty(ambPhone) && !TextUtils.isEmpty(ambEmail)) {
            ambassadorDivider.setVisibility(View.VISIBLE);
        }

        // Ambassador Name
        if (LocaleUtils.isLocalizedNameOrder()) {
            ambassadorNameText.setVisibility(View.GONE);
            ambassadorDescriptionPrefix.setVisibility(View.GONE);
            ambassadorDescriptionPostfix.setText(getString(R.string.support_ambassador_header, userInfo.getAmbFirst() + " " + userInfo.getAmbLast()));
        } else {
            ambassadorNameText.setText(userInfo.getAmbFirst() + " " + userInfo.getAmbLast());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_contact_numbers, container, false);

        // Page and section names are set before any load starts, for use by the base fragment.
        pageName = "ContactNumbers";
        sectionName = "Settings";

        bindViews(root);

        // This fragment also acts as the load listener, so failures reach onError. Only the
        // support phone matters here; the payment phone is read from SupportManager later, in
        // showGuestContactInfo.
        SupportManager.getInstance().loadPhoneNumbers(new SupportManager.SupportListener() {

            @Override
            public void onPaymentPhoneLoaded(String paymentPhone) {
                // not used on this screen
            }

            @Override
            public void onVoipPhoneLoaded(String phone) {
                // not used on this screen
            }

            @Override
            public void onSupportPhoneLoaded(String phone) {
                // The number is stored even when empty, which keeps the phone support button on
                // the website path. The text view is updated only for a non-empty number, so
                // layout text is not blanked.
                supportPhoneNumber = phone;
                if (!TextUtils.isEmpty(supportPhoneNumber)) {
                    // Update text view
                    guestNumberText.setText(supportPhoneNumber);
                }
            }
        }, this);

        loadUserInfo();

        return root;
    }

    private void loadUserInfo() {
        UserInfo.loadFromDatabase(getActivity(), this);
    }

    /**
     * Opens a mail composer addressed to the ambassador through a mailto URI with a preset
     * subject, and only when an ambassador email exists.
     */
    protected void emailAmbassador() {
        if (!TextUtils.isEmpty(userInfo.getAmbEmail())) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(String.format("mailto:%1$s", userInfo.getAmbEmail())));
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.support_email_subject));
            startActivity(emailIntent);
        }
    }

    protected void emailAmbassadorService() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(String.format("mailto:%1$s", "ambassador.service@company.example")));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.support_email_subject));
        startActivity(emailIntent);
    }

    /**
     * Records the in-app browser event for this class, then opens the support URL in an
     * ACTION_VIEW activity.
     */
    protected void openContactWebsite() {
        String supportUrl = ApiVersionProvider.getSupportUrl();
        OmnitureAnalyticsHelper.trackInAppBrowser(getClass());
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(supportUrl)));
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Each branch either acts at once or builds an intent. Branches that build an intent are
        // launched by the single startActivity after the switch.
        switch (v.getId()) {

            // Menu Options
            case R.id.txt_about_btn:    // About
                intent = AboutDraneriaActivity.createIntent(getActivity());

                break;
            case R.id.txt_brands_btn:    // Our Brands
                // Copies the intent from createIntent into a new Intent.
                intent = new Intent(DraneriaBrandsActivity
                        .createIntent(getActivity()));

                break;
            case R.id.txt_bug_btn:    // Report a Bug

                OmnitureAnalyticsHelper.trackScreen(
                            this.getClass(),
                            "Settings",
                            "ReportABug", null, null);
                // message/rfc822 limits choosers to email apps. The recipients come from a
                // string-array resource.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, getResources()
                        .getStringArray(R.array.bug_to));
                break;
            case R.id.txt_privacy_btn:    // Privacy Info

                OmnitureAnalyticsHelper.trackScreen(
                            this.getClass(),
                            "Settings",
                            "PrivacyInfo", null, null);
                // The full URL is the base URL from ApiVersionProvider plus a relative path string
                // resource; the terms links below are built the same way.
                intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(ApiVersionProvider.getPrivacyBaseUrl(getActivity())
                                + getString(R.string.privacy_url)));
                break;
            case R.id.txt_share_btn:    // Share with Friends

                OmnitureAnalyticsHelper.trackScreen(
                            this.getClass(),
                            "Settings",
                            "ShareWithFriends", null, null);
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.share_subject));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body));
                break;
            case R.id.txt_spg_terms_btn:    // SPG Terms & Conditions

                OmnitureAnalyticsHelper.trackScreen(
                            this.getClass(),
                            "Settings",
                            "SPGTerms", null, null);
                intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(ApiVersionProvider.getTermsBaseUrl(getActivity())
                                + getString(R.string.spg_tandc_url)));
                break;
            case R.id.txt_use_terms_btn:    // Terms of Use

                OmnitureAnalyticsHelper.trackScreen(
                        this.getClass(),
                        "Settings",
                        "TermsOfUse", null, null);
                intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(ApiVersionProvider.getTermsBaseUrl(getActivity())
                                + getString(R.string.tandc_url)));
                break;
            case R.id.btn_ambassador_phone:
                dialPhone(ambassadorNumberText.getText());
                break;
            case R.id.btn_ambassador_email:
                emailAmbassador();
                break;
            case R.id.btn_ambassador_email_24hour:
                emailAmbassadorService();
                break;
            case R.id.btn_phone_support:
                // Falls back to the website while no support number has loaded.
                if (!TextUtils.isEmpty(supportPhoneNumber)) {
                    dialPhone(guestNumberText.getText());
                } else {
                    openContactWebsite();
                }
                break;
            case R.id.btn_amex_phone_support:
                // Dials only for a logged-in user with a shown payment number, and otherwise opens
                // the website.
                if (loggedIn && !TextUtils.isEmpty(amexNumberText.getText())) {
                    // Dial American Express Guest Support Phone Number
                    dialPhone(amexNumberText.getText());
                } else {
                    openContactWebsite();
                }
                break;
        }

        if (intent != null) {
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onLoadComplete(UserInfo object) {
        userInfo = object;
        if (getActivity() != null) {
            loggedIn = userInfo != null;
            hasAmbassador = loggedIn && !TextUtils.isEmpty(userInfo.getAmbLast());
            if (hasAmbassador) {
                showAmbassadorContactInfo(userInfo);
            } else {
                showGuestContactInfo(userInfo);
            }
        }
    }

    @Override
    public void onError(ApiModels.ApiResponse response) {
        // ErrorUtils decides which responses show a dialog; other errors pass without any message.
        if (ErrorUtils.requiresErrorDialog(response)) {
            DialogHelper.showErrorDialog(getActivity());
        }
    }

    // Permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Retries the pending number with the permission check skipped, so this result never
            // triggers another request. It dials only when the permission was granted.
            case 102:
                if (pendingPhoneNumber != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialNumber(pendingPhoneNumber, true);
                }
                break;
        }
    }
}
