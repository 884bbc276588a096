/*
 * Array-backed spinner adapter that shows each item's toString() text. The closed spinner and the
 * drop-down rows each use their own bordered layout. A recycled view is reused through a tag
 * holder, so the text view is looked up once per inflated view. The adapter also carries a
 * validation error string that callers set and read, and the view methods do not use it.
 */
package com.draneria.spg.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draneria.spg.R;

import java.util.List;

/**
 * Spinner adapter with a bottom border
 */
public class SPGSpinnerAdapter<T> extends ArrayAdapter<T> {
    /**
     * Obtained from the context in every constructor; both view methods inflate through it.
     */
    protected LayoutInflater mInflater;

    /** Stores an error message if there was a validation error on the defined spinner*/
    protected String mErrorText;

    /**
     * The views built here come from fixed layouts, not from id.
     */
    public SPGSpinnerAdapter(Context context, int id,
                             List<T> objects) {
        super(context, id, objects);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public SPGSpinnerAdapter(Context context, T[] objects) {
        // Resource 0 is passed because both view methods are overridden and inflate their own
        // layouts.
        super(context, 0, objects);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public SPGSpinnerAdapter(Context context) {
        // Starts with no items; ArrayAdapter's add methods can fill it later.
        super(context, 0);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public T getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Builds the drop-down row, reusing the view holder of a recycled row when present.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        SpinnerDropdownHolder holder;
        // The cast assumes that any tagged convertView was built by this method, so it carries a
        // SpinnerDropdownHolder.
        if (convertView != null && convertView.getTag() != null) {
            holder = (SpinnerDropdownHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.spinner_item_with_bonus_border, parent, false);
            holder = new SpinnerDropdownHolder();
            holder.text = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        }
        // The item at position must be non-null, since toString() supplies the row label.
        holder.text.setText(getItem(position).toString());
        return convertView;
    }

    /**
     * Builds the selected-item view with a bottom border, reusing the view holder of a recycled view when present.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (SpinnerHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.spinner_bottom_border, parent, false);

            holder = new SpinnerHolder();
            holder.text = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        }
        holder.text.setText(getItem(position).toString());
        return convertView;
    }

    /**
     * The value is only stored; passing null clears it.
     */
    public void setError(String error) {
        mErrorText = error;
    }

    public String getError() {
        return mErrorText;
    }

    /**
     * Separate holder types keep the tags of closed-spinner views and drop-down views apart for
     * the casts in the two view methods.
     */
    private static class SpinnerHolder {
        TextView text;
    }

    private static class SpinnerDropdownHolder {
        TextView text;
    }
}
