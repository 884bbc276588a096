/*
 * A FrameLayout that inflates its own layout with a photo ImageView and a more-photos indicator
 * ImageView, and lets callers set the photo and hide the indicator. Every constructor calls init,
 * which inflates the layout and finds both children, so the setters can be used right after
 * construction.
 */
package com.draneria.spg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draneria.spg.R;

public class MorePhotosImageView extends FrameLayout {

    private boolean mAreMorePhotos = true;
    private ImageView mPhotoImageView;
    private ImageView mMorePhotosIndicatorView;


    public MorePhotosImageView(Context context) {
        super(context);
        init(null);
    }

    public MorePhotosImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MorePhotosImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.widget_more_photos_image_view, this);

        mPhotoImageView = (ImageView)findViewById(R.id.imgPhoto);
        mMorePhotosIndicatorView = (ImageView)findViewById(R.id.imgMorePhotos);

        // Field initializers have already run, so the flag is still true here and the indicator
        // always starts visible.
        if (! mAreMorePhotos) {
            mMorePhotosIndicatorView.setVisibility(GONE);
        }
    }

    public void setImageResource(int resId) {
        mPhotoImageView.setImageResource(resId);
    }

    public ImageView getImageView() {
        return mPhotoImageView;
    }

    /**
     * Passing true only records the flag; it does not make an indicator that was hidden earlier
     * visible again.
     */
    public void setMorePhotos(boolean areMorePhotos) {
        mAreMorePhotos = areMorePhotos;
        if (! areMorePhotos) {
            mMorePhotosIndicatorView.setVisibility(GONE);
        }
    }
}
