/*
 * Lets the user narrow a list of hotel search results by brand, amenity and category checkboxes
 * and pick a sort order, then returns that choice to the hosting activity as its result. The
 * results arrive in the arguments. Once the activity exists, a background task looks up each
 * hotel's brand, category and amenity codes in the local property database and groups hotel ids
 * under each option. On the UI thread that data becomes an expandable list adapter. Checkbox
 * toggles flip FilterSelection objects that static selection lists also hold, so Apply can send
 * the filtered hotel ids and those lists back. Static helpers turn a search type and sort constant
 * into SQL ordering text.
 */
package com.draneria.spg.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.service.PropertyRetrievalService;
import com.draneria.spg.tools.HotelTools;
import com.draneria.spg.view.SpgSpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class SearchResultsFilterFragment extends BaseFragment {

	private static final String TAG = SearchResultsFilterFragment.class.getSimpleName();
	
	/**
	 * Keys shared by the arguments bundle, the saved state and the result intent, so a result's
	 * sort order and selection lists can be passed straight back into newInstance.
	 */
	public static final String ARG_SORT_ORDER = "sort_order";
	public static final String ARG_BRANDS_SELECTION_LIST = "brands_selection_list";
	public static final String ARG_AMENITY_SELECTION_LIST = "amenity_selection_list";
	public static final String ARG_CATEGORY_SELECTION_LIST = "category_selection_list";

    public static final String EXTRA_FILTERED_PROPERTIES = "filtered_property_list";
    
	private static final String ARG_PROPERTY_LIST = "propertyList";
	
	/**
	 * Group indicator insets in dp, measured from the list's right edge; setAdapterData scales
	 * them to pixels.
	 */
	private static final int INDICATOR_RIGHT_BOUND = 8;
	private static final int INDICATOR_LEFT_BOUND = 56;

	/**
	 * Group indices into mCheckBoxState and mMapsList, and the order in which buildAdapterData
	 * builds groups, so they must stay 0, 1 and 2 in this order.
	 */
	public static final int GROUP_TYPE_BRANDS = 0;
	public static final int GROUP_TYPE_AMENITIES = 1;
	public static final int GROUP_TYPE_CATEGORIES = 2;

	/**
	 * Sort constants. Outside alphabetical mode they are used directly as sort spinner positions,
	 * so their order must match the search_results_sort_choices array.
	 */
	public static final int PRICE_LOW_TO_HIGH = 0;
	public static final int PRICE_HIGH_TO_LOW = 1;
	public static final int AVAILABILITY = 2;
	public static final int DISTANCE = 3;
	public static final int GUEST_RATING = 4;
	public static final int ALPHABETICAL = 5;

	private static final String GUEST_RATING_DESC = "CAST(bv_rating AS REAL) DESC";

	private static final String DISTANCE_ASC = "CAST(relativePositionDistance AS REAL) ASC";

	private static final String PRICE_DESC = "CAST(lowestPriceAmount AS INT) DESC";

	private static final String PRICE_ASC = "CAST(lowestPriceAmount AS INT) ASC";

	/**
	 * SQLite evaluates a comparison to 0 or 1. Placing one of these terms ahead of a sort key,
	 * which sorts it ascending, therefore puts rows whose value is 0 after all the others.
	 */
	private static final String GUEST_RATING_NOT_SET =  "CAST(bv_rating AS REAL) = 0";

	private static final String DISTANCE_NOT_SET = "CAST(relativePositionDistance AS REAL) = 0";

	private static final String PRICE_NOT_SET = "CAST(lowestPriceAmount AS INT) = 0";

	private static final String NAME = "NAME";

	/**
	 * Static so the static FilterOptionList can read and replace them. After buildAdapterData they
	 * are the very lists whose FilterSelection flags the checkboxes flip, and those are what
	 * doFilter and onSaveInstanceState write out.
	 */
	private static ArrayList<FilterSelection> mBrandsSelectionList = null;
	private static ArrayList<FilterSelection> mAmenitySelectionList = null;
	private static ArrayList<FilterSelection> mCategorySelectionList = null;

	/**
	 * Amenity tables filled in onCreateView from two resource arrays paired by index.
	 * addAmenitiesEntries maps database codes to display names through the map, and
	 * buildAdapterData lists amenities in display-array order.
	 */
	private static Map<String, String> mAmenitiesDBName_DisplayNameMap;
	private static String[] mAmenitiesDBNamesArrays;
	private static String[] mAmenitiesDisplayNamesArrays;

	/**
	 * Static so the static FilterOptionList can reach resources. It is set in onCreateView, which
	 * runs before onActivityCreated starts the build task that reads it.
	 */
	private static View mFragmentView;

	private PropertyRetrievalService.SearchResults mPropList;
	private int mSortOrder;

	private Spinner mSortSpinner;
	private ExpandableListAdapter mAdapter;
	private ExpandableListView mExpandableListView;

	/**
	 * Packs the results, the sort order and any previous selection lists into arguments. The lists
	 * are taken only when at least three are given, in brands, amenities, categories order, and
	 * any extra entries are ignored.
	 */
	public static Fragment newInstance(PropertyRetrievalService.SearchResults mHotelPropModels, int sort, ArrayList<ArrayList<Parcelable>> selectionLists) {
		Bundle args = new Bundle();

		args.putParcelable(ARG_PROPERTY_LIST, mHotelPropModels);
		args.putInt(ARG_SORT_ORDER, sort);
		if (selectionLists != null && selectionLists.size() >= 3) {
			args.putParcelableArrayList(ARG_BRANDS_SELECTION_LIST, selectionLists.get(0));
			args.putParcelableArrayList(ARG_AMENITY_SELECTION_LIST, selectionLists.get(1));
			args.putParcelableArrayList(ARG_CATEGORY_SELECTION_LIST, selectionLists.get(2));
		}

		Fragment frag = new SearchResultsFilterFragment();
		frag.setArguments(args);

		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(R.layout.fragment_search_results_filter, null);

		mExpandableListView = (ExpandableListView)mFragmentView.findViewById(R.id.expandableListView1);

		View headerView = inflater.inflate(R.layout.include_search_results_filter_header, null);
		mSortSpinner = (Spinner) headerView.findViewById(R.id.spinnerSort);
		// In alphabetical mode the sort title and spinner are hidden and the spinner never gets an
		// adapter, so every later method leaves the spinner alone in that mode.
		if (getArguments().getInt(ARG_SORT_ORDER) == ALPHABETICAL) {
			headerView.findViewById(R.id.txtSortTitle).setVisibility(View.GONE);
			mSortSpinner.setVisibility(View.GONE);
		} else {
			String[] filterArray = getResources().getStringArray(R.array.search_results_sort_choices);
			SpgSpinnerAdapter adapter = new SpgSpinnerAdapter(getActivity(), filterArray,
							getLayoutInflater(null));
			mSortSpinner.setAdapter(adapter);
		}
		// The header scrolls as the list's first row, above the three filter groups.
		mExpandableListView.addHeaderView(headerView);

		Bundle bundle = getArguments();
		if( bundle == null ) {
			mFragmentView.setVisibility(View.GONE);
			return mFragmentView;
		} else {
			// Rebuilt on each view creation, pairing each database amenity code with the display
			// name at the same index.
			mAmenitiesDBName_DisplayNameMap = new TreeMap<>();
			mAmenitiesDBNamesArrays = mFragmentView.getResources().getStringArray(R.array.amenity_qs_db);
			mAmenitiesDisplayNamesArrays = mFragmentView.getResources().getStringArray(R.array.amenity_qs_names);

			for (int i=0; i< mAmenitiesDBNamesArrays.length; i++){
				mAmenitiesDBName_DisplayNameMap.put(mAmenitiesDBNamesArrays[i], mAmenitiesDisplayNamesArrays[i]);
			}

			Button btnCancel = (Button)mFragmentView.findViewById(R.id.btn_cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelFilter();
				}
			});

			Button btnApply = (Button)mFragmentView.findViewById(R.id.btn_apply);
			btnApply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doFilter();
				}
			});

			return mFragmentView;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedState){
		super.onActivityCreated(savedState);

		// Saved state wins over the arguments after recreation, so sort and checkbox changes made
		// before recreation are restored instead of the launch values.
		Bundle stateToBeUsed;
		if( savedState == null ) {
			stateToBeUsed = getArguments();
		} else {
			stateToBeUsed = savedState;
		}

		mSortOrder = stateToBeUsed.getInt(ARG_SORT_ORDER);
		
		// Any of these may be null, and then buildAdapterData creates fresh unchecked selections
		// for that group.
		mBrandsSelectionList = stateToBeUsed.getParcelableArrayList(ARG_BRANDS_SELECTION_LIST);
		mAmenitySelectionList = stateToBeUsed.getParcelableArrayList(ARG_AMENITY_SELECTION_LIST);
		mCategorySelectionList = stateToBeUsed.getParcelableArrayList(ARG_CATEGORY_SELECTION_LIST);

		if (mSortOrder != ALPHABETICAL) {
			mSortSpinner.setSelection(mSortOrder);
		}

		// With no hotels nothing is built, so mAdapter stays null and Apply does nothing.
		mPropList = (PropertyRetrievalService.SearchResults) stateToBeUsed.getParcelable(ARG_PROPERTY_LIST);
		if( mPropList.size() > 0 ){
			buildFilterOptions( getActivity(), mPropList );
		}
	}
	
	@Override
	public void onSaveInstanceState( Bundle outState ){
		super.onSaveInstanceState(outState);

		outState.putParcelable(ARG_PROPERTY_LIST, mPropList);
		// Stores the spinner position rather than mSortOrder, so an unapplied spinner change
		// survives recreation. In alphabetical mode the spinner has no adapter, so mSortOrder is kept.
		outState.putInt(ARG_SORT_ORDER, mSortOrder == ALPHABETICAL ? mSortOrder : mSortSpinner.getSelectedItemPosition());
		// Once the adapter is built these are the live check-state lists, so the current checks
		// are what gets saved.
		outState.putParcelableArrayList(ARG_BRANDS_SELECTION_LIST, mBrandsSelectionList);
		outState.putParcelableArrayList(ARG_AMENITY_SELECTION_LIST, mAmenitySelectionList);
		outState.putParcelableArrayList(ARG_CATEGORY_SELECTION_LIST, mCategorySelectionList);
	}
	
	/**
	 * Called on the UI thread by the build task. The adapter reads group and child labels from the
	 * NAME key and keeps fol so it can query and toggle check states.
	 */
	public void setAdapterData(FilterOptionList fol) {
		mAdapter = new FilterSimpleExpandableListAdapter(
				mFragmentView.getContext(), // context
				fol.getGroupData(), // group data
				R.layout.list_item_filter_group, // group layout
				new String[]{NAME}, // group from
				new int[]{R.id.txtName}, // group to
				fol.getChildData(), // child data
				R.layout.list_item_filter_child, // child layout
				new String[]{NAME}, // child from
				new int[]{R.id.checkBox}, // child to
				fol ); // filter option data

		mExpandableListView.setAdapter(mAdapter);
		
		// setting position of group indicators (dp converted to px)
		
		int width = mExpandableListView.getWidth();
		// Example: a width of 1080 px at density 3 gives left = 1080 - 168.5 = 911.5, cast to 911,
		// and right = 1080 - 24.5 = 1055.5, cast to 1055. That places the indicator between 56 dp
		// and 8 dp from the right edge.
		float scale = getResources().getDisplayMetrics().density;
		mExpandableListView.setIndicatorBounds((int) (width - (INDICATOR_LEFT_BOUND * scale + 0.5F)), 
				(int) (width - (INDICATOR_RIGHT_BOUND * scale + 0.5F)));

	}
	
	private void buildFilterOptions(Context context,
			PropertyRetrievalService.SearchResults hotelProperties) {
		// A new task is made for each call, since an AsyncTask instance can be executed only once.
		BuildFilterOptions filterOptionBuilder = new BuildFilterOptions(context);
		filterOptionBuilder.execute(hotelProperties);
	}
	
	protected void cancelFilter() {
		// Ends the screen with a canceled result that carries no data.
		getActivity().setResult(Activity.RESULT_CANCELED);
		getActivity().finish();
	}
	
	protected void doFilter() {
		// Nothing is applied until the filter options are built, which never happens for an empty
		// list.
		if( mAdapter == null )
			return;
		PropertyRetrievalService.SearchResults filteredHotels = null;
		// Built first but replaced below by the full input list when nothing is checked. Without
		// that, applying with no checks would return an empty set, because every group set is
		// empty.
		filteredHotels = ((FilterSimpleExpandableListAdapter) mAdapter).getFilterOptionList()
				.buildFilteredResults();
		
		if( !((FilterSimpleExpandableListAdapter) mAdapter).areAnyCheckboxesSelected() ){
			filteredHotels = mPropList;
		} 
		
		Log.d(TAG, "SearchFilter: hotels (" + PropertyRetrievalService.getPropIdsString(filteredHotels) + ")");

		Intent data = new Intent();
		// Filtered entries carry only hotel ids, built by buildFilteredResults, while the fallback
		// is the original list as it arrived.
		data.putExtra(EXTRA_FILTERED_PROPERTIES, filteredHotels);
		
		// Only here does a spinner change become mSortOrder; until Apply, the spinner position is
		// just the pending choice.
		if (mSortOrder != ALPHABETICAL)
			mSortOrder = mSortSpinner.getSelectedItemPosition();
		
		data.putExtra(ARG_SORT_ORDER, mSortOrder); 
		data.putParcelableArrayListExtra(ARG_BRANDS_SELECTION_LIST, mBrandsSelectionList);
		data.putParcelableArrayListExtra(ARG_AMENITY_SELECTION_LIST, mAmenitySelectionList);
		data.putParcelableArrayListExtra(ARG_CATEGORY_SELECTION_LIST, mCategorySelectionList);

		getActivity().setResult( Activity.RESULT_OK, data);
		
		getActivity().finish();
		
	}
	
	/**
	 * Clears every checkbox and returns the sort to availability without closing the screen. If
	 * called before the options are built, only the sort is reset.
	 */
	public void reset(){
		if (mSortOrder != ALPHABETICAL) {
			mSortOrder = AVAILABILITY;
			if (mSortSpinner != null) {
				mSortSpinner.setSelection(AVAILABILITY);
			}
		}
		if( mAdapter != null )
			((FilterSimpleExpandableListAdapter) mAdapter).reset();
	}

	/**
	 * Returns comma-separated ordering terms for a search, chosen by search type; with no
	 * parameters the bare price column is returned. query_type matters only for destination
	 * searches. Example: a destination search by state (query_type 3) sorted by AVAILABILITY gives
	 * propertyStatus= "P", CAST(lowestPriceAmount AS INT) = 0, stateCode, city, hotelName.
	 */
	public static String getSQLValue(int query_type, SearchParameters mSP, int order) {
		String s = "lowestPriceAmount";

		if( mSP != null ){
			// search types: 0-2 airport, 3 destination, 4 hotel name
			switch( mSP.getSearchType() ){
			case 0:
			case 1:
			case 2:
				s = getSQLValueAirportSearch(mSP, order);
				break;
			case 3:
				s = getSQLValueDestinationSearch(query_type, mSP, order);
				break;
			case 4:
				s = getSQLValueHotelNameSearch(mSP, order);
				break;
			// Type 6 and every unlisted type, including 5, get the default ordering.
			case 6:
				s = getSQLValueDefaultSearch(mSP, order);
				break;
			default:
				s = getSQLValueDefaultSearch(mSP, order);
				break;
			}
		}

		return s;
	}

	/**
	 * The parameters object is not read; only order picks the terms. ALPHABETICAL has no case
	 * here, so it falls to the price-ascending default, as does any unknown order.
	 */
	public static String getSQLValueAirportSearch(SearchParameters m, int order) {
		String returnVal = "";
		switch( order ){
		case PRICE_HIGH_TO_LOW: // high to Low
			returnVal = PRICE_NOT_SET + ", " + PRICE_DESC;
			break;
		case AVAILABILITY:
			// Availability orders first on the propertyStatus comparison, then priced rows before
			// unpriced ones, then by distance with zero distances last.
			returnVal = "propertyStatus" + "= \"" + "P" 
					+ "\", " + PRICE_NOT_SET + ", " + DISTANCE_NOT_SET + ", " + DISTANCE_ASC;
			break;
		case DISTANCE: // distance
			returnVal = DISTANCE_NOT_SET + ", " + DISTANCE_ASC;
			break;
		case GUEST_RATING: // bazaar voice
			returnVal = GUEST_RATING_NOT_SET + ", " + GUEST_RATING_DESC;
			break;
		case PRICE_LOW_TO_HIGH: // low to High
		default:
			returnVal = PRICE_NOT_SET + ", " + PRICE_ASC;
			break;
		}

		return returnVal;
	}

	/**
	 * Same orderings as the airport variant, except availability, which depends on query_type.
	 * City and state queries order by place and then hotel name instead of by distance.
	 */
	public static String getSQLValueDestinationSearch(int query_type, SearchParameters m,
			int order) {
		String returnVal = "";
		switch( order ){
		case PRICE_HIGH_TO_LOW: // high to Low
			returnVal = PRICE_NOT_SET + ", " + PRICE_DESC;
			break;
		case AVAILABILITY:
			switch( query_type ){
			case 2: // by city
				returnVal = "propertyStatus" + "= \"" + "P" 
						+ "\", " + PRICE_NOT_SET + ", "
						+ "city" + ", "
						+ "hotelName";
				break;
			case 3: // by state
				returnVal = "propertyStatus" + "= \"" + "P" 
						+ "\", " + PRICE_NOT_SET + ", "
						+ "stateCode" + ", "
						+ "city" + ", "
						+ "hotelName";
				break;
			default:
				returnVal = "propertyStatus" + "= \"" + "P" 
						+ "\", " + PRICE_NOT_SET + ", " + DISTANCE_NOT_SET
						+ ", " + DISTANCE_ASC;
				break;

			}
			break;
		case DISTANCE: // distance
			returnVal = DISTANCE_NOT_SET + ", " + DISTANCE_ASC;
			break;
		case GUEST_RATING: // bazaar voice
			returnVal = GUEST_RATING_NOT_SET + ", " + GUEST_RATING_DESC;
			break;
		case PRICE_LOW_TO_HIGH: // low to High
		default:
			returnVal = PRICE_NOT_SET + ", " + PRICE_ASC;
			break;

		}

		return returnVal;
	}

	/**
	 * Hotel name searches always sort by name, whatever the order.
	 */
	public static String getSQLValueHotelNameSearch(SearchParameters m,
			int order) {
		return "hotelName";
	}

	/**
	 * Unlike the airport and destination variants, this one maps ALPHABETICAL to hotel name.
	 */
	public static String getSQLValueDefaultSearch(SearchParameters m, int order) {
		String returnVal = "";
		switch( order ){
		case PRICE_HIGH_TO_LOW: // high to Low
			returnVal = PRICE_NOT_SET + ", " + PRICE_DESC;
			break;
		case AVAILABILITY:
			returnVal = "propertyStatus" + "= \"" + "P" 
					+ "\", " + PRICE_NOT_SET + ", " + DISTANCE_NOT_SET + ", " + DISTANCE_ASC;
			break;
		case DISTANCE: // distance
			returnVal = DISTANCE_NOT_SET + ", " + DISTANCE_ASC;
			break;
		case GUEST_RATING: // bazaar voice
			returnVal = GUEST_RATING_NOT_SET + ", " + GUEST_RATING_DESC;
			break;
		case ALPHABETICAL: // alphabetical
			returnVal = "hotelName";
			break;
		case PRICE_LOW_TO_HIGH: // low to High
		default:
			returnVal = PRICE_NOT_SET + ", " + PRICE_ASC;
			break;

		}

		return returnVal;
	}

	/**
	 * Looks up filter data for every hotel off the UI thread and hands the finished option list to
	 * setAdapterData.
	 */
	private class BuildFilterOptions extends AsyncTask<PropertyRetrievalService.SearchResults, Integer, FilterOptionList> {

		private Context mContext;

		public BuildFilterOptions(Context context) {
			super();
			mContext = context;
		}

		@Override
		protected FilterOptionList doInBackground(PropertyRetrievalService.SearchResults... params) {
			PropertyRetrievalService.SearchResults hotels = params[0];

			PropertyDBHelper mDBHelper = new PropertyDBHelper(mContext);
			SQLiteDatabase db = mDBHelper.getReadableDatabase();
			
			FilterOptionList fol = null;
			
			// An empty list yields null, but onActivityCreated starts this task only for a
			// non-empty one.
			if( hotels.size() != 0 ){
				fol = new FilterOptionList();
				// This column order fixes the indexes processCursor reads: 0 id, 1 brand, 2
				// category, 3 amenities.
				String[] colArray = {"hotelCode", "brandCode", "spgCategoryDescription",
						"quickSelects"};
				
				for( int i = 0; i < hotels.size(); i++){
					// One query per hotel, matched on hotelCode.
					Cursor cursor = db.query(PropertyDBHelper.PROPERTY_TABLE_NAME, colArray, 
							"hotelCode" + "=?", new String[]{String.valueOf(hotels.get(i).mId)}, null, null, null);
					if( cursor != null ){
						fol.processCursor(cursor);
						cursor.close();
					}
				}
				// Runs off the UI thread and reads the static selection lists, the amenity tables
				// and the fragment view's resources set up earlier.
				fol.buildAdapterData(mContext);
			}
			
			return fol;
		}
		
		/**
		 * Runs on the UI thread, so building the adapter and setting the indicator bounds here
		 * touches views from the correct thread. A fragment that was left meanwhile has no
		 * resources to read and gets no adapter.
		 */
		@Override
		protected void onPostExecute(FilterOptionList result) {
			if( isAdded() ){
				setAdapterData(result);
			}
		}
		
	}

	/**
	 * One checkbox's state. mName is the key into its group's hotel id map: a brand code, amenity
	 * display name or category digit. mIsEnabled is false when no hotel in the results has that
	 * option.
	 */
	private static class FilterSelection implements Parcelable {
		private boolean mIsChecked;
		private boolean mIsEnabled;
		private String mName;
		
		public FilterSelection(String name) {
			mName = name;
			mIsChecked = false;
			mIsEnabled = true;
		}
		
		public FilterSelection(String name, boolean enabled) {
			this(name);
			mIsEnabled = enabled;
		}
		
		/**
		 * Must read in the order writeToParcel writes: the two-flag array, then the name.
		 */
		public FilterSelection(Parcel in) {
			boolean[] boolArray = new boolean[2];
			in.readBooleanArray(boolArray);
			setChecked(boolArray[0]);
			setEnabled(boolArray[1]);
			mName = in.readString();
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			boolean[] boolArray = new boolean[] {this.isChecked(), this.isEnabled()};
			dest.writeBooleanArray(boolArray);
			dest.writeString(mName);
		}

		public static final Creator<FilterSelection> CREATOR = new Creator<FilterSelection>() {

			@Override
			public FilterSelection createFromParcel(Parcel in) {
				return new FilterSelection(in);
			}

			@Override
			public FilterSelection[] newArray(int size) {
				return new FilterSelection[size];
			}
		};
		
		public boolean isEnabled() {
			return mIsEnabled;
		}

		public void setEnabled(boolean isEnabled) {
			this.mIsEnabled = isEnabled;
		}

		public boolean isChecked() {
			return mIsChecked;
		}

		public void setChecked(boolean isChecked) {
			this.mIsChecked = isChecked;
		}

		public String getName() {
			return mName;
		}
	}
	
	/**
	 * Holds, for one build, the hotel ids behind every option, the adapter's group and child rows,
	 * and the check state of each child. Filtering combines the id sets of the checked children.
	 */
	private static class FilterOptionList {
		private static final long serialVersionUID = -7873794558375584055L;
		
		private List<Map<String, String>> mGroupData = new ArrayList<Map<String, String>>();
		private List<List<Map<String, String>>> mChildData = new ArrayList<List<Map<String, String>>>();
		
		/**
		 * Each map goes from an option key to the sorted set of hotel ids that have that option.
		 */
		private Map<String, Set<String>> mBrands_HotelIdsMap = new TreeMap<String, Set<String>>();
		private Map<String, Set<String>> mAmenities_HotelIdsMap = new TreeMap<String, Set<String>>();
		private Map<String, Set<String>> mCategories_HotelIdsMap = new TreeMap<String, Set<String>>();
		
		/**
		 * One list per group in GROUP_TYPE order; the static selection lists share these lists
		 * once buildAdapterData ends.
		 */
		private List<List<FilterSelection>> mCheckBoxState = new ArrayList<List<FilterSelection>>();
		
		/**
		 * The three id maps, indexed by group type because the constructor adds them in that
		 * order.
		 */
		private List<Map<String, Set<String>>> mMapsList = new ArrayList<Map<String, Set<String>>>();
		
		private OptionListUpdateListener mListener;
		
		public FilterOptionList() {
			mMapsList.add(mBrands_HotelIdsMap);
			mMapsList.add(mAmenities_HotelIdsMap);
			mMapsList.add(mCategories_HotelIdsMap);
		}
		
		public void setListener(OptionListUpdateListener listener) {
			mListener = listener;
		}

		/**
		 * Reads only the first row, since the query matches one hotelCode. A row with an empty id
		 * is skipped, and an empty brand, category or amenity value leaves that hotel out of that
		 * group.
		 */
		public void processCursor(Cursor cursor) {
			cursor.moveToFirst();
			String hotelId = cursor.getString(0);
			if( !TextUtils.isEmpty(hotelId) ){
				
				String brandCode = cursor.getString(1);
				if( !TextUtils.isEmpty(brandCode) ){
					addBrandEntry(hotelId, brandCode);
				}

				String category = cursor.getString(2);
				if( !TextUtils.isEmpty(category) ){
					// Only the last character of the category description is kept, e.g. a
					// description ending in 5 becomes key "5", matching the digit keys
					// buildAdapterData looks up.
					addCategoryEntry(hotelId, category.substring(category.length()-1, category.length()));
				}

				String amenity = cursor.getString(3);
				if( !TextUtils.isEmpty(amenity) ){
					addAmenitiesEntries(hotelId, amenity);
				}
				
			}
		}
		
		public void addBrandEntry(String hotelId, String brandCode) {

			Set<String> setOfHotels = mBrands_HotelIdsMap.get(brandCode);
			if( setOfHotels == null ) {
				setOfHotels = new TreeSet<String>();
				mBrands_HotelIdsMap.put(brandCode, setOfHotels);
			}
			setOfHotels.add(hotelId);
		}

		public void addCategoryEntry(String hotelId, String theCategory) {

			Set<String> setOfHotels = mCategories_HotelIdsMap.get(theCategory);
			if( setOfHotels == null ) {
				setOfHotels = new TreeSet<String>();
				mCategories_HotelIdsMap.put(theCategory, setOfHotels);
			}
			setOfHotels.add(hotelId);
		}
		
		public void addAmenitiesEntries(String hotelId, String theAmenitiesString ){
			// quickSelects is a comma-separated list of amenity codes. Codes with no entry in the
			// display-name map are dropped, and hotels are keyed by display name, which is also
			// the FilterSelection name.
			String[] amenities = TextUtils.split(theAmenitiesString, ",");
			for( int i = 0; i < amenities.length; i++ ){
				String amenityDisplayName = mAmenitiesDBName_DisplayNameMap.get(amenities[i]);
				if( amenityDisplayName != null ){
					Set<String> hotels = mAmenities_HotelIdsMap.get(amenityDisplayName);
					if( hotels == null ){
						hotels = new TreeSet<String>();
						mAmenities_HotelIdsMap.put(amenityDisplayName, hotels);
					}
					hotels.add(hotelId);
				} 
			}
		}
		
		/**
		 * Builds three groups, then one child row per known brand, per display amenity and per
		 * category 1 to 7. Each label shows its hotel count, e.g. a brand with hotels h1 and h4
		 * reads "name (2)", while a child with no hotels shows no count. An enabled child adds a
		 * fresh unchecked FilterSelection only when no list was restored for its group; a child
		 * with no hotels always appends a disabled one.
		 */
		public void buildAdapterData(Context context) {
	
			//mGroupData and mCheckBoxState built each time
			int[] groupNameArray = new int[] {R.string.search_filter_brand, R.string.search_filter_amenities, R.string.search_filter_category};
			for( int x = 0; x < groupNameArray.length; x++ ) {
				
				Map<String, String> curGroupMap = new HashMap<String, String>();
				curGroupMap.put(NAME, context.getString(groupNameArray[x]));
				mGroupData.add(curGroupMap);

				if( x == GROUP_TYPE_BRANDS ){
					if( mBrandsSelectionList == null ){
						mCheckBoxState.add(new ArrayList<FilterSelection>());
					} else {
						mCheckBoxState.add(mBrandsSelectionList);
					}
				} else if (x == GROUP_TYPE_AMENITIES) {
					if( mAmenitySelectionList == null ){
						mCheckBoxState.add(new ArrayList<FilterSelection>());
					} else {
						mCheckBoxState.add(mAmenitySelectionList);
					}
				} else if (x == GROUP_TYPE_CATEGORIES) {
					if( mCategorySelectionList == null ){
						mCheckBoxState.add(new ArrayList<FilterSelection>());
					} else {
						mCheckBoxState.add(mCategorySelectionList);
					}
				}
			}

			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			String[] brandCodesArray = HotelTools.BRAND_CODES;
			// Brand names are taken by index from the array paired with BRAND_CODES, so both must
			// list brands in the same order.
			String[] brandNamesArray = mFragmentView.getResources().getStringArray(R.array.brand_names);
			for( int i = 0; i < brandCodesArray.length; i++ ){
				String brandCode = brandCodesArray[i];
				Map<String, String> curChildMap = new HashMap<String, String>();
				
				if( mBrands_HotelIdsMap.get(brandCode) == null ){
					curChildMap.put(NAME, brandNamesArray[i]);
					mCheckBoxState.get(GROUP_TYPE_BRANDS).add(new FilterSelection(brandCode, false));
				} else {
					int count = mBrands_HotelIdsMap.get(brandCode).size();
					curChildMap.put(NAME, brandNamesArray[i] + " (" + count + ")");
					if (mBrandsSelectionList == null) {
						mCheckBoxState.get((GROUP_TYPE_BRANDS)).add(new FilterSelection(brandCode));						
					} 
				}
				children.add(curChildMap);
			}
			mChildData.add(children);
			
			List<Map<String, String>> children1 = new ArrayList<Map<String, String>>();
			for( String amenity : mAmenitiesDisplayNamesArrays ){
				Map<String, String> curChildMap = new HashMap<String, String>();

				if( mAmenities_HotelIdsMap.get(amenity) == null ){
					curChildMap.put(NAME, amenity);
					mCheckBoxState.get(GROUP_TYPE_AMENITIES).add(new FilterSelection(amenity, false));
				} else {
					int count = mAmenities_HotelIdsMap.get(amenity).size();
					curChildMap.put(NAME, amenity + " (" + count + ")");
					if (mAmenitySelectionList == null){
						mCheckBoxState.get(GROUP_TYPE_AMENITIES).add(new FilterSelection(amenity));
					}
				}
				children1.add(curChildMap);
			}
			mChildData.add(children1);
			
			List<Map<String, String>> children2 = new ArrayList<Map<String, String>>();
			String header1 = mFragmentView.getResources().getString(R.string.search_filter_category_displayname);
			// Categories 1 through 7 are fixed rows, keyed by the digit string that processCursor
			// stores.
			for (int i = 1; i < 8; i++) {
				String category = header1 + " " + i;
				Map<String, String> curChildMap = new HashMap<String, String>();
				if (mCategories_HotelIdsMap.get(i + "") == null) {
					curChildMap.put(NAME, category);
					mCheckBoxState.get((GROUP_TYPE_CATEGORIES)).add(new FilterSelection(i+"", false));
				} else {
					int count = mCategories_HotelIdsMap.get(i + "").size();
					curChildMap.put(NAME, category + " (" + count + ")");
					if (mCategorySelectionList == null) {
						mCheckBoxState.get((GROUP_TYPE_CATEGORIES)).add(new FilterSelection(i+""));						
					}
				}
				children2.add(curChildMap);
			}
			mChildData.add(children2);
			
			// The static lists now point at the live check-state lists, so later toggles show
			// through them without copying.
			mBrandsSelectionList = (ArrayList<FilterSelection>) mCheckBoxState.get(GROUP_TYPE_BRANDS);
			mAmenitySelectionList = (ArrayList<FilterSelection>) mCheckBoxState.get(GROUP_TYPE_AMENITIES);
			mCategorySelectionList = (ArrayList<FilterSelection>) mCheckBoxState.get(GROUP_TYPE_CATEGORIES);
			
		}

		public List<Map<String, String>> getGroupData() {
			return mGroupData;
		}
		public List<List<Map<String, String>>> getChildData() {
			return mChildData;
		}

		/**
		 * Out-of-range positions count as disabled instead of throwing.
		 */
		public boolean isEnabled(int groupPosition, int childPosition) {
			if( groupPosition < 0 || childPosition < 0 ){
				return false;
			}
			if( groupPosition >= mCheckBoxState.size() ){
				return false;
			}
			if( childPosition >= mCheckBoxState.get(groupPosition).size() ){
				return false;
			}
			return mCheckBoxState.get(groupPosition).get(childPosition).isEnabled();
		}
		
		public boolean areAnyCheckboxesSelected(){
			for( int i = 0; i < 3; i++ ){
				if( getGroupState(i) ){
					return true;
				}
			}
			return false;
		}

		/**
		 * True if any child of the group is checked. This drives the group's indicator image and
		 * decides whether the group takes part in filtering.
		 */
		public boolean getGroupState(int groupIndex){
			for( int i = 0; i < mCheckBoxState.get(groupIndex).size(); i++ ){
				if( getState(groupIndex, i) ){
					return true;
				}
			}
			return false;
		}

		public boolean getState(int groupPosition, int childPosition) {
			if( groupPosition < 0 || childPosition < 0 ){
				return false;
			}
			if( groupPosition >= mCheckBoxState.size() ){
				return false;
			}
			if( childPosition >= mCheckBoxState.get(groupPosition).size() ){
				return false;
			}
			return mCheckBoxState.get(groupPosition).get(childPosition).isChecked();
		}

		/**
		 * The flip runs in a new AsyncTask, and the listener is told in onPostExecute on the UI
		 * thread, so the list redraws after the state has changed.
		 */
		public void toggleState(int groupPosition, int childPosition) {
			SetCheckboxStateAsyncTask updateTask = new SetCheckboxStateAsyncTask();
			updateTask.execute(groupPosition, childPosition);
		}
		
		/**
		 * Brands and categories are unions: any checked option admits its hotels, e.g. {h1} and
		 * {h4} give {h1,h4}. Amenities are intersections: the first checked amenity with hotels
		 * sets the result and each later non-empty one narrows it, e.g. {h1,h2} then {h2,h3} give
		 * {h2}. Checked options with no id set are skipped, and an index outside 0 to 2 returns an
		 * empty set.
		 */
		public Set<String> buildFilteredGroupSet(int groupIndex) {
			Set<String> fullSet = new TreeSet<String>();
			if( groupIndex < 0 || groupIndex >= 3 ) {
				// Error condition, do not set any anything
			} else {
				// Whether a checked amenity's hotels were taken; their intersection may be empty after it
				boolean isAmenityTaken = false;
				for( int i = 0; i < mCheckBoxState.get(groupIndex).size(); i++ ){
					FilterSelection filterSelection = mCheckBoxState.get(groupIndex).get(i);
					if( filterSelection.isChecked() ){
						String childName = mCheckBoxState.get(groupIndex).get(i).getName();
						Set<String> propIdsSet = mMapsList.get(groupIndex).get(childName);
						
						if (propIdsSet != null) {
							if (groupIndex == GROUP_TYPE_BRANDS || groupIndex == GROUP_TYPE_CATEGORIES) {
		
								fullSet.addAll(propIdsSet);
								
							} else if (!isAmenityTaken) {
								
								fullSet.addAll(propIdsSet);
								isAmenityTaken = true;
								
							} else if (propIdsSet != null && propIdsSet.size() > 0){
								fullSet.retainAll(propIdsSet);
							}
						}
					}
				}
			}
			return fullSet;
		}
		
		public void reset(){
			for( int i = 0; i < 3; i++ ){
				for( int j = 0; j < mCheckBoxState.get(i).size(); j++ ){
					mCheckBoxState.get(i).get(j).setChecked(false);
				}
			}
		}

		/**
		 * Runs across the three groups in order and intersects their sets. A group with nothing
		 * checked leaves the running set unchanged. The first group with a check sets the running
		 * set whole, and it may then be empty. For example, brands {h1,h2}, no amenities checked,
		 * and categories {h2,h5} give {h2}.
		 */
		public Set<String> buildFilteredPropertyList(){
			Set<String> intersection = new TreeSet<String>();
			boolean isIntersectionSet = false;
			for( int grpIdx = 0; grpIdx < 3; grpIdx++ ){
				if( !isIntersectionSet ) {
					intersection.addAll(buildFilteredGroupSet(grpIdx));
					// Only a group with a checked child marks the set as started, so an unchecked
					// leading group, whose set is empty, does not block later groups.
					isIntersectionSet = getGroupState(grpIdx);
				} else {
					Set<String> groupSet = buildFilteredGroupSet(grpIdx);
					if( getGroupState(grpIdx) ){
						intersection.retainAll(groupSet);
					}
				}
			}
			
			return intersection;
		}
		
		/**
		 * Each entry holds only a hotel id, with null for its other data, in the sorted order of
		 * the id set.
		 */
		public PropertyRetrievalService.SearchResults buildFilteredResults() {
			Set<String> set = buildFilteredPropertyList();
			PropertyRetrievalService.SearchResults result = new PropertyRetrievalService.SearchResults();
			for(String s: set) {
				result.getPropertyList().add(new PropertyRetrievalService.SearchResultProp(s, null));
			}

			return result;
		}

		private class SetCheckboxStateAsyncTask extends AsyncTask<Integer, Void, Void> {

			@Override
			protected Void doInBackground(Integer... params) {
				int groupPosition = params[0];
				int childPosition = params[1];
				
				if( groupPosition >= 0 && childPosition >= 0 ){
					if( groupPosition < mCheckBoxState.size() ){
						List<FilterSelection> group = mCheckBoxState.get(groupPosition);
						if( childPosition < group.size() ){
							FilterSelection state = group.get(childPosition);
							state.setChecked(!state.isChecked());
						}
					}
				}
				
				return null;
			}
	
			@Override
			protected void onPostExecute(Void result) {
				onAsyncTaskComplete();
			}
			
		}

		private void onAsyncTaskComplete() {
			if( mListener != null ){
				mListener.onOptionListUpdate();
			}
		}
		
		public interface OptionListUpdateListener {
			public void onOptionListUpdate();
		}
		
	}

	/**
	 * A two-level adapter that draws its own group rows with a check indicator and wires each
	 * child checkbox to the option list, redrawing whenever a toggle finishes.
	 */
	private class FilterSimpleExpandableListAdapter extends
			SimpleExpandableListAdapter implements FilterOptionList.OptionListUpdateListener {

		private FilterOptionList mFilterOptionList;

		public FilterSimpleExpandableListAdapter(Context context,
				List<? extends Map<String, ?>> groupData, int groupLayout,
				String[] groupFrom, int[] groupTo,
				List<? extends List<? extends Map<String, ?>>> childData, int childLayout,
				String[] childFrom, int[] childTo, 
				FilterOptionList filterOptionList) {
			super(context, groupData, groupLayout, groupFrom, groupTo, childData, 
					childLayout, childFrom, childTo);
			mFilterOptionList = filterOptionList;
			mFilterOptionList.setListener(this);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			// Inflates its own group layout in place of the one given to super, so the only group
			// views recycled here come from this method.
			if( convertView == null ) {
				LayoutInflater inflator = getLayoutInflater(null);
				convertView = inflator.inflate(R.layout.list_item_search_filter_group, parent, false);
			}

			ImageView imageView = (ImageView) convertView.findViewById(R.id.imgCheckBox);
			if(mFilterOptionList.getGroupState(groupPosition)){
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.INVISIBLE);
			}

			Map<String, String> group = (Map<String, String>) getGroup(groupPosition);
			
			TextView label = (TextView) convertView.findViewById(R.id.filterGroup);
			label.setText(group.get(NAME));
			
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// super binds the child's NAME text onto the checkbox; its enabled state, check state
			// and click handling are set after that.
			View view = super.getChildView(groupPosition, childPosition, isLastChild,
					convertView, parent);
			CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBox);
			boolean isCheckBoxEnabled = mFilterOptionList.isEnabled(groupPosition, childPosition);
			checkBox.setEnabled(isCheckBoxEnabled);
			// Disabled rows are forced unchecked. Enabled rows show the stored state and toggle it
			// by position on click.
			if( isCheckBoxEnabled ) {
				checkBox.setChecked(mFilterOptionList.getState(groupPosition, childPosition));
				checkBox.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mFilterOptionList.toggleState(groupPosition, childPosition);
					}
				});
			} else {
				checkBox.setChecked(false);
			}
			
			return view;
		}

		public FilterOptionList getFilterOptionList() {
			return mFilterOptionList;
		}

		/**
		 * A single view type for groups and for children means every recycled view comes from the
		 * same layout.
		 */
		@Override
		public int getGroupType(int groupPosition) {
			return 0;
		}

		@Override
		public int getGroupTypeCount() {
			return 1;
		}

		@Override
		public int getChildType(int groupPosition, int ChildPosition) {
			return 0;
		}

		@Override
		public int getChildTypeCount() {
			return 1;
		}
		
		/**
		 * Redraws explicitly, because clearing the states does not go through the update listener.
		 */
		public void reset(){
			mFilterOptionList.reset();
			notifyDataSetChanged();
		}
		
		public boolean areAnyCheckboxesSelected() {
			return mFilterOptionList.areAnyCheckboxesSelected();
		}

		@Override
		public void onOptionListUpdate() {
			notifyDataSetChanged();
		}

	}

}
