/*
 * Lists stored credit cards in a RecyclerView, with one row per card showing its purpose,
 * card-type logo, last four digits and a preferred badge. The adapter keeps the caller's list
 * reference and does not copy it. Each bound row stores its card in a view tag and uses the
 * adapter as its click listener. onClick reads that tag back and hands the card to the caller's
 * listener.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.ui.common.CardArtLookup;
import com.draneria.spg.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ManageProfileCreditCardAdapter extends RecyclerView.Adapter<ManageProfileCreditCardViewHolder> implements View.OnClickListener {
    private static final String TAG = ManageProfileCreditCardAdapter.class.getSimpleName();
    private List<CreditCard> mCreditCardList;
    private OnCreditCardItemClickListener mOnMangeProfileCreditCardItemClickListener;

    public ManageProfileCreditCardAdapter(List<CreditCard> creditCardList, OnCreditCardItemClickListener mangeProfileCreditCardItemClickListener) {
        mCreditCardList = creditCardList;
        mOnMangeProfileCreditCardItemClickListener = mangeProfileCreditCardItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never reads it.
        return null != mCreditCardList ? mCreditCardList.size() : 0;
    }

    @Override
    public ManageProfileCreditCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_manage_profile_creditcard, parent, false);
        return new ManageProfileCreditCardViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ManageProfileCreditCardViewHolder holder, int position) {
        if (holder != null) {
            // Each card and its type must be non-null; only purpose is null-checked.
            final CreditCard creditCard = mCreditCardList.get(position);
            if (creditCard.getPurpose() != null && StringUtils.isNotEmpty(creditCard.getPurpose().getDescription())) {
                holder.creditCardNumberPurposeTextView.setText(creditCard.getPurpose().getDescription());
            } else {
                // Fields are reset on empty values so a recycled row does not keep the previous
                // card's text.
                holder.creditCardNumberPurposeTextView.setText("");
            }
            if (StringUtils.isNotEmpty(creditCard.getType().getCode())) {
                holder.creditCardImageView.setImageResource(CardArtLookup.getCardArtResId(creditCard.getType().getCode()));
            } else {
                // Clearing the image stops a recycled row from showing the previous card's logo.
                holder.creditCardImageView.setImageDrawable(null);
            }
            if (StringUtils.isNotEmpty(creditCard.getLastFourDigits())) {
                holder.creditCardNumberLastFourDigitTextView.setText(creditCard.getLastFourDigits());
            } else {
                holder.creditCardNumberLastFourDigitTextView.setText("");
            }
            if (creditCard.getPreferred()) {
                holder.creditCardPreferredTextView.setVisibility(View.VISIBLE);
            } else {
                holder.creditCardPreferredTextView.setVisibility(View.GONE);
            }
            // The tag key must match the one onClick reads.
            holder.creditCardView.setTag(R.id.key_item, creditCard);
            holder.creditCardView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(final View view) {
        // Views with no card tag, or with a tag of another type, are ignored, as are clicks when
        // no listener was given.
        final Object object = view.getTag(R.id.key_item);
        CreditCard creditCard = null;
        if (object instanceof CreditCard) {
            creditCard = (CreditCard) object;
        }
        if (creditCard != null) {
            if (mOnMangeProfileCreditCardItemClickListener != null) {
                mOnMangeProfileCreditCardItemClickListener.onCreditCardItemClick(creditCard);
            }
        }
    }

    public interface OnCreditCardItemClickListener {
        void onCreditCardItemClick(CreditCard creditCard);
    }
}
