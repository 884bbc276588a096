/*
 * Shows countries in a spinner as their code followed by the dialing code in brackets. The
 * dropdown row and the closed view use different fixed layouts and both ignore convertView. Only
 * the closed view checks the position range and shows the error icon.
 */
package com.draneria.spg.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.draneria.shared.tools.HotelTools;
import com.draneria.spg.R;
import com.draneria.spg.view.SPGSpinnerAdapter;

import java.util.List;

public class DialingCodeSpinnerAdapter extends SPGSpinnerAdapter<HotelTools.Country> implements SpinnerAdapter {
    private LayoutInflater mInflater;

    public DialingCodeSpinnerAdapter(Context context, int textViewResourceId, List<HotelTools.Country> list, LayoutInflater inflater) {
        super(context, textViewResourceId, list);
        mInflater = inflater;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Unlike getView, there is no range check here, so position must be a valid index.
        View view = mInflater.inflate(R.layout.spinner_item_with_bonus_border, null);
        TextView txt = (TextView) view.findViewById(R.id.textView);
        HotelTools.Country country = getItem(position);
        StringBuilder builder = new StringBuilder(country.mCode);
        // Country code "FR" with dialing code "33" renders as "FR (+33)". The plus sign is added
        // here, so a dialing code that already starts with one would show it twice.
        builder.append(" (+").append(country.mDialingCode).append(")");
        txt.setText(builder);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.spinner_bottom_border, null);
        TextView txt = (TextView) view.findViewById(R.id.textView);
        // For a position outside the list, the inflated layout is returned with its text untouched
        // and no error icon.
        if (position >= 0 && position < getCount()) {
            HotelTools.Country country = getItem(position);
            StringBuilder builder = new StringBuilder(country.mCode);
            builder.append(" (+").append(country.mDialingCode).append(")");
            txt.setText(builder);

            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, getError() == null ? 0 : R.drawable.ic_exclamation, 0);
        }
        return view;
    }
}
