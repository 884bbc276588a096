package com.draneria.spg.book;

import com.draneria.shared.model.PaymentInfo;

/**
 * The screen that hosts payment entry: it shows or hides its next button and gives the payment
 * entered so far.
 */
public interface PaymentView {
    void setButtonVisibility(int visibility);

    PaymentInfo initPreferences();
}
