/*
 * Shows a property's dining venues in a drawer panel, capped at three entries, with a button that
 * opens the hotel detail screen. onCreateView inflates the themed layout and sets the heading,
 * onActivityCreated reads the property code and requests the load, and onLoaded appends one row
 * per venue to the list container.
 */
package com.draneria.spg.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.tools.ThemeTools;

/**
 * Property Details Dining fragment
 * 
 * Displays up to three dining options of the property. The button opens the
 * dining section of the hotel details.
 */
public class DrawerStayDiningFragment extends PropertyLoadFragment{
	
	/**
	 * Set only in onActivityCreated and sent with the button's intent, so it stays null when the
	 * fragment has no arguments.
	 */
	private String mPropertyCode;
	
	private Button mButton;
	private static final int MAX_DISPLAY_COUNT = 3;
	private LinearLayout mListContainer;
	
	public static Fragment newInstance(String propertyCode, int themeId){
		DrawerStayDiningFragment f = new DrawerStayDiningFragment();
		
		f.setArguments(getArgumentBundle(propertyCode, themeId));
		
		return f;
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater themedInflater = getThemedInflater(inflater);
		View fragmentView = themedInflater.inflate(R.layout.drawer_stay_dining, null);
		
		mListContainer = (LinearLayout) fragmentView.findViewById(R.id.drawer_list_container);
		mButton = (Button) fragmentView.findViewById(R.id.drawer_button);
		
		int themeId = getArguments().getInt("theme_id");
		String name = ThemeTools.getThemedString(themedInflater.getContext(), themeId, R.attr.dining);
		
		// Without a themed label the layout's own heading stays; newlines become spaces, so
		// "Dining\nOptions" shows as "Dining Options".
		if(!TextUtils.isEmpty(name)){
			name = name.replace('\n', ' ');
			((TextView)fragmentView.findViewById(R.id.drawer_heading)).setText(name);
		}
		
		return fragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bundle args = getArguments();
		
		// Loading is requested only when arguments exist; otherwise no rows are ever added.
		if(args != null){
			mPropertyCode = args.getString("property_code");
			loadProperty(mPropertyCode, 107);
		}
		
		mButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onButtonClick();
			}
		});
		
	}
	
	protected void onButtonClick() {
		
		Intent i = new Intent(getActivity(), HotelDetailActivity.class);
		i.putExtra("hotel_code", mPropertyCode);
		i.putExtra("drawer_index", 2);
		i.putExtra("type",  R.id.btnDining);
		getActivity().startActivity(i);
	}

	@Override
	public void onLoaded(Cursor diningDetails) {
	
		// Reading starts at the first row; an empty cursor is already after its last row, so the
		// loop adds nothing.
		diningDetails.moveToFirst();
		
		boolean maxed = false;
		int count = 0;
		
		// Stops at the cursor's end or after three rows: with five venues rows 0 to 2 are added
		// and count reaching 3 sets maxed, while with two venues the cursor end stops it.
		while(!maxed && !diningDetails.isAfterLast()){
			View view = getActivity().getLayoutInflater().inflate(R.layout.drawer_stay_dining_item, null);
			
			TextView name = (TextView) view.findViewById(R.id.txt_title);
			TextView cuisine = (TextView) view.findViewById(R.id.txt_cuisine);
			TextView hours = (TextView) view.findViewById(R.id.txt_hours);
			
			String nameText = diningDetails.getString(diningDetails.getColumnIndex("name"));
			String cuisineText = diningDetails.getString(diningDetails.getColumnIndex("cuisine"));
			String hoursText = diningDetails.getString(diningDetails.getColumnIndex("hours"));
			
			name.setText(nameText);
			
			// An empty cuisine or hours value hides its whole group view rather than leaving a
			// blank text view.
			if(!TextUtils.isEmpty(cuisineText))
				cuisine.setText(cuisineText);
			else
				view.findViewById(R.id.group_cuisine).setVisibility(View.GONE);
			
			if(!TextUtils.isEmpty(hoursText))
				hours.setText(hoursText);
			else
				view.findViewById(R.id.group_hours).setVisibility(View.GONE);
			
			// Rows are only appended, so a second onLoaded call would add rows after the existing
			// ones.
			mListContainer.addView(view);
			
			diningDetails.moveToNext();
			
			count++;
			
			if(count >= MAX_DISPLAY_COUNT)
				maxed = true;
			
		}
		
	}
	
}
