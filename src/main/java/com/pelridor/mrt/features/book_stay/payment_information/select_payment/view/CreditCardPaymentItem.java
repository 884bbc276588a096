/*
 * A list row that carries one credit card with default and selectable flags; the fragment reads
 * creditCard when the row is tapped for selection or editing, or auto-selects it when it is the
 * only card.
 */
package com.pelridor.mrt.features.book_stay.payment_information.select_payment.view;

import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;

public class CreditCardPaymentItem extends SelectPaymentItem {

    public CreditCard creditCard;

    public boolean isDefault;
    public boolean isSelectable;

    public CreditCardPaymentItem(CreditCard creditCard, boolean isDefault, boolean isSelectable) {
        this.creditCard = creditCard;
        this.isDefault = isDefault;
        this.isSelectable = isSelectable;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE_CREDIT_CARD;
    }
}
