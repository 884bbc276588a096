/*
 * Builds the GET request for the customer care support numbers. The constructor assembles the
 * query, and when the agent runs, resultFactory supplies a result that parses the response into a
 * contact list, read through getCustomerCareContactList.
 */
package com.draneria.spg.misc;

import android.content.Context;
import android.text.TextUtils;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.model.CustomerCareContact;
import com.draneria.spg.model.CustomerCareContactResponseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomerCareContactAgent extends SimpleNetworkAgent {
    private static final Logger log = LoggerFactory.getLogger(CustomerCareContactAgent.class);
    private static final String CUSTOMER_CARE_CONTACT_URL = "/reference/ccc/supportNumbers";
    private static final String PARAM_VERSION = "v";
    private static final String PARAM_COUNTRY = "country";
    private static final String PARAM_MEMBER_LEVEL = "memberLevel";
    private static final String API_VERSION = "1";

    /**
     * Locale and API key are always added, country only when non-empty, member level always with a
     * default, and version 1. For example, an empty country code and a null level send no country
     * parameter and the default level.
     */
    public CustomerCareContactAgent(Context context, String countryCode, String memberLevel) {
        String url = UrlTools.getUrlBase(context) + CUSTOMER_CARE_CONTACT_URL;

        Map<String, String> parameters = new HashMap<String, String>();
        UrlTools.addLocale(parameters);
        UrlTools.addApiKey(context, parameters);

        if (! TextUtils.isEmpty(countryCode)) {
            parameters.put(PARAM_COUNTRY, countryCode);
        }

        if (! TextUtils.isEmpty(memberLevel)) {
            parameters.put(PARAM_MEMBER_LEVEL, memberLevel);
        } else {
            // if no tier id then P is assumed
            parameters.put(PARAM_MEMBER_LEVEL, "P");
        }

        parameters.put(PARAM_VERSION, API_VERSION);
        // The query parameters carry the API key, so only the base URL is logged
        log.debug("Url to copy: " + url);
        // The request is only stored here; it is sent when the agent is executed.
        setRequest(new Request.Builder()
                .url(NetworkTools.buildURL(url, parameters))
                .get()
                .build()
        );
    }

    @Override
    protected SimpleNetworkResult resultFactory() {
        return new CustomerCareContactResult();
    }

    public static class CustomerCareContactResult extends SimpleNetworkResult {
        private static final String RESPONSE_CUSTOMER_CARE_OUTPUT = "custCareContactsResponse";
        private List<CustomerCareContact> mCustomerCareContactList;

        /**
         * Names the response key this result reads.
         */
        @Override
        protected String getHeader() {
            return RESPONSE_CUSTOMER_CARE_OUTPUT;
        }

        @Override
        protected boolean parseDetails(JSONObject object) throws JSONException {
            mCustomerCareContactList = CustomerCareContactResponseData.parseJSON(object, getLocaleCode()).getCustomerCareContactList();
            return true;
        }

        /**
         * Null until parseDetails has run.
         */
        public List<CustomerCareContact> getCustomerCareContactList() {
            return mCustomerCareContactList;
        }
    }
}
