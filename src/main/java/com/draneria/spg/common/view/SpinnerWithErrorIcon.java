/*
 * Supplies the spinner_with_image layout to BaseFieldView. After the base init runs, it keeps the
 * SPGSpinner found under R.id.spinner so callers can reach it through getSpinner.
 */
package com.draneria.spg.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.draneria.spg.R;

/**
 * Custom view that contains functionality specific to the Spinner
 * with Error icon view
 */
public class SpinnerWithErrorIcon extends BaseFieldView {

    SPGSpinner spinner;

    public SpinnerWithErrorIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        spinner = (SPGSpinner) findViewById(R.id.spinner);
    }

    @Override
    int getLayoutId() {
        return R.layout.spinner_with_image;
    }

    public SPGSpinner getSpinner() {
        return spinner;
    }
}
