/*
 * Shows the amenity filter screen: eight fixed amenities with checkboxes, a line of applied filter
 * names with a clear action, and a button that says whether any hotels match. Arguments supply the
 * search facets, the currently matched hotel codes and the applied filter codes. The two string
 * lists are copied into working lists, so changes stay local until the show-hotels button writes
 * them back. Each toggle flows from the adapter to onFilterChanged, which stores the codes and
 * runs the presenter; the presenter refills the shared working match list and calls
 * onFilterMatched, which updates the button.
 */
package com.pelridor.mrt.features.book_stay.search_results.amenities_filter.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.response.search_filters.MatchingSearchFacets;
import com.pelridor.mrt.features.book_stay.search_results.amenities_filter.AmenitiesFilterContract;
import com.pelridor.mrt.features.book_stay.search_results.amenities_filter.presenter.AmenitiesFilterPresenter;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.common.font.FontableButton;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AmenitiesFilterFragment
        extends MarriottBaseFragment
        implements View.OnClickListener,
        AmenitiesFilterContract.FilterMatchListener,
        AmenitiesFilterAdapter.AdapterListener {

    /**
     * Keys for the arguments bundle; only the facets key is public.
     */
    public final static String EXTRA_SEARCH_FACETS = "extra_search_facets";
    private static final String EXTRA_FILTERED_MARSHA_CODES = "extra_filtered_marsha_codes";
    private static final String EXTRA_FILTER_CODES = "extra_filter_codes";
    private View mClearFilterLinearLayout;
    private TextView mAppliedAmenityFiltersTextView;
    private View mAmenityHeaderDivider;
    private RecyclerView mAmentiesRecyclerView;
    /**
     * Lists taken from the arguments; they are written in place only when the show-hotels button
     * is pressed.
     */
    private ArrayList<String> mFilteredMarshaCodes;
    private ArrayList<String> mFilterCodes;
    private AmenitiesFilterAdapter mAmenitiesFilterAdapter;
    private FontableButton mShowHotelsBtn;
    /**
     * Rows shown by the adapter. prepareAmenityData appends to it, so it must be cleared before a
     * rebuild.
     */
    private List<AmenityItem> mAmenitiesFilterItems = new ArrayList<>();

    /**
     * Public because the adapter compares against it to show the pet-policy text. Codes are
     * matched case-sensitively in findFilteredItemsAndUpdateUI and case-insensitively in
     * getIsChecked.
     */
    public static final String AMENITY_CODE_PET_FRIENDLY = "pet-friendly";
    private static final String AMENITY_CODE_POOL = "pool";
    private static final String AMENITY_CODE_FITNESS_CENTER = "fitness-center";
    private static final String AMENITY_CODE_BREAKFAST = "breakfast";
    private static final String AMENITY_CODE_AIRPORT_SUTTLE = "airport-shuttle";
    private static final String AMENITY_CODE_KITCHEN = "kitchen";
    private static final String AMENITY_CODE_RESTAURANT_ONSITE = "restaurant-on-site";
    private static final String AMENITY_CODE_SPA = "spa";

    private AmenitiesFilterContract.FilterPresenter mPresenter;
    private List<MatchingSearchFacets> mMatchingSearchFacetsList = new ArrayList<>();
    /**
     * Working list of matched hotel codes, shared with the presenter, which clears and refills it
     * on each filter run.
     */
    private ArrayList<String> mCurrentFilteredMarshaCodes = new ArrayList<>();
    /**
     * Working copy of the applied filter codes; it decides which rows start checked and which
     * names are listed.
     */
    private ArrayList<String> mCurrentFilterCodes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMatchingSearchFacetsList = getArguments().getParcelableArrayList(EXTRA_SEARCH_FACETS);
        mFilteredMarshaCodes = getArguments().getStringArrayList(EXTRA_FILTERED_MARSHA_CODES);
        mFilterCodes = getArguments().getStringArrayList(EXTRA_FILTER_CODES);
        // Both string lists must be present in the arguments, since addAll is called on them
        // without a null check.
        mCurrentFilterCodes.addAll(mFilterCodes);
        mCurrentFilteredMarshaCodes.addAll(mFilteredMarshaCodes);
        // The presenter gets the working list, not the argument list, so matches stay out of the
        // caller's list until the user confirms.
        mPresenter = new AmenitiesFilterPresenter(this,mMatchingSearchFacetsList,mCurrentFilteredMarshaCodes);
    }

    /**
     * Puts the three lists into a new Bundle; onCreate reads them back under the same keys.
     */
    public static AmenitiesFilterFragment newInstance(ArrayList<MatchingSearchFacets> searchFacets,
                                                      ArrayList<String> filteredHotelMarshaCodes,
                                                      ArrayList<String> filterCodes) {

        AmenitiesFilterFragment fragment = new AmenitiesFilterFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_SEARCH_FACETS, searchFacets);
        args.putStringArrayList(EXTRA_FILTERED_MARSHA_CODES, filteredHotelMarshaCodes);
        args.putStringArrayList(EXTRA_FILTER_CODES, filterCodes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_amenities_filter, container, false);
        v.findViewById(R.id.clear_amenities_filters).setOnClickListener(this);

        mClearFilterLinearLayout = v.findViewById(R.id.clear_filter_linear_layout);
        mAppliedAmenityFiltersTextView = v.findViewById(R.id.applied_amenities_filter);
        mAmenityHeaderDivider = v.findViewById(R.id.amenities_header_divider);

        mAmentiesRecyclerView = v.findViewById(R.id.amenities_filter_recycler_view);
        // Must run after mAmentiesRecyclerView is found, because it creates the adapter and
        // attaches it there.
        prepareAmenityData(false);
        // The button is looked up before the filter runs below, because the presenter's callback
        // sets the button's label.
        mShowHotelsBtn = v.findViewById(R.id.show_hotels_btn);
        mShowHotelsBtn.setOnClickListener(this);
        v.findViewById(R.id.search_amenities_cancel_button).setOnClickListener(this);

        // With saved filters, the presenter recomputes the matches and the applied names are
        // shown. With none, the button count is the number of facets: 12 facets give an enabled
        // button, 0 give a disabled one.
        if (mCurrentFilterCodes != null && mCurrentFilterCodes.size() > 0) {
            mPresenter.filter(mCurrentFilterCodes);
            findFilteredItemsAndUpdateUI();
        } else if (mMatchingSearchFacetsList != null) {
            int filterResultCount = mMatchingSearchFacetsList.size();
            showResultCountOnButton(filterResultCount);
        }

        return v;
    }

    /**
     * Maps each working code to its label by exact, case-sensitive match, keeping the order of
     * mCurrentFilterCodes; codes outside the eight known ones are dropped. The result goes through
     * onSelectedFilterItems, the same path the adapter uses.
     */
    private void findFilteredItemsAndUpdateUI() {
        ArrayList<String> names = new ArrayList<>();
        for (String code : mCurrentFilterCodes) {
            String name = "";
            switch (code) {
                case AMENITY_CODE_PET_FRIENDLY:
                    name = getString(R.string.PET_AMENITY_FILTER_LABEL);
                    break;
                case AMENITY_CODE_AIRPORT_SUTTLE:
                    name = getString(R.string.AIRPORT_SHUTTLE_AMENITY_FILTER_LABEL);
                    break;
                case AMENITY_CODE_FITNESS_CENTER:
                    name = getString(R.string.FITNESS_AMENITY_FILTER_LABEL);
                    break;
                case AMENITY_CODE_BREAKFAST:
                    name = getString(R.string.BREAKFAST_AMENITY_FILTER_LABEL);
                    break;
                case AMENITY_CODE_KITCHEN:
                    name = getString(R.string.KITCHEN_AMENITY_FILTER_LABEL);
                    break;
                case AMENITY_CODE_POOL:
                    name = getString(R.string.POOL_AMENITY_FILTER_LABEL);
                    break;
                case AMENITY_CODE_RESTAURANT_ONSITE:
                    name = getString(R.string.RESTAURANT_AMENITY_FILTER_LABEL);
                    break;
                case AMENITY_CODE_SPA:
                    name = getString(R.string.SPA_AMENITY_FILTER_LABEL);
                    break;
                default:
                    // Unknown codes have no label to show
                    continue;
            }
            names.add(name);
        }
        onSelectedFilterItems(names);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The navigation button is hidden while this screen is resumed and shown again in onPause.
        hideNavigationButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        showNavigationButton();
    }

    /**
     * Appends one item per amenity, each checked when its code is in mCurrentFilterCodes. With
     * isUpdateAdapter true, the existing adapter gets the list and rebinds, so it must already
     * exist. With false, a new adapter is created and attached to the recycler view.
     */
    public void prepareAmenityData(boolean isUpdateAdapter) {

        // Add amenity filter items
        AmenityItem petAmenity =
                new AmenityItem(getString(R.string.PET_AMENITY_FILTER_LABEL),
                        AmenitiesFilterFragment.AMENITY_CODE_PET_FRIENDLY,
                        R.drawable.ico_pet,getIsChecked(AMENITY_CODE_PET_FRIENDLY));

        mAmenitiesFilterItems.add(petAmenity);

        AmenityItem poolAmenity =
                new AmenityItem(getString(R.string.POOL_AMENITY_FILTER_LABEL),
                        AmenitiesFilterFragment.AMENITY_CODE_POOL,
                        R.drawable.ico_pool,getIsChecked(AMENITY_CODE_POOL));

        mAmenitiesFilterItems.add(poolAmenity);

        AmenityItem fitnessAmenity =
                new AmenityItem(getString(R.string.FITNESS_AMENITY_FILTER_LABEL),
                        AmenitiesFilterFragment.AMENITY_CODE_FITNESS_CENTER,
                        R.drawable.ico_fitness,getIsChecked(AMENITY_CODE_FITNESS_CENTER));

        mAmenitiesFilterItems.add(fitnessAmenity);

        AmenityItem breakfastAmenity =
                new AmenityItem(getString(R.string.BREAKFAST_AMENITY_FILTER_LABEL),
                        AmenitiesFilterFragment.AMENITY_CODE_BREAKFAST,
                        R.drawable.ico_breakfast,getIsChecked(AMENITY_CODE_BREAKFAST));

        mAmenitiesFilterItems.add(breakfastAmenity);

        AmenityItem airportShuttleAmenity =
                new AmenityItem(getString(R.string.AIRPORT_SHUTTLE_AMENITY_FILTER_LABEL),
                        AmenitiesFilterFragment.AMENITY_CODE_AIRPORT_SUTTLE,
                        R.drawable.ico_airport,getIsChecked(AMENITY_CODE_AIRPORT_SUTTLE));

        mAmenitiesFilterItems.add(airportShuttleAmenity);

        AmenityItem kitchenAmenity =
                new AmenityItem(getString(R.string.KITCHEN_AMENITY_FILTER_LABEL),
                        AmenitiesFilterFragment.AMENITY_CODE_KITCHEN,
                        R.drawable.ico_kitchen,getIsChecked(AMENITY_CODE_KITCHEN));

        mAmenitiesFilterItems.add(kitchenAmenity);

        AmenityItem restaurantAmenity =
                new AmenityItem(getString(R.string.RESTAURANT_AMENITY_FILTER_LABEL),
                        AmenitiesFilterFragment.AMENITY_CODE_RESTAURANT_ONSITE,
                        R.drawable.ico_restaurant,getIsChecked(AMENITY_CODE_RESTAURANT_ONSITE));

        mAmenitiesFilterItems.add(restaurantAmenity);

        AmenityItem spaAmenity =
                new AmenityItem(getString(R.string.SPA_AMENITY_FILTER_LABEL),
                        AmenitiesFilterFragment.AMENITY_CODE_SPA,
                        R.drawable.ico_spa,getIsChecked(AMENITY_CODE_SPA));

        mAmenitiesFilterItems.add(spaAmenity);

        if (isUpdateAdapter) {
            mAmenitiesFilterAdapter.updateAdapterData(mAmenitiesFilterItems);
        } else {
            mAmenitiesFilterAdapter = new AmenitiesFilterAdapter(mAmenitiesFilterItems, this);
            mAmentiesRecyclerView.setAdapter(mAmenitiesFilterAdapter);
        }
    }

    /**
     * Case-insensitive membership test; a null working list means nothing is checked. A saved
     * "Pool" still checks the pool row.
     */
    private boolean getIsChecked(String filterCode) {
        if (mCurrentFilterCodes != null) {
            Iterator<String> iterator = mCurrentFilterCodes.iterator();
            while (iterator.hasNext()) {
                if (StringUtils.equalsIgnoreCase(filterCode, iterator.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
    }

    @Override
    public void onFilterChanged(ArrayList<String> filterChange) {
        // The adapter's list is copied rather than kept, since the adapter keeps changing its own
        // list.
        if (mCurrentFilterCodes != null) {
            mCurrentFilterCodes.clear();
            mCurrentFilterCodes.addAll(filterChange);
        }
        // The presenter, unlike mCurrentFilterCodes, receives the adapter's own list.
        mPresenter.filter(filterChange);
    }

    @Override
    public void onSelectedFilterItems(ArrayList<String> checkedFilterNames) {

        // Joins names with ", " and no trailing separator: ["A", "B", "C"] gives "A, B, C", since
        // index 2 is the last and nothing follows it. A null or empty list hides the clear row and
        // the divider instead.
        if (checkedFilterNames != null && !checkedFilterNames.isEmpty()) {
            mClearFilterLinearLayout.setVisibility(View.VISIBLE);
            mAmenityHeaderDivider.setVisibility(View.VISIBLE);
            mAppliedAmenityFiltersTextView.setText("");
            int totalAmenitiesApplied = checkedFilterNames.size();
            int index = 0;
            for (String filterName : checkedFilterNames) {
                mAppliedAmenityFiltersTextView.append(filterName);
                if (index != totalAmenitiesApplied - 1) {
                    mAppliedAmenityFiltersTextView.append(", ");
                }
                index++;
            }
        } else {
            filterLayoutVisibilityGone();
        }

    }

    @Override
    public void onFilterMatched(ArrayList<String> matchedCodes) {
        // The match count sets the button. The list becomes the working match list; in the usual
        // path it is already the same object the presenter filled.
        int filterResultCount = matchedCodes.size();
        showResultCountOnButton(filterResultCount);
        mCurrentFilteredMarshaCodes = matchedCodes;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel only pops the back stack, so the argument lists keep their earlier values.
            case R.id.search_amenities_cancel_button:
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
                break;
            // Working codes are cleared before the rebuild so getIsChecked returns false for every
            // row. The item list is emptied so the rebuild does not append a second set.
            case R.id.clear_amenities_filters:
                mAmenitiesFilterItems.clear();
                mCurrentFilterCodes.clear();
                prepareAmenityData(true);
                mAppliedAmenityFiltersTextView.setText("");
                filterLayoutVisibilityGone();
                break;
            case R.id.show_hotels_btn:

                // Copies the working codes and matches into the argument lists in place, then
                // leaves through the activity's back handling.
                if (mCurrentFilterCodes != null) {
                    mFilterCodes.clear();
                    mFilterCodes.addAll(mCurrentFilterCodes);
                }
                if (mCurrentFilteredMarshaCodes != null) {
                    mFilteredMarshaCodes.clear();
                    mFilteredMarshaCodes.addAll(mCurrentFilteredMarshaCodes);
                }
                goBackToPreviousFragment();
                break;
        }
    }

    void showResultCountOnButton(int filterCount) {
        String seeResultsText;
        // Any positive count enables the button with the primary background; zero disables it with
        // a gray color.
        if (filterCount > 0) {
            seeResultsText = getString(R.string.SEE_RESULTS_AMENITY_FILTER);
            mShowHotelsBtn.setBackground(getResources().getDrawable(R.drawable.bg_button_cta_primary));
            mShowHotelsBtn.setEnabled(true);
        } else {
            seeResultsText = getString(R.string.NO_MATCHES_AMENITY_FILTER);
            mShowHotelsBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ui_gray_dark));
            mShowHotelsBtn.setEnabled(false);
        }

        mShowHotelsBtn.setText(seeResultsText);
    }

    public void goBackToPreviousFragment() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Hides only the clear row and the divider; the text of applied names is not reset here.
     */
    private void filterLayoutVisibilityGone() {
        mClearFilterLinearLayout.setVisibility(View.GONE);
        mAmenityHeaderDivider.setVisibility(View.GONE);
    }
}
