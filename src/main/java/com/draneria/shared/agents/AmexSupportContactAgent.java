/*
 * Builds a GET request for a list of support contacts and parses the reply into AmexSupportContact
 * objects. The constructor assembles the query from the locale, the API key, an optional
 * affiliation name and the version, then hands the built request to the base agent. The nested
 * result class names the response header key and fills its list from the JSON through
 * AmexSupportContactResponseData.
 */
package com.draneria.shared.agents;

import android.content.Context;
import android.text.TextUtils;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.model.AmexSupportContact;
import com.draneria.shared.model.AmexSupportContactResponseData;
import com.draneria.shared.tools.UrlTools;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmexSupportContactAgent extends SimpleNetworkAgent<AmexSupportContactAgent.AmexSupportContactResult, Void> {
    private static final Logger log = LoggerFactory.getLogger(AmexSupportContactAgent.class);
    private static final String AMEX_SUPPORT_CONTACT_URL = "/reference/ccc/amexSupportNumbers";
    private static final String PARAM_VERSION = "v";
    private static final String API_VERSION = "1";
    private static final String PARAM_AFFILIATION_NAME = "affiliationName";


    public AmexSupportContactAgent(Context context, String affiliationName) {
        String amexSupportContactUrl = UrlTools.getUrlBase(context) + AMEX_SUPPORT_CONTACT_URL;

        // A Hashtable rejects null values with a NullPointerException, so the affiliation name is
        // added only when it is neither null nor empty; otherwise the query carries no
        // affiliationName at all.
        Map<String, String> parms = new Hashtable<String, String>();
        UrlTools.addLocale(parms);
        UrlTools.addApiKey(context, parms);
        if(!TextUtils.isEmpty(affiliationName)){
            parms.put(PARAM_AFFILIATION_NAME, affiliationName);
        }
        parms.put(PARAM_VERSION, API_VERSION);
        // The same URL is built twice, once for this debug log and once for the request, so both
        // show identical query strings.
        log.debug("Url to copy: " + NetworkTools.buildURL(amexSupportContactUrl, parms));
        setRequest(new Request.Builder()
                .url(NetworkTools.buildURL(amexSupportContactUrl, parms))
                .get()
                .build());
    }


    @Override
    protected AmexSupportContactResult resultFactory() {
        return new AmexSupportContactResult();
    }

    public static class AmexSupportContactResult extends SimpleNetworkResult {
        private static final String RESPONSE_AMEX_CONTACTS_RESPONSE    = "amexContactsResponse";

        private List<AmexSupportContact> mAmexSupportContactList;

        @Override
        protected String getHeader() {
            return RESPONSE_AMEX_CONTACTS_RESPONSE;
        }

        @Override
        protected boolean parseDetails(JSONObject json) throws JSONException {
            // Reports success whenever parsing finishes without throwing; a JSONException
            // propagates to the caller instead of producing a false return.
            mAmexSupportContactList = AmexSupportContactResponseData.parseJSON(json, getLocaleCode()).getAmexSupportContactList();
            return true;
        }

        public List<AmexSupportContact> getAmexSupportContactList() {
            return mAmexSupportContactList;
        }

        public void setAmexSupportContactList(List<AmexSupportContact> amexSupportContacts) {
            mAmexSupportContactList = amexSupportContacts;
        }
    }
}
