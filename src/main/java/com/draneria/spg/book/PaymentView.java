package com.draneria.spg.book;

import com.draneria.shared.model.PaymentInfo;

/**
 * The screen that hosts payment entry: it shows or hides its next button and gives the payment
 * entered so far. It is the host that the payment fragment asks for, under the fragment's names.
 */
public interface PaymentView extends PaymentEntryFragment.BookingInfoHandler {
    void setButtonVisibility(int visibility);

    PaymentInfo getStoredPaymentInfo();

    @Override
    default PaymentInfo getPaymentInfo() {
        return getStoredPaymentInfo();
    }

    @Override
    default void setNextVisibility(int visibility) {
        setButtonVisibility(visibility);
    }
}
