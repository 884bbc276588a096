/*
 * Presents guest reviews as an expandable list of four filter groups, whose labels come from
 * MAP_TITLE_IDS, plus a sort spinner, and returns the chosen filters and the filtered reviews to
 * the hosting activity. onCreateView inflates the views and loads the option labels.
 * onActivityCreated then restores reviews, sort and filters from saved state or the arguments, and
 * buildFilterOptions counts reviews per option and builds the adapter. Checkbox clicks toggle
 * entries in mActiveFilters and recompute mFilteredReviews through reloadReviews. Apply packs the
 * results into an Intent and finishes the activity, while Cancel only finishes it.
 */
package com.draneria.spg.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Spinner;

import com.draneria.spg.R;
import com.draneria.spg.model.BazaarReview;
import com.draneria.spg.view.SpgSpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuestReviewsFilterFragment extends BaseFragment {

	/**
	 * ARG_ keys name the arguments bundle, and onSaveInstanceState writes saved state under the
	 * same key strings, so onActivityCreated can read either bundle the same way; EXTRA_ keys name
	 * the result Intent extras.
	 */
	public static final String ARG_FILTERS = "filters";
	public static final String ARG_REVIEWS = "reviews";
	public static final String ARG_HOTEL_ID = "hotelId";
	public static final String ARG_SORT = "sort";
	public static final String EXTRA_FILTERS = "filters";
	public static final String EXTRA_SORT = "sort";
	public static final String EXTRA_FILTERED_REVIEWS = "filtered_reviews";
	
	/**
	 * Each index is a group's position in MAP_TITLE_IDS, in reviewInfo and in the first dimension
	 * of mCheckable.
	 */
	private static final int IDX_SPG_MEMBER = 0;
	private static final int IDX_PURPOSE = 1;
	private static final int IDX_RATING = 2;
	private static final int IDX_LANGUAGE = 3;
	/**
	 * Title resource ids, one per group; they also serve as the Integer keys of mActiveFilters and
	 * mMapChildTitles.
	 */
	private static final int[] MAP_TITLE_IDS = { 
		R.string.reviews_filter_SPG, 
		R.string.reviews_filter_purpose,
		R.string.reviews_filter_rating,
		R.string.reviews_filter_language
	};
	
	/**
	 * Option labels per group. They are static, so all instances share them, and initStringArrays
	 * refills them each time a view is created; mRatings[i] holds the label for i+1 stars.
	 */
	private static String[] mStatuses = new String[4];
	private static String[] mPurposes = new String[8];
	private static String[] mLanguages = new String[9];
	private static String[] mRatings = new String[5];
	private String[] mMapTitles;
	private HashMap<Integer, String[]> mMapChildTitles;
	private ArrayList<BazaarReview> mReviews;
	private ArrayList<BazaarReview> mFilteredReviews;
	/**
	 * Per group and option, true when at least one review carried that option's label; rows left
	 * false get a disabled, unchecked checkbox.
	 */
	public boolean[][] mCheckable = new boolean[MAP_TITLE_IDS.length][16];
	/**
	 * Maps group title text to a map from option label to the number of reviews with that label.
	 */
	private HashMap<String, HashMap<String, Integer>> mReviewCounts;
	/**
	 * Maps a group's title resource id to the option labels currently selected in that group.
	 */
	private HashMap<Integer, ArrayList<String>> mActiveFilters;
    private Spinner mSortSpinner;
	private View mFragmentView;
	private ExpandableListView mExpandableListView;
	
	/**
	 * Bundles the inputs as arguments; filters and sort are the state to start from.
	 */
	public static GuestReviewsFilterFragment newInstance(String hotelId, ArrayList<BazaarReview> reviews,
			HashMap<Integer, ArrayList<String>> filters, int sort) {
		GuestReviewsFilterFragment f = new GuestReviewsFilterFragment();

		Bundle b = new Bundle();
		b.putString(ARG_HOTEL_ID, hotelId);
		b.putParcelableArrayList(ARG_REVIEWS, reviews);
		b.putSerializable(ARG_FILTERS, filters);
		b.putInt(ARG_SORT, sort);
		f.setArguments(b);
		return f;
	}

    @SuppressLint("UseSparseArrays")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {	
    	initStringArrays();
    	
    	mFragmentView = inflater.inflate(R.layout.fragment_guest_reviews_filter, null);
		mExpandableListView = (ExpandableListView) mFragmentView.findViewById(R.id.expandableListView1);
		// The sort spinner sits in a separate header view that is attached to the expandable list,
		// so it scrolls with the filter groups.
		View fHeader = inflater.inflate(R.layout.include_guest_reviews_filter_header, null);
        mSortSpinner = (Spinner) fHeader.findViewById(R.id.spinnerSort);
		
		setHasOptionsMenu(true);

		mMapTitles = new String[MAP_TITLE_IDS.length];
		mMapChildTitles = new HashMap<>();
		for (int i = 0; i < mMapTitles.length; i++)
			mMapTitles[i] = getString(MAP_TITLE_IDS[i]);

		mReviewCounts = new HashMap<>();
		countReviews();

        String[] sortChoices = getResources().getStringArray(R.array.guest_reviews_sort_choices);
        SpgSpinnerAdapter spinnerAdapter = new SpgSpinnerAdapter(getActivity(), sortChoices, getLayoutInflater(null));
        mSortSpinner.setAdapter(spinnerAdapter);
        // The header is added here, before buildFilterOptions installs the adapter.
        mExpandableListView.addHeaderView(fHeader);
        
        Button btnCancel = ((Button)mFragmentView.findViewById(R.id.btn_cancel));
        btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelFilter();
			}
		});
        Button btnApply = ((Button)mFragmentView.findViewById(R.id.btn_apply));
        btnApply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doFilter();
			}
		});
		return mFragmentView;
	}

	private void initStringArrays() {
		for(int i = 0; i < mRatings.length; i++) {
			mRatings[i] = getResources().getQuantityString(R.plurals.reviews_filter_stars, i+1, i+1);
		}
		mStatuses[0] = getString(R.string.reviews_filter_SPG_status_preferred);
		mStatuses[1] = getString(R.string.reviews_filter_SPG_status_gold);
		mStatuses[2] = getString(R.string.reviews_filter_SPG_status_platinum);
		mStatuses[3] = getString(R.string.reviews_filter_SPG_status_non);
		mPurposes[0] = getString(R.string.reviews_filter_purpose_business_colleagues);
		mPurposes[1] = getString(R.string.reviews_filter_purpose_business_solo);
		mPurposes[2] = getString(R.string.reviews_filter_purpose_business_conference);
		mPurposes[3] = getString(R.string.reviews_filter_purpose_business_meeting);
		mPurposes[4] = getString(R.string.reviews_filter_purpose_leisure_family);
		mPurposes[5] = getString(R.string.reviews_filter_purpose_leisure_friends);
		mPurposes[6] = getString(R.string.reviews_filter_purpose_leisure_romantic);
		mPurposes[7] = getString(R.string.reviews_filter_purpose_leisure_event);
		mLanguages[0] = getString(R.string.reviews_filter_language_english);
		mLanguages[1] = getString(R.string.reviews_filter_language_french);
		mLanguages[2] = getString(R.string.reviews_filter_language_spanish);
		mLanguages[3] = getString(R.string.reviews_filter_language_german);
		mLanguages[4] = getString(R.string.reviews_filter_language_japanese);
		mLanguages[5] = getString(R.string.reviews_filter_language_chinese);
		mLanguages[6] = getString(R.string.reviews_filter_language_italian);
		mLanguages[7] = getString(R.string.reviews_filter_language_portuguese);
		mLanguages[8] = getString(R.string.reviews_filter_language_russian);
	}
	    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Arguments are copied first so the reviews and hotel id survive; the live filters,
        // filtered list and spinner position then overwrite the argument values under the same
        // keys.
        outState.putAll(getArguments());
        outState.putSerializable("filters", mActiveFilters);
        outState.putSerializable("filtered_reviews", mFilteredReviews);
        outState.putInt("sort", mSortSpinner.getSelectedItemPosition());
    }

	private void countReviews() {
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		// With no saved state, the arguments bundle is used instead; both bundles share key names,
		// so the reads below work for either.
		if (savedState == null) {
			savedState = getArguments();
		}
		mSortSpinner.setSelection(savedState.getInt(ARG_SORT));
		mReviews = savedState.getParcelableArrayList(ARG_REVIEWS);

		//Reassign filters if orientation was changed and get active filters
		mActiveFilters = (HashMap<Integer, ArrayList<String>>) savedState.getSerializable("filters");
		mFilteredReviews = (ArrayList<BazaarReview>) savedState.getSerializable("filtered_reviews");
		if (mActiveFilters == null) {
			mActiveFilters = new HashMap<>();
		}
			
		// Options are built only when there are reviews; otherwise no adapter is set and the list
		// shows only the header.
		if (mReviews != null && mReviews.size() > 0)
			buildFilterOptions(getActivity(), mReviews);
	}
	
	/**
	 * For example, two reviews rated 4 yield the 4-star label with count 2, which equals
	 * mRatings[3], so that row shows the count and becomes checkable.
	 */
	private void buildFilterOptions(Context context, ArrayList<BazaarReview> reviews) {
		String[] reviewInfo = new String[4];
		// Counts are rebuilt from scratch on every call.
		mReviewCounts.clear();

		for (int i = 0; i < mMapTitles.length; i++) {
			HashMap<String, Integer> hmCount = new HashMap<>();
			mReviewCounts.put(mMapTitles[i], hmCount);
		}

		for (BazaarReview r : reviews) {
			reviewInfo[IDX_SPG_MEMBER] = r.getSPGLevel();
			reviewInfo[IDX_PURPOSE] = r.getPurposeOfTravel();
			reviewInfo[IDX_RATING] = getResources().getQuantityString(R.plurals.reviews_filter_stars, r.getRating(), r.getRating());
			reviewInfo[IDX_LANGUAGE] = r.getLanguage(); 

			for (int i = 0; i < mMapTitles.length; i++) {
				HashMap<String, Integer> hmCount = mReviewCounts.get(mMapTitles[i]);
				// A review label that matches no option is still counted, but it never appears as
				// a row.
				if (hmCount.containsKey(reviewInfo[i])) {
					hmCount.put(reviewInfo[i], hmCount.get(reviewInfo[i])+1);
				} else {
					hmCount.put(reviewInfo[i], 1);
				}
			}
		}

		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();

		String NAME = "Name";

		for (int i = 0; i < mMapTitles.length; i++) {
			Map<String, String> curGroupMap = new HashMap<String, String>();
			curGroupMap.put(NAME, mMapTitles[i]);
			groupData.add(curGroupMap);
			
			String[] arr = null;
			switch (i) {
			case IDX_SPG_MEMBER:
				arr = mStatuses;
				break;
			case IDX_PURPOSE:
				arr = mPurposes;
				break;
			case IDX_LANGUAGE:
				arr = mLanguages;
				break;
			case IDX_RATING:
				arr = mRatings;
				break;
			default:
				break;
			}

			// Stores the labels keyed by title resource id so filterIsActive, setFilter and
			// clearFilter can turn a child position back into its label.
			mMapChildTitles.put(MAP_TITLE_IDS[i], arr);

			String sCountText = "";
			HashMap<String, Integer> hmCount = mReviewCounts.get(mMapTitles[i]);
			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			for (int j = 0; j < arr.length; j++) {
				// Reset first so a true value from an earlier build cannot survive.
				mCheckable[i][j] = false;
				if (hmCount.containsKey(arr[j])) {
					sCountText = getString(R.string.reviews_filter_count, hmCount.get(arr[j]));
					mCheckable[i][j] = true;
				} else {
					sCountText = "";
				}
				Map<String, String> curChildMap = new HashMap<String, String>();
				children.add(curChildMap);
				curChildMap.put(NAME, arr[j] + sCountText);
			}
			childData.add(children);
		}

		// Set up our adapter
		FilterListAdapter mAdapter = new FilterListAdapter
				(getActivity(), 
				groupData,
				com.draneria.spg.R.layout.list_item_filter_group,
				new String[] { NAME	}, 
				new int[] { com.draneria.spg.R.id.txtName },
				childData,
				com.draneria.spg.R.layout.list_item_filter_child,
				new String[] { NAME	}, 
				new int[] { com.draneria.spg.R.id.checkBox }
				);
		mExpandableListView.setAdapter(mAdapter);
	}
	
	/**
	 * Binds group and child maps through the "Name" key and adds checkbox state and click handling
	 * on top of the default child views.
	 */
	class FilterListAdapter extends SimpleExpandableListAdapter {

		public FilterListAdapter(Context context,
				List<? extends Map<String, ?>> groupData, int groupLayout,
				String[] groupFrom, int[] groupTo,
				List<? extends List<? extends Map<String, ?>>> childData,
				int childLayout, String[] childFrom, int[] childTo) {
			super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout,
					childFrom, childTo);
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v = super.getChildView(groupPosition, childPosition, isLastChild,
					convertView, parent);

			if (v != null) {
				CheckBox cb = (CheckBox) v.findViewById(com.draneria.spg.R.id.checkBox);
				// Views are recycled, so the enabled state, checked state, tag and listener are
				// set again on every binding instead of being carried over from another row.
				if (mCheckable[groupPosition][childPosition]) {
					cb.setEnabled(true);
					cb.setChecked(filterIsActive(groupPosition, childPosition));
					if (cb != null) {
						// The tag carries the row's positions so the listener knows which option
						// was clicked.
						cb.setTag(new ChildTag(groupPosition, childPosition));
						cb.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								ChildTag ct = (ChildTag) v.getTag();
								toggleState(ct.groupPosition, ct.childPosition);
							}
						});
					}
				} else {
					cb.setChecked(false);
					cb.setEnabled(false);
				}
			}

			return v;
		}

		/**
		 * Flips the option in mActiveFilters and immediately recomputes mFilteredReviews, so the
		 * filtered list follows the checkboxes.
		 */
		protected void toggleState(int groupPosition, int childPosition) {
			if (filterIsActive(groupPosition, childPosition)) {
				clearFilter(groupPosition, childPosition);
			} else {
				setFilter(groupPosition, childPosition);
			}
			reloadReviews();
		}

		/**
		 * Child rows are not selectable; clicks act only through the checkbox listener.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		private class ChildTag {
			public int groupPosition;
			public int childPosition;

			public ChildTag(int groupPos, int childPos) {
				groupPosition = groupPos;
				childPosition = childPos;
			}
		}
	}

	/**
	 * Starts from a copy of all reviews and applies each non-empty group in turn: within a group a
	 * review stays if it matches any selected value, and across groups it must pass every group.
	 * For example, purposes {A, B} and rating {X} keep a review matching B and X but drop one
	 * matching only A.
	 */
	protected void reloadReviews() {
		ArrayList<BazaarReview> filteredReviews = new ArrayList<BazaarReview>(mReviews);
		for (HashMap.Entry<Integer, ArrayList<String>> f : mActiveFilters.entrySet()) {
			ArrayList<String> fValues = f.getValue();
			if (fValues == null || fValues.size() <= 0)
				continue;
			// Walking backwards keeps the indexes of unvisited items valid while items are
			// removed.
			for (int i = filteredReviews.size()-1; i >= 0; i--) {
				boolean match = false;
				for (String fValue : fValues) {
					if (filteredReviews.get(i).matchesFilter(f.getKey(), fValue)) {
						match = true;
					}
				}
				if (!match) {
					filteredReviews.remove(i);
				}
			}
		}
		mFilteredReviews = filteredReviews;
	}
	
	/**
	 * If no checkbox was toggled and nothing was restored, mFilteredReviews is computed here from
	 * the current filters; with no filters that is a copy of all reviews.
	 */
	protected void doFilter() {
		if (getActivity() != null) {
			if (mFilteredReviews == null && mReviews != null) {
				reloadReviews();
			}
			Intent results = new Intent();
			results.putExtra(EXTRA_FILTERED_REVIEWS, mFilteredReviews);
			results.putExtra(EXTRA_FILTERS, mActiveFilters);
			results.putExtra(EXTRA_SORT, mSortSpinner.getSelectedItemPosition());
			getActivity().setResult(Activity.RESULT_OK, results);
			getActivity().finish();
		}
	}

	/**
	 * Compares the option's label case-insensitively with the group's selected values. As a side
	 * effect it inserts an empty list for a group that has none, which reloadReviews then skips.
	 */
	public boolean filterIsActive(int groupPosition, int childPosition) {
		ArrayList<String> filterValues = mActiveFilters.get(MAP_TITLE_IDS[groupPosition]);
		if (filterValues == null) {
			filterValues = new ArrayList<>();
			mActiveFilters.put(MAP_TITLE_IDS[groupPosition], filterValues);
		}
		
		String sChildTitle = mMapChildTitles.get(MAP_TITLE_IDS[groupPosition])[childPosition];
		
		for (int i = 0; i < filterValues.size(); i++) {
			if (filterValues.get(i).equalsIgnoreCase(sChildTitle)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes only the first case-insensitive match; a group with no list is left untouched.
	 */
	public void clearFilter(int groupPosition, int childPosition) {
		ArrayList<String> filterValues = mActiveFilters.get(MAP_TITLE_IDS[groupPosition]);
		if (filterValues == null) {
			return;
		}
		
		String sChildTitle = mMapChildTitles.get(MAP_TITLE_IDS[groupPosition])[childPosition];
		
		for (int i = 0; i < filterValues.size(); i++) {
			if (filterValues.get(i).equalsIgnoreCase(sChildTitle)) {
				filterValues.remove(i);
				return;
			}
		}
	}

	/**
	 * Appends without checking for duplicates; toggleState calls it only when filterIsActive is
	 * false, so that path adds each label once.
	 */
	public void setFilter(int groupPosition, int childPosition) {
		ArrayList<String> filterValues = mActiveFilters.get(MAP_TITLE_IDS[groupPosition]);
		if (filterValues == null) {
			filterValues = new ArrayList<>();
			mActiveFilters.put(MAP_TITLE_IDS[groupPosition], filterValues);
		}
		
		String sChildTitle = mMapChildTitles.get(MAP_TITLE_IDS[groupPosition])[childPosition];
		
		filterValues.add(sChildTitle);
	}
	
	/**
	 * Finishes the activity without setting a result here.
	 */
	protected void cancelFilter() {
		this.getActivity().finish();
	}

	/**
	 * Restores the default sort and an unfiltered copy of all reviews, then refreshes the list so
	 * each checkbox rereads filterIsActive and shows as unchecked.
	 */
	public void resetFilter() {
        mSortSpinner.setSelection(0);
		mActiveFilters.clear();
		mFilteredReviews = new ArrayList<>(mReviews);
		((FilterListAdapter)mExpandableListView.getExpandableListAdapter()).notifyDataSetChanged();
	}
}
