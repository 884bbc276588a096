/*
 * Spinner that tints itself from a styled color, forwards error text to an ErrorSpinnerAdapter,
 * and makes selecting position 0 reach the item-selected listener.
 */
package com.draneria.spg.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

import com.draneria.spg.AppResourceIds;
import com.draneria.spg.R;
import com.draneria.spg.common.util.ViewUtils;

public class SPGSpinner extends AppCompatSpinner {

    public SPGSpinner(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public SPGSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public SPGSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, AppResourceIds.StyleableAttrs.SPGSpinner, 0, 0);
        int tintColor;

        try {
            // Index 0 of AppResourceIds.StyleableAttrs.SPGSpinner; grey_A9 is used when the
            // attribute is absent or attrs is null.
            tintColor = a.getColor(0, ContextCompat.getColor(context, R.color.grey_A9));
        } finally {
            a.recycle();
        }

        ViewUtils.applyTint(this, tintColor);
    }

    public void setError(String error) {
        SpinnerAdapter adapter = getAdapter();
        // Any other adapter type makes this a no-op. notifyDataSetChanged makes the spinner redraw
        // its views with the new error.
        if (adapter instanceof ErrorSpinnerAdapter) {
            ((ErrorSpinnerAdapter) adapter).setError(error);
            ((ErrorSpinnerAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public void setSelection(int position) {
        // Selection always runs with animation, whatever the caller wanted.
        super.setSelection(position, true);

        // Notify the listener explicitly when the first item is selected
        if (getSelectedItemPosition() == 0) {
            AdapterView.OnItemSelectedListener adapterListener = getOnItemSelectedListener();
            if (adapterListener != null) {
                adapterListener.onItemSelected(this, getSelectedView(), 0, getSelectedItemId());
            }
        }
    }
}
