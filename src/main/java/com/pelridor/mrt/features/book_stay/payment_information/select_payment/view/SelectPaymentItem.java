/*
 * Base for payment rows; each subclass reports one of the two view-type constants below.
 */
package com.pelridor.mrt.features.book_stay.payment_information.select_payment.view;

public abstract class SelectPaymentItem {

    static final int VIEW_TYPE_CREDIT_CARD = 1;
    static final int VIEW_TYPE_ALTERNATE_METHODS = 2;

    public abstract int getViewType();

}
