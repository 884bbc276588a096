/*
 * Shows the rewards program information as an expandable list. In onCreate, strings and string
 * arrays from resources, plus link lists from the injected config, are loaded into
 * AboutRewardsPresenterImpl as a header and three sections. In onViewCreated, the presenter is
 * asked to publish them, and they come back through updateAdapter. Link taps from list rows return
 * through handleMoreDetailsLinkClick to the presenter, whose View callbacks can open a web page in
 * the content container or show a dialog. The close image pops the back stack.
 */
package com.pelridor.mrt.features.rewards_account.about_rewards_program.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.core.util.WebViewFragment;
import com.pelridor.mrt.features.book_stay.property_details.hotel_rewards.view.HotelRewardsDialogFragment;
import com.pelridor.mrt.features.rewards_account.about_rewards_program.AboutRewardsContract;
import com.pelridor.mrt.features.rewards_account.about_rewards_program.item.AboutRewardsSection;
import com.pelridor.mrt.features.rewards_account.about_rewards_program.presenter.AboutRewardsPresenterImpl;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.draneria.spg.R;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class AboutRewardsProgramFragment extends MarriottBaseFragment implements View.OnClickListener,
        AboutRewardsContract.View,
        AboutRewardsChildItemViewHolder.AboutRewardsClickListener {
    /**
     * Argument key for the program type: newInstance writes it and onCreate reads it.
     */
    public static final String EXTRA_REWARDS_PROGRAM_TYPE = "extra_rewards_program_type";
    private ExpandableListView mExpandableListView;
    private AboutRewardsProgramAdapter mAboutRewardsProgramAdapter;
    private ImageView mCloseImageView;
    private String mRewardsProgramType;

    @Inject
    ConfigManager mConfigManager;

    private AboutRewardsContract.Presenter mPresenter;

    /**
     * Building through this factory keeps the program type in the arguments bundle, which the
     * platform restores when it recreates the fragment.
     */
    public static AboutRewardsProgramFragment newInstance(String rewardsProgramType) {
        AboutRewardsProgramFragment aboutRewardsProgramFragment = new AboutRewardsProgramFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_REWARDS_PROGRAM_TYPE, rewardsProgramType);
        aboutRewardsProgramFragment.setArguments(bundle);
        return aboutRewardsProgramFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
        mPresenter = new AboutRewardsPresenterImpl(this);

        if (getArguments() != null) {
            // A missing key gives an empty string, and with no arguments at all the field stays
            // null. In both cases the "RCR" checks below are false, so the default arrays are
            // used.
            mRewardsProgramType = getArguments().getString(AboutRewardsProgramFragment.EXTRA_REWARDS_PROGRAM_TYPE, "");
        }

        // Without the config or its app links nothing is added, not even the header, since every
        // section needs a link list from that object.
        if (mConfigManager != null && mConfigManager.getMobileNativeAppLinks() != null) {
            mPresenter.addHeader(getString(R.string.about_rewards_overview));
            // Sections are added in display order. The match ignores case, so "rcr", "RCR" and
            // "Rcr" all pick the _rc details array; any other value, including null, picks the
            // default array.
            mPresenter.addSection(getString(R.string.about_rewards_member_benefits),
                    getResources().getStringArray(R.array.about_rewards_member_sub_header),
                    StringUtils.equalsIgnoreCase(mRewardsProgramType, "RCR")
                            ? getResources().getStringArray(R.array.about_rewards_benefits_details_rc)
                            : getResources().getStringArray(R.array.about_rewards_benefits_details_default),
                    mConfigManager.getMobileNativeAppLinks().getMemberBenefitsUrlList(getContext(), mRewardsProgramType));
            // Earn points uses one details array for every program type; only its link list
            // depends on the type.
            mPresenter.addSection(getString(R.string.about_rewards_earn_points),
                    getResources().getStringArray(R.array.about_rewards_earn_points_sub_header),
                    getResources().getStringArray(R.array.about_rewards_earn_points_details),
                    mConfigManager.getMobileNativeAppLinks().getEarnPointsUrlList(getContext(), mRewardsProgramType));
            mPresenter.addSection(getString(R.string.about_rewards_redeem_points),
                    getResources().getStringArray(R.array.about_rewards_redeem_points_sub_header),
                    StringUtils.equalsIgnoreCase(mRewardsProgramType, "RCR")
                            ? getResources().getStringArray(R.array.about_rewards_redeem_points_details_rc)
                            : getResources().getStringArray(R.array.about_rewards_redeem_points_details_default),
                    mConfigManager.getMobileNativeAppLinks().getRedeemPointsUrlList(getContext(), mRewardsProgramType));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.setMarriottThemeColor(ContextCompat.getColor(getActivity(), android.R.color.white), false);
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_about_rewards_program, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on each view creation, so returning from the back stack tracks the screen
        // again.
        mPresenter.trackScreen();
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.about_rewards_expandable_list_view);
        mCloseImageView = (ImageView) view.findViewById(R.id.about_rewards_info_close_image);
        mAboutRewardsProgramAdapter = new AboutRewardsProgramAdapter(this);
        mExpandableListView.setAdapter(mAboutRewardsProgramAdapter);
        mCloseImageView.setOnClickListener(this);
        // This call must come after the adapter is created above, because updateAdapter writes
        // straight into mAboutRewardsProgramAdapter, which is null until then.
        mPresenter.publishSections();
    }

    @Override
    public void updateAdapter(List<AboutRewardsSection> aboutRewardSections) {
        mAboutRewardsProgramAdapter.updateAdapter(aboutRewardSections);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mCloseImageView.getId()) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void handleMoreDetailsLinkClick(String type, String url) {
        // The presenter receives the link type and url and picks the response; displayWebPage and
        // displayHotelRewardsDialog are the View callbacks available to it.
        mPresenter.handleLinkClick(type, url);
    }

    @Override
    public void displayWebPage(String url) {
        // Adding the transaction to the back stack lets Back return from the web page to this
        // list.
        getAnimatedFragmentTransaction(getFragmentManager())
                .replace(R.id.fragment_content_layout,
                        WebViewFragment.newInstance(url))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void displayHotelRewardsDialog() {
        // The tag lookup keeps repeated taps from stacking a second dialog while one is showing,
        // and show uses the same tag so the next check finds it. With a null fragment manager the
        // dialog is skipped.
        if (getFragmentManager() != null
                && getFragmentManager().findFragmentByTag("com.pelridor.mrt.features.book_stay.property_details.category_tier.CATEGORY_TIER_DIALOG_ID") == null) {
            HotelRewardsDialogFragment
                    .getInstance()
                    .show(getFragmentManager(), "com.pelridor.mrt.features.book_stay.property_details.category_tier.CATEGORY_TIER_DIALOG_ID");
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // NO OP
    }

    @Override
    protected int getNetworkResponseLoaderId() {
        return -1;
    }

}
