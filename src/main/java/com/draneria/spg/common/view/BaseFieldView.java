package com.draneria.spg.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * Base of the form field views: inflates the subclass's layout into this view (its root is a
 * merge, so the children lay out in this RelativeLayout), then applies the XML attributes.
 */
public abstract class BaseFieldView extends RelativeLayout {

    public BaseFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(21)
    public BaseFieldView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /** Inflates the layout, then applies the attributes. */
    protected void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        applyAttributes(context, attrs);
    }

    /** Reads the view's XML attributes; the layout is inflated by then. */
    protected void applyAttributes(Context context, AttributeSet attrs) {
    }

    /** Lays the view out again after its attributes changed. */
    protected void refreshView() {
        requestLayout();
        invalidate();
    }

    /** The layout of the field's children. */
    abstract int getLayoutId();
}
