/*
 * Keeps a clear icon in the right-hand compound-drawable slot exactly while the field has text,
 * and empties the field when a touch is released over that icon. A text watcher calls
 * updateClearButton on each change. clearText goes through setText, so the same watcher then hides
 * the icon.
 */
package com.torlator.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * AutoCompleteTextView with a clear button: the platform's "clear" icon at the end, shown while
 * there is text; a tap on it empties the field.
 */
public class ClearableAutoCompleteTextView extends AutoCompleteTextView {
    private Drawable mClearDrawable;

    public ClearableAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables draws with the drawable's own bounds, so without these the icon
        // would have zero size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the starting state, since text from XML attributes was applied in the super
        // constructor before the watcher existed.
        updateClearButton();
    }

    /**
     * Empty the field (the clear button then hides).
     */
    public void clearText() {
        setText("");
    }

    private void updateClearButton() {
        if (mClearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        Drawable end = getText().length() > 0 ? mClearDrawable : null;
        // Slot 2 is the right-hand drawable. Comparing by identity skips a needless relayout, and
        // the other three slots are passed back unchanged.
        if (drawables[2] != end) {
            setCompoundDrawables(drawables[0], drawables[1], end, drawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawables()[2];
        // The hit test runs on release only: with width 600, right padding 20 and a 48-wide icon,
        // any x from 532 on clears. Returning true keeps the super class from also handling that
        // release.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            clearText();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
