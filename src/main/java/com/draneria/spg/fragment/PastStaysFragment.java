/*
 * Shows the user's past hotel stays as a list and turns each row's buttons into contact, review
 * and rebooking actions. A CursorLoader queries reservations whose check-out time is before a
 * DateTools cutoff, newest check-in first. onLoadFinished posts that cursor to updatePropertyList,
 * which switches between the list and empty layouts and installs a fresh PropertyAdapter. Building
 * the adapter starts one PropertyRetrievalService load per distinct hotel code. The book button
 * calls the superclass's loadProperty, and onLoaded turns a property cursor into a one-night
 * search that opens RoomAndRatesEditActivity.
 */
package com.draneria.spg.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlator.tools.FragTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.OnLocationChangedListener;
import com.draneria.spg.R;
import com.draneria.spg.RoomAndRatesEditActivity;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;
import com.draneria.spg.provider.UserInfoContentProvider;
import com.draneria.spg.service.PropertyRetrievalService;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.tools.HotelTools;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class PastStaysFragment extends PropertyLoadFragment implements OnLocationChangedListener, LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Loader id for the reservation query; onCreateLoader and onLoadFinished handle only this id
	 * themselves and hand any other id to the PropertyLoadFragment superclass.
	 */
	private static final int LOADER_STAYS = 1;

	private ListView mPropertyList;
	private RelativeLayout mEmptyLayout;
	private RelativeLayout mLoadingLayout;
	/**
	 * Held weakly so the fragment does not keep its host alive; it is set in onActivityCreated, so
	 * getListener returns null before then.
	 */
	private WeakReference<SearchResultEventListener> mListener;

	/**
	 * The last non-null cursor given to updatePropertyList; a null cursor leaves it unchanged.
	 */
	private Cursor mCursor;
	private String mPropertyListString;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_stays_list, null);

		mPropertyList = (ListView)fragmentView.findViewById(R.id.list_stays);
		mEmptyLayout = (RelativeLayout)fragmentView.findViewById(R.id.layout_empty_result);
		mLoadingLayout = (RelativeLayout)fragmentView.findViewById(R.id.layout_loading);
		
		// The loader starts only after the three view fields are assigned, because
		// updatePropertyList and setNoRow use them.
		loadStays();

		return fragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);

		// FragTools.getListener may give null; getListener and notifyOnSearchResults both allow
		// for that.
		mListener = new WeakReference<SearchResultEventListener>(FragTools.getListener(this, SearchResultEventListener.class));
		
	}

	public interface SearchResultEventListener {
		void onSearchResults(String propertyListString);
	}
	
	@Override
	public void onStop() {
		// stop listening for location updates
		((BaseActivity) getActivity()).stopListeningForUpdates(this);
		super.onStop();
	}
	
	private void updateListAdapter(Cursor cursor) {
		// The adapter needs a Context to start services, so no adapter is installed while the
		// fragment is detached.
		if (getActivity() != null) {
			mPropertyList.setAdapter(new PropertyAdapter(getActivity(), cursor));
		}
	}

	public void loadStays() {
		// initLoader reuses an existing loader with this id instead of restarting it, so repeated
		// calls do not run the query again.
		getLoaderManager().initLoader(LOADER_STAYS, null, this);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(final int loaderId, final Bundle args) {
		
		Loader<Cursor> loader = null;
		
		switch (loaderId) {
		case LOADER_STAYS :
			
			final Uri uri = UserInfoContentProvider.RESERVATION_CONTENT_URI;
			final String[] projection = UserInfoContentProvider.RESERVATION_DEFAULT_PROJECTION;
			// A stay counts as past only when its check-out millis is below the cutoff, which is
			// bound as a string argument.
			final String selection = "checkOutDateMillis < ?";
			final String[] selectionArgs = new String[]{String.valueOf(DateTools.getCurrentTimeAsIfItWereGMTYesterday())};
			// Newest check-in first, so the top row is the latest stay.
			final String sortOrder = "checkInDateMillis DESC";
			
			loader = new CursorLoader(getActivity(), uri, projection, selection, selectionArgs, sortOrder);
			
			break;
		default:
			// Any other id belongs to the superclass's own loaders.
			loader = super.onCreateLoader(loaderId, args);
			break;
		}

		return loader;

	}


	@Override
	public void onLoadFinished(final Loader<Cursor> loader, final Cursor result) {

		switch (loader.getId()) {

			case LOADER_STAYS:

				// Defers the view update to a later turn of this thread's looper instead of
				// changing views inside the loader callback.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						updatePropertyList(LOADER_STAYS, result);
					}
				});
				break;

		}

		// Runs for every loader id, including LOADER_STAYS, so the superclass sees each result
		// too.
		super.onLoadFinished(loader, result);

	}

	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
		// After a reset the old cursor must not be used, so passing null switches the screen to
		// the empty layout.
		updatePropertyList(LOADER_STAYS, null);
		super.onLoaderReset(loader);
	}
	
	/**
	 * Shows exactly one of the list and the empty layout, and hides the loading layout in both
	 * cases.
	 */
	private void setNoRow(boolean noRow) {
		mPropertyList.setVisibility(noRow ? View.INVISIBLE : View.VISIBLE);
		mEmptyLayout.setVisibility(noRow ? View.VISIBLE : View.INVISIBLE);
		mLoadingLayout.setVisibility(View.INVISIBLE);
	}

	public void updatePropertyList(int token, Cursor cursor) {

		// Only a null cursor counts as empty; a cursor with zero rows still shows the list, which
		// then has no rows.
		if (cursor == null) {
        	setNoRow(true);
        } else {
        	setNoRow(false);
			mCursor = cursor;
			updateListAdapter(mCursor);
        }
		
	}

	@Override
	public void onLocationChanged(Location location) {
		// stop listening for location updates
		((BaseActivity) getActivity()).stopListeningForUpdates(this);
	}

	@Override
	public void onNoLocationProvider() {
		// do nothing
	}

	/**
	 * Null when onActivityCreated has not run yet or the host has been collected.
	 */
	private SearchResultEventListener getListener() {
		return mListener == null ? null : mListener.get();
	}

	public void notifyOnSearchResults(String propertyList) {
		SearchResultEventListener listener = getListener();

		if (listener != null) {
			listener.onSearchResults(propertyList);
		}
	}

	public String getPropertyListString() {
		return mPropertyListString;
	}
	
	@Override
	protected void onLoaded(Cursor propertyDetails) {
		if (propertyDetails != null) {
			propertyDetails.moveToFirst();
			// The property is built from the first row, after moveToFirst; any further rows are
			// ignored.
			SPGProperty property = new SPGProperty(propertyDetails);

			// construct search params for a one-night stay starting today at the loaded property
			Calendar currentTime = Calendar.getInstance();
			Date checkInDate = currentTime.getTime();
			// Check-out is 86400000 ms, 24 hours, after check-in; a check-in at 10:00 today gives
			// a check-out at 10:00 tomorrow.
			currentTime.setTimeInMillis(checkInDate.getTime() + 86400000L);
			Date checkOutDate = currentTime.getTime();
			DateTools.getSearchDate(checkInDate);
			
			SearchParameters sp = new SearchParameters(4, 1, 1, DateTools.getSearchDate(checkInDate), DateTools.getSearchDate(checkOutDate));
			// The hotel name becomes the search term, and the intent also carries the hotel code
			// and the whole property.
			sp.setHotelTerm(property.getName());
			Intent intent = new Intent(getActivity(), RoomAndRatesEditActivity.class);
			intent.putExtra("search_parameters", sp);
			intent.putExtra("hotel_code", property.getHotelCode());
			intent.putExtra("spg_property", property);
			intent.putExtra("mode", 1);
	    	startActivity(intent);
		}
		
	}

	/**
	 * Binds each reservation row to a past-stay item view; every getItem call moves the shared
	 * cursor to the requested row.
	 */
	private class PropertyAdapter extends BaseAdapter {

		/**
		 * Shadows the fragment's mCursor; when it is null, getCount reports zero rows.
		 */
		private Cursor mCursor;
		LayoutInflater mLayoutInflater;
		private int mColumnCode;
		private int mColumnName;
		private int mColumnAddress;
		private int mColumnCityState;
		private int mColumnCountry;
		private int mColumnCheckInMills;
		private int mColumnCheckOutMills;
		private int mColumnConfNum;
		private int mColumnPropCode;
		private int mColumnBrandCode;
		private View.OnClickListener mButtonListener;
		
		public PropertyAdapter(Context context, Cursor cursor) {

			mCursor = cursor;

			if (cursor != null) {
				// mColumnCode and mColumnPropCode both read propID, so a row's hotel code and
				// property id are the same value.
				mColumnCode = cursor.getColumnIndex("propID");
				mColumnName = cursor.getColumnIndex("hotelName");
				mColumnAddress = cursor.getColumnIndex("hotelStreet");
				 mColumnCityState = cursor.getColumnIndex("hotelCityStateZip");
				 mColumnCheckInMills = cursor.getColumnIndex("checkInDateMillis");
				 mColumnCheckOutMills = cursor.getColumnIndex("checkOutDateMillis");
				 mColumnConfNum = cursor.getColumnIndex("confNum");
				 mColumnPropCode = cursor.getColumnIndex("propID");
				 mColumnBrandCode = cursor.getColumnIndex("hotelBrand");
				 mColumnCountry = cursor.getColumnIndex("hotelCountry");
				 // The preload runs only when propID's column index is greater than zero; the
				 // Hashtable lets each code start once, so five rows for two hotels start two
				 // loads.
				 if (mColumnCode > 0) {
					// start a property load for each distinct hotel in the list
					mCursor.moveToFirst();
					Hashtable<String, Boolean> hotelCodesLoaded = new Hashtable<String, Boolean>();
					while(!mCursor.isAfterLast()) {
						String hotelCode = mCursor.getString(mColumnCode);
						if (!hotelCodesLoaded.containsKey(hotelCode)) {
							hotelCodesLoaded.put(hotelCode, true);
							Intent load = PropertyRetrievalService.getSinglePropertyLoadIntent(context, hotelCode);
							context.startService(load);
						}
						// The loop leaves the cursor after the last row, which is harmless because
						// getItem repositions it before every read.
						mCursor.moveToNext();
					}
				 }
			}
			
			mButtonListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleButtonClick(v);
				}
			};

		}

		@Override
		public int getCount() {
			return mCursor == null ? 0 : mCursor.getCount();
		}

		@Override
		public Object getItem(int position) {

			Object value = null;

			// Positions at or past the row count give null instead of failing; negative positions
			// are not checked here.
			if (mCursor != null && mCursor.getCount() > position) {
				mCursor.moveToPosition(position);
				value = getInfoFromCursor(mCursor);
			}

			return value;
			
		}

		@Override
		public long getItemId(int position) {
			UserInfo.UserReservation userReservation;
			userReservation = (UserInfo.UserReservation) getItem(position);
			// The propID text must parse as a long, or Long.parseLong throws
			// NumberFormatException.
			return Long.parseLong(userReservation.getPropertyId());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			StayHolder holder;

			if (convertView == null) {
				// The fragment's inflater is fetched only when a new row view has to be inflated.
				mLayoutInflater = getLayoutInflater(null);
				view = mLayoutInflater.inflate(R.layout.list_item_past_stay, parent, false);
				holder = new StayHolder();
				holder.name = (TextView) view.findViewById(R.id.txt_title);
				holder.date = (TextView) view.findViewById(R.id.txt_dates);
				holder.location = (TextView) view.findViewById(R.id.txt_location);
				holder.contact = view.findViewById(R.id.btn_contact);
				holder.rate = view.findViewById(R.id.btn_rate);
				holder.book = view.findViewById(R.id.btn_book);
				// All three buttons share one listener; the tags set below tell them apart.
				holder.contact.setOnClickListener(mButtonListener);
				holder.rate.setOnClickListener(mButtonListener);
				holder.book.setOnClickListener(mButtonListener);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (StayHolder) view.getTag();
			}
			
			
			// Tags are set on every bind because a recycled view still carries the previous row's
			// position.
			holder.contact.setTag(R.id.tag_list_position, position);
			holder.contact.setTag(R.id.tag_button_clicked, R.id.tag_button1);
			holder.rate.setTag(R.id.tag_list_position, position);
			holder.rate.setTag(R.id.tag_button_clicked, R.id.tag_button2);
			holder.book.setTag(R.id.tag_list_position, position);
			holder.book.setTag(R.id.tag_button_clicked, R.id.tag_button3);
			
			UserInfo.UserReservation reservation = (UserInfo.UserReservation)getItem(position);
			SPGProperty property = reservation.getProperty();
			
			String city = property.getCity();
			// A null or empty city becomes an empty string so the builder can start from it; with
			// no city and a known country code, the label starts with a comma and a space.
			if (TextUtils.isEmpty(city)) city = "";
			StringBuilder cityStateCountry = new StringBuilder(city);
			if (!TextUtils.isEmpty(property.getCountryCode())) {
				// The country is added only while attached; a code that getCountryByCode does not
				// resolve is shown as the raw code.
				if (getActivity() != null) {
					HotelTools.Country countryObj = HotelTools.getCountryByCode(property.getCountryCode(), getActivity());
					if(countryObj != null) {
						cityStateCountry.append(", " + countryObj.mName);
					} else {
						cityStateCountry.append(", " + property.getCountryCode());
					}
				}
			}
			
			String dateRange = DateTools.formatReservationDateRange(new Date(reservation.getCheckInDateMillis()), new Date(reservation.getCheckOutDateMillis()));
			
			holder.name.setText(property.getName());
			holder.location.setText(cityStateCountry);
			holder.date.setText(dateRange);
			
			// The row view also keeps the whole reservation under tag_reservation.
			view.setTag(R.id.tag_reservation, reservation);
			
			return view;

		}

		private class StayHolder {
			TextView name;
			TextView date;
			TextView location;
			View contact;
			View rate;
			View book;
		}
		
		/**
		 * Maps the clicked button back to its row through the tags from getView, then either
		 * starts an activity or, for booking, hands off to loadProperty.
		 */
		private void handleButtonClick(final View button) {
			Intent detailIntent = null;
			
			// getItem re-reads this row from the cursor, so the values reflect the current cursor
			// contents.
			int position = (Integer)button.getTag(R.id.tag_list_position);
			UserInfo.UserReservation reservation = (UserInfo.UserReservation)getItem(position);
			SPGProperty property = reservation.getProperty();
			
			int buttonClicked = (Integer) button.getTag(R.id.tag_button_clicked);
			switch (buttonClicked) {
			case R.id.tag_button1 :
				// Contact opens HotelDetailActivity for this hotel, passing
				// btnDirectionsAndContact as the type along with the brand, code and name.
				detailIntent = new Intent(getActivity(), HotelDetailActivity.class);
				detailIntent.putExtra("theme_code", property.getBrandCode());
				detailIntent.putExtra("hotel_code", property.getHotelCode());
				detailIntent.putExtra("type", R.id.btnDirectionsAndContact);
				detailIntent.putExtra("hotel_name", property.getName());
				break;
				
			case R.id.tag_button2 :
				
				if (getActivity() != null) {
					// When detached no intent is built, so the later null check starts nothing.
					String url = GuestRatingsFragment.getReviewURL(getActivity(), property.getBrandCode(), property.getHotelCode());
					detailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				}
				
				break;
			case R.id.tag_button3 :
				
				// fetch the property and hand off to search
				// page if available
				loadProperty(property.getHotelCode(), 101);
				
				// Returns early so the startActivity step below is skipped for booking.
				return;

			}
			if (detailIntent != null) {
				startActivity(detailIntent);
			}
			
		}
		
		/**
		 * Reads the row at the cursor's current position, so the caller must position it first, as
		 * getItem does. The address is the street and the city-state-zip text joined by a space,
		 * and the city field gets that whole city-state-zip value.
		 */
		private UserInfo.UserReservation getInfoFromCursor(Cursor cursor) {
			
			UserInfo.UserReservation userReservation = new UserInfo.UserReservation();
			SPGProperty spgProperty = new SPGProperty();
			
			spgProperty.setHotelCode(cursor.getString(mColumnCode));
			spgProperty.setName(cursor.getString(mColumnName));
			spgProperty.setAddress(cursor.getString(mColumnAddress) + " " + cursor.getString(mColumnCityState));
			spgProperty.setCity(cursor.getString(mColumnCityState));
			spgProperty.setCountryCode(cursor.getString(mColumnCountry));
			spgProperty.setBrandCode(cursor.getString(mColumnBrandCode));
			userReservation.setCheckInDateMillis(cursor.getLong(mColumnCheckInMills));
			userReservation.setCheckOutDateMillis(cursor.getLong(mColumnCheckOutMills));
			userReservation.setConfNum(cursor.getString(mColumnConfNum));
			userReservation.setPropertyId(cursor.getString(mColumnPropCode));
			userReservation.setProperty(spgProperty);
			
			return userReservation;
			
		}

	}

}
