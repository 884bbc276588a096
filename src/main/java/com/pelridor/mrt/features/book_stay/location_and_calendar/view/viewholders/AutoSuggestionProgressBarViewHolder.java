/*
 * Keeps the progress bar view of a loading row, found once by id when the holder is created.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view.viewholders;

import android.view.View;

import com.draneria.spg.R;

public class AutoSuggestionProgressBarViewHolder extends AutoSuggestionItemViewHolder {

    public View progressBarView;

    public AutoSuggestionProgressBarViewHolder(View v) {
        super(v);
        progressBarView = v.findViewById(R.id.suggestion_progress_bar);
    }

}
