/*
 * Fragment that edits a user's stay preferences and shows notices about them. Its arguments carry
 * a serializable PrefHolder and a parcelable UserInfo. onCreateView builds an SPGPrefPresenter
 * inside the pref_presenter_anchor layout, shows the two notice views only for member level "P",
 * and turns the privacy notice into a tappable text that opens a URL in a browser. Preference
 * changes and conflicts come back from the presenter; changes and the answer to the
 * unsaved-changes dialog go to the host activity captured in onAttach. The host then calls
 * getUpdateProfilePreferenceArray to turn the presenter's current category values into update
 * requests.
 */
package com.draneria.spg.account;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mparticle.MParticle;
import com.draneria.shared.agents.updateprofile.UpdateProfilePreference;
import com.draneria.shared.model.PrefHolder;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.tools.StringTools;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.ExceptionUtils;
import com.draneria.spg.R;
import com.draneria.spg.preferences.SPGPrefPresenter;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.util.AlertDialogFragment;
import com.draneria.spg.util.OmnitureAnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditStayPreferencesFragment extends BaseFragment implements SPGPrefPresenter.OnPreferenceChangedListener, AlertDialogFragment.OnDialogButtonClickListener {

    public static final Logger log = LoggerFactory.getLogger(EditStayPreferencesFragment.class);

    public static final String ARG_PREFS = "arg_preferences";
    public static final String ARG_USER_INFO = "arg_user_info";

    private SPGPrefPresenter mPrefPresenter;
    private PrefHolder mPrefHolder;
    /**
     * Host activity, set in onAttach; every change and dialog answer is forwarded through it.
     */
    private OnPreferenceChangeListener mChangeListener;

    public static EditStayPreferencesFragment newInstance(PrefHolder prefHolder, UserInfo userInfo) {
        EditStayPreferencesFragment fragment = new EditStayPreferencesFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_PREFS, prefHolder);
        args.putParcelable(ARG_USER_INFO, userInfo);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The host activity implements this: onAnyPreferenceChange fires for each preference change,
     * and onSaveDialogClosed gets true from the positive dialog button and false from the negative
     * one.
     */
    public interface OnPreferenceChangeListener {
        void onAnyPreferenceChange();
        void onSaveDialogClosed(boolean eraseChanges);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Fails at attach time with a message naming the activity when it does not implement
            // the interface.
            mChangeListener = (OnPreferenceChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement OnPreferenceChangedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDoOmniture = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_edit_stay_preferences, container, false);

        // get the anchor for the pref presenter
        LinearLayout anchor = (LinearLayout) root.findViewById(R.id.pref_presenter_anchor);

        // create the pref presenter
        mPrefHolder = (PrefHolder) getArguments().getSerializable(ARG_PREFS);
        mPrefPresenter = new SPGPrefPresenter(this.getActivity());
        // The listener is in place before present runs, so any callback the presenter makes from
        // then on reaches this fragment.
        mPrefPresenter.setOnPreferenceChangedListener(this);
        try {
            mPrefPresenter.present(anchor, mPrefHolder, SPGPrefPresenter.HostScreen.PROFILE_EDIT);
        }
        catch (ExceptionUtils.NullArgumentException e) {
            log.error("Error presenting the user stay preferences: "+e.getMessage());
            MParticle.getInstance().logException(e);
        }

        // Get the info about the member level
        UserInfo userInfo = (UserInfo)getArguments().get(ARG_USER_INFO);

        TextView platinumNoticeHeader = (TextView)root.findViewById(R.id.preferences_platinum_notice_header);
        TextView platinumNotice = (TextView)root.findViewById(R.id.preferences_platinum_notice);
        // If the user is anything other than P, don't show the notice
        if ("P".equalsIgnoreCase(userInfo.getLevel())) {
            PresenterTools.setVisibility(platinumNoticeHeader, View.VISIBLE);
            PresenterTools.setVisibility(platinumNotice, View.VISIBLE);
        } else {
            PresenterTools.setVisibility(platinumNoticeHeader, View.GONE);
            PresenterTools.setVisibility(platinumNotice, View.GONE);
        }

        // set Privacy notice
        TextView privacyNotice = (TextView) root.findViewById(R.id.preferences_privacy_notice);
        String policy = getString(R.string.preferences_privacy_notice);
        // Resolves the theme's brandTextColorDark attribute; the resulting array goes to
        // StringTools with the full notice text and the link substring, and the SPANNABLE buffer
        // type keeps the returned spans on the view.
        TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[] {R.attr.brandTextColorDark});
        SpannableString ss = StringTools.convertPartialTextToUnderlined(policy, getString(R.string.preferences_privacy_notice_link),
                getActivity(), typedArray);
        PresenterTools.setText(privacyNotice, ss, TextView.BufferType.SPANNABLE);
        // The whole notice view takes the tap, not only the link text; the handler first calls the
        // analytics helper with this fragment's class and then opens the URL string with
        // ACTION_VIEW.
        PresenterTools.setOnClickListener(privacyNotice, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // send omniture
                OmnitureAnalyticsHelper.trackInAppBrowser(EditStayPreferencesFragment.this.getClass());

                // launch browser with privacy policy url
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.preferences_privacy_notice_url)));
                startActivity(intent);
            }
        });
        return root;
    }
    public ArrayList<UpdateProfilePreference> getUpdateProfilePreferenceArray() {
        ArrayList<UpdateProfilePreference> changeArray = new ArrayList<>();

        // Depends on mPrefPresenter and mPrefHolder from onCreateView. The map holds one value per
        // category type, so the result has one preference per key; e.g. {A→1, B→2} yields two
        // entries. HashMap iteration order is unspecified, so the list order can vary.
        HashMap<String,String> generatedMap = mPrefPresenter.getCategoryValueMap(mPrefHolder.getPrefEntities());

        for (String type : generatedMap.keySet()) {
            String value = generatedMap.get(type);
            UpdateProfilePreference preference = new UpdateProfilePreference(type,value );
            changeArray.add(preference);
        }
        return changeArray;
    }


    @Override
    public void onConflictDetected(String conflictMessage) {
        // Passes the presenter's conflict message to PresenterTools together with the activity's
        // content view.
        PresenterTools.showSnackbarOrDialog(getActivity(), getBaseActivity().findContentView(), conflictMessage);
    }

    @Override
    public void onPreferenceChanged(String oldType, String oldValue, String type, String value) {
        // The old type and value are only logged; the host is told only that some preference
        // changed.
        log.debug("Preference changed, from old type: "+oldType+" and old value: "+oldValue+" to new type: "+type+" and value: "+value);
        mChangeListener.onAnyPreferenceChange();
    }

    @Override
    public void handlePositiveClick(String dialogFragmentTag) {
        mChangeListener.onSaveDialogClosed(true);
    }

    @Override
    public void handleNegativeClick(String dialogFragmentTag) {
        mChangeListener.onSaveDialogClosed(false);
    }

    public void showSaveDialog() {
        // The title is upper-cased before display, and the dialog is shown under this fragment's
        // own tag.
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(
                getString(R.string.edit_stay_preferences_unsaved_changes_title).toUpperCase(),
                getString(R.string.edit_stay_preferences_unsaved_changes),
                R.string.save_changes,
                R.string.dont_save,
                getId()
        );
        alertDialogFragment.show(getFragmentManager(), getTag());
    }
}
