/*
 * Fills a drawer list with directions and contact actions for one property. onLoaded copies
 * coordinates, phone and name into fields, prebuilds an add-contact intent and sets the language
 * and maps flags, then updateDisplay swaps the progress bar for the list. DirectionsAdapter labels
 * rows by position and OnDirectionsClickListener dispatches clicks by the same positions, so both
 * switches must keep one order: 0 to, 1 from, 2 map, 3 phone, 4 contacts, 5 local address. The
 * direction, map, phone and contact handlers do nothing while their data is missing.
 */
package com.draneria.spg.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.SearchResultsMapActivity;
import com.draneria.spg.service.PropertyRetrievalService;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Property Details Directions fragment which is the contents of the Get Directions/Contact hotel
 */
public class DrawerStayDirectionsFragment extends PropertyLoadFragment{
	
	/**
	 * Both map URIs take latitude as %1$s and longitude as %2$s, so 40.7 and -74.0 give
	 * daddr=40.7,-74.0; daddr makes the hotel the destination and saddr makes it the starting
	 * point.
	 */
	private static final String URI_TO = "http://maps.google.com/maps?daddr=%1$s,%2$s";
	private static final String URI_FROM = "http://maps.google.com/maps?saddr=%1$s,%2$s";
	private static final String URI_CALL = "tel:%1$s";
	
	private String mPropertyCode;
	
	private Button mButton;
	private ProgressBar mProgressBar;
	private ListView mList;
	
	/**
	 * Kept as raw cursor strings; isLatLngValid checks only that they are non-empty, not that they
	 * parse as numbers.
	 */
	private String mLatitude;
	private String mLongitude;
	
	private String mPhoneNumber;
	private String mName;
	
	/**
	 * Null until onLoaded runs, so the add-to-contacts row does nothing before the data arrives.
	 */
	private Intent mAddContactIntent;
	
	/**
	 * Both default to false and are set only in onLoaded while an activity is attached; they
	 * decide whether the local-language row exists and whether the map row is blanked.
	 */
	private boolean mDifferentLanguage;
	private boolean mHasGoogleMaps;
	
	public static Fragment newInstance(String propertyCode, int themeResourceId){
		
		DrawerStayDirectionsFragment f = new DrawerStayDirectionsFragment();
		
		Bundle args = getArgumentBundle(propertyCode, themeResourceId);
		
		f.setArguments(args);
		
		return f;
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = getThemedInflater(inflater).inflate(R.layout.drawer_directions, null);
		
		mButton = (Button) fragmentView.findViewById(R.id.drawer_button);
		mProgressBar = (ProgressBar) fragmentView.findViewById(R.id.loading);
		mList = (ListView) fragmentView.findViewById(R.id.list);
		mList.setDivider(getResources().getDrawable(android.R.color.transparent));
		return fragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bundle args = getArguments();
		
		if(args != null){
			mPropertyCode = args.getString("property_code");
			// Without arguments no load is requested, so updateDisplay never runs and the progress
			// bar stays visible.
			loadProperty(mPropertyCode, 102);
		}

		mButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onButtonClick();
			}
		});
		
	}
	
	protected void onDirectionsToClick() {
		
		if(isLatLngValid()){ 
			startActivity(new Intent(
					Intent.ACTION_VIEW, 
					Uri.parse(String.format(URI_TO, mLatitude, mLongitude))));
		} 
		
	}
	
	protected void onDirectionsFromClick() {
	
		if(isLatLngValid()){
			startActivity(new Intent(
					Intent.ACTION_VIEW, 
					Uri.parse(String.format(URI_FROM, mLatitude, mLongitude))));
		} 
		
	}
	
	protected void onMapClick() {
		
		if(isLatLngValid()){
			// The map screen gets a one-entry result list built from this property's code and
			// name, with single_property set to true.
			PropertyRetrievalService.SearchResults propertyList = new PropertyRetrievalService.SearchResults(
					new PropertyRetrievalService.SearchResultProp(mPropertyCode, mName));
			
			Intent i = new Intent(getActivity(), SearchResultsMapActivity.class);
			i.putExtra("property list", propertyList);
			i.putExtra("single_property", true);
			startActivity(i);
		} 
		
	}
	
	protected void onPhoneClick() {
		
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		if(!TextUtils.isEmpty(mPhoneNumber))
			startActivity(new Intent(
					Intent.ACTION_DIAL, 
					Uri.parse(String.format(URI_CALL, mPhoneNumber))));
	}
	
	protected void onAddToContactsClick() {
		
		if(mAddContactIntent != null)
			startActivity(mAddContactIntent);
	}
	
	protected void onAddrInLocalLangClick() {
		// Differs from onButtonClick only in the type id and in starting the activity from the
		// fragment rather than from its activity.
		final int type = R.id.btnAddrInLocalLang;
		Intent i = new Intent(getActivity(), HotelDetailActivity.class);
		i.putExtra("hotel_code",  mPropertyCode);
		i.putExtra("drawer_index", 2);
		i.putExtra("type",  type);
		startActivity(i);
	}
	
	protected void onButtonClick() {
		final int type = R.id.btnDirectionsAndContact;
		Intent i = new Intent(getActivity(), HotelDetailActivity.class);
		i.putExtra("hotel_code",  mPropertyCode);
		i.putExtra("drawer_index", 2);
		i.putExtra("type",  type);
		getActivity().startActivity(i);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onLoaded(Cursor propertyDetails) {
	
		// A null cursor skips updateDisplay, so the progress bar keeps showing.
		if(propertyDetails != null){
			
			propertyDetails.moveToFirst();
			// Every row overwrites the same fields and contact intent, so with several rows the
			// handlers use the last row's values.
			while(!propertyDetails.isAfterLast()){
				
				mLatitude = propertyDetails.getString(propertyDetails.getColumnIndex("latitude"));
				mLongitude = propertyDetails.getString(propertyDetails.getColumnIndex("longitude"));
				
				mPhoneNumber = propertyDetails.getString(propertyDetails.getColumnIndex("mainPhoneNumber"));
				
				mName = propertyDetails.getString(propertyDetails.getColumnIndex("hotelName"));
				
				String streetAddr = propertyDetails.getString(propertyDetails.getColumnIndex("address"));
				String country = propertyDetails.getString(propertyDetails.getColumnIndex("countryName"));
				String phoneNumber = propertyDetails.getString(propertyDetails.getColumnIndex("mainPhoneNumber"));
				String faxNumber = propertyDetails.getString(propertyDetails.getColumnIndex("mainFaxNumber"));
				String city = propertyDetails.getString(propertyDetails.getColumnIndex("city"));
				String state = propertyDetails.getString(propertyDetails.getColumnIndex("stateName"));
				String postal = propertyDetails.getString(propertyDetails.getColumnIndex("postalCode"));
				String email = propertyDetails.getString(propertyDetails.getColumnIndex("email"));
				
				// Insert.ACTION with the raw-contact type opens the contacts app's new-contact
				// editor prefilled from these extras; the hotel name fills both name and company.
				mAddContactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
				mAddContactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
				
				mAddContactIntent.putExtra(ContactsContract.Intents.Insert.NAME, mName);
				mAddContactIntent.putExtra(ContactsContract.Intents.Insert.COMPANY, mName);
				
				//Email, if the hotel has one
				if(!TextUtils.isEmpty(email)){
					mAddContactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
					mAddContactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, CommonDataKinds.Email.TYPE_WORK);
					mAddContactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL_ISPRIMARY, true);
				}
				
				
				//Phone
				mAddContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, CommonDataKinds.Phone.TYPE_COMPANY_MAIN);
				// The phone is always added as company main, even when empty, while the fax is
				// added as a secondary work-fax number only when present.
				mAddContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
				
				//Fax
				if(!TextUtils.isEmpty(faxNumber)){
					mAddContactIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, CommonDataKinds.Phone.TYPE_FAX_WORK);
					mAddContactIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, faxNumber);
				}
				
				//Address
				String fullAddress = streetAddr + "\n" + (city == null ? "" : city) + ", " + (state == null ? "" : state) + " " + (postal == null ? "" : postal) + "\n" + country;
				// Null city, state or postal become empty strings, so "1 Main St", null, "CA",
				// "94000", "USA" gives "1 Main St\n, CA 94000\nUSA".
				mAddContactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL, fullAddress);
				mAddContactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, CommonDataKinds.StructuredPostal.TYPE_WORK);
				mAddContactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL_ISPRIMARY, true);
				
				Activity a = getActivity();
				// getActivity can be null when the fragment is detached as results arrive; both
				// flags then keep their earlier values.
				if (a != null) {
					Locale sysLocale = getActivity().getBaseContext().getResources().getConfiguration().locale;
					String sysLang = sysLocale.toString();
					String hotelLang = propertyDetails.getString(propertyDetails.getColumnIndex("primaryLocale"));
					// Compares the device locale's string form, such as en_US, with the hotel's
					// primaryLocale, ignoring case; a null primaryLocale counts as different and
					// so adds the local-language row.
					mDifferentLanguage = !sysLang.equalsIgnoreCase(hotelLang);
					// Any result other than SUCCESS, including one asking for a services update,
					// counts as no maps and blanks the map row.
					int MapUnavailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
					//If this is not SUCCESS, Google Play services
						//are not available
						if(MapUnavailable!= ConnectionResult.SUCCESS) {
							mHasGoogleMaps = false;
						}
						//Google Play services are available
						else {
							mHasGoogleMaps = true;
						}
				}

				propertyDetails.moveToNext();
				
			}
			
			// Runs after the loop, so the adapter gets a cursor positioned past its last row; the
			// adapter only returns it from getItem and never reads it.
			updateDisplay(propertyDetails);
		}
	}
	
	private void updateDisplay(Cursor cursor){
		mProgressBar.setVisibility(View.GONE);
		mList.setAdapter(new DirectionsAdapter(getActivity(), cursor, mDifferentLanguage, mHasGoogleMaps));
		mList.setOnItemClickListener(new OnDirectionsClickListener(this));
		mList.setVisibility(View.VISIBLE);
	}
	
	private boolean isLatLngValid(){
		return !TextUtils.isEmpty(mLatitude) && !TextUtils.isEmpty(mLongitude);
	}
	
	/**
	 * Holds the fragment weakly so the list's listener does not keep a destroyed fragment alive;
	 * once it has been collected, clicks are ignored, and positions above 5 match no case.
	 */
	private static class OnDirectionsClickListener implements AdapterView.OnItemClickListener{

		private WeakReference<DrawerStayDirectionsFragment> mFragment;
		
		public OnDirectionsClickListener(DrawerStayDirectionsFragment fragment){
			mFragment = new WeakReference<DrawerStayDirectionsFragment>(fragment);
		}
		
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			
			DrawerStayDirectionsFragment fragment = mFragment.get();
			
			if(fragment != null){
				switch(position){
				case 0:
					fragment.onDirectionsToClick();
					break;
				case 1:
					fragment.onDirectionsFromClick();
					break;
				case 2:
					fragment.onMapClick();
					break;
				case 3:
					fragment.onPhoneClick();
					break;
				case 4:
					fragment.onAddToContactsClick();
					break;
				case 5:
					fragment.onAddrInLocalLangClick();
					break;
				}
			}
			
			
		}
		
	}
	
	/**
	 * Builds 5 rows, or 6 when the hotel's language differs, labelled by getNameFromIndex, with
	 * the final row using a separate layout; as an inner class it reads the fragment's
	 * mPhoneNumber and string resources directly.
	 */
	private class DirectionsAdapter extends BaseAdapter implements ListAdapter{
		
		/**
		 * Caches the title view so recycled rows skip findViewById; getViews leaves it null when
		 * given a null group.
		 */
		private class ViewHolder{
			public TextView mName;
			
			public void getViews(ViewGroup v){
				
				if(v != null){
					mName = (TextView) v.findViewById(R.id.txtName);
				}
				
			}
		}
		
		private Context mContext;
		private Cursor mCursor;
		private boolean mIsDifferentLanguage = false;
		private boolean mHasMaps = true;
		
		LayoutInflater mLayoutInflater;
		
		public DirectionsAdapter(Context c, Cursor cursor, boolean isDifferentLanguage, 
								 boolean hasMaps){
			mContext = c;
			mCursor = cursor;
			mIsDifferentLanguage = isDifferentLanguage;
			mHasMaps = hasMaps;
		}

		public int getCount() {
			// The sixth row exists only when the local-language entry at position 5 applies.
			return mIsDifferentLanguage ? 6 : 5;
		}

		public Object getItem(int position) {
			return mCursor;
		}

		public long getItemId(int position) {
			return position;
		}

		public int getViewTypeCount() {
			return 2;
		}

		public int getItemViewType(int position) {
			// Only the final row is type 1: with 5 rows position 4 is type 1, and with 6 rows
			// position 5 is, so position 4's layout depends on the count.
			return position < getCount() - 1 ? 0 : 1;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			
			// An untagged view, such as the blank map placeholder returned below, is inflated
			// afresh; ListView passes only views of the matching type, so the layout chosen here
			// agrees with getItemViewType.
			if(convertView == null || convertView.getTag() == null){
				
				// Uses the fragment's own inflater rather than mContext and refreshes the field on
				// each inflation.
				mLayoutInflater = getLayoutInflater(null);
				if(position < getCount() - 1){
					convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_clickable_child_for_drawers, parent, false);
				}
				else{
					convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_clickable_child, parent, false);
				}
				
				viewHolder = new ViewHolder();
				
				ViewGroup v = (ViewGroup) convertView;
				viewHolder.getViews(v);
				convertView.setTag(viewHolder);
			}
			else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			String name = getNameFromIndex(position);
			viewHolder.mName.setText(name);
			
			// Hide the map row when Google Play services are missing
			if (!mHasMaps && getString(R.string.directions_view_map).equalsIgnoreCase(name)){
				return new View(this.mContext);
			}
			else {
				return convertView;
			} 
			
		}
		
		/**
		 * Unknown indexes return an empty string; index 3 shows the phone number itself rather
		 * than a label, so it reads whatever onLoaded stored.
		 */
		private String getNameFromIndex(int index){
			
			String name = "";
			
			switch(index){
			case 0:
				name = getString(R.string.directions_to_hotel);
				break;
			case 1:
				name = getString(R.string.directions_from_hotel);
				break;
			case 2:
				name = getString(R.string.directions_view_map);
				break;
			case 3:
				name = mPhoneNumber;
				break;
			case 4:
				name = getString(R.string.directions_add_to_contacts);
				break;
			case 5:
				name = getString(R.string.directions_address_in_local_language);
				break;
			}
		
			
			return name;
		}
	}
}
