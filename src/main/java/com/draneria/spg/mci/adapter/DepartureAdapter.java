/*
 * Shows MciDepartureInfo items in a spinner: ArrayAdapter inflates both the closed view and each
 * drop-down row from the one given layout, and bind then replaces their text with the item's
 * departure time.
 */
package com.draneria.spg.mci.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draneria.spg.mci.model.MciDepartureInfo;

import java.util.List;

/**
 * Spinner adapter of the mobile check-in form's times; each row shows the item's time.
 */
public class DepartureAdapter extends ArrayAdapter<MciDepartureInfo> {

    public DepartureAdapter(Context context, int resource, List<MciDepartureInfo> items) {
        super(context, resource, items);
        // The same layout serves drop-down rows, so both paths hand bind a view from one resource.
        setDropDownViewResource(resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, super.getDropDownView(position, convertView, parent));
    }

    private View bind(int position, View view) {
        // The type check keeps the cast from failing; ArrayAdapter has already put the item's
        // toString text there.
        if (view instanceof TextView) {
            ((TextView) view).setText(getItem(position).getDepartureTime());
        }
        return view;
    }
}
