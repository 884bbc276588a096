/*
 * Shows a rewards sign-up prompt with a join button and a not-now link, and both route their
 * clicks to this fragment's onClick. Join dismisses this dialog and opens a JoinDialogFragment
 * under a fixed tag. Not-now first reports to a NotSignedInListenerImpl presenter and then
 * dismisses. The presenter is created in onCreateView, which runs before onViewCreated attaches
 * the click listeners, so it is already set when the first click arrives.
 */
package com.pelridor.mrt.features.sign_in.sign_in.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.join.view.JoinDialogFragment;
import com.pelridor.mrt.features.sign_in.sign_in.HomeContract;
import com.pelridor.mrt.features.sign_in.sign_in.presenter.NotSignedInListenerImpl;
import com.pelridor.mrt.ui.common.MarriottBaseDialogFragment;
import com.pelridor.mrt.ui.common.font.FontableButton;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.draneria.spg.R;

public class WhyJoinRewardsDialogFragment extends MarriottBaseDialogFragment implements View.OnClickListener {

    private FontableButton mJoinButton;
    private FontableTextView mNotNowTextView;
    private HomeContract.NotSignedInListener mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_why_join_rewards, container, false);
        mPresenter = new NotSignedInListenerImpl();
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mJoinButton = (FontableButton) v.findViewById(R.id.why_join_join_button);
        mJoinButton.setOnClickListener(this);
        mNotNowTextView = (FontableTextView) v.findViewById(R.id.why_join_not_now_text_view);
        mNotNowTextView.setOnClickListener(this);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {

    }

    @Override
    public void onClick(View v) {
        // Views are told apart by their id, and any other id falls through and is ignored.
        switch (v.getId()) {
            case R.id.why_join_join_button:
                dismiss();
                navigateToJoinDialog();
                break;
            case R.id.why_join_not_now_text_view:
                mPresenter.onNotNowClicked();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Looking up the tag first means repeated calls never stack a second join dialog over one that
     * is already in the fragment manager. The same string is used for the lookup and for show, so
     * changing one means changing the other.
     */
    public void navigateToJoinDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("com.pelridor.mrt.features.activate_rewards_account.join_dialog");
        if (fragment == null) {
            // Fragment.instantiate builds the dialog from its class name with no arguments bundle.
            JoinDialogFragment joinDialogFragment = (JoinDialogFragment) Fragment.instantiate(getContext(), JoinDialogFragment.class.getName());
            joinDialogFragment.show(fragmentManager, "com.pelridor.mrt.features.activate_rewards_account.join_dialog");
        }
    }
}
