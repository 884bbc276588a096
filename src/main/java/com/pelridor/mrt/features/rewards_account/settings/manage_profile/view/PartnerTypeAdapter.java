/*
 * Backs a spinner of partner Data entries. setData installs and sorts the list. getView draws the
 * closed spinner and getDropDownView draws the open list, and both map a position to its Data,
 * inflate a layout only when no view is recycled, and show the entry's label. A PartnerViewHolder
 * stored as the view's plain tag caches the label view. The current Data is stored under
 * R.id.key_item so code holding the view can read its item.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.ui.common.font.FontableTextView;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The adapter for partner spinner.
 */
public class PartnerTypeAdapter extends BaseAdapter {

  /**
   * Starts empty, so getCount is 0 before setData. After setData this holds the caller's own list,
   * so later changes to that list change what the adapter reports.
   */
  private List<Data> mPartners = new ArrayList<Data>();

  public PartnerTypeAdapter() {
  }

  @Override
  public int getCount() {
    return mPartners.size();
  }

  @Override
  public Object getItem(int position) {
    return mPartners.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row index doubles as the id, so ids follow position and change when the list is
    // re-sorted.
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    return super.getItemViewType(position);
  }

  /**
   * Keeps the caller's list and sorts it in place, so the caller sees the new order. Items with
   * non-empty labels are ordered by label; items with empty labels go after them and compare as equal.
   */
  public void setData(List<Data> partners) {
    mPartners = partners;
    Collections.sort(mPartners, new Comparator<Data>() {
      @Override
      public int compare(Data lhs, Data rhs) {
        if (StringUtils.isNotEmpty(lhs.getLabel()) && StringUtils.isNotEmpty(rhs.getLabel())) {
          return lhs.getLabel().compareTo(rhs.getLabel());
        } else {
          // Example: an empty left label against a filled right label gives 1 - 0 = 1, so the
          // empty one sorts later.
          return (StringUtils.isEmpty(lhs.getLabel()) ? 1 : 0)
              - (StringUtils.isEmpty(rhs.getLabel()) ? 1 : 0);
        }
      }
    });
  }


  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    final Data partner = mPartners.get(position);

    PartnerViewHolder holder;
    if (convertView == null) {
      final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
      convertView = layoutInflater.inflate(R.layout.simple_custom_dropdown_item, parent, false);
      holder = new PartnerViewHolder(convertView, partner);
      convertView.setTag(holder);
    } else {
      // A recycled view already carries its holder, but the holder's partner field keeps the item
      // it was first created for. That is why the current item is tagged again below.
      holder = (PartnerViewHolder) convertView.getTag();
    }
    convertView.setTag(R.id.key_item, partner);
    holder.labelView.setText(partner.getLabel());
    return convertView;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final Data partner = mPartners.get(position);

    PartnerViewHolder holder;
    if (convertView == null) {
      final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
      convertView =
          layoutInflater.inflate(R.layout.custom_spinner_wrapped_item, parent, false);
      holder = new PartnerViewHolder(convertView, partner);
      convertView.setTag(holder);
    } else {
      holder = (PartnerViewHolder) convertView.getTag();
    }
    convertView.setTag(R.id.key_item, partner);
    holder.labelView.setText(partner.getLabel());
    return convertView;
  }

  public class PartnerViewHolder {
    public final FontableTextView labelView;
    public final View itemView;
    public final Data partner;

    public PartnerViewHolder(View itemView, Data partner) {
      this.itemView = itemView;
      labelView = (FontableTextView) itemView.findViewById(R.id.text);
      this.partner = partner;
    }
  }
}
