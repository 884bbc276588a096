/*
 * A list item that carries a header title and reports view type 1, so the adapter inflates the
 * header layout and sets the title on it.
 */
package com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter;

public class CommunicationPreferencesHeaderItem extends CommunicationPreferencesBaseItem {
 private String title;

    public CommunicationPreferencesHeaderItem(){
    }

    public CommunicationPreferencesHeaderItem(String title){
        this.title= title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // header view type
    @Override
    public int getViewType() {
        return 1;
    }
}
