/*
 * Contract for search screens: parameters, term, recent-search type, reset and focus.
 */
package com.draneria.spg.search;

import com.draneria.shared.model.SearchParameters;

public interface HotelSearchable {

    SearchParameters getSearchParameters();

    void resetValues();

    String getRecentSearchType();

    String getSearchTerm();

    void setFocus();
}
