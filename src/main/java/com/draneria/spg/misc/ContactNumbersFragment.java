/*
 * Fills the contact screen with either the user's ambassador contact or general support numbers
 * and turns its buttons into calls, emails or web pages. onCreateView binds the views, registers a
 * TrackerListener with SessionManager that fills supportPhoneNumber and the guest number text,
 * then requests user info; onUserInfoLoaded sets signedIn and hasAmbassador and chooses
 * showAmbassador or showSupportNumbers. onClick later reads that shared state to pick between
 * dialing, email and the support website. Views must be bound before either callback arrives,
 * since both write to them.
 */
package com.draneria.spg.misc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mparticle.MParticle;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.UserInfoListener;
import com.draneria.shared.tools.ImageUrlTools;
import com.draneria.shared.tools.LocaleUtil;
import com.draneria.shared.tools.SearchFilterUtils;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.dialogs.ViewUtils;
import com.draneria.spg.explore.ExploreBrandOverviewActivity;
import com.draneria.spg.home.DraneriaBrandsActivity;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contact numbers screen
 * This fragment provides the ambassador information view, along with general support and Amex
 * support numbers for users without an ambassador
 */
public class ContactNumbersFragment extends BaseFragment implements OnClickListener, UserInfoListener {

    private static final Logger logger = LoggerFactory.getLogger(ContactNumbersFragment.class);

    private View phoneSupportLayout;
    private TextView guestNumberText;
    private TextView guestDescriptionText;
    private View phoneSupportButton;
    private TextView ambassadorNameText;
    private TextView ambassadorNumberText;
    private TextView ambassadorDescriptionPrefixText;
    private TextView ambassadorDescriptionPostfixText;
    private TextView ambassadorEmailText;
    private TextView ambassadorEmail24HourText;
    private View ambassadorLayout;
    private View ambassadorPhoneButton;
    private View ambassadorEmailButton;
    private View ambassadorEmail24HourButton;
    private View ambassadorDivider;
    private View amexPhoneSupportLayout;
    private View amexPhoneSupportButton;
    private TextView amexNumberText;
    /**
     * Last result from onUserInfoLoaded; null until it arrives and also when no user is signed in.
     */
    private UserInfo userInfo;
    /**
     * True only for a signed-in user with a non-empty last name; also passed negated to the
     * dialing call.
     */
    private boolean hasAmbassador;
    /**
     * Whether onUserInfoLoaded got a non-null UserInfo; false until then, so early clicks act as
     * signed out.
     */
    private boolean signedIn;
    /**
     * Written by the SessionManager listener, possibly with an empty value; empty makes the
     * support button open the website instead of dialing.
     */
    String supportPhoneNumber;

    /**
     * Starts signed out with no ambassador and an empty support number, so onClick has defined
     * values before any callback fires.
     */
    public ContactNumbersFragment() {
    super();
    hasAmbassador = false;
    signedIn = false;
    supportPhoneNumber = "";
        }

    /**
     * Bind the views in the main layout to member references
     * @param parent Parent view which contains children views with the bound IDs
     */
    private void bindViews(View parent) {
        ambassadorDescriptionPrefixText = (TextView) parent.findViewById(R.id.txt_ambassador_description_prefix);
        ambassadorDescriptionPostfixText = (TextView) parent.findViewById(R.id.txt_ambassador_description_postfix);
        ambassadorNameText = (TextView) parent.findViewById(R.id.txt_ambassador_name);
        ambassadorEmailText = (TextView) parent.findViewById(R.id.txt_ambassador_email);
        ambassadorEmail24HourText = (TextView) parent.findViewById(R.id.txt_ambassador_email_24hour);
        ambassadorLayout = parent.findViewById(R.id.layout_ambassador);
        ambassadorPhoneButton = parent.findViewById(R.id.btn_ambassador_phone);
        ambassadorEmailButton = parent.findViewById(R.id.btn_ambassador_email);
        ambassadorEmail24HourButton =  parent.findViewById(R.id.btn_ambassador_email_24hour);
        ambassadorDivider = parent.findViewById(R.id.divider_ambassador);
        ambassadorNumberText = (TextView) parent.findViewById(R.id.txt_ambassador_number);
        phoneSupportLayout = parent.findViewById(R.id.layout_phone_support);
        phoneSupportButton = parent.findViewById(R.id.btn_phone_support);
        guestDescriptionText = (TextView) parent.findViewById(R.id.txt_guest_description);
        guestNumberText = (TextView) parent.findViewById(R.id.txt_guest_number);
        amexPhoneSupportLayout = parent.findViewById(R.id.layout_amex_phone_support);
        amexPhoneSupportButton = parent.findViewById(R.id.btn_amex_phone_support);
        amexNumberText = (TextView) parent.findViewById(R.id.txt_amex_number);

    }

    private void setTextView(TextView view, String text){
        view.setText(text);
    }

    /**
     * Takes the number from the tapped row's text view; an empty number shows a snackbar instead
     * of dialing.
     */
    private void dialPhoneNumber(CharSequence phoneNum) {
        String phoneNumber = phoneNum.toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ViewUtils.showSnackbar(getActivity(),
                    getBaseActivity().findContentView(),
                    getString(R.string.no_phone_number_available));
        } else {
            com.torlator.b.y.a(getActivity(), phoneNumber, !hasAmbassador);
        }
    }

    /**
     * userInfo is null when signedIn is false, so it is read only inside the signedIn branches. A
     * level of "P", in any letter case, gets the platinum text; other levels get the guest text
     * filled with getSupportPhone.
     */
    private void showSupportNumbers(final UserInfo userInfo) {
        ambassadorLayout.setVisibility(View.GONE);
        phoneSupportLayout.setVisibility(View.VISIBLE);
        phoneSupportButton.setOnClickListener(this);

        if (signedIn) {
            if (userInfo.getLevel().equalsIgnoreCase("P")) {
                guestDescriptionText.setText(getString(R.string.contact_numbers_platinum_support));
            } else {
                String prefix = userInfo.getSupportPhone(getActivity());
                guestDescriptionText.setText(getString(R.string.contact_numbers_guest_support, prefix));
            }
        } else {
            guestDescriptionText.setText(R.string.contact_numbers_signed_out_support);
        }

        // The getAmexNumber row is shown only for a signed-in user with a non-empty number;
        // otherwise its layout's visibility is left untouched here.
        if (signedIn){
            String amexNumber = SessionManager.getInstance().getAmexNumber();
            if (!TextUtils.isEmpty(amexNumber)) {
                amexPhoneSupportLayout.setVisibility(View.VISIBLE);
                amexPhoneSupportButton.setOnClickListener(this);
                setTextView(amexNumberText, amexNumber);
            }
        }
    }

    /**
     * Hides both support rows and shows only the rows that have data: for example, a phone number
     * with an empty email shows the phone button without the email button or the divider.
     */
    private void showAmbassador(UserInfo userInfo) {
        ambassadorLayout.setVisibility(View.VISIBLE);
        phoneSupportLayout.setVisibility(View.GONE);
        amexPhoneSupportLayout.setVisibility(View.GONE);

        String phoneNumber = userInfo.getAmbPhone();
        String email = userInfo.getAmbEmail();

        if (!TextUtils.isEmpty(phoneNumber)) {
            ambassadorPhoneButton.setVisibility(View.VISIBLE);
            ambassadorPhoneButton.setOnClickListener(this);
            setTextView(ambassadorNumberText,phoneNumber);
        }

        if (!TextUtils.isEmpty(email)) {
            ambassadorEmailButton.setVisibility(View.VISIBLE);
            ambassadorEmailButton.setOnClickListener(this);
            ambassadorEmailText.setText(email);
        }

        // The 24-hour email row is wired and filled with a fixed address whatever the ambassador's
        // own data.
        ambassadorEmail24HourButton.setOnClickListener(this);
        ambassadorEmail24HourText.setText("ambassador.service@support.example");

        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(email)) {
            ambassadorDivider.setVisibility(View.VISIBLE);
        }

        // In ambassador locales the separate name and prefix are hidden and the full name goes
        // into the formatted header instead.
        if (LocaleUtil.isAmbassadorLocale()) {
            ambassadorNameText.setVisibility(View.GONE);
            ambassadorDescriptionPrefixText.setVisibility(View.GONE);
            ambassadorDescriptionPostfixText.setText(getString(R.string.support_ambassador_header, userInfo.getFirstName() + " " + userInfo.getLastName()));
        } else {
            ambassadorNameText.setText(userInfo.getFirstName() + " " + userInfo.getLastName());
        }
    }

    private void loadUserInfo() {
        UserInfo.requestUserInfo(getActivity(), this);
    }

    /**
     * Stores the result even when detached, but touches views only while attached to an activity.
     * Example: info null gives signedIn false and hasAmbassador false, so the signed-out support
     * text is shown; a signed-in user with an empty last name also gets the support panel.
     */
    @Override
    public void onUserInfoLoaded(UserInfo info) {
        userInfo = info;
        if (getActivity() != null) {
            signedIn = info != null;
            hasAmbassador = signedIn && info.getLastName() != null && !TextUtils.isEmpty(info.getLastName());

            if (hasAmbassador) {
                showAmbassador(userInfo);
            } else {
                showSupportNumbers(userInfo);
            }
        }
    }

    /**
     * Reached only from the ambassador email button, which showAmbassador wires only when userInfo
     * has a non-empty email; the check repeats that rule before building a mailto intent with the
     * support subject.
     */
    protected void sendAmbassadorEmail() {
        if (!TextUtils.isEmpty(userInfo.getAmbEmail())) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(String.format("mailto:%1$s", userInfo.getAmbEmail())));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_email_subject));
            startActivity(emailIntent);
        }
    }

    /**
     * Sends to the fixed 24-hour address, but only when the ambassador's own email is non-empty.
     */
    protected void sendAmbassador24HourEmail() {
        if (!TextUtils.isEmpty(userInfo.getAmbEmail())) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(String.format("mailto:%1$s", "ambassador.service@support.example")));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_email_subject));
            startActivity(emailIntent);
        }
    }

    /**
     * Records the in-app browser use before handing the support URL to whatever app handles
     * ACTION_VIEW.
     */
    protected void openSupportWebsite() {
        String url = ImageUrlTools.getSupportUrl();
        OmnitureAnalyticsHelper.trackInAppBrowser(getClass());
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Phone and email actions are started directly by the helpers; the txt_* cases only build an
     * Intent that is started once after the switch, and unknown ids do nothing.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        int vid = view.getId();
        // Only these four ids log the mParticle event; the 24-hour email button and the txt_*
        // buttons do not.
        if (view.getId() == R.id.btn_ambassador_email ||
                view.getId() == R.id.btn_ambassador_phone ||
                view.getId() == R.id.btn_phone_support ||
                view.getId() == R.id.btn_amex_phone_support
                ){
            MParticle.getInstance().logEvent("MySPG:Support:Drawer", MParticle.EventType.Other); // Record event
        }

        switch(vid){
            case R.id.btn_ambassador_phone:
                dialPhoneNumber(ambassadorNumberText.getText());
                break;
            case R.id.btn_ambassador_email:
                sendAmbassadorEmail();
                break;
            case R.id.btn_ambassador_email_24hour:
                sendAmbassador24HourEmail();
                break;
            case R.id.btn_phone_support:
                // Dials only once the listener has delivered a number, saving that number against
                // the current session id; with no number yet it falls back to the support website.
                if (!TextUtils.isEmpty(supportPhoneNumber)) {
                    dialPhoneNumber(guestNumberText.getText());
                    SessionManager sm = SessionManager.getInstance();
                    SearchFilterUtils.saveSupportPhone(sm.getSessionId(), supportPhoneNumber);
                } else {
                    openSupportWebsite();
                }
                break;
            case R.id.btn_amex_phone_support:
                // Re-checks sign-in and the shown number at click time; either one missing sends
                // the user to the website.
                if (! signedIn || TextUtils.isEmpty(amexNumberText.getText())) {
                    // signed out or no amex number
                    openSupportWebsite();
                } else {
                    dialPhoneNumber(amexNumberText.getText());
                }

                break;
            case R.id.txt_about_btn:
                intent = new Intent(getActivity(), ExploreBrandOverviewActivity.class);
                intent.putExtra("brand_code", "SPG");
                intent.putExtra("theme_code", "SPG");
                break;
            case R.id.txt_share_btn:
                OmnitureAnalyticsHelper.trackSafely(getClass(), "Settings", "ShareWithFriends", null, null, null, null);

                // The message/rfc822 type targets email apps; subject and body come from string
                // resources.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body));
                break;
            case R.id.txt_bug_btn:
                OmnitureAnalyticsHelper.trackSafely(getClass(), "Settings", "ReportABug", null, null, null, null);

                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                // Recipients come from the bug_to string array resource; no subject or body is
                // set.
                intent.putExtra(Intent.EXTRA_EMAIL, getResources().getStringArray(R.array.bug_to));
                break;
            case R.id.txt_brands_btn:
                intent = new Intent(getActivity(), DraneriaBrandsActivity.class);
                break;
            case R.id.txt_spg_terms_btn:
                // The "SPG Terms button"
                OmnitureAnalyticsHelper.trackSafely(getClass(), "Settings", "SPGTerms", null, null, null, null);

                // The terms URL is the web base URL with the resource path appended directly, so
                // the path must carry any needed separator.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ImageUrlTools.getWebBaseUrl(getActivity()) + getString(R.string.spg_tandc_url)));
                break;
            case R.id.txt_privacy_btn:
                // The "Privacy button"
                OmnitureAnalyticsHelper.trackSafely(getClass(), "Settings", "PrivacyInfo", null, null, null, null);

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ImageUrlTools.getPrivacyBaseUrl(getActivity()) + getString(R.string.privacy_url)));
                break;
            case R.id.txt_use_terms_btn:
                // The "Use Terms button"
                OmnitureAnalyticsHelper.trackSafely(getClass(), "Settings", "TermsOfUse", null, null, null, null);

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ImageUrlTools.getWebBaseUrl(getActivity()) + getString(R.string.tandc_url)));
                break;
            default:
                break;
        }

        // Only the txt_* cases set an intent, and it is started from the host activity.
        if (null != intent) {
            getActivity().startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the framework adds the returned view to the container.
        View r = inflater.inflate(R.layout.fragment_contact_numbers, container, false);

        pageName = "ContactNumbers";
        sectionName = "Settings";

        // Must run before the listener and loadUserInfo, whose callbacks write to these views.
        bindViews(r);

        SessionManager sm = SessionManager.getInstance();
        TrackerListener trackerListener = new TrackerListener() {
            @Override
            public void onPhoneNumberLoaded(String phoneString) {
                // The field takes every delivered value, even an empty one, but the visible number
                // changes only for non-empty values, so the text can keep an older number while
                // the button falls back to the website.
                supportPhoneNumber = phoneString;
                if (!TextUtils.isEmpty(supportPhoneNumber)) {
                    guestNumberText.setText(supportPhoneNumber);
                }
            }

            // Unavailable and cleared notices are ignored, leaving the last number in place.
            @Override
            public void onPhoneNumberUnavailable(String msg) {

            }

            @Override
            public void onPhoneNumberCleared(String msg) {

            }
        };

        sm.addListener(trackerListener);

        // Requested last, after the views and listener exist; the result arrives in
        // onUserInfoLoaded.
        loadUserInfo();        return r;

    }
}
