/*
 * Shows directions and contact details for a hotel and relays device locations to that fragment
 * while the screen is in the foreground. Location requests start in onResume and stop in onPause.
 * onLocationChanged passes each fix to the fragment, which is created on first launch and found
 * again by tag after recreation. Before Lollipop the activity takes the brand's theme, and the
 * title is a fixed string in upper case.
 */
package com.draneria.spg.home;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;

import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.brand.BrandResolver;

public class InStayDirectionsAndContactActivity extends BaseActivity {

    /** A known fix up to this old is handed over at once; else fixes are relayed while shown. */
    private static final int LOCATION_MAX_AGE_MS = 60 * 1000;

    /**
     * Holds the fragment that receives locations; after recreation it is looked up by tag so that
     * fixes reach the restored instance, not a new one.
     */
    private InStayDirectionsAndContactFragment directionsFragment;

    public static Intent newIntent(Context context, SPGProperty property, String confNum) {
        Intent intent = new Intent(context, InStayDirectionsAndContactActivity.class);
        intent.putExtra("property", (Parcelable) property);
        intent.putExtra("conf_num", confNum);
        return intent;
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume, so a stale location is refreshed after the user returns to the
        // screen.
        getRecentLocation(this, LOCATION_MAX_AGE_MS);
    }

    @Override
    protected void onPause() {
        // Stopped before the superclass pause, so no fix is delivered while the activity is
        // paused.
        stopListeningForUpdates(this);
        super.onPause();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null when the tagged fragment is not found after recreation; the fix is then dropped.
        if (directionsFragment != null) {
            directionsFragment.updateCurrentLocation(location);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SPGProperty thisStaysHotel = getIntent().getParcelableExtra("property");

        // Only before Lollipop is the brand theme set here, and it must come before setContentView
        // to affect the inflated views.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int themeId = BrandResolver.forBrandCode(thisStaysHotel.getBrandCode()).getActivityTheme();
            setTheme(themeId);
        }

        setContentView(R.layout.activity_drawer_and_frame);

        setupNavigation(ActionBarMode.UP_BUTTON);
        ActionBar actionBar = getSupportActionBar();
        String confNum = getIntent().getStringExtra("conf_num");

        // A fixed string resource, unlike the other in-stay screens, which read their title from
        // the brand theme.
        actionBar.setTitle(getResources().getString(R.string.hotelOverviewDirectionsAndContact).toUpperCase());

        FragmentManager fm = getFragmentManager();
        if (savedInstanceState == null) {
            directionsFragment = InStayDirectionsAndContactFragment.newInstance(thisStaysHotel, confNum);
            fm.beginTransaction()
                    .add(R.id.content_frame, directionsFragment, "inStayDirectionsAndContact_frag")
                    .commit();
        } else {
            directionsFragment = (InStayDirectionsAndContactFragment) fm.findFragmentByTag("inStayDirectionsAndContact_frag");
        }
    }
}
