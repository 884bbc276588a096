package com.draneria.shared.service;

import android.content.Context;

import com.draneria.shared.agents.PropertyRetrievalAgent;
import com.syladex.groundcontrol.agent.AbstractAgent;
import com.syladex.groundcontrol.listener.AgentListener;

/**
 * Fetches one property by its code and stores it in the provider, as a GroundControl agent
 * whose answer is a {@link PropertyResponse}: the single-property retrieval of
 * {@link PropertyRetrievalAgent}, run on this agent's thread.
 */
public class PropertyRequest extends AbstractAgent<PropertyResponse, Void> {

	private final PropertyRetrievalAgent mRetrieval;

	public PropertyRequest(Context context, String propertyId) {
		mRetrieval = new PropertyRetrievalAgent(context, propertyId);
	}

	/** Drops the retrievals' expired cached queries, and makes the cache ready for new ones. */
	public static void initialize() {
		PropertyRetrievalAgent.cleanUpQueryCache();
	}

	@Override
	public String getUniqueIdentifier() {
		return PropertyRequest.class.getName() + mRetrieval.getUniqueIdentifier();
	}

	@Override
	public void run() {
		final PropertyRetrievalAgent.PropertyRetrievalResult[] answer = new PropertyRetrievalAgent.PropertyRetrievalResult[1];
		mRetrieval.setAgentExecutor(getAgentExecutor());
		mRetrieval.setAgentListener(new AgentListener<PropertyRetrievalAgent.PropertyRetrievalResult, Void>() {
			@Override
			public void onCompletion(String agentIdentifier, PropertyRetrievalAgent.PropertyRetrievalResult result) {
				answer[0] = result;
			}

			@Override
			public void onProgress(String agentIdentifier, Void progress) {
			}
		});
		mRetrieval.run();
		getAgentListener().onCompletion(getUniqueIdentifier(), new PropertyResponse(answer[0]));
	}

	@Override
	public void cancel() {
		mRetrieval.cancel();
	}

	@Override
	public void onProgressUpdateRequested() {
	}
}
