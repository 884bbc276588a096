/*
 * Builds a hotel-directory filter screen with brand buttons, a clickable region map with matching
 * region buttons, and two-column amenity and category checkboxes, and keeps the inherited search
 * parameters in step with every selection. Each change calls countExploreResults, which runs one
 * property-retrieval request at a time. It sends a quick count first and, when that count is 30 or
 * less, follows it with an accurate count; changes made while a request is outstanding are queued
 * as a single rerun. updateResults turns the counts into the submit button's label and into
 * mSearchCount and mAccurateCount, and the submit click uses those two values to choose between
 * the search-results screen and the explore pager. Views and typed arrays are built in
 * onCreateView, sized and restored in onActivityCreated, and the typed arrays are recycled in
 * onDestroyView.
 */
package com.draneria.spg.explore;

import com.draneria.spg.explore.activity.ExploreResultsPagerActivity;
import com.draneria.spg.explore.activity.HotelDirectoryActivity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torlator.tools.DebounceTools;
import com.torlator.view.ClickableLayeredImageView;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.draneria.shared.agents.PropertyRetrievalAgent;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.service.SearchResults;
import com.draneria.spg.common.activity.BaseActivity;
import com.draneria.spg.BaseFragment;
import com.draneria.spg.R;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.search.SearchResultsActivity;

import java.util.ArrayList;

public class HotelDirectoryFragment extends BaseFragment implements ExploreInterface {

    private static final int BRAND_GRID_NUM_OF_COLUMNS = 4;

    /**
     * Largest result count that still opens the explore pager instead of the results list; the
     * submit click compares both the quick and the accurate count against it.
     */
    protected static final int RESULT_COUNT_USE_PAGER = 10;

    /**
     * Bundle keys for the four selection arrays, written in onSaveInstanceState and read back in
     * restoreSelections.
     */
    private final String EXTRA_AMENITY_BOOLS = "amenity_bools";
    private final String EXTRA_CATEGORY_BOOLS = "category_bools";
    private final String EXTRA_REGION_BOOLS = "region_bools";
    private final String EXTRA_BRAND_BOOLS = "brand_bools";

    private static final String EXTRA_COUNT = "count";
    private static final String EXTRA_ACCURATE_COUNT = "accurate_count";

    /**
     * Result of the latest completed count request, or null if that request returned no result.
     * The submit click passes it on, so after an accurate count it holds the accurate result.
     */
    private SearchResults mSearchResults;
    private TypedArray mBrandIds;
    private ArrayList<CheckBox> mAmenityChecks;
    private ArrayList<CheckBox> mCategoryChecks;
    private View mShowHotelsButton;
    private ClickableLayeredImageView mClickableMapImage;
    private Button mSearchButton;
    private String[] mAmenityNames;
    private String[] mCategoryNames;
    /**
     * Parallel to the checkbox lists and name arrays: index i is the checked state of checkbox i,
     * which is also the index passed to the search parameters.
     */
    private boolean[] mAmenityBools;
    private boolean[] mCategoryBools;
    private boolean[] mBrandBools;
    private boolean[] mRegionBools;
    /**
     * Read only for its length, which sizes mRegionBools. Region index i selects entry i of both
     * drawable arrays, map layer i and mRegionViews[i].
     */
    private int[] mRegionIds;
    private TypedArray mRegionSelectedDrawables;
    private TypedArray mRegionUnselectedDrawables;
    private float mScreenWidth;
    private float mTotalButtonsPadding;
    /**
     * Starts at 0 before any request. It is -1 while unknown, because each quick count and each
     * failed request resets it; otherwise it holds the count from the latest accurate request.
     */
    private int mAccurateCount;
    /**
     * Set only by quick counts of 30 or less and reset to -1 otherwise, so a quick count above 30
     * leaves it at -1.
     */
    private int mSearchCount = 0;
    /**
     * Single-flight flag for countExploreResults: true while a request is outstanding.
     */
    private boolean mCountWaitingOnResults = false;
    /**
     * Set when a selection changes during an outstanding request, so the completion callback
     * issues one fresh quick count instead of several overlapping requests.
     */
    private boolean mCountRequestNewResultWhenAvailable = false;
    private View[] mBrandViews;
    private View[] mRegionViews;

    public static Fragment newInstance() {
        return new HotelDirectoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDoOmniture = false;
        // Region state is sized from this key array, so this array, both drawable arrays and the
        // six region buttons must line up by index.
        mRegionIds = getResources().getIntArray(R.array.geo_locations_keys);
        mRegionBools = new boolean[mRegionIds.length];
        mRegionSelectedDrawables = getResources().obtainTypedArray(R.array.region_selected_images);
        mRegionUnselectedDrawables = getResources().obtainTypedArray(R.array.region_unselected_images);
        mSearchParameters = new SearchParameters();
        mSearchParameters.addSearchType(9);
        // Filter 2 matches the quick-count filter in countExploreResults; accurate counts and the
        // submit click work on copies switched to filter 1.
        mSearchParameters.setFilter(2);

        View v = inflater.inflate(R.layout.fragment_hotel_directory, null);
        loadViews(inflater, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both drawable arrays are obtained again in onCreateView and mBrandIds in createButtons,
        // so each rebuilt view gets fresh arrays after these are recycled.
        mRegionSelectedDrawables.recycle();
        mRegionUnselectedDrawables.recycle();
        mBrandIds.recycle();
    }

    private void loadViews(LayoutInflater inflater, View v) {
        // Checkboxes come first and createButtons fills mBrandViews and mRegionViews last;
        // onActivityCreated relies on all of them being present.
        createCheckBoxes(inflater, v);

        mSearchButton = (Button) v.findViewById(R.id.txtSearchPrompt);

        mClickableMapImage = (ClickableLayeredImageView) v.findViewById(R.id.clickable_image_map);
        mClickableMapImage.setOnLayerClickListener(new ClickableLayeredImageView.OnLayerClickListener() {
            @Override
            public void onLayerClicked(int clickedLayerIndex) {
                handleMapLayerClick(clickedLayerIndex);
            }
        });

        mShowHotelsButton = v.findViewById(R.id.layout_submit_button);
        // Only the first click in a 1000 ms window starts an activity, so rapid taps open one
        // screen.
        mShowHotelsButton.setOnClickListener(new DebounceTools.OnFirstClickListener(1000L) {
            @Override
            public void onFirstClick(View v) {
                // A copy is submitted so the fragment's own parameters keep the quick filter for
                // later counts.
                SearchParameters sp = new SearchParameters(mSearchParameters);
                sp.setFilter(1);
                Intent i;
                // Taken when there is no usable count yet (initial 0, -1 during a pending quick
                // count or after a failure) or the accurate count is zero; the plain search opens
                // with only the parameters.
                if (mSearchCount < 1 || mAccurateCount == 0){
                    i = new Intent(getActivity(), SearchResultsActivity.class);
                    i.putExtra("mode", 3);
                    i.putExtra("search_parameters", sp);
                } else if (mSearchCount > RESULT_COUNT_USE_PAGER && (mAccurateCount <= 0 || mAccurateCount > RESULT_COUNT_USE_PAGER)) {
                    i = new Intent(getActivity(), SearchResultsActivity.class);
                    i.putExtra("mode", 3);
                    i.putExtra("search_parameters", sp);
                    i.putExtra("props", mSearchResults);
                } else {
                    i = new Intent(getActivity(), ExploreResultsPagerActivity.class);
                    i.putExtra("query_parameters", sp);
                    i.putExtra("result_type", 2);
                    i.putExtra("hotel_ids", mSearchResults);
                }
                startActivity(i);
            }
        });
        createButtons(v);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only selections and counts are stored; restoreSelections rebuilds the search parameters
        // from the arrays and requests fresh counts.
        outState.putBooleanArray(EXTRA_BRAND_BOOLS, mBrandBools);
        outState.putBooleanArray(EXTRA_REGION_BOOLS, mRegionBools);
        outState.putBooleanArray(EXTRA_CATEGORY_BOOLS, mCategoryBools);
        outState.putBooleanArray(EXTRA_AMENITY_BOOLS, mAmenityBools);
        outState.putInt(EXTRA_COUNT, mSearchCount);
        outState.putInt(EXTRA_ACCURATE_COUNT, mAccurateCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width in pixels of the default display; together with the 24 dp padding it sizes the
        // four-column brand grid.
        mScreenWidth = metrics.widthPixels;

        mTotalButtonsPadding = getPixels(24);

        // Must follow the width and padding assignments, because resizeButton caches the cell size
        // on first use. For example, 1080 px wide at density 3 gives (1080 - 72) / 4 = 252 px per
        // button height.
        resizeButtons();

        if (savedInstanceState != null) {
            // Runs after the views exist, so saved selections can be pushed into the freshly built
            // buttons, map and checkboxes.
            restoreSelections(savedInstanceState);
        }
    }

    private void restoreSelections(Bundle savedInstanceState) {

        // Brands
        mBrandBools = savedInstanceState.getBooleanArray(EXTRA_BRAND_BOOLS);

        // All buttons were created unselected, so toggling a saved brand selects it, and its new
        // state, true, goes into the search parameters.
        for (int i = 0; i < mBrandBools.length; i++) {
            if (mBrandBools[i]) {
                updateButtonUi(mBrandViews[i]);
                mSearchParameters.setBrandByIndex(i, mBrandViews[i].isSelected());
            }
        }

        // Geo Regions
        mRegionBools = savedInstanceState.getBooleanArray(EXTRA_REGION_BOOLS);

        // Only selected regions are applied; the rebuilt region flags start all false.
        for (int mapLayerIndex = 0; mapLayerIndex < mRegionBools.length; mapLayerIndex++) {
            // Set geo region
            if (mRegionBools[mapLayerIndex]) {
                mSearchParameters.setGeoRegionByIndex(mapLayerIndex, mRegionBools[mapLayerIndex]);

                // Set image map layer image for click
                mClickableMapImage.setLayerByIndex(getResources().getDrawable(mRegionSelectedDrawables.getResourceId(mapLayerIndex, -1)),
                        mapLayerIndex);

                // Set region buttons
                mRegionViews[mapLayerIndex].setSelected(mRegionBools[mapLayerIndex]);

            }
        }

        // Categories
        mCategoryBools = savedInstanceState.getBooleanArray(EXTRA_CATEGORY_BOOLS);

        // setChecked fires the listener from createCheckBoxes when the state changes. Each
        // restored check therefore also writes the parameters and starts or queues a quick count.
        for (int i = 0; i < mCategoryBools.length; i++) {
            mCategoryChecks.get(i).setChecked(mCategoryBools[i]);
            if (mCategoryBools[i]) {
                mSearchParameters.setSPGCategoryByIndex(i, mCategoryBools[i]);
            }
        }

        // Amentities
        mAmenityBools = savedInstanceState.getBooleanArray(EXTRA_AMENITY_BOOLS);

        // Every amenity index is written to the parameters, true or false, and checked boxes also
        // fire their listener as above.
        for (int i = 0; i < mAmenityBools.length; i++) {
            mSearchParameters.setQuickSelectByIndex(i, mAmenityBools[i]);
            mAmenityChecks.get(i).setChecked(mAmenityBools[i]);
        }

        // check count on first request
        countExploreResults(false);
    }

    /**
     * getAccurateCount false requests the quick count under filter 2 and resets both counts; true
     * requests the exact count under filter 1 and keeps mSearchCount. A call made while a request
     * is outstanding only sets the rerun flag, so many fast changes lead to one more request.
     */
    protected void countExploreResults(final boolean getAccurateCount) {
        if (mCountWaitingOnResults) {
            mCountRequestNewResultWhenAvailable = true;
        } else {
            mCountWaitingOnResults = true;

            if (!getAccurateCount) {
                mAccurateCount = -1;
                mSearchCount = -1;
            }

            BaseActivity activity = (BaseActivity) getActivity();
            // A missing or finishing host activity ends the attempt, and the flag is cleared so
            // the next call can start a request.
            if (activity == null || activity.isFinishing()) {
                mCountWaitingOnResults = false;
                return;
            }

            SearchParameters sp = new SearchParameters(mSearchParameters);
            if (getAccurateCount) {
                sp.setFilter(1);
            } else {
                sp.setFilter(2);
            }
            GroundControl.uiAgent(HotelDirectoryFragment.this,
                    new PropertyRetrievalAgent(getActivity(), sp))
                    .uiCallback(new SimpleNetworkAgentListener<PropertyRetrievalAgent.PropertyRetrievalResult, Void>(getActivity()) {
                        @Override
                        public void onCompletion(String agentIdentifier, final PropertyRetrievalAgent.PropertyRetrievalResult result) {
                            super.onCompletion(agentIdentifier, result);
                            // The result replaces mSearchResults before updateResults or the
                            // submit click read it.
                            mSearchResults = result != null ? result.getQueryResult() : null;

                            // Cleared before updateResults so that it can chain the accurate
                            // request.
                            mCountWaitingOnResults = false;
                            if (result != null && result.isSuccessful()) {
                                updateResults(getAccurateCount);
                            } else {
                                clearResults();
                            }

                            // A queued change wins over the chained accurate count: updateResults
                            // skips that request while this flag is set, and a fresh quick count
                            // goes out here.
                            if (mCountRequestNewResultWhenAvailable) {
                                mCountRequestNewResultWhenAvailable = false;
                                countExploreResults(false);
                            }
                        }
                    }).execute();
        }
    }

    /**
     * Called from the completion callback only for a successful result, after mSearchResults has
     * been set from it.
     */
    public void updateResults(boolean accurateResult) {
        if (getActivity() == null) {
            return;
        }
        String label;
        String countString;
        int count = mSearchResults.size();

        // Small quick counts are followed by an accurate count request
        if (accurateResult || count > 30){
            if (accurateResult) {
                countString = Integer.toString(count);
            } else if (count == 0) {
                countString = "0";
            } else if (count > 100){
                countString = getString(R.string.more_than) + "100";
            } else if (count > 50) {
                countString = getString(R.string.fewer_than) + "100";
            } else if (count > 25) {
                countString = getString(R.string.fewer_than) + "50";
            } else {
                countString = getString(R.string.fewer_than) + "25";
            }
            // The raw count picks the plural form, while the shown text is the exact number or the
            // range.
            label = getResources().getQuantityString(R.plurals.explore_show_hotels_count, count, countString);
            mSearchButton.setText(label);
            if (accurateResult) {
                mAccurateCount = count;
            }
        } else {
            // The label keeps its previous text until the accurate count arrives.
            mSearchCount = count;
            if (!mCountRequestNewResultWhenAvailable){
                mCountWaitingOnResults = false;
                countExploreResults(true);
            }
        }
    }

    /**
     * Used for failed or null results, and only touches the button while attached.
     */
    public void clearResults() {
        if (getActivity() != null) {
            mSearchButton.setText(getString(R.string.explore_show_hotels));
            mAccurateCount = -1;
            mSearchCount = -1;
        }
    }

    private void createButtons(View inflatedView) {
        // brand_ids holds view ids from the layout. The position of each id is the brand index
        // passed to the search parameters and stored in the view's tag.
        mBrandIds = getResources().obtainTypedArray(R.array.brand_ids);
        mBrandBools = new boolean[mBrandIds.length()];
        mBrandViews = new View[mBrandIds.length()];
        for (int i = 0; i < mBrandIds.length(); i++) {
            View btn = inflatedView.findViewById(mBrandIds.getResourceId(i,0));
            btn.setSelected(false);
            mBrandBools[i] = false;
            mBrandViews[i] = btn;
            btn.setTag(Integer.valueOf(i));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateButtonUi(v);
                    mSearchParameters.setBrandByIndex((Integer)v.getTag(), v.isSelected());
                    mBrandBools[((Integer)v.getTag()).intValue()] = v.isSelected();
                    countExploreResults(false);
                }
            });
        }

        // Slot order must match the map layer order, since handleMapLayerClick uses one index for
        // the layer, the button, the flags and the parameters.
        mRegionViews = new View[6];
        mRegionViews[0] = inflatedView.findViewById(R.id.btn_north_america);
        mRegionViews[1] = inflatedView.findViewById(R.id.btn_south_america);
        mRegionViews[2] = inflatedView.findViewById(R.id.btn_europe);
        mRegionViews[3] = inflatedView.findViewById(R.id.btn_africa);
        mRegionViews[4] = inflatedView.findViewById(R.id.btn_middle_east);
        mRegionViews[5] = inflatedView.findViewById(R.id.btn_asia_pacific);

        for (int i = 0; i < mRegionViews.length; i++) {
            // Copied to a final local so each listener keeps its own index.
            final int index = i;
            mRegionViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleMapLayerClick(index);
                }
            });
        }
    }

    private void resizeButtons() {
        for (int i = 0; i < mBrandViews.length; i++) {
            View btn = mBrandViews[i];
            resizeButton(btn);
        }
    }

    @Override
    public void setFocus() {
    }

    /**
     * Toggles rather than setting a given state, and callers read isSelected afterwards. The view
     * must be an ImageView, as the casts require.
     */
    private void updateButtonUi(View buttonView) {
        if (buttonView.isSelected()) {
            buttonView.setSelected(false);
            ((ImageView) buttonView).clearColorFilter();
            buttonView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            buttonView.setSelected(true);
            ((ImageView) buttonView).setColorFilter(Color.WHITE);
            buttonView.setBackgroundColor(getResources().getColor(R.color.spg_primary));
        }
    }

    /**
     * Shared by map layer taps and region buttons so both stay in step. It flips the flag, swaps
     * the layer drawable, mirrors the state into the button and the parameters, and then recounts.
     */
    private void handleMapLayerClick(int mapLayerIndex) {
        if (mRegionBools[mapLayerIndex]) {
            mRegionBools[mapLayerIndex] = false;
            mClickableMapImage.setLayerByIndex(getResources().getDrawable(mRegionUnselectedDrawables.getResourceId(mapLayerIndex, -1)),
                    mapLayerIndex);
        } else {
            mRegionBools[mapLayerIndex] = true;
            mClickableMapImage.setLayerByIndex(getResources().getDrawable(mRegionSelectedDrawables.getResourceId(mapLayerIndex, -1)),
                    mapLayerIndex);
        }

        mSearchParameters.setGeoRegionByIndex(mapLayerIndex, mRegionBools[mapLayerIndex]);
        mRegionViews[mapLayerIndex].setSelected(mRegionBools[mapLayerIndex]);
        countExploreResults(false);
    }

    public void createCheckBoxes(LayoutInflater inflater, View v) {
        mAmenityChecks = new ArrayList<CheckBox>();
        LinearLayout amenitiesLayoutLeft = (LinearLayout)v.findViewById(R.id.layout_amenities_left);
        LinearLayout amenitiesLayoutRight = (LinearLayout)v.findViewById(R.id.layout_amenities_right);
        mAmenityNames = getResources().getStringArray(R.array.amenity_qs_names);
        mAmenityBools = new boolean[mAmenityNames.length];

        // Index of the last checkbox in the left column; the left column gets the extra box on odd
        // counts. For example, 7 names give ceil(3.5) - 1 = 3, so indexes 0 to 3 go left and 4 to
        // 6 go right.
        int leftCount = (int) Math.ceil(1.0 * mAmenityNames.length / 2.0) - 1;
        // Shared by both loops, so every amenity and category checkbox gets a distinct id counting
        // up from the inflated layout's own id.
        int idTicker = 0;
        for (int i = 0; i < mAmenityNames.length; i++) {
            mAmenityBools[i] = false;
            CheckBox cb = (CheckBox) inflater.inflate(R.layout.include_explore_hotels_checkbox, null);
            if (idTicker == 0) {
                idTicker = cb.getId();
            } else {
                idTicker++;
            }
            cb.setId(idTicker);
            // The tag carries the array index, which the listener uses for both the parameters and
            // the flags.
            cb.setTag(Integer.valueOf(i));
            cb.setText(mAmenityNames[i]);

            if (i <= leftCount) {
                amenitiesLayoutLeft.addView(cb);
            } else {
                amenitiesLayoutRight.addView(cb);
            }

            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mSearchParameters.setQuickSelectByIndex((Integer) buttonView.getTag(), isChecked);
                    mAmenityBools[((Integer) buttonView.getTag()).intValue()] = isChecked;
                    countExploreResults(false);
                }
            });
            mAmenityChecks.add(cb);
        }

        mCategoryChecks = new ArrayList<CheckBox>();
        LinearLayout categoriesLayoutLeft = (LinearLayout)v.findViewById(R.id.layout_categories_left);
        LinearLayout categoriesLayoutRight = (LinearLayout)v.findViewById(R.id.layout_categories_right);
        mCategoryNames = getResources().getStringArray(R.array.categories);
        mCategoryBools = new boolean[mCategoryNames.length];

        // Same split as the amenities: 4 categories give ceil(2) - 1 = 1, so two go in each
        // column.
        leftCount = (int) Math.ceil(1.0 * mCategoryNames.length / 2.0) - 1;

        for (int i = 0; i < mCategoryNames.length; i++) {
            mCategoryBools[i] = false;
            CheckBox cb = (CheckBox) inflater.inflate(R.layout.include_explore_hotels_checkbox, null);
            if (idTicker == 0) {
                idTicker = cb.getId();
            } else {
                idTicker++;
            }
            cb.setId(idTicker);
            cb.setTag(Integer.valueOf(i));
            cb.setText(mCategoryNames[i]);

            if (i <= leftCount) {
                categoriesLayoutLeft.addView(cb);
            } else {
                categoriesLayoutRight.addView(cb);
            }

            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mSearchParameters.setSPGCategoryByIndex((Integer) buttonView.getTag(), isChecked);
                    mCategoryBools[((Integer) buttonView.getTag()).intValue()] = isChecked;
                    countExploreResults(false);
                }
            });
            mCategoryChecks.add(cb);
        }
    }

    /**
     * Cached once per fragment instance and never reset, so later view rebuilds reuse the first
     * computed height.
     */
    private int mBrandButtonDimension = -1;

    /**
     * Only the height is set. Views whose params are neither LinearLayout nor RelativeLayout
     * params are left unchanged.
     */
    private void resizeButton(View btn) {
        if (mBrandButtonDimension < 0) {
            mBrandButtonDimension = (int) ((mScreenWidth - mTotalButtonsPadding) / BRAND_GRID_NUM_OF_COLUMNS);
        }

        if (btn.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) btn.getLayoutParams());
            params.height = mBrandButtonDimension;
            btn.setLayoutParams(params);
        } else if (btn.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) btn.getLayoutParams());
            params.height = mBrandButtonDimension;
            btn.setLayoutParams(params);
        }
    }

    /**
     * Converts density-independent pixels to pixels using the current display metrics, e.g. 24 dp
     * at density 2 gives 48 px.
     */
    private float getPixels(float dips) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, getResources().getDisplayMetrics());
    }
}
