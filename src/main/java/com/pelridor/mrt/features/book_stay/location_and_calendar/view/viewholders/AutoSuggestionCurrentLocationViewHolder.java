/*
 * Looks up the text, container and icon views of a current-location row once, when the holder is
 * built, so binding can reuse them; the ids match those of the plain suggestion row holder.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.spg.R;

public class AutoSuggestionCurrentLocationViewHolder extends AutoSuggestionItemViewHolder {

    public TextView textView;
    public ViewGroup viewGroup;
    public ImageView icon;

    public AutoSuggestionCurrentLocationViewHolder(View v) {
        super(v);
        textView = v.findViewById(R.id.suggestion_text_view);
        viewGroup = v.findViewById(R.id.auto_suggestion_viewgroup);
        icon = v.findViewById(R.id.suggestion_icon);
    }

}
