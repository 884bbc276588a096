/*
 * Shows the geo region names from a string-array resource and, when one is tapped, opens
 * StaysAddRegionsListActivity to pick a country in that region. The search parameters for that
 * screen are built fresh from the tapped position. An OK result for that request is passed to the
 * host's ActivityResultHandler to finish.
 */
package com.draneria.spg.stay;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.tools.ActivityResultHandler;
import com.draneria.spg.R;

public class StaysSelectRegionFragment extends Fragment {
	public static final String ARGS_IS_STAY_SEARCH = "stay_search";
	private ActivityResultHandler mActivityResultHandler;
	/**
	 * Read from two string arrays; the list shows the names while the click check bounds by the
	 * codes, so both arrays are expected to share length and order.
	 */
	private String [] mGeoRegionsCodes;
	private String [] mGeoRegionsNames;
	private boolean mIsStaySearch;
	private ListView mList;
	public static final int ACT_REQUEST_COUNTRY = 203;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_stays_select_region, null);
    mList = (ListView) fragmentView.findViewById(R.id.listView);
		mList.setDivider(null);
		mGeoRegionsCodes = getResources().getStringArray(R.array.geo_locations_keys);
		mGeoRegionsNames = getResources().getStringArray(R.array.geo_locations_values);
		// Arguments come from newInstance; without them getArguments returns null and this line
		// throws.
		mIsStaySearch = getArguments().getBoolean(ARGS_IS_STAY_SEARCH);
		// Rows are built by the overridden getView, which inflates its own layout.
		RegionsArrayAdapter<String> arrayAdapter = new RegionsArrayAdapter<String>(getActivity(), R.id.textView, mGeoRegionsNames);
		mList.setAdapter(arrayAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onRegionSelect(position);
			}
		});
		return fragmentView;
	}
	 
	public static StaysSelectRegionFragment newInstance(boolean isStaySearch) {
		StaysSelectRegionFragment f = new StaysSelectRegionFragment();
    Bundle args = new Bundle();
    args.putBoolean(ARGS_IS_STAY_SEARCH, isStaySearch);
    f.setArguments(args);    
    return f;
  }	
	
	private void onRegionSelect(int position) {
		// The position is bounded by the code array, not by the adapter.
		if ((position >= 0) && (position < mGeoRegionsCodes.length)) {
    	Intent i = new Intent(getActivity(), StaysAddRegionsListActivity.class);
    	i.putExtra("grag_tag", "country"); 
    	i.putExtra("is_stay_search", mIsStaySearch);
    	// Unlike the country screen, parameters start empty here; the region is set by its list
    	// index together with search type 9 and filter 1, and the stay-search flag travels as its
    	// own extra.
    	SearchParameters sp = new SearchParameters();
    	sp.addSearchType(9);
    	sp.setFilter(1);
    	sp.setGeoRegionByIndex(position, true);
    	i.putExtra("search_parameters", sp);
    	getActivity().startActivityForResult(i, ACT_REQUEST_COUNTRY);
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for the country request finishes the host, with no data; anything else
		// goes to the base class.
		if (requestCode == ACT_REQUEST_COUNTRY && resultCode == Activity.RESULT_OK) {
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
    	// The host must implement ActivityResultHandler, or attaching throws a ClassCastException
    	// naming the activity.
    	mActivityResultHandler = (ActivityResultHandler) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement mActivityResultHandler interface");
    }
    super.onAttach(activity);
  }
	
	/**
	 * GeoLocation list adapter
	 */
	private class RegionsArrayAdapter<T> extends ArrayAdapter<T> {

		public RegionsArrayAdapter(Context context, int textViewResourceId, T[] objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RegionsArrayAdapter<T>.ViewHolder holder;
			// A row is inflated and tagged with its ViewHolder only when no view is passed in for
			// reuse.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_multiuse_clickable_child, parent, false);
				holder = new ViewHolder();
				holder.getViews((ViewGroup)convertView);
				convertView.setTag(holder);
			} else {
				holder = (RegionsArrayAdapter<T>.ViewHolder)convertView.getTag();
			}
			
			holder.mName.setText((String)getItem(position));
		  
			return convertView;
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
}
