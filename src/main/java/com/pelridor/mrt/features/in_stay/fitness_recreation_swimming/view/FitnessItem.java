/*
 * List row pairing a view type with one Fitness record, which the getter returns for binding into
 * the fitness layout.
 */
package com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.view;

import com.pelridor.mrt.core.network.services.properties.response.fitness.Fitness;

public class FitnessItem extends BaseItem {

    private Fitness fitness;

    public FitnessItem(int viewType, Fitness fitness) {
        super(viewType);
        this.fitness = fitness;
    }

    public Fitness getFitness() {
        return fitness;
    }
}
