/*
 * Shows a hotel's address, phone and fax, with buttons for directions, a map, email, adding a
 * contact, copying the address and viewing the local-language address. Creation passes only the
 * hotel code. onActivityCreated starts loader 102, and onLoadFinished builds the property from the
 * cursor, hands it to the presenter to fill the view holder, then sets button visibility and
 * prepares the add-contact intent. Every button forwards to onButtonClick, which dispatches on the
 * view id. Buttons are wired before the load completes, so most handlers first check that the
 * property or intent exists.
 */
package com.draneria.spg.property;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.torlator.tools.TelephonyTools;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.service.SearchResults;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.spg.R;
import com.draneria.spg.presenters.SPGPropertyPresenter;
import com.draneria.spg.search.SearchResultsMapActivity;

import java.util.Locale;

public class HotelDirectionsAndContactFragment extends PropertyLoadFragment implements SPGPropertyPresenter.Callbacks {

    /**
     * Placeholders take latitude then longitude joined by a comma; daddr sets the destination and
     * saddr the starting point. For example, latitude 40.7 and longitude -74.0 give
     * daddr=40.7,-74.0.
     */
    private static final String URI_TO = "http://maps.google.com/maps?daddr=%1$s,%2$s";
    private static final String URI_FROM = "http://maps.google.com/maps?saddr=%1$s,%2$s";
    private static final String URI_EMAIL = "mailto:%1$s";

    /**
     * Null until the loader delivers a row; each row in onLoadFinished replaces it.
     */
    private SPGProperty mProperty;
    private SPGPropertyPresenter mPropertyPresenter;
    private PropertyViewHolder mPropertyViewHolder;
    /**
     * Built after each load and null before that, which makes the add-to-contacts button do
     * nothing until then.
     */
    private Intent mAddContactIntent;

    private Button mDirectionsToHotelButton;
    private Button mDirectionsFromHotelButton;
    private Button mViewMapButton;
    private Button mAddToContactsButton;
    private Button mAddrInLocalLangButton;
    private View mCopyToClipboardButton;
    private View mEmailHotelTextButton;

    public static Fragment newInstance(SPGProperty property) {
        HotelDirectionsAndContactFragment f = new HotelDirectionsAndContactFragment();
        // Only the hotel code goes into the arguments; the full property is loaded again by that
        // code rather than taken from the passed object.
        f.setArguments(getArgumentBundle(property.getHotelCode()));
        return f;
    }

    @Override
    public void onPropertyClick(SPGProperty property) {
    }

    @Override
    public void onImageClick(SPGProperty property) {
    }

    @Override
    public void onCategoryClick() {
    }

    @Override
    public void onStarRatingClick() {
    }

    @Override
    public void onAddressClick() {
    }

    @Override
    public void onPhoneNumberClick() {
        // The presenter's phone callback shares the empty-number and announce checks with the
        // hotel_phone case in onButtonClick.
        onPhoneClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_hotel_directions_contact, null);
        loadViews(fragmentView);

        mPropertyViewHolder = new PropertyViewHolder();
        mPropertyViewHolder.getViews((ViewGroup)fragmentView);
        // This fragment is passed as the callbacks, so presenter click events arrive in the
        // callback methods above.
        mPropertyPresenter = new SPGPropertyPresenter(getActivity(), this);

        // Hides the map button whenever Google Play services report any result other than SUCCESS.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) {
        	mViewMapButton.setVisibility(View.GONE);
        }

        resizeEmailButton();
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if(args != null) {
        	// No loader runs when the arguments hold no code.
        	mPropId = getPropertyCodeFromArguments();
            if(mPropId != null)
                loadProperty(mPropId, 102);
        }
        
        // Buttons are wired here even before the property arrives, which is why most handlers
        // check for a loaded property or a built intent.
        setupButtons();
    }

    /**
     * Load the views from the fragment
     *
     * @param v  The fragment view
     */
    private void loadViews(View v) {
    	mDirectionsToHotelButton 	= (Button) v.findViewById(R.id.btnDirectionsToHotel);
    	mDirectionsFromHotelButton  = (Button) v.findViewById(R.id.btnDirectionsFromHotel);
    	mViewMapButton 				= (Button)v.findViewById(R.id.btnViewMap);
    	mAddToContactsButton 		= (Button)v.findViewById(R.id.btnAddToContacts);
    	mAddrInLocalLangButton 		= (Button)v.findViewById(R.id.btnAddrInLocalLang);
    	mEmailHotelTextButton       = v.findViewById(R.id.txtBtnEmailHotel);
    	mCopyToClipboardButton		= (Button)v.findViewById(R.id.btnAddrCopyToClipboard);
    }

    /*
     * Once laid out, give the email button a vertical padding of 6dp
     * at the top and bottom.
     */
    private void resizeEmailButton(){
        ViewTreeObserver vto = mEmailHotelTextButton.getViewTreeObserver();
        // The listener is never removed, so it reapplies the same padding after every layout pass;
        // left and right padding keep their current values.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	float scale = getResources().getDisplayMetrics().density;
            	// Converts 6dp to pixels with rounding: at density 2.0, 6 * 2.0 + 0.5 = 12.5,
            	// which truncates to 12 px; at density 1.5 the result is 9.5, so 9 px.
            	int desiredPadding = (int)(6 * scale + 0.5f); 
                mEmailHotelTextButton.setPadding(mEmailHotelTextButton.getPaddingLeft(),desiredPadding,mEmailHotelTextButton.getPaddingRight(),desiredPadding);
            }
        });
    }

    /**
     * Every listener forwards to onButtonClick, so a new button needs both wiring here and a case
     * there.
     */
    private void setupButtons() {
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
        
        mCopyToClipboardButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
            	onButtonClick(v);
            }
        });
    }

    protected void onButtonClick(View v) {
		int id = v.getId();
        // Ids with no case are ignored; hotel_phone is not among the views wired in setupButtons.
        switch(id) {
        case R.id.hotel_phone:
        	onPhoneClick();
        	break;
        case R.id.txtBtnEmailHotel:
        	onEmailHotelClick();
        	break;
        case R.id.btnDirectionsToHotel:
        	onDirectionsToClick();
        	break;
        case R.id.btnDirectionsFromHotel:
        	onDirectionsFromClick();
        	break;
        case R.id.btnViewMap:
        	onMapClick();
        	break;
        case R.id.btnAddToContacts:
        	onAddToContactsClick();
        	break;
        case R.id.btnAddrInLocalLang:
        	onAddrInLocalLangClick();
        	break;
		case R.id.btnAddrCopyToClipboard:
			onCopyToClipboardClick();
			break;
        default:
    		break;
        }
    }
    
    private void onCopyToClipboardClick() {
    	// Before the property has loaded there is no address to copy.
    	if (mProperty == null) {
    		return;
    	}
    	// Copies the formatted address as plain text, then shows a confirmation dialog tagged
    	// "dialog".
    	addToClipboard(mProperty.getFormattedAddress());
    	ClipboardDialogFragment.newInstance(this).show(getFragmentManager(), "dialog");
    }
    
    private void addToClipboard(final String text){
    	ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    	// The label only describes the clip; what gets pasted is the text.
    	ClipData clip = ClipData.newPlainText("simple text",text);
    	clipboard.setPrimaryClip(clip);
    }
    /**
     * Launch directions to the hotel from the user's current location
     */
    protected void onDirectionsToClick() {
        // Both coordinates must be non-empty, otherwise the tap does nothing.
        if(isLatLngAvailable()) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(String.format(URI_TO, mProperty.getLatitude()
                    , mProperty.getLongitude())));
            startActivity(intent);
        }
    }

    /**
     * Launch directions from the hotel to the user's current location
     */
    protected void onDirectionsFromClick() {
        if(isLatLngAvailable()) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(String.format(URI_FROM, mProperty.getLatitude()
                    , mProperty.getLongitude())));
            startActivity(intent);
        }
    }

    /**
     * Show a map of the hotel's location
     */
    protected void onMapClick() {
        if(isLatLngAvailable()) {
            // Wraps the single hotel in a one-entry result list for the search results map, with
            // single_property set to true alongside it.
            SearchResults propertyList = new SearchResults(new SearchResults.SearchResultProp(mProperty.getHotelCode(), mProperty.getName()));
            Intent mapIntent = new Intent(getActivity(), SearchResultsMapActivity.class);
            mapIntent.putExtra("property list", propertyList);
            mapIntent.putExtra("single_property", true);
            startActivity(mapIntent);
        }
    }

    /**
     * Call the hotel's phone number
     */
    protected void onPhoneClick() {
    	// Skips an empty number and any number whose text contains "announce" in any letter case;
    	// lowercasing with Locale.US keeps the match independent of the device language.
    	if(!TextUtils.isEmpty(mProperty.getPhone()) && !mProperty.getPhone().toLowerCase(Locale.US).contains("announce")) {
            TelephonyTools.callPhoneNumberOrToast(getActivity(), mProperty.getPhone());
        }
    }

    /**
     * Launch the user's email app to contact the hotel
     */
    protected void onEmailHotelClick() {
    	// ACTION_SENDTO with a mailto URI is offered only to apps that handle that scheme, and the
    	// subject comes from a string resource.
    	if(mProperty != null && !TextUtils.isEmpty(mProperty.getEmail())) {
    		Intent i = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(String.format(URI_EMAIL, mProperty.getEmail())));
    		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.directions_email_subject));
    		startActivity(i);
    	}		
	}

	/**
     * Add the hotel to the user's contact list
     */
    protected void onAddToContactsClick() {
        // Null until a property row has loaded.
        if(mAddContactIntent != null) {
            startActivity(mAddContactIntent);
        }
    }

    protected void onAddrInLocalLangClick() {
    	Context context = getActivity();
    	if (context != null) {
    		// Opens the detail activity with the local-language button's id, passing the loaded
    		// property and its name.
    		context.startActivity(HotelDetailActivity.newIntent(context, mProperty, mProperty.getName(), R.id.btnAddrInLocalLang));
    	}
    }
    
    //============================ Highest Level ViewHolder ============================
    public static class PropertyViewHolder extends SPGPropertyPresenter.ViewHolder {

        @Override
        public void getViews(ViewGroup v) {
            if(v != null) {
                mName           = (TextView) v.findViewById(R.id.hotel_name);
		        // Under Japanese localization the binding is reversed: the country goes to line1
		        // and the street address to line3, the same order that buildContactIntent uses for
		        // the postal field.
		        if (LocalizationTools.isJapanese()) {
		        	mAddress        = (TextView) v.findViewById(R.id.hotel_address_line3);
		            mCityStateZip   = (TextView) v.findViewById(R.id.hotel_address_line2);
		            mCountry        = (TextView) v.findViewById(R.id.hotel_address_line1);
		        } else {
		        	mAddress        = (TextView) v.findViewById(R.id.hotel_address_line1);
		            mCityStateZip   = (TextView) v.findViewById(R.id.hotel_address_line2);
		            mCountry        = (TextView) v.findViewById(R.id.hotel_address_line3);
		        }
                mPhone          = (TextView) v.findViewById(R.id.hotel_phone);
                mFax            = (TextView) v.findViewById(R.id.hotel_fax);
            }
        }
    }

    //============================ LoaderManager Callbacks ============================
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor propertyDetails) {
        // A null cursor leaves the previous property and views untouched.
        if(propertyDetails != null) {
            propertyDetails.moveToFirst();

            // Should really only be one, but call using a while.
            while(!propertyDetails.isAfterLast()) {
                // Each row replaces mProperty and repeats the presenting steps, so with several
                // rows the last one is what stays on screen.
                mProperty = new SPGProperty(propertyDetails);
                mPropertyPresenter.setPhoneClickable(true);
                mPropertyPresenter.present(mPropertyViewHolder, mProperty);

                // Both steps must run after mProperty is set, because they read it.
                initViews();
                buildContactIntent();

                propertyDetails.moveToNext();
            }
        }
    }
    
    private void initViews() {
    	// The email button is only ever hidden here and never shown again, while the
    	// local-language button is set one way or the other on each load.
    	if(TextUtils.isEmpty(mProperty.getEmail())){
    		mEmailHotelTextButton.setVisibility(View.GONE);
    	}
    	if(TextUtils.isEmpty(mProperty.getLocalizedAddress())) {
    		mAddrInLocalLangButton.setVisibility(View.GONE);
    	} else {
    		mAddrInLocalLangButton.setVisibility(View.VISIBLE);
    	}
    }

    private void buildContactIntent() {
        mAddContactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
        mAddContactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        // The hotel name fills both the contact name and the company field.
        mAddContactIntent.putExtra(ContactsContract.Intents.Insert.NAME, mProperty.getName())
                .putExtra(ContactsContract.Intents.Insert.COMPANY, mProperty.getName());

        // Email is added only when present, as the primary work address.
        if(!TextUtils.isEmpty(mProperty.getEmail())) {
            mAddContactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, mProperty.getEmail())
                    .putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                    .putExtra(ContactsContract.Intents.Insert.EMAIL_ISPRIMARY, true);
        }

        // The phone is put even when empty; a fax, if present, becomes a secondary work fax
        // number.
        mAddContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN)
                .putExtra(ContactsContract.Intents.Insert.PHONE, mProperty.getPhone());

        if(!TextUtils.isEmpty(mProperty.getFax())) {
            mAddContactIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK)
                    .putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, mProperty.getFax());
        }
        // Line order follows PropertyViewHolder: for Japanese, the postal value is country,
        // city-state-zip, then street address, each on its own line; otherwise the street comes
        // first and the country last.
        if (LocalizationTools.isJapanese()) {
        	mAddContactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL, mProperty.getCountry() + "\n" + mProperty.getCityStateZip() + "\n" + mProperty.getAddress());
        } else {
        	mAddContactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL, mProperty.getAddress() + "\n" + mProperty.getCityStateZip() + "\n" + mProperty.getCountry());
        }
        mAddContactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
                .putExtra(ContactsContract.Intents.Insert.POSTAL_ISPRIMARY, true);

    }

    /*
     * Dialog fragment to show when a user copies an address to the clipboard
     */
	public static class ClipboardDialogFragment extends DialogFragment {
		
		HotelDirectionsAndContactFragment mFrag;

		public static ClipboardDialogFragment newInstance(HotelDirectionsAndContactFragment frag) {
			ClipboardDialogFragment fragment = new ClipboardDialogFragment();
			fragment.mFrag = frag;
			return fragment;
		}
		
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        return new AlertDialog.Builder(getActivity())
	                .setMessage(getString(R.string.directions_address_copied_to_clipboard))
	                .setPositiveButton(R.string.ok,
	                    new DialogInterface.OnClickListener()  {
	                    	@Override
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                    		// OK only dismisses; the copy has already happened before the
	                    		// dialog is shown.
	                    		ClipboardDialogFragment.this.dismiss();
	                        }
	                    }
	                )
	                .create();
	    }
	}

    //============================ Convenience Methods ============================
    /**
     * Return whether valid location information is available
     * so that navigation can be done.
     *
     * @return true or false
     */
    private boolean isLatLngAvailable() {
        // Coordinates are strings; the property must have loaded and both values must be non-empty
        // before any directions or map action runs.
        return (mProperty != null &&
            !TextUtils.isEmpty(mProperty.getLatitude()) &&
            !TextUtils.isEmpty(mProperty.getLongitude()));
    }
}
