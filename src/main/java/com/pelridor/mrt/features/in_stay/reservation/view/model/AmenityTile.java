/*
 * Base for the tile models: each tile fixes an int kind when constructed and carries a label
 * string-resource ID that stays 0 until set.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.model;

public abstract class AmenityTile {
    private final int kind;
    private int labelResId;

    public AmenityTile(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public void setLabelResId(int labelResId) {
        this.labelResId = labelResId;
    }
}
