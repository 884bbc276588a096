/*
 * Shows a search results header item in one text view, looked up once when the holder is built and
 * reused on each bind. onDataBind sets the header text and a spoken description made of a title
 * string, a comma and the header.
 */
package com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

public class SearchResultsListHeaderItemViewHolder extends SearchResultsItemViewHolder {

    public TextView headerTextView;

    public SearchResultsListHeaderItemViewHolder(View itemView) {

        super(itemView);
        headerTextView = (TextView) itemView.findViewById(R.id.lowest_available_rates_list_header_text_view);
    }

    @Override
    public void onDataBind(SearchResultsBaseItem searchResultsBaseItem) {

        // Null or non-header items change nothing, so a recycled view keeps the text from its last
        // bind.
        if (null != searchResultsBaseItem && searchResultsBaseItem instanceof SearchResultsHeaderItem) {
            SearchResultsHeaderItem searchResultsHeaderItem = (SearchResultsHeaderItem) searchResultsBaseItem;
            headerTextView.setText(searchResultsHeaderItem.getHeader());
            StringBuilder builder = new StringBuilder(itemView.getContext().getString(R.string.property_search_title));
            builder.append(", ").append(searchResultsHeaderItem.getHeader());
            headerTextView.setContentDescription(builder.toString());
        }
    }
}
