/*
 * Callback contract through which the presenter hands a finished contact list to its view.
 */
package com.pelridor.mrt.features.rewards_account.settings.contact_us;

import com.pelridor.mrt.features.rewards_account.settings.contact_us.view.ContactItem;

import java.util.List;

public interface ContactUsView {
    interface ContactListCallback {
        void displayContactList(List<ContactItem> contactList);
    }
}
