package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import android.view.View;
import android.widget.TextView;

import com.draneria.spg.R;

/**
 * This class extends AllReservationsBaseViewHolder to store the Outside
 * Stay View Holder UI components visual references.
 * 
 */
public class AllReservationsOutside72ViewHolder extends
		AllReservationsBaseViewHolder {

	/** Reservation View **/
	public View reservationView;

	/** Property Name Text View **/
	public TextView mPropertyName;

	/** Dates of the reservation Text View **/
	public TextView mReservationDates;

	/** Confirmation Number Text View **/
	public TextView mConfirmationNumber;

	/** view to navigate call hotel **/
	public View callHotelView;
	
	/** Divider View **/
	public View reservationUpcomingListDividerView;
	/** Special Divider View **/
	public View reservationUpcomingListShadowView;
	/** Kebab Menu View **/
	public View moreOptionsImageView;
	/**
	 * Constructor. Locate all the necessary items in the layout and store the
	 * references to be easily access them from the Adapter.
	 * 
	 * @param itemView
	 *            Reservation item view.
	 */
	public AllReservationsOutside72ViewHolder(final View itemView) {
		super(itemView);

		// The whole row view, kept so the adapter can attach row-level handlers.
		this.reservationView = itemView;
		// findViewById returns null when the row layout lacks an id. The cast fails if the id
		// names a view that is not a TextView.
		this.mPropertyName = (TextView) itemView
				.findViewById(R.id.all_reservations_outside72_property_name_text_view);
		this.mReservationDates = (TextView) itemView
				.findViewById(R.id.all_reservations_outside72_dates_text_view);
		this.mConfirmationNumber = (TextView) itemView
				.findViewById(R.id.all_reservations_outside72_confirmation_number_text_view);
		this.callHotelView = itemView
				.findViewById(R.id.all_reservations_outside72_call_hotel_button_layout);
		this.moreOptionsImageView = itemView 
				.findViewById(R.id.all_reservations_outside72_more_option_image_view);
		
		// The divider and shadow ids have no outside72 prefix, so this holder depends on the
		// layout using these exact ids.
		this.reservationUpcomingListDividerView = itemView 
				.findViewById(R.id.all_reservations_upcoming_list_divider_view);
		
		this.reservationUpcomingListShadowView = itemView 
				.findViewById(R.id.all_reservations_upcoming_list_shadow_view);
	}

}
