/*
 * Feeds CountryRegion entries to an Android spinner. The open list shows each region's label and
 * the closed spinner shows its description. Both views reuse recycled rows through a holder kept
 * in the default tag and store the current region under the key_country tag. setData replaces the
 * array that all index-based methods read.
 */
package com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.CountryRegion;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.draneria.spg.R;

public class CountryRegionsSpinnerAdapter extends BaseAdapter
{

    /**
     * Starts as an empty array, so the spinner shows nothing and getCount returns 0 until setData
     * is called.
     */
    private CountryRegion[] mData;

    public CountryRegionsSpinnerAdapter()
    {
        mData = new CountryRegion[0];
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup container)
    {
        CountryRegion region = mData[position];

        CountryRegionViewHolder holder;
        if (view == null)
        {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.simple_custom_dropdown_item, container, false);
            // The holder keeps the region the row was first inflated for; the up-to-date item is
            // the one stored under key_country.
            holder = new CountryRegionViewHolder(view, region);
            view.setTag(holder);
        }
        else
        {
            holder = (CountryRegionViewHolder) view.getTag();
        }
        // Updated on every bind, so listeners that read this tag always get the region now shown,
        // even from a reused view.
        view.setTag(R.id.key_country, region);
        holder.label.setText(region.getRegionLabel());
        return view;
    }

    public CountryRegion[] getData()
    {
        return mData;
    }

    public void setData(CountryRegion[] data)
    {
        // Swaps the array without notifying observers; notifyDataSetChanged is needed for a
        // spinner on screen to redraw.
        mData = data;
    }

    @Override
    public int getCount()
    {
        return mData.length;
    }

    @Override
    public Object getItem(int position)
    {
        return mData[position];
    }

    @Override
    public long getItemId(int position)
    {
        // The position is used as the id, so ids change meaning after the data is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container)
    {
        CountryRegion region = mData[position];

        CountryRegionViewHolder holder;

        if (view == null)
        {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.simple_custom_spinner_item, container, false);
            holder = new CountryRegionViewHolder(view, region);
            view.setTag(holder);
        }
        else
        {
            holder = (CountryRegionViewHolder) view.getTag();
        }
        view.setTag(R.id.key_country, region);
        // The closed spinner shows the description, unlike the dropdown, which shows the label, so
        // the two can differ for the same region.
        holder.label.setText(region.getRegionDescription());
        return view;
    }

    public static class CountryRegionViewHolder
    {
        public final View view;
        public final FontableTextView label;
        public final CountryRegion region;

        public CountryRegionViewHolder(View view, CountryRegion country)
        {
            this.view = view;
            label = (FontableTextView) view.findViewById(R.id.text);
            region = country;
        }
    }
}
