/*
 * Settings screen for the wallpaper. It reads the preference file the engine listens to,
 * preselects the two spinners and the feed radio button from the stored values, and writes all
 * three values back in onPause, where a running engine picks them up through its preference
 * listener. Each radio button sits inside a clickable LinearLayout. ChangeRadio checks the tapped
 * button, unchecks the others, and takes the feed id from the button's tag.
 */
package com.draneria.spg.extras.wallpaper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.draneria.spg.R;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LiveWallpaperSettingActivity extends Activity {

    private SharedPreferences prefs;

    private Spinner timeSpinner;
    private Spinner displaySpinner;

    /**
     * Resource string arrays whose entries are compared with the stored values; the matching index
     * becomes the spinner selection.
     */
    String[] timeLogic;
    String[] displayLogic;
    int transitionTime;
    String displaySide;

    Logger logger = LoggerFactory.getLogger(LiveWallpaperSettingActivity.class);


    /**
     * Filled in RADIO_IDS order, one button per layout.
     */
    private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();

    int feedId;


    /*
    This is used to get the radio buttons set up so when a click occurs in the
    parent layout the click event will be passed to the radio button contained within it.
     */
    private static final int[] RADIO_IDS = {
            R.id.radio_all_properties,
            R.id.radio_golf,
            R.id.radio_ski,
            R.id.radio_beach,
            R.id.radio_resort
    };

    /**
     * readPreferences must run before the selection loops, which compare against transitionTime,
     * displaySide and feedId.
     */
    private void setupViews() {
        prefs = getSharedPreferences("spg_live_wallpaper_prefs", MODE_PRIVATE);

        readPreferences();

        displaySpinner = (Spinner) findViewById(R.id.spinner_display);
        displaySpinner.setOnItemSelectedListener(new DisplaySelectListener(this));
        displayLogic = getResources().getStringArray(R.array.live_wallpaper_display_logic);

        timeLogic = getResources().getStringArray(R.array.live_wallpaper_time_logic);
        timeSpinner = (Spinner) findViewById(R.id.spinner_transition_time);
        timeSpinner.setOnItemSelectedListener(new TimeSelectListener(this));

        for (int i = 0; i < timeLogic.length; i++) {
            // The stored int is compared as text, so a saved time with no matching entry leaves
            // the spinner at its first position.
            if (TextUtils.equals(timeLogic[i], String.valueOf(transitionTime))) {
                timeSpinner.setSelection(i);
                break;
            }
        }

        for (int i = 0; i < displayLogic.length; i++) {
            if (displayLogic[i].contentEquals(displaySide)) {
                displaySpinner.setSelection(i);
                break;
            }
        }

        // The button is taken as child index 1 of each layout and made non-clickable, so taps
        // reach the layout's ChangeRadio instead.
        for(int i = 0; i <RADIO_IDS.length; i++) {
            logger.debug("Did this once");
            LinearLayout linearLayout = (LinearLayout)findViewById(RADIO_IDS[i]);
            RadioButton button = (RadioButton)linearLayout.getChildAt(1);
            button.setClickable(false);
            radioButtons.add(button);
        }

        // This gets the button that corresponds to the feedId
        for (RadioButton button : radioButtons) {
            logger.debug("Tag is " + button.getTag());
            // Each button tag must hold an integer feed id, since Integer.parseInt throws
            // otherwise; with no matching tag, no button is checked.
            if(feedId == Integer.parseInt(button.getTag().toString())) {
                logger.debug("SETTING " + button.getTag() + " to true");
                button.setChecked(true);
                break;
            }

        }

    }

    /*
    Get the current wallpaper settings from sharedPreferences
     */
    private void readPreferences() {
        // These defaults match the engine's, so both sides agree when nothing has been saved.
        displaySide = prefs.getString("spg_live_wallpaper_show_display", "right");
        feedId = prefs.getInt("spg_live_wallpaper_feed", 0);
        logger.debug("The old feed setting was : " + feedId);
        transitionTime = prefs.getInt("spg_live_wallpaper_transition_time", 300000);
    }

    /*
    Called when the parent LinearLayout of one of the radio buttons is pressed
     */
    public void ChangeRadio(View view) {

        // Clearing every button first keeps exactly one checked, since the buttons do not share a
        // RadioGroup here.
        for (RadioButton radioButton : radioButtons) {
            radioButton.setChecked(false);
        }


        LinearLayout layout = (LinearLayout) view;
        RadioButton r = (RadioButton)layout.getChildAt(1);
        r.setChecked(true);
        // The new feed id stays in memory until onPause saves it.
        feedId = Integer.parseInt(r.getTag().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_wallpaper_settings_layout);
        setupViews();

    }


    @Override
    protected void onPause() {
        // Save the settings
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("spg_live_wallpaper_transition_time", transitionTime);
        editor.putString("spg_live_wallpaper_show_display", displaySide);
        editor.putInt("spg_live_wallpaper_feed", feedId);
        // commit writes synchronously before the activity finishes pausing.
        editor.commit();
        super.onPause();

    }
}
