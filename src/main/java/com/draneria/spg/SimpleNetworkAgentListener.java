/*
 * Watches SimpleNetworkAgent results for one error code. When a result's first error matches
 * ERROR_CODE_EXPIRED_API_KEY, it logs the agent identifier and asks the owning BaseActivity to
 * show its expired-key notice; all other results are ignored. The context is held through a weak
 * reference so the listener does not keep an activity alive.
 */
package com.draneria.spg;

import android.content.Context;

import com.syladex.groundcontrol.listener.FunctionalAgentListener;
import com.draneria.shared.agents.SimpleNetworkAgent;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener to deal with SimpleNetworkAgents. Required so we can listen specifically to
 * OTA192, and be able to do something with it.
 */
public class SimpleNetworkAgentListener<ResultType extends SimpleNetworkAgent.SimpleNetworkResult, ProgressType> extends FunctionalAgentListener<ResultType, ProgressType> {
    private static final Logger logger = LoggerFactory.getLogger(SimpleNetworkAgentListener.class);
    private WeakReference<Context> mContextRef;
    private static final String ERROR_CODE_EXPIRED_API_KEY = "OTA192";

    public SimpleNetworkAgentListener(Context context) {
        super();
        this.mContextRef = new WeakReference<Context>(context);
    }

    @Override
    public void onCompletion(String agentIdentifier, ResultType result) {

        // The checks short-circuit, so a null result or one without a first error is ignored; the
        // code comparison ignores case.
        if( (result != null)
                && (result.getFirstError() != null)
                && ERROR_CODE_EXPIRED_API_KEY.equalsIgnoreCase(result.getFirstError().getCode())){
            logger.warn("API Key expired on call: " + agentIdentifier);
            Context context = mContextRef.get();
            // Skips the notice when the context has been collected or is not a BaseActivity.
            if(context != null
                && context instanceof BaseActivity){
                BaseActivity owningActivity = (BaseActivity)context;
                owningActivity.showApiKeyExpired();
            }
        }
    }
}
