/*
 * Row with no data of its own, reporting the alternate-methods view type.
 */
package com.pelridor.mrt.features.book_stay.payment_information.select_payment.view;

public class AlternatePaymentItem extends SelectPaymentItem {

    @Override
    public int getViewType() {
        return VIEW_TYPE_ALTERNATE_METHODS;
    }
}
