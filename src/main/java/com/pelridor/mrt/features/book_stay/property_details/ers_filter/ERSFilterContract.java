package com.pelridor.mrt.features.book_stay.property_details.ers_filter;

import com.pelridor.mrt.features.book_stay.property_details.ers_filter.model.FilterItem;

import java.util.List;

/**
 * The presenter builds rows and hands them to View.populateUI. applySelections writes the user's
 * choices back.
 */
public interface ERSFilterContract {
    interface Presenter {

        void loadItems();

        void applySelections();
    }

    interface View {

        void populateUI(List<FilterItem> items);
    }
}
