/*
 * Adapts an array of CountryDialCodesData for a spinner-style widget and renders each entry in two
 * forms: a compact row that shows only the dial code for the closed selection, and a dropdown row
 * that shows the longer display text. Both getView and getDropDownView inflate a row only when no
 * recycled view is given. They keep the row's text view in a ViewHolder stored as the view's
 * default tag. On every bind they also store the current item under the key_country_dial_codes
 * tag, so code holding the view can read the item from it.
 */
package com.pelridor.mrt.features.join.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.draneria.spg.R;

public class CountryDialCodesAdapter extends BaseAdapter {

    /**
     * Starts as an empty array rather than null, so getCount returns 0 and the widget can be bound
     * before any data is set.
     */
    private CountryDialCodesData[] mCountryDialCodesDataArray = new CountryDialCodesData[0];

    public CountryDialCodesData[] getCountryDialCodesDataArray() {
        return mCountryDialCodesDataArray;
    }

    /**
     * Stores the caller's array reference, not a copy, so later edits to that array appear on the
     * next bind; passing null makes the next getCount call throw NullPointerException.
     */
    public void setCountryDialCodesDataArray(CountryDialCodesData[] countryDialCodesDataArray) {
        mCountryDialCodesDataArray = countryDialCodesDataArray;
    }

    @Override
    public int getCount() {
        // The widget asks only for positions below this count, so the array indexing in the other
        // methods stays in range.
        return mCountryDialCodesDataArray.length;
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0..length-1 throws ArrayIndexOutOfBoundsException.
        return mCountryDialCodesDataArray[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when the array is replaced or
        // reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Does the same assignment as setCountryDialCodesDataArray, so the two setters can be used
     * interchangeably.
     */
    public void setData(CountryDialCodesData[] countryDialCodesDataArray){
        mCountryDialCodesDataArray = countryDialCodesDataArray;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final CountryDialCodesData countryDialCodesData = mCountryDialCodesDataArray[position];
        ViewHolder viewHolder;
        if(null == convertView){
            // Uses attachToRoot false because the widget adds the returned row to parent itself;
            // passing parent still lets the layout's params resolve.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_custom_dropdown_item, parent, false);
            viewHolder = new ViewHolder(convertView, countryDialCodesData);
            convertView.setTag(viewHolder);
        }else{
            // A recycled row is assumed to carry the ViewHolder set above; a view without that tag
            // would fail the cast or yield null.
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Rewritten on every bind, so this keyed tag always holds the item that is currently
        // displayed.
        convertView.setTag(R.id.key_country_dial_codes, countryDialCodesData);
        final FontableTextView textView = viewHolder.textView;
        // The dropdown list shows the fuller display string, while getView shows only
        // countryDialCode for the closed selection.
        textView.setText(countryDialCodesData.dialCodesDisplayData);

        return convertView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CountryDialCodesData countryDialCodesData = mCountryDialCodesDataArray[position];
        ViewHolder viewHolder;
        if(null == convertView){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_spinner_wrapped_item, parent, false);
            viewHolder = new ViewHolder(convertView, countryDialCodesData);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        convertView.setTag(R.id.key_country_dial_codes, countryDialCodesData);
        final FontableTextView textView = viewHolder.textView;
        textView.setText(countryDialCodesData.countryDialCode);

        return convertView;
    }

    public class ViewHolder {

        public final View rootView;
        public final FontableTextView textView;
        /**
         * Set only when the row is first inflated and not updated on reuse, so after recycling it
         * can differ from the item shown.
         */
        public final CountryDialCodesData data;

        public ViewHolder(View rootView, CountryDialCodesData data){
            this.rootView = rootView;
            this.textView = (FontableTextView)rootView.findViewById(R.id.text);
            this.data = data;
        }
    }

}
