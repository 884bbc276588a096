/*
 * Caches the container, text and icon views of a plain suggestion row; each findViewById runs once
 * per holder, and a layout missing an id leaves that field null.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.spg.R;

public class AutoSuggestionRowViewHolder extends AutoSuggestionItemViewHolder {

    public TextView suggestionText;
    public ViewGroup viewGroup;
    public ImageView icon;

    public AutoSuggestionRowViewHolder(View v) {
        super(v);
        viewGroup = v.findViewById(R.id.auto_suggestion_viewgroup);
        suggestionText = v.findViewById(R.id.suggestion_text_view);
        icon = v.findViewById(R.id.suggestion_icon);
    }

}
