package com.draneria.spg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

/**
 * Spinner that passes an error message to its ErrorSpinnerAdapter. Use this
 * class in place of Spinner in your XML layout and call
 * yourSPGSpinner.setError(String msg).
 */
public class SPGSpinner extends Spinner {

    public SPGSpinner(Context context) {
        super(context);
    }

    public SPGSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setError(String msg) {
        SpinnerAdapter adapter = getAdapter();
        // Other adapters have nowhere to show the message, so it is dropped.
        if (adapter instanceof ErrorSpinnerAdapter) {
            ((ErrorSpinnerAdapter) adapter).setErrorMessage(msg);
            ((ErrorSpinnerAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public void setSelection(int position) {
        // Always animates. At position 0 the listener is also called directly, on top of
        // AdapterView's own notification, so picking the first item notifies even when it was
        // already selected.
        super.setSelection(position, true);

        if (getSelectedItemPosition() == 0) {
            AdapterView.OnItemSelectedListener selectListener = getOnItemSelectedListener();
            if (selectListener != null)
                selectListener.onItemSelected(this, getSelectedView(), 0, getSelectedItemId());
        }
    }
}
