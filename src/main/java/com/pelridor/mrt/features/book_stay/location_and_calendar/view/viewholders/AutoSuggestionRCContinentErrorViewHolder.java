/*
 * Holder for a continent error row; it keeps no child views, only the row itself.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.view.viewholders;

import android.view.View;

public class AutoSuggestionRCContinentErrorViewHolder extends AutoSuggestionItemViewHolder {

    public AutoSuggestionRCContinentErrorViewHolder(View v) {
        super(v);

    }

}
