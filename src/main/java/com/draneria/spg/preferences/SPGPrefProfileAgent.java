/*
 * Sends a GET to the preferences profile endpoint for the user identified by the stored user
 * token, and parses preference entities and messages from the reply. Locale and API key are always
 * sent. On server 0 the request also carries a signed API version parameter and is signed after it
 * is set; otherwise a user token query parameter is added. A userToken header goes out in every
 * case, and resultFactory hands the base agent an SPGPrefProfileResult to parse the details.
 */
package com.draneria.spg.preferences;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.model.PrefEntity;
import com.draneria.shared.model.PrefMessage;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Agent that retrieves the preference list from the server using a register account
 */
public class SPGPrefProfileAgent extends SimpleNetworkAgent {
    private static final String TAG = SPGPrefProfileAgent.class.getSimpleName();

    private static final String PREFERENCE_PROFILE_URL = "/preferences/profile";
    private static final String HEADER_USER_TOKEN = "userToken";

    public SPGPrefProfileAgent(Context context) {
        String urlBase = UrlTools.getUrlBase(context) + PREFERENCE_PROFILE_URL;
        Map<String, String> parameters = new HashMap<String, String>();

        UrlTools.addLocale(parameters);
        UrlTools.addApiKey(context, parameters);

        // Server 0 takes the signed route, and any other value sends the token as a query
        // parameter.
        if (UrlTools.getServer(context) == 0) {
            UrlTools.addSignedApiVersion(parameters);
        } else {
            UrlTools.adduserToken(context, parameters);
        }

        // The userToken header is added whatever the server setting.
        setRequest(new Request.Builder()
                .url(NetworkTools.buildURL(urlBase, parameters))
                .header(HEADER_USER_TOKEN, UserTools.getUserToken(context))
                .get()
                .build());

        // Signing happens after setRequest and receives the relative path, not urlBase with its
        // host.
        if (UrlTools.getServer(context) == 0) {
            signRequest(context, PREFERENCE_PROFILE_URL, "GET");
        }
    }

    @Override
    protected SimpleNetworkResult resultFactory() {
        return new SPGPrefProfileResult();
    }

    public static class SPGPrefProfileResult extends SimpleNetworkAgent.SimpleNetworkResult {
        private static final String PREFERENCE_RESPONSE = "preferenceResponse";

        private List<PrefEntity> prefEntities;
        private List<PrefMessage> messages;

        public List<PrefEntity> getPrefEntities() {
            return prefEntities;
        }

        public List<PrefMessage> getMessages() {
            return messages;
        }

        @Override
        protected boolean parseDetails(JSONObject details) throws JSONException {

            prefEntities = PrefEntity.parseJSON(details);
            messages = PrefMessage.parseMessagesFromJSON(details);

            // True when both lists are non-null, even if they are empty; both getters return null
            // until parseDetails has run.
            return prefEntities != null && messages != null;
        }

        @Override
        public String getHeader() {
            return PREFERENCE_RESPONSE;
        }
    }
}
