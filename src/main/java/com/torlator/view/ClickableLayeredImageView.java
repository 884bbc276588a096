/*
 * Hit-tests taps against the layers of a LayerDrawable shown in this ImageView, and tells a
 * listener the index of the topmost layer that is not transparent under the finger. onTouchEvent
 * claims each gesture on down. On release it calls findLayerAt, which undoes the image matrix to
 * get drawable coordinates and asks pixelAt for each layer's pixel there. setLayerByIndex swaps a
 * layer's drawable in place, so later hit tests see the new layer.
 */
package com.torlator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that shows a layer-list drawable (e.g. a map with one layer a region) and reports which
 * layer a tap hit: the topmost layer whose pixel under the finger is not transparent.
 */
public class ClickableLayeredImageView extends ImageView {

    /**
     * Told which layer was tapped.
     */
    public interface OnLayerClickListener {
        void onLayerClicked(int clickedLayerIndex);
    }

    private OnLayerClickListener mOnLayerClickListener;

    public ClickableLayeredImageView(Context context) {
        super(context);
    }

    public ClickableLayeredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableLayeredImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLayerClickListener(OnLayerClickListener onLayerClickListener) {
        mOnLayerClickListener = onLayerClickListener;
    }

    /**
     * Replace the drawable of one layer (e.g. to show a region selected).
     */
    public void setLayerByIndex(Drawable drawable, int index) {
        Drawable current = getDrawable();
        if (current instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) current;
            // An index outside the layers, or a drawable that is not a LayerDrawable, is ignored
            // without notice. invalidateSelf and invalidate then make the change redraw.
            if (index >= 0 && index < layers.getNumberOfLayers()) {
                layers.setDrawable(index, drawable);
                layers.invalidateSelf();
                invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming the down event is what makes the view receive the matching release.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int layer = findLayerAt(event.getX(), event.getY());
            if (layer >= 0 && mOnLayerClickListener != null) {
                mOnLayerClickListener.onLayerClicked(layer);
            }
            // Runs on every release, whether or not a layer was hit, so click listeners still see
            // the tap.
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * @return the index of the topmost layer with a visible pixel at the view point, or -1.
     */
    int findLayerAt(float viewX, float viewY) {
        Drawable current = getDrawable();
        if (!(current instanceof LayerDrawable)) {
            return -1;
        }
        Matrix inverse = new Matrix();
        // The image matrix maps drawable coordinates into the content area, so its inverse,
        // applied after the padding is removed, maps the tap back into drawable coordinates.
        getImageMatrix().invert(inverse);
        float[] point = {viewX - getPaddingLeft(), viewY - getPaddingTop()};
        inverse.mapPoints(point);
        LayerDrawable layers = (LayerDrawable) current;
        // The search runs from the last layer down, since later layers are drawn on top: a tap on
        // a transparent part of layer 1 falls through to layer 0.
        for (int i = layers.getNumberOfLayers() - 1; i >= 0; i--) {
            Drawable layer = layers.getDrawable(i);
            if (layer != null && Color.alpha(pixelAt(layer, current, point[0], point[1])) > 0) {
                return i;
            }
        }
        return -1;
    }

    private static int pixelAt(Drawable layer, Drawable whole, float x, float y) {
        // Every layer is measured in the whole drawable's size: its intrinsic size or, when that
        // is not positive, its bounds.
        int width = whole.getIntrinsicWidth() > 0 ? whole.getIntrinsicWidth() : whole.getBounds().width();
        int height = whole.getIntrinsicHeight() > 0 ? whole.getIntrinsicHeight() : whole.getBounds().height();
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return Color.TRANSPARENT;
        }
        if (layer instanceof BitmapDrawable && ((BitmapDrawable) layer).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) layer).getBitmap();
            // Scales the point into the bitmap's own pixels: with a 200-wide drawable and a
            // 400-wide bitmap, x 50 reads column 100.
            int bx = (int) (x * bitmap.getWidth() / width);
            int by = (int) (y * bitmap.getHeight() / height);
            if (bx < bitmap.getWidth() && by < bitmap.getHeight()) {
                return bitmap.getPixel(bx, by);
            }
            return Color.TRANSPARENT;
        }
        // Any other drawable is rendered at that size into a scratch bitmap just to read the one
        // pixel, and the bitmap is then freed.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layer.setBounds(0, 0, width, height);
        layer.draw(canvas);
        int pixel = bitmap.getPixel((int) x, (int) y);
        bitmap.recycle();
        return pixel;
    }
}
