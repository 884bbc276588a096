/*
 * Hosts the debug feature flag screen. onCreate fills mFeatureFlagManager through the
 * application's injection component. Later, onViewCreated finds the RecyclerView and asks that
 * manager for its debug flags, so injection must come first. The fragment passes itself to the
 * adapter as the change listener. Each choice a row reports goes to the manager's
 * setDebugOverride, with the flag name and "default", "enabled" or "disabled".
 */
package com.pelridor.mrt.features.rewards_account.settings.feature_flag.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.target.DebugOptionsFeatureFlag;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.draneria.spg.R;

import java.util.List;

import javax.inject.Inject;

/**
 * Fragment to display list of debug feature flags
 */

public class FeatureFlagDebugFragment extends MarriottBaseFragment implements FeatureFlagStateChangeListener{

    //region Private fields

    private RecyclerView mFeatureFlagRecyclerView;

    /**
     * Package-private so that FeatureFlagDebugFragmentMembersInjector, in the same package, can
     * assign it directly.
     */
    @Inject
    TargetFeatureFlags mFeatureFlagManager;

    //endregion

    //region Constructor

    public FeatureFlagDebugFragment() {
    }

    //endregion

    //region Static Factory Methods

    public static FeatureFlagDebugFragment newInstance() {
        return new FeatureFlagDebugFragment();
    }

    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast needs the application object to be a MainApplication. Android calls onCreate
        // before onViewCreated, so the field is set before createFeatureFlagView reads it.
        MainApplication app = (MainApplication) getContext().getApplicationContext();
        app.getMainComponent().inject(this);
    }

    //region implements MarriottBaseFragment
    
    @Override
    protected int getNetworkResponseLoaderId() {
        return -1;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
    }

    //endregion

    //region implements onCreateView

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_feature_flag, container, false);
    }

    //endregion

    //region onViewCreated

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFeatureFlagRecyclerView = (RecyclerView) view.findViewById(R.id.feature_flag_recycler_view);
        createFeatureFlagView();
    }

    //endregion

    //region Private Methods

    /**
     * Display fragment with debug {@link DebugOptionsFeatureFlag}
     */
    private void createFeatureFlagView() {

        List<DebugOptionsFeatureFlag> debugOptionsFeatureFlagList = mFeatureFlagManager.getDebugFlags();
        // A null or empty list leaves the RecyclerView without an adapter, so the screen stays
        // blank.
        if (debugOptionsFeatureFlagList != null && !debugOptionsFeatureFlagList.isEmpty()) {
            FeatureFlagAdapter debugOptionsFeatureFlagAdapter = new FeatureFlagAdapter(this, debugOptionsFeatureFlagList);
            mFeatureFlagRecyclerView.setAdapter(debugOptionsFeatureFlagAdapter);
        }
    }

    //endregion

    //region implements FeatureFlagStateChangeListener

    @Override
    public void onFeatureFlagStateChange(String featureFlag, String featureFlagState) {
        // featureFlagState is the string the row picked in FeatureFlagViewHolder.onCheckedChanged,
        // and featureFlag is the name that row bound last.
        mFeatureFlagManager.setDebugOverride(featureFlag, featureFlagState);
    }

    //endregion

}
