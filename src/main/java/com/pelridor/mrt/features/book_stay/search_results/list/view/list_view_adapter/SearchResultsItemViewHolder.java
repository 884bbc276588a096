package com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.core.network.services.common.models.Amount;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.search_results.lowest_available_rates.response.Rates;

/**
 * Base holder for every card in the search results list. The adapter sets the item count when it
 * creates the holder, and sets position and offset before each bind.
 */
public abstract class SearchResultsItemViewHolder extends RecyclerView.ViewHolder {

    public static final String TAG = SearchResultsItemViewHolder.class.getName();
    /**
     * WIDTH and HEIGHT are indexes into the array returned by getImageDimension.
     */
    protected static final int WIDTH = 0;
    protected static final int HEIGHT = 1;
    public static final long DELAY_TIME_OUT = 4000L;
    private int mViewHolderPosition;
    private int mCurrentOffsetValue;
    private int mTotalCount;

    public SearchResultsItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onDataBind(SearchResultsBaseItem searchResultsBaseItem);

    /**
     * Get the lowest nightly rate amount to be displayed on the card.
     *
     * @param rates the lowest rates for the property.
     * @return the lowest average night rate to be displayed on the card.
     */
    protected Amount getLowestAverageNightlyRateAmount(Rates rates) {

        // Stays null when rates or its lowest average nightly rate is absent, so callers must
        // handle a null amount.
        Amount amount = null;
        if (rates != null) {
            RateAmount rateAmount = rates.getLowestAverageNightlyRateAmount();
            if (rateAmount != null) {
                amount = rateAmount.getAmount();
            }
        }
        return amount;
    }

    /**
     * Setting the view holder's position.
     *
     * @param viewHolderPosition the adapter's position of the particular view.
     */
    public void setViewHolderPosition(int viewHolderPosition) {

        this.mViewHolderPosition = viewHolderPosition;
    }

    /**
     * Gets the adapter's position of the particular view.
     *
     * @return the view array position.
     */
    public int getViewHolderPosition() {

        return mViewHolderPosition;
    }

    /**
     * Gets the total count of all the items.
     *
     * @return total count of items.
     */
    public int getItemCount() {
        return mTotalCount;
    }

    /**
     * Sets the total count of all the items.
     *
     * @param totalCount the count of the total number of item(s).
     */
    public void setItemCount(int totalCount) {
        // Within this code the adapter sets this only when it creates the holder, so a recycled
        // holder keeps the count from that moment.
        mTotalCount = totalCount;
    }

    /**
     * Gets the height and width of the image to be displayed in the image view.
     *
     * @param image     the image.
     * @param imageView the image view in which the image is being displayed.
     * @return an array[] which contains the width at position WIDTH and height at position HEIGHT.
     */
    public int[] getImageDimension(Image image, ImageView imageView) {
        int[] imageDimensions;
        try {
            // Only a PicassoImageView gets a transparent error drawable. Any other ImageView is
            // left as it is.
            if (imageView instanceof PicassoImageView) {
                ((PicassoImageView) imageView).setErrorDrawable(android.R.color.transparent);
            }

            int imageWidth = 0;
            int imageHeight = 0;

            if (image != null) {
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
            }
            imageDimensions = new int[2];//Initialize the array with height and width
            // Each dimension falls back to the view separately when the image reports zero. For
            // example, a 0x480 image in a 300x200 view gives {300, 480}. The view's own size is 0
            // until it has been laid out.
            imageDimensions[WIDTH] = imageWidth == 0 ? imageView.getWidth() : imageWidth;
            imageDimensions[HEIGHT] = imageHeight == 0 ? imageView.getHeight() : imageHeight;

        } catch (NumberFormatException exception) {
            Log2.error(TAG, "Number format exception while displaying saved hotel image.", exception);
            imageDimensions = new int[2];//Initialize the array with height and width
            imageDimensions[WIDTH] = imageView.getWidth();
            imageDimensions[HEIGHT] = imageView.getHeight();
        }
        return imageDimensions;
    }

    /**
     * Sets the visible adapters item start point or list of visible items first.
     * The first item on the screen is called as first visible item of the adapter.
     *
     * @param currentOffsetValue the first visible adapter item.
     */
    public void setCurrentOffsetValue(int currentOffsetValue) {

        this.mCurrentOffsetValue = currentOffsetValue;
    }

    /**
     * Gets the visible adapters items start point or list of visible items first.
     * The first item on the screen is considered as visible adapters item start point
     *
     * @return the first visible adapter item.
     */
    public int getCurrentOffsetValue() {

        return mCurrentOffsetValue;
    }

}
