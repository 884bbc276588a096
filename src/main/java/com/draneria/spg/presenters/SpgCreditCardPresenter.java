/*
 * Fills one saved-card row: the card type description from the lookup service, the formatted
 * number, an expiry date, and a default marker and radio button that both follow whether the card
 * is primary. present works through the CreditCardViewHolder interface, so any holder that exposes
 * these five views can be used; ViewHolder is the plain version that finds them by id. When the
 * holder is also a RecyclerView row, its adapter position is stored as the radio button's tag
 * before the click listener is set.
 */
package com.draneria.spg.presenters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draneria.shared.model.SpgCreditCard;
import com.draneria.shared.model.lookupservice.LookupServiceManager;
import com.draneria.shared.model.lookupservice.SpgCreditCardTypes;
import com.draneria.spg.R;
import com.draneria.spg.util.NumberFormatterHelper;

public class SpgCreditCardPresenter {
    private static final String TAG = SpgCreditCardPresenter.class.getSimpleName();

    public static void present(final Context context,
                               final Callbacks callbacks,
                               final CreditCardViewHolder viewHolder,
                               final SpgCreditCard creditCard) {
        // The card's type code is looked up in the lookup service's card-type table to get its
        // display description.
        final SpgCreditCardTypes creditCardTypes = LookupServiceManager.getInstance().getCreditCardTypes(context);
        final SpgCreditCardTypes.CreditCardType creditCardType = creditCardTypes.getType(creditCard.getType());

        // set type
        PresenterTools.setText(viewHolder.getType(), creditCardType.getDescription());

        // set number
        PresenterTools.setText(viewHolder.getNumber(), NumberFormatterHelper.formatCreditCardNumber(creditCard));

        // set expiration date
        final String expMonth = String.format("%02d", creditCard.getExpirationMonth());
        // The month is zero-padded to two digits and the stored year is read as years after 2000.
        // For example, month 3 and year 27 give 03 and 2027, which fill the
        // profile_credit_card_exp_date template.
        final String expYear = String.format("%04d", creditCard.getExpirationYear() + 2000);
        final String formattedExpiration = context.getString(R.string.profile_credit_card_exp_date, expMonth, expYear);
        PresenterTools.setText(viewHolder.getExpirationDate(), formattedExpiration);

        // set default indicator
        final int indicatorVisibility = creditCard.isPrimary() ? View.VISIBLE : View.GONE;
        // A primary card shows its indicator; for other cards the indicator is set to GONE so the
        // row closes up around it.
        PresenterTools.setVisibility(viewHolder.getDefaultIndicator(), indicatorVisibility);

        // set default button
        PresenterTools.setChecked(viewHolder.getDefaultButton(), creditCard.isPrimary());

        // set default button tag
        if (viewHolder instanceof RecyclerView.ViewHolder) {
            // onDefaultClick receives only the clicked view, so this adapter-position tag is how
            // the handler can tell which row was chosen.
            viewHolder.getDefaultButton().setTag(((RecyclerView.ViewHolder)viewHolder).getAdapterPosition());
        }

        PresenterTools.setOnClickListener(viewHolder.getDefaultButton(), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // callbacks may be null, in which case the listener does nothing.
                if (callbacks != null) {
                    callbacks.onDefaultClick(v);
                }
            }
        });
    }

    public interface Callbacks {
        void onDefaultClick(final View view);
    }

    /**
     * The views that present needs from a card row, so either a RecyclerView holder or a plain
     * holder can supply them.
     */
    public interface CreditCardViewHolder {
        void getViews(final ViewGroup root);
        TextView getType();
        TextView getNumber();
        TextView getExpirationDate();
        View getDefaultIndicator();
        RadioButton getDefaultButton();
    }

    public static class ViewHolder implements CreditCardViewHolder {
        TextView mType;
        TextView mNumber;
        TextView mExpirationDate;
        View mDefaultIndicator;
        RadioButton mDefaultButton;

        /**
         * A null root leaves all five views null.
         */
        public ViewHolder(final ViewGroup root) {
            if (root != null) {
                getViews(root);
            }
        }

        @Override
        public void getViews(final ViewGroup root) {
            mType = (TextView) root.findViewById(R.id.creditCardPresenter_type);
            mNumber = (TextView) root.findViewById(R.id.creditCardPresenter_number);
            mExpirationDate = (TextView) root.findViewById(R.id.creditCardPresenter_expDate);
            mDefaultIndicator = root.findViewById(R.id.creditCardPresenter_defaultInd);
            mDefaultButton = (RadioButton) root.findViewById(R.id.creditCardPresenter_defaultButton);
        }

        @Override
        public TextView getType() {
            return mType;
        }

        @Override
        public TextView getNumber() {
            return mNumber;
        }

        @Override
        public TextView getExpirationDate() {
            return mExpirationDate;
        }

        @Override
        public View getDefaultIndicator() {
            return mDefaultIndicator;
        }

        @Override
        public RadioButton getDefaultButton() {
            return mDefaultButton;
        }
    }
}
