/*
 * Builds lists of ContactItem objects from parallel string arrays and passes each finished list to
 * the ContactListCallback given at construction. Entry i of every array describes the same
 * contact. The header variants first add an item whose only set field is its section header. The
 * last variant appends to a list the caller already holds, so two calls can stack sections into
 * one list.
 */
package com.pelridor.mrt.features.rewards_account.settings.contact_us.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.features.rewards_account.settings.contact_us.ContactUsView.ContactListCallback;
import com.pelridor.mrt.features.rewards_account.settings.contact_us.view.ContactItem;

import java.util.ArrayList;
import java.util.List;

public class ContactUsPresenter {
    private ContactListCallback view;

    public ContactUsPresenter(ContactListCallback view){
        this.view = view;
    }

    /**
     * The loop runs to countryList.length, so each other array must be at least that long or
     * indexing throws; an empty countryList still delivers an empty list.
     */
    public void loadContacts(String[] countryList, String[] contactNumberList, String[] contentList, String[] trackingCodeList) {
        List<ContactItem> contactList = new ArrayList<>();

        for(int i=0; i<countryList.length; i++) {
            ContactItem contactItem = new ContactItem(countryList[i], contactNumberList[i], contentList[i], trackingCodeList[i]);
            contactList.add(contactItem);
        }
        view.displayContactList(contactList);
    }

    public void loadContactsWithHeader(String header, String[] countryList, String[] contactNumberList, String[] contentList, String[] trackingCodeList) {
        // Null contact fields with a non-null section header are what the adapter treats as a
        // header row.
        ContactItem headerItem = new ContactItem(null, null, null, null);
        headerItem.setSectionHeader(header);
        List<ContactItem> contactList = new ArrayList<>();
        contactList.add(headerItem);

        for(int i=0; i<countryList.length; i++) {
            ContactItem contactItem = new ContactItem(countryList[i], contactNumberList[i], contentList[i], trackingCodeList[i]);
            contactList.add(contactItem);
        }
        view.displayContactList(contactList);
    }

    public void loadContactsIntoListWithHeader(String header, List<ContactItem> contactList, String[] countryList, String[] contactNumberList, String[] contentList, String[] trackingCodeList) {
        ContactItem headerItem = new ContactItem(null, null, null, null);
        headerItem.setSectionHeader(header);
        // Appends to the caller's list in place, so rows already in it stay ahead of this section.
        contactList.add(headerItem);

        for(int i=0; i<countryList.length; i++) {
            ContactItem contactItem = new ContactItem(countryList[i], contactNumberList[i], contentList[i], trackingCodeList[i]);
            contactList.add(contactItem);
        }
        view.displayContactList(contactList);
    }

    public void trackScreen() {
        AnalyticsTracker.trackState("Settings|Contact Us");
    }

}
