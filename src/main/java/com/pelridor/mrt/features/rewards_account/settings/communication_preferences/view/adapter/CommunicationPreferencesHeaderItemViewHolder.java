/*
 * Holds the header layout's title text view, looked up once when the holder is created so binding
 * only has to set text.
 */
package com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class CommunicationPreferencesHeaderItemViewHolder extends CommunicationPreferencesBaseViewHolder {
    public TextView mHeaderTextView;

    public CommunicationPreferencesHeaderItemViewHolder(View itemView)
    {
        super(itemView);
        mHeaderTextView = (TextView) itemView.findViewById(R.id.communication_preferences_list_item_header_text);

    }
}
