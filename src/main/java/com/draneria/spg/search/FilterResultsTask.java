/*
 * Builds the filter options for a set of search results on a background thread, then installs them
 * on the filter screen. doInBackground queries the property provider once for each result hotel:
 * its brand goes to group 0, its category to group 2, and each amenity parsed from its
 * quick-selects JSON to group 1. onPostExecute then rebuilds the rows, keeps earlier ticks where
 * the options still match, and stores the three selection lists in the screen's static fields. The
 * screen is held weakly.
 */
package com.draneria.spg.search;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.draneria.shared.json.JsonConverter;
import com.draneria.shared.model.QuickSelects;
import com.draneria.shared.provider.PropertyColumns;
import com.draneria.shared.provider.PropertyContract;
import com.draneria.shared.service.SearchResults;
import com.draneria.spg.R;
import com.google.gson.JsonSyntaxException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the brand, category and amenities of every hotel of the results from the property
 * provider, off the main thread, and hands the filter options to the filter screen.
 */
class FilterResultsTask extends AsyncTask<SearchResults, Void, FilterData> {

    private final WeakReference<SearchResultsFilterFragment> fragmentRef;

    FilterResultsTask(SearchResultsFilterFragment fragment) {
        fragmentRef = new WeakReference<SearchResultsFilterFragment>(fragment);
    }

    @Override
    protected FilterData doInBackground(SearchResults... params) {
        SearchResultsFilterFragment fragment = fragmentRef.get();
        Activity activity = fragment == null ? null : fragment.getActivity();
        // Without a live activity there are no strings or content resolver to use, and returning
        // null makes onPostExecute do nothing.
        if (activity == null || params.length == 0 || params[0] == null) {
            return null;
        }
        SearchResults results = params[0];
        FilterData data = new FilterData(results, new String[]{
                activity.getString(R.string.search_filter_brand),
                activity.getString(R.string.search_filter_amenities),
                activity.getString(R.string.search_filter_category)});
        String[] projection = {PropertyColumns.CODE.toString(), PropertyColumns.BRAND_NAME.toString(),
                PropertyColumns.SPG_CATEGORY_DESCRIPTION.toString(), PropertyColumns.QUICK_SELECTS.toString()};
        for (SearchResults.SearchResultProp prop : results.getPropertyList()) {
            // One query per hotel, so n results make n queries; a hotel whose query gives a null
            // cursor adds no options.
            Cursor cursor = activity.getContentResolver().query(PropertyContract.CONTENT_URI, projection,
                    PropertyColumns.CODE + " = ?", new String[]{prop.getHotelCode()}, null);
            if (cursor == null) {
                continue;
            }
            try {
                while (cursor.moveToNext()) {
                    // Column indexes follow the projection order: 0 code, 1 brand, 2 category, 3
                    // quick-selects.
                    String code = cursor.getString(0);
                    data.addOption(0, cursor.getString(1), code);
                    data.addOption(2, cursor.getString(2), code);
                    String quickSelects = cursor.getString(3);
                    if (!TextUtils.isEmpty(quickSelects)) {
                        try {
                            QuickSelects qs = JsonConverter.getInstance().fromJson(quickSelects, QuickSelects.class);
                            // QuickSelects' toString is split on commas into amenity keys. A key
                            // found in the screen's amenityNames map is listed under its mapped
                            // name, otherwise under the raw key, so keys that map to the same name
                            // share one option.
                            for (String amenity : qs.toString().split(",")) {
                                String shown = SearchResultsFilterFragment.amenityNames == null ? null
                                        : SearchResultsFilterFragment.amenityNames.get(amenity.trim());
                                data.addOption(1, shown != null ? shown : amenity, code);
                            }
                        } catch (JsonSyntaxException e) {
                            // A hotel with unreadable amenities keeps its brand and category.
                        }
                    }
                }
            } finally {
                // Closing the cursor in finally releases it even when reading a row throws.
                cursor.close();
            }
        }
        return data;
    }

    @Override
    protected void onPostExecute(FilterData data) {
        SearchResultsFilterFragment fragment = fragmentRef.get();
        // isAdded skips a screen that was detached while the task ran.
        if (fragment != null && fragment.isAdded() && data != null) {
            // build must run before the static fields are replaced, because it compares the new
            // options against the lists those fields hold now. It returns the lists in the order
            // brands, amenities, categories.
            List<ArrayList<FilterSelection>> selections = data.build(FilterData.currentSelections());
            SearchResultsFilterFragment.brandsSelection = selections.get(0);
            SearchResultsFilterFragment.amenitiesSelection = selections.get(1);
            SearchResultsFilterFragment.categoriesSelection = selections.get(2);
            fragment.updateListAdapter(data);
        }
    }
}
