/*
 * Renders HotelTools.Country items in a spinner, both for the closed selection and for the
 * dropdown list. Each view is inflated fresh from a layout id and filled with text from a
 * CountryDisplayFormatter. It is then coloured by position and set in the light font. The closed
 * view also shows an exclamation icon while the base adapter reports an error. The formatter
 * defaults to the country name unless one is passed in.
 */
package com.draneria.spg.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.draneria.shared.tools.HotelTools;
import com.draneria.spg.R;
import com.draneria.spg.util.FontTools;
import com.draneria.spg.view.SPGSpinnerAdapter;

import java.util.List;

public class CountrySpinnerAdapter extends SPGSpinnerAdapter<HotelTools.Country> implements SpinnerAdapter {
    private LayoutInflater mInflater;
    /**
     * Despite the names, this layout is inflated by getDropDownView, and mDropdownResourceId is
     * the one getView uses.
     */
    private int mResourceId;
    private int mDropdownResourceId;
    private CountryDisplayFormatter mCountryFormatter;

    public CountrySpinnerAdapter(Context context, int textViewResourceId, int resourceId, List<HotelTools.Country> list, LayoutInflater inflater) {
        super(context, textViewResourceId, list);
        mInflater = inflater;
        mResourceId = textViewResourceId;
        mCountryFormatter = new DefaultCountryFormatter();
        mDropdownResourceId = resourceId;
    }

    /**
     * The formatter is called on every render without a null check, so the one passed here must
     * not be null.
     */
    public CountrySpinnerAdapter(Context context, int textViewResourceId, int resourceId, List<HotelTools.Country> list, LayoutInflater inflater, CountryDisplayFormatter formatter) {
        super(context, textViewResourceId, list);
        mInflater = inflater;
        mResourceId = textViewResourceId;
        mDropdownResourceId = resourceId;
        mCountryFormatter = formatter;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new view. Inflating with a null parent
        // means the layout root's own layout params are not applied.
        View view = mInflater.inflate(mResourceId, null);

        TextView txt = (TextView) view.findViewById(R.id.textView);
        HotelTools.Country country = getItem(position);
        txt.setText(mCountryFormatter.getCountryString(country));
        // Row 0 is drawn in grey_88 and every other row in grey_55, and getView uses the same
        // rule.
        txt.setTextColor(ContextCompat.getColor(getContext(), position == 0 ? R.color.grey_88 : R.color.grey_55));
        txt.setTypeface(FontTools.getStagSansLight(getContext()));
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(mDropdownResourceId, null);

        TextView txt = (TextView) view.findViewById(R.id.textView);
        HotelTools.Country country = getItem(position);
        txt.setText(mCountryFormatter.getCountryString(country));
        txt.setTextColor(ContextCompat.getColor(getContext(), position == 0 ? R.color.grey_88 : R.color.grey_55));
        // In the next step, 0 leaves the end drawable slot empty, so once the error is cleared the
        // icon goes away on the next render.
        txt.setTypeface(FontTools.getStagSansLight(getContext()));
        // show error icon when an error is set
        txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, getError() == null ? 0 : R.drawable.ic_exclamation, 0);

        return view;
    }

    /**
     * Used by the first constructor, and shows mName unchanged.
     */
    private class DefaultCountryFormatter implements CountryDisplayFormatter {
        @Override
        public String getCountryString(HotelTools.Country country) {
            return country.mName;
        }
    }

    /**
     * Supplies the label text for a country in both the dropdown and the closed view.
     */
    public interface CountryDisplayFormatter {
        public String getCountryString(HotelTools.Country country);
    }
}
