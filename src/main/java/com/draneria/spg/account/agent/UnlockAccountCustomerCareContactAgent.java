/*
 * Fetches the customer care contact for unlocking an account in a given country. It sends a GET on
 * the reference path with locale, API key and country parameters, and no user token or signing.
 * The nested result hands the whole parsed root to UnlockCustomerCareResponseData and exposes that
 * object's contact.
 */
package com.draneria.spg.account.agent;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.model.UnlockAccountCustomerCareContact;
import com.draneria.spg.model.UnlockCustomerCareResponseData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetch the unlock account customer care contact from the service
 */
public class UnlockAccountCustomerCareContactAgent extends SimpleNetworkAgent {
    private final String unlockAccountCustomerCareContactUrl = "/reference/ccc/unlockAccountNumbers";
    public static final String COUNTRY = "country";

    private final Logger log = LoggerFactory.getLogger(UnlockAccountCustomerCareContactAgent.class);

    public UnlockAccountCustomerCareContactAgent(Context context, String country) {
        String url = UrlTools.getUrlBase(context) + unlockAccountCustomerCareContactUrl;
        Map<String, String> parameters = new HashMap<>();
        UrlTools.addLocale(parameters);
        UrlTools.addApiKey(context, parameters);
        parameters.put(COUNTRY, country);

        // The URL is built once for this debug line and again for the request, both times from the
        // same parameter map.
        log.debug("Url to copy: " + NetworkTools.buildURL(url, parameters));

        setRequest(new Request.Builder()
                .url(NetworkTools.buildURL(url, parameters))
                .get()
                .build());
    }

    @Override
    protected SimpleNetworkAgent.SimpleNetworkResult resultFactory() {
        return new UnlockAccountCustomerCareContactResult();
    }

    public static class UnlockAccountCustomerCareContactResult extends SimpleNetworkResult {
        private UnlockCustomerCareResponseData mUnlockAccountCustomerCareResponseData;
        public static final String UNLOCK_ACCOUNT_CCC_RESPONSE = "unlockCCCResponse";

        @Override
        public String getHeader() {
            return UNLOCK_ACCOUNT_CCC_RESPONSE;
        }

        @Override
        protected boolean parseDetails(JSONObject root) {
            // Declares no JSONException and always returns true, so any check of the root's
            // contents is left to UnlockCustomerCareResponseData.
            mUnlockAccountCustomerCareResponseData = new UnlockCustomerCareResponseData(root);
            return true;
        }

        public UnlockAccountCustomerCareContact getUnlockAccountCustomerCare() {
            // Returns null while no response has been parsed into this result.
            return mUnlockAccountCustomerCareResponseData == null ? null : mUnlockAccountCustomerCareResponseData.getUnlockAccountCustomerCare();
        }
    }
}
