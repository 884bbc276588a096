/*
 * Holds the alternate-payment row, whose root view the adapter tags and makes clickable.
 */
package com.pelridor.mrt.features.book_stay.payment_information.select_payment.view;

import android.view.View;

public class EnterAlternateViewHolder extends SelectPaymentBaseViewHolder
{
	public View enterAlternateView;

	public EnterAlternateViewHolder(View view)
	{
		super(view);

		enterAlternateView = view;
	}
}
