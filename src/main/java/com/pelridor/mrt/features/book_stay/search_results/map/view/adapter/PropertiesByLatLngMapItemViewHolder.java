/*
 * Holds the views of a dateless map property card (image, name, rating text, rating bar and
 * check-availability text) in public fields. The constructor looks each one up by id in the
 * inflated item view. Its onDataBind is empty, so binding an item leaves these views unchanged.
 */
package com.pelridor.mrt.features.book_stay.search_results.map.view.adapter;

import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsItemViewHolder;
import com.draneria.spg.R;

@Deprecated
public class PropertiesByLatLngMapItemViewHolder extends SearchResultsItemViewHolder {

    /**
     * This is the item view itself, not a child found by id.
     */
    public View cardView;
    public PicassoImageView propertyImageView;
    public TextView nameTextView;
    public TextView ratingTextView;
    public AppCompatRatingBar ratingRatingBar;
    public TextView checkAvailabilityTextView;

    public PropertiesByLatLngMapItemViewHolder(View itemView) {
        super(itemView);
        cardView = itemView;
        propertyImageView = (PicassoImageView) itemView.findViewById(R.id.search_results_dateless_map_image_view);
        nameTextView = (TextView) itemView.findViewById(R.id.search_results_dateless_map_name_text_view);
        ratingTextView = (TextView) itemView.findViewById(R.id.search_results_dateless_map_rating_text_view);
        ratingRatingBar = (AppCompatRatingBar) itemView.findViewById(R.id.search_results_dateless_map_rating_bar);
        checkAvailabilityTextView = (TextView) itemView.findViewById(R.id.search_results_dateless_map_check_availability_text_view);
    }

    /**
     * Called after a new binding has been created
     * @param item {@link SearchResultsBaseItem}
     */
    @Override
    public void onDataBind(SearchResultsBaseItem item) {

    }
}
