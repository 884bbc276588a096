/*
 * Shows a filter screen for a set of search results: a sort spinner header above an expandable
 * list of brand, amenity and category options, with Cancel and Apply buttons. onCreateView builds
 * the views and the amenity name map. onActivityCreated then restores the sort order and selection
 * lists from saved state or arguments and starts a FilterResultsTask, and updateListAdapter
 * installs the list once a FilterData is supplied. Apply hands the filtered results, sort order
 * and three selection lists to the host through ActivityResultHandler, while Cancel returns
 * RESULT_CANCELED. The static build*Clause helpers turn a search type, filter type and sort order
 * into ORDER BY text over PropertyColumns.
 */
package com.draneria.spg.search;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.PropertyColumns;
import com.draneria.shared.service.SearchResults;
import com.draneria.shared.tools.ActivityResultHandler;
import com.draneria.shared.tools.SearchFilterUtils;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.view.ErrorSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchResultsFilterFragment extends BaseFragment {

    private static final Logger logger = LoggerFactory.getLogger(SearchResultsFilterFragment.class);
    /**
     * These are parallel resource arrays loaded in onCreateView, where the key at index i pairs
     * with the display name at index i. amenityNames is a TreeMap, so it iterates in key order.
     */
    private static String[] amenityDbKeys;
    static String[] amenityDisplayNames;
    static Map<String,String> amenityNames;

    /**
     * ORDER BY fragments. A comparison yields 0 or 1, so putting an "= 0" term first in ascending
     * order moves zero values after nonzero ones: prices 0, 80, 120 sort as 80, 120, 0. CAST makes
     * the values compare numerically even when they are held as text.
     */
    private static final String priceZeroOrder = "CAST(" + PropertyColumns.LOWEST_PRICE_AMOUNT
            + " AS INT) = 0";
    private static final String priceAscOrder = "CAST(" + PropertyColumns.LOWEST_PRICE_AMOUNT
            + " AS INT) ASC";
    private static final String priceDescOrder = "CAST(" + PropertyColumns.LOWEST_PRICE_AMOUNT
            + " AS INT) DESC";
    private static final String distanceZeroOrder = "CAST(" + PropertyColumns.REL_POSITION_DISTANCE
            + " AS REAL) = 0";
    private static final String distanceAscOrder = "CAST(" + PropertyColumns.REL_POSITION_DISTANCE
            + " AS REAL) ASC";
    private static final String ratingZeroOrder = "CAST(" + PropertyColumns.GUEST_RATING
            + " AS REAL) = 0";
    private static final String ratingDescOrder = "CAST(" + PropertyColumns.GUEST_RATING
            + " AS REAL) DESC";

    private View rootView;
    private ActivityResultHandler activityResultHandler;
    private ExpandableListView listView;
    private ExpandableListAdapter listAdapter;
    private Spinner sortSpinner;
    private SearchResults propertyResults;
    /**
     * This is a spinner position, or 5 for the mode whose spinner is hidden. Every path that reads
     * the spinner leaves 5 unchanged.
     */
    private int sortOrder;

    /**
     * Static, so they are shared by all instances and set in onActivityCreated. Entry i of each
     * list matches entry i of FilterData's child group for that kind: 0 brands, 1 amenities, 2
     * categories.
     */
    static ArrayList<FilterSelection> brandsSelection = null;
    static ArrayList<FilterSelection> amenitiesSelection = null;
    static ArrayList<FilterSelection> categoriesSelection = null;


    /**
     * The three selection lists are stored only when at least three are given, taken by position
     * as brands, amenities and categories. A shorter or null outer list leaves all three keys
     * unset, so onActivityCreated reads null for them.
     */
    public static Fragment newInstance(SearchResults propertyResults, int sortOrder, ArrayList<ArrayList<Parcelable>> categorySelectionLists) {
        Bundle args = new Bundle();
        args.putParcelable("propertyList", propertyResults);
        args.putInt("sort_order", sortOrder);

        if(categorySelectionLists != null && categorySelectionLists.size() >= 3) {
            args.putParcelableArrayList("brands_selection_list", categorySelectionLists.get(0));
            args.putParcelableArrayList("amenity_selection_list", categorySelectionLists.get(1));
            args.putParcelableArrayList("category_selection_list", categorySelectionLists.get(2));
        }

        SearchResultsFilterFragment fragment = new SearchResultsFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A specific builder is chosen only when exactly one search type is set. Zero or several
     * types, or any single type other than 0 to 4, go to buildSortClauseByName, and null
     * parameters leave the bare lowest-price column. Example: types [3] with filterType 2 and
     * sortOrder 2 gives status, zero-price, city, name.
     */
    public static String buildOrderClauseForFilter(int filterType, SearchParameters parameters, int sortOrder) {

        String sortClause = PropertyColumns.LOWEST_PRICE_AMOUNT.toString();

        if (parameters != null) {
            if(parameters.getSearchTypes().size() == 1) {

                int searchType = parameters.getSearchTypes().get(0);
                switch (searchType) {
                    case 0:
                    case 1:
                    case 2:
                        sortClause = buildSortClause(parameters, sortOrder);
                        break;
                    case 3:
                        sortClause = buildGroupedSortClause(filterType, parameters, sortOrder);
                        break;
                    case 4:
                        sortClause = buildNameClause(parameters, sortOrder);
                        break;
                    case 6:
                        sortClause = buildSortClauseByName(parameters, sortOrder);
                        break;
                    default:
                        sortClause = buildSortClauseByName(parameters, sortOrder);
                }
            } else {
                sortClause = buildSortClauseByName(parameters, sortOrder);
            }

        }
        return sortClause;
    }

    /**
     * The result depends only on sortOrder; any value outside 1 to 4, including 0 and 5, gives
     * price ascending with zero prices last.
     */
    public static String buildSortClause(SearchParameters parameters, int sortOrder) {
        String orderClause;

        switch (sortOrder) {
            case 1: // price descending
                orderClause = priceZeroOrder + ", " + priceDescOrder;
                break;
            // Rows with status "P" come after the others (comparison 1 sorts after 0). Zero prices
            // go next to last, then the rest is nearest first, with zero distances last.
            case 2:
                orderClause = PropertyColumns.PROPERTY_STATUS + "= \"P\", "
                        + priceZeroOrder
                        + ", " + distanceZeroOrder
                        + ", " + distanceAscOrder;
                break;
            case 3: // proximity
                orderClause = distanceZeroOrder + ", " + distanceAscOrder;
                break;
            case 4: // rating
                orderClause = ratingZeroOrder + ", " + ratingDescOrder;
                break;
            default: // price ascending
                orderClause = priceZeroOrder + ", " + priceAscOrder;
        }

        return orderClause;
    }

    /**
     * Matches buildSortClause except that sortOrder 5 sorts by the NAME column alone.
     */
    public static String buildSortClauseByName(SearchParameters parameters, int sortOrder) {
        String orderClause;

        switch (sortOrder) {
            case 1: // price descending
                orderClause = priceZeroOrder + ", " + priceDescOrder;
                break;
            case 2:
                orderClause = PropertyColumns.PROPERTY_STATUS + "= \"P\", "
                        + priceZeroOrder
                        + ", " + distanceZeroOrder
                        + ", " + distanceAscOrder;
                break;
            case 3: // proximity
                orderClause = distanceZeroOrder + ", " + distanceAscOrder;
                break;
            case 4: // rating
                orderClause = ratingZeroOrder + ", " + ratingDescOrder;
                break;
            case 5:
                // name
                orderClause = PropertyColumns.NAME.toString();
                break;
            default: // price ascending
                orderClause = priceZeroOrder + ", " + priceAscOrder;
        }

        return orderClause;
    }

    /**
     * For sortOrder 2 and 3 the tie-breaking follows filterType: 2 groups by city then name, 3 by
     * state code, city and name, and other values use distance. sortOrder 3 with filterType 1 puts
     * distance ahead of status and price. All other sort orders match buildSortClause.
     */
    public static String buildGroupedSortClause(int filterType, SearchParameters parameters, int sortOrder) {
        String orderClause;

        switch (sortOrder) {
            case 1: // price descending
                orderClause = priceZeroOrder + ", " + priceDescOrder;
                break;
            case 2:
                switch (filterType) {
                    case 2:
                        orderClause = PropertyColumns.PROPERTY_STATUS + "= \"P\", "
                                + priceZeroOrder
                                + ", " + PropertyColumns.CITY
                                + ", " + PropertyColumns.NAME;
                        break;
                    case 3:
                        orderClause = PropertyColumns.PROPERTY_STATUS + "= \"P\", "
                                + priceZeroOrder
                                + ", " + PropertyColumns.STATE_CODE
                                + ", " + PropertyColumns.CITY
                                + ", " + PropertyColumns.NAME;
                        break;
                    default:
                        orderClause = PropertyColumns.PROPERTY_STATUS + "= \"P\", "
                                + priceZeroOrder
                                + ", " + distanceZeroOrder
                                + ", " + distanceAscOrder;
                }

                break;
            case 3: // proximity
                switch (filterType) {
                    case 1:
                        orderClause = distanceZeroOrder + ", " + distanceAscOrder
                                + ", " + PropertyColumns.PROPERTY_STATUS + "= \"P\", "
                                + priceZeroOrder;
                        break;
                    case 2:
                        orderClause = PropertyColumns.PROPERTY_STATUS + "= \"P\", "
                                + priceZeroOrder
                                + ", " + PropertyColumns.CITY
                                + ", " + PropertyColumns.NAME;
                        break;
                    case 3:
                        orderClause = PropertyColumns.PROPERTY_STATUS + "= \"P\", "
                                + priceZeroOrder
                                + ", " + PropertyColumns.STATE_CODE
                                + ", " + PropertyColumns.CITY
                                + ", " + PropertyColumns.NAME;
                        break;
                    default:
                        orderClause = PropertyColumns.PROPERTY_STATUS + "= \"P\", "
                                + priceZeroOrder
                                + ", " + distanceZeroOrder
                                + ", " + distanceAscOrder;
                }
                break;
            case 4: // rating
                orderClause = ratingZeroOrder + ", " + ratingDescOrder;
                break;
            default: // price ascending
                orderClause = priceZeroOrder + ", " + priceAscOrder;
        }

        return orderClause;
    }

    /**
     * Always the name column, whatever sortOrder holds.
     */
    public static String buildNameClause(SearchParameters parameters, int sortOrder) {
        return PropertyColumns.NAME.toString();
    }

    /**
     * Always tracks the cancel action. Until onAttach has stored a handler, nothing finishes.
     */
    protected void cancelFilter() {
        trackAction("Filter - Cancel");
        if (activityResultHandler != null) {
            activityResultHandler.setResultAndFinish(Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * Beyond tracking, nothing happens until updateListAdapter has installed an adapter.
     */
    protected void applyFilter() {
        trackAction("Filter - Apply");
        if (listAdapter != null) {
            FilterData filterData = ((FilterListAdapter) listAdapter).getFilterData();
            // The filtered set takes the original search parameters. If the list has no
            // selections, the unfiltered propertyResults are returned instead.
            SearchResults modifiedSearchResults = filterData.getFilteredResults();
            modifiedSearchResults.setSearchParameters(propertyResults.getSearchParameters());
            if (!((FilterListAdapter) listAdapter).hasSelections()) {
                modifiedSearchResults = propertyResults;
            }

            logger.debug("SearchFilter: hotels (" + modifiedSearchResults.getCount() + ")");

            // Apply changes
            if (activityResultHandler != null) {
                Intent i = new Intent();
                i.putExtra("filtered_property_list", modifiedSearchResults);
                // The live spinner position becomes the sort order, except for mode 5, whose
                // spinner is hidden.
                if (sortOrder != 5) {
                    sortOrder = sortSpinner.getSelectedItemPosition();
                }
                i.putExtra("sort_order", sortOrder);

                // These use the same keys as the newInstance arguments, so the caller can pass the
                // lists straight back on the next opening.
                i.putParcelableArrayListExtra("brands_selection_list", brandsSelection);
                i.putParcelableArrayListExtra("amenity_selection_list", amenitiesSelection);
                i.putParcelableArrayListExtra("category_selection_list", categoriesSelection);
                activityResultHandler.setResultAndFinish(Activity.RESULT_OK, i);
            }

            // Analytics runs after the result is set, and runs even when no handler is attached.
            sendSelectedFilters(filterData);
        }
    }

    /**
     * Puts the sort back to spinner position 2 and clears the list selections, leaving mode 5
     * untouched. The null checks let this run before the spinner or adapter exist.
     */
    public void resetFilters() {
        if (sortOrder != 5) {
            sortOrder = 2;
            if(sortSpinner != null) {
                sortSpinner.setSelection(2);
            }
        }

        if (listAdapter != null) {
            ((FilterListAdapter) listAdapter).clearSelections();
        }
    }

    /**
     * Starts a new FilterResultsTask bound to this fragment on every call.
     */
    private void filterResults(SearchResults results) {
        FilterResultsTask task = new FilterResultsTask(this);
        task.execute(results);
    }

    /**
     * Collects the NAME of each selected option by pairing its index in a static selection list
     * with the same index in FilterData's child group (0 brands, 1 amenities, 2 categories). It
     * sends these with the spinner's text to SearchFilterUtils. sortString stays null when the
     * spinner has no selected item, as in mode 5.
     */
    private void sendSelectedFilters(FilterData filterData) {
        List<String> brandsList = new ArrayList<>();
        List<String> amenitiesList = new ArrayList<>();
        List<String> categoriesList = new ArrayList<>();

        Object sortItem = sortSpinner.getSelectedItem();
        String sortString = null;

        if(sortItem != null) {
            sortString = sortItem.toString();
        }

        for(int i = 0; i < brandsSelection.size(); i++) {
            FilterSelection selection = brandsSelection.get(i);
            if(selection.isSelected()) {
                brandsList.add((String) ((Map) ((List) filterData.getChildData().get(0)).get(i)).get("NAME"));
            }
        }

        for(int i = 0; i < amenitiesSelection.size(); i++) {
            FilterSelection selection = amenitiesSelection.get(i);
            if(selection.isSelected()) {
                amenitiesList.add((String) ((Map) ((List) filterData.getChildData().get(1)).get(i)).get("NAME"));
            }
        }

        for(int i = 0; i < categoriesSelection.size(); i++) {
            FilterSelection selection = categoriesSelection.get(i);
            if(selection.isSelected()) {
                categoriesList.add((String) ((Map) ((List) filterData.getChildData().get(2)).get(i)).get("NAME"));
            }
        }

        SearchFilterUtils.trackFilterSelections(sortString, brandsList, amenitiesList, categoriesList);
    }

    /**
     * A null FilterData is ignored. Otherwise the adapter binds each group and child map's NAME
     * value to the group label and to the child checkbox, sharing the same FilterData that
     * applyFilter later reads.
     */
    public void updateListAdapter(FilterData filterData) {
        if (filterData != null) {
            listAdapter = new FilterListAdapter(this,
                    rootView.getContext(),
                    filterData.getGroupData(),
                    R.layout.list_item_search_filter_group,
                    new String[]{"NAME"},
                    new int[]{R.id.filterGroup}, filterData.getChildData(),
                    R.layout.list_item_filter_child,
                    new String[]{"NAME"},
                    new int[]{R.id.checkBox}, filterData);

            listView.setAdapter(listAdapter);

            // The expand indicator spans from 56dp to 8dp left of the list's right edge, with +0.5
            // before truncation. For a 1080px list at density 3, the bounds are (int)911.5 = 911
            // and (int)1055.5 = 1055. The width is 0 if the list has not been laid out yet.
            int listWidth = listView.getWidth();
            float density = getResources().getDisplayMetrics().density;

            // Relative bounds, which follow layout direction, exist only from API 18; older
            // versions get absolute bounds.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                listView.setIndicatorBounds(
                        (int) (listWidth - (56 * density + .5f)),
                        (int) (listWidth - (8 * density + .5f))
                );
            } else {
                listView.setIndicatorBoundsRelative(
                        (int) (listWidth - (56 * density + .5f)),
                        (int) (listWidth - (8 * density + .5f))
                );
            }
        }
    }

    /**
     * Saved state, when present, wins over the arguments, so a recreated fragment keeps the user's
     * sort and selections rather than its opening values.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle data = savedInstanceState;

        if (data == null) {
            data = getArguments();
        }

        sortOrder = data.getInt("sort_order");

        brandsSelection = data.getParcelableArrayList("brands_selection_list");
        amenitiesSelection = data.getParcelableArrayList("amenity_selection_list");
        categoriesSelection = data.getParcelableArrayList("category_selection_list");

        // The spinner was created in onCreateView, which runs before this callback.
        if(sortOrder != 5) {
            sortSpinner.setSelection(sortOrder);
        }
        propertyResults = data.getParcelable("propertyList");

        // Filtering, and so the list adapter, starts only when the results have at least one
        // entry. With none, Apply returns nothing.
        if (propertyResults.getTotalCount() > 0) {
            filterResults(propertyResults);
        }
    }

    /**
     * The host activity must implement ActivityResultHandler; any other activity makes attachment
     * throw a ClassCastException naming that activity.
     */
    @Override
    public void onAttach(Activity activity) {
        try {
            activityResultHandler = (ActivityResultHandler) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement mActivityResultHandler interface");
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_results_filter,
                container, false);

        listView = (ExpandableListView) rootView.findViewById(R.id.expandableListView1);

        View headerView = inflater.inflate(R.layout.include_search_results_filter_header, listView, false);
        sortSpinner = (Spinner) headerView.findViewById(R.id.spinnerSort);

        // Mode 5 hides the sort title and spinner and gives the spinner no adapter or listener.
        boolean isFavorites = getArguments().getInt("sort_order") == 5;

        if(isFavorites) {
            headerView.findViewById(R.id.txtSortTitle).setVisibility(View.GONE);
            sortSpinner.setVisibility(View.GONE);
        } else {
            String[] sortOptions = getResources().getStringArray(R.array.search_results_sort_choices);

            ErrorSpinnerAdapter<String> sortAdapter = new ErrorSpinnerAdapter<>(getActivity(), sortOptions);
            sortSpinner.setAdapter(sortAdapter);
            sortSpinner.setOnItemSelectedListener(new SortSelectionListener(this, sortAdapter));
        }

        // The sort controls sit in a list header, so they scroll with the options. The header is
        // added before any adapter is set, which list views before API 19 require.
        listView.addHeaderView(headerView);

        Bundle args = getArguments();
        if (args == null) {
            rootView.setVisibility(View.GONE);
        } else {
            // Rebuilt on every view creation from the two parallel arrays. A repeated key keeps
            // the later display name.
            amenityNames = new TreeMap<String, String>();
            amenityDbKeys = rootView.getResources().getStringArray(R.array.amenity_qs_db);
            amenityDisplayNames = rootView.getResources().getStringArray(R.array.amenity_qs_names);
            for (int i=0; i<amenityDbKeys.length; i++) {
                amenityNames.put(amenityDbKeys[i], amenityDisplayNames[i]);
            }

            // Button listeners
            rootView.findViewById(R.id.btn_cancel)
                    .setOnClickListener(new CancelClickListener(this));

            rootView.findViewById(R.id.btn_apply)
                    .setOnClickListener(new ApplyClickListener(this));
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("propertyList", propertyResults);
        // the sort spinner is hidden and has no adapter when sorting by name
        int sortOrder = this.sortOrder == 5 ? this.sortOrder : sortSpinner.getSelectedItemPosition();
        outState.putInt("sort_order", sortOrder);

        outState.putParcelableArrayList("brands_selection_list", brandsSelection);
        outState.putParcelableArrayList("amenity_selection_list", amenitiesSelection);
        outState.putParcelableArrayList("category_selection_list", categoriesSelection);
    }
}
