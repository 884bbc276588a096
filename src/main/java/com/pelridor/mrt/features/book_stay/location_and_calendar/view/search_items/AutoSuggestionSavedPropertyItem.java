/*
 * Wraps a saved property's response as a suggestion list row of item type 3; the response given at
 * construction is returned unchanged.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items;

import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;

public class AutoSuggestionSavedPropertyItem extends AutoSuggestionItem {

    private PropertyResponse propertyResponse;

    public AutoSuggestionSavedPropertyItem(PropertyResponse result) {
        this.propertyResponse = result;
    }

    @Override
    public int getItemType() {
        return 3;
    }

    public PropertyResponse getPropertyResponse() {
        return propertyResponse;
    }

}
