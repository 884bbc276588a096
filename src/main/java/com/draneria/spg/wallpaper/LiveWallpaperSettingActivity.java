package com.draneria.spg.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.draneria.spg.R;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Settings screen for the live wallpaper. Choices live in fields while the screen is open and are
 * written back under the same preference keys in onPause.
 */
public class LiveWallpaperSettingActivity extends Activity {
	private Logger logger = LoggerFactory.getLogger(LiveWallpaperSettingActivity.class);
	
	/** The Selection spinner */
	private Spinner displaySpinner;
	/** Spinner for the frequency between pictures */
	private Spinner transitionSpinner;
	/** A list of radio buttons */
	private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
	
    /** SharedPreferences for the wallpaper */
    private SharedPreferences prefs;
    /** The values for the spinners */
    private String[] timeLogicValues;
    private String[] displayLogicValues;
	
	/** The current settings */
	String display;
	/**
	 * Matches the integer tag of one radio button; the default of 0 applies when nothing is
	 * stored.
	 */
	int feedSetting;
	/**
	 * Stored as an int and matched by its decimal string against the time logic array. The default
	 * 300000 is 5 minutes if the entries are in milliseconds.
	 */
	int transitionTime;
	
	private static final int[] radioIds = { 
		R.id.radio_all_properties, 
		R.id.radio_golf, 
		R.id.radio_ski,
		R.id.radio_beach,
		R.id.radio_resort
	};
	
	/**
	 * Perform the setup of the activity
	 */
	private void setupViews(){
		// Get the preferences
		prefs = getSharedPreferences("spg_live_wallpaper_prefs", Context.MODE_PRIVATE);
		// Setup the current settings values
		loadSettings();
		
		displaySpinner = (Spinner) findViewById(R.id.spinner_display);
		displaySpinner.setOnItemSelectedListener(new DisplaySelectionListener());
		
		// Both spinner listeners index these arrays, so they must be loaded before the first
		// selection callback, which comes after layout rather than during setSelection.
		displayLogicValues = getResources().getStringArray(R.array.live_wallpaper_display_logic);
		timeLogicValues = getResources().getStringArray(R.array.live_wallpaper_time_logic);
		
		// Get the transition time spinner
		transitionSpinner = (Spinner) findViewById(R.id.spinner_transition_time);
		transitionSpinner.setOnItemSelectedListener(new TimeSelectionListener());
		
		// Set the transition
		for(int i=0; i< timeLogicValues.length; i++){
			// If no entry matches, the spinner keeps its default position and the selection
			// callback stores that entry instead.
			if(TextUtils.equals(timeLogicValues[i], String.valueOf(transitionTime))){
				transitionSpinner.setSelection(i);
				break;
			}
		}
		
		// Set the display
		for(int i=0; i<displayLogicValues.length; i++){
			if(displayLogicValues[i].contentEquals(display)){
				displaySpinner.setSelection(i);
				break;
			}
		}
		
		// Load the radio buttons into the array
		for(int id : radioIds){
			logger.debug("Did this once");
			// Each id names a row LinearLayout whose second child is the radio. The radio is made
			// unclickable so that only a click on the row, handled by ChangeRadio, can change the
			// checked state.
			RadioButton b = (RadioButton)((LinearLayout)findViewById(id)).getChildAt(1);
			b.setClickable(false);
			radioButtons.add(b);
		}
		
		// If they are selected, check the radio
		for(RadioButton r : radioButtons){
			logger.debug("Tag is "+r.getTag());
			// Tags must be integer strings, or parseInt throws. If no tag equals feedSetting, no
			// radio is checked.
			if(feedSetting == Integer.parseInt(r.getTag().toString())){
				logger.debug("SETTING "+r.getTag()+" to true");
				r.setChecked(true);
				break;
			}
		}
	}
	
	/**
	 * Load the settings from the properties
	 */
	private void loadSettings(){
        display = prefs.getString("spg_live_wallpaper_show_display", "right");
        feedSetting = prefs.getInt("spg_live_wallpaper_feed", 0);
        logger.debug("The old feed setting was : "+feedSetting);
        transitionTime = prefs.getInt("spg_live_wallpaper_transition_time", 300000);
	}
	
	/**
	 * Change the radio that is checked
	 * 
	 * @param v the clicked row holding the radio button
	 */
	public void ChangeRadio(View v){
		// Uncheck all the radios
		for(RadioButton b : radioButtons){
			b.setChecked(false);
		}
		
		// Get the radio
		RadioButton b = (RadioButton) ((LinearLayout)v).getChildAt(1);
		b.setChecked(true);
		
		// Set feedSetting
		feedSetting = Integer.parseInt(b.getTag().toString());
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_wallpaper_settings_layout);
		setupViews();
	}
	
	@Override
	protected void onPause() {
		// Commit the settings
		SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("spg_live_wallpaper_transition_time", transitionTime);
        editor.putString("spg_live_wallpaper_show_display", display);
        editor.putInt("spg_live_wallpaper_feed", feedSetting);
        editor.apply();
		super.onPause();
	}
	
	/**
	 * The OnItemSelectedListener for the "Time Between Switching" Spinner.
	 */
	private class TimeSelectionListener implements AdapterView.OnItemSelectedListener {
		
		/**
		 * Set the transition time to the selected time value.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			transitionTime = Integer.valueOf(timeLogicValues[pos]);
			logger.debug("Setting the time to : "+transitionTime);
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Falls back to the first entry, as the display listener does.
			transitionTime = Integer.valueOf(timeLogicValues[0]);
		}
	}
	
	/**
	 * The OnItemSelectedListener for the display Spinner.
	 */
	private class DisplaySelectionListener implements AdapterView.OnItemSelectedListener {
		
		/**
		 * Set the display to the selected display value.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			display = displayLogicValues[pos];
			logger.debug("Setting the display to : "+display);
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			display = displayLogicValues[0];
		}
	}
}
