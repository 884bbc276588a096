/*
 * Reports the lifetime detail screen to analytics as a named state with a null second argument; it
 * keeps no state, so calling trackView repeatedly is harmless.
 */
package com.pelridor.mrt.features.rewards_account.rewards_account.lifetime_details.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.features.rewards_account.rewards_account.lifetime_details.LifetimeDetailsContract;

public class LifetimeDetailsPresenter implements LifetimeDetailsContract.Presenter
{
    @Override public void trackView()
    {
        AnalyticsTracker.trackStateWithoutLanding("Rewards Summary|Lifetime Rewards Detail", null);
    }
}
