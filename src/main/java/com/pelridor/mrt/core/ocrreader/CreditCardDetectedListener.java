package com.pelridor.mrt.core.ocrreader;

/**
 * This is the interface users should implement if they want to receive the
 * CreditCard information once a card is scanned.
 */
public interface CreditCardDetectedListener {
     /**
      * The processor calls this at most once per listener it is given.
      */
     void onCreditCardDetected(CreditCard creditCard);
}
