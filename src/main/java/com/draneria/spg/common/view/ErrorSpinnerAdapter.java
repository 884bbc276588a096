package com.draneria.spg.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.view.SPGSpinnerAdapter;

import java.util.List;

/**
 * Spinner adapter that shows a validation error on the selected item: the error set with
 * {@link #setError} appears on the item's text until it is cleared with null.
 */
public class ErrorSpinnerAdapter<T> extends SPGSpinnerAdapter<T> {

    public ErrorSpinnerAdapter(Context context, T[] objects) {
        super(context, objects);
    }

    public ErrorSpinnerAdapter(Context context, int id, List<T> objects) {
        super(context, id, objects);
    }

    public void setErrorMessage(String message) {
        setError(message);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView text = (TextView) view.findViewById(R.id.textView);
        if (text != null) {
            text.setError(TextUtils.isEmpty(getError()) ? null : getError());
        }
        return view;
    }
}
