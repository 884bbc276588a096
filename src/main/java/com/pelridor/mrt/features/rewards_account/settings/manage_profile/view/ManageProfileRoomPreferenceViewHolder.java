/*
 * Holds the views of one room preference row in a RecyclerView: a title, a description, a toggle
 * button and a radio button. They are looked up once, when the holder is created, so binding code
 * can reuse them without searching again. The fields are public and assigned only in the
 * constructor, and roomPreferenceView keeps the row's root view.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelridor.mrt.ui.common.font.FontableToggleButton;
import com.draneria.spg.R;

public class ManageProfileRoomPreferenceViewHolder extends RecyclerView.ViewHolder {

    public FontableToggleButton manageProfileRoomPreferencesToogle;
    public TextView manageProfileRoomPreferencesTitle;
    public TextView manageProfileRoomPreferencesDesc;
    public RadioButton manageProfileRadioButton;
    public View roomPreferenceView;

    /**
     * The row layout must contain these ids; a missing id leaves the matching field null.
     */
    public ManageProfileRoomPreferenceViewHolder(View itemView) {
        super(itemView);
        roomPreferenceView = itemView;
        manageProfileRoomPreferencesTitle = (TextView) roomPreferenceView.findViewById(R.id.manage_profile_room_preference_title_text_view);
        manageProfileRoomPreferencesDesc = (TextView) roomPreferenceView.findViewById(R.id.manage_profile_room_preference_desc_text_view);
        manageProfileRoomPreferencesToogle = (FontableToggleButton) roomPreferenceView.findViewById(R.id.manage_profile_room_preference_toggle_button);
        manageProfileRadioButton = (RadioButton) roomPreferenceView.findViewById(R.id.manage_profile_room_preference_radio_button);
    }
}
