/*
 * Holder for the missing-stay form row: it keeps the form link plus a message line and a date
 * line. The adapter sets the form link's click handler and shows or hides the two lines on each
 * bind.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.activity_details.view.viewholders;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class MissingStayFormViewHolder extends AccountActivityBaseItemViewHolder {
    public TextView mMissingStayRequestFormTextView;
    public TextView mSPGAccountMessageTextView;
    public TextView mSPGAccountDateTextView;

    public MissingStayFormViewHolder(View itemView) {
        super(itemView);

        mMissingStayRequestFormTextView = (TextView) itemView.findViewById(R.id.missing_stay_request_form_text_view);
        mSPGAccountMessageTextView = (TextView) itemView.findViewById(R.id.spg_account_message_text_view);
        mSPGAccountDateTextView = (TextView) itemView.findViewById(R.id.spg_account_date_text_view);
    }
}
