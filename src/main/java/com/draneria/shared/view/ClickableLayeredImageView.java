package com.draneria.shared.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PictureDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A subclass of {@code ImageView} that supports multiple levels of touch-able resources. Onclick listeners
 * can be attached to various sections of overlaid resources. {@code ClickableLayeredImageView#setImageDrawable(LayerDrawable)
 * setImageDrawable(LayerDrawable)}
 */
public class ClickableLayeredImageView extends ImageView {
    static private final Logger logger = LoggerFactory.getLogger(ClickableLayeredImageView.class);

    /** Callback interface for notifying subscribers when a layer was touched */
    public interface OnLayerClickListener {
        public void onLayerClick(int which);
    }

    protected OnLayerClickListener layerClickListener;


    public ClickableLayeredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Renders a layer at the view's current size, so touch coordinates index it directly. It also
     * sets the drawable's bounds as a side effect. A zero width or height makes
     * Bitmap.createBitmap throw, and a new bitmap is built on every call.
     */
    private Bitmap toBitmap(Drawable drawable) {
        drawable.setBounds(0, 0, getWidth(), getHeight());
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();

        } else if (drawable instanceof PictureDrawable) {
            PictureDrawable pictureDrawable = (PictureDrawable) drawable;
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawPicture(pictureDrawable.getPicture());

        } else {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
        }

        return Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(), true);
    }

    /**
     * Helper method to determine if a digital image's pixel at a given (x,y) coordinate appears as opaque or transparent.
     * This is not guaranteed to be accurate.
     * @param drawable The drawable to inspect
     * @param x The x coordinate
     * @param y The y coordinate
     * @return {@code true} if the pixel is opaque, {@code false} otherwise
     */
    private boolean isOpaqueAt(Drawable drawable, int x, int y) {
        Bitmap bitmap = toBitmap(drawable);

        // touches outside the view have no pixel
        if (bitmap != null && x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
            int pixel = bitmap.getPixel(x, y);
            // Only a fully zero ARGB value counts as transparent. A pixel with alpha 0 but
            // non-zero colour still counts as a hit.
            return pixel != 0;
        }

        return false;
    }

    /**
     * Event handler that handles a touch event. When a touch event is received, iterate over a {@code LayerDrawable}'s
     * {@code Drawable}s and try to figure out if any of the {@code Drawable}s should receive the click event.
     * @param event The {@link android.view.MotionEvent} to inspect
     * @return Whether or not the event was consumed
     */
    private boolean handleLayerTouch(MotionEvent event) {

        boolean layerConsumed = false;
        LayerDrawable layerDrawable = getLayerDrawable();
        if (layerClickListener != null && layerDrawable != null) {
            final int numLayers = layerDrawable.getNumberOfLayers();
            for (int i = numLayers - 1 ; i >= 0; --i) {
                // Layers are tested from the top of the LayerDrawable downward, and the first hit
                // wins. An opaque upper layer takes the click before the layers drawn under it.
                if (isOpaqueAt(layerDrawable.getDrawable(i), (int)event.getX(), (int)event.getY()) ) {
                    layerClickListener.onLayerClick(i);
                    layerConsumed = true;
                    break;
                }
            }
        } else {
            logger.debug("Either the layerClickListener is null or the drawable is not a LayerDrawable");
        }


        return layerConsumed;
    }

    private LayerDrawable getLayerDrawable() {
        Drawable d = getDrawable();
        return (d instanceof LayerDrawable) ? (LayerDrawable)d : null;
    }

    /**
     * Attempts to replace a {@link android.graphics.drawable.Drawable} stack at a given layer index.
     * @param drawable The drawable to place in the stack
     * @param layer The layer index to place the drawable
     */
    public void replaceLayer(Drawable drawable, int layer) {
        LayerDrawable layerDrawable = getLayerDrawable();

        if (layerDrawable != null) {
            // If layer is out of range, every drawable is kept as is, but the image is still
            // replaced by a new LayerDrawable.
            Drawable[] drawables = new Drawable[layerDrawable.getNumberOfLayers()];
            for (int i = 0; i < layerDrawable.getNumberOfLayers(); ++i) {
                if (i == layer) {
                    drawables[i] = drawable;
                } else {
                    drawables[i] = layerDrawable.getDrawable(i);
                }
            }

            setImageDrawable(new LayerDrawable(drawables));
        }
    }

    /**
     * Helper method to ensure that the image view will measure itself proportional to the image size, constraining
     * a callee to the width of the particular device screen.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Keeps the drawable's aspect ratio at the given width. For example, intrinsic 400x200
            // at width 1080 gives height 540, with integer division. This needs a positive
            // intrinsic width.
            int height = d.getIntrinsicHeight() * width / d.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Touch event listener. This handles dispatching click events
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN is consumed so that the following UP arrives. UP is always reported as consumed,
        // even when no layer was hit; other actions go to ImageView.
        boolean consumed = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:
                handleLayerTouch(event);
                break;

            default:
                consumed = super.onTouchEvent(event);
        }

        return consumed;
    }

    /**
     * Layer clicks and replaceLayer only work when the image drawable is a LayerDrawable.
     */
    public void setImageDrawable(LayerDrawable drawable) {
        super.setImageDrawable(drawable);
    }

    public void setOnLayerClickListener(OnLayerClickListener listener) {
        layerClickListener = listener;
    }
}
