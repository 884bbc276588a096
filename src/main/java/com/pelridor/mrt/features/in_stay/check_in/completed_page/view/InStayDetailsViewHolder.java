/*
 * Holds the icon and label views of one in-stay card, looked up once by id when the holder is
 * built, plus the context the adapter uses to load icons and strings at bind time. The fields are
 * package-private, so InStayDetailsAdapter reads them directly.
 */
package com.pelridor.mrt.features.in_stay.check_in.completed_page.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.spg.R;

public class InStayDetailsViewHolder extends RecyclerView.ViewHolder{

    ImageView    mInStayDetailsIcon;
    TextView     mInStayDetailsLabel;
    Context mContext;

    public InStayDetailsViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mInStayDetailsIcon  = (ImageView) itemView.findViewById(R.id.check_in_stay_details_icon);
        mInStayDetailsLabel = (TextView) itemView.findViewById(R.id.check_in_stay_details_label_text_view);
    }
}
