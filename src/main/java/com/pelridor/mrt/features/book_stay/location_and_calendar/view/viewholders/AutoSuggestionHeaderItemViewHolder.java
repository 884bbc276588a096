/*
 * Keeps the header row's text view, found once by id at construction, so header text can be set
 * without another lookup.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view.viewholders;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class AutoSuggestionHeaderItemViewHolder extends AutoSuggestionItemViewHolder {

    public TextView headerTextView;

    public AutoSuggestionHeaderItemViewHolder(View v) {
        super(v);
        headerTextView = v.findViewById(R.id.suggestion_header_textview);
    }

}
