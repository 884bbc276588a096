package com.pelridor.mrt.core.network.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.lang.ref.WeakReference;

/**
 * Image view that waits for its first layout before loading, so the request URL and Picasso resize
 * can use the measured size. The Picasso instance is held only weakly.
 */
public class PicassoImageView extends FixedAspectRatioImageView {
    private static final String LOG_TAG = PicassoImageView.class.getSimpleName();

    /**
     * If the referenced Picasso instance has been collected, loadImageUrl returns without loading
     * anything.
     */
    private WeakReference<Picasso> mPicassoRef;
    private String mSourceImageUrl;
    private Integer mSourceImageWidthInPx;
    private Integer mSourceImageHeightInPx;
    private Integer mSourceFocalPointX;
    private Integer mSourceFocalPointY;
    private ImageUrls.ResizeType mDefaultImageResizeType;
    private boolean mIsPng;

    private boolean mCenterCrop;

    /**
     * Set only after into(this) returns without throwing. Every onLayout calls loadImageUrl, so
     * this flag is what limits each URL to a single request.
     */
    private boolean mHasStartedImageLoad;
    private boolean mViewHasLaidOut;
    private Integer mPlaceholderDrawableRestId;
    private Integer mErrorDrawableResId;

    public PicassoImageView(Context context) {
        super(context);
        init();
    }

    public PicassoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PicassoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PicassoImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mPicassoRef = null;
        mSourceImageUrl = null;
        mSourceImageWidthInPx = null;
        mSourceImageHeightInPx = null;
        mDefaultImageResizeType = null;
        mCenterCrop = true;

        mHasStartedImageLoad = false;
        mViewHasLaidOut = false;
        mPlaceholderDrawableRestId = null;
        mErrorDrawableResId = null;
    }

    public void setErrorDrawable(int errorDrawableResId) {
        mErrorDrawableResId = errorDrawableResId;
    }

    public void setPlaceholderDrawable(int placeholderDrawableResId) {
        mPlaceholderDrawableRestId = placeholderDrawableResId;
    }

    /**
     * This method is used to call {@link #loadImageUrl()} to load the PNG image URL.
     *
     * @param picasso            The Picasso instance used to load the image
     * @param imageUrl           The source image URL
     * @param sourceImageWidth   The width of the source image
     * @param sourceImageHeight  The height of the source image
     * @param defaultResizeType  The {@link ImageUrls.ResizeType} to use when the view and image sizes are not enough to pick one
     * @param centerCrop         Whether {@link ImageUrls#getResizedImageUrl(int, int, String, ImageUrls.ResizeType, boolean, String, String, boolean)}
     *                           adds the 'crop' parameter to the image URL
     */
    public void setPngImageUrlToLoadOnLayout(final Picasso picasso, final String imageUrl, final Integer sourceImageWidth,
                                             final Integer sourceImageHeight, final ImageUrls.ResizeType defaultResizeType, final boolean centerCrop) {
        // A URL equal to the current one is ignored, together with its new size and crop
        // arguments, so rebinding the same image does not restart the load.
        if (mSourceImageUrl != null && mSourceImageUrl.equals(imageUrl)) {
            return;
        }

        mPicassoRef = new WeakReference<>(picasso);
        mSourceImageUrl = imageUrl;
        mSourceImageWidthInPx = sourceImageWidth;
        mSourceImageHeightInPx = sourceImageHeight;
        mSourceFocalPointX = null;
        mSourceFocalPointY = null;
        mDefaultImageResizeType = defaultResizeType;
        mCenterCrop = centerCrop;

        // Clearing the flag lets the new URL load. If the view is already laid out, the load
        // starts now; otherwise it waits for onLayout.
        mHasStartedImageLoad = false;
        mIsPng = true;
        loadImageUrl();
    }

    /**
     * This method is used to call {@link #loadImageUrl()} to load all image that are not PNG images.
     *
     * @param picasso            The Picasso instance used to load the image
     * @param imageUrl           The source image URL
     * @param sourceImageWidth   The width of the source image
     * @param sourceImageHeight  The height of the source image
     * @param sourceFocalPointX  The X coordinate of the focal point in the source image
     * @param sourceFocalPointY  The Y coordinate of the focal point in the source image
     * @param defaultResizeType  The {@link ImageUrls.ResizeType} to use when the view and image sizes are not enough to pick one
     * @param centerCrop         Whether {@link ImageUrls#getResizedImageUrl(int, int, String, ImageUrls.ResizeType, boolean, String, String, boolean)}
     *                           adds the 'crop' parameter to the image URL
     */
    public void setImageUrlToLoadOnLayout(final Picasso picasso, final String imageUrl, final Integer sourceImageWidth,
                                          final Integer sourceImageHeight, final Integer sourceFocalPointX, final Integer sourceFocalPointY,
                                          final ImageUrls.ResizeType defaultResizeType, final boolean centerCrop) {
        // A null URL, or the URL already set, leaves the current image and all stored values
        // unchanged.
        if (imageUrl == null || (mSourceImageUrl != null && mSourceImageUrl.equals(imageUrl))) {
            return;
        }

        mPicassoRef = new WeakReference<>(picasso);
        mSourceImageUrl = imageUrl;
        mSourceImageWidthInPx = sourceImageWidth;
        mSourceImageHeightInPx = sourceImageHeight;
        mSourceFocalPointX = sourceFocalPointX;
        mSourceFocalPointY = sourceFocalPointY;
        mDefaultImageResizeType = defaultResizeType;
        mCenterCrop = centerCrop;

        mHasStartedImageLoad = false;
        mIsPng = false;
        loadImageUrl();
    }

    /**
     * This method is used to call {@link #loadImageUrl()} to load all image that are not PNG images.
     *
     * @param picasso            The Picasso instance used to load the image
     * @param imageUrl           The source image URL
     * @param sourceImageWidth   The width of the source image
     * @param sourceImageHeight  The height of the source image
     * @param defaultResizeType  The {@link ImageUrls.ResizeType} to use when the view and image sizes are not enough to pick one
     * @param centerCrop         Whether {@link ImageUrls#getResizedImageUrl(int, int, String, ImageUrls.ResizeType, boolean, String, String, boolean)}
     *                           adds the 'crop' parameter to the image URL
     */
    public void setImageUrlToLoadOnLayout(final Picasso picasso, final String imageUrl, final Integer sourceImageWidth,
                                          final Integer sourceImageHeight, final ImageUrls.ResizeType defaultResizeType, final boolean centerCrop) {
        if (imageUrl == null || (mSourceImageUrl != null && mSourceImageUrl.equals(imageUrl))) {
            return;
        }

        mPicassoRef = new WeakReference<>(picasso);
        mSourceImageUrl = imageUrl;
        mSourceImageWidthInPx = sourceImageWidth;
        mSourceImageHeightInPx = sourceImageHeight;
        mSourceFocalPointX = null;
        mSourceFocalPointY = null;
        mDefaultImageResizeType = defaultResizeType;
        mCenterCrop = centerCrop;

        mHasStartedImageLoad = false;
        mIsPng = false;
        loadImageUrl();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Measured sizes are only meaningful from here on, so loads requested earlier are held
        // back until this flag is set.
        mViewHasLaidOut = true;

        //Once the View is laid out then we can load image Url with the measured values
        loadImageUrl();
    }

    private void loadImageUrl() {
        // Nothing loads before layout, after a load has started, or before a URL setter has run.
        if (!mViewHasLaidOut || mHasStartedImageLoad || mPicassoRef == null) {
            return;
        }

        Picasso picasso = mPicassoRef.get();
        if (picasso == null) {
            return;
        }

        int destWidthInPx = getMeasuredWidth();
        int destHeightInPx = getMeasuredHeight();

        // Treat missing or negative focal points as 0.
        if (mSourceFocalPointX == null || mSourceFocalPointX < 0) {
            mSourceFocalPointX = 0;
        }
        if (mSourceFocalPointY == null || mSourceFocalPointY < 0) {
            mSourceFocalPointY = 0;
        }

        Uri imageUri = null;
        // The fallback covers a null source width, and a null or non-positive source height. It
        // also covers a non-positive measured size, which then reaches getResizedImageUrl and
        // returns null whenever a side is 0.
        if (mSourceImageWidthInPx == null || mSourceImageHeightInPx == null || mSourceImageHeightInPx <= 0 ||
                destWidthInPx <= 0 || destHeightInPx <= 0) {
            // Unknown source image dimensions or invalid dest dimensions means we fall back to the generic
            // resized image URL creation
            imageUri = ImageUrls.getResizedImageUrlForSize(destWidthInPx, destHeightInPx, mSourceImageUrl,
                    mSourceImageWidthInPx, mSourceImageHeightInPx, mDefaultImageResizeType, mCenterCrop,
                    String.valueOf(mSourceFocalPointX), String.valueOf(mSourceFocalPointY), mIsPng);
        } else {
            // The destination box is scaled up to the source resolution while keeping the view's
            // aspect ratio. For example, a view of 300x200 (ratio 1.5) with a 1200x600 source
            // (ratio 2.0) gives height 600 and width (int)(1.5*600) = 900.
            if (mSourceFocalPointX != 0 || mSourceFocalPointY != 0) {
                // Non-zero focal point.
                float measuredRatio = (float) destWidthInPx / destHeightInPx;
                float sourceRatio = (float) mSourceImageWidthInPx / mSourceImageHeightInPx;

                if (sourceRatio > measuredRatio) {
                    destHeightInPx = mSourceImageHeightInPx;
                    destWidthInPx = (int) (measuredRatio * destHeightInPx);
                } else if (measuredRatio > 0) {
                    destWidthInPx = mSourceImageWidthInPx;
                    destHeightInPx = (int) (destWidthInPx / measuredRatio);
                }

                //Considering the dest view is centered at 0, x & y and the focal point is 0 based to upper left corner of image, we need
                //to calculate the diff between view center and image upper left corner.
                Integer focalPointX = mSourceFocalPointX;
                Integer focalPointY = mSourceFocalPointY;
                if (focalPointX != null) {
                    focalPointX = focalPointX - destWidthInPx / 2;
                }
                if (focalPointY != null) {
                    focalPointY = focalPointY - destHeightInPx / 2;
                }

                imageUri = ImageUrls.getResizedImageUrlForSize(destWidthInPx, destHeightInPx, mSourceImageUrl,
                        mSourceImageWidthInPx, mSourceImageHeightInPx, mDefaultImageResizeType, mCenterCrop,
                        String.valueOf(focalPointX), String.valueOf(focalPointY), mIsPng);
            } else { // zero focal point
                //enough information to create a quality image URL based on the source image dimensions
                float sourceAspectRatio = (float) mSourceImageWidthInPx / mSourceImageHeightInPx;

                if (mDefaultImageResizeType == ImageUrls.ResizeType.FIXED_WIDTH_SCALE_HEIGHT) {
                    destWidthInPx = Math.min(getMeasuredWidth(), mSourceImageWidthInPx);
                    destHeightInPx = (int) (destWidthInPx / sourceAspectRatio);
                } else if (mDefaultImageResizeType == ImageUrls.ResizeType.FIXED_HEIGHT_SCALE_WIDTH) {
                    destHeightInPx = Math.min(getMeasuredHeight(), mSourceImageHeightInPx);
                    destWidthInPx = (int) (destHeightInPx * sourceAspectRatio);
                } else {
                    destHeightInPx = Math.min(getMeasuredHeight(), mSourceImageHeightInPx);
                    destWidthInPx = (int) (destHeightInPx * sourceAspectRatio);
                }
                // On the CDN hosts this variant always asks for a width-based resize with an
                // automated crop, whatever the resize type.
                imageUri = ImageUrls.getResizedImageUrlFromFloats(destWidthInPx, destHeightInPx, mSourceImageUrl, mIsPng);
            }
        }

        if (imageUri != null) {
            try {
                // Picasso resizes to the same size the URL requests. In the focal-point branch
                // that is the source-scaled box, not the view size.
                RequestCreator picasoRequest = picasso.load(imageUri).resize(destWidthInPx, destHeightInPx);
                if (mPlaceholderDrawableRestId != null) {
                    picasoRequest.placeholder(mPlaceholderDrawableRestId);
                }
                if (mErrorDrawableResId != null) {
                    picasoRequest.error(mErrorDrawableResId);
                }
                picasoRequest.into(this);
                mHasStartedImageLoad = true;
            } catch (Exception e) {
                // A request that fails to start shows the error drawable, if any, and leaves the
                // load pending for the next layout.
                if (mErrorDrawableResId != null) {
                    setImageResource(mErrorDrawableResId);
                }
            }
        } else if (mErrorDrawableResId != null) {
            setImageResource(mErrorDrawableResId);
        } else {
            setImageDrawable(null);
        }
    }
}
