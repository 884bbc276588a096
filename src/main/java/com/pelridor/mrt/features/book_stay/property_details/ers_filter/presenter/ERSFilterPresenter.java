/*
 * Turns a map of amenity sets into a flat row list for the filter screen, and later writes the
 * edited selections back into that map. For each map entry, loadItems emits one header row
 * followed by one row per amenity, then hands the list to the view. The rows hold copies of the
 * amenities, so on-screen toggles touch only the copies until applySelections copies each row's
 * selected flag onto the matching original.
 */
package com.pelridor.mrt.features.book_stay.property_details.ers_filter.presenter;

import com.pelridor.mrt.features.book_stay.property_details.ers_filter.ERSFilterContract;
import com.pelridor.mrt.features.book_stay.property_details.ers_filter.data.Amenity;
import com.pelridor.mrt.features.book_stay.property_details.ers_filter.model.FilterAmenityItem;
import com.pelridor.mrt.features.book_stay.property_details.ers_filter.model.FilterHeaderItem;
import com.pelridor.mrt.features.book_stay.property_details.ers_filter.model.FilterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ERSFilterPresenter implements ERSFilterContract.Presenter {
    private static final String TAG = ERSFilterPresenter.class.getSimpleName();
    private ERSFilterContract.View view;
    private HashMap<String, Set<Amenity>> filterMap;
    private List<FilterItem> items;

    public ERSFilterPresenter(ERSFilterContract.View view, HashMap<String, Set<Amenity>> map) {
        items = new ArrayList<>();
        this.view = view;
        this.filterMap = map;
    }

    @Override
    public void loadItems() {
        // Clearing first stops repeated loads, such as when the view is recreated, from appending
        // duplicate sections.
        items.clear();
        for (Map.Entry<String, Set<Amenity>> entry : filterMap.entrySet()) {
            Set<Amenity> amenities = entry.getValue();
            List<Amenity> amenitiesList = new ArrayList<Amenity>(amenities);
            // The header title is the value of whichever amenity the set yields first, so every
            // set must be non-empty.
            Amenity amenityHeader = amenitiesList.get(0);
            FilterHeaderItem filterHeaderItem = new FilterHeaderItem(0, amenityHeader.getValue());
            items.add(filterHeaderItem);
            for (Amenity amenity : amenities) {
                // The amenity is copied rather than reused, so toggles that are never confirmed
                // leave the map's originals unchanged.
                Amenity newAmenity = new Amenity(amenity.isSelected(), amenity.getName(), amenity.getGroup(), amenity.getLabel(), amenity.getValue());
                FilterAmenityItem filterAmenityItem = new FilterAmenityItem(1, newAmenity);
                items.add(filterAmenityItem);
            }
        }
        view.populateUI(items);
    }

    @Override
    public void applySelections() {
        for (FilterItem item : items) {
            if (item instanceof FilterAmenityItem) {
                Amenity amenity = ((FilterAmenityItem) item).getAmenity();
                String key = amenity.getLabel();
                // The original set is found through the amenity's label, so each label must equal
                // the map key of the entry it came from.
                Set<Amenity> inputAmenitiesSet = this.filterMap.get(key);
                for (Amenity inputAmenity : inputAmenitiesSet) {
                    if (StringUtils.equalsIgnoreCase(inputAmenity.getName(), amenity.getName())) {
                        inputAmenity.setSelected(amenity.isSelected());
                    }
                }
            }
        }
    }
}
