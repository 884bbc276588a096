/*
 * Shows a list of direction and contact actions for one property inside a drawer.
 * onActivityCreated reads the property code from the arguments and starts a property load. When
 * the result has a row, onLoadFinished turns it into mProperty, builds the add-contact intent and
 * works out the language and maps flags; it then fills the list through DirectionsAdapter. Row
 * taps go through OnDirectionsClickListener, which maps each row position to one of the on...Click
 * methods, so the label order in getNameFromIndex and the case order there must stay the same. The
 * footer button and the local-language row both open the hotel detail screen for the same property
 * code.
 */
package com.draneria.spg.drawer;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents;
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

import com.torlator.tools.TelephonyTools;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.service.SearchResults;
import com.draneria.spg.R;
import com.draneria.spg.property.HotelDetailActivity;
import com.draneria.spg.property.PropertyLoadFragment;
import com.draneria.spg.search.SearchResultsMapActivity;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class StayDirectionsFragment extends PropertyLoadFragment
{
	/**
	 * Format patterns for a map link: %1$s takes the latitude string and %2$s the longitude, so
	 * latitude "40.7" and longitude "-74.0" give ...daddr=40.7,-74.0. daddr makes the property the
	 * destination and saddr makes it the starting point.
	 */
	private static final String URI_TO = "http://maps.google.com/maps?daddr=%1$s,%2$s";
	private static final String URI_FROM = "http://maps.google.com/maps?saddr=%1$s,%2$s";

	private ProgressBar mProgressBar;
	private ListView mList;
	private Button mButton;

    /**
     * Read from the arguments in onActivityCreated; used both for loading and for the hotel detail
     * intents.
     */
    private String mPropertyCode;
    /**
     * Null until a load delivers at least one row; every click handler checks it, either directly
     * or through isLatLngValid.
     */
    private SPGProperty mProperty;
    /**
     * Built by setupContactIntent on each load that has a row; until then it is null, so the
     * contacts row does nothing.
     */
    private Intent mAddContactIntent;

	/**
	 * Set in onLoadFinished; when true the adapter adds a sixth row for the address in the local
	 * language.
	 */
	private boolean mDifferentLanguage;
	/**
	 * Starts false and is only set by a load that finishes while attached; when false the adapter
	 * blanks the map row.
	 */
	private boolean mHasGoogleMaps; // does this device have gmaps on it?

    /**
     * Builds the fragment with the shared argument bundle from PropertyLoadFragment, which
     * onActivityCreated later reads back.
     */
    public static Fragment newInstance(String propertyCode, int themeResourceId)
    {
        StayDirectionsFragment f = new StayDirectionsFragment();
        Bundle args = PropertyLoadFragment.getArgumentBundle(propertyCode, themeResourceId);
        f.setArguments(args);
        return f;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LayoutInflater themedInflater = getThemedInflater(inflater);
		View drawerView = themedInflater.inflate(R.layout.directions, null);

        mButton = (Button) drawerView.findViewById(R.id.drawer_button);
		mProgressBar = (ProgressBar) drawerView.findViewById(R.id.loading);
		mList = (ListView) drawerView.findViewById(R.id.list);
		// A transparent drawable is set as the divider so no line is drawn between rows.
		mList.setDivider(getResources().getDrawable(android.R.color.transparent));
		
		return drawerView;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mPropertyCode = args.getString("property_code");
            // Starts the property query under loader id 102; the result arrives in onLoadFinished.
            // Without arguments no load starts.
            loadProperty(mPropertyCode, 102);
        }

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });

        logFlurryEvent("Directions & Contact");
    }

	// Actual work is done in these clicks
	// The item listener just breaks out the right one to call
	protected void onDirectionsToClick()
	{
		// Does nothing when the property hasn't loaded or lacks a latitude or longitude.
		if (isLatLngValid())
		{
			// Send an intent to go to Google Maps for turn-by turn
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(String.format(URI_TO, mProperty.getLatitude(), mProperty.getLongitude()))));
		}
	}
	
	protected void onDirectionsFromClick()
	{
		if (isLatLngValid())
		{
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(String.format(URI_FROM, mProperty.getLatitude(), mProperty.getLongitude()))));
		}
	}
	
	protected void onMapClick()
	{
		if (isLatLngValid())
		{
			// Make a temporary list with the one hotel so can launch map activity
			SearchResults propertyList = new SearchResults(
                    new SearchResults.SearchResultProp(mPropertyCode, mProperty.getName()));
			
			// Now launch the map activity in order to see and maybe navigate to the hotel
			Intent i = new Intent(getActivity(), SearchResultsMapActivity.class);
			// The map screen receives a list holding only this property's code and name, plus the
			// single_property flag.
			i.putExtra("property list", propertyList);
			i.putExtra("single_property", true);
			startActivity(i);
		}
	}
	
	protected void onPhoneClick()
	{
		// Skips the call when the phone text is empty or contains "announce" in any case, e.g. "To
		// be announced". Lowercasing with Locale.US keeps the check independent of the device
		// locale.
		if (mProperty != null && !TextUtils.isEmpty(mProperty.getPhone())
				&& !mProperty.getPhone().toLowerCase(Locale.US).contains("announce"))
		{
			TelephonyTools.callPhoneNumberOrToast(getActivity(), mProperty.getPhone());
		}
	}
	
	protected void onAddToContactsClick()
	{
        // Null before the first load, so taps that come that early are ignored.
        if (mAddContactIntent != null)
        {
            startActivity(mAddContactIntent);
        }
	}

    protected void onAddrInLocalLangClick() {
        Context c = getActivity();
        if (c != null) {
            // Opens the hotel detail screen and passes this button id along with the property
            // code.
            startActivity(HotelDetailActivity.newIntent(c, mPropertyCode,
                R.id.btnAddrInLocalLang));
        }
    }

    protected void onButtonClick() {
        Context c = getActivity();
        if (c != null) {
            startActivity(HotelDetailActivity.newIntent(c, mPropertyCode,
                R.id.btnDirectionsAndContact));
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor propertyDetails) {
        // A cursor with no rows still reaches updateDisplay. mProperty keeps its previous value,
        // so the phone row is blank if no property was ever loaded.
        if (propertyDetails != null) {
            if (propertyDetails.moveToFirst()) {
                mProperty = new SPGProperty(propertyDetails);
                setupContactIntent();
                // The flags are only refreshed while attached; otherwise they keep their previous
                // values, which are false on the first load.
                if (this.getActivity() != null) {
                    Locale locale =
                        getActivity().getBaseContext().getResources().getConfiguration().locale;
                    // Compares the full locale string, such as en_US, ignoring case. If the
                    // property's primary locale is ja_JP the flag is true and the list grows to
                    // six rows. A value that matches only in language, such as en against en_US,
                    // still counts as different.
                    String systemLang = locale.toString();
                    mDifferentLanguage =
                        !systemLang.equalsIgnoreCase(mProperty.getPrimaryLocale());
                    // Play services being unavailable is treated as having no maps, which blanks
                    // the map row.
                    if (GooglePlayServicesUtil
                        .isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) {
                        // does not have google maps
                        mHasGoogleMaps = false;
                    } else {
                        // has google maps
                        mHasGoogleMaps = true;
                    }
                }
            }
            // The list is built after the flags above, because the adapter takes their current
            // values.
            updateDisplay(propertyDetails);
        }
    }

    private void setupContactIntent() {
        // Prefills an insert-contact intent with the property's name as both person and company,
        // the main phone and the work postal address. Email and fax are added only when present.
        mAddContactIntent = new Intent(Intents.Insert.ACTION);
        mAddContactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        mAddContactIntent.putExtra(Intents.Insert.NAME, mProperty.getName());
        mAddContactIntent.putExtra(Intents.Insert.COMPANY, mProperty.getName());
        if (!TextUtils.isEmpty(mProperty.getEmail())) {
            mAddContactIntent.putExtra(Intents.Insert.EMAIL, mProperty.getEmail());
            mAddContactIntent.putExtra(Intents.Insert.EMAIL_TYPE,
                ContactsContract.CommonDataKinds.Email.TYPE_WORK);
            mAddContactIntent.putExtra(Intents.Insert.EMAIL_ISPRIMARY, true);
        }
        mAddContactIntent.putExtra(Intents.Insert.PHONE_TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN);
        mAddContactIntent.putExtra(Intents.Insert.PHONE, mProperty.getPhone());
        if (!TextUtils.isEmpty(mProperty.getFax())) {
            mAddContactIntent.putExtra(Intents.Insert.SECONDARY_PHONE_TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
            mAddContactIntent.putExtra(Intents.Insert.SECONDARY_PHONE, mProperty.getFax());
        }
        // Address, city/state/zip and country go on separate lines; a null part appears as the
        // text "null" through string concatenation.
        mAddContactIntent.putExtra(Intents.Insert.POSTAL,
            mProperty.getAddress() + "\n" + mProperty.getCityStateZip() + "\n"
                + mProperty.getCountry());
        mAddContactIntent.putExtra(Intents.Insert.POSTAL_TYPE,
            ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
        mAddContactIntent.putExtra(Intents.Insert.POSTAL_ISPRIMARY, true);
    }

	private void updateDisplay(Cursor cursor)
	{
		// Hides the spinner and replaces the adapter on every finished load.
		mProgressBar.setVisibility(View.GONE);
		mList.setAdapter(new DirectionsAdapter(getActivity(), cursor, mDifferentLanguage, mHasGoogleMaps));
		// The listener holds the fragment weakly, so the list does not keep the fragment alive.
		mList.setOnItemClickListener(new OnDirectionsClickListener(this));
		mList.setVisibility(View.VISIBLE);
	}
	
	private boolean isLatLngValid()
	{
		// Latitude and longitude are strings; any non-empty value passes, and their format is not
		// checked here.
		return mProperty != null && !TextUtils.isEmpty(mProperty.getLatitude()) && !TextUtils.isEmpty(mProperty.getLongitude());
	}
	
	
	/**
	 * Maps a tapped row position to its handler; the positions must match the labels in
	 * getNameFromIndex.
	 */
	private static class OnDirectionsClickListener implements AdapterView.OnItemClickListener
	{
		private WeakReference<StayDirectionsFragment> mFragment;
		
		public OnDirectionsClickListener(StayDirectionsFragment fragment)
		{
			mFragment = new WeakReference<StayDirectionsFragment>(fragment);
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			StayDirectionsFragment fragment = mFragment.get();
			// Ignores taps once the fragment has been collected or detached, because the handlers
			// call startActivity and getActivity.
			if ((fragment != null) && fragment.isAdded())
			{
				// A position outside 0 to 5 matches no case and does nothing.
				switch (position)
				{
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
	 * Has five fixed rows, plus a sixth when the language differs; the last row uses a different
	 * layout.
	 */
	private class DirectionsAdapter extends BaseAdapter implements ListAdapter
	{
		LayoutInflater mLayoutInflater;
		private Context mContext;
		private Cursor mCursor;
		private boolean mIsDifferentLanguage = false;
		private boolean mHasMaps = true;

		public DirectionsAdapter(Context c, Cursor cursor, boolean isDifferentLanguage, boolean hasMaps)
		{
			mContext = c;
			mCursor = cursor;
			mIsDifferentLanguage = isDifferentLanguage;
			mHasMaps = hasMaps;
		}

		@Override
		public int getCount()
		{
            return mIsDifferentLanguage ? 6 : 5;
		}

		@Override
		public Object getItem(int position)
		{
			// Every row returns the same cursor, because rows are labelled by position and not by
			// cursor data.
			return mCursor;
		}

		@Override
		public long getItemId(int position)
		{
			return position; // no ids for directions locations
		}

		@Override
		public int getViewTypeCount()
		{
			return 2;
		}

		@Override
		public int getItemViewType(int position)
		{
			// Only the last row is type 1: index 4 with five rows, index 5 with six. This must
			// agree with the layout choice in getView so that recycled views match their rows.
			return position < (getCount() - 1) ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;

			// If the view should be created, instantiate the layout
			if (convertView == null || convertView.getTag() == null)
			{
				// This branch also runs for a view with no tag, such as the blank view returned
				// for a hidden map row, so that view is replaced by a fresh layout instead of
				// being reused.
				mLayoutInflater = getActivity().getLayoutInflater();
				if (position < (getCount() - 1))
				{
					convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_clickable_child_for_drawers,
							parent, false);
				}
				else
				{
					convertView = mLayoutInflater.inflate(R.layout.list_item_multiuse_clickable_child, parent, false);
				}

				// Stash the views we will be updating so they don't need to be continuously looked up
				viewHolder = new ViewHolder();
				viewHolder.getViews((ViewGroup) convertView);

				// We're done updating, set the viewholder as the tag for convertview
				convertView.setTag(viewHolder);
			}
			else
			{
				// This view has been created before, use the view holder populated the views for use
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Get the name from the index in the drawer
			String name = getNameFromIndex(position);
			if (!TextUtils.isEmpty(name))
			{
				viewHolder.mName.setText(name);
				// Without maps the map row is replaced by an empty, tagless View so it shows
				// nothing. The row is found by comparing its label with the map string.
				if (!mHasMaps && name.equalsIgnoreCase(getString(R.string.directions_view_map)))
				{
					convertView = new View(mContext);
				}
			}
			return convertView;
		}

		// Label shown for each row position
		private String getNameFromIndex(int index)
		{
			// Stays empty for a position outside 0 to 5, and the phone row is empty when no
			// property is loaded; getView then leaves the label unchanged.
			String name = "";
			switch (index)
			{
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
				// get phone number from property
				name = mProperty != null ? mProperty.getPhone() : "";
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

		private class ViewHolder
		{
			public TextView mName;

			public void getViews(ViewGroup v)
			{
				if (v != null)
				{
					mName = (TextView) v.findViewById(R.id.txtName);
				}
			}
		}
	}
}
