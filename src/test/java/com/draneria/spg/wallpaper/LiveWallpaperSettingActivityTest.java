/*
 * Checks the live wallpaper settings screen against the private preferences file it uses. One test
 * changes the feed radio and both spinners, pauses the activity and reads the stored int and
 * string values back. The other test seeds the file before setup and checks that the radio and
 * spinner positions reflect it. Together they pin the mapping between widget positions and stored
 * values in both directions.
 */
package com.draneria.spg.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.draneria.spg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The live wallpaper's settings: the stored choices are shown, and new ones are stored on pause. */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperSettingActivityTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("spg_live_wallpaper_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Each radio id names a LinearLayout row whose second child is the RadioButton. A row laid out
     * another way breaks this cast.
     */
    private static RadioButton radio(LiveWallpaperSettingActivity activity, int rowId) {
        return (RadioButton) ((LinearLayout) activity.findViewById(rowId)).getChildAt(1);
    }

    @Test
    public void choicesAreStoredWhenTheScreenPauses() {
        ActivityController<LiveWallpaperSettingActivity> controller =
                Robolectric.buildActivity(LiveWallpaperSettingActivity.class).setup();
        LiveWallpaperSettingActivity activity = controller.get();

        // The click goes to the view with that id, and the assertion below checks that the row's
        // radio ends up checked.
        activity.findViewById(R.id.radio_ski).performClick();
        ((Spinner) activity.findViewById(R.id.spinner_transition_time)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.spinner_display)).setSelection(1);
        // Spinner selection listeners run through the main looper, so it is idled before pausing;
        // otherwise the stored values could miss the new selections.
        shadowOf(Looper.getMainLooper()).idle();
        // Values are read only after pause, so the test proves that pausing is what stores them.
        controller.pause();

        assertTrue(radio(activity, R.id.radio_ski).isChecked());
        assertFalse(radio(activity, R.id.radio_all_properties).isChecked());
        // The ski radio is stored as feed 2. Position 1 of the transition spinner is stored as
        // 900000 ms (15 minutes), and position 1 of the display spinner as "left".
        assertEquals(2, prefs().getInt("spg_live_wallpaper_feed", -1));
        assertEquals(900000, prefs().getInt("spg_live_wallpaper_transition_time", -1));
        assertEquals("left", prefs().getString("spg_live_wallpaper_show_display", null));
    }

    @Test
    public void storedChoicesAreShown() {
        // commit writes synchronously, so the values are in place before setup reads them.
        prefs().edit()
                .putInt("spg_live_wallpaper_feed", 3)
                .putInt("spg_live_wallpaper_transition_time", 3600000)
                .putString("spg_live_wallpaper_show_display", "left")
                .commit();

        LiveWallpaperSettingActivity activity =
                Robolectric.buildActivity(LiveWallpaperSettingActivity.class).setup().get();

        // Feed 3 is expected to check the beach radio and clear the all-properties one.
        assertTrue(radio(activity, R.id.radio_beach).isChecked());
        assertFalse(radio(activity, R.id.radio_all_properties).isChecked());
        // A stored 3600000 ms (one hour) is expected at transition spinner position 3, and "left"
        // at display position 1.
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner_transition_time)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinner_display)).getSelectedItemPosition());
    }
}
