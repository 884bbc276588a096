/*
 * Fills one map-results card from a LowestAvailableRatesPropertyItem, showing the primary image,
 * the property name, either a points or cash "from" rate or an unavailable panel, and the review
 * rating, and builds spoken descriptions for accessibility as it goes. SearchResultsMapAdapter
 * creates it with the shared Picasso, the injected DecimalFormat and itself as click listener.
 * Before each onDataBind call, the adapter sets the holder's position, and the item count is set
 * once when the holder is created. Because holders are recycled, every branch resets the views it
 * does not fill. Clicks reach the adapter through the R.id.key_item and R.id.key_item_click_type
 * view tags.
 */
package com.pelridor.mrt.features.book_stay.search_results.map.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.core.network.services.common.models.Amount;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.ProductStatistics;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.Rates;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.UnitConverter;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.LowestAvailableRatesPropertyItem;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsItemViewHolder;
import com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment;
import com.draneria.spg.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.apache.commons.lang3.StringUtils;

/**
 * ViewHolder for Lowest Available Rates Map Item
 * extends {@link SearchResultsItemViewHolder}
 */
@SuppressWarnings("deprecation")
public class LowestAvailableRatesMapItemViewHolder extends SearchResultsItemViewHolder {

    public static final String TAG = LowestAvailableRatesMapItemViewHolder.class.getName();

    /**
     * Taken from the item view and used to resolve strings, dimensions and drawables on every
     * bind.
     */
    private Context mContext;
    private Picasso mPicasso;
    private DecimalFormat mDecimalFormat;
    /**
     * The adapter that created this holder; its onClick reads the view tags set here and forwards
     * the item and click action to its own listener.
     */
    private View.OnClickListener mOnClickListener;

    // UI components of the Row
    private View mCardView;
    private PicassoImageView mPicassoImageView;
    private TextView mNameTextView;
    private TextView mRateHeaderTextView;
    private TextView mRateTextView;
    private TextView mCurrencyTextView;
    private TextView mRatingTextView;
    private AppCompatRatingBar mRatingBar;
    /**
     * Exactly one of this layout and the unavailable layout is made visible on each bind.
     */
    private ViewGroup mRatesLinearLayout;
    private ViewGroup mUnavailableLinearLayout;

    /**
     * Each child view is looked up once here by id and reused on every later bind, so the inflated
     * layout must contain all of these ids with matching view types.
     */
    public LowestAvailableRatesMapItemViewHolder(View itemView, Picasso mPicasso, DecimalFormat mDecimalFormat,
                                                 View.OnClickListener onClickListener) {
        super(itemView);
        mContext = itemView.getContext();
        this.mPicasso = mPicasso;
        this.mDecimalFormat = mDecimalFormat;
        this.mOnClickListener = onClickListener;
        this.mCardView = itemView;

        mPicassoImageView = (PicassoImageView) itemView.findViewById(R.id.lowest_available_rates_map_image_view);
        mNameTextView = (TextView) itemView.findViewById(R.id.lowest_available_rates_map_name_text_view);
        mRateHeaderTextView = (TextView) itemView.findViewById(R.id.lowest_available_rates_map_rates_header_text_view);
        mRateTextView = (TextView) itemView.findViewById(R.id.lowest_available_rates_map_rate_amount_text_view);
        mCurrencyTextView = (TextView) itemView.findViewById(R.id.lowest_available_rates_map_currency_text_view);
        mRatingTextView = (TextView) itemView.findViewById(R.id.lowest_available_rates_map_rating_text_view);
        mRatingBar = (AppCompatRatingBar)itemView.findViewById(R.id.lowest_available_rates_map_rating_bar);
        mRatesLinearLayout = (ViewGroup)itemView.findViewById(R.id.lowest_available_rates_map_price_layout);
        mUnavailableLinearLayout = (ViewGroup)itemView.findViewById(R.id.lowest_available_rates_unavailable_property_layout);
    }

    /**
     * Called after a new binding has been created
     * @param item {@link SearchResultsBaseItem}
     */
    @Override
    public void onDataBind(SearchResultsBaseItem item) {
        // An item of any other type, or null, leaves the card exactly as the previous binding left
        // it.
        if (item != null && item instanceof LowestAvailableRatesPropertyItem) {
            String fromString = mContext.getString(R.string.lowest_available_rates_from);
            String firstNightFromString = mContext.getString(R.string.FIRST_NIGHT_FROM);
            String pointsString = mContext.getString(R.string.lowest_available_rates_points);
            String rateFromString = mContext.getString(R.string.lowest_available_rates_rate_from);
            String propertyDescriptionString = mContext.getString(R.string.lowest_available_rates_property);
            String ratingsDescriptionString = mContext.getString(R.string.lowest_available_rates_ratings);

            LowestAvailableRatesPropertyItem lowestAvailableRatesPropertyItem = (LowestAvailableRatesPropertyItem) item;

            // Apply padding to the whole card for accessibility users
            if (AppUtils.isTouchExplorationEnabled(mContext)) {
                // The cast holds because the card is a direct child of a RecyclerView. The margins
                // are only set while touch exploration is on.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mCardView.getLayoutParams();
                int horizontalPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.padding_default);
                layoutParams.setMargins(horizontalPadding, 0, horizontalPadding, 0);
                mCardView.setLayoutParams(layoutParams);
            }

            // Get the required models to render the view
            Image propertyPrimaryMainImage = lowestAvailableRatesPropertyItem.mPropertyPrimaryMainImage;
            PropertyBasicInformation propertyBasicInformation = lowestAvailableRatesPropertyItem.mPropertyBasicInformation;
            Rates cashRate = lowestAvailableRatesPropertyItem.mCashRate;
            Rates pointRate = lowestAvailableRatesPropertyItem.mPointsRate;
            ProductStatistics productStatistics = lowestAvailableRatesPropertyItem.mProductStatistics;

            // Loads the main image into the Picasso Image View
            int[] imageSize = getImageDimension(propertyPrimaryMainImage, mPicassoImageView);
            // Set before the load so that a failed download also ends on the gray placeholder.
            mPicassoImageView.setErrorDrawable(R.drawable.ic_gray_loading);
            // A null image or a null or empty URL skips Picasso and shows the placeholder at once.
            // imageSize supplies the two dimensions passed to the loader.
            if (propertyPrimaryMainImage != null && StringUtils.isNotEmpty(propertyPrimaryMainImage.getUrl())) {
                mPicassoImageView.setImageUrlToLoadOnLayout(mPicasso,
                        propertyPrimaryMainImage.getUrl(),
                        imageSize[0],
                        imageSize[1],
                        ImageUrls.ResizeType.FIXED_HEIGHT_SCALE_WIDTH, true);
            } else {
                mPicassoImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_gray_loading));
            }

            // Set the name and content description for the View
            StringBuilder contentDescriptionStringBuilder = new StringBuilder();
            // The name starts the description that is later put on the name view. Without basic
            // information the builder starts empty, so a rate appended later produces a
            // description beginning with ", ".
            if (propertyBasicInformation != null) {
                mNameTextView.setText(propertyBasicInformation.getName());
                contentDescriptionStringBuilder.append(propertyBasicInformation.getName());
                // The position is made 1-based for speech. For example, a holder bound at position
                // 2 in an adapter that reported 8 items at creation formats the arguments 3 and 8.
                mCardView.setContentDescription(String.format(propertyDescriptionString,
                        getViewHolderPosition() + 1, getItemCount()));
            } else {
                mNameTextView.setText("");
                mCardView.setContentDescription("");
            }

            // If either the cash or the points rate is marked unavailable, show the unavailable status for the property
            if ((cashRate != null && StringUtils.equalsIgnoreCase(cashRate.getStatus().getCode(),
                                "unavailable"))
                    || (pointRate!= null && StringUtils.equalsIgnoreCase(pointRate.getStatus().getCode(),
                        "unavailable"))) {
                // A status code of "unavailable", in any letter case, on either rate wins over any
                // price the other rate carries. The rate header is cleared, but the rate and
                // currency texts keep whatever a previous binding left there while their layout is
                // hidden.
                mRatesLinearLayout.setVisibility(View.GONE);
                mUnavailableLinearLayout.setVisibility(View.VISIBLE);
                mRateHeaderTextView.setText("");

                // If the property is unavailable, the unavailable message will be clickable
                mUnavailableLinearLayout.setTag(R.id.key_item, lowestAvailableRatesPropertyItem);
                // With these tags, a tap on the unavailable panel reaches the adapter as
                // PROPERTY_UNAVAILABLE_LINK instead of the card's PROPERTY_CARD action.
                mUnavailableLinearLayout.setTag(R.id.key_item_click_type, SearchResultsParentFragment.LowestRatesClickAction.PROPERTY_UNAVAILABLE_LINK);
                mUnavailableLinearLayout.setOnClickListener(this.mOnClickListener);
            }
            // Else show the pre-provided cash and or points rate
            else {
                // The unavailable panel is hidden, but its tags and listener from an earlier
                // binding stay attached.
                mUnavailableLinearLayout.setVisibility(View.GONE);
                mRatesLinearLayout.setVisibility(View.VISIBLE);

                // If the rate is retrieved as points, show "First Night From ..."
                if (pointRate != null) {
                    // A points rate object takes priority, so when both rates are present only
                    // points are shown, even if the points list holds no usable amount.
                    if (pointRate.getRateAmounts() != null) {
                        // Every entry with points overwrites the views, so the last such entry is
                        // shown, and each one adds to the content description. If no entry has
                        // points, the rate views stay cleared.
                        mRateHeaderTextView.setText("");
                        mRateTextView.setText("");
                        mRateTextView.setContentDescription("");
                        mCurrencyTextView.setText("");
                        for (RateAmount rateAmount : pointRate.getRateAmounts()) {
                            if (rateAmount.getPoints() != null) {
                                // Formatted with the default locale's integer format, so 12000
                                // points shows as "12,000" in a US locale.
                                String formattedPointsString = NumberFormat.getIntegerInstance().format(
                                        rateAmount.getPoints());
                                mRateHeaderTextView.setText(firstNightFromString);
                                mRateTextView.setText(formattedPointsString);
                                // The pieces are joined with no separator, so any spacing between
                                // header, number and unit must come from the string resources
                                // themselves.
                                contentDescriptionStringBuilder.append(", ").append(firstNightFromString).append(formattedPointsString)
                                        .append(pointsString);
                                mCurrencyTextView.setText(pointsString);
                            }
                        }
                    }
                    // No rate amounts provided, hide all rate components
                    else {
                        mRateHeaderTextView.setText("");
                        mRateTextView.setText("");
                        mRateTextView.setContentDescription("");
                        mCurrencyTextView.setText("");
                    }
                }
                // Else if the rate is retrieved as cash, show "From $xx.xx"
                else if (cashRate != null) {
                    // A null amount or a missing origin value falls to the else branch and clears
                    // all rate texts.
                    Amount amount = getLowestAverageNightlyRateAmount(cashRate);
                    if (amount != null && amount.getOriginValue() != null) {
                        // currency display logic
                        String currencyDisplayString = amount.getOriginCurrency();
                        // The value is first rounded to the amount's own decimal places, then
                        // formatted with the injected DecimalFormat. The currency shown is the
                        // amount's origin currency code or symbol.
                        String formattedRateString = mDecimalFormat.format(
                                UnitConverter.roundToPlaces(amount.getOriginValue()
                                                , amount.getOriginValueDecimalPoint()));
                        mRateTextView.setText(formattedRateString);
                        contentDescriptionStringBuilder.append(", ").append(rateFromString).append(formattedRateString).append(currencyDisplayString);
                        mCurrencyTextView.setText(currencyDisplayString);
                        mRateHeaderTextView.setText(fromString);
                    }
                    // No rate amounts provided, hide all rate components
                    else {
                        mRateHeaderTextView.setText("");
                        mRateTextView.setText("");
                        mRateTextView.setContentDescription("");
                        mCurrencyTextView.setText("");
                    }
                }
                // No Cash or Points rate object provided, hide all rate components
                else {
                    // Neither rate object exists, so the card shows an empty price area rather
                    // than the unavailable panel.
                    mRateHeaderTextView.setText("");
                    mRateTextView.setText("");
                    mRateTextView.setContentDescription("");
                    mCurrencyTextView.setText("");
                }
            }


            // Rating and reviews logic
            if (productStatistics != null && productStatistics.getReviewStatistics() != null && productStatistics.getReviewStatistics().getAverageOverallRating() != null) {
                // ratings
                String formattedRatingString = String.format("%.1f", productStatistics.getReviewStatistics().getAverageOverallRating());
                // "%.1f" rounds half up in the default locale. For example, an average of 4.46
                // shows as "4.5", while the bar at the next step gets the unrounded value.
                mRatingTextView.setText(formattedRatingString);
                mRatingTextView.setContentDescription(ratingsDescriptionString + formattedRatingString);
                mRatingBar.setRating(productStatistics.getReviewStatistics().getAverageOverallRating());
                mRatingTextView.setVisibility(View.VISIBLE);
                mRatingBar.setVisibility(View.VISIBLE);
            } else {
                // hide rating and reviews
                mRatingTextView.setVisibility(View.GONE);
                // Rating views are hidden entirely when any level of the statistics chain is null,
                // so no zero rating is ever drawn.
                mRatingBar.setVisibility(View.GONE);
            }

            // Set the Content Descriptions of the UI components
            mNameTextView.setContentDescription(contentDescriptionStringBuilder.toString());

            // Property Card OnClick will have a different behavior
            mCardView.setTag(R.id.key_item, lowestAvailableRatesPropertyItem);
            // Set on every bind, so a recycled card always reports its current item. The adapter's
            // onClick ignores taps only when a tag is missing.
            mCardView.setTag(R.id.key_item_click_type, SearchResultsParentFragment.LowestRatesClickAction.PROPERTY_CARD);
            mCardView.setOnClickListener(this.mOnClickListener);
        }
    }
}
