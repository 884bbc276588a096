/*
 * Shows a RecyclerView list of member and lifetime rewards status cards drawn from StatusItem
 * objects. Each item's getViewType returns a layout resource ID, which getItemViewType hands to
 * RecyclerView; onCreateViewHolder inflates the matching layout and builds the holder, giving it
 * the click listener and shared preferences, and the feature flags for the member card.
 * onBindViewHolder then casts the item at that position to the type matching the holder and calls
 * its bindData. Callers replace the whole list through updateAdapter, which triggers a full
 * refresh.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.view.adapter;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

public class RewardsAccountStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * Only member status holders receive this; the lifetime holder is built without it.
     */
    private TargetFeatureFlags mFeatureFlagManager; //To get Target Test Feature Flag

    private RewardsStatusClickListener mRewardsStatusClickListener;
    private SharedPreferences mRewardPrefs;
    /**
     * Starts empty, so getItemCount is 0 before the first updateAdapter call; the list is replaced
     * whole and never appended to here.
     */
    private List<StatusItem> mRewardsStatusBaseItemsList = new ArrayList<>();

    //Adapter Functions

    public RewardsAccountStatusAdapter (RewardsStatusClickListener statusClickListener,
                                        SharedPreferences prefs,
                                        TargetFeatureFlags featureFlagManager)
    {
        mRewardsStatusClickListener = statusClickListener;
        mRewardPrefs = prefs;
        mFeatureFlagManager = featureFlagManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;

        // viewType is the layout ID returned by getItemViewType, so this comparison picks the
        // card; inflating with attachToRoot false leaves attaching the view to RecyclerView.
        if (viewType == R.layout.rewards_account_member_status_card)
        {
            view = inflater.inflate(R.layout.rewards_account_member_status_card, parent, false);
            viewHolder = new RewardsAccountMemberStatusViewHolder(view, parent.getContext(),
                                                                mRewardsStatusClickListener,
                                                                mRewardPrefs, mFeatureFlagManager);
        }
        if (viewType == R.layout.rewards_account_lifetime_status_card) {
            view = inflater.inflate(R.layout.rewards_account_lifetime_status_card, parent, false);
            viewHolder = new RewardsAccountLifeTimeStatusViewHolder( view, parent.getContext(),
                                                                     mRewardsStatusClickListener,
                                                                     mRewardPrefs);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Positions past the end of the list are skipped. The holder's class decides the cast, so
        // the item at a position must be the kind whose layout ID created that holder.
        if (holder != null && mRewardsStatusBaseItemsList != null && position < mRewardsStatusBaseItemsList.size())
        {
            if (holder instanceof RewardsAccountMemberStatusViewHolder)
            {
                MemberStatusItem item = (MemberStatusItem) mRewardsStatusBaseItemsList.get(position);
                ((RewardsAccountMemberStatusViewHolder)holder).bindData(item);
            }
            else if (holder instanceof RewardsAccountLifeTimeStatusViewHolder)
            {
                LifetimeStatusItem item = (LifetimeStatusItem) mRewardsStatusBaseItemsList.get(position);
                ((RewardsAccountLifeTimeStatusViewHolder)holder).bindData(item);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return mRewardsStatusBaseItemsList != null ? mRewardsStatusBaseItemsList.size(): 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        // For a null item or an out-of-range position this falls back to the base adapter's
        // default view type, 0.
        if (mRewardsStatusBaseItemsList != null && position < mRewardsStatusBaseItemsList.size())
        {
            StatusItem item = mRewardsStatusBaseItemsList.get(position);
            if (item != null)
            {
                return item.getViewType();
            }
        }
        return super.getItemViewType(position);
    }

    //MRT methods
    public void updateAdapter(final List<StatusItem> list)
    {
        // A null list is ignored and the previous items remain shown; a non-null list is kept by
        // reference, not copied.
        if (list != null)
        {
            mRewardsStatusBaseItemsList = list;
            RewardsAccountStatusAdapter.this.notifyDataSetChanged();
        }
    }

    public interface RewardsAnimationListener
    {
        void onProgressAnimationCompleted(String activityAssociated);
        void onFadeInAnimationCompleted(View animatedView, String activityAssociated);
    }

    public interface RewardsStatusClickListener
    {
        void handleRewardsItemClick(int clickedViewId);
    }
}
