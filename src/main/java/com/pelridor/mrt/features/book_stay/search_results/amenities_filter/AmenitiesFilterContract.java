package com.pelridor.mrt.features.book_stay.search_results.amenities_filter;

import java.util.ArrayList;

/**
 * This class is to serve as a contract between the View (Amenities filtering screen)
 * and the Presenter for filtering related activities
 */
public interface AmenitiesFilterContract
{
    interface FilterPresenter
    {
        /**
         * Receives the full set of currently checked amenity codes each time, not only the change.
         */
        void filter(ArrayList<String> filterCodes);
    }

    interface FilterMatchListener
    {
        /**
         * The fragment keeps this exact list as its current set of matches.
         */
        void onFilterMatched(ArrayList<String> marshaCodes);
    }

}
