/*
 * Lets the user pick a whole number from 1 up to a maximum with minus and plus buttons placed
 * around a centered value label. The three child views are built in code in onFinishInflate, so
 * they exist only once the picker has been inflated from XML, and every call that reaches
 * updateViews needs that step done first. Every change goes through updateViews, which redraws the
 * label, enables or disables each button at the ends of the range, and then tells the listener.
 */
package com.draneria.spg.view;

import com.draneria.spg.common.view.TintableImageView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.draneria.spg.R;

public class NumberPicker extends LinearLayout {

    /** Told the new value after each change. */
    public interface ValueChangedListener {
        void onValueChanged(int newValue);
    }

    /**
     * Upper bound for value. setMaxValue only stores it; the next setValue or step applies it.
     */
    private int maxValue;

    private int value;

    private TextView valueText;

    private TintableImageView minusButton;

    private TintableImageView plusButton;

    private ValueChangedListener listener;

    public NumberPicker(Context context) {
        super(context);
        init();
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }

    private void init() {
        // A LinearLayout skips drawing itself by default; this turns drawing on.
        setWillNotDraw(false);

        // Both start at 1, so before any setter the range holds one value and the first
        // updateViews disables both buttons.
        value = 1;
        maxValue = 1;
    }

    private void updateViews() {
        valueText.setText(String.valueOf(value));

        // Uses equality, so plus is disabled only when value sits exactly on the maximum;
        // increment and setValue keep value at or below it.
        if (value == maxValue) {
            plusButton.setEnabled(false);
        } else {
            plusButton.setEnabled(true);
        }

        if (value <= 1) {
            minusButton.setEnabled(false);
        } else {
            minusButton.setEnabled(true);
        }

        // Runs on every update, including the first one in onFinishInflate and each setValue call.
        // The listener therefore also hears values set in code, even unchanged ones.
        notifyListener();
    }

    protected void decrement() {
        // Stops at 1: from 2 a tap gives 1, and at 1 nothing happens and the listener is not
        // called.
        if (value > 1) {
            value--;
            updateViews();
        }
    }

    protected void increment() {
        if (value < maxValue) {
            value++;
            updateViews();
        }
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // set up the minus button
        int buttonSize = getResources().getDimensionPixelSize(R.dimen.touch_target_height);
        // Both buttons are square at the touch target height, centered and tinted from the
        // btn_color state list.
        minusButton = new TintableImageView(getContext());
        LayoutParams params = new LayoutParams(buttonSize, buttonSize);
        minusButton.setLayoutParams(params);
        minusButton.setImageResource(R.drawable.ic_remove_circle_white_24dp);
        minusButton.setContentDescription(getResources().getString(R.string.number_picker_minus_description));
        minusButton.setScaleType(ImageView.ScaleType.CENTER);
        minusButton.setColorFilter(getResources().getColorStateList(R.color.btn_color));
        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                decrement();
            }
        });

        // set up the plus button
        plusButton = new TintableImageView(getContext());
        LayoutParams params1 = new LayoutParams(buttonSize, buttonSize);
        plusButton.setLayoutParams(params1);
        plusButton.setImageResource(R.drawable.ic_add_circle_white_24dp);
        plusButton.setContentDescription(getResources().getString(R.string.number_picker_plus_description));
        plusButton.setScaleType(ImageView.ScaleType.CENTER);
        plusButton.setColorFilter(getResources().getColorStateList(R.color.btn_color));
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                increment();
            }
        });

        // set up the text view
        valueText = new TextView(getContext());
        // A width of 0 with weight 1 lets the label fill all the width left between the two
        // fixed-size buttons.
        android.widget.TableRow.LayoutParams params2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        params2.gravity = Gravity.CENTER_VERTICAL;
        valueText.setLayoutParams(params2);
        valueText.setGravity(Gravity.CENTER);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueText.setTextColor(Color.DKGRAY);

        // add the views to the layout
        addView(minusButton);
        // Children go in as minus, value, plus; the updateViews that follows sets the first text
        // and the button states.
        addView(valueText);
        addView(plusButton);
        updateViews();
    }

    public void setMaxValue(int max) {
        maxValue = max;
    }

    public void setOnValueChangedListener(ValueChangedListener l) {
        listener = l;
    }

    public void setValue(int v) {
        // Clamps into the range 1 to maxValue, checking the maximum first. With max 4, setValue(9)
        // gives 4 and setValue(0) gives 1; with a max below 1, the result is 1.
        value = v;
        if (value > maxValue) {
            value = maxValue;
        }
        if (value < 1) {
            value = 1;
        }
        updateViews();
    }
}
