/*
 * Spinner adapter for a list of states that styles both the closed spinner and its drop-down rows.
 * The first item is drawn in a different grey, every row uses the typeface from
 * FontTools.getStagSansLight, and an item without a description shows the stateOrProvince label
 * given to the constructor.
 */
package com.draneria.spg.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.draneria.shared.model.lookupservice.SpgStates;
import com.draneria.spg.R;
import com.draneria.spg.util.FontTools;
import com.draneria.spg.view.SPGSpinnerAdapter;

import java.util.List;

public class SpgStateSpinnerAdapter extends SPGSpinnerAdapter<SpgStates.State> implements SpinnerAdapter {

  private LayoutInflater        mInflater;
  private String                mStateOrProvince;

  public SpgStateSpinnerAdapter(Context context, int textViewResourceId, List<SpgStates.State> objects,
                             LayoutInflater inflater, String stateOrProvince) {
    super(context, textViewResourceId, objects);
    mInflater = inflater;
    mStateOrProvince = stateOrProvince;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {

    // A new row is inflated on every call, and the passed-in convertView is not reused.
    convertView = mInflater.inflate(R.layout.spinner_item_with_bonus_border, parent, false);
    TextView txt = (TextView) convertView.findViewById(R.id.textView);
    // Only position 0 gets grey_88; every other item gets grey_55.
    txt.setTextColor(ContextCompat.getColor(getContext(), (position == 0)? R.color.grey_88: R.color.grey_55));
    txt.setTypeface(FontTools.getStagSansLight(getContext()));
    SpgStates.State state = getItem(position);
    // Items without a description show the state-or-province label instead.
    if (state.getDescription() == null) {
      txt.setText(mStateOrProvince);
    } else {
      txt.setText(state.getDescription());
    }
    return convertView;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Uses a different layout from the drop-down rows and is likewise inflated fresh on every
    // call.
    convertView = mInflater.inflate(R.layout.spinner, parent, false);
    TextView txt = (TextView) convertView.findViewById(R.id.textView);
    txt.setTextColor(ContextCompat.getColor(getContext(), (position == 0)? R.color.grey_88: R.color.grey_55));
    txt.setTypeface(FontTools.getStagSansLight(getContext()));
    SpgStates.State state = getItem(position);
    // Items without a description show the state-or-province label instead.
    if (state.getDescription() == null) {
      txt.setText(mStateOrProvince);
    } else {
      txt.setText(state.getDescription());
    }
    // Shows the exclamation icon on the right while getError returns non-null, and clears any icon
    // otherwise.
    txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, (getError() == null)? 0: R.drawable.ic_exclamation, 0);

    return convertView;
  }

}
