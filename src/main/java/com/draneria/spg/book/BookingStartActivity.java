/*
 * Entry point of the booking flow. It copies the rate, rate preference, search parameters and
 * customer extras into a new BookingStateEngine, then starts whichever first step the engine
 * picks. It finishes at once without showing a layout.
 */
package com.draneria.spg.book;

import android.content.Intent;
import android.os.Bundle;

import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.SPGRate;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.BaseActivity;

public class BookingStartActivity extends BaseActivity {
    BookingStateEngine engine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        engine = new BookingStateEngine();

        Intent inIntent = getIntent();

        // Set up the engine with any parameters we received
        engine.setRate(inIntent.<SPGRate>getParcelableExtra("rate"));
        engine.setRatePreference(inIntent.<RatePreference>getParcelableExtra("ratePref"));
        engine.setSearchParameters(
                inIntent.<SearchParameters>getParcelableExtra("search_parameters"));
        engine.setCustomerInfo(inIntent.<CustomerInfo>getParcelableExtra("user"));

        // Start the booking flow
        startActivity(engine.startBookingFlow(this));
        // Finishing removes this screen from the back stack, so backing out of the first step does
        // not land here.
        finish();
    }

    @Override
    public int getContentRootId() {
        return 0;
    }
}
