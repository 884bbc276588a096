/*
 * Binds a PropertiesByLatLngPropertyItem to the full list card: image, brand logo, name, category,
 * distance and rating, plus click wiring for the card and its availability button. Prefix strings
 * are resolved from the card's context on every bind. A combined accessibility description is
 * built from the category label and the distance and placed on the category view. Because
 * RecyclerView reuses holders, most branches clear or hide a view when its data is missing. The
 * card and the button share one listener and differ only in their key_item_click_type tag. The
 * holder can also request delayed accessibility focus on the button when its position matches the
 * current offset.
 */
package com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.loopj.android.image.SmartImageView;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.ProductStatistics;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.UnitConverter;
import com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment;
import com.pelridor.mrt.ui.common.BrandLookup;
import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class PropertiesByLatLngPropertyItemViewHolder extends SearchResultsItemViewHolder  {

    public static final String TAG = PropertiesByLatLngPropertyItemViewHolder.class.getName();

    /**
     * Every view field is looked up once in the constructor and rewritten on each bind.
     */
    public PicassoImageView mPicassoImageView;
    public TextView mNameTextView;
    public TextView mCategoryTextView;
    public TextView mRatingTextView;
    public TextView mDistanceTextView;
    public AppCompatRatingBar mRatingBar;
    public TextView mCheckAvailabilityTextView;
    public View mCardView;
    public SmartImageView mPropertyLogoSmartImageView;

    public View.OnClickListener mOnClickListener;
    private Picasso mPicasso;

    /**
     * The card's context, used for string resources and distance formatting.
     */
    private Context mContext;

    public PropertiesByLatLngPropertyItemViewHolder(View cardView, Picasso picasso, View.OnClickListener clickListener) {
        super(cardView);
        mContext = cardView.getContext();
        mPicasso = picasso;
        mCardView = cardView;
        mOnClickListener = clickListener;
        mPicassoImageView = (PicassoImageView) cardView.findViewById(R.id.properties_by_lat_lng_list_image_view);
        mPropertyLogoSmartImageView = (SmartImageView) cardView.findViewById(R.id.properties_by_lat_lng_list_brand_logo);
        mNameTextView = (TextView) cardView.findViewById(R.id.properties_by_lat_lng_list_name_text_view);
        mCategoryTextView = (TextView) cardView.findViewById(R.id.properties_by_lat_lng_list_category_text_view);
        mDistanceTextView = (TextView) cardView.findViewById(R.id.properties_by_lat_lng_list_distance_text_view);
        mRatingTextView = (TextView) cardView.findViewById(R.id.properties_by_lat_lng_list_rating_text_view);
        mRatingBar = (AppCompatRatingBar) cardView.findViewById(R.id.properties_by_lat_lng_list_rating_bar);
        mCheckAvailabilityTextView = (TextView) cardView.findViewById(R.id.properties_by_lat_lng_list_check_availability_text_view);
    }

    /**
     * Does nothing for null or other item types.
     */
    @Override
    public void onDataBind(SearchResultsBaseItem searchResultsBaseItem) {
        if (searchResultsBaseItem != null && searchResultsBaseItem instanceof PropertiesByLatLngPropertyItem) {

            // The ratings prefix goes before the rating value; the distance prefix goes before the
            // formatted distance in the description.
            final String ratings =
                    mContext.getString(R.string.lowest_available_rates_ratings);
            final String distance =
                    mContext.getString(R.string.lowest_available_rates_distance);
            PropertiesByLatLngPropertyItem propertiesByLatLngPropertyItem = (PropertiesByLatLngPropertyItem) searchResultsBaseItem;
            final PropertyBasicInformation propertyBasicInformation = propertiesByLatLngPropertyItem.mPropertyBasicInformation;
            final Double distanceRates = propertiesByLatLngPropertyItem.mDistance;
            final ProductStatistics productStatistics = propertiesByLatLngPropertyItem.mProductStatistics;

            // Uses the image's own width and height with FIXED_WIDTH_SCALE_HEIGHT, unlike the map
            // card's computed dimensions.
            if (propertiesByLatLngPropertyItem.mPropertyPrimaryMainImage != null && StringUtils.isNotEmpty(propertiesByLatLngPropertyItem.mPropertyPrimaryMainImage.getUrl())) {
                mPicassoImageView.setImageUrlToLoadOnLayout(mPicasso, propertiesByLatLngPropertyItem.mPropertyPrimaryMainImage.getUrl(),
                        propertiesByLatLngPropertyItem.mPropertyPrimaryMainImage.getWidth(), propertiesByLatLngPropertyItem.mPropertyPrimaryMainImage.getHeight(), ImageUrls.ResizeType.FIXED_WIDTH_SCALE_HEIGHT, true);
            } else {
                // Clearing the bitmap stops a recycled card from showing the previous property's
                // photo.
                mPicassoImageView.setImageBitmap(null);
            }

            // Collects the category label and the distance. With label L, prefix D and formatted
            // distance F it ends as "L, DF", or as ", DF" when no category was added.
            StringBuilder contentDescText = new StringBuilder();

            // null the fields to make sure that old information isn't shown
            // this is here because views are reused by the recylerview
            if (propertyBasicInformation != null) {
                mNameTextView.setText(propertyBasicInformation.getName());
                // The logo is made visible and cleared first, so a property without a usable brand
                // shows an empty logo rather than a stale one.
                mPropertyLogoSmartImageView.setVisibility(View.VISIBLE);
                mPropertyLogoSmartImageView.setImageDrawable(null);
                if(propertyBasicInformation.getBrand()!=null) {
                    if (propertyBasicInformation.getBrand().getId() != null) {
                        // The logo is set only when both the brand id and the code are
                        // present; otherwise the view stays empty.
                        if (StringUtils.isNotEmpty(propertyBasicInformation.getMarshaCode())) {
                            mPropertyLogoSmartImageView.setImageResource(BrandLookup.getBrandIcon(propertyBasicInformation.getBrand().getId(), propertyBasicInformation.getMarshaCode()));
                        }
                    }

                    // The category row is decided only when a brand exists; with no brand, only
                    // the category text is blanked.
                    if (propertyBasicInformation.getCategory() != null) {
                        mCategoryTextView.setVisibility(View.VISIBLE);
                        // The category value fills the lowest_available_rates_category format and
                        // the result is reused in the spoken description.
                        String categoryLabel = mContext.getString(R.string.lowest_available_rates_category, propertyBasicInformation.getCategory());
                        mCategoryTextView.setText(categoryLabel);
                        contentDescText.append(categoryLabel);
                    } else {
                        mCategoryTextView.setVisibility(View.GONE);
                    }
                }
                else {
                    mCategoryTextView.setText("");
                }

            } else {
                mNameTextView.setText("");
                mCategoryTextView.setText("");
                // Without basic information the card's description is cleared and the logo is
                // removed from layout.
                mCardView.setContentDescription("");
                mPropertyLogoSmartImageView.setVisibility(View.GONE);
            }
            // A distance of 0.0 from writeToParcel is not null, so it passes this check and is
            // formatted like any other value.
            if (distanceRates != null) {
                final String formattedDistance =
                        UnitConverter.formatLowestAvailableRate(mContext, distanceRates);
                mDistanceTextView.setText(formattedDistance);
                // The comma separates the distance from any category label already in the builder.
                contentDescText.append(", "+distance+formattedDistance);
            } else {
                mDistanceTextView.setText("");
                mDistanceTextView.setContentDescription("");
            }

            // Same null chain as the map card, but with no mode check; the text is the ratings
            // prefix plus the value at one decimal, so 3.96 shows as 4.0.
            if (productStatistics != null && productStatistics.getReviewStatistics() != null && productStatistics.getReviewStatistics().getAverageOverallRating() != null) {
                mRatingTextView.setText(new StringBuilder(ratings).append(String.format("%.1f", productStatistics.getReviewStatistics().getAverageOverallRating())));
                mRatingBar.setRating(productStatistics.getReviewStatistics().getAverageOverallRating());
                mRatingTextView.setVisibility(View.VISIBLE);
                mRatingBar.setVisibility(View.VISIBLE);
            } else {
                mRatingTextView.setVisibility(View.GONE);
                mRatingBar.setVisibility(View.GONE);
            }

            // The combined description goes on the category view, not the card, and is set even
            // when empty.
            mCategoryTextView.setContentDescription(contentDescText.toString());
            mCheckAvailabilityTextView.setTag(R.id.key_item, propertiesByLatLngPropertyItem);

            mCheckAvailabilityTextView.setTag(R.id.key_item_click_type,
                    SearchResultsParentFragment.LowestRatesClickAction.CHECK_AVAILABILITY);
            mCheckAvailabilityTextView.setOnClickListener(mOnClickListener);

            // Focus is requested only when the offset is nonzero and equals this position. With
            // offset 20, the holder at position 20 asks for focus on the button after 4000 ms;
            // offset 0 never does.
            if(getCurrentOffsetValue()!=0 && (getViewHolderPosition() == getCurrentOffsetValue())){
                AccessibilityUtils.requestAccessibilityFocusDelayed(mCheckAvailabilityTextView, 4000L);
            }

            // The card and the button carry the same item but different click types, so one
            // listener can serve both.
            mCardView.setTag(R.id.key_item, propertiesByLatLngPropertyItem);
            mCardView.setTag(R.id.key_item_click_type, SearchResultsParentFragment.LowestRatesClickAction.PROPERTY_CARD);
            mCardView.setOnClickListener(mOnClickListener);
        }
    }

}
