/*
 * Provides the hotel-name tab of a search form: a clearable autocomplete field whose suggestions
 * come from recent searches stored under the "hotel_name" type. getSearchTerm cleans the typed
 * text, and getSearchParameters either builds request type 4 with that term or, when the term is
 * empty, shows an error dialog and returns null. The current-location hooks do nothing for this
 * tab. A private adapter keeps its own suggestion list and refills it through a Filter on every
 * change to the constraint.
 */
package com.draneria.spg.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.torlator.view.ClearableAutoCompleteTextView;
import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.shared.model.SearchParameters;

import java.util.ArrayList;

public class HotelNameSearchFragment extends SearchFragment {

	private static final String RECENT_SEARCH_TYPE = "hotel_name";

	private ClearableAutoCompleteTextView mAutoCompleteTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base onCreateView runs, but its returned view is discarded, and this fragment's own
		// layout is used instead.
		super.onCreateView(inflater, container, savedInstanceState);
		View fragmentView = inflater.inflate(R.layout.fragment_hotel_search, null);
		mAutoCompleteTextView = (ClearableAutoCompleteTextView) fragmentView.findViewById(R.id.autocomplete_hotel_name);
		
		loadButtons(fragmentView);
		return fragmentView;
	}

	
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		BaseActivity activity = (BaseActivity) getActivity();
		AutoCompleteAdapter services_adapter = new AutoCompleteAdapter(activity,
				R.layout.dropdown_item_1line);
		mAutoCompleteTextView.setAdapter(services_adapter);

		// Returning false leaves every key unconsumed, so the field keeps its normal key handling.
		mAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				return false;
			}
		});

		mAutoCompleteTextView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Closes the suggestion list when the keyboard action fires. Returning
						// false lets the default action handling continue.
						mAutoCompleteTextView.dismissDropDown();
						return false;
					}
				});
		
		mDoOmniture = false;
	}

	
	public SearchParameters getSearchParameters() {
		SearchParameters params = super.getSearchParameters();
		
		String searchTerm = getSearchTerm();
		
		// A missing field makes getSearchTerm return null, which TextUtils.isEmpty treats as empty
		// and which also leads to the dialog.
		if(TextUtils.isEmpty(searchTerm))
		{
			AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
					getActivity().getString(R.string.find),
					getActivity().getString(R.string.error_no_hotel));
			newFragment.show(getFragmentManager(), "error");
			// Callers must treat null as a search that was not run.
			return null;
		}
		else
		{
			params.setRequestType(4);
			params.setHotelTerm(searchTerm);
		}
		
		return params;
	}

	@Override
	public void setFocus() {
	}

	public void resetValues() {
		super.resetValues();
		mAutoCompleteTextView.clearText();
	}
	
	public String getSearchTerm(){
		// Returns null until onCreateView has created the field. Otherwise the text passes through
		// replaceInvalidCharacters first.
		return (mAutoCompleteTextView == null) ? null : super.replaceInvalidCharacters(mAutoCompleteTextView.getText().toString());
	}
	
	public String getRecentSearchType() {
		return RECENT_SEARCH_TYPE;
	}

	@Override
	protected void doCurrentLocationSearch() {
		
	}

	@Override
	protected void cancelCurrentLocationSearch() {
		
	}
	
	/**
	 * Keeps suggestions in its own mData instead of ArrayAdapter's storage, so getCount and
	 * getItem must read mData.
	 */
	private class AutoCompleteAdapter extends ArrayAdapter<String>
	implements Filterable  {

	private ArrayList<String> mData = new ArrayList<String>();

	public AutoCompleteAdapter(Context context, int textViewId) {
		super(context, textViewId);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public String getItem(int index) {
		return mData.get(index);
	}

	@Override
	public Filter getFilter() {
		Filter myFilter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				ArrayList<String> filterValues = new ArrayList<String>();
				filterValues.addAll(getRecentSearches(constraint));
				filterResults.values = filterValues;
				filterResults.count = filterValues.size();
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence contraint,
					FilterResults results) {
				// mData is replaced before the count check. An empty result invalidates the data
				// set instead of only reporting a change.
				mData = (ArrayList<String>) results.values;
				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
		return myFilter;
	}
  }
}
