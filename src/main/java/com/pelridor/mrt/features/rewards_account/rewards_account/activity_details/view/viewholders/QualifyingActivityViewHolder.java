/*
 * Holder for a row with a single text view, looked up once by the
 * account_activity_qualifying_activity_text_view id and kept in a public field. Sharing the base
 * type lets it sit in the same adapter lists as the other row holders.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.viewholders;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class QualifyingActivityViewHolder extends AccountActivityBaseItemViewHolder {

    /**********************************************************************************************
     * Member Variables *
     **********************************************************************************************/
    public TextView mQualifyingActivityTextView;

    /**********************************************************************************************
     * Constructor(s) *
     **********************************************************************************************/
    public QualifyingActivityViewHolder(View itemView) {
        super(itemView);

        mQualifyingActivityTextView = (TextView) itemView.findViewById(R.id.account_activity_qualifying_activity_text_view);
    }
}
