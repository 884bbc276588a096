/*
 * Adapter entry for one selectable preference row: it pairs a Data value with a primary and a
 * secondary Type and a selected flag, and reports view type 2.
 */
package com.pelridor.mrt.features.rewards_account.settings.communication_preferences.view.adapter;

import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.common.models.Type;

public class PreferenceRowItem extends CommunicationPreferencesBaseItem {
    private Data data;
    private Type primaryType;
    private Type secondaryType;
    private boolean selected;

    public PreferenceRowItem(Data data, Type primaryType, Type secondaryType, boolean selected) {
        this.data = data;
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public Type getPrimaryType() {
        return primaryType;
    }

    public Type getSecondaryType() {
        return secondaryType;
    }

    /**
     * Selection is the only field that can change after construction; the constructor fixes the
     * other three.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Data getData() {
        return data;
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
