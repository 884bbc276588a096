/*
 * A list entry wrapping one spa from the response, so a spa card can be bound to it.
 */
package com.pelridor.mrt.features.in_stay.spa.view;

import com.pelridor.mrt.core.network.services.properties.response.spa.Spa;

public class SpaItem extends SpaListItem {
    private Spa spa;

    public SpaItem(int type, Spa spa) {
        super(type);
        this.spa = spa;
    }

    public Spa getSpa() {
        return spa;
    }

}
