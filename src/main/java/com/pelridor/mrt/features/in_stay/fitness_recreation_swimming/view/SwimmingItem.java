/*
 * List row pairing a view type with one Swimming record, which the getter returns for binding into
 * the swimming layout.
 */
package com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.view;

import com.pelridor.mrt.core.network.services.properties.response.swimming.Swimming;

public class SwimmingItem extends BaseItem {

    private Swimming swimming;

    public SwimmingItem(int viewType, Swimming swimming) {
        super(viewType);
        this.swimming = swimming;
    }

    public Swimming getSwimming() {
        return swimming;
    }
}
