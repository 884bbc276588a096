/*
 * Shows a dialog of lifetime elite status from the rewards passed in through fragment arguments:
 * total lifetime nights and the years spent at each of three tenure levels. onCreate reads the
 * arguments and builds the analytics presenter, and onViewCreated reports the view, binds the
 * widgets and fills them, in that order. The only interaction is the button that closes the
 * dialog.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.lifetime_details.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.Detail;
import com.pelridor.mrt.features.rewards_account.rewards_account.lifetime_details.LifetimeDetailsContract;
import com.pelridor.mrt.features.rewards_account.rewards_account.lifetime_details.presenter.LifetimeDetailsPresenter;
import com.pelridor.mrt.ui.common.MarriottBaseDialogFragment;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class LifetimeStatusDialogFragment extends MarriottBaseDialogFragment implements View.OnClickListener
{
    public static final String EXTRA_REWARDS = "extra_rewards";

    private TextView mLifetimeStatusNightsTextView;
    private TextView mLifetimeSilverGoldPlatinumYearsTextView;
    private TextView mLifetimeGoldOrPlatinumYearsTextView;
    private TextView mLifetimePlatinumYearsTextView;
    private Button mLifetimeStatusGotItButton;

    private LifetimeDetailsContract.Presenter mPresenter;

    private Rewards mRewards;


    public static LifetimeStatusDialogFragment newInstance(Rewards rewards)
    {
        LifetimeStatusDialogFragment fragment = new LifetimeStatusDialogFragment();

        Bundle args = new Bundle();
        // Stored as a parcelable so that the rewards survive fragment recreation.
        args.putParcelable(EXTRA_REWARDS, rewards);
        fragment.setArguments(args);

        return fragment;
    }


    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Built before the arguments are read, so trackView works even when no rewards were
        // supplied.
        mPresenter = new LifetimeDetailsPresenter();
        if (getArguments() != null)
        {
            mRewards = getArguments().getParcelable(EXTRA_REWARDS);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_lifetime_details, container, false);
    }


    @Override public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs every time the view is created, so recreating the view reports the screen again.
        mPresenter.trackView();
        // Widgets must be bound before updateUI writes to them.
        initView(view);
        updateUI(mRewards);
    }


    private void initView(View rootView)
    {
        mLifetimeStatusNightsTextView = (TextView)rootView.findViewById(R.id.lifetime_status_nights_number_text_view);
        mLifetimeSilverGoldPlatinumYearsTextView =
            (TextView)rootView.findViewById(R.id.lifetime_status_year_silver_gold_platinum_number_text_view);
        mLifetimeGoldOrPlatinumYearsTextView =
            (TextView)rootView.findViewById(R.id.lifetime_status_year_gold_or_platinum_number_text_view);
        mLifetimePlatinumYearsTextView =
            (TextView)rootView.findViewById(R.id.lifetime_status_year_platinum_number_text_view);
        mLifetimeStatusGotItButton = (Button)rootView.findViewById(R.id.lifetime_status_got_it_button);

        mLifetimeStatusGotItButton.setOnClickListener(this);
    }


    private void updateUI(Rewards rewards)
    {
        // With null rewards nothing is written, and every text view keeps its layout text.
        if (rewards != null)
        {
            if (rewards.getEliteLifetimeNights() != null)
            {
                mLifetimeStatusNightsTextView.setText(mRewards.getEliteLifetimeNights());
            }

            // Each count starts at zero, so a level missing from the tenure details is shown as 0
            // rather than left blank.
            int lifetimeSilverYears = 0;
            int lifetimeGoldYears = 0;
            int lifetimePlatinumYears = 0;

            if (rewards.getEliteTenure() != null && rewards.getEliteTenure().getDetails() != null)
            {
                for (Detail detail : rewards.getEliteTenure().getDetails())
                {
                    // Entries with a null code or null years are skipped without changing any
                    // count.
                    if (detail.getCode() != null && detail.getYears() != null)
                    {
                        // Codes match ignoring case, and a later entry with the same code replaces
                        // an earlier one. For details (ELITE-GOLD-TENURE, 4) and
                        // (elite-gold-tenure, 6) the gold count ends at 6, and unknown codes
                        // change nothing.
                        if (StringUtils.equalsIgnoreCase(detail.getCode(),
                            "elite-silver-tenure"))
                        {
                            lifetimeSilverYears = detail.getYears();
                        }
                        else if (StringUtils.equalsIgnoreCase(detail.getCode(),
                            "elite-gold-tenure"))
                        {
                            lifetimeGoldYears = detail.getYears();
                        }
                        else if (StringUtils.equalsIgnoreCase(detail.getCode(),
                            "elite-platinum-tenure"))
                        {
                            lifetimePlatinumYears = detail.getYears();
                        }
                    }
                }
            }

            // The silver, gold and platinum counts go to the first, second and third year views.
            mLifetimeSilverGoldPlatinumYearsTextView.setText(String.valueOf(lifetimeSilverYears));
            mLifetimeGoldOrPlatinumYearsTextView.setText(String.valueOf(lifetimeGoldYears));
            mLifetimePlatinumYearsTextView.setText(String.valueOf(lifetimePlatinumYears));
        }
    }


    @Override
    public void handleNetworkResponse(NetworkResponse response)
    {
        // Not in use
    }


    @Override
    public void onClick(View v)
    {
        // Only the close button is wired to this listener; any other id falls through.
        switch (v.getId())
        {
            case R.id.lifetime_status_got_it_button:
                LifetimeStatusDialogFragment.this.dismiss();
                break;
            default:
                break;
        }
    }
}
