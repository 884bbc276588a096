/*
 * Caches the child views of one credit card row, looked up once when the row is inflated, so
 * binding does not search the layout again. creditCardView is the whole row, which the adapter
 * uses as the click target and carrier of the card tag. Each field is null when its id is absent
 * from the inflated layout.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.spg.R;

public class ManageProfileCreditCardViewHolder extends RecyclerView.ViewHolder {
    /**
     * Same object as itemView, kept under its own name for the adapter's tag and click handling.
     */
    public View creditCardView;
    public ImageView creditCardImageView;
    public TextView creditCardNumberPurposeTextView;
    public TextView creditCardNumberMaskedTextView;
    public TextView creditCardNumberLastFourDigitTextView;
    public TextView creditCardPreferredTextView;

    public ManageProfileCreditCardViewHolder(View itemView) {
        super(itemView);
        creditCardView = itemView;
        creditCardImageView = (ImageView) creditCardView.findViewById(R.id.manage_profile_credit_card_logo_image_view);
        creditCardNumberPurposeTextView = (TextView) creditCardView.findViewById(R.id.manage_profile_credit_card_purpose);
        creditCardNumberMaskedTextView = (TextView) creditCardView.findViewById(R.id.manage_profile_credit_card_obfuscation);
        creditCardNumberLastFourDigitTextView = (TextView) creditCardView.findViewById(R.id.manage_profile_credit_card_number_text_view);
        creditCardPreferredTextView = (TextView) creditCardView.findViewById(R.id.manage_profile_credit_card_preferred_text_view);
    }
}
