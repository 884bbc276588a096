/*
 * Feeds a ListView from a list of SelectPropertyBaseItem objects, showing each as either a header
 * row or a property-name row. Each item's getItemType decides both the row layout and whether the
 * row can be clicked, and header rows cannot be. Rows are recycled through holder objects kept in
 * each view's tag, and the list is held by reference as given.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelridor.mrt.core.util.AppUtils;
import com.draneria.spg.R;

import java.util.List;

public class SelectPropertyAdapter extends BaseAdapter {

    private List<SelectPropertyBaseItem> mSelectPropertyItems;

    public SelectPropertyAdapter(List<SelectPropertyBaseItem> selectPropertyItems) {
        this.mSelectPropertyItems = selectPropertyItems;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list shows nothing.
        return mSelectPropertyItems == null ? 0 : mSelectPropertyItems.size();
    }

    @Override
    public SelectPropertyBaseItem getItem(int position) {
        // No bounds check here: an out-of-range position throws from List.get.
        return mSelectPropertyItems == null ? null : mSelectPropertyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The item type doubles as the view type, so it must be 0 or 1, below COUNT_ITEM_TYPES, as
        // BaseAdapter requires.
        return getItem(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        return SelectPropertyBaseItem.COUNT_ITEM_TYPES;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled header rows get no click callbacks, which is what lets SelectPropertyFragment
        // cast every clicked item to SelectPropertyPropertyItem.
        return getItemViewType(position) != SelectPropertyBaseItem.ITEM_TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A type other than header or property leaves view null.
        switch (getItemViewType(position)) {
            case SelectPropertyBaseItem.ITEM_TYPE_HEADER:
                view = getViewHeader(position, convertView, parent);
                break;

            case SelectPropertyBaseItem.ITEM_TYPE_PROPERTY:
                view = getViewProperty(position, convertView, parent);
                break;
        }
        return view;
    }

    private View getViewHeader(int position, View headerView, ViewGroup parent) {
        Context context = parent.getContext();
        HeaderViewHolder holder;

        if (headerView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            headerView = inflater.inflate(R.layout.select_property_item_header, parent, false);
            holder = new HeaderViewHolder(headerView);
            headerView.setTag(holder);
        } else {
            // ListView recycles only rows of the same view type, so a recycled header row always
            // carries a HeaderViewHolder tag.
            holder = (HeaderViewHolder) headerView.getTag();
        }
        SelectPropertyHeaderItem headerItem = (SelectPropertyHeaderItem) getItem(position);
        holder.headerText.setText(headerItem.mHeaderText);

        int spacingDefault = context.getResources().getDimensionPixelOffset(R.dimen.padding_default);
        // Padding is set on every bind because recycled rows keep their old padding. The first
        // header gets the default top spacing, later headers get 30dp to set the groups apart, and
        // every header gets 3dp below.
        if (position == 0) {

            holder.headerText.setPadding(spacingDefault, spacingDefault,
                    spacingDefault, (int) AppUtils.dpToPixels(3, context));
        } else {
            holder.headerText.setPadding(spacingDefault, (int) AppUtils.dpToPixels(30, context),
                    spacingDefault, (int) AppUtils.dpToPixels(3, context));
        }
        return headerView;
    }

    private View getViewProperty(int position, View rowView, ViewGroup parent) {
        PropertyViewHolder holder;

        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rowView = inflater.inflate(R.layout.select_property_item_property, parent, false);
            holder = new PropertyViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (PropertyViewHolder) rowView.getTag();
        }

        // This cast holds because getView routes here only for ITEM_TYPE_PROPERTY items.
        SelectPropertyPropertyItem propertyItem = (SelectPropertyPropertyItem) getItem(position);
        holder.nameText.setText(propertyItem.getPropertyName());

        return rowView;
    }

    private class HeaderViewHolder {
        public TextView headerText;

        public HeaderViewHolder(View rowView) {
            headerText = rowView.findViewById(R.id.select_property_header_text_view);
        }
    }

    private class PropertyViewHolder {
        public TextView nameText;

        public PropertyViewHolder(View rowView) {
            nameText = rowView.findViewById(R.id.select_property_name_text_view);
        }
    }
}
