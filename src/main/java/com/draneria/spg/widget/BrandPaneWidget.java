/*
 * A RelativeLayout that forwards text and text-colour calls to a child TextView, exposes a child
 * ImageView and carries a brand code string for callers. The children are looked up only once the
 * layout's XML has been inflated, so the forwarding setters work only after onFinishInflate.
 */
package com.draneria.spg.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.spg.R;

public class BrandPaneWidget extends RelativeLayout {
    private TextView mTextView;
    private ImageView mImageView;
    private String mBrandCode;

    public BrandPaneWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated content must contain views with the ids text and image, or these fields
        // stay null and the setters throw.
        mTextView = (TextView)findViewById(R.id.text);
        mImageView = (ImageView)findViewById(R.id.image);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setText(int resourceId) {
        mTextView.setText(resourceId);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public void setTextColor(ColorStateList resource) {
        mTextView.setTextColor(resource);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * The code is only stored; nothing in this class reads it.
     */
    public void setBrandCode(String brandCode) {
        mBrandCode = brandCode;
    }

    public String getBrandCode() {
        return mBrandCode;
    }
}
