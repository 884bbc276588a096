package com.pelridor.mrt.ui.common.intent_chooser;

/**
 * The value from getViewType decides which holder IntentChooserListAdapter creates for the item.
 */
public abstract class IntentChooserBaseItem {
    /**
     * Should return ViewType of the item to be displayed on the list
     * @return a View Type, uniquely identifying the layout to be used
     */
    public abstract int getViewType();
}
