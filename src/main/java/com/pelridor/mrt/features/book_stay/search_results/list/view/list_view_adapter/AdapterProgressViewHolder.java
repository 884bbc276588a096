/*
 * Shows a progress bar as a search results row. Binding ignores the passed item and only asks for
 * accessibility focus on the bar, 100 ms later.
 */
package com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter;

import android.view.View;

import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.draneria.spg.R;

public class AdapterProgressViewHolder extends SearchResultsItemViewHolder {

    private View mProgressBar;

    public AdapterProgressViewHolder(View itemView) {
        super(itemView);
        // The bar is looked up once here and reused on every bind of this recycled holder.
        mProgressBar = itemView.findViewById(R.id.lowest_available_rates_list_progress_bar);
    }

    @Override
    public void onDataBind(SearchResultsBaseItem searchResultsRateItem) {
        AccessibilityUtils.requestAccessibilityFocusDelayed(mProgressBar, 100L); //requesting Accessibility focus
    }

    @Override
    public String toString() {
        return AdapterProgressViewHolder.class.getName();
    }

}
