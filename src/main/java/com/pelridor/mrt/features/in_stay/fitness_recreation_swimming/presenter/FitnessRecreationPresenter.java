/*
 * Builds the rows of the fitness and swimming screen from the property data passed in at
 * construction, and pushes them to the view. loadItems first sets the property name, then collects
 * fitness and swimming entries, placing on-property entries ahead of off-property ones in each
 * group. It puts a header row before each non-empty group and hands the combined list to the view,
 * or asks it to show the unavailable message. The integers 0, 1 and 2 given to the items are the
 * view types the adapter switches on.
 */
package com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.services.properties.response.fitness.Fitness;
import com.pelridor.mrt.core.network.services.properties.response.fitness.PropertyFitness;
import com.pelridor.mrt.core.network.services.properties.response.swimming.PropertySwimming;
import com.pelridor.mrt.core.network.services.properties.response.swimming.Swimming;
import com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.FitnessRecreationContract;
import com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.view.BaseItem;
import com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.view.FitnessItem;
import com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.view.HeaderItem;
import com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.view.SwimmingItem;

import java.util.ArrayList;
import java.util.List;

public class FitnessRecreationPresenter implements FitnessRecreationContract.Presenter {

    private final FitnessRecreationContract.FitnessRecreationView view;
    private PropertyFitness propertyFitness;
    private PropertySwimming propertySwimming;
    private String propertyName;

    public FitnessRecreationPresenter(FitnessRecreationContract.FitnessRecreationView view, PropertyFitness propertyFitness,
                                      PropertySwimming propertySwimming, String propertyName) {
        this.view = view;
        this.propertyFitness = propertyFitness;
        this.propertySwimming = propertySwimming;
        this.propertyName = propertyName;
    }

    @Override
    public void loadItems() {
        // The name is set before any list work and whatever the outcome, so a null name from the
        // fragment's arguments is passed on as is.
        view.setPropertyName(propertyName);
        final List<BaseItem> tempList = new ArrayList<>();
        final List<BaseItem> fitnessList = new ArrayList<>();
        final List<BaseItem> swimmingList = new ArrayList<>();

        // A null source, a null list or an empty list skips this block. fitnessList then stays
        // empty and no FITNESS header is added.
        if(propertyFitness != null && propertyFitness.getFitnessList() != null && !propertyFitness.getFitnessList().isEmpty()) {

            final List<BaseItem> onPropertyFitnessList = new ArrayList<>();
            final List<BaseItem> offPropertyFitnessList = new ArrayList<>();

            for(final Fitness fitness : propertyFitness.getFitnessList()) {
                // Null entries are dropped, so they never become rows.
                if(fitness != null) {
                    if(fitness.isOnProperty()) {
                        onPropertyFitnessList.add(new FitnessItem(1, fitness));
                    } else {
                        offPropertyFitnessList.add(new FitnessItem(1, fitness));
                    }
                }
            }

            // On-property entries come first, then off-property ones, each keeping input order.
            // For example, input [off A, on B, off C] gives [B, A, C].
            if(!onPropertyFitnessList.isEmpty()) {
                fitnessList.addAll(onPropertyFitnessList);
            }

            if(!offPropertyFitnessList.isEmpty()) {
                fitnessList.addAll(offPropertyFitnessList);
            }
        }

        if(propertySwimming != null && propertySwimming.getSwimmingList() != null && !propertySwimming.getSwimmingList().isEmpty()) {

            final List<BaseItem> onPropertySwimmingList = new ArrayList<>();
            final List<BaseItem> offPropertySwimmingList = new ArrayList<>();

            for(final Swimming swimming : propertySwimming.getSwimmingList()) {
                if(swimming != null) {
                    if(swimming.isOnProperty()) {
                        onPropertySwimmingList.add(new SwimmingItem(2, swimming));
                    } else {
                        offPropertySwimmingList.add(new SwimmingItem(2, swimming));
                    }
                }
            }

            if(!onPropertySwimmingList.isEmpty()) {
                swimmingList.addAll(onPropertySwimmingList);
            }

            if(!offPropertySwimmingList.isEmpty()) {
                swimmingList.addAll(offPropertySwimmingList);
            }
        }

        // Each header is added only ahead of a non-empty group. For example, two fitness entries
        // and no swimming entries give [FITNESS header, F1, F2], three rows with no SWIMMING
        // header.
        if(!fitnessList.isEmpty()) {
            tempList.add(new HeaderItem(0, HeaderItem.Category.FITNESS));
            tempList.addAll(fitnessList);
        }

        if(!swimmingList.isEmpty()) {
            tempList.add(new HeaderItem(0, HeaderItem.Category.SWIMMING));
            tempList.addAll(swimmingList);
        }

        // The list is empty only when neither source gave a non-null entry. In that case
        // updateAdapter is not called, so the adapter keeps whatever list it held before.
        if(!tempList.isEmpty()) {
            view.updateAdapter(tempList);
        } else {
            view.displayFitnessRecreationInfoUnavailableTextView();
        }
    }

    @Override
    public void trackScreenView() {
        // Screen views and link clicks are both reported under the fixed "Fitness" label,
        // including for swimming content.
        AnalyticsTracker.trackState("Fitness");
    }

    @Override
    public void trackBodyLinkClick(String linkType) {
        AnalyticsTracker.trackLink("Fitness", "body", linkType);
    }
}
