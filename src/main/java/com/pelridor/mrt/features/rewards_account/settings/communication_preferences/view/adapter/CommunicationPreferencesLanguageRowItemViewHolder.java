/*
 * Holds the title, description and language spinner of the language row, each looked up once per
 * inflated view. The adapter sets fixed strings on the two text views, fills the spinner on every
 * bind, and toggles the description's visibility when a language is picked.
 */
package com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter;

import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class CommunicationPreferencesLanguageRowItemViewHolder extends CommunicationPreferencesBaseViewHolder {
    public TextView mTitleTextView;
    public TextView mDescriptionTextView;
    public AppCompatSpinner mLanguageSpinner;

    public CommunicationPreferencesLanguageRowItemViewHolder(View itemView)
    {
        super(itemView);
        mTitleTextView = (TextView) itemView.findViewById(R.id.communication_preferences_language_title_text_view);
        mDescriptionTextView = (TextView) itemView.findViewById(R.id.communication_preferences_language_description_text_view);
        mLanguageSpinner = (AppCompatSpinner) itemView.findViewById(R.id.communication_preferences_language_spinner);
    }

}
