/*
 * Common base type for this adapter's view holders; it adds nothing to RecyclerView.ViewHolder.
 */
package com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

 class CommunicationPreferencesBaseViewHolder extends RecyclerView.ViewHolder {
    public CommunicationPreferencesBaseViewHolder(View itemView)
    {
        super(itemView);
    }
}
