package com.draneria.spg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.draneria.spg.R;

import java.util.ArrayList;

/**
 * Seek bar with a min and a max thumb over absoluteMinValue..absoluteMaxValue; with fillFromZero
 * only the min thumb is drawn. Positions are kept as fractions 0..1 and converted to T only when
 * read.
 */
public class SPGSeekBar<T extends Number> extends ImageView {

    public static final int defaultColor = Color.argb(255, 31, 8, 54);

    private final float thumbInset = 4;
    private final float minPadding;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final T absoluteMinValue, absoluteMaxValue;
    private final double absoluteMinDouble, absoluteMaxDouble;

    private final NumberType numberType;

    private final Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scrubber_control_on_mtrl_alpha);
    private final Bitmap bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.number_bubble_0);
    private final Bitmap thumbPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scrubber_control_on_mtrl_alpha);

    private final float thumbWidth = thumbBitmap.getWidth();
    private final float thumbHeight = thumbBitmap.getHeight();

    private final float halfThumbWidth = 0.5f * thumbWidth;
    private final float halfThumbHeight = 0.5f * thumbBitmap.getHeight();

    private final float bubbleWidth = bubbleBitmap.getWidth();
    private final float bubbleHeight = bubbleBitmap.getHeight();

    private final float halfBubbleWidth = 0.5f * bubbleWidth;
    private final float halfBubbleHeight = 0.5f * bubbleHeight;

    private double normalizedMin = 0.0;
    private double normalizedMax = 1.0;

    private Thumb pressedThumb = null;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> listener;
    private boolean fillFromZero;
    private boolean hasSteps;
    private boolean alwaysActive;

    private ArrayList<Bitmap> bubbleBitmaps = new ArrayList<Bitmap>();
    private boolean[] bubbleAnimating = { false, false };
    private boolean[] bubbleStarting = { false, false };
    private boolean[] bubbleGrowing = { true, true };
    private int bubbleFrame = 0;
    private long lastFrameTime = 0;

    private boolean noSnap;
    private boolean showBubbles;

    private int steps;
    private int activeColor;
    private ColorFilter colorFilter;

    private int activePointerId = 255;
    private float touchX;
    /**
     * Whether a thumb is currently being dragged.
     */
    private boolean isDragging;
    private int scaledTouchSlop;

    private RectF rect;

    public SPGSeekBar(T absoluteMinValue, T absoluteMaxValue, boolean fillFromZero, boolean hasSteps, boolean alwaysActive, boolean showBubbles, boolean noSnap, int steps, int activeColor, Context context) {
        super(context);

        // The track is inset by the larger half-width so a thumb or bubble at either end is not
        // clipped.
        minPadding = Math.max(halfThumbWidth, halfBubbleWidth);

        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        absoluteMinDouble = absoluteMinValue.doubleValue();
        absoluteMaxDouble = absoluteMaxValue.doubleValue();
        // Selected values are converted to the number type derived from absoluteMinValue.
        numberType = NumberType.fromNumber(absoluteMinValue);

        this.fillFromZero = fillFromZero;
        this.hasSteps = hasSteps;
        this.alwaysActive = alwaysActive;
        this.noSnap = noSnap;
        this.showBubbles = showBubbles;

        this.steps = steps;

        // activeColor arrives as a color resource id and is resolved here. The filter multiplies
        // the thumb bitmap's channels by that color, tinting it.
        this.activeColor = context.getResources().getColor(activeColor);
        this.colorFilter = new LightingColorFilter(this.activeColor, 0);

        setFocusable(true);
        setFocusableInTouchMode(true);
        initTouchSlop();

        if(this.showBubbles) {
            loadBubbles(context);
        }
    }

    /**
     * Rounds n to the nearest multiple of 1/steps: with steps 4, 0.6 gives 0.5 and 0.65 gives
     * 0.75. steps must be positive wherever snapping is on; with 0 the result is NaN.
     */
    private double snapToStep(double n) {
        double interval = 1.0 / steps;
        return interval * (int) (n / interval + .5);
    }

    /**
     * Maps a value to 0..1 without clamping: range 0..200 and value 50 give 0.25. An empty range
     * gives 0.
     */
    private double normalize(T value) {
        return (0.0 == absoluteMaxDouble - absoluteMinDouble) ? 0.0 : (value.doubleValue() - absoluteMinDouble) / (absoluteMaxDouble - absoluteMinDouble);
    }

    /**
     * Returns null when the touch is near neither thumb. When both are within reach, the half of
     * the view that was touched decides.
     */
    private Thumb thumbAt(float touchX) {
        boolean minThumb = isNearThumb(touchX, normalizedMin);
        boolean maxThumb = !fillFromZero && isNearThumb(touchX, normalizedMax);
        if(minThumb && maxThumb) {
            return touchX / getWidth() > 0.5f ? Thumb.MIN : Thumb.MAX;
        }

        return minThumb ? Thumb.MIN : maxThumb ? Thumb.MAX : null;
    }

    /**
     * Sets touch slop for detecting dragging gesture.
     */
    private final void initTouchSlop() {
        scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void drawThumb(float normalizedCenter, boolean pressed, int index, Canvas canvas, T value) {
        if(showBubbles) {
            drawBubble(normalizedCenter, pressed, index, canvas, value);
        }
        else {
            canvas.drawBitmap(pressed ? thumbPressedBitmap : thumbBitmap, normalizedCenter - halfThumbWidth, (0.5f * getHeight()) - halfThumbHeight, paint);
        }
    }

    /**
     * Expects drawables number_bubble_0 through number_bubble_10; the list index is the animation
     * frame. A missing one leaves getIdentifier at 0, and getDrawable then throws.
     */
    private void loadBubbles(Context context) {
        bubbleBitmaps.clear();
        for(int i = 0; i < 11; i++) {

            String iconName = "number_bubble_" + i;
            int resID = context.getResources().getIdentifier(iconName , "drawable", context.getPackageName());
            BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(resID);

            Bitmap bitmap = drawable.getBitmap();
            bubbleBitmaps.add(bitmap);
        }
    }

    /**
     * Scales the text size so the text's width comes out near divisor pixels, capped at 30. Text
     * 60 px wide at size 48 with divisor 20 gives 16. Empty text measures 0, the division yields
     * infinity and the cap applies. The size stays set on aTextPaint.
     */
    private void fitTextSize(Paint aTextPaint, float divisor, String text) {
        float maxWidth = 30;
        float tempTextSize = 48;

        aTextPaint.setTextSize(tempTextSize);
        Rect bounds = new Rect();
        aTextPaint.getTextBounds(text, 0, text.length(), bounds);
        int measure = bounds.width();
        tempTextSize = (tempTextSize * divisor) / measure;              //divisor denotes the factors to be reduced or increase for the textsize to be fitted in the button

        if(tempTextSize > maxWidth){
            tempTextSize = maxWidth;
        }
        aTextPaint.setTextSize(tempTextSize);
    }

    /**
     * ACTION_POINTER_UP: when multiple pointers are on the screen, act as if the pointer that
     * just went up was not in the picture (i.e. keep dragging/scrolling using the pointer that is
     * still on the screen)
     */
    private final void handlePointerUp(MotionEvent ev) {
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            // Only indices 0 and 1 are considered, so with three or more pointers the replacement
            // is always one of the first two.
            touchX = ev.getX(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Moves the pressed thumb to the active pointer; nothing moves when no thumb is pressed. The
     * setters keep min at or below max.
     */
    private final void trackTouch(MotionEvent event, boolean snaptToSteps) {
        final int pointerIndex = event.findPointerIndex(activePointerId);
        final float x = event.getX(pointerIndex);

        double newValue = pixelToNormalized(x);
        if(snaptToSteps) {
            newValue = snapToStep(newValue);
        }

        if(Thumb.MIN.equals(pressedThumb)) {
            setNormalizedMinValue(newValue);
        }
        else if(Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(newValue);
        }
    }

    /**
     * Index 0 is the min thumb and 1 the max. The next drawBubble consumes the starting flag and
     * resets the frame.
     */
    private void setBubbleState(Thumb thumb, boolean growing) {
        int index = Thumb.MIN.equals(thumb) ? 0 : 1;
        bubbleGrowing[index] = growing;
        bubbleStarting[index] = true;
        postInvalidate();
    }

    /**
     * Whether the x coordinate lies within half a thumb width of the given normalized thumb position.
     */
    private boolean isNearThumb(float x, double normalizedThumbValue) {
        // The hit radius is half the thumb width, even when bubbles are drawn.
        return Math.abs(x - normalizedToPixel(normalizedThumbValue)) <= halfThumbWidth;
    }

    /**
     * Converts a pixel location on the seek bar into a value between 0 and 1.
     *
     * @param screenCoord the x-coordinate in screen space to be converted
     * @return the normalized value between 0 and 1
     */
    private double pixelToNormalized(float screenCoord) {
        // Inverse of normalizedToPixel, clamped to 0..1. With width 200 and padding 20, x 110 maps
        // to 90 / 160 = 0.5625. A view no wider than both paddings maps every x to 0.
        final int width = getWidth();
        if (width <= minPadding * 2) {
            return 0;
        }
        else {
            return Math.min(1, Math.max(0, (screenCoord - minPadding) / (width - minPadding * 2)));
        }
    }

    /**
     * Converts a normalized value to a Number object in the value space between absolute minimum
     * and maximum.
     */
    @SuppressWarnings("unchecked")
    private T valueFromNormalized(double normalized) {
        // Snaps whenever hasSteps is set, even with noSnap, so reported values fall on a step
        // while a dragged thumb may sit between steps.
        if(hasSteps) {
            normalized = snapToStep(normalized);
        }
        return (T) numberType.convert(absoluteMinDouble + normalized * (absoluteMaxDouble - absoluteMinDouble));
    }

    private void requestParentNoIntercept() {
        if(getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Draws the tinted thumb at the bottom and, while pressed or animating, the bubble above it.
     * Otherwise only the thumb appears.
     */
    private void drawBubble(float normalizedCenter, boolean pressed, int index, Canvas canvas, T value) {

        final String text = String.valueOf(value);
        // This changes the shared paint; onDraw sets its style and size again on the next frame.
        fitTextSize(paint, 0.5f * bubbleWidth, text);
        final float textLen = paint.measureText(text);

        // Tints only the thumb; the filter is cleared before any bubble frame is drawn.
        paint.setColorFilter(colorFilter);
        canvas.drawBitmap(thumbPressedBitmap, normalizedCenter - halfThumbWidth, getHeight() - thumbHeight, paint);
        paint.setColorFilter(null);

        paint.setColor(Color.WHITE);

        // A press sets growing to false, so it plays frames from the last down to 0; release plays
        // 0 up to the last. Frame 0 is the same drawable as bubbleBitmap. bubbleFrame is one
        // counter shared by both thumbs.
        final int lastBub = bubbleBitmaps.size() - 1;

        // new touch, reset frame
        if(bubbleStarting[index]) {
            bubbleFrame = bubbleGrowing[index] ? 0 : lastBub;
            bubbleStarting[index] = false;
            bubbleAnimating[index] = true;
            // Redraws keep being posted until the final frame is reached.
            postInvalidate();
        }
        // in between frame
        else if(bubbleAnimating[index]) {
            final int finalFrame = bubbleGrowing[index] ? lastBub : 0;

            if(bubbleFrame == finalFrame) {
                final float bottom = getHeight() - thumbHeight - bubbleHeight;
                canvas.drawBitmap(bubbleBitmaps.get(bubbleFrame), normalizedCenter - halfBubbleWidth, bottom, paint);

                // done and showing large guy, draw text
                if(!bubbleGrowing[index]) {
                    // Text appears only after the press animation reaches frame 0.
                    final float textBottom = getHeight() - thumbHeight - halfBubbleHeight + 5;
                    canvas.drawText(String.valueOf(value), normalizedCenter - (textLen / 2), textBottom, paint);
                }

                bubbleAnimating[index] = false;
            }
            else {
                long now = System.currentTimeMillis();
                long diff = now - lastFrameTime;

                // only get a new frame every x ms
                if(diff >= 10) {
                    // At 10 ms per step, the ten steps between 11 frames take at least 100 ms.
                    lastFrameTime = now;

                    final float bottom = getHeight() - thumbHeight - bubbleHeight;
                    canvas.drawBitmap(bubbleBitmaps.get(bubbleFrame), normalizedCenter - halfBubbleWidth, bottom, paint);
                    bubbleFrame = bubbleGrowing[index] ? bubbleFrame + 1 : bubbleFrame - 1;

                    postInvalidate();
                }
                // not quite time, draw the current frame again
                else {
                    final float bottom = getHeight() - thumbHeight - bubbleHeight;
                    canvas.drawBitmap(bubbleBitmaps.get(bubbleFrame), normalizedCenter - halfBubbleWidth, bottom, paint);
                    postInvalidate();
                }
            }

        }
        // draw the large one
        else if(pressed) {
            final float bottom = getHeight() - thumbHeight - bubbleHeight;                      // how far up bubble is
            canvas.drawBitmap(bubbleBitmap, normalizedCenter - halfBubbleWidth, bottom, paint); // draw bubble
            final float textBottom = getHeight() - thumbHeight - halfBubbleHeight + 5;          // how far up text is
            canvas.drawText(String.valueOf(value), normalizedCenter - (textLen / 2), textBottom, paint); // draw text
        }
    }

    /**
     * Width 200 and padding 20 put 0.5 at pixel 100.
     */
    private float normalizedToPixel(double normalized) {
        return (float) (minPadding + (getWidth() - 2.0f * minPadding) * normalized);
    }

    /**
     * The listener is called without a null check, so one must be registered before any touch
     * reaches here.
     */
    void notifyStartTracking(Thumb pressedThumb) {
        isDragging = true;
        listener.onRangeSeekBarStartTrackingTouch(this);
        setBubbleState(pressedThumb, false);
    }

    void notifyStopTracking(Thumb pressedThumb) {
        isDragging = false;
        listener.onRangeSeekBarStopTrackingTouch(this);
        setBubbleState(pressedThumb, true);
    }

    /**
     * Returns the absolute maximum value of the range that has been set at construction time.
     *
     * @return The absolute maximum value of the range.
     */
    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    /**
     * Returns the absolute minimum value of the range that has been set at construction time.
     *
     * @return The absolute minimum value of the range.
     */
    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    /**
     * Returns the currently selected max value.
     *
     * @return The currently selected max value.
     */
    public T getSelectedMaxValue() {
        return valueFromNormalized(normalizedMax);
    }

    /**
     * Returns the currently selected min value.
     *
     * @return The currently selected min value.
     */
    public T getSelectedMinValue() {
        return valueFromNormalized(normalizedMin);
    }

    /**
     * Returns the currently selected value.
     *
     * @return The currently selected min value.
     */
    public T getSelectedValue() {
        // Single-thumb callers treat the min thumb as the value.
        return getSelectedMinValue();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 4 px track is centred half a thumb height down, plus the bubble height when bubbles
        // take the space above it.
        float rectHeight = halfThumbHeight;

        if(showBubbles) { rectHeight += bubbleHeight; }

        // draws a trough with a colored line representing the progress
        rect = new RectF(minPadding, rectHeight - 2, getWidth() - minPadding, rectHeight + 2);

        // disabled line
        paint.setStyle(Paint.Style.FILL);
        // Set again every frame because drawBubble leaves the paint white with a fitted text size.
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);
        paint.setTextSize(25f);
        canvas.drawRect(rect, paint);

        // active line
        if(fillFromZero) {
            // Single-thumb mode: the fill runs from the start to the min thumb, and the max thumb
            // is not drawn.
            rect.left = normalizedToPixel(0);
            rect.right = normalizedToPixel(normalizedMin);
        }
        else {
            rect.left = normalizedToPixel(normalizedMin);
            rect.right = normalizedToPixel(normalizedMax);
        }

        paint.setColor(activeColor);
        canvas.drawRect(rect, paint);

        // step markers
        if(hasSteps) {

            for(int i = 0 ; i <= steps; i++) {
                // steps + 1 markers including both ends. Width 200, padding 20 and steps 4 give x
                // 20, 60, 100, 140, 180.
                float x = minPadding + (getWidth() - minPadding * 2) / steps * i;

                RectF rect = new RectF(x - 2, rectHeight - 2, x + 2, rectHeight + 2);

                paint.setColor(Color.BLACK);
                canvas.drawRect(rect, paint);
            }
        }

        drawThumb(normalizedToPixel(normalizedMin), Thumb.MIN.equals(pressedThumb), 0, canvas, getSelectedMinValue());

        if(!fillFromZero) {
            drawThumb(normalizedToPixel(normalizedMax), Thumb.MAX.equals(pressedThumb), 1, canvas, getSelectedMaxValue());
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the max size is the width of the text plus the padding, to the max space available
        final int size200dp = 200;
        // Used as raw pixels, not scaled by density, when the parent leaves the width unspecified.
        int width = size200dp;
        if(View.MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        }

        // Fits the thumb, plus the bubble when shown. AT_MOST and EXACTLY both act only as a cap.
        int height = thumbBitmap.getHeight() + (showBubbles ? bubbleBitmap.getHeight() : 0);

        if(View.MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        // Expects the Bundle from onSaveInstanceState. Fractions are restored, not values, so they
        // map onto this instance's range.
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMin = bundle.getDouble("MIN");
        normalizedMax = bundle.getDouble("MAX");
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMin);
        bundle.putDouble("MAX", normalizedMax);
        return bundle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!isEnabled()) {
            return false;
        }

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Remember where the motion event started
                activePointerId = ev.getPointerId(ev.getPointerCount() - 1);
                touchX = ev.getX(ev.findPointerIndex(activePointerId));
                pressedThumb = thumbAt(touchX);

                // not near a thumb and no single-thumb fill, leave it to the default handling
                if(!(fillFromZero && !alwaysActive) && pressedThumb == null) {
                    return super.onTouchEvent(ev);
                }

                // Only reached with no thumb when fillFromZero is set and alwaysActive is not. The
                // min thumb then jumps to the touch.
                if(pressedThumb == null) {
                    pressedThumb = Thumb.MIN;
                }

                setPressed(true);
                invalidate();
                notifyStartTracking(pressedThumb); // begin tracking right away
                // The first position is not snapped; snapping waits for a move or the release.
                trackTouch(ev, false);
                requestParentNoIntercept();

                break;

            case MotionEvent.ACTION_UP:
                if(isDragging) {
                    // Release snaps whenever hasSteps is set; noSnap affects only moves.
                    trackTouch(ev, hasSteps);
                    notifyStopTracking(pressedThumb);
                    // ensure that all is reset properly when isDragging ends
                    setPressed(false);
                } else {
                    // Touch up when we never crossed the touch slop
                    // threshold should be interpreted as a tap-seek to that location.
                    notifyStartTracking(pressedThumb);
                    trackTouch(ev, hasSteps);
                    notifyStopTracking(pressedThumb);
                }

                pressedThumb = null;
                invalidate();

                if(listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                if(isDragging) {
                    notifyStopTracking(pressedThumb);
                    setPressed(false);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = ev.getPointerCount() - 1;

                // The newest pointer takes over the drag.
                touchX = ev.getX(index);
                activePointerId = ev.getPointerId(index);
                invalidate();
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(ev);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                if(pressedThumb != null) {

                    if(isDragging) {
                        boolean snap = hasSteps && !noSnap;
                        trackTouch(ev, snap);
                    }
                    else {
                        // Scroll to follow the motion event
                        final int pointerIndex = ev.findPointerIndex(activePointerId);
                        final float x = ev.getX(pointerIndex);

                        final float dx = x - touchX;

                        // Below the slop a scrolling parent may still claim the gesture.
                        // Interception is blocked only once dragging starts.
                        if(Math.abs(dx) > scaledTouchSlop) {
                            // Start scrolling!
                            setPressed(true);
                            invalidate();
                            notifyStartTracking(pressedThumb);
                            boolean snap = hasSteps && !noSnap;
                            trackTouch(ev, snap);
                            requestParentNoIntercept();
                        }
                    }

                    if(notifyWhileDragging && listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                break;

            default:
                break;
        }
        // Apart from the ACTION_DOWN hand-off above, every event is reported as consumed.
        return true;
    }

    public void setNormalizedMaxValue(double value) {
        // Clamped to normalizedMin..1 so the thumbs never cross. With min 0.4, asking for 0.2
        // gives 0.4.
        normalizedMax = Math.max(0d, Math.min(1d, Math.max(value, normalizedMin)));
        invalidate();
    }

    /**
     * Sets normalized min value to value so that 0 <= value <= normalized max value <= 1. The View will get invalidated when calling this method.
     *
     * @param value The new normalized min value to set.
     */
    public void setNormalizedMinValue(double value) {
        normalizedMin = Math.max(0d, Math.min(1d, Math.min(value, normalizedMax)));
        invalidate();
    }

    /**
     * Should the widget notify the listener callback while the user is still dragging a thumb? Default is false.
     */
    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    /**
     * Registers given listener callback to notify about changed selected values.
     *
     * @param listener
     *            The listener to notify about changed selected values.
     */
    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public void setSelectedMaxValue(T value) {

        // With an empty range the max thumb goes to the end and the min thumb to the start;
        // normalize alone would give 0 for both.
        if(0 == absoluteMaxDouble - absoluteMinDouble) { // prevent division by zero
            setNormalizedMaxValue(1d);
        }
        else {
            setNormalizedMaxValue(normalize(value));
        }
    }

    public void setSelectedMinValue(T value) {

        if(0 == absoluteMaxDouble - absoluteMinDouble) { // prevent division by zero
            setNormalizedMinValue(0d);
        }
        else {
            setNormalizedMinValue(normalize(value));
        }
    }

    public void setSelectedValue(T value) {
        setSelectedMinValue(value);
    }

    /** Which of the two thumbs. */
    private enum Thumb {
        MIN, MAX
    }

    /** The number type of the bar's values, so a position on the bar converts back to it. */
    private enum NumberType {
        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE;

        static <E extends Number> NumberType fromNumber(E value) {
            if (value instanceof Long) {
                return LONG;
            }
            if (value instanceof Double) {
                return DOUBLE;
            }
            if (value instanceof Integer) {
                return INTEGER;
            }
            if (value instanceof Float) {
                return FLOAT;
            }
            if (value instanceof Short) {
                return SHORT;
            }
            if (value instanceof Byte) {
                return BYTE;
            }
            throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
        }

        Number convert(double value) {
            switch (this) {
                case LONG:
                    return Math.round(value);
                case DOUBLE:
                    return value;
                case INTEGER:
                    return (int) Math.round(value);
                case FLOAT:
                    return (float) value;
                case SHORT:
                    return (short) Math.round(value);
                default:
                    return (byte) Math.round(value);
            }
        }
    }

    /** Told when the selected range changes and when a thumb is grabbed and let go. */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(SPGSeekBar bar, T minValue, T maxValue);

        void onRangeSeekBarStartTrackingTouch(SPGSeekBar bar);

        void onRangeSeekBarStopTrackingTouch(SPGSeekBar bar);
    }
}
