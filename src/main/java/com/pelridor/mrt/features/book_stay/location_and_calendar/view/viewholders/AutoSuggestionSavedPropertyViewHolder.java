/*
 * Caches the container and text views of a saved-property row, found by id once when the holder is
 * made; unlike the plain row it keeps no icon.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.spg.R;

public class AutoSuggestionSavedPropertyViewHolder extends AutoSuggestionItemViewHolder {

    public TextView suggestionText;
    public ViewGroup viewGroup;

    public AutoSuggestionSavedPropertyViewHolder(View v) {
        super(v);
        viewGroup = v.findViewById(R.id.auto_suggestion_saved_property_viewgroup);
        suggestionText = v.findViewById(R.id.saved_property_text);
    }

}
