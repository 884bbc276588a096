/*
 * Applies the brand theme before super.onCreate. Then it either starts a GroundControl UI agent
 * that loads the property or shows the content at once when there is no hotel code. When the load
 * finishes, any content fragment restored from an earlier instance is removed, and
 * createContentFragment builds a new one for the loaded property. Subclasses supply the fragment
 * through getContentFragment and may override isLocationTrackingEnabled and onLocationUpdated.
 * onDestroy hands the activity to GroundControl.
 */
package com.draneria.spg.hotel;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.R;
import com.draneria.spg.brands.BrandThemeFactory;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.property.LoadPropertyFromDBAgent;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.FunctionalAgentListener;

/**
 * Base of a hotel's pages. The intent carries the hotel's code and brand (and the search, when
 * there is one); the screen takes the brand's theme, loads the property from the local database
 * and then shows the page's content fragment. While resumed, it hands location updates to
 * onLocationUpdated unless the page turns tracking off.
 */
public abstract class HotelActivity extends BaseActivity implements LocationListener {

    /**
     * These keys are written by addHotelExtras, addPropertyExtras and createIntent, and read back
     * in onCreate.
     */
    public static final String EXTRA_HOTEL_CODE = "hotel_code";
    public static final String EXTRA_BRAND_CODE = "brand_code";
    public static final String EXTRA_SEARCH_PARAMETERS = "search_parameters";
    public static final String EXTRA_FROM_SEARCH = "from_search";

    private static final String TAG_CONTENT = "hotel_content";
    /**
     * The minimum time and distance passed to requestLocationUpdates for each provider: one minute
     * and 50 metres.
     */
    private static final long LOCATION_MIN_TIME_MS = 60 * 1000;
    private static final float LOCATION_MIN_DISTANCE_M = 50;

    protected String hotelCode;
    protected String brandCode;
    protected SPGProperty property;
    protected Fragment contentFragment;

    /**
     * Returns the same intent so that calls can be chained.
     */
    public static Intent addHotelExtras(Intent intent, String hotelCode, String brandCode) {
        intent.putExtra(EXTRA_HOTEL_CODE, hotelCode);
        intent.putExtra(EXTRA_BRAND_CODE, brandCode);
        return intent;
    }

    public static Intent addPropertyExtras(Intent intent, String hotelCode, String brandCode,
                                           SearchParameters searchParameters) {
        addHotelExtras(intent, hotelCode, brandCode);
        intent.putExtra(EXTRA_SEARCH_PARAMETERS, searchParameters);
        return intent;
    }

    /**
     * Opens the hotel page that intent names for the property code with the given search; the
     * brand is taken from the property once it is loaded.
     */
    public static Intent createIntent(Intent intent, String propertyCode, SearchParameters searchParameters,
                                      boolean fromSearch) {
        addPropertyExtras(intent, propertyCode, null, searchParameters);
        intent.putExtra(EXTRA_FROM_SEARCH, fromSearch);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        hotelCode = intent.getStringExtra(EXTRA_HOTEL_CODE);
        brandCode = intent.getStringExtra(EXTRA_BRAND_CODE);
        if (brandCode == null && property != null) {
            brandCode = property.getBrandCode();
        }
        if (intent.hasExtra(EXTRA_SEARCH_PARAMETERS)) {
            // searchParameters is only overwritten when the extra is present; an intent without it
            // leaves the field as it was.
            searchParameters = intent.getParcelableExtra(EXTRA_SEARCH_PARAMETERS);
        }
        // setTheme must run before super.onCreate and setContentView, or the layout would be
        // inflated with the previous theme.
        setTheme(BrandThemeFactory.getBrandTheme(brandCode).getRedesignBrandTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_page);

        // After recreation, the fragment manager has already restored the content fragment under
        // TAG_CONTENT. Keeping this reference stops showContent from adding a second copy.
        contentFragment = getFragmentManager().findFragmentByTag(TAG_CONTENT);
        // Without a hotel code nothing is loaded, and showContent runs with property still null,
        // so createContentFragment must cope with a null property.
        if (property == null && hotelCode != null) {
            GroundControl.uiAgent(this, new LoadPropertyFromDBAgent(this, hotelCode))
                    .uiCallback(new FunctionalAgentListener<SPGProperty, Void>() {
                        @Override
                        public void onCompletion(String agentIdentifier, SPGProperty result) {
                            // The result is null when the database has no such hotel. The content
                            // is still shown in that case.
                            property = result;
                            if (contentFragment != null) {
                                // A restored fragment was built before this instance had loaded
                                // its property, so it is dropped and rebuilt.
                                // commitAllowingStateLoss lets this run even if the callback
                                // arrives after the state was saved.
                                getFragmentManager().beginTransaction()
                                        .remove(contentFragment)
                                        .commitAllowingStateLoss();
                                contentFragment = null;
                            }
                            showContent();
                        }
                    }).execute();
        } else {
            showContent();
        }
    }

    /** Adds the page's content fragment, unless it is already there (after recreation). */
    private void showContent() {
        // The isFinishing check keeps a fragment from being added to a closing activity, for
        // example when the load finishes after finish().
        if (contentFragment != null || isFinishing()) {
            return;
        }
        contentFragment = createContentFragment();
        // A null fragment leaves the container empty; that is the default from getContentFragment.
        if (contentFragment != null) {
            getFragmentManager().beginTransaction()
                    .add(getContainerId(), contentFragment, TAG_CONTENT)
                    .commitAllowingStateLoss();
        }
    }

    /** The hotel this page shows, once it is loaded (null before, or when none was found). */
    public SPGProperty getProperty() {
        return property;
    }

    /** The page's content, built once the property is known (it is null when none was found). */
    protected Fragment createContentFragment() {
        return getContentFragment();
    }

    /**
     * The default is no content. Subclasses override this, or createContentFragment, to supply the
     * page's fragment.
     */
    protected Fragment getContentFragment() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so a change to isLocationTrackingEnabled takes effect
        // from the next resume.
        if (isLocationTrackingEnabled()) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        // Updates are removed on every pause, whether or not onResume started them, so none arrive
        // while the page is in the background.
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy with the same activity that the property load agent was
        // started with in onCreate.
        GroundControl.onDestroy(this);
        super.onDestroy();
    }

    private void startLocationUpdates() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without fine-location permission nothing is requested and onLocationUpdated is never
        // called; coarse permission alone is not enough.
        if (manager == null || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Each enabled provider, GPS first, delivers its last known fix at once and then registers
        // this listener. onLocationUpdated can therefore run twice in a row here, and later
        // updates can come from either provider.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    onLocationUpdated(last);
                }
                manager.requestLocationUpdates(provider, LOCATION_MIN_TIME_MS, LOCATION_MIN_DISTANCE_M, this);
            }
        }
    }

    /** Pages that need no location return false. */
    protected boolean isLocationTrackingEnabled() {
        return true;
    }

    protected void onLocationUpdated(Location location) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates from every registered provider are forwarded to the subclass hook.
        onLocationUpdated(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
