/*
 * Draws one month of a range picker. Each day cell is coloured by state: out of range, a selected
 * end, an unselected today, or inside the range. While no date is picked, a "tonight" popup bubble
 * with shadow and arrow appears above today. drawMonthDay calls drawPopup for today, which stores
 * the bubble's bounds in the mPopUp/mPopup fields and sets mIsPopupDisplayed. onTouchEvent reads
 * those fields to catch taps on the bubble, and onPopupTouched then hides it and notifies the
 * RangedDatePickerController. setPopupDisplayed turns the bubble back on or off from outside and
 * requests a redraw.
 */
package com.pelridor.mrt.ui.common.datetimepicker.date;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.ui.common.font.FontableTextDrawable;
import com.draneria.spg.R;

public class RangedSimpleMonthView extends RangedMonthView {

    private static final String TAG = RangedSimpleMonthView.class.getName();

    /**
     * Whether the popup may be drawn. It is cleared by a popup tap, by any picked date, or by
     * today being a selected day, and set again only through setPopupDisplayed.
     */
    private boolean mShowPopup = true;

    /**
     * Bubble image built lazily by createPopup on the first display and reused afterwards; its
     * width and height define the touch bounds.
     */
    private Bitmap mBitmap;

    /**
     * True only after drawPopup actually drew the bubble, so onTouchEvent tests the bounds below
     * only when they belong to a visible popup.
     */
    private boolean mIsPopupDisplayed;

    /**
     * Bubble bounds in view pixels, rewritten on each popup draw; they exclude the shadow bands,
     * so taps on the shadow count as ordinary touches.
     */
    private int mPopUpStartX;
    private int mPopupEndX;
    private int mPopupStartY;
    private int mPopupEndY;


    public RangedSimpleMonthView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean wasTouchHandled = true;
        if (!mIsPopupDisplayed) {
            wasTouchHandled = super.onTouchEvent(event);
        } else {
            // A down inside the bubble fires the popup action, and the matching up inside it is
            // swallowed, so neither half of that tap reaches the parent's handler; all other
            // touches fall through to super.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isPopUpTouched(event)) {
                        Log2.info(TAG, "Touched on popUp");
                        onPopupTouched();
                        return wasTouchHandled;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isPopUpTouched(event)) {
                        return wasTouchHandled;
                    }
                    break;
            }
            wasTouchHandled = super.onTouchEvent(event);
        }
        return wasTouchHandled;
    }

    /**
     * invalidate triggers a redraw in which drawPopup sees mShowPopup false and resets
     * mIsPopupDisplayed; with no controller attached, only the popup is hidden.
     */
    protected void onPopupTouched() {
        mShowPopup = false;
        if (getController() != null) {getController().onPopupClicked(this);}
        invalidate();
    }

    /**
     * The comparisons are strict, so a touch exactly on an edge misses: with mPopUpStartX 200, a
     * touch at x 200 is outside.
     */
    private boolean isPopUpTouched(MotionEvent event) {
        return event.getX() > mPopUpStartX && event.getY() > mPopupStartY
                && event.getX() < mPopupEndX && event.getY() < mPopupEndY;
    }


    @Override
    public void drawMonthDay(Canvas canvas, int year, int month, int day,
                             int x, int y, int startX, int stopX, int startY, int stopY) {
        // mMonthNumPaint is shared by all cells, so each branch sets its own colour; the order
        // gives out-of-range days priority over selection, and selection priority over today.
        if (isOutOfRange(year, month, day)) {
            mMonthNumPaint.setColor(mDisabledDayTextColor);
        } else if (isDaySelected(day)) {
            mMonthNumPaint.setColor(mSelectedDayColor);
            mMonthNumPaint.setFakeBoldText(false);
            // A selected today turns the popup off until setPopupDisplayed re-enables it.
            if (mHasToday && mToday == day) {
                mShowPopup = false;
                mIsPopupDisplayed = false;
            }
            // drawLine and drawArrow decorate from the cell's left edge and bottom; the arrow is
            // added only when isOneDaySelected reports a single-day selection.
            drawLine(startX, stopY, canvas);
            if (isOneDaySelected()) {
                drawArrow(startX, stopY, canvas);
            }
        } else if (mHasToday && mToday == day) {
            mMonthNumPaint.setColor(mTodayNumberColor);
            if (isDaySelected(day)) {
                mMonthNumPaint.setColor(mSelectedDayColor);
                drawLine(startX, stopY, canvas);
                if (isOneDaySelected()) {
                    drawArrow(startX, stopY, canvas);
                }
            }
            // Today's number is bold and gets the bubble, but only when this branch is reached,
            // that is when today is not a selected day.
            mMonthNumPaint.setFakeBoldText(true);
            drawPopup(canvas, x, y, startX, stopX, startY, stopY);
        } else if (isInsideRange(year, month, day)) {
            if (mToday != day) {
                mMonthNumPaint.setFakeBoldText(false);
            }
            mMonthNumPaint.setColor(mSelectedDayColor);
            drawLine(startX, stopY, canvas);
        } else {
            mMonthNumPaint.setColor(mDayTextColor);
            mMonthNumPaint.setFakeBoldText(false);
        }
        // The number is drawn after the decorations so that it stays on top of them.
        canvas.drawText(String.format("%d", day), x, y, mMonthNumPaint);
    }

    private void drawPopup(final Canvas canvas, int centerX, int centerY, int startX, int stopX, int startY, final int stopY) {
        // Once the controller reports any selected date, the popup is disabled, and nothing in
        // this method turns it back on.
        if (getController().isDateSelected()) {
            mShowPopup = false;
        }

        // The flag must drop here, or onTouchEvent would keep intercepting taps on bounds that are
        // no longer drawn.
        if (!mShowPopup) {
            mIsPopupDisplayed = false;
        } else {
            if (mBitmap == null) {
                mBitmap = createPopup();
            }

            Bitmap arrowBitmap;

            // popupShadowHeight, half the popup_height dimension, is the width of the shadow band
            // on every side and the radius of each corner.
            int popupShadowHeight = getResources().getDimensionPixelOffset(R.dimen.popup_height) / 2;
            // Lifts the bubble above the day text by one font line, the bubble height and the
            // bottom margin: font 40, bubble 80 and margin 10 put its top at centerY minus 130.
            int height = mMonthNumPaint.getFontMetricsInt(null) + mBitmap.getHeight()
                    + getResources().getDimensionPixelSize(R.dimen.popup_bottom_margin);

            // Centres the bubble plus both shadow bands on the day: centerX 300, bubble 200 and
            // shadow 20 give 300-120=180, and the normal case adds 20, spanning 200..400.
            int popUpStartX = centerX - (mBitmap.getWidth() + popupShadowHeight * 2) / 2;
            int popUpStartY = centerY - height;

            // Clamping skips the shadow offset, so the bubble sits flush with the view's left or
            // right edge and its outer shadow falls outside the view.
            if (popUpStartX < 0) {
                popUpStartX = 0;
            } else if (popUpStartX + mBitmap.getWidth() > getWidth()) {
                popUpStartX = getWidth() - mBitmap.getWidth();
            } else {
                // Normal Case;
                popUpStartX += popupShadowHeight;
            }

            mPopUpStartX = popUpStartX;
            mPopupStartY = popUpStartY;
            mPopupEndX = mPopUpStartX + mBitmap.getWidth();
            mPopupEndY = mPopupStartY + mBitmap.getHeight();

            arrowBitmap = createArrowBitmap();
            // The arrow stays centred on the day even when the bubble is clamped, and straddles
            // the bubble's bottom edge by half its own height.
            int arrowStartX = centerX - arrowBitmap.getWidth() / 2;
            int arrowStartY = mPopupEndY - arrowBitmap.getHeight() / 2;

            int startColor = ContextCompat.getColor(
                    getContext(), R.color.popup_shadow_start_color);
            int endColor = ContextCompat.getColor(
                    getContext(), R.color.popup_shadow_end_color);

            // Four linear bands fade outward from startColor at each bubble edge to endColor, and
            // four radial corner squares centred on the bubble corners fill the gaps between the
            // bands.
            Paint shadowPaint = new Paint();
            shadowPaint.setShader(new LinearGradient(
                    0,
                    mPopupStartY,
                    0,
                    mPopupStartY - popupShadowHeight,
                    startColor,
                    endColor, Shader.TileMode.CLAMP));

            RectF shadowRect = new RectF(mPopUpStartX, mPopupStartY, mPopupEndX,
                    mPopupStartY - popupShadowHeight);
            canvas.drawRect(shadowRect, shadowPaint);

            shadowPaint.setShader(new LinearGradient(
                    mPopUpStartX,
                    0,
                    mPopUpStartX - popupShadowHeight,
                    0,
                    startColor,
                    endColor, Shader.TileMode.CLAMP));

            shadowRect = new RectF(mPopUpStartX, mPopupStartY,
                    mPopUpStartX - popupShadowHeight, mPopupEndY);
            canvas.drawRect(shadowRect, shadowPaint);

            shadowPaint.setShader(new LinearGradient(
                    mPopupEndX,
                    0,
                    mPopupEndX + popupShadowHeight,
                    0,
                    startColor,
                    endColor, Shader.TileMode.CLAMP));

            shadowRect = new RectF(mPopupEndX, mPopupStartY,
                    mPopupEndX + popupShadowHeight, mPopupEndY);
            canvas.drawRect(shadowRect, shadowPaint);

            shadowPaint.setShader(new LinearGradient(
                    0,
                    mPopupEndY,
                    0,
                    mPopupEndY + popupShadowHeight,
                    startColor,
                    endColor, Shader.TileMode.CLAMP));

            shadowRect = new RectF(mPopUpStartX, mPopupEndY,
                    mPopupEndX, mPopupEndY + popupShadowHeight);
            canvas.drawRect(shadowRect, shadowPaint);

            shadowPaint.setShader(new RadialGradient(
                    mPopUpStartX,
                    mPopupStartY,
                    popupShadowHeight,
                    startColor,
                    endColor, Shader.TileMode.CLAMP));

            shadowRect = new RectF(mPopUpStartX, mPopupStartY,
                    mPopUpStartX - popupShadowHeight,
                    mPopupStartY - popupShadowHeight);
            canvas.drawRect(shadowRect, shadowPaint);

            shadowPaint.setShader(new RadialGradient(
                    mPopupEndX,
                    mPopupStartY,
                    popupShadowHeight,
                    startColor,
                    endColor, Shader.TileMode.CLAMP));

            shadowRect = new RectF(mPopupEndX, mPopupStartY,
                    mPopupEndX + popupShadowHeight, mPopupStartY - popupShadowHeight);
            canvas.drawRect(shadowRect, shadowPaint);

            shadowPaint.setShader(new RadialGradient(
                    mPopUpStartX,
                    mPopupEndY,
                    popupShadowHeight,
                    startColor,
                    endColor, Shader.TileMode.CLAMP));

            shadowRect = new RectF(mPopUpStartX, mPopupEndY,
                    mPopUpStartX - popupShadowHeight, mPopupEndY + popupShadowHeight);
            canvas.drawRect(shadowRect, shadowPaint);

            shadowPaint.setShader(new RadialGradient(
                    mPopupEndX,
                    mPopupEndY,
                    popupShadowHeight,
                    startColor,
                    endColor, Shader.TileMode.CLAMP));

            shadowRect = new RectF(mPopupEndX, mPopupEndY,
                    mPopupEndX + popupShadowHeight, mPopupEndY + popupShadowHeight);
            canvas.drawRect(shadowRect, shadowPaint);


            // The bubble is drawn after the shadows, and the arrow last so that it overlaps the
            // bubble's bottom edge.
            canvas.drawBitmap(mBitmap, popUpStartX, popUpStartY, mMonthNumPaint);
            canvas.drawBitmap(arrowBitmap, arrowStartX, arrowStartY, mMonthNumPaint);

            // Set only after drawing, so taps are intercepted only against the bounds just
            // computed.
            mIsPopupDisplayed = true;
        }
    }

    /**
     * A new arrow bitmap is rendered on every popup draw, unlike the cached mBitmap. Bounds run
     * from the size difference to the intrinsic size: a 30x20 bitmap with a 20x14 drawable gives
     * bounds 10,6,20,14.
     */
    private Bitmap createArrowBitmap() {
        Canvas tempCanvas = new Canvas();
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.popup_arrow_bm_width);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.popup_arrow_bm_height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        tempCanvas.setBitmap(bitmap);
        Drawable arrow = ContextCompat.getDrawable(getContext(), R.drawable.arrow_popup);
        arrow.setBounds(width - arrow.getIntrinsicWidth(), height - arrow.getIntrinsicHeight(),
            arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
        arrow.draw(tempCanvas);
        return bitmap;
    }

    /**
     * Stacks the background layer list and the tonight label into one LayerDrawable. It rasterises
     * the result to a bitmap as wide as the text plus popup_padding and as tall as popup_height.
     */
    private Bitmap createPopup() {

        LayerDrawable background = (LayerDrawable) ContextCompat.getDrawable(
                getContext(), R.drawable.bg_layer_popup);

        FontableTextDrawable text = new FontableTextDrawable(
                getContext(),
                getResources().getString(R.string.label_booking_popup_booking_tonight),
                R.dimen.popup_text_size, R.color.form_selected, R.string.font_book_for_tonight_pop_up);
        int textWidth = text.getIntrinsicWidth();

        int width = textWidth + getResources().getDimensionPixelOffset(R.dimen.popup_padding);
        int height = getResources().getDimensionPixelOffset(R.dimen.popup_height);

        Drawable[] layers = new Drawable[2];
        layers[0] = background;
        layers[1] = text;

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // The label is the last of the two layers, so the inset below moves the text, not the
        // background.
        int layerIndex = layerDrawable.getNumberOfLayers() - 1;

        if (layerIndex < 0) {
            layerIndex = 0;
        }

        // Passed as the top inset: with height 60 and top padding 10, the text starts 20 pixels
        // down.
        int bottomInset = height / 2 -
                getResources().getDimensionPixelOffset(R.dimen.popup_text_padding_top);
        // With BuildFlags.enableCertificatePinning set, the width, height and inset come from the
        // general padding dimensions instead.
        if (BuildFlags.enableCertificatePinning) {
            width = text.getIntrinsicWidth() + getResources().getDimensionPixelOffset(R.dimen.padding_default_medium);
            height = getResources().getDimensionPixelOffset(R.dimen.padding_default_large);
            bottomInset = height / 2 - getResources().getDimensionPixelOffset(R.dimen.padding_default_xs);
        }
        layerDrawable.setLayerInset(layerIndex, 0, bottomInset, 0, 0);

        Canvas tempCanvas = new Canvas();
        // The drawable's bounds equal the bitmap size, so the layers fill the whole image.
        layerDrawable.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        tempCanvas.setBitmap(bitmap);
        layerDrawable.draw(tempCanvas);

        return bitmap;
    }

    /**
     * Reports whether the last draw actually showed the bubble, not whether the bubble is allowed.
     */
    public boolean isPopupDisplayed() {
        return mIsPopupDisplayed;
    }

    /**
     * Hiding clears mIsPopupDisplayed at once, so taps stop being intercepted before the redraw.
     * Showing only re-allows the bubble, and drawPopup still refuses it while a date is selected.
     */
    public void setPopupDisplayed(final boolean showPopup) {
        if (!showPopup) {
            mIsPopupDisplayed = false;
        }
        mShowPopup = showPopup;
        invalidate();
    }
}
