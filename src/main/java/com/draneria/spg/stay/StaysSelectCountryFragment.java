/*
 * Lists the countries that have properties matching the passed search parameters, and opens a
 * region list for the chosen country. On view creation it starts PropertyRetrievalService. When
 * that service's receiver reports success, loadPropertyDetails queries the property content
 * provider for countries with their counts, and onLoaded fills the list from that cursor. If the
 * parameters carry a brand list, ExploreBrandService is also started for the first brand, and its
 * album result sets the header image. An OK result from the region screen is passed to the host's
 * ActivityResultHandler, which the host must implement.
 */
package com.draneria.spg.stay;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.service.PropertyRetrievalService;
import com.draneria.shared.tools.ActivityResultHandler;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.service.ExploreBrandService;
import com.draneria.spg.model.SPGBrandAlbum;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StaysSelectCountryFragment extends BaseFragment {
	public static final String ARGS_IS_STAY_SEARCH = "stay_search";
	public static final String ARGS_SEARCH_PARAMETERS = "search_parameters";
	private static final Logger log = LoggerFactory.getLogger(StaysSelectCountryFragment.class);
	private ActivityResultHandler mActivityResultHandler;
	private RelativeLayout mEmptyLayout;
	/**
	 * Geo region resolved once from the search parameters; the query uses it only when no brand
	 * list is set.
	 */
	private String mGeoRegion;
	private boolean mIsStaySearch;
	private ListView mList;
	private RelativeLayout mLoadingLayout;
	private SearchParameters mSearchParameters;
	private CountryStateListAdapter mCountryStateListAdapter;
	private ImageView mHeaderImage;
	/**
	 * Display width in pixels, set in onActivityCreated; it stays 0 before that, which picks the
	 * smaller image in loadAlbumHeaderImage.
	 */
	private int mScreenWidth;
	public static final int ACT_REQUEST_REGION = 200;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_stays_select_country_state, null);		
    mList = (ListView) fragmentView.findViewById(R.id.listView);
		mList.setDivider(null);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onCountrySelect(position);
			}
		});
		mEmptyLayout = (RelativeLayout)fragmentView.findViewById(R.id.layout_empty_result);
    mLoadingLayout = (RelativeLayout)fragmentView.findViewById(R.id.layout_loading);
    // Arguments come from newInstance; mSearchParameters must be present, since getGeoRegion is
    // called on it straight away.
    mSearchParameters = (SearchParameters)getArguments().getParcelable(ARGS_SEARCH_PARAMETERS);
    mIsStaySearch = getArguments().getBoolean(ARGS_IS_STAY_SEARCH);
    mGeoRegion = mSearchParameters.getGeoRegion(getResources());
    
    mHeaderImage = (ImageView) fragmentView.findViewById(R.id.imgHeader);    
		String brandCode = mSearchParameters.getBrandList(getResources());
		if (!TextUtils.isEmpty(brandCode)) {
			// Only the first code of a comma-separated list is sent to the album service, so "X,Y"
			// becomes "X".
			if (brandCode.contains(",")) {
				brandCode = brandCode.substring(0,brandCode.indexOf(","));  
			}
	 		Intent albumLoad = new Intent(getActivity(), ExploreBrandService.class);
			albumLoad.putExtra("query_type", 0);
			albumLoad.putExtra("result_receiver", new AlbumReceiver(new Handler(), this));
			albumLoad.putExtra("query_brand", brandCode);
			getActivity().startService(albumLoad);
		}

    // The database query is not run here; it waits for PropertyResultReceiver to report success.
    loadExploreResults();
		return fragmentView;
	}
	
	@Override
  public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		mScreenWidth = metrics.widthPixels;
	}
	 
	/**
	 * Builds the fragment with its search parameters and stay-search flag as arguments, which
	 * onCreateView reads back.
	 */
	public static StaysSelectCountryFragment newInstance(SearchParameters searchParameter, boolean isStaySearch) {
		StaysSelectCountryFragment f = new StaysSelectCountryFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARGS_SEARCH_PARAMETERS, searchParameter);
    args.putBoolean(ARGS_IS_STAY_SEARCH, isStaySearch);
    f.setArguments(args);    
    return f;
  }	
	
	/**
	 * Call the search service
	 */
	protected void loadExploreResults() {
 		// The host activity must be a BaseActivity, or this cast throws.
 		BaseActivity activity = (BaseActivity)getActivity();
 		Intent load = new Intent(activity, PropertyRetrievalService.class);
 		load.putExtra("query_parameters", mSearchParameters);
 		load.putExtra("result_receiver", new PropertyResultReceiver(new Handler(), this));
 		activity.startService(load);
	}
  
  /**
   * Load the property countries (by brand code, or else by GeoRegion) from the database
   */
  public void loadPropertyDetails() {
  	// This runs from a service callback, so the fragment may already be detached; in that case
  	// nothing is queried.
  	if (getActivity() != null) {
	  	ContentResolver provider = getActivity().getContentResolver();
	  	String brandCode = mSearchParameters.getBrandList(getResources());
	  	String where;
	  	String[] whereArgs = new String[1];
	  	// A brand list takes precedence over the geo region. Each code of the brand list is bound
	  	// as its own value in an IN clause.
	  	if (TextUtils.isEmpty(brandCode)) {
	  		where = DraneriaDBHelper.PropertyDB.Property.Columns.GEO_REGION + "=?";
	  		whereArgs[0] = mGeoRegion;
	  	} else {
	  		// For a brand list "X,Y" this gives whereArgs {"X","Y"} and a clause ending in "IN
	  		// (?,?)".
	  		whereArgs = brandCode.split(",");
	  		where = DraneriaDBHelper.PropertyDB.Property.Columns.BRAND_CODE + " IN ("
	  				+ TextUtils.join(",", Collections.nCopies(whereArgs.length, "?")) + ")";
	  	}
	
	  	// Each result row holds a country and, as the column "count", the number of matching
	  	// properties in it; the "group" query parameter on the URI names the country column, and
	  	// rows are sorted by country.
	  	String[] projection = new String[] {DraneriaDBHelper.PropertyDB.Property.Columns.COUNTRY.toString(), "COUNT (*) as count"};
			Uri uri = DraneriaDBHelper.PropertyDB.Property.sContentUri;
			uri = uri.buildUpon().appendQueryParameter("group", DraneriaDBHelper.PropertyDB.Property.Columns.COUNTRY.toString()).build();
			final String sortOrder = DraneriaDBHelper.PropertyDB.Property.Columns.COUNTRY.toString();
			Cursor query = provider.query(uri, projection, where, whereArgs, sortOrder);
			if (query == null) {
				onLoaded(null);
				return;
			}
			
			// This pass only logs each country and its count, and leaves the cursor past the last
			// row; onLoaded rewinds it with moveToFirst.
			query.moveToFirst();
			while (! query.isAfterLast()) {
				final String country2 = query.getString(query.getColumnIndex(DraneriaDBHelper.PropertyDB.Property.Columns.COUNTRY.toString()));
				final int count = query.getInt(query.getColumnIndex("count"));
				log.debug(country2 + " " + count);
				query.moveToNext();
			}
	
	  	
	  	// onLoaded copies the country strings into its own list, so the cursor can be closed right
	  	// after.
	  	onLoaded(query);
	  	query.close();
  	}
  }
  
  /**
   * A null cursor shows the empty layout; any other cursor shows the list, which has no rows when
   * the cursor has none.
   */
  protected void onLoaded(Cursor details) {
  	if (details == null) {
  		setNoRow(true);
  	} else {
  		setNoRow(false);
  		log.debug("countries = " + details.getCount());

  		ArrayList<String> countries = new ArrayList<String>();
  		details.moveToFirst();
  		while (!details.isAfterLast()) {
  			// Each row's country is read through an SPGProperty built on the current cursor row.
  			SPGProperty resto = new SPGProperty(details);
  			countries.add(resto.getCountry());
  			details.moveToNext();
  		}

  		mCountryStateListAdapter = new CountryStateListAdapter(getActivity(), countries);
  		mList.setAdapter(mCountryStateListAdapter);
  	}
  }


	private void onCountrySelect(int position) {
		// The position is checked against the adapter's count, so an index outside the list does
		// nothing.
		if ((position >= 0) && (position < mCountryStateListAdapter.getCount())) {
			String country = (String)mCountryStateListAdapter.getItem(position);
			if (!TextUtils.isEmpty(country)) {
				// United States, Canada and China, compared case-insensitively against string
				// resources, lead to a state or province list; every other country leads to a city
				// list.
				boolean isStateSearch = country.equalsIgnoreCase(getString(R.string.united_states)) || country.equalsIgnoreCase(getString(R.string.canada)) || country.equalsIgnoreCase(getString(R.string.china));
	    	Intent i = new Intent(getActivity(), StaysAddRegionsListActivity.class);
	    	i.putExtra("grag_tag", (isStateSearch) ? "state_province" : "city"); 
	    	i.putExtra("is_stay_search", mIsStaySearch);
	    	// The country term is set on a new SearchParameters built from the fragment's own, and
	    	// that object goes to the next screen.
	    	SearchParameters sp = new SearchParameters(mSearchParameters);
	    	sp.setCountryTerm(country);
	    	i.putExtra(ARGS_SEARCH_PARAMETERS, sp);
	    	i.putExtra("is_state_search", isStateSearch);
	    	getActivity().startActivityForResult(i, ACT_REQUEST_REGION);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for the region request finishes the host through its
		// ActivityResultHandler, with no data; other results go to the base class.
		if (requestCode == ACT_REQUEST_REGION && resultCode == Activity.RESULT_OK) {
			if (mActivityResultHandler != null) {
				mActivityResultHandler.setResultAndFinish(Activity.RESULT_OK, null);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

  @Override
  public void onAttach(Activity activity) {
    try {
    	// The host must implement ActivityResultHandler; otherwise attaching fails with a
    	// ClassCastException naming the activity.
    	mActivityResultHandler = (ActivityResultHandler) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement mActivityResultHandler interface");
    }
    super.onAttach(activity);
  }

	
	/**
	 * Shows either the list or the empty layout, and hides the loading layout in both cases.
	 */
	private void setNoRow(boolean isNoRow) {
		mList.setVisibility(isNoRow?View.INVISIBLE:View.VISIBLE);
		mEmptyLayout.setVisibility(isNoRow?View.VISIBLE:View.INVISIBLE);
		mLoadingLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Country list adapter
	 */
	private class CountryStateListAdapter extends BaseAdapter {

		/**
		 * Country names in cursor order, which is sorted by country; positions double as item ids.
		 */
		private ArrayList<String> mCountries;

		public CountryStateListAdapter(Context context, ArrayList<String> countries) {
			mCountries = countries;
		}
		
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CountryStateListAdapter.ViewHolder holder;
			// Row views are recycled: a new row is inflated and given a ViewHolder tag only when
			// no view is passed in.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_multiuse_clickable_child, parent, false);
				holder = new CountryStateListAdapter.ViewHolder();
				holder.getViews((ViewGroup)convertView);
				convertView.setTag(holder);
			} else {
				holder = (CountryStateListAdapter.ViewHolder)convertView.getTag();
			}
			
			holder.mName.setText((String)getItem(position));
		  
			return convertView;
		}   


    @Override
    public int getCount() {
      return mCountries.size();
    }

    @Override
    public Object getItem(int position) {
      return mCountries.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }
		
		private class ViewHolder {
			public TextView mName;
			
			public void getViews(ViewGroup v) {
				if (v != null) {
					mName = (TextView)v.findViewById(R.id.txtName);
				}
			}
		}
	}
	
	/**
	 * Used to setupview after a search has completed
	 */
	private static class PropertyResultReceiver extends ResultReceiver {

		/**
		 * Held weakly so the pending receiver does not keep the fragment reachable; a cleared
		 * reference drops the result.
		 */
		WeakReference<StaysSelectCountryFragment> mFragment;
		
		public PropertyResultReceiver(Handler handler, StaysSelectCountryFragment staysSelectCountryStateFragment) {
			super(handler);
			mFragment = new WeakReference<StaysSelectCountryFragment>(staysSelectCountryStateFragment);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			StaysSelectCountryFragment parent = mFragment.get();
			if (parent != null) {
				// Bundle.getInt returns 0 when the key is absent, so a result without
				// "search_error" counts as success, like 200.
				int errorCode = resultData.getInt("search_error");
				if ((errorCode == 200) || (errorCode == 0)) {
					parent.loadPropertyDetails();
				} else {
					String errorMessage = resultData.getString("search_error_message");
					// The error text is shown only while the host activity exists and is not
					// finishing.
					if (parent != null && parent.getActivity() != null && !parent.getActivity().isFinishing()) {
		      	Toast.makeText(parent.getActivity(), errorMessage, Toast.LENGTH_LONG).show();
					}
				} 
			}
		}
	}
	
	public void loadAlbumHeaderImage(SPGBrandAlbum album) {
		// Does nothing for a null album, or when the host is gone or finishing.
		if (album != null && getActivity() != null && !getActivity().isFinishing()) {
			List<SPGBrandAlbum.AlbumImage> imagesList = album.getMedias();
			for (SPGBrandAlbum.AlbumImage albumImage : imagesList) {
				// Only the first image whose retinaImagePath contains "about" is used. The loop stops after
				// it.
				if (!TextUtils.isEmpty(albumImage.retinaImagePath) && albumImage.retinaImagePath.contains("about")) {
					String imageUrl = UrlTools.getImageUrlBase(getActivity());
					
					// Screens 320 px wide or less get imagePath, wider ones retinaImagePath. Either is appended
					// to the image base URL.
					if (mScreenWidth <= 320) { 
						imageUrl += albumImage.imagePath;
					} else {
						imageUrl += albumImage.retinaImagePath;
					}
					
					// Picasso shows the placeholder until the image loads into the header view.
					Picasso.with(getActivity()).load(imageUrl)
	        .placeholder(R.drawable.loader_640x156_blank)
	        .into(mHeaderImage);
					
					mHeaderImage.setContentDescription(albumImage.description);
					break;
				}
			}
		}
	}
	
	private static class AlbumReceiver extends ResultReceiver {

		WeakReference<StaysSelectCountryFragment> mFragment;
		
		public AlbumReceiver(Handler handler, StaysSelectCountryFragment fragment) {
			super(handler);
			mFragment = new WeakReference<StaysSelectCountryFragment>(fragment);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			StaysSelectCountryFragment fragment = mFragment.get();
			// isAdded is checked as well, because the header view belongs to an attached fragment;
			// a failed album load is only logged.
			if (fragment != null && fragment.isAdded()) {
				int errorCode = resultData.getInt("errorCode");
				if ((errorCode == 200) || (errorCode == 0)) {
					// On success the album comes from the "resultData" parcelable; a missing one
					// arrives as null, and loadAlbumHeaderImage ignores it.
					SPGBrandAlbum album = resultData.getParcelable("resultData");
					fragment.loadAlbumHeaderImage(album);
				} else {
					String errorMessage = resultData.getString("errorMessage");
					log.debug(errorMessage);
				}
			}
		}
	}
}
