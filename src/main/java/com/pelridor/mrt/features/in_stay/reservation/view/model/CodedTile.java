/*
 * Tile of kind 0 that pairs a fixed int code with a text label; both are set once in the
 * constructor and afterwards only read.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.model;

public class CodedTile extends AmenityTile {

    private final int code;
    private String label;

    public CodedTile(int code, String label) {
        super(0);
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
