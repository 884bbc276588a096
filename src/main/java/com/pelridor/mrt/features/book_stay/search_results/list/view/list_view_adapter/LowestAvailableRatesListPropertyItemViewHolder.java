/*
 * Fills a recycled property card from a LowestAvailableRatesPropertyItem: image, name, brand logo,
 * category, price, distance and rating. It also builds spoken text for accessibility. onDataBind
 * first picks one of three price layouts: unavailable, points with an optional cash line, or cash
 * only. Along the way it appends the same facts to two StringBuilders, which become the content
 * descriptions at the end. The Picasso instance, DecimalFormat and click listener come from the
 * constructor and are shared by every bind. The click listener tells items and click types apart
 * through view tags set on each bind, because the card is reused.
 */
package com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.loopj.android.image.SmartImageView;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.core.network.services.common.models.Amount;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.ProductStatistics;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.Rates;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.UnitConverter;
import com.pelridor.mrt.features.book_stay.book_stay.BookStayHelper;
import com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment;
import com.pelridor.mrt.ui.common.BrandLookup;
import com.draneria.spg.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.apache.commons.lang3.StringUtils;

public class LowestAvailableRatesListPropertyItemViewHolder extends SearchResultsItemViewHolder {

    public static final String TAG = LowestAvailableRatesListPropertyItemViewHolder.class.getName();
    /**
     * This is matched against the output of mDecimalFormat, so it only hides a price when the
     * shared format renders the value as exactly this text.
     */
    private static final String DEFAULT_RATE_VALUE = "-1";//Formatted value meaning the rate is not available.
    public TextView mNameTextView;
    public ViewGroup mPrimaryRateLayout;
    public SmartImageView mPropertyLogoSmartImageView;
    public PicassoImageView mPropertyImageView;
    public TextView mRateHeaderTextView, mPrimaryRateTextView, mPrimaryCurrencyTextView;
    public ViewGroup mSecondaryRateLayout;
    public TextView mSecondaryRateTextView, mSecondaryCurrencyTextView, mCategoryTextView;
    public TextView mDistanceTextView, mDistanceLabelTextView;
    public TextView mRatingTextView;
    public AppCompatRatingBar mAppCompatRatingBar;
    public View mCardView;
    private Context mContext;
    /**
     * These are label strings read from resources once in the constructor. They are used both as
     * visible headers and as prefixes inside the spoken descriptions.
     */
    private String mFromString, mPointsString,mFirstNightFromString, mAveragePerNight, mRatingsString, mDistanceString, mRateFromString;

    private Picasso mPicasso;
    /**
     * Supplied by the caller and used for every cash amount on every bind, so all cards format
     * prices the same way.
     */
    private DecimalFormat mDecimalFormat;
    /**
     * One shared listener for every card. The key_item and key_item_click_type tags set during
     * binding tell it which item was hit and whether the card or the unavailable link was clicked.
     */
    private View.OnClickListener mOnClickListener;

    /**
     * Shown in place of both rate layouts when no rate is available, and also made clickable in
     * that case.
     */
    private ViewGroup mUnavailableRateLayout;

    /**
     * Finds every child view once and caches them in fields, so binding only sets values and never
     * searches the view tree.
     */
    public LowestAvailableRatesListPropertyItemViewHolder(View itemView, Picasso picasso, DecimalFormat decimalFormat, View.OnClickListener onClickListener) {
        super(itemView);
        mPicasso = picasso;
        mContext = itemView.getContext();
        // The row's root view acts as the card. It receives the click tags, the click listener and
        // the whole-card content description.
        mCardView = itemView;
        this.mDecimalFormat = decimalFormat;
        mOnClickListener = onClickListener;

        mPropertyImageView = (PicassoImageView) itemView.findViewById(R.id.lowest_available_rates_list_image_view);
        mPropertyLogoSmartImageView = (SmartImageView) itemView.findViewById(R.id.lowest_available_rates_list_brand_logo);
        mNameTextView = (TextView) itemView.findViewById(R.id.lowest_available_rates_list_name_text_view);

        // Primary Rate information
        mPrimaryRateLayout = (ViewGroup) itemView.findViewById(R.id.lowest_available_rates_layout);
        mRateHeaderTextView = (TextView) itemView.findViewById(R.id.lowest_available_rates_list_rates_header_text_view);
        mPrimaryRateTextView = (TextView) itemView.findViewById(R.id.lowest_available_rates_list_primary_rate_amount_text_view);
        mPrimaryCurrencyTextView = (TextView) itemView.findViewById(R.id.lowest_available_rates_list_primary_currency_text_view);

        // Rate Unavailable
        mUnavailableRateLayout = (ViewGroup) itemView.findViewById(R.id.lowest_available_rates_unavailable_layout);

        // Secondary Rate (cash and points)
        mSecondaryRateLayout = (ViewGroup) itemView.findViewById(R.id.lowest_available_rates_list_cash_value_with_points_layout);
        mSecondaryRateTextView = (TextView) itemView.findViewById(R.id.lowest_available_rates_list_cash_value_with_points_text_view);
        mSecondaryCurrencyTextView = (TextView) itemView.findViewById(R.id.lowest_available_rates_list_currency_with_points_text_view);

        // Category, Distance and Rating
        mCategoryTextView = (TextView) itemView.findViewById(R.id.lowest_available_rates_list_category_text_view);
        mDistanceLabelTextView = (TextView) itemView.findViewById(R.id.lowest_available_rates_list_distance_label_text_view);
        mDistanceTextView = (TextView) itemView.findViewById(R.id.lowest_available_rates_list_distance_text_view);
        mRatingTextView = (TextView) itemView.findViewById(R.id.lowest_available_rates_list_rating_text_view);
        mAppCompatRatingBar = (AppCompatRatingBar) itemView.findViewById(R.id.lowest_available_rates_list_rating_bar);

        // Strings are resolved from the view's Context once per holder instead of on each bind.
        mFromString = mContext.getString(R.string.lowest_available_rates_from);
        mFirstNightFromString = mContext.getString(R.string.FIRST_NIGHT_FROM);
        mAveragePerNight = mContext.getString(R.string.MAP_ANNOTATION_AVERAGE_PER_NIGHT);
        mPointsString = mContext.getString(R.string.lowest_available_rates_points);
        mRatingsString = mContext.getString(R.string.lowest_available_rates_ratings);
        mRateFromString = mContext.getString(R.string.lowest_available_rates_rate_from);
        mDistanceString = mContext.getString(R.string.lowest_available_rates_distance);
    }

    @Override
    public void onDataBind(SearchResultsBaseItem searchResultsBaseItem) {

        // A null item or any other item type (such as the progress item) leaves the card exactly
        // as the last bind left it.
        if (searchResultsBaseItem != null && searchResultsBaseItem instanceof LowestAvailableRatesPropertyItem) {

            LowestAvailableRatesPropertyItem lowestAvailableRatesPropertyItem = (LowestAvailableRatesPropertyItem) searchResultsBaseItem;

            PropertyBasicInformation propertyBasicInformation = lowestAvailableRatesPropertyItem.mPropertyBasicInformation;
            Rates cashRate = lowestAvailableRatesPropertyItem.mCashRate;
            Rates pointsRate = lowestAvailableRatesPropertyItem.mPointsRate;
            Double distance = lowestAvailableRatesPropertyItem.mDistance;
            Integer pointsValue = lowestAvailableRatesPropertyItem.getPointsRate();
            ProductStatistics productStatistics = lowestAvailableRatesPropertyItem.mProductStatistics;

            // The image loads only when a non-empty URL exists. Its stored width and height are
            // passed with FIXED_WIDTH_SCALE_HEIGHT for the resize.
            if (lowestAvailableRatesPropertyItem.mPropertyPrimaryMainImage != null && StringUtils.isNotEmpty(lowestAvailableRatesPropertyItem.mPropertyPrimaryMainImage.getUrl())) {
                mPropertyImageView.setImageUrlToLoadOnLayout(mPicasso, lowestAvailableRatesPropertyItem.mPropertyPrimaryMainImage.getUrl(),
                        lowestAvailableRatesPropertyItem.mPropertyPrimaryMainImage.getWidth(),
                        lowestAvailableRatesPropertyItem.mPropertyPrimaryMainImage.getHeight(),
                        ImageUrls.ResizeType.FIXED_WIDTH_SCALE_HEIGHT,
                        true);
            } else {
                // If this property does not have an image then the image should be reset.
                // This is done because the card view is reused when using a recycler view.
                mPropertyImageView.setImageBitmap(null);
            }

            // nameAndRewards becomes the description of both the name view and the card. For a
            // points property named Harbor Inn it builds "Harbor Inn" + ", " + first-night label +
            // "12,000" + points label, then the cash, distance and rating parts.
            StringBuilder nameAndRewards = new StringBuilder();
            // Spoken text for the category view: the category text, then ", " + distance label +
            // distance when a distance exists.
            StringBuilder categoryAndDistance = new StringBuilder();

            // Without basic information the name, category text and card description are cleared
            // so no text from a previous property stays on the recycled card.
            if (propertyBasicInformation != null) {
                nameAndRewards.append(propertyBasicInformation.getName());
                mNameTextView.setText(propertyBasicInformation.getName());

                if (propertyBasicInformation.getBrand() != null) {

                    //Set brand logo
                    if (propertyBasicInformation.getBrand().getId() != null && StringUtils.isNotEmpty(propertyBasicInformation.getMarshaCode())) {
                        mPropertyLogoSmartImageView.setImageResource(BrandLookup.getBrandIcon(propertyBasicInformation.getBrand().getId(), propertyBasicInformation.getMarshaCode()));
                        mPropertyLogoSmartImageView.setVisibility(View.VISIBLE);
                    } else {
                        mPropertyLogoSmartImageView.setVisibility(View.GONE);
                    }

                    //Set Category
                    if (propertyBasicInformation.getCategory() != null) {
                        mCategoryTextView.setVisibility(View.VISIBLE);
                        // The category is inserted into a resource template. The same text starts
                        // the category's spoken description.
                        String categoryText = mContext.getString(R.string.lowest_available_rates_category, propertyBasicInformation.getCategory());
                        mCategoryTextView.setText(categoryText);
                        categoryAndDistance.append(categoryText);
                    } else {
                        mCategoryTextView.setVisibility(View.GONE);
                    }
                } else {
                    // With no brand the category text is emptied and the logo hidden, but the
                    // category view's visibility is left as it was.
                    mCategoryTextView.setText("");
                    mPropertyLogoSmartImageView.setVisibility(View.GONE);
                }
            } else {
                mNameTextView.setText("");
                mCategoryTextView.setText("");
                mCardView.setContentDescription("");
            }

            //If there is no available rate, show UX to indicate that this is no rate
            if (!BookStayHelper.isAnyRateAvailable(cashRate, pointsRate)) {
                mPrimaryRateLayout.setVisibility(View.GONE);
                mSecondaryRateLayout.setVisibility(View.GONE);

                mUnavailableRateLayout.setVisibility(View.VISIBLE);
                mUnavailableRateLayout.setTag(R.id.key_item, lowestAvailableRatesPropertyItem);
                mUnavailableRateLayout.setTag(R.id.key_item_click_type, SearchResultsParentFragment.LowestRatesClickAction.PROPERTY_UNAVAILABLE_LINK);
                mUnavailableRateLayout.setOnClickListener(mOnClickListener);
            } else {
                // A rate exists: the primary views are made visible again because an earlier bind
                // of this holder may have hidden them or made them INVISIBLE.
                mUnavailableRateLayout.setVisibility(View.GONE);

                mPrimaryRateLayout.setVisibility(View.VISIBLE);
                mPrimaryRateTextView.setVisibility(View.VISIBLE);
                mPrimaryCurrencyTextView.setVisibility(View.VISIBLE);
                mRateHeaderTextView.setVisibility(View.VISIBLE);
                // Clears the "not available" description that the cash-only branch may have set on
                // an earlier bind.
                mPrimaryRateTextView.setContentDescription(null);
                // Points take priority. When a points rate exists the primary line shows points
                // and any cash amount moves to the secondary line.
                if (pointsRate != null) {
                    Integer pointsRateValue = 0;
                    // Cleared first so that if no RateAmount carries points, the primary line
                    // shows nothing rather than an old value.
                    mPrimaryRateTextView.setText("");
                    mPrimaryCurrencyTextView.setText("");
                    mRateHeaderTextView.setText("");

                    if (pointsRate.getRateAmounts() != null) {
                        for (RateAmount rateAmount : pointsRate.getRateAmounts()) {
                            if (rateAmount.getPoints() != null) {
                                // The shown number comes from the item's getPointsRate(), not from
                                // this RateAmount. The loop only checks for amounts with points,
                                // and the first such amount sets the views.
                                pointsRateValue = pointsValue;

                                // Integer format with grouping for the default locale: 12000
                                // becomes "12,000" under a US locale, with no decimals.
                                String pointsStringToDisplay = NumberFormat.getIntegerInstance().format(pointsRateValue);

                                // Properties flagged by isValhallaProperty use the
                                // average-per-night header. All others use the first-night-from
                                // header, both on screen and in the spoken text.
                                if(lowestAvailableRatesPropertyItem.isValhallaProperty()) {
                                    mRateHeaderTextView.setText(mAveragePerNight);
                                    nameAndRewards.append(", " + mAveragePerNight + pointsStringToDisplay + mPointsString);
                                }else {
                                    mRateHeaderTextView.setText(mFirstNightFromString);
                                    nameAndRewards.append(", " + mFirstNightFromString + pointsStringToDisplay + mPointsString);

                                }
                                mPrimaryRateTextView.setText(pointsStringToDisplay);
                                mPrimaryCurrencyTextView.setText(mPointsString);
                                break;
                            }
                        }
                    }

                    //add cash rate
                    if (cashRate != null) {
                        // Only used for the secondary line here. A missing amount or a missing
                        // origin value hides that line.
                        Amount rateAmount = getLowestAverageNightlyRateAmount(cashRate);
                        if (rateAmount != null && rateAmount.getOriginValue() != null) {
                            // The points branch formats the currency through a units-per-night
                            // template. The cash-only branch below shows the raw origin currency
                            // instead.
                            String originCurrency = rateAmount.getCurrencyUnitsPerNight(mContext.getString(R.string.lowest_available_rates_currency_units_per_night));
                            // The value is rounded to the amount's own number of decimal places
                            // before the shared format renders it, so the text follows that
                            // format's pattern.
                            String originValue = mDecimalFormat.format(UnitConverter.roundToPlaces(rateAmount.getOriginValue(), rateAmount.getOriginValueDecimalPoint()));

                            StringBuilder stringBuilder = new StringBuilder();
                            // Builds " <per> " to replace each "/" in the currency text for
                            // speech. If the per string is "per", a text like USD/night is read as
                            // "USD per night". Because replaceAll treats this as a regex
                            // replacement, a "$" or a backslash in the localized string would be
                            // interpreted.
                            stringBuilder.append(" ").append(mContext.getString(R.string.property_search_per)).append(" ");
                            // A value that formats to the sentinel hides the whole secondary line
                            // instead of showing "-1".
                            if(!originValue.equalsIgnoreCase(DEFAULT_RATE_VALUE)) {
                                mSecondaryRateTextView.setText(originValue);
                                mSecondaryCurrencyTextView.setText(originCurrency);
                                String description = originCurrency.replaceAll("/", stringBuilder.toString());
                                nameAndRewards.append(", " + mRateFromString + originValue + description);
                                mSecondaryRateLayout.setVisibility(View.VISIBLE);
                            }else {
                                mSecondaryRateLayout.setVisibility(View.GONE);
                            }
                        }else {
                            mSecondaryRateLayout.setVisibility(View.GONE);
                        }
                    }else{
                        mSecondaryRateLayout.setVisibility(View.GONE);
                    }
                } else if (cashRate != null) {
                    Amount rateAmount = getLowestAverageNightlyRateAmount(cashRate);
                    if (rateAmount != null && rateAmount.getOriginValue() != null) {
                        String originCurrency = rateAmount.getOriginCurrency();
                        String originValue = mDecimalFormat.format(UnitConverter.roundToPlaces(rateAmount.getOriginValue(), rateAmount.getOriginValueDecimalPoint()));
                        // The sentinel makes the three primary views INVISIBLE, so they keep their
                        // space. The visibility reset near the top of this block restores them on
                        // the next bind.
                        if(!originValue.equalsIgnoreCase(DEFAULT_RATE_VALUE)) {
                            mPrimaryRateTextView.setText(originValue);
                            nameAndRewards.append(", " + mRateFromString + originValue + originCurrency);
                            mPrimaryCurrencyTextView.setText(originCurrency);
                            mRateHeaderTextView.setText(mFromString);
                        }else {
                            mPrimaryRateTextView.setVisibility(View.INVISIBLE);
                            mPrimaryCurrencyTextView.setVisibility(View.INVISIBLE);
                            mRateHeaderTextView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // No usable amount shows the not-applicable text, with a fuller spoken
                        // description set on the same view.
                        mPrimaryRateTextView.setText(mContext.getString(R.string.lowest_available_rates_not_applicable));
                        mPrimaryRateTextView.setContentDescription(mContext.getString(R.string.lowest_available_rates_rate_is_not_available));
                        mPrimaryCurrencyTextView.setText("");
                    }
                    mSecondaryRateLayout.setVisibility(View.GONE);
                }
            }

            // The distance is formatted by UnitConverter and added to both descriptions. The
            // trailing ", " separates it from the ratings text that may follow.
            if (distance != null) {
                String distanceToTextView = UnitConverter.formatLowestAvailableRate(mContext, distance);
                mDistanceTextView.setText(distanceToTextView);

                categoryAndDistance.append(", " + mDistanceString + distanceToTextView);
                nameAndRewards.append(", " + mDistanceString + distanceToTextView + ", ");
                mDistanceLabelTextView.setVisibility(View.VISIBLE);
                mDistanceTextView.setVisibility(View.VISIBLE);
            } else {
                mDistanceTextView.setText("");
                mDistanceLabelTextView.setVisibility(View.GONE);
                mDistanceTextView.setVisibility(View.GONE);
            }

            // A rating is shown only when the statistics, review statistics and average are all
            // present. "%.1f" uses the default locale, so the decimal mark can be a comma.
            if (productStatistics != null && productStatistics.getReviewStatistics() != null && productStatistics.getReviewStatistics().getAverageOverallRating() != null) {
                mRatingTextView.setText(mRatingsString + String.format("%.1f", productStatistics.getReviewStatistics().getAverageOverallRating()));
                nameAndRewards.append(mRatingsString + String.format("%.1f", productStatistics.getReviewStatistics().getAverageOverallRating()));
                // The bar gets the same average as the text, so both show one value.
                mAppCompatRatingBar.setRating(productStatistics.getReviewStatistics().getAverageOverallRating());
                mRatingTextView.setVisibility(View.VISIBLE);
                mAppCompatRatingBar.setVisibility(View.VISIBLE);
            } else {
                mRatingTextView.setVisibility(View.GONE);
                mAppCompatRatingBar.setVisibility(View.GONE);
            }

            // Descriptions are set last so they include every part appended above. The name view
            // and the card receive identical text.
            mNameTextView.setContentDescription(nameAndRewards.toString());
            mCategoryTextView.setContentDescription(categoryAndDistance.toString());
            mCardView.setContentDescription(nameAndRewards.toString());
			
	        // A value of 0 means no target. Otherwise only the holder whose position equals this
	        // value requests card focus, after 4000 ms.
	        final int accessibilityFocusOffsetValue = getCurrentOffsetValue();
            // make sure you are passing a valid value then check if it's the ViewHolder's position
            if(accessibilityFocusOffsetValue != 0 && getViewHolderPosition() == accessibilityFocusOffsetValue) {
                AccessibilityUtils.requestAccessibilityFocusDelayed(mCardView, 4000L);
            }

            // Add the properties and listeners here.  This is done because the card is reused.

            //add the property for the click listener
            mCardView.setTag(R.id.key_item, lowestAvailableRatesPropertyItem);
            // add the property to know when the card is clicked
            mCardView.setTag(R.id.key_item_click_type, SearchResultsParentFragment.LowestRatesClickAction.PROPERTY_CARD);
            mCardView.setOnClickListener(mOnClickListener);
        }
    }

    @Override
    public String toString() {
        // Each call writes the holder's position to the info log before returning the default
        // text.
        Log2.info(TAG,"POS::"+getPosition());
        return super.toString();
    }

}
