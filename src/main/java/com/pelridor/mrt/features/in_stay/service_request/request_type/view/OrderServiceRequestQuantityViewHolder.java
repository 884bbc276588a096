/*
 * Holds the views of one row in the order list, looked up once when the holder is created so that
 * binding a row does not search the view tree again. A row has an icon, a label, a quantity text
 * and a plus/minus group with its two buttons.
 */
package com.pelridor.mrt.features.in_stay.service_request.request_type.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.spg.R;

public class OrderServiceRequestQuantityViewHolder extends RecyclerView.ViewHolder {

    /**
     * The fields are public so the code that binds rows can read and set them directly; if an id
     * is missing from the row layout, findViewById returns null and that field stays null.
     */
    public ImageView mOrderRequestIconImageView;
    public ViewGroup mOrderRequestPlusMinusRelativeLayout;
    public ImageView mOrderRequestMinusImageView;
    public ImageView mOrderRequestPlusImageView;
    public TextView mOrderRequestQuantityTextView;
    public TextView mOrderRequestLabelTextView;

    public OrderServiceRequestQuantityViewHolder(final View view) {
        super(view);
        mOrderRequestIconImageView = view.findViewById(R.id.order_service_request_quantity_request_type_icon);
        mOrderRequestPlusMinusRelativeLayout = view.findViewById(R.id.order_service_request_quantity_plus_minus_layout);
        mOrderRequestMinusImageView = view.findViewById(R.id.order_service_request_quantity_minus_image_view);
        mOrderRequestPlusImageView = view.findViewById(R.id.order_service_request_quantity_plus_image_view);
        mOrderRequestQuantityTextView = view.findViewById(R.id.order_service_request_quantity_quantity_text_view);
        mOrderRequestLabelTextView = view.findViewById(R.id.order_service_request_quantity_label_text_view);
    }
}
