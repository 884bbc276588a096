/*
 * Builds a filter screen for one hotel's guest reviews: it fetches the reviews with a BazaarAgent,
 * counts them per facet value (member status, purpose of travel, star rating, language), and shows
 * each facet as an expandable group of checkboxes, enabling only values that at least one fetched
 * review has. Checked values live in mActiveFilters, keyed by the facet's title string resource
 * id, as lists of child titles, while the sort choice lives in a header spinner. The lifecycle
 * sets the order of calls: onAttach takes the host as ActivityResultHandler, onCreateView resolves
 * strings and builds views, onActivityCreated restores sort and filters and starts the load, and
 * the load's completion builds the list adapter. Apply hands filters and sort position back
 * through setResultAndFinish, and cancel just finishes the activity.
 */
package com.draneria.spg.property;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Spinner;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.agents.BazaarAgent;
import com.draneria.shared.agents.BazaarResponse;
import com.draneria.spg.model.BazaarReview;
import com.draneria.shared.tools.ActivityResultHandler;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.view.SPGSpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuestReviewsFilterFragment extends BaseFragment {
    /**
     * ARG_SORT equals EXTRA_SORT and ARG_FILTERS equals EXTRA_FILTERS, which lets
     * onActivityCreated read a saved state, written under the EXTRA keys, with the ARG keys;
     * changing one without the other breaks restore.
     */
    public static final String ARG_HOTEL_ID = "hotelId";
    public static final String ARG_FILTERS = "filters";
    public static final String ARG_SORT = "sort";
    public static final String EXTRA_SORT = "sort";
    public static final String EXTRA_FILTERS = "filters";
    public static final String EXTRA_FILTERED_REVIEWS = "filtered_reviews";

    /**
     * Group positions in the list; they must match the order of MAP_TITLE_IDS and the switch in
     * buildFilterOptions, since adapter group positions are used directly as these indexes.
     */
    private static final int IDX_SPG_MEMBER = 0;
    private static final int IDX_PURPOSE = 1;
    private static final int IDX_RATING = 2;
    private static final int IDX_LANGUAGE = 3;

    /**
     * Facet title strings, one per group; the ids double as the keys of mActiveFilters and
     * mMapChildTitles.
     */
    private static final int[] MAP_TITLE_IDS = new int[]{
            R.string.reviews_filter_SPG,
            R.string.reviews_filter_purpose,
            R.string.reviews_filter_rating,
            R.string.reviews_filter_language,
    };

    /**
     * Child titles per facet, static so shared by every instance and refilled by initStringArrays
     * on each onCreateView; the array lengths fix how many children each group shows. A review
     * only counts toward a child if its value string equals the title exactly, since the counts
     * are a HashMap lookup.
     */
    private static String[] mStatuses = new String[4];
    private static String[] mPurposes = new String[8];
    private static String[] mLanguages = new String[10];
    private static String[] mRatings = new String[5];

    private ExpandableListView mExpandableListView;
    private View mFragmentView;
    private Spinner mSortSpinner;
    /**
     * Facet title to (value string to number of reviews with that value); rebuilt on every load.
     */
    private HashMap<String, HashMap<String, Integer>> mReviewCounts;
    /**
     * Facet title resource id to the child titles currently checked; this is what the caller
     * passes in and what doFilter returns, so it must stay Serializable.
     */
    private HashMap<Integer, ArrayList<String>> mActiveFilters;
    private HashMap<Integer, String[]> mMapChildTitles;
    private String[] mMapTitles;
    private ArrayList<BazaarReview> mReviews;
    private ActivityResultHandler mActivityResultHandler;
    private ProgressBar mLoadingProgress;
    /**
     * Indexed [group][child]; true only when the fetched reviews contain that child's value. The
     * 16 columns must exceed the longest child array, currently the ten languages.
     */
    public boolean[][] mCheckable = new boolean[MAP_TITLE_IDS.length][16]; // big enough for 16 child items in a group

    /**
     * Packs the hotel id, current filters and sort spinner position into the arguments; a null
     * activeFilters is tolerated because onActivityCreated replaces it with an empty map.
     */
    public static GuestReviewsFilterFragment newInstance(
            String hotelID,
            HashMap<Integer, ArrayList<String>> activeFilters,
            int sort) {
        GuestReviewsFilterFragment fragment = new GuestReviewsFilterFragment();

        Bundle args = new Bundle();
        args.putString(ARG_HOTEL_ID, hotelID);
        args.putSerializable(ARG_FILTERS, activeFilters);
        args.putInt(ARG_SORT, sort);
        fragment.setArguments(args);

        return fragment;
    }

    public GuestReviewsFilterFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    @SuppressLint("UseSparseArrays")
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Needs resources, so it runs here where the fragment is attached rather than in the
        // constructor.
        initStringArrays();
        setHasOptionsMenu(true);
        mMapTitles = new String[MAP_TITLE_IDS.length];
        mMapChildTitles = new HashMap<>();
        for (int i = 0; i < mMapTitles.length; i++) {
            mMapTitles[i] = getString(MAP_TITLE_IDS[i]);
        }
        mReviewCounts = new HashMap<>();

        // Builds mFragmentView, which the method then returns as the fragment's root.
        loadViews(inflater);
        return mFragmentView;
    }

    private void loadViews(LayoutInflater inflater) {
        // Inflated without a parent, so the root's layout params from XML are not applied against
        // a container.
        mFragmentView = inflater.inflate(R.layout.fragment_guest_reviews_filter, null);
        View fragmentHeader = inflater.inflate(R.layout.include_guest_reviews_filter_header, null);
        mExpandableListView = (ExpandableListView) mFragmentView.findViewById(R.id.expandableListView1);
        mLoadingProgress = (ProgressBar) mFragmentView.findViewById(R.id.loading_reviews_progress);
        mSortSpinner = (Spinner) fragmentHeader.findViewById(R.id.spinnerSort);
        //noinspection ConstantConditions
        View cancelBtn = mFragmentView.findViewById(R.id.btn_cancel);
        //noinspection ConstantConditions
        View applyBtn = mFragmentView.findViewById(R.id.btn_apply);

        // The header with the sort spinner becomes the list's first row; it is added here, well
        // before buildFilterOptions calls setAdapter.
        mExpandableListView.addHeaderView(fragmentHeader);

        // The sort value passed around this class is a position in this array.
        String[] filterArray = getResources().getStringArray(R.array.guest_reviews_sort_choices);
        SPGSpinnerAdapter<String> adapter = new SPGSpinnerAdapter<>(getActivity(), filterArray);

        mSortSpinner.setAdapter(adapter);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelFilter();
            }
        });

        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFilter();
            }
        });
    }

    /**
     * Rating labels go from 1 to 5 stars (index i holds quantity i + 1), built with the same
     * plural that buildFilterOptions uses for a review's rating so the two strings match.
     */
    private void initStringArrays() {
        for (int i = 0; i < mRatings.length; i++) {
            mRatings[i] = getResources().getQuantityString(R.plurals.reviews_filter_stars, i + 1, i + 1);
        }
        mStatuses[0] = getString(R.string.reviews_filter_SPG_status_preferred);
        mStatuses[1] = getString(R.string.reviews_filter_SPG_status_gold);
        mStatuses[2] = getString(R.string.reviews_filter_SPG_status_platinum);
        mStatuses[3] = getString(R.string.reviews_filter_SPG_status_non);

        mPurposes[0] = getString(R.string.reviews_filter_purpose_leisure_romantic);
        mPurposes[1] = getString(R.string.reviews_filter_purpose_leisure_family);
        mPurposes[2] = getString(R.string.reviews_filter_purpose_weekend);
        mPurposes[3] = getString(R.string.reviews_filter_purpose_girls_getaway);
        mPurposes[4] = getString(R.string.reviews_filter_purpose_guys_getaway);
        mPurposes[5] = getString(R.string.reviews_filter_purpose_business_solo);
        mPurposes[6] = getString(R.string.reviews_filter_purpose_business_conference);
        mPurposes[7] = getString(R.string.reviews_filter_purpose_wedding);

        mLanguages[0] = getString(R.string.reviews_filter_language_english);
        mLanguages[1] = getString(R.string.reviews_filter_language_french);
        mLanguages[2] = getString(R.string.reviews_filter_language_spanish);
        mLanguages[3] = getString(R.string.reviews_filter_language_german);
        mLanguages[4] = getString(R.string.reviews_filter_language_japanese);
        mLanguages[5] = getString(R.string.reviews_filter_language_chinese);
        mLanguages[6] = getString(R.string.reviews_filter_language_korean);
        mLanguages[7] = getString(R.string.reviews_filter_language_italian);
        mLanguages[8] = getString(R.string.reviews_filter_language_portuguese);
        mLanguages[9] = getString(R.string.reviews_filter_language_russian);
    }

    /**
     * Copying the arguments keeps the hotel id in the saved state, so onActivityCreated can reload
     * from it alone; filters and sort then overwrite the original argument values.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putAll(getArguments());
        outState.putSerializable(EXTRA_FILTERS, mActiveFilters);
        outState.putInt(EXTRA_SORT, mSortSpinner.getSelectedItemPosition());
    }

    @Override
    @SuppressLint("UseSparseArrays")
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // After a configuration change the saved state takes the place of the arguments; the keys
        // line up because the ARG and EXTRA names are equal.
        Bundle bundle = savedState == null ? getArguments() : savedState;
        mSortSpinner.setSelection(bundle.getInt(ARG_SORT));
        mActiveFilters = (HashMap<Integer, ArrayList<String>>) bundle.getSerializable(ARG_FILTERS);
        if (mActiveFilters == null) {
            mActiveFilters = new HashMap<>();
        }
        // Reviews are refetched on every activity creation, rotations included; nothing caches the
        // previous result.
        loadBazaarReviews(bundle.getString(ARG_HOTEL_ID));
    }

    private void loadBazaarReviews(final String hotelId) {
        mLoadingProgress.setVisibility(View.VISIBLE);
        // The network work runs in the agent and the callback is delivered on the UI thread, so it
        // can touch views directly.
        GroundControl.uiAgent(this, new BazaarAgent(getActivity().getBaseContext(), BazaarAgent.RequestType.REVIEWS, hotelId))
                .uiCallback(new SimpleNetworkAgentListener<BazaarResponse, Void>(getActivity()) {
                    @Override
                    public void onCompletion(String agentIdentifier, BazaarResponse result) {
                        super.onCompletion(agentIdentifier, result);
                        // On a null result the spinner is hidden but no adapter is set, so the
                        // list shows only the sort header.
                        if (result != null) {
                            //OK - its a new set of reviews
                            mReviews = (ArrayList<BazaarReview>) result.getReviews();
                            buildFilterOptions(mReviews);
                        }
                        mLoadingProgress.setVisibility(View.GONE);
                    }
                })
                .execute();
    }

    /**
     * Two passes: first count reviews per facet value, then build group and child rows from the
     * fixed title arrays, labelling each child with its count and marking it checkable.
     */
    private void buildFilterOptions(ArrayList<BazaarReview> reviews) {
        String[] categories = new String[MAP_TITLE_IDS.length];

        // Clearing and recreating one count map per facet keeps counts from a previous load from
        // adding up.
        mReviewCounts.clear();
        for (int i = 0; i < mMapTitles.length; i++) {
            HashMap<String, Integer> map = new HashMap<>();
            mReviewCounts.put(mMapTitles[i], map);
        }

        for (BazaarReview review : reviews) {
            categories[IDX_SPG_MEMBER] = review.getSPGLevel();

            categories[IDX_PURPOSE] = review.getPurposeOfTravel();

            // For example a rating of 4 yields the same label as mRatings[3], so rated reviews
            // land on the right child.
            categories[IDX_RATING] = getResources().getQuantityString(R.plurals.reviews_filter_stars, review.getRating(), (review.getRating()));

            categories[IDX_LANGUAGE] = review.getLanguage();

            // Each review adds one to exactly one value in every facet; a value a review lacks
            // becomes a null key, which no child title matches.
            for (int i = 0; i < mMapTitles.length; i++) {
                HashMap<String, Integer> map = mReviewCounts.get(mMapTitles[i]);
                if (map.containsKey(categories[i])) {
                    //noinspection AutoBoxing
                    map.put(categories[i], map.get(categories[i]) + 1);
                } else {
                    //noinspection AutoBoxing
                    map.put(categories[i], 1);
                }
            }
        }
        List<Map<String, String>> groupData = new ArrayList<>();
        List<List<Map<String, String>>> childData = new ArrayList<>();

        // The one map key shared by group rows, child rows and the adapter's from arrays.
        String NAME = "Name";

        for (int i = 0; i < mMapTitles.length; i++) {
            Map<String, String> group;
            String[] _titles = null;
            group = new HashMap<>();
            group.put(NAME, mMapTitles[i]);
            groupData.add(group);

            switch (i) {
                case IDX_SPG_MEMBER:
                    _titles = mStatuses;
                    break;
                case IDX_PURPOSE:
                    _titles = mPurposes;
                    break;
                case IDX_RATING:
                    _titles = mRatings;
                    break;
                case IDX_LANGUAGE:
                    _titles = mLanguages;
                    break;
            }
            String[] titles = _titles;
            // Recorded by resource id so the filter methods can turn a child position j into its
            // title.
            mMapChildTitles.put(MAP_TITLE_IDS[i], titles);
            String facetName = mMapTitles[i];
            HashMap<String, Integer> counts = mReviewCounts.get(facetName);
            List<Map<String, String>> children = new ArrayList<>();

            // For example three English reviews give child 0 of the language group the label
            // English plus the formatted count and make mCheckable[3][0] true.
            for (int j = 0; j < titles.length; j++) {
                String size = "";
                // Reset first so a value missing from this load is disabled even if an earlier
                // load had it.
                mCheckable[i][j] = false;
                if (counts.containsKey(titles[j])) {
                    //noinspection WrongConstant
                    size = getString(R.string.reviews_filter_count, counts.get(titles[j]));
                    mCheckable[i][j] = true;
                }

                Map<String, String> currentChild = new HashMap<>();
                children.add(currentChild);
                currentChild.put(NAME, titles[j] + size);
            }
            childData.add(children);
        }

        // Binds NAME to the group's title view and each child's checkbox text.
        FilterListAdapter listAdapter =
                new FilterListAdapter(
                        getActivity(),
                        groupData,
                        R.layout.list_item_search_filter_group,
                        new String[]{NAME},
                        new int[]{R.id.filterGroup},
                        childData,
                        R.layout.list_item_filter_child,
                        new String[]{NAME},
                        new int[]{R.id.checkBox}
                );
        mExpandableListView.setAdapter(listAdapter);
    }

    //Container Activity must implement this interface
    @Override
    public void onAttach(Activity activity) {
        try {
            mActivityResultHandler = (ActivityResultHandler) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement mActivityResultHandler interface");
        }
        super.onAttach(activity);
    }

    /**
     * Returns the live filter map and sort position as RESULT_OK; does nothing if no handler was
     * attached.
     */
    protected void doFilter() {
        if (mActivityResultHandler != null) {
            Intent data = new Intent();
            data.putExtra(EXTRA_FILTERS, mActiveFilters);
            data.putExtra(EXTRA_SORT, mSortSpinner.getSelectedItemPosition());
            mActivityResultHandler.setResultAndFinish(Activity.RESULT_OK, data);
        }
    }

    /**
     * Case-insensitive search of the facet's selected titles. As a side effect it creates an empty
     * list for a facet with none. It needs mMapChildTitles, so it only works once
     * buildFilterOptions has run.
     */
    public boolean filterIsActive(int i, int j) {
        ArrayList<String> _listFilters = mActiveFilters.get(MAP_TITLE_IDS[i]);

        if (_listFilters == null) {
            _listFilters = new ArrayList<>();
            mActiveFilters.put(MAP_TITLE_IDS[i], _listFilters);
        }
        String _currentSelection = mMapChildTitles.get(MAP_TITLE_IDS[i])[j];
        for (int k = 0; k < _listFilters.size(); k++) {
            if (_listFilters.get(k).equalsIgnoreCase(_currentSelection)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first matching title and does nothing if the facet has no list.
     */
    public void clearFilter(int i, int j) {
        ArrayList<String> _listFilters = mActiveFilters.get(MAP_TITLE_IDS[i]);
        if (_listFilters != null) {
            String _currentSelection = mMapChildTitles.get(MAP_TITLE_IDS[i])[j];
            for (int k = 0; k < _listFilters.size(); k++) {
                if (_listFilters.get(k).equalsIgnoreCase(_currentSelection)) {
                    _listFilters.remove(k);
                    return;
                }
            }
        }
    }

    /**
     * Appends without a duplicate check; toggleState only calls it after filterIsActive found no
     * match.
     */
    public void setFilter(int i, int j) {
        ArrayList<String> _listFilters = mActiveFilters.get(MAP_TITLE_IDS[i]);
        if (_listFilters == null) {
            _listFilters = new ArrayList<>();
            mActiveFilters.put(MAP_TITLE_IDS[i], _listFilters);
        }
        String _currentSelection = mMapChildTitles.get(MAP_TITLE_IDS[i])[j];
        _listFilters.add(_currentSelection);
    }

    /**
     * Finishes without setting a result, so the caller keeps its previous filters.
     */
    protected void cancelFilter() {
        getActivity().finish();
    }

    /**
     * Returns sort to the first choice and empties every facet, then rebinds rows so the
     * checkboxes read the cleared state; before any load there is no adapter to refresh.
     */
    public void resetFilter() {
        mSortSpinner.setSelection(0);
        mActiveFilters.clear();
        if (mExpandableListView.getAdapter() != null) {
            ((FilterListAdapter) mExpandableListView.getExpandableListAdapter()).notifyDataSetChanged();
        }
    }

    // #######
    // custom adapter for filter lists

    class FilterListAdapter extends SimpleExpandableListAdapter {
        public FilterListAdapter(Context context, List<? extends Map<String, ?>> groupData, int groupLayout, String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData, int childLayout, String[] childFrom, int[] childTo) {
            super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
        }

        /**
         * Rows are recycled, so each bind sets enabled and checked state afresh from mCheckable
         * and mActiveFilters rather than trusting the reused view.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (v != null) {
                CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox);
                if (mCheckable[groupPosition][childPosition] == true) {
                    cb.setEnabled(true);
                    cb.setChecked(filterIsActive(groupPosition, childPosition));
                    if (cb != null) {
                        // The positions travel on the view's tag so the listener reads the row the
                        // checkbox is bound to now, not the one it was created for.
                        cb.setTag(new ChildTag(groupPosition, childPosition));
                        cb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChildTag tag = (ChildTag) v.getTag();
                                GuestReviewsFilterFragment.FilterListAdapter.this.toggleState(tag.groupPosition, tag.childPosition);
                            }
                        });
                    }
                } else {
                    // Values absent from the reviews show unchecked and cannot be toggled.
                    cb.setChecked(false);
                    cb.setEnabled(false);
                }
            }
            return v;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Swaps the indicator icon on every bind to follow the group's expanded state.
            View v = super.getGroupView(groupPosition, isExpanded, convertView, parent);
            if (v != null) {
                ImageView expandIndicator = (ImageView) v.findViewById(R.id.expandIndicator);
                if (isExpanded == true) {
                    expandIndicator.setImageResource(R.drawable.ic_expand_less_white_24dp);
                } else {
                    expandIndicator.setImageResource(R.drawable.ic_expand_more_white_24dp);
                }
            }
            return v;
        }

        /**
         * Flips a child between selected and unselected; the checkbox itself has already changed
         * its checked look by the time this runs.
         */
        protected void toggleState(int i, int j) {
            if (filterIsActive(i, j)) {
                clearFilter(i, j);
            } else {
                setFilter(i, j);
            }
        }

        /**
         * Child rows are not selectable, so only the checkbox's own click listener changes
         * filters.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * Group and child positions of a child row, carried as the checkbox tag.
         */
        private class ChildTag {
            public ChildTag(int i, int j) {
                this.groupPosition = i;
                this.childPosition = j;
            }

            public int groupPosition;
            public int childPosition;
        }
    }
}
