/*
 * Tile of kind 1 holding a fixed int code and an on/off flag, both set once in the constructor.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.model;

public class ToggleTile extends AmenityTile {

    private final int code;
    private boolean enabled;

    public ToggleTile(int code, boolean enabled) {
        super(1);
        this.code = code;
        this.enabled = enabled;
    }

    public int getCode() {
        return code;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
