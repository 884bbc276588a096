/*
 * Draws a mixed list of activity items in a RecyclerView, picking a row layout from the type
 * number that each item reports. Type 2 is an activity row, bound from AccountActivityDetails;
 * type 3 is the missing-stay form, bound from SpgMessageItem; type 4 is the qualifying-activity
 * link. Each item's class must match its type number, because binding casts it without a check.
 * Every tappable part forwards its tap to the listener with an ActivityDetailItemType, and only
 * stay rows send an item along. Dates are reformatted from the API pattern to a month, day and
 * year pattern with the shared format object.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.AccountActivityDetails;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.ActivityListItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.model.SpgMessageItem;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.viewholders.AccountActivityBaseItemViewHolder;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.viewholders.AccountActivityItemViewHolder;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.viewholders.MissingStayFormViewHolder;
import com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.viewholders.QualifyingActivityViewHolder;
import com.draneria.spg.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class AccountActivityListAdapter extends RecyclerView.Adapter<AccountActivityBaseItemViewHolder> {
    public static final int FIRST_INDEX = 0;
    private Context mContext;
    /**
     * Kept by reference, not copied; getItemCount treats null as an empty list.
     */
    private List<ActivityListItem> mActivityAccountDetailsList;
    private SimpleDateFormat mSimpleDateFormatObject;
    private SimpleDateFormat mSimpleDateFormatDisplay;
    /**
     * Pattern strings read from resources in the constructor and passed, together with the shared
     * format, to each DateUtil call.
     */
    private String sourceDateFormat;
    private String targetDateFormat;
    private OnActivityDetailItemClickListener mOnActivityDetailItemClickListener;
    private static String TAG = AccountActivityListAdapter.class.getName();

    /**
     * The context must be non-null, because the constructor reads the two pattern strings from it
     * straight away.
     */
    public AccountActivityListAdapter(Context context, List<ActivityListItem> activityAccountDetailsArrayList,
                                      SimpleDateFormat simpleDateFormatObject, SimpleDateFormat simpleDateFormatDisplay,
                                      OnActivityDetailItemClickListener onActivityDetailItemClickListener) {
        mContext = context;
        mActivityAccountDetailsList = activityAccountDetailsArrayList;
        mSimpleDateFormatObject = simpleDateFormatObject;
        mSimpleDateFormatDisplay = simpleDateFormatDisplay;
        mOnActivityDetailItemClickListener = onActivityDetailItemClickListener;
        sourceDateFormat = mContext.getString(R.string.date_format_api);
        targetDateFormat = mContext.getString(R.string.date_format_month_day_year);
    }

    @Override
    public AccountActivityBaseItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        AccountActivityBaseItemViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 2:
                view = layoutInflater.inflate(R.layout.fragment_activity_details_row, viewGroup, false);
                viewHolder = new AccountActivityItemViewHolder(view);
                break;
            case 4:
                view = layoutInflater.inflate(R.layout.fragment_qualifying_activity, viewGroup, false);
                viewHolder = new QualifyingActivityViewHolder(view);
                break;
            case 3:
                view = layoutInflater.inflate(R.layout.fragment_missing_stay_request_form, viewGroup, false);
                viewHolder = new MissingStayFormViewHolder(view);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AccountActivityBaseItemViewHolder accountActivityBaseItemViewHolder, int position) {
        if (accountActivityBaseItemViewHolder instanceof AccountActivityItemViewHolder) {
            final AccountActivityItemViewHolder accountActivityItemViewHolder = (AccountActivityItemViewHolder) accountActivityBaseItemViewHolder;
            final AccountActivityDetails accountActivityDetails = (AccountActivityDetails) mActivityAccountDetailsList.get(position);
            if (accountActivityDetails != null) {
                String postDate = accountActivityDetails.getPostDate();
                // If the post date can't be parsed, the catch at the end logs it and none of the
                // fields below are set for this row.
                try {
                    String monthDay = DateUtil.reformatDate(postDate, mSimpleDateFormatObject, sourceDateFormat, targetDateFormat);
                    accountActivityItemViewHolder.mMonthTitleTextView.setText(monthDay);
                    if (accountActivityDetails.getType() != null) {
                        accountActivityItemViewHolder.mActivityTypeTextView.setText(accountActivityDetails.getType().getDescription());
                    }
                    if (accountActivityDetails.getTotalEarning() != null) {
                        // The raw number plus the points label is a fallback, replaced when locale
                        // formatting succeeds. For example, 12345 becomes 12,345 in a locale that
                        // groups thousands with commas.
                        String earnings = accountActivityDetails.getTotalEarning() + " " + mContext.getResources().getString(R.string.your_account_your_points);
                        try {
                            earnings = NumberFormat.getInstance(Locale.getDefault()).format(accountActivityDetails.getTotalEarning())
                                    + " " + mContext.getResources().getString(R.string.your_account_your_points);

                        } catch (NumberFormatException ne) {
                            Log2.info(TAG, "Number format exception while formatting points");
                        } catch (Resources.NotFoundException ne) {
                            Log2.info(TAG, "Not found exception while formatting points");
                        } catch (IllegalArgumentException e) {
                            Log2.info(TAG, "Illegal argument exception while formatting points");
                        }
                        accountActivityItemViewHolder.mPointsTextView.setText(earnings);
                    }
                    // Stay rows show a night count and a stay-again link. The day count is cast to
                    // int and used both to choose the plural form and as its format argument, so 1
                    // picks the singular form in English and 3 the plural.
                    if (accountActivityDetails.getType() != null && StringUtils.equalsIgnoreCase(accountActivityDetails.getType().getCode(), "stay")) {
                        long daysDiff = DateUtil.daysBetweenStrings(accountActivityDetails.getStartDate(), accountActivityDetails.getEndDate(), mSimpleDateFormatObject, sourceDateFormat);
                        String nights = mContext.getResources().getQuantityString(R.plurals.review_reservation_nights_plural, (int) daysDiff, (int) daysDiff);
                        accountActivityItemViewHolder.mNumberOfNightsTextView.setText(nights);
                        accountActivityItemViewHolder.mNumberOfNightsTextView.setVisibility(View.VISIBLE);
                        accountActivityItemViewHolder.mStayAgainTextView.setVisibility(View.VISIBLE);
                        // The clicked view carries its details in its tag, so the click handler
                        // reads the current item from the view. A null tag sends no callback.
                        accountActivityItemViewHolder.mStayAgainTextView.setTag(accountActivityDetails);
                        // A new listener is set on each bind and replaces the old one, so a
                        // recycled row never reports an earlier item.
                        accountActivityItemViewHolder.mStayAgainTextView.setOnClickListener(new View.OnClickListener() {
                                                                                                @Override
                                                                                                public void onClick(View view) {
                                                                                                    if (view.getTag() != null) {
                                                                                                        mOnActivityDetailItemClickListener.
                                                                                                                onActivityDetailItemClick(OnActivityDetailItemClickListener.ActivityDetailItemType.HOTEL_STAY,
                                                                                                                        (AccountActivityDetails) view.getTag());
                                                                                                    }
                                                                                                }
                                                                                            }
                        );
                        accountActivityItemViewHolder.mSubTitleTextView.setVisibility(View.GONE);
                        accountActivityItemViewHolder.mTitleTextView.setText(accountActivityDetails.getPropertyName());
                        accountActivityItemViewHolder.mRewardsStatusTextView.setVisibility(View.GONE);

                    } else {
                        // Both branches set every visibility they touch because holders are
                        // recycled between stay and non-stay rows. Here the rewards status starts
                        // hidden and is shown only for a reward event whose first action has a
                        // type.
                        accountActivityItemViewHolder.mNumberOfNightsTextView.setVisibility(View.GONE);
                        accountActivityItemViewHolder.mStayAgainTextView.setVisibility(View.GONE);
                        accountActivityItemViewHolder.mTitleTextView.setText(accountActivityDetails.getDescription());
                        accountActivityItemViewHolder.mSubTitleTextView.setText(accountActivityDetails.getPropertyName());
                        accountActivityItemViewHolder.mSubTitleTextView.setVisibility(View.VISIBLE);
                        accountActivityItemViewHolder.mRewardsStatusTextView.setVisibility(View.GONE);
                        // Bonus rows hide the property subtitle that was just shown.
                        if (accountActivityDetails.getType() != null && StringUtils.equalsIgnoreCase(accountActivityDetails.getType().getCode(), "bonus")) {
                            accountActivityItemViewHolder.mSubTitleTextView.setVisibility(View.GONE);
                        } else if (accountActivityDetails.getType() != null && StringUtils.equalsIgnoreCase(accountActivityDetails.getType().getCode(), "RWD EVENT")) {
                            // Each check protects the next access: the list must exist and be
                            // non-empty, and its first element and that element's type must be
                            // non-null. Otherwise the status stays hidden.
                            if (accountActivityDetails.getActions() != null &&
                                    accountActivityDetails.getActions().size() > 0 &&
                                    accountActivityDetails.getActions().get(0) != null &&
                                    accountActivityDetails.getActions().get(0).getType() != null) {
                                accountActivityItemViewHolder.mRewardsStatusTextView.setText(accountActivityDetails.getActions().get(0).getType().getDescription());
                                accountActivityItemViewHolder.mRewardsStatusTextView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // The flag is a Boolean that may be null, and null counts as not qualifying.
                    // The drawable is cleared in the else branch so a recycled row doesn't keep
                    // the star.
                    if (accountActivityDetails.isQualifyingActivity() != null && accountActivityDetails.isQualifyingActivity()) {
                        accountActivityItemViewHolder.mActivityTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.star, 0, 0, 0);
                    } else {
                        accountActivityItemViewHolder.mActivityTypeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    // The last row gets the bottom-shadow background and no divider; other rows
                    // get a plain white background and a divider.
                    if (accountActivityDetails.isLastItem()) {
                        accountActivityItemViewHolder.mCardView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_white_shadow_bottom));
                        accountActivityItemViewHolder.mDividerView.setVisibility(View.GONE);
                    } else {
                        accountActivityItemViewHolder.mCardView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.ui_white_digital));
                        accountActivityItemViewHolder.mDividerView.setVisibility(View.VISIBLE);
                    }
                } catch (ParseException pe) {
                    Log2.info(TAG, "Unable to parse date " + pe.getMessage());
                }
            }
        } else if (accountActivityBaseItemViewHolder instanceof QualifyingActivityViewHolder) {
            // This row only needs its click listener; the item at this position is not read.
            final QualifyingActivityViewHolder qualifyingActivityViewHolder = (QualifyingActivityViewHolder) accountActivityBaseItemViewHolder;
            qualifyingActivityViewHolder.mQualifyingActivityTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnActivityDetailItemClickListener.onActivityDetailItemClick(OnActivityDetailItemClickListener
                            .ActivityDetailItemType.QUALIFYING_ACTIVITY, null);
                }
            });
        } else if (accountActivityBaseItemViewHolder instanceof MissingStayFormViewHolder) {
            final MissingStayFormViewHolder missingStayFormViewHolder = (MissingStayFormViewHolder) accountActivityBaseItemViewHolder;
            missingStayFormViewHolder.mMissingStayRequestFormTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnActivityDetailItemClickListener.onActivityDetailItemClick(OnActivityDetailItemClickListener.
                            ActivityDetailItemType.MISSING_STAY, null);
                }
            });
            // Type-3 items must be SpgMessageItem. The message and date are shown or hidden for
            // each item, and the click listener is only set when they are shown.
            final SpgMessageItem spgMessageItem = (SpgMessageItem) mActivityAccountDetailsList.get(position);
            if (spgMessageItem.getShowSPGMessage()) {
                missingStayFormViewHolder.mSPGAccountMessageTextView.setVisibility(View.VISIBLE);
                missingStayFormViewHolder.mSPGAccountDateTextView.setVisibility(View.VISIBLE);
                missingStayFormViewHolder.mSPGAccountMessageTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActivityDetailItemClickListener.onActivityDetailItemClick(OnActivityDetailItemClickListener.ActivityDetailItemType.SPG_ACCOUNT_ACTIVITY, null);
                    }
                });
            } else {
                missingStayFormViewHolder.mSPGAccountMessageTextView.setVisibility(View.GONE);
                missingStayFormViewHolder.mSPGAccountDateTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mActivityAccountDetailsList != null ? mActivityAccountDetailsList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Must return 2, 3 or 4 to match the layouts in onCreateViewHolder.
        return mActivityAccountDetailsList.get(position).getAccountActivityItemType();
    }

    /**
     * Listener for clicks on the items of the account activity list.
     */
    public interface OnActivityDetailItemClickListener {
        /**
         * The fragment switches on these types to choose between opening a web page and starting a
         * stay search.
         */
        enum ActivityDetailItemType {HOTEL_STAY, QUALIFYING_ACTIVITY, MISSING_STAY, SPG_ACCOUNT_ACTIVITY}
        /**
         * The details are non-null only for HOTEL_STAY; the other callers pass null.
         */
        void onActivityDetailItemClick(ActivityDetailItemType itemType, AccountActivityDetails accountActivityDetails);
    }
}
