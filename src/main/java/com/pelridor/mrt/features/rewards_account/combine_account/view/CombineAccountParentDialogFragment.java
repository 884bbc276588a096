/*
 * Hosts the combine-account flow inside a dialog by placing its pages in a child fragment
 * container. On first creation it shows CombineAccountFragment there, and onStart stretches the
 * dialog window to the full screen width. When the dialog is dismissed while still attached, it
 * looks at which page the container holds. It calls AccountMergeListener.onAccountMerge only if
 * that page is CombineAccountWebViewFragment. The listener is a plain field, so after the fragment
 * is recreated it stays null until setAccountMergeListener is called again.
 */
package com.pelridor.mrt.features.rewards_account.combine_account.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.rewards_account.combine_account.combine_account_page.view.CombineAccountFragment;
import com.pelridor.mrt.features.rewards_account.combine_account.combine_account_webview_page.view.CombineAccountWebViewFragment;
import com.pelridor.mrt.ui.common.MarriottBaseDialogFragment;
import com.draneria.spg.R;

public class CombineAccountParentDialogFragment extends MarriottBaseDialogFragment {

    private AccountMergeListener mAccountMergeListener;

    /**
     * Callback raised from onDismiss when the dialog closes on the web view step of the flow.
     */
    public interface AccountMergeListener {
        void onAccountMerge();
    }

    public static CombineAccountParentDialogFragment newInstance() {
        return new CombineAccountParentDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.combine_account_parent_container_dialog_fragment,
                container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Load child fragment for first time, when view have created
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            CombineAccountFragment combineAccountFragment = CombineAccountFragment.newInstance();
            fragmentTransaction.replace(R.id.combine_account_dialog_container, combineAccountFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The steps' columns hold a fixed close icon, so a window that wrapped them took its width.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // received network response from service
    }

    /**
     * Must be set before dismissal for onAccountMerge to fire; null turns off the callback.
     */
    public void setAccountMergeListener(final AccountMergeListener accountMergeListener) {
        mAccountMergeListener = accountMergeListener;
    }

    public AccountMergeListener getAccountMergeListener() {
        return mAccountMergeListener;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        // getChildFragmentManager throws once the fragment is detached, so the child lookup only
        // runs while it is added.
        if (isAdded()) {
            Fragment fragment = getChildFragmentManager()
                    .findFragmentById(R.id.combine_account_dialog_container);
            // Dismissing from the first combine-account page, or with no listener set, ends the
            // dialog silently.
            if (fragment instanceof CombineAccountWebViewFragment && mAccountMergeListener != null) {
                mAccountMergeListener.onAccountMerge();
            }
        }

    }
}
