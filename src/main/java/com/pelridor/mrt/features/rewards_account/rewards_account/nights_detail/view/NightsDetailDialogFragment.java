/*
 * Shows a dialog with a nights summary and the benefits of each rewards level in an expandable
 * list, and the got-it button closes it. The fragment builds no rows itself. It passes argument
 * values and string resources to a presenter, which it creates in onCreate with itself as the
 * view. updateAdapter, its view-contract callback, takes a finished group list and puts it on
 * screen. The fragment is also the adapter's click listener, so a learn-more tap goes to the
 * presenter and can come back as showNightsDetailWebViewFragment, which opens a web view dialog.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.RewardsSummary;
import com.pelridor.mrt.core.util.DialogWebViewFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.NightsDetailContract;
import com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.model.NightsDetailGroupItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.presenter.NightsDetailPresenter;
import com.pelridor.mrt.ui.common.MarriottBaseDialogFragment;
import com.draneria.spg.R;

import java.util.List;

public class NightsDetailDialogFragment extends MarriottBaseDialogFragment implements View.OnClickListener,
        NightsDetailContract.View, NightsDetailAdapter.ItemClickListener {

    /**
     * Created in onCreate, so it exists before onViewCreated starts adding groups to it.
     */
    private NightsDetailContract.Presenter mPresenter;
    private ExpandableListView mNightsDetailExpandableListView;
    private NightsDetailAdapter mNightsDetailAdapter;
    private View mGotItButtonLayout;

    /**
     * The bundle becomes the fragment's arguments, read later in setBenefitsAtGlanceDetails; a
     * null bundle skips only the summary group, while the level groups are still built.
     */
    public static NightsDetailDialogFragment newInstance(Bundle bundle) {
        NightsDetailDialogFragment fragment = new NightsDetailDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new NightsDetailPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_nights_detail, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNightsDetailExpandableListView = (ExpandableListView) view.findViewById(R.id.nights_detail_page_expandable_list_view);
        mGotItButtonLayout = view.findViewById(R.id.got_it_button);
        mGotItButtonLayout.setOnClickListener(this);
        // Created before setBenefitsAtGlanceDetails runs, so that if publishing calls
        // updateAdapter right away the adapter is already there; updateAdapter does nothing while
        // this field is null.
        mNightsDetailAdapter = new NightsDetailAdapter(this);
        setBenefitsAtGlanceDetails();
    }

    @Override
    protected int getNetworkResponseLoaderId() {
        return -1;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {

    }

    @Override
    public void onClick(View view) {
        // Only the got-it button is handled; clicks from any other view fall through and are
        // ignored.
        switch (view.getId()) {
            case R.id.got_it_button:
                dismiss();
                break;
        }
    }

    /**
     * Adds groups to the presenter in display order: the summary first, then the six rewards
     * levels from basic member through ambassador, then the learn-more description, and only then
     * publishes them.
     */
    private void setBenefitsAtGlanceDetails() {
        //Rewards
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The summary and both level strings are read under fixed keys; any of them is null
            // when the caller left it out of the bundle.
            RewardsSummary rewardsSummary = bundle.getParcelable("extra_rewards_summary");
            String renewLevel = bundle.getString("extra_renew_level");
            String upcomingLevel = bundle.getString("extra_next_level");
            mPresenter.addSummaryGroup(getString(R.string.nights_detail_page_benefits_at_glance),
                    rewardsSummary, renewLevel, upcomingLevel);
        }
        // Each level group pairs a level icon resource with a title, a description and a string
        // array of benefit rows, all taken from resources.
        mPresenter.addChildrenGroup(R.drawable.ic_rewards_level_indicator_basic_member,
                getString(R.string.nights_detail_page_rewards_member),
                getString(R.string.nights_detail_page_rewards_member_description),
                getResources().getStringArray(R.array.nights_detail_rewards_member_row_list));

        mPresenter.addChildrenGroup(R.drawable.ic_rewards_level_indicator_silver_elite,
                getString(R.string.nights_detail_page_silver_elite),
                getString(R.string.nights_detail_page_silver_elite_description),
                getResources().getStringArray(R.array.nights_detail_silver_elite_row_list));

        mPresenter.addChildrenGroup(R.drawable.ic_rewards_level_indicator_gold_elite,
                getString(R.string.nights_detail_page_gold_elite),
                getString(R.string.nights_detail_page_gold_elite_description),
                getResources().getStringArray(R.array.nights_detail_gold_elite_row_list));

        mPresenter.addChildrenGroup(R.drawable.ic_rewards_level_indicator_platinum_elite,
                getString(R.string.nights_detail_page_platinum_elite),
                getString(R.string.nights_detail_page_platinum_elite_description),
                getResources().getStringArray(R.array.nights_detail_platinum_elite_row_list));

        mPresenter.addChildrenGroup(R.drawable.ic_rewards_level_indicator_platinum_premier,
                getString(R.string.nights_detail_page_platinum_premier_elite),
                getString(R.string.nights_detail_page_platinum_premier_elite_description),
                getResources().getStringArray(R.array.nights_detail_platinum_premier_elite_row_list));

        mPresenter.addChildrenGroup(R.drawable.ico_ambassador,
                getString(R.string.nights_detail_page_ambassador_service),
                getString(R.string.nights_detail_page_ambassador_service_description),
                getResources().getStringArray(R.array.nights_detail_ambassador_service_row_list));

        mPresenter.addDescriptionGroup(getString(R.string.nights_detail_page_learn_more_description));
        // Called last so that the published list holds every group added above.
        mPresenter.publishItems();
    }

    /**
     * Gives the list to the adapter and then attaches the adapter, so the expandable list shows
     * the new groups; before onViewCreated has created the adapter this does nothing.
     */
    @Override
    public void updateAdapter(List<NightsDetailGroupItem> nightsList) {
        if(mNightsDetailAdapter != null) {
            mNightsDetailAdapter.updateAdapter(nightsList);
            mNightsDetailExpandableListView.setAdapter(mNightsDetailAdapter);
        }
    }

    /**
     * Reached from the learn-more row through the adapter's ItemClickListener; the link is a
     * string resource, and the presenter decides what to do with it.
     */
    @Override
    public void onNightsDetailItemClick() {
        mPresenter.openWebView(getString(R.string.nights_detail_learn_more_link));
    }


    /**
     * Opens the link in a separate web view dialog shown on the fragment manager under a fixed
     * tag.
     */
    @Override
    public void showNightsDetailWebViewFragment(String url) {
        // Handle link
        DialogWebViewFragment nightsDetailWebViewFragment = DialogWebViewFragment.newInstance(url);
        nightsDetailWebViewFragment.show(getFragmentManager(),
                "com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.NIGHTS_DETAIL_WEB_VIEW_DIALOG_ID");
    }


}
