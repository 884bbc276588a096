/*
 * Shows a set of property search results as markers on a map. loadHotels turns a result list into
 * a content-provider query on hotel codes. PropertyQueryHandler hands the returned cursor to
 * updatePropertyList, which starts a PointConverter to build overlay items off the main thread;
 * its onPostExecute then places them with addMarksToMap. mCursor and mConverter are shared across
 * these steps, and a cursor is closed either by releaseCursor or by its converter, depending on
 * whether conversion has finished. The filter screen returns a filtered list that replaces the
 * shown markers, and tapping a marker's info window opens a hotel overview, found through
 * mMarkerHashMap.
 */
package com.draneria.spg;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import com.torlator.maps.ComparableOverlayItem;
import com.torlator.maps.MarkerMapActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.maps.GeoPoint;
import com.draneria.spg.model.PropertyOverlayItem;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.service.PropertyRetrievalService;
import com.draneria.spg.tools.LocationTools;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.view.HotelBalloonView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultsMapActivity extends MarkerMapActivity {
    /**
     * Sort order passed to the filter screen and replaced by what it returns; kept across
     * recreation under "sort_order" and defaults to 0.
     */
    private int mSortOrder;
    /**
     * Filter selections, null until supplied by the intent, saved state or a filter result; each
     * filter launch sends the current lists and a successful result replaces them.
     */
    private ArrayList<Parcelable> mBrandsSelectionList = null;
    private ArrayList<Parcelable> mAmenitySelectionList = null;
    private ArrayList<Parcelable> mCategorySelectionList = null;
    /**
     * Full result list. The filter screen is always given this list, not the filtered one, so each
     * filter pass starts again from the full set.
     */
    private PropertyRetrievalService.SearchResults mResults = null;
    /**
     * Last filtered list. When non-null, onCreate shows it ahead of mResults, so a recreated
     * activity keeps showing the filtered markers.
     */
    private PropertyRetrievalService.SearchResults mFilteredResults = null;
    /**
     * Set when the map shows one property. It hides the options menu entries, titles the action
     * bar with the first result's name and fixes the zoom at 14.
     */
    private boolean mSinglePropertyMode = false;
    /**
     * Cursor whose rows are being shown or converted; onPostExecute compares against it to discard
     * output from a cursor that has since been replaced.
     */
    private Cursor mCursor;
    /**
     * Converter for mCursor. Its status decides whether releaseCursor may close that cursor
     * itself; it is assigned together with mCursor, so it is set whenever mCursor is.
     */
    private PointConverter mConverter;

    /**
     * Same value as the token 0 that loadHotels passes to startQuery.
     */
    public final static int TOKEN_PROPERTIES = 0;
	public final static String EXTRA_PROPERTIES = "property list";
    public final static String EXTRA_QUERY_PARAMETERS = "search_parameters";
	public final static String EXTRA_SINGLE_PROPERTY = "single_property";
	public static final String EXTRA_FILTERED_PROPERTIES = "filtered property list";

    /**
     * These four are static so that the static PointConverter can read them while it builds items.
     * They are set in onCreate, so every instance of this activity shares them and the last
     * onCreate decides their values. mDistanceResId keeps its previous value when distances are
     * turned off, which does no harm because it is only read while mShowDistance is true.
     */
    private static int mDistanceResId;
    private static String mBaseImageURL;
    private static boolean mShowDistance;
	/**
	 * Info-window callbacks receive only a Marker, so this maps each marker id to its overlay
	 * item. It is rebuilt on each addMarksToMap call.
	 */
	private HashMap<String, PropertyOverlayItem> mMarkerHashMap;
    /**
     * Visible until markers are placed or until it is clear that no query will run.
     */
    private RelativeLayout mLoadingLayout;

    private static final int ACTREQUEST_FILTER = 101;

    /**
     * Created with a Handler on the thread that builds the activity, so onChange runs on the main
     * thread alongside the other cursor handling.
     */
    ContentObserver mContentObserver = new ContentObserver(new Handler()) {
        @SuppressWarnings("deprecation")
        @Override
        public void onChange(boolean selfChange) {
            // Requeries on a data change once the converter has finished reading the cursor, but
            // updateMapAdapter does nothing, so the markers are not rebuilt.
            if (mCursor != null && mConverter.getStatus() == AsyncTask.Status.FINISHED) {
                mCursor.requery();
                updateMapAdapter(mCursor);
            }
        };
    };

    /**
     * Saves under the same keys that onCreate reads, so a recreated activity takes the same
     * branches as one started fresh with those extras.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_PROPERTIES, mResults);
        outState.putBoolean(EXTRA_SINGLE_PROPERTY, mSinglePropertyMode);
        outState.putParcelable(EXTRA_FILTERED_PROPERTIES, mFilteredResults);
        outState.putInt("sort_order", mSortOrder);
        outState.putParcelableArrayList("brands_selection_list", mBrandsSelectionList);
        outState.putParcelableArrayList("amenity_selection_list", mAmenitySelectionList);
        outState.putParcelableArrayList("category_selection_list", mCategorySelectionList);
        outState.putParcelable(EXTRA_QUERY_PARAMETERS, searchParameters);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        omnitureTrackingEnabled = true;

		setContentView(R.layout.activity_search_results_map);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.search_results);
        actionBar.setLogo(R.drawable.ic_book);
        actionBar.setDisplayHomeAsUpEnabled(true);

        mLoadingLayout = (RelativeLayout)findViewById(R.id.layout_loading);

        // The launching extras are used only on first creation; after recreation the saved bundle
        // replaces them entirely.
        Bundle args;
        if (savedInstanceState == null) {
            args = getIntent().getExtras();
        } else {
            args = savedInstanceState;
        }

        mSinglePropertyMode = args.getBoolean(EXTRA_SINGLE_PROPERTY, false);

        mSortOrder = args.getInt("sort_order", 0);

        mBrandsSelectionList = args.getParcelableArrayList("brands_selection_list");
        mAmenitySelectionList = args.getParcelableArrayList("amenity_selection_list");
        mCategorySelectionList = args.getParcelableArrayList("category_selection_list");

        searchParameters = args.getParcelable(EXTRA_QUERY_PARAMETERS);

        mResults = args.getParcelable(EXTRA_PROPERTIES);

        mFilteredResults = args.getParcelable(EXTRA_FILTERED_PROPERTIES);

        // Filtered results, when present, take precedence over the full list. A null or empty full
        // list starts no query, so the loading layout is hidden here.
        if (mFilteredResults != null) {
            loadHotels(mFilteredResults);
        } else if (mResults != null && mResults.size() > 0){
            loadHotels(mResults);
        } else {
            mLoadingLayout.setVisibility(View.GONE);
        }

        if (mSinglePropertyMode) {
            actionBar.setTitle(mResults.get(0).mName);
        }

        // Read once here for PointConverter, which prepends it to thumbnail paths that are not
        // absolute.
        mBaseImageURL = UrlTools.getImageUrlBase(getApplicationContext());

        // Chooses the distance label from the search type. Types 1, 3 and 0 each pick a different
        // label resource and turn distances on; type 4, any other type, or missing parameters turn
        // them off.
        if (searchParameters == null) {
            mShowDistance = false;
        } else {
            switch (searchParameters.getSearchType()) {
                case 1:
                    mDistanceResId = R.string.search_distance_current_location;
                    mShowDistance = true;
                    break;
                case 3:
                    mDistanceResId = R.string.search_distance_city_center;
                    mShowDistance = true;
                    break;
                case 0:
                    mDistanceResId = R.string.search_distance_airport;
                    mShowDistance = true;
                    break;
                case 4:
                    mShowDistance = false;
                    break;
                default:
                    mShowDistance = false;
                    android.util.Log.d("TAG", "SearchParameters do not contain relevant search type to populate search results header.");
                    break;
            }
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Filter and list actions are offered only when the map is not in single-property mode.
        if (!mSinglePropertyMode) {
            getMenuInflater().inflate(R.menu.search_results_map, menu);
        }

		return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        
        // Items handled here keep result true; other items, including home after finish, take the
        // superclass's answer.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
            default:
                result = super.onOptionsItemSelected(item);
                break;
            case R.id.menu_filter_view:
                doFilterActivity();
                break;
            case R.id.menu_list_view:
                // The list action returns through onBackPressed rather than starting a new list
                // screen.
                onBackPressed();
                break;
        }
        
        return result;
    }

    /**
     * Sends the full list and the current selections; the answer comes back in onActivityResult
     * under ACTREQUEST_FILTER.
     */
    private void doFilterActivity() {
        Intent i = new Intent(this, SearchResultsFilterActivity.class);
        i.putExtra("properties", mResults);
        i.putExtra("sort_order", mSortOrder);
        i.putParcelableArrayListExtra("brands_selection_list", mBrandsSelectionList);
        i.putParcelableArrayListExtra("amenity_selection_list", mAmenitySelectionList);
        i.putParcelableArrayListExtra("category_selection_list", mCategorySelectionList);
        i.putExtra("section", 0);
        startActivityForResult(i, ACTREQUEST_FILTER);
    }

    /**
     * Only RESULT_OK changes anything; a cancelled filter leaves the selections and markers as
     * they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTREQUEST_FILTER) {
            if (resultCode == RESULT_OK) {
                mSortOrder = data.getIntExtra("sort_order", 0);
                mFilteredResults = data.getParcelableExtra("filtered_property_list");
                mBrandsSelectionList = data.getParcelableArrayListExtra("brands_selection_list");
                mAmenitySelectionList = data.getParcelableArrayListExtra("amenity_selection_list");
                mCategorySelectionList = data.getParcelableArrayListExtra("category_selection_list");
                // Forwards the filter data as this activity's own result, so a caller waiting on
                // the map receives the same filtered list and selections.
                setResult(RESULT_OK, data);

                applyFilter();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void applyFilter() {
        loadHotels(mFilteredResults);
    }

    // Intentionally does nothing on content changes.
    private void updateMapAdapter(Cursor mCursor2) {
    }

    public void loadHotels(PropertyRetrievalService.SearchResults propertyList) {

        // An empty list starts no query; markers from an earlier load are cleared instead, for
        // example when a filter matches nothing.
        if (propertyList.size() != 0) {

            Uri queryUri;
            String querySelection;

            queryUri = PropertyDBHelper.PropertyDB.Property.CONTENT_URI;

            // The list supplies only the ids. Everything shown on a marker is read from the
            // matching provider rows, so a property missing from the provider gets no marker.
            querySelection = "hotelCode in (" + PropertyRetrievalService.getPropIdsString(propertyList) + ")";

            // A new handler is made for each call. Cursors from earlier calls that arrive later
            // still reach updatePropertyList, and whichever cursor arrives last is the one shown.
            PropertyQueryHandler mQueryHandler = new PropertyQueryHandler(this, getContentResolver());
            // Runs with token 0, no cookie, no selection arguments and the provider's default sort
            // order.
            mQueryHandler.startQuery(0, null, queryUri, PropertyDBHelper.PropertyDB.Property.DEFAULT_PROJECTION,
                    querySelection, null, null);

       } else {
            // Skipped while getMap returns null, but the loading layout is hidden either way.
            if (getMap() != null) {
                clearMarkers();
            }
            mLoadingLayout.setVisibility(View.GONE);
       }
    }

    /**
     * A null cursor is ignored, which leaves the current markers and the loading layout as they
     * were.
     */
    public void updatePropertyList(int token, Cursor cursor) {

        if (cursor != null) {
            // The old cursor is released before the new one is taken, so only one cursor at a time
            // has the observer registered.
            releaseCursor();
            mCursor = cursor;
            mCursor.registerContentObserver(mContentObserver);
            mConverter = new PointConverter(this);
            // Conversion runs on a background thread; the markers appear later, in onPostExecute.
            mConverter.execute(mCursor);
        }
    }

    // A cursor still being converted is closed by its converter when it finishes.
    private void releaseCursor() {
        if (mCursor != null) {
            mCursor.unregisterContentObserver(mContentObserver);
            // Closing a cursor while doInBackground is still reading it would break the read.
            // Clearing mCursor instead makes the mismatch check in onPostExecute close it once
            // conversion ends.
            if (mConverter.getStatus() == AsyncTask.Status.FINISHED) {
                mCursor.close();
            }
            mCursor = null;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the observer and closes the cursor unless a running converter still owns it.
        releaseCursor();
        super.onDestroy();
    }

    protected void launchHotelOverview(PropertyOverlayItem overlayItem) {

        String id = overlayItem.getPropertyId();
        String brandCode = overlayItem.getBrandCode();

        if (this != null) {
            Intent i = new Intent(this, HotelOverviewActivity.class);
            i.putExtra("hotel_code", id);

            i.putExtra("mode", 1);

            // Taken from the launching intent rather than from searchParameters, which may have
            // come from saved state.
            i.putExtra("search_parameters", (Parcelable) getIntent().getParcelableExtra(SearchResultsMapActivity.EXTRA_QUERY_PARAMETERS));
            i.putExtra("section", 0);
            // The theme code is the brand code with "NC" appended; for example, brand "AB" gives
            // "ABNC".
            i.putExtra("theme_code", brandCode + "NC");

            startActivity(i);
        }
    }

    private void addMarksToMap(List<PropertyOverlayItem> points) {
        // Returns early on a null list, which a converter yields when the activity was collected
        // mid-run, or when there is no map; the loading layout then stays visible.
        if (points == null || getMap() == null) {
            return;
        }
        // Previous markers and the span are reset before adding, so the camera is fitted to
        // getCenterOfSpan and getSpanZoom for this batch only.
        clearMarkers();
        resetLatLngSpan();
        mMarkerHashMap = new HashMap<String, PropertyOverlayItem>();
        for (PropertyOverlayItem overlayItem : points) {
            Marker marker = addMarkerToMap(overlayItem);
            mMarkerHashMap.put(marker.getId(), overlayItem);
        }

        // The adapter and listener are installed again on every placement; both look up the tapped
        // item in mMarkerHashMap by marker id.
        addInfoWindowAdapter(new MapInfoWindowAdapter(this));

        addInfoWindowOnClickListener(new InfoWindowClickListener(this));

        gotoLocation(getCenterOfSpan(), (mSinglePropertyMode ? 14 : (float) getSpanZoom()));

        mLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * Because getInfoWindow returns a full view, the map uses it for the whole window and the null
     * from getInfoContents is not used.
     */
    private static class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private WeakReference<SearchResultsMapActivity> mOuterClassReference;

        private MapInfoWindowAdapter(Activity activity) {
            mOuterClassReference = new WeakReference<SearchResultsMapActivity>((SearchResultsMapActivity) activity);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            HotelBalloonView balloon = new HotelBalloonView(mOuterClassReference.get(), 20);
            balloon.setData((ComparableOverlayItem) mOuterClassReference.get().mMarkerHashMap.get(marker.getId()), null);
            return balloon;
        }
    }

    /**
     * Resolves the tapped marker's item from the activity's map and opens its overview.
     */
    private static class InfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
        private WeakReference<SearchResultsMapActivity> mOuterClassReference;

        private InfoWindowClickListener(Activity activity) {
            mOuterClassReference = new WeakReference<SearchResultsMapActivity>((SearchResultsMapActivity) activity);
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
            mOuterClassReference.get().launchHotelOverview(mOuterClassReference.get().mMarkerHashMap.get(marker.getId()));
        }
    }

    /**
     * Reads every row of a cursor into overlay items on a background thread. It holds the activity
     * weakly and remembers its source cursor, so onPostExecute can tell whether its output is
     * still wanted.
     */
    private static class PointConverter extends AsyncTask<Cursor, Integer, ArrayList<PropertyOverlayItem>> {

        /**
         * Column indices are looked up once per run, before the row loop.
         */
        private int mColumnAddress, mColumnCity, mColumnState, mColumnPostal;
        private int mColumnCountry, mColumnName, mColumnCode, mColumnDistance;
        private int mColumnDistanceUnit, mColumnLowestPriceCurrency, mColumnLowestPriceAmount;
        private int mColumnThumbnailImageUrl, mColumnLatitude, mColumnLongitude, mColumnBrandCode;
        private int mColumnCategory, mColumnLimitedParticipation, mColumnGuestRating;

        WeakReference<SearchResultsMapActivity> mOuterClassReference;
        private Cursor mSourceCursor;

        public PointConverter(SearchResultsMapActivity theClass) {
            mOuterClassReference = new WeakReference<SearchResultsMapActivity>(theClass);
       }

        @Override
        protected ArrayList<PropertyOverlayItem> doInBackground(Cursor... params) {

            Cursor cursor = null;
            PropertyOverlayItem overlayitem;
            List<PropertyOverlayItem> points = null;

            if (params.length > 0 ) {
                cursor = params[0];
            }
            // Kept so that onPostExecute can compare it with the activity's current cursor and
            // close it if it has been replaced.
            mSourceCursor = cursor;

            points = new ArrayList<PropertyOverlayItem>();

            cursor.moveToFirst();

            if (cursor != null) {
                mColumnCode = cursor.getColumnIndex("hotelCode");
                mColumnName = cursor.getColumnIndex("hotelName");
                mColumnAddress = cursor.getColumnIndex("address");
                mColumnCity = cursor.getColumnIndex("city");
                mColumnState = cursor.getColumnIndex("stateCode");
                mColumnPostal = cursor.getColumnIndex("postalCode");
                mColumnCountry = cursor.getColumnIndex("countryName");
                mColumnDistance = cursor.getColumnIndex("relativePositionDistance");
                mColumnDistanceUnit = cursor.getColumnIndex("relativePositionUnit");
                mColumnLowestPriceCurrency = cursor.getColumnIndex("lowestPriceCurrency");
                mColumnLowestPriceAmount = cursor.getColumnIndex("lowestPriceAmount");
                mColumnThumbnailImageUrl = cursor.getColumnIndex("thumbnailImage");
                mColumnLatitude = cursor.getColumnIndex("latitude");
                mColumnLongitude = cursor.getColumnIndex("longitude");

    			mColumnBrandCode = cursor.getColumnIndex("brandCode");
				mColumnCategory = cursor.getColumnIndex("spgCategory");
                mColumnLimitedParticipation = cursor.getColumnIndex("spgLimitedParticipationInd");
                mColumnGuestRating = cursor.getColumnIndex("bv_rating");
            }

            while(cursor.isAfterLast() == false) {
                Double lat = cursor.getDouble(mColumnLatitude);
                Double lng =  cursor.getDouble(mColumnLongitude);

                // Each coordinate is stored twice, as a LatLng for the map and as an integer
                // GeoPoint. For example, latitude 40.5 times 1E6 becomes 40500000, and any
                // fraction left after the multiplication is truncated.
                LatLng latlng = new LatLng(lat, lng);
                // GeoPoint uses microdegrees
                GeoPoint g = new GeoPoint(Double.valueOf(lat * (double)1E6).intValue(), Double.valueOf(lng * (double)1E6).intValue());

                String city = (cursor.getString(mColumnCity) == null ? "" : cursor.getString(mColumnCity));
                // Null parts become empty. City "Austin", state "TX" and postal "78701" give
                // "Austin, TX 78701"; with no city and no postal code, "TX " trims to "TX".
                String cityStateZip = city + (city.length() > 0 ? ", " : "") + (cursor.getString(mColumnState) == null ? "" : cursor.getString(mColumnState)) + " " + (cursor.getString(mColumnPostal) == null ? "" : cursor.getString(mColumnPostal));
                cityStateZip = cityStateZip.trim();
                String countryName = (cursor.getString(mColumnCountry) == null ? "" : cursor.getString(mColumnCountry));
                        
                double ldouble = cursor.getDouble(mColumnDistance);
                String ldistanceunits = cursor.getString(mColumnDistanceUnit);
                String ldistance = "";

                // The activity is fetched again for each row. If it has been collected, the loop
                // stops and null is returned, which addMarksToMap ignores.
                final SearchResultsMapActivity activity = mOuterClassReference.get();
                if (activity == null) {
                    points = null;
                    break;
                }
                
                final SharedPreferences sharedPreferences = activity.getSharedPreferences(SPGApplication.SHARED_PREFERENCE_FILE, MODE_PRIVATE);
                // The unit preference is read for each row and defaults to miles when it was never
                // set.
                final boolean metric = sharedPreferences.getBoolean("bMetricDistance", false);
                final String desiredUnits = activity.getString(metric ? R.string.distance_km : R.string.distance_mi);

                // A distance of 0.01 or less gets no label; for example, a stored 0.0 leaves
                // ldistance empty even when distances are shown.
                if (SearchResultsMapActivity.mShowDistance && ldouble > 0.01) {
                    ldistance = activity.getResources().getString(mDistanceResId, LocationTools.getFormattedDistance(ldouble, ldistanceunits, desiredUnits, metric));
                }

                String thumbnailImageUrl = cursor.getString(mColumnThumbnailImageUrl);
                // A path not starting with "http" gets the base URL prepended; for example,
                // "img/a.jpg" becomes the base plus "img/a.jpg". A null path stays null.
                if (thumbnailImageUrl != null && !thumbnailImageUrl.startsWith("http")) {
                    thumbnailImageUrl = mBaseImageURL + thumbnailImageUrl;
                }
                
                int rateamount = cursor.getInt(mColumnLowestPriceAmount);
                String ratecurrency = cursor.getString(mColumnLowestPriceCurrency);
                String newrate = "";

                // An amount of 0 shows no rate text; any other amount is formatted together with
                // its currency.
                if (rateamount != 0) {
                	newrate = activity.getString(R.string.find_from_rate_per_night_format, ratecurrency, rateamount);
                }

				// An empty category is kept as read. "0" gives the no-participation text. Any
				// other value gives the category text, which the limited-participation flag "1"
				// then replaces.
				String spgcat = cursor.getString(mColumnCategory);
				if (!TextUtils.isEmpty(spgcat)) {
					if (spgcat.equals("0")) {
						spgcat = activity.getString(R.string.no_spg_participation);
					} else {
						spgcat = activity.getString(R.string.hotelOverviewSPGCategory, spgcat);

						String spglpcat = cursor.getString(mColumnLimitedParticipation);
						if (!TextUtils.isEmpty(spglpcat) && spglpcat.equals("1")) {
							spgcat = activity.getString(R.string.limited_spg_participation);
						}
					}
				}

                overlayitem = new PropertyOverlayItem(g, activity, cursor.getString(mColumnCode), cursor.getString(mColumnName), cursor.getString(mColumnAddress), "", cityStateZip, countryName, ldistance, newrate,thumbnailImageUrl,"1","",cursor.getString(mColumnBrandCode),spgcat,cursor.getFloat(mColumnGuestRating),latlng);

                points.add(overlayitem);
                
                // The loop ends when isAfterLast is reached. On a cursor with no rows, moveToFirst
                // already leaves isAfterLast true, so zero rows yield an empty list rather than
                // null.
                cursor.moveToNext();
            }

            return (ArrayList<PropertyOverlayItem>) points;

        }

        @Override
        protected void onPostExecute(ArrayList<PropertyOverlayItem> result) {
            SearchResultsMapActivity activity = mOuterClassReference.get();
            if (activity != null && activity.mCursor == mSourceCursor) {
                activity.addMarksToMap(result);
            } else if (mSourceCursor != null) {
                mSourceCursor.close();
            }
        }
    }

    /**
     * AsyncQueryHandler runs the query on a worker thread and calls onQueryComplete on the thread
     * that created the handler, which is the main thread, since loadHotels creates it.
     */
    static class PropertyQueryHandler extends AsyncQueryHandler {

        /**
         * Held weakly so that a pending query does not keep the activity alive.
         */
        private WeakReference<SearchResultsMapActivity> mMyFragment;

        public PropertyQueryHandler(SearchResultsMapActivity fragment, ContentResolver rs) {
            super(rs);
            mMyFragment = new WeakReference<SearchResultsMapActivity>(fragment);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            SearchResultsMapActivity fragment = mMyFragment.get();
            // Results arriving after the activity is finishing or has been collected are closed
            // and dropped.
            if (fragment != null  && !fragment.isFinishing()) {
                fragment.updatePropertyList(token, cursor);
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }
}
