package com.draneria.spg.explore;

import android.app.Fragment;
import android.os.Bundle;

import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.service.SearchResults;

/**
 * A brand's new destinations: the hotels of the results pager, opened from the brand's "new
 * destinations" list, so that they are counted under the brands' new destinations screen.
 */
public class BrandNewDestinationsFragment extends ExploreResultsPagerFragment {

    public static Fragment newInstance(SearchResults hotels, int pagerIndex, SearchParameters sp) {
        BrandNewDestinationsFragment f = new BrandNewDestinationsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_HOTELS, hotels);
        args.putInt(ARG_PAGER_INDEX, pagerIndex);
        args.putParcelable(ARG_SEARCH_PARAMETERS, sp);
        args.putString(ARG_OMNITURE, "BrandsNewDestinations");
        f.setArguments(args);
        return f;
    }
}
