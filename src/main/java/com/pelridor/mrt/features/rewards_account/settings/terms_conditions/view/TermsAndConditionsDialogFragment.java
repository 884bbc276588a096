/*
 * Inflates the terms layout, creates its own presenter and records the page view, then routes the
 * three clickable views through one onClick switch keyed on view id. Each link tap is tracked
 * before its URL is opened, and the dismiss tap is tracked before the fragment pops itself off the
 * back stack. Network responses reaching this screen are ignored.
 */
package com.pelridor.mrt.features.rewards_account.settings.terms_conditions.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.rewards_account.settings.terms_conditions.TermsAndConditionsContract;
import com.pelridor.mrt.features.rewards_account.settings.terms_conditions.presenter.TermsAndConditionsPresenter;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.draneria.spg.R;

/**
 * The rewards program's terms, shown over the settings screen as a plain fragment (the settings
 * screen adds it to the back stack). Its two links open the full terms in the browser; "Got it"
 * removes it again.
 */
public class TermsAndConditionsDialogFragment extends MarriottBaseFragment implements View.OnClickListener,
        TermsAndConditionsContract.View {

    /**
     * Set only in onCreateView, so onClick and the view callbacks rely on the view having been
     * created first.
     */
    private TermsAndConditionsContract.Presenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
        // The presenter must exist before trackPageView and before any listener can fire; a new
        // one is made each time the view is recreated, so the page view is reported again then.
        mPresenter = new TermsAndConditionsPresenter(this);
        mPresenter.trackPageView();
        view.findViewById(R.id.terms_and_conditions_rewards_link_text_view).setOnClickListener(this);
        view.findViewById(R.id.terms_and_conditions_other_link_text_view).setOnClickListener(this);
        view.findViewById(R.id.terms_and_conditions_dismiss_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.terms_and_conditions_rewards_link_text_view:
                mPresenter.trackSeeAllRewardsLink();
                mPresenter.openUrl(getString(R.string.terms_and_conditions_rewards_url));
                break;
            case R.id.terms_and_conditions_other_link_text_view:
                mPresenter.trackSeeOtherLink();
                mPresenter.openUrl(getString(R.string.terms_and_conditions_other_url));
                break;
            case R.id.terms_and_conditions_dismiss_button:
                mPresenter.trackGotItClick();
                mPresenter.dismiss();
                break;
        }
    }

    @Override
    public void executeUrl(String url) {
        try {
            // ACTION_VIEW lets the system pick which installed app handles the URL.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
            // no browser on the device: the link does nothing
        }
    }

    @Override
    public void dismissDialog() {
        // Null once the fragment is detached, and then the tap does nothing. popBackStack undoes
        // the most recent back stack entry, which removes this fragment when the settings screen
        // added it last.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
    }
}
