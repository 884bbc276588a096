/*
 * Shows a title-less dialog whose web view loads the address held in the
 * all_privacy_statements_link_url string, with a button that dismisses it. The tracker records one
 * privacy policy view each time onCreate runs, and onStart stretches the dialog window to fill the
 * screen.
 */
package com.pelridor.mrt.features.activate_rewards_account.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelridor.mrt.features.activate_rewards_account.PrivacyPolicyContract;
import com.pelridor.mrt.features.activate_rewards_account.presenter.PrivacyPolicyTracker;
import com.draneria.spg.R;

/**
 * Shows the privacy statement in a web view, over the sign-in or Activate Account screens, with a
 * button that closes it.
 */
public class ActivateAccountPrivacyPolicyDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Each fragment instance gets its own tracker, created with the fragment.
     */
    private final PrivacyPolicyContract.Listener mTracker = new PrivacyPolicyTracker();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, hence onCreate; a theme of 0 keeps the
        // default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        mTracker.trackPrivacyPolicy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activate_account_privacy_policy, container, false);
        WebView webView = (WebView) view.findViewById(R.id.activate_account_privacy_policy_web_view);
        webView.loadUrl(getString(R.string.all_privacy_statements_link_url));
        view.findViewById(R.id.activate_account_privacy_policy_dismiss_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and the window exists only
        // once the dialog is created, so both are checked here.
        if (dialog != null && dialog.getWindow() != null) {
            // Sets the window to fill the screen each time the dialog starts.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.activate_account_privacy_policy_dismiss_button) {
            dismiss();
        }
    }
}
