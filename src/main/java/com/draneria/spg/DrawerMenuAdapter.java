/*
 * Builds the navigation drawer's rows from the activity's navigation location strings. The
 * ArrayAdapter holds the list and its positions, and getView fills each row's label and icon.
 */
package com.draneria.spg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of the navigation drawer: each of the screen's navigation locations with its icon from
 * {@link BaseActivity#NAV_ICONS}.
 */
class DrawerMenuAdapter extends ArrayAdapter<String> {

    DrawerMenuAdapter(BaseActivity activity) {
        super(activity, R.layout.drawer_list_item, R.id.drawer_item_text, activity.navigationLocations);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. The label and the icon's visibility are set again on
        // every call, so nothing from the row's earlier position stays behind.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item, parent, false);
        ((TextView) row.findViewById(R.id.drawer_item_text)).setText(getItem(position));
        ImageView icon = (ImageView) row.findViewById(R.id.drawer_item_icon);
        // Locations beyond the end of NAV_ICONS get no icon, which avoids reading past the end of
        // the array.
        if (position < BaseActivity.NAV_ICONS.length) {
            icon.setImageResource(BaseActivity.NAV_ICONS[position]);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        return row;
    }
}
