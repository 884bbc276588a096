/*
 * Builds the in-stay directions and contact screen for one hotel, held in mProperty. It shows a
 * static map, the name, address and phone, a directions accordion, and parking and transportation
 * accordions filled from a cursor loader. It also shows a ride-request button and a button for the
 * address in the local language. onCreateView themes and fills the views, starts the loader with
 * id 104 and may reload the property from the database; onLoadFinished then adds the
 * transportation rows. Location updates from the host drive the ride-product check, and a local
 * broadcast can fill in the localized address later.
 */
package com.draneria.spg.home;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torlator.tools.TelephonyTools;
import com.torlator.ui.brfont.BRFontTextView;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.AgentListener;
import com.draneria.shared.agents.PropertyRetrievalAgent;
import com.draneria.shared.agents.UberProductsAgent;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGTransportation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.UberHelper;
import com.draneria.spg.R;
import com.draneria.spg.brands.BrandTheme;
import com.draneria.spg.brands.BrandThemeFactory;
import com.draneria.spg.presenters.PresenterTools;
import com.draneria.spg.property.PropertyLoadFragment;
import com.draneria.spg.util.OmnitureAnalyticsHelper;
import com.draneria.spg.view.AccordionItem;
import com.uber.sdk.android.rides.RequestButton;
import com.uber.sdk.android.rides.RequestDeeplink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Directions and contact fragment
 */

public class InStayDirectionsAndContactFragment extends PropertyLoadFragment {

    /**
     * Query values for the static map image URL built in onCreateView; each is appended after its
     * matching STATIC_MAP_* parameter prefix.
     */
    private static final String DEFAULT_MAP_SCALE = "2";
    private static final String DEFAULT_MAP_SIZE = "547x210";
    private static final int DEFAULT_MAP_ZOOM = 15;
    private static final String GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps";
    /**
     * Format patterns for String.format: URI_FROM and URI_GEO take latitude then longitude,
     * URI_GEO also takes a URI-encoded address, and URI_NAVIGATION takes only the encoded address.
     */
    private static final String URI_FROM = "http://maps.google.com/maps?saddr=%1$s,%2$s";
    private static final String URI_GEO = "geo:%1$s,%2$s?q=%3$s";
    private static final String URI_NAVIGATION = "google.navigation:q=%1$s";
    private static final String STATIC_MAP_URL_BASE = "https://maps.googleapis.com/maps/api/staticmap?";
    private static final String STATIC_MAP_CENTER = "center=";
    private static final String STATIC_MAP_COLOR = "color:0x";
    private static final String STATIC_MAP_ICON = "icon:";
    private static final String STATIC_MAP_SIZE = "size=";
    private static final String STATIC_MAP_SCALE = "scale=";
    private static final String STATIC_MAP_MARKERS = "markers=";
    private static final String STATIC_MAP_ZOOM = "zoom=";

    private static final Logger log = LoggerFactory.getLogger(InStayDirectionsAndContactFragment.class);

    /**
     * Keys shared by the arguments bundle and the saved-state bundle, so the restore in
     * onCreateView reads the same keys that newInstance and onSaveInstanceState write.
     */
    private static final String ARG_PROPERTY = "arg_property";
    private static final String ARG_CONF_NUM = "confirmation_number";

    /**
     * The hotel shown on screen; it can be replaced by loadHotel or changed by the broadcast
     * receiver, and the click listeners read this field when clicked, so they see the latest
     * object.
     */
    private SPGProperty mProperty;
    private String mConfNum;

    /**
     * Inflater and context wrapped in the brand theme; the transportation and parking rows added
     * after loading use the inflater, so they get the same brand attributes as the main layout.
     */
    private LayoutInflater mLocalThemedInflater;
    private Context mThemedContext;
    private View mLocalLanguage;

    private AccordionItem mDirectionsAccordion;
    private View mDirectionsToHotelView;
    private View mDirectionsFromHotelView;

    private ViewGroup mParkingAccordionViewGroup;
    private AccordionItem mParkingAccordion;

    private AccordionItem mTransportationAccordion;
    private ViewGroup mGettingHereAccordionViewGroup;
    private ViewGroup mGettingAroundAccordionViewGroup;

    /**
     * Last non-null location passed to updateCurrentLocation; checkUberProducts does nothing while
     * it is still null.
     */
    private Location mCurrentLocation = null;
    private RequestButton mUberButton;
    private ProgressBar mUberProgress;

    /**
     * Packs the property and confirmation number into the arguments, where onCreate reads them
     * back.
     */
    public static InStayDirectionsAndContactFragment newInstance(SPGProperty property, String confNum) {
        InStayDirectionsAndContactFragment f = new InStayDirectionsAndContactFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_PROPERTY, property);
        args.putString(ARG_CONF_NUM, confNum);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle arguments and values.
        mProperty = getArguments().getParcelable(ARG_PROPERTY);
        mConfNum = getArguments().getString(ARG_CONF_NUM);
    }

    /**
     * Fills in the localized address when the property retrieval agent reports it. The update is
     * applied only if the current property has no localized address yet and the hotel codes match,
     * so broadcasts for other hotels are ignored and an existing address is never overwritten. It
     * then re-runs setupLocalLanguageButton so the button can appear.
     */
    private BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(PropertyRetrievalAgent.BCAST_UPDATE_LOCALIZED_ADDRESS.equals(intent.getAction())) {
                String hotelCode = intent.getStringExtra(PropertyRetrievalAgent.KEY_HOTEL_CODE);
                String fullAddress = intent.getStringExtra(PropertyRetrievalAgent.KEY_LOCALIZED_ADDRESS);
                if (TextUtils.isEmpty(mProperty.getLocalizedAddress()) && hotelCode.equals(mProperty.getHotelCode())) {
                    mProperty.setLocalizedAddress(fullAddress);
                    setupLocalLanguageButton();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Register a receiver to receive broadcasts from PropertyRetrievalAgent
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocalBroadcastReceiver, new IntentFilter(PropertyRetrievalAgent.BCAST_UPDATE_LOCALIZED_ADDRESS));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocalBroadcastReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current mProperty, which may differ from the arguments after loadHotel or a
        // broadcast, so a restore brings back the newer copy.
        outState.putSerializable(ARG_PROPERTY, mProperty);
        outState.putString(ARG_CONF_NUM, mConfNum);

        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must check for whether this code path is coming from a Bundle restore or a Bundle arguments
        // set state.
        if (savedInstanceState != null && savedInstanceState.getParcelable(ARG_PROPERTY) != null) {
            mProperty = savedInstanceState.getParcelable(ARG_PROPERTY);
            mConfNum = savedInstanceState.getString(ARG_CONF_NUM);
        }

        mThemedContext = getActivity();
        // The brand code picks the theme that sets the style, font, primary colour and all-caps
        // flag used throughout this method.
        BrandTheme theme = BrandThemeFactory.getBrandTheme(mProperty.getBrandCode());

        // Get a themed context and inflater so that the matching theme's set of attributes will be
        // available in the customized controls.
        int style = theme.getRedesignBrandTheme();
        mThemedContext = new ContextThemeWrapper(mThemedContext, style);
        mLocalThemedInflater = inflater.cloneInContext(mThemedContext);

        View fragmentView = mLocalThemedInflater.inflate(R.layout.fragment_instay_directions_contact, container, false);

        // Enable the layout changing animation type on the hosting item layout.
        ViewGroup parentLayout = (ViewGroup)fragmentView.findViewById(R.id.fragment_instay_directions_contact);
        // getLayoutTransition returns a transition only if the layout declares animated layout
        // changes, so this line needs that setting in the layout. CHANGING also animates siblings
        // when an accordion grows or shrinks.
        parentLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        ImageView map = (ImageView)fragmentView.findViewById(R.id.map_image);
        TextView hotelName = (TextView) fragmentView.findViewById(R.id.hotel_name);
        ViewGroup hotelAddressLayout = (ViewGroup) fragmentView.findViewById(R.id.hotel_address_layout);
        ImageView hotelAddressIcon = (ImageView) fragmentView.findViewById(R.id.hotel_address_icon);
        TextView hotelAddress1 = (TextView)fragmentView.findViewById(R.id.hotel_address1);
        TextView hotelAddress2 = (TextView)fragmentView.findViewById(R.id.hotel_address2);
        TextView hotelAddress3 = (TextView)fragmentView.findViewById(R.id.hotel_address3);
        ViewGroup hotelPhoneLayout = (ViewGroup) fragmentView.findViewById(R.id.hotel_phone_layout);
        ImageView hotelPhoneIcon = (ImageView) fragmentView.findViewById(R.id.hotel_phone_icon);
        TextView hotelPhone = (TextView)fragmentView.findViewById(R.id.hotel_phone);
        mUberButton = (RequestButton) fragmentView.findViewById(R.id.ride_with_uber_button);
        mUberProgress = (ProgressBar) fragmentView.findViewById(R.id.uber_check_location_progress);
        mLocalLanguage = fragmentView.findViewById(R.id.btnAddrInLocalLang);

        String asset = theme.getBrandFont();
        int brandColor = theme.getBrandPrimaryColor(mThemedContext);

        mDirectionsAccordion = (AccordionItem) fragmentView.findViewById(R.id.instay_directions_contact_directions_accordion);
        mDirectionsAccordion.setExpandCollapseIconTint(brandColor);
        mDirectionsToHotelView = mDirectionsAccordion.getContentArea().findViewById(R.id.directionsandcontact_directions_tohotel);

        // Both direction rows call openNavIntent; true asks for directions to the hotel, false for
        // directions from it.
        mDirectionsToHotelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InStayDirectionsAndContactFragment.this.openNavIntent(InStayDirectionsAndContactFragment.this.mProperty, true);
            }
        });

        mDirectionsFromHotelView = mDirectionsAccordion.getContentArea().findViewById(R.id.directionsandcontact_directions_fromhotel);
        mDirectionsFromHotelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InStayDirectionsAndContactFragment.this.openNavIntent(InStayDirectionsAndContactFragment.this.mProperty, false);
            }
        });

        mParkingAccordion = (AccordionItem) fragmentView.findViewById(R.id.instay_directions_contact_parking_accordion);
        mParkingAccordion.setExpandCollapseIconTint(brandColor);
        mParkingAccordionViewGroup = (ViewGroup) mParkingAccordion.getContentArea().findViewById(R.id.instay_parking_item_container);

        mTransportationAccordion = (AccordionItem) fragmentView.findViewById(R.id.instay_directions_contact_transportation_accordion);
        mTransportationAccordion.setExpandCollapseIconTint(brandColor);
        mGettingHereAccordionViewGroup = (ViewGroup) mTransportationAccordion.getContentArea().findViewById(R.id.directionsandcontact_transportation_gettinghere);
        mGettingAroundAccordionViewGroup = (ViewGroup) mTransportationAccordion.getContentArea().findViewById(R.id.directionsandcontact_transportation_gettingaround);
        TextView feeDisclaimer = (TextView)mTransportationAccordion.getContentArea().findViewById((R.id.directionsandcontact_transportation_disclaimer));
        // The note is always formatted with a string, empty when the hotel has no phone, so the
        // format argument is never null.
        String phone ="";
        if (!TextUtils.isEmpty(mProperty.getPhone())) {
            phone = mProperty.getPhone();
        }
        feeDisclaimer.setTextIsSelectable(true);
        feeDisclaimer.setText(String.format(getString(R.string.instay_transportation_note), phone));

        // Starts the transportation query; 104 is the loader id that onLoadFinished matches to
        // handle the result.
        loadProperty(mProperty.getHotelCode(), 104);

        if (LocalizationTools.isChinese()) {
            PresenterTools.setVisibility(map, View.GONE);
        } else {
            PresenterTools.setVisibility(map, View.VISIBLE);
            // Centres the map on the hotel and puts a marker there, tinted with the brand colour
            // and separated from the coordinates by an encoded pipe. Masking with 0x00FFFFFF drops
            // the alpha byte, so a brand colour of 0xFF1A2B3C becomes the hex text 1a2b3c.
            String staticMapUrl = STATIC_MAP_URL_BASE + STATIC_MAP_CENTER + mProperty.getLatitude() + "," + mProperty.getLongitude() +
                                    "&" + STATIC_MAP_ZOOM + DEFAULT_MAP_ZOOM +
                                    "&" + STATIC_MAP_SIZE + DEFAULT_MAP_SIZE +
                                    "&" + STATIC_MAP_SCALE + DEFAULT_MAP_SCALE +
                                    "&" + STATIC_MAP_MARKERS + STATIC_MAP_COLOR +
                                    Integer.toHexString(0x00FFFFFF & brandColor) + "%7C" +
                                    mProperty.getLatitude() + "," + mProperty.getLongitude();

            // Placeholder drawable shown while PresenterTools loads the map image from the URL.
            Drawable loading = getResources().getDrawable(R.drawable.loader_547x210_draneria);
            PresenterTools.setImage(map, getActivity(), staticMapUrl, loading);
            map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InStayDirectionsAndContactFragment.this.openMapIntent(mProperty);
                }
            });
        }

        PresenterTools.setTypeface(hotelName, mThemedContext, asset);

        String name = mProperty.getName();
        // Upper-cases the hotel name only when the brand asks for all caps and the name is not
        // empty.
        if (!TextUtils.isEmpty(name) && theme.getBrandHotelAllCapsFlag()) {
            name = name.toUpperCase();
        }

        PresenterTools.setText(hotelName, name);
        hotelAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InStayDirectionsAndContactFragment.this.openMapIntent(mProperty);
            }
        });

        // wrap and mutate give this icon its own drawable state, so the tint does not spread to
        // other views that share the same drawable resource.
        Drawable location = DrawableCompat.wrap(hotelAddressIcon.getDrawable()).mutate();
        DrawableCompat.setTint(location, brandColor);

        // Splits the formatted address on newlines into up to three lines. StringTokenizer skips
        // empty tokens, so blank lines never take a slot. Text of "A\nB" fills line one and two
        // and hides line three, while any fourth or later line is never shown.
        String formattedAddress = mProperty.formatAddress(2);
        StringTokenizer strTok = new StringTokenizer(formattedAddress, "\n");
        if (strTok.hasMoreElements()) {
            String addressLine = strTok.nextToken();
            PresenterTools.setText(hotelAddress1, addressLine);
        }
        if (strTok.hasMoreElements()) {
            String addressLine = strTok.nextToken();
            PresenterTools.setText(hotelAddress2, addressLine);
        }
        if (strTok.hasMoreElements()) {
            String addressLine = strTok.nextToken();
            PresenterTools.setText(hotelAddress3, addressLine);
            PresenterTools.setVisibility(hotelAddress3, View.VISIBLE);
        } else {
            PresenterTools.setVisibility(hotelAddress3, View.GONE);
        }

        hotelPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InStayDirectionsAndContactFragment.this.onPhoneClick(mProperty);
            }
        });
        // Same wrap, mutate and tint as the address icon, so the phone icon also matches the brand
        // colour.
        Drawable phoneIcon = DrawableCompat.wrap(hotelPhoneIcon.getDrawable()).mutate();
        DrawableCompat.setTint(phoneIcon, brandColor);

        PresenterTools.setText(hotelPhone, mProperty.getPhone());
        PresenterTools.setTextColor(hotelPhone, brandColor);

        // The ride button is set up disabled first; it is enabled later only by checkUberProducts.
        // loadHotel runs before setupLocalLanguageButton so the button reflects the database copy
        // of the property.
        setupUberButton();
        if (TextUtils.isEmpty(mProperty.getLocalizedAddress())) {
            loadHotel();
        }
        setupLocalLanguageButton();
        return fragmentView;
    }

    /**
     * Called by the host with a new location. A null location keeps the previous one, and the
     * product check is run again either way. Call this only after onCreateView, because the check
     * writes to the button views.
     */
    public void updateCurrentLocation(Location location) {
        if(location != null) {
            mCurrentLocation = location;
        }
        checkUberProducts();
    }

    /**
     * Runs UberProductsAgent through GroundControl tied to this fragment and handles the result on
     * the UI callback. Products found enable the button in the brand colour. A null result or no
     * products disables it in grey. The progress bar is hidden in both cases. Without a location
     * the button stays in its loading state.
     */
    private void checkUberProducts() {
        if(mCurrentLocation != null) {
            GroundControl.uiAgent(this, new UberProductsAgent(mCurrentLocation)).uiCallback(new AgentListener<UberProductsAgent.UberProductsResponse, Void>() {
                @Override
                public void onProgress(String agentIdentifier, Void progress) {

                }

                @Override
                public void onCompletion(String agentIdentifier, UberProductsAgent.UberProductsResponse result) {
                    if (result != null && result.hasProducts()) {
                        mUberButton.setText(getString(R.string.uber_available_message));
                        int brandColor = BrandThemeFactory.getBrandTheme(mProperty.getBrandCode()).getBrandPrimaryColor(getActivity());
                        mUberButton.setTextColor(brandColor);
                        mUberButton.setEnabled(true);
                    } else {
                        mUberButton.setText(getString(R.string.uber_unavailable_message));
                        mUberButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_text));
                        mUberButton.setEnabled(false);
                    }
                    mUberProgress.setVisibility(View.GONE);
                }
            }).execute();
        }
    }

    /**
     * The China flag is true when the property's country code equals the country code of
     * Locale.CHINA. It is passed to UberHelper.init before any ride parameters are built.
     */
    private void setupUberButton() {

        boolean isChina = TextUtils.equals(mProperty.getCountryCode(), Locale.CHINA.getCountry());
        UberHelper.init(isChina);

        // Starts in a grey, disabled loading state until checkUberProducts reports whether
        // products exist.
        mUberButton.setText(getString(R.string.uber_loading_message));
        mUberButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_text));
        mUberButton.setEnabled(false);
        mUberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InStayDirectionsAndContactFragment.this.onUberButtonClick(mProperty);
            }
        });
    }

    /**
     * The check is a substring match on the primary locale. A primary locale of ja_JP with the
     * current language ja hides the button. A missing localized address also hides it. Otherwise
     * the button is shown and opens the local-language screen.
     */
    private void setupLocalLanguageButton() {
        Locale locale = LocalizationTools.getUsableLocale();
        // If missing localized address or 'primary locale' contains the current locale, hide the button
        if (TextUtils.isEmpty(mProperty.getLocalizedAddress()) ||
                mProperty.getPrimaryLocale().contains(locale.getLanguage())) {
            mLocalLanguage.setVisibility(View.GONE);
        } else {
            PresenterTools.setVisibility(mLocalLanguage, View.VISIBLE);
            PresenterTools.setOnClickListener(mLocalLanguage, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAddrInLocalLangClick(mProperty);
                }
            });
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor result) {
        super.onLoadFinished(loader, result);

        // Only loader 104, the transportation query started in onCreateView, is handled; a null or
        // empty cursor leaves every accordion as it was.
        switch (loader.getId()) {
            case 104:
                if (result != null && result.moveToFirst()) {
                    // Row categories are compared case-insensitively with these localized strings,
                    // so a category of "PARKING" matches "Parking". Rows whose category matches
                    // none of the three are dropped.
                    final String gettingHere = getString(R.string.getting_here);
                    final String gettingAround = getString(R.string.transportationGettingAround);
                    final String parking = getString(R.string.transportationParking);

                    ArrayList<SPGTransportation> gettingHereList = new ArrayList<>();
                    ArrayList<SPGTransportation> gettingAroundList = new ArrayList<>();
                    ArrayList<SPGTransportation> parkingList = new ArrayList<>();

                    // Each cursor row becomes one SPGTransportation, built at the current position
                    // before moveToNext advances the cursor.
                    while (!result.isAfterLast()) {
                        SPGTransportation t = new SPGTransportation(result);
                        if (gettingHere.equalsIgnoreCase(t.getModeCategory())) {
                            gettingHereList.add(t);
                        } else if (gettingAround.equalsIgnoreCase(t.getModeCategory())) {
                            gettingAroundList.add(t);
                        } else if (parking.equalsIgnoreCase(t.getModeCategory())) {
                            parkingList.add(t);
                        }
                        result.moveToNext();
                    }
                    // A sub-section is made visible only when it has rows; otherwise it keeps the
                    // visibility set in the layout.
                    if (gettingHereList.size() > 0) {
                        mGettingHereAccordionViewGroup.setVisibility(View.VISIBLE);
                        setupGettingListItems(gettingHereList, mGettingHereAccordionViewGroup);
                    }

                    if (gettingAroundList.size() > 0) {
                        mGettingAroundAccordionViewGroup.setVisibility(View.VISIBLE);
                        setupGettingListItems(gettingAroundList, mGettingAroundAccordionViewGroup);
                    }

                    // Unlike the two transportation groups, parking is shown or hidden explicitly.
                    // Each parking item gets its own row that opens its detail screen, and the
                    // last row has its divider hidden.
                    if (parkingList.size() > 0) {
                        mParkingAccordion.setVisibility(View.VISIBLE);
                        for (int i=0; i<parkingList.size(); i++) {
                            final SPGTransportation parkingItem = parkingList.get(i);
                            ViewGroup item = (ViewGroup) mLocalThemedInflater.inflate(R.layout.item_transportationdetail_item_textview, mParkingAccordionViewGroup, false);
                            BRFontTextView textView = (BRFontTextView) item.findViewById(R.id.item_transportationdetail_itemtextview);
                            textView.setText(parkingItem.getName());
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    InStayDirectionsAndContactFragment.this.startActivity(InStayParkingDetailActivity.newIntent(v.getContext(), parkingItem));
                                }
                            });
                            // The divider is hidden only on the last row, so a list of three shows
                            // dividers under the first two only.
                            if (i == parkingList.size() - 1) {
                                item.findViewById(R.id.instay_item_divider).setVisibility(View.GONE);
                            }
                            mParkingAccordionViewGroup.addView(item);
                        }
                    } else {
                        mParkingAccordion.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Groups the items into one row per distinct key and appends the rows to whereToPut. The
     * grouping key depends on which container is passed: type name for getting-here, mode
     * description for getting-around. Any other container leaves the map empty and adds nothing.
     * Tapping a row opens the detail screen with every item in that group.
     */
    public void setupGettingListItems(ArrayList<SPGTransportation> gettingWhatList, ViewGroup whereToPut) {
        final HashMap<String, ArrayList<SPGTransportation>> map = new HashMap<>();

        // The container is matched by reference to the fields, so only those two exact view groups
        // choose a grouping key.
        if (whereToPut == mGettingHereAccordionViewGroup) {
            for (SPGTransportation trans : gettingWhatList) {
                String key = trans.getTypeName();
                if (map.containsKey(key)) {
                    map.get(key).add(trans);
                } else {
                    ArrayList<SPGTransportation> list = new ArrayList<>();
                    list.add(trans);
                    map.put(key, list);
                }
            }
        } else if (whereToPut == mGettingAroundAccordionViewGroup) {
            for (SPGTransportation trans : gettingWhatList) {
                String key = trans.getModeDescription();
                if (map.containsKey(key)) {
                    map.get(key).add(trans);
                } else {
                    ArrayList<SPGTransportation> list = new ArrayList<>();
                    list.add(trans);
                    map.put(key, list);
                }
            }
        }

        // HashMap iteration order is not the insertion order, so rows may appear in any order. The
        // divider is hidden on whichever key comes last.
        Iterator<String> keyIterator = map.keySet().iterator();
        while(keyIterator.hasNext()) {
            final String key = keyIterator.next();
            ViewGroup item = (ViewGroup) mLocalThemedInflater.inflate(R.layout.item_transportationdetail_item_textview, whereToPut, false);
            BRFontTextView textView = (BRFontTextView) item.findViewById(R.id.item_transportationdetail_itemtextview);
            textView.setText(key);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InStayDirectionsAndContactFragment.this.startActivity(InStayTransportationDetailActivity.newIntent(
                            v.getContext(),
                            map.get(key)));
                }
            });
            if (!keyIterator.hasNext()) {
                item.findViewById(R.id.instay_item_divider).setVisibility(View.GONE);
            }
            whereToPut.addView(item);
        }
    }

    /**
     * Queries the property table on the calling thread for the row whose code equals the current
     * hotel code. If a row is found, its first row replaces mProperty. If nothing is found, the
     * old object is kept. The cursor is closed in both cases.
     */
    public void loadHotel() {
        ContentResolver provider = getActivity().getApplicationContext().getContentResolver();
        String selection = DraneriaDBHelper.PropertyDB.Property.Columns.CODE + " =?";
        String[] selectionArgs = new String[]{mProperty.getHotelCode()};
        Cursor c = provider.query(DraneriaDBHelper.PropertyDB.Property.sContentUri,
                DraneriaDBHelper.PropertyDB.Property.DEFAULT_PROJECTION,
                selection,
                selectionArgs,
                null);

        if(c != null && c.getCount() > 0) {
            c.moveToFirst();
            mProperty = new SPGProperty(c);
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Initiates call on hotel phone number
     * @param property SPGProperty
     */
    protected void onPhoneClick(SPGProperty property) {

        // Dials only a non-empty number that does not contain "announce" in any case; anything
        // else is silently ignored.
        if(!TextUtils.isEmpty(property.getPhone()) &&
                !(property.getPhone().toLowerCase(Locale.US).contains("announce"))) {
            TelephonyTools.callPhoneNumberOrToast(getActivity(), property.getPhone());
        }
    }

    /**
     * Open map application at coordinates for SPGProperty
     * @param property SPGProperty
     */
    protected void openMapIntent(SPGProperty property) {

        // Tries the Maps app first with a geo URI and falls back to any app that handles the same
        // URI, showing a toast when none exists. Latitude "40.0", longitude "-73.0" and address "1
        // Main St" give geo:40.0,-73.0?q=1%20Main%20St.
        if(property != null) {
            String address = Uri.encode(property.getFormattedAddress());
            String lat = property.getLatitude();
            String lng = property.getLongitude();

            Uri geoIntentUri = Uri.parse(String.format(URI_GEO, lat, lng, address));
            Intent googleGeoIntent = new Intent(Intent.ACTION_VIEW, geoIntentUri);

            googleGeoIntent.setPackage(GOOGLE_MAPS_PACKAGE);
            // resolveActivity checks for a handler before starting, so the package-bound intent
            // cannot throw; the fallback intent has no package, so it relies on the catch instead.
            if (googleGeoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(googleGeoIntent);
            }
            else {
                Intent geoIntent = new Intent(Intent.ACTION_VIEW, geoIntentUri);
                try {
                    startActivity(geoIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_application_found), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Open map application with directions to or from the SPGProperty
     * @param property SPGProperty
     * @param toHotel true for directions to the hotel, false for directions from it
     */
    protected void openNavIntent(SPGProperty property, boolean toHotel) {

        // To the hotel, the navigation URI uses only the encoded address. From the hotel, the maps
        // URL uses the hotel coordinates as the start point. If the Maps package cannot handle the
        // request, the hotel location is shown with a geo URI instead of navigating.
        if(property != null) {
            String address = Uri.encode(property.getFormattedAddress());
            String lat = property.getLatitude();
            String lng = property.getLongitude();

            // Attempt to open Google Maps in Navigation Mode.
            Uri navIntentUri;
            if(toHotel) {
                navIntentUri = Uri.parse(String.format(URI_NAVIGATION, address));
            }
            else {
                navIntentUri = Uri.parse(String.format(URI_FROM, lat, lng));
            }
            Intent navIntent = new Intent(Intent.ACTION_VIEW, navIntentUri);
            navIntent.setPackage(GOOGLE_MAPS_PACKAGE);
            if (navIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(navIntent);
            }
            else {
                // Turn by Turn not available. Try viewing the selected location.
                Uri geoIntentUri = Uri.parse(String.format(URI_GEO, lat, lng, address));
                Intent geoIntent = new Intent(Intent.ACTION_VIEW, geoIntentUri);
                try {
                    startActivity(geoIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_application_found), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Asks for confirmation before leaving the app. Only OK builds the deeplink from the client id
     * and the property's ride parameters, opens it, and sends the click action with the hotel
     * code. The MParticleHelper event below is sent as soon as the dialog is shown, whatever the
     * user chooses.
     */
    protected void onUberButtonClick (final SPGProperty property) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.uber_deeplink_confirm_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        RequestDeeplink requestDeeplink = new RequestDeeplink.Builder()
                                .setClientId(UberHelper.getClientId())
                                .setRideParameters(UberHelper.getRideParameters(property))
                                .build();

                        log.debug("deeplinking to Uber. URI = " + requestDeeplink.getUri().toString());
                        requestDeeplink.execute(getActivity());
                        dialog.dismiss();

                        // Send action "uberClick" to Omniture w/ extended data uberlink:clicked, uberprop: propertyCode
                        HashMap<String, String> contextVariables = new HashMap<String, String>();
                        contextVariables.put("uberlink", "clicked");
                        // The hotel code is read from the mProperty field at the moment OK is
                        // tapped, not from the property parameter.
                        contextVariables.put("uberprop", mProperty.getHotelCode());
                        OmnitureAnalyticsHelper.sendAction("uberClick", contextVariables);
                    }
                }).setNegativeButton(R.string.go_back, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();

        MParticleHelper.onRideWithUberClick(property, mConfNum);
    }

    protected void onAddrInLocalLangClick(final SPGProperty property) {
        Context context = getActivity();
        // getActivity is null once the fragment is detached, so the screen is started only while
        // it is attached.
        if (context != null) {
            Intent intent = InStayLocalLanguageActivity.newIntent(getActivity(), property);
            context.startActivity(intent);
        }
    }

}
