/*
 * Runs the two-step login flow: an authorization agent, then a profile agent, each through the
 * default AgentExecutor. Completion of each step goes to a listener the caller supplies. Each
 * agent is registered with its own one-time helper before it runs. The helpers save and restore
 * the running agents through a Bundle when the activity is recreated. Each completion callback
 * marks its helper complete before calling the caller's listener. The wrapper never starts the
 * profile step itself; the caller must call createProfileAgent.
 */
package com.draneria.shared.agents;

import android.content.Context;
import android.os.Bundle;

import com.syladex.groundcontrol.AgentExecutor;
import com.syladex.groundcontrol.listener.AgentListener;
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.syladex.groundcontrol.tether.AgentTether;
import com.syladex.groundcontrol.tether.UIOneTimeAgentHelper;
import com.draneria.shared.model.AuthToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A class to manage the agent flow of authorizing a user for logging in, then retrieving their profile info.  Clients can extend this class and override methods as needed to suit their use cases.
 */
public class LoginAgentWrapper {

	/**
	 * Held weakly, so the wrapper does not keep the caller's context alive; getContext returns
	 * null once that context has been collected.
	 */
	private WeakReference<Context> mContextRef;
	private Context mApplicationContext;

	private OnAuthorizationCompleteListener mOnAuthorizationCompleteListener;
	private OnProfileRetrievedListener mOnProfileRetrievedListener;
	protected UIOneTimeAgentHelper mAuthorizationAgentHelper = new UIOneTimeAgentHelper("authorizationAgent");
	protected UIOneTimeAgentHelper mProfileAgentHelper = new UIOneTimeAgentHelper("profileAgent");

	/**
	 * Authorization runs bypass the cache and time out after 5000 ms; profile runs use the
	 * executor's default policy.
	 */
	protected AgentPolicy mBypassCachePolicy = new StandardAgentPolicyBuilder().setBypassCache(true).setPolicyTimeoutMs(5000).build();

	public interface OnAuthorizationCompleteListener {

		void onAuthorizationComplete(AuthorizationResult result);
	}

	public interface OnProfileRetrievedListener {

		void onProfileRetrieved(ProfileResult result);
	}

	/**
	 * Both listeners must be non-null, because the completion callbacks call them without a check.
	 */
	public LoginAgentWrapper(Context context, OnAuthorizationCompleteListener onAuthorizationCompleteListener, OnProfileRetrievedListener onProfileRetrievedListener) {

		mApplicationContext = context.getApplicationContext();
		mContextRef = new WeakReference<>(context);
		mOnAuthorizationCompleteListener = onAuthorizationCompleteListener;
		mOnProfileRetrievedListener = onProfileRetrievedListener;
	}

	protected void setOnAuthorizationCompleteListener(OnAuthorizationCompleteListener onAuthorizationCompleteListener) {
		mOnAuthorizationCompleteListener = onAuthorizationCompleteListener;
	}

	protected void setOnProfileRetrievedListener(OnProfileRetrievedListener onProfileRetrievedListener) {
		mOnProfileRetrievedListener = onProfileRetrievedListener;
	}

	public AgentTether createAuthorizationAgent(String userId, String password) {
		// The agent is built with the application context, never the caller's possibly short-lived
		// one.
		AuthorizationAgent authorizationAgent = new AuthorizationAgent(mApplicationContext, userId, password);
		mAuthorizationAgentHelper.onAgentCreated(authorizationAgent);

		return AgentExecutor.getDefault().runAgent(authorizationAgent, mBypassCachePolicy, mAuthorizationAgentListener);
	}

	/**
	 * Same flow as the user id and password overload, but authorizes with an existing user token.
	 */
	public AgentTether createAuthorizationAgent(String userToken) {
		AuthorizationAgent authorizationAgent = new AuthorizationAgent(mApplicationContext, userToken);
		mAuthorizationAgentHelper.onAgentCreated(authorizationAgent);

		return AgentExecutor.getDefault().runAgent(authorizationAgent, mBypassCachePolicy, mAuthorizationAgentListener);
	}

	public AgentTether createProfileAgent(AuthToken authToken) {
		// Only the token string is passed on, so the resulting ProfileResult starts from no
		// partial user info.
		ProfileAgent profileAgent = new ProfileAgent(mApplicationContext, authToken.getToken());
		mProfileAgentHelper.onAgentCreated(profileAgent);

		return AgentExecutor.getDefault().runAgent(profileAgent, mProfileAgentListener);
	}

	/**
	 * Call when the activity is created, so that agents saved by saveAgents reattach to these
	 * listeners. The list holds the authorization tether first, then the profile tether.
	 */
	public List<AgentTether> restoreAgents(Bundle savedInstanceState) {
		List<AgentTether> agentTethers = new ArrayList<>();
		agentTethers.add(mAuthorizationAgentHelper.onActivityCreated(savedInstanceState, AgentExecutor.getDefault(), mAuthorizationAgentListener));
		agentTethers.add(mProfileAgentHelper.onActivityCreated(savedInstanceState, AgentExecutor.getDefault(), mProfileAgentListener));
		return agentTethers;
	}

	/**
	 * Both helpers write into the same Bundle, which restoreAgents later reads.
	 */
	public void saveAgents(Bundle outState) {
		mAuthorizationAgentHelper.onSaveInstanceState(outState);
		mProfileAgentHelper.onSaveInstanceState(outState);
	}

	protected Context getApplicationContext() {
		return mApplicationContext;
	}

	protected Context getContext() {
		return mContextRef.get();
	}

	/**
	 * Field initializers run before the constructor body, so both listeners exist before any
	 * create method can run.
	 */
	private AgentListener<AuthorizationResult, Void> mAuthorizationAgentListener = new AgentListener<AuthorizationResult, Void>() {
		@Override
		public void onProgress(String s, Void aVoid) {
			// do nothing
		}

		@Override
		public void onCompletion(String agentIdentifier, AuthorizationResult result) {
			// The helper is marked complete before the caller's listener runs.
			mAuthorizationAgentHelper.onAgentCompletion();
			mOnAuthorizationCompleteListener.onAuthorizationComplete(result);
		}
	};

	/**
	 * Protected, unlike the authorization listener, so subclasses can reach it directly.
	 */
	protected AgentListener<ProfileResult, Void> mProfileAgentListener = new AgentListener<ProfileResult, Void>() {
		@Override
		public void onProgress(String s, Void aVoid) {
			// do nothing
		}

		@Override
		public void onCompletion(String agentIdentifier, ProfileResult result) {
			mProfileAgentHelper.onAgentCompletion();
			mOnProfileRetrievedListener.onProfileRetrieved(result);
		}
	};
}
