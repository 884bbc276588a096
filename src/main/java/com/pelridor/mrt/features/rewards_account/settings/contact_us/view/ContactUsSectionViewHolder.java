/*
 * Holds the views of one section header row: its title text and a shadow that the adapter hides
 * only for the first header.
 */
package com.pelridor.mrt.features.rewards_account.settings.contact_us.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

/**
 * View holder class to represent the UI element in ContactUsList Adapter
 */
public class ContactUsSectionViewHolder extends RecyclerView.ViewHolder {

    public TextView sectionHeaderTextView;
    public View shadowView;

    public ContactUsSectionViewHolder(View itemView) {
        super(itemView);
        sectionHeaderTextView = (TextView) itemView.findViewById(R.id.section_header_textview);
        shadowView = itemView.findViewById(R.id.shadow_view);
    }
}
