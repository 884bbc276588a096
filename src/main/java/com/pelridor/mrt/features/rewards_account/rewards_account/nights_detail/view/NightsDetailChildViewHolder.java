/*
 * Holds the text and divider views of one child row and fills them when the adapter binds that
 * row.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.nights_detail.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

import org.apache.commons.lang3.StringUtils;

public class NightsDetailChildViewHolder extends RecyclerView.ViewHolder {

    private TextView mDescriptionRowTextView;
    private View mDividerView;

    public NightsDetailChildViewHolder(View itemView) {
        super(itemView);
        mDescriptionRowTextView = (TextView) itemView.findViewById(R.id.nights_detail_expandable_list_description_row_text_view);
        mDividerView = itemView.findViewById(R.id.nights_detail_child_divider);
    }

    public void bindData(String text, boolean isLastChild) {
        // Null or empty text leaves the view's previous text in place, which on a reused row is
        // the text of an earlier child.
        if (StringUtils.isNotEmpty(text)) {
            mDescriptionRowTextView.setText(text);
        }
        // show divider if its last child
        if (isLastChild) {
            mDividerView.setVisibility(View.VISIBLE);
        } else {
            mDividerView.setVisibility(View.GONE);
        }
    }
}
