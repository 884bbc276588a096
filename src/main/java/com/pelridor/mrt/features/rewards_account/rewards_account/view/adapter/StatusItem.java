package com.pelridor.mrt.features.rewards_account.rewards_account.view.adapter;

/**
 * Base item for the rewards status list.
 */
public abstract class StatusItem
{
    /**
     * @return The layout resource ID for this item.
     */
    public abstract int getViewType();
}
