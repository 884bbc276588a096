/*
 * Stands for a progress row in the results list. It stores the given offset as its id and reports
 * the progress bar card layout as its view type.
 */
package com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter;

import com.draneria.spg.R;

public class LowestAvailableRatesProgressViewItem extends SearchResultsBaseItem {

    public LowestAvailableRatesProgressViewItem(String offset){
        setId(offset);
    }

    @Override
    public int getSearchResultsRateItemViewType() {
        return R.layout.search_results_list_progress_bar_card;
    }
}
