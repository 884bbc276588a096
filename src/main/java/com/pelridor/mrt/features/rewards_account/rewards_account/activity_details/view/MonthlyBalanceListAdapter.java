/*
 * RecyclerView adapter that shows a mixed list of rows holding two kinds of content: monthly point
 * balances and a missing-stay form. getItemViewType reads each item's own type number,
 * onCreateViewHolder turns that number into a holder, and onBindViewHolder finds the holder kind
 * with instanceof and casts the item at the same position to the matching model class. The list is
 * held by reference and is never copied. Clicks on the form row do not act here. They are passed
 * to the listener supplied by the caller, tagged with an item type.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.ActivityListItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.MonthlyBalances;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.SpgMessageItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.viewholders.AccountActivityBaseItemViewHolder;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.viewholders.MissingStayFormViewHolder;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.viewholders.MonthlyBalanceItemViewHolder;
import com.draneria.spg.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MonthlyBalanceListAdapter extends RecyclerView.Adapter<AccountActivityBaseItemViewHolder> {

    /**********************************************************************************************
     * Constants *
     **********************************************************************************************/
    private static final String TAG = MonthlyBalanceListAdapter.class.getName();

    /**********************************************************************************************
     * Member Variables *
     **********************************************************************************************/
    private List<ActivityListItem> mMonthlyBalancesList;
    /**
     * Passed to DateUtil.reformatDate together with the two pattern strings below, to turn a
     * month's start date into its title.
     */
    private SimpleDateFormat mSimpleDateFormatObject;
    private SimpleDateFormat mSimpleDateFormatDisplay;
    private Context mContext;
    /**
     * Pattern read from the date_format_api string resource, used to parse a month's raw start
     * date.
     */
    private String mSourceDateFormat;
    /**
     * Pattern read from the date_format_detailed_month_year string resource, used to format the
     * parsed start date for the month title.
     */
    private String mTargetDateFormat;
    /**
     * Receives the form row's clicks; it may be null, in which case every click is ignored.
     */
    private AccountActivityListAdapter.OnActivityDetailItemClickListener mOnActivityDetailItemClickListener;


    /**********************************************************************************************
     * Constructor(s) *
     **********************************************************************************************/
    public MonthlyBalanceListAdapter(Context context,
                                     List<ActivityListItem> monthlyBalancesList,
                                     SimpleDateFormat simpleDateFormatObject,
                                     SimpleDateFormat simpleDateFormatDisplay,
                                     AccountActivityListAdapter.OnActivityDetailItemClickListener onActivityDetailItemClickListener) {
        mContext = context;
        mMonthlyBalancesList = monthlyBalancesList;
        mSimpleDateFormatObject = simpleDateFormatObject;
        mSimpleDateFormatDisplay = simpleDateFormatDisplay;
        mOnActivityDetailItemClickListener = onActivityDetailItemClickListener;
        // The context must be non-null here, because both patterns are read from resources at once
        // instead of on each bind.
        mSourceDateFormat = mContext.getString(R.string.date_format_api);
        mTargetDateFormat = mContext.getString(R.string.date_format_detailed_month_year);
    }

    /**********************************************************************************************
     * RecyclerView.Adapter Methods *
     **********************************************************************************************/
    @Override
    public AccountActivityBaseItemViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        AccountActivityBaseItemViewHolder viewHolder = null;
        View view;

        // The type numbers come from getItemViewType: 1 inflates the monthly balance row and 3
        // inflates the missing-stay form. Any other number leaves viewHolder null, which
        // onBindViewHolder checks for.
        switch (viewType) {
            // monthly balance row
            case 1:
                view = inflater.inflate(R.layout.fragment_monthly_balances_row, viewGroup, false);
                viewHolder = new MonthlyBalanceItemViewHolder(view);

                break;

            // missing stay request form
            case 3:
                view = inflater.inflate(R.layout.fragment_missing_stay_request_form, viewGroup, false);
                viewHolder = new MissingStayFormViewHolder(view);

                break;

            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AccountActivityBaseItemViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            if (viewHolder instanceof MonthlyBalanceItemViewHolder) {
                String monthTitle;
                // A holder of this kind exists only for type 1, so the item at this position is
                // taken to be a MonthlyBalances; any other class here throws ClassCastException.
                MonthlyBalances monthlyBalance = (MonthlyBalances) mMonthlyBalancesList.get(position);
                monthTitle = monthlyBalance.getStartDate();
                try {
                    // If parsing fails, monthTitle keeps the raw start date, so the row shows the
                    // unformatted value instead of staying blank.
                    monthTitle = DateUtil.reformatDate(monthTitle, mSimpleDateFormatObject, mSourceDateFormat, mTargetDateFormat);
                } catch (ParseException parseException) {
                    Log2.info(TAG, "Could not parse the date.");
                }

                if (monthlyBalance != null) {
                    MonthlyBalanceItemViewHolder monthlyBalanceItemViewHolder = (MonthlyBalanceItemViewHolder) viewHolder;
                    monthlyBalanceItemViewHolder.mMonthTitle.setText(monthTitle);

                    // The default-locale NumberFormat adds grouping and then the points label
                    // after a space. For example, 12500 shows as "12,500 " plus the label in a US
                    // locale. The same is done for the ending balance on the next line.
                    monthlyBalanceItemViewHolder.mStartingBalance.setText(NumberFormat.getInstance(Locale.getDefault()).format(monthlyBalance.getPreviousPointsBalance()) + " " + mContext.getResources().getString(R.string.your_account_your_points));
                    monthlyBalanceItemViewHolder.mEndingBalance.setText(NumberFormat.getInstance(Locale.getDefault()).format(monthlyBalance.getEndingPointsBalance()) + " " + mContext.getResources().getString(R.string.your_account_your_points));

                    // Each value and its title are shown or hidden together. Both branches set
                    // visibility because holders are recycled: without the else, a row reused from
                    // a month that showed earned points would keep them visible. Earned points
                    // appear only when greater than zero.
                    if (monthlyBalance.getPointsEarned() > 0) {
                        monthlyBalanceItemViewHolder.mPointsEarned.setText(NumberFormat.getInstance(Locale.getDefault()).format(monthlyBalance.getPointsEarned()));
                        monthlyBalanceItemViewHolder.mPointsEarned.setVisibility(View.VISIBLE);
                        monthlyBalanceItemViewHolder.mPointsEarnedTitle.setVisibility(View.VISIBLE);
                    } else {
                        monthlyBalanceItemViewHolder.mPointsEarned.setVisibility(View.GONE);
                        monthlyBalanceItemViewHolder.mPointsEarnedTitle.setVisibility(View.GONE);
                    }
                    // Deducted points appear only when negative, and they keep their sign when
                    // formatted: -5000 shows as "-5,000". Zero or positive values hide the pair.
                    if (monthlyBalance.getPointsDeducted() < 0) {
                        monthlyBalanceItemViewHolder.mPointsRedeemed.setText(NumberFormat.getInstance(Locale.getDefault()).format(monthlyBalance.getPointsDeducted()));
                        monthlyBalanceItemViewHolder.mPointsRedeemed.setVisibility(View.VISIBLE);
                        monthlyBalanceItemViewHolder.mPointsRedeemedTitle.setVisibility(View.VISIBLE);
                    } else {
                        monthlyBalanceItemViewHolder.mPointsRedeemed.setVisibility(View.GONE);
                        monthlyBalanceItemViewHolder.mPointsRedeemedTitle.setVisibility(View.GONE);
                    }

                    // Other points and miles follow the earned-points rule: shown only when
                    // greater than zero, otherwise hidden with their titles.
                    if (monthlyBalance.getOthersEarned() > 0) {
                        monthlyBalanceItemViewHolder.mOtherPoints.setText(NumberFormat.getInstance(Locale.getDefault()).format(monthlyBalance.getOthersEarned()));
                        monthlyBalanceItemViewHolder.mOtherPoints.setVisibility(View.VISIBLE);
                        monthlyBalanceItemViewHolder.mOtherPointsTitle.setVisibility(View.VISIBLE);
                    } else {
                        monthlyBalanceItemViewHolder.mOtherPoints.setVisibility(View.GONE);
                        monthlyBalanceItemViewHolder.mOtherPointsTitle.setVisibility(View.GONE);
                    }
                    if (monthlyBalance.getMilesEarned() > 0) {
                        monthlyBalanceItemViewHolder.mMilesEarned.setText(NumberFormat.getInstance(Locale.getDefault()).format(monthlyBalance.getMilesEarned()));
                        monthlyBalanceItemViewHolder.mMilesEarned.setVisibility(View.VISIBLE);
                        monthlyBalanceItemViewHolder.mMilesEarnedTitle.setVisibility(View.VISIBLE);
                    } else {
                        monthlyBalanceItemViewHolder.mMilesEarned.setVisibility(View.GONE);
                        monthlyBalanceItemViewHolder.mMilesEarnedTitle.setVisibility(View.GONE);
                    }

                    // The item flagged as last gets the bottom-shadow drawable and no divider.
                    // Every other row gets a plain white background and a visible divider, and
                    // both are reset on each bind because the holder may be reused.
                    if (monthlyBalance.isLastItem()) {
                        monthlyBalanceItemViewHolder.mCardView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_white_shadow_bottom));
                        monthlyBalanceItemViewHolder.mDivider.setVisibility(View.GONE);
                    } else {
                        monthlyBalanceItemViewHolder.mCardView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.ui_white_digital));
                        monthlyBalanceItemViewHolder.mDivider.setVisibility(View.VISIBLE);
                    }

                }

            } else if (viewHolder instanceof MissingStayFormViewHolder) {
                MissingStayFormViewHolder missingStayFormViewHolder = (MissingStayFormViewHolder) viewHolder;
                // The listener is replaced on every bind, so a recycled holder never keeps a click
                // handler from an earlier position. The click reports MISSING_STAY with a null
                // payload.
                missingStayFormViewHolder.mMissingStayRequestFormTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnActivityDetailItemClickListener != null) {
                            mOnActivityDetailItemClickListener.onActivityDetailItemClick(AccountActivityListAdapter.OnActivityDetailItemClickListener.ActivityDetailItemType.MISSING_STAY, null);
                        }
                    }
                });
                // A type-3 row is taken to hold a SpgMessageItem, and its flag decides whether the
                // message and date lines appear. The message's click listener is set only when the
                // lines are shown, and it reports SPG_ACCOUNT_ACTIVITY.
                if(((SpgMessageItem) mMonthlyBalancesList.get(position)).getShowSPGMessage()) {
                    missingStayFormViewHolder.mSPGAccountMessageTextView.setVisibility(View.VISIBLE);
                    missingStayFormViewHolder.mSPGAccountDateTextView.setVisibility(View.VISIBLE);
                    missingStayFormViewHolder.mSPGAccountMessageTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mOnActivityDetailItemClickListener != null) {
                                mOnActivityDetailItemClickListener.onActivityDetailItemClick(AccountActivityListAdapter.OnActivityDetailItemClickListener.ActivityDetailItemType.SPG_ACCOUNT_ACTIVITY, null);
                            }
                        }
                    });
                }
                else{
                    // When the flag is off, the message and date lines are hidden again, so a
                    // recycled holder does not keep showing them.
                    missingStayFormViewHolder.mSPGAccountMessageTextView.setVisibility(View.GONE);
                    missingStayFormViewHolder.mSPGAccountDateTextView.setVisibility(View.GONE);

                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        int itemCount = 0;
        if (mMonthlyBalancesList != null) {
            itemCount = mMonthlyBalancesList.size();
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The number returned must match a case in onCreateViewHolder (1 or 3) for a row to get a
        // holder and be bound.
        return mMonthlyBalancesList.get(position).getAccountActivityItemType();
    }
}
