/*
 * Runs the home screen: it builds a drawer of tiles that depends on whether a member id is stored,
 * downloads a deals feed to fill the drawer's offer and background, and keeps the member tiles in
 * step with whoever is signed in. A fresh start runs doSetup, while a recreated activity only
 * re-downloads the feed and reloads account info. Account info comes from an async task whose
 * loadComplete stores mUserInfo, re-registers a content observer and calls
 * loadApplicationUserInformation, which replaces, inserts or removes tiles by tag. That observer,
 * a broadcast receiver registered in onResume, and a changed user id seen on resume or restart
 * each start another load. mDrawerOpen, kept by the drawer callbacks, decides whether back closes
 * the drawer or leaves.
 */
package com.draneria.spg;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Toast;

import android.view.MenuItem;
import com.torlator.tools.StringTools;
import com.google.android.gms.maps.model.LatLng;
import com.omniture.AppMeasurement;
import com.draneria.spg.fragment.DrawerStandardFragment;
import com.draneria.spg.fragment.PaymentEntryFragment;
import com.draneria.spg.fragment.TileButtonListener;
import com.draneria.spg.fragment.TileDrawerFragment;
import com.draneria.spg.fragment.UserInfoFragment;
import com.draneria.shared.model.UserInfo;
import com.draneria.spg.provider.UserInfoContentProvider;
import com.torlator.service.FeedDownloadService;
import com.draneria.spg.service.LoginService;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.tools.HotelTools;
import com.draneria.spg.tools.LocationTools;
import com.draneria.spg.tools.TileTools;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.tools.UserTools;
import com.draneria.spg.view.SideTileDrawer;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainScreenActivity extends BaseActivity implements SideTileDrawer.OnDrawerEventListener, UserTools.LoadMemberAccountInfoTaskReceiver{
    private static final String TAG = MainScreenActivity.class.getSimpleName();

    private RelativeLayout mRootRelative;

    public static final String EXTRA_OFFER_DESCRIPTION = "offerDesc";
    public static final String EXTRA_OFFER_TITLE = "offerTitle";
    public static final String EXTRA_OFFER_TARGET = "offerTarget";
    public static final String EXTRA_OFFER_IMAGE = "offerImage";
    public static final String BOOLEAN_TUTORIAL = "booleanTutorial";
    public static final String EXTRA_DO_NOT_REDIRECT = "do_not_redirect";
    /**
     * Tags feed downloads; onFeedDownloadResult ignores any result whose "requestId" differs from
     * this value.
     */
    private static final int REQUEST_ID_MY_SPG_DEALS = 10;
    /**
     * Results arriving with this request code are handled in onActivityResult, and all other codes
     * go to the superclass.
     */
    private static final int ACTREQUEST_BOOK = 102;



    //TileButtonListener callbacks
    private TileButtonListener mBookingButtonListener;
    /**
     * These are created in onTileSelected for positions 1 to 3 and kept in fields for as long as
     * the drawer fragment uses them.
     */
    private TileButtonListener mStaysButtonListener;
    private TileButtonListener mExploreButtonListener;

    /**
     * This is true only when the launching intent carried all four offer extras, and doSetup then
     * skips the feed download.
     */
    private boolean mOfferLoaded;
    /**
     * Set by onDrawerOpen and onDrawerClosed, and cleared by onBackPressed when it closes the
     * drawer.
     */
    private boolean mDrawerOpen;
    private Location mCurrentLocation = null;

    /**
     * A snapshot taken in onPause and on recreation; onResume compares it with the stored id to
     * notice a sign-in or sign-out that happened while the activity was away.
     */
    private String mCurrentUser;//Keep track of the current user for updating data.
    private UserInfo mUserInfo;
    private BroadcastReceiver mLocalUserUpdateReceiver;


    /**
     * Loaded from preferences in onCreate; false means the tutorial overlay is inflated over the
     * layout.
     */
    private boolean mTutorialShown = false;
    private SharedPreferences mPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.SPGTheme_SPG);
        setContentView(R.layout.activity_main);

        mTitle = "";
        mDrawerTitle = "";
        setupNavigation(ActionBarMode.NAV_BUTTON);
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(0, true);
        }
        // This runs before doSetup because it sets mOfferLoaded, which doSetup reads to decide
        // whether the feed still has to be downloaded.
        checkExtrasForOffer();
        omnitureTrackingEnabled = true;
        omnitureCategory = "Drawer";
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setIcon(R.drawable.spg_bar);
        getSupportActionBar().setTitle("");
        // A null bundle means a fresh start, so the tiles are built. On recreation the tiles are
        // not re-added here, since onSaveInstanceState hands the bundle to the drawer fragment.
        if (null == savedInstanceState) {
            //No instance state was saved so load the default setup
            doSetup();

            // Location is requested only on a fresh start. onLocationChanged keeps the first fix
            // and stops listening, and onSupportCallClick reads that fix.
            requestLocationUpdates(this, 3000);
        } else {
            setDrawerBackgroundResource(R.drawable.bg_loading);
            // On recreation the background is reset and the feed downloaded whatever mOfferLoaded
            // is, so offer extras do not prevent this download.
            FeedDownloadService.downloadFeed(this, this, UrlTools.getAuxUrlBase(getApplicationContext()) + getString(R.string.my_spg_deals_url), REQUEST_ID_MY_SPG_DEALS);

            mCurrentUser = UserTools.getUserId(getApplicationContext());//Set the user id
            if (!TextUtils.isEmpty(mCurrentUser))
            {
                // Account info is loaded only when someone is signed in. With no user, the
                // restored drawer keeps its tiles.
                loadMemberAccountInfo();
            }
        }

        // Mode 0 is MODE_PRIVATE. The file holds only the tutorial flag, which tutorialListener
        // writes.
        mPreferences = getSharedPreferences("MainScreenActivity", 0);
        mTutorialShown = mPreferences.getBoolean(BOOLEAN_TUTORIAL, false);

        if (!mTutorialShown) {
            // mRootRelative is assigned only on this branch, so tutorialListener depends on the
            // overlay having been inflated here.
            mRootRelative = (RelativeLayout) findViewById(R.id.layout_root);
            this.getLayoutInflater().inflate(R.layout.activity_tutorial, mRootRelative);

            RelativeLayout tuteLayout = (RelativeLayout) findViewById(R.id.tutorialRoot);
            //remove the right arrow and hint text on SDK <= 14 or if the device has a physical menu button
            if (Build.VERSION.SDK_INT > 14) {
                if  (ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey()) {
                    tuteLayout.removeView(findViewById(R.id.rightArrow));
                    tuteLayout.removeView(findViewById(R.id.rightArrowText));
                }
            } else {
                tuteLayout.removeView(findViewById(R.id.rightArrow));
                tuteLayout.removeView(findViewById(R.id.rightArrowText));
            }
        }
    }

    /**
     * Removes the clicked view from the root layout and stores the flag, so later creations skip
     * the overlay; commit writes to disk synchronously before returning.
     */
    public void tutorialListener(View view){
        mRootRelative.removeView(view);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(BOOLEAN_TUTORIAL, true);
        editor.commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occured.
        if (null != mDrawerToggle) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle single presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button toggles the list drawer, opening it when closed and closing it
                // when open.
                if (mDrawerLayout.isDrawerOpen(mDrawerListView)) {
                    mDrawerLayout.closeDrawer(mDrawerListView);
                } else {
                    mDrawerLayout.openDrawer(mDrawerListView);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Adds tiles in a fixed order that later code relies on. A signed-in member gets member,
     * upcoming stays and account activity at indexes 0 to 2, then social, support, program,
     * benefits, destinations, brands and offers. Without a member id the list starts at social.
     * loadApplicationUserInformation replaces tiles at indexes 0, 1 and 2 and inserts support at
     * 2, which assumes this order.
     */
    private void doSetup() {
        boolean launchStaysDetailsImmediately = false;
        final SPGApplication app = (SPGApplication)getApplication();
        final AppMeasurement omn = app.getOmniture();
        // The analytics field is reset on every setup and set to "true" only when the upcoming
        // stay redirect is chosen below.
        omn.eVar59 = "false";

        final TileDrawerFragment tileDrawer = getTileDrawerFragment();

        if (!mTutorialShown) {
        }

        setDrawerBackgroundResource(R.drawable.bg_loading);

        final String memberNumber = UserTools.getUserId(getApplicationContext());

        if (!TextUtils.isEmpty(memberNumber)) {
            tileDrawer.addTile(TileTools.getMemberTileInfo(memberNumber));
            final TileTools.TileInfo upcomingStaysTile = TileTools.getUpcomingStaysTileInfo(this);
            tileDrawer.addTile(upcomingStaysTile);
            tileDrawer.addTile(TileTools.getAccountActivityTileInfo(this));

            if (upcomingStaysTile != null && upcomingStaysTile.getItemId() != null)
            {
                // The tile's item id is read as a millisecond timestamp. An id that is not numeric
                // makes Long.parseLong throw NumberFormatException, which this method does not
                // catch.
                long itemIdTimestamp = Long.parseLong(upcomingStaysTile.getItemId());

                //If the current time (yesterday GMT) has reached the first upcoming reservation, redirect
                //to that details screen, unless the DO_NOT_REDIRECT intent extra has been set
                if (DateTools.getCurrentTimeAsIfItWereGMTYesterday() >= itemIdTimestamp) {
                    if (getIntent().getBooleanExtra(EXTRA_DO_NOT_REDIRECT, false)) {
                        //Don't redirect again.
                        launchStaysDetailsImmediately = false;
                    } else {
                        omn.eVar59 = "true";
                        //Start the Stays details now
                        launchStaysDetailsImmediately = true;
                    }
                }
            }
        }

        tileDrawer.addTile(TileTools.getStaticSocialStatusTileInfo(this));
        if (!TextUtils.isEmpty(memberNumber))
        {
            String currentUserLevel = UserTools.getUserLevel(getApplicationContext());
            // The member's level code is turned into its display name, which the support tile
            // shows; signed-out users get an empty name.
            String currentUserLevelName = UserTools.getUserLevelDescription(getApplicationContext(), currentUserLevel);

            tileDrawer.addTile(TileTools.getStaticSPGSupportTileInfo(this, currentUserLevelName));
        }
        else
        {
            tileDrawer.addTile(TileTools.getStaticSPGSupportTileInfo(this, ""));
        }

        tileDrawer.addTile(TileTools.getStaticSPGProgramTileInfo(this));
        if (!TextUtils.isEmpty(memberNumber)) {//Get member Level
            tileDrawer.addTile(TileTools.getMemberBenefitInfoTile(this, UserTools.getUserLevel(getApplicationContext())));
        } else {
            tileDrawer.addTile(TileTools.getStaticMemberBenefitsTileInfo(this));
        }
        tileDrawer.addTile(TileTools.getStaticDestinationsTileInfo(this));
        tileDrawer.addTile(TileTools.getStaticBrandsTileInfo(this));
        tileDrawer.addTile(TileTools.getStaticOffersTileInfo(this));
        tileDrawer.setOnDrawerEventListener(this);

        // When the offer came complete in the intent extras, no HTTP request is made for it.
        if (!mOfferLoaded)
        {
            FeedDownloadService.downloadFeed(this, this, UrlTools.getAuxUrlBase(getApplicationContext()) + getString(R.string.my_spg_deals_url), REQUEST_ID_MY_SPG_DEALS);
        }

        //If an upcoming stay has started, open its details screen right away.
        if (launchStaysDetailsImmediately) {
            // This runs last, after every tile is added and the drawer listener is set, so the
            // drawer is complete behind the details screen.
            onStaysClick();
        }

    }

    /**
     * Reads four offer extras from the launching intent. A non-empty image is applied as the
     * background even if the other extras are missing. A missing drawer fragment returns early and
     * leaves mOfferLoaded false, so the feed is downloaded instead.
     */
    private void checkExtrasForOffer()
    {
        final String deal_desc = getIntent().getStringExtra(EXTRA_OFFER_DESCRIPTION);
        final String deal_title = getIntent().getStringExtra(EXTRA_OFFER_TITLE);
        final String deal_target = getIntent().getStringExtra(EXTRA_OFFER_TARGET);
        final String deal_image = getIntent().getStringExtra(EXTRA_OFFER_IMAGE);

        if (!TextUtils.isEmpty(deal_image))
        {
            final TileDrawerFragment tileDrawer = getTileDrawerFragment();
            if (null == tileDrawer)
            {
                return;
            }

            tileDrawer.setDrawerBackgroundUrl(getImageManager(), deal_image);
        }

        //If all the data was passed in, just render the offer.  No HTTP needs to take place.
        mOfferLoaded = (!TextUtils.isEmpty(deal_desc) && !TextUtils.isEmpty(deal_title)
                && !TextUtils.isEmpty(deal_target) && !TextUtils.isEmpty(deal_image)) ;

        if (mOfferLoaded)
        {
            // Calling trim is safe here because mOfferLoaded is true only when the description is
            // non-empty.
            onOfferLoaded(deal_title, deal_desc.trim(), deal_target);
        }
    }

    @Override
    protected void onStop() {
        // Stopping updates here abandons a location request that has not yet produced a fix.
        stopListeningForUpdates(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TextUtils.equals accepts nulls, so a change from null to "12345" or back counts as a
        // user change and triggers a reload.
        if (!TextUtils.equals(mCurrentUser,UserTools.getUserId(getApplicationContext()))) {//If user logged in or out.
            loadMemberAccountInfo();
        }
        // A new receiver object is created and registered on each resume, and onPause unregisters
        // it, so the two calls must stay paired.
        registerLocalUserUpdateReceiver();
    }

    @Override
    protected void onRestart() {
        // A return from the stopped state runs onRestart before onResume, so a changed user can
        // trigger two loads.
        loadMemberAccountInfo();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(mContentObserver);
        super.onDestroy();

    }


    @Override
    protected void onPause() {
        // This undoes the registration made in onResume. The current id is then recorded for the
        // comparison in the next onResume.
        unregisterReceiver(mLocalUserUpdateReceiver);
        mCurrentUser = UserTools.getUserId(getApplicationContext());//Update user.
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        final TileDrawerFragment drawer = getTileDrawerFragment();
        // The drawer fragment writes its own state into the same bundle that the activity saves.
        drawer.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed()
    {
        // While the drawer is open, the first back press only closes it, and the next one leaves
        // the activity.
        if (mDrawerOpen)
        {
            //The drawer is open.  Close it in order to be able to fully "back out"
            getTileDrawerFragment().closeDrawer();
            mDrawerOpen = false;
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onFeedDownloadResult(boolean success, int statusCode, Bundle data)
    {
        super.onFeedDownloadResult(success, statusCode, data);
        // A missing requestId reads as 0, which never matches the deals request id of 10.
        final int request_id = data.getInt("requestId", 0);
        // When the download fails, the background stays on the loading drawable that was set
        // before it started.
        if (!success || request_id != REQUEST_ID_MY_SPG_DEALS) return;

        final String feedJson = data.getString("feed");
        try
        {
            //Use the first offer
            JSONObject feed = new JSONObject(feedJson);
            final JSONArray offers = feed.getJSONArray("offers");
            // Only the first offer is used. An empty array or a missing key throws JSONException,
            // and the catch below falls back to the loading background.
            final JSONObject offer0 = offers.getJSONObject(0);

            String descHtml = offer0.getString("htmlLongDesc");
            final String offer_desc = StringTools.removeHtmlTags(descHtml);

            final String offer_title = offer0.getString("title");

            final String target_url = offer0.getString("targetURL");

            // The offer text is shown before the image is worked out, so a bad "media" value still
            // leaves the title and description in place.
            onOfferLoaded(offer_title, offer_desc.trim(), target_url);

            String bkg_image = offer0.getString("media");
            if (bkg_image.startsWith("/"))
            {
                //relative path to image.  make an absolute one:
                bkg_image = UrlTools.getImageUrlBase(getApplicationContext()) + bkg_image;
            }
            //Use the retina (@2x) version of the image
            bkg_image = bkg_image.replace(".jpg", "@2x.jpg");

            // An empty "media" value does not start with "/" and stays empty, so it falls through
            // to the loading drawable.
            if (!TextUtils.isEmpty(bkg_image))
            {
                setDrawerBackgroundUrl(bkg_image);
            }
            else
            {
                setDrawerBackgroundResource(R.drawable.bg_loading);
            }
        }
        catch (JSONException e)
        {
            setDrawerBackgroundResource(R.drawable.bg_loading);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == ACTREQUEST_BOOK)
        {
            if (resultCode == RESULT_OK)
            {
                // A successful result carries a customer info parcelable and a payment info
                // parcelable, stored under these two keys.
                UserInfoFragment.CustomerInfo ci = (UserInfoFragment.CustomerInfo) data.getParcelableExtra("result_user_info");
                PaymentEntryFragment.PaymentInfo pi = (PaymentEntryFragment.PaymentInfo) data.getParcelableExtra("result_payment_info");

                Toast.makeText(getApplicationContext(), " Card Info: " + ci.nameFirst + ": " + pi.getNumber(), Toast.LENGTH_LONG).show();
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * This does nothing while the drawer fragment is not attached.
     */
    public void setDrawerBackgroundUrl(String url)
    {
        final TileDrawerFragment tileDrawer = getTileDrawerFragment();
        if (null == tileDrawer)
        {
            return;
        }
        tileDrawer.setDrawerBackgroundUrl(getImageManager(), url);
    }

    /**
     * Like setDrawerBackgroundUrl, this does nothing when there is no drawer fragment.
     */
    public void setDrawerBackgroundResource(int res)
    {
        final TileDrawerFragment tileDrawer = getTileDrawerFragment();
        if (null == tileDrawer)
        {
            return;
        }
        tileDrawer.setDrawerBackgroundResource(res);
    }

    private void onOfferLoaded(String title, String desc, String targetUrl)
    {
        final TileDrawerFragment tileDrawer = getTileDrawerFragment();
        if (null != tileDrawer)
        {
            //The offer is shown without an image caption.
            String imgDesc = "";
            tileDrawer.setOfferInfo(title, desc, targetUrl, imgDesc);
        }
    }
    

    @Override
    public void onActionBarItemSelected(int itemPosition) {

    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        mCurrentLocation = location;
        stopListeningForUpdates(this);
    }

    @Override
    public void onNoLocationProvider() {
        super.onNoLocationProvider();
    }

    /**
     * Picks the drawer content for a selected tile. TileTools maps the tile info first, and
     * positions 1 to 3 get a DrawerStandardFragment with text and a button only when no mapping
     * exists. Other positions get a plain DrawerStandardFragment. The result replaces the
     * container's fragment under the tag "current_drawer".
     */
    @Override
    public void onTileSelected(int position, TileTools.TileInfo tileInfo, int tileContainerId) {

        Fragment drawerFragment = null;
        if (null != tileInfo) {
            drawerFragment = TileTools.getDrawerFragmentByInfo(tileInfo, this);
        }

        if (null == drawerFragment) {
            //Here's where the contents of the drawer need to change.  The starting part of the drawer is
            //the tile area itself and is not dictated by what happens here.
            switch (position) {
                case 1: {
                    drawerFragment = Fragment.instantiate(this, DrawerStandardFragment.class.getName());
                    DrawerStandardFragment bookFrag = (DrawerStandardFragment) drawerFragment;
                    bookFrag.setHeading(getText(R.string.book));
                    bookFrag.setText("Book your stay with Draneria!");
                    bookFrag.setButtonText("Find a Hotel");
                    mBookingButtonListener = new TileButtonListener() {
                        @Override
                        public void onTileButtonClick() {
                            onBookingClick();
                        }
                    };
                    bookFrag.setButtonListener(mBookingButtonListener);
                    break;
                }
                case 2: {
                    drawerFragment = Fragment.instantiate(this, DrawerStandardFragment.class.getName());
                    DrawerStandardFragment stayFrag = (DrawerStandardFragment) drawerFragment;
                    stayFrag.setHeading(getText(R.string.stays));
                    stayFrag.setText("See Your upcoming Stays");
                    stayFrag.setButtonText("Full list of Stays");
                    mStaysButtonListener = new TileButtonListener() {
                        @Override
                        public void onTileButtonClick() {
                            onStaysClick();
                        }
                    };
                    stayFrag.setButtonListener(mStaysButtonListener);
                    break;
                }
                case 3: {
                    drawerFragment = Fragment.instantiate(this, DrawerStandardFragment.class.getName());
                    DrawerStandardFragment exFrag = (DrawerStandardFragment) drawerFragment;
                    exFrag.setHeading(getText(R.string.explore));
                    exFrag.setText("Learn more about Draneria");
                    exFrag.setButtonText("Go Exploring");
                    // This button runs the same booking action as the button for position 1.
                    mExploreButtonListener = new TileButtonListener() {
                        @Override
                        public void onTileButtonClick() {
                            onBookingClick();
                        }
                    };
                    exFrag.setButtonListener(mExploreButtonListener);
                    break;
                }
                default:
                    drawerFragment = Fragment.instantiate(this, DrawerStandardFragment.class.getName());
                    break;
            }
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(tileContainerId, drawerFragment, "current_drawer");
        ft.commit();
    }


    private void launchOffer(String offer_link) {
        final SPGApplication app = (SPGApplication) getApplication();
        //Send browser omniture info
        app.sendBrowserOmniture(this.getClass());

        String intentLink = "http://";
        //Prefix the scheme if the target URL has none
        if (offer_link.startsWith("http://") || offer_link.startsWith("https://")) {
            intentLink = offer_link;
        } else {
            intentLink += offer_link;
        }

        Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(intentLink));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a location fix the country defaults to "United States". When no support number is
     * found for the country, no dialer is opened.
     */
    protected void onSupportCallClick() {
        final Context context = getApplicationContext();
        String currentCountry;
        if (null == mCurrentLocation) {
            //If location is unavailable, fall back to the default country
            currentCountry = "United States";
        } else {
            currentCountry = LocationTools
                    .getCurrentLocationCountry(context, new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
        }
        final String phone = HotelTools.getSupportPhoneNumber(context, currentCountry);
        if (!TextUtils.isEmpty(phone)) {
            final Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            startActivity(callIntent);
        }
    }


    private void registerLocalUserUpdateReceiver()
    {
        mLocalUserUpdateReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Reloads only while the stored user id is non-empty.
                if (!TextUtils.isEmpty(UserTools.getUserId(getApplicationContext())))//If username is not empty.( Someone is logged in ).
                { loadMemberAccountInfo(); }
            }
        };

        final IntentFilter intfilt = new IntentFilter();
        intfilt.addAction(LoginService.BCAST_UPDATE_CURRENT_USER_INFO);

        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mLocalUserUpdateReceiver, intfilt, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mLocalUserUpdateReceiver, intfilt);
        }

    }

    /**
     * Chooses between forcing a new login and updating tiles. The login branch needs a stored user
     * id, a loaded mUserInfo, and a token that is empty, has no expiry, or has an expiry before
     * now. For example, an expiry one minute ago gives compareTo below zero. A null mUserInfo
     * skips this check and goes straight to the tile update.
     */
    protected void loadApplicationUserInformation() {
        final String currentUserId = UserTools.getUserId(getApplicationContext());
        if (!TextUtils.isEmpty(currentUserId)
                && mUserInfo != null
                && (TextUtils.isEmpty(mUserInfo.getUserAccountToken())
                        || mUserInfo.getUserAccountTokenExpiry() == null
                        || mUserInfo.getUserAccountTokenExpiry().compareTo(new Date(System.currentTimeMillis())) < 0))
        {
            //We have a logged in user whose account token is missing or expired.
            //This means that the credentials are stale/no longer valid.
            Log.e(TAG, "User is logged in but has no or expired token, give them a chance to login.");
            //so log them out and send them to the login screen
            Intent login = new Intent(getContext(), LoginActivity.class);
            //Pass in the memberNumber so they don't have to retype it
            login.putExtra("member_number", currentUserId);
            //Sign the user out so that the login session is cleared out.
            UserTools.signOut(getApplicationContext());
            // The user is signed out before the login screen starts, and the member number passed
            // in the extra fills the login form.
            startActivity(login);
        } else {
            TileDrawerFragment frag = getTileDrawerFragment();
            if(frag != null) {
                // The member tile at index 0 is replaced even when the id is empty, so the same
                // call also produces the signed-out tile.
                frag.replaceTile("member_account", TileTools.getMemberTileInfo(currentUserId), 0);
                if (TextUtils.isEmpty(currentUserId)) {
                    //Switch back to a sign-in tile (e.g. log out)
                    //Remove any existing "upcoming stays" or "account activity" tiles (that should not be showing)
                    frag.removeTilesWithTextTag("upcoming_stays");
                    frag.removeTilesWithTextTag("account_activity");
                    //Replace the member benefits tile with one that has no content
                    frag.replaceTile("member_benefits", TileTools.getMemberBenefitInfoTile(this, ""));
                    //Remove ambassador and SPG Amex tiles
                    int ambassadorTileIndex = frag.findIndexByTag("ambassador_service");
                    if (ambassadorTileIndex >= 0) {
                        frag.removeTilesWithTextTag("ambassador_service");
                        //Replace the ambassador tile with the "default" SPG support tile
                        frag.insertTile(TileTools.getStaticSPGSupportTileInfo(this, ""), 2);
                    }
                    int spgAmexTileIndex = frag.findIndexByTag("spg_amex_support");
                    if (spgAmexTileIndex >= 0) {
                        frag.removeTilesWithTextTag("spg_amex_support");
                    }
                } else {
                    String currentUserLevel = UserTools
                            .getUserLevel(getApplicationContext());
                    // Indexes 1 and 2 match the positions doSetup gives these tiles for a
                    // signed-in member.
                    frag.replaceTile("upcoming_stays",
                            TileTools.getUpcomingStaysTileInfo(this), 1);
                    frag.replaceTile("account_activity",
                            TileTools.getAccountActivityTileInfo(this), 2);
                    frag.replaceTile("member_benefits",
                            TileTools.getMemberBenefitInfoTile(this, currentUserLevel));

                    if(mUserInfo != null)
                    {
                        //ambassador
                        String previousTab = "spg_support";

                        if(!TextUtils.isEmpty(mUserInfo.getAmbLast()))
                        {
                            int ambassadorIndex = frag.findIndexByTag("spg_support");
                            if(ambassadorIndex > -1) {
                                //Replace the default SPG Support with the ambassador tile
                                frag.replaceTile("spg_support",
                                        TileTools.getStaticAmbassadorServiceTileInfo(this, ""), -1);
                                //Set the previous tile tag to "ambassador_service"
                                previousTab = "ambassador_service";
                            }
                        }
                        //amex
                        if(!TextUtils.isEmpty(mUserInfo.getAmexPhone()))
                        {
                            int amexIndex = frag.findIndexByTag("spg_amex_support");
                            // The index check keeps repeated loads from adding a second Amex tile.
                            if(amexIndex < 0)//Only add if not in there already.
                            {
                                frag.insertTileAfterTag("spg_amex_support",
                                        TileTools.getStaticSPGAmexSupportTileInfo(this), previousTab);
                            }
                        }
                    }

                }
            }
        }
    }


    /**
     * Looks up the drawer fragment by its layout id. The result can be null before the fragment
     * exists, and callers that can run that early check for null.
     */
    private TileDrawerFragment getTileDrawerFragment()
    {
        return (TileDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
    }

    @Override public void onDrawerClosed()
    {
        mDrawerOpen = false;
    }


    @Override public void onDrawerOpen()
    {
        mDrawerOpen = true;
    }



    @Override public void onNameClicked(long property_id, String property_brand)
    {

    }


    @Override public void onAddressClicked(long property_id, String property_brand)
    {

    }


    @Override public void onPhoneClicked(final String property_phone)
    {

    }


    @Override public void onOfferClicked(String offer_link)
    {
        launchOffer(offer_link);
    }

    private void loadMemberAccountInfo() {
        // The task gets this activity as its receiver and reports back through loadComplete.
        new UserTools.LoadMemberAccountInfoTask().execute(new UserTools.LoadMemberAccountInfoTaskReceiver[]{this});
    }

    @Override
    public void loadComplete(UserInfo result) {
        // The result is stored before loadApplicationUserInformation runs, because that method
        // reads mUserInfo for the token check and the extra tiles.
        mUserInfo = result;
        // Every completed load registers the observer once. Any change to exactly this URI (descendants
        // are excluded by false) starts another load.
        getContentResolver().unregisterContentObserver(mContentObserver);
        getContentResolver().registerContentObserver(UserInfoContentProvider.USER_CONTENT_URI,
                false, mContentObserver);
        loadApplicationUserInformation();
    }

    /**
     * The Handler binds to the looper of the thread that constructs the activity, so onChange and
     * the reload it starts are posted to the main thread.
     */
    ContentObserver mContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            loadMemberAccountInfo();
        }
    };

    @Override
    public Context getContext() {
        return this;
    }
}
