package com.draneria.spg.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import com.draneria.shared.model.PrefEntity;
import com.draneria.shared.model.PrefHolder;
import com.draneria.shared.model.PrefMessage;
import com.draneria.spg.R;
import com.draneria.spg.book.BookingStateEngine;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** The booking preferences screen shows the stay's times and requests, and hands back what was edited on Save. */
@RunWith(RobolectricTestRunner.class)
public class SPGPrefActivityTest {

    @Test
    public void savingHandsBackTheChosenTimeAndTheRequestsCutToTheirLimit() {
        PrefHolder holder = new PrefHolder(new DateTime(2026, 6, 1, 15, 0), new DateTime(2026, 6, 3, 11, 0),
                new ArrayList<PrefEntity>(), new ArrayList<PrefMessage>(), false);
        BookingStateEngine engine = new BookingStateEngine();
        engine.setPrefHolder(holder);

        SPGPrefActivity activity = Robolectric.buildActivity(SPGPrefActivity.class,
                SPGPrefActivity.createIntent(RuntimeEnvironment.getApplication(), engine)).setup().get();

        // The stored arrival hour (15) is the one the arrival spinner shows.
        Spinner arrival = (Spinner) activity.findViewById(R.id.arrival_spinner);
        int[] arrivalHours = activity.getResources().getIntArray(R.array.arrival_times_logic);
        assertEquals(15, arrivalHours[arrival.getSelectedItemPosition()]);

        int nineAm = 0;
        while (arrivalHours[nineAm] != 9) {
            nineAm++;
        }
        arrival.setSelection(nineAm);
        arrival.getOnItemSelectedListener().onItemSelected(arrival, null, nineAm, nineAm);
        // "No preference" (hour -1) keeps the time that was chosen.
        arrival.setSelection(0);
        arrival.getOnItemSelectedListener().onItemSelected(arrival, null, 0, 0);

        StringBuilder longRequest = new StringBuilder();
        while (longRequest.length() < 70) {
            longRequest.append("quiet room ");
        }
        EditText requests = (EditText) activity.findViewById(R.id.editOtherRequests);
        requests.setText(longRequest);
        assertEquals(SPGPrefPresenter.OTHER_REQUESTS_LENGTH, requests.getText().length());

        activity.findViewById(R.id.btn_save).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(19283, shadow.getResultCode());
        PrefHolder saved = shadow.getResultIntent().getParcelableExtra(SPGPrefPresenter.EXTRA_PREFERENCE_HOLDER);
        assertEquals(9, saved.getArrivalTime().getHourOfDay());
        assertEquals(11, saved.getDepartureTime().getHourOfDay());
        assertEquals(longRequest.substring(0, SPGPrefPresenter.OTHER_REQUESTS_LENGTH), saved.getOtherRequests());
    }
}
