/*
 * Stacks a photo ImageView and an overlay image from one inflated layout; setMorePhotos can hide
 * the overlay.
 */
package com.draneria.spg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draneria.spg.R;

public class MorePhotosImageView extends FrameLayout {

    private boolean morePhotos = true;

    private ImageView photoView;

    private ImageView morePhotosView;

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
        photoView = (ImageView) findViewById(R.id.imgPhoto);
        morePhotosView = (ImageView) findViewById(R.id.imgMorePhotos);
        if (!morePhotos) {
            morePhotosView.setVisibility(GONE);
        }
    }

    /**
     * Exposes the inner photo view so callers can load images into it directly.
     */
    public ImageView getImageView() {
        return photoView;
    }

    public void setImageResource(int id) {
        photoView.setImageResource(id);
    }

    /**
     * Passing false hides the overlay at once. Passing true only stores the flag and leaves the
     * overlay's visibility as it is.
     */
    public void setMorePhotos(boolean morePhotos) {
        this.morePhotos = morePhotos;
        if (!morePhotos) {
            morePhotosView.setVisibility(GONE);
        }
    }
}
