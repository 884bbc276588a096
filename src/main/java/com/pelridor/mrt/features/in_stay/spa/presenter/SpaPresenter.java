/*
 * Turns the property's spa data into the flat list the spa screen shows, and reports screen and
 * link analytics. The fragment creates it with the view, the spa data and the property name, then
 * calls loadSpas once its views exist. loadSpas pushes its results back synchronously through the
 * view. Spas are split into an on-property section and a nearby section, each preceded by a header
 * entry, and nearby spas are ordered by distance.
 */
package com.pelridor.mrt.features.in_stay.spa.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.services.properties.response.spa.PropertySpa;
import com.pelridor.mrt.core.network.services.properties.response.spa.Spa;
import com.pelridor.mrt.features.in_stay.spa.SpaContract;
import com.pelridor.mrt.features.in_stay.spa.view.SpaHeaderItem;
import com.pelridor.mrt.features.in_stay.spa.view.SpaItem;
import com.pelridor.mrt.features.in_stay.spa.view.SpaListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps no state beyond the constructor arguments, so each call to loadSpas rebuilds the same list
 * from scratch.
 */
public class SpaPresenter implements SpaContract.Presenter {
    private final SpaContract.View view;
    /**
     * May be null; loadSpas treats a null object, a null list or an empty list the same way, as no
     * spa information.
     */
    private PropertySpa propertySpa;
    private String propertyName;

    public SpaPresenter(SpaContract.View view, PropertySpa spa, String propertyName) {
        this.view = view;
        this.propertySpa = spa;
        this.propertyName = propertyName;
    }

    @Override
    public void loadSpas() {
        // The name is set before the emptiness check, so the property title appears even when the
        // unavailable message is shown.
        view.setPropertyName(propertyName);
        if (propertySpa != null && propertySpa.getSpaList() != null && !propertySpa.getSpaList().isEmpty()) {
            List<SpaListItem> finalDataList = new ArrayList<>();
            List<SpaItem> onPropertySpaList = new ArrayList<>();
            List<SpaItem> nearbySpaList = new ArrayList<>();

            //Splitting Spa list into two sections On property and Nearby, depending on OnProperty key value.

            for (Spa spa : propertySpa.getSpaList()) {
                if (spa.isOnProperty()) {
                    // Type 1 marks a spa row and 0 a header; SpaAdapter uses the same numbers as
                    // view types, so the two must stay in step.
                    onPropertySpaList.add(new SpaItem(1, spa));
                } else {
                    nearbySpaList.add(new SpaItem(1, spa));
                }
            }

            //Adding On Property spa list to final list.
            if (!onPropertySpaList.isEmpty()) {
                // A header is added only when its section has spas, so an empty section gets no
                // title; on-property spas keep their source order.
                finalDataList.add(new SpaHeaderItem(0, SpaHeaderItem.Section.ON_PROPERTY));
                finalDataList.addAll(onPropertySpaList);
            }

            //Sorting Nearby spa by distance value(Ascending Order).
            if (!nearbySpaList.isEmpty()) {
                finalDataList.add(new SpaHeaderItem(0, SpaHeaderItem.Section.NEARBY));
                // Worked example: nearby spas B at 2.5, C with no distance and D at 1.0 come out
                // as C, D, B. Spas lacking a distance sort ahead of any spa that has one, and
                // Collections.sort is stable, so several such spas keep their source order.
                Collections.sort(nearbySpaList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        // The casts hold because this list only ever contains the SpaItem objects
                        // built above.
                        return compareDistance((SpaListItem) o1, (SpaListItem) o2);
                    }

                    public int compareDistance(SpaListItem spaLatestItem, SpaListItem spaCurrentItem) {
                        return hasDistanceValue(spaLatestItem)
                                ? (hasDistanceValue(spaCurrentItem)
                                ? ((SpaItem) spaLatestItem).getSpa().getDistanceDetails().getValue().compareTo(((SpaItem) spaCurrentItem).getSpa().getDistanceDetails().getValue())
                                : 1)
                                : (hasDistanceValue(spaCurrentItem)
                                ? -1
                                : 0);
                    }

                    private boolean hasDistanceValue(SpaListItem spaItem) {
                        // A distance counts only when the item, its spa, the distance details and
                        // the value are all non-null, so compareTo is never called on a missing
                        // value.
                        return spaItem != null && ((SpaItem) spaItem).getSpa() != null && ((SpaItem) spaItem).getSpa().getDistanceDetails() != null && ((SpaItem) spaItem).getSpa().getDistanceDetails().getValue() != null;
                    }
                });
                // The header was added before sorting and the rows are appended after it, so the
                // header still comes first in its section.
                finalDataList.addAll(nearbySpaList);
            }

            // Hands over the list reference; the adapter stores it as it is and redraws.
            view.updateAdapter(finalDataList);
        } else {
            view.displaySpaInfoUnavailableTextView();
        }
    }

    @Override
    public void trackScreen() {
        AnalyticsTracker.trackState("Spa");
    }

    @Override
    public void onLinkClick(String linkName) {
        // The page name matches the one passed to trackState in trackScreen, so link events are
        // grouped under the same screen.
        AnalyticsTracker.trackLink("Spa", "body", linkName);
    }
}
