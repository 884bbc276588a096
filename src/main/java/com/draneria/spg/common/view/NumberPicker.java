/*
 * Keeps an integer between a minimum and a maximum and shows it in an inflated layout with minus
 * and plus buttons. XML attributes set the starting value and bounds, which are then clamped.
 * onFinishInflate binds the child views and wires the buttons. After that, every change goes
 * through updateViews, which refreshes the text, enables or disables the buttons and notifies the
 * registered listener.
 */
package com.draneria.spg.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draneria.spg.AppResourceIds;
import com.draneria.spg.R;

/**
 * A Picker View for choosing between a range of integer values.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {

    public interface OnValueChangedListener { void onValueChanged(int value);}
    private OnValueChangedListener listener;

    private TextView valueText;
    private TintableImageView minusButton;
    private TintableImageView plusButton;

    /**
     * After any clamp, minValue ≤ maxValue and minValue ≤ value ≤ maxValue. All three default to 1
     * when the attribute is absent.
     */
    private int value;
    private int minValue;
    private int maxValue;

    public NumberPicker(Context context) {
        super(context);
        initView(context, null, 0);
        // Built in code rather than inflated from XML, so no inflater calls onFinishInflate;
        // calling it here binds the buttons and text.
        onFinishInflate();
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle){
        inflate(context, R.layout.view_number_picker, this);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, AppResourceIds.StyleableAttrs.NumberPicker, 0, 0);

        try {
            // Indices follow the order of AppResourceIds.StyleableAttrs.NumberPicker: index 0
            // feeds value, 2 feeds minValue and 1 feeds maxValue.
            value = a.getInteger(0, 1);
            minValue = a.getInteger(2, 1);
            maxValue = a.getInteger(1, 1);
        } finally {
            a.recycle();
        }

        clampValues();
    }

    /**
     * Trigger the listener when the value has changed
     */
    private void notifyListener(){
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }

    /**
     * Apply value and min/maxValue Constraints
     */
    private void clampValues() {
        // Order matters: minValue is pulled down to maxValue first, then value is clamped into the
        // settled range. Example: value 5, min 3, max 2 gives min 2 and then value 2; value 0, min
        // 1, max 3 gives value 1.
        clampMinValue();
        clampValue();
    }

    /**
     * Apply minValue Constraint
     */
    private void clampMinValue(){
        if(minValue > maxValue){
            minValue = maxValue;
        }
    }

    /**
     * Apply value Constraint
     */
    private void clampValue() {
        if(value > maxValue){
            value = maxValue;
        }else if(value < minValue){
            value = minValue;
        }
    }

    /**
     * Needs onFinishInflate to have run, because the view fields are assigned there. The listener
     * is told on every call, even when value did not change.
     */
    private void updateViews(){
        valueText.setText(String.valueOf(value));

        //Enable/Disable addition/subtraction buttons based on valueCount
        if(value >= maxValue){
            plusButton.setEnabled(false);
        }else{
            plusButton.setEnabled(true);
        }
        if(value <= minValue){
            minusButton.setEnabled(false);
        }else{
            minusButton.setEnabled(true);
        }

        notifyListener();
    }

    protected void decrement(){
        if(value > minValue){
            value--;
            updateViews();
        }
    }

    protected void increment(){
        if(value < maxValue){
            value++;
            updateViews();
        }
    }

    public int getValue() {
        return value;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.number_picker_minus:
                decrement();
                break;
            case R.id.number_picker_plus:
                increment();
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        minusButton = (TintableImageView) findViewById(R.id.number_picker_minus);
        plusButton = (TintableImageView) findViewById(R.id.number_picker_plus);
        valueText = (TextView) findViewById(R.id.number_picker_text);

        minusButton.setColorFilter(getResources().getColorStateList(R.color.btn_color));
        plusButton.setColorFilter(getResources().getColorStateList(R.color.btn_color));

        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);

        updateViews();
    }

    /**
     * Lowering maxValue can pull minValue and value down with it; with min 3 and value 4,
     * setMaxValue(2) leaves both at 2.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        clampValues();
        updateViews();
    }

    /**
     * A minimum above maxValue is lowered to maxValue, and value is then raised to the new minimum
     * if needed.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        clampValues();
        updateViews();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    public void setValue(int value) {
        this.value = value;
        // Only the value clamp is needed here, because the bounds already satisfy minValue ≤
        // maxValue.
        clampValue();
        updateViews();
    }
}
