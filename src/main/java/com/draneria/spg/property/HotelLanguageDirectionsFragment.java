/*
 * Shows a hotel's name and its address in the local language. When the activity is created, a
 * synchronous query fetches the property row whose hotelCode matches the fragment argument. An
 * SPGProperty is built from the first row to fill the two text views, and the cursor is then
 * closed. If no row matches, both views keep whatever text the layout gives them.
 */
package com.draneria.spg.property;

import android.app.Fragment;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB.Property;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HotelLanguageDirectionsFragment extends BaseFragment {

	public static final Logger log = LoggerFactory.getLogger(HotelLanguageDirectionsFragment.class);

	private TextView mTextHotelName;

	private TextView mTextDirections;
	
	public static final String ARG_HOTEL_CODE = "hotel_code";
	public static final String ARG_HOTEL_NAME = "hotel_name";
	
	/**
	 * Both values are stored, but only the code is read back, to select the row.
	 */
	public static Fragment newInstance(String hotelCode, String hotelName) {
		HotelLanguageDirectionsFragment fragment = new HotelLanguageDirectionsFragment();
		
		Bundle args = new Bundle();
		args.putString(ARG_HOTEL_CODE, hotelCode);
		args.putString(ARG_HOTEL_NAME, hotelName);
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_directions_in_local_language, null);

		mTextHotelName = (TextView)v.findViewById(R.id.txtHotelName);
		mTextDirections = (TextView)v.findViewById(R.id.txtDirections);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		ContentResolver resolver = getActivity().getContentResolver();
		
		// Only the localized address and name columns are requested, and SPGProperty is built from
		// this narrowed cursor.
		String[] projection = new String[] {
				Property.Columns.LOCALIZED_ADDRESS.toString(),
				Property.Columns.NAME.toString()
		};
		
		String selection = "hotelCode = ?";
		String[] selectionArgs = new String[] {
                getArguments().getString(ARG_HOTEL_CODE)
		};
		
		// Runs on the calling thread, the main thread in onActivityCreated, so it blocks until the
		// provider returns.
		Cursor cursor = resolver.query(Property.sContentUri, projection, selection, selectionArgs, null);
		
		if (cursor != null) {
			log.debug("Got cursor with " + cursor.getCount() + " entries");
		}
		
		// moveToFirst returns false on an empty cursor, which skips filling the views; if several
		// rows match, only the first is used.
		if (cursor != null && cursor.moveToFirst()) {
			SPGProperty property = new SPGProperty(cursor);
			
			String address = property.getLocalizedAddress();
			
			log.debug("Setting address to: " + address);
			
			mTextDirections.setText(address);
			
			String name = property.getName();
			
			log.debug("Hotel name is: " + name);
			
			mTextHotelName.setText(name);
		}
		
		// The cursor is closed whether or not a row was found.
		if (cursor != null) {
			cursor.close();
		}
	}
	
	
}
