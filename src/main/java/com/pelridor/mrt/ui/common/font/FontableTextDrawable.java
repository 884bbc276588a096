/*
 * Draws one fixed piece of text centered in the drawable's bounds, using a Paint set up once in
 * the constructor from size, color and optional font resource ids. The intrinsic width and height
 * are measured in the constructor and never change later. Alpha and the color filter go straight
 * to the Paint.
 */
package com.pelridor.mrt.ui.common.font;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

public class FontableTextDrawable extends Drawable {

    private Paint mPaint;
    private CharSequence mText;
    private int mIntrinsicWidth;
    private int mIntrinsicHeight;
    private float mTextSize;
    private int mTextColor = Color.BLACK;

    public FontableTextDrawable(@NonNull Context context, @NonNull CharSequence text, int textSizeId, int textColorId, int fontId) {
        mText = text;
        final Resources res = context.getResources();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextColor = ContextCompat.getColor(context, textColorId);
        mPaint.setColor(mTextColor);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mTextSize = context.getResources().getDimension(textSizeId);
        mPaint.setTextSize(mTextSize);
        // A font id of 0 or less keeps the Paint's default typeface; otherwise the font name
        // string is looked up through TypefaceCache.
        if (fontId > 0) {
            mPaint.setTypeface(TypefaceCache.getTypeface(res.getString(fontId), context));
        }
        // Adding 0.5 before the int cast rounds to the nearest pixel: a measured width of 41.6
        // becomes 42.
        mIntrinsicWidth = (int) ((mPaint.measureText(mText, 0, mText.length()) + 0.5));
        // Passing null returns the font's recommended line spacing, which is used as the height.
        mIntrinsicHeight = mPaint.getFontMetricsInt(null);
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {
        final Rect bounds = getBounds();
        // Center alignment centers the text on x; the y value is the text baseline, so the glyphs
        // sit above the vertical center.
        canvas.drawText(mText, 0, mText.length(), bounds.centerX(), bounds.centerY(), mPaint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mIntrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mIntrinsicHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }
}
