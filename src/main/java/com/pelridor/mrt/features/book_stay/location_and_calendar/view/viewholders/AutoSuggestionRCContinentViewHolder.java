/*
 * Caches the container, title text and map icon views of a continent row, looked up by id once at
 * construction.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.spg.R;

public class AutoSuggestionRCContinentViewHolder extends AutoSuggestionItemViewHolder {

    public ViewGroup mContinentViewGroup;
    public TextView mContinentTextView;
    public ImageView mViewMapImageView;

    public AutoSuggestionRCContinentViewHolder(View v) {
        super(v);
        // Each lookup returns null if the layout lacks that id, and the field then stays null.
        mContinentViewGroup = (ViewGroup) v.findViewById(R.id.auto_suggestion_rc_continent_viewgroup);
        mContinentTextView = (TextView) v.findViewById(R.id.continent_text_view);
        mViewMapImageView = (ImageView) v.findViewById(R.id.view_map_image_view);
    }

}
