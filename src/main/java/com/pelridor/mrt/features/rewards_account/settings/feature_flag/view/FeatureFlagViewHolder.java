/*
 * Binds one debug flag to a row and turns the user's radio choice back into a string state.
 * bindData shows the flag name, its target state and its selected state. It then checks the radio
 * button matching the flag's debug value, and only after that registers the holder as the group's
 * listener. onCheckedChanged updates the current-state text. It forwards the flag name saved by
 * bindData, plus "default", "enabled" or "disabled", to the listener given at construction.
 */
package com.pelridor.mrt.features.rewards_account.settings.feature_flag.view;

import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelridor.mrt.core.target.DebugOptionsFeatureFlag;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

/**
 * {@link RecyclerView.ViewHolder} for parsing and updating UI with feature flags
 */

public class FeatureFlagViewHolder extends RecyclerView.ViewHolder implements RadioGroup.OnCheckedChangeListener{

    //region Private fields

    private TextView mFeatureFlagNameTextView;
    private TextView mAdobeFeatureFlagStateTextView;
    private RadioButton mFeatureFlagEnableRadioButton;
    private RadioButton mFeatureFlagDisableRadioButton;
    private RadioButton mFeatureFlagDefaultRadioButton;
    private RadioGroup mFeatureFlagRadioGroup;
    private TextView mFeatureFlagCurrentState;
    /**
     * The same listener instance is shared with every other row the adapter creates.
     */
    private FeatureFlagStateChangeListener mFeatureFlagStateChangeListener;
    /**
     * Kept from the last bindData so onCheckedChanged can read the flag's default state when
     * "default" is chosen.
     */
    private DebugOptionsFeatureFlag mDebugOptionsFeatureFlag;
    /**
     * Name of the flag currently bound; it is the key sent to the listener.
     */
    private String mFeatureFlagName;

    //endregion

    //region Constructor

    public FeatureFlagViewHolder(View itemView, FeatureFlagStateChangeListener featureFlagStateChangeListener) {
        super(itemView);

        mFeatureFlagStateChangeListener = featureFlagStateChangeListener;

        mFeatureFlagNameTextView = (TextView) itemView.findViewById(R.id.feature_flag_item_text_view);
        mAdobeFeatureFlagStateTextView = (TextView) itemView.findViewById(R.id.feature_flag_adobe_state_text_view);
        mFeatureFlagEnableRadioButton = (RadioButton) itemView.findViewById(R.id.feature_flag_enable_state_radio_button);
        mFeatureFlagDisableRadioButton = (RadioButton) itemView.findViewById(R.id.feature_flag_disable_state_radio_button);
        mFeatureFlagDefaultRadioButton = (RadioButton) itemView.findViewById(R.id.feature_flag_default_state_radio_button);
        mFeatureFlagRadioGroup = (RadioGroup) itemView.findViewById(R.id.feature_flag_state_radio__button_group);
        mFeatureFlagCurrentState = (TextView) itemView.findViewById(R.id.feature_flag_current_state_text_view);
    }

    //endregion

    /**
     * Updates the {@link DebugOptionsFeatureFlag} on the UI
     * @param debugOptionsFeatureFlag model holding value for {@link DebugOptionsFeatureFlag}
     */
    public void bindData(DebugOptionsFeatureFlag debugOptionsFeatureFlag) {

        // Stored even when null and replaces the previous flag, because a recycled holder is
        // rebound to other positions.
        mDebugOptionsFeatureFlag = debugOptionsFeatureFlag;
        if (debugOptionsFeatureFlag != null) {
            String debugFeatureFlagValue = debugOptionsFeatureFlag.getFeatureFlagDebugValue();
            mFeatureFlagName = debugOptionsFeatureFlag.getFeatureFlagName();

            mFeatureFlagNameTextView.setText(mFeatureFlagName);
            mAdobeFeatureFlagStateTextView.setText(debugOptionsFeatureFlag.getFeatureFlagTargetState());
            // The selected state is shown as the text "true" or "false".
            mFeatureFlagCurrentState.setText(Boolean.toString(debugOptionsFeatureFlag.getFeatureFlagSelectedState()));

            // Check appropriate Radio Button for corresponding state
            if (StringUtils.equalsIgnoreCase(debugFeatureFlagValue, "default")) {
                mFeatureFlagDefaultRadioButton.setChecked(true);
            } else if (StringUtils.equalsIgnoreCase(debugFeatureFlagValue, "enabled")) {
                mFeatureFlagEnableRadioButton.setChecked(true);
            } else if (StringUtils.equalsIgnoreCase(debugFeatureFlagValue, "disabled")) {
                mFeatureFlagDisableRadioButton.setChecked(true);
            }
        }
        // On a reused holder this same listener is already attached, so the setChecked calls above
        // reach onCheckedChanged; the press test there keeps them from being reported.
        mFeatureFlagRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        // Only react to changes made by the user pressing a button, not to programmatic checks
        AppCompatRadioButton featureFlagDebugStateRadioButton = (AppCompatRadioButton) mFeatureFlagRadioGroup.findViewById(checkedId);

        // isPressed is true only while the user is touching the button, so checks made by bindData
        // pass through without notifying the listener.
        if (featureFlagDebugStateRadioButton.isPressed()) {

            String debugState = null;

            if (checkedId == R.id.feature_flag_default_state_radio_button) {
                debugState = "default";
                // Choosing default shows the flag's default state, for example "false" when
                // getFeatureFlagDefaultState returns false. Enabled and disabled show a fixed
                // "true" and "false".
                mFeatureFlagCurrentState.setText(Boolean.toString(mDebugOptionsFeatureFlag.getFeatureFlagDefaultState()));

            } else if (checkedId == R.id.feature_flag_enable_state_radio_button) {
                debugState = "enabled";
                mFeatureFlagCurrentState.setText(Boolean.TRUE.toString());

            } else if (checkedId == R.id.feature_flag_disable_state_radio_button) {
                debugState = "disabled";
                mFeatureFlagCurrentState.setText(Boolean.FALSE.toString());
            }
            // Sends the name captured at bind time, so the override applies to the flag this row
            // currently shows.
            mFeatureFlagStateChangeListener.onFeatureFlagStateChange(mFeatureFlagName, debugState);
        }
    }

}
