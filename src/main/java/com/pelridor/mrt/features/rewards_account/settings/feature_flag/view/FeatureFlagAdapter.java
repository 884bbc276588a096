/*
 * Shows a list of debug feature flags in a RecyclerView, one row per flag. Each row view is
 * inflated from feature_flag_item_row and wrapped in a FeatureFlagViewHolder. Every holder gets
 * the one listener passed to the constructor, so all rows report radio changes to the same place.
 * The list is kept by reference, as given to the constructor.
 */
package com.pelridor.mrt.features.rewards_account.settings.feature_flag.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.target.DebugOptionsFeatureFlag;
import com.draneria.spg.R;

import java.util.List;

/**
 * UI adapter for {@link RecyclerView} containing debug {@link DebugOptionsFeatureFlag}
 */

public class FeatureFlagAdapter extends RecyclerView.Adapter<FeatureFlagViewHolder> {

    //region Private fields

    private FeatureFlagStateChangeListener mFeatureFlagStateChangeListener;
    private List<DebugOptionsFeatureFlag> mDebugOptionsFeatureFlagList;

    //endregion

    //region Constructor

    public FeatureFlagAdapter(FeatureFlagStateChangeListener featureFlagStateChangeListener, List<DebugOptionsFeatureFlag> debugOptionsFeatureFlagList){
        mFeatureFlagStateChangeListener = featureFlagStateChangeListener;
        mDebugOptionsFeatureFlagList = debugOptionsFeatureFlagList;
    }

    //endregion

    //region Implements RecyclerView.Adapter

    @Override
    public FeatureFlagViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // Inflated with attachToRoot false because the RecyclerView adds the row view to itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feature_flag_item_row, parent, false);
        return new FeatureFlagViewHolder(itemView, mFeatureFlagStateChangeListener);
    }

    @Override
    public void onBindViewHolder(FeatureFlagViewHolder holder, int position) {
        if (holder != null) {
            // Updates the ViewHolder with values from DebugOptionsFeatureFlag
            holder.bindData(mDebugOptionsFeatureFlagList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called and the list is
        // never indexed.
        return null != mDebugOptionsFeatureFlagList ? mDebugOptionsFeatureFlagList.size() : 0;
    }

    //endregion

}
