/*
 * Binds one PropertiesByLatLngPropertyItem to the compact map card, loading its primary image and
 * showing its name and an optional rating. It also wires the card and its availability button to
 * one shared click listener through view tags. The constructor finds every child view and the two
 * accessibility format strings once, so each onDataBind call only writes values into them. The
 * per-holder flag mIsAllRCHotels selects between two behaviours. Without it, the card and the
 * button get separate click types and the rating may show; with it, the rating is hidden, the
 * button is relabelled and tagged RC_SELECT_HOTEL, and a category tier line may appear.
 */
package com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.ProductStatistics;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class PropertiesByLatLngMapItemViewHolder extends SearchResultsItemViewHolder {

    public static final String TAG = PropertiesByLatLngMapItemViewHolder.class.getName();

    private PicassoImageView mPropertyImageView;
    private TextView mNameTextView;
    private TextView mRatingTextView;
    private AppCompatRatingBar mRatingBar;
    private TextView mCheckAvailabilityTextView;
    private View mCardView;
    /**
     * Set once in the constructor; onDataBind branches on it for the rating, the click wiring and
     * the tier line.
     */
    private boolean mIsAllRCHotels;
    private TextView mCategoryTierTextView;
    private final Picasso mPicasso;
    private final View.OnClickListener mOnClickListener;
    /**
     * Formatted with the 1-based position and the item count to give the card's spoken
     * description.
     */
    private final String mPropertyPositionString;
    /**
     * Prefix joined directly before the formatted rating to build the rating's content
     * description.
     */
    private final String mRatingsString;

    /**
     * Every id must exist in the inflated card layout, since onDataBind uses these views without
     * null checks; both strings come from the card's context.
     */
    public PropertiesByLatLngMapItemViewHolder(View cardView, Picasso picasso, View.OnClickListener clickListener, boolean isAllRCHotels) {
        super(cardView);
        mPicasso = picasso;
        mOnClickListener = clickListener;
        mCardView = cardView;
        mPropertyImageView = (PicassoImageView) cardView.findViewById(R.id.search_results_dateless_map_image_view);
        mNameTextView = (TextView) cardView.findViewById(R.id.search_results_dateless_map_name_text_view);
        mRatingTextView = (TextView) cardView.findViewById(R.id.search_results_dateless_map_rating_text_view);
        mRatingBar = (AppCompatRatingBar) cardView.findViewById(R.id.search_results_dateless_map_rating_bar);
        mCheckAvailabilityTextView = (TextView) cardView.findViewById(R.id.search_results_dateless_map_check_availability_text_view);
        this.mCategoryTierTextView = (TextView) cardView.findViewById(R.id.search_results_dateless_map_category_tier_text_view);
        this.mIsAllRCHotels = isAllRCHotels;
        mPropertyPositionString = cardView.getContext().getString(R.string.lowest_available_rates_property);
        mRatingsString = cardView.getContext().getString(R.string.lowest_available_rates_ratings);

    }

    /**
     * Does nothing for null or any other item type. Otherwise it writes image, name, rating and
     * click tags, and resets views whose data is missing because RecyclerView reuses holders.
     */
    @Override
    public void onDataBind(SearchResultsBaseItem searchResultsBaseItem) {
        if (searchResultsBaseItem != null && searchResultsBaseItem instanceof PropertiesByLatLngPropertyItem) {
            final Context context = itemView.getContext();
            PropertiesByLatLngPropertyItem propertiesByLatLngPropertyItem = (PropertiesByLatLngPropertyItem) searchResultsBaseItem;

            /* if using talkback set left and right margin of the map property card to match those of
                the card in the list view
             */

            if (AppUtils.isTouchExplorationEnabled(context)) {
                // The cast assumes the card's layout params are RecyclerView params; only left and
                // right become padding_default, and top and bottom are set to 0.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mCardView.getLayoutParams();
                layoutParams.setMargins(context.getResources().getDimensionPixelOffset(
                        R.dimen.padding_default), 0, context.getResources().getDimensionPixelOffset(R.dimen.padding_default), 0);
                // Assigning the params back is what applies the new margins on the next layout
                // pass.
                mCardView.setLayoutParams(layoutParams);
            }

            final Image propertyPrimaryMainImage = propertiesByLatLngPropertyItem.mPropertyPrimaryMainImage;
            final PropertyBasicInformation propertyBasicInformation = propertiesByLatLngPropertyItem.mPropertyBasicInformation;
            final ProductStatistics productStatistics = propertiesByLatLngPropertyItem.mProductStatistics;

            // Set before any load, so a failed download also falls back to the gray loading
            // drawable.
            mPropertyImageView.setErrorDrawable(R.drawable.ic_gray_loading);
            // Computed from the image and the view even when the image is null; entries 0 and 1
            // are the sizes passed to the load below.
            int[] imageDimensions = getImageDimension(propertyPrimaryMainImage,mPropertyImageView);
            // A missing image or an empty URL shows the same gray drawable directly instead of
            // starting a load.
            if (propertyPrimaryMainImage != null && StringUtils.isNotEmpty(propertyPrimaryMainImage.getUrl())) {
                mPropertyImageView.setImageUrlToLoadOnLayout(mPicasso, propertyPrimaryMainImage.getUrl(),
                        imageDimensions[0], imageDimensions[1], ImageUrls.ResizeType.FIXED_HEIGHT_SCALE_WIDTH, true);
            } else {
                mPropertyImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gray_loading));
            }

            // null the fields to make sure we aren't showing old info...
            if (propertyBasicInformation != null) {
                mNameTextView.setText(propertyBasicInformation.getName());
                // The position is shifted to 1-based: the first of five cards is described with
                // the values 1 and 5.
                mCardView.setContentDescription(String.format(mPropertyPositionString,
                        getViewHolderPosition()+1, getItemCount()));
            } else {
                // Blank text clears the name and description left over from a previously bound
                // property.
                mNameTextView.setText("");
                mCardView.setContentDescription("");
            }

            // show rating information
            if (productStatistics != null && productStatistics.getReviewStatistics() != null && productStatistics.getReviewStatistics().getAverageOverallRating() != null && !mIsAllRCHotels) {

                // Reached only when every link of the statistics chain is non-null and
                // mIsAllRCHotels is false; %.1f uses the default locale, so 4.46 shows as 4.5, or
                // 4,5 where the comma is the decimal mark.
                String textToDisplay = String.format("%.1f", productStatistics.getReviewStatistics().getAverageOverallRating());
                mRatingTextView.setText(textToDisplay);
                // Spoken as the ratings prefix followed directly by the same one-decimal text.
                mRatingTextView.setContentDescription(mRatingsString+textToDisplay);
                mRatingBar.setRating(productStatistics.getReviewStatistics().getAverageOverallRating());
                mRatingTextView.setVisibility(View.VISIBLE);
                mRatingBar.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so a hidden rating takes no space in the card.
                mRatingTextView.setVisibility(View.GONE);
                mRatingBar.setVisibility(View.GONE);
            }

            // The availability button always gets the item and the listener; only its click type
            // depends on mIsAllRCHotels.
            mCheckAvailabilityTextView.setTag(R.id.key_item, propertiesByLatLngPropertyItem);
            mCheckAvailabilityTextView.setOnClickListener(mOnClickListener);

            if(!mIsAllRCHotels) {
                // Only in this branch does the card itself become clickable, tagged PROPERTY_CARD,
                // while the button is tagged CHECK_AVAILABILITY.
                mCardView.setTag(R.id.key_item, propertiesByLatLngPropertyItem);
                mCardView.setTag(R.id.key_item_click_type,
                        SearchResultsParentFragment.LowestRatesClickAction.PROPERTY_CARD);
                mCardView.setOnClickListener(mOnClickListener);
                mCheckAvailabilityTextView.setTag(
                        R.id.key_item_click_type,
                        SearchResultsParentFragment.LowestRatesClickAction.CHECK_AVAILABILITY);
            }
            else{
                // In this mode the card gets no listener from this bind, and the button is
                // relabelled and tagged RC_SELECT_HOTEL.
                mCheckAvailabilityTextView.setTag(R.id.key_item_click_type,
                        SearchResultsParentFragment.LowestRatesClickAction.RC_SELECT_HOTEL);
                mCheckAvailabilityTextView.setText(context.getString(R.string.autosuggestion_rc_select_this_hotel));
                // Only a positive category is shown; null or zero hides the tier view.
                if(propertyBasicInformation != null
                        && propertyBasicInformation.getCategory() != null
                        && propertyBasicInformation.getCategory() > 0){
                    mCategoryTierTextView.setVisibility(View.VISIBLE);
                    mCategoryTierTextView.setText(context.getString(R.string.lowest_available_rates_category,propertyBasicInformation.getCategory()));
                } else {
                    mCategoryTierTextView.setVisibility(View.GONE);
                }
            }


        }
    }
}
