/*
 * Looks up every control of a credit-card payment row once, when the holder is created, so the
 * adapter's binding can set art, digits, purpose, expiry, error text, badges and click handlers
 * without further lookups.
 */
package com.pelridor.mrt.features.book_stay.payment_information.select_payment.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneria.spg.R;

public class CreditCardViewHolder extends SelectPaymentBaseViewHolder
{
	public View creditCardView;
	public ImageView creditCardLogoImageView;
	public TextView creditCardNumberTextView;
	public TextView creditCardPurposeTextView;
	public TextView creditCardErrorTextView;
	public View preferredTextView;
	public ImageView selectedImageView;
	public View dividerView;
	public View shadowView;
	public Button editCardInfoDetailsButton;
	public TextView creditCardExpireDateTextView;

	public CreditCardViewHolder(View view)
	{
		super(view);

		// The row root itself; the adapter sets its clicks, tags, margins and content description.
		creditCardView = view;
		creditCardLogoImageView = (ImageView) view.findViewById(R.id.credit_card_logo_image_view);
		creditCardNumberTextView = (TextView) view.findViewById(R.id.credit_card_number_text_view);
		creditCardPurposeTextView = (TextView) view.findViewById(R.id.credit_card_purpose_text_view);
		creditCardErrorTextView = (TextView) view.findViewById(R.id.credit_card_error_text_view);
		// Kept as a plain View, like the divider and shadow below, because the adapter only
		// changes its visibility.
		preferredTextView =  view.findViewById(R.id.credit_card_preferred_text_view);
		selectedImageView = (ImageView) view.findViewById(R.id.credit_card_selected_image_view);
		dividerView =  view.findViewById(R.id.select_payment_item_card_divider_view);
		shadowView = view.findViewById(R.id.select_payment_item_card_shadow_layout);
		editCardInfoDetailsButton = (Button) view.findViewById(R.id.credit_card_edit_button);
		creditCardExpireDateTextView = (TextView) view.findViewById(R.id.credit_card_expire_date);
	}
}
