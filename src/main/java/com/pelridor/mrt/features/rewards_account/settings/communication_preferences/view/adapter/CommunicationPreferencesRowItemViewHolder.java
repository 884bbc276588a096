/*
 * Holds the views of one checkbox preference row, each looked up once per inflated view. The
 * adapter sets the label and description text, checks the box and tags it with its item. It also
 * uses the layout and divider to style the last row of a group.
 */
package com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelridor.mrt.ui.common.font.FontableCheckBox;
import com.draneria.spg.R;

public class CommunicationPreferencesRowItemViewHolder extends CommunicationPreferencesBaseViewHolder {
    public FontableCheckBox mCheckBox;
    public RelativeLayout mCommunicationPrefsLayout;
    public TextView mTitleTextView;
    public TextView mDescriptionTextView;
    public View mDividerView;

    public CommunicationPreferencesRowItemViewHolder(View itemView)
    {
        super(itemView);
        mCommunicationPrefsLayout = (RelativeLayout) itemView.findViewById(R.id.communication_preferences_row_layout);
        // Cast to the app's fontable checkbox; the adapter uses only its checked state, tag and
        // listener.
        mCheckBox = (FontableCheckBox) itemView.findViewById(R.id.communication_preferences_item_checkbox);
        mTitleTextView = (TextView) itemView.findViewById(R.id.communication_preferences_item_title_text_view);
        mDescriptionTextView = (TextView) itemView.findViewById(R.id.communication_preferences_item_description_text_view);
        mDividerView = itemView.findViewById(R.id.communication_preferences_divider);
    }

}
