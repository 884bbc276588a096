/*
 * Lists the given phone numbers in a RecyclerView with an SMS-permission checkbox for each one,
 * and reports back to its host through SaveListener. The host calls collectPhoneNumbers to copy
 * the checkbox states into the numbers, and calls setScrollEnabled to freeze the list while a save
 * is running. showTermsDialog adds a ContentDialog whose view setup comes back through
 * onViewCreated(ContentDialog, View); there the fragment links the support and privacy text and
 * wires the accept button. The accept button clears isSaving and confirms to the host, which then
 * saves.
 */
package com.draneria.spg.account;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.torlator.ui.brfont.BRFontTextView;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.dialogs.ViewUtils;
import com.draneria.spg.common.fragment.ContentDialog;
import com.draneria.spg.util.SaveListener;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ManageTextPreferencesFragment extends BaseFragment implements ContentDialog.ViewListener {
    private View rootView;
    private RecyclerView recyclerView;
    private TextPreferencesAdapter adapter;
    private ArrayList<PhoneNumber> phoneNumbers;
    /**
     * Assigned in onAttach; the accept button calls it to start the save.
     */
    SaveListener listener;
    boolean hasCustomToolbar;
    /**
     * Stays null until the terms dialog's view is created, so isDialogShowing returns false and
     * dismissDialog does nothing before then.
     */
    private ContentDialog termsDialog;
    /**
     * Read by the host to choose between showing the terms and saving directly; the accept button
     * resets it to false.
     */
    boolean isSaving = false;

    public static Fragment newInstance(ArrayList<PhoneNumber> phoneNumbers)
    {
        Fragment fragment = new ManageTextPreferencesFragment();
        Bundle args = new Bundle();
        // The key must match the one onCreateView reads.
        args.putParcelableArrayList("KEY_PHONE_NUMBERS", phoneNumbers);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Draws a link without an underline, in the button color and with a font loaded from the app
     * assets on each redraw.
     */
    class NotUnderlinedUrlSpan extends URLSpan
    {
        public NotUnderlinedUrlSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(getActivity().getResources().getColor(R.color.btn_spg_holo));
            Typeface stagSansBook = Typeface.createFromAsset(getActivity().getAssets(), "fonts/StagSans-Book.otf");
            ds.setTypeface(stagSansBook);
        }
    }

    /**
     * Searches content for pattern and puts a link span to url and a medium sans-serif typeface
     * span over the matched text.
     */
    private void linkify(String url, Pattern pattern, SpannableString content)
    {
        URLSpan spgUrlSpan = new NotUnderlinedUrlSpan(url);
        Matcher matcher;
        matcher = pattern.matcher(content);

        while (matcher.find())
        {
            //Set link span
            content.setSpan(spgUrlSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //use the proper font face and style for the Support/Privacy links
            content.setSpan(
                    new TypefaceSpan("sans-serif-medium"),
                    matcher.start(),
                    matcher.end(),
                    0);
        }
    }

    /**
     * Lets the host stop vertical scrolling during a save; when disabled, canScrollVertically
     * returns false no matter what the base class allows.
     */
    public static class DisableScrollLayoutManager extends LinearLayoutManager
    {
        private boolean scrollEnabled = true;

        public DisableScrollLayoutManager(Context context)
        {
            super(context);
        }

        public void setScrollEnabled(boolean flag)
        {
            this.scrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically()
        {
            return scrollEnabled && super.canScrollVertically();
        }
    }

    private void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.manage_text_prefs_recyclerview);
    }

    @Override
    public void onViewCreated(ContentDialog dialog, View rootView)
    {
        // Only the terms layout is set up here; any other ContentDialog passes through untouched.
        if (dialog.getLayoutResId() == R.layout.dialog_text_terms_and_conditions)
        {
            // Kept so the host can check and dismiss the dialog through isDialogShowing and
            // dismissDialog.
            termsDialog = dialog;
            Button acceptButton = (Button) rootView.findViewById(R.id.accept_button);
            BRFontTextView termsView = (BRFontTextView) rootView.findViewById(R.id.terms_and_conditions);

            final View progressView = rootView.findViewById(R.id.text_pref_progress_modal);

            Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
            if (toolbar != null)
            {
                /**
                 * Set the ActionBar reference
                 */
                ((ManageTextPreferencesActivity) getActivity()).setSupportActionBar(toolbar);
            }

            ActionBar actionBar = ((ManageTextPreferencesActivity) getActivity()).getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setDisplayHomeAsUpEnabled(true);
                // Replaces the screen title with the dialog's, which is why the activity restores
                // its own title after dismissing it.
                actionBar.setTitle(dialog.getTitle());
                actionBar.setDisplayHomeAsUpEnabled(true);
                getActivity().invalidateOptionsMenu();
            }

            final SpannableString content = new SpannableString(getString(R.string.text_pref_terms_and_conditions));
            // The support text is both the link target and the pattern, and it is compiled as a
            // regular expression, so any regex metacharacters in it are treated as syntax.
            linkify(getString(R.string.link_support, 16),
                    Pattern.compile(getString(R.string.link_support, 16)),
                    content);
            // Here the link target and the matched text come from different strings: the privacy
            // policy link is placed on the privacy statement wording.
            linkify(getString(R.string.link_privacy_policy),
                    Pattern.compile(getString(R.string.privacy_statement)),
                    content);

            ViewUtils.setMovementMethod(termsView, LinkMovementMethod.getInstance());
            ViewUtils.setText(termsView, content);

            ViewUtils.setOnClickListener(acceptButton, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ViewUtils.setVisibility(View.VISIBLE, progressView);
                    ViewUtils.bringToFront(progressView);

                    // Cleared before the callback, so the host's onConfirmResult goes to the save
                    // path instead of opening the terms again.
                    isSaving = false;
                    listener.onConfirmResult(true);
                }
            });
        }
    }

    /**
     * Requires onViewCreated to have installed a DisableScrollLayoutManager; before that the cast
     * would fail.
     */
    public void setScrollEnabled(boolean enabled)
    {
        ((DisableScrollLayoutManager) recyclerView.getLayoutManager()).setScrollEnabled(enabled);
    }

    public boolean isSaving()
    {
        return isSaving;
    }

    public boolean isDialogShowing()
    {
        return termsDialog == null ? false : termsDialog.isVisible();
    }

    public void dismissDialog()
    {
        if (termsDialog != null)
            termsDialog.dismiss();
    }

    public void showTermsDialog()
    {
        ContentDialog dialog = ContentDialog.newInstance(getString(R.string.text_pref_terms_title), R.layout.dialog_text_terms_and_conditions);
        dialog.setListener(this);
        // The dialog goes into the host's fragment container on the back stack, over the list;
        // each call adds a new one.
        getFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.fragment_container, dialog)
                .addToBackStack(null)
                .commit();
    }

    // adapter positions are offset by one from the phone number list
    public void collectPhoneNumbers()
    {
        // With two numbers, i takes the values 1 and 2, so adapter items 1 and 2 set the
        // permissions of numbers 0 and 1.
        for (int i = 1; i < phoneNumbers.size() + 1; i++)
        {
            phoneNumbers.get(i - 1).putSmsPermission(adapter.getItem(i).isChecked());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            // The host activity must implement SaveListener; otherwise the cast fails and is
            // rethrown with the activity's description.
            listener = (SaveListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implement OnChangeListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasCustomToolbar = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        phoneNumbers = getArguments().getParcelableArrayList("KEY_PHONE_NUMBERS");
        rootView = inflater.inflate(R.layout.fragment_manage_text_preferences, container, false);
        bindViews();

        // The adapter is built here, but it is attached in onViewCreated together with the
        // scroll-limiting layout manager.
        adapter = new TextPreferencesAdapter(this, getActivity(), phoneNumbers);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new DisableScrollLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);
    }

}
