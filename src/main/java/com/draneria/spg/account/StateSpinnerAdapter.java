package com.draneria.spg.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draneria.shared.tools.HotelTools;
import com.draneria.spg.R;
import com.draneria.spg.view.SPGSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The states (provinces, prefectures) of one country for the guest details form's state spinner.
 * A state without a name (the list's "none chosen" entry) shows the prompt instead.
 */
class StateSpinnerAdapter extends SPGSpinnerAdapter<HotelTools.StateProvince> {

    private final String prompt;

    StateSpinnerAdapter(UserInfoFragment fragment, Context context, int resource,
            List<HotelTools.StateProvince> states, String prompt) {
        super(context, resource, states == null ? new ArrayList<HotelTools.StateProvince>() : states);
        this.prompt = prompt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (TextUtils.isEmpty(getItem(position).name)) {
            ((TextView) view.findViewById(R.id.textView)).setText(prompt);
        }
        return view;
    }
}
