/*
 * Binds one slot of the property image carousel. It loads that position's photo into a
 * PicassoImageView, sized from the width and height strings in the photo's metadata. It also
 * prefetches a few more photos into Picasso's cache. Clicks on the item layout go to the listener
 * stored at bind time, so a click does nothing until onBind has run with a non-empty list. The
 * adapter calls onBind when it has data and loadDefaultImage when it has none.
 */
package com.pelridor.mrt.ui.common.property_images_slide;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.image.PicassoImageView;
import com.pelridor.mrt.core.network.services.properties.phototour.response.Metadata;
import com.draneria.spg.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PropertyImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String TAG = PropertyImageViewHolder.class.getSimpleName();
    public View mView;
    private PicassoImageView mPicassoImageView;

    // Interface
    private PropertyImagesAdapter.OnPropertyImageClickListener mPropertyImagesItemClickListener;

    public PropertyImageViewHolder(View itemView) {
        super(itemView);
        mPicassoImageView = (PicassoImageView) itemView.findViewById(R.id.in_stay_info_property_image_image_view);
        mView = itemView.findViewById(R.id.in_stay_info_property_image_layout);
        mView.setOnClickListener(this);
    }

    /**
     * Returns without touching the view when the list is null or empty. The position must be a
     * valid index, because get(position) is called without a bounds check.
     */
    public void onBind(List<PropertyImageItem> propertyImagesList, int position, Picasso picasso, PropertyImagesAdapter.OnPropertyImageClickListener propertyImagesItemClickListener) {

        if (propertyImagesList == null || propertyImagesList.isEmpty()) {
            return;
        }

        this.mPropertyImagesItemClickListener = propertyImagesItemClickListener;

        // Load regular image.
        if (propertyImagesList.get(position) != null) {
            Metadata metadata = propertyImagesList.get(position).metadata;
            if (metadata != null && StringUtils.isNotEmpty(metadata.getImageFile())) {
                String imageUrl = metadata.getImageFile();
                int imageWidth = 0;
                int imageHeight = 0;
                // Width and height arrive as strings. An empty value stays 0, and a parse failure
                // is only logged, keeping anything parsed before it: width "800" with height "abc"
                // gives 800 and 0.
                try {
                    if (StringUtils.isNotEmpty(metadata.getWidth())) {
                        imageWidth = Integer.parseInt(metadata.getWidth());
                    }
                    if (StringUtils.isNotEmpty(metadata.getHeight())) {
                        imageHeight = Integer.parseInt(metadata.getHeight());
                    }
                } catch (NumberFormatException e) {
                    Log2.debug(TAG, e.getMessage());
                }

                mPicassoImageView.setImageUrlToLoadOnLayout(picasso, imageUrl, imageWidth, imageHeight, ImageUrls.ResizeType.FIXED_WIDTH_SCALE_HEIGHT, true);
            }
        }

        // Fetch a few additional images to cache.
        final int MAX_ADDITIONAL_CACHED_IMAGES = 3;
        // The prefetched items are those at list indices 1 to 3. Indices past the end, null items
        // and items with no image file are skipped.
        for (int i = 1; i <= MAX_ADDITIONAL_CACHED_IMAGES; i++) {
            if (propertyImagesList.size() > i && propertyImagesList.get(i) != null) {
                Metadata metadata = propertyImagesList.get(i).metadata;
                if (metadata != null && StringUtils.isNotEmpty(metadata.getImageFile())) {
                    String imageUrl = metadata.getImageFile();
                    int imageWidth = 0;
                    int imageHeight = 0;
                    try {
                        if (StringUtils.isNotEmpty(metadata.getWidth())) {
                            imageWidth = Integer.parseInt(metadata.getWidth());
                        }
                        if (StringUtils.isNotEmpty(metadata.getHeight())) {
                            imageHeight = Integer.parseInt(metadata.getHeight());
                        }
                    } catch (NumberFormatException e) {
                        Log2.debug(TAG, e.getMessage());
                    }

                    // Measured sizes are 0 until the view has been laid out. In that case the
                    // ratio branch below is skipped and the measured size itself is requested.
                    int viewWidth = mPicassoImageView.getMeasuredWidth();
                    int viewHeight = mPicassoImageView.getMeasuredHeight();

                    // Request the largest part of the image that has the view's aspect ratio.
                    int newImageHeight = viewHeight;
                    int newImageWidth = viewWidth;
                    if (imageHeight > 0 && imageWidth > 0 && viewHeight > 0) {
                        float imageAspectRatio = (float)imageWidth / imageHeight;
                        float viewAspectRatio = (float)viewWidth / viewHeight;
                        // A wider image keeps its full height: a 2000x1000 photo in a 300x300 view
                        // requests 1000x1000. Otherwise the image keeps its full width: a
                        // 1000x2000 photo in a 400x200 view requests 1000x500. The viewAspectRatio
                        // > 0 check avoids dividing by a zero ratio when the view width is 0.
                        if (imageAspectRatio > viewAspectRatio) {
                            newImageHeight = imageHeight;
                            newImageWidth = (int) (newImageHeight * viewAspectRatio);
                        } else if (viewAspectRatio > 0) {
                            newImageWidth = imageWidth;
                            newImageHeight = (int) (newImageWidth / viewAspectRatio);
                        }
                    }

                    Uri url = ImageUrls.getResizedImageUrlForSize(newImageWidth, newImageHeight, imageUrl, imageWidth, imageHeight, ImageUrls.ResizeType.FIXED_WIDTH_SCALE_HEIGHT, true, "0", "0", false);
                    // fetch() downloads into Picasso's cache without a target view, so a later
                    // request for this same URL can be answered from the cache.
                    picasso.load(url).fetch();
                }
            }
        }

    }

    /**
     * Shows the bundled placeholder drawable instead of a network image.
     */
    public void loadDefaultImage() {
        mPicassoImageView.setImageResource(R.drawable.room_ready_image);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.in_stay_info_property_image_layout:
                if (mPropertyImagesItemClickListener != null) {
                    mPropertyImagesItemClickListener.onPropertyImageClickListener();
                }
                break;
            default:
                break;
        }
    }
}
