/*
 * Renders the payment-selection list in a RecyclerView: each item's view type picks a credit-card
 * row or the alternate-payment row, and binding sets each card's art, last digits, purpose,
 * expiry, preferred badge, selection state and spoken description. The selected card is held here
 * and matched to rows by card number; changing it rebinds every row. Clicks are routed through
 * view tags: each clickable view carries its item and a click type, and onClick passes both to the
 * listener.
 */
package com.pelridor.mrt.features.book_stay.payment_information.select_payment.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AccessibilityUtils;
import com.pelridor.mrt.core.util.ExpiryDateUtils;
import com.pelridor.mrt.ui.common.CardArtLookup;
import com.draneria.spg.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SelectPaymentAdapter extends
		RecyclerView.Adapter<SelectPaymentBaseViewHolder> implements
		View.OnClickListener {
	
	private final Context mContext;
	private List<SelectPaymentItem> mSelectPaymentItems;
	/**
	 * Compared to rows by getNumber only, so a different object with the same number still counts
	 * as selected.
	 */
	private CreditCard mSelectedCreditCard;
	/**
	 * Receives row clicks and an onCreditCardSelected call each time the selected card's row is
	 * bound.
	 */
	private OnSelectPaymentItemClickListener mOnSelectPaymentItemClickListener;

	public SelectPaymentAdapter(Context context,
			List<SelectPaymentItem> selectPaymentItems,
			CreditCard selectedCreditCard,
			OnSelectPaymentItemClickListener onSelectPaymentItemClickListener) {
		this.mContext = context;
		mSelectPaymentItems = selectPaymentItems;
		mSelectedCreditCard = selectedCreditCard;
		mOnSelectPaymentItemClickListener = onSelectPaymentItemClickListener;
	}

	@Override
	public SelectPaymentBaseViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		SelectPaymentBaseViewHolder viewHolder = null;

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		// 1: credit card row, 2: enter alternate payment row
		switch (viewType) {
		case 1:
			View creditCardView = inflater.inflate(
					R.layout.select_payment_item_credit_card, parent, false);
			viewHolder = new CreditCardViewHolder(creditCardView);
			break;
		case 2:
			View enterAlternateView = inflater.inflate(
					R.layout.select_payment_item_enter_alternate, parent, false);
			viewHolder = new EnterAlternateViewHolder(enterAlternateView);
			break;
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(SelectPaymentBaseViewHolder viewHolder,
			int position) {
		SelectPaymentItem selectPaymentItem;
		// Collects the row's spoken content description as binding proceeds; it is applied near
		// the end of the card branch.
		StringBuilder accessibility = new StringBuilder();
		if (viewHolder != null) {
			selectPaymentItem = mSelectPaymentItems.get(position);
			if (viewHolder instanceof CreditCardViewHolder) {
				CreditCardViewHolder creditCardViewHolder = (CreditCardViewHolder) viewHolder;
				// The cast relies on view type 1 belonging to CreditCardPaymentItem rows.
				CreditCardPaymentItem creditCardPaymentItem = (CreditCardPaymentItem) selectPaymentItem;
				
				// A card without a type passes a null code to both CardArtLookup calls.
				String cardCode = creditCardPaymentItem.creditCard.getType() == null ? null : creditCardPaymentItem.creditCard.getType().getCode();

				int cardArtResId = CardArtLookup.getCardArtResId(cardCode);
				creditCardViewHolder.creditCardLogoImageView
						.setImageResource(cardArtResId);
				accessibility.append(mContext.getResources().getString(CardArtLookup.getCardAdaResId(cardCode)));
				accessibility.append(" ");
				accessibility.append(mContext.getResources().getString(
						R.string.ada_payment_methods_ending_in));

				creditCardViewHolder.creditCardNumberTextView
						.setText(creditCardPaymentItem.creditCard
								.getLastFourDigits());
				// replace("", " ") puts a space around each character, e.g. "4242" becomes " 4 2 4
				// 2 ", so the digits are separate tokens in the description.
				accessibility
						.append(creditCardPaymentItem.creditCard.getLastFourDigits().replace("", " "));
				creditCardViewHolder.creditCardPurposeTextView
						.setText(creditCardPaymentItem.creditCard.getPurpose() == null ? null
								:creditCardPaymentItem.creditCard
										.getPurpose().getDescription());
				accessibility.append(" ");
				accessibility.append(creditCardPaymentItem.creditCard.getPurpose() == null ? "" :  creditCardPaymentItem.creditCard.getPurpose().getDescription());

				String cardExpireDate = ExpiryDateUtils.formatCardExpiryForDisplay(creditCardPaymentItem.creditCard.getExpiryDate());
				creditCardViewHolder.creditCardExpireDateTextView.setText(cardExpireDate);
				
				// The edit button is tagged and wired on every card row, including expired and
				// unaccepted ones, so editing stays available in all states.
				creditCardViewHolder.editCardInfoDetailsButton.setOnClickListener(this);
				creditCardViewHolder.editCardInfoDetailsButton
						.setTag(R.id.key_item, creditCardPaymentItem);
				creditCardViewHolder.editCardInfoDetailsButton
						.setTag(R.id.key_item_button_click_type,
								OnSelectPaymentItemClickListener.ItemClickType.EDIT_CARD_INFO);

				
				// Recycled holders keep old state, so both branches here and below set visibility,
				// icon, error text and clickability explicitly.
				if (creditCardPaymentItem.creditCard != null
						&& creditCardPaymentItem.creditCard.getPreferred()) {
					creditCardViewHolder.preferredTextView.setVisibility(View.VISIBLE);
					accessibility
							.append(" ");
					accessibility.append(mContext.getResources().getString(
							R.string.preferred_card));
					accessibility
					.append(" ");
					accessibility.append(mContext.getResources().getString(
							R.string.card_ada));
				} else {
					// handle that the preference has not been specified
					creditCardViewHolder.preferredTextView.setVisibility(View.GONE);
				}
				
				// Three row states follow: not accepted and expired both show an error and drop
				// the row's click handling, and only an accepted, unexpired card gets row tags and
				// can be selected.
				if (creditCardPaymentItem.isDefault) {
					
					if (creditCardPaymentItem.creditCard != null && creditCardPaymentItem.creditCard.isExpired()) {
						creditCardViewHolder.selectedImageView.setImageResource(R.drawable.ic_checkratio_off);
						creditCardViewHolder.creditCardErrorTextView.setText(R.string.credit_card_expired);
						creditCardViewHolder.creditCardErrorTextView.setVisibility(View.VISIBLE);
						creditCardViewHolder.creditCardView.setOnClickListener(null);
						creditCardViewHolder.creditCardView.setClickable(false);
					}
					else {
						if (creditCardPaymentItem.creditCard != null
								&& isCreditCardSelected(creditCardPaymentItem.creditCard)) {
							accessibility.append(mContext.getResources().getString(R.string.reservation_review_selected));
							creditCardViewHolder.selectedImageView
									.setImageResource(R.drawable.ic_radio_on);
							
							// Binding the selected row notifies the listener, so each rebind, such
							// as after notifyDataSetChanged, repeats this call.
							mOnSelectPaymentItemClickListener
									.onCreditCardSelected();

							// With accessibility enabled the selected row is made non-clickable;
							// otherwise it stays clickable and reselecting it is passed to the
							// listener.
							if (AppUtils.isAccessibilityEnabled(mContext)) {
								creditCardViewHolder.creditCardView
										.setClickable(false);
							} else {
								creditCardViewHolder.creditCardView
										.setOnClickListener(this);
								creditCardViewHolder.creditCardView
										.setClickable(true);

							}
						} else {
							creditCardViewHolder.selectedImageView
									.setImageResource(R.drawable.ic_checkratio_off);
							creditCardViewHolder.creditCardView
									.setOnClickListener(this);
							creditCardViewHolder.creditCardView
									.setClickable(true);
						}
						creditCardViewHolder.creditCardErrorTextView.setText(null);
						creditCardViewHolder.creditCardErrorTextView.setVisibility(View.GONE);
						
						// These tags are set only for selectable cards; onClick ignores views
						// without them.
						creditCardViewHolder.creditCardView
								.setTag(R.id.key_item, creditCardPaymentItem);
						creditCardViewHolder.creditCardView
								.setTag(R.id.key_item_click_type,
										OnSelectPaymentItemClickListener.ItemClickType.CREDIT_CARD);
					}
				}
				else{
					creditCardViewHolder.selectedImageView.setImageResource(R.drawable.ic_checkratio_off);
					creditCardViewHolder.creditCardErrorTextView.setText(R.string.this_credit_card_not_accepted);
					creditCardViewHolder.creditCardErrorTextView.setVisibility(View.VISIBLE);
					creditCardViewHolder.creditCardView.setOnClickListener(null);
					creditCardViewHolder.creditCardView.setClickable(false);
				}
				

				
				// Rows flagged isSelectable show a shadow and a 10dp bottom margin instead of the
				// divider. The cast works because the row was inflated against the RecyclerView
				// parent, which supplies RecyclerView.LayoutParams.
				if (creditCardPaymentItem.isSelectable) {
					creditCardViewHolder.dividerView.setVisibility(View.GONE);
					creditCardViewHolder.shadowView.setVisibility(View.VISIBLE);
					RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) creditCardViewHolder.creditCardView.getLayoutParams();
					layoutParams.setMargins(0, 0, 0, (int) AppUtils.dpToPixels(10.0, mContext));
					creditCardViewHolder.creditCardView.setLayoutParams(layoutParams);
					
				} else {
					creditCardViewHolder.dividerView.setVisibility(View.VISIBLE);
					creditCardViewHolder.shadowView.setVisibility(View.GONE);
					RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) creditCardViewHolder.creditCardView.getLayoutParams();
					layoutParams.setMargins(0, 0, 0, 0);
					creditCardViewHolder.creditCardView.setLayoutParams(layoutParams);
					
				}
				
				creditCardViewHolder.creditCardView.setContentDescription(accessibility);
				// Unselected rows get a spoken select action label; the selected row has its
				// accessibility delegate cleared instead.
				if (!isCreditCardSelected(creditCardPaymentItem.creditCard)) {
					AccessibilityUtils.setClickActionLabel(creditCardViewHolder.creditCardView, mContext.getResources().getString(R.string.review_reservation_payment_method_select_ada));
				} else {
					creditCardViewHolder.creditCardView.setAccessibilityDelegate(null);
				}
			} else if (viewHolder instanceof EnterAlternateViewHolder) {
				EnterAlternateViewHolder enterAlternateViewHolder = (EnterAlternateViewHolder) viewHolder;
				AlternatePaymentItem alternatePaymentItem = (AlternatePaymentItem) selectPaymentItem;

				// The alternate row always gets both tags and the click listener, so its clicks
				// reach the listener with ENTER_ALTERNATE.
				enterAlternateViewHolder.enterAlternateView.setTag(
						R.id.key_item, alternatePaymentItem);
				enterAlternateViewHolder.enterAlternateView.setTag(
						R.id.key_item_click_type,
						OnSelectPaymentItemClickListener.ItemClickType.ENTER_ALTERNATE);	
				
				enterAlternateViewHolder.enterAlternateView
						.setOnClickListener(this);
			}
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return mSelectPaymentItems == null ? 0 : mSelectPaymentItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		SelectPaymentItem selectPaymentItem = mSelectPaymentItems.get(position);
		// The item's own view type selects the layout in onCreateViewHolder.
		return selectPaymentItem.getViewType();
	}

	/**
	 * Row views carry key_item_click_type and the edit button carries key_item_button_click_type;
	 * when both are present the button type wins. The listener is called only when an item, a
	 * click type and a listener are all present.
	 */
	@Override
	public void onClick(View v) {
		SelectPaymentItem selectPaymentItem = null;
		OnSelectPaymentItemClickListener.ItemClickType itemClickType = null;;

		Object object = v.getTag(R.id.key_item);
		if (object instanceof SelectPaymentItem) {
			selectPaymentItem = (SelectPaymentItem) object;
		}

		Object objectType = v.getTag(R.id.key_item_click_type);
		if (objectType instanceof OnSelectPaymentItemClickListener.ItemClickType) {
			itemClickType = (OnSelectPaymentItemClickListener.ItemClickType) objectType;
		}
		
		Object objectButtonType = v.getTag(R.id.key_item_button_click_type);
		if (objectButtonType instanceof OnSelectPaymentItemClickListener.ItemClickType) {
			itemClickType = (OnSelectPaymentItemClickListener.ItemClickType) objectButtonType;
		}

		if (selectPaymentItem != null && itemClickType != null
				&& mOnSelectPaymentItemClickListener != null) {
			mOnSelectPaymentItemClickListener.onSelectPaymentItemClick(
					selectPaymentItem, itemClickType);
		}
	}

	/**
	 * Replaces the list reference and rebinds all rows.
	 */
	public void setSelectPaymentItems(List<SelectPaymentItem> selectPaymentItems) {
		mSelectPaymentItems = selectPaymentItems;
		notifyDataSetChanged();
	}

	public CreditCard getSelectedCreditCard() {
		return mSelectedCreditCard;
	}

	/**
	 * Ignores a card whose number matches the current selection, keeping the old object; a null
	 * argument clears an existing selection and rebinds.
	 */
	public void setSelectedCreditCard(CreditCard selectedCreditCard) {
		if (!isCreditCardSelected(selectedCreditCard)) {
			mSelectedCreditCard = selectedCreditCard;
			notifyDataSetChanged();
		}
	}

	/**
	 * CREDIT_CARD comes from a selectable card row, ENTER_ALTERNATE from the alternate row and
	 * EDIT_CARD_INFO from a card's edit button.
	 */
	public interface OnSelectPaymentItemClickListener {
		public enum ItemClickType {
			CREDIT_CARD, 
			ENTER_ALTERNATE,
			EDIT_CARD_INFO
		}

		void onCreditCardSelected();

		void onSelectPaymentItemClick(SelectPaymentItem selectPaymentItem,
				ItemClickType itemClickType);
	}

	/**
	 * Null-safe match by card number; false whenever either card is null, so a null card is never
	 * shown as selected.
	 */
	private boolean isCreditCardSelected(CreditCard creditCard) {
		return mSelectedCreditCard != null
				&& creditCard != null
				&& StringUtils.equals(mSelectedCreditCard.getNumber(),
						creditCard.getNumber());
	}
}
