package com.pelridor.mrt.features.book_stay.search_results.amenities_filter.presenter;

import com.pelridor.mrt.core.network.services.properties.response.search_filters.MatchingSearchFacets;
import com.pelridor.mrt.features.book_stay.book_stay.BookStayHelper;
import com.pelridor.mrt.features.book_stay.search_results.amenities_filter.AmenitiesFilterContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for applying amenity filter related criteria
 */
public class AmenitiesFilterPresenter implements AmenitiesFilterContract.FilterPresenter {

    private AmenitiesFilterContract.FilterMatchListener listener;
    private List<MatchingSearchFacets> facets;
    private ArrayList<String> matchedCodes;

    /**
     * Initializes the Presenter with list of facets received from the initial search result
     * @param listener Listener to send result of the filter
     * @param facets The full list of facets received from search
     * @param matchedCodes List that will contain the filtered marsha codes
     */
    public AmenitiesFilterPresenter(AmenitiesFilterContract.FilterMatchListener listener,
                                    List<MatchingSearchFacets> facets,
                                    ArrayList<String> matchedCodes) {
        this.facets = facets;
        this.matchedCodes = matchedCodes;
        this.listener = listener;
    }

    /**
     * @param filterCodes a list of amenity codes to filter the facets by
     */
    @Override
    public void filter(ArrayList<String> filterCodes) {

        // matchedCodes is the list handed in at construction, reused on every call. Clearing it
        // first means each filter run starts from an empty result instead of appending to the last
        // one.
        if (matchedCodes != null) {
            matchedCodes.clear();
        }

        // Results are written into matchedCodes in place, so the listener receives the same list
        // instance on every call.
        BookStayHelper.addUnmatchedMarshaCodes(facets, matchedCodes, filterCodes);

        // The listener is called on the caller's thread, before filter returns.
        listener.onFilterMatched(matchedCodes);
    }
}
