package com.draneria.spg.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.draneria.spg.HotelDetailActivity;
import com.draneria.spg.R;
import com.draneria.spg.SearchResultsMapActivity;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.service.PropertyRetrievalService;
import com.draneria.spg.tools.StringTools;

import java.util.Locale;

/**
 * Shows a hotel's address, phone, fax and email, and launches maps, the dialer, email, contacts or
 * the localized address screen for it.
 */
public class HotelDirectionsAndContactFragment extends PropertyLoadFragment {

	/**
	 * %1$s is latitude and %2$s longitude, inserted as stored. daddr sets the destination and
	 * saddr the start, so "40.7" and "-74.0" give ...daddr=40.7,-74.0.
	 */
	private static final String URI_TO = "http://maps.google.com/maps?daddr=%1$s,%2$s";
	private static final String URI_FROM = "http://maps.google.com/maps?saddr=%1$s,%2$s";
	private static final String URI_CALL = "tel:%1$s";
	private static final String URI_EMAIL = "mailto:%1$s";

	private TextView mTextHotelName;
	private TextView mTextHotelAddress;
	private TextView mTextHotelCity;
	private TextView mTextHotelCountry;
	private TextView mTextHotelPhone;
	private TextView mTextHotelFax;
	private Button mDirectionsToHotelButton;
	private Button mDirectionsFromHotelButton;
	private Button mViewMapButton;
	private Button mAddToContactsButton;
	private Button mAddrInLocalLangButton;
	private View mEmailHotelTextButton;

	private Intent mAddContactIntent;

	private String mPhoneNumber;
	private String mHotelName;
	private String mHotelEmail;
	private String mLatitude;
	private String mLongitude;

	private SPGProperty mProperty;

	/**
	 * Factory method to prepare the fragment with the incoming parameters
	 * 
	 * @param propertyCode
	 */
	public static Fragment newInstance(String propertyCode) {
		HotelDirectionsAndContactFragment f = new HotelDirectionsAndContactFragment();
		// onActivityCreated reads the code back under "property_code".
		f.setArguments(getArgumentBundle(propertyCode));
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mEvents = "event1,event2,event8,event64,event68";
		final View fragmentView = inflater.inflate(
				R.layout.fragment_hotel_directions_contact, null);

		mTextHotelName = (TextView) fragmentView.findViewById(R.id.hotel_name);
		mTextHotelAddress = (TextView) fragmentView
				.findViewById(R.id.hotel_address);
		mTextHotelCity = (TextView) fragmentView.findViewById(R.id.hotel_city);
		mTextHotelCountry = (TextView) fragmentView
				.findViewById(R.id.hotel_country);
		mTextHotelPhone = (TextView) fragmentView
				.findViewById(R.id.hotel_phone);
		mTextHotelFax = (TextView) fragmentView.findViewById(R.id.hotel_fax);
		mDirectionsToHotelButton = (Button) fragmentView
				.findViewById(R.id.btnDirectionsToHotel);
		mDirectionsFromHotelButton = (Button) fragmentView
				.findViewById(R.id.btnDirectionsFromHotel);
		mViewMapButton = (Button) fragmentView.findViewById(R.id.btnViewMap);
		mAddToContactsButton = (Button) fragmentView
				.findViewById(R.id.btnAddToContacts);
		mAddrInLocalLangButton = (Button) fragmentView
				.findViewById(R.id.btnAddrInLocalLang);
		mEmailHotelTextButton = fragmentView.findViewById(R.id.txtBtnEmailHotel);

		// Hide the View Map button when Google Play services are not
		// available.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) {
			mViewMapButton.setVisibility(View.GONE);
		}
		
		ViewTreeObserver vto = mEmailHotelTextButton.getViewTreeObserver();
		// The listener is never removed, so it runs on every layout pass and reapplies the same
		// padding. Density 1.5 gives 6 * 1.5 + 0.5 = 9.5, cast to 9 px; density 3 gives 18.5, so
		// 18 px.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				float scale = getResources().getDisplayMetrics().density;
				// Convert 6dp to pixels, adding 0.5 so the int conversion
				// rounds instead of truncating
				int desiredPadding = (int) (6.0F * scale + 0.5F);
				// Set top and bottom padding to 6 dp
				mEmailHotelTextButton.setPadding(
						mEmailHotelTextButton.getPaddingLeft(), desiredPadding,
						mEmailHotelTextButton.getPaddingRight(), desiredPadding);
			}
		});

		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle args = getArguments();
		// Without arguments nothing loads, and every data field stays null.
		if (args != null) {
			// Fetch the property code
			mPropId = args.getString("property_code");
			loadProperty(mPropId, 102);
		}
		// Every clickable view routes to onButtonClick, which dispatches on the view id.
		mTextHotelPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick(v);
			}
		});
		mDirectionsToHotelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick(v);
			}
		});
		mDirectionsFromHotelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick(v);
			}
		});
		mViewMapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick(v);
			}
		});
		mAddToContactsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick(v);
			}
		});
		mAddrInLocalLangButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick(v);
			}
		});
		mEmailHotelTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick(v);
			}
		});

	}

	/**
	 * Launch maps to show directions to property
	 */
	protected void onDirectionsToClick() {
		if (isLatLngValid()) {
			// Build the maps url and open it
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String
					.format(URI_TO, mLatitude, mLongitude))));
		}
	}

	/**
	 * Launch maps to show directions from property
	 */
	protected void onDirectionsFromClick() {
		if (isLatLngValid()) {
			// Build the maps url and open it
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String
					.format(URI_FROM, mLatitude, mLongitude))));
		}
	}

	/**
	 * Launch map intent to view a single hotel marker
	 */
	protected void onMapClick() {
		// mLatitude and mLongitude are only set in onLoaded together with mProperty, so a valid
		// position implies mProperty is assigned.
		if (isLatLngValid()) {
			// construct a result object based on the single hotel and swap
			// activity for the map screen
			PropertyRetrievalService.SearchResults propertyList = new PropertyRetrievalService.SearchResults(
					new PropertyRetrievalService.SearchResultProp(
					mProperty.getHotelCode(), mProperty.getName()));
			Intent i = new Intent(getActivity(), SearchResultsMapActivity.class);
			// The map screen gets a one-hotel result list. The "property list" key contains a
			// space.
			i.putExtra("property list", propertyList);
			i.putExtra("single_property", true);
			startActivity(i);
		}
	}

	/**
	 * Launch phone dialing activity
	 */
	protected void onPhoneClick() {
		// Do nothing unless the phone number is set and is not an
		// "announce" placeholder
		if (!TextUtils.isEmpty(mPhoneNumber)
				&& !mPhoneNumber.toLowerCase(Locale.US).contains("announce")) {
			// ACTION_DIAL opens the dialer with the number filled in; it places no call itself.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(String
					.format(URI_CALL, mPhoneNumber))));
		}
	}

	/**
	 * Launch email client with hotel's email
	 */
	protected void onEmailHotelClick() {
		// SENDTO with a mailto URI offers only apps that handle email.
		if (!TextUtils.isEmpty(mHotelEmail)) {
			// Compose the intent
			final Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(String
					.format(URI_EMAIL, mHotelEmail)));

			// Assign the subject to the email intent extra
			i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.directions_email_subject));

			// Execute the intent
			startActivity(i);
		}
	}

	/**
	 * Launch phone's contact manager to add hotel's contact info
	 */
	protected void onAddToContactsClick() {
		// Null until the first row is loaded, since the intent is built in onLoaded.
		if (mAddContactIntent != null) {
			startActivity(mAddContactIntent);
		}
	}

	/**
	 * Launch detailed activity with localized address
	 */
	protected void onAddrInLocalLangClick() {
		// Assign intent extras for hotel details
		Intent i = new Intent(getActivity(), HotelDetailActivity.class);
		// Only the code and name are passed; the localized address itself is not.
		i.putExtra("hotel_code", mPropId);
		i.putExtra("hotel_name", mHotelName);
		i.putExtra("type", R.id.btnAddrInLocalLang);
		startActivity(i);
	}

	/**
	 * Main button click handler
	 */
	protected void onButtonClick(final View v) {
		// hotel_phone and txtBtnEmailHotel are not buttons but share this handler. Any other id is
		// ignored.
		switch (v.getId()) {
		// Phone uri
		case R.id.hotel_phone:
			onPhoneClick();
			break;
		case R.id.txtBtnEmailHotel:
			onEmailHotelClick();
			break;
		// Directions to hotel
		case R.id.btnDirectionsToHotel:
			onDirectionsToClick();
			break;
		// Directions from hotel
		case R.id.btnDirectionsFromHotel:
			onDirectionsFromClick();
			break;
		// Map
		case R.id.btnViewMap:
			onMapClick();
			break;
		// Add to contacts
		case R.id.btnAddToContacts:
			onAddToContactsClick();
			break;
		// Address in local language
		case R.id.btnAddrInLocalLang:
			onAddrInLocalLangClick();
			break;
		}
	}

	@Override
	public void onLoaded(Cursor propertyDetails) {
		// Each row overwrites the fields and views, so with several rows the last one wins.
		if(propertyDetails != null) {
			propertyDetails.moveToFirst();
			while(!propertyDetails.isAfterLast()) {
				mProperty = new SPGProperty(propertyDetails);
		        mHotelName = propertyDetails.getString(propertyDetails.getColumnIndex("hotelName"));
		        String hotelAddress = propertyDetails.getString(propertyDetails.getColumnIndex("address"));
		        String hotelCountry = propertyDetails.getString(propertyDetails.getColumnIndex("countryName"));
		        String phoneNumber = propertyDetails.getString(propertyDetails.getColumnIndex("mainPhoneNumber"));
		        String faxNumber = propertyDetails.getString(propertyDetails.getColumnIndex("mainFaxNumber"));
		        String city = propertyDetails.getString(propertyDetails.getColumnIndex("city"));
                String state = propertyDetails.getString(propertyDetails.getColumnIndex("stateName"));
                String postCode = propertyDetails.getString(propertyDetails.getColumnIndex("postalCode"));
                mHotelEmail = propertyDetails.getString(propertyDetails.getColumnIndex("email"));
                mLatitude = propertyDetails.getString(propertyDetails.getColumnIndex("latitude"));
		        mLongitude = propertyDetails.getString(propertyDetails.getColumnIndex("longitude"));
		        mPhoneNumber = phoneNumber;

		        // Compose the city state postal string
		        final StringBuilder cityStatePostal = new StringBuilder();
		        // Parts are joined only when present: "Austin", "TX" and "78701" give "Austin, TX
		        // 78701". With no city the result starts with ", TX".
		        if(!TextUtils.isEmpty(city))cityStatePostal.append(city);
		        if(!TextUtils.isEmpty(state))cityStatePostal.append(", ").append(state);
		        if(!TextUtils.isEmpty(postCode))cityStatePostal.append(" ").append(postCode);

		        // Set the static views
		        if (!TextUtils.isEmpty(mHotelName))mTextHotelName.setText(mHotelName);
		        if (!TextUtils.isEmpty(hotelAddress))mTextHotelAddress.setText(hotelAddress);
		        if (!TextUtils.isEmpty(hotelCountry))mTextHotelCountry.setText(hotelCountry);

		        // Check if the hotel phone has an "announce" to hide the underline
		        if (!TextUtils.isEmpty(phoneNumber)) {
		            // Numbers containing "announce" are shown as plain text in the normal color,
		            // matching onPhoneClick, which will not dial them. Lowercasing with Locale.US
		            // keeps the test independent of the device language.
		            if (!phoneNumber.toLowerCase(Locale.US).contains("announce")) {
		                mTextHotelPhone.setText(StringTools.convertToUnderlined(phoneNumber), TextView.BufferType.SPANNABLE);
		            } else {
		                mTextHotelPhone.setText(phoneNumber);
		                mTextHotelPhone.setTextColor(getResources().getColor(R.color.text_normal));
		            }
		        }

		        // Display the fax if the hotel has one
		        if (!TextUtils.isEmpty(faxNumber)) {
		            // No separator is added between the title_fax string and the number.
		            mTextHotelFax.setText(getString(R.string.title_fax) + faxNumber);
		        }

		        // Assign the formatted string
		        mTextHotelCity.setText(cityStatePostal.toString());

		        // The email button is only ever hidden here; a later row that has an email does
		        // not show it again.
		        if(TextUtils.isEmpty(mHotelEmail)) mEmailHotelTextButton.setVisibility(View.GONE);

		        // Compose the intent for adding the hotel as a phone contact
		        mAddContactIntent = new Intent(Intent.ACTION_INSERT);
		        mAddContactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		        mAddContactIntent.putExtra(ContactsContract.Intents.Insert.NAME, mHotelName);
		        mAddContactIntent.putExtra(ContactsContract.Intents.Insert.COMPANY, mHotelName);
		        if(!TextUtils.isEmpty(mHotelEmail)){
		        	mAddContactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, mHotelEmail);
		            mAddContactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
		            mAddContactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL_ISPRIMARY, true);
		        }
		        mAddContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN);
		        // Set even when the number is empty.
		        mAddContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);

		        if (!TextUtils.isEmpty(faxNumber)) {
		        	mAddContactIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
		        	mAddContactIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, faxNumber);
		        }

		        // The middle line reuses the on-screen city line; string concatenation writes a
		        // null address or country as "null".
		        mAddContactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL, hotelAddress + "\n" + cityStatePostal + "\n" + hotelCountry);
		        mAddContactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
		        mAddContactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL_ISPRIMARY, true);

		        // The localized address only controls this button's visibility.
		        String localizedHotelAddress = propertyDetails.getString(propertyDetails.getColumnIndex("localizedAddress"));
		        // Show the local language address button only when a localized address exists
		        if (TextUtils.isEmpty(localizedHotelAddress)) {
		        	mAddrInLocalLangButton.setVisibility(View.GONE);
		        } else {
		        	mAddrInLocalLangButton.setVisibility(View.VISIBLE);
		        }
		        propertyDetails.moveToNext();
			}
		}
	}

	/**
	 * Make sure the latitude and longitude are set to launch directions
	 */
	private boolean isLatLngValid() {
		// Both coordinates must be non-empty strings; their format is not checked.
		return !TextUtils.isEmpty(mLatitude) && !TextUtils.isEmpty(mLongitude);
	}
}
