/*
 * Reports each alternate card entry by sending one fixed state string to AnalyticsTracker; the
 * listener keeps no state.
 */
package com.pelridor.mrt.features.credit_card_reader.scanner;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.features.credit_card_reader.CreditCardReaderContract;

public class AlternateCardAnalyticsListener implements CreditCardReaderContract.Listener {
    @Override
    public void onEnterAlternateCard() {
        AnalyticsTracker.trackState("Booking Path|Review Reservation|Payment Information|Enter an Alternate Card");
    }
}
