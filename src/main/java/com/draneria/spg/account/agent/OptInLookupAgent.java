/*
 * Builds a GET request for the reference lookup path with locale, API key and filters=optins, and
 * sends no user token and no request signing. run executes the request synchronously through
 * doOperation and passes the result on, leaving parsing to OptInLookupResult.
 */
package com.draneria.spg.account.agent;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.account.model.OptInLookupResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads all available opt-ins from the reference/lookup API
 */

public class OptInLookupAgent extends SimpleNetworkAgent<OptInLookupResult, Void> {

    private final static String URL_LOOKUP = "/reference/lookup";

    private final static String PARAM_FILTERS = "filters";

    private final static String OPT_INS = "optins";


    public OptInLookupAgent(Context context) {
        String url = UrlTools.getUrlBase(context) + URL_LOOKUP;
        Map<String, String> parameters = new HashMap<>();

        UrlTools.addLocale(parameters);
        UrlTools.addApiKey(context, parameters);
        parameters.put(PARAM_FILTERS, OPT_INS);

        setRequest(new Request.Builder()
                .url(NetworkTools.buildURL(url, parameters))
                .get()
                .build());
    }

    @Override
    public void run() {
        // Nothing is stored locally, and the listener receives the result whether or not the
        // request succeeded.
        final OptInLookupResult result = doOperation();
        getAgentListener().onCompletion(getUniqueIdentifier(), result);
    }


    @Override
    protected OptInLookupResult resultFactory() {
        return new OptInLookupResult();
    }
}
