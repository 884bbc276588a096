/*
 * Declares the two interfaces between the fitness and swimming presenter and its screen: the
 * presenter loads rows and tracks analytics, and the view shows rows, the property name, links,
 * calls or an unavailable message.
 */
package com.pelridor.mrt.features.in_stay.fitness_recreation_swimming;

import com.pelridor.mrt.features.in_stay.fitness_recreation_swimming.view.BaseItem;

import java.util.List;

public class FitnessRecreationContract {

    public interface Presenter {
        void loadItems();
        void trackScreenView();
        void trackBodyLinkClick(String linkType);
    }

    public interface FitnessRecreationView {
        void showWebView(String url);
        void makePhoneCall(String phoneNumber);
        void updateAdapter(List<BaseItem> items);
        void trackLinkClick(String linkType);
        void displayFitnessRecreationInfoUnavailableTextView();
        void setPropertyName(String propertyName);
    }
}
