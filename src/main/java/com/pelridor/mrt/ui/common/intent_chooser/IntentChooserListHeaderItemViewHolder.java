/*
 * Looks up the header text and icon views of one inflated chooser row once, so the adapter's bind
 * step can set them directly; the whole row view is kept as mCardView.
 */
package com.pelridor.mrt.ui.common.intent_chooser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.spg.R;

public class IntentChooserListHeaderItemViewHolder extends IntentChooserItemViewHolder {

    public View mCardView;
    public TextView mHeaderTextView;
    public ImageView mIcon;

    public IntentChooserListHeaderItemViewHolder(View itemView) {
        super(itemView);

        mCardView = itemView;

        mHeaderTextView = (TextView) mCardView.findViewById(R.id.intent_chooser_icon_header_text);
        mIcon = (ImageView) mCardView.findViewById(R.id.intent_chooser_icon);
    }
}
