/*
 * Common RecyclerView holder base for the suggestion list; it only passes the row view to the
 * superclass.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AutoSuggestionItemViewHolder extends RecyclerView.ViewHolder {

    public AutoSuggestionItemViewHolder(View v) {
        super(v);

    }

}
