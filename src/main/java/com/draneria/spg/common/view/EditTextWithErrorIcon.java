package com.draneria.spg.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.draneria.spg.AppResourceIds;
import com.draneria.spg.R;

/**
 * A custom view with an edit text and an error icon.  Includes the
 * common methods used by an edit text.
 */
public class EditTextWithErrorIcon extends BaseFieldView {

    /**
     * Both fields stay null until applyAttributes runs, and most accessors below use editText
     * without a null check.
     */
    EditText editText;
    View separator;

    public EditTextWithErrorIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(21)
    public EditTextWithErrorIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void applyAttributes(Context context, AttributeSet attrs) {
        super.applyAttributes(context, attrs);

        // Looks the views up inside this view, so the layout from getLayoutId must already be
        // inflated before this runs.
        this.editText = (EditText) findViewById(R.id.edit_text);
        this.separator = findViewById(R.id.separator);

        // Get the appropriate styleable attributes.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, AppResourceIds.StyleableAttrs.EditTextWithErrorIcon, 0, 0);

        try {
            // Index 0 is the input type, 1 the hint, 2 the max length and 3 the error-icon flag,
            // in the order of the styleable array.
            String hint = ta.getString(1);
            int inputType = ta.getInt(0, 0);
            int maxLength = ta.getInteger(2, 0);
            boolean showErrorIcon = ta.getBoolean(3, true);

            if (!TextUtils.isEmpty(hint)) editText.setHint(hint);
            // A value of 0 means the attribute is absent, and the layout's own input type is kept.
            if (inputType != 0) editText.setInputType(inputType);
            // A length of 0 means no limit. A non-zero limit replaces every filter on the field
            // with this one.
            if (maxLength != 0) {
                InputFilter[] fArray = new InputFilter[1];
                fArray[0] = new InputFilter.LengthFilter(maxLength);
                editText.setFilters(fArray);
            }
            // The icon is shown by default. Only an explicit false hides the separator.
            if (!showErrorIcon) separator.setVisibility(GONE);


        } finally {
            // release the typed array
            ta.recycle();
        }
    }

    /**
     * Method matching an EditText
     * Adds the given {@link android.text.TextWatcher}
     *
     * @param watcher the text watcher
     */
    public void addTextWatcher(TextWatcher watcher) {
        // A null watcher or a missing edit text is ignored instead of throwing.
        if (editText != null && watcher != null) {
            editText.addTextChangedListener(watcher);
        }
    }

    /**
     * Method matching an EditText
     * Removes the given {@link android.text.TextWatcher}
     *
     * @param watcher the text watcher
     */
    public void removeTextWatcher(TextWatcher watcher) {
        if (editText != null && watcher != null) {
            editText.removeTextChangedListener(watcher);
        }
    }

    /**
     * Method matching an EditText
     * Gets the length of the text entered
     *
     * @return length of the text
     */
    public int getLength() {
        return editText.length();
    }

    /**
     * Method matching an EditText
     * Clears focus for this object and all inner object that can have focus
     */
    @Override
    public void clearFocus() {
        // Clears focus on the container and on the inner field, because focus normally sits on the
        // inner field.
        super.clearFocus();
        editText.clearFocus();
    }

    @Override
    int getLayoutId() {
        return R.layout.edit_text_with_image;
    }

    public String getText() {
        // Never returns null. A missing field and an empty field both give "".
        return ((editText != null) && !TextUtils.isEmpty(editText.getText().toString())) ? editText.getText().toString() : "";
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // The listener goes to the inner field, so callbacks report the EditText as the view, not
        // this container.
        editText.setOnFocusChangeListener(listener);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // Touches on the inner field reach the listener; touches elsewhere on this view do not.
        editText.setOnTouchListener(onTouchListener);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setTransformationMethod(TransformationMethod method) {
        editText.setTransformationMethod(method);
    }
}
