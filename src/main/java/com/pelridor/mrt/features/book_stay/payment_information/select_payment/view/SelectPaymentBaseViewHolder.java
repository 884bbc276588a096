/*
 * Common RecyclerView holder type so one adapter can bind both card rows and the alternate-payment
 * row.
 */
package com.pelridor.mrt.features.book_stay.payment_information.select_payment.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class SelectPaymentBaseViewHolder extends RecyclerView.ViewHolder
{
	public SelectPaymentBaseViewHolder(View view)
	{
		super(view);
	}
}
