package com.draneria.shared.service;

import com.draneria.shared.agents.PropertyRetrievalAgent;

/**
 * The answer to a {@link PropertyRequest}: the property retrieval's result, whose property the
 * retrieval has stored in the provider.
 */
public class PropertyResponse {

	private final PropertyRetrievalAgent.PropertyRetrievalResult mResult;

	public PropertyResponse(PropertyRetrievalAgent.PropertyRetrievalResult result) {
		mResult = result;
	}

	/** Whether the server answered with the property: the retrieval succeeded and found it. */
	public boolean hasBody() {
		return mResult != null && mResult.isSuccessful() && mResult.getQueryResult() != null
				&& mResult.getQueryResult().size() > 0;
	}

	/** The retrieval's result; null when it gave none. */
	public PropertyRetrievalAgent.PropertyRetrievalResult getResult() {
		return mResult;
	}
}
