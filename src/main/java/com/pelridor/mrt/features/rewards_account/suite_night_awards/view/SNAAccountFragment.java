/*
 * Fragment that shows a member's suite night awards from a consumer response passed in its
 * arguments. onCreate injects the date format, builds the presenter with the unpacked response,
 * and creates the adapter. onViewCreated looks up the views, attaches the adapter, and only then
 * calls the presenter's onAction. The presenter calls back into the setters here to set the tier
 * background, the two counts and the list rows. These setters write to fields filled in
 * onViewCreated.
 */
package com.pelridor.mrt.features.rewards_account.suite_night_awards.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.SuiteNightAwardsContract;
import com.pelridor.mrt.features.rewards_account.suite_night_awards.presenter.SNAAccountPresenterImpl;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

public class SNAAccountFragment extends MarriottBaseFragment implements SuiteNightAwardsContract.View {

    /**
     * Bundle key under which newInstance stores the response and onCreate reads it back.
     */
    private static final String EXTRA_CONSUMER_RESPONSE = "extra_consumer_response";

    /**
     * Filled by the members injector when onCreate calls inject; it is null before that.
     */
    @Inject
    @Named("MonthDayYear")
    SimpleDateFormat mMonthDayYearDateFormat;

    private View mContainerLinearLayout;

    private TextView mAvailablePointsTextView;
    private TextView mSnaAwardAvailableThisYearView;
    private SuiteNightAwardsContract.Callback mPresenter;
    private SNAAccountAdapter mAdapter;

    public static SNAAccountFragment newInstance(ConsumersResponse response) {
        SNAAccountFragment instance = new SNAAccountFragment();
        Bundle bundle = new Bundle();
        // The response travels as a Parcelable in the arguments, so the fragment can be recreated
        // without a live reference.
        bundle.putParcelable(EXTRA_CONSUMER_RESPONSE, response);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to run before the presenter is built, since the presenter keeps the date format it
        // receives here.
        MainApplication.getInstance().getMainComponent().inject(this);
        // With no arguments the presenter gets a null response, and onAction then shows nothing.
        ConsumersResponse consumersResponse = getArguments() != null ? (ConsumersResponse) getArguments().getParcelable(EXTRA_CONSUMER_RESPONSE) : null;
        mPresenter = new SNAAccountPresenterImpl(this, consumersResponse, mMonthDayYearDateFormat);
        // Created in onCreate, so the same adapter is attached again whenever the view is rebuilt.
        mAdapter = new SNAAccountAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_sna_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAvailablePointsTextView = (TextView) view.findViewById(R.id.sna_account_available_points_text_view);
        mSnaAwardAvailableThisYearView = (TextView) view.findViewById(R.id.sna_account_awards_year_point_text_view);
        mContainerLinearLayout = view.findViewById(R.id.sna_account_activity_container_linear_layout);

        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.sna_account_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Runs last because the presenter's callbacks use the views and adapter set up above.
        if (mPresenter != null) {
            mPresenter.onAction();
        }
    }

    /**
     * Does nothing; all data shown by this fragment is passed in through its arguments.
     *
     * {@inheritDoc}
     *
     * @param response NetworkResponse to handle and process.
     */
    @Override
    public void handleNetworkResponse(NetworkResponse response) {

    }

    @Override
    public void updateSNAInView(List<SNAAccountAdapter.AwardItem> rentalAwardItems) {
        // Passes the rows to the adapter, which appends them to any rows it already holds.
        mAdapter.updateData(rentalAwardItems);
    }

    @Override
    public void showTotalAwards(int totalAwards) {
        if (getContext() != null) {
            // The number is formatted with the app's locale, so digits follow the user's language.
            mAvailablePointsTextView.setText(String.format(AppUtils.getLocale(getContext()), "%d", totalAwards));
        }
    }

    @Override
    public void showAwardsToYear(int yearlyAward) {
        if (getContext() != null) {
            mSnaAwardAvailableThisYearView.setText(String.format(AppUtils.getLocale(getContext()), "%d", yearlyAward));
        }
    }

    @Override
    public void setBackgroundForRewardMember() {
        // The container comes from onViewCreated, so this and the other background setters work
        // only after the view exists.
        mContainerLinearLayout.setBackgroundResource(R.drawable.bg_rewards_account_level_rewards_member);
    }

    @Override
    public void setBackgroundForSilverMember() {
        mContainerLinearLayout.setBackgroundResource(R.drawable.bg_rewards_account_level_silver_elite);
    }

    @Override
    public void setBackgroundForGoldMember() {
        mContainerLinearLayout.setBackgroundResource(R.drawable.bg_rewards_account_level_gold_elite);
    }

    @Override
    public void setBackgroundForPlatinumMember() {
        mContainerLinearLayout.setBackgroundResource(R.drawable.bg_rewards_account_level_platinum_elite);
    }

    @Override
    public void setBackgroundForPlatinumPremierMember() {
        mContainerLinearLayout.setBackgroundResource(R.drawable.bg_rewards_account_level_platinum_premier);
    }

    @Override
    public Locale getCurrentLocale() {
        // The presenter uses this locale to decide which awards count as issued this year.
        return AppUtils.getLocale(getContext());
    }
}
