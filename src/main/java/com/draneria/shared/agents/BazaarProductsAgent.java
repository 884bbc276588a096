/*
 * Fetches product data for a list of properties one at a time by chaining one BazaarAgent per
 * property. run starts the first request. Each child completion is forwarded to the outer listener
 * as progress and then triggers the next request. Once the list is empty, the outer listener gets
 * onCompletion with a null result. For three properties, the listener sees three onProgress calls
 * and then one onCompletion.
 */
package com.draneria.shared.agents;

import android.content.Context;

import com.syladex.groundcontrol.agent.AbstractAgent;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.FunctionalAgentListener;
import com.draneria.shared.service.SearchResults;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BazaarProductsAgent extends AbstractAgent<Void, BazaarResponse> {
    /**
     * Progress is reported before nextBazaarAgent runs, so the last product's progress reaches the
     * listener ahead of the final completion.
     */
    private FunctionalAgentListener<BazaarResponse, Void> mInternalListener =
            new FunctionalAgentListener<BazaarResponse, Void>() {
                @Override
                public void onCompletion(String id, BazaarResponse result) {
                    getAgentListener().onProgress(getUniqueIdentifier(), result);
                    nextBazaarAgent();
                }
            };
    private List<SearchResults.SearchResultProp> mProperties;
    private WeakReference<Context> mContextRef;
    private String mId = null;

    /**
     * Bazaarvoice agent
     * @param context Android Context
     * @param results Properties to fetch Bazaarvoice products for
     */
    public BazaarProductsAgent(Context context,
                               List<SearchResults.SearchResultProp> results) {
        mContextRef = new WeakReference<Context>(context);
        // Copied because nextBazaarAgent removes entries from the front; the caller's list is left
        // untouched.
        mProperties = new ArrayList<SearchResults.SearchResultProp>(results);
    }

    @Override
    public void onProgressUpdateRequested() {

    }

    @Override
    public String getUniqueIdentifier() {
        // Created lazily once and then reused, so every progress and completion call carries the
        // same id.
        if (mId == null) {
            mId = UUID.randomUUID().toString();
        }
        return mId;
    }

    @Override
    public void run() {
        nextBazaarAgent();
    }

    @Override
    public void cancel() {

    }

    private void nextBazaarAgent() {
        //Check for the end of the list
        if (mProperties == null) {
            getAgentListener().onCompletion(getUniqueIdentifier(), null);
            return;
        }
        if (mProperties.isEmpty()) {
            getAgentListener().onCompletion(getUniqueIdentifier(), null);
            return;
        }

        //Start the next BazaarAgent
        SearchResults.SearchResultProp prop = mProperties.remove(0);
        if (prop != null) {
            Context context = mContextRef.get();
            if (context == null) {
                return;
            }

            BazaarAgent bazaarAgent = new BazaarAgent(mContextRef.get(), BazaarAgent.RequestType.PRODUCTS, prop.mId);
            GroundControl.uiAgent(mContextRef.get(), bazaarAgent).uiPolicy().uiCallback(mInternalListener).execute();
        }
    }
}
