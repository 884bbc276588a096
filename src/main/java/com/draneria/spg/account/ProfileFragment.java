/*
 * Shows a signed-in member's profile: contact details, phone numbers, saved credit cards, stay
 * preferences, email opt-ins and text-message opt-ins, each in its own section of one inflated
 * layout. onCreateView wires the views and starts two background loads, stay preferences and the
 * opt-in category list; onResume asks SPGUserInfoPresenter for the user info, which arrives in
 * onUserInfoUpdatedByPresenter and redraws the other sections. Each edit button starts its editor
 * wrapped in SecurityQuestionsManagerActivity, and onActivityResult refreshes the section that
 * changed and records the change for analytics. mUserInfo is the shared model that every render
 * method reads.
 */
package com.draneria.spg.account;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlator.ui.brfont.BRFontTextView;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.mparticle.MParticle;
import com.draneria.shared.model.Email;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.SPGSmsPermissionOptIns;
import com.draneria.shared.model.PrefHolder;
import com.draneria.shared.model.CreditCard;
import com.draneria.shared.model.SpgCreditCard;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.PhoneTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.ExceptionUtils;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.account.agent.OptInLookupAgent;
import com.draneria.spg.account.model.OptInLookupResult;
import com.draneria.spg.preferences.SPGPrefPresenter;
import com.draneria.spg.preferences.SPGPrefProfileAgent;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.presenters.SPGUserInfoPresenter;
import com.draneria.spg.presenters.SpgCreditCardPresenter;
import com.draneria.spg.util.NumberFormatterHelper;
import com.draneria.spg.util.OmnitureAnalyticsHelper;
import com.draneria.spg.view.AccordionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment showing profile view
 */
public class ProfileFragment extends BaseFragment implements SPGUserInfoPresenter.Callbacks, SpgCreditCardPresenter.Callbacks {
    private static final Map<Long, String> SMS_PERMISSION_MAPPING = new HashMap<>();

    private static final String EDIT_COMMUNICATION_PREFERENCES_URL = "/preferredguest/account/profile/update_email_options.html";
    private static final String ASK_SECURITY_QUESTIONS_RESPONSE_ERROR_CODE_NO_SECURITY_QUESTIONS_SET = "OTA297";

    /**
     * Request codes passed to startActivityForResult; onActivityResult matches them to decide
     * which section to refresh and which analytics module name to report.
     */
    private static final int REQUEST_EDIT_CONTACT_INFO = 10;
    private static final int REQUEST_EDIT_COMMUNICATION_INFO = 20;
    private static final int REQUEST_MANAGE_CREDIT_CARDS = 30;
    private static final int REQUEST_EDIT_PREFERENCE_INFO = 40;
    private static final int REQUEST_ADD_CREDIT_CARD = 50;
    private static final int REQUEST_EDIT_TEXT_PREFS = 60;

    /**
     * Intent extra key that onActivityResult reads to get the updated UserInfo back from the
     * contact-info and text-preference editors.
     */
    public static final String KEY_USER_INFO = "KEY_USER_INFO";

    private static final String EDIT_PROFILE_PREFERENCES_URL = "/preferredguest/account/profile/update_preferences.html";
    private static final String EMW_SETUP_SECURITY_QUESTIONS_URL = "/preferredguest/account/profile/updateSecurityInformation.html";
    /**
     * Header for one phone's text preferences: the formatted number, then the upper-cased type
     * label in brackets.
     */
    private static final String TEXT_PREF_NUMBER_FORMAT = "%s (%s)";
    /**
     * Last user info received from the presenter or from an editor's result; every render method
     * does nothing while it is null.
     */
    private UserInfo mUserInfo;

    private View mCreditCardEmptyLayout;
    private Button mCreditCardButton;


    private ViewGroup mPhoneNumbersContainer;
    private ViewGroup mTextPreferencesRoot;

    private ViewGroup mEmailPrefsContainer;
    private View mEmailPrefsHeader;
    private Button mCommPrefsButton;
    private View mOptionalAddress2;

    private ViewGroup mCreditCardContainer;

    private Button mManageTextPrefsButton;
    private AccordionItem mProfilePreferences;
    private AccordionItem mTextPreferences;
    private SPGUserInfoPresenter.ViewHolder mUserInfoViewHolder;
    /**
     * Built once and used only for the stay-preferences load, so that a reload after an edit skips
     * any cached response.
     */
    private AgentPolicy mBypassCachePolicy;

    /**
     * Stays null until lookupOptInMappings completes; until then showCommunicationPreferences can
     * match no email preference and hides that section.
     */
    private List<OptInLookupResult.OptInMapping> mOptInMappings;
    private SPGPrefPresenter mPrefPresenter;
    private BRFontTextView mTextPreferencesMessage;

    public ProfileFragment() {
        // The policy is created here so getProfilePreferences can reuse it on each reload.
        mBypassCachePolicy = new StandardAgentPolicyBuilder().setBypassCache(true).build();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed editors change nothing: no refresh, snackbar or analytics call.
        if (resultCode == Activity.RESULT_OK) {
            // Module name for the "profileupdate" analytics variable. A request code with no
            // branch here, such as REQUEST_MANAGE_CREDIT_CARDS, still reaches the tracking calls
            // with this initial value.
            String moduleUpdated ="";
            if (requestCode == REQUEST_EDIT_CONTACT_INFO) {
                moduleUpdated ="accountInfo";
                PresenterTools.showSnackbarOrDialog(getActivity(), getView(), getString(R.string.EditContactInfo_updated_info));
                //NB: presenting contact info since the contact info is being updated
                mUserInfo = data.getParcelableExtra(ProfileFragment.KEY_USER_INFO);
                // Only the contact block and phone list are redrawn here; a null extra leaves the
                // previous mUserInfo replaced by null, and the screen keeps showing the old views.
                if (mUserInfo != null) {
                    SPGUserInfoPresenter.ContactViewHolder contactViewHolder = new SPGUserInfoPresenter.ContactViewHolder((ViewGroup) getView());
                    SPGUserInfoPresenter.presentContactInfo(contactViewHolder, mUserInfo, true);
                    showPhoneNumbers();
                }
            } else if (requestCode == REQUEST_EDIT_PREFERENCE_INFO) {
                moduleUpdated ="updateStayPreference";
                PresenterTools.showSnackbarOrDialog(getActivity(),  getBaseActivity().findContentView(), getString(R.string.edit_stay_preferences_updated));
                // Stay preferences are fetched from the network again rather than taken from the
                // result Intent; the bypass-cache policy makes sure the edit shows up.
                getProfilePreferences();
            } else if (requestCode == REQUEST_ADD_CREDIT_CARD) {
                moduleUpdated ="creditCardFirstAdd";
                // Copies the editor's "cc_default" extra into analytics before the shared tracking
                // call below sends it.
                OmnitureAnalyticsHelper.setVariable("ccdefault", data.getStringExtra("cc_default"), true);
                PresenterTools.showSnackbarOrDialog(getActivity(),  getBaseActivity().findContentView(), getString(R.string.manage_cc_updated));
            } else if (requestCode == REQUEST_EDIT_COMMUNICATION_INFO){
                moduleUpdated ="updatePreference";
                PresenterTools.showSnackbarOrDialog(getActivity(), getView(), getString(R.string.manage_cc_updated));
            } else if (requestCode == REQUEST_EDIT_TEXT_PREFS) {
                moduleUpdated ="updatePreference";
                PresenterTools.showSnackbarOrDialog(getActivity(), getView(), getString(R.string.manage_cc_updated));
                // The editor returns the whole updated UserInfo, which becomes the model that
                // showTextPreferences reads.
                mUserInfo = data.getParcelableExtra(ProfileFragment.KEY_USER_INFO);
                showTextPreferences();
            }
            // Set, send, then clear, so this module name is not carried into later tracking calls.
            OmnitureAnalyticsHelper.setVariable("profileupdate", moduleUpdated, true);
            OmnitureAnalyticsHelper.trackSafely(ProfileFragment.class, mScreenType, mScreenName, mPropId, mDates, mSearchParameters, mProducts);
            OmnitureAnalyticsHelper.clearVariables();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the framework adds the returned view to the container.
        View fragmentView = inflater.inflate(R.layout.fragment_profile, container, false);
        mUserInfoViewHolder = new SPGUserInfoPresenter.ViewHolder((ViewGroup) fragmentView);

        // The order matters: setupButtons, styleAccordions and getProfilePreferences all read
        // fields that loadViews assigns, including mPrefPresenter.
        loadViews(fragmentView);
        setupButtons(fragmentView);
        styleAccordions(fragmentView);
        // Both loads run asynchronously and paint their sections only when their callbacks fire.
        getProfilePreferences();
        lookupOptInMappings();

        return fragmentView;
    }

    private void loadViews(View fragmentView) {
        mPhoneNumbersContainer = (ViewGroup) fragmentView.findViewById(R.id.phone_numbers);

        mEmailPrefsHeader = fragmentView.findViewById(R.id.email_prefs_header);
        mEmailPrefsContainer = (ViewGroup) fragmentView.findViewById(R.id.email_prefs_container);
        mCommPrefsButton = (Button) fragmentView.findViewById(R.id.comm_prefs_button);
        // The optional second address line, which hideEmptyFields shows or hides.
        mOptionalAddress2 = fragmentView.findViewById(R.id.userInfoPresenter_address2);

        mProfilePreferences = (AccordionItem) fragmentView.findViewById(R.id.accordion_stay_prefs);

        mCreditCardEmptyLayout = fragmentView.findViewById(R.id.profile_cc_empty);
        mCreditCardContainer = (ViewGroup) fragmentView.findViewById(R.id.profile_cc_container);
        mCreditCardButton = (Button) fragmentView.findViewById(R.id.profile_cc_manage_button);

        mTextPreferences = (AccordionItem) fragmentView.findViewById(R.id.accordion_text_prefs);
        // Presenter that turns the loaded stay-preference entities into views inside the
        // stay-preferences accordion.
        mPrefPresenter = new SPGPrefPresenter(getActivity());
        mManageTextPrefsButton = (Button) fragmentView.findViewById(R.id.text_prefs_button);


        mTextPreferencesRoot = (ViewGroup) fragmentView.findViewById(R.id.text_pref_root);
        mTextPreferencesMessage = (BRFontTextView) fragmentView.findViewById(R.id.text_pref_static);
    }

    private void setupButtons(final View fragmentView) {
        fragmentView.findViewById(R.id.btn_edit_profile_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startEditContactInfoActivity();
            }
        });

        mCommPrefsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The communication-preferences editor is not started directly; its Intent is
                // handed to SecurityQuestionsManagerActivity, which receives it as the next
                // screen.
                Intent nextIntent = EditCommunicationPrefActivity.createIntent(getActivity(), mUserInfo);
                Intent intent = SecurityQuestionsManagerActivity.newIntent(getActivity(), nextIntent, Boolean.TRUE);
                startActivityForResult(intent, REQUEST_EDIT_COMMUNICATION_INFO);
                MParticleHelper.onEditCommunicationPreferences();
            }
        });
        mCreditCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cards, the button starts the add-card flow and reports back as
                // REQUEST_ADD_CREDIT_CARD; otherwise it opens card management under
                // REQUEST_MANAGE_CREDIT_CARDS.
                ArrayList<CreditCard> creditCards = mUserInfo.getCreditCards();
                if (creditCards == null || creditCards.isEmpty()) {
                    Intent nextIntent = AddCreditCardActivity.createIntent(getActivity(), creditCards);
                    Intent intent = SecurityQuestionsManagerActivity.newIntent(getActivity(), nextIntent, Boolean.TRUE);
                    startActivityForResult(intent, REQUEST_ADD_CREDIT_CARD);
                } else {
                    Intent nextIntent = ManageCreditCardsActivity.createIntent(getActivity(), creditCards);
                    Intent intent = SecurityQuestionsManagerActivity.newIntent(getActivity(), nextIntent);
                    startActivityForResult(intent, REQUEST_MANAGE_CREDIT_CARDS);
                }
            }
        });

        mManageTextPrefsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEditTextPreferences();
            }
        });
    }

    /**
     * Shared by the edit-profile button and by the clickable span shown when the member has no
     * mobile number.
     */
    private void startEditContactInfoActivity() {
        Intent nextIntent = EditContactInfoActivity.createIntent(getActivity(), mUserInfo);
        Intent intent = SecurityQuestionsManagerActivity.newIntent(getActivity(), nextIntent, Boolean.TRUE);
        startActivityForResult(intent, REQUEST_EDIT_CONTACT_INFO);
        MParticleHelper.onEditContactInfo();
    }

    /**
     * Shared by the text-preferences button and by the clickable span shown when no text
     * preference is opted in.
     */
    private void startEditTextPreferences() {
        Intent nextIntent = ManageTextPreferencesActivity.createIntent(getActivity(), mUserInfo);
        Intent intent = SecurityQuestionsManagerActivity.newIntent(getActivity(), nextIntent, Boolean.TRUE);
        startActivityForResult(intent, REQUEST_EDIT_TEXT_PREFS);
    }

    private void getProfilePreferences() {
        // Skipped when the fragment is not attached, since the agent and listener need an
        // Activity.
        if(getActivity() != null && isAdded()) {
            GroundControl.uiAgent(this, new SPGPrefProfileAgent(getActivity()))
                    .policy(mBypassCachePolicy)
                    .uiCallback(new SimpleNetworkAgentListener<SPGPrefProfileAgent.SPGPrefProfileResult, Void>(getActivity()) {
                        @Override
                        public void onCompletion(String agentIdentifier, SPGPrefProfileAgent.SPGPrefProfileResult result) {
                            super.onCompletion(agentIdentifier, result);

                            // The callback can arrive after the fragment is detached; isAdded
                            // stops it from touching resources and views then.
                            if (isAdded() && result != null && result.isSuccessful()) {
                                // Only the preference entities and messages from the result go
                                // into the holder; the same holder later goes to the
                                // stay-preferences editor.
                                final PrefHolder prefHolder = new PrefHolder(null, null, result.getPrefEntities(), result.getMessages(), false);

                                LinearLayout content = (LinearLayout) mProfilePreferences.getContentArea();
                                // Converts 8dp to pixels for this screen's density, for example 16
                                // pixels at density 2.0; the content gets double that on each side
                                // and a 2-pixel bottom pad.
                                int paddingPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                                // Clears the previous render so a reload after an edit replaces
                                // the list instead of adding a second copy.
                                content.removeAllViews();
                                content.setPadding(paddingPixels * 2, 0, paddingPixels * 2, 2);

                                try {
                                    mPrefPresenter.present(content, prefHolder, SPGPrefPresenter.HostScreen.PROFILE_VIEW);
                                } catch (ExceptionUtils.NullArgumentException e) {
                                    log.error("SPGPrefPresenter threw exception: ", e);
                                    MParticle.getInstance().logException(e);
                                }

                                // The edit button goes last, under the preference rows, and its
                                // listener captures this load's prefHolder.
                                View frame = getActivity().getLayoutInflater().inflate(R.layout.include_profile_preferences_button, content, false);
                                View button = frame.findViewById(R.id.btn_edit_profile_preferences);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent nextIntent = EditStayPreferencesActivity.createIntent(getActivity(), prefHolder, mUserInfo);
                                        Intent intent = SecurityQuestionsManagerActivity.newIntent(getActivity(), nextIntent);
                                        startActivityForResult(intent, REQUEST_EDIT_PREFERENCE_INFO);
                                        MParticleHelper.onEditStayPreferences();
                                    }
                                });

                                content.addView(frame);
                            }
                        }
                    }).execute();
        }
    }

    private void lookupOptInMappings() {
        if(getActivity() != null && isAdded()) {
            GroundControl.uiAgent(this, new OptInLookupAgent(getActivity()))
                    .uiCallback(new SimpleNetworkAgentListener<OptInLookupResult, Void>(getActivity()) {
                        @Override
                        public void onCompletion(String agentIdentifier, OptInLookupResult result) {
                            super.onCompletion(agentIdentifier, result);
                            // The mappings are kept only when present, and the email section is
                            // redrawn at once. This works whether it arrives before or after the
                            // user info, because showCommunicationPreferences needs both.
                            if (result != null) {
                                if (result.getOptInMappings() != null) {
                                    mOptInMappings = result.getOptInMappings();
                                    showCommunicationPreferences();
                                }
                            }
                        }
                    }).execute();
        }
    }

    private void styleAccordions(View fragmentView) {
        // Wrapped and mutated before tinting so the tint stays off other users of the same
        // drawable resource; the one instance is then shared by all four accordions.
        Drawable themeExpandCollapseIcon = DrawableCompat.wrap(ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_drop_down_white_24dp));
        themeExpandCollapseIcon = themeExpandCollapseIcon.mutate();
        DrawableCompat.setTint(themeExpandCollapseIcon, ContextCompat.getColor(getActivity(), R.color.grey_88));

        AccordionItem creditCardsAccordion = (AccordionItem) fragmentView.findViewById(R.id.accordion_credit_cards);
        creditCardsAccordion.setExpandCollapseIcon(themeExpandCollapseIcon);
        creditCardsAccordion.setExpandCollapseIconTint(ContextCompat.getColor(getActivity(), R.color.grey_CC));

        mProfilePreferences.setExpandCollapseIcon(themeExpandCollapseIcon);
        mProfilePreferences.setExpandCollapseIconTint(ContextCompat.getColor(getActivity(), R.color.grey_CC));

        mTextPreferences.setExpandCollapseIcon(themeExpandCollapseIcon);
        mTextPreferences.setExpandCollapseIconTint(ContextCompat.getColor(getActivity(), R.color.grey_CC));

        AccordionItem commPrefsAccordion = (AccordionItem) fragmentView.findViewById(R.id.accordion_communication_prefs);
        commPrefsAccordion.setExpandCollapseIcon(themeExpandCollapseIcon);
        commPrefsAccordion.setExpandCollapseIconTint(ContextCompat.getColor(getActivity(), R.color.grey_CC));

        ViewGroup accordionsContainer = (ViewGroup) fragmentView.findViewById(R.id.accordions_container);
        // Animates the container when a child changes size, such as an accordion expanding or
        // collapsing.
        accordionsContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes this fragment as the presenter's Callbacks; the loaded user info comes back
        // through onUserInfoUpdatedByPresenter, which redraws the sections on each resume.
        SPGUserInfoPresenter.present(getActivity(), this, mUserInfoViewHolder, false, true);
    }

    private void showPhoneNumbers() {
        if (mUserInfo != null) {
            ArrayList<PhoneNumber> phoneNumbers = mUserInfo.getPhoneNumbers();
            // Cleared before the null and empty check, so an empty phone list leaves the container
            // with no rows.
            mPhoneNumbersContainer.removeAllViews();
            if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
                // Sorts the list returned by getPhoneNumbers in place, ascending by order
                // sequence; for example sequences 3, 1, 2 are shown in the order 1, 2, 3.
                Collections.sort(phoneNumbers, new Comparator<PhoneNumber>() {
                    @Override
                    public int compare(PhoneNumber lhs, PhoneNumber rhs) {
                        return lhs.getOrderSequence() - rhs.getOrderSequence();
                    }
                });
                LayoutInflater inflater = getActivity().getLayoutInflater();
                for (PhoneNumber phoneNumber : phoneNumbers) {
                    View phoneNumberView = inflater.inflate(R.layout.item_profile_phone_number, mPhoneNumbersContainer, false);

                    TextView typeView = (TextView) phoneNumberView.findViewById(R.id.phone_type);
                    TextView numberView = (TextView) phoneNumberView.findViewById(R.id.phone_number);
                    TextView extensionLabel = (TextView) phoneNumberView.findViewById(R.id.extension_label);
                    TextView extensionView = (TextView) phoneNumberView.findViewById(R.id.extension);
                    View primaryView = phoneNumberView.findViewById(R.id.primary);

                    PresenterTools.setText(typeView, phoneNumber.getTypeLabel());
                    PresenterTools.setText(numberView, NumberFormatterHelper.formatPhoneNumber(phoneNumber.getValue()));
                    // The "primary" marker shows only on the number flagged as primary.
                    PresenterTools.setVisibility(primaryView, phoneNumber.isPrim() ? View.VISIBLE : View.GONE);

                    // The extension label and value are made visible only when an extension
                    // exists; otherwise they keep the visibility set by the item layout.
                    if (!TextUtils.isEmpty(phoneNumber.getExt())) {
                        PresenterTools.setText(extensionView, phoneNumber.getExt());
                        PresenterTools.setVisibility(extensionLabel, View.VISIBLE);
                        PresenterTools.setVisibility(extensionView, View.VISIBLE);
                    }

                    mPhoneNumbersContainer.addView(phoneNumberView);
                }
            }
        }
    }

    private void showCreditCards() {
        if (mUserInfo != null) {
            ArrayList<CreditCard> creditCards = mUserInfo.getCreditCards();
            // Sorts the card list from mUserInfo in place with the model's own comparator before
            // rendering.
            Collections.sort(creditCards, new CreditCard.CreditCardComparator());
            mCreditCardContainer.removeAllViews();
            if (!creditCards.isEmpty()) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                for (int i = 0; i < creditCards.size(); i++) {
                    CreditCard creditCard = creditCards.get(i);
                    View creditCardView = inflater.inflate(R.layout.item_profile_credit_card, mCreditCardContainer, false);
                    SpgCreditCardPresenter.ViewHolder viewHolder = new SpgCreditCardPresenter.ViewHolder((ViewGroup) creditCardView);
                    SpgCreditCardPresenter.present(getActivity(), this, viewHolder, new SpgCreditCard(creditCard));
                    View divider = creditCardView.findViewById(R.id.profile_cc_divider);
                    // Every card except the first draws a divider above it, so the list has lines
                    // only between cards.
                    PresenterTools.setVisibility(divider, i == 0 ? View.GONE : View.VISIBLE);
                    mCreditCardContainer.addView(creditCardView);
                }
                // The empty-state layout and the card rows are shown one at a time, never
                // together.
                PresenterTools.setVisibility(mCreditCardEmptyLayout, View.GONE);

            } else {
                PresenterTools.setVisibility(mCreditCardEmptyLayout, View.VISIBLE);
            }
        }
    }

    // Text between "{" and "}" in the message becomes the clickable span; the braces are removed
    private void setTextPreferenceMessage(String msg, ClickableSpan span) {
        // Sets up a span only when a "{" comes before a "}"; otherwise the message is shown as
        // plain text.
        if (msg.contains("{") && msg.contains("}") && msg.indexOf("{") < msg.indexOf("}")) {
            int clickableAreaStart = msg.indexOf("{");
            // The end is the "}" index minus one because removing "{" moves the text left by one.
            // For "Add {a number} now", "{" is at 4 and "}" at 13, giving "Add a number now" with
            // the span over 4 to 12, exactly "a number".
            int clickableAreaEnd = msg.indexOf("}") - 1;
            // Removes every brace, but the span covers only the text between the first "{" and the
            // first "}".
            SpannableString message = new SpannableString(msg.replace("{", "").replace("}", ""));
            message.setSpan(span, clickableAreaStart, clickableAreaEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            PresenterTools.setText(mTextPreferencesMessage, message);
        } else {
            PresenterTools.setText(mTextPreferencesMessage, msg);
        }

        // A link movement method is needed for the ClickableSpan to receive taps; it is set in
        // both branches.
        PresenterTools.setMovementMethod(mTextPreferencesMessage, LinkMovementMethod.getInstance());
        PresenterTools.setVisibility(mTextPreferencesMessage, View.VISIBLE);
    }

    private void showTextPreferences() {
        if (mUserInfo != null) {
            boolean hasMobilePhone = false;
            boolean noPreferencesSet = true;

            // Rebuilds the whole section on each call, after user info updates and after the
            // text-preference editor returns.
            mTextPreferencesRoot.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            // Only mobile numbers take part. Any mobile number, even one with no permissions,
            // counts as hasMobilePhone and changes which message is shown below.
            for (PhoneNumber phoneNumber : mUserInfo.getPhoneNumbers()) {
                if (phoneNumber.isMobile()) {
                    hasMobilePhone = true;
                    if(phoneNumber.getPermissions() != null && !phoneNumber.getPermissions().isEmpty()) {
                        boolean phoneHasOptIn = false;
                        // Each mobile number with permissions gets its own block, inflated without
                        // attaching; it is added only when at least one of its permissions is
                        // opted in.
                        ViewGroup textPreferences = (ViewGroup) inflater.inflate(R.layout.item_text_preference, mTextPreferencesRoot, false);
                        for (SPGSmsPermissionOptIns.SPGSmsPermissionOptIn permission : phoneNumber.getPermissions()) {
                            if (permission.isOptIn()) {
                                if(textPreferences == null) {
                                    textPreferences = (ViewGroup) inflater.inflate(R.layout.item_text_preference, mTextPreferencesRoot, false);
                                }
                                noPreferencesSet = false;
                                phoneHasOptIn = true;
                                View permissionView = inflater.inflate(R.layout.item_opt_in, textPreferences, false);
                                BRFontTextView smsOptin = (BRFontTextView) permissionView.findViewById(R.id.text_opt_in);
                                // The permission id is narrowed to int to look up the display text
                                // for that opt-in.
                                PresenterTools.setText(smsOptin, PhoneTools.TextPreferences.getTextPreferenceString((int) permission.getLongPermissionId(), getActivity()));
                                textPreferences.addView(permissionView);
                            }
                        }

                        if(phoneHasOptIn) {
                            BRFontTextView prefHeader = (BRFontTextView) textPreferences.findViewById(R.id.text_pref_header);
                            // For example, a mobile number with type label "Mobile" gets a header
                            // of its formatted number followed by "(MOBILE)".
                            PresenterTools.setText(prefHeader, String.format(TEXT_PREF_NUMBER_FORMAT, NumberFormatterHelper.formatPhoneNumber(phoneNumber.getValue()),
                                    phoneNumber.getTypeLabel().toUpperCase()));
                            mTextPreferencesRoot.addView(textPreferences);
                        }
                    }
                }
            }

            // Three outcomes: with no mobile number, the message links to contact-info editing and
            // the manage button is disabled and half transparent; with a mobile number but no
            // opt-in, the message links to the text-preference editor; otherwise the message is
            // hidden.
            if (!hasMobilePhone){
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        startEditContactInfoActivity();
                    }
                };
                setTextPreferenceMessage(getString(R.string.text_pref_no_numbers), span);
                PresenterTools.setEnabled(mManageTextPrefsButton, false);
                PresenterTools.setAlpha(mManageTextPrefsButton, 0.5f);
            } else if (noPreferencesSet) {
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        startEditTextPreferences();
                    }
                };

                setTextPreferenceMessage(getString(R.string.text_pref_no_prefs_set), span);
                PresenterTools.setEnabled(mManageTextPrefsButton, true);
                PresenterTools.setAlpha(mManageTextPrefsButton, 1.0f);
            } else {
               PresenterTools.setVisibility(mTextPreferencesMessage, View.GONE);
                PresenterTools.setEnabled(mManageTextPrefsButton, true);
                PresenterTools.setAlpha(mManageTextPrefsButton, 1.0f);
            }
        }
    }

    private void hideEmptyFields() {
        // The second address line is hidden only when user info exists and that field is empty;
        // with no user info yet it stays visible.
        if (mUserInfo != null && TextUtils.isEmpty(mUserInfo.getAddress2())) {
            PresenterTools.setVisibility(mOptionalAddress2, View.GONE);
        } else {
            PresenterTools.setVisibility(mOptionalAddress2, View.VISIBLE);
        }
    }

    private void showCommunicationPreferences() {
        if (mUserInfo != null) {
            // Header and container are shown first, then hidden again at the end when no opt-in
            // row was added.
            mEmailPrefsHeader.setVisibility(View.VISIBLE);
            PresenterTools.setText((TextView) mEmailPrefsHeader, getString(R.string.profile_email_preferences).toUpperCase());
            mEmailPrefsContainer.setVisibility(View.VISIBLE);

            Email email = null;
            // Picks the stored Email entry whose address equals the member's main email; with no
            // match no preference rows are built.
            for (Email e : mUserInfo.getEmails()) {
                if (TextUtils.equals(e.getEmailAddress(), mUserInfo.getEmail())) {
                    email = e;
                    break;
                }
            }

            if (email != null) {
                ArrayList<Email.EmailPreference> emailPreferences = email.getEmailPreferences();
                if (emailPreferences != null && !emailPreferences.isEmpty()) {
                    mEmailPrefsContainer.removeAllViews();
                    LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                    // An opted-in preference gets one row, titled by the first mapping whose id
                    // equals its category id; preferences with no matching mapping are skipped.
                    for (Email.EmailPreference pref : email.getEmailPreferences()) {
                        if (pref.isOptIn() && mOptInMappings != null) {
                            for (OptInLookupResult.OptInMapping mapping : mOptInMappings) {
                                if (mapping.getId() == pref.getCategoryId()) {
                                    View optInView = layoutInflater.inflate(R.layout.item_opt_in, mEmailPrefsContainer, false);
                                    TextView optInText = (TextView) optInView.findViewById(R.id.text_opt_in);
                                    optInText.setText(mapping.getTitle());
                                    mEmailPrefsContainer.addView(optInView);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Counts the container's children instead of a flag, so the section is hidden whenever
            // it holds no rows, for example when mOptInMappings is still null.
            if (mEmailPrefsContainer.getChildCount() == 0) {
                mEmailPrefsHeader.setVisibility(View.GONE);
                mEmailPrefsContainer.setVisibility(View.GONE);
            }
        }
    }

    // Default interactions do nothing.
    @Override
    public void onDefaultClick(View v) {
    }

    @Override
    public void onUserInfoUpdatedByPresenter(UserInfo userInfo) {
        // The presenter's result becomes the shared model, and every section built from it is
        // redrawn. Communication preferences still depend on mOptInMappings having been loaded.
        mUserInfo = userInfo;
        showPhoneNumbers();
        showCreditCards();
        hideEmptyFields();
        showCommunicationPreferences();
        showTextPreferences();
    }

    @Override
    public void onMemberInfoClicked() {
    }

}
