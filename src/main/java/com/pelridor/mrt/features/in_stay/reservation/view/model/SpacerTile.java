/*
 * Tile with no data beyond the kind its caller passes in.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.model;

public class SpacerTile extends AmenityTile {

    public SpacerTile(int kind) {
        super(kind);
    }
}
