/*
 * Declares the two-way contract of the spa screen: the Presenter builds the list and logs
 * analytics, and calls back through the View to show the property name, the list or the empty
 * message, and to start calls, emails and web pages.
 */
package com.pelridor.mrt.features.in_stay.spa;

import com.pelridor.mrt.features.in_stay.spa.view.SpaListItem;

import java.util.List;

public class SpaContract {
    public interface View {
        void setPropertyName(String propertyName);

        void updateAdapter(List<SpaListItem> spaListItems);

        void initPhoneCall(String phone);

        void trackLinkClick(String linkName);

        void openWebViewFragment(String url);

        void initEmail(String emailAddresses);

        void displaySpaInfoUnavailableTextView();
    }

    public interface Presenter {
        void loadSpas();

        void trackScreen();

        void onLinkClick(String linkName);
    }
}
