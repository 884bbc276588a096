package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Abstract base view holder for the reservation list items; it must be
 * extended to store the item's view references.
 *
 */
public abstract class AllReservationsBaseViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Creates a new instance of the holder with the provided
	 * <code>itemView</code> parameters.
	 * 
	 * @param itemView
	 *            A view holder which expects a Reservation item view.
	 */
	public AllReservationsBaseViewHolder(View itemView) {
		// RecyclerView.ViewHolder rejects a null item view; subclasses look up their child views
		// from it after this call.
		super(itemView);
	}

}
