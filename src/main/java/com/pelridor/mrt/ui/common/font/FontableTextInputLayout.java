/*
 * Extends the design TextInputLayout with an optional image button at the right edge of the field,
 * an error-state flag and helpers that act on the child EditText. initView reads the layout's
 * attributes and builds the button. When the EditText arrives, addView resizes its container, adds
 * the button there if it should show, and routes the button's clicks to the registered listener.
 * setError and setErrorEnabled keep mErrorShown in step with the error area, and setError styles
 * non-null messages with a TypefaceSpan.
 */
package com.pelridor.mrt.ui.common.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelridor.mrt.StyleableAttrs;
import com.draneria.spg.R;

public class FontableTextInputLayout extends TextInputLayout {

    private static final String TAG = FontableTextInputLayout.class.getSimpleName();
    /**
     * True after a non-null setError; false after setError(null) or setErrorEnabled(false).
     */
    private boolean mErrorShown;
    private ImageButton mImageButton;
    private boolean mIsShowImageButton;
    private int mRightDrawableId;
    private RightDrawableClickListener mOnRightDrawableClickListener;

    public FontableTextInputLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public FontableTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FontableTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.FontStyleables.FontableTextInputLayout);
        try {
            mIsShowImageButton = a.getBoolean(R.styleable.FontableTextInputLayout_ftilShowImageButton, false);
            mRightDrawableId = a.getResourceId(R.styleable.FontableTextInputLayout_ftilRightDrawable, 0);
            // The button is built when either attribute asks for it, but addView attaches it only
            // when ftilShowImageButton is true. A drawable id of 0 keeps the image from the
            // inflated layout.
            if (mIsShowImageButton || mRightDrawableId > 0) {
                mImageButton = (ImageButton) LayoutInflater.from(getContext()).inflate(R.layout.close_button, null);
                if (mRightDrawableId > 0)
                    mImageButton.setImageDrawable(ContextCompat.getDrawable(context, mRightDrawableId));
                // Wrap width and full height, centered vertically at the right, so the button
                // overlays the end of the field.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                mImageButton.setLayoutParams(params);
            }
        } finally {
            a.recycle();
        }
    }

    public void setInputType(int inputType) {
        // Until the EditText has been added, these helpers do nothing.
        if (getEditText() != null) {
            getEditText().setInputType(inputType);
        }
    }

    public void setError(CharSequence error) {
        // Null clears the message, turns the error area off and resets the flag through
        // setErrorEnabled(false).
        if (error == null) {
            super.setError(error);
            mErrorShown = false;
            setErrorEnabled(false);
        } else {
            final Typeface fontCondensed = TypefaceCache.getTypeface(getContext().getString(R.string.font_proxima_nova_light), getContext());
            SpannableString erroMessage = new SpannableString(error);
            // The light font from TypefaceCache spans the whole message, from index 0 to its
            // length.
            erroMessage.setSpan(new TypefaceSpan(fontCondensed), 0, erroMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setError(erroMessage);
            mErrorShown = true;
        }
    }

    public void setMaxLength(int length) {
        if (getEditText() != null) {
            // Replaces every existing input filter with a single LengthFilter: with a length of
            // 10, typing past 10 characters is dropped.
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(length);
            getEditText().setFilters(FilterArray);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // super runs first so that the EditText already has its parent container when it is looked
        // up below.
        super.addView(child, index, params);
        if (child instanceof EditText) {
            ViewGroup container = (ViewGroup) child.getParent();
            ((EditText) child).setGravity(Gravity.TOP);
            if (container != null) {
                container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The click listener is set even when there is no container to add the button to;
            // clicks do nothing until a listener is registered.
            if (mIsShowImageButton && mImageButton != null) {
                if (container != null) {
                    container.addView(mImageButton);
                }
                mImageButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnRightDrawableClickListener != null) {
                            mOnRightDrawableClickListener.onRightDrawableClicked(FontableTextInputLayout.this, mImageButton);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setErrorEnabled(boolean enabled) {
        super.setErrorEnabled(enabled);
        // Writing enabled here always stores false.
        if (!enabled) {
            mErrorShown = enabled;
        }

        if (enabled) {
            // When enabled, the padding of the first direct child that is a LinearLayout is set to
            // zero; if there is no such child, nothing changes.
            LinearLayout layout = null;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof LinearLayout) {
                    layout = (LinearLayout) getChildAt(i);
                    break;
                }
            }
            if (layout != null) {
                ViewCompat.setPaddingRelative(layout, 0, 0, 0, 0);
            }
        }
    }

    public void dismissError() {
        setError(null);
    }

    public boolean isErrorShown() {
        return mErrorShown;
    }

    public ImageButton getImageButton() {
        return mImageButton;
    }

    public void setShowImageButton(boolean showButton) {
        // mImageButton must exist, which requires one of the two button attributes in the layout.
        mIsShowImageButton = showButton;
        mImageButton.setVisibility(mIsShowImageButton ? View.VISIBLE : View.GONE);
        invalidate();
    }

    public void setOnRightDrawableClickListener(RightDrawableClickListener listener) {
        this.mOnRightDrawableClickListener = listener;
    }

    public interface RightDrawableClickListener {
        /**
         * Receives this layout and the button that was clicked.
         */
        void onRightDrawableClicked(ViewGroup view, View imageButton);
    }
}
