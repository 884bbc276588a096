/*
 * Tile of kind 3 built from a key and a value; only the value has a getter.
 */
package com.pelridor.mrt.features.in_stay.reservation.view.model;

public class KeyValueTile extends AmenityTile {

    private String key;
    private String value;

    public KeyValueTile(String key, String value) {
        super(3);
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
