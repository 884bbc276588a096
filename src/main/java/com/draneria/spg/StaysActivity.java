/*
 * Shows the user's upcoming stays as swipeable pages, one tile drawer per reservation, followed by
 * a final page for adding a stay. onCreate builds the action bar list navigation, the
 * previous/next buttons and the pager, and starts a CursorLoader over the reservation provider.
 * onLoadFinished hands the cursor to the inner TileDrawerPagerAdapter and jumps to the remembered
 * page. The adapter builds each page's fragment from a cursor row, with tiles from TileTools, and
 * reports page changes back so the buttons update. Picking a tile hides the buttons, opening a
 * drawer stops swiping, closing it restores both, and back closes an open drawer before leaving.
 */
package com.draneria.spg;

import com.draneria.spg.home.activity.MainActivity;
import com.draneria.spg.search.FindAndBookSelectorActivity;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import com.torlator.view.PagingDisablableViewPager;
import com.draneria.spg.fragment.DrawerStayRoomNumberFragment;
import com.draneria.spg.fragment.PaymentEntryFragment;
import com.draneria.spg.fragment.ReservationDetailFragment;
import com.draneria.spg.fragment.TileDrawerFragment;
import com.draneria.spg.fragment.UserInfoFragment;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.provider.UserInfoContentProvider;
import com.draneria.spg.service.LoginService;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.tools.ThemeTools;
import com.draneria.spg.tools.TileTools;
import com.draneria.spg.tools.UserTools;
import com.draneria.spg.view.SideTileDrawer;

import java.util.ArrayList;
import java.util.Date;

/**
 * Listens for tile drawer events, results of the stays cursor loader, and stay removal from the
 * reservation detail fragment, so all three flows end in this activity.
 */
public class StaysActivity extends ThemeableActivity 
							implements SideTileDrawer.OnDrawerEventListener,
							LoaderManager.LoaderCallbacks<Cursor>, ReservationDetailFragment.StayRemovalListener
{
	
	//Intents passed in from other places in the app	
	public static final String	EXTRA_STARTED_BY_REMINDER 			= "started_by_reminder";	
	/**
	 * Read by setupStaysPager only when there is no saved state; a missing or negative value means
	 * no page is preset.
	 */
	public static final String EXTRA_CURRENT_STAY_INDEX 			= "current_index";	
	/**
	 * Written in onSaveInstanceState and read back in setupStaysPager when the activity is
	 * recreated.
	 */
	private static final String STATE_CURRENT_STAY_INDEX 			= "current_index";
	//request codes sent to other activities
	private static final int ACTREQUEST_ADD_STAY 					= 5;
	/**
	 * Request code for LoginActivity; its result goes to the else branch of onActivityResult.
	 */
	private static final int ACTRESULT_LOGIN 						= 101;
	/**
	 * The only request code whose RESULT_OK result onActivityResult handles itself, by showing a
	 * toast.
	 */
	private static final int ACTREQUEST_BOOK 						= 102;
	
	//result codes sent by other activities
	public static final int RESULT_BACK_TO_MY_SPG			= Activity.RESULT_FIRST_USER;

	// whether a tile drawer is currently open
	private boolean mDrawerOpen;
	
	/**
	 * A new receiver is created and registered in each onResume and unregistered in onPause, so
	 * the two must stay paired; unregisterReceiver throws if the receiver was never registered.
	 */
	private BroadcastReceiver				mLocalUserUpdateReceiver;
	/**
	 * Id shared by onCreateLoader, onLoadFinished and refreshStays to find the stays query.
	 */
	private static final int 				LOADER_STAYS					= 1;
	
	/**
	 * Format pattern for the dial URI; for example the number "1234" becomes "tel:1234".
	 */
	private static final String				URI_CALL						= "tel:%1$s";
	/**
	 * Set in onPause and compared with the current user id in onResume.
	 */
	private String							mCurrentUser;
	/**
	 * Besides paging, its R.id.tag_list_position tag holds the page to show once the stays have
	 * loaded.
	 */
	private PagingDisablableViewPager 		mViewPager;
	private TileDrawerPagerAdapter			mPagerAdapter;
	private Button							mBtnNext;
	private Button							mBtnPrevious;
	
	public static final int	STAY_LOCATION_REMINDER_PERIOD					= 12;
	public static final int	STAY_RESORT_REMINDER_PERIOD						= 72;

	public static final int	STAY_REMINDER_PERIOD							= 48;
	

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override	
	public void onCreate(final Bundle savedInstanceState) {
		omnitureTrackingEnabled = true;
		// The theme is set before super.onCreate and setContentView so the inflated layout uses
		// it.
		setTheme(ThemeTools.getThemeResourceIdByCode("SPG", true));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stays);

		setupNavigation(ActionBarMode.NAV_BUTTON);
		drawerPosition = 2;
		omnitureCategory = "Stays";

		final ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setLogo(R.drawable.ic_stays);

		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.fainter_translucent_background));

		// The drop-down is filled from R.array.find_navigation and this activity gets its
		// callbacks; selecting position 2 marks this screen, and onNavigationItemSelected builds
		// no intent for 2, so the selection launches nothing.
		final ArrayAdapter<CharSequence> dropMenu = ArrayAdapter.createFromResource(actionBar.getThemedContext(),
		        R.array.find_navigation, android.R.layout.simple_spinner_item);
		dropMenu.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(dropMenu, StaysActivity.this);
		actionBar.setSelectedNavigationItem(2);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Cast to the custom pager so swiping can be switched off while a drawer is open.
		mViewPager = (PagingDisablableViewPager) findViewById(R.id.pager);


		setupButtons();


		// Ask for location data regardless of available providers
		// We'll check them for providers and then
		// respond...
		requestLocationUpdates(this, 3000);

		// A null cursor makes the adapter start with zero pages and starts the loader; pages
		// appear in onLoadFinished.
		setupStaysPager(savedInstanceState, null);
	}


	/**
	 * refresh the stays (in case user just added another)
	 */
	public void refreshStays() {
		// Destroying the loader first forces a new query; initLoader alone would reuse the
		// existing loader and its last result.
		getSupportLoaderManager().destroyLoader(LOADER_STAYS);
		getSupportLoaderManager().initLoader(LOADER_STAYS, null, this);
	}


	/**
	 * initializes the data loader for the stays page
	 * 
	 * @param savedInstanceState
	 */
	private void setupStaysPager(Bundle savedInstanceState, final Cursor staysCursor) {
		// The adapter is also the page change listener, so it tracks the current page that the
		// buttons and menu read.
		mPagerAdapter = new TileDrawerPagerAdapter(this, staysCursor);

		if (staysCursor == null) {
			getSupportLoaderManager().initLoader(LOADER_STAYS, null, this);
		}

		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(mPagerAdapter);

		// The index is only stored in a tag here, because the adapter has no pages yet;
		// onLoadFinished moves to it after the cursor arrives.
		if ( savedInstanceState != null ) {
			final int lastSelectedPage = savedInstanceState.getInt(STATE_CURRENT_STAY_INDEX);
			mViewPager.setTag( R.id.tag_list_position, lastSelectedPage);
		}
		else {
			final int lastSelectedPage = getIntent().getIntExtra( EXTRA_CURRENT_STAY_INDEX, -1);
			// getIntExtra returns the default -1 when the extra is absent, so no page is preset.
			if ( lastSelectedPage >= 0 ) {
				mViewPager.setTag( R.id.tag_list_position, lastSelectedPage);	
			}
		}

		// Before loading, the count is 0 and the page is 0, so 0 > 0 and 0 < -1 are both false and
		// both buttons start invisible.
		updatePreviousNextButtons();
	}



	@Override
	public Loader<Cursor> onCreateLoader(final int loaderId, final Bundle args) {
		// Any id other than LOADER_STAYS returns a null loader.
		CursorLoader loader = null;

		switch (loaderId) {
			case LOADER_STAYS: {
				final Uri uri = UserInfoContentProvider.RESERVATION_CONTENT_URI;
				final Uri.Builder builder = uri.buildUpon();
				// The grouping columns (check-in, check-out and property) are passed as a "group"
				// query parameter for the provider to apply.
				builder.appendQueryParameter("group", "checkInDateMillis,checkOutDateMillis,propID");
				final Uri qry = builder.build();

				final String[] projection = UserInfoContentProvider.RESERVATION_DEFAULT_PROJECTION;
				// Keeps only reservations whose check-out is later than the DateTools cutoff,
				// sorted by check-in so the earliest stay is the first page.
				final String selection = "checkOutDateMillis > ?";
				final String args_arr[] = new String[] { String.valueOf(DateTools.getCurrentTimeAsIfItWereGMTYesterday())};
				final String order = "checkInDateMillis ASC";

				loader = new CursorLoader(this, qry, projection, selection, args_arr, order);
				break;
			}
		}

		return loader;
	}

	@Override
	public void onLoadFinished(final Loader<Cursor> loader, final Cursor result) {
		switch (loader.getId()) {
			case LOADER_STAYS: {
				// Swapping the cursor and moving the pager touch views, so they run on the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPagerAdapter.swapCursor(result);
						// The tag is never cleared, so each later load, including one from
						// refreshStays, moves back to that same page.
						final Integer itemPosition = (Integer) mViewPager.getTag(R.id.tag_list_position);
						if ( itemPosition != null ) {
							mViewPager.setCurrentItem(itemPosition);
						}

						updatePreviousNextButtons();						
						// Rebuilds the options menu so onCreateOptionsMenu checks the new page
						// count.
						updateActionBar(result);							
					}
				});
				break;
			}
		}
	}


	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
		// Skipped while finishing; otherwise swapCursor(null) closes the old cursor and drops the
		// count to zero, which hides both buttons.
		if ( !isFinishing() ) {
			mPagerAdapter.swapCursor(null);
			updatePreviousNextButtons();
		}		
	}

	private void setupButtons() {
		mBtnPrevious = (Button) findViewById(R.id.btnPrevious);
		mBtnPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onPreviousClick();
			}
		});
		mBtnNext = (Button) findViewById(R.id.btnNext);
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onNextClick();				
			}
		});
	}


	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onStop()
	 */
	@Override
	protected void onStop() {
		// Stops the location updates requested in onCreate once the activity is no longer visible.
		stopListeningForUpdates(this);
		super.onStop();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();	
		// a change of user since onPause is currently not acted on
		if (!TextUtils.equals(mCurrentUser, UserTools.getUserId(getApplicationContext()))) {
		}

		// Registered on every resume to match the unregister in onPause.
		registerLocalUserUpdateReceiver();

	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onPause()
	 */
	@Override
	protected void onPause() {
		// Records the user id here so onResume can compare it with the user at that time.
		unregisterReceiver(mLocalUserUpdateReceiver);
		mCurrentUser = UserTools.getUserId(getApplicationContext());
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the adapter's current page; setupStaysPager restores it through the pager tag.
		outState.putInt(STATE_CURRENT_STAY_INDEX, mPagerAdapter.getCurrentIndex() );
	}


	/**
	 * Pass intent to activity
	 */
	@Override
	public void startActivity(final Intent intent){
		// Every intent started through this override gets the theme of the current page and
		// replaces any "theme_code" the caller already put. Launches through
		// startActivityForResult or startActivityIfNeeded do not pass through here.
		final String themeCode = ThemeTools.getBrandCodeFromThemeResourceId(mPagerAdapter.getCurrentThemeId());
		intent.putExtra("theme_code", themeCode);
		super.startActivity(intent);
	}

	/**
	 * This method handles the return press on the phone...
	 */
	@Override
	public void onBackPressed() {
		// Slide over
		if (mDrawerOpen) {
			// Back first closes the open drawer and consumes the press; the activity leaves only
			// on a back press with no drawer open.
			mPagerAdapter.closeCurrentDrawer();
			mDrawerOpen = false;
		} else {
			super.onBackPressed();
		}		
	}

	/**
	 * Called when another activity you launched returns
	 * 
	 * @param requestCode The request code you sent to the other activity
	 * @param resultCode  The result of the other activity
	 * @param data        The intent info from the other activity
	 * 
	 * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == ACTREQUEST_BOOK) {
			if (resultCode == Activity.RESULT_OK) {
				// On RESULT_OK, data is read without a null check, and both parcelables are
				// expected in it.
				final UserInfoFragment.CustomerInfo customerInfo = data.getParcelableExtra("result_user_info");
				final PaymentEntryFragment.PaymentInfo paymentInfo = data.getParcelableExtra("result_payment_info");
				Toast.makeText(this.getApplicationContext(), " Card Info: " + customerInfo.nameFirst + ": " + paymentInfo.getNumber(), Toast.LENGTH_LONG)
						.show();
			}
		} else {
			// Any other child that returns RESULT_BACK_TO_MY_SPG also closes this screen, so that
			// result travels back down the stack.
			if ( resultCode == RESULT_BACK_TO_MY_SPG ) {
				finish();
			}
			
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/* 
	 * add the list view button
	 * @see com.actionbarsherlock.app.SherlockFragmentActivity#onCreateOptionsMenu(com.actionbarsherlock.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		// With zero pages before loading, or one page when there are no stays, the list-view item
		// is left out; updateActionBar re-runs this after each load.
		if ( mPagerAdapter != null && mPagerAdapter.getCount() > 1 ) { // # of stays > 0, plus the add stay
			getMenuInflater().inflate(R.menu.stays, menu);
		}
		return true;
	}

	@Override
	public void onActionBarItemSelected(final int itemId) {
		switch (itemId) {

		// The home button acts like choosing position 0 in the drop-down, which opens
		// MainActivity.
		case android.R.id.home:
		    onNavigationItemSelected(0, 0);
			break;
		case R.id.menu_list_view:
			onListClick();
			break;

		default:
			break;
		}
	}


	/**
	 * Handles the click from the home button as well as each of the navi bar buttons
	 */
	@Override
	public boolean onNavigationItemSelected(final int itemPosition, final long itemId) {
		// Figure out which item they clicked and load the correct activity
		boolean handled = false;
		Intent intent = null;
		// Position 2 is this screen and gets no intent, so the method returns false and nothing
		// happens.
		switch (itemPosition) {
		case 0:
			intent = new Intent(this, MainActivity.class);
			break;
		case 1:
			intent = new Intent(this, FindAndBookSelectorActivity.class);
			break;
		case 3:
			intent = new Intent(this, ExploreActivity.class);
			break;
		default:
			break;
		}
		if ( intent != null ) {
			//kill the stays
			finish();
			// CLEAR_TOP with SINGLE_TOP brings back an existing instance of the target and clears
			// the activities above it, rather than stacking a new copy; this activity has already
			// called finish.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// Launches only if the resolved activity is not this one; it bypasses the
			// startActivity override, so no theme_code is added.
			startActivityIfNeeded(intent, 0);

			handled = true;		
		}
		return handled;
	}

	
	/**
	 * Starts login with ACTRESULT_LOGIN; the result goes to the else branch of onActivityResult.
	 */
	public void onLoginClick(View v) {
		Intent i = new Intent(this, LoginActivity.class);
		this.startActivityForResult(i, ACTRESULT_LOGIN);
	}
	
	/**
	 * Best location is available if dumping here
	 */
	@Override
	public void onLocationChanged(Location location) {
		// One location fix is enough, so updates stop after the first one.
		super.onLocationChanged(location);
		// Never mind listening for these changes
		stopListeningForUpdates(this);
	}

	/**
	 * No locations available, oh well, go with what we already have.
	 */
	@Override
	public void onNoLocationProvider() {
		super.onNoLocationProvider();
	}
	
	
	/**
	 * Uses the adapter's mCurrentPage, which onPageSelected keeps current; setCurrentItem fires
	 * onPageSelected, which updates the buttons through onHotelSelected.
	 */
	protected void onPreviousClick() {
		final int tabIndex = mPagerAdapter.mCurrentPage;
		if ( tabIndex > 0 ) {
			mViewPager.setCurrentItem( tabIndex - 1 );
		}
	}
	
	protected void onNextClick() {
		final int tabIndex = mPagerAdapter.mCurrentPage;
		// The bound is count - 1, so the last reachable page is the add-stay page.
		if ( tabIndex < mPagerAdapter.getCount() - 1 ) {
			mViewPager.setCurrentItem( tabIndex + 1 );
		}
	}
	
	/**
	 * For example, with two stays the count is 3: on page 0 only Next shows, on page 1 both show,
	 * and on page 2 only Previous shows. INVISIBLE keeps each button's layout space.
	 */
	protected void updatePreviousNextButtons() {
		final int tabIndex = mPagerAdapter.mCurrentPage;
		final boolean hasPrevious 	= ( tabIndex > 0 );
		final boolean hasNext		= ( tabIndex < mPagerAdapter.getCount() - 1 );

		if ( hasPrevious ) {
			mBtnPrevious.setVisibility(View.VISIBLE);
		}
		else {
			mBtnPrevious.setVisibility(View.INVISIBLE);
		}
		
		if ( hasNext ) {
			mBtnNext.setVisibility(View.VISIBLE);
		}
		else {
			mBtnNext.setVisibility(View.INVISIBLE);			
		}
	}

    /**
     * Hiding remembers each button's visibility and showing restores it, so a button that was
     * invisible before hiding stays invisible afterwards.
     */
    private void setPreviousNextButtonsVisible( boolean visible ) {

        if ( visible ) {
        	showViewIfWasVisible(mBtnPrevious);
        	showViewIfWasVisible(mBtnNext);
        } else {
        	hideViewIfVisible(mBtnPrevious);
        	hideViewIfVisible(mBtnNext);
        }

    }
    
    /**
     * The visibility is stored only when no tag exists, so a second hide does not overwrite the
     * original with INVISIBLE. For example, Next on the last page stores INVISIBLE and gets no
     * fade-out.
     */
    private void hideViewIfVisible( View v ) {
    	final int previousVisibility = v.getVisibility();
    	if ( v.getTag( R.id.tag_previous_visibility ) == null ) {
    		v.setTag( R.id.tag_previous_visibility, previousVisibility );
    	}
    	    	
    	if ( previousVisibility == View.VISIBLE ) {
    		v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
    		v.setVisibility(View.INVISIBLE);
    	}    	
    }

    private void showViewIfWasVisible( View v ) {
    	final Integer previousVisibility = (Integer) v.getTag( R.id.tag_previous_visibility );
    	
    	// No stored tag means the view is not currently hidden by hideViewIfVisible, so it is left alone.
    	if ( previousVisibility != null ) {
    		// Fades back in only views that were visible before hiding and are not visible now.
    		if ( previousVisibility == View.VISIBLE 
    				&& v.getVisibility() != View.VISIBLE ) {
    			v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
    			v.setVisibility(View.VISIBLE);
    		}
    		// Clearing the tag lets the next hide record a fresh visibility.
    		v.setTag( R.id.tag_previous_visibility, null );
    	}
    }



	protected void updateActionBar(final Cursor staysCursor) {
		// The cursor is not read here; the menu rebuild re-runs onCreateOptionsMenu against the
		// adapter's count.
		invalidateOptionsMenu();
	}

	protected void onListClick() {
		// Goes through the startActivity override, so the list screen gets the current page's
		// theme_code.
		Intent i = new Intent(this, StaysListActivity.class);
		startActivity(i);
	}

	protected void onSignInClick() {
			
	}

	@Override
	public void setTheme(final int resid) {
		super.setTheme(resid);
	}
	
	/**
	 * Started for a result with ACTREQUEST_ADD_STAY, which onActivityResult handles in its else
	 * branch.
	 */
	protected void onAddHotelClick() {
		
		//create and bundle the search params
		final SearchParameters searchParameters = getNearbySearchParameters();

        //launch the search activity
		final Intent i = new Intent(this, StaysAddNearbySearchResultsActivity.class);
		i.putExtra("parameters", searchParameters);
        startActivityForResult(i, ACTREQUEST_ADD_STAY);
		
	}

	/**
	 * create search parameters for finding the nearby hotels (only available for single-rooms)
	 * @return
	 */
	private SearchParameters getNearbySearchParameters() {
					
		final SearchParameters searchParameters = new SearchParameters();
		searchParameters.addSearchType(1);
		
		//grab the last known location
		final Location location = getLastLocation();
        // With no last known location, latitude and longitude are left unset.
        if ( location != null ) {
        	searchParameters.setLatitudeTerm(Double.toString(location.getLatitude()));
        	searchParameters.setLongitudeTerm(Double.toString(location.getLongitude()));
        }

		//set it for one room with one adult
		searchParameters.setNumRoomsTerm(1);
		searchParameters.setNumAdultsTerm(1);

		
		final Date today = new Date( System.currentTimeMillis());
		// Tomorrow is now plus 86,400,000 ms, so the search is one night for one room and one
		// adult.
		final Date tomorrow = new Date( System.currentTimeMillis() + 24 * 60 * 60 * 1000 );
		searchParameters.setArrivalTerm(DateTools.getSearchDate(today));
		searchParameters.setDepartureTerm(DateTools.getSearchDate(tomorrow));
        
        return searchParameters;
	}
	


	private void registerLocalUserUpdateReceiver() {
		// The receiver must be the same instance that onPause later unregisters, which is why it
		// is kept in a field.
		mLocalUserUpdateReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
			}

		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LoginService.BCAST_UPDATE_CURRENT_USER_INFO);
		// On API 33 and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app;
		// older versions use the overload without flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mLocalUserUpdateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mLocalUserUpdateReceiver, intentFilter);
		}

	}

	/**
	 * a new page has been selected, adjust the previous/next buttons
	 * @param themeId theme of the selected page
	 */
	public void onHotelSelected(int themeId) {
		// The adapter calls this on every page selection through setCurrentPage.
		updatePreviousNextButtons();		
	}


	@Override
	public void onTileSelected(int position, TileTools.TileInfo info, int fragmentContainerId) {
		// The fragment stays null when info is null or TileTools returns no fragment; the buttons
		// are hidden either way.
		Fragment f = null;
		// Get detail fragment from info passed in
		if (info != null) {
			f = TileTools.getDrawerFragmentByInfo(info, this);
		}

		if (f != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// Places the tile's detail fragment into the container id that the drawer passes in.
			transaction.replace(fragmentContainerId, f);
			transaction.commit();
		}

		setPreviousNextButtonsVisible(false);
	}

	@Override
	public void onDrawerClosed() {
		// Turns swiping back on and restores the buttons to how they were before onTileSelected
		// hid them.
		mDrawerOpen = false;
		// Make ViewPager scrollable
		mViewPager.setPagingEnabled(true);
		this.setPreviousNextButtonsVisible(true);
	}

	@Override
	public void onDrawerOpen() {
		// onBackPressed reads this flag to close the drawer instead of leaving the screen.
		mDrawerOpen = true;
		// Make ViewPager not scrollable
		mViewPager.setPagingEnabled(false);
	}

	@Override
	public void onOfferClicked(String url) {
	}

	@Override
	public void onNameClicked(long hotelId, String brand) {
		// Delegates to launchHotelOverview with the clicked hotel's id and brand.
		launchHotelOverview(hotelId, brand);
	}
	
	
	protected void launchHotelOverview(long hotelId, String brand) {
		// The hotel id goes in as a string, and the brand goes in as theme_code; the startActivity
		// override then replaces it with the current page's theme.
		final Intent i = new Intent( this, HotelOverviewActivity.class);
		i.putExtra( "hotel_code", Long.toString(hotelId));
		i.putExtra( "theme_code", brand);
		i.putExtra( "section", 2 );
		startActivity(i);
	}
	

	@Override
	public void onRemoveStay() {
	    // Closes the drawer of the page that shows the removed stay.
	    final TileDrawerFragment fragment = mPagerAdapter.getCurrentFragment();   
	    fragment.closeDrawer();
	}

	@Override
	public void onPhoneClicked(String hotelPhoneNumber) {
		// Null or empty numbers are ignored; ACTION_DIAL only opens the dialer with the number
		// filled in.
		if (!TextUtils.isEmpty(hotelPhoneNumber)) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(String.format(URI_CALL, hotelPhoneNumber))));
		}

	}

	@Override
	public void onAddressClicked(long hotelId, String brand) {
		// The "type" extra carries the id of the directions-and-contact button, and theme_code is
		// again replaced by the startActivity override.
		final Intent i = new Intent(this, HotelDetailActivity.class);
		i.putExtra("hotel_code", Long.toString(hotelId));
		i.putExtra( "type", R.id.btnDirectionsAndContact);
		i.putExtra("theme_code", brand);
		startActivity(i);

	}
	
	@Override
	public void onReturnFromWeb() {
		// The activity that started this one receives RESULT_BACK_TO_MY_SPG when this activity
		// finishes.
		setResult(RESULT_BACK_TO_MY_SPG);
	}


	/**
	 * Create a FragmentStatePagerAdapter that provides a list of all stays
	 */
	public class TileDrawerPagerAdapter extends FragmentStatePagerAdapter
			implements ViewPager.OnPageChangeListener {
		private final Context	mContext;
		private Cursor mCursor;
		/**
		 * The number of cursor rows plus one add-stay page, or 0 while no cursor is set.
		 */
		private int				mCount;
		/**
		 * Changed only by setCurrentPage from onPageSelected, and starts at 0.
		 */
		private int				mCurrentPage;
		/**
		 * Maps a page position to the theme id that getItem stored; getCurrentThemeId reads it.
		 */
		private SparseIntArray	mThemeList;

		/**
		 * Create the new adapter with a Cursor
		 * 
		 * @param activity reference to the activity where this pager will live
		 * @param staysCursor Cursor (null is ok) with current stays
		 */
		public TileDrawerPagerAdapter(final FragmentActivity activity, Cursor staysCursor) {
			// As a state pager adapter, it may destroy pages that are off screen and rebuild them
			// later through getItem.
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mThemeList = new SparseIntArray();
			
			mCursor = staysCursor;
			setCount(mCursor);
		}
		
		/** 
		 * @return the number in the cursor, 0 if null
		 */		
		private int getCursorCount(Cursor cursor) {			
			return (cursor != null) ? cursor.getCount() : 0;
		}
		
		/**
		 * set the number count for the pager adapter    
		 * @param cursor
		 */
		private void setCount(Cursor cursor) {
			if (cursor != null) {
				// For example, 2 rows give 3 pages, with index 2 as the add-stay page; an empty
				// cursor gives 1 page, and null gives 0.
				this.mCount = getCursorCount(cursor) + 1;
			}
			else {
				this.mCount = 0;
			}
		}

		/**
		 * Set the cursor to use with this adaptor
		 * 
		 * @param newCursor
		 */
		public void swapCursor(final Cursor newCursor) {
			// Passing the current cursor again does nothing; otherwise the adapter closes the old
			// cursor, because it owns whichever cursor it holds.
			if (this.mCursor != newCursor) {
				if (this.mCursor != null) {
					this.mCursor.close();
					this.mCursor = null;
				}
				this.mCursor = newCursor;	
				setCount(this.mCursor);
				try {
					// Exceptions here are printed and swallowed, so the count can change even if
					// the pages fail to refresh.
					notifyDataSetChanged();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public int getCount() {
			return this.mCount;
		}
		
		
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE for every page makes notifyDataSetChanged throw away and
			// rebuild all pages from the new cursor.
			return POSITION_NONE;
		}
		
		/**
		 * Finds the cursor row whose confNum matches the item id of the fragment's
		 * "reservation_details" tile. The add-stay fragment, an empty cursor or no match gives
		 * POSITION_NONE.
		 */
		public int getNewItemPosition(Object object) {
			int position = POSITION_NONE;
			
			if (object instanceof StaysAddHotelFragment) {
				position = POSITION_NONE;
				return position;
			}
			
			if (object instanceof TileDrawerFragment) {
				if (mCursor == null || mCursor.getCount() == 0)	{
					position = POSITION_NONE;
					return position;
				}	
				
				TileDrawerFragment fd = (TileDrawerFragment) object;
				ArrayList<TileTools.TileInfo> ti = TileDrawerFragment.getTileInfos(fd.getArguments());
				
				for (int i = 0; i < ti.size(); i++) {
					TileTools.TileInfo tinfo = ti.get(i);
					if (tinfo.getTag().equals("reservation_details")) {
						this.mCursor.moveToFirst();
						int checkedOutPos = 0;
						// Walks from the first row and counts; a match on the third row returns 2.
						// The shared cursor is left moved, and getItem repositions it with
						// moveToPosition.
						while (!this.mCursor.isAfterLast()) {
							final UserInfo.UserReservation reservation = getInfoFromCursor(this.mCursor);
							if (reservation.getConfNum().equals(tinfo.getItemId())) {
								position = checkedOutPos;
								return position;
							}
							checkedOutPos++;
							this.mCursor.moveToNext();
						}
						return position;
					}
				}
			}
			
			return position;
		}

		@Override
		public Fragment getItem(final int position) {

			Fragment fragment;

			// Positions below the row count are stays; the position equal to the row count is the
			// add-stay page.
			if ( mCursor != null && position < mCursor.getCount() ) { // # of items in the mCursor
				this.mCursor.moveToPosition(position);
				final UserInfo.UserReservation info = getInfoFromCursor(this.mCursor);
				// The theme is applied to the activity before the fragment is built, so the
				// fragment uses that brand's style.
				final int themeId = ThemeTools.getThemeResourceIdByCode(info.getProperty().getBrandCode(), true); 
				
				//set the theme so the fragment is styled properly
				mContext.setTheme(themeId);
				
				// Create a new fragment and specify useful info
				final String propertyId = info.getProperty().getHotelCode();
				final ArrayList<TileTools.TileInfo> infos = new ArrayList<TileTools.TileInfo>();
				
				// The theme stored for getCurrentThemeId comes from the one-argument overload, not
				// the two-argument call used for themeId above.
				mThemeList.put(position, ThemeTools.getThemeResourceIdByCode(info.getProperty().getBrandCode()));
				final String reservationId = info.getConfNum();
				final String userLevel = UserTools.getUserLevel(mContext.getApplicationContext());
				
				infos.add(TileTools.getStayReservationInfo(mContext, reservationId, propertyId, themeId));
				infos.add(TileTools.getStaticStayDirections(mContext, propertyId, themeId));
				
				//if they are currently staying at this hotel, add a tile that shows their current room number
				if (info.isCurrentStay()) { 
					infos.add(TileTools.getStaticStayRoomNumber(mContext, reservationId, themeId));
				} 
				
				infos.add(TileTools.getStaticStayTransportation(mContext, propertyId, themeId));
				infos.add(TileTools.getStaticStayFeatures(mContext, propertyId, themeId));

				// Checks the message table once for this hotel; the result changes only the
				// policies tile.
				final boolean hasCrisisMsg = hasCrisisMesage(propertyId);
				infos.add(TileTools.getStaticStayPolicies(mContext, propertyId, themeId, hasCrisisMsg));
				infos.add(TileTools.getStaticStayRooms(mContext, propertyId, themeId));
				infos.add(TileTools.getStaticStayPhotos(mContext, propertyId, themeId));
				infos.add(TileTools.getStaticStayLocal(mContext, propertyId, themeId));
				infos.add(TileTools.getStaticStayDining(mContext, propertyId, themeId));
				
				infos.add(TileTools.getStaticStayBenefits(mContext, userLevel, themeId));
				infos.add(TileTools.getStaticStaySocial(mContext, propertyId, themeId));
				infos.add(TileTools.getStaticStaySocialCheckIn(mContext, propertyId, themeId));
				// The brand-features tile is added only when getInfoFromCursor found a non-empty
				// ebutler value for the hotel.
				final String ebutler = info.getProperty().getEbutler();
				if (!TextUtils.isEmpty(ebutler)) {
					infos.add(TileTools.getStaticStayBrandFeatures(mContext, propertyId, themeId));
				}
								
				// create and set up hotel info container
				final TileDrawerFragment.HotelInfo hotelInfo = new TileDrawerFragment.HotelInfo();
				// Long.valueOf throws NumberFormatException if the hotel code is not numeric.
				hotelInfo.setId(Long.valueOf(info.getProperty().getHotelCode()));
				hotelInfo.setName(info.getProperty().getHotelName());
				hotelInfo.setAddress(info.getProperty().getAddress());
				hotelInfo.setPhoneNumber(info.getProperty().getMainPhoneNumber());
				hotelInfo.setBrand(info.getProperty().getBrandCode());

				fragment = TileDrawerFragment.newInstance(themeId,"", infos,
						hotelInfo);				

			} 
			else { //they have clicked to add a new stay
				// The add-stay page uses the base SPG theme and receives its own index,
				// getCount()-1.
				mContext.setTheme(ThemeTools.getThemeResourceIdByCode("SPG", true));
				fragment = StaysAddHotelFragment.newInstance(getCount()-1);
			}

			return fragment;
		}

		/**
		 * Casting mContext is valid only because the constructor receives a StaysActivity in this
		 * file.
		 */
		private void notifyPageSelected(final int themeId) {
			((StaysActivity) mContext).onHotelSelected(themeId);
		}

		// should be in the data access part of the app with property stuff..
		private UserInfo.UserReservation getInfoFromCursor(final Cursor cursor) {

			// Columns are looked up by name; getColumnIndex returns -1 when a column is not in the
			// projection.
			final String street = cursor.getString(cursor.getColumnIndex("hotelStreet"));
			final String cityState = cursor.getString(cursor.getColumnIndex("hotelCityStateZip"));
			final String zip = cursor.getString(cursor.getColumnIndex("hotelZip"));

			final UserInfo.UserReservation info = new UserInfo.UserReservation();

			final SPGProperty property = new SPGProperty();
			property.setHotelCode(cursor.getString(cursor.getColumnIndex("propID")));
			property.setName(cursor.getString(cursor.getColumnIndex("hotelName")));
			// Parts are joined with spaces and empty ones are skipped; street S, city C and an
			// empty zip give "S C".
			property.setAddress(street 
					+ ( TextUtils.isEmpty(cityState) ? "" : " " + cityState )
					+ ( TextUtils.isEmpty(zip) ? "" : " " + zip ));
			property.setPhone(cursor.getString(cursor.getColumnIndex("hotelPhone")));
			property.setCity(cursor.getString(cursor.getColumnIndex("hotelCity")));
			property.setBrandCode(cursor.getString(cursor.getColumnIndex("hotelBrand")));
			// Runs a separate provider query for each row read, including every step of the
			// getNewItemPosition loop.
			property.setEbutler(getEbutler(property.getHotelCode()));
			
			info.setBeddingType(cursor.getString(cursor.getColumnIndex("beddingType")));
			info.setCheckInDateMillis(cursor.getLong(cursor.getColumnIndex("checkInDateMillis")));
			info.setCheckOutDateMillis(cursor.getLong(cursor.getColumnIndex("checkOutDateMillis")));
			info.setConfNum(cursor.getString(cursor.getColumnIndex("confNum")));
			info.setPropertyId(cursor.getString(cursor.getColumnIndex("propID")));
			info.setRooms(cursor.getInt(cursor.getColumnIndex("rooms")));
			info.setRoomType(cursor.getString(cursor.getColumnIndex("roomType")));
			info.setRoomFeatures(cursor.getString(cursor.getColumnIndex("roomFeatures")));
			info.setProperty(property);

			return info;
		}
		
		
		/**
		 * Returns "" without a query for a null or empty id; otherwise it returns the ebutler of
		 * the first matching property row, or "" when there is no row or the value is empty.
		 */
		private String getEbutler(final String propertyId) {
			String ebutler = "";
			if ( TextUtils.isEmpty(propertyId) ) {
				return "";
			}	
			
			final ContentResolver cr = ((StaysActivity ) mContext).getContentResolver();
			
			final String[] projection = new String[] { 
					"ebutler" };			
		
			final StringBuilder queryBuilder = new StringBuilder();
			final String[] args = new String[1];
		
			//look up the property by its hotel code
			queryBuilder.append("hotelCode=?");
			args[0] = propertyId;
		
			final Uri uri = 
					PropertyDBHelper.PropertyDB.Property.CONTENT_URI;
			final Cursor cursor = cr.query(uri, projection, queryBuilder.toString(), args, "ebutler");
			// The cursor is closed on both branches once the value is read.
			cursor.moveToFirst();
			if (	cursor.isAfterLast() || 
					TextUtils.isEmpty(cursor.getString(0)) ) {
				ebutler = "";
				cursor.close();
			}
			else {
				ebutler = cursor.getString(0);
				cursor.close();
			}					
		
			return ebutler;
		}
		
		
		/**
		 * Returns true when the hotel has at least one message row of type "2" with a non-empty
		 * type column; a null or empty id returns false without a query.
		 */
		private boolean hasCrisisMesage(final String propertyId) {
			boolean hasCrisisMessage = false;
			if ( TextUtils.isEmpty(propertyId) ) {
				return hasCrisisMessage;
			}	
			
			final ContentResolver cr = ((StaysActivity ) mContext).getContentResolver();
			
			final String[] projection = new String[] { 
					"type" };			
		
			final StringBuilder queryBuilder = new StringBuilder();
			final String[] args = new String[1];
		
			//search for crisis messages
			queryBuilder.append("FK_prop_hotelCode = ? AND ");
			queryBuilder.append("type=\"2\"");
			args[0] = propertyId;
		
			final Uri uri = 
					PropertyDBHelper.PropertyDB.Message.CONTENT_URI;
			final Cursor cursor = cr.query(uri, projection, queryBuilder.toString(), args, null);
			cursor.moveToFirst();
			if (	cursor.isAfterLast() || 
					TextUtils.isEmpty(cursor.getString(0)) ) {
				hasCrisisMessage = false;
				cursor.close();
			}
			else { 
				hasCrisisMessage = true;
				cursor.close();
			}					
		
			return hasCrisisMessage;
		}


		/**
		 * Sets the index before notifying, so getCurrentThemeId and the button update both use the
		 * new page.
		 */
		private void setCurrentPage( final int index ) {
			mCurrentPage = index;
			notifyPageSelected(getCurrentThemeId());
		}

		/** @return The current index of this pager. */
		public int getCurrentIndex() {
			return mCurrentPage;
		}

		public int getCurrentThemeId() {
			// SparseIntArray.get returns 0 for a missing key, so the add-stay page, or a page not
			// built yet, falls back to SPGTheme.
			int tId = R.style.SPGTheme;
			if(mThemeList != null) {
				if(mThemeList.get(mCurrentPage) > 0) {
					tId = mThemeList.get(mCurrentPage);
				}				
			}
			else {
				// just in case
				mThemeList = new SparseIntArray();
			}
			return tId;
		}
		
		public TileDrawerFragment getCurrentFragment() {
			TileDrawerFragment fragment = null;
			
			final BaseActivity activity = (BaseActivity) mContext;
			final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);		
			// instantiateItem returns the existing fragment for the page, or builds one through
			// getItem; the add-stay page is not a TileDrawerFragment, so it gives null.
			final Object item = instantiateItem(pager, mCurrentPage);
			if ( item instanceof TileDrawerFragment ) {
				fragment = (TileDrawerFragment)item;
			}
			
			return fragment;
		}


		public void closeCurrentDrawer() {
            // Does nothing on the add-stay page, where getCurrentFragment returns null.
            final TileDrawerFragment fragment = getCurrentFragment();   
            if ( fragment != null ) {
            	fragment.closeDrawer();
            }			
		}


		@Override
		public void onPageScrolled(final int position, final float positionOffset,
		 final int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(final int position) {
			//reset the static room number
			DrawerStayRoomNumberFragment.setmRoomNumber("");
			// Records the selection, which updates the theme used for launches and the
			// previous/next buttons.
			setCurrentPage(position);
		}

		@Override
		public void onPageScrollStateChanged(final int state) {
			
		}
	}

	
}
