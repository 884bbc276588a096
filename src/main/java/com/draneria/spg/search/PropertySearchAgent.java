/*
 * Runs one property search per search type in parallel and merges the outcomes into one result.
 * run splits the parameters into single-type copies, wraps each in a background
 * PropertyRetrievalAgent registered as a parallel dependency, and only then calls
 * executeDependencies. Each child's listener writes into the shared PropertiesResult.
 * onDependenciesCompleted then reports that result to this agent's listener under its unique
 * identifier.
 */
package com.draneria.spg.search;

import android.content.Context;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.dependency.DependencyHandlingAgent;
import com.draneria.shared.agents.PropertyRetrievalAgent;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.service.SearchResults;
import com.draneria.spg.SimpleNetworkAgentListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PropertySearchAgent extends DependencyHandlingAgent<PropertySearchAgent.PropertiesResult, Void> {

    private SearchParameters mSearchParameters;
    private PropertiesResult mPropertiesResult;
    private final WeakReference<Context> mContextRef;

    public PropertySearchAgent(Context context, SearchParameters searchParameters) {
        mContextRef = new WeakReference<>(context);
        mSearchParameters = searchParameters;
        mPropertiesResult = new PropertiesResult();
    }

    @Override
    public String getUniqueIdentifier() {
        // The identifier is the class name, with the search string for the first search type
        // appended when any type is set; e.g. types [3, 4] give an identifier built from the
        // type-3 string.
        return mSearchParameters.getSearchTypes().isEmpty()
                ? PropertySearchAgent.class.getCanonicalName() :
                PropertySearchAgent.class.getCanonicalName() + mSearchParameters
                        .getSearchString(mSearchParameters.getSearchTypes().get(0), mContextRef.get().getResources());
    }

    @Override
    public void onProgressUpdateRequested() {

    }

    @Override
    public void onDependenciesCompleted() {
        getAgentListener().onCompletion(getUniqueIdentifier(), mPropertiesResult);
    }

    @Override
    public void run() {
        Context context = mContextRef.get();
        // If the context has already been collected, no dependency is added or executed.
        if (context != null) {
            //For each search type independently attempt to find a match.
            ArrayList<Integer> searchTypes = mSearchParameters.getSearchTypes();
            for (int searchType : searchTypes) {
                // Each child gets a SearchParameters built from the original and cut down to
                // exactly one type.
                SearchParameters searchParams = new SearchParameters(mSearchParameters);
                searchParams.removeAllSearchTypes();
                searchParams.addSearchType(searchType);
                addParallelDependency(GroundControl.bgAgent(getAgentExecutor(), new PropertyRetrievalAgent(context,
                        searchParams)), new SimpleNetworkAgentListener<PropertyRetrievalAgent.PropertyRetrievalResult, Void>(context) {

                    @Override
                    public void onCompletion(String agentIdentifier, PropertyRetrievalAgent.PropertyRetrievalResult result) {
                        super.onCompletion(agentIdentifier, result);
                        // The combined result succeeds if any child succeeds. Each failing child
                        // overwrites the error message, so the last failure to finish supplies it.
                        // A null result changes nothing.
                        if (result != null && result.isSuccessful()) {
                            mPropertiesResult.mQueryResult.add(result.getQueryResult());
                            mPropertiesResult.mIsSuccessful = true;
                        } else if (result != null) {
                            mPropertiesResult.mErrorMessage = result.getTranslatedErrorMessage();
                        }
                    }
                });
            }
            executeDependencies();
        }
    }

    /**
     * Result object shared by all child listeners; it starts empty and unsuccessful.
     */
    public class PropertiesResult {
        private SearchResults mQueryResult = new SearchResults();
        private boolean mIsSuccessful;
        private String mErrorMessage;

        public PropertiesResult() {
        }

        public SearchResults getQueryResult() {
            return mQueryResult;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }

        public boolean isSuccessful() {
            return mIsSuccessful;
        }
    }
}
