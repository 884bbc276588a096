/*
 * The lifetime details presenter exposes one action: reporting the screen view.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.lifetime_details;

public interface LifetimeDetailsContract
{
    interface Presenter
    {
        void trackView();
    }
}
