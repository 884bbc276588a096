package com.draneria.shared.agent;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.tools.UrlTools;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the reference lists of the lookup service (terms, preferences, titles, states...) from
 * the API server; the caller names the lists it wants kept up to date.
 */
public class LookupAgent extends SimpleNetworkAgent<LookupResponse, Void> {

    private static final String URL_LOOKUP = "/reference/lookup";

    /** The lists of the lookup service. */
    public enum LookupType {
        TERMS, PREFS, OPTINS, REMINDERS, PHONES, HIGHLIGHTS, TITLES, STATES, LANGUAGES, CREDIT_CARD_TYPES,
        INTERESTS, FREQUENT_FLYER_PROGRAMS
    }

    private final LookupType[] mTypes;

    /** Fetches every list. */
    public LookupAgent(Context context) {
        this(context, null);
    }

    /** Fetches the lists; the answer holds them all, of which the caller keeps the given types. */
    public LookupAgent(Context context, LookupType[] types) {
        mTypes = types == null ? LookupType.values() : types;
        String urlString = UrlTools.getUrlBase(context) + URL_LOOKUP;
        Map<String, String> parameterMap = new HashMap<String, String>();
        UrlTools.addApiKey(context, parameterMap);
        UrlTools.addLocale(parameterMap);
        setRequest(new Request.Builder().url(NetworkTools.buildURL(urlString, parameterMap)).get().build());
    }

    public LookupType[] getTypes() {
        return mTypes;
    }

    @Override
    protected LookupResponse resultFactory() {
        return new LookupResponse();
    }
}
