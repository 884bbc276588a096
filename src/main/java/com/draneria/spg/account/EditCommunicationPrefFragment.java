/*
 * Fragment that edits the email communication preferences of the user passed in its arguments.
 * newInstance stores the UserInfo as a parcelable, and onCreateView reads it back, takes the
 * preference list of the first email and hands it with a view holder to
 * EditCommunicationPrefPresenter. The presenter reports changes through
 * onUserCommunicationPreferenceChanged, and each one is forwarded to the host activity captured in
 * onAttach. The host also gets the answer to the unsaved-changes dialog and reads the edited list
 * back with getUserInfo.
 */
package com.draneria.spg.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draneria.shared.model.Email;
import com.draneria.shared.model.UserInfo;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.presenters.EditCommunicationPrefPresenter;
import com.draneria.spg.util.AlertDialogFragment;

import java.util.ArrayList;

public class EditCommunicationPrefFragment extends BaseFragment implements EditCommunicationPrefPresenter.Callbacks, AlertDialogFragment.OnDialogButtonClickListener {

    private static final String TAG = EditCommunicationPrefFragment.class.getSimpleName();
    /**
     * Argument key for the parcelable UserInfo read in onCreateView.
     */
    public static final String KEY_EDIT_COMM_PREF = "KEY_EDIT_COMM_PREF";

    private EditCommunicationPrefPresenter.EditCommunicationPrefViewHolder mCommunicationPrefViewHolder;
    private EditCommunicationPrefPresenter mEditCommunicationPrefPresenter;

    /**
     * Host activity, set in onAttach; every change and dialog answer is relayed through it.
     */
    private onChangeInterface mChangeListener;

    public static EditCommunicationPrefFragment newInstance(UserInfo userInfo) {
        EditCommunicationPrefFragment fragment = new EditCommunicationPrefFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_EDIT_COMM_PREF, userInfo);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void handlePositiveClick(String dialogFragmentTag) {
        // The positive button passes true and the negative button passes false; the fragment only
        // relays the choice to the host.
        mChangeListener.onSaveDialogClosed(true);
    }

    @Override
    public void handleNegativeClick(String dialogFragmentTag) {
        mChangeListener.onSaveDialogClosed(false);
    }

    public interface onChangeInterface {
        // Container Activity must implement this interface to receive event callbacks
        void onFieldChanged();

        void onSaveDialogClosed(boolean eraseChanges);
    }

    public void showSaveDialog() {
        // The title is upper-cased before display, and the dialog is shown under this fragment's
        // own tag.
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(
                getString(R.string.EditContactInfo_unsaved_changes_title).toUpperCase(),
                getString(R.string.EditContactInfo_unsaved_changes),
                R.string.save_changes,
                R.string.dont_save,
                getId()
        );
        alertDialogFragment.show(getFragmentManager(), getTag());
    }

    @Override
    public void onUserCommunicationPreferenceChanged(Boolean value) {
        // The new value is not used here; any change only tells the host that a field changed.
        mChangeListener.onFieldChanged();
    }

    public ArrayList<Email.EmailPreference> getUserInfo() {
        // Returns the presenter's current list, so it needs the presenter that onCreateView
        // creates.
        return mEditCommunicationPrefPresenter.getUpdatedUserInfo();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast fails at attach time when the host does not implement onChangeInterface,
            // and it is rethrown with a message that names the activity.
            mChangeListener = (onChangeInterface) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onChangeInterface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDoOmniture = true;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_communication_pref, container, false);
        ArrayList<Email.EmailPreference> emailPreferences = null;
        UserInfo userInfo = getArguments().getParcelable(KEY_EDIT_COMM_PREF);

        ArrayList<Email> emails = null;
        // Missing user info, no email list or an empty list all leave emailPreferences null, and
        // the presenter is still called with that null. Only the first email is used; e.g. with
        // two emails, only index 0's preferences are edited.
        if (userInfo != null) {
            emails = userInfo.getEmails();
        }
        if (emails != null && !emails.isEmpty()) {
            emailPreferences = emails.get(0).getEmailPreferences();
        }

        // The holder needs the inflated root to be a ViewGroup.
        mCommunicationPrefViewHolder = new EditCommunicationPrefPresenter.EditCommunicationPrefViewHolder((ViewGroup) view);
        mEditCommunicationPrefPresenter = new EditCommunicationPrefPresenter();
        mEditCommunicationPrefPresenter.present(this, mCommunicationPrefViewHolder, emailPreferences);
        return view;
    }
}
