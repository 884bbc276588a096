package com.pelridor.mrt.features.in_stay.reservation.view.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelridor.mrt.features.in_stay.reservation.view.model.AmenityTile;

/**
 * Base ViewHolder class for the RecyclerView Adapter.
 * The RecyclerView accepts any Type of Tile, so this class is the base for all Holders.
 */

public abstract class InStayReservationBaseViewHolder extends RecyclerView.ViewHolder
{
    public InStayReservationBaseViewHolder(View itemView) {
        super(itemView);
    }
    /**
     * Fills this holder's views from the given tile. Each implementation decides which tile types
     * it reads.
     */
    public abstract void bind(AmenityTile r);
    /**
     * Returns the view that acts as the tile's tap target. It may be null when the tile has no
     * button.
     */
    public abstract View getButtonView();
}
