/*
 * Shows a list of phone numbers, each with four SMS preference switches, and records every switch
 * change in that number's SPGSmsPermissionOptIns. After recording a change it tells the host
 * activity through ConfirmListener.onChanged. The adapter puts one static row at position 0 and
 * one row per number after it, binding switch states from each number's permissions. A
 * terms-and-conditions ContentDialog can be added over the fragment container. This fragment is
 * that dialog's ViewListener: it wires the dialog's toolbar, linked text and accept button, and
 * accepting calls onConfirmed(true) on the host. The edited number list and the showModal flag are
 * saved across recreation, and a restored terms dialog is found again by its tag.
 */
package com.draneria.spg.account.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.SPGSmsPermissionOptIns;
import com.draneria.spg.R;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.common.fragment.BaseFragment;
import com.draneria.spg.common.fragment.ContentDialog;
import com.draneria.spg.common.listener.ConfirmListener;
import com.draneria.spg.common.util.PhoneFormatter;
import com.draneria.spg.common.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ManageTextPreferencesFragment extends BaseFragment implements ContentDialog.ViewListener {

    /**
     * The numbers go in the arguments so that onCreateView can read them on first creation.
     */
    public static Fragment newInstance(ArrayList<PhoneNumber> phoneNumbers) {
        Fragment fragment = new ManageTextPreferencesFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("KEY_PHONE_NUMBERS", phoneNumbers);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every literal match of the pattern in the text gets a clickable span opening the link plus a
     * medium typeface span; with no match the text is left unchanged. Spans are added in place, so
     * several calls can mark different phrases in the same string.
     */
    private void linkify(String link, Pattern pattern, SpannableString spannableString) {
        final Matcher matcher = pattern.matcher(spannableString);

        while (matcher.find()) {
            final URLSpan notUnderlinedUrlSpan = new NotUnderlinedUrlSpan(link);
            spannableString.setSpan(notUnderlinedUrlSpan, matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TypefaceSpan("sans-serif-medium"), matcher.start(), matcher.end(),
                    0);
        }
    }

    private class NotUnderlinedUrlSpan extends URLSpan {
        public NotUnderlinedUrlSpan(String url) {
            super(url);
        }

        /**
         * Runs after the default styling, so the underline is turned off and the colour and font
         * set here replace the defaults; it needs the fragment attached, since resources are read
         * through getActivity().
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(getActivity(), R.color
                    .btn_spg_holo));
            ds.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.stag_sans_book));
        }
    }

    private void findViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.manage_text_prefs_recyclerview);
    }

    /**
     * Only valid once onResume has installed a DisableScrollLayoutManager, since the current
     * layout manager is cast to that type.
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        ((DisableScrollLayoutManager) recyclerView.getLayoutManager()).setScrollable(scrollEnabled);
    }

    @Override
    public void onViewCreated(ContentDialog fragment, View rootView) {
        if (fragment.getLayoutResId() == R.layout.dialog_text_terms_and_conditions) {
            termsDialog = fragment;

            Button acceptButton = (Button) rootView.findViewById(R.id.accept_button);
            TextView termsText = (TextView) rootView.findViewById(R.id.terms_and_conditions);
            final View progressModal = rootView.findViewById(R.id.text_pref_progress_modal);

            // The dialog brings its own toolbar, which becomes the activity's action bar with up
            // enabled and the dialog's title; the options menu is then rebuilt for it.
            Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
            if (toolbar != null) {
                ((BaseActivity) getActivity()).setToolbar(toolbar);
            }

            ActionBar actionBar = ((BaseActivity) getActivity()).getActionBarCompat();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                ((BaseActivity) getActivity()).setToolbarTitle(fragment.getTitle());
                actionBar.setDisplayHomeAsUpEnabled(true);
                getActivity().invalidateOptionsMenu();
            }

            SpannableString spannable = new SpannableString(getString(R.string.text_pref_terms_and_conditions));
            // For the support link the same string is both the searched phrase and the target. For
            // the privacy link the searched phrase is the privacy_statement text, while the target
            // is link_privacy_policy. LITERAL keeps any regex characters in those strings from
            // being interpreted.
            linkify(getString(R.string.link_support), Pattern.compile(getString(R.string.link_support), Pattern
                    .LITERAL), spannable);
            linkify(getString(R.string.link_privacy_policy), Pattern.compile(getString(R.string.privacy_statement),
                    Pattern.LITERAL), spannable);
            // Without LinkMovementMethod the URL spans would be drawn but would not respond to
            // taps.
            ViewUtils.setMovementMethod(termsText, LinkMovementMethod.getInstance());
            ViewUtils.setText(termsText, spannable);

            ViewUtils.setOnClickListener(acceptButton, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Accepting shows the progress overlay, clears showModal and hands control to
                    // the host as a confirmed action.
                    ViewUtils.setVisibility(View.VISIBLE, progressModal);
                    ViewUtils.fadeIn(progressModal);
                    showModal = false;
                    listener.onConfirmed(true);
                }
            });
        }
    }

    /**
     * True once any of the three opt-in switches has been turned on and the terms have not been
     * accepted since.
     */
    public boolean isShowModal() {
        return showModal;
    }

    /**
     * False when no terms dialog has been shown or restored yet.
     */
    public boolean isTermsDialogShowing() {
        return termsDialog == null ? false : termsDialog.isVisible();
    }

    public void dismissTermsDialog() {
        if(termsDialog != null) {
            termsDialog.dismiss();
        }
    }

    /**
     * The dialog goes on the back stack, so back removes it. termsDialog is only set later, when
     * the dialog's view reaches onViewCreated, and the tag must match the lookup in onCreateView.
     */
    public void showTermsDialog() {
        ContentDialog dialog = ContentDialog.newInstance(getString(R.string.text_pref_terms_title), R
                .layout.dialog_text_terms_and_conditions);
        dialog.setListener(this);
        getFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.fragment_container, dialog,
                        "termsAndConditions").addToBackStack(null)
                .commit();
    }

    /**
     * Lets the list be frozen: vertical scrolling is allowed only while the flag is set and the
     * base manager also allows it.
     */
    public static class DisableScrollLayoutManager extends LinearLayoutManager {

        private boolean scrollEnabled = true;

        public DisableScrollLayoutManager(Context context) {
            super(context);
        }

        public void setScrollable(boolean scroll) {
            this.scrollEnabled = scroll;
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }

    /**
     * Set in onViewCreated or recovered by tag in onCreateView; null until then.
     */
    private ContentDialog termsDialog;
    /**
     * Saved as "should_show_modal" and restored in onCreateView.
     */
    private boolean showModal = false;
    /**
     * The host activity, which receives onChanged for each switch change and onConfirmed(true)
     * when the terms are accepted.
     */
    private ConfirmListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ConfirmListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnChangeListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasOwnToolbar = true;
    }

    private ArrayList<PhoneNumber> phoneNumbers;

    private RecyclerView recyclerView;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        // First creation reads the arguments. After recreation the saved list already holds
        // earlier edits, and the restored terms dialog gets this fragment set again as its
        // listener.
        if (savedInstanceState == null) {
            phoneNumbers = args.getParcelableArrayList("KEY_PHONE_NUMBERS");
        } else {
            phoneNumbers = savedInstanceState.getParcelableArrayList("KEY_PHONE_NUMBERS");
            showModal = savedInstanceState.getBoolean("should_show_modal", false);
            termsDialog = (ContentDialog) getFragmentManager().findFragmentByTag
                    ("termsAndConditions");
            if (termsDialog != null) {
                termsDialog.setListener(this);
            }
        }

        rootView = inflater.inflate(R.layout.fragment_manage_text_preferences, container, false);
        findViews();

        return rootView;
    }

    private class NoCountryViewHolder extends RecyclerView.ViewHolder {
        View noCountryView;

        public NoCountryViewHolder(View itemView) {
            super(itemView);
            this.noCountryView = itemView.findViewById(R.id.manage_text_prefs_no_country);
        }
    }

    private class PhoneNumberViewHolder extends RecyclerView.ViewHolder {
        TextView phoneNumberText;
        SwitchCompat noMessagesToggle;
        SwitchCompat offersToggle;
        SwitchCompat securityToggle;
        SwitchCompat activityToggle;

        public PhoneNumberViewHolder(View itemView) {
            super(itemView);
            phoneNumberText = (TextView)itemView.findViewById(R.id.phone_number);
            noMessagesToggle = (SwitchCompat)itemView.findViewById(R.id.toggle_pref_no_messages);
            offersToggle = (SwitchCompat)itemView.findViewById(R.id.toggle_offers);
            securityToggle = (SwitchCompat)itemView.findViewById(R.id.toggle_pref_account_security);
            activityToggle = (SwitchCompat)itemView.findViewById(R.id.toggle_pref_account_activity);

            // Each switch carries a Long tag, which the listeners turn into a permission id
            // string, so 60L becomes "60". Binding matches the same four numbers against
            // getLongPermissionId.
            ViewUtils.setTag(noMessagesToggle, 999l);
            ViewUtils.setTag(activityToggle, 60l);
            ViewUtils.setTag(securityToggle, 61l);
            ViewUtils.setTag(offersToggle, 62l);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh layout manager and adapter are made on every resume, so scrolling is re-enabled
        // and the rows rebind from the current list. The adapter shares that list, so switch edits
        // land in it.
        final DisableScrollLayoutManager layoutManager = new DisableScrollLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        adapter = new PhoneNumberAdapter(phoneNumbers);
        recyclerView.setAdapter(adapter);
    }

    private PhoneNumberAdapter adapter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the adapter's list, the same object the switches edit, so the edits survive
        // recreation.
        outState.putParcelableArrayList("KEY_PHONE_NUMBERS", adapter.getPhoneNumbers());
        outState.putBoolean("should_show_modal", showModal);
    }

    /**
     * Position 0 is a static row, and positions 1..n map to phoneNumbers index position - 1. With
     * two numbers there are three rows, and position 2 shows the number at index 1.
     */
    private class PhoneNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int VIEW_TYPE_STATIC = 0;
        private final int VIEW_TYPE_PHONE = 1;

        private ArrayList<PhoneNumber> phoneNumbers;

        public PhoneNumberAdapter(ArrayList<PhoneNumber> phoneNumbers) {
            this.phoneNumbers = phoneNumbers;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            RecyclerView.ViewHolder holder = null;

            // getItemViewType returns only these two types, so one of the cases always sets the
            // holder.
            switch (viewType) {
                case VIEW_TYPE_STATIC:
                    View noCountryView = layoutInflater.inflate(R.layout.item_text_pref_static_text,
                            parent, false);
                    holder = new NoCountryViewHolder(noCountryView);
                    break;
                case VIEW_TYPE_PHONE:
                    View phoneView = layoutInflater.inflate(R.layout.item_manage_text_preferences, parent, false);
                    holder = new PhoneNumberViewHolder(phoneView);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (position > 0) {

                final PhoneNumber phoneNumber = getPhoneNumber(position);
                final PhoneNumberViewHolder phoneHolder = (PhoneNumberViewHolder) holder;

                ViewUtils.setText(phoneHolder.phoneNumberText, String.format("%s (%s)",
                        PhoneFormatter.format(phoneNumber.getValue()), phoneNumber.getTypeLabel()));

                // Listeners are removed before the switches are set from stored permissions, so
                // restoring state neither records opt-ins nor calls onChanged. A recycled holder
                // would otherwise still carry listeners bound to a different PhoneNumber.
                phoneHolder.activityToggle.setOnCheckedChangeListener(null);
                phoneHolder.securityToggle.setOnCheckedChangeListener(null);
                phoneHolder.offersToggle.setOnCheckedChangeListener(null);
                phoneHolder.noMessagesToggle.setOnCheckedChangeListener(null);

                List<SPGSmsPermissionOptIns.SPGSmsPermissionOptIn> permissions = phoneNumber.getPermissions();

                // A null list leaves the switches untouched, and permission ids other than the
                // four tagged ones are skipped.
                if (permissions != null) {
                    for (SPGSmsPermissionOptIns.SPGSmsPermissionOptIn optIn : permissions) {
                        SwitchCompat toggle = null;
                        long permission = optIn.getLongPermissionId();
                        if (permission == 60L) {
                            toggle = phoneHolder.activityToggle;
                        } else if (permission == 61L) {
                            toggle = phoneHolder.securityToggle;
                        } else if (permission == 62L) {
                            toggle = phoneHolder.offersToggle;
                        } else if (permission == 999L) {
                            toggle = phoneHolder.noMessagesToggle;
                        }

                        if (toggle != null) {
                            ViewUtils.setChecked(toggle, optIn.isOptIn());
                        }
                    }
                }

                // Shared by the three opt-in switches. Turning one on turns the no-messages switch
                // off and sets showModal. Every change, on or off, appends an opt-in entry holding
                // the switch's tag and its new state.
                CompoundButton.OnCheckedChangeListener permissionsChangeListener = new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {

                        // If any of these are flipped on, flip off the no messages switch.
                        if (enabled) {
                            ViewUtils.setChecked(phoneHolder.noMessagesToggle, false);
                            showModal = true;
                        }

                        // The opt-in container is created on the first change so the append below
                        // has a target.
                        if (phoneNumber.getSmsPermissionsOptIns() == null) {
                            phoneNumber.setSmsPermissions(new SPGSmsPermissionOptIns());
                        }

                        phoneNumber.getSmsPermissionsOptIns()
                                .addSmsPermissionOptIn(new SPGSmsPermissionOptIns.SPGSmsPermissionOptIn(String
                                        .valueOf(compoundButton.getTag()), enabled));

                        listener.onChanged();
                    }
                };

                phoneHolder.activityToggle.setOnCheckedChangeListener(permissionsChangeListener);
                phoneHolder.securityToggle.setOnCheckedChangeListener(permissionsChangeListener);
                phoneHolder.offersToggle.setOnCheckedChangeListener(permissionsChangeListener);

                // The opposite rule: turning no-messages on turns all three opt-in switches off,
                // and its own change is recorded the same way.
                phoneHolder.noMessagesToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            ViewUtils.setChecked(phoneHolder.activityToggle, false);
                            ViewUtils.setChecked(phoneHolder.securityToggle, false);
                            ViewUtils.setChecked(phoneHolder.offersToggle, false);
                        }

                        if (phoneNumber.getSmsPermissionsOptIns() == null) {
                            phoneNumber.setSmsPermissions(new SPGSmsPermissionOptIns());
                        }

                        phoneNumber.getSmsPermissionsOptIns()
                                .addSmsPermissionOptIn(new SPGSmsPermissionOptIns.SPGSmsPermissionOptIn(String
                                        .valueOf(compoundButton.getTag()), b));

                        listener.onChanged();
                    }
                });
            } else {
                // Static row; noCountryView is made visible only when the item count is 1, that
                // is, when the number list is empty.
                NoCountryViewHolder noCountryHolder = (NoCountryViewHolder) holder;
                if (this.getItemCount() == 1)
                    ViewUtils.setVisibility(View.VISIBLE, noCountryHolder.noCountryView);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? VIEW_TYPE_STATIC : VIEW_TYPE_PHONE;
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply the row positions.
            return position;
        }

        @Override
        public int getItemCount() {
            // The extra one makes room for the static row, so an empty list still yields one row.
            return phoneNumbers.size() + 1;
        }

        public ArrayList<PhoneNumber> getPhoneNumbers() {
            return phoneNumbers;
        }

        public PhoneNumber getPhoneNumber(int position) {
            return phoneNumbers.get(position - 1);
        }
    }
}
