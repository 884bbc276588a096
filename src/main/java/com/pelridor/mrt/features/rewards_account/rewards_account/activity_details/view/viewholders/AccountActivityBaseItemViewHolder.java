/*
 * Common base type for every row holder in the account activity lists, so one adapter can create
 * and bind several holder kinds under a single generic type.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AccountActivityBaseItemViewHolder extends RecyclerView.ViewHolder {

    /**********************************************************************************************
     * Constructor(s) *
     **********************************************************************************************/
    public AccountActivityBaseItemViewHolder(View itemView) {
        super(itemView);
    }
}
