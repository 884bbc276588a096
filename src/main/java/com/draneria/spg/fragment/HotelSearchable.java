/*
 * Contract for a search screen: search term, parameters, recent-search type, reset, focus.
 */
package com.draneria.spg.fragment;

import com.draneria.shared.model.SearchParameters;

public interface HotelSearchable {
	String getSearchTerm();
	SearchParameters getSearchParameters();
	String getRecentSearchType();
	void resetValues();
	void setFocus();
}
