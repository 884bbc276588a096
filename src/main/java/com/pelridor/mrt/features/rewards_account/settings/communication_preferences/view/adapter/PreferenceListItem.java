/*
 * Adapter entry that holds a list of language options and their Type, and reports view type 3.
 */
package com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter;

import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.features.rewards_account.settings.communication_preferences.model.LanguageOption;

import java.util.ArrayList;
import java.util.List;

public class PreferenceListItem extends CommunicationPreferencesBaseItem {
    private List<LanguageOption> items = new ArrayList<>();
    private Type type;

    /**
     * The given list replaces the empty default, so getItems returns exactly what was passed, null
     * included.
     */
    public PreferenceListItem(List<LanguageOption> items, Type type) {
        this.type = type;
        this.items = items;
    }

    public List<LanguageOption> getItems() {
        return items;
    }

    @Override
    public int getViewType() {
        return 3;
    }

    public Type getType() {
        return type;
    }
}
