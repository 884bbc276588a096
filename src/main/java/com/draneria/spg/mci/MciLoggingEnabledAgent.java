/*
 * Asks the server at the mobilecheckin applogenabled path whether app logging is enabled. The
 * constructor builds a GET URL from the check-in base URL, with API key and user token query
 * parameters, and stores the request. Run executes that request and parses the JSON reply into the
 * inner result. It then reports through the agent listener, keyed by this agent's unique
 * identifier.
 */
package com.draneria.spg.mci;

import android.content.Context;
import android.text.TextUtils;

import com.torlator.brag.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.tools.UrlTools;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MciLoggingEnabledAgent extends SimpleNetworkAgent {
    private static final String path = "/mobilecheckin/applogenabled";
    private static final String JSON_APP_LOG_ENABLED = "appLogEnabled";
    private static final String VALUE_APP_LOG_ENABLED_TRUE = "true";

    private static final Logger log = LoggerFactory
            .getLogger(MciLoggingEnabledAgent.class.getSimpleName());

    public MciLoggingEnabledAgent(Context context) {
        String url = UrlTools.getMCIUrlBase(context) + path;
        Map<String, String> parameters = new HashMap<>();
        UrlTools.addApiKey(context, parameters);
        UrlTools.adduserToken(context, parameters);

        String urlString = NetworkTools.buildURL(url, parameters);
        setRequest(new Request.Builder().url(urlString).build());

    }

    @Override
    protected MciLoggingEnabledResult resultFactory() {
        return new MciLoggingEnabledResult();
    }

    @Override
    public void run() {
        // Stays null unless the HTTP status is successful, so the listener receives null on a
        // non-2xx response or when executing the request throws an IOException. A JSON error after
        // a successful status still delivers the created but unparsed result.
        MciLoggingEnabledResult result = null;

        try {
            Response response = executeRequest();
            if (response.isSuccessful()) {
                result = resultFactory();
                String responseString = response.body().string();
                if (!TextUtils.isEmpty(responseString)) {
                    result.setIsSuccessful(result.parseDetails(new JSONObject(responseString)));
                }
            } else {
                // The body is closed unread so the connection is released.
                response.body().close();
            }
        } catch (IOException|JSONException e) {
            e.printStackTrace();
        }
        getAgentListener().onCompletion(getUniqueIdentifier(), result);
    }

    public class MciLoggingEnabledResult extends SimpleNetworkResult {
        public boolean keylessLoggingEnabled;
        String enabledStr;

        @Override
        protected boolean parseDetails(JSONObject object) throws JSONException {
            boolean isSuccessful = false;

            // Success means only that the appLogEnabled key exists. keylessLoggingEnabled becomes
            // true only for the exact lower-case string true, so a value such as "false" or "TRUE"
            // parses successfully yet leaves logging disabled.
            if (object.has(getHeader())) {
                isSuccessful=true;
                enabledStr = object.getString(getHeader());
                keylessLoggingEnabled = VALUE_APP_LOG_ENABLED_TRUE.equals(enabledStr);
            }
            return isSuccessful;
        }

        @Override
        protected String getHeader() {
            return JSON_APP_LOG_ENABLED;
        }
    }
}
