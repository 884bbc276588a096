package com.pelridor.mrt.features.credit_card_reader;

public interface CreditCardReaderContract {

    /**
     * Notified of user interaction with the card reader.
     */
    interface Listener {
        /**
         * Called when the user chooses to enter a different card.
         */
        void onEnterAlternateCard();
    }
}
