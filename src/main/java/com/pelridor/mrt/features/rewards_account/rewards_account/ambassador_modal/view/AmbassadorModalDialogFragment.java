/*
 * Shows the ambassador modal as a dialog: rewards and the rewards summary come in through fragment
 * arguments, a presenter built in onCreate formats revenue and builds the details URL, and this
 * fragment fills the text views. onCreate must run before onViewCreated, because the view setup
 * calls the presenter. Tapping the details text opens a web dialog when the presenter yields a
 * URL, and the button closes the modal.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_modal.view;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.RewardsSummary;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.core.util.DialogWebViewFragment;
import com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_modal.AmbassadorModalContract;
import com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_modal.presenter.AmbassadorModalPresenter;
import com.pelridor.mrt.ui.common.MarriottBaseDialogFragment;
import com.draneria.spg.R;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class AmbassadorModalDialogFragment extends MarriottBaseDialogFragment
    implements View.OnClickListener, AmbassadorModalContract.View
{
    public static final String EXTRA_REWARDS = "extra_rewards";
    public static final String EXTRA_REWARDS_SUMMARY = "extra_rewards_summary";
    private static final String TAG = AmbassadorModalDialogFragment.class.getSimpleName();

    private TextView mAmbassadorModalDetailsTextView;
    private TextView mAmbassadorModalNightsTextView;
    private TextView mAmbassadorModalSpendingThisYearLabelTextView;
    private TextView mAmbassadorModalSpendingThisYearValueTextView;
    private Button mAmbassadorModalGotItButton;

    /**
     * Created in onCreate and used from onViewCreated and onClick, so it is never null once the
     * view exists.
     */
    private AmbassadorModalContract.Presenter mPresenter;
    private Rewards mRewards;
    private RewardsSummary mRewardsSummary;

    /**
     * Package-private so that the members injector in the same package can assign it.
     */
    @Inject
    ConfigManager mConfigManager;


    public static AmbassadorModalDialogFragment newInstance(Rewards rewards, RewardsSummary rewardsSummary)
    {
        AmbassadorModalDialogFragment ambassadorModalDialogFragment = new AmbassadorModalDialogFragment();

        // Both values are stored as parcelables so that they survive the fragment being recreated
        // from its arguments.
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_REWARDS, rewards);
        args.putParcelable(EXTRA_REWARDS_SUMMARY, rewardsSummary);
        ambassadorModalDialogFragment.setArguments(args);

        return ambassadorModalDialogFragment;
    }


    @Override public void onCreate(Bundle savedInstanceState)
    {
        // After base setup, the application component injects mConfigManager. That must happen
        // before the presenter is built at the end of this method, because the presenter keeps the
        // reference it is given.
        super.onCreate(savedInstanceState);
        ((MainApplication)getContext().getApplicationContext()).getMainComponent().inject(this);

        // With no arguments, both models stay null; the presenter and the view code below check
        // for that before use.
        if (getArguments() != null)
        {
            mRewards = getArguments().getParcelable(EXTRA_REWARDS);
            mRewardsSummary = getArguments().getParcelable(EXTRA_REWARDS_SUMMARY);
        }

        mPresenter =
            new AmbassadorModalPresenter(this, mConfigManager, getString(R.string.base_url_mi_prod),
                getString(R.string.base_url_mi_test), getString(R.string.base_url_rc), mRewards);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base result is discarded; only the inflated layout is returned, attached later by
        // the framework.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_ambassador_modal, container, false);
    }


    @Override public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mAmbassadorModalDetailsTextView = (TextView)view.findViewById(R.id.ambassador_modal_details_text_view);
        mAmbassadorModalNightsTextView = (TextView)view.findViewById(R.id.ambassador_modal_nights_number_text_view);
        mAmbassadorModalSpendingThisYearLabelTextView =
            (TextView)view.findViewById(R.id.ambassador_modal_spending_this_year_label_text_view);
        mAmbassadorModalSpendingThisYearValueTextView =
            (TextView)view.findViewById(R.id.ambassador_modal_spending_amount_text_view);
        mAmbassadorModalGotItButton = (Button)view.findViewById(R.id.ambassador_modal_got_it_button);

        // The details text gets a plain click listener as well as the span set below, so a tap
        // anywhere on it reaches onClick.
        mAmbassadorModalGotItButton.setOnClickListener(this);
        mAmbassadorModalDetailsTextView.setOnClickListener(this);

        // The full text is the details string followed by the learn-more string, so indexOf in
        // setLearnMoreLinkClickable always finds the learn-more part at the end.
        setLearnMoreLinkClickable(getResources().getString(R.string.mobile_key_learn_more),
            getResources().getString(R.string.rewards_page_achieve_ambassador_level_details) + getResources()
                .getString(R.string.mobile_key_learn_more));
        // The presenter calls setTotalRevenueString back only when revenue and label are both
        // present.
        mPresenter.formatTotalRevenue(mRewards, getResources().getString(R.string.rewards_page_revenue_usd));
        // Nights are taken only from the first year summary. If any link in the chain is null or
        // the list is empty, the layout's own text stays.
        if (mRewardsSummary != null && mRewardsSummary.getYearSummaries() != null &&
            !mRewardsSummary.getYearSummaries().isEmpty() &&
            mRewardsSummary.getYearSummaries().get(0) != null &&
            mRewardsSummary.getYearSummaries().get(0).getTotalNights() != null)
        {
            mAmbassadorModalNightsTextView
                .setText(String.valueOf(mRewardsSummary.getYearSummaries().get(0).getTotalNights()));
        }
    }


    @Override
    public void handleNetworkResponse(NetworkResponse response)
    {
        // Not in use
    }


    @Override
    public void onClick(View view)
    {
        // A null view is ignored; otherwise the view id picks the action, and any other id falls
        // through.
        if (view != null)
        {
            switch (view.getId())
            {
                case R.id.ambassador_modal_got_it_button:
                    this.dismiss();
                    break;

                case R.id.ambassador_modal_details_text_view:
                    // The presenter builds the URL again for the call below, from the same stored
                    // rewards and config.
                    if (mPresenter.getDialogUrl() != null)
                    {
                        DialogWebViewFragment.newInstance(mPresenter.getDialogUrl())
                            .show(this.getFragmentManager(),
                                "com.pelridor.mrt.features.rewards_account.rewards_account.ambassador_service.AMBASSADOR_SERVICE_DIALOG_ID");
                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Marks only the learn-more part of the text as a clickable span. If either string is null or
     * empty, nothing is set and the text view keeps its layout text.
     */
    private void setLearnMoreLinkClickable(String subString, String fullString)
    {
        if (StringUtils.isNotEmpty(subString) && StringUtils.isNotEmpty(fullString))
        {
            SpannableString spannableString = new SpannableString(fullString);
            // For details text "ABC" plus "Learn more", the index is 3 and the end is 13, so the
            // span covers exactly the appended part.
            int learnMoreIndex = fullString.indexOf(subString);
            int learnMoreEndIndex = learnMoreIndex + subString.length();

            // The span turns off the underline that ClickableSpan draws by default, so the linked
            // part keeps the look of the surrounding text.
            ClickableSpan disableUnderlineClickableSpan = new ClickableSpan()
            {
                @Override public void updateDrawState(TextPaint ds)
                {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }


                @Override
                public void onClick(View widget)
                {

                }
            };

            // EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later inserted at either
            // edge.
            spannableString.setSpan(disableUnderlineClickableSpan, learnMoreIndex, learnMoreEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setSpannableStringToAmbassadorModalDetails(spannableString);
        }
    }


    public void setSpannableStringToAmbassadorModalDetails(SpannableString spannableString)
    {
        // LinkMovementMethod is needed for the text view to deliver touches to its clickable
        // spans.
        if (StringUtils.isNotEmpty(spannableString))
        {
            mAmbassadorModalDetailsTextView.setText(spannableString);
            mAmbassadorModalDetailsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    @Override
    public void setTotalRevenueString(String revenueString)
    {
        // The spending label stays in its layout visibility unless there is a value to show beside
        // it.
        if (StringUtils.isNotEmpty(revenueString))
        {
            mAmbassadorModalSpendingThisYearLabelTextView.setVisibility(View.VISIBLE);
            mAmbassadorModalSpendingThisYearValueTextView.setText(revenueString);
        }
    }
}
