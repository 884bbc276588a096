/*
 * Keeps the single card layout of a search-nearby-tonight row, found by id once when the holder is
 * created.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view.viewholders;

import android.view.View;

import com.draneria.spg.R;

public class AutoSuggestionSearchNearbyTonightItemViewHolder extends AutoSuggestionItemViewHolder {

    public View cardView;

    public AutoSuggestionSearchNearbyTonightItemViewHolder(View v) {
        super(v);
        cardView = v.findViewById(R.id.search_nearby_tonight_layout);
    }

}
