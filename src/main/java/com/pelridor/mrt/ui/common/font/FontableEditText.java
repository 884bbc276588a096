/*
 * Extends the AppCompat edit text with FontUtils attribute handling and a tap target on the right
 * compound drawable. onTouchEvent checks each finger lift with isRightDrawableTouched. A hit goes
 * to the registered listener, or, when none is set, clears the text and removes all compound
 * drawables.
 */
package com.pelridor.mrt.ui.common.font;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FontableEditText extends AppCompatEditText {

    /**
     * Index of the right drawable in the left, top, right, bottom array returned by
     * getCompoundDrawables.
     */
    private static final int DRAWABLE_RIGHT = 2;

    private RightDrawableClickedListener mOnRightDrawableClickedListener;

    public FontableEditText(Context context) {
        super(context);
    }

    public FontableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontUtils.applyCustomFont(this, context, attrs);
    }

    public FontableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontUtils.applyCustomFont(this, context, attrs);
    }

    public void setOnRightDrawableClickedListener(RightDrawableClickedListener listener) {
        this.mOnRightDrawableClickedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eventConsumed;
        // Only ACTION_UP is intercepted, so down and move events on the drawable still go to the
        // superclass.
        if (event.getAction() == MotionEvent.ACTION_UP && isRightDrawableTouched(event)) {
            if (mOnRightDrawableClickedListener != null) {
                mOnRightDrawableClickedListener.onRightDrawableClicked(this);
            } else {
                setText("");
                this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            eventConsumed = true;
        } else {
            eventConsumed = super.onTouchEvent(event);
        }

        return eventConsumed;
    }

    private boolean isRightDrawableTouched(MotionEvent event) {
        // The hit test checks x only: with a view width of 400 px and a 48 px wide drawable, any x
        // of 352 or more counts as a hit.
        return getCompoundDrawables() != null &&
                getCompoundDrawables()[DRAWABLE_RIGHT] != null &&
                event.getX() >= (getWidth() - this.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width());
    }

    public interface RightDrawableClickedListener {
        void onRightDrawableClicked(View view);
    }
}
