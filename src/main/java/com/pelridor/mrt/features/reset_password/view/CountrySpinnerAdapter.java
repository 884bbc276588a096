/*
 * Supplies CountryPair rows to a spinner from an array that setData replaces as a whole; callers
 * then call notifyDataSetChanged. The closed view and the drop-down view both reuse a recycled
 * row's ViewHolder. Each also tags the row with its current CountryPair under the key_country id,
 * which is how a selection listener reads the chosen country back from the view.
 */
package com.pelridor.mrt.features.reset_password.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.draneria.spg.R;

public class CountrySpinnerAdapter extends BaseAdapter {

    /**
     * Starts as an empty array, not null, so getCount returns 0 before any countries arrive.
     * setData stores the caller's array itself, not a copy.
     */
    private CountryPair[] mData;

    public CountrySpinnerAdapter(){
        mData = new CountryPair[0];
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        CountryPair country = mData[position];
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.simple_custom_dropdown_item, parent, false);
            viewHolder = new ViewHolder(view, country);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The row is tagged again on every bind, recycled rows included, so the tag always names
        // the country now shown at this position rather than the one it was first inflated for.
        view.setTag(R.id.key_country, country);
        viewHolder.labelView.setText(country.toString());
        return view;
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public Object getItem(int position) {
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names the same country only while the array stays
        // unchanged.
        return position;
    }

    public void setData(CountryPair[] countries) {
        mData = countries;
    }

    public CountryPair[] getData() {
        return mData;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        CountryPair country = mData[position];
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.simple_custom_spinner_item, parent, false);
            viewHolder = new ViewHolder(view, country);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        view.setTag(R.id.key_country, country);
        viewHolder.labelView.setText(country.toString());
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class ViewHolder {
        public final View itemView;
        public final FontableTextView labelView;
        public final CountryPair pair;

        public ViewHolder(View itemView, CountryPair pair) {
            this.itemView = itemView;
            labelView = (FontableTextView) itemView.findViewById(R.id.text);
            this.pair = pair;
        }
    }
}
