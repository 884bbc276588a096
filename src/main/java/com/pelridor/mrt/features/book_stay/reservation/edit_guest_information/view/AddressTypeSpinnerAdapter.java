/*
 * Feeds AddressType entries to an Android spinner. Both getView and getDropDownView show each
 * entry's label: they inflate a layout only when the view is not being reused, keep the view
 * holder in the view's default tag, and store the current item under the key_country tag. setData
 * swaps in a new array, and the index-based methods read from whatever array is current.
 */
package com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.AddressType;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.draneria.spg.R;

public class AddressTypeSpinnerAdapter extends BaseAdapter
{

    /**
     * Starts as an empty array, so getCount returns 0 before setData is called instead of failing
     * on null.
     */
    private AddressType[] mData;

    public AddressTypeSpinnerAdapter()
    {
        mData = new AddressType[0];
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup container)
    {
        AddressType addressType = mData[position];

        AddressTypeViewHolder holder;
        // A non-null view is a recycled row that already carries a holder in its default tag, so
        // the layout is not inflated again.
        if (view == null)
        {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.simple_custom_dropdown_item, container, false);
            holder = new AddressTypeViewHolder(view, addressType);
            view.setTag(holder);
        }
        else
        {
            holder = (AddressTypeViewHolder) view.getTag();
        }
        // The item is stored again on every bind, because the holder's addressType stays at the
        // item the view was first inflated for and is out of date after the view is reused.
        view.setTag(R.id.key_country, addressType);
        holder.label.setText(addressType.getAddressTypeLabel());
        return view;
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
        // The item id is just the position, so ids are not stable across setData calls.
        return position;
    }

    /**
     * Replaces the array reference without notifying observers, so a spinner already on screen
     * refreshes only after notifyDataSetChanged is called.
     */
    public void setData(AddressType[] data)
    {
        mData = data;
    }

    /**
     * Returns the internal array itself, so changes made through it also change what the adapter
     * shows.
     */
    public AddressType[] getData()
    {
        return mData;
    }

    @Override
    public View getView(int position, View view, ViewGroup container)
    {
        AddressType addressType = mData[position];

        AddressTypeViewHolder holder;

        if (view == null)
        {
            // Uses the spinner-item layout for the closed spinner, while getDropDownView uses the
            // dropdown-item layout for the open list.
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.simple_custom_spinner_item, container, false);
            holder = new AddressTypeViewHolder(view, addressType);
            view.setTag(holder);
        }
        else
        {
            holder = (AddressTypeViewHolder) view.getTag();
        }
        view.setTag(R.id.key_country, addressType);
        holder.label.setText(addressType.getAddressTypeLabel());
        return view;
    }

    /**
     * Caches the text view for a row so rebinding avoids findViewById; its addressType is fixed
     * when the holder is created.
     */
    public static class AddressTypeViewHolder
    {
        public final View view;
        public final FontableTextView label;
        public final AddressType addressType;

        public AddressTypeViewHolder(View view, AddressType addressType)
        {
            this.view = view;
            label = (FontableTextView) view.findViewById(R.id.text);
            this.addressType = addressType;
        }
    }
}
