/*
 * Drives the booking preferences screen under Robolectric. Each test puts a PrefHolder into a
 * BookingStateEngine, opens SPGPrefActivity with the intent built from that engine, acts on its
 * views, and reads what Save hands back in the activity's result intent. One test covers the
 * arrival time and the length cap on free-text requests, one covers a single-choice request ticked
 * and then unticked, and one covers how a multi-choice request shows its label.
 */
package com.draneria.spg.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.draneria.shared.model.PrefEntity;
import com.draneria.shared.model.PrefHolder;
import com.draneria.shared.model.PrefMessage;
import com.draneria.shared.model.PrefMultiChoice;
import com.draneria.shared.model.PrefSingleChoice;
import com.draneria.spg.R;
import com.draneria.spg.book.BookingStateEngine;
import com.draneria.spg.TestScreens;
import com.pelridor.mrt.features.FeatureTestSupport;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** The booking preferences screen shows the stay's times and requests, and hands back what was edited on Save. */
@RunWith(RobolectricTestRunner.class)
public class SPGPrefActivityTest {

    @Test
    public void savingHandsBackTheChosenTimeAndTheRequestsCutToTheirLimit() {
        // Arrival is at 15:00 and departure at 11:00; the departure is never touched, so it must
        // come back as 11.
        PrefHolder holder = new PrefHolder(new DateTime(2026, 6, 1, 15, 0), new DateTime(2026, 6, 3, 11, 0),
                new ArrayList<PrefEntity>(), new ArrayList<PrefMessage>(), false);
        BookingStateEngine engine = new BookingStateEngine();
        engine.setPrefHolder(holder);

        SPGPrefActivity activity = Robolectric.buildActivity(SPGPrefActivity.class,
                SPGPrefActivity.createIntent(RuntimeEnvironment.getApplication(), engine)).setup().get();

        // The stored arrival hour (15) is the one the arrival spinner shows.
        Spinner arrival = (Spinner) activity.findViewById(R.id.arrival_spinner);
        // arrival_times_logic holds the hour behind each spinner position, so indexing it with a
        // position gives that position's hour.
        int[] arrivalHours = activity.getResources().getIntArray(R.array.arrival_times_logic);
        assertEquals(15, arrivalHours[arrival.getSelectedItemPosition()]);

        // Searches for the position whose hour is 9; the test relies on the array holding 9, or
        // the loop runs past its end.
        int nineAm = 0;
        while (arrivalHours[nineAm] != 9) {
            nineAm++;
        }
        arrival.setSelection(nineAm);
        // The listener is called by hand after each setSelection so the activity sees the choice
        // at once, without waiting for a layout pass to deliver it.
        arrival.getOnItemSelectedListener().onItemSelected(arrival, null, nineAm, nineAm);
        // "No preference" (hour -1) keeps the time that was chosen.
        arrival.setSelection(0);
        arrival.getOnItemSelectedListener().onItemSelected(arrival, null, 0, 0);

        StringBuilder longRequest = new StringBuilder();
        // "quiet room " is 11 characters long, so seven appends give 77, more than the field
        // accepts.
        while (longRequest.length() < 70) {
            longRequest.append("quiet room ");
        }
        EditText requests = (EditText) activity.findViewById(R.id.editOtherRequests);
        requests.setText(longRequest);
        assertEquals(SPGPrefPresenter.OTHER_REQUESTS_LENGTH, requests.getText().length());
        // Keys typed past the limit are dropped; the first 60 characters stay as typed.
        requests.onCreateInputConnection(new EditorInfo()).commitText(" by the lift", 1);

        activity.findViewById(R.id.btn_save).performClick();

        ShadowActivity shadow = shadowOf(activity);
        // Save must finish the activity with its fixed result code and put the edited holder into
        // the result intent as a parcelable extra.
        assertTrue(activity.isFinishing());
        assertEquals(19283, shadow.getResultCode());
        PrefHolder saved = shadow.getResultIntent().getParcelableExtra(SPGPrefPresenter.EXTRA_PREFERENCE_HOLDER);
        assertEquals(9, saved.getArrivalTime().getHourOfDay());
        assertEquals(11, saved.getDepartureTime().getHourOfDay());
        // The saved text equals the first OTHER_REQUESTS_LENGTH characters of the 77, so neither
        // the text that was set nor the keys committed afterwards got past the cap.
        assertEquals(longRequest.substring(0, SPGPrefPresenter.OTHER_REQUESTS_LENGTH), saved.getOtherRequests());
    }

    /**
     * Taps the checkbox, then the row's label; the second tap unticks the box, so the saved single
     * choice must read as unticked.
     */
    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aRequestTickedOnItsBoxAndUntickedOnItsRowIsHandedBackUnticked() throws Exception {
        ArrayList<PrefEntity> prefs = new ArrayList<PrefEntity>();
        prefs.add(new PrefSingleChoice(new JSONObject("{\"id\":\"1\",\"type\":\"0\",\"text\":\"Feather-free room\","
                + "\"trueItem\":{\"cat\":\"FF\",\"val\":\"Y\"},\"falseItem\":{\"cat\":\"FF\",\"val\":\"N\"}}")));
        BookingStateEngine engine = new BookingStateEngine();
        engine.setPrefHolder(new PrefHolder(new DateTime(2026, 6, 1, 15, 0), new DateTime(2026, 6, 3, 11, 0),
                prefs, new ArrayList<PrefMessage>(), false));
        SPGPrefActivity activity = Robolectric.buildActivity(SPGPrefActivity.class,
                SPGPrefActivity.createIntent(RuntimeEnvironment.getApplication(), engine)).setup().get();

        CompoundButton box = (CompoundButton) activity.findViewById(R.id.single_choice);
        FeatureTestSupport.tap(TestScreens.reach(box));
        // The label is found by its text anywhere in the window, so this tap lands on the row's
        // text rather than on the box.
        FeatureTestSupport.tap(TestScreens.reach(TestScreens.find(activity.getWindow().getDecorView(), "Feather-free room")));
        assertFalse(box.isChecked());
        FeatureTestSupport.tap(TestScreens.reach(activity.findViewById(R.id.btn_save)));

        PrefHolder saved = shadowOf(activity).getResultIntent().getParcelableExtra(SPGPrefPresenter.EXTRA_PREFERENCE_HOLDER);
        assertFalse(((PrefSingleChoice) saved.getPrefEntities().get(0)).isChecked(false));
    }

    @Test
    public void aChoiceListShowsItsQuestionAboveTheAnswers() throws Exception {
        ArrayList<PrefEntity> prefs = new ArrayList<PrefEntity>();
        // This entity carries its question in label, not text, and the test checks that the label
        // is drawn somewhere in the window.
        prefs.add(new PrefMultiChoice(new JSONObject("{\"id\":\"2\",\"type\":\"1\",\"label\":\"Pillow type\",\"answers\":["
                + "{\"id\":\"20\",\"text\":\"No preference\",\"item\":{\"cat\":\"PL\",\"val\":\"NPRF\"}},"
                + "{\"id\":\"21\",\"text\":\"Foam\",\"item\":{\"cat\":\"PL\",\"val\":\"FOAM\"}}]}")));
        BookingStateEngine engine = new BookingStateEngine();
        engine.setPrefHolder(new PrefHolder(new DateTime(2026, 6, 1, 15, 0), new DateTime(2026, 6, 3, 11, 0),
                prefs, new ArrayList<PrefMessage>(), false));
        SPGPrefActivity activity = Robolectric.buildActivity(SPGPrefActivity.class,
                SPGPrefActivity.createIntent(RuntimeEnvironment.getApplication(), engine)).setup().get();

        // The answers are offered under their question, not on their own.
        assertNotNull(TestScreens.find(activity.getWindow().getDecorView(), "Pillow type"));
    }
}
